package exposure;

import com.evbeto.android.cameraengine.structures.Apertures;

import model.DisplayElementList;

/**
 * The apertures a camera offers, in the given order, with a selected entry that the previous and
 * next buttons step from (CameraSettings2 selects the aperture it applies).
 */
public class ApertureList extends Apertures implements DisplayElementList {
    private int selected = -1;

    public ApertureList(Aperture2[] apertures) {
        super(apertures);
    }

    public Aperture2 get(int position) {
        return (Aperture2) super.get(position);
    }

    public Aperture2 getDefaultElement() {
        return (Aperture2) getMiddle();
    }

    public Aperture2 getLowerElement() {
        return (Aperture2) getSmallest();
    }

    public Aperture2 getUpperElement() {
        return (Aperture2) getLargest();
    }

    public Aperture2 first() {
        return get(0);
    }

    /** Marks the aperture in use; one not in the list leaves the selection as it was. */
    public void select(Aperture2 aperture) {
        for (int i = 0; i < length(); i++) {
            if (get(i).equals(aperture)) {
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

    /** The entry before the selected one (the first entry stays the first). */
    public Aperture2 previousAperture() {
        return get(Math.max(selectedIndex() - 1, 0));
    }

    /** The entry after the selected one (the last entry stays the last). */
    public Aperture2 nextAperture() {
        return get(Math.min(selectedIndex() + 1, length() - 1));
    }
}
