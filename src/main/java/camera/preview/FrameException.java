/*
 * Checked error thrown when FrameStacker cannot allocate its frame memory.
 */
package camera.preview;

public class FrameException extends Exception {
    FrameException(String text) {
        super(text);
    }
}
