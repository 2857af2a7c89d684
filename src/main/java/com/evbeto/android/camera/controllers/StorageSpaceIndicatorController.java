/*
 * Estimates how many more photos fit in free storage and shows that count as notification
 * indicators. Each processed JPEG or PNG with a readable size adds a bytes-per-pixel sample to a
 * ten-slot history kept in a preference store, one history per format. The average of the non-zero
 * slots is saved as well. updateRemainingShots combines free megabytes, the configured image size
 * and the current format's average into a shot count, or -1 when it cannot tell, and sets the
 * low-space flag. updateIndicator then adds, updates or removes the icon and text indicators. The
 * setters only store values, so both update methods must run afterwards for changes to show.
 */
package com.evbeto.android.camera.controllers;

import android.content.Context;
import android.os.Environment;

import app.camera.indicator.IconIndicator;
import app.camera.indicator.Indicator;
import app.camera.indicator.IndicatorShadeController;
import app.camera.indicator.TextIndicator;
import app.media.MediaSourceInfo;
import app.media.SourceResolver;
import app.model.MediaFile;
import app.model.NativeFile;
import app.util.BitmapUtils;

import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.SharedPreferenceStore;
import com.evbeto.android.interop.cameracompat.Size;

import threading.UiThread;

import java.util.Locale;

/**
 * Tracks the free storage space and the amount of photos it is possible to shoot with the current
 * remaining space.
 * <p/>
 * Free space is read from the storage root set by {@link #setStorageRoot(MediaFile)}, or from
 * Environment#getExternalStorageDirectory() when none is set.
 * <p/>
 * Image size is passed by {@link #setImageSize(Size)}
 * <p/>
 * When a photo is processed we calculate the number of bytes per pixel and we keep the last 10
 * calculations to have an average.
 * <p/>
 * At this point we know the number of bytes required for a photo and we can calculate how many
 * photos we can shoot.
 */
public final class StorageSpaceIndicatorController implements SourceResolver {

    /**
     * Stateless helpers, reached through the shared statistics instance and its static wrappers.
     */
    public static final class BppStatistics {
        private BppStatistics() {}

        private final float[] addAndShift(float[] stats, float value) {
            if (stats.length < 2) {
                throw new RuntimeException(
                        "addAndShift() called with a statistics array whole lenght is less than 2");
            }
            // Shifts the array left in place, dropping the oldest sample at index 0 and writing
            // the new one last, then returns the same array. Example: [a,b,...,j] with v becomes
            // [b,...,j,v].
            System.arraycopy(stats, 1, stats, 0, stats.length - 1);
            stats[stats.length - 1] = value;
            return stats;
        }

        private final float computeAverage(float[] stats) {
            float average = 0;
            int valuesCount = 0;
            for (float aStat : stats) {
                // Zero slots count as empty, so two samples of 0.2 and 0.4 among eight zeros
                // average 0.3 rather than 0.06; an array of all zeros gives 0.
                if (aStat != 0) {
                    valuesCount++;
                    average += aStat;
                }
            }
            return valuesCount > 0 ? average / valuesCount : average;
        }

        private final String formatWithSuffix(long count) {
            if (count <= 0) return "0";
            final String[] suffixes = new String[] {"", "k", "M", "G", "T", "P", "E", "Z", "Y"};
            // The exponent picks a power of 1000: 999 gives 0 and prints "999", 1500 gives 1 and
            // prints "1.5k", 2,500,000 gives 2 and prints "2.5M"; the decimal separator follows
            // the default locale.
            int exponent = (int) (Math.log10(count) / 3);
            Locale locale = Locale.getDefault();
            String formatString = exponent == 0 ? "%.0f%s" : "%.1f%s";
            Object[] args = new Object[] {count / Math.pow(1000, exponent), suffixes[exponent]};
            return String.format(locale, formatString, args);
        }

        public static final float[] pushSample(BppStatistics $this, float[] stats, float value) {
            return $this.addAndShift(stats, value);
        }

        public static final float averageOf(BppStatistics $this, float[] stats) {
            return $this.computeAverage(stats);
        }

        public static final String formatNumber(BppStatistics $this, long count) {
            return $this.formatWithSuffix(count);
        }
    }
    public static final BppStatistics statistics = new BppStatistics();

