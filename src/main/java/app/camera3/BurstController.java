/*
 * Process-wide singleton that paces a sequence of shots through a CaptureListener. start() resets
 * the index and calls scheduleNextShot, which reports state 0 unless paused. It then either
 * reports state 1 and ends, or posts a round on a new Handler after intervalSeconds seconds; that
 * round advances shotIndex unless paused and schedules again. The listener has to be set before
 * start(), and start() has to run on a thread with a Looper, because each Handler binds to the
 * current thread.
 */
package app.camera3;

import android.os.Handler;

import app.support.CaptureListener;

public class BurstController {

    private static BurstController instance = new BurstController();
    private CaptureListener listener;
    private boolean enabled;
    private boolean stopRequested;
    private boolean paused;
    private int shotIndex;
    private int shotCount;
    private int intervalSeconds;
    /** True from start() until the sequence reports state 1 (finished or stopped). */
    private boolean active;

    public BurstController() {
        this.stopRequested = false;
        this.paused = false;
        this.shotIndex = 0;
        this.shotCount = 0;
        setEnabled(false);
        this.intervalSeconds = 0;
    }

    public static BurstController getInstance() {
        return instance;
    }

    /**
     * With shotCount 3 and interval 2: state 0 is reported at once at index 0, at index 1 after 2
     * s and at index 2 after 4 s, then state 1 follows in that same call. With shotCount 0 or 1,
     * the first call ends after one state 0. While paused, rounds keep being posted but neither
     * notify nor advance.
     */
    private void scheduleNextShot() {
        if (!paused) {
            listener.onStateChanged(0);
        }
        if (isFinished()) {
            active = false;
            listener.onStateChanged(1);
            stopRequested = false;
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // requestStop is only seen when a posted round runs, up to one interval later.
                    // Clearing the flag after state 1 keeps the next start() from ending at once.
                    if (isFinished() || stopRequested) {
                        active = false;
                        listener.onStateChanged(1);
                        stopRequested = false;
                    } else {
                        if (!paused) {
                            advanceShot();
                        }
                        scheduleNextShot();
                    }
                }
            }, getIntervalSeconds() * 1000);
        }
    }

    public int getShotIndex() {
        return shotIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public int getShotCount() {
        return shotCount;
    }

    public boolean isFinished() {
        // The last shot has index shotCount - 1.
        return shotIndex >= shotCount - 1;
    }

    public boolean isPaused(){
        return paused;
    }

    public boolean hasMoreShots() {
        return !isFinished() && shotCount > 0;
    }

    public void togglePaused(){
        paused= !paused;
    }

    public void resetShotIndex() {
        shotIndex = 0;
    }

    public void setListener(CaptureListener listener) {
        this.listener = listener;
    }



    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
    }

    public void setShotCount(int shotCount) {
        this.shotCount = shotCount;
    }

    public boolean isActive() {
        return active;
    }

    public void start() {
        this.shotIndex = 0;
        this.active = true;
        scheduleNextShot();
    }

    public void advanceShot() {
        shotIndex += 1;
    }

    public void requestStop() {
        stopRequested = true;
    }
}
