/*
 * An abstract Callback base that adds no members of its own.
 */
package app.registry;

public abstract class AbstractCallback implements Callback {
}
