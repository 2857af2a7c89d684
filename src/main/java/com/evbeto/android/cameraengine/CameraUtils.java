/*
 * Static helpers for the camera code. They build labels and index lists for supported picture or
 * preview sizes, find nearest matches among sizes and integer values, build per-camera preference
 * keys, do exposure and zoom arithmetic and gesture geometry, and check permissions and activity
 * state. The methods keep no state of their own. getStringPreference reads the app's default
 * SharedPreferences with keys from getPreferenceKeys, and usesPreviewRotation delegates to
 * isCamera2Device.
 */
package com.evbeto.android.cameraengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evbeto.android.interop.cameracompat.CameraHelper;
import com.evbeto.android.interop.cameracompat.ICamera;
import com.evbeto.android.interop.cameracompat.Size;
import com.evbeto.android.interop.cameracompat.camera2.Camera2DeviceCamera;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.camera.api.CameraInfo;
import app.camera.api.CameraManager2;

import device.compat.DeviceModelChecks;
import device.compat.SdkLevels;

public class CameraUtils {

    /**
     * Builds one display label per supported size, in list order, so the result lines up with
     * getSizeIndices. Example: 1920x1080 is 2,073,600 pixels, "#.#" formats 2.0736 as "2.1", and
     * the ratio matches 16:9, giving "1920x1080 (2.1 MP 16:9)".
     */
    public static String[] getSizeLabels(CameraCapabilities2 capabilities, boolean picture) {
        List<Size> sizes = picture ? capabilities.getSupportedPictureSizes() : capabilities.getSupportedPreviewSizes();
        String[] sl = new String[sizes.size()];
        DecimalFormat df = new DecimalFormat("#.#");
        String label = "";

        for(int a = 0; a < sizes.size(); ++a) {
            int w = sizes.get(a).width;
            int h = sizes.get(a).height;
            String ratio = getAspectRatioLabel(w, h);
            Locale locale = Locale.getDefault();
            Object[] objects = new Object[4];
            objects[0] = w;
            objects[1] = h;
            objects[2] = df.format((float) w * h / 1.0E6F);
            objects[3] = ratio != "" ? " " + ratio : "";
            label = String.format(locale, "%dx%d (%s MP%s)", objects);
            sl[a] = label;
        }

        return sl;
    }

    /**
     * Returns "0", "1", ... for the same list getSizeLabels uses, so entry i of both arrays
     * describes the same size.
     */
    public static String[] getSizeIndices(CameraCapabilities2 capabilities, boolean picture) {
        int count = picture ? capabilities.getSupportedPictureSizes().size() : capabilities.getSupportedPreviewSizes().size();
        String[] sl = new String[count];

        for(int i = 0; i < count; ++i) {
            sl[i] = String.valueOf(i);
        }

        return sl;
    }

    /**
     * Compares exact float quotients, so only a size whose w/h rounds to the same float constant
     * gets a label; 640x480 gives 1.3333334F and "4:3", while 1920x1088 gives "".
     */
    private static String getAspectRatioLabel(int w, int h) {
        float aspectRatio = (float)w / (float)h;
        if(aspectRatio == 1.7777778F) {
            return "16:9";
        } else if(aspectRatio == 1.3333334F) {
            return "4:3";
        } else if(aspectRatio == 1.5F) {
            return "3:2";
        } else if(aspectRatio == 1.6666666F) {
            return "15:9";
        } else {
            return "";
        }
    }

    /**
     * Picks the size whose width/height ratio is closest to the wanted ratio. Example: wanted
     * 1920x1080 (1.778), with 1280x720 and 1920x1080 both at error 0, returns 1920x1080. The list
     * needs at least one entry, because get(0) seeds the search.
     */
    public static Size findClosestAspectSize(List<Size> sizes, int wantedw, int wantedh) {
        float wantedAspectRatio = (float)wantedw / (float)wantedh;
        Size bestFit = sizes.get(0);
        int bestPixels = bestFit.width;
        // Float.MAX_VALUE, so the first size always beats it.
        float leastError = 3.4028235E38F;

        for (Size thisFit : sizes) {
            float aspectRatio = (float)thisFit.width / (float)thisFit.height;
            float error = Math.abs(aspectRatio - wantedAspectRatio);
            if(error < leastError) {
                leastError = error;
                bestFit = thisFit;
            } else if(error == leastError) {
                // On equal aspect error prefer the larger size
                if(thisFit.width * thisFit.height > bestFit.width * bestFit.height) {
                    bestFit = thisFit;
                }
            }
        }

        return bestFit;
    }

