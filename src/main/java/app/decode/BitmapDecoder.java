/*
 * Decodes a whole image from a content URI into one Bitmap, with the pixel format picked from the
 * app's high-quality setting.
 */
package app.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import settings.AppSettings;

public class BitmapDecoder implements ImageDecoder {

    @Override
    public Bitmap decode(Context context, Uri uri) throws FileNotFoundException {

        boolean isHighQuality = AppSettings.getInstance(context).isHighQualityEnabled();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps alpha at four bytes per pixel, while RGB_565 uses two bytes and drops
        // alpha, so a 1000x1000 image takes about 4 MB or 2 MB.
        options.inPreferredConfig = isHighQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        InputStream inputStream =  context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            if (inputStream != null) {
                try {
                    // A failure to close the stream is ignored so that it cannot replace the
                    // decoded result.
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
