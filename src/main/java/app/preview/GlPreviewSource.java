/*
 * Shows a stream of frames in a GLSurfaceView and exposes them as a SurfaceTexture tied to an
 * OpenGL texture. createView sets up the view with a PreviewRenderer. When the GL surface is
 * created, the renderer builds a GlTextureDrawer, wraps its texture in a SurfaceTexture and asks
 * for a redraw each time a new frame arrives. Each draw rotates and optionally crops the texture
 * transform, draws the frame, then notifies the frame listeners. Surface holder callbacks pass
 * size and lifecycle changes to the PreviewListener and queue the renderer's release on the GL
 * thread when the surface goes away.
 */
package app.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.SurfaceHolder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.otaliastudios.cameraview.filter.Filter;
import com.otaliastudios.cameraview.filter.NoFilter;
import com.otaliastudios.cameraview.internal.GlTextureDrawer;
import com.otaliastudios.cameraview.preview.RendererFrameCallback;

public class GlPreviewSource
    extends PreviewSource<GLSurfaceView, SurfaceTexture> {

  /**
   * A copy-on-write set, so the GL thread can iterate it in onDrawFrame and dispatchTextureId
   * while other threads change it without a ConcurrentModificationException.
   */
  private final Set<RendererFrameCallback> frameListeners = new CopyOnWriteArraySet<>();
  private boolean surfaceReady;
  /**
   * Created on the GL thread in onSurfaceCreated and cleared in release. While null, no frame is
   * drawn and getOutput returns null.
   */
  private SurfaceTexture surfaceTexture;
  private GlTextureDrawer frameProcessor;
  /**
   * Crop factors in texture space; 1 means no crop on that axis. They are also passed to every
   * frame listener.
   */
  private float scaleX = 1f;
  private float scaleY = 1f;
  /**
   * Filter handed to the drawer. It defaults to NoFilter on the first surface creation and is kept
   * across later surface recreations.
   */
  private Filter viewport;


  public GlPreviewSource(Context context) {
    super(context);
  }

  @Override
  public Class<SurfaceTexture> getOutputType() {
    return SurfaceTexture.class;
  }

  /**
   * GLSurfaceView calls these renderer methods on its GL thread, which is the only thread that
   * touches the drawer and the texture.
   */
  public class PreviewRenderer
      implements GLSurfaceView.Renderer {

    /**
     * Tells each listener which GL texture id the frames are written into.
     */
    private void dispatchTextureId(int textureId) {
      for (RendererFrameCallback listener : frameListeners) {
        listener.onRendererTextureCreated(textureId);
      }
    }

    /**
     * The view renders only when dirty, so this request is what triggers one onDrawFrame per
     * incoming frame.
     */
    private void onFrameAvailable(SurfaceTexture surfaceTexture) {
      getView().requestRender();
    }

    /**
     * Detaches the frame listener first so a late frame cannot request a render. It then nulls
     * both fields, so onDrawFrame returns early and the next onSurfaceCreated builds fresh
     * objects.
     */
    public void release() {
      if (surfaceTexture != null) {
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surfaceTexture = null;
      }
      if (frameProcessor != null) {
        frameProcessor.release();
        frameProcessor = null;
      }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
      // Covers frames requested before the surface exists or after release.
      if (surfaceTexture == null) {
        return;
      }
      float[] textureMatrix = frameProcessor.getTextureTransform();
      // updateTexImage latches the newest frame. getTransformMatrix then overwrites the drawer's
      // matrix array with that frame's transform.
      surfaceTexture.updateTexImage();
      surfaceTexture.getTransformMatrix(textureMatrix);

      if (rotation != 0) {
        // Translate, rotate about z, translate back, so the rotation (in degrees) pivots on the
        // texture center (0.5, 0.5) instead of the corner.
        Matrix.translateM(textureMatrix, 0, 0.5f, 0.5f, 0);
        Matrix.rotateM(textureMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(textureMatrix, 0, -0.5f, -0.5f, 0);
      }

      // Scale around the texture center to crop the image to the view
      if (cropToFit) {
        // Example: scaleX 0.8 shifts by 0.1 and then scales by 0.8, so x in [0,1] samples
        // [0.1,0.9], a centred 80% crop.
        Matrix.translateM(textureMatrix, 0, (1 - scaleX) / 2, (1 - scaleY) / 2, 0f);
        Matrix.scaleM(textureMatrix, 0, scaleX, scaleY, 1f);
      }
      // SurfaceTexture timestamps are in nanoseconds, so dividing by 1000 passes microseconds.
      frameProcessor.draw(surfaceTexture.getTimestamp() / 1000);

      for (RendererFrameCallback listener : frameListeners) {
        listener.onRendererFrame(surfaceTexture, rotation, scaleX, scaleY);
      }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
      // The GL viewport and the filter size both follow the surface size.
      gl.glViewport(0, 0, w, h);
      // GLSurfaceView calls onSurfaceCreated before onSurfaceChanged, so viewport is already set
      // here.
      viewport.setSize(w, h);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      if (viewport == null) {
        viewport = new NoFilter();
      }
      // A new drawer is made on each creation because a new surface can come with a new GL
      // context. The old one is freed in release.
      frameProcessor = new GlTextureDrawer();
      frameProcessor.setFilter(viewport);

      int textureId = frameProcessor.getTexture().getId();

      surfaceTexture = new SurfaceTexture(textureId);
      // Queued so listeners hear about the texture on the GL thread after this setup finishes.
      getView().queueEvent(() -> dispatchTextureId(textureId));
      surfaceTexture.setOnFrameAvailableListener(this::onFrameAvailable);
    }
  }

  @Override
  public void pause() {
    super.pause();
    // Stops the GLSurfaceView rendering thread along with the source.
    getView().onPause();
  }

  @Override
  public void resume() {
    super.resume();
    getView().onResume();
  }

  @Override
  GLSurfaceView createView() {
    final GLSurfaceView glView = new GLSurfaceView(getContext());
    final PreviewRenderer renderer = createRenderer();
    // The ES 2.0 context version must be set before setRenderer, and the render mode can only be
    // set after it.
    glView.setEGLContextClientVersion(2);
    glView.setRenderer(renderer);
    glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    glView.getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (getListener() != null) {
          getListener().onSurfaceResized(width, height);
        }
      }

      @Override
      public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (getListener() != null) {
          getListener().onSurfaceCreated();
        }
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // GL objects must be freed on the GL thread, so release is queued there instead of being
        // called directly.
        glView.queueEvent(renderer::release);
        surfaceReady = false;
        if (getListener() != null) {
          getListener().onSurfaceDestroyed();
        }
      }
    });
    return glView;
  }


  @Override
  public SurfaceTexture getOutput() {
    // Null until the first onSurfaceCreated and again after release, so callers must handle null.
    return surfaceTexture;
  }


  /**
   * Called once from createView. A subclass can override it to supply its own PreviewRenderer.
   */
  protected PreviewRenderer createRenderer() {
    return new PreviewRenderer();
  }

}
