package com.zalmevel.common.hrm.dto.matrix;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 查询矩阵数据附属项的条件
 */
@Data
@Accessors(chain = true)
public class HrmMatrixCondition implements Serializable {

    /**
     * key为矩阵字段id，value为list<矩阵字段关联的值id>。key为0时，表示必须为空，无限制，key不为0时，list有值表示在list范围内，list无值，表示必须为空
     */
    private Map<Long,List<String>> conditionMap;
    /**
     * 矩阵id，来自于hrm_quota_config表的id
     */
    private Long matrixId;
    /**
     * hrm_quota_config_val表的主键id
     */
    private List<Long> valueIdList;

}
