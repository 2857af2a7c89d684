package de.dalrinia.android.commonui.preferences.seekbarpreference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbeto.android.camera.lite.R;

import listeners.PersistListener;
import listeners.ValueListener;
import seekbar.Ids;

/**
 * Runs the row of a seek-bar preference: a seek bar over min..max in steps of interval, the
 * current value with its unit, and (when enabled) a dialog to type the value. A new value is first
 * offered to the persist listener (which may refuse it) and then handed to the value listener to
 * be stored.
 */
public class SeekBarController implements SeekBar.OnSeekBarChangeListener {
    private static final int DEFAULT_MIN = 0;
    private static final int DEFAULT_MAX = 100;
    private static final int DEFAULT_INTERVAL = 1;

    /**
     * The state of the view the controller belongs to.
     */
    public interface SeekBarListener {
        boolean isEnabled();

        void setEnabled(boolean enabled);
    }

    private final Context context;
    private final boolean isView;

    private int minValue = DEFAULT_MIN;
    private int maxValue = DEFAULT_MAX;
    private int interval = DEFAULT_INTERVAL;
    private int currentValue = DEFAULT_MIN;
    private String measurementUnit;
    private boolean dialogEnabled = true;
    private int dialogStyle;

    private SeekBar seekBar;
    private TextView valueView;
    private TextView unitView;
    private View valueHolder;

    private SeekBarListener seekBarListener;
    private ValueListener valueListener;
    private PersistListener persistListener;

    public SeekBarController(Context context, Boolean isView) {
        this.context = context;
        this.isView = isView != null && isView;
    }

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setPersistListener(PersistListener persistListener) {
        this.persistListener = persistListener;
    }

    /**
     * Reads minValue, maxValue, interval, measurementUnit, dialogEnabled, dialogStyle and
     * android:defaultValue; missing ones keep their defaults (0..100 in steps of 1, dialog on).
     */
    public void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialSeekBarPreference);
        try {
            minValue = a.getInt(R.styleable.MaterialSeekBarPreference_minValue, DEFAULT_MIN);
            maxValue = a.getInt(R.styleable.MaterialSeekBarPreference_maxValue, DEFAULT_MAX);
            interval = Math.max(1, a.getInt(R.styleable.MaterialSeekBarPreference_interval, DEFAULT_INTERVAL));
            measurementUnit = a.getString(R.styleable.MaterialSeekBarPreference_measurementUnit);
            dialogEnabled = a.getBoolean(R.styleable.MaterialSeekBarPreference_dialogEnabled, true);
            dialogStyle = a.getResourceId(R.styleable.MaterialSeekBarPreference_dialogStyle, 0);
            currentValue = a.getInt(R.styleable.MaterialSeekBarPreference_android_defaultValue, minValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * Takes the views of the row: the seek bar, the value text, the unit text and the value holder
     * that opens the input dialog.
     */
    public void bindView(View view) {
        seekBar = view.findViewById(Ids.seekBar);
        valueView = view.findViewById(Ids.seekBarValue);
        unitView = view.findViewById(Ids.measurementUnit);
        valueHolder = view.findViewById(Ids.valueHolder);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setMax(toProgress(maxValue));
            seekBar.setProgress(toProgress(currentValue));
            seekBar.setOnSeekBarChangeListener(this);
        }
        if (unitView != null) {
            unitView.setText(measurementUnit);
        }
        if (valueHolder != null) {
            valueHolder.setOnClickListener(dialogEnabled ? this::onClick : null);
            valueHolder.setClickable(dialogEnabled);
        }
        updateEnabledState();
        updateValueView();
    }

    private void updateEnabledState() {
        boolean enabled = seekBarListener == null || seekBarListener.isEnabled();
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        if (valueHolder != null) {
            valueHolder.setEnabled(enabled);
        }
    }

    private void updateValueView() {
        if (valueView != null) {
            valueView.setText(String.valueOf(currentValue));
        }
    }

    private int toProgress(int value) {
        return (value - minValue) / interval;
    }

    private int fromProgress(int progress) {
        return minValue + progress * interval;
    }

    private boolean accepts(int value) {
        return persistListener == null || persistListener.acceptValue(value);
    }

    /**
     * Opens the dialog to type a value between min and max; a typed value goes through the same
     * checks as a dragged one.
     */
    public void onClick(View view) {
        if (!dialogEnabled || (seekBarListener != null && !seekBarListener.isEnabled())) {
            return;
        }
        new NumberInputDialog(view != null ? view.getContext() : context, dialogStyle, minValue, maxValue, currentValue)
                .setListener(value -> {
                    if (!accepts(value)) {
                        return false;
                    }
                    setCurrentValue(value);
                    return true;
                })
                .show();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        int value = fromProgress(progress);
        if (value == currentValue) {
            return;
        }
        if (accepts(value)) {
            currentValue = value;
            updateValueView();
        } else {
            bar.setProgress(toProgress(currentValue));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * The value reached by dragging is stored when the finger lifts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        setCurrentValue(currentValue);
    }

    public int getCurrentValue() {
        return currentValue;
    }

    /**
     * Takes value (kept within min..max), stores it through the value listener and shows it.
     */
    public void setCurrentValue(int value) {
        currentValue = Math.max(minValue, Math.min(maxValue, value));
        if (valueListener != null) {
            valueListener.isValueValid(currentValue);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress(toProgress(currentValue));
            seekBar.setOnSeekBarChangeListener(this);
        }
        updateValueView();
    }

    /**
     * Same as setCurrentValue: the seek bar's position is the value.
     */
    public void setProgress(int progress) {
        setCurrentValue(progress);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (seekBar != null) {
            seekBar.setMax(toProgress(maxValue));
        }
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (seekBar != null) {
            seekBar.setMax(toProgress(maxValue));
            seekBar.setProgress(toProgress(currentValue));
        }
    }

    public boolean isView() {
        return isView;
    }
}
