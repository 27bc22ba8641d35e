/*
 * Marks a method or type for classification queries. Runtime retention lets
 * WeaDataClassificationInterceptor read it reflectively from the invoked method and copy
 * mainDataTable, mainDataTableAlias, classificationParam, classificationField and primaryKey into
 * a per-thread settings map.
 */
package com.zalmevel.common.mybatis.classification.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The interceptor skips blank values, so the empty-string defaults count as unset. Only primaryKey
 * defaults to id, so its branch runs unless it is set blank.
 */
@Target({ElementType.METHOD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface WeaDataClassification {

    /**
     * 分类查询主表
     */ 
    String mainDataTable() default "";

    /*
     *   主表别名
     */
    String mainDataTableAlias() default "";
    /**
     * 分类参数，含义需看分类查询中的代码
     */
    String classificationParam() default "";

    /**
     * 方法名.分类字段
     */
    String classificationField() default "";
    /**
     * 这主要是为分类查询使用左关联时为了提高 效率而使用
     * 格式：方法名.主键ID 或者 具体某个值
     *    这样在分类查询时 可以看到同为主表ID相同 的情况，而且也可提升效率
     */
    String primaryKey() default "id";

    /**
     * 在设计模块中保存分类弹框时选取了参数
     */
    String moduleId() default "";

    /**
     * 删除的功能
     */
    boolean isDelete() default false;
    
    /**
     * 是否开启自动动态创建临时表
     */
    boolean autoCreateTable() default false;

}
