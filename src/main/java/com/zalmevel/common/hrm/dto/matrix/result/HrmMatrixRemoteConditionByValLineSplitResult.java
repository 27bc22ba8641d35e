package com.zalmevel.common.hrm.dto.matrix.result;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionByValConditionLineSplitDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 远程矩阵的执行结果
 */
@Accessors(chain = true)
@Data
public class HrmMatrixRemoteConditionByValLineSplitResult implements Serializable {

    /**
     * 对应的矩阵id
     */
    private Long matrixId;

    /**
     * 部门条件拆分结果
     */
    private List<HrmMatrixConditionByValConditionLineSplitDto> splitDtoList;
}
