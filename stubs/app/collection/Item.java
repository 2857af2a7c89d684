// Stand-in for a tag (ExifTag) of the AOSP gallery EXIF library, which the tree uses under the
// names app.collection.*; no registry serves that library. This is a stand-in, not the library: a
// tag id with its integer value.
package app.collection;

public class Item {
    private final int tagId;
    private final long[] values;
    private int mapTag;

    Item(int tagId, long value) {
        this.tagId = tagId;
        this.values = new long[]{value};
    }

    public int getTagId() {
        return tagId;
    }

    public boolean hasValue() {
        return values.length > 0;
    }

    public long getValueAt(int index) {
        return values[index];
    }

    /** The tag id as the key of its map (ItemMap). */
    public short getKey() {
        return (short) tagId;
    }

    /** The map (IFD) this tag belongs to. */
    public void setMapTag(int mapTag) {
        this.mapTag = mapTag;
    }
}
