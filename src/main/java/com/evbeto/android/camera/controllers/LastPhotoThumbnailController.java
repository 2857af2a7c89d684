/*
 * Drives the camera screen's gallery thumbnail button: it shows the latest photo, remembers it
 * across sessions and opens it on tap or long press. attach must run first, because it registers
 * for storage completion callbacks (onSourceResolved) and for the system new-picture broadcast
 * (onReceive), creates the preference store that the later methods read and write, and wires the
 * click handlers. Saved JPEG or PNG results update the button on the main thread and persist their
 * URI, and restoreLastPhoto reads both stored URIs back. release undoes the listener and receiver
 * registrations.
 */
package com.evbeto.android.camera.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import app.changelog.AnalyticsLogger;
import app.callback.EnabledCheck;
import device.DeviceCompat;
import device.compat.SdkLevels;
import app.gallery.GalleryNavigator;
import app.media.MediaSourceInfo;
import app.media.SourceResolver;
import app.model.CopyHelper;
import app.model.MediaFile;
import com.evbeto.android.camera.CameraPreferences;
import com.evbeto.android.camera.lite.R;
import com.evbeto.android.cameraengine.CameraUtils;
import com.evbeto.android.cameraengine.SharedPreferenceStore;
import com.evbeto.android.cameraengine.storage.StorageService;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;
import com.evbeto.android.cameralibrary.views.ThumbnailButtonView;
import com.evbeto.android.interop.cameracompat.camera2.Camera2Utils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import zg.AlbumLoader;
import threading.UiThread;

public class LastPhotoThumbnailController extends BroadcastReceiver implements SourceResolver {

    private final StorageServiceConnector storageServiceManager;
    private final ThumbnailButtonView thumbnailButton;

    /**
     * Set only by showThumbnail; while it is null, taps do nothing.
     */
    private MediaFile lastFile;
    /**
     * Holds the URI from the latest new-picture broadcast, or the one restored from preferences;
     * it is used only when external apps are preferred.
     */
    private Uri lastUri;
    private SharedPreferenceStore preferences;
    private EnabledCheck enabledCheck;

    static {
        new SyntheticConstructorMarker(null);
    }

    public LastPhotoThumbnailController(StorageServiceConnector storageServiceManager, ThumbnailButtonView thumbnailButtonView) {
        super();

        if (storageServiceManager == null) {
            throw new NullPointerException("storageServiceManager is null.");
        }

        if (thumbnailButtonView == null) {
            throw new NullPointerException("thumbnailButtonView is null.");
        }

        this.storageServiceManager = storageServiceManager;
        this.thumbnailButton = thumbnailButtonView;
    }

    /**
     * True only when the storage service is connected and its folder is valid, playable and holds
     * at least one item; the long press uses this to decide whether to consume the event.
     */
    private boolean hasReviewableMedia() {
        StorageService service = storageServiceManager.getService();
        MediaFile storageFolder = service != null ? service.getStorageFolder2() : null;
        return storageFolder != null && storageFolder.isValid() && storageFolder.isPlayable()
            && storageFolder.getInfo().getItems().size() > 0;
    }

    private void showThumbnail(MediaFile mediaFile, boolean prebuiltThumbnailPreferred) {
        thumbnailButton.loadThumbnail(mediaFile, prebuiltThumbnailPreferred);
        lastFile = mediaFile;
    }

    private Context getViewContext() {
        return thumbnailButton.getContext();
    }

    /**
     * Runs once the connector reports the service ready; registering here is what makes
     * onSourceResolved receive completed files.
     */
    private static void onStorageAvailable(LastPhotoThumbnailController owner, StorageService storageService) {
        storageService.addCompletionListener(owner);
    }

    /**
     * The padding is converted to pixels once in attach (8dp) and is reapplied each time the
     * thumbnail loader reports.
     */
    private static void applyThumbnailPadding(LastPhotoThumbnailController owner, int padding) {
        owner.thumbnailButton.setPadding(padding, padding, padding, padding);
    }

    /**
     * Every tap is logged, but the gallery opens only when a thumbnail file is known and the
     * enabled check allows it; a null check counts as enabled.
     */
    private static void onGalleryClick(LastPhotoThumbnailController owner, View view) {
        AnalyticsLogger.log("event:galleryButtonClicked");
        if (owner.lastFile != null && (owner.enabledCheck == null || owner.enabledCheck.isEnabled())) {
            owner.openGallery();
        }
    }

