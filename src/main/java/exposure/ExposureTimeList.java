package exposure;

import com.evbeto.android.cameraengine.structures.ExposureTimes;

import model.DisplayElementList;

/**
 * The exposure times a camera offers, sorted from shortest to longest, with a selected entry that
 * the previous and next buttons step from (CameraSettings2 selects the time it applies).
 */
public class ExposureTimeList extends ExposureTimes implements DisplayElementList {
    private int selected = -1;

    public ExposureTimeList(ExposureTime2[] exposureTimes) {
        super(exposureTimes);
    }

    public ExposureTime2 get(int position) {
        return (ExposureTime2) super.get(position);
    }

    public ExposureTime2 getDefaultElement() {
        return (ExposureTime2) getMiddleExposureTime();
    }

    public ExposureTime2 getLowerElement() {
        return (ExposureTime2) getShortest();
    }

    public ExposureTime2 getUpperElement() {
        return (ExposureTime2) getLongest();
    }

    /** Marks the exposure time in use; one not in the list leaves the selection as it was. */
    public void select(ExposureTime2 exposureTime) {
        for (int i = 0; i < length(); i++) {
            if (get(i).equals(exposureTime)) {
                selected = i;
                return;
            }
        }
    }

    private int selectedIndex() {
        if (selected < 0) {
            select(getDefaultElement());
        }
        return Math.max(selected, 0);
    }

    /** The next shorter time (the shortest stays the shortest). */
    public ExposureTime2 previousExposure() {
        return get(Math.max(selectedIndex() - 1, 0));
    }

    /** The next longer time (the longest stays the longest). */
    public ExposureTime2 nextExposure() {
        return get(Math.min(selectedIndex() + 1, length() - 1));
    }
}
