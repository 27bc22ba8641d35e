package com.zalmevel.common.security.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 频率控制注解
 * <p>在方法级别进行使用</p>
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FrequencyCtrl {
	/**
	 * 访问时间，单位秒钟
	 *
	 */
	int time() default 60;

	/**
	 * 允许的访问时间范围内访问次数
	 *
	 */
	int count() default 3;

	/**
	 * 锁定时间，单位秒钟
	 *
	 */
	int waits() default 600;
}
