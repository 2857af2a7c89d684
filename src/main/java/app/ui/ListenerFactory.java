package app.ui;

import app.camera.menu2.AnimatedPopup;

import de.greenrobot.event.EventBus;
import events.OverlayModeEvent;
import listeners.FadeListener;

public class ListenerFactory {
    /**
     * Opening posts mode 3 and closing posts mode 0.
     */
    public static AnimatedPopup.PopupListener createFadeListener() {
        return new AnimatedPopup.PopupListener() {
            @Override
            public void onOpened(AnimatedPopup popup) {
                // Each event is an anonymous subclass whose initializer sets mode before the event
                // is posted.
                EventBus.getDefault().post(new OverlayModeEvent() {{
                    mode = 3;
                }});
            }

            @Override
            public void onClosed(AnimatedPopup popup) {
                EventBus.getDefault().post(new OverlayModeEvent() {{
                    mode = 0;
                }});
            }
        };
    }

    /**
     * Opening posts mode 1 and closing posts mode 0. The transition listener below posts the same
     * pair.
     */
    public static AnimatedPopup.PopupListener createSlideListener() {
        return new AnimatedPopup.PopupListener() {
            @Override
            public void onOpened(AnimatedPopup popup) {
                EventBus.getDefault().post(new OverlayModeEvent() {{
                    mode = 1;
                }});
            }

            @Override
            public void onClosed(AnimatedPopup popup) {
                EventBus.getDefault().post(new OverlayModeEvent() {{
                    mode = 0;
                }});
            }
        };
    }

    /**
     * Slide start posts mode 1 and slide end posts mode 0, matching the slide listener.
     */
    public static FadeListener createTransitionListener() {
        return new FadeListener() {
            @Override
            public void onSlideStarted() {
                EventBus.getDefault().post(new OverlayModeEvent() {{
                    mode = 1;
                }});
            }

            @Override
            public void onSlideEnded() {
                EventBus.getDefault().post(new OverlayModeEvent() {{
                    mode = 0;
                }});
            }
        };
    }
}
