/*
 * Builds the driver app's REST calls and turns every outcome into an ApiResponse handed to a
 * callback. Each public method assembles a path (filling {id}-style placeholders), optional query
 * parameters, an HTTP verb and a JSON body, then passes them to makeRequest, which forwards them
 * to CoroutineUtilsKt.executeNetworkRequest. A received status and body are converted by the
 * two-argument makeApiResponse, and a thrown error by the Throwable overload, so callers only ever
 * see ApiResponse objects. One Gson instance, configured once in the private constructor of the
 * lazily created singleton, both writes request bodies and parses responses.
 */
package com.quasavio.taksojuht.ee.api;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quasavio.taksojuht.ee.api.models.CreateTripResponse;
import com.quasavio.taksojuht.ee.api.models.DirectionsResponse;
import com.quasavio.taksojuht.ee.api.models.DriverBalanceResponse;
import com.quasavio.taksojuht.ee.api.models.DriverSyncResponse;
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse;
import com.quasavio.taksojuht.ee.api.models.PaymentMethodsList;
import com.quasavio.taksojuht.ee.api.models.TariffRatioResponse;
import com.quasavio.taksojuht.ee.api.models.TaximeterPriceResponse;
import com.quasavio.taksojuht.ee.api.typeadapters.DirectionsResponseTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.DriverBalanceTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.GeoRouteResponseTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.SocketResponseTypeAdapter;
import com.quasavio.taksojuht.ee.api.typeadapters.TaximeterLocationTypeAdapter;
import com.quasavio.taksojuht.ee.api.types.ChatMessagesList;
import com.quasavio.taksojuht.ee.api.types.CompetitiveDriversList;
import com.quasavio.taksojuht.ee.api.types.DriverCarsList;
import com.quasavio.taksojuht.ee.api.types.EarningsStatsList;
import com.quasavio.taksojuht.ee.api.types.LocationAssignmentsListNew;
import com.quasavio.taksojuht.ee.api.types.NoticesList;
import com.quasavio.taksojuht.ee.api.types.TariffsList;
import com.quasavio.taksojuht.ee.models.AppSettings;
import com.quasavio.taksojuht.ee.models.DriverProfile;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.SocketResponse;
import com.quasavio.taksojuht.ee.models.Tariff;
import com.quasavio.taksojuht.ee.models.location.TaximeterLocation;
import com.quasavio.taksojuht.ee.shared.network.exceptions.ResponseException;
import com.quasavio.taksojuht.ee.shared.domain.errors.NetworkingError;
import com.quasavio.taksojuht.ee.shared.domain.errors.RemoteApiError;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.MathUtil;
import com.quasavio.taksojuht.ee.util.StringUtils;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

public class ApiModule {
    private final static String TAG = "ApiModule";

    /**
     * Shared by every request builder and both response parsers, so an adapter registered in the
     * constructor governs both directions for its type; it is also handed out by gson().
     */
    private final Gson gson;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static ApiModule sInstance;

    /**
     * The unlocked null check keeps the common path lock-free, and the second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static ApiModule getInstance() {
        if (sInstance == null) {
            synchronized (ApiModule.class) {
                if (sInstance == null) {
                    sInstance = new ApiModule();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so getInstance is the only way to obtain the module; registering the adapters here
     * means every later call sees the same configuration.
     */
    private ApiModule() {
        final GsonBuilder builder = new GsonBuilder();
        // With serializeNulls, map entries holding null are written as JSON null instead of being
        // dropped; several bodies below rely on that, e.g. boardClient sends "lat": null when no
        // location is known.
        builder.serializeNulls();
        // These adapters handle reading and writing of their types; the TaximeterLocation one is
        // what serializes the list that syncDriver nests under "taximeter".
        builder.registerTypeAdapter(DirectionsResponse.class, DirectionsResponseTypeAdapter.INSTANCE);
        builder.registerTypeAdapter(GeoRouteResponse.class, GeoRouteResponseTypeAdapter.INSTANCE);
        builder.registerTypeAdapter(SocketResponse.class, SocketResponseTypeAdapter.INSTANCE);
        builder.registerTypeAdapter(DriverBalanceResponse.class, DriverBalanceTypeAdapter.INSTANCE);
        builder.registerTypeAdapter(TaximeterLocation.class, TaximeterLocationTypeAdapter.INSTANCE);
        gson = builder.create();
    }

