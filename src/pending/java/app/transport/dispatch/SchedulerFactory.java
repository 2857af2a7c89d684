package app.transport.dispatch;

import android.content.Context;

import app.factory.CameraState;

import javax.inject.Provider;

import scheduling.Scheduler;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;

import persistence.EventStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory. Each get() resolves all four providers and builds a new Scheduler.
 */
public final class SchedulerFactory implements Factory<Scheduler> {
   private final Provider<Context> context;
   private final Provider<EventStore> store;
   private final Provider<e_2> jobScheduler;
   private final Provider<CameraState> config;

   public SchedulerFactory(Provider<Context> context, Provider<EventStore> store, Provider<e_2> jobScheduler, Provider<CameraState> config) {
      this.context = context;
      this.store = store;
      this.jobScheduler = jobScheduler;
      this.config = config;
   }

   public static SchedulerFactory create(Provider<Context> context, Provider<EventStore> store, Provider<e_2> jobScheduler, Provider<CameraState> config) {
      return new SchedulerFactory(context, store, jobScheduler, config);
   }

   public static Scheduler provideScheduler(Context context, EventStore store, e_2 jobScheduler, CameraState config) {
      // A null result throws NullPointerException instead of being injected.
      return Preconditions.checkNotNull(SchedulerModule.createScheduler(context, store, jobScheduler, config), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public Scheduler get() {
      return provideScheduler(this.context.get(), this.store.get(), this.jobScheduler.get(), this.config.get());
   }
}
