/*
 * Reads and soft-deletes custom privacy range rows for one tenant, using MyBatis-Plus on top of
 * the generic CRUD inherited from ServiceImpl. Every wrapper built here filters on the tenant key
 * and on the delete flag being '0'. So rows already marked deleted are neither returned nor
 * updated again. The distinct-field lookup is handed to a mapper method, and its filtering is
 * whatever that SQL does.
 */
package com.zalmevel.common.hrm.service.privacy.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.hrm.dao.privacy.HrmPrivacyCustomRangeMapper;
import com.zalmevel.common.hrm.domain.privacy.HrmPrivacyCustomRange;
import com.zalmevel.common.hrm.service.privacy.HrmCommonPrivacyCustomRangeService;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HrmCommonPrivacyCustomRangeServiceImpl extends ServiceImpl<HrmPrivacyCustomRangeMapper, HrmPrivacyCustomRange> implements HrmCommonPrivacyCustomRangeService {

    /**
     * 根据租户标识与主键查询自定义范围
     *
     * @param tenantKey 租户标识
     * @param id        主键
     * @return 自定义范围。如果存在则返回HrmPrivacyCustomRange，否则返回null
     */
    @Override
    public HrmPrivacyCustomRange getByTenantKeyAndId(String tenantKey, Long id) {
        // The tenant key restricts the match to one tenant's rows and the delete flag to live
        // rows. An id owned by another tenant, or one already deleted, therefore yields null.
        LambdaQueryWrapper<HrmPrivacyCustomRange> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyCustomRange.class)
                .eq(HrmPrivacyCustomRange::getTenantKey, tenantKey)
                .eq(HrmPrivacyCustomRange::getId, id)
                .eq(HrmPrivacyCustomRange::getIsDelete, '0');
        // getOne returns null when nothing matches. With its default setting, MyBatis-Plus raises
        // an error if more than one row matches.
        return this.getOne(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识与主键集合查询自定义范围
     *
     * @param tenantKey 租户标识
     * @param idList    主键集合
     * @return 自定义范围列表
     */
    @Override
    public List<HrmPrivacyCustomRange> listByTenantKeyAndIdIn(String tenantKey, List<Long> idList) {
        // Same filters as the single lookup, with IN on the ids. Ids that are missing, deleted or
        // owned by another tenant are simply absent, so the list can be shorter than idList.
        LambdaQueryWrapper<HrmPrivacyCustomRange> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyCustomRange.class)
                .eq(HrmPrivacyCustomRange::getTenantKey, tenantKey)
                .in(HrmPrivacyCustomRange::getId, idList)
                .eq(HrmPrivacyCustomRange::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户key与主键集合更新自定义范围为删除
     *
     * @param tenantKey 租户key
     * @param idList    隐私设置规则id集合
     */
    @Override
    public void deleteByTenantKeyAndIdIn(String tenantKey, List<Long> idList) {
        // Soft delete: the entity carries only the new update time and the delete flag. Its other
        // fields stay null, and MyBatis-Plus by default leaves null fields out of the SET clause.
        HrmPrivacyCustomRange customRangeUpdate = new HrmPrivacyCustomRange();
        customRangeUpdate.setGmtUpdate(new Date());
        customRangeUpdate.setIsDelete(true);
        // The '0' condition limits the update to live rows. Repeating the call for the same ids
        // therefore leaves the update time of already deleted rows as it was.
        LambdaQueryWrapper<HrmPrivacyCustomRange> updateWrapper = Wrappers.lambdaQuery(HrmPrivacyCustomRange.class)
                .eq(HrmPrivacyCustomRange::getTenantKey, tenantKey)
                .in(HrmPrivacyCustomRange::getId, idList)
                .eq(HrmPrivacyCustomRange::getIsDelete, '0');
        this.update(customRangeUpdate, updateWrapper);
    }

    /**
     * 根据租户标识与字段id列表查询隐私设置自定义列表规则
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 主表字段id集合
     * @return 隐私设置自定义范围
     */
    @Override
    public List<HrmPrivacyCustomRange> listByTenantKeyAndFieldIdIn(String tenantKey, List<Long> fieldIdList) {
        // Selects by privacy field id rather than by row id. One field can own several custom
        // ranges, so each listed field may contribute more than one row.
        LambdaQueryWrapper<HrmPrivacyCustomRange> lambdaQueryWrapper = Wrappers.lambdaQuery(HrmPrivacyCustomRange.class)
                .eq(HrmPrivacyCustomRange::getTenantKey, tenantKey)
                .in(HrmPrivacyCustomRange::getPrivacyFieldId, fieldIdList)
                .eq(HrmPrivacyCustomRange::getIsDelete, '0');
        return this.list(lambdaQueryWrapper);
    }

    /**
     * 根据租户标识与字段id列表查询出拥有自定义范围的字段id去重
     *
     * @param tenantKey   租户标识
     * @param fieldIdList 字段id列表
     * @return 有自定义范围的字段id去重
     */
    @Override
    public List<Long> listDistinctFieldIdByTenantKeyAndFieldIdIn(String tenantKey, List<Long> fieldIdList) {
        // Delegates to the mapper query. Removing duplicate field ids and handling the delete flag
        // are whatever its SQL does.
        return getBaseMapper().listDistinctFieldIdByTenantKeyAndFieldIdIn(tenantKey, fieldIdList);
    }
}
