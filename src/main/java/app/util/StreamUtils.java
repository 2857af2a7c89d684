/*
 * Copies one stream into another in 4096-byte chunks until end of stream and returns the byte
 * count. A null input or output returns 0 with nothing read, and neither stream is closed or
 * flushed.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        long bytes = 0;

        if (input == null)
            return 0;
        if (output == null)
            return 0;

        int read;
        byte[] buffer = new byte[4096];
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            bytes += read;
        }
        return bytes;
    }
}
