/*
 * A Gson target; each field stays null when its key is missing.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

/**
 * The client's live position for an order.
 */
public class ClientChanged {

    @SerializedName("task_id") public Long taskId;
    @SerializedName("location") public LatLong location;

    @Override
    public String toString() {
        // The position is printed through LatLong.toString.
        return "ClientChanged{taskId=" + taskId + ", location=" + location + '}';
    }
}
