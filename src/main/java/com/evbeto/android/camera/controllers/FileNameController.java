/*
 * Builds unique file names for new media from a FilenameFormatter pattern. The constructor
 * registers prefix and counter tokens on the formatter, and the bound preference methods pick the
 * active pattern from a numbering scheme or a custom pattern. setStorageFolder must be called
 * before getNewFileName2, which checks candidates against the files already in that folder and the
 * names handed out earlier. Counter tokens draw from a counter that is loaded lazily from
 * ShotCounter and written back after each name that uses one.
 */
package com.evbeto.android.camera.controllers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import component.Component;
import app.changelog.ShotCounter;
import filename.FilenameFormatter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import me.denley.preferencebinder.BindPref;
import app.mime.MimeTypes;
import app.model.FileList;
import app.model.MediaFile;
import app.util2.StringPadding;

public class FileNameController implements Component {
    private final FilenameFormatter formatter;
    private final ShotCounter counterManager;
    private String photoPrefix = "dsc_";
    private boolean lowercaseExtension;
    private MediaFile storageFolder;
    /**
     * 0 means not yet loaded from counterManager; nextCounter fills it on first use.
     */
    private int counter;
    private final Object counterLock = new Object();
    /**
     * Names already returned, kept so that two calls made before the files exist on disk do not
     * get the same name.
     */
    private final List<String> generatedNames = new ArrayList<String>();
    private String filenamePattern;
    @BindPref("p_photo_numbering")
    public String prefPhotoNumbering = "photo_numbering_custom_pattern";
    @BindPref("p_custom_filename_patterns")
    public String prefCustomFilenamePattern = "<date>_<time>";
    private static final String TAG = "FileNameController";

    static {
        new Companion(null);
    }


    public FileNameController(FilenameFormatter formatter, ShotCounter counterManager) {
        super();
        this.formatter = formatter;
        this.counterManager = counterManager;

        registerPrefixFormatters();
    }


    /**
     * Returns the current value and then advances it: a stored count of 7 yields 7 and leaves 8 to
     * be saved. After Integer.MAX_VALUE it restarts at 1.
     */
    private int nextCounter() {
        if (counter == 0) {
            counter = counterManager.getCount();
        }

        int next = counter;
        if (counter == Integer.MAX_VALUE) {
            counter = 1;
        } else {
            counter++;
        }
        return next;
    }

    private void saveCounter() {
        counterManager.setCount(counter);
    }

    private void registerPrefixFormatters() {
        formatter.registerFormatter("prefix", (key) -> photoPrefix);
        formatter.registerFormatter("prefix4", (key) -> StringPadding.padRight(photoPrefix, '_', 4));
        // Each expansion of a counter token consumes one number: with counter 7, "<counter>"
        // becomes "0007", "<counter2>" "07" and "<counter6>" "000007".
        formatter.registerFormatter("counter", (key) -> String.format(Locale.US, "%04d", nextCounter()));
        formatter.registerFormatter("counter2", (key) -> String.format(Locale.US, "%02d", nextCounter()));
        formatter.registerFormatter("counter6", (key) -> String.format(Locale.US, "%06d", nextCounter()));
    }

    private void updateFilenamePattern() {
        // With no chosen pattern, the formatter falls back to "<date>_<time>".
        if (filenamePattern == null) {
            formatter.setPattern("<date>_<time>");
        } else {
            formatter.setPattern(filenamePattern);
        }

    }

    public final FilenameFormatter getFormatter() {
        return formatter;
    }

