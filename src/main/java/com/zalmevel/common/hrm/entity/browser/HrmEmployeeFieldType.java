/*
 * Employee field constants, each holding a label id and a fallback name; description(langId)
 * passes both to SystemEnv.getHtmlLabelName to get text for the given language.
 */
package com.zalmevel.common.hrm.entity.browser;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;
import com.zalmevel.common.i18n.label.SystemEnv;

public enum HrmEmployeeFieldType {

    id(109220,"主键"),

    user_id(HrmCommonLabel.build(127539,"账号id")),

    ;

    private int labelid;
    private String defname;

    HrmEmployeeFieldType(int labelid, String defname) {
        this.labelid = labelid;
        this.defname = defname;
    }

    /**
     * Lets a constant take its id and fallback name from a prebuilt HrmCommonLabel instead of two
     * literals, as user_id does.
     */
    HrmEmployeeFieldType(HrmCommonLabel commonLabel){
        this.labelid = commonLabel.getLabel();
        this.defname = commonLabel.getDefname();
    }

    public String description(int langId){
        return SystemEnv.getHtmlLabelName(labelid,langId,defname);
    }

}
