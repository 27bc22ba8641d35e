package com.zalmevel.common.hrm.dto.matrix.result;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionByValConditionDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 远程矩阵的执行结果
 */
@Accessors(chain = true)
@Data
public class HrmMatrixRemoteConditionByValResult implements Serializable {

    /**
     * 对应的矩阵id
     */
    private Long matrixId;

    /**
     * 条件值
     */
    private List<HrmMatrixConditionByValConditionDto> conditionDtoList;
}
