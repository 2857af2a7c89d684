/*
 * Holds one frame's raw bytes, read by FrameStacker.accumulate.
 */
package camera.preview;

public class FrameData {
    public byte[] data;
}
