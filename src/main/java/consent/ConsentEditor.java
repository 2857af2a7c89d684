/*
 * Wraps a SharedPreferences editor for the consent settings so that every staged write or removal
 * also pushes the resulting value into a matching BehaviorSubject. ConsentPreferences.edit builds
 * each editor and injects its three shared subjects before handing it out. The subjects are plain
 * mutable fields that stay null until set, so put or clear on an editor built any other way would
 * throw NullPointerException. Values are emitted as soon as they are staged, before apply or
 * commit runs, so observers can see a value that is never persisted if the editor is discarded.
 */
package consent;

import android.content.SharedPreferences;

import io.reactivex.subjects.BehaviorSubject;

import prefs.editor.SharedPreferencesEditorWrapper;

public final class ConsentEditor extends SharedPreferencesEditorWrapper {
   public BehaviorSubject<Boolean> statusRetrievedSubject;
   public BehaviorSubject<Boolean> locationInEeaOrUnknownSubject;
   public BehaviorSubject<Integer> consentOverrideSubject;

   public final BehaviorSubject<Boolean> getStatusRetrievedSubject() {
      return this.statusRetrievedSubject;
   }

   public final void setStatusRetrievedSubject(BehaviorSubject<Boolean> subject) {
      this.statusRetrievedSubject = subject;
   }

   public final BehaviorSubject<Boolean> getLocationInEeaOrUnknownSubject() {
      return this.locationInEeaOrUnknownSubject;
   }

   public final void setLocationInEeaOrUnknownSubject(BehaviorSubject<Boolean> subject) {
      this.locationInEeaOrUnknownSubject = subject;
   }

   public final BehaviorSubject<Integer> getConsentOverrideSubject() {
      return this.consentOverrideSubject;
   }

   public final void setConsentOverrideSubject(BehaviorSubject<Integer> subject) {
      this.consentOverrideSubject = subject;
   }

   /**
    * Clears through the wrapped editor first, then re-emits every default on all three subjects,
    * because observers would otherwise keep the last value they saw.
    */
   @Override
   public SharedPreferences.Editor clear() {
      SharedPreferences.Editor result = super.clear();
      this.getStatusRetrievedSubject().onNext(Boolean.valueOf(ConsentDefaults.getStatusRetrievedDefault()));
      this.getLocationInEeaOrUnknownSubject().onNext(Boolean.valueOf(ConsentDefaults.getLocationInEeaOrUnknownDefault()));
      this.getConsentOverrideSubject().onNext(ConsentDefaults.getConsentOverrideDefault());
      return result;
   }

   /**
    * Alias of putStatusRetrieved; both return this so calls can be chained.
    */
   public final ConsentEditor setStatusRetrieved(Boolean value) {
      return this.putStatusRetrieved(value);
   }

   public final ConsentEditor putStatusRetrieved(Boolean value) {
      // Null removes the key and emits false, the same value a read of a missing key returns.
      if (value == null) {
         this.remove("statusRetrieved");
         this.getStatusRetrievedSubject().onNext(false);
      } else {
         this.putBoolean("statusRetrieved", value);
         this.getStatusRetrievedSubject().onNext(value);
      }

      return this;
   }

   public final ConsentEditor setLocationInEeaOrUnknown(Boolean value) {
      return this.putLocationInEeaOrUnknown(value);
   }

   public final ConsentEditor putLocationInEeaOrUnknown(Boolean value) {
      if (value == null) {
         this.remove("locationInEeaOrUnknown");
         // Emits true for a removed key to match what readLocationInEeaOrUnknown returns when the
         // key is missing.
         this.getLocationInEeaOrUnknownSubject().onNext(true);
      } else {
         this.putBoolean("locationInEeaOrUnknown", value);
         this.getLocationInEeaOrUnknownSubject().onNext(value);
      }

      return this;
   }

   public final ConsentEditor setConsentOverride(Integer value) {
      return this.putConsentOverride(value);
   }

   public final ConsentEditor putConsentOverride(Integer value) {
      if (value == null) {
         this.remove("consentOverride");
         // Removal emits the default of 0, matching getConsentOverride on a missing key.
         this.getConsentOverrideSubject().onNext(ConsentDefaults.getConsentOverrideDefault());
      } else {
         this.putInt("consentOverride", value);
         this.getConsentOverrideSubject().onNext(value);
      }

      return this;
   }

   /**
    * The subjects must be set after construction before any write is staged.
    */
   public ConsentEditor(SharedPreferences.Editor wrapped) {
      super(wrapped);
   }
}
