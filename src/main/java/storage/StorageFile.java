/*
 * Wraps a storage location backed either by a plain java.io.File or by a DocumentFile, and
 * forwards each operation to whichever is set. The two private setters keep at most one backing
 * non-null, and isRawFile picks the branch in every forwarding method. The constructors and
 * factories choose the backing from the input string. A leading slash or a file: scheme gives a
 * File; other URIs give a tree or single DocumentFile.
 */
package storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StorageFile {
    private DocumentFile documentFile;
    private File file;

    public StorageFile(DocumentFile documentFile) {
        this.setDocumentFile(documentFile);
    }

    public StorageFile(File file) {
        this.setFile(file);
    }

    /**
     * A file: scheme gives a raw File. Any other scheme is opened as a document tree, matching the
     * tree URIs that getPathFromResult returns.
     */
    public StorageFile(Context context, String uri) {
        Uri parsed = Uri.parse(uri);
        if(parsed.getScheme().equals("file")) {
            this.setFile(new File(parsed.getPath()));
        }
        else {
            this.setDocumentFile(DocumentFile.fromTreeUri(context, parsed));
        }
    }

    private StorageFile() {
    }

    /**
     * Unlike the string constructor, this opens non-file URIs with fromSingleUri, so the result
     * refers to one document rather than a tree root.
     */
    public static StorageFile fromUri(Context context, String uri) {
        StorageFile storageFile = new StorageFile();
        Uri parsed = Uri.parse(uri);
        if(parsed.getScheme().equals("file")) {
            storageFile.setFile(new File(parsed.getPath()));
        }
        else {
            storageFile.setDocumentFile(DocumentFile.fromSingleUri(context, parsed));
        }

        return storageFile;
    }

    /**
     * Accepts a bare absolute path as well as a URI. A leading slash skips URI parsing, so
     * /sdcard/x never reaches the scheme check.
     */
    public static StorageFile fromPathOrUri(Context context, String pathOrUri) {
        if(pathOrUri.startsWith("/")) {
            return new StorageFile(new File(pathOrUri));
        }

        Uri parsed = Uri.parse(pathOrUri);
        if(parsed.getScheme().equals("file")) {
            return new StorageFile(new File(parsed.getPath()));
        }

        return new StorageFile(DocumentFile.fromTreeUri(context, parsed));
    }

    /**
     * Clearing the other field keeps the two backings exclusive, which isRawFile depends on.
     */
    private void setFile(File file) {
        this.documentFile = null;
        this.file = file;
    }

    private void setDocumentFile(DocumentFile documentFile) {
        this.documentFile = documentFile;
        this.file = null;
    }

    public boolean canWrite() {
        boolean writable;
        if(this.isRawFile()) {
            writable = this.getFile().canWrite();
        }
        else {
            writable = this.getDocumentFile().canWrite();
        }

        return writable;
    }

    /**
     * For a raw directory the child File is only named, not created on disk. For a document, the
     * provider creates the child now with the given MIME type, and the wrapper holds whatever
     * createFile returns.
     */
    public StorageFile createChild(String mimeType, String displayName) {
        if(this.isRawFile()) {
            return new StorageFile(new File(this.getFile(), displayName));
        }

        return new StorageFile(this.getDocumentFile().createFile(mimeType, displayName));
    }

    public OutputStream openOutputStream(Context context) throws FileNotFoundException {
        // Raw files get a FileOutputStream; documents go through the content resolver with the
        // document URI.
        return this.isRawFile()?new FileOutputStream(this.getFile()):context.getContentResolver().openOutputStream(this.getDocumentFile().getUri());
    }

    public boolean delete() {
        return this.isRawFile()?this.getFile().delete():this.getDocumentFile().delete();
    }

    public boolean exists() {
        return this.isRawFile()?this.getFile().exists():this.getDocumentFile().exists();
    }

    /**
     * Returns the free bytes on the volume holding this location, taking the path from
     * FileUtils.getPath. Failing that, an external storage document falls back to the first volume
     * listed with the primary excluded. It returns -1 when no existing directory is found.
     */
    @TargetApi(value=19) public long getFreeSpace(Context context) {
        String path = FileUtils.getPath(context, this.getUri());
        if(path == null) {
            if(this.isRawFile()) {
                return -1;
            }

            if(!FileUtils.isExternalStorageDocument(this.getUri())) {
                return -1;
            }

            // With the primary excluded, a single emulated volume gives null here and so -1.
            List<String> dirs = FileUtils.getStorageDirectories(context, false);
            if(dirs == null) {
                return -1;
            }

            if(dirs.size() == 0) {
                return -1;
            }

            path = dirs.get(0);
        }

        File dir = new File(path);
        if(!dir.exists()) {
            return -1;
        }

        StatFs stat = new StatFs(dir.getPath());
        // API 18 added the long StatFs getters. Older levels widen the int counts before
        // multiplying, e.g. 1,000,000 blocks of 4096 bytes = 4,096,000,000, beyond int range.
        if(Build.VERSION.SDK_INT >= 18) {
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockSize = stat.getBlockSizeLong();

            return availableBlocks * blockSize;
        }

        long availableBlocks = ((long)stat.getAvailableBlocks());
        long blockSize = ((long)stat.getBlockSize());

        return availableBlocks * blockSize;
    }

    /**
     * Lists direct children only. Raw listings keep regular files and treat a null listing as
     * empty, while document listings keep every child, directories included.
     */
    public FileList listFiles() {
        ArrayList<StorageFile> result = new ArrayList<StorageFile>();
        if(this.isRawFile()) {
            File[] files = this.getFile().listFiles();
            int count = files == null ? 0 : files.length;
            for(int index = 0; index < count; ++index) {
                File child = files[index];
                if(!child.isFile()) {
                    continue;
                }

                result.add(new StorageFile(child));
            }
        }
        else {
            DocumentFile[] documents = this.getDocumentFile().listFiles();
            int count = documents.length;
            for(int index = 0; index < count; ++index) {
                DocumentFile child = documents[index];
                result.add(new StorageFile(child));
            }
        }

        return new FileList(result);
    }

    public DocumentFile getDocumentFile() {
        return this.documentFile;
    }

    public InputStream openInputStream(Context context) throws FileNotFoundException {
        return this.isRawFile()?new FileInputStream(this.getFile()):context.getContentResolver().openInputStream(this.getDocumentFile().getUri());
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Raw files produce a file: URI, which FileUtils.getPath turns back into the path.
     */
    public Uri getUri() {
        return this.isRawFile()?Uri.fromFile(this.getFile()):this.getDocumentFile().getUri();
    }

    public boolean isDirectory() {
        return this.isRawFile()?this.getFile().isDirectory():this.getDocumentFile().isDirectory();
    }

    /**
     * True only when the File backing is set; every forwarding method uses this to choose its
     * branch.
     */
    public boolean isRawFile() {
        return this.getFile() != null?true:false;
    }

    /**
     * False only when both backings are null, e.g. when a factory was handed a null DocumentFile.
     */
    public boolean isValid() {
        return this.documentFile != null || this.file != null?true:false;
    }
}
