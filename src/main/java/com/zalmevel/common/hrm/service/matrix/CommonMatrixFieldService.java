package com.zalmevel.common.hrm.service.matrix;

import com.zalmevel.teams.domain.matrix.MatrixField;
import com.zalmevel.teams.domain.matrix.MatrixFieldData;
import com.zalmevel.teams.domain.matrix.MatrixFieldDataValue;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 人力资源共用 接口-自定义字段service类
 */
@Component
public interface CommonMatrixFieldService {
    /**
     * 通过矩阵id、租户key查询矩阵字段列表
     */
    List<MatrixField> queryMatrixFields(Long matrixId, String tenantKey);

    /**
     * 通过矩阵id、参考列id、主列id、租户key查询矩阵字段数据列表
     */
    List<MatrixFieldData> queryMatrixFieldDataList(Long matrixId, Long referRowId, Long referId, String tenantKey);

    /**
     * 通过矩阵id、审批id、主键id（dataIds）列表、租户key查询矩阵字段数据详情列表
     */
    List<MatrixFieldDataValue> queryMatrixFieldDataValueList(Long matrixId, Long approvalId, List<Integer> dataIds, String tenantKey);

    /**
     * 通过id、租户key删除矩阵字段
     */
    void delete(Long id, String tenantKey);
}
