/*
 * Describes a formula function: its name, declared argument count, description, result type,
 * implementing class name, display order, group, help address and enabled flag, with its parameter
 * rows in detail. FunctionDao returns these entities for a tenant, and fetches a function's
 * parameter rows as a separate list. detail, type and excelFunc are marked exist = false, so they
 * are not mapped to columns and stay null unless set in code. paramSize is written to JSON as a
 * string.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;
import com.zalmevel.excel.formula.entity.parameter.ExcelFunc;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 函数对象
 *
 */
public class FunctionEntity extends BaseEntity {
    @ApiModelProperty("函数名称")
    private String functionName;
    /**
     * A paramSize of -1 means no limit on the number of arguments, so any arity check must test
     * for -1 before comparing against the actual count.
     */
    @ApiModelProperty("参数个数,-1为不限制")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long paramSize;
    @ApiModelProperty("函数说明")
    private String functionDesc;
    @ApiModelProperty("结果类型")
    private String resultType;
    @ApiModelProperty("全类名")
    private String clazz;
    @ApiModelProperty("显示顺序")
    private Double showOrder;
    @ApiModelProperty("函数分类id")
    private Long groupId;
    @ApiModelProperty("帮助地址")
    private String helpAddress;
    /**
     * enable is a primitive int, so an unset flag reads 0 rather than null.
     */
    @ApiModelProperty("是否启用")
    private int enable;
    @TableField(exist = false)
    @ApiModelProperty("参数明细")
    private List<FunctionDetailEntity> detail;

    /**
     * The explicit no-argument constructor lets MyBatis and Jackson create the object reflectively
     * before filling its fields.
     */
    public FunctionEntity() {
    }

    @TableField(exist = false)
    @ApiModelProperty("函数所属类型")
    private String type;

    /**
     * excelFunc holds an ExcelFunc object that is never persisted and exists only in memory.
     */
    @TableField(exist = false)
    private ExcelFunc excelFunc;


    /**
     * 多语言
     */
    @ApiModelProperty("函数说明多语言标签")
    private String descLabelId;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Returns the boxed count, which may be null when the column was empty, so callers must check
     * it before unboxing.
     */
    public Long getParamSize() {
        return paramSize;
    }

    public void setParamSize(Long paramSize) {
        this.paramSize = paramSize;
    }

    public String getFunctionDesc() {
        return functionDesc;
    }

    public void setFunctionDesc(String functionDesc) {
        this.functionDesc = functionDesc;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getHelpAddress() {
        return helpAddress;
    }

    public void setHelpAddress(String helpAddress) {
        this.helpAddress = helpAddress;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Returns null unless the parameter rows were set explicitly, since this list is not read from
     * the table.
     */
    public List<FunctionDetailEntity> getDetail() {
        return detail;
    }

    public void setDetail(List<FunctionDetailEntity> detail) {
        this.detail = detail;
    }

    public ExcelFunc getExcelFunc() {
        return excelFunc;
    }

    public void setExcelFunc(ExcelFunc excelFunc) {
        this.excelFunc = excelFunc;
    }

    public String getDescLabelId() {
        return descLabelId;
    }

    public void setDescLabelId(String descLabelId) {
        this.descLabelId = descLabelId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
