// Stand-in for the tag parser (ExifParser) of the AOSP gallery EXIF library, which the tree uses
// under the names app.collection.*; no registry serves that library. This is a stand-in, not the
// library: it reads the stream with androidx.exifinterface and reports each tag known to
// ExifReader (event 1 per tag, then event 5 at the end).
package app.collection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ExifParser {
    public static final int EVENT_NEW_TAG = 1;
    public static final int EVENT_END = 5;

    private final List<Item> tags = new ArrayList<>();
    private int index = -1;

    public static ExifParser parse(InputStream stream, int options, ExifReader reader) throws IOException, ExifFormatException {
        reader.read(stream);
        ExifParser parser = new ExifParser();
        for (int tag : new int[]{ExifReader.TAG_ORIENTATION, ExifReader.TAG_WIDTH, ExifReader.TAG_HEIGHT}) {
            Integer value = reader.getTagInt(tag);
            if (value != null) {
                parser.tags.add(new Item(tag, value));
            }
        }
        return parser;
    }

    public int next() throws IOException, ExifFormatException {
        index++;
        return index < tags.size() ? EVENT_NEW_TAG : EVENT_END;
    }

    public Item getTag() {
        return index >= 0 && index < tags.size() ? tags.get(index) : null;
    }
}
