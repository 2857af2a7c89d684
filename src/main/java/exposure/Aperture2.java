/*
 * Wraps the engine's Aperture for display, with getName as its label and with value equality, so
 * that ApertureList.select can find an equal aperture in its list.
 */
package exposure;

import com.evbeto.android.cameraengine.structures.Aperture;

import model.DisplayElement;

/**
 * An aperture of the 3.x screens: the engine's Aperture (f-number and camera parameter value)
 * shown on a scale.
 */
public class Aperture2 extends Aperture implements DisplayElement {
    public Aperture2(double fnumber, String parameterValue) {
        super(fnumber, parameterValue);
    }

    public Aperture2(String fnumber, String parameterValue) {
        super(fnumber, parameterValue);
    }

    public String getLabel() {
        return getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any Aperture, not only an Aperture2, can compare equal.
        if (!(obj instanceof Aperture)) {
            return false;
        }
        Aperture other = (Aperture) obj;
        // The f-numbers are compared exactly as doubles.
        return fnumber == other.fnumber && (parameterValue == null ? other.parameterValue == null : parameterValue.equals(other.parameterValue));
    }

    @Override
    public int hashCode() {
        // Equal apertures share their parameter value, so hashing only that value stays consistent
        // with equals.
        return parameterValue == null ? 0 : parameterValue.hashCode();
    }
}
