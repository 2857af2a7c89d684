/*
 * A ThreadPoolExecutor that caps how many submitted tasks can be queued or running at once at
 * maxJobs. A fair semaphore is taken in execute and given back in afterExecute, which makes
 * submitters block, in arrival order, instead of overfilling the work queue.
 */
package app.camera2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LimitedThreadPoolExecutor extends ThreadPoolExecutor {

    private Semaphore slots;

    public LimitedThreadPoolExecutor(int maxJobs, int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {

        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
        // Fairness grants permits to waiting submitters in FIFO order.
        this.slots = new Semaphore(maxJobs, true);
    }

    @Override protected void afterExecute(Runnable r, Throwable t) {
        // afterExecute is called even when the task throws, so each task that ran gives its slot
        // back.
        slots.release();
    }

    @Override public void execute(Runnable command) {

        boolean acquired = false;
        do {
            try {
                // Blocks until a slot is free. An interrupt is swallowed and the acquire is tried
                // again, so the caller always ends up holding a permit.
                slots.acquire();
                acquired = true;
            }
            catch (final InterruptedException e) {
                // swallow/spin
            }
        } while (!acquired);

        try {
            super.execute(command);
        }
        catch(final RuntimeException e) {
            slots.release();
            throw e;
        }
        catch(final Error e) {
            slots.release();
            throw e;
        }
    }
}