    /**
     * Without forTask no query parameters are sent; with it the server is asked only for cars in
     * state running. driverId is unboxed by Long.toString, so it must not be null.
     */
    public void fetchDriverCars(Long driverId, boolean forTask, ApiCallback<DriverCarsList> callback) {
        QueryParams args = null;
        if (forTask) {
            args = new QueryParams(1);
            args.add("state", "running");
        }
        L.d(TAG, "fetchDriverCars: driverId = %s, args = %s", driverId, args);
        final String methodName = "/api/drivers/{id}/cars".replace("{id}", Long.toString(driverId));
        makeRequest(methodName, args, RequestMethod.GET, null, DriverCarsList.class, callback);
    }

    /**
     * Sends only the groups whose inputs are present: car and taxi company go together or not at
     * all, location goes through MathUtil.round with 6 places, and the taximeter list is nested
     * under the company id. With every argument null the body is just {}.
     */
    public void syncDriver(Long actualCarId, Long taxiCompanyId,
                           LatLong location, Long companyId,
                           List<TaximeterLocation> taximeterLocations,
                           ApiCallback<DriverSyncResponse> callback) {
        final Map<String, Object> params = new HashMap<>(2);
        if (actualCarId != null && taxiCompanyId != null) {
            params.put("car_id", actualCarId);
            params.put("taxi_company_id", taxiCompanyId);
        }
        if (location != null) {
            final Map<String, Object> locationMap = new HashMap<>(2);
            locationMap.put("lat", MathUtil.round(location.lat, 6));
            locationMap.put("lng", MathUtil.round(location.lng, 6));
            params.put("location", locationMap);
        }
        if (companyId != null && taximeterLocations != null) {
            // Gson writes Long map keys as strings, so companyId 42 produces
            // "taximeter":{"42":[...]}.
            final Map<Long, List<TaximeterLocation>> taximeterMap = new HashMap<>(1);
            taximeterMap.put(companyId, taximeterLocations);
            params.put("taximeter", taximeterMap);
        }
        final String methodName = "/api/v2/driver/sync";
        L.d(TAG, "syncDriver:" + params);
        // Serialized with the shared Gson, so the nested maps and the TaximeterLocation list pass
        // through the same adapters and null handling.
        makeRequest(methodName, null, RequestMethod.POST, gson.toJson(params), DriverSyncResponse.class, callback);
    }

    public void driverRequestPayment(ApiCallback<Object> callback) {
        L.d(TAG, "driverRequestPayment");
        final String methodName = "/api/v2/driver/payment-request";
        // POST endpoints with nothing to send still get an explicit empty JSON object as body.
        makeRequest(methodName, null, RequestMethod.POST, "{}", Object.class, callback);
    }

    public void saveDriverProfile(DriverProfile profile, ApiCallback<Object> callback) {
        L.d(TAG, "saveDriverProfile");
        final String methodName = "/api/driver/profile";
        makeRequest(methodName, null, RequestMethod.POST, gson.toJson(profile), Object.class, callback);
    }

    public void fetchDriverAssignedLocations(ApiCallback<LocationAssignmentsListNew> callback) {
        L.d(TAG, "fetchDriverAssignedLocations");
        final String endPoint = "/api/v3/drivers/me/assigned-locations";
        makeRequest(endPoint, null, RequestMethod.GET, null, LocationAssignmentsListNew.class, callback);
    }

    /**
     * A null or empty list sends a DELETE with no body; otherwise ids 5 and 9, for example, are
     * POSTed as [{"location_id":5},{"location_id":9}].
     */
    public void updateDriverAssignedLocations(List<Long> locationIds, ApiCallback<Object> callback) {
        L.d(TAG, "updateDriverAssignedLocations[%s]", StringUtils.join(locationIds, ","));
        String endPoint = "/api/v3/drivers/me/assigned-locations";
        String body = null;
        RequestMethod requestMethod = RequestMethod.DELETE;
        //Если выбираем в водительских настройках хотя бы одну локацию
        //, нужно отменить удаление и перейти на POST запрос и передать в body все выбранные локации
        if (locationIds != null && !locationIds.isEmpty()) {
            requestMethod = RequestMethod.POST;
            final List<Map<String, Object>> data = new ArrayList<>(locationIds.size());
            for (final Long id : locationIds) {
                final Map<String, Object> map = new HashMap<>(1);
                map.put("location_id", id);
                data.add(map);
            }
            body = gson.toJson(data);
        }
        makeRequest(endPoint, null, requestMethod, body, Object.class, callback);
    }

