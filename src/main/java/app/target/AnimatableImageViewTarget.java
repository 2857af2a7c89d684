package app.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A target backed by an {@link ImageView} that starts the resource if it is {@link Animatable}.
 *
 * @param <Z> The type of resource this target will receive.
 */
public abstract class AnimatableImageViewTarget<Z> extends ViewTarget<ImageView, Z>
        implements Transition.ViewAdapter {

    private @Nullable
    Animatable animatable;

    /**
     * Sets the given {@link Drawable} on the image view.
     *
     * @param drawable {@inheritDoc}
     */
    public void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * Sets the given resource on the view.
     *
     * @param resource {@inheritDoc}
     */
    protected abstract void setResource(@Nullable Z resource);

    public AnimatableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Clearing through setResourceInternal also sets animatable to null, so onStart cannot
        // restart a previous resource's animation.
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
        setDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource, @Nullable Transition<? super Z> transition) {
        // When the transition applies the resource itself, only the animation state is updated and
        // setResource is skipped.
        if (transition == null || !transition.transition(resource, this)) {
            setResourceInternal(resource);
        } else {
            setAnimatable(resource);
        }
    }

    private void setResourceInternal(@Nullable Z resource) {
        // The animatable is recorded and started before the subclass receives the resource.
        setAnimatable(resource);
        setResource(resource);
    }

    private void setAnimatable(@Nullable Z resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }

    /**
     * Restarts or stops the current animatable with the lifecycle. A non-animatable resource does
     * nothing here.
     */
    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }
}
