/*
 * Marks a configuration class so that Spring imports WeaDatabaseIdProvider, MybatisExtConfig, the
 * nine handler classes from the crypto handler package and HandlerUtil, registering each of them
 * as a bean.
 */
package com.zalmevel.common.mybatis.anno;

import com.zalmevel.common.mybatis.baseConfig.MybatisExtConfig;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.crypto.handler.HandlerUtil;
import com.zalmevel.common.mybatis.crypto.handler.WeaBigDecimalTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaBooleanTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaByteTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaDoubleTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaFloatTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaIntegerTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaLongTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaShortTypeHandler;
import com.zalmevel.common.mybatis.crypto.handler.WeaStringTypeHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({WeaDatabaseIdProvider.class,
				MybatisExtConfig.class,
				WeaDoubleTypeHandler.class, WeaStringTypeHandler.class, WeaLongTypeHandler.class,
				WeaFloatTypeHandler.class, WeaIntegerTypeHandler.class, WeaBigDecimalTypeHandler.class,
				WeaBooleanTypeHandler.class, WeaByteTypeHandler.class, WeaShortTypeHandler.class,
				HandlerUtil.class
				})
public @interface EnableMybatisAutoConfiguration {

}
