/*
 * Immutable order counters for the day and the month, both totals and cancellations, filled by
 * Gson from the snake_case keys in the annotations.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class QuickStats {

    @SerializedName("canceled_day")   public final int ordersCanceledDay;
    @SerializedName("canceled_month") public final int ordersCanceledMonth;
    @SerializedName("orders_day")     public final int ordersDay;
    @SerializedName("orders_month")   public final int ordersMonth;

    /**
     * Arguments run day and month totals first, then day and month cancellations, which differs
     * from the field declaration order, so direct callers must follow this order.
     */
    public QuickStats(int ordersDay, int ordersMonth, int ordersCanceledDay, int ordersCanceledMonth) {
        this.ordersDay = ordersDay;
        this.ordersMonth = ordersMonth;
        this.ordersCanceledDay = ordersCanceledDay;
        this.ordersCanceledMonth = ordersCanceledMonth;
    }

    @Override
    public String toString() {
        return "QuickStats{" +
                "ordersDay=" + ordersDay +
                ", ordersMonth=" + ordersMonth +
                ", ordersCanceledDay=" + ordersCanceledDay +
                ", ordersCanceledMonth=" + ordersCanceledMonth +
                '}';
    }
}
