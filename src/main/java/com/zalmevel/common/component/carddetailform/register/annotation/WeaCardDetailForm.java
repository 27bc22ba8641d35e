package com.zalmevel.common.component.carddetailform.register.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义注解<br/>
 * 1)注解@interface类为功能内位置处理表单定义的的声明。<br/>
 *
 * 自定义CardDetailForm的 module 模块 type类型 标注和代码使用实例:
 * <pre>
 * {@code @WeaCardDetailForm(module = "project", type = "projectInfo")}
 * public class ProjectInfoCardDetailForm extends WeaCardDetailFormExt
 * </pre>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaCardDetailForm {

    /**
     * 模块
     */
    String module();


    /**
     * 类型
     */
    String type();
}
