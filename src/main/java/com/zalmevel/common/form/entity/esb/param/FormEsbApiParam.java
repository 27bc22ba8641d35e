/*
 * Bundles the values passed to and returned from an ESB flow for a form: the flow id, config and
 * operation types, raw input and output strings, a result map, two linkage field lists, business
 * fields, source field DTOs and a target table and row. Callers use the setters directly or the
 * nested Builder, whose build() writes each collected value into a new instance through those
 * setters. tableByRowIndex has no Builder method and can only be set on the built object.
 * Collections are stored by reference, so changes the caller makes after building show up in this
 * object.
 */
package com.zalmevel.common.form.entity.esb.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.datasource.dto.FormSourceFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;

import java.util.List;
import java.util.Map;

public class FormEsbApiParam extends FormBaseRefParam{

    /**
     * Fixes the version of the serialized form; changing it breaks deserialization of instances
     * written before the change.
     */
    private static final long serialVersionUID = -6626160749370040133L;

    private Long esbFlowId;

    private String configType;
    private String operationType;

    /**
     * A String key selects an inner map from Long to Long; get on a missing outer key returns
     * null, so callers must check for null before reading the inner map.
     */
    private Map<String, Map<Long, Long>> tableByRowIndex;

    private List<FdLinkageRunFieldDto> dataList;//明细表参数
    private List<FdLinkageRunFieldDto> moduleDataList;//主表参数
    private List<BusinessField> businessFields;

    /**
     * inParamData and outParamData are plain strings, while esbResultData holds a result as a map;
     * nothing in this class keeps the string and map forms consistent.
     */
    private String inParamData;

    private String outParamData;

    private Map<String, Object> esbResultData;

    /**
     * The accessors and the Builder expose this field as sourceFieldDtoList, so serializers that
     * go by getter names see that name rather than formSourceFieldDtoList.
     */
    private List<FormSourceFieldDto> formSourceFieldDtoList;
    private Long tableId;
    private String rowId;

    public Long getEsbFlowId() {
        return esbFlowId;
    }

    public void setEsbFlowId(Long esbFlowId) {
        this.esbFlowId = esbFlowId;
    }

    public String getInParamData() {
        return inParamData;
    }

    public void setInParamData(String inParamData) {
        this.inParamData = inParamData;
    }

    /**
     * Overridden only to read and write the inherited formId field directly; no logic is added
     * here.
     */
    @Override
    public Long getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getOutParamData() {
        return outParamData;
    }

    public void setOutParamData(String outParamData) {
        this.outParamData = outParamData;
    }

    public Map<String, Object> getEsbResultData() {
        return esbResultData;
    }

    public void setEsbResultData(Map<String, Object> esbResultData) {
        this.esbResultData = esbResultData;
    }

    public List<FormSourceFieldDto> getSourceFieldDtoList() {
        return formSourceFieldDtoList;
    }

    public void setSourceFieldDtoList(List<FormSourceFieldDto> formSourceFieldDtoList) {
        this.formSourceFieldDtoList = formSourceFieldDtoList;
    }

    public List<FdLinkageRunFieldDto> getDataList() {
        return dataList;
    }

    public void setDataList(List<FdLinkageRunFieldDto> dataList) {
        this.dataList = dataList;
    }

    public List<FdLinkageRunFieldDto> getModuleDataList() {
        return moduleDataList;
    }

    public void setModuleDataList(List<FdLinkageRunFieldDto> moduleDataList) {
        this.moduleDataList = moduleDataList;
    }

    public List<BusinessField> getBusinessFields() {
        return businessFields;
    }

    public void setBusinessFields(List<BusinessField> businessFields) {
        this.businessFields = businessFields;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }


    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
    
    public Map<String, Map<Long, Long>> getTableByRowIndex() {
        return tableByRowIndex;
    }

    public void setTableByRowIndex(Map<String, Map<Long, Long>> tableByRowIndex) {
        this.tableByRowIndex = tableByRowIndex;
    }

