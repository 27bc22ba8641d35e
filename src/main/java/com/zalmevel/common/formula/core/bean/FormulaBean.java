package com.zalmevel.common.formula.core.bean;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.entity.FormulaDetailEntity;
import com.zalmevel.common.formula.core.entity.FunctionDetailEntity;
import com.zalmevel.common.formula.core.enums.AssignType;
import com.zalmevel.esb.base.entity.formula.TreeData;

import java.io.Serializable;
import java.util.List;

/**
 * 公式节点: one node of a formula tree (a row of esb_formula_detail). The type says how the node
 * gets its value; a function node names its function and the positions of its arguments in
 * value ("functionId#p1#p2"), and its children carry those positions.
 */
public class FormulaBean implements TreeData<FormulaBean>, Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long parentId;

    private List<FormulaBean> children;

    /** 赋值类型 */
    private AssignType type;

    /** 显示名称 */
    private String name;

    /** 值: the literal, the context path, the function id with argument positions, ... */
    private String value;

    /** 值类型: a ParamType code (string, int, date, ...) */
    private String formulaType;

    /** 上下文来源 */
    private String source;

    /** 在父节点参数中的位置 */
    private String position;

    /** 前端节点id */
    private String frontId;

    /** 配置 (JSON text) */
    private String config;

    /** 配置 (parsed) */
    private JSON configObject;

    /** 配置类型 */
    private String configType;

    /** 排序权重 */
    private Double sortWeight;

    /** 函数参数明细 (function nodes) */
    private List<FunctionDetailEntity> detail;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    @Override
    public List<FormulaBean> getChildren() {
        return children;
    }

    @Override
    public void setChildren(List<FormulaBean> children) {
        this.children = children;
    }

    public AssignType getType() {
        return type;
    }

    public void setType(AssignType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFormulaType() {
        return formulaType;
    }

    public void setFormulaType(String formulaType) {
        this.formulaType = formulaType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFrontId() {
        return frontId;
    }

    public void setFrontId(String frontId) {
        this.frontId = frontId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public JSON getConfigObject() {
        return configObject;
    }

    public void setConfigObject(JSON configObject) {
        this.configObject = configObject;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public Double getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(Double sortWeight) {
        this.sortWeight = sortWeight;
    }

    public List<FunctionDetailEntity> getDetail() {
        return detail;
    }

    public void setDetail(List<FunctionDetailEntity> detail) {
        this.detail = detail;
    }

    /**
     * The row of this node (without formula id, parent, weight, tenant and times, which the saver
     * sets). The config is the JSON text, or the parsed config written out when only that is set.
     */
    public FormulaDetailEntity toFormulaDetailEntity() {
        FormulaDetailEntity entity = new FormulaDetailEntity();
        entity.setId(getId());
        entity.setAssignType(type == null ? 0 : Integer.parseInt(type.getValue()));
        entity.setDataSource(source);
        entity.setPosition(position);
        if (frontId != null && frontId.trim().matches("-?\\d+")) {
            entity.setFrontId(Long.valueOf(frontId.trim()));
        }
        entity.setDataValue(value);
        entity.setDataName(name);
        entity.setDataLock(0);
        entity.setFormulaType(formulaType);
        entity.setConfigType(configType);
        entity.setConfig(config != null ? config : configObject == null ? null : configObject.toJSONString());
        return entity;
    }

    @Override
    public String toString() {
        return "FormulaBean{id=" + getId() + ", type=" + type + ", name='" + name + "', value='" + value
                + "', formulaType='" + formulaType + "', source='" + source + "', position='" + position + "'}";
    }
}
