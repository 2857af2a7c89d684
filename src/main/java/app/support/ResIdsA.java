/*
 * Holds one int constant, a compile-time literal inlined wherever it is used.
 */
package app.support;

public final class ResIdsA {
    public static final int id = 2130969437;
}
