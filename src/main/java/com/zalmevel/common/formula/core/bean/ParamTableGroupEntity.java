/*
 * Holds one row of esb_param_table_group for MyBatis-Plus: a parameter setting type, a module key
 * and an optional source group reference, on top of BaseEntity's id and common columns. The class
 * has only the default constructor and plain getters and setters, so no field is checked.
 */
package com.zalmevel.common.formula.core.bean;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.enums.ParamSettingType;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

@TableName("esb_param_table_group")
public class ParamTableGroupEntity extends BaseEntity {

    @ApiModelProperty("参数设置类型")
    private ParamSettingType type;
    /**
     * This is a boxed Long, so null means there is no source group. Jackson writes a non-null
     * value as a JSON string.
     */
    @ApiModelProperty("源参数group")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long sourceGroup;

    @ApiModelProperty("模块标识")
    private String moduleKey;

    public ParamSettingType getType() {
        return type;
    }

    public void setType(ParamSettingType type) {
        this.type = type;
    }

    public Long getSourceGroup() {
        return sourceGroup;
    }

    public void setSourceGroup(Long sourceGroup) {
        this.sourceGroup = sourceGroup;
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    /**
     * moduleKey is not included in the output.
     */
    @Override
    public String toString() {
        return "ParamTableGroupEntity{" +
                "type=" + type +
                ", sourceGroup=" + sourceGroup +
                '}' + " " + super.toString();
    }
}
