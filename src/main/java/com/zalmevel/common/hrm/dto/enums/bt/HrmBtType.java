/*
 * Distinguishes system from custom entries and turns each type's label id into display text.
 */
package com.zalmevel.common.hrm.dto.enums.bt;

import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBtType {
	
	sys(105501, "系统"),
	custom(101832, "自定义");

	public final Integer labelId;
	public final String description;

	HrmBtType(final Integer labelId, final String description) {
		this.labelId = labelId;
		this.description = description;
	}

	public static HrmBtType getByName(String name) {
		if (StringUtils.isBlank(name)) {
			return null;
		}
		return Arrays.stream(values()).filter(value -> value.name().equals(name)).findFirst().orElse(null);
	}

	/**
	 * Reads the current employee id and tenant key from the context, derives the language from
	 * that employee, then delegates to the two-argument form; a current user context must
	 * therefore exist when this is called.
	 */
	public String description() {
		Long opeUserId = HrmContextUtil.getCurrentEmployeeId();
		String tenantKey = HrmContextUtil.getCurrentTenantKey();
		return description(tenantKey, I18nLanguageUtil.getLangId(opeUserId));
	}

	public String description(String tenantKey, int langId) {
		return SystemEnv.getHtmlLabelName(labelId, langId, tenantKey, description);
	}
}
