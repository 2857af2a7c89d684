package app.support;

import picker.PickerHost;

/**
 * Declares no members; all behaviour comes from PickerHost.
 */
public class PreferenceBase extends PickerHost {
}
