/*
 * Contract for a radius control that can be hidden, show a radius value and request a new one.
 */
package com.quasavio.taksojuht.ee.ui.main.radius;

import com.quasavio.taksojuht.ee.ui.base.BasePresenter;

interface RadiusContract {

    interface View {
        void setIsShown(boolean isShown);

        void setRadius(int radius);
    }

    interface Presenter extends BasePresenter {
        void changeRadius(int radius);
    }
}
