/*
 * Runtime-retained marker read by FormCacheableAspect, whose returnType text picks how the
 * intercepted method's result is translated.
 */
package com.zalmevel.common.form.redis.formlanguage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FormCacheable {

	/**
	 * 所代理方法的返回值
	 * @return
	 */
	String returnType();
	
}
