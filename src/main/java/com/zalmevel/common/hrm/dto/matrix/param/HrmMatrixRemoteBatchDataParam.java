/*
 * Bundles the inputs of an external batch call on a matrix node: a business id, a matrix id and a
 * HrmMatrixValueDataListParam with the detail form data. It has plain getters and chaining
 * setters, and Lombok generates equals, hashCode and toString over all three fields.
 */
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

/**
 * 节点外部调用批量入参
 */
@EqualsAndHashCode
@ToString
public class HrmMatrixRemoteBatchDataParam implements Serializable {

    /**
     * 业务ID
     */
    private Long busiId;

    /**
     * 矩阵ID
     */
    private Long matrixId;

    /**
     * 详情表单数据集合
     */
    private HrmMatrixValueDataListParam listParam;

    public Long getBusiId() {
        return this.busiId;
    }

    public Long getMatrixId() {
        return this.matrixId;
    }

    public HrmMatrixValueDataListParam getListParam() {
        return this.listParam;
    }

    public HrmMatrixRemoteBatchDataParam setBusiId(Long busiId) {
        this.busiId = busiId;
        return this;
    }

    public HrmMatrixRemoteBatchDataParam setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
        return this;
    }

    /**
     * Stores the given reference as is, with no copy; a null argument is accepted and simply
     * clears the field.
     */
    public HrmMatrixRemoteBatchDataParam setListParam(HrmMatrixValueDataListParam listParam) {
        this.listParam = listParam;
        return this;
    }
}
