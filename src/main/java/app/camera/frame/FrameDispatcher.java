/*
 * Passes camera preview frames from a producer to registered consumers on one worker thread, and
 * converts between the two YUV layouts and to quarter-size RGB when a consumer asks for them.
 * addImage2 copies an incoming frame into one owned buffer, but only when the worker is idle and
 * some consumer is ready; otherwise it drops the frame. Two semaphores hand that single slot back
 * and forth between the producer and the worker. processLoop delivers each frame raw, then
 * converted, then as RGB, and calls the consumers synchronously. start2 must run before any frame
 * is accepted.
 */
package app.camera.frame;

import com.evbeto.android.cameraengine.utils.ImageProcessing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class FrameDispatcher {
   /**
    * The single frame slot. addImage2 writes it only while holding bufferFree, and the worker
    * reads it between taking frameAvailable and releasing bufferFree.
    */
   private byte[] yuvFrame;
   /**
    * Conversion outputs, kept across frames and reallocated only when the source length changes.
    * Consumers get these arrays themselves, not copies.
    */
   private byte[] semiplanarBuffer;
   private byte[] planarBuffer;
   /**
    * One int per pixel of the (width/4) by (height/4) image.
    */
   private int[] rgbBuffer;
   /**
    * The worker sets this true once processLoop starts, and stop sets it false; addImage2 drops
    * frames while it is false.
    */
   private volatile boolean running;
   private volatile boolean stopRequested;
   private FrameDispatcher.ImageFormat2 format;
   private int width;
   private int height;
   /**
    * Counts stored frames the worker has not yet taken, 0 or 1. addImage2 releases it and
    * processLoop acquires it; fairness makes waiters proceed in FIFO order.
    */
   private final Semaphore frameAvailable = new Semaphore(0, true);
   /**
    * Starts at 1 so the first frame can be stored. The worker gives the permit back after
    * delivering, which lets the next frame in.
    */
   private final Semaphore bufferFree = new Semaphore(1, true);
   private Thread thread;
   private Runnable workerTask = () -> {
      this.processLoop();
   };
   /**
    * Keyed by caller-chosen strings and locked on this object in register, unregister and
    * getRegistrations.
    */
   private Map<String, FrameDispatcher.Registration> registrations = new HashMap<>();

   /**
    * True when no registered consumer reports ready, including when none is registered. The loop
    * stops at the first ready consumer.
    */
   private boolean noConsumerReady() {
      Iterator<Map.Entry<String, FrameDispatcher.Registration>> entries = this.registrations.entrySet().iterator();

      do {
         if (!entries.hasNext()) {
            return true;
         }
      } while (!entries.next().getValue().consumer.isReady());

      return false;
   }

   /**
    * Serves consumers that want the other YUV layout: a semiplanar frame is converted to planar
    * for YUV_P consumers, and the reverse for YUV_SP. The output goes to a separate buffer, so
    * yuvFrame stays unchanged for deliverRgbQuarter. Nothing is converted unless a ready consumer
    * wants the other layout.
    */
   private void convertYuvFormats() {
      Iterator iterator;
      List targets;
      FrameDispatcher.Registration registration;
      if (this.format == FrameDispatcher.ImageFormat2.YUV_SP) {
         targets = new ArrayList<>(this.getRegistrations(FrameDispatcher.ImageFormat2.YUV_P));
         if (targets.size() > 0) {
            // The converted frame has the same byte length as the source.
            if (this.planarBuffer == null || this.planarBuffer.length != this.yuvFrame.length) {
               this.planarBuffer = new byte[this.yuvFrame.length];
            }

            ImageProcessing.yuvSemiplanarToPlanar(this.yuvFrame, this.width, this.height, this.planarBuffer);
            iterator = targets.iterator();

            while(iterator.hasNext()) {
               registration = (FrameDispatcher.Registration)iterator.next();
               registration.frame.setWidth(this.width);
               registration.frame.setHeight(this.height);
               ((ByteFrame)registration.frame).setData(this.planarBuffer);
               registration.consumer.onFrameReady(registration.frame);
            }
         }
      }

      if (this.format == FrameDispatcher.ImageFormat2.YUV_P) {
         targets = new ArrayList<>(this.getRegistrations(FrameDispatcher.ImageFormat2.YUV_SP));
         if (targets.size() > 0) {
            if (this.semiplanarBuffer == null || this.semiplanarBuffer.length != this.yuvFrame.length) {
               this.semiplanarBuffer = new byte[this.yuvFrame.length];
            }

            ImageProcessing.yuvPlanarToSemiplanar(this.yuvFrame, this.width, this.height, this.semiplanarBuffer);
            iterator = targets.iterator();

            while(iterator.hasNext()) {
               registration = (FrameDispatcher.Registration)iterator.next();
               registration.frame.setWidth(this.width);
               registration.frame.setHeight(this.height);
               ((ByteFrame)registration.frame).setData(this.semiplanarBuffer);
               registration.consumer.onFrameReady(registration.frame);
            }
         }
      }

   }

   /**
    * Builds one quarter-size RGBA image with the converter that matches the frame's layout, and
    * hands the same int array to every ready RGB_QUARTER consumer.
    */
   private void deliverRgbQuarter() {
      List targets = this.getRegistrations(FrameDispatcher.ImageFormat2.RGB_QUARTER);
      if (targets.size() > 0) {
         // Quarter of the width times quarter of the height
         int bufferSize = this.width * this.height / 16;
         // For a 640x480 frame this is 19200 ints, a 160x120 image. The array is kept while that
         // size stays the same.
         if (this.rgbBuffer == null || this.rgbBuffer.length != bufferSize) {
            this.rgbBuffer = new int[bufferSize];
         }

         if (this.format == FrameDispatcher.ImageFormat2.YUV_SP) {
            ImageProcessing.YUVtoRBGAQuarter(this.yuvFrame, this.width, this.height, this.rgbBuffer);
         } else {
            // addImage2 admits only YUV_SP and YUV_P, and this branch holds the worker to that
            // rule.
            if (this.format != FrameDispatcher.ImageFormat2.YUV_P) {
               throw new RuntimeException("Somehow an image got in the pipeline that is neither YUV_SP nor YUV_P (" + this.format.toString() + ")");
            }

            ImageProcessing.YUVPtoRBGAQuarter(this.yuvFrame, this.width, this.height, this.rgbBuffer);
         }

         Iterator iterator = targets.iterator();

         while(iterator.hasNext()) {
            FrameDispatcher.Registration registration = (FrameDispatcher.Registration)iterator.next();
            // Integer division, so a 640x480 frame is reported as 160x120.
            registration.frame.setWidth(this.width / 4);
            registration.frame.setHeight(this.height / 4);
            ((IntFrame)registration.frame).setPixels(this.rgbBuffer);
            registration.consumer.onFrameReady(registration.frame);
         }
      }

   }

   /**
    * Sends the raw frame to YUV_ANY and Y consumers whatever its layout, plus the consumers of the
    * layout the frame actually has. All of them share yuvFrame itself.
    */
   private void deliverYuv() {
      List targets = new ArrayList<>();
      targets.addAll(this.getRegistrations(FrameDispatcher.ImageFormat2.YUV_ANY));
      targets.addAll(this.getRegistrations(FrameDispatcher.ImageFormat2.Y));
      if (this.format == FrameDispatcher.ImageFormat2.YUV_SP) {
         targets.addAll(this.getRegistrations(FrameDispatcher.ImageFormat2.YUV_SP));
      }

      if (this.format == FrameDispatcher.ImageFormat2.YUV_P) {
         targets.addAll(this.getRegistrations(FrameDispatcher.ImageFormat2.YUV_P));
      }

      if (targets.size() > 0) {
         Iterator iterator = targets.iterator();

         while(iterator.hasNext()) {
            FrameDispatcher.Registration registration = (FrameDispatcher.Registration)iterator.next();
            registration.frame.setWidth(this.width);
            registration.frame.setHeight(this.height);
            ((ByteFrame)registration.frame).setData(this.yuvFrame);
            // This is the dispatcher's own buffer, and the next accepted frame overwrites it once
            // this pass ends. A consumer that needs the data later must copy it, for example with
            // ByteFrame.copy.
            registration.consumer.onFrameReady(registration.frame);
         }
      }

   }

   /**
    * Returns a new list of the ready registrations for one format, built under the lock, so
    * delivery can go through it while register or unregister run.
    */
   private List<FrameDispatcher.Registration> getRegistrations(FrameDispatcher.ImageFormat2 format) {
      ArrayList matches = new ArrayList();
      synchronized(this) {
         Iterator<Map.Entry<String, FrameDispatcher.Registration>> entries = this.registrations.entrySet().iterator();

         while(entries.hasNext()) {
            Map.Entry<String, FrameDispatcher.Registration> entry = entries.next();
            if (entry.getValue().format.equals(format) && entry.getValue().consumer.isReady()) {
               matches.add(entry.getValue());
            }
         }
      }

      return matches;
   }

   /**
    * Worker loop: wait for a frame, deliver it in every format, then free the slot. stopRequested
    * is checked after each frame, and stop() interrupts a pending wait.
    */
   private void processLoop() {
      // running becomes true only once this thread is executing, so addImage2 accepts nothing
      // before then.
      this.setRunning(true);

      while(!this.stopRequested) {
         try {
            this.frameAvailable.acquire();
         } catch (InterruptedException e) {
            break;
         }
         // Each step reads yuvFrame and writes only its own output buffer. Consumers run on this
         // thread, so while one is slow the slot stays taken and addImage2 drops new frames.
         if (this.yuvFrame != null) {
            this.deliverYuv();
            this.convertYuvFormats();
            this.deliverRgbQuarter();
         }

         // Freeing the slot only after every delivery is what keeps addImage2 from overwriting
         // yuvFrame mid-delivery.
         this.bufferFree.release();
      }

      // Cleared so that a later start2 begins without a stale stop request.
      this.stopRequested = false;
   }

   /**
    * Registering under an existing key replaces the old registration. Each registration owns one
    * Frame that is reused for every delivery.
    */
   public void register(String key, FrameDispatcher.ImageFormat2 format, FrameConsumer consumer) {
      FrameDispatcher.Registration registration = new FrameDispatcher.Registration();
      registration.format = format;
      registration.consumer = consumer;
      registration.frame = Frame.createForFormat(format);
      synchronized(this) {
         this.registrations.put(key, registration);
      }
   }

   public void addSemiplanarImage(byte[] yuv, int width, int height) {
      // Shortcut for the semiplanar layout.
      this.addImage2(yuv, width, height, FrameDispatcher.ImageFormat2.YUV_SP);
   }

   /**
    * Checks for null data first, then the dimensions, then the format. A frame that passes is
    * either stored as a copy or silently dropped.
    */
   public void addImage2(byte[] yuv, int width, int height, FrameDispatcher.ImageFormat2 format) {
      if (yuv == null) {
         throw new IllegalArgumentException("PreviewCallbackManager#addImage() called with argument yuv == null");
      } else if (width > 0 && height > 0) {
         if (format != FrameDispatcher.ImageFormat2.YUV_SP && format != FrameDispatcher.ImageFormat2.YUV_P) {
            throw new IllegalArgumentException("PreviewCallbackManager#addImage() called with an unsupported image type (" + format.toString() + "), expected YUV_SP or YUV_P");
         } else if (this.isRunning() && this.registrations.size() > 0 && !this.noConsumerReady() && this.frameAvailable.availablePermits() == 0 && this.bufferFree.availablePermits() > 0) {
            // The frame is only taken while the worker is idle and a consumer is ready
            this.bufferFree.acquireUninterruptibly();
            // Reallocated only when the frame's byte length changes.
            if (this.yuvFrame == null || this.yuvFrame.length != yuv.length) {
               this.yuvFrame = new byte[yuv.length];
            }

            this.format = format;
            // Because the bytes are copied, the caller may reuse its array as soon as this
            // returns.
            System.arraycopy(yuv, 0, this.yuvFrame, 0, yuv.length);
            this.width = width;
            this.height = height;
            // Releasing after every field is written publishes them to the worker, since a
            // semaphore release happens-before the matching acquire.
            this.frameAvailable.release();
         }
      } else {
         throw new IllegalArgumentException("PreviewCallbackManager#addImage() called with zero or negative image dimensions (" + width + "x" + height + ")");
      }
   }

   public boolean isRunning() {
      return this.running;
   }

   /**
    * Returns whether a registration existed for the key.
    */
   public boolean unregister(String key) {
      synchronized(this) {
         return this.registrations.remove(key) != null;
      }
   }

   public void setRunning(boolean running) {
      this.running = running;
   }

   /**
    * Does nothing while the worker runs. Otherwise it clears any pending stop request and starts a
    * new worker thread.
    */
   public void start2() {
      if (!this.isRunning()) {
         this.stopRequested = false;
         this.thread = new Thread(this.workerTask);
         this.thread.start();
      }

   }

   /**
    * Sets the stop flag and marks the dispatcher not running, so addImage2 stops accepting frames.
    * The interrupt wakes a worker that is waiting, while a delivery already under way finishes
    * before the loop checks the flag.
    */
   public void stop() {
      this.stopRequested = true;
      this.setRunning(false);
      if (this.thread != null) {
         this.thread.interrupt();
      }
   }

   /**
    * Ties a consumer to the format it wants and to the Frame object reused to deliver to it.
    */
   public class Registration {
      public FrameDispatcher.ImageFormat2 format;
      public Frame frame;
      public FrameConsumer consumer;
   }

   /**
    * YUV_SP and YUV_P are the only layouts addImage2 accepts; in the shown code the other values
    * only name what a consumer wants to receive.
    */
   public static enum ImageFormat2 {
      YUV_SP,
      YUV_P,
      YUV_ANY,
      Y,
      RGB,
      RGB_QUARTER
   }
}
