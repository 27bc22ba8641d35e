/*
 * Carries the inputs for querying or editing a form layout as one serializable value: ids for the
 * form, layout, version and data record, a list of sub-layout ids, the terminal type, a mobile
 * layout setting and six Boolean switches. Callers either use the no-argument constructor with the
 * setters, or chain the nested Builder and finish with build(), which copies every builder field
 * into a new instance through the matching setter. No field is derived from another or checked
 * here, so each value reaches readers exactly as it was set.
 */
package com.zalmevel.common.form.param.layout.business;

import com.zalmevel.common.form.metadata.setting.H5LayoutBaseSettingType;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import java.io.Serializable;
import java.util.List;

/**
 * 查询表单布局相关业务编辑入参
 *
 */
public class FormLayoutBusinessParam implements Serializable {


    /**
     * Fixed id for Java serialization. While it stays unchanged, instances serialized earlier
     * still deserialize after the class is recompiled; changing it makes those older streams fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -1423733368322403459L;

    /**
     * 表单id
     */
    private Long formId;

    /**
     * 布局id
     */
    private Long layoutId;

    /**
     * 版本id
     */
    private Long versionId;

    /**
     * 数据id
     */
    private Long dataId;

    /**
     * 子组件布局id列表
     */
    private List<Long> subLayoutIds;

    /**
     * 终端类型, 默认pc
     */
    private TerminalType terminalType = TerminalType.PC;

    /**
     * 移动端没有默认的布局
     */
    private H5LayoutBaseSettingType mobileNoDefLayout;

    /**
     * 是否是新布局
     */
    private Boolean newLayout;

    /**
     * 是否是上个版本
     */
    private Boolean preVersion;

    /**
     * 是否需要子组件
     */
    private Boolean needSubLayout;

    /**
     * 是否需要映射布局
     */
    private Boolean needMappingLayout;

    /**
     * 是否编辑状态
     */
    private Boolean edit;

    /**
     * 是否需要子表单字段
     */
    private Boolean needChildField;

    /**
     * Leaves every field null except terminalType, which its initializer sets to PC. The flags are
     * Boolean wrappers, so an unset flag reads as null, not false, and unboxing it straight into a
     * boolean throws NullPointerException.
     */
    public FormLayoutBusinessParam() {
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by this object and
     * by every other holder of the same list.
     */
    public List<Long> getSubLayoutIds() {
        return subLayoutIds;
    }

    /**
     * Keeps the caller's list reference without copying it. A null argument is stored as null and
     * is not replaced by an empty list.
     */
    public void setSubLayoutIds(List<Long> subLayoutIds) {
        this.subLayoutIds = subLayoutIds;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    /**
     * Accepts null, which replaces the PC default that the field initializer gave.
     */
    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public H5LayoutBaseSettingType getMobileNoDefLayout() {
        return mobileNoDefLayout;
    }

    public void setMobileNoDefLayout(H5LayoutBaseSettingType mobileNoDefLayout) {
        this.mobileNoDefLayout = mobileNoDefLayout;
    }

    /**
     * Like the other Boolean getters here, this returns null when the flag was never set.
     * Boolean.TRUE.equals(getNewLayout()) treats that null case as false without risking an
     * unboxing exception.
     */
    public Boolean getNewLayout() {
        return newLayout;
    }

    public void setNewLayout(Boolean newLayout) {
        this.newLayout = newLayout;
    }

    public Boolean getPreVersion() {
        return preVersion;
    }

    public void setPreVersion(Boolean preVersion) {
        this.preVersion = preVersion;
    }

    public Boolean getNeedSubLayout() {
        return needSubLayout;
    }

    public void setNeedSubLayout(Boolean needSubLayout) {
        this.needSubLayout = needSubLayout;
    }

    public Boolean getNeedMappingLayout() {
        return needMappingLayout;
    }

    public void setNeedMappingLayout(Boolean needMappingLayout) {
        this.needMappingLayout = needMappingLayout;
    }

    public Boolean getEdit() {
        return edit;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public Boolean getNeedChildField() {
        return needChildField;
    }

    public void setNeedChildField(Boolean needChildField) {
        this.needChildField = needChildField;
    }

    /**
     * 构建器
     *
     */
    public static final class Builder {
        /**
         * Builder fields all start null, including terminalType, which has no PC default on this
         * side.
         */
        private Long formId;
        private Long layoutId;
        private Long versionId;
        private Long dataId;
        private List<Long> subLayoutIds;
        private TerminalType terminalType;
        private H5LayoutBaseSettingType mobileNoDefLayout;
        private Boolean newLayout;
        private Boolean preVersion;
        private Boolean needSubLayout;
        private Boolean needMappingLayout;
        private Boolean edit;
        private Boolean needChildField;

        /**
         * Each builder method stores its argument and returns this builder, so calls can be
         * chained in any order; calling one twice keeps the last value.
         */
        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutId(Long layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder versionId(Long versionId) {
            this.versionId = versionId;
            return this;
        }

        public Builder dataId(Long dataId) {
            this.dataId = dataId;
            return this;
        }

        public Builder subLayoutIds(List<Long> subLayoutIds) {
            this.subLayoutIds = subLayoutIds;
            return this;
        }

        public Builder terminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public Builder mobileNoDefLayout(H5LayoutBaseSettingType mobileNoDefLayout) {
            this.mobileNoDefLayout = mobileNoDefLayout;
            return this;
        }

        public Builder newLayout(Boolean newLayout) {
            this.newLayout = newLayout;
            return this;
        }

        public Builder preVersion(Boolean preVersion) {
            this.preVersion = preVersion;
            return this;
        }

        public Builder needSubLayout(Boolean needSubLayout) {
            this.needSubLayout = needSubLayout;
            return this;
        }

        public Builder needMappingLayout(Boolean needMappingLayout) {
            this.needMappingLayout = needMappingLayout;
            return this;
        }

        public Builder edit(Boolean edit) {
            this.edit = edit;
            return this;
        }

        public Builder needChildField(Boolean needChildField) {
            this.needChildField = needChildField;
            return this;
        }

        /**
         * The new instance briefly holds terminalType PC from its initializer, then every setter
         * is called with the builder's value. A builder whose terminalType(...) was never called
         * therefore yields terminalType null rather than PC. Each call returns a fresh instance,
         * but the subLayoutIds list is handed over by reference, so instances built from one
         * builder share it.
         */
        public FormLayoutBusinessParam build() {
            FormLayoutBusinessParam formLayoutBusinessParam = new FormLayoutBusinessParam();
            formLayoutBusinessParam.setFormId(formId);
            formLayoutBusinessParam.setLayoutId(layoutId);
            formLayoutBusinessParam.setVersionId(versionId);
            formLayoutBusinessParam.setDataId(dataId);
            formLayoutBusinessParam.setSubLayoutIds(subLayoutIds);
            formLayoutBusinessParam.setTerminalType(terminalType);
            formLayoutBusinessParam.setMobileNoDefLayout(mobileNoDefLayout);
            formLayoutBusinessParam.setNewLayout(newLayout);
            formLayoutBusinessParam.setPreVersion(preVersion);
            formLayoutBusinessParam.setNeedSubLayout(needSubLayout);
            formLayoutBusinessParam.setNeedMappingLayout(needMappingLayout);
            formLayoutBusinessParam.setEdit(edit);
            formLayoutBusinessParam.setNeedChildField(needChildField);
            return formLayoutBusinessParam;
        }
    }
}
