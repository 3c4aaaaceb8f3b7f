/*
 * Declares a marker annotation with no elements, kept at runtime so reflection can read it, for
 * fields and types.
 */
package com.zenvavik.opensdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(value={ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreSign {

}
