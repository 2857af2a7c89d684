package app.res;

// Resource id array; zero indexes its only entry.
final public class LayoutIds {
    /**
     * Use this when reading layoutIds, which always has length one.
     */
    public static final int zero = 0;

    public static final int[] layoutIds;

    static {
        // aapt (v1) puts attrs at type 0x01, so the literal 0x7f040346 cannot be kept; the id comes from R.
        layoutIds = new int[]{com.evbeto.android.camera.lite.R.attr.roundingProgress};
    }
}
