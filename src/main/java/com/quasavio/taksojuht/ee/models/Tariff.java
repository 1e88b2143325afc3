/*
 * A tariff read by Gson; isSelected is a primitive, so a missing key reads as false.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

public class Tariff {

    @SerializedName("id") public Long id;
    @SerializedName("name") public String name;
    @SerializedName("is_selected") public boolean isSelected;

    @Override
    public String toString() {
        return "Tariff{id=" + id + ", name='" + name + "', isSelected=" + isSelected + '}';
    }
}
