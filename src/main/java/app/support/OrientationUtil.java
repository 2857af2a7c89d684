package app.support;

/**
 * Rotation in degrees to the EXIF orientation value (the inverse of
 * CameraUtils.exifOrientationToDegrees): 0 gives 1, 90 gives 6, 180 gives 3, 270 gives 8.
 */
public class OrientationUtil {
    public static int toOrientation(int degrees) {
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                return 6;
            case 180:
                return 3;
            case 270:
                return 8;
            default:
                return 1;
        }
    }
}