    public void fetchDriverStats(Long driverId, ApiCallback<EarningsStatsList> callback) {
        L.d(TAG, "fetchDriverStats: driverId = %s", driverId);
        final String methodName = "/api/drivers/{id}/stats".replace("{id}", Long.toString(driverId));
        makeRequest(methodName, null, RequestMethod.GET, null, EarningsStatsList.class, callback);
    }

    /**
     * from and to must be non-null and are formatted as yyyy-MM-dd in the device's default time
     * zone; period is added only when given, which is why the parameter capacity is 3 or 2.
     */
    public void fetchDriverBalance(String period, Date from, Date to, ApiCallback<DriverBalanceResponse> callback) {
        // Created per call because SimpleDateFormat keeps mutable state and is not meant to be
        // shared across threads; Locale.US keeps the output independent of the device locale.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        final QueryParams args = new QueryParams(period != null ? 3 : 2);
        if (period != null) {
            args.add("period", period);
        }
        args.add("dateFrom", format.format(from));
        args.add("dateTo", format.format(to));
        L.d(TAG, "fetchDriverBalance: args = %s", args);
        final String methodName = "/api/driver/balance";
        makeRequest(methodName, args, RequestMethod.GET, null, DriverBalanceResponse.class, callback);
    }

    public void fetchCompetitiveDrivers(ApiCallback<CompetitiveDriversList> callback) {
        L.d(TAG, "fetchCompetitiveDrivers");
        final String methodName = "/api/drivers/competitive";
        makeRequest(methodName, null, RequestMethod.GET, null, CompetitiveDriversList.class, callback);
    }

    public void fetchDriverNotices(ApiCallback<NoticesList> callback) {
        L.d(TAG, "fetchDriverNotices");
        final String methodName = "/api/drivers/notices";
        makeRequest(methodName, null, RequestMethod.GET, null, NoticesList.class, callback);
    }

    public void fetchMessages(ApiCallback<ChatMessagesList> callback) {
        L.d(TAG, "fetchMessages");
        final String methodName = "/api/messages";
        makeRequest(methodName, null, RequestMethod.GET, null, ChatMessagesList.class, callback);
    }

    public void markAllMessagesAsRead(ApiCallback<Object> callback) {
        L.d(TAG, "markAllMessagesAsRead");
        final String methodName = "/api/messages/markAllRead";
        makeRequest(methodName, null, RequestMethod.POST, "{}", Object.class, callback);
    }

    public void fetchTaxiCompanyTariffs(Long taxiCompanyId, ApiCallback<TariffsList> callback) {
        L.d(TAG, "fetchTaxiCompanyTariffs: taxiCompanyId = %s", taxiCompanyId);
        // As with the other {id} paths built with Long.toString, a null id fails with a
        // NullPointerException before any request is made.
        final String methodName = "/api/taxiCompany/{id}/tariffs".replace("{id}", Long.toString(taxiCompanyId));
        makeRequest(methodName, null, RequestMethod.GET, null, TariffsList.class, callback);
    }

    public void activateDriverTariff(Long tariffId, ApiCallback<Tariff> callback) {
        L.d(TAG, "activateDriverTariff: tariffId = %s", tariffId);
        final String methodName = "/api/drivers/tariffs/{id}/activate".replace("{id}", Long.toString(tariffId));
        makeRequest(methodName, null, RequestMethod.POST, "{}", Tariff.class, callback);
    }

    /**
     * location must be non-null; each coordinate goes through MathUtil.round with 6 places and is
     * then sent as a query string via Double.toString.
     */
    public void fetchTariffRatio(LatLong location, ApiCallback<TariffRatioResponse> callback) {
        L.d(TAG, "fetchTariffRatio");
        final String methodName = "/api/tariffs/current-ratio";
        final QueryParams args = new QueryParams(2);
        args.add("lat", Double.toString(MathUtil.round(location.lat, 6)));
        args.add("lng", Double.toString(MathUtil.round(location.lng, 6)));
        makeRequest(methodName, args, RequestMethod.GET, null, TariffRatioResponse.class, callback);
    }

    public void fetchTaskDriverNotices(Long taskId, ApiCallback<NoticesList> callback) {
        L.d(TAG, "fetchTaskDriverNotices:" + taskId);
        final String endPoint = "/api/tasks/{id}/driverNotices".replace("{id}", Long.toString(taskId));
        makeRequest(endPoint, null, RequestMethod.GET, null, NoticesList.class, callback);
    }

