/*
 * Declares tenant-scoped queries for personal privacy option records on top of MyBatis-Plus
 * IService. They fetch a tenant's options, one field's options matching given values, or those
 * values narrowed by a boolean flag.
 */
package com.zalmevel.common.hrm.service.privacy;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyPersonalOption;

import java.util.List;

/**
 * 个人信息保密个人可见范围选项表
 *
 */
public interface HrmPrivacyPersonalOptionService extends IService<HrmPrivacyPersonalOption> {

    List<HrmPrivacyPersonalOption> listByTenantKey(String tenantKey);

    List<HrmPrivacyPersonalOption> listByTenantKeyAndFieldIdAndOptionIn(String tenantKey, Long fieldId,
            List<String> difference);

    List<HrmPrivacyPersonalOption> listByTenantKeyAndFieldIdAndOptionInAndAllowPersonalSet(String tenantKey, Long fieldId,
            List<String> optionList, boolean b);
}