    public final String getNewFileName2(String mimeType) {
        String extension = MimeTypes.mimeToExtension(mimeType);

        if (extension == null) {
            throw new RuntimeException("The extension for the MIME type " + mimeType + " passed to getNewFileName() could not be determined");
        }


        // The case is forced either way, so the case returned by the MIME mapping never reaches
        // the file name.
        if (lowercaseExtension) {
            extension = extension.toLowerCase(java.util.Locale.US);
        } else {
            extension = extension.toUpperCase(java.util.Locale.US);
        }

        String fileName = null;
        boolean isCounterRegistered;

        List<String> formatterNames = formatter.getFormatterNames();
        // Decides how collisions are resolved: with a counter token, each new getBaseName call
        // yields a fresh number; otherwise a numbered suffix must be added.
        isCounterRegistered = formatterNames.contains("counter") || formatterNames.contains("counter2") || formatterNames.contains("counter6");

        synchronized (counterLock) {
            // Read the existing files in the storage folder
            FileList fileList = null;
            if (storageFolder != null) {
                fileList = storageFolder.getFileList();
            }

            if (fileList == null) {
                throw new RuntimeException("FileNameController.getNewFileName(" + mimeType + ") was called but FileNameController.storageFolder was null");
            }

            // Collect the names of the existing files as well as the names generated before
            Iterable<MediaFile> files = fileList.getFiles();
            List<String> fileNames = new ArrayList<String>();

            for (MediaFile file : files) {
                fileNames.add(file.getName());
            }

            fileNames.addAll(generatedNames);

            int counter = 0;
            String baseName = null;

            // this loop makes uniqueness check of generated filename
            do {
                // Counter patterns are just formatted again, advancing the counter until a free
                // name appears. Other patterns get "_0001", "_0002" and so on appended: if
                // "img.JPG" exists, the second pass tries "img_0001.JPG". The local counter here
                // is only this suffix count and shadows the field.
                if (baseName == null || isCounterRegistered) {
                    baseName = formatter.getBaseName();
                } else if (counter == 0) {
                    baseName = formatter.getBaseName();
                } else {
                    baseName = String.format(Locale.US, "%s_%04d", formatter.getBaseName(), counter);
                }

                counter++;
                fileName = baseName + "." + extension;
            }
            while (fileNames.contains(fileName));

            // Recorded while the lock is still held, so a parallel call sees this name as taken.
            generatedNames.add(fileName);
        }

        if (isCounterRegistered) {
            // Writes the advanced counter back, so the next load from counterManager starts after
            // the numbers already used.
            saveCounter();
        }

        Log.e(TAG, "getNewFileName() -> " + fileName);
        return fileName;
    }


    public final void setStorageFolder(MediaFile storageFolder) {
        this.storageFolder = storageFolder;
    }


    @BindPref("p_custom_filename_patterns")
    public final void updatePreferenceCustomFilenamePatterns(String pattern) {
        // An invalid pattern, or any pattern while another numbering scheme is active, is ignored
        // and the previous pattern stays.
        if (formatter.isValidPattern(pattern) && "photo_numbering_custom_pattern".equals(prefPhotoNumbering)) {
            filenamePattern = pattern;
            updateFilenamePattern();
        }
    }

    @BindPref("p_custom_filename_patterns_lowercase_extension")
    public final void updatePreferenceCustomFilenamePatternsLowercaseExtension(boolean lowercase) {

        lowercaseExtension = lowercase;
    }

    @BindPref("p_custom_photo_prefix")
    public final void updatePreferenceCustomPhotoPrefix(String prefix) {
        photoPrefix = prefix;
    }

    @BindPref("p_photo_numbering")
    public final void updatePreferencePhotoNumbering(String value) {
        // Unknown values keep the previous filenamePattern but still re-apply it. The fixed
        // schemes depend on the "<counter>" and "<prefix4>" tokens registered in the constructor.
        switch (value) {
            case "photo_numbering_custom_prefix":
                filenamePattern = "<prefix4><counter>";
                break;
            case "photo_numbering_dsc":
                filenamePattern = "DSC_<counter>";
                break;
            case "photo_numbering_img":
                filenamePattern = "IMG_<counter>";
                break;
            case "photo_numbering_dsc0":
                filenamePattern = "DSC0<counter>";
                break;
            case "photo_numbering_pict":
                filenamePattern = "PICT<counter>";
                break;
            case "photo_numbering_custom_pattern":
                filenamePattern = prefCustomFilenamePattern;
                break;

        }
        updateFilenamePattern();
    }


    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();

        }
    }
}
