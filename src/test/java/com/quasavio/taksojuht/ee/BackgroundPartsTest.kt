/*
 * Robolectric tests of background work: the wake-up worker's repeated ongoing notification, the
 * log file's capped copy and cleanup, and the support-chat user calls. Each test starts
 * asynchronous work and then polls with waitFor, which idles the main looper between 20 ms sleeps
 * until its check passes.
 */
package com.quasavio.taksojuht.ee

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.foreground.SystemForegroundService
import com.quasavio.taksojuht.ee.AppComponent.koin
import com.quasavio.taksojuht.ee.shared.domain.service.CustomerSupportService
import com.quasavio.taksojuht.ee.support.CustomerSupportServiceImpl
import com.quasavio.taksojuht.ee.util.loginSupportUser
import com.quasavio.taksojuht.ee.util.updateSupportUser
import com.quasavio.taksojuht.ee.util.log.FileLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class BackgroundPartsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            Backend.url
        }
    }

    private fun waitFor(check: () -> Boolean) {
        // A 10 s limit; the assert fails with timed out only while the check is still false.
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun wakeUpWorkerPostsTheOngoingNotificationEvery3sUntilAFailureEndsItsLoop() {
        val app = App.get()
        var workerThread: Thread? = null
        // The executor's thread factory records the thread it creates, so that the worker can be
        // interrupted later.
        WorkManager.initialize(app, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor { r -> Thread(r).also { workerThread = it } }).build())
        val request = OneTimeWorkRequest.from(WakeUpSyncWorker::class.java)
        WorkManager.getInstance(app).enqueue(request)
        // WorkManager starts its SystemForegroundService, then hands it each post as an intent.
        val intents = mutableListOf<Intent>()
        val posts = mutableListOf<Long>()
        // Drains every service start that the shadow app recorded; only ACTION_NOTIFY intents
        // count as posts, each stamped with wall-clock time.
        fun collect() = generateSequence { shadowOf(app).nextStartedService }.forEach {
            intents += it
            if (it.action == "ACTION_NOTIFY") posts += System.currentTimeMillis()
        }
        waitFor { collect(); posts.size >= 2 }
        workerThread!!.interrupt() // the sleep fails: the loop ends and the work succeeds
        waitFor { WorkManager.getInstance(app).getWorkInfoById(request.id).get().state.isFinished }
        collect()
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.id).get().state)
        // A third post arriving after the interrupt would show up in the last collect and fail
        // this check.
        assertEquals(2, posts.size)
        // The two posts must be at least 2.5 s apart, which leaves slack under the 3 s period.
        assertTrue(posts[1] - posts[0] >= 2_500)
        // Replays the first recorded intent into a fresh SystemForegroundService and reads the
        // notification that the service puts in the foreground.
        val service = Robolectric.buildService(SystemForegroundService::class.java, intents[0]).create().startCommand(0, 1).get()
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals(1889, shadowOf(service).lastForegroundNotificationId)
        assertTrue(shown.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(shown.channelId)
        assertEquals(app.getString(R.string.app_name), channel.name)
    }

    @Test
    fun fileLogCopiesTheLast10MbAndCleanupKeepsOnlyTodaysFile() {
        // Sets FileLog's static INSTANCE field to null by reflection, so an instance from earlier
        // use is not carried into this test.
        FileLog::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val dir = App.get().getDir("logs", 0)
        // A file for a past day, which cleanupLogs must remove.
        File(dir, "01_01_2000.txt").writeText("old day")
        // 11 shl 20 is 11 MiB of x, which is more than the copy keeps.
        FileLog.i("FileLogTest", "x".repeat(11 shl 20))
        FileLog.i("FileLogTest", "last line")
        waitFor { FileLog.getLogFile().readText().endsWith("I/FileLogTest: last line\n") }
        val copy = FileLog.getCurrentLogFileCopy()
        assertEquals(FileLog.getLogFile().name + ".tmp", copy.name)
        // 10 shl 20 bytes means only the last 10 MiB is copied, so the copy starts inside the run
        // of x and ends with the last line.
        assertEquals(10L shl 20, copy.length())
        assertTrue(copy.readText().let { it.startsWith("x") && it.endsWith("I/FileLogTest: last line\n") })
        FileLog.cleanupLogs()
        // After cleanup, the directory lists only the current day's file.
        assertEquals(listOf(FileLog.getLogFile().name), dir.list()!!.toList())
    }

    @Test
    fun supportChatLoginAndUpdateReachTheAppsSupportService() {
        val support = koin.get<CustomerSupportService>() as CustomerSupportServiceImpl
        loginSupportUser("101", "driver1", "Test Driver One")
        waitFor { support.userId == "101" }
        updateSupportUser(email = "one@example.com", phone = "+3725550000", lastTaskId = 7L)
        // lastTaskId arrives under the key last_task_id and stays a Long.
        waitFor { support.attributes == mapOf("email" to "one@example.com", "phone" to "+3725550000", "last_task_id" to 7L) }
    }
}
