/*
 * FetchException subtype built from a message and a throttle end time in milliseconds.
 */
package remoteconfig;

public class ThrottledException extends FetchException {
   public ThrottledException(String msg, long throttleEndTimeMillis) {
      super(msg);
   }
}
