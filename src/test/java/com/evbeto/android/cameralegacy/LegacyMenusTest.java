/*
 * Exercises the legacy screen's popup menus. Each test opens Main, clicks a toolbar button, takes
 * the popup the application showed last and usually taps an entry in it. It then checks the
 * controller's exposure compensation, ISO or metering mode, or that the exposure-mode menu gives
 * way to another popup, or that the shutter fades while the menu is open.
 */
package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import app.camera3.ViewIds;
import com.evbeto.android.corecamera.CameraSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyMenusTest {

    /**
     * Idles the main looper after the click so work posted by it runs before the latest popup is
     * taken; asserting that the popup is showing catches a click that opened nothing.
     */
    private static View open(Main main, int button) {
        main.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void tap(View menu, int id) {
        // Idles after the click so work posted from it runs before the caller's assertions.
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void evMenuStepsTheExposureCompensation() {
        Main main = LegacyLaunch.open();
        CameraSettings2 settings = main.getCameraController();
        // Read before the tap so the check is relative: the increase entry must raise the value by
        // exactly one from wherever it starts.
        int ev = settings.getExposureCompensation();
        tap(open(main, ViewIds.button_exposure), app.support.ViewIds.exposureIncrease);
        assertEquals(ev + 1, settings.getExposureCompensation());
    }

    @Test
    public void isoMenuSetsTheIso() {
        Main main = LegacyLaunch.open();
        tap(open(main, ViewIds.button_iso), app.support.ViewIds.btnIso400);
        assertEquals(400, main.getCameraController().getIso());
    }

    @Test
    public void meteringMenuSetsSpotMetering() {
        Main main = LegacyLaunch.open();
        tap(open(main, ViewIds.button_metering), app.support.ViewIds.btnMeterSpot);
        // The controller reports spot metering as 2.
        assertEquals(2, main.getCameraController().getMeteringMode());
    }

    @Test
    public void exposureModeMenuOpensTheShutterMenu() {
        Main main = LegacyLaunch.open();
        View menu = open(main, ViewIds.button_exposure_mode);
        tap(menu, ViewIds.EXPOSURE_MENU_BUTTON);
        // A different content view shows that the shutter menu replaced the exposure-mode popup as
        // the latest one.
        assertNotSame(menu, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    @Test
    public void exposureModeMenuFadesTheControlsWhileOpen() {
        Main main = LegacyLaunch.open();
        open(main, ViewIds.button_exposure_mode);
        // The shutter button's alpha must be 0.2, within 0.001, while the popup is still open.
        assertEquals(0.2f, main.findViewById(ViewIds.shutter_button).getAlpha(), 0.001f);
    }
}
