/*
 * Collects the options for looking up a form layout: which layout, form or multiple-layout record
 * to use, the terminal type, a nested designer param, the module source and a set of Boolean
 * switches for style, cache, page layout and return behaviour. Most switches are boxed Booleans
 * left null, so readers see three states rather than two; only onlyLayout and dataCrossLayout
 * start false. The nested Builder stages every field, including needLayoutTemplate, and build
 * copies all of them into one new instance.
 */
package com.zalmevel.common.form.param.layout.version;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import java.io.Serializable;

public class FormLayoutQueryParam implements Serializable {

    private static final long serialVersionUID = 7504273195510360151L;

    /**
     * Nullable id of a single layout; the class sets no rule about how it combines with formId or
     * layoutMultipleId, so each may be present alone.
     */
    private Long layoutId;

    /**
     * Deprecated yet still defaulted to false and copied by the Builder, and its accessors carry
     * no deprecation mark, so callers can read and write it without a compiler warning.
     */
    @Deprecated
    private Boolean onlyLayout = false;

    /**
     * Deprecated along with both of its accessors; unlike onlyLayout it starts null.
     */
    @Deprecated
    private Boolean onlySavePageLayout;

    /**
     * Defaults to false in both this class and the Builder, so a value built without calling
     * dataCrossLayout reads false, not null.
     */
    private Boolean dataCrossLayout = false;

    /**
     * Nested designer options stored by reference; the Builder passes the same object through, so
     * later edits to it are seen through this param.
     */
    private FormDesignerParam designerParam;

    private Long formId;

    /**
     * Nullable and independent of layoutId; which id wins when several are set is left to the code
     * that reads this param.
     */
    private Long layoutMultipleId;

    /**
     * Null when not given, with no fallback terminal applied here.
     */
    private TerminalType terminalType;

    private Boolean onlyLayoutId;

    private Boolean simple;

    /**
     * This and the other need flags that follow start null; unboxing one into a primitive boolean
     * without a null check throws, so readers must handle null as its own case.
     */
    private Boolean needPageLayout;

    private Boolean needAllStyle;

    private Boolean needPartialStyle;

    /**
     * Like edit and needCache below, left null until set, with no default in either the class or
     * the Builder.
     */
    private Boolean mustReturn;

    private Boolean edit;

    private Boolean needCache;

    private Boolean needLayout;

    /**
     * 动态获取数据
     */
    private Boolean dynamicData;

    /**
     * 利用浏览器缓存
     */
    private Boolean browserCache;

    /**
     * 获取布局的来源
     */
    private ModuleSource module;

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Boolean getOnlyLayout() {
        return onlyLayout;
    }

    public void setOnlyLayout(Boolean onlyLayout) {
        this.onlyLayout = onlyLayout;
    }

    @Deprecated
    public Boolean getOnlySavePageLayout() {
        return onlySavePageLayout;
    }

