/*
 * Holds a batch request that applies one FormBaseSetting to several forms: the module, the form
 * ids, a query type, which part of the settings to apply, which individual option names to apply
 * when that part is a general one, and attachment configuration. Every accessor is a plain get or
 * set with no validation or defaults, so each field stays null until a caller sets it. Two
 * attachment fields coexist, the deprecated FormAttachmentConfig and the newer
 * FormAttachConfigEntity, and neither is derived from the other.
 */
package com.zalmevel.common.form.param.form.setting;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.setting.attachment.param.FormAttachConfigEntity;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable so it can be passed between services or cached; every field type it holds must also
 * be serializable for that to succeed.
 */
public class FormBatchBaseSettingParam implements Serializable {

    /**
     * Fixed serialization id; it must stay unchanged for serialized instances to remain readable.
     */
    private static final long serialVersionUID = -881030591564791270L;

    /**
     * module
     */
    private ModuleSource module;


    /**
     * customParam
     */
    protected Map<String, Object> customParam;


    /**
     * 表单批量查询类型
     * 1:E-立表单批量查询 2:模块关联查询
     */
    private Integer queryType;

    /**
     * 表单id/表单idLis
     */
    private List<Long> formIds;


    /**
     * formBaseSetting 表单批量设置
     * 只需要设置 打印配置providerDetailList 即可
     */
    private FormBaseSetting formBaseSetting;


    /**
     * 批量设置表单哪部分 （基本设置/开发设置/界面设置...）
     */
    private BaseSettingPartType baseSettingPartType;

    /**
     * 如果批量设置类型数据为 (通用设置),需指定具体的哪个options,字符串数组 例如(showIcon isShowExpression...)
     */
    private List<String> settingItemTypes;

    /**
     * formAttachmentConfig
     */
    @Deprecated
    private FormAttachmentConfig formAttachmentConfig;


    /**
     * 附件配置集合
     */
    private FormAttachConfigEntity attachmentConfigs;


    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    /**
     * The backing field is protected, so subclasses can read or replace the map directly without
     * going through this getter.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    /**
     * Plain Integer with no range check; values other than the documented 1 and 2, or null, are
     * stored as given.
     */
    public Integer getQueryType() {
        return queryType;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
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

    /**
     * Stored as free strings, so a misspelled option name is kept silently.
     */
    public List<String> getSettingItemTypes() {
        return settingItemTypes;
    }

    public void setSettingItemTypes(List<String> settingItemTypes) {
        this.settingItemTypes = settingItemTypes;
    }

    /**
     * Reads only the deprecated field; values set through setAttachmentConfigs are not visible
     * here.
     */
    public FormAttachmentConfig getFormAttachmentConfig() {
        return formAttachmentConfig;
    }

    public void setFormAttachmentConfig(FormAttachmentConfig formAttachmentConfig) {
        this.formAttachmentConfig = formAttachmentConfig;
    }

    public FormAttachConfigEntity getAttachmentConfigs() {
        return attachmentConfigs;
    }

    /**
     * Independent of setFormAttachmentConfig; a caller filling only one of the two leaves the
     * other null.
     */
    public void setAttachmentConfigs(FormAttachConfigEntity attachmentConfigs) {
        this.attachmentConfigs = attachmentConfigs;
    }
}
