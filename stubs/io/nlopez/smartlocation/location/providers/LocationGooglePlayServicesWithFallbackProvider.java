// Stand-in for the Smart Location Library's provider of the same name (not served). Without Google
// Play services it always takes the fallback: the platform LocationManager, network and GPS.
package io.nlopez.smartlocation.location.providers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.LocationProvider;

public class LocationGooglePlayServicesWithFallbackProvider implements LocationProvider, LocationListener {
    private static final long INTERVAL_MS = 5000;
    private static final float DISTANCE_M = 0;

    private final LocationManager manager;
    private OnLocationUpdatedListener listener;

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start(OnLocationUpdatedListener listener) {
        this.listener = listener;
        if (manager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager.isProviderEnabled(provider)) {
                // Interval and distance are fixed here. The library takes them from the
                // LocationParams given when updates start.
                manager.requestLocationUpdates(provider, INTERVAL_MS, DISTANCE_M, this, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    listener.onLocationUpdated(last);
                }
            }
        }
    }

    @Override
    public void stop() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
        listener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        OnLocationUpdatedListener current = listener;
        if (current != null) {
            current.onLocationUpdated(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
