/*
 * Maps a CameraInfo to its id so that joinToString can list cameras in the exception thrown when
 * no camera matches the current id.
 */
package com.evbeto.android.camera.controllers;

import app.camera.api.CameraInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DefaultCameraIdFormatter extends Lambda<CharSequence> implements Function1<CameraInfo, CharSequence> {
    public static final DefaultCameraIdFormatter INSTANCE = new DefaultCameraIdFormatter();

    @Override
    public final CharSequence invoke(CameraInfo camera) {
        return camera.getId();
    }

    DefaultCameraIdFormatter() {
        // Arity 1 matches Function1's single CameraInfo argument.
        super(1);
    }
}
