package app.transport.dispatch;

import app.factory.CameraState;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

public abstract class JobSchedulingModule {
   /**
    * Wrapped by JobInfoSchedulerFactory, which rejects a null result.
    */
   static e_2 provideJobInfoScheduler(CameraState config) {
      return e_2.f(config);
   }
}
