/*
 * Shows one photo, named by the "path" argument, in a zoomable view. onCreateView starts a
 * LoadTask that first shows the EXIF thumbnail, sized to the full image, then decodes a
 * screen-sized preview. The preview is shown only if there was no thumbnail, and face detection
 * runs on it. Detected faces are stored and announced with a UriSelectedEvent; nextFace then zooms
 * to each face in turn. Single taps post ReviewActionEvents, and load errors swap the photo for an
 * error view.
 */
package app.ui2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.camera.CameraSize;
import app.camera3.FaceDetectionHelper;
import app.camera3.LayoutIds;
import app.camera3.ViewIds;
import app.collection.ExifReader;
import app.events.FaceFocusEvent;
import app.events.FaceResult;
import app.events.ReviewActionEvent;
import app.events.UriSelectedEvent;
import app.imaging.DecodedImage;
import app.support.CameraUtils;
import threading.UiThread;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import storage.FileUtils;
import storage.StorageFile;

public class ReviewFragment extends Fragment implements SubsamplingScaleImageView.OnImageEventListener, FaceDetectionHelper.FaceListener {
    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private LoadTask loadTask = null;

    private String path;
    /**
     * Face rectangles from detection on the preview bitmap. Null until faces are found or restored
     * from saved state.
     */
    private Rect[] faces = null;
    /**
     * Index of the face nextFace zooms to next; it wraps to 0 after the last one.
     */
    private int currentFace = 0;
    /**
     * Size of the preview bitmap that faces were detected in. animateToFace divides
     * thumbnail.width by imageWidth to map face rectangles onto the image.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * The EXIF thumbnail, or the preview when no thumbnail decoded. The background task writes it
     * and animateToFace reads it.
     */
    private DecodedImage thumbnail;

    private GestureDetector gestureDetector;

    /**
     * Bounds the decode by the screen: it passes the shorter screen side and the screen's pixel
     * count. For example, a 1080×1920 screen passes 1080 and 2073600.
     */
    private static DecodedImage decodeThumbnail(String path, Context context) {
        CameraSize screenSize = CameraUtils.getScreenSize(context);
        StorageFile file = StorageFile.fromUri(context, path);
        return CameraUtils.loadThumbnail(file, context, Math.min(screenSize.width, screenSize.height), screenSize.width * screenSize.height);
    }

    /**
     * Posts a ReviewActionEvent without setting its action field.
     */
    public static void sendTapEvent() {
        EventBus.getDefault().post(new ReviewActionEvent());
    }

    /**
     * Carries one load's target view and uri. Once published, it also holds the bitmap to show and
     * the image size the view should assume.
     */
    private class LoadRequest {
        public String uri;
        public SubsamplingScaleImageView view;
        public Bitmap bitmap;
        public int width;
        public int height;
        // 0 pending, 1 exif thumbnail, 2 preview after a thumbnail, 3 preview without a thumbnail
        public int state = 0;
    }

    /**
     * doInBackground loads in stages and publishes each one; onProgressUpdate, on the main thread,
     * hands the bitmaps to the view.
     */
    private class LoadTask extends AsyncTask<LoadRequest, LoadRequest, Void> {
        private void showFallback(ReviewFragment r) {
            r.showFallbackView();
        }

