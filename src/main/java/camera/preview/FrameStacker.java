/*
 * Merges a series of preview frames into one image and encodes it as JPEG. The constructor sizes
 * one buffer at width*height*3/2 bytes. accumulate copies the first frame whole, then keeps the
 * brighter of the stored and incoming value for each luma sample and carries the shared chroma
 * pair along. toJpeg compresses the merged buffer.
 */
package camera.preview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class FrameStacker {
    private byte[] buffer;
    private int frameSize;
    private boolean firstFrame;
    private int height;
    private int pixelCount;
    private int width;

    /**
     * Allocates a bitmap of the frame size that is not kept, then the buffer; an OutOfMemoryError
     * from either becomes a FrameException, so a constructed stacker always has its buffer.
     */
    FrameStacker(int w, int h) throws FrameException {
        width = w;
        height = h;
        pixelCount = w * h;

        firstFrame = true;

        try {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // For 640x480 this is 460800 bytes: 307200 luma bytes followed by 153600 chroma bytes.
            frameSize = this.width * this.height * 3 / 2;
            this.buffer = new byte[frameSize];
            Arrays.fill(this.buffer, (byte) 0);
        } catch (java.lang.OutOfMemoryError e) {
            throw new FrameException("Not enough memory to initialize digital film");
        }
    }

    // Keeps the brighter luma of each pixel; in NV21 a 2x2 luma block shares one chroma pair,
    // which is taken from the frame that supplied a brighter sample.
    public void accumulate(FrameData frameData) {
        // The first frame is copied whole, so every incoming frame's data must hold at least
        // buffer.length bytes.
        if (this.firstFrame) {
            System.arraycopy(frameData.data, 0, this.buffer, 0, this.buffer.length);
            this.firstFrame = false;
        } else {
            // Chroma starts right after the luma plane. Each pass handles one 2x2 luma block and
            // one chroma pair. For width 4 and height 2, pixelCount is 8: the first pass covers
            // luma 0,4,1,5 with chroma 8,9, the second covers 2,6,3,7 with 10,11, then vIndex is
            // 13 and the loop ends.
            int uvIndex = this.pixelCount;
            int vIndex = this.pixelCount + 1;
            int counter = 0;

            int ypos = 0;
            do {
                // Y
                if ((frameData.data[ypos] & 0xff) > (this.buffer[ypos] & 0xff)) {
                    this.buffer[ypos] = frameData.data[ypos];
                    this.buffer[uvIndex] = frameData.data[uvIndex];
                    this.buffer[vIndex] = frameData.data[vIndex];
                }

                if ((frameData.data[ypos + this.width] & 0xff) > (this.buffer[ypos + this.width] & 0xff)) {
                    this.buffer[ypos + this.width] = frameData.data[ypos + this.width];
                    this.buffer[uvIndex] = frameData.data[uvIndex];
                    this.buffer[vIndex] = frameData.data[vIndex];
                }

                ypos++;

                if ((frameData.data[ypos] & 0xff) > (this.buffer[ypos] & 0xff)) {
                    this.buffer[ypos] = frameData.data[ypos];
                    this.buffer[uvIndex] = frameData.data[uvIndex];
                    this.buffer[vIndex] = frameData.data[vIndex];
                }

                if ((frameData.data[ypos + this.width] & 0xff) > (this.buffer[ypos + this.width] & 0xff)) {
                    this.buffer[ypos + this.width] = frameData.data[ypos + this.width];
                    this.buffer[uvIndex] = frameData.data[uvIndex];
                    this.buffer[vIndex] = frameData.data[vIndex];
                }

                ypos++;

                // next chroma pair; skip the second luma row at the end of a row pair
                uvIndex += 2;
                vIndex += 2;
                counter += 2;
                if (counter == this.width) {
                    // After a row pair's last block, ypos points at the second row of that pair,
                    // so adding width moves it to the start of the next pair.
                    ypos += this.width;
                    counter = 0;
                }
            } while (vIndex < this.buffer.length);
        }
    }

    public byte[] toJpeg() {
        try {
            // Encodes at quality 100 over the whole frame; returns null if the encoder runs out of
            // memory.
            YuvImage yuvImage = new YuvImage(this.buffer, 17, this.width, this.height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, this.width, this.height), 100, out);
            return out.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
