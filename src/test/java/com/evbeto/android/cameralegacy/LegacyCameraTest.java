/*
 * Opens the legacy launcher entry through LegacyLaunch, which also delivers the viewfinder
 * surface, and checks that the old-API camera it opened is previewing.
 */
package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyCameraTest {

    @Test
    public void legacyIconOpensTheCameraWithPreview() {
        Main main = LegacyLaunch.open();
        assertTrue(shadowOf(LegacyLaunch.camera(main)).isPreviewing());
    }
}
