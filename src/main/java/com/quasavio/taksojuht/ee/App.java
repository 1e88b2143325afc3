package com.quasavio.taksojuht.ee;

import android.app.Application;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.quasavio.taksojuht.ee.api.ApiModule;
import com.quasavio.taksojuht.ee.component.CabComponent;
import com.quasavio.taksojuht.ee.component.ChatComponent;
import com.quasavio.taksojuht.ee.component.NoticesComponent;
import com.quasavio.taksojuht.ee.component.NoticesComponentImpl;
import com.quasavio.taksojuht.ee.component.RegionsComponent;
import com.quasavio.taksojuht.ee.component.RegionsComponentImpl;
import com.quasavio.taksojuht.ee.component.StatisticsComponent;
import com.quasavio.taksojuht.ee.component.TariffsComponent;
import com.quasavio.taksojuht.ee.component.TariffsComponentImpl;
import com.quasavio.taksojuht.ee.component.TaskComponent;
import com.quasavio.taksojuht.ee.component.TaskComponentImpl;
import com.quasavio.taksojuht.ee.component.TaximeterComponent;
import com.quasavio.taksojuht.ee.component.TaximeterComponentImpl;
import com.quasavio.taksojuht.ee.component.UiComponent;
import com.quasavio.taksojuht.ee.location.LocationComponent;
import com.quasavio.taksojuht.ee.models.User;
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository;
import com.quasavio.taksojuht.ee.ui.UiComponentImpl;
import com.quasavio.taksojuht.ee.util.CoroutineUtilsKt;
import com.quasavio.taksojuht.ee.util.NetStateProvider;
import com.quasavio.taksojuht.ee.util.SharedPrefs;

import org.koin.java.KoinJavaComponent;

/**
 * The Application: it creates the app-wide components and hands them out through its statics.
 */
public class App extends Application {

    private static App sInstance;
    private static SharedPrefs sSharedPrefs;
    private static final AppExecutors sExecutors = new AppExecutors();
    private static NetStateProvider sNetStateProvider;
    /**
     * The screens' host; MainActivity attaches to it.
     */
    static UiComponent sUiComponent;
    private static CabComponent sCabComponent;
    private static ChatComponent sChatComponent;
    private static TaskComponent sTaskComponent;
    private static TaximeterComponent sTaximeterComponent;
    private static LocationComponent sLocationComponent;
    private static StatisticsComponent sStatisticsComponent;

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

    public static SharedPrefs sharedPrefs() {
        return sSharedPrefs;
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

    /**
     * The driver's orders; made with the location updates it follows.
     */
    public static TaskComponent taskComponent() {
        if (sTaskComponent == null) {
            locationComponent();
            sTaskComponent = TaskComponentImpl.getInstance(netStateProvider(), api(), () -> cabComponent().getUser().id);
        }
        return sTaskComponent;
    }

    public static TaximeterComponent taximeterComponent() {
        if (sTaximeterComponent == null) {
            sTaximeterComponent = new TaximeterComponentImpl(api());
        }
        return sTaximeterComponent;
    }

    /**
     * Each call starts the location updates if they wait for the permission.
     */
    public static LocationComponent locationComponent() {
        if (sLocationComponent == null) {
            sLocationComponent = new LocationComponent(sInstance);
        }
        sLocationComponent.start(sInstance);
        return sLocationComponent;
    }

    public static StatisticsComponent statisticsComponent() {
        if (sStatisticsComponent == null) {
            sStatisticsComponent = new StatisticsComponent(api(), () -> cabComponent().getUser().id);
        }
        return sStatisticsComponent;
    }

    /**
     * Once the driver is signed in, at launch with a stored session or after a login: the notices
     * are listened to from now on, the support chat and the server know the driver, and the
     * driver's open orders come back.
     */
    public static void onSignedIn() {
        final User user = cabComponent().getUser();
        noticesComponent();
        CoroutineUtilsKt.loginSupportUser(String.valueOf(user.id), user.username, user.name);
        CoroutineUtilsKt.getAndSaveFcmToken();
        taskComponent().getCurrentTasks(user.id);
    }

    /**
     * Called on logout: the driver's state goes back to its defaults.
     */
    public void disposeComponents() {
        KoinJavaComponent.<CoreRepository>get(CoreRepository.class).dispose();
        sCabComponent.dispose();
        noticesComponent().dispose();
        if (sTaskComponent != null) {
            sTaskComponent.dispose();
            sTaskComponent = null;
        }
        if (sTaximeterComponent != null) {
            sTaximeterComponent.dispose();
            sTaximeterComponent = null;
        }
        if (sLocationComponent != null) {
            sLocationComponent.dispose();
            sLocationComponent = null;
        }
        sStatisticsComponent = null;
    }

    /**
     * Called on logout, once the session is gone. No home screen view model is kept yet.
     */
    public static void disposeHomeViewModel() {
    }

    /**
     * Play's in-app updates, which the screens' host asks for the update prompts.
     */
    protected AppUpdateManager createAppUpdateManager() {
        return AppUpdateManagerFactory.create(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sSharedPrefs = new SharedPrefs(this);
        sNetStateProvider = new NetStateProvider(this);
        AppComponent.INSTANCE.init(this);
        sUiComponent = new UiComponentImpl(this, createAppUpdateManager());
        sCabComponent = new CabComponent(this);
        sChatComponent = new ChatComponent();
    }
}
