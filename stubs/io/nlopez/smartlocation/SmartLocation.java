// Stand-in for the Smart Location Library (io.nlopez.smartlocation:library), which no registry
// serves: only the members LocationController calls. Location updates come from the platform's
// LocationManager through the given provider.
package io.nlopez.smartlocation;

import android.content.Context;

import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.utils.LocationState;

public class SmartLocation {
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location(LocationProvider provider) {
        return new LocationControl(context, provider);
    }

    /** Starts and stops the updates of one provider and reports the location services state. */
    public static class LocationControl {
        private final Context context;
        private final LocationProvider provider;

        LocationControl(Context context, LocationProvider provider) {
            this.context = context;
            this.provider = provider;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener);
        }

        public void stop() {
            provider.stop();
        }

        public LocationState state() {
            return LocationState.with(context);
        }
    }
}
