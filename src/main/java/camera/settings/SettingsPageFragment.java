/*
 * Preference page that reads its whole camera context from the fragment arguments Bundle.
 * onCreatePreferences lets the superclass build the screen, then attaches launch intents for
 * SettingsDialogActivity keyed by preferenceId, so the arguments must be set before the fragment
 * creates its preferences. Subclasses read the camera id, default camera id, camera list and
 * capabilities through the final getters, each of which throws instead of returning null when its
 * entry is absent.
 */
package camera.settings;

import android.os.Bundle;
import android.os.Parcelable;

import com.evbeto.android.camera.SettingsDialogActivity;
import com.evbeto.android.cameraengine.CameraCapabilities2;
import com.evbeto.android.cameraengine.CameraUtils;

import kotlin.Unit;

import java.util.List;

import app.camera.api.CameraInfo;

import org.parceler.Parcels;

import settings.PreferenceIntents;

public class SettingsPageFragment extends settings.SettingsPageFragment {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            super.onCreatePreferences(savedInstanceState, rootKey);

            // result works as a flag: it becomes Unit.INSTANCE only when arguments exist, so a
            // fragment built without arguments fails with a RuntimeException after the superclass
            // has already created the screen.
            Unit result = null;
            Bundle args = getArguments();
            if (args != null) {
                // A missing preferenceId entry reads as 0 rather than failing.
                int preferenceId = args.getInt("preferenceId", 0);
                PreferenceIntents.addScreenIntents(preferenceId, getPreferenceScreen(), SettingsDialogActivity.class, args);
                result = Unit.INSTANCE;
            }
            if (result == null) {
                throw new RuntimeException("onCreatedPreferences() found that the fragment arguments were null");
            }
        }

        protected final String getCameraId2() {
            Bundle args = getArguments();
            if (args == null) {
                throw new RuntimeException("SettingsPageFragment called without arguments");
            }
            String rv = args.getString("cameraId");
            if (rv == null) {
                throw new IllegalStateException("The argument cameraId was unexpectedly null");
            }
            return rv;
        }

        protected final String getCameraKey2(String baseKey) {
            // Both ids come from the argument getters, so a missing cameraId or defaultCameraId
            // throws before CameraUtils.buildSettingKey runs.
            String rv = CameraUtils.buildSettingKey(getCameraId2(), getDefaultCameraId(), baseKey);
            return rv;
        }


        @SuppressWarnings("unchecked")
        protected final List<CameraInfo> getCameraList() {
            Bundle args = getArguments();
            if (args == null) {
                throw new RuntimeException("SettingsPageFragment called without arguments");
            }
            Parcelable p = args.getParcelable("cameraList");
            if (p == null) {
                throw new IllegalStateException("SettingsPageFragment called without cameraList argument");
            }
            // Parcels.unwrap restores the object that Parceler wrapped; the cast is unchecked, so
            // only the List type is verified here and element types are not checked until the
            // elements are read.
            List<CameraInfo> rv = (List<CameraInfo>) Parcels.unwrap(p);
            if (rv == null) {
                throw new RuntimeException("Could not unwrap the camera list");
            }
            return rv;
        }

        protected final String getDefaultCameraId() {
            Bundle args = getArguments();
            if (args == null) {
                throw new RuntimeException("SettingsPageFragment called without arguments");
            }
            String rv = args.getString("defaultCameraId");
            if (rv == null) {
                throw new IllegalStateException("The argument defaultCameraId was unexpectedly null");
            }
            return rv;
        }

        /** Pages override this to drop their view caches. */
        public void clearFindViewByIdCache() {
        }

        protected final CameraCapabilities2 getCameraCapabilities() {
            Bundle args = getArguments();
            if (args == null) {
                throw new RuntimeException("SettingsPageFragment called without arguments");
            }
            Parcelable p = args.getParcelable("cameraCapabilities");
            if (p == null) {
                throw new RuntimeException("SettingsPageFragment called without cameraCapabilities argument");
            }
            // Unlike the list cast, this cast is checked at run time, so a wrapped object of
            // another type throws ClassCastException here.
            CameraCapabilities2 rv = (CameraCapabilities2) Parcels.unwrap(p);
            if (rv == null) {
                throw new RuntimeException("Could not unwrap the camera capabilities");
            }
            return rv;

        }
    }
