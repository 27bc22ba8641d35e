/*
 * Carries a request to apply form base settings across several forms in one module: the form ids,
 * the setting object, its group type and the setting item types. It is a plain serializable holder
 * whose fields start as null.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;

import java.io.Serializable;
import java.util.List;

public class FormBaseSettingParam implements Serializable {

    private static final long serialVersionUID = -1360191193521136685L;

    /**
     * The module is a plain String here, not the ModuleSource type used elsewhere in this package.
     */
    private String module;

    /**
     * The ids may be null or empty; nothing in this class checks them.
     */
    private List<Long> formIds;

    //表单基础配置
    private FormBaseSetting formBaseSetting;

    //基础配置分组类型
    private BaseSettingPartType baseSettingPartType;

    /**
     * Item types are free strings with no validation against the group type.
     */
    private List<String> settingItemTypes;


    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    public FormBaseSetting getFormBaseSetting() {
        return formBaseSetting;
    }

    public void setFormBaseSetting(FormBaseSetting formBaseSetting) {
        this.formBaseSetting = formBaseSetting;
    }

    public BaseSettingPartType getBaseSettingPartType() {
        return baseSettingPartType;
    }

    public void setBaseSettingPartType(BaseSettingPartType baseSettingPartType) {
        this.baseSettingPartType = baseSettingPartType;
    }

    public List<String> getSettingItemTypes() {
        return settingItemTypes;
    }

    public void setSettingItemTypes(List<String> settingItemTypes) {
        this.settingItemTypes = settingItemTypes;
    }
}
