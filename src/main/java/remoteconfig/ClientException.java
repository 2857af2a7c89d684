/*
 * Remote config exception that carries a message and, optionally, the underlying cause.
 */
package remoteconfig;

public class ClientException extends ConfigException {
   public ClientException(String detailMessage) {
      super(detailMessage);
   }

   public ClientException(String detailMessage, Throwable cause) {
      super(detailMessage, cause);
   }
}
