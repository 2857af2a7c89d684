/*
 * Draws semi-transparent yellow dots over the active area, one per cell set in a byte-encoded
 * grid. setMatrix parses the bytes into counts and a boolean array that draw reads, and both lock
 * on the overlay, so an update never lands mid-frame.
 */
package com.evbeto.android.cameraengine.ui.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import dimensions.Dimens;
import app.overlay.OverlayRegistry;

public class DotMatrixOverlay extends OverlayRegistry {

    private Paint paint;
    private int dotRadius;
    private boolean[] matrix;
    private int columns;
    private int rows;

    public DotMatrixOverlay(Context context) {
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setAlpha(192);

        dotRadius = context.getResources().getDimensionPixelSize(Dimens.dotRadius);
    }

    @Override
    public RectF draw(Canvas canvas, RectF activeArea) {
        synchronized (this) {
            // Also skips drawing when the counts disagree with the array size, as after setMatrix
            // rejects a region but keeps the counts it read.
            if (matrix != null && columns > 0 && rows > 0 && matrix.length == (columns * rows)) {
                for (int x = 0; x < columns; x++) {
                    for (int y = 0; y < rows; y++) {
                        if (matrix[columns * y + x]) {
                            // Each axis splits into count + 2 slots and dot n sits at n + 1.5
                            // slots: a width of 600 with 4 columns gives centres at 150, 250, 350
                            // and 450.
                            canvas.drawCircle(
                                    (float) ((activeArea.width() / (columns + 2)) * (x + 1.5)),
                                    (float) ((activeArea.height() / (rows + 2)) * (y + 1.5)),
                                    dotRadius, paint);
                        }
                    }
                }
            }
        }
        return activeArea;
    }

    @Override
    public boolean isTopmost() {
        return true;
    }

    // The first two bytes hold the column and row counts, followed by one byte per cell
    public boolean setMatrix(byte[] region) {
        synchronized (this) {
            // A null region or one shorter than two bytes clears the counts, so draw shows
            // nothing.
            if (region == null || region.length < 2) {
                columns = rows = 0;
                return false;
            }
            columns = region[0];
            rows = region[1];
            if ((columns * rows) != (region.length - 2)) {
                return false;
            }
            if (matrix == null || matrix.length != columns * rows) {
                matrix = new boolean[columns * rows];
            }
            for (int i = 0; i < matrix.length; i++) {
                // Only a byte of exactly 1 sets a cell.
                matrix[i] = region[2 + i] == 1;
            }
        }
        return true;
    }
}
