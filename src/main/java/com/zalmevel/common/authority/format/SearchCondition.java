package com.zalmevel.common.authority.format;

import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 高级搜索配置
 *
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SearchCondition {

    /**
     * 高级搜索组件类型
     * @return
     */
    WeaSearchConditionItemType conditionItemType();

    /**
     * 浏览框类型module
     * @return
     */
    String module() default "";

    /**
     * 快速搜索关键字-对应名称
     * @return
     */
    String quickSearchKey() default "";

    /**
     * 是否需要跟随快速搜索
     * @return
     */
    boolean needQuickSearch() default true;

    /**
     * 选择-single
     * @return
     */
    String options() default "";
}
