/*
 * Counts of a client's succeeded and failed orders, read by Gson.
 */
package com.quasavio.taksojuht.ee.models

import com.google.gson.annotations.SerializedName

class ClientRatings(
    @JvmField @SerializedName("tasks_count_succeed") val tasksCountSucceed: Int,
    @JvmField @SerializedName("tasks_count_failed") val tasksCountFailed: Int,
)
