/*
 * Abstract byte source tied to a path string: subclasses supply reads of byteCount bytes from
 * startIndex, the total size, and a new input stream over the same data.
 */
package app.data;

import java.io.IOException;
import java.io.InputStream;

import org.apache.sanselan.common.BinaryFileFunctions;

public abstract class StreamSource extends BinaryFileFunctions {

    protected final String sourcePath;

    public StreamSource (final String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public final String getSourcePath () {
        return sourcePath;
    }

    public abstract byte[] readBytes (int startIndex, int byteCount)
            throws IOException;

    public abstract long getSize ();

    public abstract InputStream openStream ();
}
