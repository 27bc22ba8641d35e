/*
 * Reads, soft-deletes and caches privacy rule detail rows, each tied to a tenant and a privacy
 * field, and optionally to an employee and a custom range. Rows with no employee id serve as a
 * field's default rules and rows with one as personal rules. Most methods pick one side with
 * isNull or isNotNull on that column. Two lookups are cached under one shared cache key, and
 * empty-bodied methods evict single entries or the whole key through their annotations. The other
 * queries run uncached, filtered to live rows, and two field-id lookups are delegated to mapper
 * SQL.
 */
package com.zalmevel.common.hrm.service.privacy.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.hrm.costant.enums.HrmFilterRelationEnum;
import com.zalmevel.common.hrm.costant.enums.HrmPrivacyPublicRangeOption;
import com.zalmevel.common.hrm.dao.privacy.HrmPrivacyRangeDetailsMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyRangeDetails;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacyRangeDetailsService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HrmCommonPrivacyRangeDetailsServiceImpl extends ServiceImpl<HrmPrivacyRangeDetailsMapper, HrmPrivacyRangeDetails> implements HrmCommonPrivacyRangeDetailsService {

    /**
     * 查询人员隐私设置详情规则
     *
     * @param tenantKey  租户标识
     * @param employeeId 人员id
     * @param fieldId    主表字段id
     * @return 人员隐私设置详情规则
     */
    @Override
    @WeaverCache(cacheModule = "HRM", cacheKey = "hrmPrivacySettingDetails", index = "#employeeId+':+'+#fieldId", depict = "人员隐私设置详情缓存", ignoreIndexCase = true)
    @Deprecated
    public List<HrmPrivacyRangeDetails> personalPrivacyRangeDetails(String tenantKey, Long employeeId, Long fieldId) {
        // Cached per employee and field: with employeeId 7 and fieldId 3 the SpEL index evaluates
        // to "7:+3". A cache hit returns the stored list without querying, so after personal rules
        // change the entry stays stale until removePersonalPrivacyRangeDetailsCache or the batch
        // evict runs.
        return this.lambdaQuery()
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getEmployeeId, employeeId)
                .eq(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0')
                .list();
    }

    /**
     * 查询默认隐私设置详情规则
     *
     * @param tenantKey 租户标识
     * @param fieldId   主表字段id
     * @return 默认隐私设置详情规则
     */
    @Override
    @WeaverCache(cacheModule = "HRM", cacheKey = "hrmPrivacySettingDetails", index = "#tenantKey+':+'+#fieldId", depict = "默认隐私设置详情缓存", ignoreIndexCase = true)
    @Deprecated
    public List<HrmPrivacyRangeDetails> defaultPrivacyRangeDetails(String tenantKey, Long fieldId) {
        // Default counterpart of the lookup above, indexed by tenant key plus field; for example,
        // "t1" and 3 give "t1:+3". These entries share the cacheKey with the personal ones and
        // differ from them only by index string. The batch evict with allEntries therefore clears
        // both kinds.
        return this.lambdaQuery()
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldId)
                .isNull(HrmPrivacyRangeDetails::getEmployeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0')
                .list();
    }

    /**
     * 删除人员隐私设置详情缓存
     *
     * @param employeeId 人员id
     * @param fieldId    主表字段id
     */
    @Override
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmPrivacySettingDetails", index = "#employeeId+':+'+#fieldId", ignoreIndexCase = true)
    @Deprecated
    public void removePersonalPrivacyRangeDetailsCache(Long employeeId, Long fieldId) {
    }

    /**
     * 删除默认隐私设置详情缓存
     *
     * @param tenantKey 租户标识
     * @param fieldId   主表字段id
     */
    @Override
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmPrivacySettingDetails", index = "#tenantKey+':+'+#fieldId", ignoreIndexCase = true)
    @Deprecated
    public void removeDefaultPrivacyRangeDetailsCache(String tenantKey, Long fieldId) {
    }

    /**
     * 批量删除人员/默认隐私设置详情缓存
     */
    @Override
    @WeaverCacheEvict(cacheModule = "HRM", cacheKey = "hrmPrivacySettingDetails", allEntries = true, ignoreIndexCase = true)
    @Deprecated
    public void batchRemovePrivacyRangeDetailsCache() {

    }

    /**
     * 判断租户隐私设置是否生效
     *
     * @param tenantKey 租户标识
     * @return 隐私设置生效标识
     */
    @Override
    public boolean ifEnablePrivacySetting(String tenantKey) {
        // Counts live public-range rows whose target is anything other than PUBLIC_TO_ALL. For
        // example, a tenant whose only such rows all target PUBLIC_TO_ALL counts 0, while a single
        // row with another target counts 1. The Long count is narrowed to int before the test.
        Integer count = this.lambdaQuery()
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getDataType, HrmFilterRelationEnum.PUBLIC_RANGE_OPTION.name())
                .ne(HrmPrivacyRangeDetails::getTargetType, HrmPrivacyPublicRangeOption.PUBLIC_TO_ALL.name())
                .eq(HrmPrivacyRangeDetails::getIsDelete, 0)
                .count().intValue();
        // Employee id is not filtered, so any non-zero count, from a default row or a personal
        // one, turns privacy on for the whole tenant.
        return count > 0;
    }

    /**
     * 根据租户标识与字段id列表查询隐私设置规则详情
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 主表字段id列表
     * @return 隐私设置规则
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdIn(String tenantKey, List<Long> fieldIdList) {
        // Default and personal rows come back together because employee id is not filtered. Code
        // that needs only one kind has to check employeeId itself.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识、字段id与人员id确定隐私设置规则详情
     *
     * @param tenantKey  租户标识
     * @param fieldId    主表字段id
     * @param employeeId 人员id
     * @return 隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeIdAndCustomRangeIdIsNull(String tenantKey, Long fieldId, Long employeeId) {
        // Personal rows for one employee and one field, excluding those attached to a custom
        // range.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldId)
                .eq(HrmPrivacyRangeDetails::getEmployeeId, employeeId)
                .isNull(HrmPrivacyRangeDetails::getPrivacyCustomRangeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识、字段id获取对应默认隐私设置详情
     *
     * @param tenantKey 租户标识
     * @param fieldId   主表字段id
     * @return 默认隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeIdIsNullAndCustomRangeIdIsNull(String tenantKey, Long fieldId) {
        // Default rows of one field that are tied neither to an employee nor to a custom range. It
        // matches the defaultPrivacyRangeDetails filter, narrowed further by the custom range
        // condition and without the cache.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldId)
                .isNull(HrmPrivacyRangeDetails::getEmployeeId)
                .isNull(HrmPrivacyRangeDetails::getPrivacyCustomRangeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识、字段id与人员id查询规则设置详情
     *
     * @param tenantKey  租户标识
     * @param fieldId    主表字段id
     * @param employeeId 人员id
     * @return 隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeId(String tenantKey, Long fieldId, Long employeeId) {
        // Unlike the IsNull variant above, rows attached to a custom range are kept. It therefore
        // returns every live row of the employee for the field.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldId)
                .eq(HrmPrivacyRangeDetails::getEmployeeId, employeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识、字段id获取对应默认隐私设置详情
     *
     * @param tenantKey 租户标识
     * @param fieldId   主表字段id
     * @return 默认隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdAndEmployeeIdIsNull(String tenantKey, Long fieldId) {
        // Default rows for the field, including those attached to a custom range. This is the same
        // filter as defaultPrivacyRangeDetails, without its cache.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldId)
                .isNull(HrmPrivacyRangeDetails::getEmployeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户key与主表字段id列表更新私有设置详情为删除
     *
     * @param tenantKey   租户key
     * @param fieldIdList 主表字段id列表
     */
    @Override
    public void deleteByTenantKeyAndFieldIdInAndEmployeeIdIsNotNull(String tenantKey, List<Long> fieldIdList) {
        // Soft delete of personal rows: the entity sets just the update time and the delete flag.
        // Its null fields are left out of the SET clause under MyBatis-Plus defaults.
        HrmPrivacyRangeDetails rangeDetailUpdate = new HrmPrivacyRangeDetails();
        rangeDetailUpdate.setGmtUpdate(new Date());
        rangeDetailUpdate.setIsDelete(true);
        // isNotNull on employee id leaves the fields' default rows intact while marking every
        // employee's personal rows on those fields deleted. The '0' condition skips rows already
        // deleted, so their update time is kept.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> updateWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .isNotNull(HrmPrivacyRangeDetails::getEmployeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        // This does not evict anything from the hrmPrivacySettingDetails cache. Cached personal
        // lookups for these fields keep their lists until one of the evict methods runs.
        this.update(rangeDetailUpdate, updateWrapper);
    }

    /**
     * 根据租户标识、字段id与人员id查询隐私设置详情规则
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 主表字段id列表
     * @param employeeId  人员id
     * @return 隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeId(String tenantKey, List<Long> fieldIdList, Long employeeId) {
        // One employee across several fields; the result is a flat list, and privacyFieldId tells
        // the fields apart.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .eq(HrmPrivacyRangeDetails::getEmployeeId, employeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识、字段id与人员id列表查询
     *
     * @param tenantKey      租户标识
     * @param fieldIdList    主表字段id
     * @param employeeIdList 人员id列表
     * @return 隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIn(String tenantKey, List<Long> fieldIdList, List<Long> employeeIdList) {
        // Both IN conditions apply together, so a row is returned only when its field and its
        // employee are each listed. For example, fields [1,2] and employees [5] return employee
        // 5's rows on field 1 or field 2.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .in(HrmPrivacyRangeDetails::getEmployeeId, employeeIdList)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识与字段id列表获取对应默认隐私设置详情
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 主表字段id列表
     * @return 默认隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNull(String tenantKey, List<Long> fieldIdList) {
        // Batch form of the default lookup: rows with no employee id for any of the listed fields,
        // including rows attached to a custom range.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .isNull(HrmPrivacyRangeDetails::getEmployeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识、字段id列表以及人员设置详情分配对象类型获取个人设置详情
     *
     * @param tenantKey        租户标识
     * @param fieldIdList      主表字段id列表
     * @param publicRangeOption 人员设置详情分配对象类型
     * @return 个人隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNotNullAndTargetType(String tenantKey, List<Long> fieldIdList, HrmPrivacyPublicRangeOption publicRangeOption) {
        // The option is compared as its name() string. A null option fails on name() before any
        // query is built.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .isNotNull(HrmPrivacyRangeDetails::getEmployeeId)
                .eq(HrmPrivacyRangeDetails::getTargetType, publicRangeOption.name())
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识、字段id列表以及人员设置详情分配对象类型获取个人设置详情
     *
     * @param tenantKey       租户标识
     * @param fieldIdList     主表字段id列表
     * @param rangeOptionList 人员设置详情分配对象类型
     * @return 个人隐私设置详情
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNotNullAndTargetTypeIn(String tenantKey, List<Long> fieldIdList, List<String> rangeOptionList) {
        // String form of the lookup above: rangeOptionList already holds target type names, which
        // are compared as given, and several options can match in one query.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .isNotNull(HrmPrivacyRangeDetails::getEmployeeId)
                .in(HrmPrivacyRangeDetails::getTargetType, rangeOptionList)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识与字段id列表获取有个人隐私设置的字段id去重
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 主表字段id列表
     * @return 有个人隐私设置的主表字段id去重
     */
    @Override
    public List<Long> findDistinctFiledIdByTenantKeyAndFieldIdInAndEmployeeIdIsNotNull(String tenantKey, List<Long> fieldIdList) {
        // Delegates to mapper SQL that reports which of the listed fields have personal rules.
        // Deduplication and delete-flag handling are whatever that SQL does.
        return getBaseMapper().findDistinctFiledIdByTenantKeyAndFieldIdInAndEmployeeIdIsNotNull(tenantKey, fieldIdList);
    }

    /**
     * 根据租户标识与字段id列表查询设置对象类型不为指定分配对象的用户设置字段id
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 字段id列表
     * @param dataType    人员规则详情设置对象
     * @param targetType  需排除的分配对象类型
     * @return 有个人隐私设置的主表字段id
     */
    @Override
    public List<Long> findFiledIdByTenantKeyAndFieldIdInAndDataTypeAndTargetTypeNeAndEmployeeIdIsNotNull(String tenantKey, List<Long> fieldIdList, HrmFilterRelationEnum dataType, HrmPrivacyPublicRangeOption targetType) {
        // Both enums are turned into their name() strings before the mapper call, so a null enum
        // throws here rather than in SQL.
        return getBaseMapper().findFiledIdByTenantKeyAndFieldIdInAndDataTypeAndTargetTypeNeAndEmployeeIdIsNotNull(tenantKey, fieldIdList, dataType.name(), targetType.name());
    }

    /**
     * 根据租户标识与人员规则详情设置对象获取人员设置详情列表
     *
     * @param tenantKey 租户标识
     * @param dataType  人员规则详情设置对象
     * @return 人员设置详情集合
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndDataTypeAndEmployeeIdIsNotNull(String tenantKey, HrmFilterRelationEnum dataType) {
        // No field filter is applied, so this scans every field of the tenant for personal rows of
        // the given data type.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .eq(HrmPrivacyRangeDetails::getDataType, dataType.name())
                .isNotNull(HrmPrivacyRangeDetails::getEmployeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户、字段ID列表、人员、规则类别获取人员设置详情列表
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 字段ID列表
     * @param dataType    规则类别
     * @return 人员隐私设置详情列表
     */
    @Override
    public List<HrmPrivacyRangeDetails> listByTenantKeyAndFieldIdInAndEmployeeIdIsNotNullAndDataType(String tenantKey, List<Long> fieldIdList, HrmFilterRelationEnum dataType) {
        // Same as the lookup above, limited to the listed fields.
        LambdaQueryWrapper<HrmPrivacyRangeDetails> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyRangeDetails.class)
                .eq(HrmPrivacyRangeDetails::getTenantKey, tenantKey)
                .in(HrmPrivacyRangeDetails::getPrivacyFieldId, fieldIdList)
                .eq(HrmPrivacyRangeDetails::getDataType, dataType.name())
                .isNotNull(HrmPrivacyRangeDetails::getEmployeeId)
                .eq(HrmPrivacyRangeDetails::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }
}
