/*
 * A Gson target whose fields are filled from the upper-case server keys named on each.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

/**
 * The legacy form of the driver app settings (the shared layer has its own), read by ee.Config.
 */
public class AppSettings {

    /**
     * Every field is boxed, so a key missing from the JSON leaves its field null rather than false
     * or 0, and readers must check for null before unboxing.
     */
    @SerializedName("APP_USAGE_FORBIDDEN") public Boolean appUsageForbidden;
    @SerializedName("APP_UPDATE_REQUIRED") public Boolean appUpdateRequired;
    @SerializedName("APP_STREET_TRIP_ALLOWED") public Boolean appStreetTripAllowed;
    @SerializedName("APP_PIT_RIDES_ALLOWED") public Boolean appPitRidesAllowed;
    /**
     * This class does not fix the unit of either interval.
     */
    @SerializedName("TARIFF_RATIO_UPDATE_INTERVAL") public Integer tariffRatioUpdateInterval;
    @SerializedName("INAPPNAVIGATION_ENABLED") public Boolean inAppNavigationEnabled;
    @SerializedName("TAXIMETER_UPDATE_INTERVAL") public Integer taximeterUpdateInterval;
    /**
     * A Float, so a fractional step such as 0.5 parses as sent.
     */
    @SerializedName("TAXIMETER_PRICE_STEP") public Float taximeterPriceStep;
    @SerializedName("TAXIMETER_PAUSE_ALLOWED") public Boolean taximeterPauseAllowed;
    @SerializedName("TAXIMETER_EDIT_VALUE_APP_ORDER") public Boolean taximeterEditValueAppOrder;
    @SerializedName("TAXIMETER_EDIT_VALUE_DISPATCHER_ORDER") public Boolean taximeterEditValueDispatcherOrder;
    @SerializedName("TAXIMETER_EDIT_VALUE_STREET_ORDER") public Boolean taximeterEditValueStreetOrder;
    @SerializedName("TAXIMETER_REQUEST_ROUTE_CORRECTION_ON_PAYMENT_SCREEN") public Boolean taximeterRequestRouteCorrectionOnPaymentScreen;
}
