/*
 * Restores the stored user from the "cab" preferences on creation, pushes a stored radius into
 * CoreRepository, then subscribes to driver status and radius changes so each is timed or saved
 * and broadcast through NotificationCenter. Sign-in and profile refresh fetch the account info
 * first and then the driver's cars, and replace the user only when at least one car comes back.
 * Status and radius are read from CoreRepository's current values, while changes go out through
 * Koin helpers.
 */
package com.quasavio.taksojuht.ee.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.AppComponent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.User;
import com.quasavio.taksojuht.ee.shared.di.KoinUtilsKt;
import com.quasavio.taksojuht.ee.shared.feature.account.domain.model.DriverStatus;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.Meters;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;

import org.koin.java.KoinJavaComponent;

import kotlin.Unit;
import kotlinx.datetime.Instant;
import kotlinx.datetime.format.DateTimeComponents;

/**
 * The logged-in driver and the cab's state: the user (kept across restarts), free or busy, the
 * working radius in km, and the ban and state times. State and radius live in the shared
 * CoreRepository; their changes are posted as onStateChanged and onRadiusChanged.
 */
public class CabComponent {

    private static final String KEY_USER = "user";
    private static final String KEY_RADIUS_ENABLED = "radius_enabled";
    private static final String KEY_RADIUS_METERS = "radius_meters";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final CoreRepository coreRepository;
    private User user;
    private long stateChangedAt = System.currentTimeMillis();

    public CabComponent(Context context) {
        prefs = context.getSharedPreferences("cab", Context.MODE_PRIVATE);
        // On first run getString returns null and Gson's fromJson returns null for it, so user
        // starts null.
        user = gson.fromJson(prefs.getString(KEY_USER, null), User.class);
        coreRepository = KoinJavaComponent.get(CoreRepository.class);
        // A radius is pushed only if one was saved before, so a fresh install keeps the
        // repository's own default.
        if (prefs.contains(KEY_RADIUS_METERS)) {
            coreRepository.syncWorkingRadius(prefs.getBoolean(KEY_RADIUS_ENABLED, false), new Meters(prefs.getInt(KEY_RADIUS_METERS, 0)));
        }
        CoroutineUtilsKt.observeDriverStatus(status -> {
            // Every status emission resets the clock getStateTime counts from; listeners get true
            // only for Free.
            stateChangedAt = System.currentTimeMillis();
            NotificationCenter.get().postNotification(NotificationCenter.onStateChanged, status == DriverStatus.Free.INSTANCE);
            return Unit.INSTANCE;
        });
        CoroutineUtilsKt.observeDriverRadius(radius -> {
            // Saved in metres so the next start can restore it, but broadcast in whole km by
            // integer division, e.g. 2500 m posts 2.
            prefs.edit().putBoolean(KEY_RADIUS_ENABLED, radius.getEnabled()).putInt(KEY_RADIUS_METERS, radius.getValue().getValue()).apply();
            NotificationCenter.get().postNotification(NotificationCenter.onRadiusChanged, radius.getValue().getValue() / 1000);
            return Unit.INSTANCE;
        });
    }

    /**
     * Null until a driver has logged in and the profile and car have loaded.
     */
    public User getUser() {
        return user;
    }

    /**
     * After the login: loads the driver's profile and car, then keeps the user and runs onSignedIn.
     */
    public void signIn(Long id, String username, Runnable onSignedIn) {
        load(id, username, onSignedIn);
    }

    public void loadDriverProfile() {
        // Without a user there is no id to load by, so nothing happens.
        if (user != null) {
            load(user.id, user.username, null);
        }
    }

    private void load(Long id, String username, Runnable onLoaded) {
        CoroutineUtilsKt.getDriverAccountInfo((legacyProfile, profile) -> {
            // No profile means nothing is fetched and onLoaded never runs.
            if (profile == null) return Unit.INSTANCE;
            final String name = profile.getName() != null ? profile.getName().getValue() : null;
            App.api().fetchDriverCars(id, false, response -> {
                // A failed or empty car list keeps the old user and skips onLoaded; only the first
                // car is kept.
                if (response.isSuccessful() && response.body != null && !response.body.isEmpty()) {
                    user = new User(id, name, username, response.body.get(0));
                    // Stored so the next start restores this driver without a new login.
                    prefs.edit().putString(KEY_USER, gson.toJson(user)).apply();
                    NotificationCenter.get().postNotification(NotificationCenter.onDriverProfileLoaded);
                    if (onLoaded != null) onLoaded.run();
                }
            });
            return Unit.INSTANCE;
        });
    }

    public boolean isStateFree() {
        return CoroutineUtilsKt.isDriverStatusFree(coreRepository);
    }

    public void changeState(boolean isFree) {
        KoinUtilsKt.changeDriverStatus(AppComponent.INSTANCE.getKoin(), isFree);
    }

    public boolean hasRadius() {
        return coreRepository.getDriverRadiusFlow().getValue().getEnabled();
    }

    /**
     * In km.
     */
    public int getRadius() {
        // The repository holds metres; integer division truncates, e.g. 1500 m reads as 1 km.
        return coreRepository.getDriverRadiusFlow().getValue().getValue().getValue() / 1000;
    }

    public void changeRadius(int radius) {
        // Converts km to metres, e.g. 3 becomes 3000.
        KoinUtilsKt.changeWorkingRadius(AppComponent.INSTANCE.getKoin(), radius * 1000);
    }

    /**
     * Seconds left while the server holds the driver busy, else 0.
     */
    public int getBanTime() {
        final DriverStatus status = coreRepository.getDriverStatusFlow().getValue();
        // Free, or Busy with no forced end time, means no ban.
        if (!(status instanceof DriverStatus.Busy) || ((DriverStatus.Busy) status).getForcedBusyUntil() == null) {
            return 0;
        }
        // forcedBusyUntil must be an ISO date-time with offset; text in any other form makes parse
        // throw.
        final long until = Instant.Companion.parse(((DriverStatus.Busy) status).getForcedBusyUntil(),
                DateTimeComponents.Formats.INSTANCE.getISO_DATE_TIME_OFFSET()).toEpochMilliseconds();
        // Clamped at 0 once the time has passed; whole seconds are truncated, e.g. 90.5 s left
        // gives 90.
        return (int) Math.max(0, (until - System.currentTimeMillis()) / 1000);
    }

    /**
     * Seconds since the state last changed.
     */
    public int getStateTime() {
        // Counts from construction until the first status emission resets stateChangedAt.
        return (int) ((System.currentTimeMillis() - stateChangedAt) / 1000);
    }

    public boolean hasTaximeter() {
        // Only an explicit true flag counts; a missing user, car or flag gives false.
        return user != null && user.car != null && Boolean.TRUE.equals(user.car.taximeter);
    }

    /**
     * On logout: the driver is forgotten.
     */
    public void dispose() {
        // Only the user is cleared; the saved radius keys and the repository state stay as they
        // are.
        user = null;
        prefs.edit().remove(KEY_USER).apply();
    }
}
