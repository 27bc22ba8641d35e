package com.zalmevel.common.hrm.service.matrix;

import com.zalmevel.teams.domain.matrix.MatrixFieldDataValue;
import com.zalmevel.teams.domain.matrix.MatrixInfo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 人力资源共用 接口-矩阵列表
 */
@Component
public interface CommonMatrixInfoService {
    /**
     * 通过关键字查询矩阵列表
     */
    List<MatrixInfo> queryMatrixInfoList(String keywords, String tenantKey);

    /**
     * 根据主列和参考列的相互关系，匹配查询参考列的结果值。
     * @param matrixId 矩阵ID
     * @param mainId 主列ID
     * @param referId 参考列ID
     * @param resultId 查询结果列值ID
     */
    List<MatrixFieldDataValue> queryFieldDataValues(Long matrixId, Long mainId, Long referId, Long resultId, String tenantKey);

    /**
     * 通过矩阵id、租户key删除矩阵
     */
    void delete(Long matrixId, String tenantKey);

    /**
     * 根据kps设置中绩效结果人员和操作人员的关系，匹配查询绩效结果人员的操作人员列表。
     *
     * @param matrixId           获取人员 矩阵
     * @param assessmentFieldId  考核人员列id
     * @param operatorFieldId    操作人员列id
     * @param assessmentUserIds  考核人员ids
     */
    Map<Long, List<SimpleEmployee>> queryKpsOperatorList(Long matrixId, Long assessmentFieldId, Long operatorFieldId, List<Long> assessmentUserIds, String tenantKey);

    /**
     * 通过矩阵ID集合批量查询数据
     */
    List<MatrixFieldDataValue> queryDataValuesByMatrixIds(List<Long> matrixIds, String tenantKey);
}
