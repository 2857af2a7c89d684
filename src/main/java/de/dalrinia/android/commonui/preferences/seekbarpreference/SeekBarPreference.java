/*
 * A preference that leaves drawing, clicks and range handling to a SeekBarController and answers
 * that controller through the listener interfaces it implements. acceptValue asks the preference's
 * change listener whether a value may be used, and isValueValid stores the int in shared
 * preferences. On bind, the controller takes over the freshly bound row view. For the initial
 * value, the controller receives the persisted int, or its own current value when nothing is
 * stored.
 */
package de.dalrinia.android.commonui.preferences.seekbarpreference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import listeners.PersistListener;
import listeners.ValueListener;
import seekbar.LayoutRes;

public class SeekBarPreference extends Preference implements
    View.OnClickListener, SeekBarController.SeekBarListener, ValueListener, PersistListener {

  private SeekBarController controller;

  /**
   * The four-argument Preference constructor is only available from Lollipop onward.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initController(attrs);
  }

  public SeekBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initController(attrs);
  }


  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    initController(attrs);
  }

  public SeekBarPreference(Context context) {
    super(context);
    initController(null);
  }

  private void initController(AttributeSet attrs) {
    setLayoutResource(LayoutRes.seekBarPreference);
    controller = new SeekBarController(getContext(), Boolean.FALSE);

    controller.setSeekBarListener(this);
    controller.setValueListener(this);
    controller.setPersistListener(this);

    // Runs after the listeners are set. It receives null from the one-argument constructor.
    controller.readAttributes(attrs);
  }

  public void setProgress(int progress){
    controller.setProgress(progress);
  }

  public void setMaxValue(int maxValue){
    controller.setMaxValue(maxValue);
  }

  public int getMaxValue() {
    return controller.getMaxValue();
  }

  public void setMinValue(int minValue) {
    controller.setMinValue(minValue);
  }

  public int getMinValue() {
    return controller.getMinValue();
  }

  @Override
  public boolean isValueValid(int progress) {
    // persistInt returns false when the preference does not persist, so the caller learns whether
    // the value was stored.
    return super.persistInt(progress);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    // Called on each bind, so the controller always works on the row view currently shown,
    // including recycled ones.
    controller.bindView(holder.itemView);
  }

  @Override
  public void onClick(View view) {
    controller.onClick(view);
  }

  @Override
  public boolean acceptValue(int val) {
    // callChangeListener returns true when no change listener is set.
    return callChangeListener(val);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    super.onSetInitialValue(restoreValue, defaultValue);
    // The controller's current value, taken from the attributes, serves as the fallback, so it is
    // kept whenever nothing is stored under the key.
    controller.setCurrentValue(getPersistedInt(controller.getCurrentValue()));
  }
}
