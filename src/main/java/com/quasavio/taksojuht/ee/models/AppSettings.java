package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

/**
 * The legacy form of the driver app settings (the shared layer has its own).
 */
public class AppSettings {

    @SerializedName("APP_USAGE_FORBIDDEN") public Boolean appUsageForbidden;
    @SerializedName("APP_UPDATE_REQUIRED") public Boolean appUpdateRequired;
}