    @Deprecated
    public void setOnlySavePageLayout(Boolean onlySavePageLayout) {
        this.onlySavePageLayout = onlySavePageLayout;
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

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutMultipleId() {
        return layoutMultipleId;
    }

    public void setLayoutMultipleId(Long layoutMultipleId) {
        this.layoutMultipleId = layoutMultipleId;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public Boolean getOnlyLayoutId() {
        return onlyLayoutId;
    }

    public void setOnlyLayoutId(Boolean onlyLayoutId) {
        this.onlyLayoutId = onlyLayoutId;
    }

    public Boolean getSimple() {
        return simple;
    }

    public void setSimple(Boolean simple) {
        this.simple = simple;
    }

    public Boolean getNeedPageLayout() {
        return needPageLayout;
    }

    public void setNeedPageLayout(Boolean needPageLayout) {
        this.needPageLayout = needPageLayout;
    }

    public Boolean getNeedAllStyle() {
        return needAllStyle;
    }

    public void setNeedAllStyle(Boolean needAllStyle) {
        this.needAllStyle = needAllStyle;
    }

    public Boolean getNeedPartialStyle() {
        return needPartialStyle;
    }

    public void setNeedPartialStyle(Boolean needPartialStyle) {
        this.needPartialStyle = needPartialStyle;
    }

    public Boolean getMustReturn() {
        return mustReturn;
    }

    public void setMustReturn(Boolean mustReturn) {
        this.mustReturn = mustReturn;
    }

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

    public Boolean getNeedLayout() {
        return needLayout;
    }

    public void setNeedLayout(Boolean needLayout) {
        this.needLayout = needLayout;
    }

    public Boolean getDynamicData() {
        return dynamicData;
    }

    public void setDynamicData(Boolean dynamicData) {
        this.dynamicData = dynamicData;
    }

    public Boolean getBrowserCache() {
        return browserCache;
    }

    public void setBrowserCache(Boolean browserCache) {
        this.browserCache = browserCache;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    /**
     * Stages one value per field in plain fields, with the same false defaults for onlyLayout and
     * dataCrossLayout as the outer class, and creates nothing until build is called.
     */
    public static final class Builder {
        /**
         * Declared first here but last in the outer class; the order has no effect because build
         * sets every field by name.
         */
        private Boolean needLayoutTemplate;
        private Long layoutId;
        private Boolean onlyLayout = false;
        private Boolean onlySavePageLayout;
        private Boolean dataCrossLayout = false;
        private FormDesignerParam designerParam;
        private Long formId;
        private Long layoutMultipleId;
        private TerminalType terminalType;
        private Boolean onlyLayoutId;
        private Boolean simple;
        private Boolean needPageLayout;
        private Boolean needAllStyle;
        private Boolean needPartialStyle;
        private Boolean mustReturn;
        private Boolean edit;
        private Boolean needCache;
        private Boolean needLayout;
        private Boolean dynamicData;
        private Boolean browserCache;
        private ModuleSource module;

        public Builder layoutId(Long layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder onlyLayout(Boolean onlyLayout) {
            this.onlyLayout = onlyLayout;
            return this;
        }

        /**
         * Still offered even though the target field is deprecated, so builder users get no
         * warning when they set it.
         */
        public Builder onlySavePageLayout(Boolean onlySavePageLayout) {
            this.onlySavePageLayout = onlySavePageLayout;
            return this;
        }

        public Builder dataCrossLayout(Boolean dataCrossLayout) {
            this.dataCrossLayout = dataCrossLayout;
            return this;
        }

        /**
         * Keeps the caller's object, not a copy.
         */
        public Builder designerParam(FormDesignerParam designerParam) {
            this.designerParam = designerParam;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutMultipleId(Long layoutMultipleId) {
            this.layoutMultipleId = layoutMultipleId;
            return this;
        }

        public Builder terminalType(TerminalType terminalType) {
            this.terminalType = terminalType;
            return this;
        }

        public Builder onlyLayoutId(Boolean onlyLayoutId) {
            this.onlyLayoutId = onlyLayoutId;
            return this;
        }

        public Builder simple(Boolean simple) {
            this.simple = simple;
            return this;
        }

        public Builder needPageLayout(Boolean needPageLayout) {
            this.needPageLayout = needPageLayout;
            return this;
        }

        public Builder needAllStyle(Boolean needAllStyle) {
            this.needAllStyle = needAllStyle;
            return this;
        }

        public Builder needPartialStyle(Boolean needPartialStyle) {
            this.needPartialStyle = needPartialStyle;
            return this;
        }

        public Builder mustReturn(Boolean mustReturn) {
            this.mustReturn = mustReturn;
            return this;
        }

        public Builder edit(Boolean edit) {
            this.edit = edit;
            return this;
        }

        public Builder needCache(Boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public Builder needLayout(Boolean needLayout) {
            this.needLayout = needLayout;
            return this;
        }

        public Builder dynamicData(Boolean dynamicData) {
            this.dynamicData = dynamicData;
            return this;
        }

        public Builder browserCache(Boolean browserCache) {
            this.browserCache = browserCache;
            return this;
        }

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        /**
         * Chainable like the rest; the value reaches the outer field that is declared after the
         * Builder.
         */
        public Builder needLayoutTemplate(Boolean needLayoutTemplate) {
            this.needLayoutTemplate = needLayoutTemplate;
            return this;
        }

        /**
         * Creates a new instance on each call and copies all 21 staged values through the setters,
         * so one builder can be reused without changing earlier results; a value never staged
         * arrives as null, except the two defaulted to false.
         */
        public FormLayoutQueryParam build() {
            FormLayoutQueryParam formLayoutQueryParam = new FormLayoutQueryParam();
            // Comes first, but the setters are independent of one another, so the order of these
            // calls has no effect on the result.
            formLayoutQueryParam.setNeedLayoutTemplate(needLayoutTemplate);
            formLayoutQueryParam.setLayoutId(layoutId);
            formLayoutQueryParam.setOnlyLayout(onlyLayout);
            formLayoutQueryParam.setOnlySavePageLayout(onlySavePageLayout);
            formLayoutQueryParam.setDataCrossLayout(dataCrossLayout);
            formLayoutQueryParam.setDesignerParam(designerParam);
            formLayoutQueryParam.setFormId(formId);
            formLayoutQueryParam.setLayoutMultipleId(layoutMultipleId);
            formLayoutQueryParam.setTerminalType(terminalType);
            formLayoutQueryParam.setOnlyLayoutId(onlyLayoutId);
            formLayoutQueryParam.setSimple(simple);
            formLayoutQueryParam.setNeedPageLayout(needPageLayout);
            formLayoutQueryParam.setNeedAllStyle(needAllStyle);
            formLayoutQueryParam.setNeedPartialStyle(needPartialStyle);
            formLayoutQueryParam.setMustReturn(mustReturn);
            formLayoutQueryParam.setEdit(edit);
            formLayoutQueryParam.setNeedCache(needCache);
            formLayoutQueryParam.setNeedLayout(needLayout);
            formLayoutQueryParam.setDynamicData(dynamicData);
            formLayoutQueryParam.setBrowserCache(browserCache);
            formLayoutQueryParam.setModule(module);
            return formLayoutQueryParam;
        }
    }

    /**
     * Declared after the Builder, apart from the other fields, yet build still stages and copies
     * it like any other.
     */
    private Boolean needLayoutTemplate;

    public Boolean getNeedLayoutTemplate() {
        return needLayoutTemplate;
    }

    public void setNeedLayoutTemplate(Boolean needLayoutTemplate) {
        this.needLayoutTemplate = needLayoutTemplate;
    }
}
