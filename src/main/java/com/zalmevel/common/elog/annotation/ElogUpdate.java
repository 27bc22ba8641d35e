package com.zalmevel.common.elog.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Writes an operation-log record of operate type "update" for each call of the annotated method.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ElogUpdate {

    /** Module of the log table (module_functionlogs). */
    String module() default "";

    /** Function of the log table. */
    String function() default "common";

    /** Also keep a local copy of the record (in this service's own log table). */
    boolean isLocal() default true;

    /** Method (of the target class, or an @ElogMethod handler) giving the record before and after the call. */
    String infoMethod() default "";

    String sql() default "";

    /** Method run before the call, with the key or the @ElogPrimaryBean argument. */
    String before() default "";

    /** Method run after the call returned. */
    String after() default "";

    String groupid() default "";

    String groupName() default "";

    /** Drop the record when it has no change details. */
    boolean weakElogReocrd() default false;

    /** Send the record to the local queue only. */
    boolean onlyLocal() default false;
}
