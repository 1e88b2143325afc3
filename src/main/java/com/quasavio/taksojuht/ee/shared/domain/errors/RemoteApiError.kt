package com.quasavio.taksojuht.ee.shared.domain.errors

/**
 * Sealed, so a when over RemoteApiError is exhaustive without an else branch.
 */
sealed class RemoteApiError(message: String) : Throwable(message) {
    class UnexpectedResponse(message: String) : RemoteApiError(message)

    /**
     * errorMessage becomes the Throwable message; the status flags are independent, and nothing
     * forces exactly one to be true.
     */
    class ClientOrigin(
            val errorName: String?,
            val errorMessage: String,
            val isUnauthorized: Boolean,
            val isForbidden: Boolean,
            val isNotFound: Boolean,
            val isConflict: Boolean,
            val isTooManyRequests: Boolean,
            val isUnprocessableEntity: Boolean
    ) : RemoteApiError(errorMessage)

    class RemoteSystem(message: String) : RemoteApiError(message)
}
