/*
 * Implements the trip repository over the trip API, with two call styles. The history, in-place
 * and reject calls run inside managedExecution, log before and after, and return the DTO itself.
 * The route and active-trip calls go through wrapApiCallAsResult and hand back a Result. The class
 * keeps no state besides the API and the logger.
 */
package com.quasavio.taksojuht.ee.shared.data.repository

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.data.managedExecution
import com.quasavio.taksojuht.ee.shared.domain.repository.TripRepository
import com.quasavio.taksojuht.ee.shared.feature.core.data.wrapApiCallAsResult
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.RejectBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO
import com.quasavio.taksojuht.ee.shared.network.api.TgApi
import com.quasavio.taksojuht.ee.shared.network.model.EmptyDTO
import com.quasavio.taksojuht.ee.shared.network.model.HistoryTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO
import com.quasavio.taksojuht.ee.shared.util.round

class TripRepositoryImpl(
    private val api: TgApi.TripApi,
    private val log: Logger,
) : TripRepository {
    override suspend fun fetchTripHistory(): List<HistoryTripDTO> {
        log.d("Fetching Trip History")

        val dto = managedExecution {
            api.tripHistory()
        }

        // Only the item count is logged, not the trip contents.
        log.d("Trip History Response: itemsCount = ${dto.size}")

        return dto
    }

    override suspend fun inPlace(
        id: Long,
        lat: Double,
        lng: Double,
    ): InPlaceResponseDTO {
        // This local extension passes 6 to the shared round helper, so coordinates keep six
        // decimal places.
        fun Double.round() = round(6)

        // The same rounded values go into both the log line and the request body, so the log shows
        // exactly what was sent.
        val latitude = lat.round()
        val longitude = lng.round()
        log.d("Trip In Place { id = $id, lat = $latitude, lng = $longitude }")

        val dto = managedExecution {
            api.inPlace(
                id = id,
                body = InPlaceBodyDTO(
                    coordinates = InPlaceBodyDTO.Coordinates(
                        lat = latitude,
                        lng = longitude,
                    )
                )
            )
        }

        // Currency is nullable, so a missing currency is logged as null rather than failing.
        log.d(
            "Trip In Place Response: " +
                    "is_paid_cancel = ${dto.isPaidCancel} | " +
                    "free_min = ${dto.freeMin} | " +
                    "cancel_price = ${dto.cancelPrice} | " +
                    "currency = ${dto.currency?.sign}"
        )

        return dto
    }

    override suspend fun reject(id: Long, reasonNeeded: Boolean): EmptyDTO {
        log.d("Reject Trip { id = $id }")
        // reasonNeeded travels in the request body, while the trip id is passed to the API call as
        // its own argument.
        val dto = managedExecution { api.reject(id, RejectBodyDTO(reasonNeeded)) }
        log.d("Reject Trip Response")
        return dto
    }

    /**
     * These calls return a Result, so callers handle failure as a value; the route inside a
     * success may itself be null.
     */
    override suspend fun fetchRoute(id: Long): Result<TripRouteDTO?> = wrapApiCallAsResult { api.tripRoute(id) }

    override suspend fun fetchActiveTrips(): Result<List<ActiveTripDTO>> = wrapApiCallAsResult { api.activeTrips() }

    override suspend fun fetchActiveTrip(id: Long): Result<ActiveTripDTO> = wrapApiCallAsResult { api.activeTrip(id) }

    override suspend fun fetchAssignedScheduledTrips(): Result<List<ActiveTripDTO>> =
        wrapApiCallAsResult { api.assignedScheduledTrips() }
}
