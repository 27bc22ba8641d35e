/*
 * Bundles what is needed to copy a form's layout from a source form into a target form: the source
 * form id, the target Form, maps from source ids to target ids, source versions, styles, view and
 * sub-form configs, page layouts, module and employee data, flags and deletion lists. An instance
 * is filled either through its setters or through the nested Builder, whose build() creates a
 * fresh object and pushes each collected value through the matching setter. No field has a
 * default, so anything not set stays null. Neither path checks or copies the maps and lists, so
 * the object holds the very references supplied.
 */
package com.zalmevel.common.form.param.form.copy;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单拷贝基础配置参数
 * <p>
 * 1、源表单信息
 * 2、目标表单信息
 * 3、布局源信息
 * 4、其他配置信息
 */
public class FormCopyLayoutParam implements Serializable {

    /**
     * Fixed so that serialized instances stay readable across builds of this class; changing it
     * makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -5404684870982388192L;

    /**
     * 来源表单Id
     */
    private Long sourceFormId;

    /**
     * 目标表单
     */
    private Form targetForm;

    /**
     * 字段替换 key sourceId value targetId
     */
    private Map<String,String> replaceIds;

    /**
     * 明细替换 key sourceId value targetId
     */
    private Map<String,String> replaceMultipleIds;

    /**
     * 下拉替换 key sourceId value targetId
     */
    private Map<String,String> replaceOptionIds;

    /**
     * Id替换 key sourceId value targetId
     */
    private Map<String,String> replaceIdMap;

    /**
     * 来源表单版本Id列表
     */
    private List<Long> sourceVersionIdList;

    /**
     * 来源表单版本
     */
    private Map<Long,FormLayoutVersion> sourceVersionMap;

    /**
     * 来源表单样式列表
     */
    private List<FormStyle> sourceFormStyleList;

    /**
     * 来源表单视图配置列表
     */
    private List<FormViewRelateConfig> sourceViewConfigList;

    /**
     * 源表单子表单配置列表
     */
    private List<SubFormConfig> sourceSubFormConfigList;

    /**
     * 源模块信息
     */
    private ModuleSource sourceModule;

    /**
     * 源表单用户信息
     */
    private SimpleEmployee sourceEmployee;

    /**
     * 源表单页面布局
     */
    private Map<Long, List<PageLayoutEntity>> sourcePageLayoutMap;

    /**
     *是否走跨模块逻辑标识
     */
    private Boolean crossModule;

    /**
     * 是否源表单
     */
    private Boolean isSource;

    /**
     * 是否为同团队
     */
    private Boolean sameTeam;

    /**
     * 自定义参数
     */
    private Map<String,Object> customParam;

    /**
     * 需要删除的字段列表
     */
    private List<String> deleteFieldIds;


    /**
     * 需要删除的多字段Id
     */
    @Deprecated
    private List<Long> deleteMultipleLayoutIds;

    public Long getSourceFormId() {
        return sourceFormId;
    }

    public void setSourceFormId(Long sourceFormId) {
        this.sourceFormId = sourceFormId;
    }

    public Form getTargetForm() {
        return targetForm;
    }

    public void setTargetForm(Form targetForm) {
        this.targetForm = targetForm;
    }

    /**
     * Returns the stored map reference, or null when neither the setter nor the Builder supplied
     * one, so callers must handle absence before looking up a source id.
     */
    public Map<String, String> getReplaceIds() {
        return replaceIds;
    }

    public void setReplaceIds(Map<String, String> replaceIds) {
        this.replaceIds = replaceIds;
    }

    public Map<String, String> getReplaceMultipleIds() {
        return replaceMultipleIds;
    }

    public void setReplaceMultipleIds(Map<String, String> replaceMultipleIds) {
        this.replaceMultipleIds = replaceMultipleIds;
    }

    public Map<String, String> getReplaceOptionIds() {
        return replaceOptionIds;
    }

    public void setReplaceOptionIds(Map<String, String> replaceOptionIds) {
        this.replaceOptionIds = replaceOptionIds;
    }

    public Map<String, String> getReplaceIdMap() {
        return replaceIdMap;
    }

    public void setReplaceIdMap(Map<String, String> replaceIdMap) {
        this.replaceIdMap = replaceIdMap;
    }

    public List<Long> getSourceVersionIdList() {
        return sourceVersionIdList;
    }

    public void setSourceVersionIdList(List<Long> sourceVersionIdList) {
        this.sourceVersionIdList = sourceVersionIdList;
    }

    /**
     * Set independently of sourceVersionIdList; nothing in this class keeps the id list and the
     * map keys in step, so whoever fills both decides whether they match.
     */
    public Map<Long, FormLayoutVersion> getSourceVersionMap() {
        return sourceVersionMap;
    }

    public void setSourceVersionMap(Map<Long, FormLayoutVersion> sourceVersionMap) {
        this.sourceVersionMap = sourceVersionMap;
    }

    public List<FormStyle> getSourceFormStyleList() {
        return sourceFormStyleList;
    }

    public void setSourceFormStyleList(List<FormStyle> sourceFormStyleList) {
        this.sourceFormStyleList = sourceFormStyleList;
    }