    /**
     * Returns false, leaving the long press unconsumed, when there is nothing to review or the
     * enabled check refuses. The result of startSharedTransition is ignored, so true is returned
     * even if it bails out.
     */
    private static boolean onGalleryLongClick(LastPhotoThumbnailController owner, View view) {
        AnalyticsLogger.log("event:galleryButtonLongClicked");
        if (!owner.hasReviewableMedia()) {
            return false;
        }

        boolean allow = owner.enabledCheck == null || owner.enabledCheck.isEnabled();
        if (allow) {
            owner.startSharedTransition();
        }
        return allow;
    }

    /**
     * The prebuilt thumbnail is preferred only when the processing result has no source.
     */
    private static void showProcessedFile(LastPhotoThumbnailController owner, MediaFile file, MediaSourceInfo processResult) {
        owner.showThumbnail(file, processResult.getSource() == null);
    }

    /**
     * Opens the album anchored on the thumbnail image. It returns false when no file is shown or
     * the storage folder is missing or invalid, and it assumes the view's context is an Activity.
     */
    private boolean startSharedTransition() {
        if (lastFile == null) {
            return false;
        }

        StorageService service = storageServiceManager.getService();
        MediaFile storageFolder = service != null ? service.getStorageFolder2() : null;
        if (storageFolder == null || !storageFolder.isValid()) {
            return false;
        }

        GalleryNavigator.openAlbum((Activity)getViewContext(), lastFile, storageFolder, thumbnailButton.getImageView());
        return true;
    }

    /**
     * Tries three paths in order. First, the external viewer for the broadcast URI, but only when
     * that preference is set. Second, a deferred in-app item view when lastFile is valid.
     * Otherwise, the album transition, which checks the folder itself. For example, with the
     * preference on but no matching activity, control falls through to the in-app paths.
     */
    private boolean openGallery() {
        Context context = getViewContext();
        boolean preferExternalApps = CameraPreferences.getOrCreate(context).getPreferExternalApps();
        if (preferExternalApps && lastUri != null && launchReviewIntent(lastUri)) {
            return true;
        }

        MediaFile localFile = lastFile;
        if (localFile == null) {
            return false;
        }

        if (localFile.isValid()) {
            // The posted task uses localFile, so it opens the file seen now even if lastFile
            // changes before the task runs.
            LastPhotoThumbnailController owner = this;
            UiThread.post(() -> startDeferredTransition(owner, localFile));
            return true;
        }

        return startSharedTransition();
    }

    /**
     * The storage folder is read again when the posted task runs; if it is missing or invalid by
     * then, nothing happens.
     */
    private static void startDeferredTransition(LastPhotoThumbnailController owner, MediaFile file) {
        StorageService service = owner.storageServiceManager.getService();
        MediaFile storageFolder = service != null ? service.getStorageFolder2() : null;
        if (storageFolder != null && storageFolder.isValid()) {
            GalleryNavigator.openItem((Activity)owner.getViewContext(), file, storageFolder, owner.thumbnailButton.getImageView());
        }
    }

