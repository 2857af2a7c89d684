/*
 * Bound Android service that writes captured images to a storage folder on background threads.
 * postJob2 checks a heap budget, then places each job on a normal or a priority queue, each
 * drained by its own thread, which starts only when that queue's busy flag flips from false to
 * true. processJob writes the job as a JPEG with an EXIF software tag, as a raw stream copy, or as
 * a PNG decoded from an earlier JPEG, then posts completion to listeners on a single-thread
 * executor. Queue changes happen under the service's own monitor, and the service stops itself
 * once both queues are empty and both workers are idle.
 */
package com.evbeto.android.cameraengine.storage;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.media.FileMediaItem;
import app.media.MediaItem;
import app.media.MediaItem2;
import app.media.MediaItemList;
import app.media.MediaListListener;
import app.media.SourceResolver;
import app.media.StorageJobData;
import app.media.StreamMediaItem;
import media.StorageJobException;

import app.util.BitmapUtils;
import app.util.MemoryUtils;

import exif.ExifEditor;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.model.MediaFile;

import app.camera.api.CameraUtils;

/**
 * This service manages the storage of images taken with the camera and their processing
 */
public class StorageService extends Service {

   /**
    * Normal jobs, taken from the front by the worker thread and changed here only while holding
    * the service monitor.
    */
   private MediaItemList jobQueue;
   /**
    * Jobs of type 1, drained by a separate thread so they never wait behind the normal queue.
    */
   private MediaItemList priorityQueue;

   /**
    * Only a caller whose getAndSet(true) finds this false starts a normal worker thread.
    */
   private AtomicBoolean workerBusy;

   private Thread workerThread;

   private AtomicBoolean priorityBusy;
   private Thread priorityThread;

   /**
    * Running number used only in the log line for each processed job.
    */
   private AtomicInteger jobCounter;
   /**
    * 0 marks JPEG results as keep-source, 1 also queues a PNG copy of each JPEG, and any other
    * value does neither.
    */
   private int outputMode;

   private final IBinder binder = new StorageService.LocalBinder();

   private MediaFile storageFolder;
   /**
    * Notified on every completion; CopyOnWriteArrayList lets listeners be added or removed while a
    * dispatch iterates.
    */
   private List<SourceResolver> completionListeners;
   /**
    * One-shot resolvers: each is called for the next completion and then dropped.
    */
   private List<SourceResolver> pendingCompletions;
   private List<MediaListListener> jobListeners;
   /**
    * A single thread, so notifications run one at a time in the order jobs finished, and off the
    * worker threads.
    */
   private ExecutorService executor;

   @Override
   public IBinder onBind(Intent intent) {
      // Return the communication channel to the service.
      return binder;
   }

   public void noOp() {

   }

   /**
    * Hands clients the service object itself, which works only when they bind from the same
    * process.
    */
   public class LocalBinder extends Binder {
      StorageService getService() {
         // Return this instance of StorageService so clients can call public methods
         return StorageService.this;
      }
   }


   public MediaItemList getJobQueue() {
      return jobQueue;
   }

   /**
    * Both sizes are read under the lock that postJob2 and the drain loops use, so the sum reflects
    * one moment.
    */
   public int getPendingJobCount() {
      synchronized (this)
      {
         return getJobQueue().size() + getPriorityJobs().size();
      }
   }

   /**
    * Adds up getDuration() of every queued job as a byte count; example: jobs of 3145728 and
    * 5242880 give 8388608, which postJob2 subtracts from free heap.
    */
   public long getPendingBytes(){
      long totalBytes=0;
      synchronized (this)
      {
         for (MediaItem2 job : getJobQueue()) {
            totalBytes+=job.getDuration();
         }
         for (MediaItem2 item : getPriorityJobs()) {
            totalBytes+=item.getDuration();
         }
      }
      return totalBytes;
   }

