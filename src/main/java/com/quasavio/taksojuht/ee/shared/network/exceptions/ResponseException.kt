package com.quasavio.taksojuht.ee.shared.network.exceptions

import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse

/**
 * Exception for an error response.
 * Will include the original [request] and its [response], along with the error's [errorName] and [errorMessage].
 */
open class ResponseException(
    val request: HttpRequest,
    val response: HttpResponse,
    val errorName: String?,
    val errorMessage: String,
) : Exception("Request: ${request.url}; Response: $errorMessage [${response.status}]") {
    /**
     * This is read from the response on each access, as a plain Int such as 404, which the
     * transformers compare against.
     */
    val httpStatusCode get() = response.status.value
}
