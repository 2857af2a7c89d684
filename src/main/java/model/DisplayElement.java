package model;

import values.NamedValue;

/**
 * A value shown on a scale (aperture, exposure time): its label and the value that places it.
 */
public interface DisplayElement extends NamedValue {
    String getLabel();
}
