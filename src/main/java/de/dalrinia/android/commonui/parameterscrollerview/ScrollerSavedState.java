/*
 * Carries the view's double value in its saved state through a Parcel. writeToParcel writes the
 * superclass state first and then the double. The private Parcel constructor reads them back in
 * the same order.
 */
package de.dalrinia.android.commonui.parameterscrollerview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved instance state of a ParameterScrollerView: its double value.
 */
public class ScrollerSavedState extends View.BaseSavedState {
    public double value;

    public ScrollerSavedState(Parcelable superState) {
        super(superState);
    }

    private ScrollerSavedState(Parcel in) {
        super(in);
        // This must come after super(in) has consumed the superclass state, or the wrong bytes
        // would be read as the double.
        value = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeDouble(value);
    }

    /**
     * Parcel uses this to rebuild the saved state and its arrays when the view is restored.
     */
    public static final Parcelable.Creator<ScrollerSavedState> CREATOR = new Parcelable.Creator<ScrollerSavedState>() {
        @Override
        public ScrollerSavedState createFromParcel(Parcel in) {
            return new ScrollerSavedState(in);
        }

        @Override
        public ScrollerSavedState[] newArray(int size) {
            return new ScrollerSavedState[size];
        }
    };
}
