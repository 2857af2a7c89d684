package de.dalrinia.android.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Horizontal bar of {@link NavigationTab}s sharing the width equally, one of them selected.
 * Tapping a tab selects it and tells the listener; with type {@link #TYPE_SHIFTING} only the
 * selected tab shows its title, with {@link #TYPE_FIXED} all tabs do.
 */
public class BottomNavigation extends LinearLayout {
    public static final int TYPE_SHIFTING = 0;
    public static final int TYPE_FIXED = 1;

    public interface OnSelectedItemChangeListener {
        void onSelectedItemChanged(int position);
    }

    private int type = TYPE_FIXED;
    private int selectedItem = -1;
    private OnSelectedItemChangeListener onSelectedItemChangeListener;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).width = 0;
            ((LinearLayout.LayoutParams) params).weight = 1;
        }
        child.setOnClickListener(v -> {
            int position = indexOfChild(v);
            if (position >= 0 && position != selectedItem) {
                setSelectedItem(position);
                if (onSelectedItemChangeListener != null) {
                    onSelectedItemChangeListener.onSelectedItemChanged(position);
                }
            }
        });
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean selected = i == selectedItem;
            child.setSelected(selected);
            if (child instanceof NavigationTab) {
                ((NavigationTab) child).setTextShown(type == TYPE_FIXED || selected);
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        updateTabs();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Selects the tab at position without telling the listener.
     */
    public void setSelectedItem(int position) {
        selectedItem = position;
        updateTabs();
    }

    /**
     * The tab selected at start; the listener is not told.
     */
    public void setDefaultItem(int position) {
        setSelectedItem(position);
    }

    public void setOnSelectedItemChangeListener(OnSelectedItemChangeListener listener) {
        this.onSelectedItemChangeListener = listener;
    }
}
