package com.quasavio.taksojuht.ee.models;

import com.quasavio.taksojuht.ee.R;

/**
 * The reasons a driver can give for cancelling a taken order; the id goes to the server.
 */
public enum CancelTaskReason {
    ACCIDENTAL(1, R.string.reason_accidental),
    CLIENT_DID_NOT_COME(2, R.string.reason_client_did_not_come),
    DIRTY_DRUNK_WONT_FIT(3, R.string.reason_dirty_drunk_wont_fit),
    ACCIDENT_MALFUNCTION_POLICE(4, R.string.reason_accident_malfunction_police);

    private final int id;
    private final int titleResId;

    CancelTaskReason(int id, int titleResId) {
        this.id = id;
        this.titleResId = titleResId;
    }

    public int getId() {
        return id;
    }

    public int getTitleResId() {
        return titleResId;
    }
}
