package com.quasavio.taksojuht.ee.shared.network.exceptions

import com.quasavio.taksojuht.ee.shared.domain.errors.ErrorTransformer
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import kotlinx.serialization.SerializationException

internal object SerializationErrorTransformer: ErrorTransformer {
    override fun transform(incoming: Throwable): Throwable {
        // Only SerializationException is mapped here. A null message becomes "", and any other
        // throwable is returned unchanged.
        return if(incoming is SerializationException) {
            RemoteApiError.UnexpectedResponse(incoming.message ?: "")
        } else {
            incoming
        }
    }
}
