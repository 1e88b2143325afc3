/*
 * Defines both sides of the payment screen and passes the Task to each through HasArguments. The
 * View is moved by the presenter through price input, default or additional payment methods, PIN
 * and electronic-payment dialogs, processing, success and failure. The Presenter takes the
 * driver's actions and also listens to PaymentEvents.
 */
package com.quasavio.taksojuht.ee.ui.task.pay;

import com.quasavio.taksojuht.ee.event.PaymentEvents;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;
import com.quasavio.taksojuht.ee.ui.base.BasePresenter;
import com.quasavio.taksojuht.ee.ui.base.BaseView;
import com.quasavio.taksojuht.ee.ui.base.HasArguments;

import java.util.List;

interface PayContract {
    interface View extends BaseView, HasArguments<Task> {
        void goToContinueRide(Task task);

        void setCanChangePrice(boolean canChange);

        /**
         * driverBonus may be null; PayPresenter passes null after a failed payment or given tips.
         */
        void updatePrice(float price, Float driverBonus);

        boolean isDefaultPaymentMethodsDisplayed();

        boolean isAdditionalPaymentMethodsDisplayed();

        void showDefaultPaymentMethods(boolean deselectAll);

        void showAdditionalPaymentMethods();

        void showPriceInputStep();

        void showProcessingView();

        void hideProcessingView();

        void showPaymentSuccessView();

        void showPaymentFailureView();

        /**
         * defaultMethods are shown first; hiddenMethods appear through
         * showAdditionalPaymentMethods.
         */
        void bindPaymentMethods(List<PaymentMethod> defaultMethods, List<PaymentMethod> hiddenMethods);

        void showPaymentConfirmationPinDialog();

        void showConfirmElectronicPaymentsDialog(String providerFlag);

        void showPMRequiresClientPinConfirmation();

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends BasePresenter, HasArguments<Task>, PaymentEvents.Listener {
        void onBackClicked();

        void onChangePaymentMethodClicked();

        void onPaymentMethodSelected(PaymentMethod paymentMethod, float price);

        void onRequestPaymentConfirmation();

        void onConfirmPayment(String paymentPin);

        void onElectronicPaymentsConfirmed();

        /**
         * Returns null rather than throwing when the text is not a number.
         */
        Float parsePrice(String stringPrice);

        boolean isEditPriceAllowed();

        void onExternalTaxiMeterPriceEntered(Float value);

        float getTaximeterPrice();

        float getTaximeterPriceStep();

        String getCurrencySign();
    }
}
