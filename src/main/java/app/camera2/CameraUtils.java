/*
 * Static helpers for a camera2 pipeline. They format ranges, sizes, arrays and stream
 * configuration maps as strings, and box primitive arrays. They convert focus areas and detected
 * faces between pixel coordinates and a -1000..1000 normalized space, and copy keys from stored
 * request settings into a CaptureRequest.Builder. They also schedule work on the main thread
 * through a Handler bound to the main Looper. The static pendingIds list is state shared by the
 * run-once helpers and is guarded by synchronizing on the list itself. waitUntil blocks the
 * calling thread while it polls a ReadyCheck.
 */
package app.camera2;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.util.Size;

import app.camera.CameraDevice2;
import app.camera.CameraSize;

import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
public class CameraUtils {

    /**
     * Condition that waitUntil polls about every 100 ms until it returns true or the timeout
     * passes.
     */
    public interface ReadyCheck {
        boolean isReady();
    }

    /**
     * Produces text such as "[(15, 30), (30, 30)]"; an empty array gives "[]". A comma goes
     * between pairs only, never after the last one.
     */
    public static String rangesToString(Range<Integer>[] values) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (int i = 0; i < values.length; i++) {
            builder.append('(');
            builder.append(values[i].getLower());
            builder.append(", ");
            builder.append(values[i].getUpper());
            builder.append(')');
            if (i < values.length - 1) {
                builder.append(", ");
            }
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Same layout as rangesToString with WxH pairs, for example two sizes give "[(4000x3000),
     * (1920x1080)]".
     */
    public static String sizesToString(Size[] values) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (int i = 0; i < values.length; i++) {
            builder.append('(');
            builder.append(values[i].getWidth());
            builder.append("x");
            builder.append(values[i].getHeight());
            builder.append(')');
            if (i < values.length - 1) builder.append(", ");
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * A new Float object is made for each element.
     */
    public static Float[] boxFloats(float[] fl) {
        Float[] out = new Float[fl.length];
        for (int i=0; i<fl.length; i++) {
            out[i] = new Float(fl[i]);
        }
        return out;
    }

    public static Integer[] boxInts(int[] ints) {
        Integer[] out = new Integer[ints.length];
        for (int i=0; i<ints.length; i++) {
            out[i] = new Integer(ints[i]);
        }
        return out;
    }

    /**
     * Maps a -1000..1000 area onto a pixel grid. For left=-500, top=-500, width 1000, height 1000
     * and dims 4000x3000: width=(1000/2000)*4000=2000, height=1500, x=(500/2000)*4000=1000, y=750.
     * The x and y passed on are the mapped left and top edges, which MeteringRectangle takes as
     * its corner. Each cast to int truncates toward zero.
     */
    public static MeteringRectangle toMeteringRectangle(CameraDevice2.FocusArea area, CameraSize dims) {
        int width     = (int)((area.rect.width()  / 2000f) * dims.width);
        int height    = (int)((area.rect.height() / 2000f) * dims.height);
        int centerX   = (int)(((area.rect.left + 1000) / 2000f) * dims.width);
        int centerY   = (int)(((area.rect.top  + 1000) / 2000f) * dims.height);
        return new MeteringRectangle(centerX, centerY, width, height, area.weight);
    }

    /**
     * Keeps the order of areas, so rects[i] always corresponds to areas[i].
     */
    public static MeteringRectangle[] toMeteringRectangles(CameraDevice2.FocusArea[] areas, CameraSize dimensions) {
        MeteringRectangle[] rects = new MeteringRectangle[areas.length];
        for (int i=0; i<areas.length; i++) {
            rects[i] = toMeteringRectangle(areas[i], dimensions);
        }
        return rects;
    }

    /**
     * Reads from the RequestBuilders that getRequestSettings returns, which means the value comes
     * from its first builder (see RequestBuilders.getValue).
     */
    public static <T> boolean copyKeyFromResult(Camera2Parameters params, CaptureRequest.Builder builder, CaptureRequest.Key<T> key) {
        return copyKey(params.getRequestSettings(), builder, key);
    }

    public static <T> boolean copyKey(RequestBuilders rb, CaptureRequest.Builder builder, CaptureRequest.Key<T> key) {
        // When the source has no value the target builder is left untouched and the caller gets
        // false.
        if (rb.getValue(key) == null) {
            return false;
        }
        builder.set(key, rb.getValue(key));
        return true;
    }

    /**
     * Per-key results are ignored, so keys that have no value are skipped without any signal.
     */
    public static void copyKeys(Camera2Parameters params, CaptureRequest.Builder builder, CaptureRequest.Key<?>... keys) {
        for (CaptureRequest.Key<?> k : keys) {
            copyKeyFromResult(params, builder, k);
        }
    }

    /**
     * Each entry is an output format number followed by its sizes, for example "[(fmt: [(WxH),
     * ...]), ...]".
     */
    public static String formatConfigMap(StreamConfigurationMap map) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i=0; i<map.getOutputFormats().length; i++) {
            sb.append('(');
            Size[] sizes = map.getOutputSizes(map.getOutputFormats()[i]);
            sb.append(map.getOutputFormats()[i]);
            sb.append(": ");
            sb.append(sizesToString(sizes));
            sb.append(')');
            if (i < map.getOutputFormats().length - 1) {
                sb.append(", ");
            }
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Uses a comma with no space, and String.valueOf semantics, so a null element prints as
     * "null".
     */
    public static <T> String arrayToString(T[] arr) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i=0; i<arr.length; i++) {
            sb.append(arr[i]);
            if (i<arr.length - 1) sb.append(',');
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * A new Handler is made on each call. The runnable always runs on the main thread, even when
     * the caller is already on it.
     */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnMainDelayed(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    /**
     * Ids that are queued but have not run yet. Every access happens while holding the list's own
     * monitor, because callers can be on any thread.
     */
    public static List<Integer> pendingIds = new ArrayList<>();
    public static void runOnceById(final Integer id, final Runnable runnable) {
        runOnceByIdDelayed(id, runnable, 0);
    }

    /**
     * A second call with an id that is still pending is dropped, so calling twice with id 5 before
     * the first runs gives one run. The id is removed only after the runnable finishes, and after
     * that it can be queued again.
     */
    public static void runOnceByIdDelayed(final Integer id, final Runnable runnable, long delay) {
        synchronized (pendingIds) {
            // contains and add happen in the same synchronized block, so two threads cannot both
            // queue the same id.
            if (pendingIds.contains(id)) return;
            pendingIds.add(id);
        }
        runOnMainDelayed(new Runnable() {
            @Override public void run() {
                runnable.run();
                synchronized (pendingIds) {
                    pendingIds.remove(id);
                }
            }
        }, delay);
    }

    /**
     * Converts a camera2 Face into the app's Face2. Only the bounds, mapped to -1000..1000, are
     * stored in the returned object.
     */
    public static CameraDevice2.Face2 toFaceData(Face androidFace, CameraSize imageSize) {
        CameraDevice2.Face2 data = new CameraDevice2.Face2();
        androidFace.getId();
        if (androidFace.getLeftEyePosition() != null)
            mapPoint(androidFace.getLeftEyePosition(), imageSize);
        if (androidFace.getRightEyePosition() != null)
            mapPoint(androidFace.getRightEyePosition(), imageSize);
        if (androidFace.getMouthPosition() != null)
            mapPoint(androidFace.getMouthPosition(), imageSize);
        data.bounds = mapRect(androidFace.getBounds(), imageSize);
        androidFace.getScore();
        return data;
    }

    public static CameraDevice2.Face2[] toFaceDataArray(Face[] arr, CameraSize imageSize) {
        CameraDevice2.Face2[] out = new CameraDevice2.Face2[arr.length];
        for (int i=0; i<arr.length; i++) {
            out[i] = toFaceData(arr[i], imageSize);
        }
        return out;
    }

    /**
     * Inverse of the mapping in toMeteringRectangle: coord 1000 with size 4000 gives
     * (0.25*2000)-1000 = -500. Coord 0 maps to -1000 and coord==size maps to 1000.
     */
    public static int toNormalizedCoord(int coord, int size) {
        return ((int)(((float)coord/size) * 2000f)) - 1000;
    }

    public static Point mapPoint(Point pt, CameraSize imageSize) {
        return new Point(
                toNormalizedCoord(pt.x, imageSize.width),
                toNormalizedCoord(pt.y, imageSize.height)
        );
    }

    public static Rect mapRect(Rect r, CameraSize imageSize) {
        return new Rect(
                toNormalizedCoord(r.left, imageSize.width),
                toNormalizedCoord(r.top, imageSize.height),
                toNormalizedCoord(r.right, imageSize.width),
                toNormalizedCoord(r.bottom, imageSize.height)
        );
    }

    public static CameraSize toDimensions(Size size) {
        return new CameraSize(size.getWidth(), size.getHeight());
    }

    /**
     * Runs on the calling thread and sleeps between checks.
     */
    public static void waitUntil(ReadyCheck checker, long timeoutInMillis) {
        long pollTime = 100;
        long timeoutInNanos = timeoutInMillis * 1000000l;
        long beganWaiting = System.nanoTime();

        while (true) {
            long totalWaited = System.nanoTime() - beganWaiting;
            // Readiness is checked before the timeout, so one last check happens even after the
            // time has run out. The total wait can go past the timeout by up to one poll interval.
            if (checker.isReady()) {
                break;
            }
            if (totalWaited > timeoutInNanos) {
                break;
            }
            // An interrupt does not end the wait; the loop goes on until the checker is ready or
            // the timeout passes.
            try {
                Thread.sleep(pollTime);
            } catch (InterruptedException e) {
                // swallow; keep polling
            }
        }
    }

    /**
     * obj1 wins when it is non-null. When both are null the result is null.
     */
    public static <T> T firstNonNull(T obj1, T obj2) {
        return obj1 == null ? obj2 : obj1;
    }

    // Maps a rotation in degrees to the EXIF orientation value.
    public static int orientationToExif(int orientation) {
        // Only exact 90, 180 and 270 are matched. Any other value, including 0, 360 or negative
        // angles, falls to 1.
        switch (orientation) {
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

    /**
     * True only when every bit of mask is set. With flags 0b0110, mask 0b0010 gives true and mask
     * 0b0011 gives false. A zero mask always gives true.
     */
    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) == mask;
    }

}
