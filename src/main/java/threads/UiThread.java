package threads;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helper. post always queues the task on the main looper; runOnUiThread runs it at
 * once when already on the main thread, else queues it.
 */
public final class UiThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private UiThread() {
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }
}
