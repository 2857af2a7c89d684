package label;

import android.graphics.drawable.Drawable;

/**
 * Label drawn at a mark of a parameter scale: either a text or an icon. When both are null the
 * mark has no label.
 */
public class ScaleLabel {
    private final String text;
    private final Drawable drawable;

    /**
     * The value itself as text, e.g. 5 reads "5".
     */
    public ScaleLabel(int value) {
        this(String.valueOf(value));
    }

    public ScaleLabel(String text) {
        this.text = text;
        this.drawable = null;
    }

    public ScaleLabel(Drawable drawable) {
        this.text = null;
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public String toString() {
        return text != null ? text : String.valueOf(drawable);
    }
}
