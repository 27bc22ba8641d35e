package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;

/**
 * Single lookup, scoped by tenant key and grade id.
 */
public interface HrmRemoteOpenGradeService {
    /**
     * 查询租户某个等级的具体信息
     * @param tenantKey 租户唯一标识
     * @param gradeId 等级id
     * @return
     */
    WeaResult findByTenantKeyAndId(String tenantKey, Long gradeId);

}
