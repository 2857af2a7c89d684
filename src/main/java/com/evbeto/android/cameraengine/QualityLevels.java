/*
 * Two parallel arrays of the same five labels, ordered from lowest to highest, so an index from 0
 * to 4 picks one level in both.
 */
package com.evbeto.android.cameraengine;

public interface QualityLevels {
    public static final String[] QUALITY_LEVELS = {
            "lowest", "low", "normal", "high", "highest"
    };

    public static final String[] QUALITY_NAMES = {
            "lowest", "low", "normal", "high", "highest"
    };

}
