/*
 * Names the order that was closed; the task_id key lets Gson read or write it.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

public class TaskClosed {

    @SerializedName("task_id") public final Long taskId;

    public TaskClosed(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "TaskClosed{taskId=" + taskId + '}';
    }
}
