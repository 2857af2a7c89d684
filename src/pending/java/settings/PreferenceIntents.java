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
      int preferenceCount = preferenceGroup.l1();

      for(int i = 0; i < preferenceCount; ++i) {
         Preference preference = preferenceGroup.k1(i);
         if (preference instanceof PreferenceScreen) {
            Intent intent = new Intent(preference.D(), settingsScreenActivityClass);
            // Caller extras go in first, so the preferenceId, rootId and title set below override
            // keys with the same names.
            intent.putExtras(extras);
            intent.putExtra("preferenceId", preferenceId);
            intent.putExtra("rootId", preference.K());
            intent.putExtra("title", preference.a0());
            // The "fragment" extra is added only when G() is non-null.
            if (preference.G() != null) {
               intent.putExtra("fragment", preference.G());
            }

            preference.M0(intent);
         } else if (preference instanceof PreferenceCategory) {
            // Only categories are recursed into; children of nested screens get no intents here.
            addScreenIntents(preferenceId, (PreferenceGroup)preference, settingsScreenActivityClass, extras);
         }
      }

   }
}
