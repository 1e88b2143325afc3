/*
 * Gson fills the fields from the server, while cash and cardTerminal build local instances with
 * only typeId and flag set. The three getters switch on flag to choose an icon, a localized name
 * and a description. Name and description read their strings through App.get(), so they need the
 * app instance to exist.
 */
package com.quasavio.taksojuht.ee.models.payment;

import com.google.gson.annotations.SerializedName;
import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.R;

/**
 * A way the client can pay for an order. flag is one of "CASH", "CARD_TERMINAL", "EVERYPAY",
 * "MOBILE", "WITHOUT_PAYMENT" or a contract kind; the icon, name and description follow it.
 */
public class PaymentMethod {

    /**
     * These are the type ids the local factories use; a typeId sent by the server is kept as it
     * arrives.
     */
    public static final long TYPE_CASH = 1;
    public static final long TYPE_CARD_TERMINAL = 2;

    @SerializedName("type_id") public long typeId;
    @SerializedName("flag") public String flag;
    /**
     * Starts as an empty Filter, so a locally built method has a non-null filter whose ids are
     * null.
     */
    @SerializedName("filter") public Filter filter = new Filter();
    @SerializedName("selected") public boolean selected;
    @SerializedName("requires_sms_verification") public boolean requiresSmsVerification;

    public static class Filter {
        @SerializedName("contract_company_id") public Long contractCompanyId;
        @SerializedName("contract_group_id") public Long contractGroupId;

        @Override
        public String toString() {
            return "Filter{contractCompanyId=" + contractCompanyId + ", contractGroupId=" + contractGroupId + '}';
        }
    }

    public static PaymentMethod cash() {
        return of(TYPE_CASH, "CASH");
    }

    public static PaymentMethod cardTerminal() {
        return of(TYPE_CARD_TERMINAL, "CARD_TERMINAL");
    }

    /**
     * Leaves selected and requiresSmsVerification false and the filter empty.
     */
    private static PaymentMethod of(long typeId, String flag) {
        final PaymentMethod method = new PaymentMethod();
        method.typeId = typeId;
        method.flag = flag;
        return method;
    }

    public int getIconResId() {
        // String.valueOf turns a null flag into the text "null", so the switch does not throw and
        // falls to the default; any unknown flag, such as a contract kind, gets the contract icon.
        switch (String.valueOf(flag)) {
            case "CASH":
            case "WITHOUT_PAYMENT":
                return R.drawable.pm_cash;
            case "CARD_TERMINAL":
                return R.drawable.pm_terminal;
            case "EVERYPAY":
                return R.drawable.pm_everypay;
            case "MOBILE":
                return R.drawable.pm_mobile;
            default:
                return R.drawable.pm_contract;
        }
    }

    /**
     * A null or unknown flag falls to the default and gets the contract title.
     */
    public String getName() {
        switch (String.valueOf(flag)) {
            case "CASH":
                return App.get().getString(R.string.pm_cash_title);
            case "WITHOUT_PAYMENT":
                return App.get().getString(R.string.pm_without_payment_title);
            case "CARD_TERMINAL":
                return App.get().getString(R.string.pm_card_terminal_title);
            case "EVERYPAY":
                return App.get().getString(R.string.pm_credit_card_title);
            case "MOBILE":
                return App.get().getString(R.string.pm_mobile_title);
            default:
                return App.get().getString(R.string.pm_contract_title);
        }
    }

    /**
     * Only WITHOUT_PAYMENT yields null, so callers must handle a missing description.
     */
    public String getDescription() {
        switch (String.valueOf(flag)) {
            case "CASH":
                return App.get().getString(R.string.pm_cash_desc);
            case "WITHOUT_PAYMENT":
                return null;
            case "CARD_TERMINAL":
                return App.get().getString(R.string.pm_card_terminal_desc);
            case "EVERYPAY":
                return App.get().getString(R.string.pm_credit_card_desc);
            case "MOBILE":
                return App.get().getString(R.string.pm_mobile_desc);
            default:
                return App.get().getString(R.string.pm_contract_desc);
        }
    }

    @Override
    public String toString() {
        // requiresSmsVerification is not printed.
        return "PaymentMethod{typeId=" + typeId + ", flag='" + flag + "', filter=" + filter + ", selected=" + selected + '}';
    }
}
