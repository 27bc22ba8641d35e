/*
 * Workflow relation component built on RelateComponent. It holds the id of the form to create,
 * which both Jackson and fastjson write as a JSON string. It also holds a show-all-form-data flag
 * that starts false and an is-new flag that starts true.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

public class Workflow extends RelateComponent {
    private static final long serialVersionUID = -9046956357562201969L;

    /**
     * 创建表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long sformId;

    /**
     * 显示全部表单数据
     */
    private Boolean isAllFormData = false;

    /**
     * 字段-是否是新增
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = true;

    @Override
    public ComponentType getComponentKey() {
        // The kind is fixed as Workflow and does not depend on any field.
        return ComponentType.Workflow;
    }

    public Long getSformId() {
        return sformId;
    }

    public void setSformId(Long sformId) {
        this.sformId = sformId;
    }

    public Boolean getIsAllFormData() {
        return isAllFormData;
    }

    /**
     * The boxed flags accept null, which replaces the default, so readers of these getters must
     * allow for a null result.
     */
    public void setIsAllFormData(Boolean allFormData) {
        isAllFormData = allFormData;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }
}
