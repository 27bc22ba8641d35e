/*
 * Deprecated carrier of browser data request parameters: layout id, component key, a
 * BusinessBrowserParam and a list of data strings, plus form id and module inherited from
 * FormBrowserParam. It is built through the nested Builder, whose private constructor leaves the
 * static factory as the only way to obtain one.
 */
package com.zalmevel.common.form.browser.data;

import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.browser.FormBrowserParam;

import java.util.List;

/**
 * 服务组件参数类
 *
 */
@Deprecated
public class FormBrowserDataParam extends FormBrowserParam {

    /**
     * 布局Id
     */
    private Long layoutId;

    /**
     * 服务组件组件Id  例如 ODocReceiveComponent
     */
    private String componentKey;

    /**
     * 浏览框参数
     */
    private BusinessBrowserParam  browserParam;

    /**
     * 浏览框数据列表
     */
    private List<String> browserDataList;

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    /**
     * Returns the stored instance itself, so changes made by the caller alter this request.
     */
    public BusinessBrowserParam getBrowserParam() {
        return browserParam;
    }

    public void setBrowserParam(BusinessBrowserParam browserParam) {
        this.browserParam = browserParam;
    }

    public List<String> getBrowserDataList() {
        return browserDataList;
    }

    public void setBrowserDataList(List<String> browserDataList) {
        this.browserDataList = browserDataList;
    }

    /**
     * Boxed Long that is null until set, so unboxing it to long without a check throws
     * NullPointerException.
     */
    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Gathers values in any order; unset ones stay null, including the boxed Long ids, so build
     * never fails for missing input.
     */
    public static final class Builder {
        private Long formId;
        private String module;
        private Long layoutId;
        private String componentKey;
        private BusinessBrowserParam browserParam;
        private List<String> browserDataList;

        private Builder() {
        }

        public static Builder aFormBrowserDataParam() {
            return new Builder();
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder layoutId(Long layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder browserParam(BusinessBrowserParam browserParam) {
            this.browserParam = browserParam;
            return this;
        }

        public Builder browserDataList(List<String> browserDataList) {
            this.browserDataList = browserDataList;
            return this;
        }

        /**
         * Own fields are set first, then form id and module through inherited setters; the list
         * and BusinessBrowserParam are passed by reference, not copied.
         */
        public FormBrowserDataParam build() {
            FormBrowserDataParam formBrowserDataParam = new FormBrowserDataParam();
            formBrowserDataParam.setComponentKey(componentKey);
            formBrowserDataParam.setBrowserParam(browserParam);
            formBrowserDataParam.setBrowserDataList(browserDataList);
            formBrowserDataParam.setLayoutId(layoutId);
            formBrowserDataParam.setFormId(formId);
            formBrowserDataParam.setModule(module);
            return formBrowserDataParam;
        }
    }
}
