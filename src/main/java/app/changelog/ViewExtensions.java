/*
 * Static helpers for views: accessibility announcements and content descriptions, drawing a view
 * onto a canvas, typed overlay lookup on OverlayView, mutating a copy of a ControlViewState, and
 * adapter selection listeners. Most helpers take the view as a required first argument.
 * setAccessibilityFlag, setAccessibilityFlagIfPresent and applyOperation accept a null view and
 * then do nothing.
 */
package app.changelog;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Adapter;
import android.widget.AdapterView;

import app.overlay.OverlayRegistry;
import app.ui2.ControlStateUtils;
import app.ui2.ControlViewState;
import app.widget.OverlayView;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

/**
 * Collection of small {@link View} and {@link OverlayView} helpers.
 */
public final class ViewExtensions {

    public static final void announceText(View view, int textRes) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Context context = view.getContext();
        // With no context there is no text, so nothing is announced.
        String text = context != null ? context.getString(textRes) : null;
        if (text != null) {
            view.announceForAccessibility(text);
        }
    }

    /**
     * viewWidth and viewHeight may be exact pixel sizes, MATCH_PARENT or WRAP_CONTENT. maxWidth
     * and maxHeight only apply for MATCH_PARENT, and only when they are positive.
     */
    public static final void drawViewToCanvas(
            Canvas canvas,
            View view,
            int viewWidth,
            int viewHeight,
            int left,
            int top,
            int maxWidth,
            int maxHeight) {
        Intrinsics.checkNotNullParameter(canvas, "<this>");
        Intrinsics.checkNotNullParameter(view, "view");
        // A laid-out width is never negative, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) always
        // cause a re-measure. Exact sizes re-measure only when they change.
        if (view.getWidth() != viewWidth || view.getHeight() != viewHeight) {
            view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, toMeasureSpecMode(viewWidth)),
                    View.MeasureSpec.makeMeasureSpec(viewHeight, toMeasureSpecMode(viewHeight)));
            // For example, MATCH_PARENT with maxWidth 500 lays out 500 wide. With maxWidth 0 it
            // falls back to the measured width.
            int newWidth =
                    viewWidth == ViewGroup.LayoutParams.MATCH_PARENT && maxWidth > 0
                            ? maxWidth
                            : view.getMeasuredWidth();
            int newHeight =
                    viewHeight == ViewGroup.LayoutParams.MATCH_PARENT && maxHeight > 0
                            ? maxHeight
                            : view.getMeasuredHeight();
            // The view is laid out at the origin, and its position on the canvas comes from the
            // translate below.
            view.layout(0, 0, newWidth, newHeight);
        }

        // save and restore keep the translation from affecting the caller's later drawing.
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }

    public static final <T extends OverlayRegistry> T getOverlay(OverlayView overlayView, KClass<T> type) {
        Intrinsics.checkNotNullParameter(overlayView, "<this>");
        Intrinsics.checkNotNullParameter(type, "type");
        // The KClass is turned into its Java class for the lookup. A missing overlay throws, and a
        // found one is cast to T without a check.
        OverlayRegistry overlay = overlayView.getOverlay(JvmClassMappingKt.getJavaClass(type));
        if (overlay == null) {
            throw new RuntimeException("Tried to access a null or non-existent overlay of type " + type + " of OverlayView");
        }
        return (T) overlay;
    }

    public static final boolean isTouchExplorationOn(Context context) {
        if (context == null) {
            return false;
        }
        // A missing accessibility service counts as touch exploration being off.
        Object accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null) {
            return ((AccessibilityManager) accessibilityManager).isTouchExplorationEnabled();
        }
        return false;
    }

    public static final ControlViewState applyMutation(
            ControlViewState state,
            final Function1<? super ControlViewState, Unit> mutator) {
        Intrinsics.checkNotNullParameter(state, "<this>");
        Intrinsics.checkNotNullParameter(mutator, "mutator");
        // mutator runs on the new ControlViewState built from state, and that new object is what
        // gets returned.
        ControlViewState cloned = new ControlViewState(state);
        mutator.invoke(cloned);
        return cloned;
    }

    public static final void setContentDescriptionRes(View view, int textRes) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setContentDescription(view.getContext().getString(textRes));
    }

    public static final void setAccessibilityFlag(View view, boolean enabled) {
        if (view != null) {
            ControlStateUtils.setState(view, enabled);
        }
    }

    public static final void setAccessibilityFlagIfPresent(View view, boolean enabled) {
        if (view != null) {
            ControlStateUtils.setState(view, enabled);
        }
    }

    public static final <T extends Adapter> void setOnItemSelected(AdapterView<T> view, final Function2<? super AdapterView<?>, ? super Integer, Unit> listener) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        Intrinsics.checkNotNullParameter(listener, "listener");
        view.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // Only parent and position are forwarded, and a nothing-selected event does
                // nothing.
                listener.invoke(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }
        });
    }

    public static final void applyOperation(ViewGroup view, ControlStateUtils.Operation operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        if (view != null) {
            ControlStateUtils.applyOperation(view, operation);
        }
    }

    /**
     * WRAP_CONTENT maps to AT_MOST, MATCH_PARENT to UNSPECIFIED, and any other size to EXACTLY.
     * For example, 200 gives EXACTLY 200.
     */
    private static final int toMeasureSpecMode(int size) {
        switch (size) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return View.MeasureSpec.AT_MOST;
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return View.MeasureSpec.UNSPECIFIED;
            default:
                return View.MeasureSpec.EXACTLY;
        }
    }
}
