/*
 * Searches for an annotation type on a class, then depth-first through each interface it directly
 * declares, then up the superclass chain, and returns the first match or null.
 */
package com.zenvavik.opensdk.util;

import java.lang.annotation.Annotation;

/**
 * Finds an annotation on a type, its interfaces or its superclasses.
 */
public class AnnotationUtils {

    public static <A extends Annotation> A findAnnotation(Class<?> clazz, Class<A> annotationType) {
        // Recursion stops here once getSuperclass returns null, which happens above Object and for
        // interfaces.
        if (clazz == null) {
            return null;
        }
        A annotation = clazz.getAnnotation(annotationType);
        if (annotation != null) {
            return annotation;
        }
        // Interfaces are searched before the superclass, so an annotation on an interface wins
        // over one on a superclass.
        for (Class<?> ifc : clazz.getInterfaces()) {
            annotation = findAnnotation(ifc, annotationType);
            if (annotation != null) {
                return annotation;
            }
        }
        return findAnnotation(clazz.getSuperclass(), annotationType);
    }
}
