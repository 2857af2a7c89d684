/*
 * Binds media items to views. Thumbnail and transition loads build a request for the item's Uri
 * with a placeholder and a listener: its a callback reacts to a loaded image, its b callback
 * records failure in mediaItem.loadFailed. Full images go into a SubsamplingScaleImageView with
 * any saved view state, consumed once. Transition loads also resume a postponed activity enter
 * transition, through a timer or whichever callback runs first while postponedTransition is set.
 * Two helpers inflate grid and page item layouts without attaching them.
 */
package app.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.gallery.GalleryLayouts;
import app.media.ImageItem;
import app.media.MediaItem;
import app.viewer.ImageHost;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import z1.o_2;

public class ImageLoader {
    public static void loadThumbnail (
            final ImageHost view,
            final ImageView thumbnailView,
            final MediaItem mediaItem
    ) {
        // Set before loading so the view carries the item's shared-element transition name.
        ViewCompat
                .setTransitionName(thumbnailView, mediaItem.getTransitionName());

        Context context = thumbnailView
                .getContext();

        t1.c_2
                .r(context)
                .o()
                .l(mediaItem
                        .getUri(context))
                .k(new q2.c_2<l2.c_2>() {
                    @Override
                    public boolean a (
                            l2.c_2 glideDrawable,
                            Object model,
                            r2.h_2<l2.c_2> target,
                            w1.a_2 dataSource,
                            boolean isFirstResource
                    ) {
                        // Starts the loaded drawable, then tells the host that this view now has
                        // its image.
                        glideDrawable
                                .start();

                        view
                                .onImageReady(thumbnailView);

                        return false;
                    }

                    @Override
                    public boolean b (
                            o_2 exception,
                            Object model,
                            r2.h_2<l2.c_2> target,
                            boolean isFirstResource
                    ) {
                        // Marks the item as failed; nothing else is done on failure.
                        mediaItem.loadFailed = true;

                        return false;
                    }
                })
                .b(mediaItem.getPlaceholder(thumbnailView.getContext()))
                .i(thumbnailView);
    }

    /**
     * Recycling first clears the previous image before the new Uri is set. The saved state is
     * applied once and then cleared, so only this load restores the earlier scale and position. A
     * null listener leaves any earlier listener in place.
     */
    public static void loadFullImage (
            final SubsamplingScaleImageView targetImageView,
            final ImageItem mediaItem,
            final SubsamplingScaleImageView.DefaultOnImageEventListener eventListener
    ) {
        targetImageView
                .recycle();

        ImageViewState viewState = null;

        if (mediaItem.getSavedState() != null) {
            viewState = (ImageViewState) mediaItem
                    .getSavedState();

            mediaItem
                    .setSavedState(null);
        }

        targetImageView
                .setImage(ImageSource
                        .uri(mediaItem.getUri(targetImageView.getContext())), viewState);

        if (eventListener != null) {
            targetImageView
                    .setOnImageEventListener(eventListener);
        }
    }

    public static void loadWithTransition (
            final ImageView targetImageView,
            final MediaItem mediaItem
    ) {
        // On API 22 and up, a postponed item gets a 100 ms timer that resumes the transition
        // whether or not loading has finished; it clears the flag so the callbacks below skip
        // their own resume. The view's context must be an AppCompatActivity or the cast throws.
        if (mediaItem.postponedTransition && Build.VERSION.SDK_INT >= 22) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run () {
                    mediaItem.postponedTransition = false;

                        ((AppCompatActivity)
                                targetImageView.getContext()).startPostponedEnterTransition();
                }
            }, 100);
        }

        ViewCompat
                .setTransitionName(targetImageView, mediaItem.getTransitionName());

        Context context = targetImageView
                .getContext();

        // When SystemUtils.isSupported returns false nothing is loaded, though the timer above may
        // still resume the transition.
        if (SystemUtils.isSupported(context)) {
            t1.c_2
                    .r(context)
                    .m()
                    .l(mediaItem
                            .getUri(context))
                    .k(new q2.c_2<Bitmap>() {
                        @Override
                        public boolean a (
                                Bitmap resource,
                                Object model,
                                r2.h_2<Bitmap> target,
                                w1.a_2 dataSource,
                                boolean isFirstResource
                        ) {
                            // The first outcome to arrive before the timer resumes the transition
                            // and clears the flag so it happens once.
                            if (mediaItem.postponedTransition && Build.VERSION.SDK_INT >= 22) {
                                mediaItem.postponedTransition = false;

                                ((AppCompatActivity)
                                        targetImageView.getContext()).startPostponedEnterTransition();
                            }

                            return false;
                        }

                        @Override
                        public boolean b (
                                o_2 exception,
                                Object model,
                                r2.h_2<Bitmap> target,
                                boolean isFirstResource
                        ) {
                            // A failed load also resumes a pending transition, so the enter
                            // animation is not left waiting on an image.
                            mediaItem.loadFailed = true;

                            if (mediaItem.postponedTransition && Build.VERSION.SDK_INT >= 22) {
                                mediaItem.postponedTransition = false;

                                ((AppCompatActivity)
                                        targetImageView.getContext()).startPostponedEnterTransition();
                            }

                            return false;
                        }
                    })
                    .b(mediaItem.getPlaceholder(targetImageView.getContext()))
                    .i(targetImageView);
        }
    }

    /**
     * attachToRoot false returns the new item, with layout params from the container but not added
     * to it; the caller must add it.
     */
    public static ViewGroup inflateGridItem (final ViewGroup container) {
        return (ViewGroup) LayoutInflater.from(container.getContext()).inflate(GalleryLayouts.gridItem, container, false);
    }

    public static ViewGroup inflatePageItem (final ViewGroup container) {
        return (ViewGroup) LayoutInflater.from(container.getContext()).inflate(GalleryLayouts.pageItem, container, false);
    }
}
