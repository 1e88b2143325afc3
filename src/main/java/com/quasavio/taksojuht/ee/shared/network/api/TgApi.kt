/*
 * Declares the app's server calls as suspending functions, in two groups reached through account
 * and trip: account calls cover login, agreements, the driver profile, push tokens and feedback,
 * and trip calls cover history, offers, routes, active and scheduled trips and invoices. Each call
 * takes and returns DTOs. The raw executeRequest path instead returns the HTTP status together
 * with the body text.
 */
package com.quasavio.taksojuht.ee.shared.network.api

import com.quasavio.taksojuht.ee.shared.feature.account.data.DriverProfileDTO
import com.quasavio.taksojuht.ee.shared.feature.push_notification.domain.use_case.PushTokenBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.support.data.AppFeedbackBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.RejectBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.AcceptAgreementBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.AgreementDTO
import com.quasavio.taksojuht.ee.shared.network.model.EmptyDTO
import com.quasavio.taksojuht.ee.shared.network.model.ForusTokenDTO
import com.quasavio.taksojuht.ee.shared.network.model.HistoryTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginResponseDTO

interface TgApi {
    /**
     * account and trip are read as properties, so callers reach both groups through a single TgApi
     * value.
     */
    val account: AccountApi
    val trip: TripApi

    fun dispose()

    /**
     * A raw call for the Java side's ApiModule: the status and the body text.
     */
    suspend fun executeRequest(endpoint: String, params: Map<String, String>?, method: RequestMethod): Pair<Int, String>

    /**
     * Post and Put carry their body as a string, while Get and Delete carry none; because the set
     * is sealed, a when over it needs no else branch.
     */
    sealed class RequestMethod {
        object Get : RequestMethod()
        class Post(val body: String) : RequestMethod()
        class Put(val body: String) : RequestMethod()
        object Delete : RequestMethod()
    }

    interface AccountApi {
        suspend fun login(body: LoginBodyDTO): LoginResponseDTO
        suspend fun getUnacceptedAgreements(): List<AgreementDTO>
        suspend fun acceptAgreement(id: Long, body: AcceptAgreementBodyDTO)
        suspend fun getForusToken(): ForusTokenDTO
        suspend fun driverProfile(): DriverProfileDTO
        suspend fun savePushToken(body: PushTokenBodyDTO)
        suspend fun sendAppFeedback(body: AppFeedbackBodyDTO)
    }

    interface TripApi {
        suspend fun tripHistory(): List<HistoryTripDTO>
        suspend fun inPlace(id: Long, body: InPlaceBodyDTO): InPlaceResponseDTO
        suspend fun reject(id: Long, body: RejectBodyDTO): EmptyDTO
        /**
         * tripRoute is the only call in either group whose result may be null, so callers must
         * handle a trip that has no route.
         */
        suspend fun tripRoute(id: Long): TripRouteDTO?
        suspend fun activeTrips(): List<ActiveTripDTO>
        suspend fun activeTrip(id: Long): ActiveTripDTO
        suspend fun assignedScheduledTrips(): List<ActiveTripDTO>
        /**
         * The invoice arrives as raw bytes rather than as a DTO.
         */
        suspend fun tripInvoiceImage(tripId: Long): ByteArray
    }
}
