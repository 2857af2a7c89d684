package app.animation;

/**
 * Told when the user starts and stops dragging the EV ruler (StopsDisplayTouch), so the camera
 * screen can fade its other controls meanwhile.
 */
public interface FadeListener {
    void onSlideStart();

    void onSlideEnd();
}
