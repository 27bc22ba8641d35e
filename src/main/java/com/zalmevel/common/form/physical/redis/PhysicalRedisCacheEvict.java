/*
 * Marks a method or parameter with one Redis key name in attrName. Runtime retention lets
 * reflection read that key while the program runs.
 */
package com.zalmevel.common.form.physical.redis;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PhysicalRedisCacheEvict {

    /**
     * Redis 属性，即 key
     * @return String
     */
    String attrName();

}