    /**
     * Tries the camera review action first, then the generic VIEW action, and returns false only
     * when neither resolves to an activity.
     */
    private boolean launchReviewIntent(Uri uri) {
        try {
            getViewContext().startActivity(new Intent("com.android.camera.action.REVIEW", uri));
            return true;
        } catch (ActivityNotFoundException error) {
            error.printStackTrace();
            try {
                getViewContext().startActivity(new Intent("android.intent.action.VIEW", uri));
                return true;
            } catch (ActivityNotFoundException fallbackError) {
                fallbackError.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Uses a key separate from the broadcast URI, so restoreLastPhoto can recover each one
     * independently; it needs the preferences created in attach.
     */
    private void saveLastPhotoUri(MediaFile mediaFile) {
        preferences.putString2("s_last_photo_uri",  mediaFile.getUri().toString());
    }

    @Override
    public void onSourceResolved(MediaFile mediaFile, MediaSourceInfo processResult) {
        // Only JPEG and PNG files update the button and the saved URI. The UI update is posted to
        // the main thread, while the URI is written on the calling thread.
        if (mediaFile == null) {
            throw new NullPointerException("file is null.");
        }

        if (processResult == null) {
            throw new NullPointerException("processResult is null.");
        }

        boolean isImage = "image/jpeg".equals(mediaFile.getMimeType()) || "image/png".equals(mediaFile.getMimeType());
        boolean isRaw = "image/x-adobe-dng".equals(mediaFile.getMimeType());
        boolean hasThumbnail = isImage;

        if (isImage) {
            LastPhotoThumbnailController owner = this;
            Camera2Utils.postOnMainThread(() -> showProcessedFile(owner, mediaFile, processResult));
            saveLastPhotoUri(mediaFile);
        }

        // On legacy devices DNG files also trigger the album load, although they never change the
        // button or the saved URI.
        if (DeviceCompat.isLegacyDevice()) {
            hasThumbnail = isImage || isRaw;
        }

        if (hasThumbnail) {
            Context context = getViewContext();
            StorageService service = storageServiceManager.getService();
            // A null folder is passed when the storage service is not connected.
            AlbumLoader.load(context, service != null ? service.getStorageFolder2() : null, mediaFile, -1);
        }
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that was never
     * registered, so call this only after attach.
     */
    public void release() {
        StorageService service = storageServiceManager.getService();
        if (service != null) {
            service.removeCompletionListener(this);
        }

        getViewContext().unregisterReceiver(this);
    }

    public void attach() throws IntentFilter.MalformedMimeTypeException {
        LastPhotoThumbnailController owner = this;
        // The completion listener is added only once the connector reports the service as ready.
        storageServiceManager.callWhenReady(storageService -> onStorageAvailable(owner, storageService));

        // Only broadcasts typed image/jpeg match; a malformed type would make this constructor
        // throw, hence the throws clause.
        IntentFilter filter = new IntentFilter("android.hardware.action.NEW_PICTURE", "image/jpeg");
        if (SdkLevels.isSdkAtLeast(34)) {
            // 2 is Context.RECEIVER_EXPORTED, so the system broadcast can be received
            getViewContext().registerReceiver(this, filter, 2);
        } else {
            getViewContext().registerReceiver(this, filter);
        }

        preferences = new SharedPreferenceStore(getViewContext());

        // Converted once here, so the listener below applies the same pixel value on every load.
        int padding = CameraUtils.dpToPx(8, thumbnailButton.getResources());
        thumbnailButton.setThumbnailLoaderListener(() -> applyThumbnailPadding(owner, padding));
        thumbnailButton.setOnClickListener(view -> onGalleryClick(owner, view));
        thumbnailButton.setOnLongClickListener(view -> onGalleryLongClick(owner, view));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without data are ignored. Each one with a URI overwrites lastUri and its
        // saved copy, so only the most recent survives.
        if (intent != null && intent.getData() != null) {
            lastUri = intent.getData();
            preferences.putString2("s_last_photo_external_uri",  lastUri.toString());
        }
    }

    /**
     * The file URI and the external URI are restored independently. The playback icon appears when
     * the saved file URI is absent, cannot be resolved, or points to a file that is no longer
     * valid; lastUri is restored in that case too.
     */
    public void restoreLastPhoto() {
        boolean missingOrInvalid = true;

        String uriString = preferences.getString("s_last_photo_uri", null);
        if (uriString != null) {
            MediaFile file = CopyHelper.fromUri(getViewContext(), uriString);
            if (file != null && file.isValid()) {
                missingOrInvalid = false;
                showThumbnail(file, false);
            }
        }

        String externalUri = preferences.getString("s_last_photo_external_uri", null);
        if (externalUri != null) {
            lastUri = Uri.parse(externalUri);
        }

        if (missingOrInvalid) {
            thumbnailButton.getImageView().setImageResource(R.drawable.ic_playback);
        }
    }

    /**
     * Passing null makes both tap and long press behave as enabled.
     */
    public void setEnabledCheck(EnabledCheck enabledCheck) {
        this.enabledCheck = enabledCheck;
    }

    // Kotlin companion object; it holds no state.
    public static final class SyntheticConstructorMarker {
        
        private SyntheticConstructorMarker() {}
        
        public SyntheticConstructorMarker(DefaultConstructorMarker marker) {
            this();
        }
    }
}
