/*
 * Looks up employees' personal privacy options for a tenant with MyBatis-Plus lambda wrappers.
 * Each method ANDs the tenant key with its own filters, ends with IsDelete equal to '0', and
 * passes the wrapper to the inherited list call. The narrower methods add the privacy field id, a
 * set of option values and, last, a char flag for whether personal setting is allowed.
 */
package com.zalmevel.common.hrm.service.privacy.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.privacy.HrmPrivacyPersonalOptionMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyPersonalOption;
import com.zalmevel.common.hrm.service.privacy.HrmPrivacyPersonalOptionService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HrmPrivacyPersonalOptionServiceImpl extends ServiceImpl<HrmPrivacyPersonalOptionMapper, HrmPrivacyPersonalOption>
        implements HrmPrivacyPersonalOptionService {

    @Override
    public List<HrmPrivacyPersonalOption> listByTenantKey(String tenantKey) {
        LambdaQueryWrapper<HrmPrivacyPersonalOption> wrapper = Wrappers.lambdaQuery(HrmPrivacyPersonalOption.class)
                .eq(HrmPrivacyPersonalOption::getTenantKey, tenantKey)
                .eq(HrmPrivacyPersonalOption::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public List<HrmPrivacyPersonalOption> listByTenantKeyAndFieldIdAndOptionIn(String tenantKey, Long fieldId, List<String> optionList) {
        LambdaQueryWrapper<HrmPrivacyPersonalOption> wrapper = Wrappers.lambdaQuery(HrmPrivacyPersonalOption.class)
                .eq(HrmPrivacyPersonalOption::getTenantKey, tenantKey)
                .eq(HrmPrivacyPersonalOption::getPrivacyFieldId, fieldId)
                .in(HrmPrivacyPersonalOption::getPersonalSettingOption, optionList)
                .eq(HrmPrivacyPersonalOption::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public List<HrmPrivacyPersonalOption> listByTenantKeyAndFieldIdAndOptionInAndAllowPersonalSet(String tenantKey, Long fieldId, List<String> optionNameList, boolean allowPersonalSet) {
        LambdaQueryWrapper<HrmPrivacyPersonalOption> wrapper = Wrappers.lambdaQuery(HrmPrivacyPersonalOption.class)
                .eq(HrmPrivacyPersonalOption::getTenantKey, tenantKey)
                .eq(HrmPrivacyPersonalOption::getPrivacyFieldId, fieldId)
                .in(HrmPrivacyPersonalOption::getPersonalSettingOption, optionNameList)
                .eq(HrmPrivacyPersonalOption::getIsAllowedPersonalSet, allowPersonalSet ? '1' : '0')
                .eq(HrmPrivacyPersonalOption::getIsDelete, '0');
        return list(wrapper);
    }
}
