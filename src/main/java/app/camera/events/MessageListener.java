/*
 * Callback contract that receives one String message per onMessage call.
 */
package app.camera.events;

public interface MessageListener {
    void onMessage(String message);
}
