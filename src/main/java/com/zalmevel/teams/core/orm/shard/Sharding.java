/*
 * Runtime annotation on a mapper type or method naming SqlConverter beans, by simple class name,
 * to apply in order.
 */
package com.zalmevel.teams.core.orm.shard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：标注在Mapper类或方法上，指定使用的sql转换器
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Sharding {

    String[] converter() default {};

}
