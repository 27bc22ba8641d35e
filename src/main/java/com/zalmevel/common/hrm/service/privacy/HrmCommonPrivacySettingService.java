package com.zalmevel.common.hrm.service.privacy;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.costant.enums.HrmPrivacyFieldType;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacySetting;

import java.util.List;

/**
 * 个人信息保密设置表
 *
 */
public interface HrmCommonPrivacySettingService extends IService<HrmPrivacySetting> {

    /**
     * 获取某租户全部 默认 或 个人保密设置
     * 
     * @param tenantKey
     *            租户key
     * @return 保密设置列表
     */
    List<HrmPrivacySetting> listByTenantKey(String tenantKey);

    /**
     * 根据租户key和字段类型获取某种或某几种字段保密设置 默认 或 个人均 不能为空
     *
     * @param tenantKey
     *            租户key
     * @param fieldType
     *            字段类型
     * @return 保密设置列表
     */
    List<HrmPrivacySetting> listByTenantKeyAndFieldType(String tenantKey, HrmPrivacyFieldType fieldType);

    /**
     * 根据租户key，字段类型和字段名筛选保密设置 默认 或 个人均 不能为空
     *
     * @param tenantKey
     *            租户key
     * @param fieldType
     *            字段类型
     * @param fieldNames
     *            列名
     * @return 保密设置列表
     */
    List<HrmPrivacySetting> listByTenantKeyAndFieldTypeAndFieldNameIn(String tenantKey, HrmPrivacyFieldType fieldType,
            List<String> fieldNames);

    /**
     * 获取某租户下指定id的保密设置
     *
     * @param tenantKey
     *            租户key
     * @param excludeId
     *            id列表
     * @return 保密设置列表
     */
    List<HrmPrivacySetting> listByTenantKeyAndIdIn(String tenantKey, List<Long> excludeId);

    /**
     * 批量保存、更新所有字段的默认可见范围/个人设置
     * 
     * @param hrmPrivacySetting
     *            待批量修改的保密设置
     * @param idList
     *            要修改的字段id列表
     */
    void updateByIdIn(HrmPrivacySetting hrmPrivacySetting, List<Long> idList);


    /**
     * 根据tenkeyKey和fieldName查询出字段信息
     *
     * @param tenantKey
     * @param fieldNameList
     * @return
     */
    List<HrmPrivacySetting> listByTenantKeyAndFieldNameIn(String tenantKey, List<String> fieldNameList);
    /**
     * 根据tenantKey和fieldName查询满足当前条件的字段信息，比如defaultRange=1的字段
     *
     * @param tenantKey
     * @param fieldNameList
     */
    List<HrmPrivacySetting> listByTenantKeyAndFieldNameInAndDefaultRange(String tenantKey,
            List<String> fieldNameList, String defaultRange);


    /**
     * 根据tenantKey和fieldName查询满足是否允许个人设置条件的字段信息
     *
     * @param tenantKey
     * @param fieldNameList
     */
    List<HrmPrivacySetting> listByTenantKeyAndFieldNameInAndPersonalSettingAllowed(String tenantKey,
            List<String> fieldNameList, boolean personalSettingAllowed);


}
