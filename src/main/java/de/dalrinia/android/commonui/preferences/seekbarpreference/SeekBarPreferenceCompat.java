/*
 * Works the same as the seekbarpreference SeekBarPreference but offers only the
 * context-and-attributes constructor. The SeekBarController does the drawing and handles clicks,
 * acceptValue asks the change listener, isValueValid persists the int, and the initial value comes
 * from storage with the controller's own value as the fallback.
 */
package de.dalrinia.android.commonui.preferences.seekbarpreference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import listeners.PersistListener;
import listeners.ValueListener;
import seekbar.LayoutRes;

public class SeekBarPreferenceCompat extends Preference implements
    View.OnClickListener, SeekBarController.SeekBarListener, ValueListener, PersistListener {

  private SeekBarController controller;

  public SeekBarPreferenceCompat(Context context, AttributeSet attrs) {
    super(context, attrs);
    initController(attrs);
  }

  private void initController(AttributeSet attrs) {
    setLayoutResource(LayoutRes.seekBarPreference);
    controller = new SeekBarController(getContext(), Boolean.FALSE);

    controller.setSeekBarListener(this);
    controller.setValueListener(this);
    controller.setPersistListener(this);

    controller.readAttributes(attrs);
  }

  @Override
  public boolean isValueValid(int progress) {
    // Returns false when persisting is off, so the controller can tell the value was not stored.
    return super.persistInt(progress);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    // Rebinds the controller to whichever row view the list shows now.
    controller.bindView(holder.itemView);
  }

  @Override
  public void onClick(View view) {
    controller.onClick(view);
  }

  @Override
  public boolean acceptValue(int val) {
    return callChangeListener(val);
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    super.onSetInitialValue(restoreValue, defaultValue);
    // If nothing is stored under the key, the controller keeps the value it read from the
    // attributes.
    controller.setCurrentValue(getPersistedInt(controller.getCurrentValue()));
  }
}
