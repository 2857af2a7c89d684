/*
 * Receiver of dispatched frames. isReady lets the dispatcher leave out a consumer, and drop frames
 * when no consumer is ready.
 */
package app.camera.frame;

public interface FrameConsumer {
   void onFrameReady(Frame frame);

   boolean isReady();
}