    private final Context appContext;
    private final SharedPreferenceStore statisticsStore;
    private final IndicatorShadeController indicatorShadeController;

    private Size imageSize = new Size();

    private String imageFormat = "jpeg";

    private boolean visible = true;

    private MediaFile storageRoot;

    private long remainingShots;

    private float jpegBppAverage = 0f;
    private float pngBppAverage = 0f;

    private long lowSpaceThreshold;
    private boolean showOnlyWhenLow;
    private boolean lowSpaceWarning;

    public StorageSpaceIndicatorController(Context context, IndicatorShadeController indicatorShadeController) {
        this.appContext = context;
        this.indicatorShadeController = indicatorShadeController;
        this.statisticsStore = new SharedPreferenceStore(context, "imageSizeStatistics");
        loadAverages();
    }

    // --- Methods ---
    private void recordBitsPerPixel(final float bpp, String mimeType) {
        // The lock covers the whole read-shift-save of the history, so two samples cannot both
        // read the same ten slots and lose one.
        synchronized (this) {
            String prefName;
            if ("png".equals(mimeType)) prefName = "pngBpp";
            else prefName = "jpegBpp";

            float[] stats = loadStatistics(prefName);
            stats = BppStatistics.pushSample(statistics, stats, bpp);
            saveStatistics(prefName, stats);
            if ("png".equals(mimeType)) {
                pngBppAverage = BppStatistics.averageOf(statistics, stats);
            } else if ("jpeg".equals(mimeType)) {
                jpegBppAverage = BppStatistics.averageOf(statistics, stats);
            }
            // mimeType here is already "png" or "jpeg", and saveAverage maps it to the matching
            // average key.
            saveAverage(mimeType);
        }
    }

    private long getFreeSpace() {
        MediaFile dir = storageRoot != null ? storageRoot : new NativeFile(appContext, Environment.getExternalStorageDirectory());
        //noinspection deprecation
        long free = dir.exists() ? dir.getAvailableBytes() : -1;
        // Integer division converts bytes to whole megabytes, while -1 passes through unchanged as
        // the marker for a missing directory.
        return free >= 0 ? free / 1024 / 1024 : free;
    }

    private void loadAverages() {
        jpegBppAverage = statisticsStore.getFloat("jpegBppAverage", 0);
        pngBppAverage = statisticsStore.getFloat("pngBppAverage", 0);
    }

    private float[] loadStatistics(String namePrefix) {
        // Slots that were never written read back as 0 and are then skipped when averaging.
        final float[] stats = new float[10];
        for (int i = 0; i < stats.length; i++)
            stats[i] = statisticsStore.getFloat(namePrefix + i, 0);
        return stats;
    }

    private void saveAverage(String prefName) {
        if ("png".equals(prefName)) {
            statisticsStore.putFloat2("pngBppAverage", pngBppAverage);
        } else {
            statisticsStore.putFloat2("jpegBppAverage", jpegBppAverage);
        }
    }

    private void saveStatistics(String prefName, float[] stats) {
        // The length must match the ten keys that loadStatistics reads back.
        if (stats.length != 10) {
            throw new RuntimeException(
                    "saveStatistics() called with " + stats.length + " but it should be 10");
        }

        for (int i = 0; i < stats.length; i++)
            statisticsStore.putFloat2(prefName + i, stats[i]);
    }

    @Override
    public void onSourceResolved(final MediaFile file, final MediaSourceInfo processResult) {
        if (!"image/jpeg".equals(file.getMimeType()) && !"image/png".equals(file.getMimeType())) return;

        // The work is handed to UiThread.execute, and the processing result is not used here.
        UiThread.execute(() -> onPhotoProcessed(file));
    }

