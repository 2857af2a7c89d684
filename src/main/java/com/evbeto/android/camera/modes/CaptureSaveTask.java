/*
 * Saves the result of a digital exposure. It takes the mode's frame processor, encodes its JPEG
 * with the rotation read when the capture started, wraps the bytes in a MediaItem with a new file
 * name, and hands it to the storage connector. StorageSaveCallback posts the item once the service
 * is ready.
 */
package com.evbeto.android.camera.modes;

import app.media.MediaItem;

import processing.FrameProcessor;

import com.evbeto.android.cameraengine.storage.StorageServiceConnector;

import java.io.ByteArrayInputStream;

final class CaptureSaveTask implements Runnable {
   final DigitalExposureCameraMode mode;
   final int rotation;

   @Override
   public final void run() {
      FrameProcessor frameProcessor = DigitalExposureCameraMode.getFrameProcessor(this.mode);
      // Stays null without a processor, and then nothing is saved.
      byte[] data = null;
      if(frameProcessor != null) {
         // rotation is passed negated, so 2 becomes -2. The quality is the processor's default.
         data = frameProcessor.getJpegData(FrameProcessor.DEFAULT_JPEG_QUALITY, -this.rotation);
      }

      if(data != null) {
         MediaItem mediaItem = new MediaItem();
         mediaItem.setStream(new ByteArrayInputStream(data));
         // The duration field receives the byte count of the JPEG data.
         mediaItem.setDuration(data.length);
         mediaItem.setPath("image/jpeg");
         mediaItem.setTitle(this.mode.getFileNameController().getNewFileName2("image/jpeg"));
         StorageServiceConnector connector = this.mode.getComponentManager().getStorageServiceManager();
         StorageSaveCallback callback = new StorageSaveCallback(mediaItem);
         connector.callWhenReady(callback);
      }

   }

   CaptureSaveTask(DigitalExposureCameraMode mode, int rotation) {
      this.mode = mode;
      this.rotation = rotation;
   }
}
