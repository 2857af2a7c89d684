/*
 * Static helpers: API-level checks, flags kept in the "camera_fv5_other_preferences" file and in
 * the default preferences, view sizing and fading, image decoding and media-scanner notification.
 * Image loading first decodes only the bounds and picks a sample size through
 * computeSampleSizePow2 and computeInSampleSize. It then decodes the pixels, reads the EXIF
 * orientation from a fresh stream with readExifMatrix, and rotates a copy by the matrix that
 * applyExifOrientation builds. The class has no fields. State shared between methods lives in
 * preferences, such as "first_time" for isFirstTime, setFirstTime and consumeFirstTime, and
 * "last_uri", which notifyMediaScanned writes and getLastUri reads.
 */
package app.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nineoldandroids.view.ViewPropertyAnimator;
import app.camera.CameraSize;
import app.collection.ExifFormatException;
import app.collection.ExifParser;
import app.collection.ExifReader;
import app.collection.Item;
import app.ui.ToastWrapper;
import com.evbeto.android.corecamera.ui.HighlightImageButton;
import device.compat.SdkLevels;
import app.imaging.DecodedImage;
import storage.StorageFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;

public class CameraUtils {
    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Returns true when "scan_media" is switched on. Otherwise only a package whose name contains
     * "lite" (in any case) scans, and only while FullVersion.isUnlocked is false, which is the
     * same test isRawBlocked uses.
     */
    public static boolean shouldScanMedia(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("camera_fv5_other_preferences", 0);
        if (prefs.getBoolean("scan_media", false)) {
            return true;
        }
        if (!context.getPackageName().toLowerCase().contains("lite")) {
            return false;
        }
        return !FullVersion.isUnlocked(context);
    }

    /**
     * The -1 switches off the side-length limit, so the second argument works only as a pixel
     * budget. For example, 1,000,000 on a 4000x3000 file gives a sample size of 4 and a 1000x750
     * bitmap.
     */
    public static Bitmap loadBitmap(String path, int width) {
        return decodeFileScaled(path, -1, width);
    }

