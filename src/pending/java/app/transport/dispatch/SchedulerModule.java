package app.transport.dispatch;

import android.content.Context;
import android.os.Build;

import app.factory.CameraState;

import scheduling.AlarmManagerScheduler;
import scheduling.JobSchedulerScheduler;
import scheduling.Scheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import persistence.EventStore;

public abstract class SchedulerModule {
   static Scheduler createScheduler(Context context, EventStore store, e_2 jobScheduler, CameraState config) {
      Scheduler scheduler;
      // API 21 and later use JobScheduler. Older devices fall back to AlarmManager, which also
      // takes the config.
      if (Build.VERSION.SDK_INT >= 21) {
         scheduler = new JobSchedulerScheduler(context, store, jobScheduler);
      } else {
         scheduler = new AlarmManagerScheduler(context, store, config, jobScheduler);
      }

      return scheduler;
   }
}
