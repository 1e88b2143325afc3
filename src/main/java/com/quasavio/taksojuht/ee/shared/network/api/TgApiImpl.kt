/*
 * Implements the driver app's backend HTTP API with Ktor. One object serves TgApi and its account,
 * trip and core views, and all of them share a single client built at construction. Each call
 * resolves a relative path against the base URL from AppInfo and sends its body as JSON through
 * the injected Json. The reply is decoded into a DTO, returned as raw bytes or as a
 * status-and-text pair, or read and discarded. Every request carries a User-Agent and the Cookie
 * value read from TokenRepository when it is sent, and after dispose closes the client the object
 * has no way to build a new one.
 */
package com.quasavio.taksojuht.ee.shared.network.api

import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.domain.repository.TokenRepository
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.AllowChainRidesBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.AppSettingsBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.CoreApi
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.PongDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.StateDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.WorkingRadiusDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.AppSettingsDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.CategoryPackDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.CategoryStatusBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.DispatcherExcludeBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.core.data.api.model.DriverSettingsDTO
import com.quasavio.taksojuht.ee.shared.feature.account.data.DriverProfileDTO
import com.quasavio.taksojuht.ee.shared.feature.push_notification.domain.use_case.PushTokenBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.support.data.AppFeedbackBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.RejectBodyDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.TripRouteDTO
import com.quasavio.taksojuht.ee.shared.feature.trip.data.api.dto.ActiveTripDTO
import com.quasavio.taksojuht.ee.shared.network.exceptionfactory.HttpExceptionFactory
import com.quasavio.taksojuht.ee.shared.network.exceptionfactory.parser.ErrorExceptionParser
import com.quasavio.taksojuht.ee.shared.network.model.AcceptAgreementBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.AgreementDTO
import com.quasavio.taksojuht.ee.shared.network.model.EmptyDTO
import com.quasavio.taksojuht.ee.shared.network.model.ForusTokenDTO
import com.quasavio.taksojuht.ee.shared.network.model.HistoryTripDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.InPlaceResponseDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginBodyDTO
import com.quasavio.taksojuht.ee.shared.network.model.LoginResponseDTO
import com.quasavio.taksojuht.ee.shared.network.plugins.ExceptionPlugin
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.statement.readBytes
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import java.io.IOException
import io.ktor.client.plugins.logging.Logger as KtorLogger

