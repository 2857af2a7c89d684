/*
 * Static helpers for the camera layer. They read and edit device parameters through a
 * DeviceAccess, dispatch single and burst captures from CaptureArgs objects, copy streams, check
 * lists, deep-copy objects through a Parcel, and probe build and system properties. The capture
 * helpers throw on null inputs up front. A CaptureException, CameraUnavailableException or
 * RuntimeException during capture goes to the args' error callback, and the helper returns false.
 * The device helpers catch RuntimeException, print it and return a fallback value.
 */
package app.camera.api;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.evbeto.android.interop.cameracompat.CameraParameters2;
import com.evbeto.android.interop.cameracompat.ICamera;

import device.compat.Version;
import errors.CameraUnavailableException;
import errors.CaptureException;
import org.parceler.Parcels;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public class CameraUtils {
    // Camera capture
    public interface DeviceMapper<T> {
        T map(CameraParameters2 device);
    }
    public interface DeviceConsumer {
        void accept(CameraParameters2 device);
    }
    /**
     * Reads the current device parameters and maps them. If getDevice or the mapper throws a
     * RuntimeException, the stack trace is printed and def is returned, so callers never see that
     * failure. A null device, as from a fresh DeviceHolder, is passed to the mapper unchanged.
     */
    public static <T> T callOrDefault(DeviceAccess access, DeviceMapper<T> mapper, T def) {
        try {
            CameraParameters2 device = access.getDevice();
            return mapper.map(device);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return def;
        }
    }
    /**
     * Read-modify-write: the consumer edits the device object, and the object is then written back
     * with setDevice. If getDevice or the consumer throws a RuntimeException, setDevice is skipped
     * and false is returned.
     */
    public static boolean fetchCameraInfo(DeviceAccess access, DeviceConsumer consumer) {
        try {
            CameraParameters2 device = access.getDevice();
            consumer.accept(device);
            access.setDevice(device);
            return true;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return false;
        }
    }
    /**
     * The camera call is chosen by whether a tertiary sink is set. With one, takePictureWithRaw
     * receives shutter, secondary, tertiary and primary in that order; without one, takePicture3
     * receives shutter, secondary and primary. A null camera or null args throws before the try,
     * so neither is reported to the error callback.
     */
    public static boolean takePicture(ICamera camera, CaptureArgs args) {
        if (camera == null) throw new NullPointerException("takePicture called with a null camera argument. The camera argument cannot be null.");
        if (args == null) throw new NullPointerException("takePicture called with a null args argument. The args argument cannot be null.");

        try {
            if (args.getTertiaryCallback() != null)
                camera.takePictureWithRaw(
                    args.getShutterListener(),
                    args.getSecondaryCallback(),
                    args.getTertiaryCallback(),
                    args.getPrimaryCallback());
            else
                camera.takePicture3(
                    args.getShutterListener(),
                    args.getSecondaryCallback(),
                    args.getPrimaryCallback());
            // True only means the camera call returned without throwing.
            return true;
        } catch (CaptureException ex) {
            // All three catch blocks act the same way: print the exception, pass it to the
            // optional error callback, and return false.
            ex.printStackTrace();
            notifyError(args.getErrorCallback(), ex);
            return false;
        } catch (CameraUnavailableException ex) {
            ex.printStackTrace();
            notifyError(args.getErrorCallback(), ex);
            return false;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            notifyError(args.getErrorCallback(), ex);
            return false;
        }
    }
    /**
     * Needs a camera that implements BurstCamera and args that set at most one burst mode. A count
     * of 3 with a two-element parameter array throws IllegalArgumentException. A count of 3 with
     * null or empty parameters runs captureBurstCount(3). A count of 0 or less passes the
     * parameter array, which may be null or empty, to captureBurst.
     */
    public static boolean burstCapture(ICamera camera, BurstCaptureArgs args) {
        if (camera == null) throw new NullPointerException("burstCapture called with a null camera argument. The camera argument cannot be null.");
        if (!(camera instanceof BurstCamera)) throw new IllegalArgumentException("burstCapture called on a camera that does not implement IBurstCamera.");
        if (args == null) throw new NullPointerException("burstCapture called with a null args argument. The args argument cannot be null.");
        if (args.getBurstCount() > 0 && args.getBurstParameters() != null && args.getBurstParameters().length > 0)
            throw new IllegalArgumentException("burstCapture called with a BurstCaptureArgs with burstCount > 0 and burstParameters at the same time. Either burstCount is non zero, or burstParameters are set");
        // The instanceof check above guarantees this cast succeeds.
        BurstCamera bcamera = (BurstCamera)camera;
        try {
            if (args.getBurstCount() > 0)
                bcamera.captureBurstCount(
                    args.getShutterListener(),
                    args.getSecondaryCallback(),
                    args.getPrimaryCallback(),
                    args.getBurstCount());
            else
                bcamera.captureBurst(
                    args.getShutterListener(),
                    args.getSecondaryCallback(),
                    args.getPrimaryCallback(),
                    args.getBurstParameters());
            return true;
        } catch (CaptureException ex) {
            // Failure handling matches takePicture: print, notify the optional error callback,
            // return false.
            ex.printStackTrace();
            notifyError(args.getErrorCallback(), ex);
            return false;
        } catch (CameraUnavailableException ex) {
            ex.printStackTrace();
            notifyError(args.getErrorCallback(), ex);
            return false;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            notifyError(args.getErrorCallback(), ex);
            return false;
        }
    }
    /**
     * Without a registered callback the error is not forwarded; the callers have already printed
     * it.
     */
    public static void notifyError(ThrowableCallback cb, Throwable e) {
        if (cb != null) cb.onError(e);
    }

    // Copy streams
    public static long copyStream(InputStream source, OutputStream sink) throws IOException {
        // Returns 0 without reading when either stream is null. Otherwise it copies in chunks of
        // up to 4096 bytes until end of stream and returns the total. For example, a 10000-byte
        // source might arrive as 4096 + 4096 + 1808. Neither stream is closed or flushed.
        if (source == null) return 0;
        if (sink == null) return 0;

        long nread = 0L;
        byte[] buf = new byte[4096];
        int n;
        while ((n = source.read(buf)) != -1) {
            sink.write(buf, 0, n);
            nread += n;
        }

        return nread;
    }
    public static InputStream toInputStream(byte[] vals) {
        return new ByteArrayInputStream(vals);
    }
    /**
     * Drains the stream into memory in reads of up to 16 KiB and returns every byte read. The
     * source is left open, at end of stream.
     */
    public static byte[] readAllBytes(InputStream source) throws IOException {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = source.read(buf, 0, 16 * 1024)) != -1) {
            sink.write(buf, 0, n);
        }
        sink.flush();
        return sink.toByteArray();
    }

    // Lists
    public static <T> boolean allNonNull(List<T> list) {
        // A null or empty list gives false, so true means at least one element and every element
        // non-null.
        if (list == null) return false;
        if (list.size() == 0) return false;
        for(T item : list) {
            if (item == null) return false;
        }
        return true;
    }

    // Deep-copy parcelables
    @SuppressWarnings("unchecked")
    public static <T> T deepCopyParcelable(T source) {
        // Copies by a round trip through a Parcel: wrap with Parceler, write, rewind, read back
        // with the source class's loader, then unwrap. The result is built from the parcel data.
        Parcelable parcelable = Parcels.wrap(source);
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(parcelable, 0);
            // After writing, the position sits at the end of the data, so it must be reset to 0
            // before reading.
            parcel.setDataPosition(0);
            return (T) Parcels.unwrap(parcel.readParcelable(source.getClass().getClassLoader()));
        } finally {
            // Recycled in finally, so the obtained Parcel is released even if writing or reading
            // throws.
            if (parcel != null) parcel.recycle();
        }
    }

    // Detection code

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    /**
     * Only the build value is lower-cased, using the English locale, so part must be lower case to
     * match at all.
     */
    public static boolean manufacturerContains(String part) {
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains(part);
    }
    public static boolean deviceInfoContains(String part) {
        // Manufacturer and model are joined with a space, so part may span both. For example,
        // "maker x1" matches manufacturer Maker with model X1.
        String deviceInfo = ( Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(Locale.ENGLISH);
        return deviceInfo.contains(part);
    }
    public static boolean modelContains(String part) {
        // Same rule as manufacturerContains: part must be lower case.
        return Build.MODEL.toLowerCase(Locale.ENGLISH).contains(part);
    }
    /**
     * Returns true when the supplied version compares less than or equal to the installed one read
     * from ro.oxygen.version. Returns false when that property is absent or empty, or when its
     * numeric prefix fails to parse.
     */
    public static boolean isOxygenOsAtMost(String osVersion) {
        // Built outside the try, so a failure here is not caught by the handler below.
        Version other = new Version(osVersion);
        String val = readDefaultProp("ro.oxygen.version", "");
        if (val.length() == 0) return false;
        // Trailing text is dropped before parsing: "5.1.3b" becomes "5.1.3".
        String num = numericPrefix(val);
        try {
            Version cur = new Version(num);
            return other.compareTo(cur) <= 0;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }
    /**
     * Returns the leading run of digits and dots. "10.0.2_beta" gives "10.0.2", "beta" gives an
     * empty string, and an all-numeric value comes back whole.
     */
    public static String numericPrefix(String val) {
        for(int i = 0; i < val.length(); i++) {
            char c = val.charAt(i);
            if (c >= '0' && c <= '9') continue;
            if (c == '.') continue;
            return val.substring(0, i);
        }
        return val;
    }

    /**
     * Scans /default.prop for the first line that starts with key followed by "=" and returns the
     * rest of that line unchanged. Appending "=" keeps key "a.b" from matching the line "a.b.c=1".
     * Returns defaultValue when the file is absent, no line matches, or reading fails.
     */
    public static String readDefaultProp(String key, String defaultValue) {
        File file = new File("/default.prop");
        if (!file.exists()) return defaultValue;
        String prefix = key + "=";
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Decodes with the platform default charset. The reader itself is not closed; closing
            // inputStream in finally releases the file, including after the early return inside
            // the loop.
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.startsWith(prefix)) continue;
                return line.substring(prefix.length());
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return defaultValue;
        } catch (IOException ex) {
            ex.printStackTrace();
            return defaultValue;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return defaultValue;
    }
}
