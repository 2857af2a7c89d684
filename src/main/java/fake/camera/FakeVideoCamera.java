/*
 * Acts as a camera device backed by a video file: a looping MediaPlayer draws the preview on the
 * supplied surface, and a MediaMetadataRetriever over the same file supplies still frames for
 * takePicture. create finds the media and parameter files in external storage and loads parameters
 * through FakeCameraParameters.unflatten, returning null if any step fails. setPreviewDisplay3
 * builds the player, and startPreview either starts it or, through startPending, leaves the start
 * to onPrepared. The playback position lives in a static field, so a rebuilt player or a new
 * instance resumes where the last one stopped.
 */
package fake.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import app.camera.CameraDevice2;
import app.camera.CameraParameters2;
import app.camera.FaceDetectionCallback;
import app.camera.FocusCallback;
import app.camera.JpegCallback;
import app.camera.PreviewCallback;
import app.camera.Rotatable;
import app.camera.ShutterCallback;

import device.compat.SdkLevels;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Fake camera that plays "fake_media.mp4" (or "fake_media.mov") from external storage
 * as its preview and takes pictures from the current video frame.
 * Its parameters are read from "fake_params.txt" in external storage.
 */
public class FakeVideoCamera implements
        CameraDevice2,
        Rotatable,
        MediaPlayer.OnPreparedListener
{
    private File mediaFile;

    private File paramsFile;

    private FakeCameraParameters parameters;

    private Context context;

    private MediaPlayer player;

    private MediaMetadataRetriever retriever;

    private SurfaceHolder surfaceHolder;

    /**
     * True only between onPrepared and releasePlayer; startPreview and saveLastPosition check it
     * before using the player.
     */
    private boolean prepared = false;

    /**
     * Set when startPreview runs before the player is prepared, so that onPrepared starts
     * playback.
     */
    private boolean startPending = false;

    /**
     * Static, so it outlives stopPreview, release and the instance itself; held in milliseconds as
     * MediaPlayer reports it.
     */
    private static int lastPlaybackPosition;

    public FakeVideoCamera()
    {
        new Runnable()
        {
            @Override
            public void run()
            {
                onIdle();
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initPlayer()
    {
        // A previous player is torn down first, which also clears prepared, so each
        // setPreviewDisplay3 call begins with an unprepared player.
        if (player != null)
        {
            releasePlayer();
        }
        player = new MediaPlayer();
        try
        {
            // Attaches the surface saved by setPreviewDisplay3 before loading the media file.
            player.setDisplay(surfaceHolder);
            player.setDataSource(mediaFile.getAbsolutePath());
            player.prepare();
            player.setOnPreparedListener(this);
            // Looping keeps the preview running instead of stopping at the end of the file.
            player.setLooping(true);
            if (SdkLevels.isAtLeastJellyBean()) {
                player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        catch (IllegalArgumentException e)
        {
            // Failures are only printed; the new player stays assigned, so later calls still find
            // a non-null player.
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private void onIdle()
    {

    }

    private void saveLastPosition()
    {
        // A position of 0 is not saved, so a player that never advanced does not overwrite the
        // stored resume point.
        if (player != null && prepared && player.getCurrentPosition() != 0) {
            lastPlaybackPosition = player.getCurrentPosition();
        }
    }

    static public FakeVideoCamera create(Context context)
    {
        FakeVideoCamera c = new FakeVideoCamera();
        c.parameters = new FakeCameraParameters();

        c.context = context;
        // The .mp4 file wins over the .mov file. Without a media file or a readable params file, create
        // returns null, so callers must check the result.
        c.mediaFile = new File(Environment.getExternalStorageDirectory(), "fake_media.mp4");
        if (! c.mediaFile.exists()) {
            c.mediaFile = new File(Environment.getExternalStorageDirectory(), "fake_media.mov");
            if (! c.mediaFile.exists()) {
                return null;
            }
        }
        c.paramsFile = new File(Environment.getExternalStorageDirectory(), "fake_params.txt");
        if (! c.paramsFile.exists()) {
            return null;
        }
        // loadParameters sets parameters to null when the parameter file cannot be read, which the
        // next check turns into a null result.
        c.loadParameters();
        if (c.parameters == null) {
            return null;
        }

        return c;
    }


    @Override
    public void addCallbackBuffer(byte[] bytes)
    {
    }

    @Override
    public void autoFocus(FocusCallback callback)
    {
        // Reports success at once on the calling thread, since a video has nothing to focus.
        callback.onFocusResult(true, this);
    }

    @Override
    public void stopFaceDetection()
    {
    }

    @Override
    public void release()
    {
        // Only pauses here; stopPreview or finalize releases the player. The position is saved so
        // the next preview resumes from it.
        if (player != null && prepared) {
            player.pause();
        }
        saveLastPosition();
    }

    private void releasePlayer()
    {
        // Does nothing when there is no player, e.g. stopPreview before setPreviewDisplay3.
        if (player == null) {
            return;
        }
        player.reset();
        player.release();
        player = null;
        // Clearing prepared makes startPreview on the next player wait for onPrepared instead of
        // starting it directly.
        prepared = false;
    }

    private Bitmap grabCurrentFrame()
    {
        // Uses the live player position, or the saved one when no player exists, in milliseconds.
        return getFrameAtTime(player != null ? player.getCurrentPosition() : lastPlaybackPosition);
    }

    private Bitmap getFrameAtTime(long timeMs)
    {
        // MediaMetadataRetriever takes microseconds, so 2500 ms becomes 2500000; OPTION_NEXT_SYNC
        // returns the sync frame at or after that time.
        return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
    }

    @Override
    public CameraParameters2 getCameraParameters()
    {
        return parameters;
    }

    @Override
    public int getQueuedCaptureCount()
    {
        return 0;
    }

    private void loadParameters()
    {
        // The retriever is opened before the parameters are read, so it exists even when reading
        // fails.
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mediaFile.getAbsolutePath());
        try
        {
            String paramsLines = ParamParser.readFileLines(paramsFile);
            parameters.unflatten(paramsLines);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            parameters = null;
        }
    }

    @Override
    public boolean enableShutterSound(boolean enabled)
    {
        return true;
    }

    public void takePicture(final ShutterCallback shutterCallback,
                            JpegCallback rawCallback,
                            JpegCallback postViewCallback,
                            final JpegCallback jpegCallback)
    {
        // Without a JPEG callback there is nowhere to deliver a result, so no frame is grabbed.
        if (jpegCallback == null) {
            return;
        }
        // Frame extraction and compression run on a new thread, and the result is posted to the
        // main looper so both callbacks run there, shutter first and then the JPEG bytes; if no
        // frame is found or compression fails, neither callback is called.
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Bitmap bitmap = grabCurrentFrame();
                if (bitmap != null)
                {
                    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream))
                    {
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                if (shutterCallback != null) {
                                    shutterCallback.onShutter();
                                }
                                jpegCallback.onJpegTaken(stream.toByteArray(), FakeVideoCamera.this);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void startPreview()
    {
        if (prepared) {
            player.start();
        }
        else {
            startPending = true;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        // Seeks to the shared last position before any start, so playback resumes instead of
        // beginning at zero.
        player.seekTo(lastPlaybackPosition);
        if (startPending) {
            startPending = false;
            player.start();
        }
        prepared = true;
        Log.e("FakeDeviceCamera", "Last time: " + lastPlaybackPosition);
    }

    @Override
    public void setCameraParameters(CameraParameters2 parameters)
    {
        // The cast throws ClassCastException for any other CameraParameters2 implementation.
        this.parameters = (FakeCameraParameters)parameters;
    }

    @Override
    public void setDisplayOrientation(int degrees)
    {
    }

    @Override
    public void setFaceDetectionCallback(FaceDetectionCallback fdCallback)
    {
    }

    @Override
    public void setPreviewCallbackWithBuffer(PreviewCallback callback)
    {
    }

    @Override
    public void setPreviewCallback(PreviewCallback callback)
    {
    }


    @Override
    public void takePicture2(final ShutterCallback shutter,
                             JpegCallback raw,
                             final JpegCallback jpeg)
    {
        // Delegates with no post-view callback.
        takePicture(shutter, raw, null, jpeg);
    }

    @Override
    public void cancelAutoFocus()
    {
    }

    @Override
    protected void finalize() throws Throwable {
        // Saves the position before releasePlayer discards the player that saveLastPosition reads.
        saveLastPosition();
        releasePlayer();
        if (retriever != null) {
            retriever.release();
        }
        super.finalize();
    }

    @Override
    public void startPreview4()
    {
    }

    @Override
    public void stopPreview()
    {
        // Order matters here: saveLastPosition needs the player, which releasePlayer discards.
        saveLastPosition();
        releasePlayer();
    }

    @Override
    public void setPreviewDisplay3(SurfaceHolder holder)
    {
        surfaceHolder = holder;
        initPlayer();
    }
}
