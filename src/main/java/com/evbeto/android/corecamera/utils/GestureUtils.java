/*
 * Turns a touch movement into one of four swipe directions and decides whether a fling is long and
 * fast enough to count. angleBetween converts two points into a screen angle,
 * SwipeDirection.fromAngle sorts that angle into a quadrant, and isValidSwipe checks distance and
 * speed thresholds.
 */
package com.evbeto.android.corecamera.utils;

import android.content.Context;
import android.view.MotionEvent;

import app.support.CameraUtils;

public class GestureUtils {
  public enum SwipeDirection {
    UP, DOWN, LEFT, RIGHT;
    /**
     * Quadrants are 90° wide and centered on the axes: [45,135) is UP, [225,315) is DOWN, [0,45)
     * and [315,360) are RIGHT, and the remaining [135,225) is LEFT.
     */
    public static SwipeDirection fromAngle(double angle) {
      if (inRange(angle, 45, 135)) {
        return UP;
      } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
        return RIGHT;
      } else if (inRange(angle, 225, 315)) {
        return DOWN;
      } else {
        return LEFT;
      }
    }
    private static boolean inRange(double angle, float init, float end) {
      return (angle >= init) && (angle < end);
    }
  }

  public static double angleBetween(float initialX, float initialY, float finalX, float finalY) {
    double PI = Math.PI;
    // Y is inverted because screen y grows downward, so upward motion gives a positive angle.
    double dy = initialY - finalY;
    double dx = finalX - initialX;
    double theta = Math.atan2(dy, dx);
    // Adding π and then 180° adds one full turn, so the modulo only maps atan2's (-180,180] into
    // [0,360). Moving from (0,0) to (10,-10) gives atan2 45°, then 225°, then 405 % 360 = 45,
    // which is UP. No movement at all gives 0, which is RIGHT.
    theta += PI;
    double angle = (theta * 180 / PI + 180) % 360;
    return angle;
  }

  public static SwipeDirection directionBetween(float initialX, float initialY, float finalX, float finalY) {
    return SwipeDirection.fromAngle(angleBetween(initialX, initialY, finalX, finalY));
  }

  public static SwipeDirection swipeDirection(MotionEvent firstEvent, MotionEvent secondEvent) {
    return GestureUtils.directionBetween(firstEvent.getX(), firstEvent.getY(), secondEvent.getX(), secondEvent.getY());
  }

  /**
   * Both thresholds are strict. The straight-line distance must exceed CameraUtils.dpToPx of 48,
   * and the combined speed of the two velocity components must exceed dpToPx of 96.
   */
  public static boolean isValidSwipe(Context context, final MotionEvent firstEvent, final MotionEvent secondEvent, float velocityX, float velocityY) {

    final double swipeMinDistance = CameraUtils.dpToPx(48, context.getResources());
    final double swipeMinVelocity = CameraUtils.dpToPx(96, context.getResources());

    final float dist = CameraUtils.distance(firstEvent.getX(), firstEvent.getY(), secondEvent.getX(), secondEvent.getY());
    final float vel = (float) Math.hypot(velocityX, velocityY);
    if ((dist > swipeMinDistance) && (vel > swipeMinVelocity))
      return true;
    else
      return false;

  }
}
