/*
 * Mirrors the server's trip JSON in four parts: task, client, settings and vehicle. Every field
 * except task.id and vehicle.id has a default, so missing keys still decode. Those two ids must be
 * present whenever their object is. Times are kept as the strings the server sends.
 */
package com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A trip the driver has taken or is offered, as the server sends it; only task.id is required.
 */
@Serializable
class ActiveTripDTO(
    val task: Task,
    val client: Client? = null,
    val settings: Settings? = null,
    val vehicle: Vehicle? = null,
) {
    /**
     * id is the key the trip calls take, for example fetchRoute(it.task.id).
     */
    @Serializable
    class Task(
        val id: Long,
        @SerialName("source_id") val sourceId: Int? = null,
        @SerialName("search_method_id") val searchMethodId: Int? = null,
        @SerialName("state_id") val stateId: Int? = null,
        @SerialName("scheduled_at") val scheduledAt: String? = null,
        @SerialName("accepted_at") val acceptedAt: String? = null,
        @SerialName("in_place_at") val inPlaceAt: String? = null,
        @SerialName("boarded_at") val boardedAt: String? = null,
        @SerialName("distance_to_pickup") val distanceToPickup: Double? = null,
        val comment: String? = null,
        @SerialName("creator_type") val creatorType: String? = null,
        val minutes: Int? = null,
        @SerialName("extra_title") val extraTitle: String? = null,
        @SerialName("is_bus") val isBus: Boolean? = null,
        @SerialName("tariff_ratio") val tariffRatio: Double? = null,
        @SerialName("dispatcher_start_fee") val dispatcherStartFee: Double? = null,
        @SerialName("pit_card_number") val pitCardNumber: String? = null,
        @SerialName("payment_method_id") val paymentMethodId: Int? = null,
        @SerialName("use_external_taximeter") val useExternalTaximeter: Boolean? = null,
    )

    /**
     * All fields are optional, the counts of succeeded and failed trips included.
     */
    @Serializable
    class Client(
        val name: String? = null,
        val phone: String? = null,
        @SerialName("tasks_count_succeed") val tasksCountSucceed: Int? = null,
        @SerialName("tasks_count_failed") val tasksCountFailed: Int? = null,
        @SerialName("app_category_id") val appCategoryId: Long? = null,
    )

    /**
     * A null flag means the server did not send it.
     */
    @Serializable
    class Settings(
        @SerialName("is_client_phone_visible") val isClientPhoneVisible: Boolean? = null,
        @SerialName("is_allow_wait_time_button") val isAllowWaitTimeButton: Boolean? = null,
    )

    /**
     * id has no default, so a vehicle without one fails the decode of the whole trip.
     */
    @Serializable
    class Vehicle(
        val id: Long,
        val number: String? = null,
        val mark: String? = null,
        val taximeter: Boolean? = null,
        @SerialName("taxi_company_id") val taxiCompanyId: Long? = null,
        @SerialName("photo_small_url") val photoSmallUrl: String? = null,
    )
}
