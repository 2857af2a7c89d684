package app.variables;

import java.util.LinkedHashMap;

/**
 * File name variables by name, in the order they were added.
 */
public class VariableMap extends LinkedHashMap<String, VariableResolver> {
}
