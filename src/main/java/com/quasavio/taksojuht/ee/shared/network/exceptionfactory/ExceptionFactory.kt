package com.quasavio.taksojuht.ee.shared.network.exceptionfactory

import com.quasavio.taksojuht.ee.shared.network.exceptions.ResponseException
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse

/**
 * Factory to create a matching exception for the received response, depending on the status code and the returned content.
 */
internal interface ExceptionFactory {
    /**
     * Creates a [ResponseException] based on the [request], [response] and [responseBody].
     */
    fun createException(request: HttpRequest, response: HttpResponse, responseBody: String?): ResponseException
}
