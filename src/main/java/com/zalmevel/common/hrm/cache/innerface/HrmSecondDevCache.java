/*
 * Serves cached organisation relations and secondary-development configuration for a tenant.
 * Relation lookups use the shared BaseCache under the HRM module: they fetch all keys in one
 * pipeline call and fill misses from the remote department service. Configuration lookups use a
 * Guava cache local to this instance that keeps maps for thirty minutes. getFromCache is a generic
 * JSON round trip through BaseCache. Every index key comes from HrmCacheParam.buildIndexKey.
 */
package com.zalmevel.common.hrm.cache.innerface;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.cache.bean.HrmCacheParam;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.remote.HrmRemotingService;
import com.zalmevel.common.hrm.util.HrmComWeaResultUtil;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.base.hrm.util.HrmSecondDevCacheType;
import com.zalmevel.teams.domain.department.RemoteDepartmentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HrmSecondDevCache {

    private static final Logger log = LoggerFactory.getLogger(HrmSecondDevCache.class);

    @RpcReference
    private HrmRemotingService hrmRemotingService;

    @RpcReference
    private RemoteDepartmentService remoteDepartmentService;

    @Autowired
    private BaseCache baseCache;

    /**
     * Returns the relation IDs for all input IDs appended into one list, which may contain repeats
     * across inputs. For tenant t1, ID 5 and a query type named Q, the index key is t1_Q_5. An
     * empty or null ids list returns an empty success at once.
     */
    public WeaResult<List<Long>> queryRelationOrgIdByCache(List<Long> ids, String tenantKey, HrmOrgRelationQueryType queryType) {
        List<Long> allList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(ids)) {
            return WeaResult.success(allList);
        }

        HrmCacheType deptlinkRelation = HrmCacheType.DEPTLINK_RELATION;
        List<HrmCacheParam> hrmCacheParams = HrmStreamsUtil.listToNonAndDictinct(ids, id -> new HrmCacheParam()
                .setTenantKey(tenantKey)
                .setKeyValue(id)
                .setParams(Lists.newArrayList(queryType.name(), id))
        );
        // The pipeline results are read by position against hrmCacheParams, so the key list must
        // keep the same order as the parameter list.
        List<List<Long>> relationIdsOfCache = baseCache.getByPipeline("HRM", deptlinkRelation.buildCacheKey(tenantKey),
                HrmStreamsUtil.listToNonAndDictinct(hrmCacheParams, HrmCacheParam::buildIndexKey));
        List<Long> noCachedIds = new ArrayList<>();
        // A null result, or one shorter than the parameter list, leaves the uncovered positions as
        // misses instead of failing.
        int cacheSize = relationIdsOfCache != null ? relationIdsOfCache.size() : 0;
        for (int i = 0; i < hrmCacheParams.size(); i++) {
            List<Long> cachedRelationIds = i < cacheSize ? relationIdsOfCache.get(i) : null;
            HrmCacheParam hrmCacheParam = hrmCacheParams.get(i);
            Long id = hrmCacheParam.getKeyValue();
            // Only a null entry counts as a miss. A cached empty list is a hit, so IDs without
            // relations are not fetched again.
            if (cachedRelationIds == null) {
                noCachedIds.add(id);
            } else {
                allList.addAll(cachedRelationIds);
            }
        }
        if (CollectionUtils.isNotEmpty(noCachedIds)) {
            // Maps each ID back to its parameter so that the same index key can be rebuilt when
            // storing.
            Map<Long, HrmCacheParam> idAndParamMap = HrmStreamsUtil.listToMap(hrmCacheParams, HrmCacheParam::getKeyValue);
            RemoteDepartmentService departmentService = HrmContextUtil.getBeanIfNUll("hrm_RemoteDepartmentService", remoteDepartmentService);
            Map<Long, List<Long>> idAndRelationMap = departmentService.findOrgRelationMapByCondition(new HrmOrgRelationCodition().setIds(noCachedIds).setTenantKey(tenantKey).setQueryType(queryType));

            noCachedIds.forEach(id -> {
                // An ID the service returned nothing for gets an empty list. That list is stored
                // below, so the next call sees a hit.
                List<Long> relationIds = idAndRelationMap.computeIfAbsent(id, k -> new ArrayList<>());
                HrmCacheParam hrmCacheParam = idAndParamMap.get(id);
                // Each miss is written as its own key, together with the DEPTLINK_RELATION table
                // names.
                baseCache.setWithTableNames("HRM", deptlinkRelation.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), relationIds, deptlinkRelation.getTableNames());
                allList.addAll(relationIds);
            });
        }
        return WeaResult.success(allList);
    }

    /**
     * Checks params, loads the matrix's configuration through the local cache, then parses its
     * jsonConfig into tableName, matrixFieldMap and needFindSubDepField. Each failure comes back
     * as a business-fail result rather than an exception.
     */
    public WeaResult<Map<String, Object>> queryLongjiMatrixEBConfigByCache(Map<String, Object> params, String tenantKey) {
        if (params == null) {
            return HrmComWeaResultUtil.businessFail("params is null");
        }
        String matrixId = Util.null2String(params.get("matrixId"));
        if (StringUtils.isBlank(matrixId)) {
            return HrmComWeaResultUtil.businessFail("matrixId is null");
        }

        // This is an unchecked cast: a non-list value throws ClassCastException here, before any
        // cache access.
        List<String> matrixFieldList = (List<String>) params.get("matrixFieldList");
        if (CollectionUtils.isEmpty(matrixFieldList)) {
            return HrmComWeaResultUtil.businessFail("matrixFieldList is empty");
        }

        // The cache key holds only the tenant and matrixId, so for tenant t1 and matrix m7 it is
        // t1_m7. The cached map is the raw row, and matrixFieldList is applied only afterwards.
        WeaResult<Map<String, Object>> mapResult = getMapCache(HrmSecondDevCacheType.LONGJI_MATRIX_EB_CONFIG, new HrmCacheParam()
                .setTenantKey(tenantKey)
                .setParams(Lists.newArrayList(matrixId)), param -> queryLongjiMatrixEBConfig(params, tenantKey));
        // A failed load is passed back unchanged.
        if (!mapResult.isStatus()) {
            return mapResult;
        }
        Map<String, Object> map = mapResult.getData();
        if (MapUtils.isEmpty(map)) {
            return HrmComWeaResultUtil.businessFail("matrixId=" + matrixId + ";;config is empty");
        }
        String jsonConfig = Util.null2String(map.get("jsonConfig"));
        if (StringUtils.isBlank(jsonConfig)) {
            return HrmComWeaResultUtil.businessFail("matrixId=" + matrixId + ";;config is empty");
        }
        try {
            Map<String, Object> configMap = JSONObject.parseObject(jsonConfig, Map.class);
            // Maps each requested field ID to the value stored under it in the config, passed
            // through Util.null2String.
            Map<String, String> fieldIdAndEbIdMap = HrmStreamsUtil.listToMap(matrixFieldList, Function.identity(), fieldId -> Util.null2String(configMap.get(fieldId)));
            String ebTableName = Util.null2String(configMap.get("tableName"));
            List<String> needFindSubDepFieldList = HrmStreamsUtil.listToNonAndDictinct(HrmDbUtils.parseObjectToList(configMap.get("needFindSubDepField")), Util::null2String);
            return WeaResult.success(ImmutableMapUtil.of("tableName", ebTableName, "matrixFieldMap", fieldIdAndEbIdMap, "needFindSubDepField",
                    needFindSubDepFieldList));
        } catch (Exception e) {
            log.error("parseObject err>>" + jsonConfig, e);
            return HrmComWeaResultUtil.businessFail("parseObject err>>" + jsonConfig);
        }
    }

    /**
     * A per-instance cache shared by both configuration lookups. Entries expire 1800 seconds after
     * being written, and at most 1000 are kept.
     */
    private Cache<String, Map<String, Object>> guavaCache =
            CacheBuilder.newBuilder()
                    .expireAfterWrite(1800, TimeUnit.SECONDS)
                    .maximumSize(1000)
                    .build();

    /**
     * Only a successful result with non-null data is stored. Failures and missing rows are
     * therefore reloaded on every call.
     */
    private WeaResult<Map<String, Object>> getMapCache(HrmSecondDevCacheType cacheType, HrmCacheParam param, Function<HrmCacheParam, WeaResult<Map<String, Object>>> loadDataFunc) {

        //使用单机版缓存
        String indexKey = param.buildIndexKey();
        Map<String, Object> data = guavaCache.getIfPresent(indexKey);
        if (data != null) {
            return WeaResult.success(data);
        }
        WeaResult<Map<String, Object>> value = loadDataFunc.apply(param);
        if (value != null && value.isStatus() && value.getData() != null) {
            guavaCache.put(indexKey, value.getData());
        }
        return value;
    }

    /**
     * Reads a JSON string from BaseCache under the type's tenant cache key and the parameter's
     * index key, and parses it into cls when it is not blank. Otherwise it runs the loader and
     * stores the result as JSON with the type's table names. A null result is not stored.
     * BaseCache is obtained from I18nContextUtil here, not from the injected field.
     */
    public <T> T getFromCache(HrmSecondDevCacheType type,
                              Class<T> cls,
                              HrmCacheParam cacheParam,
                              Function<HrmCacheParam, T> loadDataFunc) {
        BaseCache baseCache = I18nContextUtil.getBean(BaseCache.class);
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(cacheParam.getTenantKey()), cacheParam.buildIndexKey()));
        if (StringUtils.isNotBlank(json)) {
            return JsonUtil.parseObject(json, cls);
        }
        T data = loadDataFunc.apply(cacheParam);
        if (data != null) {
            baseCache.setWithTableNames("HRM", type.buildCacheKey(cacheParam.getTenantKey()), cacheParam.buildIndexKey(), JsonUtil.toJsonString(data), type.getTableNames());
        }
        return data;
    }

    /**
     * Loads every row of this config type for the tenant and indexes the rows by secondCondition.
     * It returns success with the row for matrixId, or with null data when there is none.
     */
    private WeaResult<Map<String, Object>> queryLongjiMatrixEBConfig(Map<String, Object> params, String tenantKey) {
        HrmRemotingService service = hrmRemotingService;
        String matrixId = Util.null2String(params.get("matrixId"));
        List<Map<String, Object>> mapList = service.loadSecondDevConfg(tenantKey, HrmSecondDevCacheType.LONGJI_MATRIX_EB_CONFIG.name());
        Map<String, Map<String, Object>> matrixIdAndDataMap = HrmStreamsUtil.listToMap(mapList, map -> Util.null2String(map.get("secondCondition")), Function.identity());
        return WeaResult.success(matrixIdAndDataMap.get(matrixId));
    }

    /**
     * Returns true only when a row whose secondCondition equals identity exists. A null type or a
     * blank tenant or identity returns false without any lookup. For tenant t1, the key is the
     * type's prefix, then t1, the type name and identity, joined by underscores. Because only
     * found rows are cached, an open result holds for up to thirty minutes, while a closed one
     * triggers a remote lookup on each call.
     */
    public boolean checkSecondDevConfigOpen(HrmSecondDevCacheType cacheType, String tenantKey, String identity) {
        boolean result = false;
        if (cacheType == null || StrUtil.isBlank(tenantKey) || StrUtil.isBlank(identity)) {
            return result;
        }
        HrmCacheParam hrmCacheParam = new HrmCacheParam();
        hrmCacheParam.setIndexPrefix(cacheType.getIndexPrix());
        hrmCacheParam.setTenantKey(tenantKey);
        hrmCacheParam.setParams(Lists.newArrayList(cacheType.name(), identity));
        HrmRemotingService service = hrmRemotingService;
        WeaResult<Map<String, Object>> mapResult = getMapCache(cacheType, hrmCacheParam, param -> {
            List<Map<String, Object>> mapList = service.loadSecondDevConfg(tenantKey, cacheType.name());
            Map<String, Map<String, Object>> secondDevConfigMap = HrmStreamsUtil.listToMap(mapList, map -> Util.null2String(map.get("secondCondition")), Function.identity());
            return WeaResult.success(secondDevConfigMap.get(identity));
        });
        if (mapResult != null && mapResult.isStatus() && mapResult.getData() != null) {
            result = true;
        }
        return result;
    }

}
