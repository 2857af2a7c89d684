package events;

/**
 * EventBus event asking the camera screen to apply a focus request (the controls' state: 0 shown,
 * 1 hidden, 3 faded; BaseCamera.applyFocusRequest). Popups post it as they open and close
 * (app.ui.ListenerFactory, the image-parameters popup over the settings).
 */
public class FocusRequestEvent {
    public int focusRequest;
    public boolean force;
}
