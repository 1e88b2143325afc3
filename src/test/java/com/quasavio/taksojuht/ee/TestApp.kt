package com.quasavio.taksojuht.ee

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The App under Robolectric (found by its name): after each test it lets the components go, as a
 * logout does, so that singletons such as TaskComponentImpl's do not outlive their Application.
 * The Play Store is not here: Play's own fake, with an update available, takes its place.
 */
class TestApp : App(), TestLifecycleApplication {
    lateinit var appUpdates: FakeAppUpdateManager

    override fun createAppUpdateManager() = FakeAppUpdateManager(this).apply { setUpdateAvailable(252) }.also { appUpdates = it }

    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) = disposeComponents()
}
