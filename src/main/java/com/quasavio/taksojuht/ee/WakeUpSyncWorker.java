/*
 * Keeps a WorkManager job running in the foreground for about half a minute, then reports success.
 * doWork repeatedly promotes itself using an ongoing notification from NotificationsUtil, sleeping
 * between attempts. The notification is rebuilt from the application context on each pass and is
 * always posted under the same id.
 */
package com.quasavio.taksojuht.ee;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quasavio.taksojuht.ee.ui.util.NotificationsUtil;
import com.quasavio.taksojuht.ee.util.L;

public class WakeUpSyncWorker extends Worker {
    private static final String NAME = "WakeUpSyncWorker";

    public WakeUpSyncWorker(@NonNull Context context,
                            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        L.info(NAME, "doWork");

        // Ten passes with a 3000 ms sleep each hold the worker for about 30 seconds. Any Throwable
        // logs and ends the loop early, such as an interrupt during the sleep or a failure while
        // building the notification, yet the worker still returns success.
        for (int i = 0; i < 10; i++) {
            try {
                setForegroundAsync(createForegroundInfo());
                Thread.sleep(3000);
            } catch (Throwable e) {
                L.printStackTrace(NAME, e);
                break;
            }
        }
        return Result.success();
    }

    @NonNull
    private ForegroundInfo createForegroundInfo() {
        return new ForegroundInfo(1889, NotificationsUtil.buildOngoingNotification(getApplicationContext()));
    }
}
