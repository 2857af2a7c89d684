package injection;

import java.lang.reflect.Field;

import app.inject.Injector;

/**
 * Fills the @Injected fields of a target, including those declared in its superclasses.
 */
public final class Injection {
    private Injection() {
    }

    /**
     * Fields whose type the injector cannot resolve keep their value.
     */
    public static void inject(Object target, Injector args) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Injected.class)) {
                    continue;
                }
                Object value = args.resolve(field.getType());
                if (value != null) {
                    try {
                        field.setAccessible(true);
                        field.set(target, value);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException("Could not inject " + field, e);
                    }
                }
            }
        }
    }
}
