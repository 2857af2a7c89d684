/*
 * Fills a dark gray right triangle with corners at the view's top-left, bottom-right and
 * bottom-left, so it widens from a point at the top to the full width at the bottom.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a vertical scale as a triangle
 * 
 */
public class VerticalTriangleScaleView extends View {
    private Path trianglePath;
    private Paint fillPaint;

    private void initTriangle() {
        fillPaint = new Paint();
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(Color.DKGRAY);
        fillPaint.setAntiAlias(true);

        trianglePath = new Path();
    }

    public VerticalTriangleScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTriangle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw the triangle
        canvas.drawPath(trianglePath, fillPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The path is rebuilt in local coordinates on every layout pass, so it follows the view's
        // current size; onDraw only paints it.
        trianglePath.reset();
        trianglePath.moveTo(0, 0);
        trianglePath.lineTo(right - left, bottom - top);
        trianglePath.lineTo(0, bottom - top);
        trianglePath.close();
        super.onLayout(changed, left, top, right, bottom);
    }
}
