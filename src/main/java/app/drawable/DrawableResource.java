package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

/**
 * get() never hands out this instance; it only supplies the constant state that copies are made
 * from.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableResource(T t) {
        this.drawable = (T) Preconditions.checkNotNull(t);
    }

    // Hands out a new drawable from the shared constant state on each call.
    @Override
    public final T get() {
        return (T) this.drawable.getConstantState().newDrawable();
    }
}
