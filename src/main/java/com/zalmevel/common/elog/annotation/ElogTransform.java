package com.zalmevel.common.elog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a class (a table) or a field appears in the operation log's change details: its display
 * name and label, whether it is left out, and how list fields and coded values are shown.
 */
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ElogTransform {

    /** Display name of the table or field. */
    String name() default "";

    /** Label id of the name; -1 when there is none. */
    int labelId() default -1;

    /** Table name shown for a class. */
    String tablename() default "";

    /** Leave the field out of the change details. */
    boolean ignore() default false;

    /** The field is a list whose elements are compared one by one as analyticListClass. */
    boolean analyticList() default false;

    Class<?> analyticListClass() default void.class;

    /** Show only the new value of the field. */
    boolean onlyShowNewBean() default false;

    /** JSON map from stored value to the label id of its display text. */
    String valuesKVPairs() default "";
}
