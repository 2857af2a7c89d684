/*
 * Keeps items keyed by a short and stamps each added item with this map's tag. Two maps are equal
 * when their tag and item count match and each item of the other map equals the item stored here
 * under the same key. Items whose key ExifReader.isIgnoredKey accepts are skipped in that
 * comparison.
 */
package app.collection;

import java.util.HashMap;
import java.util.Map;

class ItemMap {
    private static final int[] sampleIndices = {0, 1, 2, 3, 4};
    private final Map<Short, Item> items = new HashMap<>();

    private final int tag;

    protected static int[] getSampleIndices() {
        return sampleIndices;
    }

    /**
     * Builds a new array in the HashMap's iteration order, so changing the array does not change
     * the map.
     */
    protected Item[] getItems() {
        return items.values().toArray(new Item[items.size()]);
    }

    protected int getTag() {
        return tag;
    }

    protected Item getItem(short shortValue) {
        return items.get(shortValue);
    }

    protected int getCount() {
        return items.size();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // Tag and count must match first. Each of the other map's items must then equal this map's
        // item under the same key, unless its key is ignored.
        if (object instanceof ItemMap) {
            ItemMap otherIfd = (ItemMap) object;
            if (otherIfd.getTag() == this.tag
                    && otherIfd.getCount() == this.getCount()) {
                for (Item item : otherIfd.getItems()) {
                    if (ExifReader.isIgnoredKey(item.getKey())
                            || item.equals(items.get(item.getKey()))) {
                        continue;
                    }
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the map tag on the item before storing it. Returns the item it replaced under the same
     * key, or null if there was none.
     */
    protected Item addItem(Item item) {
        item.setMapTag(tag);
        return items.put(item
                .getKey(), item);
    }

    ItemMap(int tag) {
        this.tag = tag;
    }
}
