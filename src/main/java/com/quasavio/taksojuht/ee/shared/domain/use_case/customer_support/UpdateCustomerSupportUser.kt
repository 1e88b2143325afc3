/*
 * Sends the user's contact details to the customer support service, retrying when it fails. invoke
 * logs a masked summary and builds an attribute map from the non-null Params fields. It then calls
 * update, which turns the service's success and failure callbacks into one suspending Boolean.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.customer_support

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay

class UpdateCustomerSupportUser(
    private val customerSupportService: CustomerSupportService,
    private val log: Logger
) {

    suspend operator fun invoke(params: Params) {
        var logMessage = "Update Customer Support User:"
        if (params.email != null) {
            logMessage += " email = ${params.email.take(4)}***"
        }
        if (params.phone != null) {
            logMessage += " | phone = ***${params.phone.takeLast(4)}"
        }
        if (params.lastTaskId != null) {
            logMessage += " | lastTaskId = ${params.lastTaskId}"
        }
        log.d(logMessage)

        // Absent fields are left out of the map, not sent as null.
        val attributes = mutableMapOf<String, Any>()
        params.name?.let { attributes["name"] = it }
        params.email?.let { attributes["email"] = it }
        params.phone?.let { attributes["phone"] = it }
        params.lastTaskId?.let { attributes["last_task_id"] = it }

        // Up to three attempts, waiting after every failed one
        var attemptCount = 0
        var succeeded = false
        // attemptCount is compared before it is incremented: 0, 1 and 2 pass and 3 stops the loop,
        // so update runs at most three times. After three failures invoke returns without raising
        // an error.
        while (!succeeded && attemptCount++ < 3) {
            succeeded = update(attributes)
            if (!succeeded) {
                delay(2000)
            }
        }
    }

    private suspend fun update(attributes: Map<String, Any>): Boolean =
        suspendCoroutine { continuation ->
            customerSupportService.updateUser(
                attributes,
                {
                    log.d("Update Customer Support User Succeeded")
                    continuation.resume(true)
                },
                { code, message ->
                    log.d("Update Customer Support User Failed: code = $code, message = $message")
                    continuation.resume(false)
                }
            )
        }

    class Params(val name: String? = null, val email: String? = null, val phone: String? = null, val lastTaskId: Long? = null)
}
