package app.camera.indicator;

/**
 * Shows indicators over the camera preview. Indicators may be added, updated and removed from any
 * thread; the views follow on the UI thread.
 */
public interface IndicatorShadeController {
    /** Removes the shade from the preview; the indicators are kept. */
    void detach();

    void addListener(IndicatorClickListener listener);

    void removeListener(IndicatorClickListener listener);

    /** Throws when an indicator with the same id is already shown. */
    void addIndicator(Indicator indicator);

    boolean hasIndicator(String id);

    /** Returns whether an indicator with that id was shown. */
    boolean removeIndicator(String id);

    /** Replaces the indicator with the same id. */
    void updateIndicator(Indicator indicator);
}
