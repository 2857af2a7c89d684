/*
 * Saves one PhotoJob to storage and reports progress to a ResultListener. saveImage first gathers
 * exposure values, either from the job's height or from the EXIF in its raw bytes through
 * CaptureMetadata. It then notifies the listener with state 0 and may write an .XMP sidecar. Next
 * it opens the destination and writes PNG or JPEG data from raw pixels, decoded bytes, untouched
 * bytes or an EXIF-rewritten copy. Finally it may show a review dialog, notifies the listener with
 * state 1 and returns the output URI string; setListener and a Context must both be in place
 * before saveImage.
 */
package com.evbeto.android.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import app.ui.ToastWrapper;

import com.evbeto.android.camera3.review.ReviewDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.camera3.ResultListener;
import app.camera3.StringIds;

import app.support.CameraUtils;
import app.support.OrientationUtil;
import app.support.PreviewGeometry;

import storage.StorageFile;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class ImageSaver {

    /**
     * Both output branches of saveImage open storage through it, so saving needs the two-argument
     * constructor.
     */
    private Context context = null;
    /**
     * Optional; when set, the open-error toast and the review dialog are posted to it, and when
     * absent the error toast is not shown and the dialog starts on the calling thread.
     */
    private Handler handler = null;
    private PhotoJob request;
    /**
     * Called without a null check on every notification, so it must be set before saveImage runs.
     */
    private ResultListener listener;

    public ImageSaver(PhotoJob request) {
        this.request = request;
    }

    public ImageSaver(PhotoJob request, Context context) {
        this(request);
        this.context = context;
    }

    private void showOpenError() {
        ToastWrapper.makeTextResource(context, StringIds.error_open_output, Toast.LENGTH_LONG).show();
    }

    private void showDialog(final String uri, final int exposure) {
        // The exposure is passed on multiplied by 1000, so 3 becomes 3000.
        ReviewDialog.start(context, uri, exposure * 1000);
    }

    private void notifyListener(final PreviewGeometry geometry) {
        listener.onResult(geometry);
    }

    // removes every field carrying the given tag from all directories
    private void propagateTag(TiffOutputSet container, TagInfo tag) {
        List ifds = container.getDirectories();
        for(int i = 0; i < ifds.size(); i++) {
            TiffOutputDirectory ifd = (TiffOutputDirectory) ifds.get(i);
            List fields = ifd.getFields();
            for(int fi = 0; fi < fields.size(); fi++) {
                TiffOutputField field = (TiffOutputField) fields.get(fi);
                // Matching uses only the numeric tag, so a field with that number is removed
                // whatever type it was created with.
                if(field.tagInfo.tag == tag.tag) {
                    ifd.removeField(field.tagInfo);
                }
            }
        }
    }

    /**
     * Does nothing without a context or with a non-positive exposure; otherwise posts showDialog
     * to the handler if one is set, or starts the dialog directly on the current thread.
     */
    private void showDialogSafely(final String uri, final int exposure) {
        if (context == null) {
            return;
        }

        if (exposure <= 0) {
            return;
        }

        if (handler != null) {
            handler.post(() -> showDialog(uri, exposure));
        } else {
            ReviewDialog.start(context, uri, exposure * 1000);
        }
    }

    public String saveImage() {

        // parameters to be sent to the activity listener
        int state = 0;
        String path = "";
        double exposureTime = -1;
        int isoSpeed = -1;
        double fValue = -1;

        // get input file
        File inFile = new File(request.path);

        // If we are writing a bitmap, there is no metadata to read
        if (request.rotation != 0) {

            // With no EXIF to read, the exposure value comes from request.height alone, so a
            // height of 50 gives 20; ISO and aperture stay at -1.
            exposureTime = 1000 / request.height;
            state = 0;

            this.notifyListener(new PreviewGeometry(state, isoSpeed, exposureTime, fValue));

        } else { // If we are copying from stream

            // exif variables
            exposureTime = -1;
            isoSpeed = -1;
            fValue = -1;

            // read metadata if exists
            try {
            	// If parsing throws here, the catch blocks below leave all three values at -1 and
            	// the state 0 notification is skipped.
            	CaptureMetadata metadata = new CaptureMetadata(request.rawData, context);
            	fValue = metadata.getFNumber();
            	exposureTime = metadata.getExposureTime();
            	isoSpeed = metadata.getIsoSpeed();
            	metadata.getRotation();
            	
            	// notify the activity of the new picture's geometry and exposition settings
            	this.notifyListener(new PreviewGeometry(state, isoSpeed, exposureTime, fValue));
                
            	// write an external XMP file when requested
                if ((request.width == 1
                        && request.orientation == 0)
                        || (request.orientation == 1)) {
                    // prepare xmp file to accompany the image
                    StorageFile documentFile = new StorageFile(context, request.path);
                    // The sidecar name is request.name with its last four characters replaced by
                    // .XMP, so IMG_1.JPG becomes IMG_1.XMP; the name must therefore be at least
                    // four characters long.
                    documentFile = documentFile.createChild(
                            "application/octet-stream",
                            String.format("%s.XMP", request.name.substring(0, request.name.length() - 4)));

                    // write metadata (xmp file only)
                    OutputStream outputStream = documentFile.openOutputStream(context);
                    // The writer uses the platform default charset; closing it in finally also
                    // closes the underlying document stream even when writing fails.
                    OutputStreamWriter osw = new OutputStreamWriter(outputStream);
                    try {
                        osw.write(metadata.toXmpString());
                    } finally {
                        osw.close();
                    }
                }

            } catch (ImageReadException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // write to the output file
        BufferedOutputStream outputStream = null;
        try {
            // create output stream

            OutputStream rawStream;
            // With request.flipped, request.path is treated as an existing content URI and is
            // itself the returned path; otherwise a new document is created under request.path and
            // its URI is returned.
            if (request.flipped) {
                rawStream = context.getContentResolver().openOutputStream(Uri.parse(request.path));
                path = request.path;
            } else {
                StorageFile documentFile = new StorageFile(context, request.path);
                // A width of 0 means JPEG output and any other value PNG, matching the encoder
                // chosen below.
                documentFile = documentFile.createChild(
                        request.width == 0 ? "image/jpeg" : "image/png",
                        request.name);
                // When the document can't be created, the error toast is posted if a handler
                // exists and the IOException skips all writing; path stays empty, so saveImage
                // returns "" after the final notification.
                if (documentFile.isValid() == false) {
                    final Handler handler = this.handler;
                    if (handler != null) {
                        handler.post(() -> showOpenError());
                    }
                    throw new IOException("Could not open output documentFile");
                }
                rawStream = documentFile.openOutputStream(context);
                path = documentFile.getUri().toString();
            }
            outputStream = new BufferedOutputStream(rawStream);

            // A non-zero width writes PNG: rotation 1 encodes raw pixels, any other rotation
            // re-encodes the decoded raw bytes.
            if (request.width != 0) {
                if (request.rotation == 1) {
                	Bitmap bitmap = null;
                	if(request.flags > 0 && request.mode > 0) {
                    	bitmap = Bitmap.createBitmap(request.flags, request.mode, Bitmap.Config.ARGB_8888);
                    	// request.flags and request.mode act as the bitmap's width and height, and
                    	// request.metadata holds ARGB_8888 pixels at four bytes each, so 4 by 3
                    	// needs 48 bytes; if either dimension is not positive nothing is written.
                    	ByteBuffer buffer = ByteBuffer.allocate(request.flags * request.mode * 4);
                    	((Buffer) buffer).position(0);
                    	// put advances the position to the end, so the rewind after it lets
                    	// copyPixelsFromBuffer read from the first byte.
                    	buffer.put(request.metadata);
                    	((Buffer) buffer).position(0);
                    	bitmap.copyPixelsFromBuffer(buffer);
                    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                	}
                } else {
	                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	                // A sample size of 1 decodes at full resolution before re-encoding.
	                bmpFactoryOptions.inSampleSize = 1;
	                Bitmap bmp = BitmapFactory.decodeByteArray(request.rawData, 0, request.rawData.length, bmpFactoryOptions);
	                // A failed decode or compress only shows a toast; the stream is still closed
	                // and the listener still notified.
	                if (bmp == null || bmp.compress(Bitmap.CompressFormat.PNG, request.quality, outputStream) == false) {
	                    ToastWrapper.makeTextResource(context, StringIds.error_saving_picture, Toast.LENGTH_SHORT).show();
	                }
                }
            } else {
                // Create a bitmap from the raw pixels
                if (request.rotation != 0) {
                	// Same raw-pixel path as the PNG case, but encoded as JPEG at request.quality.
                	Bitmap bitmap = null;
                	if(request.flags > 0 && request.mode > 0) {
                    	bitmap = Bitmap.createBitmap(request.flags, request.mode, Bitmap.Config.ARGB_8888);
                    	ByteBuffer buffer = ByteBuffer.allocate(request.flags * request.mode * 4);
                    	((Buffer) buffer).position(0);
                    	buffer.put(request.metadata);
                    	((Buffer) buffer).position(0);
                    	bitmap.copyPixelsFromBuffer(buffer);
                    	bitmap.compress(Bitmap.CompressFormat.JPEG, request.quality, outputStream);
                	}
                } else {
                    // extra 2 copies the captured bytes with no EXIF changes.
                    if (request.extra == 2) {
                        outputStream.write(request.rawData);
                    } else {
                        TiffOutputSet container = null;

                        try {
                            // read the metadata from the buffer of image data
                            JpegImageMetadata exifMetadata = (JpegImageMetadata) Sanselan.getMetadata(request.rawData);

                            // get the container
                            TiffImageMetadata exifDirectory = exifMetadata == null ? null : exifMetadata.getExif();
                            // Existing EXIF directories are kept and edited; a fresh output set is
                            // used only when the image carries none.
                            container = exifDirectory == null ? null : exifDirectory.getOutputSet();
                            if (container == null) {
                                container = new TiffOutputSet();
                            }

                            // create some exif tags
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
                            // EXIF dates use the colon-separated pattern; Locale.ENGLISH keeps the
                            // digits ASCII whatever the device locale.
                            String dateTaken = dateFormat.format(new Date());
                            TiffOutputField tag1 = TiffOutputField.create(ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL, container.byteOrder, dateTaken);
                            TiffOutputField tag2 = TiffOutputField.create(ExifTagConstants.EXIF_TAG_CREATE_DATE, container.byteOrder, dateTaken);
                            TiffOutputField tag3 = TiffOutputField.create(ExifTagConstants.EXIF_TAG_MODIFY_DATE, container.byteOrder, dateTaken);
                            TiffOutputField tag4 = TiffOutputField.create(ExifTagConstants.EXIF_TAG_SOFTWARE, container.byteOrder, String.format("Camera FV-5 %s", CameraUtils.getAppVersionName(context)));

                            // get IFD0
                            TiffOutputDirectory ifd0 = container.getOrCreateRootDirectory();
                            // Old copies of each tag are dropped from every directory first, so
                            // the values added to IFD0 below are the only ones written.
                            propagateTag(container, ExifTagConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
                            propagateTag(container, ExifTagConstants.EXIF_TAG_CREATE_DATE);
                            propagateTag(container, ExifTagConstants.EXIF_TAG_MODIFY_DATE);
                            propagateTag(container, ExifTagConstants.EXIF_TAG_SOFTWARE);
                            ifd0.add(tag1);
                            ifd0.add(tag2);
                            ifd0.add(tag3);
                            ifd0.add(tag4);

                            // set orientation if needed
                            if (request.iso != -1) {
                                // Runs only when request.iso is not -1; the converted value then
                                // replaces any orientation tag, otherwise the existing one is
                                // kept.
                                TagInfo orientation = ExifTagConstants.EXIF_TAG_ORIENTATION;
                                propagateTag(container, orientation);
                                int orientationValue = OrientationUtil.toOrientation(request.iso);
                                TiffOutputField tag = TiffOutputField.create(orientation, container.byteOrder, orientationValue);
                                ifd0.add(tag);
                            }

                            // write image to output stream with metadata
                            if (request.extra == 1) {
                                (new ExifRewriter()).updateExifMetadataLossless(request.rawData, outputStream, container);
                            } else {
                                (new ExifRewriter()).updateExifMetadataLossy(request.rawData, outputStream, container);
                            }
                        } catch(Exception e) {
                            // Falling back to the original bytes still saves the picture, just
                            // without the new tags.
                            e.printStackTrace();
                            outputStream.write(request.rawData);
                        }
                    }
                }
            }

            // close
            outputStream.close();

            // show dialog if not disabled
            if (request.exposure > 0) {
                // Shown only for a positive exposure and after the stream is closed, so the file
                // at path is complete when the dialog receives it.
                showDialogSafely(path, request.exposure);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Large bitmap allocations can throw OutOfMemoryError; catching it keeps the final
            // notification and return happening.
            e.printStackTrace();
            ToastWrapper.makeTextResource(context, StringIds.error_saving_picture, Toast.LENGTH_SHORT).show();
        } finally {
            // Closes again for paths where an exception skipped the close inside the try block.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Notify the activity
        state = 1;
        // Sent after every attempt, successful or not, with whatever exposure values were gathered
        // earlier.
        this.notifyListener(new PreviewGeometry(state, isoSpeed, exposureTime, fValue));

        
        // return path
        return path;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
}
