/*
 * Success and failure states for linkage log runs, each a text plus a label code.
 */
package com.zalmevel.common.form.setting.fdlinkage.context.enums;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Objects;

/**
 * 功能说明: 驱动日志执行状态
 */
public enum FdLinkageLogRunStateEnum {
    /**
     * success
     */
    SUCCESS("SUCCESS", 231946L),
    /**
     * fail
     */
    FAIL("FAIL", 231947L),

    ;

    private final String desc;
    private final Long i18nCode;

    FdLinkageLogRunStateEnum(String desc,Long i18nCode) {
        this.desc = desc;
        this.i18nCode = i18nCode;
    }

    /**
     * Every constant has a non-null code, so the SystemEnv lookup always runs; desc alone is
     * returned only for a null code.
     */
    public String getDesc() {
        if(Objects.nonNull(i18nCode)){
            return SystemEnv.getHtmlLabelName(i18nCode,desc);
        }
        return desc;
    }
}
