package app.transport.dispatch;

import javax.inject.Provider;

import scheduling.Scheduler;

import persistence.EventStore;

import upload.Uploader;

import dagger.internal.Factory;

import backends.BackendRegistry;

import java.util.concurrent.Executor;

/**
 * Dagger factory. Each get() builds a new TransportScheduler and resolves every provider at that
 * moment.
 */
public final class TransportSchedulerFactory implements Factory<TransportScheduler> {
   private final Provider<Executor> executor;
   private final Provider<BackendRegistry> backends;
   private final Provider<Scheduler> scheduler;
   private final Provider<EventStore> store;
   private final Provider<Uploader> uploader;

   public TransportSchedulerFactory(Provider<Executor> executor, Provider<BackendRegistry> backends, Provider<Scheduler> scheduler, Provider<EventStore> store, Provider<Uploader> uploader) {
      this.executor = executor;
      this.backends = backends;
      this.scheduler = scheduler;
      this.store = store;
      this.uploader = uploader;
   }

   /**
    * Static creator equivalent to the constructor, for use by generated components.
    */
   public static TransportSchedulerFactory create(Provider<Executor> executor, Provider<BackendRegistry> backends, Provider<Scheduler> scheduler, Provider<EventStore> store, Provider<Uploader> uploader) {
      return new TransportSchedulerFactory(executor, backends, scheduler, store, uploader);
   }

   @Override
   public TransportScheduler get() {
      return new TransportScheduler(this.executor.get(), this.backends.get(), this.scheduler.get(), this.store.get(), this.uploader.get());
   }
}
