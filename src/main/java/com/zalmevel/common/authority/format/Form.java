package com.zalmevel.common.authority.format;

import com.zalmevel.common.component.form.item.WeaFormItemType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表单形的配置
 *
 */
@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Form {

    /**
     * 表单内容类型
     * @return
     */
    WeaFormItemType itemType();

    /**
     * 浏览框类型module
     * @return
     */
    String browserModule() default "";

    /**
     * 浏览框类型viewAttr
     * @return
     */
    String browserType() default "";

    /**
     * 浏览框多选
     * @return
     */
    boolean browserMultiple() default false;

    /**
     * 选择-single
     * @return
     */
    String options() default "";

    /**
     * 提示
     * 对应multilang的labelid
     */
    long tip() default -1L;

    /**
     * 是否必填
     * @return
     */
    boolean required() default false;

    /**
     * 所属布局项，可自定义复杂布局
     * @return
     */
    String[] layoutItem() default {};

    /**
     * 是否隐藏该项
     * @return
     */
    String layoutHide() default "false";

    /**
     * 常规组件只读显示
     */
    String readOnly() default "false";

    /**
     * 最大字符串长度
     * @return
     */
    String maxLength() default "";

    /**
     * 该项的占位提示语
     * @return
     */
    String placeholder() default "";

    /**
     * 日期类型组件，显示格式
     * @return
     */
    String dateType() default "";

    /**
     * 日期类型组件是否范围，用于显示时间段
     * @return
     */
    boolean dateIsRange() default false;

    /**
     * 是否显示该项
     * @return
     */
    String isShow() default "true";
}
