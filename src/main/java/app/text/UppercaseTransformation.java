/*
 * Shows a view's text in upper case, leaving the stored text unchanged, by applying the locale
 * read from the context's configuration when constructed.
 */
package app.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class UppercaseTransformation implements TransformationMethod {
    private Locale locale;

    public UppercaseTransformation(Context context) {
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source returns null, and later configuration changes don't alter the captured
        // locale.
        return source != null ? source.toString().toUpperCase(this.locale) : null;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
