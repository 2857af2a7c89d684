/*
 * Keeps one CaptureRequest.Builder per requested template type, all created from the same
 * CameraDevice. Surfaces and key values can then be applied to all of them or to one type. A
 * template that fails to create leaves a null entry, and every loop skips it. Reads come from the
 * first entry only, and CameraUtils.copyKey relies on this.
 */
package app.camera2;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

@TargetApi(21)
public class RequestBuilders {
    /**
     * Pairs a template type id with the builder created for it.
     */
    private class RequestEntry {
        public int id;
        public CaptureRequest.Builder builder;

        public RequestEntry(int id, CaptureRequest.Builder builder) {
            this.id = id;
            this.builder = builder;
        }
    }

    public RequestEntry[] entries;

    public RequestBuilders(CameraDevice device, int... requestTypes) {
        entries = new RequestEntry[requestTypes.length];
        for (int i=0; i<requestTypes.length; i++) {
            try {
                // On CameraAccessException the entry stays null and construction carries on with
                // the other types.
                entries[i] = new RequestEntry(requestTypes[i], device.createCaptureRequest(requestTypes[i]));
            } catch (CameraAccessException cae) {
                cae.printStackTrace();
            }
        }
    }

    public void addSurface(Surface surface) {
        for (RequestEntry rb : this.entries) {
            if (rb != null) rb.builder.addTarget(surface);
        }
    }

    /**
     * Only the first requested type is consulted. If it failed to create, the result is null. With
     * no request types at all, index 0 is out of bounds.
     */
    public <T> T getValue(CaptureRequest.Key<T> key) {
        return this.entries[0] == null ? null : this.entries[0].builder.get(key);
    }

    /**
     * Returns the builder of the first live entry with that type, or null when none matches.
     */
    public CaptureRequest.Builder findBuilder(int requestType) {
        for (RequestEntry entry : entries) {
            if (entry != null && entry.id == requestType) {
                return entry.builder;
            }
        }
        return null;
    }

    public void removeSurface(Surface surface) {
        for (RequestEntry rb : this.entries) {
            if (rb != null) rb.builder.removeTarget(surface);
        }
    }

    /**
     * Every entry with a matching type is updated, so duplicate types passed to the constructor
     * all receive the value.
     */
    public <T> void setValueFor(int requestType, CaptureRequest.Key<T> key, T value) {
        for (RequestEntry rb : this.entries) {
            if (rb != null && rb.id == requestType) {
                rb.builder.set(key, value);
            }
        }
    }

    public <T> void setValueAll(CaptureRequest.Key<T> key, T value) {
        for (RequestEntry rb : this.entries) {
            if (rb != null) rb.builder.set(key, value);
        }
    }
}
