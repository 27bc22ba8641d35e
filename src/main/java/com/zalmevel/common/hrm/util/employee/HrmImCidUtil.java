/*
 * Fills in tenant data for lists of employees. loadTenantInfo gathers the employees' non-blank
 * tenant keys, fetches those tenants in one remote call and indexes them by lower-cased key.
 * loadTenantImCid copies each tenant's IM cid from the tenant cache onto its employees, asking the
 * cache once per distinct key. Both collaborators are field-injected, so an instance built with
 * new has null collaborators and must not be used.
 */
package com.zalmevel.common.hrm.util.employee;

import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.cache.HrmTenantInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmTenantImCidCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.api.remote.RemoteTenantService;
import com.zalmevel.teams.api.tenant.TenantImpl;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmImCidUtil {
	
	private static final Logger log = LoggerFactory.getLogger(HrmImCidUtil.class);
	
	@RpcReference
	private RemoteTenantService tenantHttpInvokerService;
	
	@Autowired
	private HrmTenantImCidCache hrmTenantImCidCache;
	
	@Deprecated
	public void loadImCid(List<SimpleEmployee> simpleEmployees) {
	}
	
	public Map<String, TenantImpl> loadTenantInfo(List<SimpleEmployee> simpleEmployees) {
		// Collections.emptyMap is immutable, so callers that get the empty result must not put
		// into it. This happens for null or empty input, for no non-blank keys, or for no tenants
		// found.
		Map<String, TenantImpl> tenantMap = Collections.emptyMap();
		if (CollectionUtils.isEmpty(simpleEmployees)) {
			return tenantMap;
		}
		
		if (CollectionUtils.isNotEmpty(simpleEmployees)) {
			// Duplicate keys are not removed here, so each employee's key is passed to the remote
			// call.
			List<String> tenantkeys = simpleEmployees.stream()
					.filter(s -> StringUtils.isNotBlank(s.getTenantKey()))
					.map(SimpleEmployee::getTenantKey)
					.collect(Collectors.toList());
			
			if (CollectionUtils.isNotEmpty(tenantkeys)) {
				List<TenantImpl> tenants = tenantHttpInvokerService.loadTenants(tenantkeys);
				if (CollectionUtils.isNotEmpty(tenants)) {
					// Keys are lower-cased, so look-ups must lower-case too. If two returned
					// tenants have keys that differ only in case, Collectors.toMap throws
					// IllegalStateException.
					tenantMap = tenants.stream()
							.collect(Collectors.toMap(t -> t.getTenantKey().toLowerCase(), Function.identity()));
				}
			}
		}
		
		return tenantMap;
	}

	/**
	 * 按租户填充人员的 imCid，同一租户只查询一次缓存
	 */
	public void loadTenantImCid(List<SimpleEmployee> simpleEmployees) {
		if (CollectionUtils.isEmpty(simpleEmployees)) {
			return;
		}

		// Remembers each tenant key already looked up, storing null when the cache had no entry.
		// For example, employees with keys A, A, B cost two cache calls rather than three, and a
		// missing tenant is not asked for again.
		Map<String, Long> tenantMap = Maps.newHashMap();
		for (SimpleEmployee employee : simpleEmployees) {
			if (tenantMap.containsKey(employee.getTenantKey())) {
				Long imCid = tenantMap.get(employee.getTenantKey());
				if (imCid != null) {
					employee.setImCid(imCid);
				}
				continue;
			}
			
			HrmTenantInfo tenantInfo = hrmTenantImCidCache.getTenantImCid(employee.getTenantKey());
			if (tenantInfo != null) {
				employee.setImCid(tenantInfo.getImCid());
			}
			
			tenantMap.put(employee.getTenantKey(), tenantInfo == null ? null : tenantInfo.getImCid());
		}
	}

}
