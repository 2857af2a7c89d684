/*
 * Runs photo development jobs in the background. Each incoming intent names a file holding a
 * serialized DevelopJob, which onHandleIntent reads, hands to PhotoDeveloper together with the
 * shared handler and a DeveloperCallback, and then deletes. A non-empty result path is registered
 * as media, and a PhotoDevelopedEvent carrying the path, or none, is then passed to c.a().f.
 */
package com.evbeto.android.camera;

import a.a.a.c;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.evbeto.android.camera.events.PhotoDevelopedEvent;
import com.evbeto.android.corecamera.storage.media.MediaUriFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class PhotoDeveloperService extends IntentService {
    private Handler handler;

    public PhotoDeveloperService() {
        super("PhotoDeveloperService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The handler is created before super.onStartCommand queues the intent, and onStartCommand
        // runs on the main thread. The Handler is therefore bound to the main looper, not to the
        // worker thread that runs onHandleIntent.
        handler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // Gets data from the incoming Intent
        String filename = workIntent.getStringExtra("jobFilename");


        // An IOException or ClassNotFoundException while reading leaves job null, and the check
        // below turns that into an event with no path.
        DevelopJob job = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            ObjectInputStream ois = new ObjectInputStream(fis);
            job = (DevelopJob) ois.readObject();
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (job == null) {
            // Nothing to develop: the job file goes and the failure is reported with no path.
            new File(filename).delete();
            c.a().f(new PhotoDevelopedEvent());
            return;
        }

        PhotoDeveloper dev = new PhotoDeveloper(job, getApplicationContext());

        dev.setHandler(handler);
        dev.setCallback(new DeveloperCallback(this));

        // The job file is deleted once develop returns, whatever the result; only a non-empty path
        // is registered.
        String path = dev.develop();
        new File(filename).delete();

        if (!TextUtils.isEmpty(path)) {
            com.evbeto.android.corecamera.DisplayUtils.registerMedia(getApplicationContext(),
                    MediaUriFactory.create(this, path));
        }

        // send event
        PhotoDevelopedEvent ev = new PhotoDevelopedEvent();
        ev.path = path;
        c.a().f(ev);
    }
}
