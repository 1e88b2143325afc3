package com.quasavio.taksojuht.ee

import android.content.Context
import android.os.Build
import co.touchlab.kermit.Logger
import com.quasavio.taksojuht.ee.shared.AppInfo
import com.quasavio.taksojuht.ee.shared.di.sharedModules
import com.quasavio.taksojuht.ee.shared.feature.core.domain.model.AppSettings
import com.quasavio.taksojuht.ee.shared.feature.core.domain.repository.CoreRepository
import com.quasavio.taksojuht.ee.shared.feature.trip.presentation.scheduled.widget.ScheduledTripsWidgetViewModel
import com.quasavio.taksojuht.ee.shared.presentation.AppViewModel
import com.quasavio.taksojuht.ee.shared.network.api.buildJson
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import java.util.Locale

/**
 * The app-wide Koin graph and coroutine scope that the Java side reaches.
 */
object AppComponent {
    lateinit var koin: Koin
        private set

    val scope: CoroutineScope = MainScope()

    val appViewModel: AppViewModel get() = koin.get()

    /**
     * The current app settings: the no-remote defaults until the first refresh.
     */
    val getAppSettings: () -> AppSettings = { koin.get<CoreRepository>().appSettingsFlow.value ?: AppSettings.fromRemote() }

    /**
     * A new view model on each call; its holder clears it.
     */
    val scheduledTripsWidgetViewModel: ScheduledTripsWidgetViewModel get() = koin.get()

    fun init(context: Context) {
        val appInfo = AppInfo(
            appId = "com.quasavio.taksojuht.ee",
            appVersion = "2.51.1",
            languageCode = Locale.getDefault().language,
            platform = "android",
            platformVersion = Build.VERSION.RELEASE,
            socketApiVersion = "1.7.0",
            networkLogsEnabled = false,
            // The server address is a setting: the api_url resource, or the api.url property.
            baseUrl = System.getProperty("api.url") ?: context.getString(R.string.api_url),
        )
        val appModule = module {
            single { appInfo }
            single<Settings> { SharedPreferencesSettings(context.getSharedPreferences("settings", Context.MODE_PRIVATE)) }
            single { buildJson() }
            single { Logger.withTag("Driver") }
        }
        // A new Application (each Robolectric test has one) starts a fresh graph.
        stopKoin()
        koin = startKoin { modules(listOf(appModule) + sharedModules) }.koin
    }
}
