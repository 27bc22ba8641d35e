/*
 * Carries a request for loading browse-button values of a form: which component keys to resolve,
 * which go through the additional-object path, custom parameters and flags for reserving earlier
 * values, forcing a query, fetching real data or avatars. Callers either use the setters or the
 * nested Builder, whose build() copies its collected values onto a new instance through these
 * setters and the inherited FormBaseRefParam setters. The Builder has no step for needRealFields
 * or needAvatar, so those must be set on the built object.
 */
package com.zalmevel.common.form.browser;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;

import java.util.List;
import java.util.Map;

public class FdBrowserDto extends FormBaseRefParam {
    private static final long serialVersionUID = -9118152863238475079L;
    /**
     * 浏览按钮绑定的字段id
     */
    private List<String> componentKeyList;


    /**
     * 走附加字段的字段id
     */
    private List<String> componentKeyAddObjList;

    /**
     * 字段信息的list
     */
    private List<FormField> formFieldList;

    /**
     * 自定义参数
     */
    private Map<String, Object> browserCustomParam;

    /**
     * 是否需要保留上次浏览值
     */
    private Boolean needReserve;

    /**
     * 是否取实际数据
     */
    private List<String> needRealFields;

    /**
     * 是否需要取头像信息
     */
    private Boolean needAvatar;

    /**
     * Primitive, so it reads false unless set; unlike the Boolean flags it can never be null.
     */
    private boolean needDefComponentKey;

    /**
     * 是否需要强制查询
     */
    private boolean needForceQuery;

    /**
     * Field descriptions of type SimpleFormField; the Builder fills them through simpleFormFields,
     * next to the deprecated formFieldList.
     */
    private List<SimpleFormField> simpleFormFields;

    /*
     * 数据来源类型
     */
    private String sourceType;
    public List<String> getComponentKeyList() {
        return componentKeyList;
    }

    public void setComponentKeyList(List<String> componentKeyList) {
        this.componentKeyList = componentKeyList;
    }

    public List<String> getComponentKeyAddObjList() {
        return componentKeyAddObjList;
    }

    public void setComponentKeyAddObjList(List<String> componentKeyAddObjList) {
        this.componentKeyAddObjList = componentKeyAddObjList;
    }

    public List<FormField> getFormFieldList() {
        return formFieldList;
    }

    /**
     * Deprecated, yet build() still calls it, so a Builder that never received formFieldList
     * passes null here.
     */
    @Deprecated
    public void setFormFieldList(List<FormField> formFieldList) {
        this.formFieldList = formFieldList;
    }

    public Map<String, Object> getBrowserCustomParam() {
        return browserCustomParam;
    }

    public void setBrowserCustomParam(Map<String, Object> browserCustomParam) {
        this.browserCustomParam = browserCustomParam;
    }

    /**
     * Returns null when neither the setter nor the Builder supplied a value, so callers unboxing
     * it must check for null first.
     */
    public Boolean getNeedReserve() {
        return needReserve;
    }

    public void setNeedReserve(Boolean needReserve) {
        this.needReserve = needReserve;
    }

    public List<String> getNeedRealFields() {
        return needRealFields;
    }

    /**
     * The only way to fill this list: build() never sets it, so it stays null on built objects
     * unless set afterwards.
     */
    public void setNeedRealFields(List<String> needRealFields) {
        this.needRealFields = needRealFields;
    }

    /**
     * Named with get rather than is, unlike isNeedForceQuery; renaming either changes the accessor
     * name callers rely on.
     */
    public boolean getNeedDefComponentKey() {
        return needDefComponentKey;
    }

    public void setNeedDefComponentKey(boolean needDefComponentKey) {
        this.needDefComponentKey = needDefComponentKey;
    }

    public Boolean getNeedAvatar() {
        return needAvatar;
    }

    /**
     * Like needRealFields, reachable only through this setter; a built object keeps null here
     * until it is called.
     */
    public void setNeedAvatar(Boolean needAvatar) {
        this.needAvatar = needAvatar;
    }

    public boolean isNeedForceQuery() {
        return needForceQuery;
    }

    public void setNeedForceQuery(boolean needForceQuery) {
        this.needForceQuery = needForceQuery;
    }

    public List<SimpleFormField> getSimpleFormFields() {
        return simpleFormFields;
    }

    public void setSimpleFormFields(List<SimpleFormField> simpleFormFields) {
        this.simpleFormFields = simpleFormFields;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Fluent builder: each step stores its argument by reference and returns the same builder, so
     * calls chain in any order before build(), and a value given twice keeps the last one.
     */
    public static final class Builder {
        /**
         * customParam, module and formId belong to FormBaseRefParam and are applied through its
         * setters in build().
         */
        private Map<String, Object> customParam;
        private Map<String, Object> browserCustomParam;
        private String module;
        private Long formId;
        private List<String> componentKeyList;
        @Deprecated
        private List<FormField> formFieldList;
        private List<String> componentKeyAddObjList;
        private Boolean needReserve;
        private boolean needDefComponentKey;
        private boolean needForceQuery;
        private List<SimpleFormField> simpleFormFields;
        private String sourceType;

        /**
         * Static entry point for a chain, e.g.
         * aFdBrowserDto().module(m).formId(id).componentKeyList(keys).build().
         */
        public static Builder aFdBrowserDto() {
            return new Builder();
        }

        public Builder componentKeyList(List<String> componentKeyList) {
            this.componentKeyList = componentKeyList;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder browserCustomParam(Map<String, Object> browserCustomParam) {
            this.browserCustomParam = browserCustomParam;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        @Deprecated
        public Builder formFieldList(List<FormField> formFieldList) {
            this.formFieldList = formFieldList;
            return this;
        }

        public Builder componentKeyAddObjList(List<String> componentKeyAddObjList) {
            this.componentKeyAddObjList = componentKeyAddObjList;
            return this;
        }

        public Builder needReserve(Boolean needReserve) {
            this.needReserve = needReserve;
            return this;
        }

        public Builder needDefComponentKey(boolean needDefComponentKey) {
            this.needDefComponentKey = needDefComponentKey;
            return this;
        }

        public Builder needForceQuery(boolean needForceQuery) {
            this.needForceQuery = needForceQuery;
            return this;
        }

        public Builder simpleFormFields(List<SimpleFormField> simpleFormFields) {
            this.simpleFormFields = simpleFormFields;
            return this;
        }

        public Builder sourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /**
         * Creates a fresh FdBrowserDto and copies every builder field onto it; the builder keeps
         * its references, so the same lists and maps are shared, and calling build() again yields
         * another instance holding those same objects.
         */
        public FdBrowserDto build() {
            FdBrowserDto fdBrowserDto = new FdBrowserDto();
            fdBrowserDto.setComponentKeyAddObjList(componentKeyAddObjList);
            fdBrowserDto.setComponentKeyList(componentKeyList);
            fdBrowserDto.setFormFieldList(formFieldList);
            fdBrowserDto.setBrowserCustomParam(browserCustomParam);
            fdBrowserDto.setCustomParam(customParam);
            fdBrowserDto.setModule(module);
            fdBrowserDto.setFormId(formId);
            fdBrowserDto.setNeedReserve(needReserve);
            // Unset primitive flags arrive as false, while needReserve arrives as null if never
            // given.
            fdBrowserDto.setNeedDefComponentKey(needDefComponentKey);
            fdBrowserDto.setNeedForceQuery(needForceQuery);
            fdBrowserDto.setSimpleFormFields(simpleFormFields);
            fdBrowserDto.setSourceType(sourceType);
            return fdBrowserDto;
        }
    }

}
