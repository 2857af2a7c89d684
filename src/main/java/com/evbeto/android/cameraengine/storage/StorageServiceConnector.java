/*
 * Starts and binds StorageService, or a configured subclass, and hands the instance to callers
 * once connected. callWhenReady either calls back at once or queues the callback and requests
 * binding; onServiceConnected then runs the queued callbacks in order. bound is set when binding
 * is requested and cleared on disconnect or unbind, so a later callWhenReady binds again.
 */
package com.evbeto.android.cameraengine.storage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import device.compat.SdkLevels;

public class StorageServiceConnector {

   /**
    * True from the bind request, not from connection, so calls made while connecting only queue
    * their callbacks.
    */
   private boolean bound;
   private StorageService service;
   private Context context;
   private List<ServiceReadyCallback> pendingCallbacks;
   private Class<? extends StorageService> serviceClass;

   public StorageServiceConnector(Context context) {
      this.context = context;
      pendingCallbacks = new ArrayList<>();
      serviceClass = StorageService.class;
   }

   public void startAndBind() {
      Intent intent = new Intent(context, getServiceClass());
      // On Oreo and later the service is started in the foreground with the "foreground" extra
      // set; starting it, not only binding, keeps it alive after unbind until it stops itself.
      if (SdkLevels.isAtLeastOreoCompat()) {
         intent.putExtra("foreground", true);
         context.startForegroundService(intent);
      }
      else
         context.startService(intent);
      context.bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
      bound = true;
   }

   public StorageService getService() {
      return service;
   }

   public void callWhenReady(ServiceReadyCallback callback) {
      if (getService()!=null)
         callback.onServiceReady(getService());
      else {
         synchronized (this) {
            pendingCallbacks.add(callback);
         }
         if (!bound)
            startAndBind();
      }
   }

   private ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
         //return if service not established
         if (binder == null) {
            return;
         }
         // We've bound to StorageService, cast the IBinder and get the StorageService instance
         StorageService.LocalBinder localBinder = (StorageService.LocalBinder) binder;
         // getService is package-private on LocalBinder, reachable because this class shares its
         // package.
         StorageServiceConnector.this.service = localBinder.getService();
         synchronized (StorageServiceConnector.this) {
            // Callbacks run in queue order while holding this connector's lock, the same lock
            // callWhenReady takes to queue them.
            while (pendingCallbacks.size() > 0) {
               ServiceReadyCallback cb = pendingCallbacks.get(0);
               cb.onServiceReady(getService());
               pendingCallbacks.remove(cb);
            }
         }
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         // Clearing bound lets the next callWhenReady bind again.
         StorageServiceConnector.this.service = null;
         bound = false;
      }
   };


   /**
    *
    * @return the class used to instantiate the Service
    */
   public Class<? extends StorageService> getServiceClass() {
      return serviceClass;
   }

   /**
    * set the service class used to instantiate the StorageService instance.
    * this is useful to allow applications to extend the StorageService class
    * @param serviceClass the class used to instantiate a StorageService instance
    */
   public void setServiceClass(Class<? extends StorageService> serviceClass) {
      // Takes effect only for binds started after this call.
      this.serviceClass = serviceClass;
   }

   /**
    * Callbacks still queued stay pending and run only on a later connection.
    */
   public void unbind() {
      if( bound) {
         context.unbindService(serviceConnection);
         service = null;
         bound = false;
      }
   }

   public interface ServiceReadyCallback {
      void onServiceReady(StorageService service);
   }
}
