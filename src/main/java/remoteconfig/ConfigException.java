/*
 * Common parent of this package's exceptions; it passes a message and optional cause to
 * FirebaseException.
 */
package remoteconfig;

public class ConfigException extends com.google.firebase.FirebaseException {
   public ConfigException(String msg) {
      super(msg);
   }

   public ConfigException(String msg, Throwable cause) {
      super(msg, cause);
   }
}
