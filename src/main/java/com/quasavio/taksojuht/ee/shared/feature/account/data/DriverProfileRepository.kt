/*
 * Loads the driver profile from the account API, turns each nullable DTO string into a
 * DriverProfile field, and publishes each successful result through a StateFlow. A failed fetch
 * leaves the published profile unchanged.
 */
package com.quasavio.taksojuht.ee.shared.feature.account.data

import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverProfile
import com.quasavio.taksojuht.ee.shared.feature.core.data.wrapApiCallAsResult
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * GET /api/driver/profile; the same keys that ApiModule.saveDriverProfile posts, plus the name.
 */
@Serializable
class DriverProfileDTO(
    val name: String? = null,
    val email: String? = null,
    @SerialName("personal_phone") val personalPhone: String? = null,
    @SerialName("work_phone") val workPhone: String? = null,
    @SerialName("bank_account") val bankAccount: String? = null,
    @SerialName("bank_account_holder") val bankAccountHolder: String? = null,
)

/**
 * Fetches the profile and keeps the last one fetched.
 */
class DriverProfileRepository(private val api: TgApi.AccountApi) {
    /**
     * Null until the first fetch succeeds; only fetchProfile writes it.
     */
    private val _profileFlow = MutableStateFlow<DriverProfile?>(null)
    val profileFlow: StateFlow<DriverProfile?> = _profileFlow

    /**
     * A key the server omits becomes a null Field and a key it sends becomes Field(value); API
     * failures end up in the Result.
     */
    suspend fun fetchProfile(): Result<DriverProfile> = wrapApiCallAsResult {
        api.driverProfile().run {
            // The arguments are positional, so their order must follow DriverProfile's
            // constructor.
            DriverProfile(
                name?.let(DriverProfile::Field), email?.let(DriverProfile::Field),
                personalPhone?.let(DriverProfile::Field), workPhone?.let(DriverProfile::Field),
                bankAccount?.let(DriverProfile::Field), bankAccountHolder?.let(DriverProfile::Field),
            )
        }
    }.onSuccess { _profileFlow.value = it }
}
