/*
 * Origins of a linkage run (unknown, client, detail-table import and linkage test), each holding
 * Chinese text and a zero label code.
 */
package com.zalmevel.common.form.setting.fdlinkage.context.enums;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Objects;

public enum FdLinkageSourceTypeEnum {

    /**
     * 未知类型
     */
    NONE("未知", 0L),

    /**
     * 客户端
     */
    CLIENT("客户端", 0L),

    /**
     * 明细表导入
     */
    TABLE_IMPORT("明细表导入", 0L),

    /**
     * 联动测试
     */
    TEST("联动测试", 0L);

    private final String desc;
    private final Long i18nCode;

    FdLinkageSourceTypeEnum(String desc, Long i18nCode) {
        this.desc = desc;
        this.i18nCode = i18nCode;
    }

    /**
     * Codes are 0L, not null, so each constant is resolved through SystemEnv.getHtmlLabelName;
     * desc alone is returned only for a null code.
     */
    public String getDesc() {
        if (Objects.nonNull(i18nCode)) {
            return SystemEnv.getHtmlLabelName(i18nCode, desc);
        }
        return desc;
    }

}
