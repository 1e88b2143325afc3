/*
 * The driver's contact and bank details, fixed once built; the SerializedName keys let Gson read
 * and write them under their snake_case names.
 */
package com.quasavio.taksojuht.ee.models;

import com.google.gson.annotations.SerializedName;

public class DriverProfile {

    @SerializedName("personal_phone") public final String personalPhone;
    @SerializedName("work_phone") public final String workPhone;
    @SerializedName("email") public final String email;
    @SerializedName("bank_account") public final String bankAccount;
    @SerializedName("bank_account_holder") public final String bankAccountHolder;

    /**
     * Takes the fields in declaration order; any of them may be null, because nothing is checked.
     */
    public DriverProfile(String personalPhone, String workPhone, String email, String bankAccount, String bankAccountHolder) {
        this.personalPhone = personalPhone;
        this.workPhone = workPhone;
        this.email = email;
        this.bankAccount = bankAccount;
        this.bankAccountHolder = bankAccountHolder;
    }
}
