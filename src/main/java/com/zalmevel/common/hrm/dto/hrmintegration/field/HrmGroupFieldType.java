/*
 * Lists the five groups that HrmFieldType uses to sort its constants, each group carrying an
 * HrmCommonLabel for display.
 */
package com.zalmevel.common.hrm.dto.hrmintegration.field;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

public enum HrmGroupFieldType {

    base(HrmCommonLabel.build(238378, "基本类型")),
    select(HrmCommonLabel.build(238379, "选项类型")),
    date(HrmCommonLabel.build(238380, "日期类型")),

    relation(HrmCommonLabel.build(238381, "关联类型")),

    area(HrmCommonLabel.build(238383, "行政区域")),

    ;

    HrmGroupFieldType(HrmCommonLabel label) {
        this.label = label;
    }

    private HrmCommonLabel label;

    public HrmCommonLabel getLabel() {
        return label;
    }

}
