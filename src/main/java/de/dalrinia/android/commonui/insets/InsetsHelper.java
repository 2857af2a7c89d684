/*
 * Converts window insets from either platform callback into a per-side Insets value and applies
 * them to a layout's descendants by reading each view's String tag. applyInsets adds an optional
 * extension rectangle to the insets. applyInsetsToChildren then walks the tree depth-first and,
 * for each recognised tag entry, overwrites one padding or margin side through the setPadding* and
 * setMargin* helpers. Those helpers funnel into setPaddings and setMargins, which keep every side
 * they were not asked to change.
 */
package de.dalrinia.android.commonui.insets;

import device.compat.SdkLevels;
import tc.Insets;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public class InsetsHelper {
    /**
     * Every descendant, at any depth, receives the same inset values; they are not reduced by its
     * ancestors. Entries are matched exactly after splitting on commas, so surrounding spaces or
     * unknown names make an entry do nothing. A tag that is not a String is skipped.
     */
    static void applyInsetsToChildren(@NonNull ViewGroup viewGroup, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = viewGroup.getChildAt(i);
            // Start and End entries map to a physical side using the child's own layout direction.
            // In RTL, insetPaddingStart sets the right padding from the right inset; in LTR it
            // sets the left padding from the left inset.
            final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // Tags hold a comma-separated list of inset attributes to apply to the child
            if (child.getTag() instanceof String) {
                final String[] insetAttributes = ((String) child.getTag()).split(",");
                for (String attr : insetAttributes) {
                    switch (attr) {
                        case "insetPaddingLeft":
                            setPaddingLeft(child, insetLeft);
                            break;
                        case "insetPaddingStart":
                            if (isRtl)
                                setPaddingRight(child, insetRight);
                            else
                                setPaddingLeft(child, insetLeft);
                            break;
                        case "insetPaddingTop":
                            setPaddingTop(child, insetTop);
                            break;
                        case "insetPaddingRight":
                            setPaddingRight(child, insetRight);
                            break;
                        case "insetPaddingEnd":
                            if (isRtl)
                                setPaddingLeft(child, insetLeft);
                            else
                                setPaddingRight(child, insetRight);
                            break;
                        case "insetPaddingBottom":
                            setPaddingBottom(child, insetBottom);
                            break;
                        case "insetMarginLeft":
                            setMarginLeft(child, insetLeft);
                            break;
                        case "insetMarginStart":
                            if (isRtl)
                                setMarginRight(child, insetRight);
                            else
                                setMarginLeft(child, insetLeft);
                            break;
                        case "insetMarginTop":
                            setMarginTop(child, insetTop);
                            break;
                        case "insetMarginRight":
                            setMarginRight(child, insetRight);
                            break;
                        case "insetMarginEnd":
                            if (isRtl)
                                setMarginLeft(child, insetLeft);
                            else
                                setMarginRight(child, insetRight);
                            break;
                        case "insetMarginBottom":
                            setMarginBottom(child, insetBottom);
                            break;
                    }
                }
            }
            // Recursion happens whether or not the child had a tag, so an untagged container still
            // passes the insets on to its tagged children.
            if (child instanceof ViewGroup)
                applyInsetsToChildren((ViewGroup) child, insetLeft, insetTop, insetRight, insetBottom);
        }
        // Requested once per ConstraintLayout, after all its direct children have been updated.
        if (viewGroup instanceof ConstraintLayout) {
            viewGroup.requestLayout();
        }
    }

    @NonNull
    public static Insets insetsFromWindowInsets(@NonNull WindowInsets windowInsets) {
        // Cutout values stay zero when the isAtLeastPie check fails or there is no cutout, so the
        // system window insets alone decide each side.
        Insets insets = new Insets();
        int insetCutoutLeft = 0;
        int insetCutoutRight = 0;
        int insetCutoutTop = 0;
        int insetCutoutBottom = 0;
        if (SdkLevels.isAtLeastPie()) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null) {
                insetCutoutLeft = displayCutout.getSafeInsetLeft();
                insetCutoutTop = displayCutout.getSafeInsetTop();
                insetCutoutRight = displayCutout.getSafeInsetRight();
                insetCutoutBottom = displayCutout.getSafeInsetBottom();
            }
        }
        // The larger of the system window and cutout safe insets is used per side. For example,
        // top 24 and cutout 80 gives 80.
        insets.left = Math.max(windowInsets.getSystemWindowInsetLeft(), insetCutoutLeft);
        insets.top = Math.max(windowInsets.getSystemWindowInsetTop(), insetCutoutTop);
        insets.right = Math.max(windowInsets.getSystemWindowInsetRight(), insetCutoutRight);
        insets.bottom = Math.max(windowInsets.getSystemWindowInsetBottom(), insetCutoutBottom);
        return insets;
    }

    /**
     * Copies the four sides of the fitSystemWindows rectangle unchanged; a null rect throws
     * NullPointerException.
     */
    @NonNull
    public static Insets insetsFromRect(Rect rect) {
        Insets insets = new Insets();
        insets.left = rect.left;
        insets.top = rect.top;
        insets.right = rect.right;
        insets.bottom = rect.bottom;
        return insets;
    }

    /**
     * The extension is added to the insets side by side. For example, an extension top of 16 and
     * an insets top of 24 give a top of 40 to every child tagged with a top entry. A null
     * extension adds nothing.
     */
    static void applyInsets(@NonNull ViewGroup viewGroup, @NonNull Insets insets, Rect insetsExtension) {
        int insetLeft = 0;
        int insetRight = 0;
        int insetTop = 0;
        int insetBottom = 0;
        if (insetsExtension != null) {
            insetLeft = insetsExtension.left;
            insetTop = insetsExtension.top;
            insetRight = insetsExtension.right;
            insetBottom = insetsExtension.bottom;
        }
        applyInsetsToChildren(
                viewGroup,
                insetLeft + insets.left,
                insetTop + insets.top,
                insetRight + insets.right,
                insetBottom + insets.bottom
        );
    }

    // Negative values keep the view's current padding
    private static void setPaddings(View view, int left, int top, int right, int bottom) {
        // Any negative value, not only -1, falls back to the current padding, so a negative inset
        // sum leaves that side unchanged.
        if (left < 0) {
            left = view.getPaddingLeft();
        }
        if (top < 0) {
            top = view.getPaddingTop();
        }
        if (right < 0) {
            right = view.getPaddingRight();
        }
        if (bottom < 0) {
            bottom = view.getPaddingBottom();
        }
        // All four sides are written at once because View.setPadding has no per-side form.
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Each single-side wrapper passes -1 for the other three sides so they keep their values.
     */
    private static void setPaddingLeft(View view, int padding) {
        setPaddings(view, padding, -1, -1, -1);
    }

    private static void setPaddingRight(View view, int padding) {
        setPaddings(view, -1, -1, padding, -1);
    }

    private static void setPaddingTop(View view, int padding) {
        setPaddings(view, -1, padding, -1, -1);
    }

    private static void setPaddingBottom(View view, int padding) {
        setPaddings(view, -1, -1, -1, padding);
    }

    private static void setMarginLeft(View view, int margin) {
        setMargins(view, margin, -1, -1, -1);
    }

    private static void setMarginRight(View view, int margin) {
        setMargins(view, -1, -1, margin, -1);
    }

    private static void setMarginTop(View view, int margin) {
        setMargins(view, -1, margin, -1, -1);
    }

    private static void setMarginBottom(View view, int margin) {
        setMargins(view, -1, -1, -1, margin);
    }

    // A value of -1 keeps the view's current margin
    private static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params are not MarginLayoutParams are left untouched, so margin tags
        // have no effect on them.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Only exactly -1 is skipped here, unlike setPaddings, so other negative values are
            // written as margins.
            if (left != -1) {
                marginLayoutParams.leftMargin = left;
            }
            if (top != -1) {
                marginLayoutParams.topMargin = top;
            }
            if (right != -1) {
                marginLayoutParams.rightMargin = right;
            }
            if (bottom != -1) {
                marginLayoutParams.bottomMargin = bottom;
            }
            // Setting the params back makes the view pick up the changed margins and request a
            // layout.
            view.setLayoutParams(marginLayoutParams);
        }
    }
}
