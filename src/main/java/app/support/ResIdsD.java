/*
 * Holds one int constant, a compile-time literal inlined wherever it is used.
 */
package app.support;

public final class ResIdsD {
    public static final int id = 2131427345;
}
