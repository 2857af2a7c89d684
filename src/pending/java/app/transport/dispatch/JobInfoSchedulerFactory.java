package app.transport.dispatch;

import app.factory.CameraState;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a new instance on every get(); nothing is cached here.
 */
public final class JobInfoSchedulerFactory implements Factory<e_2> {
   private final Provider<CameraState> config;

   public JobInfoSchedulerFactory(Provider<CameraState> config) {
      this.config = config;
   }

   public static e_2 provideJobInfoScheduler(CameraState config) {
      // A null from the module throws NullPointerException with this message instead of being
      // injected.
      return Preconditions.checkNotNull(JobSchedulingModule.provideJobInfoScheduler(config), "Cannot return null from a non-@Nullable @Provides method");
   }

   public static JobInfoSchedulerFactory create(Provider<CameraState> config) {
      return new JobInfoSchedulerFactory(config);
   }

   @Override
   public e_2 get() {
      return provideJobInfoScheduler(this.config.get());
   }
}
