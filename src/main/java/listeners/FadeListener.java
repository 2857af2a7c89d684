package listeners;

/**
 * Told when the user starts and stops sliding a scale (exposure, aperture), so the screen can
 * fade its other controls meanwhile.
 */
public interface FadeListener {
    void onSlideStarted();

    void onSlideEnded();
}
