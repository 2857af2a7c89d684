/*
 * Mutable SizeProvider: getSize returns the Size last set, or null before any setSize call.
 */
package app.camera.api;

import com.evbeto.android.interop.cameracompat.Size;

public class SizeHolder implements SizeProvider {
    private Size size;

    @Override
    public Size getSize() {
        return size;
    }
    public void setSize(Size size) {
        this.size = size;
    }
}
