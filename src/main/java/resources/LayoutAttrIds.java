package resources;

/**
 * The ParameterScrollerView styleable and the indexes of its attributes.
 */
public final class LayoutAttrIds {
    public static final int[] ParameterScrollerView = R.styleable.ParameterScrollerView;
    public static final int ParameterScrollerView_normalColor = R.styleable.ParameterScrollerView_normalColor;
    public static final int ParameterScrollerView_activeColor = R.styleable.ParameterScrollerView_activeColor;
    public static final int ParameterScrollerView_snapToMarks = R.styleable.ParameterScrollerView_snapToMarks;
    public static final int ParameterScrollerView_maxValue = R.styleable.ParameterScrollerView_maxValue;
    public static final int ParameterScrollerView_minValue = R.styleable.ParameterScrollerView_minValue;
    public static final int ParameterScrollerView_scaleFactor = R.styleable.ParameterScrollerView_scaleFactor;
    public static final int ParameterScrollerView_majorMarkFrequency = R.styleable.ParameterScrollerView_majorMarkFrequency;
    public static final int ParameterScrollerView_activeRangeOrigin = R.styleable.ParameterScrollerView_activeRangeOrigin;
    public static final int ParameterScrollerView_centerOffset = R.styleable.ParameterScrollerView_centerOffset;
    public static final int ParameterScrollerView_vertical = R.styleable.ParameterScrollerView_vertical;
    public static final int ParameterScrollerView_displayValueSize = R.styleable.ParameterScrollerView_displayValueSize;
    public static final int ParameterScrollerView_pointerDrawable = R.styleable.ParameterScrollerView_pointerDrawable;
    public static final int ParameterScrollerView_pointerDrawableSize = R.styleable.ParameterScrollerView_pointerDrawableSize;

    private LayoutAttrIds() {
    }
}