    /**
     * The body holds a single field, e.g. arrivingTimeMinutes 7 gives {"arriving_time_minutes":7}.
     */
    public void acceptTask(long taskId, int arrivingTimeMinutes, ApiCallback<Object> callback) {
        L.d(TAG, "acceptTask[id:" + taskId + "]");
        final String endPoint = "/api/v3/tasks/{id}/accept".replace("{id}", Long.toString(taskId));
        final Map<String, Object> body = new HashMap<>(1);
        body.put("arriving_time_minutes", arrivingTimeMinutes);
        makeRequest(endPoint, null, RequestMethod.POST, gson.toJson(body), Object.class, callback);
    }

    public void getTaximeterPrice(long taskId, boolean isTrip, ApiCallback<TaximeterPriceResponse> callback) {
        L.d(TAG, "getTaximeterPrice:" + taskId);
        // isTrip selects the trip resource instead of the task one: taskId 15 gives
        // /api/v3/trip/15/taximeter/price, otherwise /api/v3/tasks/15/taximeter/price.
        final String methodName = isTrip ? "/api/v3/trip/{id}/taximeter/price" : "/api/v3/tasks/{id}/taximeter/price";
        final String endPoint = methodName.replace("{id}", Long.toString(taskId));
        makeRequest(endPoint, null, RequestMethod.GET, null, TaximeterPriceResponse.class, callback);
    }

    public void getExternalTaximeterPrice(long taskId, Float price, ApiCallback<TaximeterPriceResponse> callback) {
        L.d(TAG, "getExternalTaximeterPrice:" + taskId);
        // The price enters the path via Float.toString, so 12.5f becomes "12.5" and 12f becomes
        // "12.0"; a null price leaves the path ending in /external/.
        final String endPoint = "/api/v3/tasks/{id}/taximeter/price/external/{price}"
                .replace("{id}", Long.toString(taskId)).replace("{price}", (price != null ? price.toString() : ""));
        makeRequest(endPoint, null, RequestMethod.GET, null, TaximeterPriceResponse.class, callback);
    }

    /**
     * location must be non-null. The body is a one-element JSON array holding waypoint 0, with
     * coordinates passed to MathUtil.round with 7 places here rather than the 6 used elsewhere.
     */
    public void updateTaskDestination(long taskId, LatLong location, ApiCallback<Object> callback) {
        L.d(TAG, "updateTaskDestination[id:" + taskId + "]");
        final String endPoint = "/api/v3/tasks/{id}/destination".replace("{id}", Long.toString(taskId));
        final Map<String, Object> map = new HashMap<>(3);
        map.put("waypoint_id", 0);
        map.put("lat", MathUtil.round(location.lat, 7));
        map.put("lng", MathUtil.round(location.lng, 7));
        final List<Map<String, Object>> waypoints = Collections.singletonList(map);
        makeRequest(endPoint, null, RequestMethod.PUT, gson.toJson(waypoints), Object.class, callback);
    }

    public void requestPaymentVerification(Long taskId, ApiCallback<Object> callback) {
        L.d(TAG, "requestPaymentVerification:" + taskId);
        final String methodName = "/api/tasks/{id}/request-payment-verification".replace("{id}", Long.toString(taskId));
        makeRequest(methodName, null, RequestMethod.POST, "{}", Object.class, callback);
    }

    public void verifyPayment(Long taskId, String verificationCode, ApiCallback<Object> callback) {
        L.d(TAG, "verifyPayment:" + taskId);
        final String methodName = "/api/tasks/{id}/verify-payment".replace("{id}", Long.toString(taskId));
        final Map<String, Object> body = new HashMap<>(1);
        // A null verificationCode is still sent, as "code": null, because of serializeNulls.
        body.put("code", verificationCode);
        makeRequest(methodName, null, RequestMethod.POST, gson.toJson(body), Object.class, callback);
    }

    //DRIVER SOCKET FUNCTION

    private <T> void socketDriverAction(String logMessage, String actionName, Object bodyObject, ApiCallback<T> callBack, Class<T> responseType) {
        L.d(TAG, logMessage);
        // Every driver socket action is a POST to this path with the action name filled in, a
        // fixed apiVersion query parameter and the Gson-serialized body object.
        String declaredLink = "/api/socket/driver/{action}";
        QueryParams params = new QueryParams(1);
        params.add("apiVersion", "1.7.0");
        makeRequest(declaredLink.replace("{action}", actionName), params, RequestMethod.POST, gson.toJson(bodyObject), responseType, callBack);
    }

