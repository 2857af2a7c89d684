package com.evbeto.android.camera.controllers;

import app.camera.api.CameraInfo;

import me.l_2;

import ne.h_2;

/**
 * Maps a camera to its id; getFocalLengthRatio uses it to list the cameras in its exception
 * message.
 */
final class DefaultCameraIdFormatter extends h_2 implements l_2<CameraInfo, CharSequence> {
    public static final DefaultCameraIdFormatter INSTANCE = new DefaultCameraIdFormatter();

    @Override
    public final CharSequence c(CameraInfo camera) {
        return camera.getId();
    }

    DefaultCameraIdFormatter() {
        super(1);
    }
}
