/*
 * Binds instances and resolves them by class; bind returns an Injector, allowing chained calls.
 */
package app.inject;

public interface Injector {

    Injector bind(Object instance);

    <T> T resolve(Class type);

}