    /**
     * Returns the value nearest to wanted and keeps the earliest one on ties. Example: [100, 200,
     * 400] with wanted 250 gives 200 (error 50). An empty list makes get(0) throw, and if every
     * error is 99999 or more the first value is kept.
     */
    public static int findClosestValue(List<Integer> values, int wanted) {
        int bestFit = values.get(0);
        int leastError = 99999;

        for (Integer value : values) {
            int thisFit = value;
            int error = Math.abs(thisFit - wanted);
            if(error < leastError) {
                leastError = error;
                bestFit = thisFit;
            }
        }

        return bestFit;
    }


    // Front cameras and some device models always report a successful focus
    public static boolean resolveMirrorFlag(boolean flag, boolean isFront) {
        // The named models return true whatever the flag; on other devices only a front camera
        // overrides it.
        if(!DeviceModelChecks.isHtcOneV() && !DeviceModelChecks.isLgeNexus5()
                && !DeviceModelChecks.isNexus6P() && !DeviceModelChecks.isSonyXperiaZSeries()) {
            if(isFront) {
                return true;
            }

            return flag;
        } else {
            return true;
        }
    }

    /**
     * A camera counts as camera2 only when it has an id, the SDK is Lollipop or newer and the
     * object is the camera2 implementation.
     */
    public static boolean isCamera2Device(ICamera camera) {
        return camera != null && camera.getId() != null && SdkLevels.isAtLeastLollipop() && camera instanceof Camera2DeviceCamera;
    }

    /**
     * True when the preview is turned by the texture instead of setDisplayOrientation: the camera2
     * device ignores setDisplayOrientation.
     */
    public static boolean usesPreviewRotation(ICamera camera) {
        return isCamera2Device(camera);
    }

    /**
     * Wraps by a single turn, so the result lands in 0..359 only for inputs from -360 to 719; for
     * example -90 becomes 270 and 450 becomes 90.
     */
    public static int normalizeAngle(int angle) {
        if(angle < 0) {
            angle += 360;
        } else if(angle >= 360) {
            angle -= 360;
        }

        return angle;
    }

    /**
     * The default camera keeps the bare key and any other camera gets its id as a prefix: id "1",
     * default "0" and key "iso" give "1_iso".
     */
    public static String buildSettingKey(String id, String defaultKey, String key) {
        return id.equals(defaultKey) ? key : String.format(Locale.ENGLISH, "%s_%s", new Object[]{id, key});
    }

    public static String buildCameraSettingKey(CameraManager2 cameraManager, String key) {
        CameraInfo cameraWrapper = cameraManager.getCurrentInfo();
        String defaultCameraId = cameraManager.getCurrentId();
        return buildSettingKey(cameraWrapper.getId(), defaultCameraId, key);
    }

    /**
     * A camera whose id ends in 0 also gets the bare key as a fallback, so values stored without a
     * prefix are still found.
     */
    private static String[] getPreferenceKeys(String cameraId, String key) {
        return CameraHelper.parseTrailingInt(cameraId) == 0 ?
                new String[]{String.format(Locale.ENGLISH, "%s_%s", new Object[]{cameraId, key}), key} : new String[]{String.format(Locale.ENGLISH, "%s_%s", new Object[]{cameraId, key})};
    }

