package settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import preferences.Reloadable;

public class SettingsPageFragment extends androidx.preference.c_2 {
   /**
    * Passes false to U0 on this preference and, depth-first, on every member of nested groups.
    */
   private void disablePreferences(Preference preference) {
      preference.U0(false);
      if (preference instanceof PreferenceGroup) {
         PreferenceGroup preferenceGroup = (PreferenceGroup)preference;

         for(int i = 0; i < preferenceGroup.l1(); ++i) {
            this.disablePreferences(preferenceGroup.k1(i));
         }
      }

   }

   // Falls back to the hosting activity's intent extras when no arguments were set.
   private void ensureArguments() {
      if (this.N() == null) {
         if (this.F() == null) {
            throw new RuntimeException("SettingsPageFragment instantiated outside an activity. Arguments were empty, and there's no activity to get arguments from.");
         } else if (this.F().getIntent() == null) {
            throw new RuntimeException("SettingsPageFragment called without arguments, and parent Activity does not have an Intent to get arguments from");
         } else if (this.F().getIntent().getExtras() == null) {
            throw new RuntimeException("SettingsPageFragment called without arguments, and parent Activity does not have Intent extras to get arguments from");
         } else {
            this.F1(this.F().getIntent().getExtras());
         }
      }
   }

   @Override
   public void C0(Bundle savedInstanceState) {
      // Runs before super.C0, so the extras fallback is in place before the parent's creation
      // logic.
      this.ensureArguments();
      super.C0(savedInstanceState);
   }

   @Override
   public void f2(Bundle savedInstanceState, String rootKey) {
      if (this.N() == null) {
         throw new RuntimeException("SettingsPageFragment was called without arguments");
      } else {
         // 0 is both the missing-key default and an invalid resource id, so it is rejected.
         int preferenceId = this.N().getInt("preferenceId", 0);
         if (preferenceId == 0) {
            throw new RuntimeException("SettingsPageFragment was called without the required ARG_PREFERENCE_ID argument");
         } else {
            this.W1(preferenceId);
            String rootId = this.N().getString("rootId");
            PreferenceScreen preferenceScreen;
            // With a rootId, the screen under that key is used and passed to m2. Otherwise the
            // top-level screen from b2() is processed.
            if (rootId != null) {
               preferenceScreen = (PreferenceScreen)this.c(rootId);
               this.m2(preferenceScreen);
               this.disablePreferences(preferenceScreen);
            } else {
               this.disablePreferences(this.b2());
            }

            // The parent is notified only when it is a SettingsFragment2; onPreferencesReady runs
            // either way, last.
            if (this.Z() != null && this.Z() instanceof SettingsFragment2) {
               ((SettingsFragment2)this.Z()).onPreferencePageReady(preferenceId, this);
            }

            this.onPreferencesReady();
         }
      }
   }

   protected void onPreferencesReady() {
   }

   public boolean removePreference2(String key) {
      return this.removePreferenceByKey(this.b2(), key);
   }

   public boolean removePreferenceByKey(PreferenceGroup preferenceGroup, String key) {
      // Null keys are rejected up front. Because equals is called on key, preferences without a
      // key never match.
      if (key == null) {
         throw new RuntimeException("The key parameter cannot be null when calling removePreference()");
      } else {
         for(int i = 0; i < preferenceGroup.l1(); ++i) {
            // Groups are searched recursively but never removed, even when their own key matches.
            // Only the first match is removed.
            if (preferenceGroup.k1(i) instanceof PreferenceGroup) {
               if (this.removePreferenceByKey((PreferenceGroup)preferenceGroup.k1(i), key)) {
                  return true;
               }
            } else if (key.equals(preferenceGroup.k1(i).K())) {
               preferenceGroup.o1(preferenceGroup.k1(i));
               return true;
            }
         }

         return false;
      }
   }

   public void syncPreference(String prefKey, String prefLinkedKey) {
      Preference preference = this.c(prefKey);
      if (preference != null) {
         // Passes the linked key to N0, then refreshes the shown value. A Reloadable reloads
         // itself, and a TwoStatePreference reads the linked boolean, defaulting to false. Other
         // types are left as they are.
         preference.N0(prefLinkedKey);
         if (preference instanceof Reloadable) {
            ((Reloadable)preference).reload();
         } else if (preference instanceof TwoStatePreference) {
            ((TwoStatePreference)preference).g1(this.a2().j().getBoolean(prefLinkedKey, false));
         }
      }

   }
}
