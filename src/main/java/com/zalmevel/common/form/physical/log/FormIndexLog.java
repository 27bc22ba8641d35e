/*
 * Plain serializable bean that carries one index record: form and table IDs, index name, indexed
 * field IDs, and trigger type and time. It has only getters and setters and no logic of its own.
 */
package com.zalmevel.common.form.physical.log;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 *
 * 表单索引日志类
 *
 **/
@ApiModel("表单索引日志类")
public class FormIndexLog implements Serializable {

    private static final long serialVersionUID = -79662151237660874L;

    /**
     * ToStringSerializer writes this ID to JSON as a string, so large Long values keep full
     * precision in clients that read numbers as doubles.
     */
    @ApiModelProperty("物理表ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    @ApiModelProperty("物理表单ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    @ApiModelProperty("索引名")
    private String indexName;

    /**
     * Held as a single string. FormIndexLogTrans reads a value under this same name as
     * comma-separated numeric IDs, for example "101,102".
     */
    @ApiModelProperty("索引字段列ID")
    private String fieldIds;

    /**
     * Free text. The log translator prints the value as it is, without mapping it to a label.
     */
    @ApiModelProperty("任务执行类型")
    private String triggerType;

    @ApiModelProperty("任务执行时间")
    private String triggerTime;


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

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(String fieldIds) {
        this.fieldIds = fieldIds;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }
}
