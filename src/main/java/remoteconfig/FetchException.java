/*
 * Deprecated exception carrying only a message; ThrottledException extends it.
 */
package remoteconfig;

@Deprecated
public class FetchException extends ConfigException {
   public FetchException(String detailMessage) {
      super(detailMessage);
   }
}
