/*
 * Classifies a touch gesture: computeAngle turns two points into a direction angle, fromAngle
 * buckets it into one of four directions, and isSwipe decides whether the motion is long and fast
 * enough to count.
 */
package com.evbeto.android.cameraengine.utils;

import android.content.Context;
import android.view.MotionEvent;

import com.evbeto.android.cameraengine.CameraUtils;

public class SwipeUtils {

    public static double computeAngle(float x1, float y1, float x2, float y2) {
        // Screen y grows downward, so y1 - y2 makes upward motion positive; adding 180 degrees
        // twice puts atan2's result into [0, 360), e.g. straight right gives 360 % 360 = 0 and
        // straight up gives 450 % 360 = 90.
        double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
        return (rad * 180 / Math.PI + 180) % 360;
    }

    public static SwipeUtils.SwipeDirection directionFromCoords(float x1, float y1, float x2, float y2) {
        return SwipeUtils.SwipeDirection.fromAngle(computeAngle(x1, y1, x2, y2));
    }

    public static SwipeUtils.SwipeDirection directionFromEvents(MotionEvent e1, MotionEvent e2) {
        return directionFromCoords(e1.getX(), e1.getY(), e2.getX(), e2.getY());
    }

    public static boolean isSwipe(Context context, MotionEvent e1, MotionEvent e2, float x, float y) {
        int SWIPE_MIN_DISTANCE = CameraUtils.dpToPx(48, context.getResources());
        int SWIPE_MIN_VELOCITY = CameraUtils.dpToPx(96, context.getResources());
        float distance = CameraUtils.getPointDistance(e1.getX(), e1.getY(), e2.getX(), e2.getY());
        float velocity = (float) Math.hypot(x, y);
        return distance > SWIPE_MIN_DISTANCE && velocity > SWIPE_MIN_VELOCITY;
    }

    public enum SwipeDirection {
        UP,
        DOWN,
        LEFT,
        RIGHT;

        public static SwipeUtils.SwipeDirection fromAngle(double angle) {
            // Ranges are half-open, so 45 is UP, 135 LEFT, 225 DOWN and 315 RIGHT; zero movement
            // gives angle 0 and so RIGHT.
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
            return angle >= init && angle < end;
        }
    }
}
