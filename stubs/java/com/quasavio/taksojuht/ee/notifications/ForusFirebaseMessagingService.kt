// Stand-in for the app's Firebase push messaging service: firebase-messaging is not served, so
// this issues a push token of its own (one per app run) and receives no messages.
package com.quasavio.taksojuht.ee.notifications

import java.util.UUID

class ForusFirebaseMessagingService {
    companion object {
        private val token = "stub-fcm-" + UUID.randomUUID()

        suspend fun getFcmToken(): String = token
    }
}
