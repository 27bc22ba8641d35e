package com.zalmevel.common.hrm.service.batch;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 批处理通用接口
 *
 */
public interface HrmBatchCommonService {

    /**
     * 通过数据范围查询员工ID
     *
     * @return 员工ID列表
     */
    List<Long> queryEmployeeIdByDetach(@NotBlank String tenantKey,
                                       @NotNull Long id);
}
