/*
 * Reports heap figures from Runtime. Available heap is max minus used, with used being total minus
 * free: max 256 MB, total 100 MB and free 20 MB give 176 MB.
 */
package app.util;

public class MemoryUtils {
    public static long getAvailableHeap() {
        return getMaxMemory() - getUsedMemory();
    }

    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    private static long getUsedMemory() {
        return getTotalMemory() - getFreeMemory();
    }
}
