/*
 * A TextSwitcher whose two child TextViews are built from the switcher's own XML attributes. Each
 * setText call first installs the in/out animation pair for the stored direction, then swaps the
 * text, then resets the direction to NONE. Callers must therefore call setNextDirection before
 * every setText they want to slide.
 */
package com.evbeto.android.corecamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.support.AnimationIds;
import app.ui.TestEnvironment;

/**
 * Android TextSwitcher with additional Slide animations.
 * 
 */
public class TextSlider extends TextSwitcher {
    public enum SlideDirection {
        NONE, RIGHT, LEFT, TOP, BOTTOM
    }

    /**
     * Stays null until setNextDirection or the first setText runs; null reaches the same fallback
     * branch as NONE.
     */
    private SlideDirection nextDirection;

    public TextSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout attributes are kept for the factory so both generated TextViews take the
        // styling declared on this switcher.
        initFactory(attrs);
    }
    
    /** Applies a different slide animation depending on the required slide direction. */
    private void applySlideAnimation(SlideDirection direction) {
        // This check comes before the direction checks, so animations are removed for every
        // direction whenever it reports true.
        if (TestEnvironment.isEspressoPresent()) {
            setInAnimation(null);
            setOutAnimation(null);
        } else if (direction == SlideDirection.RIGHT) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_IN_RIGHT));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_OUT_RIGHT));
        } else if (direction == SlideDirection.LEFT) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_IN_LEFT));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_OUT_LEFT));
        } else if(direction == SlideDirection.TOP) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_IN_TOP));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_OUT_TOP));
        } else if(direction == SlideDirection.BOTTOM) {
            setInAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_IN_BOTTOM));
            setOutAnimation(AnimationUtils.loadAnimation(getContext(), AnimationIds.SLIDE_OUT_BOTTOM));
        } else {
            // NONE or null still replaces both animations, so a slide set for an earlier call is
            // not replayed.
            setInAnimation(new TranslateAnimation(getContext(), null));
            setOutAnimation(new TranslateAnimation(getContext(), null));
        }
    }

    private void initFactory(final AttributeSet attrs) {
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                // Create a new TextView, set its style and return it
                TextView t = new TextView(getContext(), attrs);
                // Each child fills the switcher, so the incoming and outgoing labels overlap
                // exactly.
                t.setLayoutParams(new TextSwitcher.LayoutParams(TextSwitcher.LayoutParams.FILL_PARENT, TextSwitcher.LayoutParams.FILL_PARENT));
                return t;
            }
        });
    }

    /** Returns the direction for the upcoming label transition. */
    public SlideDirection getNextDirection() {
        return this.nextDirection;
    }

    /** Sets how the next {@link #setText(CharSequence)} call should animate. */
    public void setNextDirection(SlideDirection direction) {
        this.nextDirection = direction;
    }
    
    /** Applies the configured slide animation and resets it after one use. */
    @Override
    public void setText(CharSequence text) {
        // The animations must be set before super.setText, because that call performs the switch
        // that plays them.
        this.applySlideAnimation(this.getNextDirection());
        super.setText(text);
        // Resetting after use makes each direction apply to one text change only.
        this.setNextDirection(SlideDirection.NONE);
    }
}
