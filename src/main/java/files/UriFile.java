/*
 * Wraps a DocumentFile so the app's MediaFile operations work on storage reached through content
 * URIs. Metadata calls go straight to the DocumentFile, and streams are opened through the
 * context's ContentResolver on the document's URI. A null DocumentFile is allowed and makes the
 * object invalid: queries then return null, false or 0, and the stream methods throw
 * FileNotFoundException. Children listed from a folder and files created in it are new UriFile
 * objects wrapping the DocumentFile results.
 */
package files;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.model.FileList;
import app.model.MediaFile;

/**
 * MediaFile on a content URI: a document tree picked by the user (a folder), one document, or
 * any single content URI another app handed over (e.g. the output of an image capture intent).
 */
public class UriFile extends MediaFile {

    private final DocumentFile documentFile;
    /**
     * Type given at creation; when set it wins over the type the provider reports, so a file just
     * created answers with the requested type without asking the provider.
     */
    private final String mimeType;

    public UriFile(Context context, DocumentFile documentFile) {
        this(context, documentFile, null);
    }

    /**
     * Only createFile passes a mime type; the public constructor and both factories leave it null.
     */
    private UriFile(Context context, DocumentFile documentFile, String mimeType) {
        super(context);
        this.documentFile = documentFile;
        this.mimeType = mimeType;
    }

    /**
     * DocumentFile.fromTreeUri gives the folder of a granted tree, the form on which getFileList
     * and createFile work.
     */
    public static UriFile fromTreeUri(Context context, Uri treeUri) {
        return new UriFile(context, DocumentFile.fromTreeUri(context, treeUri));
    }

    public static UriFile fromSingleUri(Context context, Uri uri) {
        return new UriFile(context, DocumentFile.fromSingleUri(context, uri));
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    @Override
    public boolean isValid() {
        return documentFile != null;
    }

    @Override
    public boolean exists() {
        return documentFile != null && documentFile.exists();
    }

    @Override
    public boolean isWritable() {
        return documentFile != null && documentFile.canWrite();
    }

    @Override
    public String getName() {
        return documentFile == null ? null : documentFile.getName();
    }

    @Override
    public String getMimeType() {
        if (mimeType != null)
            return mimeType;
        return documentFile == null ? null : documentFile.getType();
    }

    @Override
    public long getSize() {
        return documentFile == null ? 0 : documentFile.length();
    }

    @Override
    public long lastModified() {
        return documentFile == null ? 0 : documentFile.lastModified();
    }

    @Override
    public Uri getUri() {
        return documentFile == null ? null : documentFile.getUri();
    }

    @Override
    public String getPath() {
        Uri uri = getUri();
        // The path is the URI string, such as a content URI, not a file system path.
        return uri == null ? null : uri.toString();
    }

    @Override
    public MediaFile createFile(String mimeType, String displayName) {
        // DocumentFile.createFile returns null on failure, which gives an invalid UriFile
        return new UriFile(context, documentFile.createFile(mimeType, displayName), mimeType);
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        if (documentFile == null)
            throw new FileNotFoundException("UriFile has no document");
        return context.getContentResolver().openInputStream(documentFile.getUri());
    }

    @Override
    public OutputStream openOutputStream() throws FileNotFoundException {
        if (documentFile == null)
            throw new FileNotFoundException("UriFile has no document");
        return context.getContentResolver().openOutputStream(documentFile.getUri());
    }

    @Override
    public FileList getFileList() {
        List<MediaFile> result = new ArrayList<>();
        // A single document or a plain file yields an empty list rather than an error.
        if (documentFile != null && documentFile.isDirectory()) {
            for (DocumentFile child : documentFile.listFiles()) {
                // Only documents that are files are kept and subfolders are skipped, so the
                // listing is one level deep.
                if (child.isFile())
                    result.add(new UriFile(context, child));
            }
        }
        return new FileList(result);
    }

    @Override
    public long getAvailableBytes() {
        // documents providers do not report free space
        return -1;
    }
}
