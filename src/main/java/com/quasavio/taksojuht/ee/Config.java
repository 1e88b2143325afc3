package com.quasavio.taksojuht.ee;

import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.AppSettings;

/**
 * App-wide switches from the server's driver app settings, as ApiModule.fetchAppSettings loads
 * them. Until load() has an answer every switch is off and the intervals and step take their
 * defaults. Not api.Config, which holds the socket port.
 */
public class Config {

    private static AppSettings settings = new AppSettings();

    /**
     * Fetches the settings and posts onAppSettingsLoaded when they have changed hands.
     */
    public static void load() {
        App.api().fetchAppSettings(response -> {
            if (response.isSuccessful() && response.body != null) {
                settings = response.body;
                NotificationCenter.get().postNotification(NotificationCenter.onAppSettingsLoaded);
            }
        });
    }

    public static boolean isAppStreetTripAllowed() {
        return Boolean.TRUE.equals(settings.appStreetTripAllowed);
    }

    public static boolean isAppPitRidesAllowed() {
        return Boolean.TRUE.equals(settings.appPitRidesAllowed);
    }

    /**
     * Milliseconds; one minute by default.
     */
    public static long tariffRatioUpdateInterval() {
        return settings.tariffRatioUpdateInterval != null ? settings.tariffRatioUpdateInterval : 60 * 1000;
    }

    /**
     * Milliseconds between two taximeter synchronizations; ten seconds by default.
     */
    public static long taximeterUpdateInterval() {
        return settings.taximeterUpdateInterval != null ? settings.taximeterUpdateInterval : 10 * 1000;
    }

    public static boolean useInAppNavigation() {
        return Boolean.TRUE.equals(settings.inAppNavigationEnabled);
    }

    public static boolean recalculateTaximeterPriceOnPaymentScreen() {
        return Boolean.TRUE.equals(settings.taximeterRequestRouteCorrectionOnPaymentScreen);
    }

    public static float taximeterPriceStep() {
        return settings.taximeterPriceStep != null ? settings.taximeterPriceStep : 0.1f;
    }

    public static boolean isTaximeterPauseAllowed() {
        return Boolean.TRUE.equals(settings.taximeterPauseAllowed);
    }

    public static boolean isTaximeterEditAllowedForAppOrder() {
        return Boolean.TRUE.equals(settings.taximeterEditValueAppOrder);
    }

    public static boolean isTaximeterEditAllowedForDispatcherOrder() {
        return Boolean.TRUE.equals(settings.taximeterEditValueDispatcherOrder);
    }

    public static boolean isTaximeterEditAllowedForStreetOrder() {
        return Boolean.TRUE.equals(settings.taximeterEditValueStreetOrder);
    }
}