    public List<FormViewRelateConfig> getSourceViewConfigList() {
        return sourceViewConfigList;
    }

    public void setSourceViewConfigList(List<FormViewRelateConfig> sourceViewConfigList) {
        this.sourceViewConfigList = sourceViewConfigList;
    }

    public List<SubFormConfig> getSourceSubFormConfigList() {
        return sourceSubFormConfigList;
    }

    public void setSourceSubFormConfigList(List<SubFormConfig> sourceSubFormConfigList) {
        this.sourceSubFormConfigList = sourceSubFormConfigList;
    }

    public ModuleSource getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(ModuleSource sourceModule) {
        this.sourceModule = sourceModule;
    }

    public SimpleEmployee getSourceEmployee() {
        return sourceEmployee;
    }

    public void setSourceEmployee(SimpleEmployee sourceEmployee) {
        this.sourceEmployee = sourceEmployee;
    }

    /**
     * Each key maps to a list of page layouts; the map and its lists are returned as stored, so
     * changes made through this getter are visible to every holder of this object.
     */
    public Map<Long, List<PageLayoutEntity>> getSourcePageLayoutMap() {
        return sourcePageLayoutMap;
    }

    public void setSourcePageLayoutMap(Map<Long, List<PageLayoutEntity>> sourcePageLayoutMap) {
        this.sourcePageLayoutMap = sourcePageLayoutMap;
    }

    /**
     * Returns the Boolean wrapper, which is null unless set; an unboxing test such as if
     * (getCrossModule()) throws NullPointerException in that case, whereas
     * Boolean.TRUE.equals(getCrossModule()) treats null as false.
     */
    public Boolean getCrossModule() {
        return crossModule;
    }

    public void setCrossModule(Boolean crossModule) {
        this.crossModule = crossModule;
    }

    /**
     * The getIsSource/setIsSource pair makes JavaBeans introspection report the property as
     * isSource, matching the Builder method of the same name; like the other flags it can be null.
     */
    public Boolean getIsSource() {
        return isSource;
    }

    public void setIsSource(Boolean isSource) {
        this.isSource = isSource;
    }

    public Boolean getSameTeam() {
        return sameTeam;
    }

    public void setSameTeam(Boolean sameTeam) {
        this.sameTeam = sameTeam;
    }

    /**
     * Unlike the convert parameter class, this map starts as null, so callers adding entries must
     * first set a map here or through the Builder.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public List<String> getDeleteFieldIds() {
        return deleteFieldIds;
    }

    public void setDeleteFieldIds(List<String> deleteFieldIds) {
        this.deleteFieldIds = deleteFieldIds;
    }

    public List<Long> getDeleteMultipleLayoutIds() {
        return deleteMultipleLayoutIds;
    }

    public void setDeleteMultipleLayoutIds(List<Long> deleteMultipleLayoutIds) {
        this.deleteMultipleLayoutIds = deleteMultipleLayoutIds;
    }

    /**
     * Backs the overrideModule field declared just below the accessors; its position in the class
     * changes nothing, because the field has no initializer and stays null until set.
     */
    public ModuleSource getOverrideModule() {
        return overrideModule;
    }

    public void setOverrideModule(ModuleSource overrideModule) {
        this.overrideModule = overrideModule;
    }

    /**
     * 覆盖宿主应用
     */
    private ModuleSource overrideModule;

    /**
     * Collects values in its own fields through chainable methods that return this, so calls can
     * come in any order and a repeated call keeps only the last value. Each build() returns a new
     * outer instance, so one Builder can produce several objects, all sharing the map and list
     * references the Builder holds at that moment.
     */
    public static final class Builder {
        private Long sourceFormId;
        private Form targetForm;
        private Map<String, String> replaceIds;
        private Map<String, String> replaceMultipleIds;
        private Map<String, String> replaceOptionIds;
        private Map<String, String> replaceIdMap;
        private List<Long> sourceVersionIdList;
        private Map<Long, FormLayoutVersion> sourceVersionMap;
        private List<FormStyle> sourceFormStyleList;
        private List<FormViewRelateConfig> sourceViewConfigList;
        private List<SubFormConfig> sourceSubFormConfigList;
        private ModuleSource sourceModule;
        private SimpleEmployee sourceEmployee;
        private Map<Long, List<PageLayoutEntity>> sourcePageLayoutMap;
        private Boolean crossModule;
        private Boolean isSource;
        private Boolean sameTeam;
        private Map<String, Object> customParam;
        private List<String> deleteFieldIds;
        private List<Long> deleteMultipleLayoutIds;

        private ModuleSource overrideModule;

        /**
         * Starts with every field null; no value is required before build(), so an instance built
         * straight away has only null fields.
         */
        public Builder() {
        }

        public Builder sourceFormId(Long sourceFormId) {
            this.sourceFormId = sourceFormId;
            return this;
        }

        public Builder targetForm(Form targetForm) {
            this.targetForm = targetForm;
            return this;
        }

