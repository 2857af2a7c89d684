package camera.preview;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureController {
    private int intervalMs;
    private Handler handler;
    private Runnable listener;
    public ExecutorService executor;
    public FrameStacker stacker;
    public int pendingCount = 0;
    private boolean timerArmed = false;
    private boolean stopped = false;

    public CaptureController(int interval, int w, int h) throws FrameException {
        intervalMs = interval;
        this.handler = new Handler(Looper.getMainLooper());
        this.stacker = new FrameStacker(w, h);
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void stop() {
        this.handler.removeCallbacks(this.tickTask);
        stopped = true;
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void start() {
        this.handler.postDelayed(this.tickTask, intervalMs);
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // The first tick with nothing pending only arms the timer and re-posts itself after
            // 1000 ms. The next tick runs the listener and is not re-posted, so each start yields at
            // most one run.
            if (!timerArmed && pendingCount == 0) {
                timerArmed = true;
                handler.postDelayed(tickTask, 1000);
                return;
            }

            if (!stopped) {
                // listener must be set before the tick runs, or this throws NullPointerException.
                listener.run();
            }
        }
    };
}
