/*
 * Resolves numeric system constants by combining a cached value with the default from
 * ConstantEnum, and writes the default into the cache when no usable value is cached. The static
 * getConstantValue lets code without injection reach the Spring bean, and falls back to the enum
 * default when no bean is registered.
 */
package com.zalmevel.common.ei.utils;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.ei.enums.ConstantEnum;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConstantUtil {

	private static Logger logger = LoggerFactory.getLogger(ConstantUtil.class);

	@Resource
	private BaseCache baseCache;

	/**
	 * Returns the larger of the cached and default values, so the cache can raise a constant but
	 * never push it below the default. For example, a cached "50" with a default of 100 returns
	 * 100. An empty or non-numeric cached value is overwritten with the default.
	 */
	public Integer getSystemeiConstant(String constantType) {
		String redisKey = "ststemei" + constantType;
		String str = Util.null2String(baseCache.get("eiconstant", redisKey));
		if (StringUtils.isNotEmpty(str)) {
			try {
				Integer cacheValue = Integer.valueOf(str);
				int defaultValue = ConstantEnum.getTypeValue(constantType);
				return cacheValue > defaultValue ? cacheValue : defaultValue;
			} catch (Exception e) {
				logger.error(constantType + "缓存的值为：" + str, e);
				return getDefalutValue(constantType, redisKey);
			}
		}
		return getDefalutValue(constantType, redisKey);
	}

	private int getDefalutValue(String constantType, String redisKey) {
		int defaultValue = ConstantEnum.getTypeValue(constantType);
		baseCache.set("eiconstant", redisKey, defaultValue );
		return defaultValue;
	}

	public static int getConstantValue(String constantType) {
		List<ConstantUtil> serviceBeans = SpringUtil.getServiceBeans(ConstantUtil.class);
		if (CollectionUtils.isNotEmpty(serviceBeans)) {
			ConstantUtil constantUtil = serviceBeans.get(0);
			return constantUtil.getSystemeiConstant(constantType);
		}
		return ConstantEnum.getTypeValue(constantType);
	}
}
