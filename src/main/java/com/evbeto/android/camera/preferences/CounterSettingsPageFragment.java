/*
 * Settings page that shows and edits a persistent shot counter held by ShotCounter.
 * onPreferencesReady creates the counter object first, because the click handlers and the summary
 * text read it. It then wires two entries: one opens a numeric dialog to set the count, and the
 * other asks for confirmation and resets it. After each change, the 'counter_status' summary is
 * rebuilt from the current count.
 */
package com.evbeto.android.camera.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evbeto.android.camera.lite.R;

import java.util.LinkedHashMap;
import java.util.Map;

import camera.settings.SettingsPageFragment;
import app.changelog.ShotCounter;

public final class CounterSettingsPageFragment extends SettingsPageFragment {

    /**
     * Null until onPreferencesReady runs, so every method that reads or changes the counter
     * depends on that call having happened first.
     */
    private ShotCounter counterManager;
    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    static {
        new Companion();
    }

    public CounterSettingsPageFragment() {
    }

    private int getCounterValue() {
        return this.counterManager.getCount();
    }

    private void resetCounter() {
        this.counterManager.reset();
    }

    private void bindCounterStatus() {
        this.findPreference("counter_status")
                .setOnPreferenceClickListener((preference) -> {
                    // The input is pre-filled with the current count and fully selected on focus,
                    // so typing replaces the old value.
                    EditText editText = new EditText(getContext());
                    editText.setText(String.valueOf(getCounterValue()));
                    editText.setSingleLine();
                    editText.setSelectAllOnFocus(true);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                            .setView(editText)
                            .setPositiveButton(R.string.ok,
                                    (dialog, which) -> {
                                        // toIntOrNull returns null for empty text or for digits
                                        // beyond the int range, such as 99999999999. Those inputs
                                        // and 0 are dropped without a message, so only a value of
                                        // 1 or more reaches setCount. Typing 12 sets the count to
                                        // 12 and refreshes the summary.
                                        Integer value = kotlin.text.StringsKt.toIntOrNull(editText.getText().toString());
                                        if (value != null && value > 0) {
                                            counterManager.setCount(value);
                                            updateCounterStatus();
                                        }
                                    })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    Window window = alertDialog.getWindow();
                    if (window != null) {
                        // Asks for the keyboard to open together with the dialog; getWindow() can
                        // return null, hence the check.
                        window.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                    alertDialog.show();
                    return true;
                });
    }

    private void updateCounterStatus() {
        this.findPreference("counter_status")
                .setSummary(this.getString(R.string.the_current_camera_counter_value_is, this.getCounterValue()));
    }

    @Override
    protected void onPreferencesReady() {
        super.onPreferencesReady();

        // Create the counter manager
        this.counterManager = new ShotCounter(this.requireContext());

        // Bind the counter status
        this.bindCounterStatus();
        this.updateCounterStatus();

        // Reset the counter on click
        this.findPreference("counter_reset")
                .setOnPreferenceClickListener((preference) -> {
                    final Context context = this.getContext();
                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setMessage(R.string.the_camera_counter_will_be_reset_to_1)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> {
                                        // The reset runs before the summary refresh, so the text
                                        // shows the new count.
                                        this.resetCounter();
                                        this.updateCounterStatus();
                                    })
                            .create();
                    alertDialog.show();
                    return true;
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
