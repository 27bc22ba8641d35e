/*
 * Carries only the id of a referenced matrix as a serializable parameter; Lombok derives equals,
 * hashCode and toString from that single field, and the setter returns this for chaining.
 */
package com.zalmevel.common.hrm.dto.matrix.param;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

/**
 * 引用矩阵展示对方数据、并源 集合参数
 */
@EqualsAndHashCode
@ToString
public class HrmMatrixReferRemoteShowAppInfoParam implements Serializable {

    /**
     * 矩阵ID
     */
    private Long matrixId;

    public Long getMatrixId() {
        return this.matrixId;
    }

    public HrmMatrixReferRemoteShowAppInfoParam setMatrixId(Long matrixId) {
        this.matrixId = matrixId;
        return this;
    }
}
