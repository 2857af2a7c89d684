/*
 * Holds the preference keys and fallback values for three consent settings: a status-retrieved
 * flag, a location-in-EEA-or-unknown flag and an integer override. They are exposed both as static
 * getters and through the shared DefaultsReader in accessor, whose methods only forward to those
 * getters. ConsentPreferences reads keys and defaults through accessor, while ConsentEditor calls
 * the static default getters directly.
 */
package consent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConsentDefaults {
   private static final String statusRetrievedKey = "statusRetrieved";
   private static final boolean statusRetrievedDefault = false;
   private static final String locationInEeaOrUnknownKey = "locationInEeaOrUnknown";
   /**
    * An absent location value reads as true.
    */
   private static final boolean locationInEeaOrUnknownDefault = true;
   private static final String consentOverrideKey = "consentOverride";
   /**
    * An absent override reads as 0.
    */
   private static final int consentOverrideDefault = 0;
   /**
    * Instance view of the same constants; the marker argument is ignored.
    */
   public static final DefaultsReader accessor = new DefaultsReader((DefaultConstructorMarker)null);

   public static final int getConsentOverrideDefault() {
      return consentOverrideDefault;
   }

   public static final boolean getLocationInEeaOrUnknownDefault() {
      return locationInEeaOrUnknownDefault;
   }

   public static final boolean getStatusRetrievedDefault() {
      return statusRetrievedDefault;
   }

   public static final String getConsentOverrideKey() {
      return consentOverrideKey;
   }

   public static final String getLocationInEeaOrUnknownKey() {
      return locationInEeaOrUnknownKey;
   }

   public static final String getStatusRetrievedKey() {
      return statusRetrievedKey;
   }

   /**
    * Instance-side mirror of the outer static getters; each method returns the outer value
    * unchanged, so both views always agree.
    */
   public static final class DefaultsReader {
      private DefaultsReader() {
      }

      public final boolean getStatusRetrievedDefault() {
         return ConsentDefaults.getStatusRetrievedDefault();
      }

      public final boolean getLocationInEeaOrUnknownDefault() {
         return ConsentDefaults.getLocationInEeaOrUnknownDefault();
      }

      public final int getConsentOverrideDefault() {
         return ConsentDefaults.getConsentOverrideDefault();
      }

      public final String getStatusRetrievedKey() {
         return ConsentDefaults.getStatusRetrievedKey();
      }

      public final String getLocationInEeaOrUnknownKey() {
         return ConsentDefaults.getLocationInEeaOrUnknownKey();
      }

      public final String getConsentOverrideKey() {
         return ConsentDefaults.getConsentOverrideKey();
      }

      /**
       * Public route to the private constructor, used to build accessor.
       */
      public DefaultsReader(DefaultConstructorMarker marker) {
         this();
      }
   }
}
