/*
 * Runs the camera activity unchanged except that every onCreate, after the superclass has run,
 * logs a "used_legacy_version" analytics event.
 */
package com.evbeto.android.cameralegacy;

import android.os.Bundle;

import app.changelog.AnalyticsLogger;

import com.evbeto.android.camera3.CameraActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Main extends CameraActivity {

    static {
        // Class loading builds one Companion, which holds no state and is discarded.
        new Companion(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent(this, "used_legacy_version", null, 4, null);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
