/*
 * A view that fills itself with one solid color, starting as white; each setLightColor call
 * records the ARGB value that getLightColor reports and swaps in a new ColorDrawable showing it.
 */
package com.evbeto.android.cameraengine.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows a single, programmable color.
 */
public class SoftFlashView extends AppCompatImageView {
    private int lightColor;

    public SoftFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetLightColor();
    }

    private void resetLightColor() {
        this.setLightColor(Color.WHITE);
    }

    public int getLightColor() {
        return this.lightColor;
    }

    /**
     * The field and the shown drawable are updated together, so getLightColor always matches what
     * is on screen.
     */
    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
        this.setImageDrawable(new ColorDrawable(lightColor));
    }
}
