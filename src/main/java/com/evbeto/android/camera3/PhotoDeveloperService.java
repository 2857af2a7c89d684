/*
 * An IntentService that reads one serialized PhotoJob from the file named by the "jobFilename"
 * extra and saves the image through ImageSaver. It reports back on the EventBus with sticky
 * events. If deserialization fails, the job file is deleted and a ResultEvent with no path is
 * posted. Otherwise, geometry from ImageSaver is posted as a GeometryEvent, the job file is
 * deleted after saving, a non-empty saved path goes to the media scanner, and a ResultEvent
 * carrying the path is posted last. Intents are handled one at a time on the worker thread.
 */
package com.evbeto.android.camera3;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import app.camera3.ResultListener;
import app.support.CameraUtils;
import app.support.PreviewGeometry;

import de.greenrobot.event.EventBus;

import events.GeometryEvent;
import events.ResultEvent;

import storage.StorageFile;

public class PhotoDeveloperService extends IntentService {


    /**
     * Created in onStartCommand on the main thread before the intent reaches onHandleIntent, so
     * ImageSaver receives a Handler on the main looper.
     */
    private Handler handler;

    public PhotoDeveloperService() {
        super("PhotoDeveloperService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String jobFilename = intent.getStringExtra("jobFilename");
        PhotoJob photoJob = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(jobFilename);
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only PhotoJob and byte arrays (its rawData and metadata fields) resolve. Any
                    // other class throws InvalidClassException, an IOException, which is caught
                    // below and leaves photoJob null.
                    if (!PhotoJob.class.getName().equals(name) && !"[B".equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in job file");
                    }
                    return super.resolveClass(desc);
                }
            };
            photoJob = (PhotoJob) ois.readObject();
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
        if (photoJob == null) {
            // Nothing to save: the job file goes and the failure is reported with no path, so
            // the controller still counts the job as done.
            new File(jobFilename).delete();
            EventBus.getDefault().postSticky(new ResultEvent());
            return;
        }
        ImageSaver imageSaver = new ImageSaver(photoJob, getApplicationContext());
        imageSaver.setHandler(handler);

        imageSaver.setListener(new ResultListener() {
            @Override
            public void onResult(PreviewGeometry geometry) {
                GeometryEvent msg = new GeometryEvent();
                msg.height = geometry.getHeight();
                msg.ratioX = geometry.getRatioX();
                msg.ratioY = geometry.getRatioY();
                msg.width = geometry.getWidth();

                EventBus.getDefault().postSticky(msg);
            }
        });

        String path = imageSaver.saveImage();
        // The job file is deleted whether or not saving produced a path.
        new File(jobFilename).delete();

        // An empty or null path skips the media scan but is still posted as the ResultEvent path.
        if (!TextUtils.isEmpty(path)){
            CameraUtils.notifyMediaScanned(getApplicationContext(), StorageFile.fromUri(this, path));
        }
        ResultEvent msg = new ResultEvent();
        msg.path = path;
        // Posted sticky so a controller that registers later still receives the result.
        EventBus.getDefault().postSticky(msg);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler = new Handler();
        return super.onStartCommand(intent, flags, startId);
    }

}
