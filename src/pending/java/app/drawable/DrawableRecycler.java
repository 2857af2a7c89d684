package app.drawable;

import android.graphics.drawable.Drawable;

import t1.k_2;

/**
 * Final and empty; all behaviour comes from k_2, parameterised by this class and Drawable.
 */
final public class DrawableRecycler extends k_2<DrawableRecycler, Drawable> {}
