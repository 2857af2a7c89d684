/*
 * Mutable width and height pair used for preview and picture sizes, compared by value. equals
 * matches both dimensions, and hashCode combines them as 32713 * width + height, so 2x3 hashes to
 * 65429.
 */
package app.camera;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Size;

public class CameraSize {
    public int width;
    public int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getArea() {
        return height * width;
    }

    /**
     * Empty only when both sides are zero, so 0x480 is not empty.
     */
    public boolean isEmpty() {
        return (width == 0) && (height == 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setFromSize(Size size) {
        width = size.getWidth();
        height = size.getHeight();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraSize))
            return false;

        CameraSize os = (CameraSize) o;
        return (width == os.width) && (height == os.height);
    }

    @Override
    public int hashCode() {
        return 32713 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
