/*
 * Feeds volume key events to KeyController and records each function name its listener receives.
 * It checks that nothing is consumed before a mapping is chosen, that up and down run the
 * mapping's two functions, that the reverse setting swaps them, and that releases and other keys
 * pass through.
 */
package com.evbeto.android.camera.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import keys.KeyMapping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Volume keys to named functions: the chosen mapping, the reversed keys, and keys left alone. */
@RunWith(RobolectricTestRunner.class)
public class KeyControllerTest {

    @Test
    public void volumeKeysRunTheChosenMappingReversibleAndNoneConsumesNothing() {
        List<String> functions = new ArrayList<>();
        KeyController keys = new KeyController();
        // Each consumed key appends its function name, so the list records the order of calls.
        keys.setListener(functions::add);
        keys.addMapping("zoom", new KeyMapping("zoomIn", "zoomOut"));
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);

        // No volume-keys function is selected yet, so even a volume key is not consumed.
        assertFalse(keys.onKeyEvent(up));
        keys.updatePreferenceVolumeKeysFunction("zoom");
        assertTrue(keys.onKeyEvent(up));
        assertTrue(keys.onKeyEvent(down));
        // Only ACTION_DOWN triggers a function, so the release returns false and adds nothing.
        assertFalse(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
        keys.updatePreferenceVolumeKeysReverse(true);
        // With reverse on, volume up now yields zoomOut, the third expected entry.
        assertTrue(keys.onKeyEvent(up));
        // The first mapping of an id stays.
        keys.addMapping("zoom", new KeyMapping("other", "other"));
        assertTrue(keys.onKeyEvent(down));
        // Expected trace: up gives zoomIn, down gives zoomOut, reversed up gives zoomOut and
        // reversed down gives zoomIn. The last entry shows the second addMapping did not replace
        // the first.
        assertEquals(List.of("zoomIn", "zoomOut", "zoomOut", "zoomIn"), functions);
    }
}
