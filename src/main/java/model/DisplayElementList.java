package model;

/**
 * The values of a scale: the element at each position, the lowest and highest value (the ends of
 * the scale) and the element shown first.
 */
public interface DisplayElementList {
    DisplayElement get(int position);

    int length();

    DisplayElement getDefaultElement();

    DisplayElement getLowerElement();

    DisplayElement getUpperElement();
}
