package exif;

/**
 * EXIF tag keys. A key holds the IFD in its upper 16 bits and the TIFF tag id in its lower 16
 * bits, so the IFD 0 tags equal their plain tag ids (TAG_ORIENTATION == 0x0112).
 */
public class ExifData {

    public static final int IFD_0 = 0;
    public static final int IFD_1 = 1;
    public static final int IFD_EXIF = 2;
    public static final int IFD_INTEROPERABILITY = 3;
    public static final int IFD_GPS = 4;

    public static final int TAG_IMAGE_WIDTH = defineTag(IFD_0, (short) 0x0100);
    public static final int TAG_IMAGE_LENGTH = defineTag(IFD_0, (short) 0x0101);
    public static final int TAG_ORIENTATION = defineTag(IFD_0, (short) 0x0112);
    public static final int TAG_SOFTWARE = defineTag(IFD_0, (short) 0x0131);
    public static final int TAG_EXIF_IFD = defineTag(IFD_0, (short) 0x8769);
    public static final int TAG_GPS_IFD = defineTag(IFD_0, (short) 0x8825);
    public static final int TAG_INTEROPERABILITY_IFD = defineTag(IFD_EXIF, (short) 0xA005);

    public static int defineTag(int ifdId, short tagId) {
        return (tagId & 0x0000ffff) | (ifdId << 16);
    }

    public static short getTrueTagKey(int tag) {
        return (short) tag;
    }

    public static int getTrueIfd(int tag) {
        return tag >>> 16;
    }
}
