/*
 * Maps a ResponseException to a domain RemoteApiError by its status code. 4xx responses become a
 * client-side error with flags for specific statuses, and every other code becomes a remote-system
 * error carrying the message and status. Throwables of other types pass through unchanged.
 */
package com.quasavio.taksojuht.ee.shared.network.exceptions

import com.quasavio.taksojuht.ee.shared.domain.errors.ErrorTransformer
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError
import io.ktor.http.HttpStatusCode

internal object HttpIntegrationErrorTransformer : ErrorTransformer {

    override fun transform(incoming: Throwable): Throwable {
        return if(incoming is ResponseException) {
            // The range covers 400 through 499. For example, 429 sets only isTooManyRequests,
            // while 399 or 503 both fall to RemoteSystem.
            when(incoming.httpStatusCode) {
                in 400 until 500 ->
                    RemoteApiError.ClientOrigin(
                        errorName = incoming.errorName,
                        errorMessage = incoming.errorMessage,
                        isUnauthorized = incoming.httpStatusCode == HttpStatusCode.Unauthorized.value,
                        isForbidden = incoming.httpStatusCode == HttpStatusCode.Forbidden.value,
                        isNotFound = incoming.httpStatusCode == HttpStatusCode.NotFound.value,
                        isConflict = incoming.httpStatusCode == HttpStatusCode.Conflict.value,
                        isTooManyRequests = incoming.httpStatusCode == HttpStatusCode.TooManyRequests.value,
                        isUnprocessableEntity = incoming.httpStatusCode == HttpStatusCode.UnprocessableEntity.value,
                        statusCode = incoming.httpStatusCode
                    )
                else -> RemoteApiError.RemoteSystem(incoming.errorMessage, incoming.response.status)
            }
        } else {
            incoming
        }
    }
}
