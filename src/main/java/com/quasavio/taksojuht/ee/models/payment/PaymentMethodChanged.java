/*
 * Tells which payment method an order now uses; each field stays null when its key is absent.
 */
package com.quasavio.taksojuht.ee.models.payment;

import com.google.gson.annotations.SerializedName;

public class PaymentMethodChanged {

    @SerializedName("task_id") public Long taskId;
    @SerializedName("method") public PaymentMethod method;

    @Override
    public String toString() {
        return "PaymentMethodChanged{taskId=" + taskId + ", method=" + method + '}';
    }
}
