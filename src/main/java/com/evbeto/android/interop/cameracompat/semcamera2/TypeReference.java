/*
 * Holds a full Java Type, including generic arguments that a Class token can't express, so it can
 * serve as a value-type descriptor whose equality and hash come from that Type alone. A subclass
 * declared with a concrete type argument bakes that argument into its generic superclass, which
 * the protected constructor reads back. Plain classes go through of(), which wraps the Class in a
 * private subclass. Both constructors reject any type that containsTypeVariable flags and cache
 * the Type's hash. toString renders the type through appendType and appendTypeArguments.
 */
package com.evbeto.android.interop.cameracompat.semcamera2;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * This class should be extended to create a type reference. It's used to describe complex types with
 * generic parameters that can't be represented by Class objects.
 * The whole type hierarchy is used for hashing and equality.
 * <p>
 * Hence, two type references are equal if their complete type hierarchy is equal.
 * <p>
 * Type references aren't allowed to contain type variables like T or K.
 *
 * @param <T> The type this class references.
 */
@SuppressWarnings("WeakerAccess")
public abstract class TypeReference<T> {
    /**
     * Recursive check that returns true for a type variable, for a Class that declares type
     * parameters or whose declaring class does, and for a parameterized type or wildcard with any
     * such argument or bound. The raw Pair.class is therefore rejected, since Pair declares two
     * parameters. Other Type kinds give false. Example: Pair<Integer, Integer> has Integer
     * arguments, which have no parameters and no declaring class, so the result is false.
     */
    public static boolean containsTypeVariable(Type type) {
        if (type == null)
            return false;

        if (type instanceof TypeVariable) {
            return true;
        } else if (type instanceof Class) {
            Class<?> cls = (Class) type;

            if (cls.getTypeParameters().length != 0)
                return true;

            return containsTypeVariable(cls.getDeclaringClass());
        } else if (type instanceof ParameterizedType) {
            final Type[] parameters = ((ParameterizedType) type).getActualTypeArguments();

            for (Type param : parameters) {
                if (containsTypeVariable(param)) {
                    return true;
                }
            }

            return false;
        } else if (type instanceof WildcardType) {
            final WildcardType wType = (WildcardType) type;
            return anyContainsTypeVariable(wType.getLowerBounds()) || anyContainsTypeVariable(wType.getUpperBounds());
        }

        return false;
    }

    private static boolean anyContainsTypeVariable(Type[] types) {
        if (types == null)
            return false;

        for (Type type : types) {
            if (containsTypeVariable(type))
                return true;
        }

        return false;
    }

    public static <T> TypeReference<T> of(Class<T> typeClass) {
        return new ClassTypeReference<T>(typeClass);
    }

    /**
     * Class names come from getName, so arrays print in JVM form: of(int[].class).toString() gives
     * TypeReference<[I>. A raw generic class also lists its variables, for example
     * android.util.Pair<F, S>.
     */
    private static void appendType(Type type, StringBuilder builder) {
        if (type == null)
            return;

        if (type instanceof TypeVariable) {
            builder.append(((TypeVariable<?>) type).getName());
        } else if (type instanceof Class) {
            final Class cls = (Class) type;
            builder.append(cls.getName());
            appendTypeArguments(cls.getTypeParameters(), builder);
        } else if (type instanceof ParameterizedType) {
            final ParameterizedType parameterizedType = (ParameterizedType) type;
            builder.append(((Class) parameterizedType.getRawType()).getName());
            appendTypeArguments(parameterizedType.getActualTypeArguments(), builder);
        } else if (type instanceof GenericArrayType) {
            final GenericArrayType genericArrayType = (GenericArrayType) type;
            appendType(genericArrayType.getGenericComponentType(), builder);
            builder.append("[]");
        } else {
            builder.append(type.toString());
        }
    }

    private static void appendTypeArguments(Type[] types, StringBuilder builder) {
        if (types == null || types.length == 0)
            return;

        builder.append("<");

        for (int i = 0; i < types.length; i++) {
            appendType(types[i], builder);

            if (i != types.length - 1) {
                builder.append(", ");
            }
        }

        builder.append(">");
    }

    private final Type type;
    private final int hash;

    @SuppressWarnings("unchecked")
    protected TypeReference() {
        // The cast throws ClassCastException unless the concrete class directly extends
        // TypeReference with a type argument. A raw subclass, or a subclass of a subclass such as
        // PairTypeReference, yields a plain Class here.
        ParameterizedType superClass = (ParameterizedType) getClass().getGenericSuperclass();
        type = superClass.getActualTypeArguments()[0];

        if (containsTypeVariable(type))
            throw new IllegalArgumentException("Including a type variable in a type reference is not allowed");

        hash = type.hashCode();
    }

    private TypeReference(Type type) {
        this.type = type;

        if (containsTypeVariable(type))
            throw new IllegalArgumentException("Including a type variable in a type reference is not allowed");

        hash = type.hashCode();
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the wrapped Type counts, not the subclass, so two of(String.class) calls are equal.
        // of(int.class) and of(Integer.class) are not equal, because their Class objects differ.
        return (obj instanceof TypeReference) && type.equals(((TypeReference) obj).type);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("TypeReference<");
        appendType(getType(), builder);
        builder.append(">");
        return builder.toString();
    }

    private static class ClassTypeReference<T> extends TypeReference<T> {
        public ClassTypeReference(Class<T> cls) {
            super(cls);
        }
    }
}
