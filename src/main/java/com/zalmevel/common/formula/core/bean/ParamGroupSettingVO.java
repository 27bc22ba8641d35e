/*
 * Groups parameter-setting tables under one group id for the parameter-setting component.
 */
package com.zalmevel.common.formula.core.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.List;

/**
 * 参数设置组件的VO
 */
public class ParamGroupSettingVO {
    /**
     * Serialized as a JSON string so long ids survive JavaScript number precision.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long paramsTablesGroupId;//参数分组ID
    private List<ParamSettingVO> tables;

    public Long getParamsTablesGroupId() {
        return paramsTablesGroupId;
    }

    public void setParamsTablesGroupId(Long paramsTablesGroupId) {
        this.paramsTablesGroupId = paramsTablesGroupId;
    }

    public List<ParamSettingVO> getTables() {
        return tables;
    }

    public void setTables(List<ParamSettingVO> tables) {
        this.tables = tables;
    }

    /**
     * Prints the tables through List.toString, which renders each element with its own toString.
     */
    @Override
    public String toString() {
        return "ParamGroupSettingVO{" +
                "paramsTablesGroupId=" + paramsTablesGroupId +
                ", tables=" + tables +
                '}';
    }
}
