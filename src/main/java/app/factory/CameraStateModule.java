package app.factory;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.UptimeClock;
import com.google.android.datatransport.runtime.time.WallTimeClock;

/**
 * The two clocks of the upload scheduler: wall time for events, uptime for scheduling.
 */
public abstract class CameraStateModule {
    static Clock provideCameraModule() {
        return new WallTimeClock();
    }

    static Clock provideCameraService() {
        return new UptimeClock();
    }
}
