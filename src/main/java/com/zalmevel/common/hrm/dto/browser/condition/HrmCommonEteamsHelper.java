/*
 * Supplies one fixed entry, the eteams helper, with a constant id, cid, pinyin key, icon and
 * label. The constructor is private, an instance is created eagerly and there are no setters.
 * Every getInstance caller therefore shares the same unchanging object.
 */
package com.zalmevel.common.hrm.dto.browser.condition;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

public class HrmCommonEteamsHelper {
    private Long id = 10000L;
    private String cid = "10000";
    private String pinyin = "#";
    private String icon = "Icon-Little-e";
    private HrmCommonLabel label = HrmCommonLabel.build(53292,"eteams小助手");

    private HrmCommonEteamsHelper(){

    }

    private final static HrmCommonEteamsHelper HELPER = new HrmCommonEteamsHelper();

    public static HrmCommonEteamsHelper getInstance(){return HELPER;}

    public String getIcon() {
        return icon;
    }

    public String getPinyin() {
        return pinyin;
    }

    public Long getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }
}
