/*
 * Logs a driver into the customer support service by turning its callback API into a suspend call
 * and repeating it every two seconds until it succeeds. The loop has no attempt limit, so invoke
 * returns only after a success; cancelling the coroutine can end it during the delay.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Retries the login until the support user is logged in.
 */
class LoginCustomerSupportUser(
        private val customerSupportService: CustomerSupportService,
        private val appInfo: AppInfo,
        private val log: Logger
) {
    class Params(val userId: String, val username: String, val name: String)

    suspend operator fun invoke(params: Params) {
        log.d("Login Customer Support User: ${params.userId} | ${params.name}")

        /**
         * Starting at false makes the loop try at least once.
         */
        var isLoginSuccessful = false
        while (!isLoginSuccessful) {
            isLoginSuccessful = login(params.userId, params.username, params.name)

            // in case of failure we wait until we try again
            if (!isLoginSuccessful) delay(2000)
        }
    }

    /**
     * Bridges the callbacks with suspendCoroutine: onSuccess resumes true, and onFailure logs code
     * and message, then resumes false. The name sent gets a "(Driver)" suffix. If the service
     * calls neither callback, this call stays suspended.
     */
    private suspend fun login(userId: String, username: String, name: String): Boolean =
            suspendCoroutine { cont ->
                customerSupportService.loginIdentifiedUser(
                        userId = userId,
                        username = username,
                        name = "$name (Driver)",
                        languageCode = appInfo.languageCode,
                        appVersion = appInfo.appVersion,
                        onSuccess = {
                            log.d("Login Customer Support User Succeeded")
                            cont.resume(true)
                        },
                        onFailure = { code, message ->
                            log.d("Login Customer Support User Failed: code = $code, message = $message")
                            cont.resume(false)
                        }
                )
            }
}
