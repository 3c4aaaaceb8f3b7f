/*
 * Declares a marker annotation with no elements, kept at runtime so reflection can read it, for
 * fields only.
 */
package com.zenvavik.opensdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface Temporary {

}
