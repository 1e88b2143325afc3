/*
 * Contract for the driver's task workflow: fetching current tasks, accepting or rejecting offers,
 * reporting arrival and boarding, payment verification and completion, cancellation, street tasks
 * and automatic countdowns.
 */
package com.quasavio.taksojuht.ee.component;

import com.quasavio.taksojuht.ee.models.LatLong;
import com.quasavio.taksojuht.ee.models.Task;
import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;
import com.quasavio.taksojuht.ee.util.Callback;

import java.lang.ref.WeakReference;
import java.util.List;

public interface TaskComponent {

    /**
     * Codes for which address a prediction refers to; no method here takes them as a parameter.
     */
    int PREDICTION_FOR_PICKUP_ADDRESS = 1;
    int PREDICTION_FOR_DESTINATION_ADDRESS = 2;

    boolean hasTask();

    void onInit();

    void getCurrentTasks(Long driverId);

    void acceptTask(Long taskId, int predictionTime);

    void rejectTask(Long taskId);

    void sendInPlace(Long taskId, LatLong coordinates);

    void doVerifyPayment(Long taskId, String verificationCode);

    void doRequestPaymentVerification(Long taskId);

    void payAndCompleteTrip(Long taskId, Float price, PaymentMethod paymentMethod);

    void cancelTask(Long taskId, String reason, int cancellationReasonId);

    void completeTask(Long taskId, boolean isFinished);

    void boardClient(Long taskId, LatLong coordinates);

    Long taskId();

    List<Task> tasks();

    Long lastTaskId();

    void clearLastTaskId();

    /**
     * The callback is held only weakly, so the caller must keep a strong reference or the result
     * may never be delivered.
     */
    void createStreetTask(WeakReference<Callback<Boolean>> callback);

    void restoreAutoCountdowns();

    void cancelAutoInPlace();

    void cancelAutoBoardClient();

    void dispose();

    void loadAndLaunchTask(String taskId);

    void getPayMethods(final Long taskId);
    void payAndCompleteTask(final Long taskId, final Float price, final PaymentMethod paymentMethod);

    void downloadInvoiceImage(Long taskID);
}
