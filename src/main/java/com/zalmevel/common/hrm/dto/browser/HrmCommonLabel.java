/*
 * Holds a numeric label id and a default name, and turns them into display text through
 * SystemEnv.getHtmlLabelName. The three overloads all pass the same id and default name, adding a
 * language id and then also a tenant key when those are given.
 */
package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.i18n.label.SystemEnv;

public class HrmCommonLabel{

    private int label;

    private String defname;
    /**
     * The enum constants in this package call this to attach a label id to its fallback text, for
     * example build(52421, "公共组").
     */
    public static HrmCommonLabel build(int label, String defname) {
        HrmCommonLabel hrmCommonLabel = new HrmCommonLabel();
        return hrmCommonLabel.setLabel(label).setDefname(defname);
    }

    public int getLabel() {
        return label;
    }

    public HrmCommonLabel setLabel(int label) {
        this.label = label;
        return this;
    }

    public String getDefname() {
        return defname;
    }

    public HrmCommonLabel setDefname(String defname) {
        this.defname = defname;
        return this;
    }

    /**
     * Uses neither a language id nor a tenant key; the lookup chooses those itself.
     */
    public String getHtmlLabelName(){
        return SystemEnv.getHtmlLabelName(this.label, this.defname);
    }

    public String getHtmlLabelName(int langId){
        return SystemEnv.getHtmlLabelName(this.label, langId, this.defname);
    }

    /**
     * Passes the tenant key between the language id and the default name, matching the argument
     * order of the four-argument SystemEnv call.
     */
    public String getHtmlLabelName(int langId,String tenantKey){
        return SystemEnv.getHtmlLabelName(this.label, langId, tenantKey,this.defname);
    }

}
