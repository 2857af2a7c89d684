/*
 * Holds a list of StorageFiles and answers whether any of them matches a name by searching for it
 * as a substring of each file's URI string.
 */
package storage;

import java.util.List;

public class FileList {
    private List<StorageFile> files;

    public FileList(List<StorageFile> files) {
        this.files = files;
    }

    private static String stripExtension(String str) {
        if(str == null) {
            return null;
        }

        int dotIndex = str.lastIndexOf(".");
        if(dotIndex == -1) {
            return str;
        }

        return str.substring(0, dotIndex);
    }

    /**
     * A match is a substring anywhere in the URI, so photo also matches .../photos/a.jpg. A null
     * list or null name gives false.
     */
    public boolean containsFile(String name) {
        if(this.getFiles() == null) {
            return false;
        }

        if(name == null) {
            return false;
        }

        for(StorageFile file: this.getFiles()) {
            if(!file.getUri().toString().contains(name)) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Drops the text from the last dot before searching, e.g. a.b.txt searches for a.b. A name
     * with no dot is searched as it is.
     */
    public boolean containsFileNamed(String name) {
        return this.containsFile(FileList.stripExtension(name));
    }

    public List<StorageFile> getFiles() {
        return this.files;
    }
}
