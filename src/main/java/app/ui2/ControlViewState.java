package app.ui2;

/**
 * State of a manual-control button (exposure, ISO, focus, metering, white balance): whether it is
 * shown and whether it is enabled. ControlButton shows it through {@link #toValue}.
 */
public class ControlViewState {
    /** Shown at full size. */
    public static final int VALUE_SHOWN = 0;
    /** Hidden and disabled. */
    public static final int VALUE_HIDDEN = 1;
    /** Shown dimmed and smaller, e.g. while its own control panel is open. */
    public static final int VALUE_DIMMED = 2;

    private boolean visible = true;
    private boolean enabled = true;

    public ControlViewState() {
    }

    public ControlViewState(ControlViewState other) {
        this.visible = other.visible;
        this.enabled = other.enabled;
    }

    public static ControlViewState create() {
        return new ControlViewState();
    }

    /**
     * A copy of state with visibility replaced, e.g. hidden while the primary controls are hidden.
     */
    public static ControlViewState create(ControlViewState state, boolean visible) {
        ControlViewState copy = state != null ? new ControlViewState(state) : new ControlViewState();
        copy.visible = visible;
        return copy;
    }

    /**
     * 0 shown, 1 hidden, 2 dimmed (shown but not enabled). Hidden wins over dimmed.
     */
    public static int toValue(ControlViewState state) {
        if (state == null) {
            return VALUE_SHOWN;
        }
        if (!state.visible) {
            return VALUE_HIDDEN;
        }
        if (!state.enabled) {
            return VALUE_DIMMED;
        }
        return VALUE_SHOWN;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ControlViewState)) {
            return false;
        }
        ControlViewState that = (ControlViewState) o;
        return visible == that.visible && enabled == that.enabled;
    }

    @Override
    public int hashCode() {
        return (visible ? 2 : 0) + (enabled ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ControlViewState{visible=" + visible + ", enabled=" + enabled + "}";
    }
}
