package exif;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.fieldtypes.FieldType;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites the EXIF block of a JPEG: readExif() takes the existing tags, setTag() adds or replaces
 * tags, writeExif() copies a JPEG with the edited block. The image data is copied unchanged.
 */
public class ExifEditor extends ExifData {

    private TiffOutputSet outputSet;
    private final List<ExifTag> tags = new ArrayList<>();

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Reads the tags of the JPEG in the stream, which is read to its end. A JPEG without EXIF
     * starts an empty block.
     */
    public void readExif(InputStream inputStream) throws IOException {
        tags.clear();
        outputSet = null;
        try {
            IImageMetadata metadata = Sanselan.getMetadata(readAll(inputStream));
            if (metadata instanceof JpegImageMetadata) {
                TiffImageMetadata exif = ((JpegImageMetadata) metadata).getExif();
                if (exif != null)
                    outputSet = exif.getOutputSet();
            }
        } catch (ImageReadException | ImageWriteException ex) {
            throw new IOException("Could not read EXIF", ex);
        }
    }

    /**
     * Builds a tag for the key (e.g. TAG_SOFTWARE) holding a String (ASCII) or integer values
     * (Integer/Long, int[] or long[]). Returns null for other values.
     */
    public ExifTag buildTag(int tagKey, Object value) {
        ExifTag tag;
        if (value instanceof String) {
            tag = new ExifTag(getTrueTagKey(tagKey), ExifTag.TYPE_ASCII, 0, getTrueIfd(tagKey));
            tag.setValue(value);
        } else if (value instanceof Integer || value instanceof Long) {
            tag = new ExifTag(getTrueTagKey(tagKey), ExifTag.TYPE_UNSIGNED_LONG, 1, getTrueIfd(tagKey));
            tag.setValue(new long[]{((Number) value).longValue()});
        } else if (value instanceof int[]) {
            int[] ints = (int[]) value;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++)
                longs[i] = ints[i];
            tag = new ExifTag(getTrueTagKey(tagKey), ExifTag.TYPE_UNSIGNED_LONG, longs.length, getTrueIfd(tagKey));
            tag.setValue(longs);
        } else if (value instanceof long[]) {
            tag = new ExifTag(getTrueTagKey(tagKey), ExifTag.TYPE_UNSIGNED_LONG, ((long[]) value).length, getTrueIfd(tagKey));
            tag.setValue(((long[]) value).clone());
        } else {
            return null;
        }
        return tag;
    }

    /**
     * Adds the tag, replacing one with the same id in the same IFD; returns the replaced tag or
     * null.
     */
    public ExifTag setTag(ExifTag tag) {
        for (int i = 0; i < tags.size(); i++) {
            ExifTag old = tags.get(i);
            if (old.getTagId() == tag.getTagId() && old.getIfd() == tag.getIfd()) {
                tags.set(i, tag);
                return old;
            }
        }
        tags.add(tag);
        return null;
    }

    private static TiffOutputDirectory directoryFor(TiffOutputSet set, int ifd) throws ImageWriteException {
        switch (ifd) {
            case IFD_EXIF:
                return set.getOrCreateExifDirectory();
            case IFD_GPS:
                return set.getOrCreateGPSDirectory();
            case IFD_0:
                return set.getOrCreateRootDirectory();
            default:
                throw new ImageWriteException("Tags of IFD " + ifd + " cannot be written");
        }
    }

    private static TiffOutputField toField(ExifTag tag, int byteOrder) throws ImageWriteException {
        int tagId = tag.getTagId() & 0xffff;
        FieldType type;
        Object data;
        if (tag.getValue() instanceof String) {
            type = TiffFieldTypeConstants.FIELD_TYPE_ASCII;
            data = tag.getValue();
        } else {
            long[] longs = (long[]) tag.getValue();
            int[] ints = new int[longs.length];
            for (int i = 0; i < longs.length; i++)
                ints[i] = (int) longs[i];
            type = TiffFieldTypeConstants.FIELD_TYPE_LONG;
            data = ints;
        }
        byte[] bytes = type.writeData(data, byteOrder);
        TagInfo info = new TagInfo("Tag 0x" + Integer.toHexString(tagId), tagId, type, -1);
        int count = type == TiffFieldTypeConstants.FIELD_TYPE_ASCII ? bytes.length : ((int[]) data).length;
        return new TiffOutputField(tagId, info, type, count, bytes);
    }

    /**
     * Copies the JPEG in jpegStream to out with the tags read by readExif() plus those set since.
     * Neither stream is closed.
     */
    public void writeExif(InputStream jpegStream, OutputStream out) throws IOException {
        byte[] jpeg = readAll(jpegStream);
        try {
            TiffOutputSet set = outputSet != null ? outputSet : new TiffOutputSet();
            for (ExifTag tag : tags) {
                TiffOutputDirectory directory = directoryFor(set, tag.getIfd());
                directory.removeField(tag.getTagId() & 0xffff);
                directory.add(toField(tag, set.byteOrder));
            }
            new ExifRewriter().updateExifMetadataLossless(jpeg, out, set);
        } catch (ImageReadException | ImageWriteException ex) {
            throw new IOException("Could not write EXIF", ex);
        }
    }
}
