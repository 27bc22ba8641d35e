/*
 * Describes one parameter of a formula function: its name, its ParamType code, whether it is
 * required, its comment and label, and, for a select parameter, its choices. The choices exist
 * twice, as JSON text in paramSelect and as a parsed list in paramSelectDetail. Nothing in this
 * class keeps the two in step, so code that changes one has to update the other itself. showOrder
 * orders the parameters, and position ties a parameter to the argument slot a formula node fills.
 */
package com.zalmevel.common.formula.core.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * 函数参数明细 (esb_function_detail): one parameter of a function, in order.
 */
public class FunctionDetailEntity implements Serializable {

    /**
     * id and functionId go to JSON as strings, so 64-bit ids keep all their digits in JavaScript
     * clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long functionId;

    private String paramName;

    /** The ParamType code of the parameter. */
    private String paramType;

    /** 1 required, 0 optional. */
    private Long isRequire;

    private String paramComment;

    /** Label id of the comment. */
    private String paramLabelId;

    /** The choices of a select parameter, as a JSON array of ParamSelectEntity. */
    private String paramSelect;

    /**
     * The parsed form of paramSelect. It is not derived from that text here, so it stays null
     * until some code sets it.
     */
    private List<ParamSelectEntity> paramSelectDetail;

    /**
     * Display order among the function's parameters; it is an Integer, so it is null when unset.
     */
    private Integer showOrder;

    /** The argument position that a formula node gives this parameter. */
    private String position;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getFunctionId() { return functionId; }
    public void setFunctionId(Long functionId) { this.functionId = functionId; }
    public String getParamName() { return paramName; }
    public void setParamName(String paramName) { this.paramName = paramName; }
    public String getParamType() { return paramType; }
    public void setParamType(String paramType) { this.paramType = paramType; }
    public Long getIsRequire() { return isRequire; }
    public void setIsRequire(Long isRequire) { this.isRequire = isRequire; }
    public String getParamComment() { return paramComment; }
    public void setParamComment(String paramComment) { this.paramComment = paramComment; }
    public String getParamLabelId() { return paramLabelId; }
    public void setParamLabelId(String paramLabelId) { this.paramLabelId = paramLabelId; }
    public String getParamSelect() { return paramSelect; }
    public void setParamSelect(String paramSelect) { this.paramSelect = paramSelect; }
    public List<ParamSelectEntity> getParamSelectDetail() { return paramSelectDetail; }
    public void setParamSelectDetail(List<ParamSelectEntity> paramSelectDetail) { this.paramSelectDetail = paramSelectDetail; }
    public Integer getShowOrder() { return showOrder; }
    public void setShowOrder(Integer showOrder) { this.showOrder = showOrder; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
}
