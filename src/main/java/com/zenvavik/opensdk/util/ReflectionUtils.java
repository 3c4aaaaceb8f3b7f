package com.zenvavik.opensdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Field reflection helpers used to read request parameters; walks the class and all its superclasses.
 */
public class ReflectionUtils {

    public interface FieldCallback {
        void doWith(Field field) throws IllegalArgumentException, IllegalAccessException;
    }

    public interface FieldFilter {
        boolean matches(Field field);
    }

    public static Object getField(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not access field " + field.getName(), e);
        }
    }

    public static void makeAccessible(Field field) {
        field.setAccessible(true);
    }

    public static void doWithFields(Class<?> clazz, FieldCallback callback) {
        doWithFields(clazz, callback, null);
    }

    /**
     * Calls the callback for each instance field of clazz and its superclasses that the filter (if any) matches.
     */
    public static void doWithFields(Class<?> clazz, FieldCallback callback, FieldFilter filter) {
        for (Class<?> type = clazz; type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || (filter != null && !filter.matches(field))) {
                    continue;
                }
                try {
                    callback.doWith(field);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Could not access field " + field.getName(), e);
                }
            }
        }
    }
}