    /**
     * Chained builder: each method stores one value and returns this builder, and any value never
     * set stays null in the built object.
     */
    public static final class Builder {
        private Long formId;
        private String module;
        private Long esbFlowId;
        private String configType;
        private String operationType;
        private String inParamData;
        private String outParamData;
        private List<FdLinkageRunFieldDto> dataList;
        private List<FdLinkageRunFieldDto> moduleDataList;
        private List<FormSourceFieldDto> sourceFieldDtoList;
        private Map<String, Object> esbResultData;
        private Map<String, Object> customParam;
        private List<BusinessField> businessFields;
        private Long tableId;
        private String rowId;

        public static FormEsbApiParam.Builder aFormEsbApiParam() {
            return new FormEsbApiParam.Builder();
        }

        public FormEsbApiParam.Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public FormEsbApiParam.Builder formId(String module) {
            this.module = module;
            return this;
        }

        public FormEsbApiParam.Builder esbFlowId(Long esbFlowId) {
            this.esbFlowId = esbFlowId;
            return this;
        }

        public FormEsbApiParam.Builder configType(String configType) {
            this.configType = configType;
            return this;
        }
        public FormEsbApiParam.Builder operationType(String operationType) {
            this.operationType = operationType;
            return this;
        }

        public FormEsbApiParam.Builder inParamData(String inParamData) {
            this.inParamData = inParamData;
            return this;
        }

        /**
         * The list is kept in dataList and reaches the built object through setDataList; it holds
         * FdLinkageRunFieldDto items, not FormDataDetail records.
         */
        public FormEsbApiParam.Builder dataDetailList(List<FdLinkageRunFieldDto> dataList) {
            this.dataList = dataList;
            return this;
        }
        public FormEsbApiParam.Builder moduleDataList(List<FdLinkageRunFieldDto> moduleDataList) {
            this.moduleDataList = moduleDataList;
            return this;
        }

        public FormEsbApiParam.Builder sourceFieldDtoList(List<FormSourceFieldDto> sourceFieldDtoList){
            this.sourceFieldDtoList = sourceFieldDtoList;
            return this;
        }

        public FormEsbApiParam.Builder outParamData(String outParamData) {
            this.outParamData = outParamData;
            return this;
        }

        public FormEsbApiParam.Builder esbResultData(Map<String, Object> esbResultData) {
            this.esbResultData = esbResultData;
            return this;
        }

        /**
         * FormEsbApiParam has no customParam field of its own; build() hands this map to
         * setCustomParam, inherited from FormBaseRefParam.
         */
        public FormEsbApiParam.Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder businessFields(List<BusinessField> businessFields) {
            this.businessFields = businessFields;
            return this;
        }

        public Builder tableId(Long tableId) {
            this.tableId = tableId;
            return this;
        }

        public Builder rowId(String rowId) {
            this.rowId = rowId;
            return this;
        }

        /**
         * Makes a new instance on each call, so one builder can yield several objects that share
         * the same list and map references. Each setter writes a separate field, so the order of
         * the calls has no effect on the result.
         */
        public FormEsbApiParam build() {
            FormEsbApiParam formEsbApiParam = new FormEsbApiParam();
            formEsbApiParam.setFormId(formId);
            formEsbApiParam.setModule(module);
            formEsbApiParam.setDataList(dataList);
            formEsbApiParam.setModuleDataList(moduleDataList);
            formEsbApiParam.setEsbFlowId(esbFlowId);
            formEsbApiParam.setInParamData(inParamData);
            formEsbApiParam.setOutParamData(outParamData);
            formEsbApiParam.setEsbResultData(esbResultData);
            formEsbApiParam.setSourceFieldDtoList(sourceFieldDtoList);
            formEsbApiParam.setCustomParam(customParam);
            formEsbApiParam.setBusinessFields(businessFields);
            formEsbApiParam.setConfigType(configType);
            formEsbApiParam.setOperationType(operationType);
            formEsbApiParam.setTableId(tableId);
            formEsbApiParam.setRowId(rowId);
            return formEsbApiParam;
        }
    }

}
