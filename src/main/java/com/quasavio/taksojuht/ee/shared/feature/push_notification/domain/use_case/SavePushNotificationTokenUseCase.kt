package com.quasavio.taksojuht.ee.shared.feature.push_notification.domain.use_case

import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.data.managedExecution
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import kotlinx.serialization.Serializable

/**
 * POST /api/v2/driver/push-token.
 */
@Serializable
class PushTokenBodyDTO(val token: String, val platform: String)

/**
 * Saves the push messaging token on the server, so pushes reach this device.
 */
class SavePushNotificationTokenUseCase(private val api: TgApi.AccountApi, private val appInfo: AppInfo) {
    suspend operator fun invoke(token: String) {
        managedExecution { api.savePushToken(PushTokenBodyDTO(token, appInfo.platform)) }
    }
}
