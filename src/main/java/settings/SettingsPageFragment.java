package settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import preferences.Reloadable;

public class SettingsPageFragment extends androidx.preference.PreferenceFragmentCompat {
   /**
    * Passes false to setSingleLineTitle on this preference and, depth-first, on every member of nested groups.
    */
   private void disablePreferences(Preference preference) {
      preference.setSingleLineTitle(false);
      if (preference instanceof PreferenceGroup) {
         PreferenceGroup preferenceGroup = (PreferenceGroup)preference;

         for(int i = 0; i < preferenceGroup.getPreferenceCount(); ++i) {
            this.disablePreferences(preferenceGroup.getPreference(i));
         }
      }

   }

   // Falls back to the hosting activity's intent extras when no arguments were set.
   private void ensureArguments() {
      if (this.getArguments() == null) {
         if (this.getActivity() == null) {
            throw new RuntimeException("SettingsPageFragment instantiated outside an activity. Arguments were empty, and there's no activity to get arguments from.");
         } else if (this.getActivity().getIntent() == null) {
            throw new RuntimeException("SettingsPageFragment called without arguments, and parent Activity does not have an Intent to get arguments from");
         } else if (this.getActivity().getIntent().getExtras() == null) {
            throw new RuntimeException("SettingsPageFragment called without arguments, and parent Activity does not have Intent extras to get arguments from");
         } else {
            this.setArguments(this.getActivity().getIntent().getExtras());
         }
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Runs before super.onCreate, so the extras fallback is in place before the parent's creation
      // logic.
      this.ensureArguments();
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      if (this.getArguments() == null) {
         throw new RuntimeException("SettingsPageFragment was called without arguments");
      } else {
         // 0 is both the missing-key default and an invalid resource id, so it is rejected.
         int preferenceId = this.getArguments().getInt("preferenceId", 0);
         if (preferenceId == 0) {
            throw new RuntimeException("SettingsPageFragment was called without the required ARG_PREFERENCE_ID argument");
         } else {
            this.addPreferencesFromResource(preferenceId);
            String rootId = this.getArguments().getString("rootId");
            PreferenceScreen preferenceScreen;
            // With a rootId, the screen under that key is used and passed to setPreferenceScreen. Otherwise the
            // top-level screen from getPreferenceScreen() is processed.
            if (rootId != null) {
               preferenceScreen = (PreferenceScreen)this.findPreference(rootId);
               this.setPreferenceScreen(preferenceScreen);
               this.disablePreferences(preferenceScreen);
            } else {
               this.disablePreferences(this.getPreferenceScreen());
            }

            // The parent is notified only when it is a SettingsFragment2; onPreferencesReady runs
            // either way, last.
            if (this.getParentFragment() != null && this.getParentFragment() instanceof SettingsFragment2) {
               ((SettingsFragment2)this.getParentFragment()).onPreferencePageReady(preferenceId, this);
            }

            this.onPreferencesReady();
         }
      }
   }

   protected void onPreferencesReady() {
   }

   public boolean removePreference2(String key) {
      return this.removePreferenceByKey(this.getPreferenceScreen(), key);
   }

   public boolean removePreferenceByKey(PreferenceGroup preferenceGroup, String key) {
      // Null keys are rejected up front. Because equals is called on key, preferences without a
      // key never match.
      if (key == null) {
         throw new RuntimeException("The key parameter cannot be null when calling removePreference()");
      } else {
         for(int i = 0; i < preferenceGroup.getPreferenceCount(); ++i) {
            // Groups are searched recursively but never removed, even when their own key matches.
            // Only the first match is removed.
            if (preferenceGroup.getPreference(i) instanceof PreferenceGroup) {
               if (this.removePreferenceByKey((PreferenceGroup)preferenceGroup.getPreference(i), key)) {
                  return true;
               }
            } else if (key.equals(preferenceGroup.getPreference(i).getKey())) {
               preferenceGroup.removePreference(preferenceGroup.getPreference(i));
               return true;
            }
         }

         return false;
      }
   }

   public void syncPreference(String prefKey, String prefLinkedKey) {
      Preference preference = this.findPreference(prefKey);
      if (preference != null) {
         // Passes the linked key to setKey, then refreshes the shown value. A Reloadable reloads
         // itself, and a TwoStatePreference reads the linked boolean, defaulting to false. Other
         // types are left as they are.
         preference.setKey(prefLinkedKey);
         if (preference instanceof Reloadable) {
            ((Reloadable)preference).reload();
         } else if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference)preference).setChecked(this.getPreferenceManager().getSharedPreferences().getBoolean(prefLinkedKey, false));
         }
      }

   }
}
