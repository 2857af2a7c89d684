package com.evbeto.android.cameralegacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.camera3.ViewIds;
import com.evbeto.android.camera3.dialogs.NorleliaActivity;
import com.evbeto.android.corecamera.CameraSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyToolbarTest {

    private static void toolbar(Main main, int item) {
        main.findViewById(ViewIds.button_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void intervalItemOpensTheIntervalScreen() {
        Main main = LegacyLaunch.open();
        toolbar(main, ViewIds.NORLELIA_BUTTON);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NorleliaActivity.class.getName(), next.getComponent().getClassName());
        Activity interval = Robolectric.buildActivity(NorleliaActivity.class, next).setup().get();
        assertTrue(interval.getWindow().getDecorView().isShown());
    }

    @Test
    public void timerItemSetsAFiveSecondDelay() {
        Main main = LegacyLaunch.open();
        toolbar(main, ViewIds.TIMER_BUTTON);
        View timer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        timer.findViewById(ViewIds.DELAY_5S_BUTTON).performClick();
        assertEquals(5000, main.getCameraController().getTimerDelay());
    }

    @Test
    public void burstAndTapToShootItemsToggleTheirModes() {
        Main main = LegacyLaunch.open();
        CameraSettings2 settings = main.getCameraController();
        boolean burst = settings.isBurstMode();
        boolean tap = settings.isTapToShoot();
        toolbar(main, ViewIds.BURST_BUTTON);
        toolbar(main, ViewIds.TAP_TO_SHOOT_BUTTON);
        assertEquals(!burst, settings.isBurstMode());
        assertEquals(!tap, settings.isTapToShoot());
    }
}
