/*
 * Scheduler that hands each event to an executor: schedule wraps the request, the event and the
 * callback in a DispatchTask and returns at once. The package-private fields are the state that
 * DispatchTask and ScheduleTask read. backends is used for lookup, store and scheduler for
 * persisting and scheduling, and uploader is the guard around both.
 */
package app.transport.dispatch;

import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Backend lookup and storage all run on the given executor, so schedule returns without waiting for
 * them.
 */
public class TransportScheduler implements Scheduler {
   /**
    * Named after the TransportRuntime class, so warnings from this package go to that logger.
    */
   static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
   private final Executor executor;
   final BackendRegistry backends;
   final WorkScheduler scheduler;
   final EventStore store;
   final SynchronizationGuard uploader;

   public TransportScheduler(Executor executor, BackendRegistry backends, WorkScheduler scheduler, EventStore store, SynchronizationGuard uploader) {
      this.executor = executor;
      this.backends = backends;
      this.scheduler = scheduler;
      this.store = store;
      this.uploader = uploader;
   }

   @Override
   public void schedule(TransportContext request, EventInternal event, TransportScheduleCallback callback) {
      // The outcome arrives later through the callback, on whichever thread the executor uses.
      this.executor.execute(DispatchTask.create(this, request, callback, event));
   }
}
