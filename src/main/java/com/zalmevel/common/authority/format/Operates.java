package com.zalmevel.common.authority.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表格行操作
 *
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Operates {

    // 操作名称
    String text();

    // 操作名称的多语言labelId
    long labelId() default -1L;

    // 操作的菜单
    String menuCode() default "";

    // 操作的权限码
    String permissionSetCode() default "";

    // 操作的位置
    int index() default -1;
}
