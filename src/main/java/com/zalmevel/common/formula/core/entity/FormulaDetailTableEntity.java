/*
 * MyBatis-Plus entity for esb_formula_detail, one node of a formula's expression tree stored as a
 * flat row tied to its formula by formulaId. The tree's shape lives in the parentId and frontId
 * columns, while the children list is not a column and only holds nodes added in memory through
 * setChildren or addChildren. assignType tells how the node gets its value, and dataSource,
 * dataValue and config hold the matching reference, literal or configured id.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import java.util.List;

/**
 * 公式明细
 *
 */
@TableName("esb_formula_detail")
public class FormulaDetailTableEntity extends BaseEntity {

    /**
     * 公式id
     */
    private Long formulaId;

    /**
     * 赋值类型
     * 1 映射，2 固定值，3 函数，4 分支，5 场景，6 公式
     */
    private int assignType;

    /**
     * 当AssignType为3时，写入函数id
     * 当AssignType为2时，写入公式的ID
     */
    private String dataSource;

    /**
     * 该数据所在位置
     * 1、2、3、4、0 md表行否数
     */
    private String position;

    /**
     * 该数据的前驱节点（父节点）
     */
    private Long frontId;

    /**
     * 函数值
     */
    private String dataValue;

    /**
     * 子节点
     */
    @TableField(exist = false)
    private List<FormulaDetailTableEntity> children;

    /**
     * 父节点
     */
    private Long parentId;

    /**
     * 数据锁 0否1是
     */
    private int dataLock;

    /**
     * 数据名称
     * 展示使用
     */
    private String dataName;

    /**
     * 数据加权排序
     */
    private Double sortWeight;

    /**
     * 公式类型
     * 换算、校验、传值
     */
    private String formulaType;

    /**
     * 配置类型
     * 字段、表、参数
     */
    private String configType;

    /**
     * 配置类型的ID
     * （例如：表ID/参数ID/字段ID）
     */
    private String config;

    /**
     * formulaId is the link back to the owning formula row, so every node of one formula carries
     * the same value.
     */
    public Long getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(Long formulaId) {
        this.formulaId = formulaId;
    }

    /**
     * assignType is a primitive int, so a node whose type was never set reads 0, which is none of
     * the documented codes 1 to 6.
     */
    public int getAssignType() {
        return assignType;
    }

    public void setAssignType(int assignType) {
        this.assignType = assignType;
    }

    /**
     * dataSource is a String even when it holds an id, so its meaning depends on the node's
     * assignType.
     */
    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * frontId and parentId are boxed Longs; a null value is possible, so tree-building code must
     * treat null as a node with no link.
     */
    public Long getFrontId() {
        return frontId;
    }

    public void setFrontId(Long frontId) {
        this.frontId = frontId;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * dataLock is documented as 0 or 1; being a primitive int, it reads 0 when never set.
     */
    public int getDataLock() {
        return dataLock;
    }

    public void setDataLock(int dataLock) {
        this.dataLock = dataLock;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    /**
     * sortWeight is a nullable Double, so ordering nodes by it needs a null-safe comparator to
     * avoid a NullPointerException on unboxing.
     */
    public Double getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(Double sortWeight) {
        this.sortWeight = sortWeight;
    }

    public String getFormulaType() {
        return formulaType;
    }

    public void setFormulaType(String formulaType) {
        this.formulaType = formulaType;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Returns null until setChildren is called, because the field has no initializer and is never
     * loaded from the table.
     */
    public List<FormulaDetailTableEntity> getChildren() {
        return children;
    }

    public void setChildren(List<FormulaDetailTableEntity> children) {
        this.children = children;
    }

    /**
     * A null argument is ignored, but the call appends to the existing list, so setChildren must
     * first supply a mutable list; on a fresh entity the list is null and this throws
     * NullPointerException.
     */
    public void addChildren(FormulaDetailTableEntity children) {
        if (children != null) {
            this.children.add(children);
        }
    }
}
