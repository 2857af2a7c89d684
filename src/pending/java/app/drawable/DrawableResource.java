package app.drawable;

import android.graphics.drawable.Drawable;

import u2.h_2;

import z1.p_2;
import z1.s_2;

/**
 * get() never hands out this instance; it only supplies the constant state that copies are made
 * from.
 */
public abstract class DrawableResource<T extends Drawable> implements s_2<T>, p_2 {
    protected final T drawable;

    public DrawableResource(T t) {
        this.drawable = (T) h_2.d(t);
    }

    // Hands out a new drawable from the shared constant state on each call.
    @Override
    public final T get() {
        return (T) this.drawable.getConstantState().newDrawable();
    }
}
