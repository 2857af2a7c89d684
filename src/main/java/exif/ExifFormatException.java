package exif;

/**
 * The EXIF block of a JPEG is malformed (bad TIFF header, IFD outside the block, ...).
 */
public class ExifFormatException extends Exception {

    public ExifFormatException(String message) {
        super(message);
    }
}
