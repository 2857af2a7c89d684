package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.FileUriExposedException;

import java.io.File;

import storage.FileUtils;

/**
 * Opens an image or video in an external viewer, connecting to the
 * {@link android.media.MediaScannerConnection} first if no {@link Uri} is available.
 * <p>
 * The {@link ResultCallback} receives 0 if no viewer activity could be started
 * and 1 if the scan did not produce a {@link Uri}.
 * </p>
 */
public class MediaFileOpener implements MediaScannerConnection.MediaScannerConnectionClient {
    private String path;
    private MediaScannerConnection scanner;
    private Context context;
    private Uri uri;
    private boolean isImage;
    private ResultCallback callback;

    public MediaFileOpener(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * Any earlier connection is disconnected first, so only one scanner stays live. The scan
     * itself starts in onMediaScannerConnected.
     */
    private void connectScanner() {
        if (this.scanner != null) {
            this.scanner.disconnect();
        }
        this.scanner = new MediaScannerConnection(context, this);
        this.scanner.connect();
    }

    /**
     * Opens an image, connecting to the {@link android.media.MediaScannerConnection} if
     * this opener was created without a {@link Uri} source.
     *
     * @param callback An optional callback, stored when a scan is started.
     */
    public void openImage(ResultCallback callback) {
        // With no Uri, the callback is stored and a scan is started. This is the only path that
        // keeps the callback argument.
        if (this.uri == null) {
            this.callback = callback;
            this.isImage = true;
            connectScanner();
        } else {
            try {
                // Before Nougat, when the Uri maps to a local file, this.uri is replaced by a file
                // Uri and stays that way for later calls; later releases refuse file Uris.
                File actualFile = FileUtils.resolveExternalFile(context, uri);
                if (actualFile != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    this.uri = Uri.fromFile(actualFile);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (ActivityNotFoundException | FileUriExposedException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        }
    }

    public void openVideo(ResultCallback callback) {
        if (this.uri == null) {
            this.callback = callback;
            this.isImage = false;
            connectScanner();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(0);
                }
            }
        }
    }

    /**
     * Invoked when the service has connected.
     */
    @Override
    public void onMediaScannerConnected() {
        if (scanner != null) {
            scanner.scanFile(path, isImage ? "image/jpeg" : "video/*");
        }
    }

    /**
     * Opens the media again after the scan, or reports a failed scan to the callback.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null Uri means the scan produced nothing, and the callback gets 1.
        try {
            if (uri != null) {
                this.uri = uri;
                if (isImage) {
                    openImage(callback);
                } else {
                    openVideo(callback);
                }
            } else {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        } finally {
            // disconnect the scanner
            scanner.disconnect();
            // Cleared so that connectScanner does not disconnect this finished connection a second
            // time.
            scanner = null;
        }
    }

    public interface ResultCallback {
        void onResult(int result);
    }
}
