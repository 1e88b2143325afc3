package com.quasavio.taksojuht.ee.models

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.RouteWaypointDTO
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.PaymentType

/**
 * One order of the driver, from offer to payment. Built from an active trip (activeTripToTask), for
 * a street trip, or by Gson from a socket offer; Gson skips the constructor, so an offer's fields
 * come from the keys named below and the rest keep their JVM defaults until the route is loaded.
 */
class Task(
    @JvmField @SerializedName("id") val id: Long?,
    source: String?,
    methodId: Number?,
    state: String,
    scheduledAt: Long?,
    acceptedAt: Long,
    inPlaceAt: Long?,
    boardedAt: Long,
    points: List<RouteWaypointDTO>,
    @JvmField @SerializedName("distance_to_pickup") var distanceToPickup: Int,
    @JvmField @SerializedName("comment") val comment: String?,
    @JvmField val creatorType: String?,
    @JvmField @SerializedName("minutes") var minutes: Int,
    @JvmField val car: Car?,
    @JvmField @SerializedName("client") val client: Client,
    @JvmField @SerializedName("show_client_phone") val showClientPhoneNumber: Boolean,
    @JvmField val extraTitle: String?,
    @JvmField @SerializedName("is_bus") val isBus: Boolean,
    tariff: Number?,
    @JvmField val dispatcherStartFee: Number?,
    @JvmField val dispatcherTariff: Any?,
    @JvmField @SerializedName("pit_card_number") val pitCardNumber: String?,
    @JvmField var isNavigationEnabled: Boolean,
    @JvmField var routeToken: String?,
    preferredPaymentMethod: PaymentType?,
    /** The trip's use_external_taximeter: the driver prices the trip on an external meter. */
    @JvmField val useExternalTaximeter: Boolean,
    @JvmField val blockSetBonusTime: Boolean,
    @JvmField val isWaitTimeButtonActive: Boolean,
) {
    /** "web", "dispatcher" or "street". */
    @JvmField @SerializedName("source") var source: String? = source

    @JvmField val searchMethodId: Number? = methodId

    /** "asking", "running", "in_place" or "onboard". */
    @JvmField @SerializedName("state") var state: String = state

    @JvmField @SerializedName("scheduled_at") var scheduledTimestamp: Long? = scheduledAt

    @JvmField var takenTimestamp: Long = acceptedAt

    @JvmField var inPlaceStartTimestamp: Long = inPlaceAt ?: 0L

    @JvmField var boardedTimestamp: Long = boardedAt

    /** The pickup first, then the stops and the destination. */
    @JvmField var waypoints: List<RouteWaypointDTO> = points

    @JvmField @SerializedName("pickup") var pickupLatLng: LatLong? = points.firstOrNull()?.let { LatLong(it.lat, it.lng) }

    @JvmField @SerializedName("info") var info: String? = comment

    /** Extra minutes of delay on top of the promised arrival minutes. */
    @JvmField @SerializedName("delay") var delay: Int = 0

    @JvmField var index: Int = 0

    @JvmField @SerializedName("ask_for_reject_reason") var askForRejectReason: Boolean = false

    @JvmField @SerializedName("tariff_ratio") val tariffRatio: Number? = tariff

    @JvmField var paymentType: PaymentType? = preferredPaymentMethod

    @JvmField var pickupPolyline: MutableList<LatLng>? = null

    @JvmField var destinationPolyline: MutableList<LatLng>? = null

    @JvmField var tripPrice: Float? = null

    @JvmField var isOnPayment: Boolean = false

    /** The next waypoint to drive to: the pickup until boarded, then the first stop not visited. */
    fun currentWaypointLatLng(): LatLong? =
        waypoints.drop(if (state == "onboard") 1 else 0)
            .firstOrNull { it.isVisited != true }
            ?.let { LatLong(it.lat, it.lng) }

    /** The client's phone, when the order lets the driver see it. */
    fun getCallClientNumber(): String? = if (showClientPhoneNumber) client.phone else null

    override fun toString(): String = "Task{id=$id, state=$state, source=$source, minutes=$minutes}"
}
