/*
 * Reads per-tenant field encryption settings for employee data. Configs are looked up in the
 * "employee" table first and in "hr_userinfo" second, then keyed by field name: camel-cased in
 * loadEmployeeEncriptConfig, raw in loadEmployeeDesensitizationConfig. transDesensitizationEmpMap
 * applies the masking configs to one row map in place. Service beans are fetched through
 * I18nContextUtil on each call rather than injected.
 */
package com.zalmevel.common.hrm.util.datasecurity;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.costant.HrmEncrypFieldConstants;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.cache.EncryptBaseSettingCache;
import com.zalmevel.datasecurity.entity.EncryptBaseSetting;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class HrmEmployeeDecryptFieldUtil
		implements ApplicationContextAware {
	
	private static final Logger logger = LoggerFactory.getLogger(HrmEmployeeDecryptFieldUtil.class);
	
	
	/**
	 * Each non-null config with desensitization on replaces its field's value in data with the
	 * masked value from EncryptCommonService; other configs are skipped. Any exception is logged
	 * and rethrown wrapped in a RuntimeException.
	 */
	@Deprecated
	public static void transDesensitizationEmpMap(Map<String, Object> data , List<EncryptFieldConfig> encryptFieldConfigs ,
			String tenantKey) {
		try {
			EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
			if(logger.isInfoEnabled()) {
				logger.info("transDesensitizationEmpMap>>>>>>>>>>>"+JSONObject.toJSONString(data));
			}
			encryptFieldConfigs.forEach(encryptFieldConfig -> {
				if (null != encryptFieldConfig && encryptFieldConfig.getDesensitization()) {
					String fieldName = encryptFieldConfig.getFieldName();
					String fieldValue = Util.null2String(data.get(fieldName));
					// When the raw column name (e.g. "mobile_phone") finds no value, the
					// camel-case key ("mobilePhone") is tried, so maps using either naming style
					// are handled.
					if(fieldValue.length() == 0){
						fieldName = StrUtil.toCamelCase(fieldName);
						fieldValue = Util.null2String(data.get(fieldName));
					}
					if(!fieldValue.equals("")){
						if(fieldValue.startsWith("desensitization__")){
							logger.info("fieldName："+fieldName+" fieldValue："+fieldValue);
						}
						Object desensitizationValue = encryptCommonService.transDesensitizationValue(encryptFieldConfig,fieldValue);
						// The masked value is written back only under the key it was found with,
						// so no new key is added to the map.
						if (data.containsKey(fieldName)) {
							data.put(fieldName,desensitizationValue);
						}
					}
				}else {
					// Returning from the lambda only moves on to the next config.
					return;
				}
			});
		}catch (Exception e){
			logger.error(e.getMessage(),e);
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * True for null and for any value whose string form is empty.
	 */
	public static boolean isEmptyObject(Object v) {
		return v==null||Util.null2String(v).length()==0;
	}
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		
	}
	
	/**
	 * A tenant with no cached setting counts as encryption turned off.
	 */
	public static boolean  encryptOpen(String tenantKey) {
		EncryptBaseSettingCache encryptBaseSettingCache = I18nContextUtil.getBean(EncryptBaseSettingCache.class);
		EncryptBaseSetting encryptBaseSetting = encryptBaseSettingCache.getEncryptBaseSetting(tenantKey);
		if(encryptBaseSetting == null){
			return false;
		}
		return encryptBaseSetting.getEnableStatus();
	}
	
	
	/**
	 * For each name from HrmEncrypFieldConstants.hrmEncrypField, the "employee" config wins and
	 * "hr_userinfo" is the fallback; names found in neither are dropped. Because toMap has no
	 * merge function here, two configs whose names camel-case to the same key make it throw
	 * IllegalStateException.
	 */
	public static Map<String, EncryptFieldConfig> loadEmployeeEncriptConfig(String tenantKey) {
		EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
		return HrmEncrypFieldConstants.hrmEncrypField().stream().map(fieldname -> {
			EncryptFieldConfig encryptFieldConfig = encryptCommonService.getEncryptFieldConfig("employee",
					fieldname, tenantKey);
				if(encryptFieldConfig == null){
					encryptFieldConfig = encryptCommonService.getEncryptFieldConfig("hr_userinfo",
							fieldname, tenantKey);
				}
				return encryptFieldConfig;
		}).filter(x ->
				!Objects.isNull(x)).collect(Collectors.toMap(encryptFieldConfig -> {
			String fieldName = encryptFieldConfig.getFieldName();
			return StrUtil.toCamelCase(fieldName);
		}, Function.identity()));
	}

	/**
	 * Gathers every config of both tables for the tenant and skips null or empty lists. "employee"
	 * configs are added ahead of "hr_userinfo" ones, which is why the merge below prefers them.
	 */
	public static Map<String, EncryptFieldConfig> loadEmployeeDesensitizationConfig(String tenantKey) {
		EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
		List<EncryptFieldConfig> list = new ArrayList<>();
		List<EncryptFieldConfig> employeeConfigs = encryptCommonService.getEncryptFieldConfigs("employee",
				tenantKey);
		List<EncryptFieldConfig> hrConfigs = encryptCommonService.getEncryptFieldConfigs("hr_userinfo",
				tenantKey);
		if(CollectionUtils.isNotEmpty(employeeConfigs)){
			list.addAll(employeeConfigs);
		}

		if(CollectionUtils.isNotEmpty(hrConfigs)){
			list.addAll(hrConfigs);
		}

		// Keys are raw field names with no camel-casing. A name present in both "employee" and
		// "hr_userinfo" keeps the "employee" config.
		return list.stream().collect(
				Collectors.toMap(EncryptFieldConfig::getFieldName, Function.identity(), (first, second) -> first));
	}
	
}
