/*
 * Carries form data in two roles: as a query carrying paging, creator, creation-time range and
 * module filters, and as a trimmed view of a Form entity. The static convertTo… methods each copy
 * a different subset of Form fields into a new instance through the nested Builder. The Builder
 * sets only some fields, so anything it skips stays null (or 0 for the int paging fields).
 * convertToEntity goes back the other way for id, name, describe, module, physicalTable and
 * tableName. Together with convertToDtoBuilder, it round-trips the module through its enum
 * constant name.
 */
package com.zalmevel.common.form.dto.form;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.util.Date;
import java.util.List;

public class FormDto extends FormBaseRefParam {

    /**
     * Fixed serialVersionUID keeps instances serialized under this class readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 2802903121571360443L;

    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 表单名称
     */
    private String name;
    /**
     * 表单描述
     */
    private String describe;

    /**
     * 创建人
     */
    private List<Long> operatorList;

    /**
     * 创建时间
     */
    private Date createStartTime;
    /**
     * 创建时间
     */
    private Date createEndTime;

    /**
     * 是否物理表
     */
    private Boolean physicalTable;

    /**
     * The paging fields are primitives, so an unset value reads as 0 rather than null; the Builder
     * and converters leave them at 0 unless given.
     */
    private int pageNo;
    private int current;
    private int pageSize;
    /**
     * 场景中的modelName
     */
    private String scenario;

    /**
     * Jackson writes this Long as a JSON string, as it does for id, so an id above 2^53 such as
     * 9007199254740993 keeps every digit in JavaScript clients that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long nameLabelId;

    private String tableName;

    private Boolean multi;

    /**
     * formIds, appId, targetId, formId, formName and modules are reached only through setters;
     * neither the Builder nor any converter fills them.
     */
    private List<Long> formIds;

    private String appId;

    private String targetId;

    /**
     * Kept apart from id. The getter and setter below override those of FormBaseRefParam, so code
     * that works on the base type reads and writes this field.
     */
    private Long formId;

    private String formName;

    /**
     * 表单所属模块
     */
    private List<String> modules;

    @Override
    public Long getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<Long> getOperatorList() {
        return operatorList;
    }

    public void setOperatorList(List<Long> operatorList) {
        this.operatorList = operatorList;
    }

    public Date getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(Date createStartTime) {
        this.createStartTime = createStartTime;
    }

    public Date getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(Date createEndTime) {
        this.createEndTime = createEndTime;
    }

