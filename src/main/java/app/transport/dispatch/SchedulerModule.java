/*
 * Chooses the WorkScheduler implementation for the device it runs on.
 */
package app.transport.dispatch;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.time.Clock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public abstract class SchedulerModule {
   static WorkScheduler createScheduler(Context context, EventStore store, SchedulerConfig jobScheduler, Clock config) {
      WorkScheduler scheduler;
      // API 21 and later use the JobScheduler-based JobInfoScheduler. Older devices fall back to
      // AlarmManagerScheduler, which is the only one of the two that takes the clock.
      if (Build.VERSION.SDK_INT >= 21) {
         scheduler = new JobInfoScheduler(context, store, jobScheduler);
      } else {
         scheduler = new AlarmManagerScheduler(context, store, config, jobScheduler);
      }

      return scheduler;
   }
}
