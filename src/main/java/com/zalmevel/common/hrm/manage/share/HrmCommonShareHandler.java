/*
 * Builds SQL permission filters and resolves share relations for HRM data through the permission
 * services and HrmBaseCache. Some methods return SQL fragments: a permission subquery, or an
 * explicit id list resolved from a share source id. Others return data: max rights per external
 * employee, and source ids for a target id, read either directly or through the cache with the
 * direct read as loader.
 */
package com.zalmevel.common.hrm.manage.share;

import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.cache.bean.HrmCacheParam;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.config.commonshareinit.type.HrmCommonShareInitType;
import com.zalmevel.common.hrm.dto.share.HrmCommonShareType;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.mybatis.permission.service.PermissionPerformanceService;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmCommonShareHandler {
    @Autowired
    private PermissionPerformanceService permissionPerformanceService;
    @Autowired
    private PermissionShareService permissionShareService;
    @Autowired
    private HrmBaseCache hrmBaseCache;

    /**
     * Passes the table and permission id under the keys mainDataTable and permissionId and returns
     * the service's SQL unchanged. genInSqlwhere embeds it as a subquery.
     */
    public String genSqlwhere(String mainDataTable, String permissionId) {
        return permissionPerformanceService.getBaseDataPermissionPerformanceSql(ImmutableMapUtil.of(
                "mainDataTable", mainDataTable,
                "permissionId", permissionId
        ));
    }

    /**
     * 查询最大权限
     * @param externalEmployeeIdList
     * @param currentId
     * @param tenantKey
     * @return
     */
    public Map<Long, Integer> batchQueryMaxPermission(List<Long> externalEmployeeIdList, Long currentId, String tenantKey) {
        // A null or empty list returns a new empty map without touching the cache.
        if (CollectionUtils.isEmpty(externalEmployeeIdList)) {
            return Maps.newHashMap();
        }
        // Makes one cache lookup per id, and each id is its own key in the result.
        return HrmStreamsUtil.listToMap(externalEmployeeIdList, Function.identity(),
                externalEmployeeId -> hrmBaseCache.queryExternalMaxRight(externalEmployeeId, currentId, tenantKey));
    }

    public String genSqlWhereBySourceId(String alias, String fieldName, Long sourceId, String tenantKey, HrmCommonShareType initType) {
        List<Long> ids = queryEmployeeIdsBySourceId(sourceId, tenantKey, initType);
        if (CollectionUtils.isEmpty(ids)) {
            // With no matching employees, this gives an always-false condition (an " in (...)" tail
            // when fieldName is blank). The caller's SQL stays valid and simply matches no rows.
            if (StringUtils.isBlank(fieldName)) {
                return " in (null)";
            }
            return " ( 5=6 ) ";
        }
        // A blank fieldName yields only the in-clause tail for the caller to append to its own
        // column. Otherwise the column is alias-qualified, so alias t and field emp_id give
        // t.emp_id in (...).
        if (StringUtils.isBlank(fieldName)) {
            return String.format(" in (%s)", HrmStreamsUtil.listToNonAndDistinctJoin(ids));
        }
        return String.format("%s.%s in (%s)", alias, fieldName, HrmStreamsUtil.listToNonAndDistinctJoin(ids));
    }

    public List<Long> queryEmployeeIdsBySourceId(Long sourceId, String tenantKey, HrmCommonShareType initType) {
        // The single source id is wrapped in a list because the service takes a batch and answers
        // with a map keyed by source id.
        Map<Long, List<Long>> employeeIdsMap = permissionShareService.getEmployeeIdBySourceIds(
                Lists.newArrayList(sourceId), tenantKey,
                initType.getTableName(), initType.getPermissionId(), 1
        );
        // ArrayList::new supplies the fallback when sourceId has no entry, which
        // genSqlWhereBySourceId turns into its always-false condition.
        return HrmStreamsUtil.mapGet(employeeIdsMap, sourceId, ArrayList::new);
    }

    public String genInSqlwhere(String alias, String fieldName, String mainDataTable, String permissionId) {
        String s = this.genSqlwhere(mainDataTable, permissionId);
        // With alias t and field emp_id this gives t.emp_id in (<permission SQL>), so the
        // generated SQL has to be a query returning a single column.
        return String.format("%s.%s in (%s)", alias, fieldName, s);
    }

    public String genInSqlwhere(String alias, String fieldName, HrmCommonShareType initType) {
        return this.genInSqlwhere(alias, fieldName, initType.getTableName(), initType.getPermissionId());
    }


    /**
     * 根据目标id查询来源id（带缓存）
     * @param targetId
     * @param tenantKey
     * @param initType
     * @return
     */
    public List<Long> getsourceIdsByTargetIdByCache(Long targetId, String tenantKey, HrmCommonShareInitType initType) {
        // The cache type is looked up by the name share_ssTtg_ plus the enum constant name. Any
        // HrmCommonShareInitType without a matching HrmCacheType raises a RuntimeException here.
        HrmCacheType type = HrmStreamsUtil.findByEnumFunc(HrmCacheType.class, "share_ssTtg_" + initType.name());
        if (null == type) {
            throw new RuntimeException("type is null>>" + initType.name());
        }
        // Entries are keyed by tenant, enum name and targetId. On a miss, the loader reads the ids
        // through getSourceIdsByTargetId.
        return hrmBaseCache.getFromCacheByTypeReference(
                type,
                new TypeReference<List<Long>>(){},
                new HrmCacheParam().setTenantKey(tenantKey).setParams(Lists.newArrayList(initType.name(), targetId)),
                (tk) -> this.getSourceIdsByTargetId(targetId, tenantKey, initType)
        );
    }


    public List<Long> getSourceIdsByTargetId(Long targetId, String tenantKey, HrmCommonShareInitType initType) {
        return permissionShareService.getSourceIdsByEmployeeId2(
                targetId, tenantKey,
                initType.getTableName(),
                initType.getPermissionId(), 1
        );
    }


}