    /**
     * Both the free-text reason and the numeric reasonId are sent; a null reason is still written
     * as "reason": null.
     */
    public void cancelTask(long taskId, long driverId, String reason, int reasonId, ApiCallback<Object> callBack) {
        String logMessage = "cancelTask:" + taskId;
        Map<String, Object> bodyMap = new HashMap<>(4);
        bodyMap.put("task_id", taskId);
        bodyMap.put("driver_id", driverId);
        bodyMap.put("reason_id", reasonId);
        bodyMap.put("reason", reason);
        socketDriverAction(logMessage, "cancel_task", bodyMap, callBack, Object.class);
    }

    /**
     * The coordinate object uses the keys lat and long; when location is null both are sent as
     * null while the coords object itself stays in the body.
     */
    public void boardClient(long taskId, long driverId, LatLong location, ApiCallback<Object> callBack) {
        String logMessage = "boardClient:" + taskId;
        Map<String, Object> coords = new HashMap<>(2);
        coords.put("lat", location != null ? MathUtil.round(location.lat, 6) : null);
        coords.put("long", location != null ? MathUtil.round(location.lng, 6) : null);
        Map<String, Object> bodyMap = new HashMap<>(3);
        bodyMap.put("task_id", taskId);
        bodyMap.put("driver_id", driverId);
        bodyMap.put("coords", coords);
        socketDriverAction(logMessage, "board_klient", bodyMap, callBack, Object.class);
    }

    public void sendNoticeReceived(Long noticeId, Long driverId, String source, ApiCallback<Object> callBack) {
        String logMessage = "sendNoticeReceived:" + noticeId;
        Map<String, Object> bodyMap = new HashMap<>(3);
        bodyMap.put("notice_id", noticeId);
        bodyMap.put("driver_id", driverId);
        bodyMap.put("source", source);
        socketDriverAction(logMessage, "notice_received", bodyMap, callBack, Object.class);
    }

    /**
     * The tag travels as the "action" field of the body, while the socket action itself is always
     * pong_fn.
     */
    public void pongFn(Long driverId, Long taskId, String tag, ApiCallback<Object> callBack) {
        String logMessage = "pongFn:" + tag;
        Map<String, Object> bodyMap = new HashMap<>(3);
        bodyMap.put("driver_id", driverId);
        bodyMap.put("task_id", taskId);
        bodyMap.put("action", tag);
        socketDriverAction(logMessage, "pong_fn", bodyMap, callBack, Object.class);
    }

    public void fetchTaskPaymentMethods(Long taskId, ApiCallback<PaymentMethodsList> callback) {
        L.d(TAG, "fetchTaskPaymentMethods: taskId = %s", taskId);
        // String.valueOf is used here, so a null taskId yields the path segment "null" rather than
        // an exception.
        final String methodName = "/api/v3/tasks/{id}/payment-method".replace("{id}", String.valueOf(taskId));
        makeRequest(methodName, null, RequestMethod.GET, null, PaymentMethodsList.class, callback);
    }

    /**
     * Completes without payment details: the body is an empty object, unlike the overload below.
     */
    public void completeTask(long taskId, ApiCallback<Object> callback) {
        L.d(TAG, "completeTask:" + taskId);
        final String methodName = "/api/v2/tasks/{id}/complete".replace("{id}", String.valueOf(taskId));
        final String body = "{}";
        makeRequest(methodName, null, RequestMethod.POST, body, Object.class, callback);
    }

    /**
     * price and method_id are always present, as null when not given because of serializeNulls,
     * while client_company_id and contract_group_id are left out entirely when null; the whole map
     * is wrapped as {"payment":{...}}.
     */
    public void completeTask(Long taskId, Float price, Long paymentMethod,
                             Long companyId, Long contractGroupId, ApiCallback<Object> callback) {
        L.d(TAG, "completeTask[id:" + taskId + "][price:" + price + "][methodId:" + paymentMethod +
                "][clientCompanyId:" + companyId + "][contractGroupId:" + contractGroupId + "]");
        final String methodName = "/api/v2/tasks/{id}/complete".replace("{id}", String.valueOf(taskId));
        final Map<String, Object> payment = new HashMap<>(3);
        payment.put("price", price);
        payment.put("method_id", paymentMethod);
        if (companyId != null)
            payment.put("client_company_id", companyId);
        if (contractGroupId != null)
            payment.put("contract_group_id", contractGroupId);
        final Map<String, Object> task = new HashMap<>(1);
        task.put("payment", payment);
        makeRequest(methodName, null, RequestMethod.POST, gson.toJson(task), Object.class, callback);
    }

