/*
 * Dagger factory for TransportScheduler. get resolves the executor, backend registry, work
 * scheduler, event store and synchronization guard providers and builds a new TransportScheduler
 * from them. There is no null check, because a constructor can't return null.
 */
package app.transport.dispatch;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import com.google.android.datatransport.runtime.dagger.internal.Factory;

import com.google.android.datatransport.runtime.backends.BackendRegistry;

import java.util.concurrent.Executor;

public final class TransportSchedulerFactory implements Factory<TransportScheduler> {
   private final Provider<Executor> executor;
   private final Provider<BackendRegistry> backends;
   private final Provider<WorkScheduler> scheduler;
   private final Provider<EventStore> store;
   private final Provider<SynchronizationGuard> uploader;

   public TransportSchedulerFactory(Provider<Executor> executor, Provider<BackendRegistry> backends, Provider<WorkScheduler> scheduler, Provider<EventStore> store, Provider<SynchronizationGuard> uploader) {
      this.executor = executor;
      this.backends = backends;
      this.scheduler = scheduler;
      this.store = store;
      this.uploader = uploader;
   }

   public static TransportSchedulerFactory create(Provider<Executor> executor, Provider<BackendRegistry> backends, Provider<WorkScheduler> scheduler, Provider<EventStore> store, Provider<SynchronizationGuard> uploader) {
      return new TransportSchedulerFactory(executor, backends, scheduler, store, uploader);
   }

   @Override
   public TransportScheduler get() {
      // This factory adds no caching, so whether two schedulers share these dependencies depends
      // on how each provider is scoped.
      return new TransportScheduler(this.executor.get(), this.backends.get(), this.scheduler.get(), this.store.get(), this.uploader.get());
   }
}
