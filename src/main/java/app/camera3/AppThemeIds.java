/*
 * Holds one integer literal, appTheme, which stays fixed when generated resource ids change.
 */
package app.camera3;

public final class AppThemeIds {

    public static final int appTheme = 2132148224;
}
