package norlelia;

import com.evbeto.android.interop.cameracompat.Size;

/**
 * Access to the norlelia settings: interval, total shots, screen dimming and picture size.
 */
public interface NorleliaInterface {
    int getTotalShots();
    boolean isDimScreen();
    void setTotalShots(int value);
    /**
     * Interval is in whole seconds; syncConfig pushes it here after every recalculation.
     */
    void setInterval(int value);
    void setDimScreen(boolean value);
    int getInterval();
    Size getPictureSize2();
}
