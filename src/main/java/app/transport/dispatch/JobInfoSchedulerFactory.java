/*
 * Dagger factory that builds a SchedulerConfig from a Clock. get resolves the clock provider and
 * passes the clock through JobSchedulingModule, rejecting a null result.
 */
package app.transport.dispatch;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

public final class JobInfoSchedulerFactory implements Factory<SchedulerConfig> {
   private final Provider<Clock> config;

   public JobInfoSchedulerFactory(Provider<Clock> config) {
      this.config = config;
   }

   public static SchedulerConfig provideJobInfoScheduler(Clock config) {
      // Throws NullPointerException with this message if the module returns null.
      return Preconditions.checkNotNull(JobSchedulingModule.provideJobInfoScheduler(config), "Cannot return null from a non-@Nullable @Provides method");
   }

   public static JobInfoSchedulerFactory create(Provider<Clock> config) {
      return new JobInfoSchedulerFactory(config);
   }

   @Override
   public SchedulerConfig get() {
      // Builds a new config on every call, since this factory caches nothing.
      return provideJobInfoScheduler(this.config.get());
   }
}
