/*
 * Finds the Exif APP1 segment of a JPEG, decodes its whole TIFF IFD tree into a list of events as
 * soon as parse() runs, and then replays that list through next(). parse() calls readExifSegment,
 * then readTiff, which checks the TIFF header and starts readIfd at IFD 0. readIfd decodes each
 * entry's value with readValue and recurses into the sub-IFDs, using a set of visited offsets to
 * stop loops. Because the list is complete before next() is first called, any format error is
 * thrown by parse() and never by next().
 */
package exif;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pull parser for the EXIF block of a JPEG stream. parse() reads the stream only up to the end of
 * the APP1 "Exif" segment; next() then walks the IFDs chosen by the option bits and returns one
 * event at a time, ending with EVENT_END. A JPEG without EXIF yields EVENT_END at once.
 */
public class ExifParser {

    /**
     * Codes returned by next(); events are stored only as START_OF_IFD or NEW_TAG, and END is
     * returned once the list runs out.
     */
    public static final int EVENT_START_OF_IFD = 0;
    public static final int EVENT_NEW_TAG = 1;
    public static final int EVENT_END = 5;

    /**
     * Bits of the options argument of parse(); an IFD whose bit is clear is still walked, because
     * its sub-IFD pointers are needed, but it adds no events.
     */
    public static final int OPTION_IFD_0 = 1;
    public static final int OPTION_IFD_1 = 1 << 1;
    public static final int OPTION_IFD_EXIF = 1 << 2;
    public static final int OPTION_IFD_GPS = 1 << 3;
    public static final int OPTION_IFD_INTEROPERABILITY = 1 << 4;

    /**
     * JPEG marker codes, each of which follows a 0xFF byte in the stream.
     */
    private static final int MARKER_SOI = 0xD8;
    private static final int MARKER_APP1 = 0xE1;
    private static final int MARKER_SOS = 0xDA;
    private static final int MARKER_EOI = 0xD9;

    /**
     * Each event is {type, tag or null, IFD id}.
     */
    private final List<Object[]> events = new ArrayList<>();
    private int position;
    /**
     * Tag and IFD of the event that next() returned last.
     */
    private ExifTag tag;
    private int ifd;

    private ExifParser() {
    }

    public static ExifParser parse(InputStream inputStream, int options, ExifData iface) throws IOException, ExifFormatException {
        ExifParser parser = new ExifParser();
        // DataInputStream reads big-endian, which is the byte order of JPEG segment lengths.
        byte[] tiff = readExifSegment(new DataInputStream(inputStream));
        // A null result leaves the events list empty.
        if (tiff != null)
            parser.readTiff(tiff, options);
        return parser;
    }

    /**
     * Returns the TIFF data of the APP1 Exif segment, or null when the image has none.
     */
    private static byte[] readExifSegment(DataInputStream in) throws IOException, ExifFormatException {
        // The stream must start with FF D8; this read is outside the EOF catch below, so an empty
        // stream throws EOFException here.
        if (in.readUnsignedByte() != 0xFF || in.readUnsignedByte() != MARKER_SOI)
            throw new ExifFormatException("Invalid JPEG format");
        try {
            while (true) {
                int b = in.readUnsignedByte();
                if (b != 0xFF)
                    throw new ExifFormatException("Invalid marker 0x" + Integer.toHexString(b));
                int marker = in.readUnsignedByte();
                // Fill bytes are skipped, so FF FF E1 is read as marker E1.
                while (marker == 0xFF)
                    marker = in.readUnsignedByte();
                // The search stops at the start of scan or end of image, because image data
                // follows and no Exif segment is looked for after it.
                if (marker == MARKER_SOS || marker == MARKER_EOI)
                    return null;
                // The length field counts its own two bytes; a field of 0x0010 leaves 14 bytes of
                // payload.
                int length = in.readUnsignedShort() - 2;
                if (length < 0)
                    throw new ExifFormatException("Invalid segment length");
                // An APP1 payload shorter than the 6-byte header cannot be Exif and is skipped
                // whole.
                if (marker == MARKER_APP1 && length >= 6) {
                    byte[] header = new byte[6];
                    in.readFully(header);
                    // "Exif" followed by two NULs marks the Exif segment; any other APP1 segment
                    // is skipped.
                    if (header[0] == 'E' && header[1] == 'x' && header[2] == 'i' && header[3] == 'f' && header[4] == 0 && header[5] == 0) {
                        // The rest of the payload is the TIFF block, and every IFD offset inside
                        // it counts from its first byte.
                        byte[] tiff = new byte[length - 6];
                        in.readFully(tiff);
                        return tiff;
                    }
                    // The rest of a non-Exif APP1 after the 6 header bytes already read.
                    skipFully(in, length - 6);
                } else {
                    skipFully(in, length);
                }
            }
        } catch (EOFException ex) {
            // A stream that ends mid-segment or before any start of scan counts as having no EXIF,
            // not as an error.
            return null;
        }
    }

