/*
 * Detects once whether the Espresso class can be loaded and caches the answer for later calls.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicBoolean;

public class TestEnvironment {
    private static AtomicBoolean espressoDetected;

    /**
     * synchronized stops concurrent first calls from probing twice; later calls only read the
     * cached value.
     */
    public static synchronized boolean isEspressoPresent() {
        if (espressoDetected == null) {
            boolean detected = false;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                detected = true;
            } catch (ClassNotFoundException e) {
                // no-op
            }
            espressoDetected = new AtomicBoolean(detected);
        }

        return espressoDetected.get();
    }
}
