package app.transport.dispatch;

import upload.Uploader;

import runtime.EventInternal;
import runtime.SendRequest;

final class ScheduleTask implements Uploader.Task {
   private final TransportScheduler dispatcher;
   private final SendRequest request;
   private final EventInternal event;

   private ScheduleTask(TransportScheduler dispatcher, SendRequest request, EventInternal event) {
      this.dispatcher = dispatcher;
      this.request = request;
      this.event = event;
   }

   public static Uploader.Task create(TransportScheduler dispatcher, SendRequest request, EventInternal event) {
      return new ScheduleTask(dispatcher, request, event);
   }

   /**
    * Saves the event before scheduling, so the scheduled job finds it in the store. The return
    * value is always null; only the side effects matter.
    */
   @Override
   public Object call() {
      this.dispatcher.store.save(this.request, this.event);
      this.dispatcher.scheduler.schedule(this.request, 1);
      return null;
   }
}
