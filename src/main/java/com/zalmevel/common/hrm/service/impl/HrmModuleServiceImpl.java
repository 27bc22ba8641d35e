/*
 * Answers per-tenant feature questions for the HRM module by delegating to an environment info
 * service, a remote authority service and the config center. Most checks pass the tenant key
 * straight to baseEnvInfoService. isSupportExternalEmployee chains isPrivate, the ebridge display
 * check and the tenant type, stopping at the first true. isEnableDataSync looks up a properties
 * file name in NacosFile.nacosMap and then reads a flag from that config. The class keeps no state
 * beyond its injected services.
 */
package com.zalmevel.common.hrm.service.impl;

import com.zalmevel.authority.api.rest.RemoteAuthDetachService;
import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.hrm.service.HrmModuleService;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.data.sync.bean.NacosFile;
import com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.SentinelEnvUntil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmModuleServiceImpl implements HrmModuleService {
	private static final Logger log = LoggerFactory.getLogger(HrmModuleServiceImpl.class);
	@Autowired
	private BaseEnvInfoService baseEnvInfoService;
	@RpcReference
	private RemoteAuthDetachService remoteAuthDetachService;

	@Override
	public boolean isAuthDetatch(String tenantKey) {
		// Any exception from the remote call is logged and the method returns false, so an
		// unreachable authority service reads as "not detached".
		try {
			return remoteAuthDetachService.isOpenStan(tenantKey);
		} catch (Exception e) {
			log.error("isAuthDetatch", e);
		}
		return false;
	}

	@Override
	public List<String> listModuleDsplay(String tenantKey) {
		return baseEnvInfoService.listDisplayModules(tenantKey);
	}

	@Override
	public boolean isEnableForm(String tenantKey) {
		// Returns true for every tenant; the tenant key is not consulted.
		return true;
	}

	@Override
	public boolean isEnableEbridge(String tenantKey) {
		// Uses the display check, while isEnableHr uses isOpenedModule, so the two answer
		// different questions about a module.
		return baseEnvInfoService.checkDisplayModule("ebridge", tenantKey);
	}

	@Override
	public boolean isEnableHr(String tenantKey) {
		return baseEnvInfoService.isOpenedModule("hr", tenantKey);
	}

	@Override
	public boolean isPrivate() {
		return baseEnvInfoService.isPrivateDeploy();
	}
	/**
	 * 获取是否启用哨兵环境
	 * @return
	 */
	private boolean isSentinelEnv() {
		return SentinelEnvUntil.isEnabledModules();
	}
	/**
	 * 是否支持外部人员
	 * 	1、标准化，返回true
	 * 	2、私有部署，显示ebridge模块才为true
	 * 	3、混合多租户，返回true
	 * @param tenantKey
	 * @return
	 */
	@Override
	public boolean isSupportExternalEmployee(String tenantKey) {
		// 标版 直接返回 true
		if (!isPrivate()) {
			return true;
		}
		// 私有部署显示ebridge模块返回 true
		if (isEnableEbridge(tenantKey)) {
			return true;
		}
		// 混合多租户返回true
		if (isMutilTenant(tenantKey)) {
			return true;
		}
		// Reached only on a private deployment where ebridge is not displayed and the tenant type
		// is not "multi".
		return false;
	}

	private boolean isMutilTenant(String tenantKey) {
		String lnTenantType = baseEnvInfoService.getLnTenantType(tenantKey);
		// The constant is on the left, so a null tenant type gives false instead of throwing.
		return "multi".equals(lnTenantType);
	}

	@Override
	public boolean isEnableDataSync(String tenantKey) {
		// A blank or absent file name means data sync is treated as off without querying the
		// config center; the tenant key plays no part in this method.
		String appPropName = NacosFile.nacosMap.get("weaver-data-sync-app.properties");
		if (StringUtils.isBlank(appPropName)) {
			return false;
		}
		Map<String, String> resultMap = ConfigCenterClient.getConfig(appPropName);
		if (null == resultMap) {
			return false;
		}
		// A missing key becomes a string via null2String, then only "1" or "true" in any case
		// enables sync, e.g. "TRUE" gives true and "yes" gives false.
		String synchEnable = Util.null2String(resultMap.get("dc.synchronous.enable"));
		return "1".equalsIgnoreCase(synchEnable) || "true".equalsIgnoreCase(synchEnable);
	}

	@Override
	public boolean isEnableDatasecurity(String tenantKey) {
		return baseEnvInfoService.checkDisplayModule("datasecurity", tenantKey);
	}


}
