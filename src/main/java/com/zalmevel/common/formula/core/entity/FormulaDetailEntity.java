/*
 * Holds one node of a formula tree as FormulaDao inserts and updates it. formulaId groups the
 * nodes of a formula, parentId links a node to its parent, and assignType, dataValue and position
 * say how the node gets its value and which argument slot it fills. During an edit,
 * FormulaDao.addLock sets dataLock on every live node, and updateFormulaDetail clears it on each
 * node it saves. deleteLock then removes the nodes that are still locked, so a node left out of
 * the save is deleted.
 */
package com.zalmevel.common.formula.core.entity;

import com.zalmevel.esb.base.entity.core.BaseEntity;

/**
 * 公式明细: a row of esb_formula_detail as FormulaDao writes it.
 */
public class FormulaDetailEntity extends BaseEntity {

    /**
     * The esb_formula row this node belongs to; deleteFormulaDetail, addLock and deleteLock act on
     * all nodes that share it.
     */
    private Long formulaId;

    /**
     * The id of this node's parent node in the same formula, which makes the rows form a tree.
     */
    private Long parentId;

    /** The AssignType code. */
    private int assignType;

    private String dataSource;

    private String position;

    private Long frontId;

    private String dataValue;

    private String dataName;

    /** 数据锁 0否1是: rows still locked when an edit ends are the removed ones. */
    private int dataLock;

    /**
     * The key FormulaDao.selectFormulaDetail orders nodes by when it hands them out, root first.
     */
    private Double sortWeight;

    private String formulaType;

    private String configType;

    private String config;

    public Long getFormulaId() { return formulaId; }
    public void setFormulaId(Long formulaId) { this.formulaId = formulaId; }
    public Long getParentId() { return parentId; }
    public void setParentId(Long parentId) { this.parentId = parentId; }
    public int getAssignType() { return assignType; }
    public void setAssignType(int assignType) { this.assignType = assignType; }
    public String getDataSource() { return dataSource; }
    public void setDataSource(String dataSource) { this.dataSource = dataSource; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
    public Long getFrontId() { return frontId; }
    public void setFrontId(Long frontId) { this.frontId = frontId; }
    public String getDataValue() { return dataValue; }
    public void setDataValue(String dataValue) { this.dataValue = dataValue; }
    public String getDataName() { return dataName; }
    public void setDataName(String dataName) { this.dataName = dataName; }
    public int getDataLock() { return dataLock; }
    public void setDataLock(int dataLock) { this.dataLock = dataLock; }
    public Double getSortWeight() { return sortWeight; }
    public void setSortWeight(Double sortWeight) { this.sortWeight = sortWeight; }
    public String getFormulaType() { return formulaType; }
    public void setFormulaType(String formulaType) { this.formulaType = formulaType; }
    public String getConfigType() { return configType; }
    public void setConfigType(String configType) { this.configType = configType; }
    public String getConfig() { return config; }
    public void setConfig(String config) { this.config = config; }

    /**
     * Prints only the id, link, type and value fields and leaves out source, lock, weight and
     * config, so those never appear in log lines built from it.
     */
    @Override
    public String toString() {
        return "FormulaDetailEntity{id=" + getId() + ", formulaId=" + formulaId + ", parentId=" + parentId + ", assignType="
                + assignType + ", dataName='" + dataName + "', dataValue='" + dataValue + "', position='" + position + "'}";
    }
}
