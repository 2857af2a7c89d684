/*
 * Supplies the WorkScheduler through SchedulerModule, which picks the implementation by platform
 * API level. provideScheduler turns a null result from the module into a NullPointerException with
 * a fixed message.
 */
package app.transport.dispatch;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

/**
 * Dagger factory. Each get() resolves all four providers and builds a new WorkScheduler.
 */
public final class SchedulerFactory implements Factory<WorkScheduler> {
   private final Provider<Context> context;
   private final Provider<EventStore> store;
   private final Provider<SchedulerConfig> jobScheduler;
   /**
    * Named config but supplies the Clock, which only the pre-21 scheduler uses.
    */
   private final Provider<Clock> config;

   public SchedulerFactory(Provider<Context> context, Provider<EventStore> store, Provider<SchedulerConfig> jobScheduler, Provider<Clock> config) {
      this.context = context;
      this.store = store;
      this.jobScheduler = jobScheduler;
      this.config = config;
   }

   public static SchedulerFactory create(Provider<Context> context, Provider<EventStore> store, Provider<SchedulerConfig> jobScheduler, Provider<Clock> config) {
      return new SchedulerFactory(context, store, jobScheduler, config);
   }

   public static WorkScheduler provideScheduler(Context context, EventStore store, SchedulerConfig jobScheduler, Clock config) {
      // Same null check as JobInfoSchedulerFactory: a null from the module becomes a
      // NullPointerException.
      return Preconditions.checkNotNull(SchedulerModule.createScheduler(context, store, jobScheduler, config), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public WorkScheduler get() {
      // Each provider's get runs on every call, so whether the dependencies are shared depends on
      // how those providers are scoped.
      return provideScheduler(this.context.get(), this.store.get(), this.jobScheduler.get(), this.config.get());
   }
}
