package handlers;

/**
 * Hardware capture keys: down is a half press (focus key), up its release, pressed a full press
 * without a half press before it.
 */
public interface CaptureKeyListener {
    void onCaptureKeyDown();

    void onCaptureKeyUp();

    void onCaptureKeyPressed();
}
