package com.quasavio.taksojuht.ee.component;

import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.quasavio.taksojuht.ee.models.Notice;

/**
 * The screens' host as the rest of the app reaches it through App.uiComponent(): it switches
 * between the login screen, the main screen and the task view, and shows toasts and dialogs.
 */
public interface UiComponent {

    void showLoginView();

    void showMainView();

    /**
     * Opens the task view (R.layout.task_view) in place of the main screen.
     */
    void showTaskView();

    void showShortToast(String text);

    void showShortToast(@StringRes int textResId);

    void showLongToast(String text);

    void showLongToast(@StringRes int textResId);

    void showAlertDialog(@StringRes int messageResId, @StringRes int positiveResId, @StringRes int negativeResId,
                         DialogInterface.OnClickListener onPositive);

    void showAlertDialog(@StringRes int messageResId, DialogInterface.OnClickListener onPositive);

    void showNotice(Notice notice);

    void showPrintReceipt(Long taskId);

    void showCallNumber(String number);

    void showPitDetails(String pitCardNumber);

    void showPaymentSucceedView(Long taskId, boolean printReceipt);

    void showPaymentFailureView();

    void startImmediateUpdate();

    void startFlexibleUpdate();

    boolean isBackgrounded();

    /**
     * Closes the screens, e.g. after logout; the login screen takes their place.
     */
    void finish();
}
