package com.zalmevel.common.form.redis.fieldlanguage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//解析字段语言前端缓存编译而成的json中字段语言编码：languageCode
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FieldCacheable {

	/**
	 * key前缀名称(花括号内的前半部分，dba库中字段名称)
	 * @return
	 */
	String attrName();
	
}
