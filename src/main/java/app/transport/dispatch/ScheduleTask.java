/*
 * Critical section that DispatchTask runs under the synchronization guard. It persists the event
 * for its context, then asks the work scheduler to schedule work for that context.
 */
package app.transport.dispatch;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

final class ScheduleTask implements SynchronizationGuard.CriticalSection<Object> {
   private final TransportScheduler dispatcher;
   private final TransportContext request;
   private final EventInternal event;

   private ScheduleTask(TransportScheduler dispatcher, TransportContext request, EventInternal event) {
      this.dispatcher = dispatcher;
      this.request = request;
      this.event = event;
   }

   public static SynchronizationGuard.CriticalSection<Object> create(TransportScheduler dispatcher, TransportContext request, EventInternal event) {
      return new ScheduleTask(dispatcher, request, event);
   }

   @Override
   public Object execute() {
      // The event is in the store before the work scheduler is asked to schedule anything for this
      // context.
      this.dispatcher.store.persist(this.request, this.event);
      this.dispatcher.scheduler.schedule(this.request, 1);
      // The result is unused, because DispatchTask ignores what runCriticalSection returns.
      return null;
   }
}
