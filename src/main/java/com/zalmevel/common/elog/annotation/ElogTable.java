package com.zalmevel.common.elog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose @ElogField fields are extra columns of the operation-log table of a module
 * and function.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ElogTable {

    String module();

    String function() default "";
}
