package com.zalmevel.common.hrm.service.external;

import com.zalmevel.common.hrm.entity.ExternalShareEmployee;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.teams.domain.EntityType;

import java.util.List;

/**
 * Shares link external employees to a module target, identified by targetId and EntityType.
 * editUser replaces the whole set for a target. A blank sids clears it and returns null.
 */
public interface HrmCommonExternalShareService {
    /**
     * 查询模块的外部雇员列表
     * @param para
     * @return
     */
    List<ExternalShareEmployee> queryExternalShareEmployee(HrmQueryParam para);

    /**
     * 删除外部雇员
     * @param param
     */
    void deleteExternalShareEmployee(HrmQueryParam param);

    /**
     * 添加外部雇员
     * @param param
     * @return
     */
    List<ExternalShareEmployee> addEmployee(HrmQueryParam param);

    /**
     * 删除多个外部雇员
     * @param param
     */
    void delBatch(HrmQueryParam param);

    /**
     * 判断是否有共享权限
     * @param externalEmployeeId
     * @param id 模块id
     * @param module
     * @return
     */
    Boolean hasExternalSharePermission(Long externalEmployeeId, Long id, EntityType module);

    /**
     * 重置模块的外部雇员列表
     * @param param
     */
    List<ExternalShareEmployee> editUser(HrmQueryParam param);
}
