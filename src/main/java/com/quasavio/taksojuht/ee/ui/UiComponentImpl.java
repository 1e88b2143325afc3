/*
 * Routes screen changes, toasts and dialogs to the attached MainActivity, and switches screens
 * when task and notification events arrive. MainActivity attaches itself on create, reports resume
 * and pause through setResumed, and detaches on destroy. While no activity is attached, screen and
 * dialog calls return doing nothing, but toasts still show through the application context.
 * Whether the task view or the main view opens depends on whether the task component still has an
 * order.
 */
package com.quasavio.taksojuht.ee.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.AppComponent;
import com.quasavio.taksojuht.ee.Config;
import com.quasavio.taksojuht.ee.R;
import com.quasavio.taksojuht.ee.component.UiComponent;
import com.quasavio.taksojuht.ee.event.NotificationCenter;
import com.quasavio.taksojuht.ee.event.TaskEvents;
import com.quasavio.taksojuht.ee.models.Notice;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.shared.di.KoinUtilsKt;
import com.quasavio.taksojuht.ee.util.L;

/**
 * The screens' host: it shows each screen as MainActivity's content, and its dialogs over it.
 * Without an activity the screens and dialogs are skipped, and the app counts as backgrounded.
 */
public class UiComponentImpl implements UiComponent {

    private static final String TAG = "UiComponent";
    /**
     * This request code is passed to startUpdateFlowForResult, and Play reports the outcome back
     * to the host activity under it.
     */
    private static final int REQUEST_CODE_UPDATE = 1;

    private final Context context;
    private final AppUpdateManager appUpdateManager;
    private MainActivity activity;
    /**
     * Reset to false on detach, so isBackgrounded reports true when no activity is attached.
     */
    private boolean resumed;

    public UiComponentImpl(Context context, AppUpdateManager appUpdateManager) {
        this.context = context;
        this.appUpdateManager = appUpdateManager;
        // Java runs field initializers before the constructor body, so taskListener and
        // currentTasksListener are already set when they are subscribed here.
        TaskEvents.getInstance().subscribe(taskListener);
        // A completed order brings the main screen back only when no other order remains.
        NotificationCenter.get().addObserver((NotificationCenter.Listener) (id, args) -> showMainViewIfNoTask(),
                NotificationCenter.onTaskCompleted);
        NotificationCenter.get().addObserver(currentTasksListener, NotificationCenter.onCurrentTasksLoaded,
                NotificationCenter.onLoadCurrentTasksError);
    }

    /**
     * The open orders loaded at sign-in: the task view opens for the first one and its meter runs
     * on; with none the main screen stays. An error shows as a long toast.
     */
    private final NotificationCenter.Listener currentTasksListener = (id, args) -> {
        if (id == NotificationCenter.onCurrentTasksLoaded) {
            // args[0] is the number of loaded orders: with 2, the task component is initialised
            // and the task view opens; with 0, nothing changes.
            if ((int) args[0] > 0) {
                App.taskComponent().onInit();
                showTaskView();
            }
        } else if (args[0] != null) {
            showLongToast((String) args[0]);
        }
    };

    /**
     * An offer opens the task view. When the last order is gone (rejected, cancelled or
     * completed), the main screen comes back.
     */
    private final TaskEvents.Listener taskListener = new TaskEvents.Listener() {
        @Override
        public void onTaskRequest(Task task) {
            showTaskView();
        }

        @Override
        public void onTaskRejected(Long taskId) {
            showMainViewIfNoTask();
        }

        @Override
        public void onTaskCanceled(Long taskId, String message) {
            showMainViewIfNoTask();
        }
    };

    private void showMainViewIfNoTask() {
        if (!App.taskComponent().hasTask()) {
            showMainView();
        }
    }

    /**
     * A later attach replaces any earlier activity.
     */
    void attach(MainActivity activity) {
        this.activity = activity;
    }

