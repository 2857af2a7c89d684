package ui;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * Scrim backgrounds: a colour that is strongest at one edge and fades out towards the opposite
 * edge with a cubic curve.
 */
public final class BackgroundDrawables {
    private BackgroundDrawables() {
    }

    /**
     * @param baseColor colour at the edge given by gravity
     * @param numStops  number of gradient stops (at least 2)
     * @param gravity   edge the colour is anchored to (Gravity.LEFT, TOP, RIGHT or BOTTOM)
     */
    public static Drawable create(int baseColor, int numStops, int gravity) {
        final int stops = Math.max(numStops, 2);
        final int[] colors = new int[stops];
        int alpha = Color.alpha(baseColor);
        for (int i = 0; i < stops; i++) {
            float x = i / (float) (stops - 1);
            float opacity = (float) Math.pow(x, 3);
            colors[i] = Color.argb((int) (alpha * opacity), Color.red(baseColor), Color.green(baseColor),
                    Color.blue(baseColor));
        }
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        final float x0 = horizontal == Gravity.LEFT ? 1 : 0;
        final float x1 = horizontal == Gravity.RIGHT ? 1 : 0;
        final float y0 = vertical == Gravity.TOP ? 1 : 0;
        final float y1 = vertical == Gravity.BOTTOM ? 1 : 0;
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new RectShape());
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(width * x0, height * y0, width * x1, height * y1, colors, null,
                        Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }
}
