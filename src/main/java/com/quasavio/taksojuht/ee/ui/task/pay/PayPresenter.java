/*
 * Runs the payment step of a task: on attach it pauses the taximeter, sets a price, loads payment
 * methods and, after the driver picks a method and passes any PIN or electronic confirmation,
 * completes the trip or task with that price. paymentMethod and paymentPrice carry the choice from
 * createStartPayment to startPayment, while priceInitiated and priceInitializing keep price setup
 * to one run. setArguments must come before onAttach, since nearly every method reads task.
 * Results arrive asynchronously through NotificationCenter, PaymentEvents and two recalculation
 * callbacks, and onDetach drops the subscriptions.
 */
package com.quasavio.taksojuht.ee.ui.task.pay;

import android.util.Pair;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.Config;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.component.TaximeterComponent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.event.PaymentEvents;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.PaymentType;
import com.quasavio.taksojuht.ee.util.Callback;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class PayPresenter implements PayContract.Presenter, NotificationCenter.Listener {
    private static final String TAG = "PayPresenter";

    private final PayContract.View view;
    private Task task;
    private final TaximeterComponent taximeterComponent;
    /**
     * Read once from the component; the per-task flag task.useExternalTaximeter is checked
     * separately in shouldSkipPriceForExternalTaximeter.
     */
    private final boolean useExternalTaximeter;

    /**
     * Together with paymentPrice, holds the choice while a PIN or electronic confirmation runs;
     * startPayment reads paymentMethod.flag, so createStartPayment must run first.
     */
    private PaymentMethod paymentMethod;
    private float paymentPrice;

    /**
     * priceInitiated turns true after the first setupPrice, so later sync notifications leave the
     * price alone; priceInitializing blocks a second recalculation while one is pending and tells
     * setupPrice the price came from it.
     */
    private boolean priceInitiated = false;
    private boolean priceInitializing = false;

    /**
     * The taximeter component only gets this weak reference; the callback stays reachable through
     * the presenter's own field until onDetach clears the reference.
     */
    private WeakReference<Callback<Pair<Float, Float>>> recalculatePriceWeakRef;

    PayPresenter(PayContract.View view, TaximeterComponent taximeterComponent) {
        this.view = view;
        this.taximeterComponent = taximeterComponent;
        this.useExternalTaximeter = taximeterComponent.useExternalTaximeter();
    }

    @Override
    public void onAttach() {
        L.d(TAG, "onAttach");
        view.showLoading();
        // Paused first so the fare stops changing while the driver pays; onBackClicked resumes it.
        taximeterComponent.pauseTaximeter(task.id, true);
        PaymentEvents.getInstance().subscribe(this);
        if (shouldSkipPriceForExternalTaximeter()) {
            //in this case we just start the payment process with a zero price and cash or card terminal payment method
            setupPrice(0f, null);
        } else {
            // Registered before the synchronization check, so a sync that happens in between still
            // reaches initializePrice, whose flags stop a double run.
            NotificationCenter.get().addObserver(this, NotificationCenter.onTaximeterSynchronized,
                    NotificationCenter.onPaymentVerificationRequested,
                    NotificationCenter.onRequestPaymentVerificationFailed, NotificationCenter.onPaymentVerified);
            if (taximeterComponent.isTaximeterSynchronized()) {
                initializePrice();
            }
            App.taskComponent().getPayMethods(task.id);
        }
    }

    /**
     * Steps back one screen: from additional to deselected default methods, from default methods
     * to price input when an external taximeter is used, otherwise it leaves payment, clears
     * task.isOnPayment and resumes the taximeter.
     */
    @Override
    public void onBackClicked() {
        L.d(TAG, "onBackClicked");
        if (view.isAdditionalPaymentMethodsDisplayed()) {
            view.showDefaultPaymentMethods(true);
        } else if (view.isDefaultPaymentMethodsDisplayed() && useExternalTaximeter) {
            view.showPriceInputStep();
        } else {
            task.isOnPayment = false;
            taximeterComponent.resumeTaximeter(task.id);
            view.hideLoading();
            view.goToContinueRide(task);
        }
    }

    @Override
    public void onNotificationReceived(int type, Object... args) {
        if (type == NotificationCenter.onTaximeterSynchronized) {
            L.d(TAG, "onNotificationReceived.onTaximeterSynchronized");
            initializePrice();
        } else if (type == NotificationCenter.onPaymentVerificationRequested) {
            L.d(TAG, "onNotificationReceived.onPaymentVerificationRequested");
            view.showPaymentConfirmationPinDialog();
        } else if (type == NotificationCenter.onRequestPaymentVerificationFailed) {
            L.d(TAG, "onNotificationReceived.onRequestPaymentVerificationFailed");
            App.uiComponent().showLongToast(R.string.smth_went_wrong);
        } else if (type == NotificationCenter.onPaymentVerified) {
            // args[0] must be a Boolean; true pays with the method stored by
            // onPaymentMethodSelected, false reopens the PIN dialog for another try.
            boolean allowed = (boolean) args[0];
            L.d(TAG, "onNotificationReceived.onPaymentVerified: allowed = %s", allowed);
            view.hideLoading();
            if (allowed) {
                view.showProcessingView();
                startPayment();
            } else {
                view.showPaymentConfirmationPinDialog();
            }
        }
    }

    @Override
    public Float parsePrice(String price) {
        L.d(TAG, "parsePrice[%s]", price);
        try {
            return Float.parseFloat(price);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onChangePaymentMethodClicked() {
        L.d(TAG, "onChangePaymentMethodClicked");
        view.showAdditionalPaymentMethods();
    }

    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod, float paymentPrice) {
        L.d(TAG, "onPaymentMethodSelected: method = %s, price = %s", paymentMethod, paymentPrice);
        createStartPayment(paymentMethod, paymentPrice);
        if (paymentMethod.requiresSmsVerification) {
            view.showPMRequiresClientPinConfirmation();
        } else if ("EVERYPAY".equals(paymentMethod.flag) || "MOBILE".equals(paymentMethod.flag)) {
            view.showConfirmElectronicPaymentsDialog(paymentMethod.flag);
        } else {
            view.showProcessingView();
            startPayment();
        }
    }

    @Override
    public void onRequestPaymentConfirmation() {
        L.d(TAG, "onRequestPaymentConfirmation");
        view.showLoading();
        App.taskComponent().doRequestPaymentVerification(task.id);
    }

    @Override
    public void onConfirmPayment(String paymentPin) {
        L.d(TAG, "onConfirmPayment");
        App.taskComponent().doVerifyPayment(task.id, paymentPin);
    }

    @Override
    public void onElectronicPaymentsConfirmed() {
        L.d(TAG, "onElectronicPaymentsConfirmed");
        view.showProcessingView();
        startPayment();
    }

    /**
     * Both flags must be false, so sync notifications during a pending recalculation or after
     * setup do nothing. With recalculation enabled the price comes back through
     * recalculatePriceCallback; otherwise the current taximeter value goes straight to setupPrice.
     */
    private void initializePrice() {
        L.d(TAG, "initializePrice[priceInitiated:%s][priceInitializing:%s][recalculatePrice:%s]", priceInitiated, priceInitializing, Config.recalculateTaximeterPriceOnPaymentScreen());
        if (!priceInitiated && !priceInitializing) {
            if (Config.recalculateTaximeterPriceOnPaymentScreen()) {
                //recalculate the price before showing it on the payment screen
                if (recalculatePriceWeakRef == null) {
                    recalculatePriceWeakRef = new WeakReference<>(recalculatePriceCallback);
                }
                priceInitializing = true;
                taximeterComponent.recalculateTaximeterPrice(task.id, "street".equals(this.task.source), 2, recalculatePriceWeakRef);
            } else {
                setupPrice(getTaximeterPrice(), null);
            }
        }
    }

    /**
     * Only records the choice; nothing is sent until startPayment.
     */
    private void createStartPayment(PaymentMethod paymentMethod, float paymentPrice) {
        L.d(TAG, "createStartPayment: provider = %s, price = %s", paymentMethod.filter, paymentPrice);
        this.paymentMethod = paymentMethod;
        this.paymentPrice = paymentPrice;
    }

    /**
     * WITHOUT_PAYMENT is the method added in onPayMethodsLoaded and is sent as cash with price 0,
     * so a chosen price of 15.0 becomes 0; the stored field itself stays unchanged. Street tasks
     * complete as trips, other sources as tasks.
     */
    private void startPayment() {
        L.d(TAG, "startPayment: source = %s", task.source);
        Float price = "WITHOUT_PAYMENT".equals(paymentMethod.flag) ? 0f : paymentPrice;
        PaymentMethod paymentMethod = "WITHOUT_PAYMENT".equals(this.paymentMethod.flag) ? PaymentMethod.cash() : this.paymentMethod;

        if ("street".equals(this.task.source)) {
            App.taskComponent().payAndCompleteTrip(task.id, price, paymentMethod);
        } else {
            App.taskComponent().payAndCompleteTask(task.id, price, paymentMethod);
        }
    }

    // ==============================================================================
    // PaymentEvents.Listener
    // ==============================================================================
    @Override
    public void onPayMethodsLoaded(Long taskId, List<PaymentMethod> payMethods) {
        // A method marked selected becomes the only default and the others are hidden; if several
        // are marked, the last wins. With none marked, CASH and CARD_TERMINAL are default and the
        // rest hidden. For example, [CARD_TERMINAL, EVERYPAY] gives default [CARD_TERMINAL] and
        // hidden [EVERYPAY, WITHOUT_PAYMENT].
        L.d(TAG, "onPayMethodsLoaded: taskId = %s, paymentMethods = %s", taskId, payMethods);
        List<PaymentMethod> defaultMethods = new ArrayList<>();
        List<PaymentMethod> hiddenMethods = new ArrayList<>();

        PaymentMethod selected = null;
        boolean containsCashMethod = false;
        for (PaymentMethod payMethod : payMethods) {
            if (payMethod.selected) {
                selected = payMethod;
            }
            if ("CASH".equals(payMethod.flag)) {
                containsCashMethod = true;
            }
        }

        if (selected != null) {
            defaultMethods.add(selected);
            payMethods.remove(selected);
            hiddenMethods.addAll(payMethods);
        } else {
            for (PaymentMethod payMethod : payMethods) {
                if ("CASH".equals(payMethod.flag) || "CARD_TERMINAL".equals(payMethod.flag)) {
                    defaultMethods.add(payMethod);
                } else {
                    hiddenMethods.add(payMethod);
                }
            }
        }

        //without a cash method, offer a zero-price payment method so the task can still be closed
        if (!containsCashMethod) {
            // The fresh cash method is relabelled, and startPayment later turns that flag back
            // into cash at price 0.
            PaymentMethod cashMethod = PaymentMethod.cash();
            cashMethod.flag = "WITHOUT_PAYMENT";
            hiddenMethods.add(cashMethod);
        }

        view.bindPaymentMethods(defaultMethods, hiddenMethods);
    }

    @Override
    public void onPayMethodChanged(Long taskId, PaymentMethod payMethod) {
        L.d(TAG, "onPayMethodChanged: taskId = %s, method = %s", taskId, payMethod.flag);
        // Events for other tasks are ignored; for this task the list is reloaded through
        // onPayMethodsLoaded.
        if (Objects.equals(taskId, task.id)) {
            App.taskComponent().getPayMethods(task.id);
            view.showDefaultPaymentMethods(true);
        }
    }

    @Override
    public void onPaymentInitiated(Long taskId, String paymentFlag) {
        L.d(TAG, "onPaymentInitiated: taskId = %s, provider = %s", taskId, paymentFlag);
        view.setCanChangePrice(false);
        view.showProcessingView();
    }

    @Override
    public void onStartPaymentFailed(Long taskId, boolean taskNotFound, String error) {
        L.d(TAG, "onStartPaymentFailed: taskId = %s, taskNotFound = %s, message = %s", taskId, taskNotFound, error);
        view.hideProcessingView();
        // An unknown task is completed via completeTask; otherwise a non-null error is shown, and
        // a null error only hides the processing view.
        if (taskNotFound) {
            App.taskComponent().completeTask(taskId, true);
        } else if (error != null) {
            App.uiComponent().showLongToast(error);
        }
    }

    @Override
    public void onPaymentConfirmed(Long taskId, String error) {
        L.d(TAG, "onPaymentConfirmed: taskId = %s, message = %s", taskId, error);
        view.hideLoading();
    }

    @Override
    public void onPaymentSucceed(Long taskId) {
        L.d(TAG, "onPaymentSucceed: taskId = %s", taskId);
        if (Objects.equals(taskId, task.id)) {
            view.hideProcessingView();
            view.showPaymentSuccessView();
        }
    }

    @Override
    public void onPaymentFailed(Long taskId, float amount) {
        L.d(TAG, "onPaymentFailed: taskId = %s, amount = %s", taskId, amount);
        // The failed amount replaces the shown price, with no driver bonus, before the failure
        // view appears.
        if (Objects.equals(taskId, task.id)) {
            view.hideProcessingView();
            view.updatePrice(amount, null);
            view.showPaymentFailureView();
        }
    }

    @Override
    public void onGivenTips(Long taskId, float amount) {
        // Shows the reported amount as the new price, with no driver bonus.
        if (Objects.equals(taskId, task.id)) {
            view.updatePrice(amount, null);
        }
    }
    // ==============================================================================
    // !PaymentEvents.Listener
    // ==============================================================================

    @Override
    public void onDetach() {
        L.d(TAG, "onDetach");
        // After clear(), get() on the reference the taximeter component holds returns null, so a
        // late recalculation reaches no callback through it.
        if (recalculatePriceWeakRef != null) {
            recalculatePriceWeakRef.clear();
        }
        recalculatePriceWeakRef = null;
        PaymentEvents.getInstance().unSubscribe(this);
        NotificationCenter.get().removeObserver(this);
    }

    @Override
    public float getTaximeterPrice() {
        Float value = taximeterComponent.getTaximeterValue(false);
        // A null taximeter value counts as 0.
        return value != null ? value : 0f;
    }

    @Override
    public float getTaximeterPriceStep() {
        return Config.taximeterPriceStep();
    }

    @Override
    public String getCurrencySign() {
        return taximeterComponent.getTaximeterCurrency();
    }

    @Override
    public boolean isEditPriceAllowed() {
        // Each source has its own config switch; any other source, null included, forbids editing.
        return ("web".equals(task.source) && Config.isTaximeterEditAllowedForAppOrder())
                || ("dispatcher".equals(task.source) && Config.isTaximeterEditAllowedForDispatcherOrder())
                || ("street".equals(task.source) && Config.isTaximeterEditAllowedForStreetOrder());
    }

    @Override
    public void onExternalTaxiMeterPriceEntered(Float value) {
        view.showLoading();
        // Swaps in the external callback. priceInitializing is not set, so setupPrice then shows
        // the default methods instead of the price input again.
        recalculatePriceWeakRef = new WeakReference<>(recalculateExternalPriceCallback);
        taximeterComponent.recalculateExternalTaximeterPrice(task.id, value, 2, recalculatePriceWeakRef);
    }

    @Override
    public void setArguments(Task task) {
        L.d(TAG, "setArguments: %s", task);
        this.task = task;
    }

    /**
     * Every price route ends here. In the skip case it pays at once at price 0, with a card
     * terminal or cash method chosen by task.paymentType. For an external-taximeter task with
     * recalculation on, the first call from recalculatePriceCallback sees priceInitializing set
     * and shows the price input. The second call, after onExternalTaxiMeterPriceEntered, shows the
     * methods. The flags are reset last, so initializePrice won't run again.
     */
    private void setupPrice(float price, Float driverBonus) {
        boolean skipPriceForExternalTaximeter = shouldSkipPriceForExternalTaximeter();
        L.d(TAG, "setupPrice[price:%s][driverBonus:%s][useExternalTaximeter:%s][skipPriceForExternalTaximeter:%s]", price, driverBonus, useExternalTaximeter, skipPriceForExternalTaximeter);
        view.updatePrice(price, driverBonus);
        if (skipPriceForExternalTaximeter) {
            //in this case we just start the payment process
            createStartPayment(task.paymentType == PaymentType.CardTerminal ? PaymentMethod.cardTerminal() : PaymentMethod.cash(), 0);
            view.showProcessingView();
            startPayment();
        } else if (priceInitializing && useExternalTaximeter) {
            view.showPriceInputStep();
        } else {
            view.showDefaultPaymentMethods(false);
        }
        view.hideLoading();
        priceInitiated = true;
        priceInitializing = false;
    }

    private boolean shouldSkipPriceForExternalTaximeter() {
        // True only when the task uses an external taximeter and is paid by cash or card terminal;
        // no price is asked and 0 is charged.
        return task.useExternalTaximeter && (task.paymentType == PaymentType.Cash || task.paymentType == PaymentType.CardTerminal);
    }

    //region Helper Pair elements are (price, driver bonus)
    private Callback<Pair<Float, Float>> recalculatePriceCallback = new Callback<Pair<Float, Float>>() {
        @Override
        public void call(Pair<Float, Float> pair) {
            Float price = pair.first;
            Float driverBonus = pair.second;
            L.d(TAG, "recalculatePriceCallback[price:%s][driverBonus:%s]", price, driverBonus);
            // A null price sends the driver back to the ride with an alert and no price set.
            if (price == null) {
                App.uiComponent().showShortToast(R.string.forus_default_alert_message);
                view.hideLoading();
                view.goToContinueRide(task);
            } else {
                setupPrice(price, driverBonus);
            }
        }
    };

    /**
     * Unlike the initial callback, a missing recalculated price falls back to the current
     * taximeter value instead of leaving the screen.
     */
    private Callback<Pair<Float, Float>> recalculateExternalPriceCallback = new Callback<Pair<Float, Float>>() {
        @Override
        public void call(Pair<Float, Float> pair) {
            Float price = pair.first;
            Float driverBonus = pair.second;
            L.d(TAG, "recalculateExternalPriceCallback[price:%s][driverBonus:%s]", price, driverBonus);
            if (price == null) {
                price = getTaximeterPrice();
            }
            setupPrice(price, driverBonus);
        }
    };
    //endregion
}
