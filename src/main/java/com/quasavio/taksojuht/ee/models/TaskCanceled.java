package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

public class TaskCanceled {

    @SerializedName("task_id") public Long taskId;
    /** True when the driver is paid a cancellation fee of price in currency. */
    @SerializedName("is_paid") public Boolean isPaid;
    @SerializedName("price") public Double price;
    @SerializedName("currency") public String currency;
    @SerializedName("message") public String message;

    @Override
    public String toString() {
        return "TaskCanceled{taskId=" + taskId + ", isPaid=" + isPaid + ", price=" + price + ", currency='" + currency + "', message='" + message + "'}";
    }
}