class TgApiImpl(
    val appInfo: AppInfo,
    val tokenRepo: TokenRepository,
    val json: Json,
    val log: Logger
) : TgApi, TgApi.AccountApi, TgApi.TripApi, CoreApi {
    /**
     * Built once per instance, and every endpoint below goes through it, so the plugins and
     * defaults configured here apply to all of them.
     */
    private val client = httpClient {
        install(ContentNegotiation) { json(json) }
        install(ExceptionPlugin) {
            exceptionFactory = HttpExceptionFactory(
                ErrorExceptionParser(json),
                emptyMap()
            )
        }
        // Log lines go to Kermit at verbose level. The level is fixed from networkLogsEnabled when
        // the client is built, so changing the flag later has no effect on this instance.
        install(Logging) {
            logger = object : KtorLogger {
                override fun log(message: String) {
                    log.v(message)
                }
            }
            level = if (appInfo.networkLogsEnabled) LogLevel.ALL else LogLevel.NONE
        }
        // Ktor runs this block for each request, so tokenRepo.token() is read at send time and a
        // new token reaches later calls without rebuilding the client. Relative paths such as
        // /api/login resolve against baseUrl.
        defaultRequest {
            url(appInfo.baseUrl)
            header("User-Agent", "QuasavioDriver_${appInfo.appVersion}")
            header("Cookie", tokenRepo.token())
        }
        // With this off, Ktor's built-in validation throws nothing for non-2xx statuses, which
        // lets executeRequest return codes like 404 as plain values; any other handling of error
        // replies rests with the installed ExceptionPlugin.
        expectSuccess = false
    }

    /**
     * Both views return this same object, so account and trip calls share one client and its
     * default headers.
     */
    override val account: TgApi.AccountApi
        get() = this
    override val trip: TgApi.TripApi
        get() = this

    override suspend fun login(body: LoginBodyDTO): LoginResponseDTO {
        val response = client.post("/api/login") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        // The session cookie returned by the server is attached to the parsed response
        val cookie = response.headers["Set-Cookie"]
        // The headers lookup yields only the first Set-Cookie value, or null when the server sets
        // none. That value is passed as the first parameter of copy, replacing whatever the
        // decoded body held there.
        return response.call.body<LoginResponseDTO>().copy(cookie)
    }

    override suspend fun getUnacceptedAgreements(): List<AgreementDTO> {
        return client.get("/api/v2/unaccepted-agreements").call.body<List<AgreementDTO>>()
    }

    override suspend fun acceptAgreement(id: Long, body: AcceptAgreementBodyDTO) {
        // The reply body is read as text and dropped, and the caller gets Unit once the exchange
        // completes.
        client.post("/api/v2/accept-agreement/$id") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }.bodyAsText()
    }

    override suspend fun getForusToken(): ForusTokenDTO {
        return client.get("/api/v2/forus-token").call.body<ForusTokenDTO>()
    }

    override suspend fun reject(id: Long, body: RejectBodyDTO): EmptyDTO {
        return client.post("/api/v3/tasks/$id/reject") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }.call.body<EmptyDTO>()
    }

    /**
     * Decoding to a nullable type lets a JSON null body come back as null instead of failing.
     */
    override suspend fun tripRoute(id: Long): TripRouteDTO? =
        client.get("/api/v3/tasks/$id/route").call.body<TripRouteDTO?>()

    override suspend fun activeTrips(): List<ActiveTripDTO> =
        client.get("/api/v3/trips/active").call.body<List<ActiveTripDTO>>()

    override suspend fun activeTrip(id: Long): ActiveTripDTO =
        client.get("/api/v3/trips/active/$id").call.body<ActiveTripDTO>()

    override suspend fun assignedScheduledTrips(): List<ActiveTripDTO> =
        client.get("/api/v3/trips/scheduled") { parameter("assigned", true) }.call.body<List<ActiveTripDTO>>()

    override suspend fun tripInvoiceImage(tripId: Long): ByteArray =
        client.get("/api/v3/trip/$tripId/invoice-image").readBytes()

    override suspend fun driverProfile(): DriverProfileDTO =
        client.get("/api/driver/profile").call.body<DriverProfileDTO>()

    override suspend fun savePushToken(body: PushTokenBodyDTO) {
        postJson("/api/v2/driver/push-token", body)
    }

    override suspend fun sendAppFeedback(body: AppFeedbackBodyDTO) {
        postJson("/api/v2/support/feedback", body)
    }

    /**
     * Being inline with a reified B lets setBody see the concrete body type, which the JSON
     * serializer needs to pick a serializer. The reply is read and discarded.
     */
    private suspend inline fun <reified B> postJson(path: String, body: B) {
        client.post(path) {
            contentType(ContentType.Application.Json)
            setBody(body)
        }.bodyAsText()
    }

    /**
     * Serves as a generic pass-through where the endpoint resolves against the base URL. Each
     * entry of params becomes a query parameter, and null params adds none.
     */
    override suspend fun executeRequest(endpoint: String, params: Map<String, String>?, method: TgApi.RequestMethod): Pair<Int, String> {
        val response = client.request(endpoint) {
            params?.forEach { (key, value) -> parameter(key, value) }
            when (method) {
                TgApi.RequestMethod.Get -> this.method = HttpMethod.Get
                TgApi.RequestMethod.Delete -> this.method = HttpMethod.Delete
                is TgApi.RequestMethod.Post -> {
                    this.method = HttpMethod.Post
                    // The body string is sent exactly as given and labelled JSON, without passing
                    // through the Json serializer; Put below does the same.
                    setBody(TextContent(method.body, ContentType.Application.Json))
                }
                is TgApi.RequestMethod.Put -> {
                    this.method = HttpMethod.Put
                    setBody(TextContent(method.body, ContentType.Application.Json))
                }
            }
        }
        // Returns the numeric status with the body text. For example, a 404 with an error message
        // yields the pair of 404 and that text.
        return response.status.value to response.bodyAsText()
    }

    override suspend fun inPlace(id: Long, body: InPlaceBodyDTO): InPlaceResponseDTO {
        return client.post("/api/v3/tasks/$id/in-place") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }.call.body<InPlaceResponseDTO>()
    }

    override suspend fun tripHistory(): List<HistoryTripDTO> {
        return client.get("/api/v2/driver/tasks").call.body<List<HistoryTripDTO>>()
    }

    @Throws(IOException::class)
    override fun dispose() {
        // Closes the shared client. Nothing here rebuilds it, so later calls on any view of this
        // object would go to the closed client.
        log.i("Disposing Http Client")
        client.close()
    }

    override suspend fun appSettings(body: AppSettingsBodyDTO): AppSettingsDTO {
        // Ktor's parameter skips null values, so a null platformVersion leaves platform_version
        // out of the query string.
        return client.get("/api/v2/system/app-settings/driver") {
            parameter("app_id", body.appId)
            parameter("version", body.appVersion)
            parameter("platform", body.platform)
            parameter("platform_version", body.platformVersion)
        }.call.body<AppSettingsDTO>()
    }

    override suspend fun driverSettings(): DriverSettingsDTO {
        return client.get("/api/v2/driver/settings").call.body<DriverSettingsDTO>()
    }

    override suspend fun changeDispatcherExclude(body: DispatcherExcludeBodyDTO): StateDTO = postState("/api/v2/driver/dispatcher-exclude", body)

    /**
     * Posts an empty DTO as the JSON body and returns the state the server sends back.
     */
    override suspend fun syncPing(): StateDTO = postState("/api/v2/driver/ping", EmptyDTO())

    override suspend fun syncState(body: StateDTO): StateDTO = postState("/api/v2/driver/state", body)

    override suspend fun syncWorkingRadius(body: WorkingRadiusDTO): StateDTO = postState("/api/v2/driver/working-radius", body)

    override suspend fun syncAllowChainRides(body: AllowChainRidesBodyDTO): StateDTO = postState("/api/v2/driver/chain-rides", body)

    override suspend fun categories(): List<CategoryPackDTO>? {
        // A JSON null body decodes to null rather than an empty list.
        return client.get("/api/v2/driver/categories").call.body<List<CategoryPackDTO>?>()
    }

    override suspend fun changeCategoryStatus(categoryId: Long, body: CategoryStatusBodyDTO) {
        client.post("/api/v2/driver/categories/$categoryId/status") {
            contentType(ContentType.Application.Json)
            setBody(body)
        }.bodyAsText()
    }

    override suspend fun pong(apiVersion: String, pongDTO: PongDTO) {
        // apiVersion travels as a query parameter while pongDTO is the JSON body, and the reply is
        // discarded.
        client.post("/api/socket/driver/pong_fn") {
            parameter("apiVersion", apiVersion)
            contentType(ContentType.Application.Json)
            setBody(pongDTO)
        }.bodyAsText()
    }

    /**
     * Shared by the five state endpoints above. It posts the body as JSON and decodes the reply
     * into StateDTO, and it is reified for the same reason as postJson.
     */
    private suspend inline fun <reified B> postState(path: String, body: B): StateDTO {
        return client.post(path) {
            contentType(ContentType.Application.Json)
            setBody(body)
        }.call.body<StateDTO>()
    }
}
