package com.zalmevel.common.elog.annotation;

import com.zalmevel.common.elog.dto.DataTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field stored as an extra column of the operation-log table named by the class's @ElogTable.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ElogField {

    DataTypeEnum dataType() default DataTypeEnum.VARCHAR;

    String defaultValue() default "";

    String comment() default "";
}
