package com.quasavio.taksojuht.ee;

import android.app.Application;

import com.quasavio.taksojuht.ee.api.ApiModule;
import com.quasavio.taksojuht.ee.component.UiComponent;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository;
import com.quasavio.taksojuht.ee.util.NetStateProvider;

import org.koin.java.KoinJavaComponent;

/**
 * The Application: it creates the app-wide components and hands them out through its statics.
 */
public class App extends Application {

    private static App sInstance;
    private static final AppExecutors sExecutors = new AppExecutors();
    private static NetStateProvider sNetStateProvider;
    /**
     * The screens' host, set by the UI once it starts.
     */
    static UiComponent sUiComponent;

    public static App get() {
        return sInstance;
    }

    public static ApiModule api() {
        return ApiModule.getInstance();
    }

    public static AppExecutors executors() {
        return sExecutors;
    }

    public static NetStateProvider netStateProvider() {
        return sNetStateProvider;
    }

    public static UiComponent uiComponent() {
        return sUiComponent;
    }

    /**
     * Called on logout: the driver's state goes back to its defaults.
     */
    public void disposeComponents() {
        KoinJavaComponent.<CoreRepository>get(CoreRepository.class).dispose();
    }

    /**
     * Called on logout, once the session is gone. No home screen view model is kept yet.
     */
    public static void disposeHomeViewModel() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sNetStateProvider = new NetStateProvider(this);
        AppComponent.INSTANCE.init(this);
    }
}
