package com.quasavio.taksojuht.ee.shared.network.exceptionfactory

import com.quasavio.taksojuht.ee.shared.network.exceptions.ResponseException
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse

/**
 * Factory to create a [ResponseException] based on the request, response and response body with the use of
 * the parser configured for the status code in [customParsers], or [defaultParser] otherwise.
 * Falls back to a [ResponseException] carrying the raw response body when the parser returns nothing.
 */
internal class HttpExceptionFactory(
    private val defaultParser: HttpExceptionParser,
    private val customParsers: Map<Int, HttpExceptionParser>,
) : ExceptionFactory {

    /**
     * The status code is matched exactly, so a parser registered for 422 never handles 400. The
     * default parser runs for every other code.
     */
    override fun createException(request: HttpRequest, response: HttpResponse, responseBody: String?): ResponseException {
        // If the chosen parser returns null, the raw body becomes the message, and a null body
        // becomes an empty message with no error name.
        return (customParsers[response.status.value] ?: defaultParser).parseException(request, response, responseBody) ?:
            ResponseException(request, response, errorName = null, errorMessage = responseBody ?: "")
    }

    /**
     * Interface for any class that can parse a specific type of [ResponseException].
     */
    interface HttpExceptionParser {
        /**
         * Parses the return type from [request], [response] and [responseBody] and returns it as a [ResponseException].
         */
        fun parseException(request: HttpRequest, response: HttpResponse, responseBody: String?): ResponseException?
    }
}
