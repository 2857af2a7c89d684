/*
 * Chooses where captured files are written and in what format, and passes both to a
 * StorageService. The location preference selects one of three places: a folder named
 * customFolderName inside DCIM, a user-chosen folder, or DCIM itself. On API 29 and later these
 * are ScopedFile entries, and on older versions they are plain directories with mkdir fallbacks.
 * setStorageService must be called before any preference method, and updateStorage needs
 * storageLocation set, because a switch on a null string throws.
 */
package com.evbeto.android.cameralibrary.controllers;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import app.model.CopyHelper;
import app.model.MediaFile;
import app.model.NativeFile;
import media.ScopedFile;

import com.evbeto.android.cameraengine.storage.StorageService;

import component.Component;

import java.io.File;

import me.denley.preferencebinder.BindPref;

public class StorageController implements Component {

    private Context context;
    private String customFolderName;
    private StorageService storageService;
    private MediaFile customFolderStorage;

    /**
     * Null until updatePreferenceStorageLocation runs.
     */
    private String storageLocation;

    public StorageController(Context context, String customFolderName) {
        this.context = context;
        this.customFolderName = customFolderName;
    }

    private MediaFile getCustomFolderStorage() {
        MediaFile media;
        boolean flag;
        // mkdir creates only the last folder. If it fails, DCIM itself is used instead.
        if (Build.VERSION.SDK_INT >= 29) {
            media = new ScopedFile(context, Environment.DIRECTORY_DCIM, customFolderName);
        } else {
            File file = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    customFolderName);
            flag = file.isDirectory() || file.mkdir();

            if (flag) {
                media = new NativeFile(context, file);
            } else {
                media = getDcimStorage();
            }
        }
        return media;
    }

    private MediaFile getDcimStorage() {
        MediaFile media;
        if (Build.VERSION.SDK_INT >= 29) {
            media = new ScopedFile(context, Environment.DIRECTORY_DCIM);
        } else {
            File dcimDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
            );
            // The fallback order is DCIM, then the external storage root, then the app's private
            // files directory.
            boolean flag = dcimDir.isDirectory() || dcimDir.mkdir();

            if (flag) {
                media = new NativeFile(context, dcimDir);
            } else {
                File externalDir = Environment.getExternalStorageDirectory();

                if (externalDir.isDirectory()) {
                    media = new NativeFile(context, externalDir);
                } else {
                    media = new NativeFile(context, context.getFilesDir());
                }
            }
        }
        return media;
    }

    @BindPref("p_file_format")
    public void updatePreferenceFileFormat(String value) {
        // A null value is ignored. PNG selects mode 1, and JPEG or any unrecognised value selects
        // mode 0.
        if (value != null) {
            switch (value) {
                case "file_format_png":
                    storageService.setOutputMode(1);
                    break;
                case "file_format_jpeg":
                default:
                    storageService.setOutputMode(0);
                    break;
            }
        }
    }

    @BindPref("p_storage_custom_folder")
    public void updatePreferenceStorageCustomFolder(String value) {
        // Null or empty values keep the previous folder. Otherwise the stored string becomes a
        // MediaFile and the storage is reapplied.
        if (value != null && value.length() > 0) {
            customFolderStorage = CopyHelper.fromString(context, value);
            updateStorage();
        }
    }

    public void applyStorage(MediaFile dir) {
        storageService.setStorageFolder(dir);
    }

    public void setStorageService(StorageService storageService) {
        this.storageService = storageService;
    }

    public void updateStorage() {
        int index;
        switch (storageLocation) {
            case "storage_location_dcim_camera":
                index = 0;
                break;
            case "storage_location_custom_folder":
                index = 1;
                break;
            case "storage_location_dcim":
                index = 2;
                break;
            default:
                index = -1;
                break;
        }
        // "storage_location_dcim_camera" writes to DCIM/customFolderName. The custom location uses
        // the user's folder only if it still exists; for example, a deleted folder falls back to
        // DCIM/customFolderName. DCIM and any unknown value write to DCIM itself.
        switch (index) {
            case 0:
                applyStorage(getCustomFolderStorage());
                break;
            case 1:
                if (customFolderStorage != null && customFolderStorage.exists()) {
                    applyStorage(customFolderStorage);
                } else {
                    applyStorage(getCustomFolderStorage());
                }
                break;
            case 2:
                applyStorage(getDcimStorage());
                break;
            default:
                applyStorage(getDcimStorage());
                break;
        }
    }

    @BindPref("p_storage_location")
    public void updatePreferenceStorageLocation(String value) {
        this.storageLocation = value;
        updateStorage();
    }

}
