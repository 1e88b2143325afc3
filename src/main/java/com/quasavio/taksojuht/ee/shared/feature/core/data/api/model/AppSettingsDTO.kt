/*
 * Holds the app settings the API returns, as a kotlinx.serialization class that maps each
 * upper-case JSON key to a nullable Kotlin property. Every top-level property defaults to null, so
 * a key missing from the payload decodes to null rather than failing. Grouped settings arrive as
 * nested JSON objects and decode into the three nested classes. Those nested classes differ in key
 * naming and in which of their fields must be present, so a nested object can fail decoding even
 * when the top-level key itself is optional.
 */
package com.quasavio.taksojuht.ee.shared.feature.core.data.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * App settings as returned by the API; every field is optional.
 */
@Serializable
class AppSettingsDTO(
    @SerialName("APP_USAGE_FORBIDDEN") val appUsageForbidden: Boolean? = null,
    @SerialName("APP_UPDATE_REQUIRED") val appUpdateRequired: Boolean? = null,
    @SerialName("TAXIMETER_MAX_ALLOWED_ACCURACY_M") val taximeterMaxAllowedAccuracyM: Float? = null,
    @SerialName("TAXIMETER_UPDATE_INTERVAL") val taximeterUpdateInterval: Int? = null,
    @SerialName("TAXIMETER_PRICE_STEP") val taximeterPriceStep: Float? = null,
    @SerialName("TAXIMETER_PAUSE_ALLOWED") val taximeterPauseAllowed: Boolean? = null,
    @SerialName("APP_SETTINGS_UPDATE_INTERVAL") val appSettingsUpdateInterval: Int? = null,
    @SerialName("TARIFF_RATIO_UPDATE_INTERVAL") val tariffRatioUpdateInterval: Int? = null,
    @SerialName("TAXIMETER_EDIT_VALUE_APP_ORDER") val taximeterEditValueAppOrder: Boolean? = null,
    @SerialName("TAXIMETER_EDIT_VALUE_DISPATCHER_ORDER") val taximeterEditValueDispatcherOrder: Boolean? = null,
    @SerialName("TAXIMETER_REQUEST_ROUTE_CORRECTION_ON_PAYMENT_SCREEN") val taximeterRequestRouteCorrectionOnPaymentScreen: Boolean? = null,
    @SerialName("APP_STREET_TRIP_ALLOWED") val appStreetTripAllowed: Boolean? = null,

    // --- FORUS Tokens ---
    @SerialName("FORUS_TOKENS_FEATURE_ENABLED") val forusTokensFeatureEnabled: Boolean? = null,
    @SerialName("FORUS_TOKENS_FEATURE_LIMITED") val forusTokensFeatureLimited: Boolean? = null,
    @SerialName("FORUS_TOKENS_TRANSFER_ENABLED") val forusTokensTransferEnabled: Boolean? = null,
    @SerialName("FORUS_TOKENS") val forusTokens: ForusTokensConfig? = null,

    // --- Deals ---
    @SerialName("DEAL_CATEGORY_ENABLED") val dealFeatureEnabled: Boolean? = null,

    // --- Other Features ---
    @SerialName("APP_PIT_RIDES_ALLOWED") val appPitRidesAllowed: Boolean? = null,
    @SerialName("APP_PARTNERS_DISCOUNTS_FEATURE_ENABLED") val appPartnersDiscountsFeatureEnabled: Boolean? = null,
    @SerialName("APP_PARTNERS_DISCOUNTS_OFFERS_AVAILABLE_AT_LOCATION") val appPartnersDiscountsOffersAvailableAtLocation: Boolean? = null,
    @SerialName("INAPPNAVIGATION_ENABLED") val inAppNavigationEnabled: Boolean? = null,

    // --- Scheduled Trips ---
    @SerialName("CALENDAR_BOOKING_ALLOWED") val scheduledTripsFeatureEnabled: Boolean? = null,
    @SerialName("SCHEDULE_SCREEN_UPDATE_INTERVAL") val scheduleScreenUpdateInterval: Int? = null,

    // --- Chain Rides ---
    @SerialName("APP_CHAIN_RIDE_TOGGLE_FEATURE_ENABLED") val appChainRideToggleFeatureEnabled: Boolean? = null,
    @SerialName("APP_CHAIN_RIDE_ALLOWED") val appChainRideAllowed: Boolean? = null,

    // --- Waiting Time ---
    @SerialName("WAITING_TIME") val waitingTime: WaitingTimeDTO? = null,

    // --- Auto Task Status ---
    @SerialName("ORDER_AUTO_INPLACE") val autoInPlace: AutoTaskStatusChangeDTO? = null,
    @SerialName("ORDER_AUTO_ONBOARD") val autoOnboard: AutoTaskStatusChangeDTO? = null,

    @SerialName("ACCEPT_ASSIGNED_ORDER_BEFORE_MIN") val acceptAssignedOrderBeforeMin: Int? = null,
) {
    // Read from the FORUS_TOKENS object, whose keys are lower-case snake case, unlike the outer
    // keys. All three fields default to null, so an empty object or any subset of its keys
    // decodes.
    @Serializable
    class ForusTokensConfig(
        @SerialName("transfer_sender_min_balance_amount") val transferSenderMinBalanceAmount: Float? = null,
        @SerialName("transfer_receiver_min_balance_amount") val transferReceiverMinBalanceAmount: Float? = null,
        @SerialName("transfer_pin_code_interval_s") val transferPinCodeIntervalS: Int? = null
    )

    // Has no @SerialName, so its JSON keys are the property names as written, such as
    // "startDelayMs". If WAITING_TIME is absent, waitingTime is null. If it is present, it must
    // contain startDelayMs and speedThresholdMs, which have no defaults, or decoding the whole
    // AppSettingsDTO throws; idleDelayMs may be omitted.
    @Serializable
    class WaitingTimeDTO(
        val startDelayMs: Int,
        val idleDelayMs: Int? = null,
        val speedThresholdMs: Float,
    )

    // Used for both ORDER_AUTO_INPLACE and ORDER_AUTO_ONBOARD, with the JSON key "allow" mapped to
    // allowed. Neither field has a default, so an object such as {"allow": true} without distance
    // makes decoding fail.
    @Serializable
    class AutoTaskStatusChangeDTO(
        @SerialName("allow") val allowed: Boolean,
        val distance: Int,
    )
}