    void detach(MainActivity activity) {
        // The identity check means that an old activity's onDestroy arriving after a new activity
        // has attached does not clear the new one.
        if (this.activity == activity) {
            this.activity = null;
            resumed = false;
        }
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    public void showLoginView() {
        if (activity != null) activity.setContentView(R.layout.login_view);
    }

    /**
     * The main screen reads the app settings, so they are refreshed each time it opens.
     */
    @Override
    public void showMainView() {
        if (activity == null) return;
        // setContentView replaces the whole content, so the previous screen's view is dropped.
        activity.setContentView(R.layout.main_container_view);
        KoinUtilsKt.refreshAppSettings(AppComponent.INSTANCE.getKoin());
        Config.load();
    }

    @Override
    public void showTaskView() {
        if (activity != null) activity.setContentView(R.layout.task_view);
    }

    @Override
    public void showShortToast(String text) {
        // Toasts use the stored context rather than the activity, so they show even when no
        // activity is attached.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShortToast(int textResId) {
        showShortToast(context.getString(textResId));
    }

    @Override
    public void showLongToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLongToast(int textResId) {
        showLongToast(context.getString(textResId));
    }

    @Override
    public void showAlertDialog(int messageResId, int positiveResId, int negativeResId, DialogInterface.OnClickListener onPositive) {
        if (activity == null) return;
        // The negative button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(messageResId)
                .setPositiveButton(positiveResId, onPositive).setNegativeButton(negativeResId, null).show();
    }

    @Override
    public void showAlertDialog(int messageResId, DialogInterface.OnClickListener onPositive) {
        showAlertDialog(messageResId, R.string.ok, R.string.cancel, onPositive);
    }

    /**
     * OK tells the server the driver has read it.
     */
    @Override
    public void showNotice(Notice notice) {
        if (activity == null) return;
        // Only OK reports the notice as read; closing the dialog with Back sends nothing.
        new AlertDialog.Builder(activity).setTitle(R.string.notification_title_notice).setMessage(notice.message)
                .setPositiveButton(R.string.ok, (dialog, which) -> App.noticesComponent().sendNoticeReceived(notice)).show();
    }

    /**
     * Downloads the order's receipt and shows it.
     */
    @Override
    public void showPrintReceipt(Long taskId) {
        if (activity == null) return;
        final ImageView receiptView = new ImageView(activity);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.orders_history_option_print_receipt)
                .setMessage(R.string.print_receipt_status_downloading_receipt).setView(receiptView)
                .setPositiveButton(R.string.ok, null).create();
        // One listener handles both notifications: any id other than onTaskReceiptDownloaded is
        // treated as a failed download.
        final NotificationCenter.Listener listener = (id, args) -> {
            if (id == NotificationCenter.onTaskReceiptDownloaded) {
                receiptView.setImageBitmap((Bitmap) args[0]);
                dialog.setMessage(null);
            } else {
                dialog.setMessage(context.getString(R.string.print_receipt_status_download_receipt_failed));
            }
        };
        // The observer is registered before the download starts, so a result that arrives at once
        // is not missed.
        NotificationCenter.get().addObserver(listener, NotificationCenter.onTaskReceiptDownloaded,
                NotificationCenter.onTaskReceiptDownloadFailed);
        // Each dialog removes its own listener when dismissed, so the listener does not outlive
        // it.
        dialog.setOnDismissListener(d -> NotificationCenter.get().removeObserver(listener));
        dialog.show();
        App.taskComponent().downloadInvoiceImage(taskId);
    }

    @Override
    public void showCallNumber(String number) {
        if (activity != null) activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public void showPitDetails(String pitCardNumber) {
        if (activity == null) return;
        new AlertDialog.Builder(activity).setTitle(R.string.pit_details_title).setMessage(pitCardNumber)
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * OK returns to the main screen, with the receipt over it when it was asked for.
     */
    @Override
    public void showPaymentSucceedView(Long taskId, boolean printReceipt) {
        if (activity == null) return;
        new AlertDialog.Builder(activity).setMessage(R.string.payment_success)
                .setCancelable(false).setPositiveButton(R.string.ok, (dialog, which) -> {
                    showMainView();
                    // The receipt dialog opens after showMainView, so it appears over the new main
                    // screen.
                    if (printReceipt) showPrintReceipt(taskId);
                }).show();
    }

    @Override
    public void showPaymentFailureView() {
        if (activity == null) return;
        new AlertDialog.Builder(activity).setMessage(R.string.payment_failure)
                .setPositiveButton(R.string.ok, null).show();
    }

    @Override
    public void startImmediateUpdate() {
        startUpdate(AppUpdateType.IMMEDIATE);
    }

    @Override
    public void startFlexibleUpdate() {
        startUpdate(AppUpdateType.FLEXIBLE);
    }

    /**
     * Play shows its update flow of that type when it has an update that allows it.
     */
    private void startUpdate(int type) {
        // The activity is copied now, so the asynchronous callback uses the activity present at
        // the call even if detach clears the field before Play answers.
        final MainActivity host = activity;
        if (host == null) return;
        // Only success is handled: if Play fails to return update info, nothing happens.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // For example, when the available update allows only FLEXIBLE, startImmediateUpdate
            // does nothing.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(type)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(info, host, AppUpdateOptions.defaultOptions(type), REQUEST_CODE_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    L.error(TAG, "startUpdate: " + e);
                }
            }
        });
    }

    @Override
    public boolean isBackgrounded() {
        return !resumed;
    }

    @Override
    public void finish() {
        // The activity keeps running; only its content changes to the login screen.
        showLoginView();
    }
}