    private void onPhotoProcessed(MediaFile file) {
        Size size = BitmapUtils.readImageSize(file);
        if (size.getArea() > 0) {
            // Bytes per pixel: for example, a 3,600,000-byte file of 4000 x 3000 pixels gives 0.3.
            float bpp = (float) file.getSize() / size.getArea();
            String mimeType = file.getMimeType();
            String fmt;
            if ("image/png".equals(mimeType)) fmt = "png";
            else if ("image/jpeg".equals(mimeType)) fmt = "jpeg";
            else
                throw new RuntimeException(
                        "StorageSpaceIndicatorController.onPhotoProcessed() unexpected mime type "
                                + file.getMimeType());
            recordBitsPerPixel(bpp, fmt);
        }

        updateRemainingShots();
        // Mask bit 0 keeps the current visibility, so the indicator refreshes without changing
        // whether it is shown.
        updateIndicatorDefault(this, false, 1, null);
    }

    public void setImageFormat(String format) {
        imageFormat = format;
    }

    public void setImageSize(Size size) {
        imageSize = size;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setShowOnlyWhenLow(boolean showOnlyWhenLow) {
        this.showOnlyWhenLow = showOnlyWhenLow;
    }

    public void setStorageRoot(MediaFile root) {
        this.storageRoot = root;
    }

    public void setLowSpaceThreshold(long lowSpaceThreshold) {
        this.lowSpaceThreshold = lowSpaceThreshold;
    }

    // uses the current visibility when bit 0 of the mask is set
    public static void updateIndicatorDefault(StorageSpaceIndicatorController controller, boolean visible, int mask, Object unused) {
        controller.updateIndicator((mask & 1) != 0 ? controller.visible : visible);
    }

    public void updateIndicator(boolean visible) {
        // Both indicators are removed when the controller is hidden, when the count is unknown, or
        // when only low space is to be shown and space is not low.
        if (!visible || remainingShots == -1 || (showOnlyWhenLow && !lowSpaceWarning)) {
            indicatorShadeController.removeIndicator("storageSpaceIndicatorIcon");
            indicatorShadeController.removeIndicator("storageSpaceIndicatorText");
            return;
        }

        IconIndicator icon = new IconIndicator();
        icon.setId("storageSpaceIndicatorIcon");
        icon.setIconResId(lowSpaceWarning ? R.drawable.ic_storage_warning : R.drawable.ic_storage);
        icon.setTextResId(
                lowSpaceWarning ? R.string.storage_icon_tooltip_low : R.string.storage_icon_tooltip_normal
        );
        icon.setCategory(Indicator.CATEGORY_NOTIFICATION);
        icon.setClickable(false);

        TextIndicator text = new TextIndicator();
        text.setId("storageSpaceIndicatorText");
        text.setText(BppStatistics.formatNumber(statistics, remainingShots));
        text.setCategory(Indicator.CATEGORY_NOTIFICATION);
        text.setClickable(false);

        // Each indicator is added the first time and updated afterwards, so repeated calls do not
        // create duplicates.
        if (indicatorShadeController.hasIndicator("storageSpaceIndicatorIcon"))
            indicatorShadeController.updateIndicator(icon);
        else indicatorShadeController.addIndicator(icon);

        if (indicatorShadeController.hasIndicator("storageSpaceIndicatorText"))
            indicatorShadeController.updateIndicator(text);
        else indicatorShadeController.addIndicator(text);
    }

    public void updateRemainingShots() {
        // A zero JPEG average stops the estimate even when the format is PNG, because this check
        // runs before the format is chosen.
        if (imageSize.getArea() == 0 || jpegBppAverage == 0) {
            remainingShots = -1;
            lowSpaceWarning = false;
            return;
        }

        long storageSpace = getFreeSpace();
        if (storageSpace == -1) {
            remainingShots = -1;
            lowSpaceWarning = false; // no data to say it is low
            return;
        }

        // The threshold is compared with free megabytes, so it is read in megabytes.
        lowSpaceWarning = storageSpace < lowSpaceThreshold;
        // choose the average based on the format that is used
        float bppAverage = "png".equals(imageFormat) ? pngBppAverage : jpegBppAverage;
        if (bppAverage == 0) {
            remainingShots = -1;
            return;
        }
        // Example: 4000 x 3000 pixels at 0.3 bytes per pixel is about 3.43 MB, so 1000 MB free
        // gives 291 shots, truncated toward zero.
        float fileSizeMb = imageSize.getArea() * bppAverage / 1024 / 1024;
        remainingShots = (long) (storageSpace / fileSizeMb);
    }
}
