/*
 * Holds the inputs for resetting a form layout: the layout version, its page layouts, form and
 * layout ids, three flags that default to false, and optional designer, dynamic-data and module
 * values. It is a plain serializable bean with getters and setters. The nested Builder keeps the
 * same fields with the same defaults, and build copies them into a new instance through the
 * setters. No field is checked, so any field may still be null once built.
 */
package com.zalmevel.common.form.param.layout.version;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 重置表单布局参数
 */
public class FormLayoutResetParam implements Serializable {

    /**
     * 表单布局
     */
    private FormLayoutVersion formLayout;
    /**
     * 页面布局
     */
    private List<PageLayoutEntity> pageLayouts;
    /**
     * 表单ID
     */
    private Long formId;
    /**
     * 表单布局ID
     */
    private Long layoutId;
    /**
     * 编辑模式
     */
    private Boolean edit = false;
    /**
     * 是否需要缓存
     */
    private Boolean needCache = false;
    /**
     * 数据是否跨布局
     */
    private Boolean dataCrossLayout = false;

    private FormDesignerParam designerParam;

    /**
     * Unlike the three flags above, this one has no default, so it stays null until a caller sets
     * it.
     */
    private Boolean dynamicData;

    private ModuleSource module;

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public List<PageLayoutEntity> getPageLayouts() {
        return pageLayouts;
    }

    /**
     * The caller's list is stored by reference and not copied, so later changes to that list show
     * through this parameter.
     */
    public void setPageLayouts(List<PageLayoutEntity> pageLayouts) {
        this.pageLayouts = pageLayouts;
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

    /**
     * This returns false by default, but it can return null if setEdit or the builder was given
     * null; unboxing it to a primitive would then throw.
     */
    public Boolean getEdit() {
        return edit;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public Boolean getNeedCache() {
        return needCache;
    }

    public void setNeedCache(Boolean needCache) {
        this.needCache = needCache;
    }

    public Boolean getDataCrossLayout() {
        return dataCrossLayout;
    }

    public void setDataCrossLayout(Boolean dataCrossLayout) {
        this.dataCrossLayout = dataCrossLayout;
    }

    public FormDesignerParam getDesignerParam() {
        return designerParam;
    }

    public void setDesignerParam(FormDesignerParam designerParam) {
        this.designerParam = designerParam;
    }

    /**
     * Callers must allow for null here, because dynamicData starts with no value in both the bean
     * and the builder.
     */
    public Boolean getDynamicData() {
        return dynamicData;
    }

    public void setDynamicData(Boolean dynamicData) {
        this.dynamicData = dynamicData;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    /**
     * A fixed value keeps serialized instances readable across builds of this class, so it only
     * needs changing if the serialized form is meant to break.
     */
    private static final long serialVersionUID = -7830455553397176682L;

    /**
     * Each setter-style method stores one value and returns the same builder, so calls can be
     * chained in any order before build.
     */
    public static final class Builder {
        private FormLayoutVersion formLayout;
        private List<PageLayoutEntity> pageLayouts;
        private Long formId;
        private Long layoutId;
        /**
         * These defaults repeat the outer class's defaults; build overwrites the outer values, so
         * a default changed in only one place has no effect through the builder.
         */
        private Boolean edit = false;
        private Boolean needCache = false;
        private Boolean dataCrossLayout = false;
        private FormDesignerParam designerParam;
        private Boolean dynamicData;
        private ModuleSource module;

        public Builder formLayout(FormLayoutVersion formLayout) {
            this.formLayout = formLayout;
            return this;
        }

        public Builder pageLayouts(List<PageLayoutEntity> pageLayouts) {
            this.pageLayouts = pageLayouts;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutId(Long layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Passing null here replaces the false default with null, and build carries that null into
         * the result.
         */
        public Builder edit(Boolean edit) {
            this.edit = edit;
            return this;
        }

        public Builder needCache(Boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public Builder dataCrossLayout(Boolean dataCrossLayout) {
            this.dataCrossLayout = dataCrossLayout;
            return this;
        }

        public Builder designerParam(FormDesignerParam designerParam) {
            this.designerParam = designerParam;
            return this;
        }

        public Builder dynamicData(Boolean dynamicData) {
            this.dynamicData = dynamicData;
            return this;
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can be reused; the instances it builds
         * share the same list and object references.
         */
        public FormLayoutResetParam build() {
            FormLayoutResetParam formLayoutResetParam = new FormLayoutResetParam();
            formLayoutResetParam.setFormLayout(formLayout);
            formLayoutResetParam.setPageLayouts(pageLayouts);
            formLayoutResetParam.setFormId(formId);
            formLayoutResetParam.setLayoutId(layoutId);
            formLayoutResetParam.setEdit(edit);
            formLayoutResetParam.setNeedCache(needCache);
            formLayoutResetParam.setDataCrossLayout(dataCrossLayout);
            formLayoutResetParam.setDesignerParam(designerParam);
            formLayoutResetParam.setDynamicData(dynamicData);
            formLayoutResetParam.setModule(module);
            return formLayoutResetParam;
        }
    }
}
