package com.zalmevel.common.batch.handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在各个service类的方法上使用
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface BatchImportHandler
{

    /**
     * 模块编码
     * @return 模块编码
     */
    String value();
}
