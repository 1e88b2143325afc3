/*
 * Defines the app's domain settings model and builds it from the remote settings DTO. The
 * companion factory maps each DTO field to a typed value, turning raw millisecond, second and
 * minute numbers into Duration and using fixed defaults when the DTO or a field is null. Nested
 * types group the waiting-time timer parameters and the automatic task-status rules. Calling the
 * factory with no argument gives an instance made entirely of defaults.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.domain.model

import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.AppSettingsDTO
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Immutable snapshot of server-driven feature flags and timings; a nullable member is null when
 * the server sent no such block or value, rather than being given a default.
 */
data class AppSettings(
    val appUsageForbidden: Boolean,
    val appUpdateRecommended: Boolean,
    val appSettingsUpdateInterval: Duration,
    val appTasksAllowed: Boolean,
    val toggleReceiveTasksFromOtherDispatchersAllowed: Boolean,
    val receiveTasksFromOtherDispatchers: Boolean,
    val dealFeatureEnabled: Boolean,
    val hasActiveDealCategory: Boolean,
    val usTokensFeatureEnabled: Boolean,
    val usTokensFeatureLimited: Boolean,
    val usTokensTransferEnabled: Boolean,
    val usTokenTransferResendCodeInterval: Duration,
    val usTokenTransferSenderMinimalAmount: Float,
    val usTokenTransferRecipientMinimalAmount: Float,
    val appPitRidesAllowed: Boolean,
    val appPartnersDiscountsFeatureEnabled: Boolean,
    val appPartnersDiscountsOffersAvailableAtLocation: Boolean,
    val scheduledTripsFeatureEnabled: Boolean,
    val scheduledTripsScreenUpdateInterval: Duration?,
    val appChainRideToggleFeatureEnabled: Boolean,
    val appChainRideAllowed: Boolean,
    val waitingTime: WaitingTime?,
    val autoInPlace: AutoTaskStatusChange?,
    val autoOnboard: AutoTaskStatusChange?,
    val acceptAssignedOrderBefore: Duration?,
) {
    /**
     * Built only when the DTO carries a waiting-time block; startDelay is read as milliseconds,
     * idleDelay becomes zero when missing, and speedThresholdMs is copied unchanged.
     */
    data class WaitingTime(
        val startDelay: Duration,
        val idleDelay: Duration,
        val speedThresholdMs: Float,
    )

    /**
     * Pairs a permission flag with a distance copied as-is from the DTO, with no unit conversion.
     */
    data class AutoTaskStatusChange(
        val allowed: Boolean,
        val distance: Int,
    )

    companion object {
        /**
         * Every Boolean falls back to false when absent, and appTasksAllowed, both dispatcher
         * toggles and hasActiveDealCategory are set to false whatever the DTO holds.
         * appUpdateRecommended is read from the DTO's appUpdateRequired field.
         * appSettingsUpdateInterval is read as milliseconds, so 60000 becomes one minute, with
         * five minutes as the default. The resend-code interval is read as seconds and defaults to
         * 45, and both minimal token amounts default to 1. The scheduled-screen interval (seconds)
         * and acceptAssignedOrderBefore (minutes) stay null when absent.
         */
        fun fromRemote(dto: AppSettingsDTO? = null): AppSettings =
            AppSettings(
                appUsageForbidden = dto?.appUsageForbidden ?: false,
                appUpdateRecommended = dto?.appUpdateRequired ?: false,
                appSettingsUpdateInterval =
                    dto
                        ?.appSettingsUpdateInterval
                        ?.milliseconds
                        ?: 5.minutes,
                appTasksAllowed = false,
                toggleReceiveTasksFromOtherDispatchersAllowed = false,
                receiveTasksFromOtherDispatchers = false,
                dealFeatureEnabled = dto?.dealFeatureEnabled ?: false,
                hasActiveDealCategory = false,
                usTokensFeatureEnabled = dto?.forusTokensFeatureEnabled ?: false,
                usTokensFeatureLimited = dto?.forusTokensFeatureLimited ?: false,
                usTokensTransferEnabled = dto?.forusTokensTransferEnabled ?: false,
                usTokenTransferResendCodeInterval =
                    (dto?.forusTokens?.transferPinCodeIntervalS ?: 45)
                        .seconds,
                usTokenTransferSenderMinimalAmount =
                    dto?.forusTokens?.transferSenderMinBalanceAmount ?: 1f,
                usTokenTransferRecipientMinimalAmount =
                    dto?.forusTokens?.transferReceiverMinBalanceAmount ?: 1f,
                appPitRidesAllowed = dto?.appPitRidesAllowed ?: false,
                appPartnersDiscountsFeatureEnabled =
                    dto?.appPartnersDiscountsFeatureEnabled ?: false,
                appPartnersDiscountsOffersAvailableAtLocation =
                    dto?.appPartnersDiscountsOffersAvailableAtLocation ?: false,
                scheduledTripsFeatureEnabled = dto?.scheduledTripsFeatureEnabled ?: false,
                scheduledTripsScreenUpdateInterval = dto?.scheduleScreenUpdateInterval?.seconds,
                appChainRideToggleFeatureEnabled = dto?.appChainRideToggleFeatureEnabled ?: false,
                appChainRideAllowed = dto?.appChainRideAllowed ?: false,
                waitingTime =
                    dto?.waitingTime?.let { waitingTime ->
                        WaitingTime(
                            startDelay = waitingTime.startDelayMs.milliseconds,
                            idleDelay = (waitingTime.idleDelayMs ?: 0).milliseconds,
                            speedThresholdMs = waitingTime.speedThresholdMs,
                        )
                    },
                autoInPlace = dto?.autoInPlace?.let { AutoTaskStatusChange(it.allowed, it.distance) },
                autoOnboard = dto?.autoOnboard?.let { AutoTaskStatusChange(it.allowed, it.distance) },
                acceptAssignedOrderBefore =
                    dto?.acceptAssignedOrderBeforeMin?.minutes,
            )
    }
}
