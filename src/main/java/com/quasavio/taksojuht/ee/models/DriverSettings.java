/*
 * Immutable pair of driver flags that Gson fills from the snake_case JSON keys in the annotations;
 * toString prints both.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

public class DriverSettings {

    @SerializedName("allow_dispatcher_exclude") public final boolean allowDispatcherExclude;
    @SerializedName("dispatcher_exclude")       public final boolean dispatcherExclude;

    /**
     * Arguments come as dispatcherExclude then allowDispatcherExclude, the reverse of the field
     * declarations, so check the order when calling.
     */
    public DriverSettings(boolean dispatcherExclude, boolean allowDispatcherExclude) {
        this.dispatcherExclude = dispatcherExclude;
        this.allowDispatcherExclude = allowDispatcherExclude;
    }

    @Override
    public String toString() {
        return "DriverSettings{" +
                "dispatcherExclude=" + dispatcherExclude +
                ", allowDispatcherExclude=" + allowDispatcherExclude +
                '}';
    }
}
