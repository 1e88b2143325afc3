// Stand-in for the support-chat SDK (an outside service with no served package): it keeps the
// logged-in user and its attributes in memory and answers every call with success.
package com.quasavio.taksojuht.ee.support

import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService

class CustomerSupportServiceImpl : CustomerSupportService() {
    var userId: String? = null
        private set
    val attributes = mutableMapOf<String, Any>()

    override fun loginIdentifiedUser(
        userId: String,
        username: String,
        name: String,
        languageCode: String,
        appVersion: String,
        onSuccess: () -> Unit,
        onFailure: (code: Int, message: String) -> Unit
    ) {
        this.userId = userId
        onSuccess()
    }

    override fun logOut() {
        userId = null
        attributes.clear()
    }

    override fun updateUser(
        attributes: Map<String, Any>,
        onSuccess: () -> Unit,
        onFailure: (code: Int, message: String) -> Unit
    ) {
        this.attributes += attributes
        onSuccess()
    }

    override fun logEvent(name: String, metaData: Map<String, Any>) {}
}
