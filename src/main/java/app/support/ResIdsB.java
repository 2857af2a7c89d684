/*
 * Holds two int constants, compile-time literals inlined wherever they are used.
 */
package app.support;

public final class ResIdsB {
    public static final int firstId = 2131034115;
    public static final int secondId = 2131034116;
}
