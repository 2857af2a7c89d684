/*
 * Holds immutable remote config fetch settings, built through Builder. The builder starts with
 * developer mode off, a five-second fetch timeout and the twelve-hour minimum interval. Of these,
 * only the minimum interval has a setter, and that setter rejects negative values.
 */
package remoteconfig;

import java.util.concurrent.TimeUnit;

public class ConfigSettings {
   private final boolean developerMode;
   private final long fetchTimeoutInSeconds;
   private final long minimumFetchIntervalInSeconds;

   /**
    * Copies the builder's three values, so changing the builder later leaves instances that were
    * already built unchanged.
    */
   private ConfigSettings(ConfigSettings.Builder builder) {
      this.developerMode = builder.developerMode;
      this.fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
      this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
   }

   public long getFetchTimeoutInSeconds() {
      return this.fetchTimeoutInSeconds;
   }

   public long getMinimumFetchIntervalInSeconds() {
      return this.minimumFetchIntervalInSeconds;
   }

   @Deprecated
   public boolean isDeveloperModeEnabled() {
      return this.developerMode;
   }

   public static class Builder {
      private boolean developerMode = false;
      private long fetchTimeoutInSeconds = 5L;
      // Library default: twelve hours (ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS).
      private long minimumFetchIntervalInSeconds = TimeUnit.HOURS.toSeconds(12L);

      public ConfigSettings build() {
         return new ConfigSettings(this);
      }

      /**
       * Zero passes the check, while -1 throws an IllegalArgumentException whose message contains
       * -1. Returning the builder allows chaining, e.g.
       * setMinimumFetchIntervalInSeconds(3600).build().
       */
      public ConfigSettings.Builder setMinimumFetchIntervalInSeconds(long seconds) {
         if (seconds < 0L) {
            throw new IllegalArgumentException(new StringBuilder(109)
                  .append("Minimum interval between fetches has to be a non-negative number. ").append(seconds)
                  .append(" is an invalid argument").toString());
         } else {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
         }
      }
   }
}
