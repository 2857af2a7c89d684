package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evbeto.android.camera.lite.R;

import app.media.MediaItem2;

/**
 * Progress notification of the photo storage service: which photo is being saved and how many of
 * those queued so far are done. The service's job listener reports every job before it is written
 * (removeItem) and after (addItem), and every queue's start (selectIndex) and end (changeIndex).
 */
public class NotificationHelper {
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "photo_storage";

    private final Service service;
    private final NotificationManager manager;
    private int started;
    private int finished;
    private String currentTitle;
    private int activeQueues;

    public NotificationHelper(Service service) {
        this.service = service;
        this.manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.storage_notification_channel), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The notification for the current state; text replaces the default progress line when given.
     */
    public synchronized Notification buildNotification(String text) {
        String content = text;
        if (content == null) {
            content = currentTitle != null
                    ? service.getString(R.string.storage_notification_saving_file, currentTitle)
                    : service.getString(R.string.storage_notification_saving);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_storage)
                .setContentTitle(service.getString(R.string.storage_notification_title))
                .setContentText(content)
                .setOnlyAlertOnce(true)
                .setOngoing(activeQueues > 0);
        if (started > 0) {
            builder.setProgress(started, finished, false);
        }
        return builder.build();
    }

    /** A job is about to be written. */
    public synchronized void removeItem(MediaItem2 job) {
        started++;
        currentTitle = job.getTitle();
        update();
    }

    /** A job was written. */
    public synchronized void addItem(MediaItem2 job) {
        finished++;
        update();
    }

    /** Queue index (0 normal, 1 priority) started working. */
    public synchronized void selectIndex(int index) {
        activeQueues++;
        update();
    }

    /** Queue index finished its jobs; once no queue works, the counts start over. */
    public synchronized void changeIndex(int index) {
        activeQueues = Math.max(0, activeQueues - 1);
        if (activeQueues == 0) {
            started = 0;
            finished = 0;
            currentTitle = null;
        }
        update();
    }

    private void update() {
        if (manager != null && activeQueues > 0) {
            manager.notify(NOTIFICATION_ID, buildNotification(null));
        }
    }
}
