/*
 * Listener that receives a single boolean flag.
 */
package app.camera.api;

public interface FlagListener {
    void onFlag(boolean flag);
}