        @Override
        protected Void doInBackground(final LoadRequest... req) {

            // Stops early when getActivity() returns null, because later steps pass it as the Context.
            if (ReviewFragment.this.getActivity() == null) {
                return null;
            }

            // Cleared so it is non-null below only if this run decoded an EXIF thumbnail, which
            // later decides between state 2 and state 3.
            thumbnail = null;

            // Cancellation is checked between each slow step, because cancel(true) from onDestroyView may
            // arrive at any point.
            if (isCancelled()) {
                return null;
            }

            try {
                final ExifReader exifInfo = new ExifReader();
                // The path part of the uri is handed to ExifReader as a file path.
                String exifPath = (Uri.parse(req[0].uri).getPath());
                exifInfo.read(exifPath);

                final byte[] thumbnailBytes = exifInfo.getThumbnail();

                if (thumbnailBytes != null) {
                    // An anonymous DecodedImage whose initializer decodes, rotates and sizes the
                    // thumbnail. Its width and height end up as the full image's size, not the
                    // thumbnail's.
                    thumbnail = new DecodedImage() {{
                        this.bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.length);

                        // The EXIF orientation becomes a matrix, and a non-identity matrix means
                        // the thumbnail bitmap is redrawn rotated.
                        Matrix matrix = CameraUtils.exifToMatrix(exifInfo);
                        if (!matrix.isIdentity()) {
                            this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, false);
                            Log.e("ReviewFragment", "Rotated thumbnail with matrix " + matrix);
                        }

                        width = CameraUtils.unboxOrDefault(exifInfo.getTagInt(ExifReader.TAG_WIDTH), 0);
                        height = CameraUtils.unboxOrDefault(exifInfo.getTagInt(ExifReader.TAG_HEIGHT), 0);

                        // When either EXIF dimension is missing or zero, the size is read from the
                        // file instead.
                        if (width == 0 || height == 0) {
                            StorageFile file = StorageFile.fromUri(getActivity(), req[0].uri);
                            CameraSize imageSize = CameraUtils.readImageSize(file, getActivity());
                            width = imageSize.width;
                            height = imageSize.height;
                        }

                        // Rotates the size the same way as the bitmap. For a pure 90° rotation,
                        // (4000, 3000) maps to (-3000, 4000), and abs gives 3000×4000.
                        if (!matrix.isIdentity()) {
                            float[] dst = new float[2];
                            dst[0] = (float) width;
                            dst[1] = (float) height;
                            matrix.mapPoints(dst);
                            width = (int)Math.abs(dst[0]);
                            height = (int)Math.abs(dst[1]);
                        }
                    }};
                }
            } catch (IOException exc) {
                exc.printStackTrace();
            }

            if (isCancelled()) {
                return null;
            }

            if (thumbnail != null) {
                Log.e("Gallery", "Task: load (" + req[0].uri + ")");
                // State 1 passes the thumbnail as the view's preview while it loads the full image
                // from the uri. Giving a preview requires the full dimensions on the uri source.
                publishProgress(new LoadRequest() {{
                    this.view = req[0].view;
                    this.uri = req[0].uri;
                    this.bitmap = ReviewFragment.this.thumbnail.bitmap;
                    this.width = ReviewFragment.this.thumbnail.width;
                    this.height = ReviewFragment.this.thumbnail.height;
                    this.state = 1;
                }});
            }

            if (isCancelled()) {
                return null;
            }

            // A null preview means the file could not be decoded, so the error view is shown and
            // the task ends.
            final DecodedImage preview = decodeThumbnail(req[0].uri, ReviewFragment.this.getActivity());

