/*
 * Holds one MediaItem and posts it to the storage service as a job once the connector reports that
 * the service is ready; CaptureSaveTask creates one for each saved image.
 */
package com.evbeto.android.camera.modes;

import app.media.MediaItem;

import com.evbeto.android.cameraengine.storage.StorageService;
import com.evbeto.android.cameraengine.storage.StorageServiceConnector;

final class StorageSaveCallback implements StorageServiceConnector.ServiceReadyCallback {
   final MediaItem item;

   @Override
   public final void onServiceReady(StorageService service) {
      service.postJob2(this.item);
   }

   StorageSaveCallback(MediaItem item) {
      this.item = item;
   }
}
