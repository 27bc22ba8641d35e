package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

// 行:竖行具体数据
@Data
@Accessors(chain = true)
public class HrmMatrixConditionByValConditionLineDto implements Serializable {

    /**
     * 数据id hrm_quota_config_val 的主键id
     */
    private Long matrixDataId;

    /**
     * 关联项数据集合
     */
    private List<HrmMatrixConditionByValConditionLineRelateDto> relateDtoList;
}
