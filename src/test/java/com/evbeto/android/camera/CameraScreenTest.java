package com.evbeto.android.camera;

import static org.junit.Assert.assertEquals;

import com.evbeto.android.camera.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The camera screen from the launcher: viewfinder, switch, shutter and what a photo goes through. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

    @Test
    public void viewfinderOpensTheBackCameraAndTheSwitchButtonTheFrontOne() {
        CameraScreen screen = new CameraScreen().start();
        assertEquals("framework0", screen.cameraView().getCamera().getId());
        screen.activity.findViewById(R.id.cSwitchCamera).performClick();
        screen.await(() -> "framework1".equals(screen.cameraView().getCamera().getId())
                && screen.cameraView().isPreviewRunning());
    }
}
