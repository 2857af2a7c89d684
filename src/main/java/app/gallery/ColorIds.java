/*
 * Holds four constant integer resource identifiers, each assigned once in the static initializer
 * when the class is first loaded.
 */
package app.gallery;

public final class ColorIds {
    public static final int idFirst;
    public static final int idSecond;
    public static final int idThird;
    public static final int idFourth;

    public ColorIds() {
    }

    static {
        idFirst = 2130903150;
        idSecond = 2130903151;
        idThird = 2130903152;
        idFourth = 2130903153;
    }
}
