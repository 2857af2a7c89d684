/*
 * A preference that can play a Lottie animation. Its resource comes from the first attribute in
 * ThemeAttributes.attributeIds. readAttributes runs from every constructor. When it finds a
 * nonzero resource id, it stores the id and switches to the animation_preference layout.
 * onBindViewHolder then loads that resource into the bound item view and starts playing it, but
 * only if the id is nonzero and the item view is itself a LottieAnimationView.
 */
package com.evbeto.android.camera.preferences.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.evbeto.android.camera.ThemeAttributes;
import com.evbeto.android.camera.lite.R;

public final class AnimationPreference extends Preference {

    private int layoutResId;

    public AnimationPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public AnimationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AnimationPreference(Context context) {
        super(context);
        readAttributes(null);
    }


    private void readAttributes(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, ThemeAttributes.attributeIds);
            // Index 0 is the first entry of ThemeAttributes.attributeIds. A missing attribute
            // yields 0, which leaves the stock Preference layout and makes binding a plain bind.
            layoutResId = arr.getResourceId(0, 0);
            arr.recycle();
            if (layoutResId != 0) {
                setLayoutResource(R.layout.animation_preference);
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View v = holder.itemView;

        if (layoutResId != 0 && v instanceof LottieAnimationView) {
            LottieAnimationView animationView = (LottieAnimationView)v;
            animationView.setAnimation(layoutResId);
            animationView.playAnimation();
        }
    }
}
