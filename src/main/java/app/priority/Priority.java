/*
 * Four levels, declared from LOWEST up to HIGH, so the ordinal rises with priority.
 */
package app.priority;

public enum Priority {
    LOWEST,
    LOW,
    MEDIUM,
    HIGH
}
