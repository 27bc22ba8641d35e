/*
 * Serializable parameter object for writing form data logs, filled either through Lombok setters
 * or through the nested Builder. The Builder collects fourteen values, and build copies them into
 * a new instance through the setters, passing list and map references rather than copies. Fields
 * the builder does not cover stay at their defaults until set directly.
 */
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Getter
@Setter
public class FormDataLogParam implements Serializable {

    private static final long serialVersionUID = -589895908259730076L;

    /**
     * id
     */
    private Long id;

    /**
     * recordId
     */
    private Long recordId;

    /**
     * Like id and recordId, this field has no Builder method, so it is null after build until a
     * setter assigns it.
     */
    private Boolean originalValue;

    /**
     * 模块
     */
    private ModuleSource module;

    /**
     * 表单id
     */
    private Long formId;

    /**
     * 表单数据列表
     */
    private List<FormData> formDataList;

    /**
     * 查询结果与旧数据一致数据明细
     */
    private Map<Long, List<FormDataDetail>> oldDataDetailMap;

    private List<FormDataLog> formDataLogs;

    private OperationType operationType;


    /**
     * 表单字段主键映射管理
     */
    private Map<Long, FormField> fieldMap;

    //来源
    private String sources;
    //来源id
    private Long sourceId;

    /**
     * Primitive flags default to false, so a Builder that never calls insertDataLog,
     * insertDataLogFlag or newForm yields false for each of them.
     */
    private boolean insertDataLog;

    private boolean insertDataLogFlag;

    /**
     * 标识是否初始化表单数据
     */
    private boolean newForm;

    /**
     * Like every object-typed field here, this is null unless it is set.
     */
    private Date date;

    private Map<Long, SimpleFormField> simpleFormFieldMap;

    /**
     * Explicit get-prefixed readers for the three primitive flags. Lombok's own getters for them
     * use the is prefix.
     */
    public boolean getInsertDataLog() {
        return insertDataLog;
    }

    public boolean getInsertDataLogFlag() {
        return insertDataLogFlag;
    }

    public boolean getNewForm() {
        return newForm;
    }

    /**
     * This is a static nested class, so it is created with new FormDataLogParam.Builder(). Each
     * method assigns one field and returns this for chaining, and a later call overwrites an
     * earlier one.
     */
    public static final class Builder {
        private ModuleSource module;
        private Long formId;
        private List<FormData> formDataList;
        private Map<Long, List<FormDataDetail>> oldDataDetailMap;
        private List<FormDataLog> formDataLogs;
        private OperationType operationType;
        private Map<Long, FormField> fieldMap;
        private String sources;
        private Long sourceId;
        private boolean insertDataLog;
        private boolean newForm;
        private boolean insertDataLogFlag;
        private Date date;

        private Map<Long, SimpleFormField> simpleFormFieldMap;

        public Builder() {
        }

        public Builder module(ModuleSource val) {
            module = val;
            return this;
        }

        public Builder formId(Long val) {
            formId = val;
            return this;
        }

        public Builder formDataList(List<FormData> val) {
            formDataList = val;
            return this;
        }

        public Builder oldDataDetailMap(Map<Long, List<FormDataDetail>> val) {
            oldDataDetailMap = val;
            return this;
        }

        public Builder formDataLogs(List<FormDataLog> val) {
            formDataLogs = val;
            return this;
        }

        public Builder operationType(OperationType val) {
            operationType = val;
            return this;
        }

        public Builder fieldMap(Map<Long, FormField> val) {
            fieldMap = val;
            return this;
        }

        public Builder sources(String val) {
            sources = val;
            return this;
        }

        public Builder sourceId(Long val) {
            sourceId = val;
            return this;
        }

        public Builder insertDataLog(boolean val) {
            insertDataLog = val;
            return this;
        }

        public Builder insertDataLogFlag(boolean val) {
            insertDataLogFlag = val;
            return this;
        }

        public Builder newForm(boolean val) {
            newForm = val;
            return this;
        }

        /**
         * Sets the date field. It is chained as .Date(value), unlike the lower-case names of the
         * other methods.
         */
        public Builder Date(Date val) {
            date = val;
            return this;
        }

        public Builder simpleFormFieldMap(Map<Long, SimpleFormField> val) {
            simpleFormFieldMap = val;
            return this;
        }

        /**
         * Creates a fresh FormDataLogParam on each call, so one builder can produce several
         * instances. Those instances share the same list and map objects, so mutating one
         * instance's formDataList, for example, shows up in all of them.
         */
        public FormDataLogParam build() {
            FormDataLogParam formDataLogParam = new FormDataLogParam();
            formDataLogParam.setModule(module);
            formDataLogParam.setFormId(formId);
            formDataLogParam.setFormDataList(formDataList);
            formDataLogParam.setOldDataDetailMap(oldDataDetailMap);
            formDataLogParam.setFormDataLogs(formDataLogs);
            formDataLogParam.setOperationType(operationType);
            formDataLogParam.setFieldMap(fieldMap);
            formDataLogParam.setSources(sources);
            formDataLogParam.setSourceId(sourceId);
            // Booleans are copied by value, so changing the builder afterwards leaves these flags
            // untouched on instances already built, unlike the shared collections.
            formDataLogParam.setInsertDataLog(insertDataLog);
            formDataLogParam.setInsertDataLogFlag(insertDataLogFlag);
            formDataLogParam.setNewForm(newForm);
            formDataLogParam.setDate(date);
            formDataLogParam.setSimpleFormFieldMap(simpleFormFieldMap);
            return formDataLogParam;
        }
    }
}
