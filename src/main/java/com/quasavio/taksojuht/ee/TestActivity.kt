/*
 * Builds a screen in code with a full-size FrameLayout holding one centered TextView, shows a
 * loading text, then starts a main-thread coroutine that replaces it with a runCatching result or
 * an error message.
 */
package com.quasavio.taksojuht.ee

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TestActivity : AppCompatActivity() {
    /**
     * MainScope dispatches on the main thread, so the coroutine below may set the TextView's text
     * directly.
     */
    private val mainScope: CoroutineScope = MainScope()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = FrameLayout(this)
        val view = TextView(this)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // With wrap-content size, center gravity places the text in the middle of the
            // full-screen frame.
            gravity = Gravity.CENTER
        }
        layout.addView(
            view,
            params
        )
        setContentView(
            layout,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        view.text = "Loading..."
        mainScope.launch {
            // The block only returns a constant, so the success branch runs.
            runCatching {
                "success"
            }
                .onSuccess { string ->
                    println("runCatching End")
                    view.text = string
                }
                .onFailure {
                    view.text = "Error: $it"
                    Log.e("TEST", Log.getStackTraceString(it))
                    println("runCatching End")
                }
        }
    }
}
