/*
 * Carries a form table's metadata between layers as a mutable bean: identity and naming,
 * physical-table and system flags, ordering, organization, delete state, the owning Form, and the
 * settings for parent/child sub-detail links and card-mode editing. Fields are filled through
 * setters or through the nested Builder, whose build() copies its collected values into a fresh
 * instance using those same setters. getEditTable is the one accessor that computes its result,
 * falling back to the system-table flag when no explicit edit flag was set. convertToSimple and
 * convertToSimpleList make trimmed copies that keep only identity, names, type, flags and
 * permission.
 */
package com.zalmevel.common.form.dto.form;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.physical.enums.FormTableType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * FormTable简单Dto
 */
public class FormTableDto implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1714321869244893509L;
    /**
     * Jackson writes this Long as a JSON string, so 64-bit ids beyond the 2^53 range that a
     * JavaScript number holds exactly reach the client intact; the same annotation on the other
     * Long ids below does the same for them.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    private String tableName;
    private String name;
    private Boolean physicalTable;
    private String status;
    private Boolean multi;
    private Boolean isAdvance;
    private String module;
    private Boolean autoSave;
    private Boolean newLayout;
    private String describe;
    private String keyword;
    private String dataKey;
    /**
     * Primitive int, so an unset count reads as 0 rather than null, including on instances made by
     * build() when dataCount(...) was never called.
     */
    private int dataCount;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long orgId;
    private String orgName;
    private Double showOrder;
    private String order;
    private FormTableType tableType;
    private String otherProperties;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;
    /**
     * Exposed through getDelete/setDelete, so bean-based mappers see this property as delete, not
     * isDelete; isAdvance below works the same way through getAdvance/setAdvance.
     */
    private Boolean isDelete;
    /**
     * Primitive, so it defaults to false; isSystemTable() returns this field, and getEditTable
     * falls back to it.
     */
    private boolean systemTable;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    private List<OrderDataDto> orderConfig;
    private Form form;
    private String formName;
    private boolean isSystemTable;
    private Boolean deleteType;

    /**
     * Boxed Integer, so null means no delete state was recorded; the Builder has no method for it,
     * so build() always leaves it null.
     */
    private Integer deleteState;// 逻辑删除状态 1表示逻辑删除，2表示物理删除
    private BaseSettingPartType baseSettingPartType;
    private FormConfigDto formConfig;

    /**
     * Returns the explicit edit flag when one was set, otherwise true exactly when the table is
     * not a system table. Example: editTable null and systemTable true gives false; editTable null
     * and systemTable false gives true; editTable FALSE gives false whatever systemTable holds.
     */
    public Boolean getEditTable() {
        if(editTable != null) return editTable;
        // isSystemTable() returns the primitive systemTable, which is autoboxed here, so the
        // comparison never sees null and this line never returns null.
        return Boolean.FALSE.equals(this.isSystemTable());
    }

    public Integer getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(Integer deleteState) {
        this.deleteState = deleteState;
    }

    /**
     * The permission field is declared further down; Java field order does not affect access, so
     * this getter works wherever the field sits.
     */
    public FormItemPermissionConfig getPermission() {
        return permission;
    }

    public void setPermission(FormItemPermissionConfig permission) {
        this.permission = permission;
    }

    /**
     * Null means "not decided"; getEditTable then derives the answer from systemTable. The Builder
     * cannot set this, so a built instance derives it until setEditTable is called.
     */
    private Boolean editTable;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nameLabelId;

    public Long getNameLabelId() {
        return nameLabelId;
    }

    public void setNameLabelId(Long nameLabelId) {
        this.nameLabelId = nameLabelId;
    }

    public FormConfigDto getFormConfig() {
        return formConfig;
    }

    public void setFormConfig(FormConfigDto formConfig) {
        this.formConfig = formConfig;
    }

    public void setEditTable(Boolean editTable) {
        this.editTable = editTable;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Returns the boxed value as stored, so callers must handle null before unboxing it into a
     * boolean.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    /**
     * Reads the systemTable field; the result is what getEditTable negates when editTable is null.
     */
    public boolean isSystemTable() {
        return systemTable;
    }

    public void setSystemTable(boolean systemTable) {
        this.systemTable = systemTable;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public FormTableType getTableType() {
        return tableType;
    }

    public void setTableType(FormTableType tableType) {
        this.tableType = tableType;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(Boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getMulti() {
        return multi;
    }

    public void setMulti(Boolean multi) {
        this.multi = multi;
    }

    public Boolean getAdvance() {
        return isAdvance;
    }

    public void setAdvance(Boolean advance) {
        isAdvance = advance;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getAutoSave() {
        return autoSave;
    }

    public void setAutoSave(Boolean autoSave) {
        this.autoSave = autoSave;
    }

    public Boolean getNewLayout() {
        return newLayout;
    }

    public void setNewLayout(Boolean newLayout) {
        this.newLayout = newLayout;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public List<OrderDataDto> getOrderConfig() {
        return orderConfig;
    }

    public void setOrderConfig(List<OrderDataDto> orderConfig) {
        this.orderConfig = orderConfig;
    }

    /**
     * The labelObj field is declared near the end of the class; the map is stored and returned by
     * reference, so edits through either side are visible to the other.
     */
    public Map<String, Object> getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(Map<String, Object> labelObj) {
        this.labelObj = labelObj;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /**
     * Deprecated accessor pair; the Builder does not copy deleteType, so built instances leave it
     * null.
     */
    @Deprecated
    public Boolean getDeleteType() {
        return deleteType;
    }

    @Deprecated
    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }

    public BaseSettingPartType getBaseSettingPartType() {
        return baseSettingPartType;
    }

    public void setBaseSettingPartType(BaseSettingPartType baseSettingPartType) {
        this.baseSettingPartType = baseSettingPartType;
    }

    public RelateDataTable getFfRelateDataTable() {
        return ffRelateDataTable;
    }

    public void setFfRelateDataTable(RelateDataTable ffRelateDataTable) {
        this.ffRelateDataTable = ffRelateDataTable;
    }

    private RelateDataTable ffRelateDataTable;
    /**
     * Serialized as a string by both Jackson and fastjson, so the id arrives as text whichever
     * library writes the JSON.
     */
    @ApiModelProperty(value = "字段-明细表父级ID")
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long parentSubFormId;
    @ApiModelProperty(value = "字段-是否启用二级明细")
    private Boolean enableSubDetail;
    @ApiModelProperty(value = "字段-父级关联字段")
    private String parentRelateField;
    @ApiModelProperty(value = "字段-子级关联字段")
    private String subRelateField;

    private FormItemPermissionConfig permission;

    public Long getParentSubFormId() {
        return parentSubFormId;
    }

    public void setParentSubFormId(Long parentSubFormId) {
        this.parentSubFormId = parentSubFormId;
    }

    public Boolean getEnableSubDetail() {
        return enableSubDetail;
    }

    public void setEnableSubDetail(Boolean enableSubDetail) {
        this.enableSubDetail = enableSubDetail;
    }

    public String getParentRelateField() {
        return parentRelateField;
    }

    public void setParentRelateField(String parentRelateField) {
        this.parentRelateField = parentRelateField;
    }

    public String getSubRelateField() {
        return subRelateField;
    }

    public void setSubRelateField(String subRelateField) {
        this.subRelateField = subRelateField;
    }


    /**
     * Free-form key/value settings held by reference; nothing in this class reads or checks their
     * contents.
     */
    @ApiModelProperty(value = "字段-明细表卡片模式配置")
    private Map<String, Object>  dialogEditConfig;
    @ApiModelProperty(value = "字段-明细表子级配置")
    private List<Map<String, Object>> subDetailConfig;
    @ApiModelProperty(value = "字段-子级明细是否展开")
    private Boolean defaultExpandRow;


    /**
     * The Builder has no method for this flag, so build() leaves it null until setAsyncTableData
     * is called.
     */
    @ApiModelProperty(value = "字段-明细表数据异步保存")
    private Boolean asyncTableData;

    public Map<String, Object> getDialogEditConfig() {
        return dialogEditConfig;
    }

    public void setDialogEditConfig(Map<String, Object> dialogEditConfig) {
        this.dialogEditConfig = dialogEditConfig;
    }

    public List<Map<String, Object>> getSubDetailConfig() {
        return subDetailConfig;
    }

    public void setSubDetailConfig(List<Map<String, Object>> subDetailConfig) {
        this.subDetailConfig = subDetailConfig;
    }

    public Boolean getDefaultExpandRow() {
        return defaultExpandRow;
    }

    public void setDefaultExpandRow(Boolean defaultExpandRow) {
        this.defaultExpandRow = defaultExpandRow;
    }

    public Boolean getAsyncTableData() {
        return asyncTableData;
    }

    public void setAsyncTableData(Boolean asyncTableData) {
        this.asyncTableData = asyncTableData;
    }

    private Map<String, Object> labelObj;

    /**
     * Collects values through chained calls and hands them to a new FormTableDto in build(); it
     * holds no editTable, nameLabelId, deleteState, deleteType or asyncTableData, so those stay at
     * their defaults on built instances.
     */
    public static final class Builder {
        private Long id;
        private String tableName;
        private String name;
        private Boolean physicalTable;
        private String status;
        private Boolean multi;
        private Boolean isAdvance;
        private String module;
        private Boolean autoSave;
        private Boolean newLayout;
        private String describe;
        private String keyword;
        private String dataKey;
        private int dataCount;
        private Long orgId;
        private String orgName;
        private Double showOrder;
        private String order;
        private FormTableType tableType;
        private String otherProperties;
        private Long formTableId;
        private Boolean isDelete;
        /**
         * Defaults to false, so a built instance with no systemTable(...) call reports
         * getEditTable() as true.
         */
        private boolean systemTable;
        private Long formId;
        private List<OrderDataDto> orderConfig;
        private Form form;
        private String formName;
        private BaseSettingPartType baseSettingPartType;
        private FormConfigDto formConfig;
        private Map<String, Object> labelObj;

        private Long parentSubFormId;
        private Boolean enableSubDetail;
        private String parentRelateField;
        private String subRelateField;
        private FormItemPermissionConfig permission;
        private Map<String, Object> dialogEditConfig;
        private List<Map<String, Object>> subDetailConfig;
        private Boolean defaultExpandRow;

        /**
         * Private, so only code inside FormTableDto, such as convertToSimple, can create a
         * builder.
         */
        private Builder() {
        }

        /**
         * Each method stores its argument and returns this same builder for chaining; calling one
         * twice keeps the last value.
         */
        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder physicalTable(Boolean physicalTable) {
            this.physicalTable = physicalTable;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder multi(Boolean multi) {
            this.multi = multi;
            return this;
        }

        public Builder isAdvance(Boolean isAdvance) {
            this.isAdvance = isAdvance;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder autoSave(Boolean autoSave) {
            this.autoSave = autoSave;
            return this;
        }

        public Builder newLayout(Boolean newLayout) {
            this.newLayout = newLayout;
            return this;
        }

        public Builder describe(String describe) {
            this.describe = describe;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder dataKey(String dataKey) {
            this.dataKey = dataKey;
            return this;
        }

        public Builder dataCount(int dataCount) {
            this.dataCount = dataCount;
            return this;
        }

        public Builder orgId(Long orgId) {
            this.orgId = orgId;
            return this;
        }

        public Builder orgName(String orgName) {
            this.orgName = orgName;
            return this;
        }

        public Builder showOrder(Double showOrder) {
            this.showOrder = showOrder;
            return this;
        }

        public Builder order(String order) {
            this.order = order;
            return this;
        }

        public Builder tableType(FormTableType tableType) {
            this.tableType = tableType;
            return this;
        }

        public Builder otherProperties(String otherProperties) {
            this.otherProperties = otherProperties;
            return this;
        }

        public Builder formTableId(Long formTableId) {
            this.formTableId = formTableId;
            return this;
        }

        public Builder isDelete(Boolean isDelete) {
            this.isDelete = isDelete;
            return this;
        }

        public Builder systemTable(boolean systemTable) {
            this.systemTable = systemTable;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder orderConfig(List<OrderDataDto> orderConfig) {
            this.orderConfig = orderConfig;
            return this;
        }

        public Builder form(Form form) {
            this.form = form;
            return this;
        }

        public Builder formName(String formName) {
            this.formName = formName;
            return this;
        }

        public Builder baseSettingPartType(BaseSettingPartType baseSettingPartType) {
            this.baseSettingPartType = baseSettingPartType;
            return this;
        }

        public Builder formConfig(FormConfigDto formConfig) {
            this.formConfig = formConfig;
            return this;
        }

        public Builder labelObj(Map<String, Object> labelObj) {
            this.labelObj = labelObj;
            return this;
        }

        public Builder parentSubFormId(Long parentSubFormId) {
            this.parentSubFormId = parentSubFormId;
            return this;
        }

        public Builder enableSubDetail(Boolean enableSubDetail) {
            this.enableSubDetail = enableSubDetail;
            return this;
        }

        public Builder parentRelateField(String parentRelateField) {
            this.parentRelateField = parentRelateField;
            return this;
        }

        public Builder subRelateField(String subRelateField) {
            this.subRelateField = subRelateField;
            return this;
        }

        public Builder dialogEditConfig(Map<String, Object> dialogEditConfig) {
            this.dialogEditConfig = dialogEditConfig;
            return this;
        }

        public Builder permission(FormItemPermissionConfig permission) {
            this.permission = permission;
            return this;
        }

        public Builder subDetailConfig(List<Map<String, Object>> subDetailConfig) {
            this.subDetailConfig = subDetailConfig;
            return this;
        }

        public Builder defaultExpandRow(Boolean defaultExpandRow) {
            this.defaultExpandRow = defaultExpandRow;
            return this;
        }

        /**
         * Makes a new instance on every call, so one builder can produce several DTOs; lists,
         * maps, form and permission are passed by reference and shared by the builder and every
         * instance it built.
         */
        public FormTableDto build() {
            FormTableDto formTableDto = new FormTableDto();
            formTableDto.setId(id);
            formTableDto.setTableName(tableName);
            formTableDto.setName(name);
            formTableDto.setPhysicalTable(physicalTable);
            formTableDto.setStatus(status);
            formTableDto.setMulti(multi);
            formTableDto.setModule(module);
            formTableDto.setAutoSave(autoSave);
            formTableDto.setNewLayout(newLayout);
            formTableDto.setDescribe(describe);
            formTableDto.setKeyword(keyword);
            formTableDto.setDataKey(dataKey);
            formTableDto.setDataCount(dataCount);
            formTableDto.setOrgId(orgId);
            formTableDto.setOrgName(orgName);
            formTableDto.setShowOrder(showOrder);
            formTableDto.setOrder(order);
            formTableDto.setTableType(tableType);
            formTableDto.setOtherProperties(otherProperties);
            formTableDto.setFormTableId(formTableId);
            formTableDto.setSystemTable(systemTable);
            formTableDto.setFormId(formId);
            formTableDto.setOrderConfig(orderConfig);
            formTableDto.setForm(form);
            formTableDto.setFormName(formName);
            formTableDto.setBaseSettingPartType(baseSettingPartType);
            formTableDto.setFormConfig(formConfig);
            formTableDto.setLabelObj(labelObj);
            // The builder's isAdvance and isDelete values go through the setAdvance and setDelete
            // setters, which write the isAdvance and isDelete fields.
            formTableDto.setAdvance(isAdvance);
            formTableDto.setDelete(isDelete);
            formTableDto.setPermission(permission);

            formTableDto.setParentSubFormId(parentSubFormId);
            formTableDto.setEnableSubDetail(enableSubDetail);
            formTableDto.setParentRelateField(parentRelateField);
            formTableDto.setSubRelateField(subRelateField);

            formTableDto.setDialogEditConfig(dialogEditConfig);
            formTableDto.setSubDetailConfig(subDetailConfig);
            formTableDto.setDefaultExpandRow(defaultExpandRow);

            return formTableDto;
        }
    }

    /**
     * 转化为简单对象
     *
     * @param item
     * @return
     */
    public static FormTableDto convertToSimple(FormTableDto item) {
        // A null item gives null; otherwise copies nine values (isDelete, formTableId, id, name,
        // physicalTable, permission, systemTable, tableName, tableType) into a new instance, and
        // every other field stays at its default. The permission object is shared, not copied.
        return item != null ? new FormTableDto.Builder().isDelete(item.getDelete()).formTableId(item.getFormTableId()).id(item.getId()).name(item.getName()).physicalTable(item.getPhysicalTable()).permission(item.getPermission()).systemTable(item.isSystemTable()).tableName(item.getTableName()).tableType(item.getTableType()).build() : null;
    }

    /**
     * 转化为简单对象列表
     *
     * @param list
     * @return
     */
    public static List<FormTableDto> convertToSimpleList(List<FormTableDto> list) {
        // CollectionUtils.isNotEmpty is false for both null and empty, so either input skips the
        // loop.
        if (CollectionUtils.isNotEmpty(list)) {
            List<FormTableDto> simpleList = new ArrayList<>();
            // Keeps input order and size; a null element becomes a null entry, because
            // convertToSimple returns null for it.
            list.forEach(item -> {
                simpleList.add(convertToSimple(item));
            });
            return simpleList;
        }
        // A new mutable list is returned instead of null, so callers can iterate or add without a
        // null check.
        return new ArrayList<>();
    }

}
