/*
 * Taximeter price, driver bonus and currency under snake_case keys; boxed numbers stay null.
 */
package com.quasavio.taksojuht.ee.api.models;

import com.google.gson.annotations.SerializedName;

public class TaximeterPriceResponse {
    @SerializedName("price") public Float price;
    @SerializedName("driver_bonus") public Float driverBonus;
    @SerializedName("currency") public String currency;
}
