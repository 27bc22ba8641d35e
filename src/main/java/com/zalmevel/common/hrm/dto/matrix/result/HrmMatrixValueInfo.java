/*
 * Carries a pair of Long identifiers in a serializable Lombok bean whose setters return the
 * instance for chaining.
 */
package com.zalmevel.common.hrm.dto.matrix.result;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 人员矩阵-主目标作为子目标返回值
 */
@Data
@Accessors(chain = true)
public class HrmMatrixValueInfo implements Serializable {
    private Long valueId;
    private Long valueRelateId;
}
