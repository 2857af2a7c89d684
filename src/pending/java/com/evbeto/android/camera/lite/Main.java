/*
 * Lite entry activity: runs the base camera activity's creation, then calls d.a(this).
 */
package com.evbeto.android.camera.lite;

import android.os.Bundle;

import com.b.a.d;

public class Main extends com.evbeto.android.camera.Main {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d.a(this);
    }
}
