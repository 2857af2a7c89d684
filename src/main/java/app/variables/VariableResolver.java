package app.variables;

/**
 * Gives the text of a file name variable; the argument is the variable's name.
 */
public interface VariableResolver {
    String resolve(String argument);
}
