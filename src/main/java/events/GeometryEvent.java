package events;

/**
 * Sticky EventBus event from the save service with the parameters of a saved shot, in the layout
 * of app.support.PreviewGeometry.
 */
public class GeometryEvent {
    public int height;
    public int width;
    public double ratioX;
    public double ratioY;
}
