package values;

/**
 * A value with a display name, e.g. an aperture ("F2.8", 2.8) or an exposure time ("1/250", 0.004).
 */
public interface NamedValue {
    String getName();
    double getValue();
}
