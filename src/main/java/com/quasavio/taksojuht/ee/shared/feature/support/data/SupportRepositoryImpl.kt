/*
 * Sends the driver's feedback through the account API, with any attached file turned into a base64
 * string. Failures come back as a failed Result.
 */
package com.quasavio.taksojuht.ee.shared.feature.support.data

import com.quasavio.taksojuht.ee.shared.feature.core.data.wrapApiCallAsResult
import com.quasavio.taksojuht.ee.shared.feature.support.domain.repository.SupportRepository
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Base64

/**
 * POST /api/v2/support/feedback; the file travels base64-encoded.
 */
@Serializable
class AppFeedbackBodyDTO(
    val title: String,
    @SerialName("for_us_token") val forUsToken: Boolean,
    val filename: String?,
    @SerialName("file_content") val fileContent: String?,
)

class SupportRepositoryImpl(private val api: TgApi.AccountApi) : SupportRepository {
    override suspend fun sendAppFeedback(title: String, forUsToken: Boolean, filename: String?, fileContent: ByteArray?): Result<Unit> =
        wrapApiCallAsResult {
            // Uses the standard Base64 alphabet with padding. A null fileContent stays null, and
            // filename is sent as given even when there is no file.
            api.sendAppFeedback(AppFeedbackBodyDTO(title, forUsToken, filename, fileContent?.let(Base64.getEncoder()::encodeToString)))
        }
}
