/*
 * Lets region decoding work on any image the platform can fully decode. init decodes the whole
 * image, re-encodes it as a JPEG in the app cache and hands that file to a RegionBitmapDecoder.
 * The other methods forward to that inner decoder, so init must run before any of them; recycle
 * also deletes the cache file.
 */
package app.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CachedRegionDecoder implements ImageRegionDecoder {

    private RegionBitmapDecoder regionDecoder;
    private File tempFile;

    @Override
    public Bitmap decodeRegion(Rect rect, int sampleSize) {
        return regionDecoder.decodeRegion(rect, sampleSize);
    }

    @Override
    public Point init(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException {


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        // Re-encode the image as a JPEG in the cache so the region decoder can read it
        String fileName = String.valueOf(uri.toString().hashCode());
        // The name is the hash of the URI string, so the same URI reuses one file and two URIs
        // whose hashes collide share it.
        tempFile = new File(context.getCacheDir(), fileName);

        FileOutputStream fos = new FileOutputStream(tempFile);
        try {
            // Quality is 90 on a 0 to 100 scale; JPEG stores no alpha, so transparent areas lose
            // their transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            fos.close();
        }

        regionDecoder = new RegionBitmapDecoder();

        // The returned size comes from the inner decoder reading the re-encoded file, which has
        // the same dimensions as the fully decoded bitmap.
        return regionDecoder.init(context, Uri.fromFile(tempFile));

    }

    @Override
    public boolean isReady() {
        return regionDecoder.isReady();
    }

    @Override
    public void recycle() {
        regionDecoder.recycle();
        tempFile.delete();
    }
}
