/*
 * Glide transcoder that turns a decoded Bitmap into encoded bytes by compressing it into memory.
 * It uses JPEG at quality 100 unless the two-argument constructor sets another format and quality.
 */
package app.transcode;

import android.graphics.Bitmap;

import app.buffer.ByteArraySource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> resource, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        resource.get().compress(format, quality, os);
        // Recycled only after compress has finished, since the bitmap may go back to a pool and be
        // reused. The returned bytes no longer depend on it.
        resource.recycle();
        return new ByteArraySource(os.toByteArray());
    }
}
