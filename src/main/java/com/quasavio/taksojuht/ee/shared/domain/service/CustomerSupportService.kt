package com.quasavio.taksojuht.ee.shared.domain.service

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The service wrapper which configures CustomerSupport service.
 */
abstract class CustomerSupportService {

    /**
     * Starts at 0 and is exposed read-only; only subclasses can change it, through setUnreadCount.
     */
    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount

    /**
     * Login to support service with the given user credentials.
     */
    abstract fun loginIdentifiedUser(
            userId: String,
            username: String,
            name: String,
            languageCode: String,
            appVersion: String,
            onSuccess: () -> Unit,
            onFailure: (code: Int, message: String) -> Unit
    )

    /**
     * Remove the active user and close current connections.
     */
    abstract fun logOut()

    /**
     * Update synced user details.
     */
    abstract fun updateUser(
            attributes: Map<String, Any>,
            onSuccess: () -> Unit,
            onFailure: (code: Int, message: String) -> Unit
    )

    /**
     * Capture user interactions from the app, which will be attached to
     * the user.
     */
    abstract fun logEvent(name: String, metaData: Map<String, Any>)

    /**
     * StateFlow skips equal values, so setting the same count twice notifies collectors only once.
     */
    protected fun setUnreadCount(count: Int) {
        _unreadCount.value = count
    }
}
