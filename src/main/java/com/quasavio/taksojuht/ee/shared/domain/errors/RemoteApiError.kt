/*
 * Sealed hierarchy of remote API failures, so a when over it covers three cases: an unexpected
 * response with no status, a client-side error with its flags, and a remote system error whose
 * HttpStatusCode value becomes statusCode.
 */
package com.quasavio.taksojuht.ee.shared.domain.errors

import io.ktor.http.HttpStatusCode

sealed class RemoteApiError(message: String, val statusCode: Int? = null) : Throwable(message) {
    class UnexpectedResponse(message: String) : RemoteApiError(message)

    class ClientOrigin(
            val errorName: String?,
            val errorMessage: String,
            val isUnauthorized: Boolean,
            val isForbidden: Boolean,
            val isNotFound: Boolean,
            val isConflict: Boolean,
            val isTooManyRequests: Boolean,
            val isUnprocessableEntity: Boolean,
            statusCode: Int? = null
    ) : RemoteApiError(errorMessage, statusCode)

    class RemoteSystem(message: String, val status: HttpStatusCode) : RemoteApiError(message, status.value)
}
