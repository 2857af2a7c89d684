/*
 * Answers an image-capture request made to the activity by returning the first processed JPEG or
 * PNG photo. The constructor reads the activity intent once. For ACTION_IMAGE_CAPTURE it records
 * the EXTRA_OUTPUT uri, if any, and registers for the camera controller's property changes.
 * onSourceResolved then either copies the file to that uri or returns a sampled bitmap as inline
 * data, and in both cases calls onFinishListener. While a request is active, the end of a capture
 * hides the shutter, menu and control buttons; release unregisters the listener.
 */
package com.evbeto.android.camera.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import app.callback.OnFinishListener;
import app.media.MediaSourceInfo;
import app.media.SourceResolver;
import app.model.CopyHelper;
import app.model.FileTransfer;
import app.model.MediaFile;
import app.util.BitmapUtils;

import com.evbeto.android.cameraengine.OnPropertyChangedListener;
import com.evbeto.android.cameraengine.structures.BitmapHolder;

import threading.UiThread;

public final class ImageCaptureIntentController implements OnPropertyChangedListener, SourceResolver {
    private final Activity activity;
    private final CameraController cameraController;
    private final OnFinishListener onFinishListener;
    private boolean imageCaptureRequested;
    private Uri outputUri;
    private boolean takingPicture;

    public ImageCaptureIntentController(Activity activity, CameraController cameraController, OnFinishListener onFinishListener) {
        this.activity = activity;
        this.cameraController = cameraController;
        this.onFinishListener = onFinishListener;

        initFromIntent();
    }

    private Intent getActivityIntent() {
        return activity.getIntent();
    }

    private void initFromIntent() {
        if (isImageCaptureIntent()) {
            imageCaptureRequested = true;

            Bundle extras = getActivityIntent().getExtras();
            if (extras != null)
                outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);

            // Only capture requests register the listener, so ordinary launches never have their
            // capture controls hidden.
            cameraController.addOnPropertyChangedListener(this);
        } else {
            imageCaptureRequested = false;
        }
    }

    private boolean isImageCaptureIntent() {
        return getActivityIntent() != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(getActivityIntent().getAction());
    }

    @Override
    public void onSourceResolved(final MediaFile file, final MediaSourceInfo processResult) {
        if (!"image/jpeg".equals(file.getMimeType()) && !"image/png".equals(file.getMimeType()))
            return;

        // A result that already has a source, or a launch that was not a capture request, leaves
        // the activity result untouched.
        if (processResult.getSource() != null || !imageCaptureRequested)
            return;

        if (outputUri != null) {
            UiThread.execute(() -> saveToOutputUri(this, file));
            return;
        }

        UiThread.execute(() -> returnInlineData(file, this));
    }

    private static void returnInlineData(final MediaFile file, ImageCaptureIntentController receiver) {
            // Passes -1 and 50 * 1024 to the decoder; when decoding yields no bitmap the result is
            // not set, yet onFinish still runs below.
            BitmapHolder bitmapHolder = BitmapUtils.decodeSampledBitmap(file, receiver.activity, -1, 50 * 1024);
            if (bitmapHolder != null && bitmapHolder.bitmap != null) {
                receiver.activity.setResult(Activity.RESULT_OK, new Intent("inline-data").putExtra("data", bitmapHolder.bitmap));
            }
           receiver.onFinishListener.onFinish();
    }

    private static void saveToOutputUri(ImageCaptureIntentController receiver, final MediaFile file) {
            final Intent intent = new Intent();
            // The file is copied to the requested uri before RESULT_OK is set, and the returned
            // intent carries the source file's own uri.
            FileTransfer.copyFile(file, CopyHelper.forUri(receiver.activity, receiver.outputUri.toString()));
            intent.setData(file.getUri());
            receiver.activity.setResult(Activity.RESULT_OK, intent);
            receiver.onFinishListener.onFinish();
    }

    public void release() {
        cameraController.removeOnPropertyChangedListener(this);
    }

    @Override
    public void onPropertyChanged(Object o, String propertyName) {
         if ("TakingPicture".equals(propertyName)) {
            boolean currentlyTakingPicture = cameraController.isTakingPicture();
            // Finishing the operation
            if (takingPicture && !currentlyTakingPicture)
                disableCaptureUi();

            // Storing the latest state makes the check above react only to a true-to-false change,
            // so the controls are hidden once per finished capture and not on every property
            // update.
            takingPicture = currentlyTakingPicture;
        }
    }

    private void disableCaptureUi() {
        cameraController.setShutterButtonVisible(false);
        cameraController.setMenuButtonVisible(false);
        cameraController.setPrimaryControlVisible(false);
        cameraController.setSecondaryControlVisible(false);
    }
}