            if (preview == null) {
                // Showing the fallback changes views, so it is posted to the main thread.
                UiThread.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LoadTask.this.showFallback(ReviewFragment.this);
                    }
                });
                return null;
            }

            // The preview's size replaces the request's; the state 1 publish carried its own copy.
            req[0].width = preview.width;
            req[0].height = preview.height;

            // With no thumbnail, the preview is shown as state 3 and also becomes the thumbnail
            // used by animateToFace. Otherwise, state 2 leaves the thumbnail on screen.
            if (ReviewFragment.this.thumbnail == null)
            {
                req[0].bitmap = preview.bitmap;
                req[0].state = 3;
                ReviewFragment.this.thumbnail = preview;
            }
            else
            {
                req[0].state = 2;
            }

            if (isCancelled()) {
                return null;
            }

            publishProgress(req[0]);

            // Records the preview's bitmap size before detection so face rectangles can be scaled
            // later. Results arrive through onFacesDetected.
            if (req[0].state == 2 || req[0].state == 3) {
                if (preview.bitmap != null) {
                    imageWidth = preview.bitmap.getWidth();
                    imageHeight = preview.bitmap.getHeight();
                    new FaceDetectionHelper(preview.bitmap)
                            .setListener(ReviewFragment.this).detectFaces();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(LoadRequest... req) {
            if (req[0] == null ) {
                return;
            }

            Log.e("Gallery", "Progress: " + req[0].state + "(" + req[0].uri + ")");

            // States 1 and 3 set the image. State 2 changes nothing, so the view keeps the
            // thumbnail from state 1.
            if (req[0].state == 1) {
                if (req[0].view != null && req[0].bitmap != null ) {
                    req[0].view.setImage(ImageSource.uri(req[0].uri).dimensions(req[0].width, req[0].height), ImageSource.bitmap(req[0].bitmap));
                }
            } else if (req[0].state == 3) {
                if (req[0].view != null && req[0].bitmap != null ) {
                    req[0].view.setImage(ImageSource.uri(req[0].uri).dimensions(req[0].width, req[0].height), ImageSource.bitmap(req[0].bitmap));
                }
            }
        }
    }

    @Override
    @TargetApi(11)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.reviewFragment, container, false);
        SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) view.findViewById(ViewIds.photoView);

        // Image and tile load errors reported here switch the fragment to the error view.
        photoView.setOnImageEventListener(this);

        photoView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

        // A confirmed single tap, as opposed to a double tap, posts two ReviewActionEvents. The
        // second has action 1, which ImmersiveActivity uses to toggle immersive mode.
        gestureDetector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ReviewFragment.sendTapEvent();
                        EventBus.getDefault().post(new ReviewActionEvent() {{
                            action = 1;
                        }});
                        return true;
                    }
                });
        photoView.setOnTouchListener((v, event) -> onTouch(v, event));
        // A double tap zooms to scale 1.0.
        photoView.setDoubleTapZoomScale(1.0f);

        // getArguments() must be non-null. With no "path", nothing is loaded and loadTask stays
        // null.
        path = this.getArguments().getString("path");
        if (path != null) {
            loadTask = new LoadTask();
            final LoadRequest loadReq = new LoadRequest ();
            loadReq.uri = path;
            loadReq.view = photoView;

            // On Honeycomb or later the task goes to the thread pool so it does not queue behind
            // other AsyncTasks on the serial executor.
            if (CameraUtils.isHoneycombOrLater()) {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadReq);
            } else {
                loadTask.execute(loadReq);
            }
        }

        return view;
    }

    /**
     * Returns the detector's result as the listener's; when it is true, the view's own touch
     * handling is skipped for that event.
     */
    private boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onDestroyView() {
        // cancel(true) also interrupts the worker thread, and the isCancelled checks in
        // doInBackground stop the task between steps.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    private void showFallbackView() {
        // Does nothing when getView() returns null.
        if (getView() != null) {
            getView().findViewById(ViewIds.photoView).setVisibility(View.GONE);
            getView().findViewById(ViewIds.errorView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the detected faces and the cycling position saved in onSaveInstanceState.
            Parcelable[] savedFaces = savedInstanceState.getParcelableArray("faces");
            faces = savedFaces == null ? null : Arrays.copyOf(savedFaces, savedFaces.length, Rect[].class);
            currentFace = savedInstanceState.getInt("current_face");
            ImageViewState state = (ImageViewState) savedInstanceState.getSerializable("photoViewState");
            onReviewReady();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // faces may be null here; onCreate restores null in that case.
        savedInstanceState.putParcelableArray("faces", faces);
        savedInstanceState.putInt("current_face", currentFace);
        // The view's state is saved only while getView() is non-null, because it is read from it.
        if (getView() != null) {
            SubsamplingScaleImageView photoView = getView().findViewById(ViewIds.photoView);
            savedInstanceState.putSerializable("photoViewState", photoView.getState());
        }
    }

    private void onReviewReady() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    /**
     * Full image and tile errors replace the photo with the error view, while preview errors are
     * ignored.
     */
    @Override
    public void onImageLoadError(Exception e) {
        showFallbackView();
    }

    @Override
    public void onTileLoadError(Exception e) {
        showFallbackView();
    }

    @Override
    public void onPreviewReleased() {
    }

    /**
     * An empty result keeps any earlier faces. Otherwise the faces are replaced and a
     * UriSelectedEvent for this path is posted.
     */
    @Override
    public void onFacesDetected(FaceResult eventResult) {
        Rect[] newFaces = eventResult.faceRects;
        if (newFaces.length == 0) {
            return;
        }
        this.faces = newFaces;
        EventBus.getDefault().post(new UriSelectedEvent() {{
            this.uri = Uri.parse(path);
        }});
    }

    /**
     * True once faces have been detected or restored.
     */
    public boolean hasFaces() {
        return faces != null;
    }

    /**
     * Reads the "path" argument on each call instead of using the path field.
     */
    public String getPath2() {
        return this.getArguments().getString("path");
    }

    /**
     * For a path ending in .jpg, .jpeg or .png in any case, looks for a sibling file with the same
     * base name ending in .DNG, then .dng. Returns the first one that exists, or null. For
     * example, IMG_1.JPG checks IMG_1.DNG, then IMG_1.dng.
     */
    public Uri findRawFile() {
        String path = getPath2();
        String lowercase = path.toLowerCase(Locale.ENGLISH);
        if (lowercase.endsWith(".jpg") || lowercase.endsWith(".jpeg") || lowercase.endsWith(".png")) {
            if (path.lastIndexOf(".") != -1) {
                String pathNoExt = path.substring(0, path.lastIndexOf("."));
                Uri dngMixedUri = Uri.parse(pathNoExt + ".DNG");
                Uri dngLowerUri = Uri.parse(pathNoExt + ".dng");
                File dngMixedFile = FileUtils.resolveExternalFile(this.getActivity(), dngMixedUri);
                if (dngMixedFile != null && dngMixedFile.exists()) {
                    return dngMixedUri;
                }
                File dngLowerFile = FileUtils.resolveExternalFile(this.getActivity(), dngLowerUri);
                if (dngLowerFile != null && dngLowerFile.exists()) {
                    return dngLowerUri;
                }
            }
        }
        return null;
    }

    public Uri getUri() {
        return Uri.parse( getPath2() );
    }

    /**
     * Zooms so the whole face fits and centers on it. Face rectangles are in preview pixels, so
     * they are scaled into thumbnail units first.
     */
    public void animateToFace(FaceFocusEvent eventAnim) {
        SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) getView().findViewById(ViewIds.photoView);

        if (thumbnail == null || eventAnim == null || eventAnim.face == null
                ) {
            return;
        }

        // Example: a thumbnail width of 4000 and a preview width of 1000 give a factor of 4. A
        // 200×250 face on a 4000×3000 thumbnail then gives min(4000/800, 3000/1000) = 3.
        float scaleFactor = (float) thumbnail.width / (float) imageWidth;

        float fitScale = (float) thumbnail.width / ((float) eventAnim.face.width() * scaleFactor);
        float fitScaleY = (float) thumbnail.height / ((float) eventAnim.face.height() * scaleFactor);
        photoView.animateScaleAndCenter(Math.min(fitScale, fitScaleY), new PointF(eventAnim.face.exactCenterX() * scaleFactor, eventAnim.face.exactCenterY() * scaleFactor)).
                start();
    }

    /**
     * Zooms to the faces in order and wraps around, so with 3 faces successive calls show 0, 1, 2,
     * 0. Before any faces exist, it does nothing.
     */
    public void nextFace() {
        if (faces == null) {
            return;
        }

        FaceFocusEvent anim = new FaceFocusEvent();
        anim.face = faces[currentFace];
        if (++currentFace == faces.length) {
            currentFace = 0;
        }
        animateToFace(anim);
    }
}
