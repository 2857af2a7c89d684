package settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

public class PreferenceIntents {
   // Points every nested preference screen at the given activity; categories are searched recursively.
   public static void addScreenIntents(int preferenceId, PreferenceGroup preferenceGroup, Class<? extends Activity> settingsScreenActivityClass, Bundle extras) {
      int preferenceCount = preferenceGroup.getPreferenceCount();

      for(int i = 0; i < preferenceCount; ++i) {
         Preference preference = preferenceGroup.getPreference(i);
         if (preference instanceof PreferenceScreen) {
            Intent intent = new Intent(preference.getContext(), settingsScreenActivityClass);
            // Caller extras go in first, so the preferenceId, rootId and title set below override
            // keys with the same names.
            intent.putExtras(extras);
            intent.putExtra("preferenceId", preferenceId);
            intent.putExtra("rootId", preference.getKey());
            intent.putExtra("title", preference.getTitle());
            // The "fragment" extra is added only when getFragment() is non-null.
            if (preference.getFragment() != null) {
               intent.putExtra("fragment", preference.getFragment());
            }

            preference.setIntent(intent);
            // The page class now travels in the intent. Cleared on the preference, since
            // preference 1.2 would otherwise open it inside the pager instead of starting the intent.
            preference.setFragment(null);
         } else if (preference instanceof PreferenceCategory) {
            // Only categories are recursed into; children of nested screens get no intents here.
            addScreenIntents(preferenceId, (PreferenceGroup)preference, settingsScreenActivityClass, extras);
         }
      }

   }
}
