/*
 * Feeds device location fixes to registered listeners while geotagging is enabled and the
 * controller is started. start, stop and the geotagging preference each change one flag and then
 * call updateLocationRequest, which starts a SmartLocation request using the Play Services
 * provider with fallback, reports missing permission, or stops the request. Each fix is copied
 * into lastLocation, and then status 1 and the fix go to the listeners. Statuses sent are 0 on
 * start or a preference change, -1 when location is unavailable and -5 without permission. The
 * constructor does not bind preferences, so geotagging stays off until bindPreferences or the
 * setter runs.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.location.Location;

import com.evbeto.android.cameraengine.CameraUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.OnLocationUpdatedListener;

import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import io.nlopez.smartlocation.location.utils.LocationState;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocationController implements OnLocationUpdatedListener {
   /**
    * Both permissions are passed together to CameraUtils.hasPermissions for the check.
    */
   private static final String[] locationPermissions;
   private final Context context;
   private final SmartLocation requestManager;
   private final List<LocationController.StatusListener> statusListeners;
   private final List<LocationController.LocationListener> locationListeners;
   /**
    * Set only by updateLocationRequest and cleared by stopLocationRequest; reusing it across
    * updates avoids building a second request.
    */
   private SmartLocation.LocationControl locationRequest;
   private LocationController.PermissionDeniedListener permissionDeniedListener;
   private boolean started;
   private boolean geotaggingEnabled;
   /**
    * Reused instance: the first fix is copied into a new Location, and later fixes are copied into
    * it with set.
    */
   private Location lastLocation;

   private final void checkLocationAvailability() {
      SmartLocation.LocationControl request = this.locationRequest;
      boolean available = true;
      LocationState state;
      // A missing request, a missing state or disabled location services all count as unavailable
      // and send -1. Availability itself sends nothing, because status 1 comes later from
      // onLocationUpdated.
      if (request == null || (state = request.state()) == null || !state.locationServicesEnabled()) {
         available = false;
      }

      if (!available) {
         this.notifyStatusChanged(-1);
      }

   }

   private final void stopLocationRequest() {
      SmartLocation.LocationControl request = this.locationRequest;
      if (request != null) {
         request.stop();
      }

      // Clearing the field makes the next updateLocationRequest build a fresh request.
      this.locationRequest = null;
   }

   private final boolean hasLocationPermission() {
      return CameraUtils.hasPermissions(this.context, locationPermissions);
   }

   private final void notifyLocationChanged(Location location) {
      // The lists are ArrayLists walked by iterator, so adding a listener from inside a callback
      // ends in ConcurrentModificationException.
      Iterator<LocationController.LocationListener> iterator = this.locationListeners.iterator();

      while(iterator.hasNext()) {
         iterator.next().onLocationReceived(location);
      }

   }

   private final void notifyStatusChanged(int status) {
      Iterator<LocationController.StatusListener> iterator = this.statusListeners.iterator();

      while(iterator.hasNext()) {
         iterator.next().onStatusChanged(status);
      }

   }

   private final void updateLocationRequest() {
      // Both flags must be true, or else the request is stopped. Example: geotagging on but not
      // started stops it; a later start() sets started and requests location.
      if (this.geotaggingEnabled && this.started) {
         if (this.hasLocationPermission()) {
            if (this.locationRequest == null) {
               this.locationRequest = this.requestManager.location(new LocationGooglePlayServicesWithFallbackProvider(this.context));
            }

            SmartLocation.LocationControl request = this.locationRequest;
            if (request != null) {
               // start is called on every qualifying update, even when the request already
               // existed.
               request.start(this);
            }

            this.checkLocationAvailability();
         } else {
            // Without permission, -5 is sent first and then the single PermissionDeniedListener,
            // if one is set, is told; no request is created.
            this.notifyStatusChanged(-5);
            LocationController.PermissionDeniedListener listener = this.permissionDeniedListener;
            if (listener != null) {
               listener.onPermissionDenied();
            }
         }

      } else {
         this.stopLocationRequest();
      }
   }

   @Override
   public void onLocationUpdated(Location location) {
      Intrinsics.checkNotNullParameter(location, "location");
      Location previous = this.lastLocation;
      if (previous == null) {
         this.lastLocation = new Location(location);
      } else {
         Intrinsics.checkNotNull(previous);
         previous.set(location);
      }

      // Status listeners hear 1 before location listeners receive the fix.
      this.notifyStatusChanged(1);
      this.notifyLocationChanged(location);
   }

   public final void addLocationListener(LocationController.LocationListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.locationListeners.add(listener);
   }

   public final void addStatusListener(LocationController.StatusListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.statusListeners.add(listener);
   }

   public final void unbindPreferences() {
      PreferenceBinder.unbind(this);
   }

   public final void bindPreferences() {
      PreferenceBinder.bind(this.context, this);
   }

   public final void setPermissionDeniedListener(LocationController.PermissionDeniedListener listener) {
      this.permissionDeniedListener = listener;
   }

   public final void start() {
      // Status 0 goes out before the request logic, so any -1 or -5 from updateLocationRequest
      // follows it.
      this.started = true;
      this.notifyStatusChanged(0);
      this.updateLocationRequest();
   }

   public final void stop() {
      // Stopping sends no status.
      this.started = false;
      this.stopLocationRequest();
   }

   @BindPref("p_geotagging_enable")
   public final void updatePreferenceGeotagging(boolean geotaggingEnabled) {
      this.geotaggingEnabled = geotaggingEnabled;
      // Status 0 is sent on every preference delivery, before the request is started or stopped.
      this.notifyStatusChanged(0);
      this.updateLocationRequest();
   }

   static {
      new LocationController.Companion((DefaultConstructorMarker)null);
      locationPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
   }

   /**
    * Both listener lists start empty, and no request exists until start and geotagging have both
    * been switched on.
    */
   public LocationController(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      SmartLocation manager = SmartLocation.with(context);
      Intrinsics.checkNotNullExpressionValue(manager, "with(context)");
      this.requestManager = manager;
      this.statusListeners = new ArrayList<>();
      this.locationListeners = new ArrayList<>();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   public interface PermissionDeniedListener {
      void onPermissionDenied();
   }

   public interface LocationListener {
      void onLocationReceived(Location location);
   }

   public interface StatusListener {
      void onStatusChanged(int status);
   }
}
