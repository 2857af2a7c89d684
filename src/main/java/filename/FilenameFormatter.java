package filename;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.variables.VariableMap;
import app.variables.VariableResolver;

/**
 * Builds file names from a pattern such as "IMG_<date>_<time>": every "&lt;name&gt;" placeholder
 * is replaced by its variable (date, time, ev, iso...) or formatter (prefix, counter...). The two
 * kinds differ only in that the formatters the pattern uses are reported by getFormatterNames,
 * for example to know whether the pattern numbers its files itself.
 */
public class FilenameFormatter {
    private static final Pattern PLACEHOLDER = Pattern.compile("<([A-Za-z0-9_]+)>");
    /** Characters no file name may contain; '<' and '>' only around placeholders. */
    private static final String FORBIDDEN = "/\\:*?\"|";

    private final Map<String, VariableResolver> variables = new LinkedHashMap<>();
    private final Map<String, VariableResolver> formatters = new LinkedHashMap<>();
    private String pattern = "";

    public void addVariables(VariableMap map) {
        variables.putAll(map);
    }

    public void addVariable(String name, VariableResolver resolver) {
        variables.put(name, resolver);
    }

    public void registerFormatter(String name, VariableResolver resolver) {
        formatters.put(name, resolver);
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * The names of all placeholders a pattern may use.
     */
    public List<String> getPlaceholderNames() {
        List<String> names = new ArrayList<>(variables.keySet());
        names.addAll(formatters.keySet());
        return names;
    }

    /**
     * The formatters that the current pattern uses.
     */
    public List<String> getFormatterNames() {
        List<String> names = new ArrayList<>();
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        while (matcher.find()) {
            if (formatters.containsKey(matcher.group(1)) && !names.contains(matcher.group(1))) {
                names.add(matcher.group(1));
            }
        }
        return names;
    }

    /**
     * The pattern with every placeholder replaced; each call resolves the placeholders again
     * (a counter advances, the time is read anew).
     */
    public String getBaseName() {
        StringBuffer result = new StringBuffer();
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        while (matcher.find()) {
            String name = matcher.group(1);
            VariableResolver resolver = formatters.containsKey(name) ? formatters.get(name) : variables.get(name);
            String value = resolver != null ? resolver.resolve(name) : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public boolean isValidPattern(String pattern) {
        return isPatternValid(pattern, getPlaceholderNames());
    }

    /**
     * A valid pattern is not blank, uses only the given placeholder names and has no character a
     * file name cannot contain.
     */
    public static boolean isPatternValid(String pattern, Collection<String> placeholderNames) {
        if (pattern == null || pattern.trim().isEmpty()) {
            return false;
        }
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        StringBuffer rest = new StringBuffer();
        while (matcher.find()) {
            if (!placeholderNames.contains(matcher.group(1))) {
                return false;
            }
            matcher.appendReplacement(rest, "");
        }
        matcher.appendTail(rest);
        String literal = rest.toString();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c < 32 || c == '<' || c == '>' || FORBIDDEN.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
