package app.transport.dispatch;

import scheduling.Scheduler;

import persistence.EventStore;

import upload.Uploader;

import transport.TransportCallback;

import runtime.EventInternal;
import runtime.SendRequest;
import runtime.TransportRuntime;

import backends.BackendRegistry;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

/**
 * Backend lookup and storage all run on the given executor, so send returns without waiting for
 * them.
 */
public class TransportScheduler implements LegacyExposureScrollerBinding {
   /**
    * Named after TransportRuntime, not this class, and shared with DispatchTask.
    */
   static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
   private final Executor executor;
   final BackendRegistry backends;
   final Scheduler scheduler;
   final EventStore store;
   final Uploader uploader;

   public TransportScheduler(Executor executor, BackendRegistry backends, Scheduler scheduler, EventStore store, Uploader uploader) {
      this.executor = executor;
      this.backends = backends;
      this.scheduler = scheduler;
      this.store = store;
      this.uploader = uploader;
   }

   @Override
   public void send(SendRequest request, EventInternal event, TransportCallback callback) {
      this.executor.execute(DispatchTask.create(this, request, callback, event));
   }
}
