/*
 * Checks that the slide button confirms only when dragged past half its width, and that neither a
 * click nor a short drag confirms it.
 */
package com.quasavio.taksojuht.ee.ui.util

import android.view.MotionEvent
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SlideButtonTest {
    @Test
    fun dragPastHalfTheWidthConfirmsAndClicksDoNot() {
        val context = RuntimeEnvironment.getApplication()
        var confirmed = 0
        val button = SlideButton(context)
        FrameLayout(context).addView(button)
        // Laid out 400 px wide, half is 200: the drag from 10 to 150 stays under it, the drag to
        // 250 passes it.
        button.layout(0, 0, 400, 100)
        button.setListener { confirmed++ }
        // Both listeners bump one counter, so any click that got through would show in the count.
        button.setOnClickListener { confirmed++ }

        fun drag(fromX: Float, toX: Float) {
            button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50f, 0))
            button.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 50f, 0))
        }
        button.performClick()
        drag(10f, 150f)
        assertEquals(0, confirmed)
        drag(10f, 250f)
        assertEquals(1, confirmed)
    }
}
