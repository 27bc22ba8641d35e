package com.zalmevel.common.authority.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 各模式配置组合
 *
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaFormat {

    // 基础配置-label
    String label() default "";

    // 基础配置-labelId
    long labelId() default -1L;

    // 细节配置-form
    Form[] from() default {};

    // 细节配置-table
    TableColumn[] tableColumn() default {};

    // 细节配置-searchCondition
    SearchCondition[] searchCondition() default {};
}
