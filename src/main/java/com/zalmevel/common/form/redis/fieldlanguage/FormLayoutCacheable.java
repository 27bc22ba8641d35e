/*
 * Runtime-retained marker for methods or parameters that carries a key prefix name and a module
 * name, both as strings.
 */
package com.zalmevel.common.form.redis.fieldlanguage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FormLayoutCacheable {

	/**
	 * key前缀名称
	 * @return
	 */
	String attrName();
	
	String moduleName();
	
}
