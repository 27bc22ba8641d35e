/*
 * Describes a request for default form data values: the layout, the field ids or field objects to
 * fill, flags that narrow the result, and per sub-form maximum index values. Instances come either
 * from the no-argument constructor plus setters or from the nested builder. The builder's build
 * method copies every builder field into a new instance through those same setters.
 * dataCrossLayout starts false in both the bean and the builder. Every other object field starts
 * null, and the four primitive flags start false.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单数据默认值
 */
public class FormDataDefaultParam implements Serializable {
    /**
     * Fixed serialization version. Changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -6712048675272182033L;
    /**
     * 布局
     */
    private FormLayoutVersion layout;
    /**
     * 字段id
     */
    private List<Long> defaultFieldIds;

    /**
     * Stored alongside defaultFieldIds, and nothing here checks that the ids and the field objects
     * match.
     */
    private List<FormField> formFields;
    /**
     * 不获取子表
     */
    private boolean noSubForm;
    /**
     * 不获取子表外的数据
     */
    private boolean onlySubForm;
    /**
     * 不返回影响布局的值
     */
    private boolean readOnlyValue;
    /**
     * 是否获取字段绑定的索引数据
     */
    private boolean needDataIndex;
    /**
     * 子表最大数据索引
     * key:子表id_字段id
     */
    private Map<String, Long> subFormMaxIndexMap;
    /**
     * 是否跨端布局查找数据
     */
    private Boolean dataCrossLayout = false;
    /**
     * 表单id
     */
    private Long formId;
    /**
     * 表单数据
     */
    private FormData formData;
    /**
     * 布局id
     */
    private Long layoutId;
    /**
     * Leaves every field at its declared initial value. The builder relies on this and then
     * applies its own values through the setters.
     */
    public FormDataDefaultParam() {
    }

    public FormLayoutVersion getLayout() {
        return layout;
    }

    public void setLayout(FormLayoutVersion layout) {
        this.layout = layout;
    }

    public List<Long> getDefaultFieldIds() {
        return defaultFieldIds;
    }

