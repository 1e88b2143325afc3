/*
 * A dialog that asks for a numeric PIN in a view built entirely in code. It passes the trimmed PIN
 * to an OnConfirmListener only when the PIN has at least four characters; shorter input shakes the
 * field. Cancel only dismisses. The soft keyboard is forced visible while the dialog is open and
 * switched to hidden when it is dismissed.
 */
package com.quasavio.taksojuht.ee.ui.task.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.ui.common.Colors;
import com.quasavio.taksojuht.ee.util.L;
import com.quasavio.taksojuht.ee.util.UIUtils;

/**
 * The listener may be null, in which case a valid PIN only closes the dialog.
 */
class PaymentPinConfirmationDialog extends Dialog {

    private OnConfirmListener listener;

    PaymentPinConfirmationDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        L.d("PaymentPinConfirmationDialog", "onCreate");
        PinDialogView dialogView = new PinDialogView(getContext());
        // PinDialogView leaves its title empty, so the message is set here.
        dialogView.tvTitle.setText(R.string.payment_dialog_client_confirmation_pin_message);
        setContentView(dialogView);
        // Done after setContentView, so the window spans the full width and wraps its height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Hides the keyboard again on dismissal, whether Cancel, OK or an outside tap closed the
        // dialog.
        setOnDismissListener(dialog -> getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN));
        dialogView.btnCancel.setOnClickListener(v -> dismiss());
        dialogView.btnOk.setOnClickListener(v -> {
            // Trimming comes before the length check. For example, "123" or blank input shakes the
            // field, while "1234" passes.
            String enteredPin = dialogView.etPin.getText().toString().trim();
            if (enteredPin.length() < 4) {
                L.d("PaymentPinConfirmationDialog", "onOkClicked: empty pin");
                UIUtils.shakeView(dialogView.etPin, 2, 0);
            } else {
                L.d("PaymentPinConfirmationDialog", "onOkClicked: pin length: %s", enteredPin.length());
                // The dialog closes before the listener runs, and the log records only the PIN's
                // length, never its digits.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(enteredPin);
                }
            }
        });
    }

    /**
     * Lays out a title, a PIN field and Cancel and OK buttons with a ConstraintSet. Each child
     * gets its id before the set is cloned, because every constraint refers to those ids.
     */
    private class PinDialogView extends ConstraintLayout {

        private AppCompatTextView tvTitle;
        private TextInputEditText etPin;
        private AppCompatButton btnCancel;
        private AppCompatButton btnOk;

        public PinDialogView(Context context) {
            super(context);
            // Right padding is zero. The field gets its space from a 20dp end margin, while OK
            // sits flush with the right edge.
            setPadding(UIUtils.dp(20), UIUtils.dp(20), 0, UIUtils.dp(8));
            setBackgroundColor(0xFF292929);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvTitle = new AppCompatTextView(context);
            tvTitle.setId(R.id.tv_title);
            tvTitle.setTextSize(17);
            tvTitle.setTextColor(Colors.CONTROL_NORMAL);
            tvTitle.setTypeface(null, Typeface.BOLD);
            addView(tvTitle, new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            etPin = new TextInputEditText(context);
            etPin.setId(R.id.et_password);
            etPin.setHint(context.getString(R.string.hint_pin));
            etPin.setImeOptions(EditorInfo.IME_ACTION_DONE);
            etPin.setTextColor(Colors.CONTROL_NORMAL);
            etPin.setHintTextColor(Colors.CONTROL_NORMAL);
            // Combining the number class with the password variation gives a digit keypad with
            // masked input.
            etPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // A width of 0 means match constraints, so the field stretches between its start and
            // end connections.
            addView(etPin, new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));

            btnCancel = new AppCompatButton(context, null, android.R.attr.buttonBarButtonStyle);
            btnCancel.setId(R.id.btn_cancel);
            btnCancel.setText(R.string.cancel);
            btnCancel.setTextColor(ContextCompat.getColor(getContext(), R.color.default_yellow_color));
            btnCancel.setAllCaps(true);
            addView(btnCancel, new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            btnOk = new AppCompatButton(context, null, android.R.attr.buttonBarButtonStyle);
            btnOk.setId(R.id.btn_ok);
            btnOk.setText(R.string.ok);
            btnOk.setTextColor(ContextCompat.getColor(getContext(), R.color.default_yellow_color));
            btnOk.setAllCaps(true);
            addView(btnOk, new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // The clone copies the children's current layout. The connections then stack title,
            // field and buttons, with Cancel chained to OK's start so both buttons align right.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this);
            constraintSet.connect(R.id.tv_title, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, UIUtils.dp(3));
            constraintSet.connect(R.id.tv_title, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(R.id.et_password, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.connect(R.id.et_password, ConstraintSet.TOP, R.id.tv_title, ConstraintSet.BOTTOM, UIUtils.dp(10));
            constraintSet.connect(R.id.et_password, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, UIUtils.dp(20));
            constraintSet.connect(R.id.btn_cancel, ConstraintSet.TOP, R.id.et_password, ConstraintSet.BOTTOM, UIUtils.dp(10));
            constraintSet.connect(R.id.btn_cancel, ConstraintSet.END, R.id.btn_ok, ConstraintSet.START);
            constraintSet.connect(R.id.btn_ok, ConstraintSet.TOP, R.id.et_password, ConstraintSet.BOTTOM, UIUtils.dp(10));
            constraintSet.connect(R.id.btn_ok, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.applyTo(this);
        }
    }

    /**
     * Receives the trimmed PIN once it has passed the length check.
     */
    public interface OnConfirmListener {
        void onConfirm(String enteredPin);
    }


}
