// Stand-in for io.nlopez.smartlocation.location.utils.LocationState (Smart Location Library, not
// served): whether the device's location services are on.
package io.nlopez.smartlocation.location.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationState {
    private final LocationManager manager;

    private LocationState(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationState with(Context context) {
        return new LocationState(context);
    }

    /** True when the network or the GPS provider is enabled. */
    public boolean locationServicesEnabled() {
        return manager != null && (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }
}
