/*
 * Runs tasks one at a time on a single thread with an unbounded queue. execute silently drops a
 * task whenever another is already waiting, so at most one task queues behind the running one
 * unless forced.
 */
package app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor extends ThreadPoolExecutor {
    private SingleThreadExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    private boolean isQueueEmpty() {
        return (getQueue().size() == 0);
    }

    public static SingleThreadExecutor create() {
        return new SingleThreadExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void executeIfIdleOrForced(boolean forced, Runnable command) {
        if (isQueueEmpty() || forced) {
            super.execute(command);
        }
    }

    @Override
    public void execute(Runnable command) {
        // With A running and the queue empty, B is queued; if C then arrives, the queue size is 1
        // and C is discarded.
        if (isQueueEmpty()) {
            super.execute(command);
        }
    }
}
