/*
 * Shows a media thumbnail in an image view with a progress bar over it, and decodes the bitmap
 * away from the main thread. loadThumbnail can show the progress bar, then submits decodeThumbnail
 * to a single-thread executor. The decoded holder is posted back through
 * Camera2Utils.postOnMainThread to onThumbnailLoaded, which passes a non-null bitmap to setBitmap
 * and then runs the loader listener. The executor is shut down on detach and replaced on the next
 * load.
 */
package com.evbeto.android.cameralibrary.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evbeto.android.cameraengine.structures.BitmapHolder;
import com.evbeto.android.interop.cameracompat.camera2.Camera2Utils;

import de.dalrinia.android.transitionimageview.TransitionImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.MediaFile;

import app.util2.ImageFadeAnimator;

import app.util.BitmapUtils;

public class ThumbnailButtonView extends RelativeLayout {

    private TransitionImageView imageView;
    private ProgressBar progressBar;
    private ImageFadeAnimator imageTransition;
    /**
     * A single thread, so decodes run one at a time, in the order the loads were requested.
     */
    private ExecutorService loaderExecutor;
    private int fadeDuration;
    /**
     * Optional; it runs after each bitmap that is actually delivered, and never for a failed
     * decode.
     */
    private Runnable loaderListener = null;

    public ThumbnailButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }
    private void loadThumbnailAsync(MediaFile mediaFile, BitmapCallback bitmapCallback) {
        // After a detach the executor is shut down, so a new one is created before submitting
        // work.
        if (loaderExecutor.isShutdown()) loaderExecutor = Executors.newSingleThreadExecutor();
        loaderExecutor.execute(() -> decodeThumbnail(mediaFile, bitmapCallback));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shutdown() lets decodes already queued finish but accepts no new ones until
        // loadThumbnailAsync replaces the executor.
        loaderExecutor.shutdown();
    }

    private void init() {
        loaderExecutor = Executors.newSingleThreadExecutor();
        RelativeLayout.LayoutParams layoutParams;
        // One params object with all four parent-edge rules is shared, so the image and the
        // progress bar both fill the layout and the bar sits over the image.
        layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(0, 0));
        layoutParams.addRule(ALIGN_PARENT_LEFT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);

        imageView = new TransitionImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);
        addView(imageView);

        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(INVISIBLE);
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);

        imageTransition = new ImageFadeAnimator(imageView);
        fadeDuration = 800;
    }

    private void onThumbnailLoaded(BitmapHolder bitmapHolder, BitmapCallback bitmapCallback) {
        // A null holder or bitmap skips both the callback and the listener, but the progress bar
        // is hidden in either case.
        if (bitmapHolder != null && bitmapHolder.bitmap != null) {
            bitmapCallback.onBitmapReady(bitmapHolder.bitmap);
            if(getThumbnailLoaderListener() != null) getThumbnailLoaderListener().run();
        }

        progressBar.setVisibility(INVISIBLE);
    }

    private void decodeThumbnail(MediaFile mediaFile, BitmapCallback bitmapCallback) {
        // Runs on the executor thread; only the posted follow-up touches the views.
        BitmapHolder bitmapHolder = BitmapUtils.decodeSampledBitmap(mediaFile, getContext(), -1, 50 * 1024);
        Camera2Utils.postOnMainThread(() -> onThumbnailLoaded(bitmapHolder, bitmapCallback));
    }

    private void onThumbnailAvailable(boolean mShowProgress, Bitmap bitmap) {
        // The progress flag doubles as the animate flag, so the fade plays only for loads that
        // showed progress.
        setBitmap(bitmap, mShowProgress);
    }

    public void setBitmap(Bitmap bitmap, boolean animate) {
        imageView.setImageBitmap(bitmap);
        // The new bitmap is set first, then imageTransition fades it in over fadeDuration, which
        // init sets to 800.
        if (animate) imageTransition.startAnimation(fadeDuration);
    }

    public void loadThumbnail(MediaFile mediaFile, boolean mShowProgress) {
        if(mShowProgress) progressBar.setVisibility(VISIBLE);
        loadThumbnailAsync(mediaFile, (bitmap) -> onThumbnailAvailable(mShowProgress, bitmap));
    }

    public TransitionImageView getImageView() {
        return imageView;
    }

    public Bitmap getThumbnailBitmap() {
        Drawable drawable = getImageView().getDrawable();
        // Returns null when the image view has no drawable or its drawable is not a
        // BitmapDrawable.
        if(drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
        else return null;
    }

    public Runnable getThumbnailLoaderListener() {
        return loaderListener;
    }

    public void setThumbnailLoaderListener(Runnable loaderListener) {
        this.loaderListener = loaderListener;
    }
}
