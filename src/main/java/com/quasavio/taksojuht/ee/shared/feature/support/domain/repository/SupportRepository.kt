package com.quasavio.taksojuht.ee.shared.feature.support.domain.repository

interface SupportRepository {
    /**
     * Sends the driver's feedback, with an optional attached file.
     */
    suspend fun sendAppFeedback(title: String, forUsToken: Boolean, filename: String?, fileContent: ByteArray?): Result<Unit>
}
