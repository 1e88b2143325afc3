/*
 * Contract for the driver status bar, showing free or busy state, the driver and car, an optional
 * tariff ratio, and a print receipt control that opens a task's receipt.
 */
package com.quasavio.taksojuht.ee.ui.main.states;

import com.quasavio.taksojuht.ee.ui.base.BasePresenter;

interface StatesContract {

    interface View {

        void setDriverState(boolean isFree);

        void setDriverName(String name);

        void setCarNumber(String carNumber);

        void displayTariffRatio(float tariffRatio);

        void hideTariffRatio();

        void setPrintReceiptButtonVisible(boolean isVisible);

        void navigateToPrintReceipt(Long id);
    }

    interface Presenter extends BasePresenter {
        void changeState(boolean isFree);

        void onPrintReceiptClicked();
    }
}
