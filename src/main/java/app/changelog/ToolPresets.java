/*
 * Turns on default camera tool buttons in SharedPreferenceStore, with the number depending on the
 * smallest screen side in dp. The static list gives the order in which tools are tried.
 * enableDefaultTools works through a copy of the list, turning on eligible tools until its slot
 * budget runs out.
 */
package app.changelog;

import android.app.Activity;
import android.content.res.Configuration;

import com.evbeto.android.cameraengine.SharedPreferenceStore;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Applies default tool button selections based on available screen space.
 */
public final class ToolPresets {

    private static final List<ToolButtonInfo> defaultToolButtons = CollectionsKt.listOf(new ToolButtonInfo[]{
            new ToolButtonInfo("p_tool_self_timer", false),
            new ToolButtonInfo("p_tool_histogram", false),
            new ToolButtonInfo("p_tool_viewfinder_widescreen", false),
            new ToolButtonInfo("p_tool_grid", false),
            new ToolButtonInfo("p_tool_touch_capture", false)
    });

    public static final void enableDefaultTools(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Configuration config = activity.getResources().getConfiguration();
        // A value of 0 means the smallest width is undefined, so the smaller of the current width
        // and height is used instead.
        int smallestScreenWidthDp = config.smallestScreenWidthDp != 0
                ? config.smallestScreenWidthDp
                : Math.min(config.screenWidthDp, config.screenHeightDp);

        // One tool slot per 60dp of the smallest screen side, minus two.
        int slots = (int)(float)Math.floor((double)((float)smallestScreenWidthDp / 60.0F));
        // For example, 360dp gives 6 slots and 4 tools, and 411dp also gives 4. Anything under
        // 180dp gives 0 or less, so no tools are enabled.
        int maxToolsToEnable = slots - 2;
        SharedPreferenceStore prefs = new SharedPreferenceStore(activity);
        // A copy is used so that removing entries never changes the shared static list.
        List remaining = new ArrayList(defaultToolButtons);

        while(maxToolsToEnable > 0 && !remaining.isEmpty()) {
            ToolButtonInfo entry = (ToolButtonInfo)remaining.remove(0);
            // A tool counts as enabled when its key is missing or its stored value is true. A tool
            // the user turned off is skipped without using a slot, so the next tool in the list is
            // tried.
            boolean isEnabled = !prefs.contains(entry.getKey()) || prefs.getBoolean(entry.getKey(), entry.getDefaultValue());
            if (isEnabled) {
                prefs.putBoolean2(entry.getKey(), true);
                --maxToolsToEnable;
            }
        }

    }
}
