package app.camera.indicator;

/**
 * Told when a clickable indicator of the shade is tapped.
 */
public interface IndicatorClickListener {
    void onIndicatorClick(String id);
}