        /**
         * Stores the map reference as given rather than a snapshot; entries added to that map
         * after this call still show up in instances built later.
         */
        public Builder replaceIds(Map<String, String> replaceIds) {
            this.replaceIds = replaceIds;
            return this;
        }

        public Builder replaceMultipleIds(Map<String, String> replaceMultipleIds) {
            this.replaceMultipleIds = replaceMultipleIds;
            return this;
        }

        public Builder replaceOptionIds(Map<String, String> replaceOptionIds) {
            this.replaceOptionIds = replaceOptionIds;
            return this;
        }

        public Builder replaceIdMap(Map<String, String> replaceIdMap) {
            this.replaceIdMap = replaceIdMap;
            return this;
        }

        public Builder sourceVersionIdList(List<Long> sourceVersionIdList) {
            this.sourceVersionIdList = sourceVersionIdList;
            return this;
        }

        public Builder sourceVersionMap(Map<Long, FormLayoutVersion> sourceVersionMap) {
            this.sourceVersionMap = sourceVersionMap;
            return this;
        }

        public Builder sourceFormStyleList(List<FormStyle> sourceFormStyleList) {
            this.sourceFormStyleList = sourceFormStyleList;
            return this;
        }

        public Builder sourceViewConfigList(List<FormViewRelateConfig> sourceViewConfigList) {
            this.sourceViewConfigList = sourceViewConfigList;
            return this;
        }

        public Builder sourceSubFormConfigList(List<SubFormConfig> sourceSubFormConfigList) {
            this.sourceSubFormConfigList = sourceSubFormConfigList;
            return this;
        }

        public Builder sourceModule(ModuleSource sourceModule) {
            this.sourceModule = sourceModule;
            return this;
        }

        public Builder sourceEmployee(SimpleEmployee sourceEmployee) {
            this.sourceEmployee = sourceEmployee;
            return this;
        }

        public Builder sourcePageLayoutMap(Map<Long, List<PageLayoutEntity>> sourcePageLayoutMap) {
            this.sourcePageLayoutMap = sourcePageLayoutMap;
            return this;
        }

        /**
         * Accepts null as well as true or false, and build() passes that value on unchanged.
         */
        public Builder crossModule(Boolean crossModule) {
            this.crossModule = crossModule;
            return this;
        }

        public Builder isSource(Boolean isSource) {
            this.isSource = isSource;
            return this;
        }

        public Builder sameTeam(Boolean sameTeam) {
            this.sameTeam = sameTeam;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder deleteFieldIds(List<String> deleteFieldIds) {
            this.deleteFieldIds = deleteFieldIds;
            return this;
        }

        public Builder deleteMultipleLayoutIds(List<Long> deleteMultipleLayoutIds) {
            this.deleteMultipleLayoutIds = deleteMultipleLayoutIds;
            return this;
        }

        /**
         * Supplies the override module that build() copies into the outer instance; without this
         * call the built object's override module is null.
         */
        public Builder overrideModule(ModuleSource overrideModule) {
            this.overrideModule = overrideModule;
            return this;
        }
        /**
         * Copies all twenty-one Builder fields through the public setters in one pass; a field
         * added to the outer class needs a Builder field, a chain method and a line here, or it
         * stays null on every built instance.
         */
        public FormCopyLayoutParam build() {
            FormCopyLayoutParam formCopyLayoutParam = new FormCopyLayoutParam();
            formCopyLayoutParam.setSourceFormId(sourceFormId);
            formCopyLayoutParam.setTargetForm(targetForm);
            formCopyLayoutParam.setReplaceIds(replaceIds);
            formCopyLayoutParam.setReplaceMultipleIds(replaceMultipleIds);
            formCopyLayoutParam.setReplaceOptionIds(replaceOptionIds);
            formCopyLayoutParam.setReplaceIdMap(replaceIdMap);
            formCopyLayoutParam.setSourceVersionIdList(sourceVersionIdList);
            formCopyLayoutParam.setSourceVersionMap(sourceVersionMap);
            formCopyLayoutParam.setSourceFormStyleList(sourceFormStyleList);
            formCopyLayoutParam.setSourceViewConfigList(sourceViewConfigList);
            formCopyLayoutParam.setSourceSubFormConfigList(sourceSubFormConfigList);
            formCopyLayoutParam.setSourceModule(sourceModule);
            formCopyLayoutParam.setSourceEmployee(sourceEmployee);
            formCopyLayoutParam.setSourcePageLayoutMap(sourcePageLayoutMap);
            formCopyLayoutParam.setCrossModule(crossModule);
            formCopyLayoutParam.setIsSource(isSource);
            formCopyLayoutParam.setSameTeam(sameTeam);
            formCopyLayoutParam.setCustomParam(customParam);
            formCopyLayoutParam.setDeleteFieldIds(deleteFieldIds);
            formCopyLayoutParam.setDeleteMultipleLayoutIds(deleteMultipleLayoutIds);
            formCopyLayoutParam.setOverrideModule(overrideModule);
            // The returned object holds the Builder's references, so mutating a map or list passed
            // in earlier also changes it inside every instance already built from this Builder.
            return formCopyLayoutParam;
        }
    }
}
