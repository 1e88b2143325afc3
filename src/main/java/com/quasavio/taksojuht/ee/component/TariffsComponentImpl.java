/*
 * Loads the taxi company's tariffs and activates a chosen one through the API, passes results to
 * registered listeners and shows error toasts. Subscribing a listener starts a tariff fetch, and
 * its result goes to all current listeners, not only the new one. The last successfully activated
 * tariff is kept in memory. It marks which loaded tariff is selected and is reported back when an
 * activation fails. The tariff ratio for given coordinates is posted through NotificationCenter
 * instead of to the listeners.
 */
package com.quasavio.taksojuht.ee.component;

import android.text.TextUtils;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.api.ApiResponse;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Tariff;
import com.quasavio.taksojuht.ee.models.User;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class TariffsComponentImpl implements TariffsComponent {

    private static final String TAG = "TariffsComponent";

    private static TariffsComponent sInstance;

    /**
     * Duplicates are allowed, so a listener added twice is notified twice.
     */
    private final List<TariffsComponent.Listener> listeners;

    /**
     * Null until an activation succeeds; until then, loaded tariffs keep whatever isSelected value
     * they arrived with.
     */
    private Tariff assignedTariff = null;

    public static TariffsComponent getInstance() {
        if (sInstance == null) {
            sInstance = new TariffsComponentImpl();
        }
        return sInstance;
    }

    private TariffsComponentImpl() {
        this.listeners = new ArrayList<>(1);
    }

    @Override
    public void activateTariff(Tariff tariff) {
        L.d(TAG, "activateTariff");
        doAssignTariff(tariff);
    }

    @Override
    public void fetchCurrentTariffRatio(LatLong coordinates) {
        L.d(TAG, "fetchCurrentTariffRatio");
        App.api().fetchTariffRatio(coordinates, apiResponse -> {
            // Posted even on failure, with a null ratio when the response has no body.
            NotificationCenter.get().postNotification(NotificationCenter.onTariffRatioLoaded,
                    apiResponse.body != null ? apiResponse.body.ratio : null);
        });
    }

    @Override
    public void subscribe(TariffsComponent.Listener listener) {
        L.d(TAG, "subscribe: " + listener.getClass().getSimpleName());
        listeners.add(listener);

        // Every subscribe starts a new request, so two subscribers cause two fetches and each
        // listener may receive both results.
        fetchTariffs();
    }

    @Override
    public void unSubscribe(TariffsComponent.Listener listener) {
        L.d(TAG, "unSubscribe: " + listener.getClass().getSimpleName());
        listeners.remove(listener);
    }

    private void fetchTariffs() {
        final User user = App.cabComponent().getUser();
        final Long taxiCompanyId = (user != null && user.car != null) ?
                user.car.taxiCompanyId : null;
        // Without a user, a car or a non-negative company id, nothing is requested and listeners
        // receive no callback.
        if (taxiCompanyId != null && taxiCompanyId >= 0) {
            App.api().fetchTaxiCompanyTariffs(taxiCompanyId, response -> {
                L.d(TAG, "fetchTariffs.onResponse");
                // Listeners get the body even on failure, possibly null, before any error toast.
                notifyTariffsLoaded(response.body);
                notifyOfErrorIfHas(response);
            });
        }
    }

    private void doAssignTariff(Tariff tariff) {
        App.api().activateDriverTariff(tariff.id, response -> {
            L.d(TAG, "assignTariff.onResponse");
            if (response.isSuccessful() && response.body != null) {
                assignedTariff = response.body;
                notifyTariffActivated(response.body);
            } else {
                // Failure listeners receive the previously activated tariff, or null, not the
                // tariff that was attempted.
                notifyActivateTariffFailed();
                notifyOfErrorIfHas(response);
            }
        });
    }

    private void notifyTariffsLoaded(List<Tariff> tariffs) {
        if (assignedTariff != null && tariffs != null) {
            for (Tariff tariff : tariffs) {
                // Marks only the tariff whose id matches the activated one; with activated id 4
                // and tariffs 3, 4 and 5, only 4 becomes selected and the other two are set false.
                tariff.isSelected = Objects.equals(tariff.id, assignedTariff.id);
            }
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTariffsLoaded(tariffs);
        }
    }

    private void notifyTariffActivated(Tariff tariff) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTariffActivated(tariff);
        }
    }

    private void notifyActivateTariffFailed() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onActivateTariffFailed(assignedTariff);
        }
    }

    private void notifyOfErrorIfHas(ApiResponse response) {
        // A network failure shows the generic no-internet text; otherwise a toast appears only if
        // the error has a non-empty display message.
        if (response.isIOException()) {
            App.uiComponent().showLongToast(App.get().getString(R.string.no_internet));
        } else {
            if (response.error != null && !TextUtils.isEmpty(response.error.displayMessage())) {
                App.uiComponent().showLongToast(response.error.displayMessage());
            }
        }
    }

}
