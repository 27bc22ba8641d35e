/*
 * Carries a form table's sharding setting and copies it from the FormDataShardingSetting entity
 * through the static build method. build transfers seven fields, so shardingProgress and
 * extendData stay null until set through their setters.
 */
package com.zalmevel.common.form.dto.setting;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.physical.entity.FormDataShardingSetting;

import java.io.Serializable;
import java.util.Map;

public class FormDataShardingSettingDto implements Serializable {
    private static final long serialVersionUID = -4405198432500116362L;
    /**
     * Long ids here are written to JSON as strings through ToStringSerializer, so large values
     * keep every digit in readers that parse numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long shardingFieldId;

    private String module;
    /**
     * Boxed Booleans, like initTableSuccess below, so null means the value was never set and
     * differs from false.
     */
    private Boolean enableInitTable;

    private Boolean initTableSuccess;

    /**
     * build does not copy this; it holds whatever a caller sets later, otherwise null.
     */
    private Integer shardingProgress;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Free-form extra data, also skipped by build; the setter stores the given map as is, without
     * copying it.
     */
    private Map<String, Object> extendData;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public Long getShardingFieldId() {
        return shardingFieldId;
    }

    public void setShardingFieldId(Long shardingFieldId) {
        this.shardingFieldId = shardingFieldId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getEnableInitTable() {
        return enableInitTable;
    }

    public void setEnableInitTable(Boolean enableInitTable) {
        this.enableInitTable = enableInitTable;
    }

    public Boolean getInitTableSuccess() {
        return initTableSuccess;
    }

    public void setInitTableSuccess(Boolean initTableSuccess) {
        this.initTableSuccess = initTableSuccess;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getShardingProgress() {
        return shardingProgress;
    }

    public void setShardingProgress(Integer shardingProgress) {
        this.shardingProgress = shardingProgress;
    }

    public Map<String, Object> getExtendData() {
        return extendData;
    }

    public void setExtendData(Map<String, Object> extendData) {
        this.extendData = extendData;
    }

    /**
     * Creates a new dto and copies id, form id, table id, sharding field id, module and both init
     * flags from the entity; a null argument throws NullPointerException at the first getter call,
     * and the two skipped fields stay null.
     */
    public static FormDataShardingSettingDto build(FormDataShardingSetting formDataShardingSetting){
        FormDataShardingSettingDto dto = new FormDataShardingSettingDto();
        dto.setId(formDataShardingSetting.getId());
        dto.setFormId(formDataShardingSetting.getFormId());
        dto.setFormTableId(formDataShardingSetting.getFormTableId());
        dto.setShardingFieldId(formDataShardingSetting.getShardingFieldId());
        dto.setModule(formDataShardingSetting.getModule());
        dto.setEnableInitTable(formDataShardingSetting.getEnableInitTable());
        dto.setInitTableSuccess(formDataShardingSetting.getInitTableSuccess());
        return dto;
    }
}
