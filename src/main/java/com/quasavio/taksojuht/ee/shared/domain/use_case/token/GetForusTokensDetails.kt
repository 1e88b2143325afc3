/*
 * Converts the account's token data into display values: the whole token count, a label that shows
 * one decimal only below one token, and the progress toward the next token.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.token

import com.quasavio.taksojuht.ee.shared.domain.model.ForusTokensDetails
import com.quasavio.taksojuht.ee.shared.domain.repository.AccountRepository

class GetForusTokensDetails(private val accountRepository: AccountRepository) {
    suspend operator fun invoke(): ForusTokensDetails {
        val data = accountRepository.getForusToken()

        val tokens = data.tokens ?: 0f
        val totalTokens = tokens.toInt()
        // For 0.75 tokens, the whole count is 0 and the progress is 0.75. The label is "0.7"
        // because 7.5 is cut to its first digit. For 2.4 tokens, the label is just "2".
        val fractionalPart = tokens - totalTokens

        return ForusTokensDetails(
            agreementId = data.agreementId,
            collectingEnabled = data.status ?: false,
            collectedTokens = totalTokens,
            collectedTokensText = if (tokens > 0f && tokens < 1f) "$totalTokens.${
                fractionalPart.times(10).toString().take(1)
            }" else totalTokens.toString(),
            nextTokenProgress = fractionalPart.coerceIn(0.0f, 1.0f),

            )
    }
}
