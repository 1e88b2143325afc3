/*
 * Creates TestActivity without resuming it and checks that the text in its content's first frame
 * reads "Loading..." at first and "success" once the main looper has run, so the change arrives
 * through a post to that looper.
 */
package com.quasavio.taksojuht.ee

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    @Test
    fun showsLoadingThenSuccess() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).create().get()
        val frame = activity.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
        val text = frame.getChildAt(0) as TextView
        assertEquals("Loading...", text.text.toString())
        // Until the looper idles, the posted update has not run, which is why the first assertion
        // sees the loading text.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("success", text.text.toString())
    }
}
