// Stand-in for Play's in-app updates (com.google.android.play:app-update), which no served package
// provides here: the two update types, with Play's values.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
