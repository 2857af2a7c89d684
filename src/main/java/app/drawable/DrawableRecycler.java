package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

/**
 * Final and empty; all behaviour comes from TransitionOptions, parameterised by this class and Drawable.
 */
final public class DrawableRecycler extends TransitionOptions<DrawableRecycler, Drawable> {}
