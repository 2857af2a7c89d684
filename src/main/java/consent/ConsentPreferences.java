/*
 * Gives typed access to three consent settings stored in the "legalConsentStatus"
 * SharedPreferences file, returning ConsentDefaults values when a key is absent. Each instance
 * seeds three BehaviorSubjects with the values stored at construction and passes them to every
 * ConsentEditor returned by edit, so writes through any editor update the same subjects. The set
 * methods open an editor, stage one value and apply it. A process-wide instance is created lazily
 * by Provider.getInstance using double-checked locking on the volatile instance field.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;

import prefs.editor.SharedPreferencesWrapper;

public class ConsentPreferences extends SharedPreferencesWrapper {
   /**
    * Volatile so a thread that skips the lock in getInstance still sees a fully constructed
    * object.
    */
   private static volatile ConsentPreferences instance;
   public static final ConsentPreferences.Provider provider = new ConsentPreferences.Provider((DefaultConstructorMarker)null);
   private final BehaviorSubject<Boolean> statusRetrievedSubject;
   private final BehaviorSubject<Boolean> locationInEeaOrUnknownSubject;
   private final BehaviorSubject<Integer> consentOverrideSubject;

   /**
    * Subjects are seeded after super(wrapped) because the initial values are read through the
    * wrapped preferences; a key missing at this point seeds its default.
    */
   public ConsentPreferences(SharedPreferences wrapped) {
      super(wrapped);
      this.statusRetrievedSubject = BehaviorSubject.createDefault(this.getStatusRetrieved());
      this.locationInEeaOrUnknownSubject = BehaviorSubject.createDefault(this.getLocationInEeaOrUnknown());
      this.consentOverrideSubject = BehaviorSubject.createDefault(this.getConsentOverride());
   }

   public static final ConsentPreferences getInstance() {
      return instance;
   }

   public static final void setInstance(ConsentPreferences instance) {
      ConsentPreferences.instance = instance;
   }

   /**
    * Every editor shares this instance's subjects; without these injections the editor's put and
    * clear methods would hit null fields.
    */
   @Override
   public ConsentEditor edit() {
      ConsentEditor editor = new ConsentEditor(super.edit());
      editor.setStatusRetrievedSubject(this.statusRetrievedSubject);
      editor.setLocationInEeaOrUnknownSubject(this.locationInEeaOrUnknownSubject);
      editor.setConsentOverrideSubject(this.consentOverrideSubject);
      return editor;
   }

   public final int getConsentOverride() {
      ConsentDefaults.DefaultsReader defaults = ConsentDefaults.accessor;
      // A missing key returns the ConsentDefaults value; the 0 fallback of getInt is only reached
      // when the key exists.
      if (!this.contains(defaults.getConsentOverrideKey())) {
         return defaults.getConsentOverrideDefault();
      }
      return this.getInt(defaults.getConsentOverrideKey(), 0);
   }

   public final boolean getLocationInEeaOrUnknown() {
      return this.readLocationInEeaOrUnknown();
   }

   public final boolean getStatusRetrieved() {
      return this.readStatusRetrieved();
   }

   /**
    * Checks contains first, so a missing key reads true rather than the false fallback of
    * getBoolean.
    */
   public final boolean readLocationInEeaOrUnknown() {
      ConsentDefaults.DefaultsReader defaults = ConsentDefaults.accessor;
      if (!this.contains(defaults.getLocationInEeaOrUnknownKey())) {
         return defaults.getLocationInEeaOrUnknownDefault();
      }
      return this.getBoolean(defaults.getLocationInEeaOrUnknownKey(), false);
   }

   /**
    * Missing key reads false via ConsentDefaults; a stored value is returned as is.
    */
   public final boolean readStatusRetrieved() {
      ConsentDefaults.DefaultsReader defaults = ConsentDefaults.accessor;
      if (!this.contains(defaults.getStatusRetrievedKey())) {
         return defaults.getStatusRetrievedDefault();
      }
      return this.getBoolean(defaults.getStatusRetrievedKey(), false);
   }

   /**
    * apply persists asynchronously, but the subject has already been updated when the value was
    * staged.
    */
   public final ConsentPreferences setConsentOverride(Integer value) {
      this.edit().setConsentOverride(value).apply();
      return this;
   }

   public final ConsentPreferences setLocationInEeaOrUnknown(Boolean value) {
      this.edit().setLocationInEeaOrUnknown(value).apply();
      return this;
   }

   public final ConsentPreferences setStatusRetrieved(Boolean value) {
      this.edit().setStatusRetrieved(value).apply();
      return this;
   }

   public static final class Provider {
      private Provider() {
      }

      private final SharedPreferences getPreferences(Context context) {
         // Mode 0 is Context.MODE_PRIVATE.
         SharedPreferences preferences = context.getSharedPreferences("legalConsentStatus", 0);
         return preferences;
      }

      /**
       * The first null check skips the lock once the instance exists; the second, made while
       * holding the provider's lock, stops two threads that both saw null from each creating an
       * instance. Only the context of the call that creates the instance decides which preferences
       * file object is wrapped; contexts passed later are ignored.
       */
      public final ConsentPreferences getInstance(Context context) {
         ConsentPreferences preferences = ConsentPreferences.getInstance();
         if (preferences == null) {
            synchronized (this) {
               preferences = ConsentPreferences.getInstance();
               if (preferences == null) {
                  preferences = new ConsentPreferences(ConsentPreferences.provider.getPreferences(context));
                  ConsentPreferences.setInstance(preferences);
               }
            }
         }
         return preferences;
      }

      /**
       * Public route to the private constructor, used to build the static provider field.
       */
      public Provider(DefaultConstructorMarker marker) {
         this();
      }
   }
}
