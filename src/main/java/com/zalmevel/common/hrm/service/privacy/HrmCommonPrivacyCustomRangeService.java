/*
 * Declares tenant-scoped reads and a delete for privacy custom range records, on top of the
 * generic MyBatis-Plus IService CRUD. Each method is keyed by a tenant key together with a single
 * id or a list of ids.
 */
package com.zalmevel.common.hrm.service.privacy;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyCustomRange;

import java.util.List;

/**
 * 个人信息保密自定义范围明细表
 *
 */
public interface HrmCommonPrivacyCustomRangeService extends IService<HrmPrivacyCustomRange> {
    // basic crud method

    HrmPrivacyCustomRange getByTenantKeyAndId(String tenantKey, Long id);

    List<HrmPrivacyCustomRange> listByTenantKeyAndIdIn(String tenantKey, List<Long> ids);

    void deleteByTenantKeyAndIdIn(String tenantKey, List<Long> ids);

    List<HrmPrivacyCustomRange> listByTenantKeyAndFieldIdIn(String tenantKey, List<Long> customRangeIds);

    List<Long> listDistinctFieldIdByTenantKeyAndFieldIdIn(String tenantKey, List<Long> detailsIds);

}
