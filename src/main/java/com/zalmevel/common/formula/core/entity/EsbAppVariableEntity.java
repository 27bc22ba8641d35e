package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;

/**
 * 应用变量 (esb_app_variable): a variable of an application's scene; its value is kept in the
 * cache, per run (salt).
 */
@TableName("esb_app_variable")
public class EsbAppVariableEntity extends BaseEntity {

    private String name;

    /** The ParamType code of the value. */
    private String type;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long applicationId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long sceneId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Long getApplicationId() { return applicationId; }
    public void setApplicationId(Long applicationId) { this.applicationId = applicationId; }
    public Long getSceneId() { return sceneId; }
    public void setSceneId(Long sceneId) { this.sceneId = sceneId; }
}
