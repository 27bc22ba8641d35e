package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.entity.DimissionLog;

import java.util.List;

/**
 * <p>
 * 离职日志 服务类
 * </p>
 *
 */
public interface DimissionLogService extends IService<DimissionLog> {

    /**
     * 查询离职日志
     *
     * @param tenantKey    租户ID
     * @param dimissionId    离职ID
     * @param isRehire    是否返聘
     * @return 离职日志列表
     */
    public List<DimissionLog> listByTenantKeyAndDimissionIdInAndIsRehire(String tenantKey, List<Long> dimissionId, int isRehire);

}
