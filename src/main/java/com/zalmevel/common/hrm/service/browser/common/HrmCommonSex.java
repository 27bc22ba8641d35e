/*
 * Lists the two sex values as enum constants, each with a label ID and a default name. The title
 * is localized through the shared label lookup, which is also passed the default name.
 */
package com.zalmevel.common.hrm.service.browser.common;

import com.zalmevel.common.i18n.label.SystemEnv;

public enum HrmCommonSex implements HrmCommonEnum
{

    male(63523, "男"),

    female(63522, "女"),


    ;

    int labelid;
    String defname;

    HrmCommonSex(int labelid, String defname)
    {
        this.labelid = labelid;
        this.defname = defname;
    }


    @Override
    public String getTitle(int langId)
    {
        return SystemEnv.getHtmlLabelName(labelid, langId, defname);
    }

    public String getDefname() {
        return defname;
    }

    public int getLabelid() {
        return labelid;
    }
}
