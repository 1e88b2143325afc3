package com.quasavio.taksojuht.ee;

import android.app.Application;

import com.quasavio.taksojuht.ee.util.SharedPrefs;

/**
 * The Application: it creates the app-wide components and hands them out through its statics.
 */
public class App extends Application {

    private static App sInstance;
    private static SharedPrefs sSharedPrefs;

    public static App get() {
        return sInstance;
    }

    public static SharedPrefs sharedPrefs() {
        return sSharedPrefs;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sSharedPrefs = new SharedPrefs(this);
        AppComponent.INSTANCE.init(this);
    }
}