    /**
     * Decodes in two passes: bounds only, to choose the sample size, then pixels. A rotated copy
     * replaces the decoded bitmap when the EXIF orientation isn't the normal one. Returns null
     * when the header can't be read, on OutOfMemoryError, or when the file is missing.
     */
    public static Bitmap decodeFileScaled(String path, int width, int height) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // An outWidth or outHeight of -1 means BitmapFactory could not read the header, so the
            // pixel pass is skipped.
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                return null;
            }
            opts.inSampleSize = computeSampleSizePow2(opts, width, height);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap2 = BitmapFactory.decodeFile(path, opts);
            // decodeFile opened and read the file on its own, so the orientation is read from a
            // separate stream that is closed in the finally block.
            InputStream exifStream = new BufferedInputStream(new FileInputStream(new File(path)));
            Matrix exifMatrix;
            try {
                exifMatrix = readExifMatrix(exifStream);
            } finally {
                closeQuietly(exifStream);
            }
            bitmap = exifMatrix.isIdentity() ? bitmap2 : Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), exifMatrix, false);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Works like decodeFileScaled but reads through StorageFile streams, opening three of them in
     * turn because each decode consumes its stream. The width and height in the result are the
     * full-size bounds, not the scaled bitmap's size. An OutOfMemoryError is swallowed without
     * logging, and both failures return null.
     */
    public static DecodedImage loadThumbnail(StorageFile file, Context context, int width, int height) {
        DecodedImage result = null;
        try {
            InputStream is = file.openInputStream(context);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(is, null, opts);
            } finally {
                closeQuietly(is);
            }
            if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                return null;
            }
            result = new DecodedImage();
            result.width = opts.outWidth;
            result.height = opts.outHeight;
            opts.inSampleSize = computeSampleSizePow2(opts, width, height);
            opts.inJustDecodeBounds = false;
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            InputStream pixelStream = file.openInputStream(context);
            try {
                result.bitmap = BitmapFactory.decodeStream(pixelStream, null, opts);
            } finally {
                closeQuietly(pixelStream);
            }
            InputStream exifStream = file.openInputStream(context);
            Matrix exifMatrix;
            try {
                exifMatrix = readExifMatrix(exifStream);
            } finally {
                closeQuietly(exifStream);
            }
            // An identity matrix means the orientation is 1, missing or unreadable, so the decoded
            // bitmap is kept as it is.
            if (!exifMatrix.isIdentity()) {
                result.bitmap = Bitmap.createBitmap(result.bitmap, 0, 0, result.bitmap.getWidth(), result.bitmap.getHeight(), exifMatrix, false);
            }
            return result;
        } catch (OutOfMemoryError e) {
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    // Maps a rect from the camera's -1000..1000 coordinate space to pixels
    public static Rect mapFocusRect(Rect faceRect, int width, int height) {
        // Example: (-1000,-1000,0,0) on a 1920x1080 view is offset to (0,0,1000,1000) and scales
        // to (0,0,960,540), the top-left quarter.
        Rect mapped = new Rect(faceRect);
        mapped.offset(1000, 1000);
        mapped.left = (int) ((mapped.left / 2000.0f) * width);
        mapped.top = (int) ((mapped.top / 2000.0f) * height);
        mapped.right = (int) ((mapped.right / 2000.0f) * width);
        mapped.bottom = (int) ((mapped.bottom / 2000.0f) * height);
        return mapped;
    }

    /**
     * Defaults to true when "first_time" has never been written; reading it does not clear it,
     * unlike consumeFirstTime.
     */
    public static boolean isFirstTime(Context context) {
        return context.getSharedPreferences("camera_fv5_other_preferences", 0).getBoolean("first_time", true);
    }

    /**
     * On Jelly Bean and later the redraw waits for the next animation frame; older platforms get a
     * plain posted invalidate.
     */
    public static void invalidateView(View v) {
        if (SdkLevels.isAtLeastJellyBean()) {
            v.postInvalidateOnAnimation();
        } else {
            v.postInvalidate();
        }
    }

    /**
     * commit() writes synchronously, so the flag is stored before this returns.
     */
    public static void setFirstTime(Context context, boolean firstTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences("camera_fv5_other_preferences", 0).edit();
        editor.putBoolean("first_time", firstTime);
        editor.commit();
    }

    /**
     * Disabled views fade to 40% alpha and enabled ones to full. On Honeycomb and later, a view
     * that isn't VISIBLE or is already fully transparent keeps its alpha, so the fade cannot make
     * it reappear. Before Honeycomb the fade always runs through the NineOldAndroids animator.
     */
    @TargetApi(11)
    public static void setViewEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (isHoneycombOrLater()) {
            if (v.getAlpha() > 0.0f && v.getVisibility() == 0) {
                float alpha = enabled ? 1.0f : 0.4f;
                ViewPropertyAnimator.animate(v).alpha(alpha);
                return;
            }
            return;
        }
        float alpha2 = enabled ? 1.0f : 0.4f;
        ViewPropertyAnimator.animate(v).alpha(alpha2);
    }

    /**
     * Overwrites "storage_location" in the default preferences with "1" and commits it at once.
     */
    public static void resetStorageLocation(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("storage_location", "1").commit();
    }

    /**
     * Both dp sizes pass through dpToPx, rounded to the nearest pixel, before the layout params
     * are set.
     */
    public static void setViewSizeDp(View v, float width, float height) {
        int widthPx = dpToPx(width, v.getResources());
        int heightPx = dpToPx(height, v.getResources());
        setViewSize(v, widthPx, heightPx);
    }

    /**
     * The view must already have layout params, because they are edited in place and then
     * reapplied; setLayoutParams requests a new layout.
     */
    public static void setViewSize(View v, int width, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0 on both axes, so the view reports its
     * natural content size, which is then fixed into its layout params.
     */
    public static void fitViewToMeasuredSize(View v) {
        v.measure(0, 0);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = v.getMeasuredWidth();
        params.height = v.getMeasuredHeight();
        v.setLayoutParams(params);
    }

    /**
     * When animate is true, each view fades through View.animate(); otherwise the alpha is set at
     * once. An empty list does nothing.
     */
    public static void setViewsAlpha(float alpha, boolean animate, List<View> views) {
        if (animate) {
            for (View v : views) {
                v.animate().alpha(alpha);
            }
            return;
        }
        for (View v2 : views) {
            v2.setAlpha(alpha);
        }
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE, so a hidden view also gives up its layout space; a
     * null view is ignored.
     */
    public static void setViewVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? 0 : 8);
        }
    }

    public static void showToast(Context context, String message) {
        ToastWrapper.makeWithDuration(context, message, 1).show();
    }

    /**
     * Values 3, 6 and 8 are pure rotations and 2 is a mirror. Values 4, 5 and 7 mirror after
     * rotating by 180, 90 and 270 degrees, because postScale is applied last. Value 1 and any
     * other value leave the matrix untouched.
     */
    public static void applyExifOrientation(Matrix matrix, int orientation) {
        switch (orientation) {
            case 2:
                matrix.postScale(-1.0f, 1.0f);
                return;
            case 3:
                matrix.postRotate(180.0f);
                return;
            case 4:
                matrix.postRotate(180.0f);
                matrix.postScale(-1.0f, 1.0f);
                return;
            case 5:
                matrix.postRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                return;
            case 6:
                matrix.postRotate(90.0f);
                return;
            case 7:
                matrix.postRotate(270.0f);
                matrix.postScale(-1.0f, 1.0f);
                return;
            case 8:
                matrix.postRotate(270.0f);
                return;
            default:
                return;
        }
    }

    public static int unboxOrDefault(Integer value, int defaultValue) {
        return value != null ? value.intValue() : defaultValue;
    }

    /**
     * Raw files are scanned by their absolute path and other storage by its URI string. When the
     * scan completes, the listener broadcasts the new picture and records the path and the URI.
     */
    public static void notifyMediaScanned(final Context context, StorageFile storageFile) {
        String path2 = storageFile.isRawFile() ? storageFile.getFile().getAbsolutePath() : storageFile.getUri().toString();
        MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Uri parsedUri;
                // The scanner may report no URI. A path that already contains "://" is then parsed
                // as a URI, and anything else is treated as a file path.
                if (uri == null) {
                    if (path.contains("://")) {
                        parsedUri = Uri.parse(path);
                    } else {
                        parsedUri = Uri.fromFile(new File(path));
                    }
                } else {
                    parsedUri = uri;
                }
                context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", parsedUri));
                context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", parsedUri));
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parsedUri));
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background; getLastUri reads "last_uri" back.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_picture", path).putString("last_uri", parsedUri.toString()).apply();
            }
        };
        MediaScannerConnection.scanFile(context, new String[]{path2}, null, listener);
    }

    /**
     * width is a side length and height a pixel budget, and a negative value switches either limit
     * off. The budget gives ceil(sqrt(w*h/height)), the side gives the smaller of floor(w/width)
     * and floor(h/width), and the larger of the two wins. Example: 4000x3000 with width 500 and
     * height -1 gives min(8, 6) = 6; with both negative the result is 1.
     */
    public static int computeInSampleSize(BitmapFactory.Options opts, int width, int height) {
        int sampleSize;
        int sizeFromHeight;
        double originalWidth = opts.outWidth;
        double originalHeight = opts.outHeight;
        if (height < 0) {
            sizeFromHeight = 1;
        } else {
            sizeFromHeight = (int) Math.ceil(Math.sqrt((originalWidth * originalHeight) / height));
        }
        if (width < 0) {
            // 128 is never returned: when width is negative, every path below returns
            // sizeFromHeight, which is 1 when height is also negative.
            sampleSize = 128;
        } else {
            sampleSize = (int) Math.min(Math.floor(originalWidth / width), Math.floor(originalHeight / width));
        }
        if (sampleSize < sizeFromHeight) {
            return sizeFromHeight;
        }
        if (height < 0 && width < 0) {
            return 1;
        }
        if (width < 0) {
            return sizeFromHeight;
        }
        return sampleSize;
    }

    // Rounds up to a power of two up to 8, above that to a multiple of 8
    public static int computeSampleSizePow2(BitmapFactory.Options opts, int maxNumOfPixels, int minSideLength) {
        // Examples: 3 rounds to 4, 6 to 8, 8 stays 8, 10 and 16 give 16, and 17 gives 24.
        int inSampleSize = computeInSampleSize(opts, maxNumOfPixels, minSideLength);
        if (inSampleSize <= 8) {
            int p2 = 1;
            while (p2 < inSampleSize) {
                p2 <<= 1;
            }
            return p2;
        }
        return ((inSampleSize + 7) / 8) * 8;
    }

    public static float distance(float x, float y, float sx, float sy) {
        float x2 = x - sx;
        float y2 = y - sy;
        return (float) Math.hypot(x2, y2);
    }

    /**
     * Stops at the first orientation tag that has a value, without reading further. A null stream,
     * a missing tag, an IOException or a malformed EXIF block all give an identity matrix, so
     * callers never get null. The stream is left open for the caller to close.
     */
    public static Matrix readExifMatrix(InputStream jpeg) {
        if (jpeg == null) {
            return new Matrix();
        }
        try {
            ExifParser parser = ExifParser.parse(jpeg, 1, new ExifReader());
            // Parser events: 1 = new tag, 5 = end of data
            int event = parser.next();
            while (event != 5) {
                if (event == 1) {
                    Item tag = parser.getTag();
                    if (tag.getTagId() == ExifReader.TAG_ORIENTATION && tag.hasValue()) {
                        Matrix matrix = new Matrix();
                        applyExifOrientation(matrix, (int) tag.getValueAt(0));
                        return matrix;
                    }
                }
                event = parser.next();
            }
            Log.i("Util", "Orientation not found");
            return new Matrix();
        } catch (IOException e) {
            Log.w("Util", "Failed to read EXIF orientation", e);
            return new Matrix();
        } catch (ExifFormatException e2) {
            Log.w("Util", "Failed to read EXIF orientation", e2);
            return new Matrix();
        }
    }

    /**
     * Gives the same result as readExifMatrix but from an already parsed ExifReader; a missing tag
     * counts as 1, the normal orientation.
     */
    public static Matrix exifToMatrix(ExifReader reader) {
        Matrix m = new Matrix();
        int exifOrient = unboxOrDefault(reader.getTagIntValue(ExifReader.TAG_ORIENTATION), 1);
        if (exifOrient != 1) {
            applyExifOrientation(m, exifOrient);
        }
        return m;
    }

    /**
     * Returns the stored flag (true if never set) and then writes false, so only the first call
     * returns true until setFirstTime(context, true) is called again.
     */
    public static boolean consumeFirstTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("camera_fv5_other_preferences", 0);
        boolean result = prefs.getBoolean("first_time", true);
        setFirstTime(context, false);
        return result;
    }

    /**
     * Example: 3725 gives h = 1, m = 125 / 60 = 2 and s = 5, so "1:02:05". Hours don't wrap, so
     * 90000 gives "25:00:00".
     */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        return String.format("%d:%02d:%02d", Integer.valueOf(h), Integer.valueOf(m), Integer.valueOf(s));
    }

    /**
     * Decodes only the bounds; an unreadable header or a missing file gives a 0x0 size rather than
     * null.
     */
    public static CameraSize readImageSize(StorageFile file, Context context) {
        int w = 0;
        int h = 0;
        try {
            InputStream is = file.openInputStream(context);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(is, null, opts);
            } finally {
                closeQuietly(is);
            }
            if (!opts.mCancel && opts.outWidth != -1 && opts.outHeight != -1) {
                w = opts.outWidth;
                h = opts.outHeight;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return new CameraSize(w, h);
    }

    /**
     * Accepts null, so a finally block can close whatever was opened; a failed close is logged,
     * not thrown.
     */
    private static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when "last_uri" is missing or empty, as it is before notifyMediaScanned has
     * stored any picture.
     */
    public static Uri getLastUri(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String str = prefs.getString("last_uri", "");
        if (str.length() > 0) {
            return Uri.parse(str);
        }
        return null;
    }

    /**
     * Distance between the first two pointers; if reading them throws IllegalArgumentException,
     * the result is 0.
     */
    public static float spacing(MotionEvent event) {
        double x;
        try {
            float xx = event.getX(0) - event.getX(1);
            float yy = event.getY(0) - event.getY(1);
            x = Math.sqrt((xx * xx) + (yy * yy));
        } catch (IllegalArgumentException e) {
            return 0.0f;
        }
        return (float) x;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for non-negative sizes: 15 dp at
     * density 1.5 is 22.5 + 0.5, giving 23 px.
     */
    public static int dpToPx(float dp, Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        int px = (int) ((metrics.density * dp) + 0.5f);
        return px;
    }

    /**
     * max is tested first, so a value above max gives max and one below min gives min; NaN passes
     * through unchanged.
     */
    public static float clampFloat(float value, float min, float max) {
        return value > max ? max : value < min ? min : value;
    }

    /**
     * The unit comes from the base-1024 logarithm, truncated. 1536 bytes gives about 1.06, so unit
     * index 1, then 1536 / 1024 = 1.5 and "1.5 kB". Zero or negative input returns "0" with no
     * unit.
     */
    public static String formatFileSize(long bytes) {
        if (bytes <= 0) {
            return "0";
        }
        String[] suffixes = {"B", "kB", "MB", "GB", "TB"};
        int digit = (int) (Math.log10(bytes) / Math.log10(1024.0d));
        DecimalFormat formatter = new DecimalFormat("#,##0.#");
        double scaled = bytes / Math.pow(1024.0d, digit);
        return formatter.format(scaled) + " " + suffixes[digit];
    }

    /**
     * Reads a static int field declared on clazz through reflection; the object passed to getInt
     * is ignored for static fields. Any failure, such as an unknown name, a non-static field or an
     * inaccessible one, is logged and gives -1.
     */
    public static int getStaticIntField(String name, Context context, Class<?> clazz) {
        try {
            Field field = clazz.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses the width and height that Display reports for the default display, which follow the
     * current rotation.
     */
    public static CameraSize getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        return new CameraSize(display.getWidth(), display.getHeight());
    }

    /**
     * Only the pure rotations 6, 3 and 8 map to degrees. Value 1 and the mirrored values 2, 4, 5
     * and 7 give 0, unlike applyExifOrientation, which also rotates for 4, 5 and 7.
     */
    public static int exifOrientationToDegrees(int orientation) {
        switch (orientation) {
            case 6:
                return 90;
            case 3:
                return 180;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Display rotation (Surface.ROTATION_0..270) in degrees.
     */
    public static int surfaceRotationToDegrees(int rotation) {
        // Any value outside 1 to 3 gives 0.
        switch (rotation) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Highlights an indicator: a highlight button switches its highlight, any other view is shown
     * full or dimmed.
     */
    public static void setHighlighted(View v, boolean highlighted) {
        if (v instanceof HighlightImageButton) {
            ((HighlightImageButton) v).setHighlighted(highlighted);
        } else if (v != null) {
            v.setAlpha(highlighted ? 1.0f : 0.4f);
        }
    }

    /**
     * The front/back camera hint is pointless on a device with a single camera.
     */
    public static boolean shouldSkipSelfieHint(Context context) {
        return android.hardware.Camera.getNumberOfCameras() < 2;
    }

    /**
     * RAW capture is kept for the full version: the lite package blocks it until unlocked.
     */
    public static boolean isRawBlocked(Context context) {
        return context.getPackageName().toLowerCase().contains("lite") && !FullVersion.isUnlocked(context);
    }

    /**
     * Resolves, without launching, a main-selector intent for the gallery category; returns true
     * when any activity can handle it.
     */
    public static boolean hasGalleryApp(Context context) {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Shows the device's photos with any app that views images.
     */
    public static void openSystemGallery(Context context) {
        // NEW_TASK lets this start from a non-activity context. When no app can view the images
        // URI, the ActivityNotFoundException is logged and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= 9;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isIceCreamSandwichMr1OrLater() {
        return Build.VERSION.SDK_INT >= 15;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /**
     * Inverse of formatDuration: 1 h, 2 min and 5 s give 3725.
     */
    public static int toSeconds(int hours, int minutes, int seconds) {
        return seconds + (minutes * 60) + (hours * 60 * 60);
    }

    /**
     * Returns "" when the package manager can't find this package's own info.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true when the stored "last_update" equals the current version name. Otherwise it
     * stores the current name and returns false, so the first call after an install or a version
     * change returns false and later calls return true.
     */
    public static boolean checkAppUpdated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("camera_fv5_other_preferences", 0);
        String lastVersion = prefs.getString("last_update", "");
        String version = getAppVersionName(context);
        if (lastVersion.equals(version)) {
            return true;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_update", version);
        editor.commit();
        return false;
    }

    /**
     * Tests whether the directory is writable by creating the child ".camerafv5" (type
     * text/plain), writing one byte to it and deleting it. A path that doesn't exist or isn't a
     * directory returns false, as does any exception while opening or writing.
     */
    public static boolean canWriteTo(StorageFile file, Context context) {
        if (file.exists() && file.isDirectory()) {
            StorageFile testFile = file.createChild("text/plain", ".camerafv5");
            try {
                OutputStream os = testFile.openOutputStream(context);
                os.write(0);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            testFile.delete();
            return true;
        }
        return false;
    }
}
