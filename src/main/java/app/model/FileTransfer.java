package app.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.StreamUtils;

/**
 * Copies the bytes of one MediaFile into another.
 */
public class FileTransfer {

    /**
     * Returns false when either side cannot be opened or the copy fails.
     */
    public static boolean copyFile(MediaFile source, MediaFile destination) {
        try (InputStream in = source.openInputStream();
             OutputStream out = destination.openOutputStream()) {
            if (in == null || out == null)
                return false;
            StreamUtils.copyStream(in, out);
            return true;
        } catch (IOException | RuntimeException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
