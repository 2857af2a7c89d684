package app.camera3;

public final class StringIds {

    /**
     * String resource id held as a literal, so it does not follow resource changes.
     */
    public static final int label = 2131820547;
}
