package app.changelog;

/**
 * What one help prompt shows: the view it points at (0 for none), its title and description, and
 * the layout placed in the prompt's content area.
 */
public final class LegacyExposureScrollerBinding {
    private final int targetViewId;
    private final int titleRes;
    private final int descriptionRes;
    private final int layoutRes;

    public LegacyExposureScrollerBinding(int targetViewId, int titleRes, int descriptionRes, int layoutRes) {
        this.targetViewId = targetViewId;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.layoutRes = layoutRes;
    }

    public int getTargetViewId() {
        return targetViewId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}
