/*
 * Shapes drawn around a centre point: each reports a size, draws itself and refreshes from a
 * BoundsSource.
 */
package app.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;

import bounds.BoundsSource;

public interface Overlay {

    int getSize();

    void draw(Canvas canvas, Paint paint, int cx, int cy, int thickness);

    void update(BoundsSource camera);
}
