package app.model;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import files.UriFile;
import media.ScopedFile;

/**
 * Turns stored strings (paths, file URIs, content URIs) back into MediaFiles.
 */
public class CopyHelper {

    /**
     * A folder as returned by the folder pickers: a plain path, a file URI, or a document tree URI.
     */
    public static MediaFile fromString(Context context, String value) {
        if (value.startsWith("/"))
            return new NativeFile(context, new File(value));
        Uri parsed = Uri.parse(value);
        if ("file".equals(parsed.getScheme()))
            return new NativeFile(context, new File(parsed.getPath()));
        return UriFile.fromTreeUri(context, parsed);
    }

    public static MediaFile fromPath(Context context, String path) {
        return fromString(context, path);
    }

    /**
     * One stored file, as saved from MediaFile.getUri(): a file URI, a media store entry or a
     * document.
     */
    public static MediaFile fromUri(Context context, String uriString) {
        Uri parsed = Uri.parse(uriString);
        if ("file".equals(parsed.getScheme()))
            return new NativeFile(context, new File(parsed.getPath()));
        if (MediaStore.AUTHORITY.equals(parsed.getAuthority()))
            return new ScopedFile(context, parsed);
        return UriFile.fromSingleUri(context, parsed);
    }

    /**
     * A destination another app handed over, e.g. MediaStore.EXTRA_OUTPUT of a capture intent.
     */
    public static MediaFile forUri(Context context, String uriString) {
        Uri parsed = Uri.parse(uriString);
        if ("file".equals(parsed.getScheme()))
            return new NativeFile(context, new File(parsed.getPath()));
        return UriFile.fromSingleUri(context, parsed);
    }
}
