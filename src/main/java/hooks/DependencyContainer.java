package hooks;

import java.util.ArrayList;
import java.util.List;

import app.inject.Injector;

/**
 * Bag of objects handed to camera modes and controls. resolve returns the first added object that
 * is an instance of the requested type, so a more specific object must be added before a more
 * general one of the same type.
 */
public class DependencyContainer implements Injector {
    private final List<Object> dependencies = new ArrayList<>();

    /**
     * Null is ignored, so optional objects can be added without a check.
     */
    public DependencyContainer add(Object dependency) {
        if (dependency != null) {
            dependencies.add(dependency);
        }
        return this;
    }

    @Override
    public Injector bind(Object instance) {
        return add(instance);
    }

    /**
     * Null when no added object has the type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T resolve(Class type) {
        for (Object dependency : dependencies) {
            if (type.isInstance(dependency)) {
                return (T) dependency;
            }
        }
        return null;
    }
}
