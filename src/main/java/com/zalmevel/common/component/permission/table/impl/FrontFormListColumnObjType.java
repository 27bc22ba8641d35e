/*
 * Column converter that turns a record's target type into a display label in the current user's
 * language. The base name comes from TARGET_TYPE_NAP, and its label code from TARGET_TYPE_NAP_CODE
 * is resolved through SystemEnv for the current tenant. When security levels are off for the
 * tenant, the security-level part of the label is cut for the listed types. The list overload
 * repeats this per record and returns a map from record id to label.
 */
package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.constant.PermissionConstantConfig;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FrontFormListColumnObjType implements FrontFormListColumn {

	@Override
	public Object transfer(PermissionShareBean record) {
		// The bean is looked up on every call.
		PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
		String name = PermissionConstantConfig.TARGET_TYPE_NAP.get(record.getTargetType());
		String labelName = null;
		try {
			String tenant_key = permissionHrmSource.getCurrentTenantKey();
			Long employeeId = permissionHrmSource.getCurrentUserId();
			// Without a tenant key or user id no localization is attempted, and the raw map name
			// is returned, which is null if the type is not in the map.
			if (StringUtils.isEmpty(tenant_key) || null == employeeId) {
				return name;
			}
			int languageId = I18nLanguageUtil.getLangId(employeeId);
			Integer code = PermissionConstantConfig.TARGET_TYPE_NAP_CODE.get(record.getTargetType());
			// A type with no code entry makes code null, so intValue throws. The empty catch then
			// swallows it, and null is returned.
			labelName = SystemEnv.getHtmlLabelName(code.intValue(), languageId, tenant_key, name);
			// The tenant setting is read again for every single record.
			if (!isSeclevelSupport()) {
				Integer targetType = record.getTargetType();
				// 这些类型不启用安全级别时去掉标签中的安全级别部分
				if (targetType == 2 || targetType == 2002 || targetType == 3 || targetType == 3002
						|| targetType == 4 || targetType == 4021 || targetType == 4022 || targetType == 5
						|| targetType == 501 || targetType == 502 || targetType == 6 || targetType == 7
						|| targetType == 7011 || targetType == 7021 || targetType == 7022 || targetType == 8
						|| targetType == 9 || targetType == 10 || targetType == 11 || targetType == 1101
						|| targetType == 12001 || targetType == 12112 || targetType == 13001 || targetType == 13110
						|| targetType == 1312 || targetType == 13112 || targetType == 14 || targetType == 20
						|| targetType == 21 || targetType == 36 || targetType == 3601) {
					// Cuts from the last "+" onward; for example "X+Y+安全级别" becomes "X+Y". An
					// index of 0 leaves the label unchanged.
					if (labelName.contains("+安全级别")) {
						int index = labelName.lastIndexOf("+");
						if (index > 0) {
							labelName = labelName.substring(0, index);
						}
					}
				} else if (targetType == 4001) {
					// Splits on a literal "+" and drops the third segment; for example "a+b+c+d"
					// becomes "a+b+d". With fewer than four segments, the index error is
					// swallowed, and the full label is returned.
					String[] strs = labelName.split("\\" + "+");
					labelName = strs[0] + "+" + strs[1] + "+" + strs[3];
				}
			}
		} catch (Exception e) {
		}
		// Null if an exception occurred before the label was resolved; otherwise the label as far
		// as it got.
		return labelName;
	}

	/**
	 * Returns false when no HrmConfigSetCache bean is available, so labels are then trimmed.
	 */
	private boolean isSeclevelSupport() {
		HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
		if (null != hrmConfigSetCache) {
			return hrmConfigSetCache.isSeclevelSupport(TenantRpcContext.getCurrentTenantKey());
		}
		return false;
	}

	@Override
	public Object transfer(List<PermissionShareBean> recordList) {
		Map<Long, Object> map = new HashMap<Long, Object>();
		// Read once for the whole list rather than per record.
		boolean isSeclevelSupport = isSeclevelSupport();
		for (PermissionShareBean record : recordList) {
			PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
			String name = PermissionConstantConfig.TARGET_TYPE_NAP.get(record.getTargetType());
			String labelName = null;
			try {
				String tenant_key = permissionHrmSource.getCurrentTenantKey();
				Long employeeId = permissionHrmSource.getCurrentUserId();
				// Without a tenant or user the record is mapped to its plain type name.
				if (StringUtils.isEmpty(tenant_key) || null == employeeId) {
					map.put(record.getId(), name);
					continue;
				}
				int languageId = I18nLanguageUtil.getLangId(employeeId);

				Integer code = PermissionConstantConfig.TARGET_TYPE_NAP_CODE.get(record.getTargetType());
				labelName = SystemEnv.getHtmlLabelName(code.intValue(), languageId, tenant_key, name);
				if (!isSeclevelSupport) {
					Integer targetType = record.getTargetType();
					// 这些类型不启用安全级别时去掉标签中的安全级别部分
					if (targetType == 2 || targetType == 2002 || targetType == 3 || targetType == 3002
							|| targetType == 4 || targetType == 4021 || targetType == 4022 || targetType == 5
							|| targetType == 501 || targetType == 502 || targetType == 6 || targetType == 7
							|| targetType == 7011 || targetType == 7021 || targetType == 7022 || targetType == 8
							|| targetType == 9 || targetType == 10 || targetType == 11 || targetType == 1101
							|| targetType == 12001 || targetType == 12112 || targetType == 13001 || targetType == 13110
							|| targetType == 1312 || targetType == 13112 || targetType == 14 || targetType == 20
							|| targetType == 21 || targetType == 36 || targetType == 3601) {
						if (labelName.contains("+安全级别")) {
							int index = labelName.lastIndexOf("+");
							if (index > 0) {
								labelName = labelName.substring(0, index);
							}
						}
					} else if (targetType == 4001) {
						String[] strs = labelName.split("\\" + "+");
						labelName = strs[0] + "+" + strs[1] + "+" + strs[3];
					}
				}
			} catch (Exception e) {
			}
			// A failed record is still stored, with null or with the label as far as it was
			// processed.
			map.put(record.getId(), labelName);
		}
		return map;
	}

}
