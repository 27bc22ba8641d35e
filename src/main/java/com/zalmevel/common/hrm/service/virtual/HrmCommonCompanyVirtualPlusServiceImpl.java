/*
 * Reads and filters a tenant's virtual organization records through MyBatis-Plus, and fetches the
 * ones the tenant may view over RPC. Every local query is limited to the given tenant and to rows
 * whose deleteType is 0. loadVirtualList also keeps only the "custom" data type and localizes the
 * names, while listByCondition builds its filters from a condition object through
 * wrapperCondition. viewVirtualList hands off to viewInnerVirtualList, which swallows remote
 * failures. removeVirtualList does its work only through its cache-eviction annotation.
 */
package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.hrm.dao.virtual.HrmCommonCompanyVirtualPlusDao;
import com.zalmevel.common.hrm.dto.virtual.HrmComVirtualCondition;
import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;
import com.zalmevel.common.hrm.remote.companyvirtual.HrmRemoteCompanyVirtualService;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 虚拟组织
 *
 */
@Service
public class HrmCommonCompanyVirtualPlusServiceImpl extends ServiceImpl<HrmCommonCompanyVirtualPlusDao, HrmCompanyVirtual> implements HrmCommonCompanyVirtualPlusService {

    //远程调用
    @RpcReference
    private HrmRemoteCompanyVirtualService hrmRemoteCompanyVirtualService;

    @Override
    public List<Map<String, String>> loadVirtualList(String currentTenantKey) {
        // Sorted by dsporder and then by create time as a tie-break. Each row becomes a two-entry
        // map: "id" holds the id as a string and "content" holds the name.
        List<Map<String, String>> maps = lambdaQuery()
                .eq(HrmCompanyVirtual::getTenantKey, currentTenantKey)
                .eq(HrmCompanyVirtual::getDeleteType, 0)
                .eq(HrmCompanyVirtual::getDataType, "custom")
                .orderByAsc(HrmCompanyVirtual::getDsporder, HrmCompanyVirtual::getCreateTime)
                .list()
                .stream().map(hrmCompanyVirtual -> ImmutableMapUtil.of(
                        "id", String.valueOf(hrmCompanyVirtual.getId()),
                        "content", hrmCompanyVirtual.getName()
                )).collect(Collectors.toList());
        // The id/content maps then pass through the i18n helper for this tenant, so callers
        // receive the localized form.
        return HrmI18nUtil.covertCompanyVirtualMapsToMultiLang(maps, currentTenantKey);
    }

    @Override
    public List<Map<String, String>> viewVirtualList(String currentTenantKey, boolean isVirtual) {
        return viewInnerVirtualList(currentTenantKey, isVirtual);
    }

    /**
     * 远程获取有查看权限的虚拟组织，调用失败时返回空列表
     *
     * @param currentTenantKey
     * @param isVirtual
     */
    public List<Map<String, String>> viewInnerVirtualList(String currentTenantKey, boolean isVirtual) {
        List<Map<String, String>> maps;
        try {
            // The RPC result is returned as is; this method does no local filtering.
            maps = hrmRemoteCompanyVirtualService.listViewHasRight(currentTenantKey, isVirtual);
        } catch (Exception e) {
            log.error("", e);
            // Any exception from the remote call is logged and turned into an empty list. A caller
            // therefore cannot tell a failed call from a tenant with no viewable virtual
            // organizations.
            maps = Lists.newArrayList();
        }
        return maps;
    }

    @Override
    @WeaverCacheEvict(cacheModule = "hrm", cacheKey = "hrmCompanyVirtual", index = "#currentTenantKey+':+'+#isVirtual", ignoreIndexCase = true)
    public void removeVirtualList(String currentTenantKey, boolean isVirtual) {
        // The empty body is intended: the WeaverCacheEvict annotation clears the
        // "hrmCompanyVirtual" entry keyed by tenant and isVirtual when the method is called.
        return;
    }

    @Override
    public boolean isRepeatByDataType(String tenantKey,String dataType){

        // Counts non-deleted rows of this tenant with the given data type. For example, one
        // existing "custom" row gives a count of 1, so the method returns true.
        Integer count = lambdaQuery()
                .eq(HrmCompanyVirtual::getTenantKey, tenantKey)
                .eq(HrmCompanyVirtual::getDeleteType, 0)
                .eq(HrmCompanyVirtual::getDataType,dataType).count().intValue();
        return count > 0 ? true:false;
    }

    @Override
    public List<HrmCompanyVirtual> listByCondition(HrmComVirtualCondition condition, String currentTenantKey) {
        //主要的目的是：重置 租户tenantKey
        condition.setTenantKey(currentTenantKey);
        // Because the tenant key is set just above, the filters always use currentTenantKey,
        // whatever tenant the caller put in the condition. The caller's condition object is
        // changed as a side effect.
        QueryWrapper<HrmCompanyVirtual> queryWrapper = wrapperCondition(condition);
        return this.list(queryWrapper);
    }

    private QueryWrapper<HrmCompanyVirtual> wrapperCondition(HrmComVirtualCondition condition){

        List<String> datatypeList = condition.getDatatypeList();
        String tenantKey = condition.getTenantKey();
        boolean defaultOrder = condition.isDefaultOrder();
        String keyword = condition.getKeyword();
        List<Long> ids = condition.getIds();

        List<String> nameList = condition.getNameList();
        List<Long> onlyInIds = condition.getOnlyInIds();

        boolean containDisable = condition.isContainDisable();

        QueryWrapper<HrmCompanyVirtual> queryWrapper = new QueryWrapper<>();
        // These two conditions are always applied; each optional filter below is added only when
        // its field is non-empty or true.
        queryWrapper.lambda().eq(HrmCompanyVirtual::getTenantKey, tenantKey)
                .eq(HrmCompanyVirtual::getDeleteType, 0);

        if (CollectionUtils.isNotEmpty(datatypeList)) {
            queryWrapper.lambda().in(HrmCompanyVirtual::getDataType, datatypeList);
        }
        if (StringUtils.isNotBlank(keyword)) {
            // The name-or-description match is wrapped in and(...) so the OR stays in parentheses.
            // Without the wrapper, a matching description could bring in rows from other tenants
            // or deleted rows.
            queryWrapper.lambda().and(t -> t.like(HrmCompanyVirtual::getName, keyword).or().like(HrmCompanyVirtual::getDescription, keyword));
        }
        if (CollectionUtils.isNotEmpty(onlyInIds)) {
            // The onlyInIds and ids restrictions can both be present, and each one narrows the
            // result.
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), onlyInIds, HrmCompanyVirtual::getId);
        }
        if (CollectionUtils.isNotEmpty(ids)) {
            queryWrapper.lambda().in(HrmCompanyVirtual::getId, ids);
        }
        if (defaultOrder) {
            // Ordering applies only when defaultOrder is true: dsporder first, with id as the
            // tie-break.
            queryWrapper.lambda().orderByAsc(HrmCompanyVirtual::getDsporder, HrmCompanyVirtual::getId);
        }
        if (CollectionUtils.isNotEmpty(nameList)) {
            // Names go through the same helper as onlyInIds, applied to the name column.
            HrmComPlusUtil.buildIdQueryWrapperForLimit1000(queryWrapper.lambda(), nameList, HrmCompanyVirtual::getName);
        }
        if (!containDisable) {
            // Unless containDisable is set, only rows whose dataStatus is 1 are returned.
            queryWrapper.lambda().eq(HrmCompanyVirtual::getDataStatus, 1);
        }
        return queryWrapper;
    }
}
