package app.ui;

import app.camera.menu2.AnimatedPopup;

import de.greenrobot.event.EventBus;
import events.FocusRequestEvent;
import listeners.FadeListener;

public class ListenerFactory {
    /**
     * Opening posts state 3 (controls faded) and closing posts state 0.
     */
    public static AnimatedPopup.PopupListener createFadeListener() {
        return new AnimatedPopup.PopupListener() {
            @Override
            public void onOpened(AnimatedPopup popup) {
                // Each event is an anonymous subclass whose initializer sets the state before the event
                // is posted.
                EventBus.getDefault().post(new FocusRequestEvent() {{
                    focusRequest = 3;
                }});
            }

            @Override
            public void onClosed(AnimatedPopup popup) {
                EventBus.getDefault().post(new FocusRequestEvent() {{
                    focusRequest = 0;
                }});
            }
        };
    }

    /**
     * Opening posts state 1 (controls hidden) and closing posts state 0. The transition listener below posts the same
     * pair.
     */
    public static AnimatedPopup.PopupListener createSlideListener() {
        return new AnimatedPopup.PopupListener() {
            @Override
            public void onOpened(AnimatedPopup popup) {
                EventBus.getDefault().post(new FocusRequestEvent() {{
                    focusRequest = 1;
                }});
            }

            @Override
            public void onClosed(AnimatedPopup popup) {
                EventBus.getDefault().post(new FocusRequestEvent() {{
                    focusRequest = 0;
                }});
            }
        };
    }

    /**
     * Slide start posts state 1 and slide end posts state 0, matching the slide listener.
     */
    public static FadeListener createTransitionListener() {
        return new FadeListener() {
            @Override
            public void onSlideStarted() {
                EventBus.getDefault().post(new FocusRequestEvent() {{
                    focusRequest = 1;
                }});
            }

            @Override
            public void onSlideEnded() {
                EventBus.getDefault().post(new FocusRequestEvent() {{
                    focusRequest = 0;
                }});
            }
        };
    }
}
