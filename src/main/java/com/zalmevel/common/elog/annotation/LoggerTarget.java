package com.zalmevel.common.elog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The module and function that a LoggerTemplate bean writes its records under (LoggerTargetHandler
 * sets them at start); value, when given, is the module.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LoggerTarget {
    String value() default "";

    String module() default "";

    String function() default "common";
}
