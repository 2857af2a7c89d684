// Stand-in for the EXIF reader (ExifInterface) of the AOSP gallery EXIF library
// (com.android.gallery3d.exif), which the tree uses under the names app.collection.*; no registry
// serves that library. This is a stand-in, not the library: it reads the tags the callers ask for
// (orientation, image width and height, the embedded thumbnail) through androidx.exifinterface.
package app.collection;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ExifReader {
    public static final int TAG_ORIENTATION = 0x0112;
    public static final int TAG_WIDTH = 0x0100;
    public static final int TAG_HEIGHT = 0x0101;

    private ExifInterface exif;

    public void read(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    void read(InputStream stream) throws IOException {
        exif = new ExifInterface(stream);
    }

    /** The embedded thumbnail JPEG, or null. */
    public byte[] getThumbnail() {
        return exif == null ? null : exif.getThumbnail();
    }

    /** The tag as an int, or null when the image does not carry it. */
    public Integer getTagInt(int tag) {
        if (exif == null) {
            return null;
        }
        for (String name : namesOf(tag)) {
            if (exif.hasAttribute(name)) {
                return exif.getAttributeInt(name, 0);
            }
        }
        return null;
    }

    /** Tags whose value is an offset into the file (IFD pointers, thumbnail, strips). */
    public static boolean isIgnoredKey(short tag) {
        switch (tag & 0xffff) {
            case 0x8769: // Exif IFD
            case 0x8825: // GPS IFD
            case 0xa005: // interoperability IFD
            case 0x0201: // JPEG interchange format (thumbnail offset)
            case 0x0111: // strip offsets
                return true;
            default:
                return false;
        }
    }

    public Integer getTagIntValue(int tag) {
        return getTagInt(tag);
    }

    static String[] namesOf(int tag) {
        switch (tag) {
            case TAG_ORIENTATION:
                return new String[]{ExifInterface.TAG_ORIENTATION};
            case TAG_WIDTH:
                return new String[]{ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_PIXEL_X_DIMENSION};
            case TAG_HEIGHT:
                return new String[]{ExifInterface.TAG_IMAGE_LENGTH, ExifInterface.TAG_PIXEL_Y_DIMENSION};
            default:
                return new String[0];
        }
    }
}
