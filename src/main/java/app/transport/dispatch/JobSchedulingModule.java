/*
 * Module method that supplies the runtime's default SchedulerConfig for the given clock.
 */
package app.transport.dispatch;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

public abstract class JobSchedulingModule {
   static SchedulerConfig provideJobInfoScheduler(Clock config) {
      return SchedulerConfig.getDefault(config);
   }
}
