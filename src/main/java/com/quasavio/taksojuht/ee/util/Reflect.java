package com.quasavio.taksojuht.ee.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public final class Reflect {

    private Reflect() {
    }

    /**
     * The class that clazz (or one of its superclasses) gives as the first type argument of
     * genericSupertype, e.g. String for a class implementing Callback&lt;String&gt;. Null when clazz
     * gives none (a lambda, or a raw use).
     */
    public static Class<?> getParameterUpperBoundForGenericSupertype(Class<?> clazz, Class<?> genericSupertype) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                final Class<?> bound = argumentOf(type, genericSupertype);
                if (bound != null) return bound;
            }
            final Class<?> bound = argumentOf(c.getGenericSuperclass(), genericSupertype);
            if (bound != null) return bound;
        }
        return null;
    }

    private static Class<?> argumentOf(Type type, Class<?> genericSupertype) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == genericSupertype) {
            return upperBound(((ParameterizedType) type).getActualTypeArguments()[0]);
        }
        return null;
    }

    private static Class<?> upperBound(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return upperBound(((ParameterizedType) type).getRawType());
        if (type instanceof WildcardType) return upperBound(((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return upperBound(((TypeVariable<?>) type).getBounds()[0]);
        return Object.class;
    }
}
