/*
 * A lazily created process-wide TaskExecutor whose disk-IO, main-thread check and main-thread
 * posting calls all forward to a delegate. The constructor sets the delegate to a
 * DefaultTaskExecutor, and nothing shown changes it, so every call reaches that instance.
 * getInstance() creates the instance on first use.
 */
package executor;

import java.util.concurrent.Executor;

import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

public class ArchTaskExecutor extends TaskExecutor {
    /**
     * volatile lets a thread that skips the lock still see a fully constructed instance.
     */
    private static volatile ArchTaskExecutor instance;

    private TaskExecutor defaultTaskExecutor;
    private TaskExecutor delegate;

    static {
        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().postToMainThread(command);
            }
        };

        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().executeOnDiskIO(command);
            }
        };
    }

    private ArchTaskExecutor() {
        // Both fields start as the same DefaultTaskExecutor, and every call forwards to delegate.
        delegate = defaultTaskExecutor = new DefaultTaskExecutor();
    }

    public static ArchTaskExecutor getInstance() {
        // The fast path takes no lock. The second null check inside the lock stops two threads
        // that both passed the first check from each creating an instance.
        if (instance != null) { return instance; }
        synchronized (ArchTaskExecutor.class) {
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public void executeOnDiskIO(Runnable runnable) {
        delegate.executeOnDiskIO(runnable);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        delegate.postToMainThread(runnable);
    }
}
