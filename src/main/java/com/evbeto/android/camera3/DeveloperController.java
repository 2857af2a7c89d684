/*
 * Hands photo jobs to PhotoDeveloperService and turns the sticky EventBus events it posts back
 * into callbacks. submit serializes the job to a temp file on a background AsyncTask and starts
 * the service with that file's path. On success it increments pendingCount and calls jobCallback.
 * A ResultEvent passes its path to resultListener, decrements pendingCount and clears the sticky
 * event. A GeometryEvent is forwarded to resultCallback as a PreviewGeometry, and when its height
 * is 1 it also counts as a finished job. The constructor registers with the bus; stop and start
 * unregister and register again.
 */
package com.evbeto.android.camera3;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import events.GeometryEvent;
import events.ResultEvent;
import app.support.DismissListener;
import app.support.PreviewGeometry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import de.greenrobot.event.EventBus;

public class DeveloperController {

    /**
     * Makes registerBus and unregisterBus idempotent, so repeated start or stop calls touch the
     * bus at most once.
     */
    private boolean registered = false;
    /**
     * Guards every change to pendingCount.
     */
    private final Object lock = new Object();
    /**
     * Jobs started but not yet reported finished. With one pending job, a GeometryEvent of height
     * 1 takes it to 0. A later ResultEvent would reach -1, and onJobFinished resets that to 0.
     */
    private int pendingCount;
    private DismissListener jobCallback;
    private app.camera3.ResultListener resultCallback;
    private ResultListener resultListener;
    private Context context;

    DeveloperController(Context context) {
        this.context = context;
        this.pendingCount = 0;
        start();
    }

    private void registerBus() {
        if (!registered) {
            // registerSticky delivers the latest sticky ResultEvent or GeometryEvent right away,
            // so a result posted while the controller was stopped still arrives.
            EventBus.getDefault().registerSticky(this);
            registered = true;
        }
    }

    private void onJobFinished() {
        synchronized (lock) {
            pendingCount--;
            if (pendingCount < 0) {
                pendingCount= 0;
            }
        }

        DismissListener listener = jobCallback;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void unregisterBus() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }

    /**
     * Returns the absolute path of the serialized job in the external cache dir. It returns an
     * empty string if the temp file cannot be created, opened or written. After a write failure,
     * the stream is closed and the partial file deleted.
     */
    private String writeJobToFile(PhotoJob job) {
        File storageDir = context.getExternalCacheDir();
        File jobFile;

        try {
            jobFile = File.createTempFile("job", ".raw", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(jobFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        try {
            ObjectOutput oos = new ObjectOutputStream(fileOutputStream);
            oos.writeObject(job);
            // Closing the ObjectOutputStream also closes the underlying FileOutputStream.
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {
            }
            jobFile.delete();
            return "";
        }

        return jobFile.getAbsolutePath();
    }

    private void handleJobResult(ResultEvent msg) {
        String path = msg.path;
        ResultListener listener = resultListener;
        // A null path, as in the ResultEvent sent after a failed job read, reaches no listener but
        // still counts the job as finished.
        if (path != null && listener != null) {
            listener.onResult(path);
        }
    }

    public void submit(PhotoJob job) {
        new StartServiceTask().execute(job);
    }

    public void stop() {
        unregisterBus();
    }

    public void start() {
        registerBus();
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setJobCallback(DismissListener callback) {
        jobCallback = callback;
    }

    public void onEventMainThread(ResultEvent msg) {
        handleJobResult(msg);
        onJobFinished();
        // Removing the handled sticky event stops a later registerSticky from delivering it again
        // and counting the same job twice.
        EventBus.getDefault().removeStickyEvent(ResultEvent.class);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setResultCallback(app.camera3.ResultListener callback) {
        this.resultCallback = callback;
    }

    public void onEventMainThread(GeometryEvent msg) {
        if (msg.height == 1) {
            onJobFinished();
        }

        app.camera3.ResultListener listener = resultCallback;
        if (listener != null) {
            listener.onResult(new PreviewGeometry(msg.height, msg.width, msg.ratioY, msg.ratioX));
        }
    }

    public interface ResultListener {
        public void onResult(String s);
    }

    private class StartServiceTask extends AsyncTask<PhotoJob, Void, Boolean> {

        @Override
        protected Boolean doInBackground(PhotoJob... params) {
            // An empty path means writeJobToFile failed. In that case no service starts,
            // pendingCount stays the same and jobCallback is not called.
            String jobFile = writeJobToFile(params[0]);
            if (jobFile.length() == 0) {
                return false;
            }

            Intent intent = new Intent(context, PhotoDeveloperService.class);
            // PhotoDeveloperService reads the job back from this "jobFilename" extra.
            intent.putExtra("jobFilename", jobFile);
            context.startService(intent);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                synchronized (lock) {
                    // onPostExecute runs on the main thread, so the count rises only after
                    // startService has been called.
                    pendingCount++;
                }

                jobCallback.onDismiss();
            }
        }

    }
}
