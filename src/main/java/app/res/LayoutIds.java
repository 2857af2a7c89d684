package app.res;

// Resource id array; zero indexes its only entry.
final public class LayoutIds {
    /**
     * Use this when reading layoutIds, which always has length one.
     */
    public static final int zero = 0;

    public static final int[] layoutIds;

    static {
        layoutIds = new int[]{2130969414};
    }
}
