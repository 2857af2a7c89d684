/*
 * A StorageService that mirrors its job list into a notification and moves itself in and out of
 * the foreground. onCreate builds the NotificationHelper and registers the service as its own job
 * listener, and onDestroy removes it again. Item and index callbacks are forwarded to the helper.
 * onStartCommand records the "foreground" extra in foregroundRequested. That flag decides whether
 * onIndexChanged leaves the foreground at index 1. noOp leaves the foreground once no jobs are
 * pending and the service is idle.
 */
package com.evbeto.android.camera.storage;

import device.compat.SdkLevels;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.util.Log;

import app.media.MediaItem2;
import app.media.MediaListListener;

import notification.NotificationHelper;

import com.evbeto.android.cameraengine.storage.StorageService;

/**
 * A service to store photos. It shows its progress in a notification.
 */
public final class PhotoStorageService extends StorageService implements MediaListListener {

    private NotificationHelper notifications;
    /**
     * Overwritten on every onStartCommand. It is false when the intent is null or has no
     * "foreground" extra.
     */
    private boolean foregroundRequested;

    @Override
    public void noOp() {
        super.noOp();

        // leave the foreground once no jobs are pending
        if (getPendingJobCount() == 0 && isIdle()) {
            stopForeground(true);
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // At index 1 the service enters the foreground before the helper is told of the selection,
        // so the notification is shown by then.
        if (index == 1) {
            startForeground(NotificationHelper.NOTIFICATION_ID, notifications.buildNotification(null));
        }

        notifications.selectIndex(index);
    }

    @Override
    public void onIndexChanged(int index) {
        notifications.changeIndex(index);

        // leave the foreground when index is 1 and no foreground start was requested
        if (index == 1 && !foregroundRequested) {
            stopForeground(true);
        }
    }

    @Override
    public void onItemAdded(MediaItem2 job) {
        notifications.addItem(job);
    }

    @Override
    public void onItemRemoved(MediaItem2 job) {
        notifications.removeItem(job);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notifications = new NotificationHelper(this);
        addJobListener(this);

        Log.e("PhotoStorageService", "onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeJobListener(this);

        Log.e("PhotoStorageService", "onDestroy()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as no foreground request, not as an error.
        foregroundRequested = intent == null ? false:intent.getBooleanExtra("foreground", false);
        if (foregroundRequested) {
            // When SdkLevels.isSdkAtLeast(34) holds, the data-sync service type is passed as well.
            // Otherwise the two-argument startForeground is used.
            if(SdkLevels.isSdkAtLeast(34)) {
                startForeground(NotificationHelper.NOTIFICATION_ID, notifications.buildNotification(null), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NotificationHelper.NOTIFICATION_ID, notifications.buildNotification(null));
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
