/*
 * Glide transcoder that wraps a decoded Bitmap as a BitmapDrawable resource through
 * LazyBitmapDrawableResource, which builds the drawable only when first asked for it. Both
 * constructor arguments are null-checked, so a null fails at construction rather than during
 * transcode.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;
    private final BitmapPool bitmapPool;

    public BitmapDrawableTranscoder(Resources resources, BitmapPool bitmapPool) {
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
        // The input Resource is not recycled here; the returned resource wraps the same Bitmap
        // together with bitmapPool.
        return LazyBitmapDrawableResource.obtain(resources, bitmapPool, toTranscode.get());
    }
}
