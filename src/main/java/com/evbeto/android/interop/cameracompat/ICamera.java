/*
 * Declares what a camera wrapper offers on top of DeviceAccess: preview on a SurfaceHolder or
 * SurfaceTexture, preview callbacks with supplied byte buffers, autofocus, face detection, shutter
 * sound, and still capture with or without a raw image. Two nested data types go with it. Area is
 * a weighted rectangle with value equality, and FocusSettings is a plain bundle of focus,
 * metering, zoom and exposure choices.
 */
package com.evbeto.android.interop.cameracompat;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import java.io.IOException;

import app.camera.api.ByteImageCallback;
import app.camera.api.CameraStateCallback;
import app.camera.api.DeviceAccess;
import app.camera.api.ImageSink;
import app.camera.api.ShutterListener;

public interface ICamera extends DeviceAccess {

    /**
     * Fields are public and mutable, and ICamera$Area$$Parcelable reads and writes them directly.
     */
    public static  class Area {

        public Rect rect;
        public int weight;

        public Area(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }

        /**
         * Any non-Area argument, null included, fails the instanceof test and returns false; a
         * null rect equals only another null rect.
         */
        @Override
        public boolean equals(final Object obj) {

            if (!(obj instanceof Area)) {
                return false;
            }

            final Area other = (Area) obj;

            if (this.rect == null) {
                if (other.rect != null) {
                    return false;
                }
            } else if (!this.rect.equals(other.rect)) {
                return false;
            }

            return !(this.weight != other.weight);
        }

    }

    /**
     * A class nested in an interface is implicitly public and static, so it can be created without
     * an ICamera instance.
     */
    class FocusSettings {
        public Rect area;
        public int zoomIndex;
        public int exposureIndex;
        /**
         * The three Point fields start null, meaning unset; area starts null and the two indexes
         * start at 0.
         */
        public Point focusCenter = null;
        public Point meteringCenter = null;
        public Point pointOfInterest = null;
    }

    public void addCallbackBuffer(byte[] cb);

    public String getId();
    public int getSensorOrientation();
    public int getOrientation();

    @Override
    CameraParameters2 getDevice();

    public void startPreview();

    public void release();

    boolean enableShutterSound(boolean enabled);

    void setFaceDetectionListener(FaceDetectionListener listener);

    void setPreviewDisplay2(SurfaceHolder previewDisplay2) throws IOException;

    void startFaceDetection();

    void stopPreview();

    void cancelAutoFocus();

    void stopFaceDetection();

    void setDisplayOrientation(int orientation);
    
    void setPreviewCallback(ByteImageCallback bufferWidth);

    /**
     * Takes shutter, raw and jpeg sinks in that order; takePictureWithRaw adds a postview sink
     * between raw and jpeg.
     */
    void takePicture3(ShutterListener shutterListener, ImageSink rawImageCallback, ImageSink jpegImageCallback);

    void takePictureWithRaw(ShutterListener shutterListener, ImageSink rawImageCallback, ImageSink postviewImageCallback, ImageSink jpegImageCallback);

    void autoFocus(CameraStateCallback callback);

    void setPreviewTexture(SurfaceTexture dummySurfaceTexture) throws IOException;
}
