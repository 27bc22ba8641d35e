/*
 * Provides helpers for status records: resolving a localized display name, building a system
 * status from a preset type, and fetching a tenant's default status. setDisplayLabelInfo prefers
 * the record's own label id and custom name, falls back to the preset type's label, then copies
 * the result into name.
 */
package com.zalmevel.common.hrm.util.status;

import com.zalmevel.common.hrm.domain.employee.HrmCommonStatusType;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;
import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.hrm.service.employee.HrmCommonHrmStatusService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import org.apache.commons.lang3.StringUtils;

public class HrmCommonStatusUtil {

    public static void setDisplayLabelInfo(HrmStatus hrmStatus, int langId) {

        // findById yields null when the code id matches no preset type, so systemName stays null.
        HrmCommonStatusType hrmStatusType = HrmCommonStatusType.findById(hrmStatus.getCodeId());
        String systemName = null;
        if (hrmStatusType != null) {
            HrmCommonLabel label = hrmStatusType.getLabel();
            systemName = SystemEnv.getHtmlLabelName(label.getLabel(), langId, label.getDefname());
        }

        // 预置状态使用系统语言包
        if (StringUtils.isNotBlank(hrmStatus.getCustomName()) && hrmStatus.getNameLabelId() != null) {
            // 自定义
            hrmStatus.setCustomName(
                SystemEnv.getHtmlLabelName(hrmStatus.getNameLabelId(), langId, hrmStatus.getCustomName()));
        } else if (StringUtils.isBlank(hrmStatus.getCustomName())) {
            // Falls back to the preset type's label; this stays null when the code id matches no
            // preset type. A custom name without a label id is kept as it is.
            hrmStatus.setCustomName(systemName);
        }

        // After either branch, name always mirrors customName, even when that is null.
        hrmStatus.setName(hrmStatus.getCustomName());
    }

    /**
     * 根据预置的状态类型创建对应的一个实体，状态对应的排序值与id相同
     */
    public static HrmStatus buildByHrmStatusType(HrmCommonStatusType hrmStatusType) {
        // The entity is marked system, enabled and not deleted; id, codeId and dsporder all take
        // the type id, so type id 3 gets display order 3.
        return new HrmStatus().setId(hrmStatusType.getId())
            .setName(
                SystemEnv.getHtmlLabelName(hrmStatusType.getLabel().getLabel(), hrmStatusType.getLabel().getDefname()))
            .setSystype(true).setStatus(true).setDeleteType(false).setDsporder(hrmStatusType.getId().intValue())
            .setCodeId(hrmStatusType.getId()).setJobflag(hrmStatusType.getJobflag());
    }

    public static  HrmStatus getDefualtStatus(String tenantKey) {
        // The service bean is looked up on each call because static methods cannot be injected.
        HrmCommonHrmStatusService hrmStatusService = I18nContextUtil.getBean(HrmCommonHrmStatusService.class);
        HrmStatus hrmStatus = hrmStatusService.getDefaultStatus(tenantKey);
        return hrmStatus;
    }

    public static HrmStatus getStatusOfCreateTeams(String tenantKey) {
        // Builds a fresh entity from the normal preset type rather than loading one through the
        // service.
        return HrmCommonStatusUtil.buildByHrmStatusType(HrmCommonStatusType.normal);
    }

}
