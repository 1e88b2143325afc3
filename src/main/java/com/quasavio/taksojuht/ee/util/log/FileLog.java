/*
 * Writes timestamped log lines to a per-day text file in the app's private "logs" directory,
 * through one lazily created instance. Construction picks the file, opens it for appending and
 * writes a header describing the device and OS. The static logging methods post a job to the
 * instance's DispatchQueue, and each job formats and flushes one line, so the caller's thread does
 * no file I/O. If setup fails, streamWriter stays null and every logging call does nothing.
 * Helpers can also delete older log files or copy the tail of the current file for export.
 */
package com.quasavio.taksojuht.ee.util.log;

import android.content.Context;
import android.os.Build;

import com.quasavio.taksojuht.ee.App;
import com.quasavio.taksojuht.ee.util.DispatchQueue;
import com.quasavio.taksojuht.ee.util.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileLog {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FileLog INSTANCE;

    private OutputStreamWriter streamWriter = null;
    private DispatchQueue logQueue = null;

    private File logFile = null;

    /**
     * Only the constructor and log use this formatter, and log runs only inside jobs posted to
     * logQueue.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.US);

    /**
     * Any exception leaves the fields as set so far; streamWriter is assigned after logQueue, so a
     * non-null writer means the queue exists too.
     */
    private FileLog() {
        File dir = getLogsDir();
        if (dir == null) {
            return;
        }

        try {
            // Create log file (appends to an existing one)
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so +1 gives 1–12. The name is day_month_year, so all
            // launches on the same day append to one file.
            String fileName = String.format(Locale.US, "%02d_%02d_%04d.txt",
                    calendar.get(Calendar.DATE),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.YEAR)
            );
            logFile = new File(dir, fileName);

            logQueue = new DispatchQueue("FileLogQueue");
            // Returns false without error if the file already exists; the stream below opens it
            // with append set to true.
            logFile.createNewFile();

            FileOutputStream stream = new FileOutputStream(logFile, true);
            streamWriter = new OutputStreamWriter(stream);

            // Collect data for first log entry
            String[] versionOS = {"ANDROID BASE", "ANDROID BASE 1.1", "CUPCAKE", "DONUT", "ECLAIR",
                    "ECLAIR_0_1", "ECLAIR_MR1", "FROYO", "GINGERBREAD", "GINGERBREAD_MR1", "HONEYCOMB",
                    "HONEYCOMB_MR1", "HONEYCOMB_MR2", "ICE_CREAM_SANDWICH", "ICE_CREAM_SANDWICH_MR1",
                    "JELLY_BEAN", "JELLY_BEAN_MR1", "JELLY_BEAN_MR2", "KITKAT", "KITKAT_WATCH",
                    "LOLLIPOP", "LOLLIPOP_MR1", "M", "N", "N_MR1", "OREO", "OREO MR1", "PIE",
                    "Q", "R", "S", "S_V2", "TIRAMISU"
            };

            int sdkInt = Build.VERSION.SDK_INT;
            // SDK level n maps to index n-1; for example SDK 33 reads index 32 ("TIRAMISU"), while
            // SDK 34 fails the test (33 < 33) and gives "UNKNOWN_VERSION".
            String sdkVersion = sdkInt - 1 < 33 ? versionOS[sdkInt - 1] : "UNKNOWN_VERSION";
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            String product = Build.PRODUCT;
            String brand = Build.BRAND;
            String device = Build.DEVICE;

            // Write first log entry
            streamWriter.write("------------- Start Log " + df.format(System.currentTimeMillis()) +
                    " -------------\n------------- Model: " + model +
                    " -------------\n------------- Manufacturer: " + manufacturer +
                    " -------------\n------------- Product: " + product +
                    " -------------\n------------- Brand: " + brand +
                    " -------------\n------------- Device: " + device +
                    " -------------\n------------- SDK_INT: " + sdkInt +
                    " -------------\n------------- OS: " + Build.VERSION.RELEASE + " " + sdkVersion +
                    " -------------\n------------- App Version: 2.51.1" +
                    " -------------\n"
            );

            // Flushing here puts the header on disk even if no entry is ever logged.
            streamWriter.flush();

        } catch (Exception e) {
            // Silently ignore any exceptions during initialization
        }
    }

    /**
     * The local copy means only one volatile read when the instance already exists; the second
     * check under the lock stops two threads both constructing.
     */
    private static FileLog getInstance() {
        FileLog localInstance = INSTANCE;
        if (localInstance == null) {
            synchronized (FileLog.class) {
                localInstance = INSTANCE;
                if (localInstance == null) {
                    INSTANCE = localInstance = new FileLog();
                }
            }
        }
        return localInstance;
    }

    /**
     * Takes the level text as given; the fixed-level methods below differ only in the letter they
     * pass.
     */
    public static void level(final String level, final String tag, final String message) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> log(level, tag, message));
        }
    }

    public static void v(final String tag, final String message) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> log("V", tag, message));
        }
    }

    public static void i(final String tag, final String message) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> log("I", tag, message));
        }
    }

    public static void d(final String tag, final String message) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> log("D", tag, message));
        }
    }

    public static void w(final String tag, final String message) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> log("W", tag, message));
        }
    }

    public static void a(final String tag, final String message) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> log("A", tag, message));
        }
    }

    public static void e(final String tag, final String message) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> log("E", tag, message));
        }
    }

    /**
     * Writes one "E" line per stack frame, in stack order, without the throwable's own message.
     */
    public static void e(final String tag, final Throwable e) {
        if (getInstance().streamWriter != null) {
            getInstance().logQueue.postRunnable(() -> {
                StackTraceElement[] stack = e.getStackTrace();
                for (StackTraceElement el : stack) {
                    log("E", tag, el.toString());
                }
            });
        }
    }

    /**
     * Deletes every file in the logs directory except the current log, including any ".tmp" copy.
     * If logFile is null, the test is true for every file, so all of them are deleted.
     */
    public static void cleanupLogs() {
        File dir = getLogsDir();
        if (dir == null) return;

        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) return;

        for (File file : files) {
            if (getInstance().logFile == null || !file.getAbsolutePath().equals(getInstance().logFile.getAbsolutePath())) {
                file.delete();
            }
        }
    }

    /**
     * Each entry looks like "<date time> D/Tag: message". Flushing after every line keeps the file
     * current if the process dies.
     */
    private static void log(final String level, final String tag, final String message) {
        try {
            String dateStr = getInstance().df.format(System.currentTimeMillis());
            getInstance().streamWriter.write(String.format("%s %s/%s: %s\n", dateStr, level, tag, message));
            getInstance().streamWriter.flush();
        } catch (Exception e) {
            // Silently ignore any exceptions during logging
        }
    }

    /**
     * Context.getDir creates the directory if it is missing.
     */
    private static File getLogsDir() {
        return App.get()
                .getDir("logs", Context.MODE_PRIVATE);
    }

    public static File getLogFile() {
        return getInstance().logFile;
    }

    /**
     * Returns a copy of at most the last 10 MB of the current log, or null if there is no log
     * file, no directory or any I/O error.
     */
    public static File getCurrentLogFileCopy() {
        if (getInstance().logFile == null) return null;

        File logsDir = getLogsDir();
        if (logsDir == null) {
            return null;
        }

        // One fixed name per log file, so each call overwrites the previous copy.
        File tempLogFile = new File(logsDir, getInstance().logFile.getName() + ".tmp");

        try (FileInputStream logFileInputStream = new FileInputStream(getInstance().logFile);
             FileOutputStream tempLogFileOutputStream = new FileOutputStream(tempLogFile)) {
            FileChannel logFileChannel = logFileInputStream.getChannel();
            FileChannel tempLogFileChannel = tempLogFileOutputStream.getChannel();

            long logFileLength = getInstance().logFile.length();

            long copyFromPosition = 0;
            long maxFileSize = 10485760;//10MB
            // For a 15 MB log, copyFromPosition = 15,728,640 − 10,485,760 = 5,242,880, so the copy
            // starts 5 MB in and holds the final 10 MB.
            if(logFileLength > maxFileSize) {
                copyFromPosition = logFileLength - maxFileSize;
            }
            logFileChannel.transferTo(copyFromPosition, logFileChannel.size(), tempLogFileChannel);

            logFileInputStream.close();
            tempLogFileOutputStream.close();

            // Reports both lengths in megabytes, dividing bytes by 1024 twice, so the trimming can
            // be checked.
            L.d(FileLog.class.getSimpleName(), "getCurrentLogFileCopy[logFileLength:%.2fmb][copyFromPosition:%s][tempLogFileLength:%.2fmb]",
                    (float) logFileLength / 1024f / 1024f, copyFromPosition,
                    (float) (tempLogFile.length()) / 1024f / 1024f);

            return tempLogFile;

        } catch (Exception e) {
            L.printStackTrace(FileLog.class.getSimpleName(), e);
            return null;
        }
    }
}
