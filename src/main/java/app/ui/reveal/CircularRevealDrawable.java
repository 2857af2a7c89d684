/*
 * Paints a filled circle as the background of a tap-target prompt, placed around the focal view
 * and its text. The prompt options are read first in prepare() to fix the end center and
 * maxRadius, and setColour() fixes the paint colour and the alpha to scale. update() is then
 * called per animation step with fractions for radius and alpha. draw() and contains() both use
 * the current center and radius, so hit tests follow the animation.
 */
package app.ui.reveal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptText;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptUtils;

/**
 * prepare() fixes the end center and maxRadius. update() then grows the radius and slides the center there
 * from the view's center.
 */
public class CircularRevealDrawable extends PromptBackground {
    /**
     * Anti-aliased paint; colour comes from setColour() and alpha is rescaled on each update().
     */
    Paint paint;

    /**
     * Current circle center, read by draw() and contains().
     */
    PointF center;

    /**
     * End center chosen by prepare(); update() moves center toward it.
     */
    PointF target;

    /**
     * Current radius, equal to maxRadius times the last radiusPercent.
     */
    float radius;

    float maxRadius;

    /**
     * Alpha of the background colour, so fading scales the colour's own opacity.
     */
    int alpha;

    public CircularRevealDrawable () {
        paint = new Paint();

        paint.setAntiAlias(true);

        center = new PointF();

        target = new PointF();
    }

    /**
     * Hit test against the circle as currently drawn, so a small early radius accepts few points.
     */
    @Override
    public boolean contains (
            final float x,
            final float y
    ) {
        return PromptUtils
                .isPointInCircle(x, y, center, radius);
    }

    @Override
    public void draw (Canvas canvas) {
        canvas
                .drawCircle(center.x, center.y, radius, paint);
    }

