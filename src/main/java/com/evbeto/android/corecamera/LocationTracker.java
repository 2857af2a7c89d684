/*
 * Keeps the most recent device location from Android's LocationManager and reports tracking state
 * to one listener. The mode picks the provider: 1 uses GPS only, 2 uses GPS and then network, 3
 * uses network only, and any other value gets no provider. The constructor and setMode call
 * refreshProvider, which chooses a provider, loads its last known fix and restarts updates by
 * stopping and then starting them. When no provider fits, refreshProvider stops any updates and
 * clears the location. The getters read from the stored fix and return 0 when there is none.
 */
package com.evbeto.android.corecamera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker implements LocationListener {

    /**
     * Receives the integer codes listed below; the constructor installs an empty implementation,
     * so reports sent before setListener still have a target.
     */
    public interface LocationStateListener {
        /* States: 0 when updates are started, 1 when updates are stopped, 2 when the location changed */
        void onStateChanged(int state);
    }

    private Context context;
    /**
     * Filled by getLastKnownLocation in refreshProvider or by onLocationChanged; while null, every
     * getter returns 0.
     */
    private Location lastLocation;
    /**
     * Set by chooseProvider; an empty string means no enabled provider fits the current mode.
     */
    private String provider;
    private LocationManager locationManager;
    /**
     * Becomes true only after requestLocationUpdates returns without throwing; stopUpdates clears
     * it.
     */
    private boolean updatesRequested = false;
    /**
     * Passed to requestLocationUpdates as the minimum interval in milliseconds and the minimum
     * distance in meters.
     */
    private long minTime;
    private float minDistance;
    private int mode;

    private LocationStateListener listener;

    public LocationTracker(Context context) {
        this.context = context;
        // No-op listener until one is set.
        setListener(new LocationStateListener() {
            @Override
            public void onStateChanged(int state) {

            }
        });
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Set before setMode, because setMode refreshes the provider and may start updates that
        // read these values.
        minTime = 10000L;
        minDistance = 10f;
        // With mode 0, chooseProvider returns "", so both refreshes only clear the location;
        // nothing is tracked until setMode is given 1, 2 or 3.
        setMode(0);
        refreshProvider();
    }

    /**
     * Picks the provider for the current mode, or "" if no suitable provider is enabled.
     */
    private String chooseProvider() {
        // A missing LocationManager is treated the same as having no enabled provider.
        if (locationManager == null) return "";
        // Example: in mode 2 with GPS disabled and network enabled, the GPS check fails and
        // NETWORK_PROVIDER is returned.
        switch (getMode()) {
            case 1:
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    return LocationManager.GPS_PROVIDER;
                }
                break;
            case 2:
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    return LocationManager.GPS_PROVIDER;
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    return LocationManager.NETWORK_PROVIDER;
                }
                break;
            case 3:
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    return LocationManager.NETWORK_PROVIDER;
                }

        }

        // No valid provider found.
        return "";
    }

    public double getAltitude() {
        if (hasLocation()) return lastLocation.getAltitude();
        return 0;
    }

    public long getTime() {
        if (hasLocation()) return lastLocation.getTime();
        return 0;
    }

    /**
     * Integer division truncates, so a fix time of 1500 ms gives 1.
     */
    public long getTimeSeconds() {
        return getTime() / 1000;
    }

    public double getLatitude() {
        if (hasLocation()) return lastLocation.getLatitude();
        return 0;
    }

    public double getLongitude() {
        if (hasLocation()) return lastLocation.getLongitude();
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public boolean hasLocation() {
        return lastLocation != null;
    }

    public boolean isUpdating() {
        return updatesRequested;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the stored fix and reports state 2.
        lastLocation = location;
        listener.onStateChanged(2);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void setListener(LocationStateListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        refreshProvider();
    }

    /**
     * Starts updates on the current provider.
     */
    public void startUpdates() {
        if (provider != null) {
            try {
                // If this throws (for example without location permission), the trace is printed
                // and updatesRequested stays false, but state 0 is still reported.
                locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
                updatesRequested = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            listener.onStateChanged(0);
        }
    }

    /**
     * Stops any location tracking.
     */
    public void stopUpdates() {
        // removeUpdates runs even when nothing was requested; state 1 is reported before the flag
        // is cleared, so a listener that calls isUpdating here still sees true.
        locationManager.removeUpdates(this);
        listener.onStateChanged(1);
        updatesRequested = false;
    }

    /**
     * Restarts the LocationTracker on the best available provider.
     */
    public void refreshProvider() {
        provider = chooseProvider();
        if (provider.length() > 0) {
            try {
                // Loads the cached fix so the getters have values before the first update arrives;
                // this is null if the provider has none.
                lastLocation = locationManager.getLastKnownLocation(provider);
            } catch (Exception ex) {
                ex.printStackTrace();
                lastLocation = null;
            }
            // Reset the locationTracker.
            stopUpdates();
            startUpdates();
        } else {
            if (updatesRequested) stopUpdates();
            // With no provider the location is cleared, so the getters fall back to 0.
            lastLocation = null;
        }
    }

}
