/*
 * Reads privacy-setting rows for a tenant through MyBatis-Plus lambda query wrappers, and updates
 * a batch of them by id. Each list method builds one wrapper of AND-ed conditions that starts with
 * the tenant key and ends with IsDelete equal to '0', then passes it to the inherited list call.
 * The methods differ only in which extra columns they match. Enum arguments are compared by their
 * name() text and boolean arguments by the chars '1' and '0', so those columns hold text and
 * single-char flags.
 */
package com.zalmevel.common.hrm.service.privacy.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.costant.enums.HrmPrivacyFieldType;
import com.zalmevel.common.hrm.dao.privacy.HrmPrivacySettingMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacySetting;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacySettingService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HrmCommonPrivacySettingServiceImpl extends ServiceImpl<HrmPrivacySettingMapper, HrmPrivacySetting> implements HrmCommonPrivacySettingService {
    @Override
    public List<HrmPrivacySetting> listByTenantKey(String tenantKey) {
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .eq(HrmPrivacySetting::getTenantKey, tenantKey)
                .eq(HrmPrivacySetting::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public List<HrmPrivacySetting> listByTenantKeyAndFieldType(String tenantKey, HrmPrivacyFieldType privacyFieldType) {
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .eq(HrmPrivacySetting::getTenantKey, tenantKey)
                .eq(HrmPrivacySetting::getFieldType, privacyFieldType.name())
                .eq(HrmPrivacySetting::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public List<HrmPrivacySetting> listByTenantKeyAndFieldTypeAndFieldNameIn(String tenantKey, HrmPrivacyFieldType fieldType, List<String> fieldNameList) {
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .eq(HrmPrivacySetting::getTenantKey, tenantKey)
                .eq(HrmPrivacySetting::getFieldType, fieldType.name())
                .in(HrmPrivacySetting::getFieldName, fieldNameList)
                .eq(HrmPrivacySetting::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public List<HrmPrivacySetting> listByTenantKeyAndIdIn(String tenantKey, List<Long> idList) {
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .eq(HrmPrivacySetting::getTenantKey, tenantKey)
                .in(HrmPrivacySetting::getId, idList)
                .eq(HrmPrivacySetting::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public void updateByIdIn(HrmPrivacySetting settingUpdate, List<Long> idList) {
        // This wrapper matches on id alone, with no tenant key or IsDelete condition, so every row
        // whose id is listed is updated, whatever its tenant.
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .in(HrmPrivacySetting::getId, idList);
        // update(entity, wrapper) builds the SET clause from settingUpdate and the WHERE clause
        // from the wrapper, so the id list is the only limit on which rows change.
        update(settingUpdate, wrapper);
    }

    @Override
    public List<HrmPrivacySetting> listByTenantKeyAndFieldNameIn(String tenantKey, List<String> fieldNameList) {
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .eq(HrmPrivacySetting::getTenantKey, tenantKey)
                .in(HrmPrivacySetting::getFieldName, fieldNameList)
                .eq(HrmPrivacySetting::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public List<HrmPrivacySetting> listByTenantKeyAndFieldNameInAndDefaultRange(String tenantKey, List<String> fieldNameList, String defaultRange) {
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .eq(HrmPrivacySetting::getTenantKey, tenantKey)
                .in(HrmPrivacySetting::getFieldName, fieldNameList)
                .eq(HrmPrivacySetting::getDefaultRange, defaultRange)
                .eq(HrmPrivacySetting::getIsDelete, '0');
        return list(wrapper);
    }

    @Override
    public List<HrmPrivacySetting> listByTenantKeyAndFieldNameInAndPersonalSettingAllowed(String tenantKey, List<String> fieldNameList, boolean personalSettingAllowed) {
        LambdaQueryWrapper<HrmPrivacySetting> wrapper = Wrappers.lambdaQuery(HrmPrivacySetting.class)
                .eq(HrmPrivacySetting::getTenantKey, tenantKey)
                .in(HrmPrivacySetting::getFieldName, fieldNameList)
                .eq(HrmPrivacySetting::getIsPersonalSettingAllowed, personalSettingAllowed ? '1' : '0')
                .eq(HrmPrivacySetting::getIsDelete, '0');
        return list(wrapper);
    }
}
