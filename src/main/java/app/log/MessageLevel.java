/*
 * Severity categories for logged messages, ending in a catch-all OTHER.
 */
package app.log;

public enum MessageLevel {
    ERROR,
    WARNING,
    MANDATORY_WARNING,
    NOTE,
    OTHER;
}
