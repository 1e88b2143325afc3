/*
 * Binds a radius view to the cab component. On attach the view is shown with the current radius
 * only if the cab has one, and is hidden otherwise. The presenter subscribes to radius change
 * events in either case. changeRadius only forwards the value to the cab component, and the
 * displayed value changes when the onRadiusChanged notification comes back with the new radius in
 * args[0].
 */
package com.quasavio.taksojuht.ee.ui.main.radius;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.util.L;

class RadiusPresenter implements RadiusContract.Presenter, NotificationCenter.Listener {

    private final RadiusContract.View mView;

    RadiusPresenter(RadiusContract.View view) {
        mView = view;
    }

    @Override
    public void onAttach() {
        if (App.cabComponent().hasRadius()) {
            mView.setIsShown(true);
            mView.setRadius(App.cabComponent().getRadius());
        } else {
            mView.setIsShown(false);
        }


        NotificationCenter.get().addObserver(this, NotificationCenter.onRadiusChanged);
    }

    @Override
    public void changeRadius(int radius) {
        L.d("RadiusPresenter", "changeRadius: " + radius);
        App.cabComponent().changeRadius(radius);
    }

    @Override
    public void onNotificationReceived(int id, Object... args) {

        if (id == NotificationCenter.onRadiusChanged) {
            L.d("RadiusPresenter", "onNotificationReceived.onRadiusChanged");
            mView.setRadius((int) args[0]);
        }
    }

    @Override
    public void onDetach() {
        NotificationCenter.get().removeObserver(this, NotificationCenter.onRadiusChanged);
    }
}