   /**
    * Called at the end of each drain loop; a worker that finishes while the other still has work
    * leaves the service running.
    */
   private void stopIfIdle2() {
      if (getPendingJobCount() == 0)
         if(isIdle())
         {
            Log.d("StorageService","stopIfIdle() --> stopping");
            stopSelf();
         }
   }

   public boolean isIdle() {
      return !workerBusy.get() && !priorityBusy.get();
   }

   public MediaItemList getPriorityJobs () {
      return priorityQueue;
   }

   private void copyDng(InputStream inputStream, OutputStream fileOutputStream) {
      try {
         CameraUtils.copyStream(inputStream, fileOutputStream);
         fileOutputStream.close();
      } catch (IOException e1) {
         e1.printStackTrace();
      }
   }

   /**
    * Reads the EXIF block, sets the software tag, rewinds the stream to its mark, and writes the
    * image with the edited EXIF; returns false on IOException after printing it.
    */
   private boolean writeJpegWithMetadata(InputStream inputStream, OutputStream fileOutputStream) {
      try {
         ExifEditor tagWriter = new ExifEditor();

         inputStream.mark(0);
         tagWriter.readExif(inputStream);
         tagWriter.setTag(tagWriter.buildTag(ExifEditor.TAG_SOFTWARE, "Camera FV-5"));
         inputStream.reset();

         tagWriter.writeExif(inputStream, fileOutputStream);
         fileOutputStream.close();

         return true;
      } catch (IOException e1) {
         e1.printStackTrace();
      }
      return false;
   }

