package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.transition.Transition2;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

/**
 * Receives a loaded resource and the load-state callbacks. As a LifecycleListener it also follows
 * start, stop and destroy. onLoadStarted, onResourceReady, onLoadFailed and onLoadCleared replace
 * whatever was shown before. The resource passed to onResourceReady is non-null. The transition
 * and drawables may be null.
 */
public interface Target<R> extends LifecycleListener {

    /**
     * Stores the given {@link Request} for this target.
     */
    void setRequest(@Nullable Request request);

    /**
     * Returns the {@link Request} stored for this target.
     */
    @Nullable
    Request getRequest();

    /**
     * Gets the size of this target.
     *
     * @param cb The callback that must be called with the given size once it is available.
     */
    void getSize(@NonNull SizeReadyCallback cb);

    /**
     * Called when a load starts.
     *
     * @param placeholder An optional placeholder {@link Drawable} to display while loading.
     */
    void onLoadStarted(@Nullable Drawable placeholder);

    /**
     * The resource has loaded and should be applied to the target. A transition object may
     * optionally be provided.
     *
     * @param resource   The loaded resource.
     * @param transition The transition object, possibly {@code null}.
     */
    void onResourceReady(@NonNull R resource, @Nullable Transition2<? super R> transition);

    /**
     * A callback to indicate the load failed and should show the {@code errorDrawable}, if it
     * is set.
     *
     * @param errorDrawable A drawable to show on load failure.
     */
    void onLoadFailed(@Nullable Drawable errorDrawable);

    /**
     * Called when the load is cleared.
     *
     * @param placeholder An optional placeholder {@link Drawable} to display.
     */
    void onLoadCleared(@Nullable Drawable placeholder);

    /**
     * Removes a callback that was passed to {@link #getSize(SizeReadyCallback)}.
     *
     * @param cb The callback passed in when {@link #getSize(SizeReadyCallback)} was called.
     */
    void removeCallback(@NonNull SizeReadyCallback cb);
}
