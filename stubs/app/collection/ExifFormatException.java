// Stand-in for ExifInvalidFormatException of the AOSP gallery EXIF library, which the tree uses
// under the names app.collection.*; no registry serves that library. This is a stand-in, not the
// library: the checked exception its parser declares.
package app.collection;

public class ExifFormatException extends Exception {
    public ExifFormatException(String message) {
        super(message);
    }
}
