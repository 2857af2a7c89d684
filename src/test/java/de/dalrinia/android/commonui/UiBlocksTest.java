/*
 * Robolectric tests that build the views directly on the application context, with no activity,
 * and drive them by hand. layout gives a view exact bounds without a parent, touch sends single
 * MotionEvents to it, and paintedPixels counts non-transparent pixels in a region of a bitmap the
 * overlays and histogram drew into. The native graphics mode makes Canvas drawing write real
 * pixels, which those counts depend on.
 */
package de.dalrinia.android.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.evbeto.android.cameraengine.ui.overlays.CountdownOverlay;
import com.evbeto.android.cameraengine.ui.overlays.GridOverlay;
import de.dalrinia.android.commonui.insets.InsetsFrameLayout;
import de.dalrinia.android.commonui.parameterscrollerview.ParameterScrollerView;
import de.dalrinia.android.commonui.views.HistogramDisplay;
import de.dalrinia.android.commonui.views.ShutterButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The camera screen's own views: shutter button, parameter scroller, insets, overlays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiBlocksTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Measuring with EXACTLY specs and laying out at the origin fixes the bounds that hit tests on
     * touch coordinates use.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; the event is recycled after dispatch, so a view
        // must not keep it.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void shutterButtonReportsPressReleaseAndCancel() {
        ShutterButton button = new ShutterButton(ctx, null);
        layout(button, 100, 100);
        List<String> events = new ArrayList<>();
        button.setOnShutterButtonEventListener(new ShutterButton.OnShutterButtonEventListener() {
            public void onShutterPressed() { events.add("pressed"); }
            public void onShutterReleased() { events.add("released"); }
            public void onShutterCancelled() { events.add("cancelled"); }
        });
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        touch(button, MotionEvent.ACTION_UP, 50, 50);
        touch(button, MotionEvent.ACTION_DOWN, 50, 50);
        // The release at (500, 500) lies outside the 100 by 100 bounds, so it is expected to
        // report cancel instead of release.
        touch(button, MotionEvent.ACTION_UP, 500, 500);
        assertEquals(java.util.Arrays.asList("pressed", "released", "pressed", "cancelled"), events);
    }

    @Test
    public void parameterScrollerSelectsByAccessibilityStepAndByDrag() {
        ParameterScrollerView scroller = new ParameterScrollerView(ctx, null);
        scroller.setMinValue(0);
        scroller.setMaxValue(100);
        scroller.setValue(50);
        layout(scroller, 1000, 100);
        // On the 0 to 100 range one accessibility step from 50 is expected to move by 5, and a
        // backward step returns to 50.
        scroller.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        assertEquals(55, scroller.getValue());
        scroller.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null);
        assertEquals(50, scroller.getValue());

        // Dragging the scale to the left moves to higher values.
        touch(scroller, MotionEvent.ACTION_DOWN, 600, 50);
        // Two moves of 100 px drag 200 px to the left in all; only the direction of the change is
        // checked.
        touch(scroller, MotionEvent.ACTION_MOVE, 500, 50);
        touch(scroller, MotionEvent.ACTION_MOVE, 400, 50);
        touch(scroller, MotionEvent.ACTION_UP, 400, 50);
        assertTrue("value " + scroller.getValue(), scroller.getValue() > 50);
    }

    @Test
    public void insetsGoToTheTaggedSidesOfChildren() {
        InsetsFrameLayout host = new InsetsFrameLayout(ctx, null);
        View tagged = new View(ctx);
        // The tag names the targets comma-separated: top inset as top padding, left inset as left
        // margin; the untagged view is expected to stay at 0.
        tagged.setTag("insetPaddingTop,insetMarginLeft");
        View plain = new View(ctx);
        host.addView(tagged, new FrameLayout.LayoutParams(10, 10));
        host.addView(plain, new FrameLayout.LayoutParams(10, 10));
        // Insets.of takes left, top, right, bottom, so the left inset is 7 and the top inset 24;
        // the host gets them directly, without being attached.
        host.onApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(android.graphics.Insets.of(7, 24, 0, 0)).build());
        assertEquals(24, tagged.getPaddingTop());
        assertEquals(7, ((FrameLayout.LayoutParams) tagged.getLayoutParams()).leftMargin);
        assertEquals(0, plain.getPaddingTop());
    }

    /**
     * Ranges end exclusive; a new ARGB_8888 bitmap is fully transparent, so any count above 0
     * means something drew there.
     */
    private static int paintedPixels(Bitmap bmp, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (Color.alpha(bmp.getPixel(x, y)) != 0) n++;
            }
        }
        return n;
    }

    @Test
    public void overlaysDrawWhatTheirStateSays() {
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        RectF area = new RectF(0, 0, 300, 300);
        GridOverlay grid = new GridOverlay(ctx);
        grid.setType(1);
        // Over the 300 px area a third falls at x = 100, which the strip from 95 to 104 on row 150
        // straddles.
        grid.draw(new Canvas(bmp), area);
        assertTrue(paintedPixels(bmp, 95, 150, 105, 151) > 0);   // the line at a third
        assertEquals(0, paintedPixels(bmp, 140, 140, 160, 160)); // nothing at the centre

        CountdownOverlay countdown = new CountdownOverlay(ctx);
        // Clearing the grid's pixels lets the countdown checks see only its own drawing; the count
        // 3 draw reuses the bitmap, since count 0 is expected to draw nothing.
        bmp.eraseColor(Color.TRANSPARENT);
        countdown.setCount(0);
        countdown.draw(new Canvas(bmp), area);
        assertEquals(0, paintedPixels(bmp, 0, 0, 300, 300));
        countdown.setCount(3);
        countdown.draw(new Canvas(bmp), area);
        assertFalse(paintedPixels(bmp, 100, 100, 200, 200) == 0);
    }

    @Test
    public void histogramRisesWhereTheFramesBrightnessLies() {
        HistogramDisplay histogram = new HistogramDisplay(ctx, null);
        int[] frame = new int[64 * 64];
        for (int i = 0; i < frame.length; i++) {
            // Half the pixels are grey at level 0x40, 64, and half at 0xC0, 192, with full alpha.
            frame[i] = i < frame.length / 2 ? 0xFF404040 : 0xFFC0C0C0;
        }
        histogram.setArgbData(frame, 64, 64);
        histogram.computeMaxima();
        Bitmap bmp = Bitmap.createBitmap(256, 100, Bitmap.Config.ARGB_8888);
        histogram.drawHistogram(new Canvas(bmp));
        // The windows are columns 62 to 65, 126 to 129 and 190 to 193, around 64, 128 and 192 on
        // the 256 px wide bitmap; the frame has no pixel at 128.
        int dark = paintedPixels(bmp, 62, 0, 66, 100);
        int middle = paintedPixels(bmp, 126, 0, 130, 100);
        int bright = paintedPixels(bmp, 190, 0, 194, 100);
        assertTrue(dark + " " + middle, dark > middle);
        assertTrue(bright + " " + middle, bright > middle);
    }
}
