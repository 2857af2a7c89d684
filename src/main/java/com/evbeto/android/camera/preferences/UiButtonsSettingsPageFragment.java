package com.evbeto.android.camera.preferences;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.evbeto.android.camera.lite.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import camera.settings.SettingsPageFragment;

public final class UiButtonsSettingsPageFragment extends SettingsPageFragment
        implements Preference.OnPreferenceChangeListener {
    private static final List<String> toolKeys;

    static {
        new Companion();
        // Six keys share a limit of 5 active tools, so at least one always stays off.
        toolKeys = kotlin.collections.CollectionsKt.listOf(new String[]{
                "p_tool_flash",
                "p_tool_touch_capture",
                "p_tool_self_timer",
                "p_tool_histogram",
                "p_tool_grid",
                "p_tool_viewfinder_widescreen"});
    }

    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    public UiButtonsSettingsPageFragment() {
    }

    /**************************************************
     * User interface controls
     */

    private void showMaxToolsReached() {
        new AlertDialog.Builder(this.requireContext())
                .setMessage(R.string.ui_buttons_max_number_reached_message)
                .setPositiveButton(R.string.ok, null).create().show();
    }

    /**
     * Number of active tools, including one pending change: the change listener runs before the
     * new value is stored.
     */
    private int toolCount;

    /**
     * Reads the shared preferences for all buttons and notes how many tools are active.
     *
     * @param count Tool manually added to the internal count of active tools. The parameter
     *              is only relevant when the tools were manually activated via the interface.
     */
    private void countEnabledTools(int count) {
        // The offset stands for the pending change. Example: 3 stored as true plus enabling one
        // gives 1 + 3 = 4; disabling one passes -1.
        toolCount = count;
        for (final String key : toolKeys) {
            if (getPreferenceManager().getSharedPreferences().getBoolean(key, false)) {
                toolCount++;
            }
        }
    }

    /**************************************************
     * Preference listener API
     */

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // Every listened key must be a two-state preference; any other value type throws here.
        if (!(value instanceof Boolean)) {
            throw new RuntimeException("The tool with key = " + (preference != null ? preference.getKey() : null) + " is not of type boolean");
        }

        // Get new enabled status.
        final boolean enabled = (Boolean) value;
        boolean enable = true;

        // Limit the number of active tools. There is a maximum of 5 buttons available.
        if (enabled) {
            // At toolCount 5 the change is refused. Returning false keeps the switch off and a
            // dialog explains why.
            enable = toolCount < 5;
            if (enable) {
                countEnabledTools(1);
            } else {
                this.showMaxToolsReached();
            }
        } else {
            // Turning a tool off is always accepted.
            countEnabledTools(-1);
        }
        return enable;
    }

    @Override
    protected void onPreferencesReady() {
        super.onPreferencesReady();

        // Adjust the info for the maximum number of tools supported.
        final Preference toolsInfo = this.findPreference("ui_buttons_info");
        if (toolsInfo != null) {
            // The 5 shown here must match the limit in onPreferenceChange().
            toolsInfo.setSummary(this.getString(R.string.ui_buttons_info, 5));
        }

        // Catch every button modification event. Once 5 buttons are active,
        // further tools are prevented from being activated.
        for (final String key : toolKeys) {
            // Get the tool
            final Preference tool = this.findPreference(key);

            // Ensure tool exists and display an error otherwise
            if (tool != null) {
                tool.setOnPreferenceChangeListener(this);
            } else {
                // A missing key fails at setup, so the limit can never be bypassed by an
                // unlistened tool.
                throw new RuntimeException("A required tool (" + key + ") is missing on UiButtonsSettingsPageFragment");
            }
        }

        // Initial count with no pending change, taken after all listeners are attached.
        this.countEnabledTools(0);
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
