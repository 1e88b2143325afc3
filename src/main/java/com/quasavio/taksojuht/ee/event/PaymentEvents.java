package com.quasavio.taksojuht.ee.event;

import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;

import java.util.List;

/**
 * What happens to the payment of orders, told to the subscribed listeners.
 */
public class PaymentEvents {

    public interface Listener {
        default void onPayMethodsLoaded(Long taskId, List<PaymentMethod> methods) {}
        default void onPayMethodChanged(Long taskId, PaymentMethod method) {}
        default void onPaymentInitiated(Long taskId, String flag) {}
        default void onStartPaymentFailed(Long taskId, boolean taskNotFound, String error) {}
        default void onPaymentConfirmed(Long taskId, String error) {}
        default void onPaymentSucceed(Long taskId) {}
        default void onPaymentFailed(Long taskId, float amount) {}
        default void onGivenTips(Long taskId, float amount) {}
    }

    private static final PaymentEvents INSTANCE = new PaymentEvents();

    private final Listeners<Listener> listeners = new Listeners<>();

    public static PaymentEvents getInstance() {
        return INSTANCE;
    }

    public void subscribe(Listener listener) {
        listeners.add(listener);
    }

    public void unSubscribe(Listener listener) {
        listeners.remove(listener);
    }

    private void send(Listeners.Event<Listener> event) {
        listeners.send(event);
    }

    /** methods must be a mutable list: listeners may take items out of it. */
    public void sendPayMethodsLoaded(Long taskId, List<PaymentMethod> methods) { send(l -> l.onPayMethodsLoaded(taskId, methods)); }
    public void sendPaymentMethodChanged(Long taskId, PaymentMethod method) { send(l -> l.onPayMethodChanged(taskId, method)); }
    public void sendPaymentSucceed(Long taskId) { send(l -> l.onPaymentSucceed(taskId)); }
    public void sendPaymentFailed(Long taskId, float amount) { send(l -> l.onPaymentFailed(taskId, amount)); }
}
