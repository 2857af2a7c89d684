/*
 * Declares an empty ContainerView subclass that adds no members or behavior.
 */
package com.evbeto.android.camera.controls;

import app.view.ContainerView;

public class FocusControlsBase extends ContainerView {
}
