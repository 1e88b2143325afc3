/*
 * A car as sent by the server; every field is nullable because Gson fills only the keys that are
 * present.
 */
package com.quasavio.taksojuht.ee.models

import com.google.gson.annotations.SerializedName

class Car(
    @JvmField @SerializedName("id") val id: Long?,
    @JvmField @SerializedName("number") val number: String?,
    @JvmField @SerializedName("mark") val mark: String?,
    @JvmField @SerializedName("taximeter") val taximeter: Boolean?,
    @JvmField @SerializedName("taxi_company_id") val taxiCompanyId: Long?,
    @JvmField @SerializedName("photo_small_url") val photoSmallUrl: String?,
) {
    /**
     * Prints only the id, number and mark.
     */
    override fun toString(): String = "Car{id=$id, number=$number, mark=$mark}"
}
