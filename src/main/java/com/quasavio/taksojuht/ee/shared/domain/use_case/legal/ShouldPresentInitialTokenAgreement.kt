/*
 * Reads the stored flag for showing the initial token agreement, which defaults to true until the
 * flag has been set.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.legal

import com.russhwolf.settings.Settings

class ShouldPresentInitialTokenAgreement(private val settings: Settings) {
    operator fun invoke(): Boolean {
        return settings.getBoolean("forus_token.present_initial_agreement", true)
    }
}
