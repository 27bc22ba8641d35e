/*
 * Runtime-retained marker for methods or parameters that carries a key prefix name and the proxied
 * method's return type, both as strings.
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
public @interface FieldLanguageCacheable {

	/**
	 * key前缀名称
	 * @return
	 */
	String attrName();
	
	/**
	 * 所代理方法的返回值
	 * @return
	 */
	String returnType();
	
}
