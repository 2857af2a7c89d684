/*
 * A FrameLayout that inflates a layout containing a BottomNavigation and fills it with one
 * NavigationTab per item of a menu resource. setMenuId inflates the menu into a throwaway
 * PopupMenu menu, records each item's id and title by position, adds a styled tab for it, then
 * installs a selection listener and sets item 0 as default. Tab changes inside BottomNavigation
 * and calls to setSelectedItem both end in notifyItemSelected, which passes the BottomNavigation's
 * selected position, not a menu item id, to the registered listener. Orientation is read from XML
 * attributes at construction and only stored.
 */
package de.dalrinia.android.bottomnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.Styleable;

public class NavigationView extends FrameLayout {
    /**
     * Parallel to itemTitles and indexed by menu position; both stay null until setMenuId runs.
     */
    private int[] itemIds;
    private CharSequence[] itemTitles;
    private int menuId;
    private int orientation;

    public interface OnItemSelectedListener {
        void onItemSelected(int i);
    }

    private OnItemSelectedListener onItemSelectedListener;
    private BottomNavigation bottomNavigation;
    private void init(AttributeSet attrs) {
        // Inflating with this as root attaches the layout, so findViewById can reach the
        // BottomNavigation on the next line.
        FrameLayout container = (FrameLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.navigationView, this);
        bottomNavigation = (BottomNavigation) findViewById(IdRes.bottomNavigation);

        // Horizontal is set first so it remains when no attributes are given; readAttributes
        // overrides it otherwise.
        setOrientation(LinearLayout.HORIZONTAL);

        if (attrs != null) {
            readAttributes(attrs);
        }

        int unselectedTextColor = getResources().getColor(android.R.color.white);
        int selectedTextColor = getResources().getColor(ColorRes.selected);
    }

    /**
     * The position argument is ignored; notifyItemSelected reads the current selection from
     * bottomNavigation instead.
     */
    private void onTabSelected(int position) { notifyItemSelected(); }

    private void notifyItemSelected() {
        if (getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(bottomNavigation.getSelectedItem());
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, Styleable.NavigationView);
        setOrientation(attributes.getInt(Styleable.orientation, LinearLayout.HORIZONTAL));
        // The TypedArray must be recycled after use, as the framework requires.
        attributes.recycle();
    }

    /**
     * Despite the parameter name, the argument is a menu position from 0 to getItemCount() - 1; it
     * returns 0 before a menu is set, and an out-of-range position throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getItemId(int titleResId) { return itemIds == null ? 0 : itemIds[titleResId]; }

    /**
     * Same indexing as getItemId; returns null before a menu is set.
     */
    public CharSequence getItemTitle(int titleResId) { return itemTitles == null ? null : itemTitles[titleResId]; }

    public int getItemCount() { return itemIds == null ? 0 : itemIds.length; }

    public int getMenuId() { return menuId; }

    public OnItemSelectedListener getOnItemSelectedListener() { return onItemSelectedListener; }

    public int getOrientation() { return orientation; }

    /**
     * The view's context must be an Activity, otherwise the cast below throws ClassCastException.
     */
    public void setMenuId(int menuId) {
        this.menuId = menuId;

        Menu tempMenu = new PopupMenu(getContext(), null).getMenu();
        MenuInflater inflater = ((Activity) getContext()).getMenuInflater();

        inflater.inflate(menuId, tempMenu);

        itemIds = new int[tempMenu.size()];
        itemTitles = new CharSequence[tempMenu.size()];

        // More than three items selects type 0, otherwise 1; for example four items give 0 and
        // three give 1.
        bottomNavigation.setType(tempMenu.size() > 3 ? 0 : 1);

        for (int i = 0; i < tempMenu.size(); i++) {
            MenuItem item = tempMenu.getItem(i);

            Drawable icon = item.getIcon();

            if (icon != null) {
                // A tint of -1 is the colour int 0xFFFFFFFF, opaque white; the drawable is tinted
                // in place, so the icon handed to the tab below is the tinted one.
                androidx.core.graphics.drawable.DrawableCompat.setTint(icon, -1);
            }

            NavigationTab tab = new NavigationTab(getContext());
            tab.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            {
                tab.setSelectedTabIcon(item.getIcon());
            }

            // Every menu item needs a title, since a null title would throw NullPointerException
            // here.
            tab.setText(item.getTitle().toString());
            tab.setSelectedTabTextColor(getContext().getResources().getColor(ColorRes.selected));
            tab.setUnselectedTabTextColor(getContext().getResources().getColor(ColorRes.unselected));

            bottomNavigation.addView(tab);

            // Stored at index i so positions reported by bottomNavigation map back to the matching
            // menu id and title.
            itemIds[i] = item.getItemId();
            itemTitles[i] = item.getTitle();
        }

        // The listener is attached only after all tabs are added.
        bottomNavigation.setOnSelectedItemChangeListener(position -> onTabSelected(position));
        bottomNavigation.setDefaultItem(0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onTabSelectedListener) { this.onItemSelectedListener = onTabSelectedListener; }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Notifies explicitly after changing the selection, so the listener hears about programmatic
     * changes too.
     */
    public void setSelectedItem(int position) {
        bottomNavigation.setSelectedItem(position);
        notifyItemSelected();
    }

    /**
     * Attributes are read during init, so orientation is set before the constructor returns.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
}
