package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.support.CameraUtils;
import app.support.DrawableResources;
import app.imaging.DecodedImage;
import de.dalrinia.android.transitionimageview.TransitionImageView;
import app.ui.ImageFadeAnimator;
import storage.StorageFile;

/**
 * RelativeLayout controller for displaying a media file thumbnail.
 *
 * <p>
 * This view composes the thumbnail image and a transient progress indicator,
 * loads thumbnails from a media URI on a background thread, and plays
 * a fade-in transition once the bitmap becomes available.
 * </p>
 */
public class ThumbnailController extends RelativeLayout {

	private ImageView imageView;
	private ProgressBar progressBar;

    private ImageFadeAnimator thumbnailFader;
    private int fadeDuration;

    private Runnable thumbnailLoaderListener = null;

    public ThumbnailController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/** Creates and lays out the image view and progress bar children of this container. */
	private void initViews() {
		RelativeLayout.LayoutParams layoutParams;
		ViewGroup.MarginLayoutParams marginLayoutParams;

		marginLayoutParams = new ViewGroup.MarginLayoutParams(0, 0);
		// Both children share this params object, so both stretch to all four parent edges and the
		// progress bar sits over the image.
		layoutParams = new LayoutParams(marginLayoutParams);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		imageView = new TransitionImageView(getContext());
		imageView.setLayoutParams(layoutParams);
		addView(imageView);

		progressBar = new ProgressBar(getContext());
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		progressBar.setLayoutParams(layoutParams);
		addView(progressBar);

        thumbnailFader = new ImageFadeAnimator(imageView);
        // The fade-in takes 800 ms.
        fadeDuration = 800;

		setBackgroundResource(DrawableResources.THUMBNAIL_BACKGROUND);
	}

	/** Immediately binds a bitmap and starts the fade-in animation. */
	public void showThumbnail(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
        thumbnailFader.animateFadeIn(fadeDuration);
	}

	/** Starts the asynchronous thumbnail load for the supplied media URI. */
	public void loadThumbnail(String uri) {
		// Null or empty URIs are ignored, and no progress bar is shown.
		if (TextUtils.isEmpty(uri))
			return;
		progressBar.setVisibility(ProgressBar.VISIBLE);
		// The progress bar is hidden again only in onPostExecute.
		new ThumbnailLoadTask().execute(uri);
	}

    /** AsyncTask that decodes the given media item into a bounded thumbnail bitmap. */
    private class ThumbnailLoadTask extends AsyncTask<String, Void, DecodedImage> {
		@Override
		protected DecodedImage doInBackground(String... params) {
			// This runs on a background thread, using the outer view's context.
			StorageFile img = StorageFile.fromUri(getContext(), params[0]);
            return CameraUtils.loadThumbnail(img, getContext(), -1, 50*1024);
		}

		@Override
        protected void onPostExecute(DecodedImage result) {
            // A null result or bitmap leaves the previous image in place. The progress bar is
            // hidden in every case.
            if (result != null) {
                if (result.bitmap != null) {
                    showThumbnail(result.bitmap);

                    // Invoke listener, but only if thumbnail has been properly set
                    if (getThumbnailLoaderListener() != null) {
                        // Runs on the UI thread, after the new bitmap has been set.
                        getThumbnailLoaderListener().run();
                    }
                }
			}
			progressBar.setVisibility(ProgressBar.INVISIBLE);
		}
	}

	public ImageView getImageView() {
		return imageView;
	}

	/** Returns the currently displayed bitmap for callers that need the rendered thumbnail. */
	public Bitmap getThumbnailBitmap() {
		Drawable drawable = getImageView().getDrawable();
		// Returns null when nothing is set or the drawable is not a BitmapDrawable.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else {
			return null;
		}
	}

    public Runnable getThumbnailLoaderListener() {
        return thumbnailLoaderListener;
    }

    /** Registers a UI-thread callback that fires after a loaded thumbnail bitmap has been applied. */
    public void setThumbnailLoaderListener(Runnable thumbnailLoaderListener) {
        this.thumbnailLoaderListener = thumbnailLoaderListener;
    }
}
