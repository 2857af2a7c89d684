/*
 * Holds one TIFF field that ExifParser decodes or ExifEditor.buildTag builds, both through the
 * package-private constructor and setValue. setValue resets componentCount from the value it
 * receives, so the count given to the constructor only lasts until a value is set. getValueAt and
 * getValueAsString read the value back according to its Java type.
 */
package exif;

import java.nio.charset.StandardCharsets;

/**
 * One TIFF field of an EXIF block: tag id, IFD, data type and value. Integer types keep their
 * values as long[], rationals as long[] numerator/denominator pairs, ASCII as String and
 * BYTE/UNDEFINED as byte[].
 */
public class ExifTag {

    /**
     * Field type codes as stored in an IFD entry; a code not listed here has element size 0, so
     * ExifParser leaves such a tag without a value.
     */
    public static final short TYPE_UNSIGNED_BYTE = 1;
    public static final short TYPE_ASCII = 2;
    public static final short TYPE_UNSIGNED_SHORT = 3;
    public static final short TYPE_UNSIGNED_LONG = 4;
    public static final short TYPE_UNSIGNED_RATIONAL = 5;
    public static final short TYPE_UNDEFINED = 7;
    public static final short TYPE_LONG = 9;
    public static final short TYPE_RATIONAL = 10;

    private final short tagId;
    private final short dataType;
    private final int ifd;
    private int componentCount;
    private Object value;

    ExifTag(short tagId, short dataType, int componentCount, int ifd) {
        this.tagId = tagId;
        this.dataType = dataType;
        this.componentCount = componentCount;
        this.ifd = ifd;
    }

    /**
     * Bytes per component of a TIFF data type, 0 for an unknown type.
     */
    static int getElementSize(short type) {
        // For example, 3 UNSIGNED_SHORT components take 6 bytes, more than the 4-byte inline slot
        // of an entry.
        switch (type) {
            case TYPE_UNSIGNED_BYTE:
            case TYPE_ASCII:
            case TYPE_UNDEFINED:
                return 1;
            case TYPE_UNSIGNED_SHORT:
                return 2;
            case TYPE_UNSIGNED_LONG:
            case TYPE_LONG:
                return 4;
            case TYPE_UNSIGNED_RATIONAL:
            case TYPE_RATIONAL:
                return 8;
            default:
                return 0;
        }
    }

    public short getTagId() {
        return tagId;
    }

    public short getDataType() {
        return dataType;
    }

    public int getIfd() {
        return ifd;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public boolean hasValue() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The index-th value of an integer or byte tag.
     */
    public long getValueAt(int index) {
        // Rationals are long[] too: index 0 is the first numerator and index 1 its denominator.
        if (value instanceof long[])
            return ((long[]) value)[index];
        if (value instanceof byte[])
            return ((byte[]) value)[index] & 0xff;
        // String and unset values throw.
        throw new IllegalArgumentException("Cannot get integer value from " + dataTypeName());
    }

    public String getValueAsString() {
        if (value instanceof String)
            return (String) value;
        // Byte values are decoded as ASCII as they stand, with any NUL bytes kept.
        if (value instanceof byte[])
            return new String((byte[]) value, StandardCharsets.US_ASCII);
        return null;
    }

    void setValue(Object value) {
        this.value = value;
        // The count includes the NUL that TIFF stores after a string, so "abc" gives 4.
        if (value instanceof String)
            componentCount = ((String) value).getBytes(StandardCharsets.US_ASCII).length + 1;
        else if (value instanceof long[])
            componentCount = ((long[]) value).length / (dataType == TYPE_UNSIGNED_RATIONAL || dataType == TYPE_RATIONAL ? 2 : 1);
        else if (value instanceof byte[])
            componentCount = ((byte[]) value).length;
    }

    private String dataTypeName() {
        return "tag 0x" + Integer.toHexString(tagId & 0xffff) + " of type " + dataType;
    }

    @Override
    public String toString() {
        // %04X prints a short tag id such as 0x8769, which is negative as a short, as 8769.
        return String.format("tag id: %04X ifd: %d type: %d count: %d value: %s", tagId, ifd, dataType, componentCount,
                value instanceof long[] ? java.util.Arrays.toString((long[]) value) : value instanceof byte[] ? java.util.Arrays.toString((byte[]) value) : value);
    }
}
