/*
 * Two log text kinds, FILE and DBS, each carrying a zero label code.
 */
package com.zalmevel.common.form.setting.fdlinkage.context.enums;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Objects;

public enum FdLinkageLogTextEnum {

    FILE("FILE", 0L),
    DBS("DBS", 0L);

    private final String desc;
    private final Long i18nCode;

    FdLinkageLogTextEnum(String desc,Long i18nCode) {
        this.desc = desc;
        this.i18nCode = i18nCode;
    }

    /**
     * 0L is non-null, so both constants still go through the SystemEnv lookup rather than
     * returning desc directly.
     */
    public String getDesc() {
        if(Objects.nonNull(i18nCode)){
            return SystemEnv.getHtmlLabelName(i18nCode,desc);
        }
        return desc;
    }

}