    public Boolean getPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(Boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public Long getNameLabelId() {
        return nameLabelId;
    }

    public void setNameLabelId(Long nameLabelId) {
        this.nameLabelId = nameLabelId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Boolean getMulti() {
        return multi;
    }

    public void setMulti(Boolean multi) {
        this.multi = multi;
    }

    public List<Long> getFormIds() {
        return formIds;
    }

    public void setFormIds(List<Long> formIds) {
        this.formIds = formIds;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<String> getModules() {
        return modules;
    }

    public void setModules(List<String> modules) {
        this.modules = modules;
    }

    /**
     * Plain fluent builder with one field per settable value, each method returning the same
     * Builder. It is not thread-safe, and reusing it after build() carries earlier values into the
     * next instance.
     */
    public static final class Builder {
        private Long id;
        private String name;
        private String describe;
        private List<Long> operatorList;
        private Date createStartTime;
        private Date createEndTime;
        private Boolean physicalTable;
        private int pageNo;
        private int current;
        private int pageSize;
        private String scenario;
        /**
         * A single module name, unlike the modules list on FormDto; build() hands it to setModule,
         * which FormDto inherits.
         */
        private String module;
        private Long nameLabelId;
        private String tableName;
        private Boolean multi;

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder describe(String describe) {
            this.describe = describe;
            return this;
        }

        public Builder operatorList(List<Long> operatorList) {
            this.operatorList = operatorList;
            return this;
        }

        public Builder createStartTime(Date createStartTime) {
            this.createStartTime = createStartTime;
            return this;
        }

        public Builder createEndTime(Date createEndTime) {
            this.createEndTime = createEndTime;
            return this;
        }

        public Builder physicalTable(Boolean physicalTable) {
            this.physicalTable = physicalTable;
            return this;
        }

        public Builder pageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public Builder current(int current) {
            this.current = current;
            return this;
        }

        public Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder scenario(String scenario) {
            this.scenario = scenario;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder nameLabelId(Long nameLabelId) {
            this.nameLabelId = nameLabelId;
            return this;
        }

        public Builder tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder multi(Boolean multi) {
            this.multi = multi;
            return this;
        }

        /**
         * Creates a fresh FormDto and copies every Builder field through the public setters. Unset
         * object fields pass null, and unset int fields pass 0.
         */
        public FormDto build() {
            FormDto formDto = new FormDto();
            formDto.setId(id);
            formDto.setName(name);
            formDto.setDescribe(describe);
            formDto.setOperatorList(operatorList);
            formDto.setCreateStartTime(createStartTime);
            formDto.setCreateEndTime(createEndTime);
            formDto.setPhysicalTable(physicalTable);
            formDto.setPageNo(pageNo);
            formDto.setCurrent(current);
            formDto.setPageSize(pageSize);
            formDto.setScenario(scenario);
            // Module goes through the inherited setter, so getModule() later returns this name
            // string.
            formDto.setModule(module);
            formDto.setNameLabelId(nameLabelId);
            formDto.setTableName(tableName);
            formDto.setMulti(multi);
            return formDto;
        }
    }

    /**
     * 转为基本的dto
     */
    public static FormDto convertToDto(Form entity) {
        // A null entity yields null instead of an empty DTO, as in every converter here; callers
        // must null-check.
        if (entity != null) {
            return new FormDto.Builder()
                    .id(entity.getId())
                    .name(entity.getName())
                    .describe(entity.getDescribe())
                    .build();
        }
        return null;
    }

    /**
     * 转为基本的dto
     */
    public static FormDto convertToDtoBuilder(Form entity) {
        // Stores the module as its enum constant name, or null when the entity has none.
        // convertToEntity can then rebuild it with ModuleSource.valueOf.
        if (entity != null) {
            return new FormDto.Builder()
                    .id(entity.getId())
                    .name(entity.getName())
                    .describe(entity.getDescribe())
                    .module(entity.getModule() != null ? entity.getModule().name() : null)
                    .physicalTable(entity.isPhysicalTable())
                    .tableName(entity.getTableName())
                    .build();
        }
        return null;
    }

    /**
     * 转换为dto
     */
    public static FormDto convertToDtoSapi(Form entity) {
        // Copies only id, name and nameLabelId; describe, module and table details stay null.
        if (entity != null) {
            return new FormDto.Builder()
                    .id(entity.getId())
                    .name(entity.getName())
                    .nameLabelId(entity.getNameLabelId())
                    .build();
        }
        return null;
    }

    /**
     * 转换为dto
     */
    public static FormDto convertToDtoLayoutManage(Form entity) {
        // Adds the multi and physicalTable flags to id and name for layout management.
        if (entity != null) {
            return new FormDto.Builder()
                    .id(entity.getId())
                    .name(entity.getName())
                    .multi(entity.isMulti())
                    .physicalTable(entity.isPhysicalTable())
                    .build();
        }
        return null;
    }

    /**
     * 转换为dto -- 表单批量设置
     */
    public static FormDto convertToDtoFormBatchSetting(Form entity) {
        // Only id and name are filled for the batch-setting view.
        if (entity != null) {
            return new FormDto.Builder()
                    .id(entity.getId())
                    .name(entity.getName())
                    .build();
        }
        return null;
    }

    /**
     * 转换为dto -- 设计器跳转Url
     */
    public static FormDto convertToDtoDesignerUrl(Form entity) {
        // Only the name is copied, so id stays null in the designer-URL view.
        if (entity != null) {
            return new FormDto.Builder()
                    .name(entity.getName())
                    .build();
        }
        return null;
    }

    /**
     * 转换为 entity
     */
    public static Form convertToEntity(FormDto dto) {
        // Builds a new Form from six DTO fields. Paging, filter and label fields are not carried
        // over, and null input returns null.
        if (dto != null) {
            Form form = new Form();
            form.setId(dto.getId());
            form.setName(dto.getName());
            form.setDescribe(dto.getDescribe());
            // valueOf throws IllegalArgumentException when the string matches no ModuleSource
            // constant name exactly, e.g. a lower-case or unknown module.
            form.setModule(dto.getModule() != null ? ModuleSource.valueOf(dto.getModule()) : null);
            form.setPhysicalTable(dto.getPhysicalTable());
            form.setTableName(dto.getTableName());
            return form;
        }
        return null;
    }
}
