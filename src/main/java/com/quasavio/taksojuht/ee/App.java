package com.quasavio.taksojuht.ee;

import android.app.Application;

/**
 * The Application: it creates the app-wide components and hands them out through its statics.
 */
public class App extends Application {

    private static App sInstance;

    public static App get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppComponent.INSTANCE.init(this);
    }
}
