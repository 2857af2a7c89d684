package norlelia;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Runs an action at certain interval steps. When the steps are finished it stops.
 */
public final class IntervalTimer {
    private final Handler handler;
    private boolean stopped;
    private boolean paused;
    private IntervalListener listener;
    private int count;
    private int interval;
    private int total;

    private static final class NoOpListener implements IntervalListener {
        @Override
        public void onEvent(int step) {
        }
    }

    public IntervalTimer() {
        this.listener = new NoOpListener();
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final int getCount() {
        return this.count;
    }

    public final int getInterval() {
        return this.interval;
    }

    public final int getTotal() {
        return this.total;
    }

    public final boolean isFinished() {
        // True once count reaches total - 1, so a total of 0 or 1 gives a single shot.
        return count >= (total - 1);
    }

    public final boolean isPaused() {
        return paused;
    }

    /**
     * Fires onEvent(0) for a shot unless paused. It then either fires onEvent(1) on completion or
     * re-posts itself on the main thread after interval seconds. With a total of 3 and no pause,
     * shots fire at counts 0, 1 and 2, followed by onEvent(1).
     */
    private final void scheduleTick() {
        if (!paused) {
            listener.onEvent(0);
        }
        if (isFinished()) {
            listener.onEvent(1);
            stopped = false;
        } else {
            handler.postDelayed(new Runnable() {
                public final void run() {
                    // A stop() seen here ends the run without onEvent(1) and clears the flag.
                    if (!isFinished() && !stopped) {
                        if (!isPaused()) {
                            // While paused, the timer keeps re-posting but neither counts nor
                            // shoots.
                            increment();
                        }

                        scheduleTick();
                    } else {
                        if (!stopped) {
                            listener.onEvent(1);
                        }

                        stopped = false;
                    }

                }
            }, (long) (this.interval * 1000));
        }

    }

    public final void togglePause() {
        paused = !paused;
    }

    public final void resetCount() {
        count = 0;
    }

    public final void setListener(IntervalListener listener) {
        this.listener = listener;
    }

    public final void setInterval(int value) {
        this.interval = value;
    }

    public final void setTotal(int value) {
        this.total = value;
    }

    public final void start() {
        handler.removeCallbacksAndMessages(null);
        stopped = false;
        count = 0;
        scheduleTick();
    }

    public final void increment() {
        ++count;
    }

    public final void stop() {
        stopped = true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }
}
