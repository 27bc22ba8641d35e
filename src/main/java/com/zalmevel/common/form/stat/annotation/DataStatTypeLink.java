package com.zalmevel.common.form.stat.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean that implements DataStatService as the data statistics of a module: DataStatRegister
 * registers it under {@link #module()}, and /api/{module}/dataStat routes reach it by that name.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface DataStatTypeLink {

    /** The module name of the routes. */
    String module();

    /** What the statistics are, for logs and lists. */
    String desc() default "";
}
