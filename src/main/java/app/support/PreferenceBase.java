package app.support;

import androidx.fragment.app.FragmentActivity;

/**
 * Declares no members; all behaviour comes from FragmentActivity (the picker host).
 */
public class PreferenceBase extends FragmentActivity {
}
