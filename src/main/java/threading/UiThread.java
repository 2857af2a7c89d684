package threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread or, for execute and runAsync, on the background TaskExecutor.
 */
public final class UiThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private UiThread() {
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always queues the task on the main thread, even when called from it.
     */
    public static void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Runs the task at once on the main thread, or queues it there from any other thread.
     */
    public static void runOnUiThread(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void run(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Runs the task on a background thread.
     */
    public static void execute(Runnable task) {
        TaskExecutor.getInstance().execute(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }
}
