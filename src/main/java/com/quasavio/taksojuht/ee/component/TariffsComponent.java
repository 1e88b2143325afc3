package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Tariff;

import java.util.List;

public interface TariffsComponent {

    void activateTariff(Tariff tariff);

    void fetchCurrentTariffRatio(LatLong coordinates);

    void subscribe(Listener listener);

    void unSubscribe(Listener listener);

    interface Listener {
        void onTariffsLoaded(List<Tariff> tariffs);

        void onTariffActivated(Tariff tariff);

        void onActivateTariffFailed(Tariff tariff);
    }
}