    private static void skipFully(DataInputStream in, int count) throws IOException {
        while (count > 0) {
            // skipBytes may skip fewer bytes than asked, or none; a zero return falls back to
            // reading one byte, which throws EOFException at the end of the stream instead of
            // looping forever.
            int skipped = in.skipBytes(count);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private void readTiff(byte[] tiff, int options) throws ExifFormatException {
        // Eight bytes hold the byte order mark, the value 42 and the offset of IFD 0.
        if (tiff.length < 8)
            throw new ExifFormatException("Invalid TIFF header");
        ByteBuffer buffer = ByteBuffer.wrap(tiff);
        // Every later getShort/getInt follows the byte order set here.
        if (tiff[0] == 'I' && tiff[1] == 'I')
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        else if (tiff[0] == 'M' && tiff[1] == 'M')
            buffer.order(ByteOrder.BIG_ENDIAN);
        else
            throw new ExifFormatException("Invalid TIFF byte order");
        // With the order set, the magic value reads as 0x002A in either order.
        if (buffer.getShort(2) != 0x002A)
            throw new ExifFormatException("Invalid TIFF header");
        // The IFD 0 offset is read as unsigned, and one visited set is shared by the whole walk.
        readIfd(buffer, buffer.getInt(4) & 0xffffffffL, ExifData.IFD_0, options, new HashSet<Long>());
    }

    /**
     * Any id not listed falls to the interoperability bit; readIfd passes only the five known ids.
     */
    private static int optionFor(int ifd) {
        switch (ifd) {
            case ExifData.IFD_0: return OPTION_IFD_0;
            case ExifData.IFD_1: return OPTION_IFD_1;
            case ExifData.IFD_EXIF: return OPTION_IFD_EXIF;
            case ExifData.IFD_GPS: return OPTION_IFD_GPS;
            default: return OPTION_IFD_INTEROPERABILITY;
        }
    }

    /**
     * Depth-first: an IFD's own entries come before its sub-IFDs, so the event order is IFD 0,
     * EXIF with its interoperability IFD, GPS, then IFD 1.
     */
    private void readIfd(ByteBuffer buffer, long offset, int ifdId, int options, Set<Long> visited) throws ExifFormatException {
        // Offset 0 ends a chain, and an offset seen before is ignored, so IFD pointers that form a
        // loop cannot recurse forever.
        if (offset == 0 || !visited.add(offset))
            return;
        if (offset + 2 > buffer.limit())
            throw new ExifFormatException("IFD offset outside the EXIF block");
        boolean wanted = (options & optionFor(ifdId)) != 0;
        if (wanted)
            events.add(new Object[]{EVENT_START_OF_IFD, null, ifdId});
        // Entry count, unsigned 16-bit.
        int count = buffer.getShort((int) offset) & 0xffff;
        long entry = offset + 2;
        long exifOffset = 0, gpsOffset = 0, interopOffset = 0;
        // Each entry takes 12 bytes: tag id 2, type 2, component count 4, then the value or its
        // offset 4.
        for (int i = 0; i < count; i++, entry += 12) {
            // An entry running past the block fails the whole parse instead of being cut off.
            if (entry + 12 > buffer.limit())
                throw new ExifFormatException("IFD entry outside the EXIF block");
            int e = (int) entry;
            short tagId = buffer.getShort(e);
            short type = buffer.getShort(e + 2);
            long components = buffer.getInt(e + 4) & 0xffffffffL;
            ExifTag exifTag = new ExifTag(tagId, type, (int) components, ifdId);
            int size = ExifTag.getElementSize(type);
            long bytes = components * size;
            // Values of up to 4 bytes sit inline at entry+8, larger ones at the offset stored
            // there; 2 SHORTs (4 bytes) are inline, 3 SHORTs (6 bytes) are not.
            long valueOffset = bytes <= 4 ? e + 8 : buffer.getInt(e + 8) & 0xffffffffL;
            // An unknown type (size 0) or a value past the block leaves the tag without a value,
            // but the tag is still reported.
            if (size > 0 && valueOffset + bytes <= buffer.limit())
                exifTag.setValue(readValue(buffer, (int) valueOffset, type, (int) components));
            // Comparing whole keys, with the IFD in the upper bits, means a pointer tag id found
            // in another IFD is not followed.
            int key = ExifData.defineTag(ifdId, tagId);
            if (exifTag.hasValue() && exifTag.getValue() instanceof long[]) {
                // The first value of a pointer tag is the offset of its sub-IFD.
                if (key == ExifData.TAG_EXIF_IFD) exifOffset = exifTag.getValueAt(0);
                else if (key == ExifData.TAG_GPS_IFD) gpsOffset = exifTag.getValueAt(0);
                else if (key == ExifData.TAG_INTEROPERABILITY_IFD) interopOffset = exifTag.getValueAt(0);
            }
            if (wanted)
                events.add(new Object[]{EVENT_NEW_TAG, exifTag, ifdId});
        }
        // The next-IFD offset follows the last entry; if those 4 bytes are missing, it is taken as
        // 0, which ends the chain.
        long next = entry + 4 <= buffer.limit() ? buffer.getInt((int) entry) & 0xffffffffL : 0;
        // Only IFD 0's next pointer is followed, as IFD 1; the next pointer of IFD 1 itself is
        // never read.
        if (ifdId == ExifData.IFD_0) {
            readIfd(buffer, exifOffset, ExifData.IFD_EXIF, options, visited);
            readIfd(buffer, gpsOffset, ExifData.IFD_GPS, options, visited);
            readIfd(buffer, next, ExifData.IFD_1, options, visited);
        } else if (ifdId == ExifData.IFD_EXIF) {
            readIfd(buffer, interopOffset, ExifData.IFD_INTEROPERABILITY, options, visited);
        }
    }

    private static Object readValue(ByteBuffer buffer, int offset, short type, int count) {
        switch (type) {
            case ExifTag.TYPE_ASCII: {
                // With no NUL among the count bytes, all of them form the string.
                int length = count;
                // the string ends at its first NUL
                for (int i = 0; i < count; i++) {
                    if (buffer.get(offset + i) == 0) {
                        length = i;
                        break;
                    }
                }
                byte[] chars = new byte[length];
                for (int i = 0; i < length; i++)
                    chars[i] = buffer.get(offset + i);
                return new String(chars, StandardCharsets.US_ASCII);
            }
            case ExifTag.TYPE_UNSIGNED_BYTE:
            case ExifTag.TYPE_UNDEFINED: {
                // Java bytes are signed; getValueAt masks them back to 0..255.
                byte[] data = new byte[count];
                for (int i = 0; i < count; i++)
                    data[i] = buffer.get(offset + i);
                return data;
            }
            case ExifTag.TYPE_UNSIGNED_SHORT: {
                long[] values = new long[count];
                for (int i = 0; i < count; i++)
                    values[i] = buffer.getShort(offset + 2 * i) & 0xffff;
                return values;
            }
            case ExifTag.TYPE_UNSIGNED_LONG: {
                long[] values = new long[count];
                for (int i = 0; i < count; i++)
                    values[i] = buffer.getInt(offset + 4 * i) & 0xffffffffL;
                return values;
            }
            case ExifTag.TYPE_LONG: {
                long[] values = new long[count];
                // Signed LONG keeps its sign: 0xFFFFFFFF reads as -1 here but as 4294967295 for
                // UNSIGNED_LONG.
                for (int i = 0; i < count; i++)
                    values[i] = buffer.getInt(offset + 4 * i);
                return values;
            }
            case ExifTag.TYPE_UNSIGNED_RATIONAL:
            case ExifTag.TYPE_RATIONAL: {
                // numerator and denominator pairs
                long[] values = new long[2 * count];
                // Two ints per component, so one rational becomes a 2-element array.
                for (int i = 0; i < 2 * count; i++) {
                    int raw = buffer.getInt(offset + 4 * i);
                    // Only signed rationals keep a negative sign.
                    values[i] = type == ExifTag.TYPE_RATIONAL ? raw : raw & 0xffffffffL;
                }
                return values;
            }
            default:
                return null;
        }
    }

    /**
     * Moves to the next event and returns its type.
     */
    public int next() {
        // Past the last event, each call returns EVENT_END again and clears the tag, while ifd
        // keeps its last value.
        if (position >= events.size()) {
            tag = null;
            return EVENT_END;
        }
        Object[] event = events.get(position++);
        // Null for START_OF_IFD events.
        tag = (ExifTag) event[1];
        ifd = (Integer) event[2];
        return (Integer) event[0];
    }

    /**
     * The tag of the current EVENT_NEW_TAG event.
     */
    public ExifTag getTag() {
        // Null after EVENT_START_OF_IFD, after EVENT_END, and before the first next().
        return tag;
    }

    /**
     * The IFD of the current event.
     */
    public int getCurrentIfd() {
        // Holds 0 before the first event, and after EVENT_END it keeps the IFD of the last event.
        return ifd;
    }
}
