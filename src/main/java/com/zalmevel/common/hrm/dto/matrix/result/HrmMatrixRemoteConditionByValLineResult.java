package com.zalmevel.common.hrm.dto.matrix.result;

import com.zalmevel.common.hrm.dto.matrix.HrmMatrixConditionByValConditionLineDto;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 远程矩阵 根据部门展开结果，不拆分的部门层级或区间
 */
@Accessors(chain = true)
@Data
public class HrmMatrixRemoteConditionByValLineResult implements Serializable {

    /**
     * 对应的矩阵id
     */
    private Long matrixId;

    /**
     * 部门条件结果
     */
    private List<HrmMatrixConditionByValConditionLineDto> conditionDtoList;
}
