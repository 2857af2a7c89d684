/*
 * Turns device checks into camera decisions. Each method combines model, manufacturer or SDK tests
 * from DeviceModelChecks, SdkLevels, ModelFlags and CameraUtils, and evaluation stops at the first
 * test that settles the result.
 */
package device.compat;

import android.os.Build;

import com.evbeto.android.interop.cameracompat.ModelFlags;

import app.camera.api.CameraUtils;

public class CameraQuirks {

    public static boolean needsCameraWorkaround() {
        return
            DeviceModelChecks.isSonyXperiaZSeries()
            || DeviceModelChecks.isMotoG4()
            || DeviceModelChecks.isMotoG5()
            || DeviceModelChecks.isMotoXt1650()
            || DeviceModelChecks.isMotoZ2()
            || DeviceModelChecks.isMotoZ2Play()
            ;
    }

    public static boolean hasSamsungSecCamera() {
        // The SDK test runs first, so ModelFlags is consulted only on level 22 and above.
        return SdkLevels.isAtLeastLollipopMr1() && ModelFlags.isSamsungCameraSec();
    }

    public static boolean isSamsungLegacyCamera() {
        return CameraUtils.manufacturerContains("samsung")
            && (CameraUtils.modelContains("sgh-i747")
                || CameraUtils.modelContains("sgh-t999")
                || CameraUtils.modelContains("sch-i535")
                || CameraUtils.modelContains("gt-i8730"));
    }

    public static boolean isSpecialSamsungModel() {
        // Unlike the other checks, this compares Build.MODEL for exact, case-sensitive equality,
        // and the loop bound 2 has to match the array length.
        String[] strArr = {"GT-I9000", "YP-G70"};

        boolean contains = false;

        for (int i = 0; 2 > i; i++) {
            if (strArr[i].equals(Build.MODEL)) {
                contains = true;
            }
        }
        return contains;
    }
}
