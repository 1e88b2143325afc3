/*
 * A payment screen that moves between a loading pane, a manual price entry pane and a payment
 * method pane by switching their visibility. Every user action goes to a PayPresenter, which
 * answers through the PayContract.View methods here. The presenter is built in onFinishInflate.
 * The price wrapper is built and the presenter attached in onAttachedToWindow, and the presenter
 * is detached and any PIN dialog dismissed in onDetachedFromWindow. The chosen payment method is
 * held in two places: as the activated state of the row views and in mSelectedPaymentMethod.
 * updateStepNameAndPayButton reads only the activated state to set the step title and decide
 * whether the pay button is enabled. Loading, success, failure and returning to the ride are
 * handed to the enclosing TaskView or to App.uiComponent().
 */
package com.quasavio.taksojuht.ee.ui.task.pay;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;
import com.quasavio.taksojuht.ee.ui.task.TaskView;
import com.quasavio.taksojuht.ee.ui.util.PriceTextViewWrapper;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.ListUtils;
import com.quasavio.taksojuht.ee.util.StringUtils;
import com.quasavio.taksojuht.ee.util.UIUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class PayView extends LinearLayout implements PayContract.View, View.OnClickListener {

    private static final String TAG = "PayView";

    private LinearLayout llDefaultPaymentMethods;
    private View stepPayMethods;
    private LinearLayout llAdditionalPaymentMethods;
    private View svPaymentMethods;
    private View stepPriceInput;
    private TextView tvStepName;
    private View llDriverBonus;
    private TextView tvDriverBonusLabel;
    private TextView tvDriverBonus;
    private EditText etPrice;
    private TextView tvInputPriceCurrency;
    private TextView tvPrice;
    private View mIncreasePriceBtn;
    private View mDecreasePriceBtn;

    private View loadingStep;
    private AppCompatCheckBox cbPrintReceipt;

    /**
     * Set by a row tap or by bindPaymentMethods for a method flagged selected, and sent to the
     * presenter on pay. deselectAllMethods clears only the views' activated state and leaves this
     * field as it is.
     */
    private PaymentMethod mSelectedPaymentMethod;

    private Button btnPmConfirm;

    /**
     * Created lazily by showProcessingView. It is null whenever the overlay is not shown.
     */
    private ProcessingPaymentView mProcessingPaymentView;

    /**
     * Built in onAttachedToWindow from the presenter's taximeter price and step. It owns the price
     * shown in tvPrice and the price sent on pay.
     */
    private PriceTextViewWrapper mPriceTextViewWrapper;
    /**
     * Kept so that onDetachedFromWindow can dismiss the dialog if it is still showing.
     */
    private PaymentPinConfirmationDialog pmPinDialog;

    /**
     * Set by setArguments. updatePrice and showPaymentSuccessView read it, so setArguments must be
     * called before either of them runs.
     */
    private Task task;
    private PayContract.Presenter presenter;

    /**
     * One listener is shared by every PaymentMethodView, and each view's tag is its PaymentMethod.
     * Updating the field after the refresh is harmless, because updateStepNameAndPayButton reads
     * only view state.
     */
    private OnClickListener mOnPaymentMethodClickedListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            deselectAllMethods();
            view.setActivated(true);
            updateStepNameAndPayButton();

            mSelectedPaymentMethod = (PaymentMethod) view.getTag();
        }
    };

    public PayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Held only locally, because nothing but its click listener is needed.
        View btnBack = findViewById(R.id.btnBack);
        loadingStep = findViewById(R.id.loading_step);
        stepPriceInput = findViewById(R.id.price_input_step);
        stepPayMethods = findViewById(R.id.pay_methods_step);
        etPrice = findViewById(R.id.et_price);
        tvInputPriceCurrency = findViewById(R.id.tv_input_price_currency);
        btnPmConfirm = findViewById(R.id.btn_pm_confirm);
        mIncreasePriceBtn = findViewById(R.id.btnIncreasePrice);
        mDecreasePriceBtn = findViewById(R.id.btnDecreasePrice);
        tvStepName = findViewById(R.id.tv_step_name);
        tvPrice = findViewById(R.id.tv_price);
        llDriverBonus = findViewById(R.id.ll_driver_bonus);
        tvDriverBonusLabel = findViewById(R.id.tv_driver_bonus_label);
        tvDriverBonus = findViewById(R.id.tv_driver_bonus);
        svPaymentMethods = findViewById(R.id.sv_payment_methods);
        llDefaultPaymentMethods = findViewById(R.id.ll_default_payment_methods);
        llAdditionalPaymentMethods = findViewById(R.id.ll_additional_payment_methods);
        cbPrintReceipt = findViewById(R.id.cb_print_receipt);

        btnBack.setOnClickListener(this);
        btnPmConfirm.setOnClickListener(this);
        mIncreasePriceBtn.setOnClickListener(this);
        mDecreasePriceBtn.setOnClickListener(this);

        // The presenter is created at inflation, before the view is attached, so setArguments can
        // reach it as soon as inflation is done.
        presenter = new PayPresenter(this, App.taximeterComponent());
        etPrice.addTextChangedListener(new POSAmountTextWatcher(etPrice));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilt on every attach from the presenter's current price, step and currency. It must
        // exist before presenter.onAttach, because updatePrice and setCanChangePrice use it.
        mPriceTextViewWrapper = new PriceTextViewWrapper(presenter.getTaximeterPrice(),
                presenter.getTaximeterPriceStep(),
                tvPrice,
                presenter.getCurrencySign());
        presenter.onAttach();
        // INVISIBLE rather than GONE keeps the buttons' space, so the price text does not shift.
        mIncreasePriceBtn.setVisibility(presenter.isEditPriceAllowed() ? VISIBLE : INVISIBLE);
        mDecreasePriceBtn.setVisibility(presenter.isEditPriceAllowed() ? VISIBLE : INVISIBLE);
    }

    @Override
    public void bindPaymentMethods(List<PaymentMethod> defaultPMs, List<PaymentMethod> additionalPMs) {
        L.d(TAG, "bindPaymentMethods: defaultPMs = %s additionalPMs = %s", defaultPMs, additionalPMs);

        // Both lists are rebuilt from scratch on each call, so binding again does not duplicate
        // rows.
        llDefaultPaymentMethods.removeAllViews();
        llAdditionalPaymentMethods.removeAllViews();

        // Default rows are added only when the list is non-empty. The change button is appended
        // after them only when both lists are non-empty. If several defaults are flagged selected,
        // all of them are activated and the last one ends up in mSelectedPaymentMethod.
        if (!ListUtils.isNullOrEmpty(defaultPMs)) {
            for (PaymentMethod defaultPM : defaultPMs) {
                PaymentMethodView pmv = new PaymentMethodView(getContext(), defaultPM.getIconResId(), defaultPM.getName(), defaultPM.getDescription());
                if (defaultPM.selected) {
                    mSelectedPaymentMethod = defaultPM;
                    pmv.setActivated(true);
                }
                pmv.setTag(defaultPM);
                pmv.setOnClickListener(mOnPaymentMethodClickedListener);
                llDefaultPaymentMethods.addView(pmv);
            }

            if (!ListUtils.isNullOrEmpty(additionalPMs)) {
                ChangePaymentMethodView pmButton = new ChangePaymentMethodView(getContext());
                pmButton.setOnClickListener(v -> presenter.onChangePaymentMethodClicked());

                llDefaultPaymentMethods.addView(pmButton);
            }
        }

        // Additional rows are never pre-activated, unlike default rows.
        if (!ListUtils.isNullOrEmpty(additionalPMs)) {
            for (PaymentMethod additionalPM : additionalPMs) {
                PaymentMethodView pmv = new PaymentMethodView(getContext(), additionalPM.getIconResId(), additionalPM.getName(), additionalPM.getDescription());
                pmv.setTag(additionalPM);
                pmv.setOnClickListener(mOnPaymentMethodClickedListener);
                llAdditionalPaymentMethods.addView(pmv);
            }
        }

        updateStepNameAndPayButton();
    }

    @Override
    public void showPMRequiresClientPinConfirmation() {
        L.d(TAG, "showPMRequiresClientPinConfirmation");
        // Only the positive button has a callback, and it asks the presenter to request
        // confirmation. The negative button just closes the dialog.
        App.uiComponent().showAlertDialog(R.string.payment_dialog_client_pin_confirmation_required_message,
                R.string.payment_dialog_client_pin_confirmation_required_positive_button,
                R.string.payment_dialog_client_pin_confirmation_required_negative_button,
                (dialog, which) -> presenter.onRequestPaymentConfirmation());
    }

    @Override
    public void showPaymentConfirmationPinDialog() {
        L.d(TAG, "showPaymentConfirmationPinDialog");
        // The PIN entered in the dialog is forwarded to presenter.onConfirmPayment.
        pmPinDialog = new PaymentPinConfirmationDialog(getContext(), value -> presenter.onConfirmPayment(value));
        pmPinDialog.show();
    }

    /**
     * Increase hides its own button once the wrapper reports that no further step is allowed.
     * Decrease always shows the increase button again, since stepping down frees room.
     */
    private void onIncreasePriceClicked() {
        mPriceTextViewWrapper.increment();

        if (!mPriceTextViewWrapper.canIncrement()) {
            mIncreasePriceBtn.setVisibility(INVISIBLE);
        }
    }

    private void onDecreasePriceClicked() {
        mPriceTextViewWrapper.decrement();
        mIncreasePriceBtn.setVisibility(VISIBLE);
    }

    @Override
    public void showPriceInputStep() {
        L.d(TAG, "showPriceInputStep");
        // The three panes are shown one at a time. The refresh must come after the visibility
        // changes, because it reads them.
        loadingStep.setVisibility(GONE);
        stepPriceInput.setVisibility(VISIBLE);
        stepPayMethods.setVisibility(GONE);

        updateStepNameAndPayButton();

        // Focus and the keyboard go straight to the price field so the amount can be typed at
        // once.
        etPrice.requestFocus();
        UIUtils.showKeyboard(getContext(), etPrice);
    }

    @Override
    public void showDefaultPaymentMethods(boolean deselectAll) {
        L.d(TAG, "showDefaultPaymentMethods");
        loadingStep.setVisibility(GONE);
        stepPriceInput.setVisibility(GONE);
        stepPayMethods.setVisibility(VISIBLE);
        llDefaultPaymentMethods.setVisibility(VISIBLE);
        llAdditionalPaymentMethods.setVisibility(GONE);

        if (deselectAll) {
            deselectAllMethods();
        }

        updateStepNameAndPayButton();
    }

    @Override
    public void showAdditionalPaymentMethods() {
        L.d(TAG, "showAdditionalPaymentMethods");
        loadingStep.setVisibility(GONE);
        stepPriceInput.setVisibility(GONE);
        stepPayMethods.setVisibility(VISIBLE);
        llDefaultPaymentMethods.setVisibility(GONE);
        llAdditionalPaymentMethods.setVisibility(VISIBLE);

        // The additional list always opens with nothing selected, so pay stays disabled until a
        // row is tapped.
        deselectAllMethods();
        updateStepNameAndPayButton();

        // scroll by one pixel and back
        svPaymentMethods.scrollBy(0, 1);
        svPaymentMethods.scrollBy(0, -1);
    }

    /**
     * On the price pane the button always confirms the price and is enabled. Otherwise the title
     * becomes the confirmation step and pay is enabled if any row in either list is activated,
     * whichever list is visible. The default list skips the change button through the instanceof
     * check. With no activated row, the title depends on which list is shown and pay is disabled.
     */
    private void updateStepNameAndPayButton() {
        if (isPriceInputStepDisplayed()) {
            tvStepName.setText(R.string.payment_step_select_price);
            btnPmConfirm.setText(R.string.confirm_price);
            btnPmConfirm.setEnabled(true);
        } else {
            btnPmConfirm.setText(R.string.pay);

            for (int i = 0; i < llDefaultPaymentMethods.getChildCount(); i++) {
                View child = llDefaultPaymentMethods.getChildAt(i);
                if (child instanceof PaymentMethodView
                        && child.isActivated()) {
                    tvStepName.setText(R.string.payment_step_confirmation);
                    btnPmConfirm.setEnabled(true);
                    return;
                }
            }

            for (int i = 0; i < llAdditionalPaymentMethods.getChildCount(); i++) {
                View child = llAdditionalPaymentMethods.getChildAt(i);
                if (child.isActivated()) {
                    tvStepName.setText(R.string.payment_step_confirmation);
                    btnPmConfirm.setEnabled(true);
                    return;
                }
            }

            tvStepName.setText(isAdditionalPaymentMethodsDisplayed()
                    ? R.string.payment_step_other_methods
                    : R.string.payment_step_payment_method);
            btnPmConfirm.setEnabled(false);
        }
    }


    private boolean isPriceInputStepDisplayed() {
        return stepPriceInput.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isAdditionalPaymentMethodsDisplayed() {
        // Both the pane and the list must be visible. A visible list inside a hidden pane does not
        // count.
        return stepPayMethods.getVisibility() == VISIBLE
                && llAdditionalPaymentMethods.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isDefaultPaymentMethodsDisplayed() {
        return stepPayMethods.getVisibility() == VISIBLE
                && llDefaultPaymentMethods.getVisibility() == VISIBLE;
    }

    /**
     * The instanceof check leaves the change button's activated state untouched in the default
     * list.
     */
    private void deselectAllMethods() {
        for (int i = 0; i < llDefaultPaymentMethods.getChildCount(); i++) {
            if (llDefaultPaymentMethods.getChildAt(i) instanceof PaymentMethodView) {
                llDefaultPaymentMethods.getChildAt(i).setActivated(false);
            }
        }
        for (int i = 0; i < llAdditionalPaymentMethods.getChildCount(); i++) {
            llAdditionalPaymentMethods.getChildAt(i).setActivated(false);
        }
    }

    @Override
    public void showConfirmElectronicPaymentsDialog(String flag) {
        L.d(TAG, "showConfirmElectronicPaymentsDialog: flag = %s", flag);
        // The value "MOBILE" selects the mobile warning. Any other value, null included, selects
        // the card warning.
        final int messageResId = "MOBILE".equals(flag) ? R.string.mobile_payment_warning : R.string.credit_card_warning;
        App.uiComponent().showAlertDialog(messageResId, (dialog, which) -> presenter.onElectronicPaymentsConfirmed());
    }

    @Override
    public void showLoading() {
        // Loading is shown by the enclosing TaskView, not by this view.
        parentTaskView().showLoading();
    }

    @Override
    public void hideLoading() {
        parentTaskView().hideLoading();
    }

    @Override
    public void setCanChangePrice(boolean canChange) {
        // When allowed, decrease is shown and increase is hidden only if the wrapper is at its
        // limit. Otherwise increase keeps its current visibility.
        if (canChange) {
            mDecreasePriceBtn.setVisibility(View.VISIBLE);
            if (!mPriceTextViewWrapper.canIncrement()) {
                mIncreasePriceBtn.setVisibility(INVISIBLE);
            }
        } else {
            mIncreasePriceBtn.setVisibility(INVISIBLE);
            mDecreasePriceBtn.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void updatePrice(float price, Float driverBonus) {
        L.d(TAG, "updatePrice: %s", price);
        mPriceTextViewWrapper.setPrice(price);
        tvInputPriceCurrency.setText(presenter.getCurrencySign());

        // The null check must come first, because comparing with 0 unboxes the Float.
        if (driverBonus != null && driverBonus != 0) {
            String currencySign = presenter.getCurrencySign();
            // A null sign becomes empty, so the text never ends in "null".
            if (currencySign == null) {
                currencySign = "";
            }
            // A non-null pitCardNumber on the task switches the label, which requires task to be
            // set.
            tvDriverBonusLabel.setText(task.pitCardNumber != null
                    ? R.string.pit_payment_label : R.string.payment_driver_bonus_title);
            tvDriverBonus.setText(String.format(Locale.getDefault(), "%.2f%s", driverBonus, currencySign));
            llDriverBonus.setVisibility(VISIBLE);
        } else {
            llDriverBonus.setVisibility(GONE);
        }
    }

    @Override
    public void showPaymentSuccessView() {
        L.d(TAG, "showPaymentSuccessView");
        // The print-receipt checkbox state at this moment is passed along with the task id.
        App.uiComponent().showPaymentSucceedView(task.id, cbPrintReceipt.isChecked());
    }

    @Override
    public void showPaymentFailureView() {
        L.d(TAG, "showPaymentFailureView");
        App.uiComponent().showPaymentFailureView();
    }

    @Override
    public void showProcessingView() {
        L.d(TAG, "showProcessingView");
        // An existing overlay is reused only while it still has a parent. Once it is detached, a
        // new one is created and inserted as the first child.
        if (mProcessingPaymentView == null || mProcessingPaymentView.getParent() == null) {
            mProcessingPaymentView = new ProcessingPaymentView(getContext());
            addView(mProcessingPaymentView, 0);
        }
    }

    @Override
    public void hideProcessingView() {
        L.d(TAG, "hideProcessingView");
        if (mProcessingPaymentView != null) {
            removeView(mProcessingPaymentView);
        }
        // Cleared so the next showProcessingView creates a fresh overlay.
        mProcessingPaymentView = null;
    }

    /**
     * Walks up the parents until it finds a TaskView. This view must sit inside one, because the
     * loop has no stop at the root.
     */
    private TaskView parentTaskView() {
        ViewParent parent = getParent();
        while (!(parent instanceof TaskView)) {
            parent = parent.getParent();
        }
        return (TaskView) parent;
    }

    @Override
    public void goToContinueRide(Task task) {
        L.d(TAG, "goToContinueRide");
        // The second argument is true when the task has a client number to call.
        parentTaskView().showBoardedView(task, !StringUtils.isNullOrEmpty(task.getCallClientNumber()), false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is detached before super, and an open PIN dialog is dismissed so it does
        // not outlive this view.
        presenter.onDetach();
        if (pmPinDialog != null
                && pmPinDialog.isShowing()) {
            pmPinDialog.dismiss();
        }
        pmPinDialog = null;

        super.onDetachedFromWindow();
    }

    @Override
    public void setArguments(Task task) {
        this.task = task;
        presenter.setArguments(task);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                UIUtils.hideKeyboard(getContext());
                presenter.onBackClicked();
                break;
            case R.id.btnIncreasePrice:
                onIncreasePriceClicked();
                break;
            case R.id.btnDecreasePrice:
                onDecreasePriceClicked();
                break;
            case R.id.btn_pm_confirm:
                // On the price pane, text the presenter cannot parse shakes the field and leaves
                // the keyboard open. Parsed text hides the keyboard and sends the price.
                if (isPriceInputStepDisplayed()) {
                    Float price = presenter.parsePrice(etPrice.getText().toString());
                    if (price != null) {
                        UIUtils.hideKeyboard(getContext());
                        presenter.onExternalTaxiMeterPriceEntered(price);
                    } else {
                        UIUtils.shakeView(etPrice, 2, 0);
                    }
                } else {
                    // On the method pane, the selected method and the wrapper's price are sent
                    // together. The button is enabled here only while some row is activated.
                    presenter.onPaymentMethodSelected(mSelectedPaymentMethod, mPriceTextViewWrapper.getPrice());
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        L.d(TAG, "onBackPressed");
        presenter.onBackClicked();
        // Always returns true, so the back press is consumed here and handled by the presenter.
        return true;
    }

    /**
     * Treats the typed digits as cents. Typing 1, 2, 3 gives "0.01", then "0.012" becomes "0.12",
     * then "0.123" becomes "1.23". Deleting the last character of "1.23" gives "1.2", which
     * becomes "0.12".
     */
    private class POSAmountTextWatcher implements TextWatcher {

        private final EditText editText;
        /**
         * English symbols keep '.' as the separator whatever the device locale, and "#0.00" always
         * gives two decimals and a leading zero.
         */
        private final DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        /**
         * Holds the last text this watcher wrote. An equal editable means the change came from its
         * own setText.
         */
        private String current = "";

        POSAmountTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!editable.toString().equals(current)) {
                // The watcher is removed while it sets the text, so setText does not trigger it
                // again.
                editText.removeTextChangedListener(this);

                // Strips every non-digit, the decimal point included, before the digits are read
                // as whole cents.
                String cleanString = editable.toString().replaceAll("\\D", "");
                // Empty input parses as 0, which shows "0.00".
                double parsed = cleanString.isEmpty() ? 0 : Double.parseDouble(cleanString);
                String formatted = decimalFormat.format(parsed / 100);
                current = formatted;
                editText.setText(formatted);
                // The cursor goes to the end, so the next digit is appended.
                editText.setSelection(formatted.length());

                editText.addTextChangedListener(this);
            }
        }
    }
}
