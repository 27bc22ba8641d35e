/*
 * Marks a linkage field as an input parameter (IN) or an output result (OUT); getDesciption
 * returns the Chinese label.
 */
package com.zalmevel.common.form.setting.fdlinkage.enums;

/**
 * 联动-字段输入输出类型
 */
public enum  FdLinkageParamTypeEnum {
    IN("参数",265487L),
    OUT("结果",265488L),
    ;


    FdLinkageParamTypeEnum(String desciption, Long i18n) {
        this.desciption = desciption;
        this.i18n = i18n;
    }

    private String desciption;
    private Long i18n;

    public String getDesciption() {
        return desciption;
    }
}
