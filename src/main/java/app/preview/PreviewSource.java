/*
 * Base for a preview that owns a view of type V and exposes an output of type Output. initView
 * builds the view through the subclass's createView; getView returns null until that has run.
 * Subclasses read rotation and cropToFit when rendering and report surface events to the listener.
 * pause and resume do nothing here.
 */
package app.preview;

import android.content.Context;
import android.view.View;

public abstract class PreviewSource<V extends View, Output> {
  protected boolean cropToFit;
  /**
   * Degrees; GlPreviewSource rotates the texture by this amount around its center.
   */
  protected int rotation;
  protected V view;
  private Context context;
  private PreviewListener listener;


  public PreviewSource(Context context) {
    this.context = context;
  }


  abstract V createView();


  public abstract Output getOutput();

  public abstract Class<Output> getOutputType();

  public void pause() {
  }



  public PreviewListener getListener() {
    return listener;
  }

  public Context getContext() {
    return context;
  }

  public V getView() {
    return view;
  }

  /**
   * Each call replaces the view with a newly created one.
   */
  public void initView() {
    this.view = createView();
  }


  public void resume() {
  }

  public void setListener(PreviewListener listener) {
    this.listener = listener;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

}
