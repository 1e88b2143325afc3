/*
 * A client of an order, read by Gson; any field may be null.
 */
package com.quasavio.taksojuht.ee.models

import com.google.gson.annotations.SerializedName

class Client(
    @JvmField @SerializedName("name") val name: String?,
    @JvmField @SerializedName("phone") val phone: String?,
    @JvmField @SerializedName("ratings") val ratings: ClientRatings?,
    @JvmField @SerializedName("app_category_id") val appCategoryId: Long?,
) {
    /**
     * Ratings and category are left out of the text.
     */
    override fun toString(): String = "Client{name=$name, phone=$phone}"
}