    public void setDefaultFieldIds(List<Long> defaultFieldIds) {
        this.defaultFieldIds = defaultFieldIds;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    /**
     * Primitive flag read through a get-prefixed method. noSubForm and onlySubForm can both be
     * true at once, because nothing here rejects that combination.
     */
    public boolean getNoSubForm() {
        return noSubForm;
    }

    public void setNoSubForm(boolean noSubForm) {
        this.noSubForm = noSubForm;
    }

    public boolean getOnlySubForm() {
        return onlySubForm;
    }

    public void setOnlySubForm(boolean onlySubForm) {
        this.onlySubForm = onlySubForm;
    }

    public boolean getReadOnlyValue() {
        return readOnlyValue;
    }

    public void setReadOnlyValue(boolean readOnlyValue) {
        this.readOnlyValue = readOnlyValue;
    }

    public boolean getNeedDataIndex() {
        return needDataIndex;
    }

    public void setNeedDataIndex(boolean needDataIndex) {
        this.needDataIndex = needDataIndex;
    }

    /**
     * Returns the live map. Keys follow the documented sub form id, underscore, field id form; for
     * example, sub form 12 and field 34 give the key "12_34".
     */
    public Map<String, Long> getSubFormMaxIndexMap() {
        return subFormMaxIndexMap;
    }

    public void setSubFormMaxIndexMap(Map<String, Long> subFormMaxIndexMap) {
        this.subFormMaxIndexMap = subFormMaxIndexMap;
    }

    /**
     * Starts false but is a wrapper, so it returns null after setDataCrossLayout(null).
     */
    public Boolean getDataCrossLayout() {
        return dataCrossLayout;
    }

    public void setDataCrossLayout(Boolean dataCrossLayout) {
        this.dataCrossLayout = dataCrossLayout;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Mutable builder mirroring the bean's fields. Each with method overwrites one field, and the
     * last call for a field wins.
     */
    public static final class FormDataDefaultParamBuilder {
        private FormLayoutVersion layout;
        private List<Long> defaultFieldIds;
        private List<FormField> formFields;
        private boolean noSubForm;
        private boolean onlySubForm;
        private boolean readOnlyValue;
        private boolean needDataIndex;
        private Map<String, Long> subFormMaxIndexMap;
        /**
         * Mirrors the bean's default, so a builder that never calls withDataCrossLayout still
         * produces false rather than null.
         */
        private Boolean dataCrossLayout = false;
        /**
         * 表单id
         */
        private Long formId;
        /**
         * 表单数据
         */
        private FormData formData;
        /**
         * 布局id
         */
        private Long layoutId;

        /**
         * Returns a fresh builder on each call. No state is shared between builders.
         */
        public static FormDataDefaultParamBuilder aFormDataDefaultParam() {
            return new FormDataDefaultParamBuilder();
        }

        /**
         * Returns this builder so calls can be chained, for example
         * aFormDataDefaultParam().withLayout(l).withFormId(7L).build().
         */
        public FormDataDefaultParamBuilder withLayout(FormLayoutVersion layout) {
            this.layout = layout;
            return this;
        }

        public FormDataDefaultParamBuilder withDefaultFieldIds(List<Long> defaultFieldIds) {
            this.defaultFieldIds = defaultFieldIds;
            return this;
        }

        public FormDataDefaultParamBuilder withFormFields(List<FormField> formFields) {
            this.formFields = formFields;
            return this;
        }

        public FormDataDefaultParamBuilder withNoSubForm(boolean noSubForm) {
            this.noSubForm = noSubForm;
            return this;
        }

        public FormDataDefaultParamBuilder withOnlySubForm(boolean onlySubForm) {
            this.onlySubForm = onlySubForm;
            return this;
        }

        public FormDataDefaultParamBuilder withReadOnlyValue(boolean readOnlyValue) {
            this.readOnlyValue = readOnlyValue;
            return this;
        }

        public FormDataDefaultParamBuilder withNeedDataIndex(boolean needDataIndex) {
            this.needDataIndex = needDataIndex;
            return this;
        }

        public FormDataDefaultParamBuilder withSubFormMaxIndexMap(Map<String, Long> subFormMaxIndexMap) {
            this.subFormMaxIndexMap = subFormMaxIndexMap;
            return this;
        }

        public FormDataDefaultParamBuilder withDataCrossLayout(Boolean dataCrossLayout) {
            this.dataCrossLayout = dataCrossLayout;
            return this;
        }

        public FormDataDefaultParamBuilder withFormId(Long formId) {
            this.formId = formId;
            return this;
        }

        public FormDataDefaultParamBuilder withFormData(FormData formData) {
            this.formData = formData;
            return this;
        }

        public FormDataDefaultParamBuilder withLayoutId(Long layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Creates a new instance on every call and passes each builder field through its setter.
         * Lists and maps are handed over by reference, so two builds from one builder share them.
         * The builder stays usable after build.
         */
        public FormDataDefaultParam build() {
            FormDataDefaultParam formDataDefaultParam = new FormDataDefaultParam();
            formDataDefaultParam.setLayout(layout);
            formDataDefaultParam.setDefaultFieldIds(defaultFieldIds);
            formDataDefaultParam.setFormFields(formFields);
            formDataDefaultParam.setNoSubForm(noSubForm);
            formDataDefaultParam.setOnlySubForm(onlySubForm);
            formDataDefaultParam.setReadOnlyValue(readOnlyValue);
            formDataDefaultParam.setNeedDataIndex(needDataIndex);
            formDataDefaultParam.setSubFormMaxIndexMap(subFormMaxIndexMap);
            formDataDefaultParam.setDataCrossLayout(dataCrossLayout);
            formDataDefaultParam.setFormId(formId);
            formDataDefaultParam.setFormData(formData);
            formDataDefaultParam.setLayoutId(layoutId);
            return formDataDefaultParam;
        }
    }
}
