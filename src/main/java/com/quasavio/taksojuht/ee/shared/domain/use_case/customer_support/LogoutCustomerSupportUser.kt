/*
 * Logs, then calls the support service's logOut once; it is not suspending and, unlike login,
 * never retries.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService

class LogoutCustomerSupportUser(
        private val customerSupportService: CustomerSupportService,
        private val log: Logger
) {
    operator fun invoke() {
        log.d("Logout Customer Support User")
        customerSupportService.logOut()
    }
}
