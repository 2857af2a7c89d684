// Stand-in for the PreferenceBinder library (me.denley.preferencebinder, Apache-2.0), which no
// registry serves. Only the annotation's members are kept; the binder classes that read it are
// already generated in the tree (X$$SharedPreferenceBinder), so nothing reads it at run time.
package me.denley.preferencebinder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field or method to receive the value of the named preference(s): once at bind time
 * (init) and on every later change (listen).
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface BindPref {
    String[] value();

    boolean init() default true;

    boolean listen() default true;
}
