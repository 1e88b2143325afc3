package com.quasavio.taksojuht.ee.shared.network.exceptions

import com.quasavio.taksojuht.ee.shared.domain.errors.ErrorTransformer
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import io.ktor.serialization.JsonConvertException
import kotlinx.serialization.SerializationException

internal object SerializationErrorTransformer: ErrorTransformer {
    override fun transform(incoming: Throwable): Throwable {
        // Only SerializationException, or Ktor's JsonConvertException that wraps one when a body
        // does not decode, is mapped here. A null message becomes "", and any other throwable is
        // returned unchanged.
        return if(incoming is SerializationException || incoming is JsonConvertException) {
            RemoteApiError.UnexpectedResponse(incoming.message ?: "")
        } else {
            incoming
        }
    }
}
