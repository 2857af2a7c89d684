/*
 * Abstract custom view whose subclasses report an overlay count.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

public abstract class OverlayView extends View {

    public OverlayView(Context context) {
        super(context);
    }

    public abstract int getOverlayCount();

}
