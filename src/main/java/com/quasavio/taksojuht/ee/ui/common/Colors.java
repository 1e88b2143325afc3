package com.quasavio.taksojuht.ee.ui.common;

public final class Colors {

    /**
     * Text on the dark dialogs.
     */
    public static final int CONTROL_NORMAL = 0xFFB3B3B3;

    private Colors() {
    }
}
