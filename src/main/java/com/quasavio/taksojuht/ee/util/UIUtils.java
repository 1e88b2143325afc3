/*
 * Density and orientation come from the system resources, not from an activity's. The keyboard and
 * locale helpers go through system services, and shakeView chains its moves through animation end
 * actions.
 */
package com.quasavio.taksojuht.ee.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StringRes;

import java.util.Locale;

public final class UIUtils {

    private UIUtils() {
    }

    public static int dp(float value) {
        // ceil rounds up: 0.5 dp at density 3 gives 2 px, and any positive value gives at least 1
        // px.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    /**
     * Shakes the view sideways: x dp to one side, then the other, six moves of 50 ms ending at
     * rest. num is the move to start from (0 for a full shake).
     */
    public static void shakeView(View view, float x, int num) {
        // Move 6 puts the view back at 0 at once, without animating, and schedules nothing
        // further.
        if (num == 6) {
            view.setTranslationX(0);
            return;
        }
        // Each 50 ms move goes to dp(x), and its end action starts the next move with the sign
        // flipped. Starting from x = 10 and num = 0, the offsets are 10, -10, 10, -10, 10 and -10
        // dp, and move 6 is called with x = 0.
        view.animate().translationX(dp(x)).setDuration(50)
                .withEndAction(() -> shakeView(view, num == 5 ? 0 : -x, num + 1));
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Context context) {
        // Only an Activity supplies a focused view to take the window token from; any other
        // context, or no focused view, leaves the keyboard as it is.
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A locale of the SIM card's country, or Locale.UK without one.
     */
    public static Locale getLocaleBySimOrUK(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country != null && !country.isEmpty()) {
            for (Locale locale : Locale.getAvailableLocales()) {
                // The first available locale with that country wins, ignoring case, so its
                // language depends on the order that getAvailableLocales returns.
                if (locale.getCountry().equalsIgnoreCase(country)) {
                    return locale;
                }
            }
        }
        return Locale.UK;
    }

    public static String getLocalizedString(Context context, Locale locale, @StringRes int resId, Object... formatArgs) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId, formatArgs);
    }

    public static boolean isPortrait() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
