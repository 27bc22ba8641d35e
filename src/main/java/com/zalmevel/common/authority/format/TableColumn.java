package com.zalmevel.common.authority.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表格列配置
 *
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TableColumn {

    /**
     * 列宽
     * @return
     */
    String width() default "";

    /**
     * 隐藏
     * @return
     */
    String hide() default "false";

    /**
     * 国际化多语言label
     * @return
     */
    String label() default "";

    /**
     * 国际化多语言labelId
     * @return
     */
    long labelId() default -1L;

    /**
     * 另起一行
     * @return
     */
    boolean newLine() default false;
}
