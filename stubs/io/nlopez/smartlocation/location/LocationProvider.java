// Stand-in for io.nlopez.smartlocation.location.LocationProvider (Smart Location Library, not
// served): a source of location updates.
package io.nlopez.smartlocation.location;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

public interface LocationProvider {
    void start(OnLocationUpdatedListener listener);

    void stop();
}
