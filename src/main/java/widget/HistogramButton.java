package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that toggles a feature (histogram, touch capture) on and off. The icon is shown at
 * full strength while the feature is on and faded while it is off; the activated state follows it,
 * so a state-list image can also pick its own icon.
 */
public class HistogramButton extends AppCompatImageView {
    private static final int ALPHA_ENABLED = 255;
    private static final int ALPHA_DISABLED = 102;

    private boolean iconEnabled = true;

    public HistogramButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean iconEnabled) {
        this.iconEnabled = iconEnabled;
        setActivated(iconEnabled);
        setImageAlpha(iconEnabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }
}
