/*
 * Stores whether the initial token agreement should be shown, under the same settings key that
 * ShouldPresentInitialTokenAgreement reads.
 */
package com.quasavio.taksojuht.ee.shared.domain.use_case.legal

import com.russhwolf.settings.Settings

class SetShouldPresentInitialTokenAgreement(private val settings: Settings) {
    operator fun invoke(params: Params) {
        settings.putBoolean("forus_token.present_initial_agreement", params.shouldPresent)
    }

    class Params(val shouldPresent: Boolean)
}
