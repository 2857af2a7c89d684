/*
 * Holds the shutter base drawable's resource id as a static constant.
 */
package sc;

import com.evbeto.android.camera.lite.R;

public final class DrawableIds {
    public static final int shutterBase = R.drawable.shutter_base;

    private DrawableIds() {
    }
}