    public void createTrip(ApiCallback<CreateTripResponse> callback) {
        L.d(TAG, "createTrip");
        final String methodName = "/api/v3/trip";
        final String body = "{}";
        makeRequest(methodName, null, RequestMethod.POST, body, CreateTripResponse.class, callback);
    }

    /**
     * Same payment body as completeTask but sent to the trip resource; the id is concatenated, so
     * taskId 15 gives /api/v3/trip/15/complete.
     */
    public void completeTrip(Long taskId, Float price, Long paymentMethod,
                             Long companyId, Long contractGroupId, ApiCallback<Object> callback) {
        L.d(TAG, "completeTrip[id:" + taskId + "][price:" + price + "][methodId:" + paymentMethod +
                "][clientCompanyId:" + companyId + "][contractGroupId:" + contractGroupId + "]");
        final String methodName = "/api/v3/trip/" + taskId + "/complete";
        final Map<String, Object> payment = new HashMap<>(3);
        payment.put("price", price);
        payment.put("method_id", paymentMethod);
        if (companyId != null)
            payment.put("client_company_id", companyId);
        if (contractGroupId != null)
            payment.put("contract_group_id", contractGroupId);
        final Map<String, Object> task = new HashMap<>(1);
        task.put("payment", payment);
        makeRequest(methodName, null, RequestMethod.POST, gson.toJson(task), Object.class, callback);
    }

    /**
     * Identifies the client by fixed app id and version strings plus the platform name and the
     * device's Android release.
     */
    public void fetchAppSettings(ApiCallback<AppSettings> callback) {
        L.d(TAG, "fetchAppSettings");
        final String methodName = "/api/v2/system/app-settings/driver";
        final QueryParams args = new QueryParams(4);
        args.add("app_id", "com.quasavio.taksojuht.ee");
        args.add("version", "2.51.1");
        args.add("platform", "android");
        args.add("platform_version", Build.VERSION.RELEASE);
        makeRequest(methodName, args, RequestMethod.GET, null, AppSettings.class, callback);
    }

    /**
     * origin and destination must be non-null, since both are read for the log line first. The
     * geometry is requested as an encoded polyline, and the response is parsed by the registered
     * GeoRouteResponse adapter.
     */
    public void fetchGeoRoute(LatLong origin, LatLong destination, ApiCallback<GeoRouteResponse> callback) {
        L.d(TAG, StringUtils.format("fetchGeoRoute[origin:%s,%s][destination:%s,%s]", origin.lat, origin.lng, destination.lat, destination.lng));
        final String methodName = "/api/v2/geo/route";
        final QueryParams args = new QueryParams(5);
        args.add("start_latitude", Double.toString(MathUtil.round(origin.lat, 6)));
        args.add("start_longitude", Double.toString(MathUtil.round(origin.lng, 6)));
        args.add("finish_latitude", Double.toString(MathUtil.round(destination.lat, 6)));
        args.add("finish_longitude", Double.toString(MathUtil.round(destination.lng, 6)));
        args.add("geometry_format", "encodedpolyline");
        makeRequest(methodName, args, RequestMethod.GET, null, GeoRouteResponse.class, callback);
    }

    /**
     * Lets other code serialize or parse with the same adapters and null handling as the requests
     * here.
     */
    public Gson gson() {
        return gson;
    }