    @Override
    public void prepare (
            final PromptOptions revealInfo,
            final boolean removed,
            final Rect containerRect
    ) {
        final PromptText parent = revealInfo.getPromptText();

        final RectF viewAbsoluteBounds = revealInfo.getPromptFocal().getBounds();

        final float targetCenterX = viewAbsoluteBounds.centerX();
        final float targetCenterY = viewAbsoluteBounds.centerY();

        final float gapWidth = revealInfo.getFocalPadding();
        final RectF parentGlobalBounds = parent.getBounds();

        final float popWidth = revealInfo.getTextPadding();

        // 88 density-independent pixels in screen pixels; at density 2 the container is inset by
        // 176 px on each side.
        final float extremedScreenGap = 88 * revealInfo.getResourceFinder().getResources().getDisplayMetrics().density;

        final RectF isolatedContainerRect = new RectF(containerRect);

        isolatedContainerRect.inset(extremedScreenGap, extremedScreenGap);

        // The fitted-circle branch runs when the focal center is inside the inset area on at least
        // one axis; only a center outside on both axes, near a corner, uses the centred circle
        // below.
        if ((targetCenterX > isolatedContainerRect.left && targetCenterX < isolatedContainerRect.right) || (targetCenterY > isolatedContainerRect.top && targetCenterY < isolatedContainerRect.bottom)) {
            float pLen = parentGlobalBounds.width();

            // x is the focal center's distance from the text's left edge plus half the text width,
            // and percX is x divided by the width; e.g. width 400 and distance 100 give x 300 and
            // percX 0.75.
            float x = targetCenterX - parentGlobalBounds.left + pLen / 2;

            float percX = x * (100 / pLen) / 100;

            float startDegree = 180;

            float sweepDegree = 90;

            float degree;

            // With text above the focal view the angle falls from 180, otherwise it rises; percX
            // 0.75 gives 112.5 or 247.5 degrees.
            if (parentGlobalBounds.top < viewAbsoluteBounds.top) {
                degree = startDegree - percX * sweepDegree;
            } else {
                degree = startDegree + percX * sweepDegree;
            }

            // Point on the focal shape's edge at that angle, pushed out by the focal padding.
            PointF prCoord = revealInfo.getPromptFocal().calculateAngleEdgePoint(
                    degree,
                    gapWidth
            );

            float prX = prCoord.x;
            float prY = prCoord.y;

            // pUp is the text's left edge widened by the text padding; pLeft is the text edge
            // farther from the focal view.
            float pUp = parentGlobalBounds.left - popWidth;

            float pLeft;

            if (parentGlobalBounds.top < viewAbsoluteBounds.top) {
                pLeft = parentGlobalBounds.top;
            } else {
                pLeft = parentGlobalBounds.bottom;
            }

            float pRight = parentGlobalBounds.right + popWidth;

            float tRight = viewAbsoluteBounds.right;

            // If the focal view reaches past the padded text on the right, the right bound moves
            // out to cover it plus the focal padding.
            if (tRight > pRight) {
                pRight = tRight + gapWidth;
            }

            // Center of the circle through both content corners and the edge point.
            double pC1 = Math.pow(pUp, 2) + Math.pow(pLeft, 2);

            double pC2 = Math.pow(prX, 2) + Math.pow(prY, 2);

            double pO1 = (pC2 - pC1) / 2;

            double pO2 = (pC1 - Math.pow(pRight, 2) - Math.pow(pLeft, 2)) / 2;

            float deltaX = prX - pUp;

            float deltaY = pLeft - pLeft;

            float rightOffset = pUp - pRight;

            float deltaPrY = prY - pLeft;

            // target is solved by Cramer's rule, with divisor as the determinant of the two linear
            // equations built from these differences.
            double divisor = deltaX * deltaY - rightOffset * deltaPrY;

            double inverse = 1 / divisor;

            target
                    .set((float) ((deltaY * pO1 - deltaPrY * pO2) * inverse), (float) ((pO2 * deltaX - pO1 * rightOffset) * inverse));

            // maxRadius is the distance from target to the padded text corner at (pUp, pLeft).
            double widDis = Math.pow((pUp - target.x), 2) + Math
                    .pow((pLeft - target.y), 2);

            maxRadius = (float) Math.sqrt(widDis);
        } else {
            // Near a corner the circle is centred on the focal view and reaches the farther text
            // side horizontally and past the text vertically; e.g. maxWidth 300 and maxHeight 400
            // give maxRadius 500.
            target
                    .set(targetCenterX, targetCenterY);

            float maxWidth = Math.max(Math.abs(parentGlobalBounds.right - targetCenterX), Math.abs(parentGlobalBounds.left - targetCenterX)) + popWidth;

            float maxHeight = viewAbsoluteBounds.height() / 2 + gapWidth + parentGlobalBounds.height();

            maxRadius = (float) Math.sqrt(Math.pow(maxWidth, 2) + Math.pow(maxHeight, 2));
        }

        // The center starts at the end point; update() repositions it on every step.
        center
                .set(target);
    }

    /**
     * Must run before update(), which scales the stored alpha; a colour with alpha 128 and
     * alphaPercent 0.5 gives paint alpha 64.
     */
    @Override
    public void setColour (final int backgroundColor) {
        paint
                .setColor(backgroundColor);

        // Kept so update() scales the color's own alpha rather than a fixed 255.
        alpha = Color.alpha(backgroundColor);

        paint
                .setAlpha(alpha);
    }

    /**
     * Focal bounds are re-read on each call, so the path tracks a moving focal view. Radius and
     * center both interpolate linearly: focal center (100,100), target (300,200) and radiusPercent
     * 0.5 give center (200,150) at half of maxRadius.
     */
    @Override
    public void update (
            final PromptOptions revealInfo,
            final float radiusPercent,
            final float alphaPercent
    ) {
        final RectF viewAbsoluteBounds = revealInfo.getPromptFocal().getBounds();

        final float targetCenterX = viewAbsoluteBounds.centerX();
        final float targetCenterY = viewAbsoluteBounds.centerY();

        radius = maxRadius * radiusPercent;

        paint
                .setAlpha((int) (alpha * alphaPercent));

        center
                .set(targetCenterX + (target.x - targetCenterX) * radiusPercent, targetCenterY + (target.y - targetCenterY) * radiusPercent);
    }
}
