/*
 * Decodes images into bitmaps that are downscaled and turned upright. computeSampleSize derives a
 * power-of-two or multiple-of-eight sample size from the bounds a first inJustDecodeBounds pass
 * reports. readExifMatrix finds the EXIF orientation and applyExifOrientation turns it into a
 * Matrix, which the decode methods apply with Bitmap.createBitmap. decodeRotatedBitmap reads one
 * stream twice through mark and reset, buffering it first when mark is unsupported, while
 * decodeSampledBitmap and readImageSize reopen the MediaFile for each pass. Failures come back as
 * null or an empty Size rather than as exceptions.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.evbeto.android.cameraengine.structures.BitmapHolder;
import com.evbeto.android.interop.cameracompat.Size;

import app.model.MediaFile;
import camera.io.ExposedByteArrayStream;
import exif.ExifData;
import exif.ExifFormatException;
import exif.ExifParser;
import exif.ExifTag;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     * <p>
     * The function returns a sample size based on the constraints.
     * Both maxNumOfPixels and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     * <p>
     * Also, the function rounds up the sample size to a power of 2 or multiple
     * of 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Small sizes go up to the next power of two: 1 stays 1, 3 and 4 become 4, and 5 to 8
        // become 8.
        if (initialSize <= 8) {
            for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
                // pass
            }
        } else {
            // Larger ones round up to a multiple of 8: 10 becomes 16 and 16 stays 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor keeping w*h/factor² within maxNumOfPixels: 4000x3000
        // with 1,000,000 gives ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels < 0) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // upperBound is the largest factor keeping both sides at least minSideLength: 4000x3000
        // with 500 gives min(8, 6) = 6. With no side constraint it is 128.
        int upperBound = (minSideLength < 0) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the constraints conflict the pixel cap wins: 4000x3000 with 1,000,000 pixels and a
        // 1500 side gives upper 2 and lower 4, so the result is 4.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // With both constraints set and compatible, the side bound is returned, such as 6 above,
        // which computeSampleSize then rounds to 8.
        if ((maxNumOfPixels < 0) && (minSideLength < 0)) {
            return 1;
        } else if (minSideLength < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static Bitmap decodeRotatedBitmap(InputStream stream) {
        if (stream.markSupported()) {
            // EXIF parsing must stay within these 65536 bytes; if it reads further, reset may
            // throw, and the method returns null.
            stream.mark(65536);
            Matrix m = BitmapUtils.readExifMatrix(stream);
            try {
                stream.reset();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }

            Bitmap bitmap = BitmapFactory.decodeStream(stream);

            // readExifMatrix never returns null and gives identity when no orientation applies, so
            // the extra bitmap copy is skipped then.
            if (bitmap != null && !m.isIdentity()) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                Log.e("ReviewFragment", "Rotated thumbnail with matrix " + m);
            }
            return bitmap;

        } else {
            // Buffer the stream so that it can be read twice
            ExposedByteArrayStream stream2 = new ExposedByteArrayStream();
            try {
                StreamUtils.copyStream(stream, stream2);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }

            // The buffered copy is decoded by a second call, which takes the mark branch if the
            // returned stream supports mark.
            return decodeRotatedBitmap(stream2.toInputStream());
        }
    }

    public static Matrix readExifMatrix(InputStream stream) {
        Matrix matrix = new Matrix();

        // A null stream, a missing tag or any read or format failure yields the identity matrix.
        if (stream == null) {
            return matrix;
        }

        try {
            ExifParser exifInterface = ExifParser.parse(stream, 1, new ExifData());
            // Walk the parser events until the orientation tag is found
            int type = exifInterface.next();
            // Only events of type 1 are examined and the scan ends when next() returns 5. An
            // orientation tag without a value does not stop the scan, and only the tag's first
            // value is used.
            while (type != 5) {
                if (type == 1) {
                    ExifTag exifTag = exifInterface.getTag();
                    if (exifTag.getTagId() == ExifData.TAG_ORIENTATION) {
                        if (exifTag.hasValue()) {
                            int orientation = (int) exifTag.getValueAt(0);
                            applyExifOrientation(matrix, orientation);
                            return matrix;
                        }
                    }
                }
                type = exifInterface.next();
            }
            Log.i("BitmapUtils", "Orientation not found");
        } catch (IOException ex) {
            Log.w("BitmapUtils", "Failed to read EXIF orientation", ex);
        } catch (ExifFormatException ex) {
            Log.w("BitmapUtils", "Failed to read EXIF orientation", ex);
        }
        return matrix;
    }

    public static Size readImageSize(MediaFile file) {
        try {
            InputStream is = file.openInputStream();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; -1 in
            // either, or a cancelled decode, gives an empty Size.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            is.close();

            if (opts.mCancel || (opts.outWidth == -1) || (opts.outHeight == -1)) {
                return new Size();
            }

            return new Size(opts.outWidth, opts.outHeight);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return new Size();
        }
    }

    public static BitmapHolder decodeSampledBitmap(MediaFile file, Context context, int maxw, int maxh) {
        try {
            // Decode dimensions
            InputStream is = file.openInputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The file is opened three times, for bounds, for the sampled decode and for EXIF,
            // since each read consumes its stream.
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            if (options.mCancel || (options.outWidth == -1) || (options.outHeight == -1)) {
                return null;
            }

            BitmapHolder bitmapHolder = new BitmapHolder();

            // maxw is passed as minSideLength and maxh as maxNumOfPixels.
            options.inSampleSize = BitmapUtils.computeSampleSize(options, maxw, maxh);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // Decodes to full 32-bit ARGB without dithering.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            is = file.openInputStream();
            bitmapHolder.bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();

            if (bitmapHolder.bitmap == null)
                return null;

            is = file.openInputStream();
            Matrix m = BitmapUtils.readExifMatrix(is);
            is.close();

            if (!m.isIdentity()) {
                bitmapHolder.bitmap = Bitmap.createBitmap(bitmapHolder.bitmap, 0, 0, bitmapHolder.bitmap.getWidth(), bitmapHolder.bitmap.getHeight(), m, false);
            }

            return bitmapHolder;

        } catch (OutOfMemoryError e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An OutOfMemoryError during decode or rotation ends here with null unlogged, as does an
        // IOException after its trace is printed.
        return null;
    }

    // Maps the EXIF orientation values 2 to 8 onto rotations and mirroring
    public static void applyExifOrientation(Matrix matrix, int orientation) {
        // Post operations apply after any earlier transform, so cases 4, 5 and 7 rotate first and
        // then mirror horizontally. Case 6 rotates 90 degrees clockwise, and 1 or unknown values
        // leave the matrix unchanged.
        switch (orientation) {
            case 2:
                matrix.postScale(-1, 1);
                break;
            case 3:
                matrix.postRotate(180);
                break;
            case 4:
                matrix.postRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6:
                matrix.postRotate(90);
                break;
            case 7:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.postRotate(270);
                break;
            default:
                break;
        }
    }
}
