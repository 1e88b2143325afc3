package com.quasavio.taksojuht.ee.shared.network.exceptions

import com.quasavio.taksojuht.ee.shared.domain.errors.ErrorTransformer
import com.quasavio.taksojuht.ee.shared.domain.errors.NetworkingError
import java.io.IOException

internal object NetworkingErrorTransformer: ErrorTransformer {
    override fun transform(incoming: Throwable): Throwable {
        // This matches every IOException subclass. A null message is passed on as "".
        return if(incoming is IOException) {
            NetworkingError(incoming.message ?: "")
        } else {
            incoming
        }
    }
}
