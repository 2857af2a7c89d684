package app.transport.dispatch;

import transport.TransportCallback;

import runtime.EventInternal;
import runtime.SendRequest;

import backends.TransportBackend;

/**
 * Runs on the scheduler's executor. It reports an error to the callback, or null once the upload
 * task has been handed to the uploader.
 */
final class DispatchTask implements Runnable {
   private final TransportScheduler dispatcher;
   private final SendRequest request;
   private final TransportCallback errorHandler;
   private final EventInternal event;

   private DispatchTask(TransportScheduler dispatcher, SendRequest request, TransportCallback errorHandler, EventInternal event) {
      this.dispatcher = dispatcher;
      this.request = request;
      this.errorHandler = errorHandler;
      this.event = event;
   }

   public static Runnable create(TransportScheduler dispatcher, SendRequest request, TransportCallback errorHandler, EventInternal event) {
      return new DispatchTask(dispatcher, request, errorHandler, event);
   }

   @Override
   public void run() {
      try {
         TransportBackend backend = this.dispatcher.backends.get(this.request.getTransportName());
         // An unknown transport name is passed to the callback as IllegalArgumentException, not
         // thrown.
         if (backend == null) {
            String message = String.format("Transport backend '%s' is not registered", this.request.getTransportName());
            TransportScheduler.logger.warning(message);
            this.errorHandler.onComplete(new IllegalArgumentException(message));
            return;
         }

         // The stored and uploaded event is the backend's decorated version.
         EventInternal decorated = backend.decorate(this.event);
         this.dispatcher.uploader.upload(ScheduleTask.create(this.dispatcher, this.request, decorated));
         // Null here means queued for upload, not delivered.
         this.errorHandler.onComplete(null);
      } catch (Exception e) {
         TransportScheduler.logger.warning("Error scheduling event " + e.getMessage());
         this.errorHandler.onComplete(e);
      }

   }
}
