// Stand-in for BugSense's crash reporter com.bugsense.trace.BugSenseHandler, which is not served (not on
// Maven Central). Instead of sending a crash to BugSense's service it logs it, with the session's key and
// the recent log lines asked for by setLogging, and then hands it to the handler that was there before.
// Only the two statics the app calls.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BugSenseHandler {

    private static final String TAG = "BugSense";

    private static String sApiKey;
    private static String sPackageName;
    private static int sLogLines;
    private static String sLogFilter;
    private static boolean sHandlerInstalled;

    /** Starts the session: from now on an uncaught exception is reported before the app dies. */
    public static synchronized void initAndStartSession(Context context, String apiKey) {
        sApiKey = apiKey;
        sPackageName = context.getPackageName();
        if (sHandlerInstalled) {
            return;
        }
        sHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "Crash in " + sPackageName + " on thread " + thread.getName() + " (key " + sApiKey + ")"
                    + recentLog(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /** A crash report carries the last {@code lines} log lines that pass {@code filter} (logcat's form). */
    public static synchronized void setLogging(int lines, String filter) {
        sLogLines = lines;
        sLogFilter = filter;
    }

    private static String recentLog() {
        if (sLogLines <= 0) {
            return "";
        }
        try {
            Process logcat = new ProcessBuilder("logcat", "-d", "-t", String.valueOf(sLogLines), sLogFilter)
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = logcat.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            }
            return "\n" + out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
