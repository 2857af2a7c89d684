/*
 * Builds one tab as a vertical stack of a 24dp icon over a 12sp single-line title, and makes the
 * tab clickable and focusable. Its selected state, set through setSelected, drives updateState,
 * which picks the title colour and the icon alpha. The colour setters reapply that look at once.
 * The parent bar shows or hides the title through setTextShown.
 */
package de.dalrinia.android.bottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a {@link BottomNavigation}: an icon above a title. The title takes the selected or
 * the unselected colour, and the icon is dimmed while the tab is not selected.
 */
public class NavigationTab extends LinearLayout {
    private static final int ICON_ALPHA_SELECTED = 255;
    /**
     * 153 of 255 leaves the icon at about 60 percent opacity.
     */
    private static final int ICON_ALPHA_UNSELECTED = 153;

    private final ImageView iconView;
    private final TextView textView;
    private int selectedTabTextColor = 0xFFFFFFFF;
    private int unselectedTabTextColor = 0xFF9E9E9E;

    public NavigationTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);

        // 24dp becomes pixels through the display density, so a density of 2.0 gives 48 px.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A new view is not selected, so the title starts in the unselected colour and the icon
        // starts dimmed.
        updateState();
    }

    private void updateState() {
        boolean selected = isSelected();
        textView.setTextColor(selected ? selectedTabTextColor : unselectedTabTextColor);
        iconView.setImageAlpha(selected ? ICON_ALPHA_SELECTED : ICON_ALPHA_UNSELECTED);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The constructor of LinearLayout may call this before the child views exist.
        if (textView != null) {
            updateState();
        }
    }

    public void setSelectedTabIcon(Drawable icon) {
        // The same drawable serves both states, and only the alpha in updateState tells them
        // apart.
        iconView.setImageDrawable(icon);
    }

    public void setText(String text) {
        textView.setText(text);
        // The tab's description follows the title, so the tab still has a spoken label while
        // setTextShown(false) hides the title.
        setContentDescription(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setSelectedTabTextColor(int color) {
        selectedTabTextColor = color;
        updateState();
    }

    public void setUnselectedTabTextColor(int color) {
        unselectedTabTextColor = color;
        updateState();
    }

    void setTextShown(boolean shown) {
        textView.setVisibility(shown ? VISIBLE : GONE);
    }
}
