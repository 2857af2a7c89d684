/*
 * Deletes logcat*.txt files from a "logs" folder at the external storage root, then deletes the
 * folder. Nothing happens when SdkLevels.isAtLeastAndroid10() is true or when storage isn't
 * mounted. deleteLogsSafely wraps the deprecated deleteLogs so that any exception is printed
 * instead of thrown.
 */
package app.util2;

import android.os.Environment;

import java.io.File;

import device.compat.SdkLevels;

/**
 * Cleanup for logcat files written to external storage.
 */
public class LogCleaner {

    private static boolean isLogFile(File dir, String name) {
        return name.startsWith("logcat") && name.endsWith(".txt");
    }

    private static boolean isLogStorageAvailable() {
        if (SdkLevels.isAtLeastAndroid10()) {
            return false;
        }
        return "mounted".equals(Environment.getExternalStorageState());
    }

    @Deprecated
    public static void deleteLogs() {
        if (isLogStorageAvailable()) {
            File logDir = new File(Environment.getExternalStorageDirectory(), "logs");
            if (logDir.exists()) {
                File[] logFiles = logDir.listFiles((d, n) -> isLogFile(d, n));
                if (logFiles != null) {
                    for (File f : logFiles) {
                        f.delete();
                    }
                }
                // A directory can only be deleted once it is empty, so any other files there keep
                // it in place; the delete results are ignored.
                logDir.delete();
            }
        }
    }

    public static void deleteLogsSafely() {
        try {
            deleteLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