   /**
    * Decodes the JPEG with its rotation applied and writes a lossless PNG; returns false when
    * decoding gives null or closing fails.
    */
   private boolean writePng(InputStream inputJpeg, OutputStream fileOutputStream) {
      Bitmap bitmap = BitmapUtils.decodeRotatedBitmap(inputJpeg);
      if (bitmap == null)
         return  false;
      boolean rv = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
      try {
         fileOutputStream.close();
         return rv;
      } catch (IOException e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Replace the file extension in the specified file path. If no extension is
    * found, then a new one is appended.
    */
   private static String replaceExtension(String filePath, String ext) {
      // Example: "IMG_1.jpg" becomes "IMG_1.png", "photo" becomes "photo.png", and ".jpg" throws
      // because nothing precedes the dot.
      if (filePath.contains(".")) {
         String sub = filePath.substring(0, filePath.lastIndexOf("."));
         if (sub.length() == 0)
            throw new RuntimeException("The file does not have a valid name to form the file name with the extension "
                  + ext);
         return String.format(Locale.ENGLISH, "%s.%s", sub, ext);
      } else {
         return String.format(Locale.ENGLISH, "%s.%s", filePath, ext);
      }
   }


   /**
    * Runs on the executor: every standing listener is called first, then each pending one in
    * order, each removed right after its call.
    */
   private void notifyCompletion(MediaFile outputFile, StorageResult result) {
      for (SourceResolver listener : completionListeners) {
         listener.onSourceResolved(outputFile, result);
      }

      while (pendingCompletions.size() > 0) {
         pendingCompletions.get(0).onSourceResolved(outputFile, result);
         pendingCompletions.remove(0);
      }
   }

   /**
    * Moving notification onto the executor lets the worker thread go on to the next job without
    * waiting for listeners.
    */
   private void dispatchCompletion(MediaFile outputFile, boolean keepSource, MediaFile source) {
      StorageResult storageResult = new StorageResult();
      storageResult.setKeepSource(keepSource);
      storageResult.setOutputFile(source);
      executor.submit(()-> {
         notifyCompletion(outputFile, storageResult);
      });
   }

   /**
    * Runs on a worker thread: job listeners get onItemRemoved before and onItemAdded after one
    * branch, chosen by the job's runtime type. IOExceptions are printed, and completion is still
    * dispatched, so listeners hear of a job even when its write failed.
    */
   private void processJob(MediaItem2 job) {
      MediaFile outputFile;
      long jobId = jobCounter.getAndIncrement();
      Log.e("StorageService", "Processing job " + jobId);
      for (MediaListListener jobListener : jobListeners) {
         jobListener.onItemRemoved(job);
      }
      if (job instanceof MediaItem) {
         // output mode 0 stores only the JPEG
         boolean keepSource = getOutputMode()==0;
         StreamMediaItem item = (MediaItem) job;
         if (getStorageFolder2() == null)
            throw new StorageJobException("getStorageFolder() for JpegStorageJob is expected to be non null");
         // The file is created from the job's path and title before any bytes are written.
         outputFile = getStorageFolder2().createFile(item.getPath(), item.getTitle());
         try (OutputStream fileOutputStream = outputFile.openOutputStream()) {
            if ((fileOutputStream != null)) {
               BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
               writeJpegWithMetadata(item.getStream(), bos);
            }
         } catch (FileNotFoundException e1) {
            e1.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
         dispatchCompletion(outputFile, keepSource, null);
         // output mode 1 also stores a PNG copy of the JPEG
         if(getOutputMode()==1) {
            FileMediaItem pngJob = new FileMediaItem();
            pngJob.setSource(outputFile);
            pngJob.setTitle(replaceExtension(item.getTitle(), "png"));
            postJob2(pngJob);
         }
      } else if (job instanceof StorageJobData) {
         StreamMediaItem item = (StorageJobData) job;
         if (getStorageFolder2() == null)
            throw new StorageJobException("getStorageFolder() for DngStorageJob is expected to be non null");
         outputFile = getStorageFolder2().createFile(item.getPath(), item.getTitle());
         try (OutputStream fileOutputStream = outputFile.openOutputStream()) {
            if ((fileOutputStream != null)) {
               BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
               // The stream is copied byte for byte with no metadata change.
               copyDng(item.getStream(), bos);
            }
         } catch (FileNotFoundException e1) {
            e1.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
         dispatchCompletion(outputFile, true, null);
      } else if (job instanceof FileMediaItem) {
         FileMediaItem pngJob = (FileMediaItem) job;
         if (getStorageFolder2() == null)
            throw new StorageJobException("getStorageFolder() for PngStorageJob is expected to be non null");
         MediaFile sourceJpeg = pngJob.getSource();
         // The PNG takes the title set when the job was queued, with "image/png" in the first
         // argument.
         outputFile = getStorageFolder2().createFile("image/png", pngJob.getTitle());
         try (OutputStream fileOutputStream = outputFile.openOutputStream()) {
            try (InputStream sourceJpegStream = sourceJpeg.openInputStream()) {
               if ((fileOutputStream != null) && (sourceJpegStream != null)) {
                  BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                  writePng(sourceJpegStream, bos);
                  sourceJpegStream.close();
               }
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
         // The source JPEG becomes the result's source, with keepSource true.
         dispatchCompletion(outputFile, true, sourceJpeg);
      }
      for (MediaListListener jobListener : jobListeners) {
         jobListener.onItemAdded(job);
      }
   }

   /**
    * Jobs are taken under the lock but processed outside it, so postJob2 can keep adding
    * meanwhile; listener index 0 marks the normal queue.
    */
   private void drainJobQueue() {
      workerBusy.set(true);
      for (MediaListListener jobListener : jobListeners) {
         jobListener.onIndexSelected(0);
      }
      while (true) {
         MediaItem2 job;
         synchronized (this) {
            if (getJobQueue().size() > 0)
               job = getJobQueue().remove(0);
            else
               break;
         }
         processJob(job);
      }
      for (MediaListListener jobListener : jobListeners) {
         jobListener.onIndexChanged(0);
      }
      // Clearing the flag and rechecking under the lock catches a job posted after the loop saw an
      // empty queue but while the flag was still true, when postJob2 would not have started a
      // thread.
      workerBusy.set(false);
      synchronized (this) {
         if (getJobQueue().size() > 0 && !workerBusy.getAndSet(true))
            startWorker();
      }
      //this statement executes when the last job has finished processing and the primary queue is empty
      //this means we have no pending primary job
      stopIfIdle2();
   }

   private void startWorker() {
      workerThread = new Thread(
            () -> {
               drainJobQueue();
            }
      );
      workerThread.start();
   }

   /**
    * Same loop as drainJobQueue, run on the priority queue, with listener index 1.
    */
   private void drainPriorityQueue() {
      priorityBusy.set(true);
      for (MediaListListener jobListener : jobListeners) {
         jobListener.onIndexSelected(1);
      }
      while (true) {
         MediaItem2 job;
         synchronized (this) {
            if (getPriorityJobs().size() > 0)
               job = getPriorityJobs().remove(0);
            else
               break;
         }
         processJob(job);
      }
      for (MediaListListener jobListener : jobListeners) {
         jobListener.onIndexChanged(1);
      }
      // Same clear-then-recheck step as in the normal drain, so a priority job posted during
      // shutdown of this loop still gets a thread.
      priorityBusy.set(false);
      synchronized (this) {
         if (getPriorityJobs().size() > 0 && !priorityBusy.getAndSet(true))
            startPriorityWorker();
      }
      //this statement executes when the last job has finished processing and the priority queue is empty
      //this means we have no pending priority job
      stopIfIdle2();
   }

   private void startPriorityWorker() {
      priorityThread = new Thread(
            () -> {
               drainPriorityQueue();
            }
      );
      priorityThread.start();
   }

   /**
    * Example: 67108864 free heap minus 20971520 pending minus the 10485760 reserve leaves
    * 35651584, so a 41943040 job is refused and false is returned.
    */
   public  boolean postJob2(MediaItem2 item) {
      synchronized (this) {
         // keep 10 MB of the heap in reserve
         long availableBytes=MemoryUtils.getAvailableHeap() - getPendingBytes() - 10485760L;
         if(item.getDuration()>availableBytes) {
            Log.e("StorageService","postJob(), job rejected, required memory = " + item.getDuration() + " available = " + availableBytes);
            return false;
         }
      }
      // type 1 jobs go to the priority queue
      if(item.getType() == 1) {
         synchronized (this) {
            getPriorityJobs().add(item);
            if(!priorityBusy.getAndSet(true))
               startPriorityWorker();
         }
      }
      else{
         synchronized (this) {
            getJobQueue().add(item);
            if(!workerBusy.getAndSet(true))
               startWorker();
         }
      }
      return true;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // All queues, flags and listener lists are created here, so no other method may run before
      // onCreate.
      jobQueue = new MediaItemList();
      priorityQueue = new MediaItemList();
      workerBusy = new AtomicBoolean(false);
      priorityBusy = new AtomicBoolean(false);
      jobCounter = new AtomicInteger(0);
      outputMode = 0;
      completionListeners = new CopyOnWriteArrayList<>();
      pendingCompletions = new ArrayList<>();
      jobListeners = new ArrayList<>();
      // A single-thread executor keeps completion notifications in submission order.
      executor = Executors.newSingleThreadExecutor();
      new AtomicInteger();
   }

   public void addCompletionListener(SourceResolver listener){
      completionListeners.add(listener);
   }

   public void removeCompletionListener(SourceResolver listener){
      completionListeners.remove(listener);
   }

   public void addJobListener(MediaListListener jobListeners) {
      this.jobListeners.add(jobListeners);
   }

   public void removeJobListener(MediaListListener jobListener) {
      this.jobListeners.remove(jobListener);
   }




   /**
    * processJob throws StorageJobException while this is null, so it must be set before jobs are
    * posted.
    */
   public void setStorageFolder(MediaFile storageFolder) {
      synchronized (this) {
         this.storageFolder = storageFolder;
      }
   }

   public MediaFile getStorageFolder2() {
      return storageFolder;
   }

   public void setOutputMode(int outputMode) {
      this.outputMode = outputMode;
   }

   public int getOutputMode() {
      return outputMode;
   }

}
