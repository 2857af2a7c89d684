package executor;

import java.util.concurrent.Executor;

import executor.b_2;
import executor.c_2;

public class ArchTaskExecutor extends c_2 {
    /**
     * volatile so a thread reading it without the lock sees a fully built instance.
     */
    private static volatile ArchTaskExecutor instance;

    private c_2 defaultTaskExecutor;
    private c_2 delegate;

    static {
        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().c(command);
            }
        };

        new Executor() {
            @Override
            public void execute(Runnable command) {
                getInstance().a(command);
            }
        };
    }

    private ArchTaskExecutor() {
        // Both fields start as the same b_2, and every call forwards to delegate.
        delegate = defaultTaskExecutor = new b_2();
    }

    public static ArchTaskExecutor getInstance() {
        // Fast path that returns without taking the lock once the instance exists.
        if (instance != null) { return instance; }
        synchronized (ArchTaskExecutor.class) {
            // Checked again under the lock so two racing threads create only one instance.
            if (instance == null) {
                instance = new ArchTaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public void a(Runnable runnable) {
        delegate.a(runnable);
    }

    @Override
    public boolean b() {
        return delegate.b();
    }

    @Override
    public void c(Runnable runnable) {
        delegate.c(runnable);
    }
}
