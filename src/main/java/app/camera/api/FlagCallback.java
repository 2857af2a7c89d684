/*
 * Callback that receives a single boolean flag.
 */
package app.camera.api;

public interface FlagCallback {
    void onFlag(boolean flag);
}
