/*
 * Three assignment levels for linkage values (all empty, partly assigned, fully assigned), each
 * with Chinese text and a zero label code.
 */
package com.zalmevel.common.form.setting.fdlinkage.context.enums;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Objects;

/**
 * 功能说明: 驱动赋值优先级
 */
public enum FdLinkageLogValPtyEnum {
    /**
     * 全空
     */
    ALL_NULL("全空",0L),
    /**
     * 部分赋值
     */
    PARTIAL_VALUE("部分赋值",0L),
    /**
     * 全赋值
     */
    ALL_VALUE("全赋值",0L),
    ;

    private final String desc;
    private final Long i18nCode;

    FdLinkageLogValPtyEnum(String desc,Long i18nCode) {
        this.desc = desc;
        this.i18nCode = i18nCode;
    }

    /**
     * Every code is 0L, which is non-null, so the SystemEnv call always runs and receives the
     * Chinese text as its second argument.
     */
    public String getDesc() {
        if(Objects.nonNull(i18nCode)){
            return SystemEnv.getHtmlLabelName(i18nCode,desc);
        }
        return desc;
    }
}
