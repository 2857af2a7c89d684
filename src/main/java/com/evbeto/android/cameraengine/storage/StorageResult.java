/*
 * Result passed to completion listeners: isAvailable reports the keep-source flag and getSource
 * the stored file, both set by package code before dispatch.
 */
package com.evbeto.android.cameraengine.storage;

import app.media.MediaSourceInfo;

import app.model.MediaFile;

public class StorageResult implements MediaSourceInfo {
   private boolean keepSource;
   private MediaFile outputFile;

   @Override
   public boolean isAvailable() {
      return keepSource;
   }

   @Override
   public MediaFile getSource() {
      return outputFile;
   }

   void setKeepSource(boolean keepSource) {
      this.keepSource = keepSource;
   }

   void setOutputFile(MediaFile outputFile) {
      this.outputFile = outputFile;
   }
}
