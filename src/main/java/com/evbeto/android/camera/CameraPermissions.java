/*
 * Runs Android runtime permission requests for the camera fragment in four flows, each tied to a
 * request code: location (0), camera with write storage (1), camera with read storage (2) and
 * camera with media (3). Each request method goes straight on when the permissions are already
 * held. It shows the fragment's rationale with a callback object when the platform asks for one,
 * and otherwise requests the permissions. onRequestPermissionsResult then routes the result by
 * code to the fragment's start, denied or never-ask-again handler. Only the location flow keeps
 * state between request and result, in the static pendingCallback.
 */
package com.evbeto.android.camera;

import handlers.PermissionCallback;

import java.util.Arrays;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

public final class CameraPermissions {
    /**
     * Each array is both checked and requested, and the callback classes request the same arrays
     * through the getters below, so an edit here changes both paths.
     */
    private static final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final String[] cameraStoragePermissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] readStoragePermissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] cameraMediaPermissions = {"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    /**
     * Set only by the location flow and read when the code-0 result arrives; being static, it
     * holds one pending location request at a time, and a newer request replaces the older one.
     */
    private static GrantableRequest pendingCallback;

    /**
     * The getters return the shared arrays themselves, so callers must not change their contents.
     */
    public static final String[] getLocationPermissions() {
        return locationPermissions;
    }

    public static final String[] getCameraStoragePermissions() {
        return cameraStoragePermissions;
    }

    public static final String[] getReadStoragePermissions() {
        return readStoragePermissions;
    }

    public static final String[] getCameraMediaPermissions() {
        return cameraMediaPermissions;
    }

    /**
     * Starts the location flow by checking the location permissions. If they are held it goes
     * straight to requestLocation; otherwise the callback is stored before any rationale or system
     * request, so the later result can call grant on it.
     */
    public static final void requestCameraPermission(CameraFragment fragment, PermissionCallback callback) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireContext(), Arrays.copyOf(locationPermissions, locationPermissions.length))) {
            fragment.requestLocation(callback);
            return;
        }
        pendingCallback = new CameraPermissionCallback(fragment, callback);
        if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(locationPermissions, locationPermissions.length))) {
            GrantableRequest locationPermissionCallback = pendingCallback;
            if (locationPermissionCallback == null) {
                return;
            }
            fragment.showLocationRationale(locationPermissionCallback);
            return;
        }
        // No rationale needed, so the system is asked directly with code 0, and the outcome comes
        // back through onRequestPermissionsResult.
        fragment.requestPermissions(locationPermissions, 0);
    }

    /**
     * Maps a permission result to fragment callbacks, and every result must be granted for
     * success. A refusal counts as never-ask-again when the platform no longer wants a rationale,
     * which is the state after a permanent denial. Unknown codes are ignored.
     */
    public static final void onRequestPermissionsResult(CameraFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                    GrantableRequest locationPermissionCallback = pendingCallback;
                    if (locationPermissionCallback != null) {
                        // grant runs the stored location request, which calls requestLocation with
                        // the caller's callback.
                        locationPermissionCallback.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(locationPermissions, locationPermissions.length))) {
                    fragment.onLocationNeverAskAgain();
                } else {
                    fragment.onLocationPermissionDenied();
                }
                // Cleared after every code-0 result, granted or not, so a later result cannot
                // grant a stale request.
                pendingCallback = null;
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                    fragment.startCameraWithWritePermissions();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
                    fragment.onWritePermissionsNeverAskAgain();
                } else {
                    fragment.onWritePermissionsDenied();
                }
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                    fragment.startCameraWithReadPermissions();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(readStoragePermissions, readStoragePermissions.length))) {
                    fragment.onReadPermissionsNeverAskAgain();
                } else {
                    fragment.onReadPermissionsDenied();
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                    fragment.startCameraWithMediaPermissions();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(cameraMediaPermissions, cameraMediaPermissions.length))) {
                    fragment.onMediaPermissionsNeverAskAgain();
                } else {
                    fragment.onMediaPermissionsDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The storage and media flows keep no pending state. The rationale callback is built fresh and
     * re-requests with its own code, and a grant is handled only in onRequestPermissionsResult.
     */
    public static final void requestCameraStoragePermission(CameraFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireContext(), Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
            fragment.startCameraWithWritePermissions();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(cameraStoragePermissions, cameraStoragePermissions.length))) {
            fragment.showWritePermissionsRationale(new StoragePermissionCallback(fragment));
        } else {
            fragment.requestPermissions(cameraStoragePermissions, 1);
        }
    }

    public static final void requestReadStoragePermission(CameraFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireContext(), Arrays.copyOf(readStoragePermissions, readStoragePermissions.length))) {
            fragment.startCameraWithReadPermissions();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(readStoragePermissions, readStoragePermissions.length))) {
            fragment.showReadPermissionsRationale(new ReadStoragePermissionCallback(fragment));
        } else {
            fragment.requestPermissions(readStoragePermissions, 2);
        }
    }

    public static final void requestCameraMediaPermission(CameraFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireContext(), Arrays.copyOf(cameraMediaPermissions, cameraMediaPermissions.length))) {
            fragment.startCameraWithMediaPermissions();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(cameraMediaPermissions, cameraMediaPermissions.length))) {
            fragment.showMediaPermissionsRationale(new MediaPermissionCallback(fragment));
        } else {
            fragment.requestPermissions(cameraMediaPermissions, 3);
        }
    }
}
