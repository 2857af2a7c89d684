/*
 * Exception whose message is the HTTP status message passed in.
 */
package remoteconfig;

public class ServerException extends ConfigException {
   public ServerException(int httpStatusCode, String httpStatusMessage) {
      super(httpStatusMessage);
   }
}
