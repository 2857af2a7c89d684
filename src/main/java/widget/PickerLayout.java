/*
 * Abstract LinearLayout base for picker widgets. Subclasses must supply getChildView, which
 * returns the view for a position.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PickerLayout extends LinearLayout {
	public PickerLayout(Context context, AttributeSet attrset) {
		super(context, attrset);
	}

    public abstract View getChildView(int position);
}