    /**
     * Passes the request to executeNetworkRequest with two handlers, one for a received status and
     * body and one for a thrown error. Both build an ApiResponse, log the status and error
     * message, and pass it to the callback, so the callback never sees the raw body or exception.
     * They return Unit.INSTANCE because the handlers are Kotlin function types.
     */
    private <T> void makeRequest(final String endPoint,
                                 final QueryParams queryParams, final RequestMethod requestMethod,
                                 final String requestBody,
                                 final Class<T> returnType,
                                 final ApiCallback<T> callback) {
        CoroutineUtilsKt.executeNetworkRequest(endPoint, queryParams, requestMethod, requestBody,
                (code, body) -> {
                    final ApiResponse<T> response = makeApiResponse(code, body, returnType);
                    // error is null for a plain success or an empty body, so the message is read
                    // only when an error exists.
                    final String message = response.error != null ? response.error.message : null;
                    L.d(TAG, "executeNetworkRequest [%s] RESPONSE: Status = %s, Error: %s", endPoint, response.code, message);
                    callback.onResponse(response);
                    return Unit.INSTANCE;
                },
                throwable -> {
                    final ApiResponse<T> response = makeApiResponse(throwable);
                    final String message = response.error != null ? response.error.message : null;
                    L.d(TAG, "executeNetworkRequest [%s] RESPONSE: Status = %s, Error: %s", endPoint, response.code, message);
                    callback.onResponse(response);
                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * A null or empty body gives neither body nor error whatever the status, so a 204 counts as
     * successful with a null body, and a 500 with no body reports failure only through its code. A
     * non-2xx body is parsed as ErrorResponse, a 2xx body as returnType. The raw ApiResponse type
     * is what needs the unchecked suppression.
     */
    @SuppressWarnings({"unchecked"})
    private <T> ApiResponse<T> makeApiResponse(final int statusCode, final String responseBody, final Class<T> returnType) {
        ApiResponse response;
        if (responseBody != null && !responseBody.isEmpty()) {
            if (statusCode < 200 || statusCode > 299) {
                ErrorResponse errorResponse = null;
                try {
                    errorResponse = gson.fromJson(responseBody, ErrorResponse.class);
                } catch (Exception e) {
                    L.error(TAG, "Error while parsing error response");
                    L.printStackTrace(TAG, e);
                }

                // A body Gson cannot read as an error object, such as plain text or HTML, or one
                // that parses to null, is kept whole as the error message.
                if (errorResponse == null)
                    errorResponse = new ErrorResponse(responseBody);

                response = new ApiResponse<>(statusCode, null, errorResponse);
            } else {
                try {
                    final Object body = gson.fromJson(responseBody, returnType);
                    response = new ApiResponse<>(statusCode, body, null);
                } catch (Throwable t) {
                    L.error(TAG, "Error while parsing response");
                    L.printStackTrace(TAG, t);
                    final String message = t.getLocalizedMessage();
                    // A Throwable with no message still yields an ErrorResponse through the
                    // no-argument constructor, so error is never null on this path.
                    final ErrorResponse errorResponse = (message != null && !message.isEmpty()) ? new ErrorResponse(message) : new ErrorResponse();
                    response = new ApiResponse<>(statusCode, null, errorResponse);
                }
            }
        } else {
            response = new ApiResponse<>(statusCode, null, null);
        }
        return response;
    }

    /**
     * Maps a failure where no response was received to code 0, unless a RemoteApiError carries its
     * own status code. The instanceof checks run in order, so an exception matching an earlier
     * type never reaches a later branch. Messages fall back to a fixed text when absent or empty,
     * except that ResponseException's getErrorMessage is used as it is, even when null.
     */
    @SuppressWarnings({"unchecked"})
    private <T> ApiResponse<T> makeApiResponse(final Throwable exception) {
        ErrorResponse errorResponse = null;
        int statusCode = 0;
        // Both connection failure types are reported under the same message string.
        if (exception instanceof NetworkingError || exception instanceof UnknownHostException) {
            errorResponse = new ErrorResponse("UnknownHostException");
        } else if (exception instanceof RemoteApiError) {
            RemoteApiError restApiError = (RemoteApiError) exception;
            String errorMessage = "Something went wrong :(";
            if (restApiError.getMessage() != null && !restApiError.getMessage().isEmpty()) {
                errorMessage = restApiError.getMessage();
            }
            // When getStatusCode is null the code stays 0, so the response is still reported as
            // unsuccessful.
            if (restApiError.getStatusCode() != null) {
                statusCode = restApiError.getStatusCode();
            }
            errorResponse = new ErrorResponse(errorMessage);
        } else if (exception instanceof ResponseException) {
            final String message = ((ResponseException) exception).getErrorMessage();
            errorResponse = new ErrorResponse(message);
        } else {
            String errorMessage = "Something went wrong :(";
            if (exception.getMessage() != null && !exception.getMessage().isEmpty()) {
                errorMessage = exception.getMessage();
            }
            errorResponse = new ErrorResponse(errorMessage);
        }
        return new ApiResponse<>(statusCode, null, errorResponse);
    }
}
