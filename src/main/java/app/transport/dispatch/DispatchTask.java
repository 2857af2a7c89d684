/*
 * One queued scheduling request. On the executor thread it finds the backend named by the
 * transport context, lets that backend decorate the event, then stores and schedules the event
 * inside the synchronization guard through ScheduleTask. Success is reported to the callback with
 * null, and failure with the exception.
 */
package app.transport.dispatch;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import com.google.android.datatransport.runtime.backends.TransportBackend;

final class DispatchTask implements Runnable {
   private final TransportScheduler dispatcher;
   private final TransportContext request;
   private final TransportScheduleCallback errorHandler;
   private final EventInternal event;

   private DispatchTask(TransportScheduler dispatcher, TransportContext request, TransportScheduleCallback errorHandler, EventInternal event) {
      this.dispatcher = dispatcher;
      this.request = request;
      this.errorHandler = errorHandler;
      this.event = event;
   }

   public static Runnable create(TransportScheduler dispatcher, TransportContext request, TransportScheduleCallback errorHandler, EventInternal event) {
      return new DispatchTask(dispatcher, request, errorHandler, event);
   }

   @Override
   public void run() {
      try {
         // Backends are looked up by the name carried in the context. An unknown name is logged
         // and reported to the callback as IllegalArgumentException, and nothing is stored.
         TransportBackend backend = this.dispatcher.backends.get(this.request.getBackendName());
         if (backend == null) {
            String message = String.format("Transport backend '%s' is not registered", this.request.getBackendName());
            TransportScheduler.logger.warning(message);
            this.errorHandler.onSchedule(new IllegalArgumentException(message));
            return;
         }

         // The store receives the decorated event, not the original one.
         EventInternal decorated = backend.decorate(this.event);
         // Storing and scheduling run together as one critical section under the guard.
         this.dispatcher.uploader.runCriticalSection(ScheduleTask.create(this.dispatcher, this.request, decorated));
         this.errorHandler.onSchedule(null);
      } catch (Exception e) {
         TransportScheduler.logger.warning("Error scheduling event " + e.getMessage());
         this.errorHandler.onSchedule(e);
      }

   }
}