    /**
     * Tries the prefixed key first, then the bare fallback if getPreferenceKeys supplied one, then
     * def.
     */
    public static String getStringPreference(Context context, String cameraId, String key, String def) {
        SharedPreferences preferences = getPreferences(context);
        String[] keys = getPreferenceKeys(cameraId, key);
        String value = preferences.getString(keys[0], null);
        return value != null ? value : (keys.length == 1 ? def : preferences.getString(keys[1], def));
    }


    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Halves the angle in degrees and converts it to radians, so 2*tan gives the frame width per
     * unit of focal length. Focal length multiplies and divides out, leaving 36 / (2 tan(fov/2))
     * times maxZoom. Example: 90 degrees gives tan 45 = 1, so the result is 36 / 2 = 18 times
     * maxZoom. Zero inputs return 0 instead of dividing by zero.
     */
    public static float calculateZoomFactor(float maxZoom, float fieldOfView, float focalLength) {
        if(fieldOfView == 0.0F) {
            return 0.0F;
        } else if(focalLength == 0.0F) {
            return 0.0F;
        } else {
            float sensorSize = 36.0F;
            double fov = (double)(fieldOfView / 360.0F) * 3.141592653589793D;
            double calc1 = Math.tan(fov) * 2.0D;
            return focalLength * sensorSize / ((float)(calc1 * (double)focalLength)) * maxZoom;
        }
    }

    public static int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        for(int i = 0;i < ret.length;i++)
            ret[i] = list.get(i).intValue();
        return ret;
    }

    /**
     * Runs the runnable once, on the next global layout pass; the listener unregisters itself
     * first so later layouts don't run it again.
     */
    public static void runOnGlobalLayout(final View view,final Runnable missingLocationSettingsPermissionRunnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                missingLocationSettingsPermissionRunnable.run();
            }
        });
    }

    /**
     * Times of 0.4 s or more show as seconds with one decimal, so 0.5 gives "0.5''"; shorter times
     * show as a reciprocal, so 0.008 gives "1/125".
     */
    public static String formatExposureTime(double exposureTime){
        if (exposureTime>=0.4)
            return String.format(Locale.ENGLISH,"%.1f''",exposureTime);
        else
            return String.format(Locale.ENGLISH,"1/%.0f",1/exposureTime);
    }

    /**
     * Zero means automatic; other values use the same 0.4 s threshold as formatExposureTime, with
     * " seconds" appended.
     */
    public static String formatExposureSeconds(double exposureTime){
        if (exposureTime==0)
            return "Automatic";
        else if (exposureTime>=0.4)
            return String.format(Locale.ENGLISH,"%.1f seconds",exposureTime);
        else
            return String.format(Locale.ENGLISH,"1/%.0f seconds",1/exposureTime);
    }

    /**
     * Example: 8,000,000 ns is 0.008 s and formats as "1/125 seconds".
     */
    public static String formatExposureNanos(long exposureNanos) {
        return formatExposureSeconds(exposureNanos/1e9);
    }


    public static float getPointDistance( float x1,  float y1,  float x2,  float y2){
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
    
    
	/**
	 * Distance between the first two touch pointers, i.e. the current pinch span.
	 */
	static float getPinchSpan(MotionEvent event) {
		try {
			final float x = event.getX(0) - event.getX(1);
			final float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException ex) {
			// fewer than two pointers available
			return 0;
		}
	}

    public static float clamp(float value, float minimum, float maximum){
        if (value > maximum) return maximum;
        if (value < minimum) return minimum;
        return value;
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at density
     * 2.625 is 26.25, which gives 26.
     */
    public static int dpToPx(float dp,Resources res){
        float density = res.getDisplayMetrics().density;
        return (int)(dp*density+0.5f);
    }

    public static int max(int a,int b){
        if (a<b) return b;
        return a;
    }

    /**
     * A null array, or a null or empty entry, counts as granted; any other permission not granted
     * returns false.
     */
    public static boolean hasPermissions( Context context,  String[] permissions) {
        if (permissions != null) {
            for ( String permission : permissions) {
                if (isNonEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }
    /**
     * Application contexts and other non-activity contexts count as alive; activities count only
     * until they are destroyed.
     */
    public static boolean isActivityAlive( Context context){
        if (context==null) return false;
        else if (context instanceof Application) return true;
        else if (context instanceof FragmentActivity) return !((FragmentActivity) context).isDestroyed();
        else if (context instanceof Activity) return !((Activity) context).isDestroyed();
        else return true;
    }

    public static boolean isNonEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
