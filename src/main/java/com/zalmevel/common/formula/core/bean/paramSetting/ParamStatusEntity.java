/*
 * Persistent status rule mapped by MyBatis-Plus to a database table. Each row carries a status
 * code, an order id, a success condition string and the id of the output component it belongs to.
 * Common columns come from BaseEntity.
 */
package com.zalmevel.common.formula.core.bean.paramSetting;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * MyBatis-Plus reads and writes this class through the esb_param_status table.
 */
@TableName(value = "esb_param_status")
public class ParamStatusEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 8201619804398113445L;

    @ApiModelProperty("状态码")
    private Integer statusCode;

    /**
     * Integer order value stored alongside the status code; nothing in this class sorts by it.
     */
    @ApiModelProperty("顺序id")
    private Integer orderId;

    @ApiModelProperty("条件")
    private String successCondition;

    /**
     * Links the status row to an output parameter component by that component's id.
     */
    @ApiModelProperty("输出组件关联id")
    private Long outputParamsId;


    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Long getOutputParamsId() {
        return outputParamsId;
    }

    public void setOutputParamsId(Long outputParamsId) {
        this.outputParamsId = outputParamsId;
    }

    public String getSuccessCondition() {
        return successCondition;
    }

    public void setSuccessCondition(String successCondition) {
        this.successCondition = successCondition;
    }
}
