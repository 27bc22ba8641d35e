package com.zalmevel.common.hrm.service.hrmconfigset;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.hrmconfigset.HrmCommonBsetRelate;

import java.util.List;

/**
 * Range relations are read per tenant. Both implementations skip rows whose delete type is not
 * normal.
 */
public interface HrmCommonBsetRelateService extends IService<HrmCommonBsetRelate> {

    /**
     * 根据租户key和配置项类型查询范围关联关系
     *
     * @param tenantKey
     * @param configType
     *
     * @return java.util.List
     */
    List<HrmCommonBsetRelate> listByTenantKeyAndConfigType(String tenantKey, String configType);

    /**
     * 根据租户key和配置项id查询范围关联关系数量
     *
     * @param tenantKey
     * @param relateId
     *
     * @return java.lang.Integer
     */
    Integer countByTenantKeyAndRelateId(String tenantKey, Long relateId);

}
