/*
 * Callbacks for preview surface creation, resizing and destruction.
 */
package app.preview;

public interface PreviewListener {

  void onSurfaceCreated();

  void onSurfaceResized(int width, int height);

  void onSurfaceDestroyed();

}
