/*
 * A runtime annotation for classes that lists a table's row operations as Operates entries, along
 * with its content source type, which defaults to NONE.
 */
package com.zalmevel.common.authority.format;

import com.zalmevel.common.component.table.type.WeaTableTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TableOperates {

    // 行操作
    Operates[] value() default {};

    // 表格内容来源类型
    WeaTableTypeEnum tableType() default WeaTableTypeEnum.NONE;
}
