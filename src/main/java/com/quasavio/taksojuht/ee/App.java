package com.quasavio.taksojuht.ee;

import android.app.Application;

import com.quasavio.taksojuht.ee.component.CabComponent;
import com.quasavio.taksojuht.ee.component.ChatComponent;
import com.quasavio.taksojuht.ee.component.NoticesComponent;
import com.quasavio.taksojuht.ee.component.NoticesComponentImpl;
import com.quasavio.taksojuht.ee.component.RegionsComponent;
import com.quasavio.taksojuht.ee.component.RegionsComponentImpl;
import com.quasavio.taksojuht.ee.component.TariffsComponent;
import com.quasavio.taksojuht.ee.component.TariffsComponentImpl;
import com.quasavio.taksojuht.ee.component.UiComponent;
import com.quasavio.taksojuht.ee.ui.UiComponentImpl;

/**
 * The Application: it creates the app-wide components and hands them out through its statics.
 */
public class App extends Application {

    private static App sInstance;
    /**
     * The screens' host; MainActivity attaches to it.
     */
    static UiComponent sUiComponent;
    private static CabComponent sCabComponent;
    private static ChatComponent sChatComponent;

    public static App get() {
        return sInstance;
    }

    public static UiComponent uiComponent() {
        return sUiComponent;
    }

    public static CabComponent cabComponent() {
        return sCabComponent;
    }

    public static ChatComponent chatComponent() {
        return sChatComponent;
    }

    public static NoticesComponent noticesComponent() {
        return NoticesComponentImpl.getInstance();
    }

    public static RegionsComponent regionsComponent() {
        return RegionsComponentImpl.getInstance(api());
    }

    public static TariffsComponent tariffsComponent() {
        return TariffsComponentImpl.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppComponent.INSTANCE.init(this);
        sUiComponent = new UiComponentImpl(this);
        sCabComponent = new CabComponent(this);
        sChatComponent = new ChatComponent();
    }
}
