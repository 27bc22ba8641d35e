/*
 * Maps one row of the formdata_record_log table through MyBatis-Plus and carries it to and from
 * JSON through Jackson. The columns hold ids, tenant, device, terminal, operation type, sources
 * and timestamps. The fields marked exist = false are the employee, the reference name and the two
 * nested log lists; they are not columns, so they stay null after a query until the caller fills
 * them. Every Long id here is written to JSON as a string.
 */
package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

@TableName("formdata_record_log")
public class FormDataRecordLog extends BaseEntity {

    private static final long serialVersionUID = 5714754707365356249L;

    /**
     * IdType.NONE sets no key strategy on the field itself, so MyBatis-Plus falls back to its
     * global id configuration. ToStringSerializer writes the value as a JSON string, which keeps
     * 64-bit ids exact for JavaScript clients whose numbers lose precision above 2^53.
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formDataId;

    private String device;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long operatorId;

    /**
     * Not a column: MyBatis-Plus neither selects nor inserts it, so it is null on a loaded row
     * until code sets it.
     */
    @TableField(exist = false)
    private SimpleEmployee simpleEmployee;

    private String tenantKey;

    private ModuleSource moduleSource;

    /**
     * Held as a plain String rather than the OperationType enum, so nothing here checks that the
     * value names an OperationType constant.
     */
    private String operationType;

    /**
     * FieldFill.INSERT lets a registered MyBatis-Plus MetaObjectHandler fill this on insert.
     * Without such a handler, or on update, it keeps whatever the caller set.
     */
    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    /**
     * A String column here, while FormDataSubRecordLog keeps its refId as a Long that is not a
     * column.
     */
    private String refId;

    @TableField(exist = false)
    private String refName;
    private String terminal;

    /**
     * Neither list is a column, so both are null after a query and must be attached separately
     * before the object is serialised.
     */
    @TableField(exist = false)
    private List<FormDataLog> formDataLogs;

    private String sources;

    @TableField(exist = false)
    private List<FormDataSubRecordLogDto> subRecordLogs;

    /**
     * Unlike createTime, this carries no fill annotation, so it is stored only as the caller sets
     * it.
     */
    private Date updateTime;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long sourceId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long externalOperator;

    /**
     * Overrides the BaseEntity accessors so reads and writes go to this class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public SimpleEmployee getSimpleEmployee() {
        return simpleEmployee;
    }

    public void setSimpleEmployee(SimpleEmployee simpleEmployee) {
        this.simpleEmployee = simpleEmployee;
    }

    /**
     * Overrides the BaseEntity accessors so the tenant key lives in this class's own column field.
     */
    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public ModuleSource getModuleSource() {
        return moduleSource;
    }

    public void setModuleSource(ModuleSource moduleSource) {
        this.moduleSource = moduleSource;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public List<FormDataLog> getFormDataLogs() {
        return formDataLogs;
    }

    public void setFormDataLogs(List<FormDataLog> formDataLogs) {
        this.formDataLogs = formDataLogs;
    }

    public List<FormDataSubRecordLogDto> getSubRecordLogs() {
        return subRecordLogs;
    }

    public void setSubRecordLogs(List<FormDataSubRecordLogDto> subRecordLogs) {
        this.subRecordLogs = subRecordLogs;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public String getRefName() {
        return refName;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getExternalOperator() {
        return externalOperator;
    }

    public void setExternalOperator(Long externalOperator) {
        this.externalOperator = externalOperator;
    }
}
