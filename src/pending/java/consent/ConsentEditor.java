package consent;

import android.content.SharedPreferences;

import ae.a_2;

import prefs.editor.SharedPreferencesEditorWrapper;

/**
 * Editor that pushes each value into its subject as soon as it is put, before apply or commit, so
 * observers see it even if the edit is never saved.
 */
public final class ConsentEditor extends SharedPreferencesEditorWrapper {
   public a_2<Boolean> statusRetrievedSubject;
   public a_2<Boolean> locationInEeaOrUnknownSubject;
   public a_2<Integer> consentOverrideSubject;

   public final a_2<Boolean> getStatusRetrievedSubject() {
      return this.statusRetrievedSubject;
   }

   public final void setStatusRetrievedSubject(a_2<Boolean> subject) {
      this.statusRetrievedSubject = subject;
   }

   public final a_2<Boolean> getLocationInEeaOrUnknownSubject() {
      return this.locationInEeaOrUnknownSubject;
   }

   public final void setLocationInEeaOrUnknownSubject(a_2<Boolean> subject) {
      this.locationInEeaOrUnknownSubject = subject;
   }

   public final a_2<Integer> getConsentOverrideSubject() {
      return this.consentOverrideSubject;
   }

   public final void setConsentOverrideSubject(a_2<Integer> subject) {
      this.consentOverrideSubject = subject;
   }

   /**
    * The subjects must be set before clear or any put, as ConsentPreferences.edit does; a null
    * subject makes these calls throw NullPointerException.
    */
   @Override
   public SharedPreferences.Editor clear() {
      SharedPreferences.Editor result = super.clear();
      this.getStatusRetrievedSubject().b(Boolean.valueOf(ConsentDefaults.getStatusRetrievedDefault()));
      this.getLocationInEeaOrUnknownSubject().b(Boolean.valueOf(ConsentDefaults.getLocationInEeaOrUnknownDefault()));
      this.getConsentOverrideSubject().b(ConsentDefaults.getConsentOverrideDefault());
      return result;
   }

   /**
    * The set methods are aliases of the put methods.
    */
   public final ConsentEditor setStatusRetrieved(Boolean value) {
      return this.putStatusRetrieved(value);
   }

   /**
    * Null removes the key and emits false, which equals statusRetrievedDefault.
    */
   public final ConsentEditor putStatusRetrieved(Boolean value) {
      if (value == null) {
         this.remove("statusRetrieved");
         this.getStatusRetrievedSubject().b(false);
      } else {
         this.putBoolean("statusRetrieved", value);
         this.getStatusRetrievedSubject().b(value);
      }

      return this;
   }

   public final ConsentEditor setLocationInEeaOrUnknown(Boolean value) {
      return this.putLocationInEeaOrUnknown(value);
   }

   /**
    * Null removes the key and emits true, which equals locationInEeaOrUnknownDefault.
    */
   public final ConsentEditor putLocationInEeaOrUnknown(Boolean value) {
      if (value == null) {
         this.remove("locationInEeaOrUnknown");
         this.getLocationInEeaOrUnknownSubject().b(true);
      } else {
         this.putBoolean("locationInEeaOrUnknown", value);
         this.getLocationInEeaOrUnknownSubject().b(value);
      }

      return this;
   }

   public final ConsentEditor setConsentOverride(Integer value) {
      return this.putConsentOverride(value);
   }

   /**
    * Null removes the key and emits the default override of 0.
    */
   public final ConsentEditor putConsentOverride(Integer value) {
      if (value == null) {
         this.remove("consentOverride");
         this.getConsentOverrideSubject().b(ConsentDefaults.getConsentOverrideDefault());
      } else {
         this.putInt("consentOverride", value);
         this.getConsentOverrideSubject().b(value);
      }

      return this;
   }

   public ConsentEditor(SharedPreferences.Editor wrapped) {
      super(wrapped);
   }
}
