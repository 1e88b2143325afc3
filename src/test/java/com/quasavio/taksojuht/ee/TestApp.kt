package com.quasavio.taksojuht.ee

import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The App under Robolectric (found by its name): after each test it lets the components go, as a
 * logout does, so that singletons such as TaskComponentImpl's do not outlive their Application.
 */
class TestApp : App(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) = disposeComponents()
}
