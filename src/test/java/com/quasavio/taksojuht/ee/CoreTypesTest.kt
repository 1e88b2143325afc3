/*
 * Robolectric unit tests for five small building blocks: the route decoder that ParserAdapters
 * picks for GeoRouteResponse, TimeMachine's delayed posts on the main looper, TaskStore's state
 * changes, SocketEvents' delivery of a new_task event to a subscribed listener, and FileLog's
 * daily file. Each test builds its own input and checks the result directly. The exceptions are
 * the TimeMachine test, which waits by moving the main looper's clock, and the FileLog test, which
 * waits by polling the file.
 */
package com.quasavio.taksojuht.ee

import android.os.Looper
import com.quasavio.taksojuht.ee.api.models.GeoRouteResponse
import com.quasavio.taksojuht.ee.component.TaskStore
import com.quasavio.taksojuht.ee.models.Client
import com.quasavio.taksojuht.ee.models.Task
import com.quasavio.taksojuht.ee.socket.ParserAdapters
import com.quasavio.taksojuht.ee.socket.SocketEvents
import com.quasavio.taksojuht.ee.util.TimeMachine
import com.quasavio.taksojuht.ee.util.log.FileLog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CoreTypesTest {

    /**
     * Builds a Task from positional arguments in which only the id varies, so two calls give tasks
     * that differ by id alone.
     */
    private fun task(id: Long) = Task(
        id, "web", null, "asking", null, 0L, null, 0L, emptyList(), 0, null, null, 5, null,
        Client(null, null, null, null), false, null, false, null, null, null, null, false, null, null, false, false, false
    )

    @Test
    fun routeAdapterDecodesTheEncodedPolyline() {
        val json = """{"distance":1200,"duration":300,"geometry":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}"""
        // The decoder is chosen by the target class and returns a general type, hence the cast;
        // distance is expected exactly as sent, and the geometry string is expected to yield the
        // three latitude/longitude pairs asserted below.
        val route = ParserAdapters.decoderForType(GeoRouteResponse::class.java).decode(json) as GeoRouteResponse
        assertEquals(1200, route.distance)
        val points = route.points.map { listOf(it.latitude, it.longitude) }
        assertEquals(listOf(listOf(38.5, -120.2), listOf(40.7, -120.95), listOf(43.252, -126.453)), points)
    }

    @Test
    fun timeMachineDropsAPendingPostOfTheSameAction() {
        var runs = 0
        val action = Runnable { runs++ }
        // The same Runnable instance is posted twice with the same delay; after two seconds of
        // looper time both delays have passed, so a count of 1 shows the second call left only one
        // pending run.
        TimeMachine.resendMessageToTheFuture(action, 1_000)
        TimeMachine.resendMessageToTheFuture(action, 1_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, runs)
    }

    @Test
    fun taskStoreMovesAnOrderThroughItsStates() {
        val store = TaskStore()
        store.addTasks(listOf(task(1), task(2)))
        // No task is onboard yet, so the default is returned, and the test expects that default to
        // be the id of the first stored task, 1.
        assertEquals(1L, store.getIdOfTaskWithStateOrDefault("onboard"))
        store.setTaskAsRunning(2, 9)
        assertEquals(9, store.getTaskWithState("running").minutes)
        store.setTaskAsInPlace(2, null)
        assertTrue(store.getTaskWithId(2).inPlaceStartTimestamp > 0)
        store.setTaskAsOnBoard(2)
        assertEquals(2L, store.getIdOfTaskWithStateOrDefault("onboard"))
        // Removal reports whether something was removed: true the first time, false for the same
        // id again.
        assertTrue(store.removeTaskWithId(2))
        assertFalse(store.removeTaskWithId(2))
        assertNull(store.getTaskWithState("onboard"))
    }

    @Test
    fun socketOfferReachesTheListenerAsATask() {
        val received = mutableListOf<Task>()
        val listener = object : SocketEvents.Listener {
            override fun onTaskRequestEvent(task: Task) {
                received += task
            }
        }
        SocketEvents.subscribe(listener)
        SocketEvents.handleEvent(
            "new_task",
            JSONObject("""{"id":7,"source":"dispatcher","state":"asking","minutes":4,"show_client_phone":true,
                "client":{"name":"Ann","phone":"+3725550000"},"pickup":{"lat":59.43,"lng":24.75}}""")
        )
        SocketEvents.unSubscribe(listener)
        val task = received.single()
        assertEquals(7L, task.id)
        assertEquals("asking", task.state)
        // show_client_phone is true in the event, and getCallClientNumber is expected to return
        // the client's phone as sent.
        assertEquals("+3725550000", task.getCallClientNumber())
        assertEquals(24.75, task.pickupLatLng!!.lng, 0.0)
    }

    @Test
    fun fileLogAppendsToTheDaysFile() {
        val instance = FileLog::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        fun logAndWait(line: String): String {
            // Clearing the private INSTANCE field makes FileLog start afresh for each line, so the
            // second line shows a new instance appends to the day's file rather than replacing it.
            instance.set(null, null)
            FileLog.d("FileLogTest", line)
            val deadline = System.currentTimeMillis() + 5_000
            // Polls every 20 ms for up to five seconds until the line appears, so the check does
            // not depend on the write having finished when d() returns.
            while (!FileLog.getLogFile().readText().contains("D/FileLogTest: $line") && System.currentTimeMillis() < deadline) Thread.sleep(20)
            return FileLog.getLogFile().readText()
        }
        logAndWait("first line")
        val text = logAndWait("second line")
        assertTrue(text, text.contains("D/FileLogTest: first line") && text.contains("D/FileLogTest: second line"))
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from zero, hence the +1; for example, day 5 of the third month
        // (MONTH 2) gives a name beginning 05_03_.
        assertEquals(String.format("%02d_%02d_%04d.txt", now[Calendar.DATE], now[Calendar.MONTH] + 1, now[Calendar.YEAR]), FileLog.getLogFile().name)
    }
}
