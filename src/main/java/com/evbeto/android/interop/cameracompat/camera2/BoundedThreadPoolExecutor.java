/*
 * Limits how many tasks can be submitted and not yet finished. execute takes a fair semaphore
 * permit before handing the task to the pool, and afterExecute returns the permit once that task
 * has run. A caller blocks in execute while maxTasks tasks are queued or running, and an interrupt
 * does not end the wait.
 */
package com.evbeto.android.interop.cameracompat.camera2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedThreadPoolExecutor extends ThreadPoolExecutor {

    private Semaphore semaphore;

    public BoundedThreadPoolExecutor(
            int maxTasks, int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue) {

        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);

        semaphore = new Semaphore(maxTasks, true);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        semaphore.release();
    }

    @Override
    public void execute(Runnable r) {
        boolean acquired = false;
        do {
            try {
                semaphore.acquire();
                acquired = true;
            } catch (final InterruptedException e) {
                // keep trying until a permit is obtained
            }
        } while (!acquired);

        try {
            super.execute(r);
        } catch (RuntimeException e) {
            // A task that super.execute did not accept never reaches afterExecute, so its permit
            // is returned here before the throwable is rethrown.
            semaphore.release();
            throw e;
        } catch (Error e) {
            semaphore.release();
            throw e;
        }
    }
}
