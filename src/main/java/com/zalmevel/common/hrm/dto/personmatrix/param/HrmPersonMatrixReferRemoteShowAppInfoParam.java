/*
 * Wraps a single matrix id as a serializable request parameter; its setter returns the instance so
 * calls can be chained.
 */
package com.zalmevel.common.hrm.dto.personmatrix.param;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 人员矩阵-子目标人员-右侧显示关联流程
 */
@Data
@Accessors(chain = true)
public class HrmPersonMatrixReferRemoteShowAppInfoParam implements Serializable {
    private Long matrixId;

}
