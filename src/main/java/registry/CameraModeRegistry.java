package registry;

import java.util.Arrays;
import java.util.List;

/**
 * Camera modes by class name, as stored in the camera settings and requested by the mode buttons.
 */
public final class CameraModeRegistry {
    private static final List<String> MODES = Arrays.asList(
            "com.evbeto.android.camera.modes.StandardCameraMode",
            "com.evbeto.android.camera.modes.ExposureBracketingCameraMode",
            "com.evbeto.android.camera.modes.BurstCameraMode",
            "com.evbeto.android.camera.modes.NorleliaCameraMode",
            "com.evbeto.android.camera.modes.SyntheticExposureCameraMode",
            // Chosen by the compatible exposure controls for long manual durations.
            "com.evbeto.android.camera.modes.DigitalExposureCameraMode");

    private CameraModeRegistry() {
    }

    private static Class<?> find(String name) {
        if (!MODES.contains(name)) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * True for a registered mode whose class is present.
     */
    public static boolean isValid(String name) {
        return find(name) != null;
    }

    /**
     * A new instance of the mode, or null when the name is not valid.
     */
    public static Object create(String name) {
        Class<?> type = find(name);
        if (type == null) {
            return null;
        }
        try {
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Could not create camera mode " + name, e);
        }
    }

    /**
     * Compares the exact class, so a subclass (BurstCameraMode extends StandardCameraMode) does not
     * count as its parent mode.
     */
    public static boolean isInstanceOf(Object mode, String name) {
        return mode != null && mode.getClass().getName().equals(name);
    }
}
