package app.camera3;

public final class LayoutIds {

    /**
     * Layout resource id held as a literal, so it does not follow resource changes.
     */
    public static final int layout = 2130903043;
}
