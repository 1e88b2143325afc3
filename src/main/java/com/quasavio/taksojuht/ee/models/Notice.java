package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

/**
 * A message from the dispatch: for one order (taskId set) or for the driver (taskId null).
 */
public class Notice {

    @SerializedName("id") public Long id;
    @SerializedName("task_id") public Long taskId;
    @SerializedName("source") public String source;
    @SerializedName("message") public String message;

    @Override
    public String toString() {
        return "Notice{id=" + id + ", taskId=" + taskId + ", source='" + source + "', message='" + message + "'}";
    }
}
