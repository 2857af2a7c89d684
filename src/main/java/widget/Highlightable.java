package widget;

/**
 * A view that can be shown highlighted, e.g. the button of the mode that is currently selected.
 */
public interface Highlightable {
    void setHighlighted(boolean highlighted);
}
