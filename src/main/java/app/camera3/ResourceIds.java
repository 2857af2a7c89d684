/*
 * Holds three fixed int identifiers named primary, secondary and tertiary.
 */
package app.camera3;

public final class ResourceIds {
    public final static int idPrimary = 2131952278;
    public final static int idSecondary = 2131952297;
    public final static int idTertiary = 2131952298;
}
