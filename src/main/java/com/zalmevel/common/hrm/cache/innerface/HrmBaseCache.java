/*
 * Cache-aside lookups for organisation data (top department, employee extra organisations,
 * sub-company children, external-staff rights, config switches, department link chains and user
 * relations), backed by the shared BaseCache under the "HRM" namespace and by four in-process
 * Guava caches. Most remote-cache reads follow one pattern: build an HrmCacheParam, read by the
 * key from HrmCacheType.buildCacheKey(tenantKey) plus the index from buildIndexKey(), and on a
 * blank or null hit load from a remote or local service and write back with the type's table
 * names. Batch methods fetch all index keys in one pipeline and match results to params by
 * position. Config switches add a second layer: a flag read from the database or remote cache is
 * kept in a Guava cache for 30 minutes, so config edits show up only after expiry or
 * removeGuavaBooleanCache().
 */
package com.zalmevel.common.hrm.cache.innerface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.bean.HrmCacheParam;
import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDataType;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.HrmConfigSet;
import com.zalmevel.common.hrm.entity.UserRelation;
import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.remote.HrmRemoteEmployeeService;
import com.zalmevel.common.hrm.remote.HrmRemoteUserRelationService;
import com.zalmevel.common.hrm.remote.HrmRemotingConfigSetService;
import com.zalmevel.common.hrm.remote.external.HrmRemoteExternalService;
import com.zalmevel.common.hrm.service.HrmCommonConfigSetService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonCompanyVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.ImmutableMapUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.department.RemoteDepartmentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 组织架构通用的Cache类
 */
@Component
public class HrmBaseCache {

    private static final Logger log = LoggerFactory.getLogger(HrmBaseCache.class);

    @Autowired
    private BaseCache baseCache;

    @RpcReference
    private RemoteDepartmentService hrmRemoteDepartmentService;

    @Autowired
    private HrmCommonDepartmentPlusService departmentPlusService;

    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonCompanyVirtualPlusService hrmCommonCompanyVirtualPlusService;

    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @RpcReference
    private HrmRemotingConfigSetService hrmRemotingConfigSetService;

    @Autowired
    private HrmCommonConfigSetService commonConfigSetService;

    @RpcReference
    private HrmRemoteExternalService hrmRemoteExternalService;

    @RpcReference
    private HrmRemoteEmployeeService hrmRemoteEmployeeService;

    @RpcReference(timeout = 30000)
    private RemoteDepartmentService remoteDepartmentService;

    @Autowired
    private HrmComInfoCacheHandler cacheHandler;

    @RpcReference
    private HrmRemoteUserRelationService remoteUserRelationService;


    /**
     * Returns false for every tenant and data type; the arguments are not read.
     */
    public boolean isLogicTable(String tenantKey, HrmIntegrationDataType dataType) {
        return false;
    }




    /**
     * The cache field is "department_" plus the lower-cased tenant key, so "ABC" and "abc" share
     * the entry "department_abc"; a null tenantKey throws before any lookup.
     */
    public Long getTopOrgId(String tenantKey) {
        // 根据租户获取顶级架构id
        Long topOrgId = Util.getLongValue(baseCache.get("HRM", "TOP_TEAMS_CACHE:",
                "department_" + tenantKey.toLowerCase()));
        // On a miss the top department is fetched remotely and its id cached; if the remote call
        // returns null, null is returned and nothing is written, so the next call asks again.
        if (topOrgId == null) {
            HrmDepartment topDepartment = hrmRemoteDepartmentService.getTop(tenantKey);
            if (topDepartment != null) {
                topOrgId = topDepartment.getId();
                baseCache.set("HRM", "TOP_TEAMS_CACHE:",
                        "department_" + tenantKey.toLowerCase(),
                        topDepartment.getId());
            }
        }
        return topOrgId;
    }



    /***
     * 查询人员的id、类型和租户，优先走本地缓存
     * @param employeeIds
     * @return
     */
    public Map<Long, Map<String, Object>> getEmployeeTypeAndTenantKeyLocalCache(List<Long> employeeIds, String tenantKey) {
        // Null or empty input returns a new empty map without touching any cache.
        if (CollectionUtils.isEmpty(employeeIds)) {
            return new HashMap<>();
        }
        //先获取缓存，没有缓存，没有再具体的查询出来
        Map<Long, Map<String, Object>> resul = new HashMap<>();
        List<Long> noCaheEmployeeIds = new ArrayList<>();
        // Null ids are skipped; each other id is either served from guavaMapCache (per-process, 30
        // minutes, 5000 entries) or queued for one batch load below.
        employeeIds.forEach(empId -> {
            if (empId == null) {
                return;
            }
            Map<String, Object> ifPresent = guavaMapCache.getIfPresent(empId);
            if (ifPresent != null) {
                resul.put(empId, ifPresent);
            } else {
                noCaheEmployeeIds.add(empId);
            }
        });

        if (CollectionUtils.isNotEmpty(noCaheEmployeeIds)) {
            // The handler is fetched from I18nContextUtil on each call rather than from the
            // injected cacheHandler field; the load is one batch call for all missed ids.
            HrmComInfoCacheHandler comInfoCacheHandler = I18nContextUtil.getBean(HrmComInfoCacheHandler.class);
            List<HrmEmployeeComInfo> empInfoList = comInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, noCaheEmployeeIds);

            // Null entries in the returned list are skipped, so an id with no employee info is
            // simply absent from the result and is not cached, and it is looked up again next
            // call.
            empInfoList.stream().forEach(info -> {
                if (info == null) {
                    return;
                }
                Long id = info.getId();
                String type = info.getType();
                String tenant_key = info.getTenant_key();
                HrmCacheParam cacheParam = new HrmCacheParam().setKeyValue(id).setParams(Lists.newArrayList(id)).setTenantKey(tenantKey);
                // A null type or tenant_key is kept as a null value. The read-only map is shared
                // by the local cache and the result.
                Map<String, Object> map = new HashMap<>();
                map.put("id", info.getId());
                map.put("type", info.getType());
                map.put("tenant_key", info.getTenant_key());
                map = Collections.unmodifiableMap(map);
                guavaMapCache.put(id, map);
                resul.put(id, map);
            });

        }
        return resul;
    }


    /***
     * 获取人员的额外组织信息
     * @param employeeIds
     * @return
     */
    public Map<Long, List<HrmExtraOrganization>> batchQueryExtraOrgInfoByCache(List<Long> employeeIds, String tenantKey) {
        // Null or empty input yields an empty map before any remote or cache access.
        if (CollectionUtils.isEmpty(employeeIds)) {
            return Maps.newHashMap();
        }
        // Uses the injected RPC proxy, or the bean named "hrm_RemoteEmployeeService" when the
        // field is null.
        HrmRemoteEmployeeService remoteService = HrmContextUtil.getBeanIfNUll("hrm_RemoteEmployeeService", hrmRemoteEmployeeService);
        HrmCacheType type = HrmCacheType.batch_emp_extra;
        Map<Long, List<HrmExtraOrganization>> all = new HashMap<>();

        // Ids are turned into params with keyValue and params both set to the id; the map lets the
        // write-back step recover each id's index key.
        List<HrmCacheParam> paramsList = HrmStreamsUtil.listToNonAndDictinct(employeeIds, sId -> new HrmCacheParam().setKeyValue(sId).setParams(Lists.newArrayList(sId)).setTenantKey(tenantKey));
        Map<Long, HrmCacheParam> empAndParamMap = HrmStreamsUtil.listToMap(paramsList, HrmCacheParam::getKeyValue);

        List<Long> noCacheIds = new ArrayList<>();

        // One pipelined read fetches every index key; an empty result or a count that differs from
        // paramsList aborts with a RuntimeException, because results are matched to params purely
        // by position.
        List<Object> cacheList = baseCache.getByPipeline("HRM", type.buildCacheKey(tenantKey), HrmStreamsUtil.listToNonAndDictinct(paramsList, HrmCacheParam::buildIndexKey));
        if (CollectionUtils.isEmpty(cacheList)) {
            throw new RuntimeException("redis getByPipeline err: cacheList is null:");
        }
        if (cacheList.size() != paramsList.size()) {
            throw new RuntimeException("redis getByPipeline size err: cacheList size:" + cacheList.size() + ",params size:" + paramsList.size());
        }
        // A null slot is a miss; anything else is parsed from its JSON text into the list of extra
        // organisations.
        for (int i = 0; i < paramsList.size(); i++) {
            HrmCacheParam param = paramsList.get(i);
            Long keyValue = param.getKeyValue();
            Object o = cacheList.get(i);
            if (o == null) {
                noCacheIds.add(keyValue);
            } else {
                List<HrmExtraOrganization> cacheExtraList = JSONObject.parseObject(Util.null2String(o), new TypeReference<List<HrmExtraOrganization>>() {
                });
                all.put(keyValue, cacheExtraList);
            }
        }

        if (CollectionUtils.isNotEmpty(noCacheIds)) {
            // All misses are loaded in one remote call; computeIfAbsent puts an empty list into
            // the returned map for ids the service omitted, so that empty list is cached and the
            // id becomes a hit next time.
            Map<Long, List<HrmExtraOrganization>> queryMap = remoteService.batchQueryExtraOrgInfos(noCacheIds, tenantKey);
            noCacheIds.forEach(id -> {
                HrmCacheParam hrmCacheParam = empAndParamMap.get(id);
                if (hrmCacheParam == null) {
                    return;
                }
                List<HrmExtraOrganization> hrmExtraOrganizations = queryMap.computeIfAbsent(id, k -> new ArrayList<>());
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), JSONObject.toJSONString(hrmExtraOrganizations), type.getTableNames());
                all.put(id, hrmExtraOrganizations);
            });
        }
        return all;
    }

    /***
     * 员工所有组织信息，走缓存
     * @param employeeId
     * @return
     */
    public List<QueryExtraBaseInfoResult> getAllExtraOrgInfosByCache(Long employeeId, String tenantKey) {
        HrmRemoteEmployeeService remoteService = HrmContextUtil.getBeanIfNUll("hrm_RemoteEmployeeService", hrmRemoteEmployeeService);
        // Reads through getFromCacheByTypeReference with a generic list type; the index is built
        // from the employee id alone, and a null remote result is returned but not cached.
        List<QueryExtraBaseInfoResult> result = getFromCacheByTypeReference(HrmCacheType.emp_all_extra, new TypeReference<List<QueryExtraBaseInfoResult>>() {
        }, new HrmCacheParam().setTenantKey(tenantKey).setParams(Lists.newArrayList(employeeId)), param -> {
            return remoteService.getAllExtraOrgInfos(employeeId, tenantKey);
        });
        return result;
    }

    /***
     * 子公司下的所有子公司
     * @param id
     * @param isAllChild
     * @return
     */
    public List<HrmDepartmentComInfo> findChildsBySubcompanyId(Long id, Boolean isAllChild, String tenantKey) {
        // The index combines the sub-company id and isAllChild, so "all descendants" and "direct
        // children" are cached as separate entries per tenant.
        HrmCacheType type = HrmCacheType.SUBCOMPANY_DOWN;
        HrmCacheParam hrmCacheParam = new HrmCacheParam().setTenantKey(tenantKey).setParams(Arrays.asList(id, isAllChild));
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey()));
        // Only the ids are cached; on a hit they are resolved to HrmDepartmentComInfo through
        // comInfoCache, so the returned objects reflect that cache, not the JSON.
        if (StringUtils.isNotBlank(json)) {
            List<Long> ids = JsonUtil.parseList(json, Long.class);
            return comInfoCache.getCacheList(HrmDepartmentComInfo.class, ids);
        }
        List<HrmDepartment> list = null;
        try {
            // The remote result is stored as distinct non-null ids; a null list is not written.
            list = hrmRemoteDepartmentService.findChildsBySubcompanyId(id, isAllChild, tenantKey);
            if (list != null) {
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), list.stream().map(HrmDepartment::getId).filter(Objects::nonNull).distinct().collect(Collectors.toList()), type.getTableNames());
            }
        } catch (Exception e) {
            log.error("", e);
            // When the remote call throws, the local service supplies the children and that result
            // is not written to the cache.
            list = departmentPlusService.findChildsBySubcompanyId(id, isAllChild, tenantKey);
        }
        if (CollectionUtils.isNotEmpty(list)) {
            return comInfoCache.getCacheList(HrmDepartmentComInfo.class, list.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
        }
        return Collections.emptyList();
    }

    /***
     * 当前的账号是否可以查看到管理的内部人员信息
     * @param employeeId
     * @param currentUserId
     * @return
     */
    public boolean externalLookAtInsideRight(Long employeeId, Long currentUserId, String tenantKey) {
        HrmCacheType type = HrmCacheType.EX2NORMAL_CACHE;

        // The index is built from employeeId and currentUserId in that order, so swapping them
        // addresses a different entry.
        HrmCacheParam hrmCacheParam = new HrmCacheParam().setTenantKey(tenantKey).setParams(Lists.newArrayList(employeeId, currentUserId));
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey()));

        if (StringUtils.isNotBlank(json)) {
            Boolean maxRight = JsonUtil.parseObject(json, Boolean.class);
            return maxRight;
        }

        // Defaults to false; only a successful remote status stores and returns its data, while a
        // failed status or an exception returns false and leaves the cache empty for a retry.
        Boolean maxRight = false;
        try {
            WeaResult<Boolean> booleanWeaResult = HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteExternalService", hrmRemoteExternalService).hasLookAtInsideCard(employeeId, currentUserId, tenantKey);
            if (booleanWeaResult.isStatus()) {
                maxRight = booleanWeaResult.getData();
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), maxRight, type.getTableNames());
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return maxRight;
    }


    /***
     * 获取默认的外部人员
     * @param tenankey
     * @return
     */
    public WeaResult getDefaultExternalEmployee(String tenankey, Long inviterId) {
        // The index has no params, so the tenant alone names the entry: inviterId affects only the
        // first load, and later calls return that cached employee whatever inviter is passed.
        return WeaResult.success(getFromCache(HrmCacheType.EXTERNAL_DEFAULT_EMPLOYEE, HrmEmployee.class, new HrmCacheParam().setTenantKey(tenankey),
                param -> {
                    return HrmContextUtil.getBeanIfNUll("hrm_HrmRemoteExternalService", hrmRemoteExternalService).queryAndInitDefaultExternal(tenankey, inviterId).getData();
                }));
    }


    /**
     * Used when the cached JSON must be parsed into a generic type such as List<X>; getFromCache
     * below does the same with a plain Class.
     */
    public <T> T getFromCacheByTypeReference(HrmCacheType type, TypeReference<T> typeReference, HrmCacheParam cacheParam, Function<HrmCacheParam, T> loadDataFunc) {
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(cacheParam.getTenantKey()), cacheParam.buildIndexKey()));
        // A blank cached string counts as a miss; an empty list is stored as "[]", which is not
        // blank, so empties are served from the cache.
        if (StringUtils.isNotBlank(json)) {
            return JSONObject.parseObject(json, typeReference);
        }
        // The loader receives the same param used for the key; null data is returned but never
        // cached, so a null result triggers a reload every call.
        T data = loadDataFunc.apply(cacheParam);
        if (data != null) {
            baseCache.setWithTableNames("HRM", type.buildCacheKey(cacheParam.getTenantKey()),
                    cacheParam.buildIndexKey(), JsonUtil.toJsonString(data), type.getTableNames());
        }
        return data;
    }


    /**
     * Same read-then-load-then-write flow as getFromCacheByTypeReference, but parsed with JsonUtil
     * into a concrete class.
     */
    public <T> T getFromCache(HrmCacheType type, Class<T> cls, HrmCacheParam cacheParam, Function<HrmCacheParam, T> loadDataFunc) {
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(cacheParam.getTenantKey()), cacheParam.buildIndexKey()));
        if (StringUtils.isNotBlank(json)) {
            return JsonUtil.parseObject(json, cls);
        }
        T data = loadDataFunc.apply(cacheParam);
        if (data != null) {
            baseCache.setWithTableNames("HRM", type.buildCacheKey(cacheParam.getTenantKey()),
                    cacheParam.buildIndexKey(), JsonUtil.toJsonString(data), type.getTableNames());
        }
        return data;
    }


    /***
     * 当前的账号是否可以查看到管理的外部人员信息
     * @param employeeId
     * @param currentUserId
     * @return
     */
    public Integer queryExternalMaxRight(Long employeeId, Long currentUserId, String tenantKey) {
        // The tenant key is lower-cased before it is used for the cache key and the remote call,
        // so mixed-case callers share one entry.
        tenantKey = tenantKey.toLowerCase();
        HrmCacheType type = HrmCacheType.NORMAL2EXTERNAL_CACHE;
        HrmCacheParam hrmCacheParam = new HrmCacheParam().setTenantKey(tenantKey).setParams(Lists.newArrayList(employeeId, currentUserId));
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey()));

        if (StringUtils.isNotBlank(json)) {
            Integer maxRight = JsonUtil.parseObject(json, Integer.class);
            return maxRight;
        }
        // A failed remote status returns 0 without caching; an exception is logged and returns
        // null, so callers can see 0 and null as distinct results.
        Integer maxRight = 0;
        try {
            WeaResult<Integer> result = hrmRemoteExternalService.queryMaxPermission(employeeId, currentUserId, tenantKey);
            if (result.isStatus()) {
                maxRight = result.getData();
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), maxRight, type.getTableNames());
            }
            return maxRight;
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }


    /***
     * 获取外部人员的虚拟架构id
     * @param tenantKey
     * @return
     */
    public Long findExternalVirtualId(String tenantKey) {
        // One entry per tenant holds the id of its external virtual company.
        HrmCacheType type = HrmCacheType.EXTERNAL_COMPANY_VIRTUAL;
        HrmCacheParam hrmCacheParam = new HrmCacheParam().setTenantKey(tenantKey);
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey()));
        if (StringUtils.isNotBlank(json)) {
            return JsonUtil.parseObject(json, Long.class);
        }
        try {
            // Picks rows of this tenant that are not deleted, have data status 1 and data type
            // "extenal"; when several match, the first row's id is used.
            List<HrmCompanyVirtual> extenalList = hrmCommonCompanyVirtualPlusService.lambdaQuery()
                    .eq(HrmCompanyVirtual::getTenantKey, tenantKey)
                    .eq(HrmCompanyVirtual::getDeleteType, 0)
                    .eq(HrmCompanyVirtual::getDataStatus, 1)
                    .eq(HrmCompanyVirtual::getDataType, "extenal").list();
            if (CollectionUtils.isNotEmpty(extenalList)) {
                Long id = extenalList.get(0).getId();
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), id, type.getTableNames());
                return id;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        // When no row matches or the query throws, null is returned and nothing is cached, so the
        // database is queried on each such call.
        return null;
    }

    /***
     * 针对每个上级节点批量计算 直接下属
     * @param superIds
     * @return
     */
    public Map<Long, Integer> batchCountMyDirectSubordinates(List<Long> superIds, String tenantKey) {
        HrmCacheType type = HrmCacheType.countMyDirectSubordinates;

        // Each superior id becomes one param whose keyValue is that id; the existing note says the
        // pipeline result lines up with these deduplicated params.
        List<HrmCacheParam> paramsList = HrmStreamsUtil.listToNonAndDictinct(superIds, sId -> new HrmCacheParam().setKeyValue(sId).setParams(Lists.newArrayList(sId)).setTenantKey(tenantKey));

        List<Integer> cacheList = baseCache.getByPipeline("HRM", type.buildCacheKey(tenantKey), HrmStreamsUtil.listToNonAndDictinct(paramsList, HrmCacheParam::buildIndexKey));

        Map<Long, Integer> result = new HashMap<>();
        List<Long> noCaheSuperIds = new ArrayList<>();
        // 缓存结果与去重后的参数一一对应
        for (int i = 0; i < paramsList.size(); i++) {
            // Results are matched by index; if the pipeline returns fewer entries than params, the
            // surplus ids are neither reported nor reloaded.
            if (cacheList.size() > i) {
                Long superId = paramsList.get(i).getKeyValue();
                Integer num = cacheList.get(i);
                if (num != null) {
                    result.put(superId, num);
                } else {
                    noCaheSuperIds.add(superId);
                }
            }
        }

        //没缓存，单个查询，自定义回写
        if (CollectionUtils.isNotEmpty(noCaheSuperIds)) {

            // Groups employees by superior and selects "count(1) as id", so each returned bean
            // carries the subordinate count in its id field and the superior in its superior
            // field.
            List<HrmEmployee> groupSuperiorList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setSuperiors(noCaheSuperIds).
                            setTenantKey(tenantKey).
                            setReturnFieldList(Lists.newArrayList("superior", "count(1) as id")).
                            setGroupbyList(Lists.newArrayList("superior")),
                    "BEAN");

            groupSuperiorList.stream().forEach(hrmEmployee -> {
                // A null count becomes 0; the count is narrowed from Long to Integer before
                // caching. A superior with no subordinates produces no grouped row, so it is
                // absent from the result and stays uncached.
                Long count = hrmEmployee.getId();
                Long superior = hrmEmployee.getSuperior();
                HrmCacheParam hrmCacheParam = new HrmCacheParam().setKeyValue(superior).setParams(Lists.newArrayList(superior)).setTenantKey(tenantKey);
                Integer intCount = HrmStreamsUtil.ofNullValueWithDefValue(count, Long::intValue, 0);
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), intCount, type.getTableNames());
                result.put(superior, intCount);
            });
        }
        return result;
    }


    /***
     * 移除缓存
     * @param cacheType
     * @param tenantKey
     */
    public void removeCache(HrmCacheType cacheType, String tenantKey) {
        // Deletes the whole key for this type and tenant, dropping every index entry under it at
        // once.
        baseCache.del("HRM", cacheType.buildCacheKey(tenantKey));
    }


    /**
     * Shortcut for the ADD_EMP_TYPE config read through the remote-cache path.
     */
    public Map<String, Object> getADDEMPTYPE(String tenantKey) {
        HrmCacheType type = HrmCacheType.ADD_EMP_TYPE;
        return getHrmConfigValue(tenantKey, type);
    }



    /**
     * Defaults isLocal to false.
     */
    public Map<String, Object> getHrmConfigValue(String tenantKey, HrmCacheType type) {
        return getHrmConfigValue(tenantKey, type, false);
    }

    public Map<String, Object> getHrmConfigValue(String tenantKey, HrmCacheType type, boolean isLocal) {
        HrmCacheParam hrmCacheParam = new HrmCacheParam().setTenantKey(tenantKey);
        // The index has no params, so one entry per config type and tenant is kept.
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey()));
        // A cached value that fails to parse is logged and falls through to a fresh load, which
        // overwrites the entry.
        if (StringUtils.isNotBlank(json)) {
            try {
                return JsonUtil.parseObject(json, Map.class);
            } catch (Exception e) {
                log.error("getADDEMPTYPE err", e);
            }
        }
        try {
            HrmConfigSet hrmConfigSet = null;
            // Both branches call the same local config service with the type's config type.
            if (isLocal) {
                hrmConfigSet = commonConfigSetService.selectData(tenantKey, type.getConfigType());
            } else {
                hrmConfigSet = commonConfigSetService.selectData(tenantKey, type.getConfigType());
            }
            // Builds {"haveValue", "value", "fieldId"}; a missing config gives haveValue false and
            // "" for both others, and that result is cached too, so absence is remembered until
            // the key is removed.
            Map<String, Object> map = ImmutableMapUtil.of("haveValue", hrmConfigSet != null ? true : false,
                    "value", HrmStreamsUtil.ofNullValueWithDefValue(hrmConfigSet, HrmConfigSet::getConfigValue, ""),
                    "fieldId", HrmStreamsUtil.ofNullValueWithDefValue(hrmConfigSet, IdEntity::getId, ""));
            baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), JSONObject.toJSONString(map), type.getTableNames());
            return map;
        } catch (Exception e) {
            log.error("", e);
        }
        // Reached only when loading or caching throws; the empty map has no "haveValue" key, so
        // callers must not assume it.
        return Maps.newHashMap();
    }


    /**
     * In-process variant keyed by config code rather than HrmCacheType; a blank typeName returns a
     * new empty map and nothing is cached.
     */
    public Map<String, Object> getHrmConfigValueByLocalCache(String tenantKey, String typeName) {
        if (StringUtils.isBlank(typeName)) {
            return Maps.newHashMap();
        }
        // Key is typeName + "_" + tenantKey, e.g. code "abc" for tenant "t1" gives "abc_t1"; the
        // entry lives in guavaStringMapCache for 30 minutes.
        String buildCacheKey = typeName + "_" + tenantKey;
        Map<String, Object> configMap = guavaStringMapCache.getIfPresent(buildCacheKey);
        if (configMap != null) {
            return configMap;
        }
        Map<String, Object> hrmConfigValueFromLocalDb = getHrmConfigValueFromLocalDb(tenantKey, typeName);
        guavaStringMapCache.put(buildCacheKey, hrmConfigValueFromLocalDb);
        return hrmConfigValueFromLocalDb;
    }

    /**
     * Queries the local config table by tenant and config code, with no filter on deletion flag.
     */
    private Map<String, Object> getHrmConfigValueFromLocalDb(String tenantKey, String type) {
        List<HrmConfigSet> list = commonConfigSetService.lambdaQuery().eq(HrmConfigSet::getTenantKey, tenantKey)
                .eq(HrmConfigSet::getConfigCode, type)
                .list();
        // haveValue is true only when the list is non-empty and its first row is not null; value
        // is that first row's config value or "".
        boolean hasValue = CollectionUtils.isNotEmpty(list) && list.get(0) != null;
        String configValue = HrmStreamsUtil.firstOfListAndDefValue(list, HrmConfigSet::getConfigValue, "");
        return ImmutableMapUtil.of("haveValue", hasValue, "value", configValue);
    }

    /**
     * Same local flow but keyed by type.buildCacheKey(tenantKey) and loaded through selectData
     * with the type's config type; it shares guavaStringMapCache with the string overload.
     */
    public Map<String, Object> getHrmConfigValueByLocalCache(String tenantKey, HrmCacheType type) {

        String buildCacheKey = type.buildCacheKey(tenantKey);
        Map<String, Object> configMap = guavaStringMapCache.getIfPresent(buildCacheKey);
        if (configMap != null) {
            return configMap;
        }
        Map<String, Object> hrmConfigValueFromLocalDb = getHrmConfigValueFromLocalDb(tenantKey, type);
        guavaStringMapCache.put(buildCacheKey, hrmConfigValueFromLocalDb);
        return hrmConfigValueFromLocalDb;
    }


    /**
     * 获取秘钥值
     *
     * @param tenantKey
     * @return
     */
    public String getAES_KEY(String tenantKey) {
        HrmCacheType type = HrmCacheType.AES_KEY;
        HrmCacheParam hrmCacheParam = new HrmCacheParam().setTenantKey(tenantKey);
        // The value is cached as a JSON string and parsed back as String; a blank parsed value
        // falls through to a reload.
        String json = Util.null2String(baseCache.get("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey()));
        if (StringUtils.isNotBlank(json)) {
            try {
                String value = JsonUtil.parseObject(json, String.class);
                if (StringUtils.isNotBlank(value)) {
                    return value;
                }
            } catch (Exception e) {
                log.error("getADDEMPTYPE err", e);
            }
        }
        try {
            // Loads from the remote config service; a missing row or blank value returns ""
            // without caching, so it is looked up again on each call.
            HrmConfigSet hrmConfigSet = hrmRemotingConfigSetService.selectData(tenantKey, HrmConfigType.AES_KEY);
            if (hrmConfigSet == null) {
                return "";
            }
            String configValue = hrmConfigSet.getConfigValue();
            // Double negation: continues only when configValue is not blank.
            if (!StringUtils.isNotBlank(configValue)) {
                return "";
            }
            baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), JSONObject.toJSONString(configValue), type.getTableNames());
            return configValue;
        } catch (Exception e) {
            log.error("", e);
        }
        return "";
    }

    private Map<String, Object> getHrmConfigValueFromLocalDb(String tenantKey, HrmCacheType type) {
        HrmConfigSet hrmConfigSet = commonConfigSetService.selectData(tenantKey, type.getConfigType());
        Map<String, Object> map = ImmutableMapUtil.of("haveValue", hrmConfigSet != null ? true : false,
                "value", HrmStreamsUtil.ofNullValueWithDefValue(hrmConfigSet, HrmConfigSet::getConfigValue, ""));
        return map;
    }


    /**
     * Clears all four in-process caches; entries in BaseCache are not touched.
     */
    public void removeGuavaBooleanCache() {
        guavaCache.invalidateAll();
        guavaStringCache.invalidateAll();
        guavaMapCache.invalidateAll();
        guavaStringMapCache.invalidateAll();
    }


    /**
     * Switch flags keyed by cacheType.name() + "_" + tenantKey; 30 * 60 seconds is 1800 s, so each
     * flag lives at most 30 minutes after it is written, with up to 1000 entries.
     */
    private Cache<String, Boolean> guavaCache = CacheBuilder.newBuilder().expireAfterWrite(30 * 60, TimeUnit.SECONDS).maximumSize(1000).build();

    /**
     * Employee id to read-only {id, type, tenant_key} map, filled by
     * getEmployeeTypeAndTenantKeyLocalCache; 5000 entries, 30 minutes.
     */
    private Cache<Long, Map<String, Object>> guavaMapCache = CacheBuilder.newBuilder().expireAfterWrite(30 * 60, TimeUnit.SECONDS).maximumSize(5000).build();

    /**
     * Raw config values used by the pre-check, keyed by the pre-check config code; 1000 entries,
     * 30 minutes.
     */
    private Cache<String, String> guavaStringCache = CacheBuilder.newBuilder().expireAfterWrite(30 * 60, TimeUnit.SECONDS).maximumSize(1000).build();

    /**
     * Config maps for both getHrmConfigValueByLocalCache overloads; 1000 entries, 30 minutes.
     */
    private Cache<String, Map<String, Object>> guavaStringMapCache = CacheBuilder.newBuilder().expireAfterWrite(30 * 60, TimeUnit.SECONDS).maximumSize(1000).build();


    /**
     * Namespace used by deplinkCacheInner, equal to the "HRM" literal written elsewhere.
     */
    private static final String hrm = "HRM";

    private static final String localCacheKeyPrifx = "firstCache_";

    /**
     * Two-stage check: when the cache type names a pre-check key, the tenant must pass that check
     * first, otherwise false is returned without reading the switch itself.
     */
    private Boolean checkSwitchLocalCacheAndPreTeamsTenantKeyCheck(String tenantKey, HrmCacheType cacheType, boolean fromRedisCache) {
        String preTeamsCheckKey = cacheType.getPreTeamsCheckKey();
        // Types with a blank pre-check key skip straight to the ordinary switch check.
        if (StringUtils.isNotBlank(preTeamsCheckKey)) {
            boolean precheck = needCheckTeanantKeyByPreTeamsCheckKey(preTeamsCheckKey, tenantKey);
            if (!precheck) {
                return false;
            }
        }
        return checkSwitchLocalCache(tenantKey, cacheType, fromRedisCache);
    }


    private boolean needCheckTeanantKeyByPreTeamsCheckKey(String preTeamsCheckKey, String tenantKey) {
        // A cached value, even "", short-circuits the database read.
        String configValue = guavaStringCache.getIfPresent(preTeamsCheckKey);
        if (configValue != null) {
            return configValue.contains(tenantKey);
        }
        // The pre-check config is stored under the pseudo-tenant "all_teams" and must not be
        // deleted; only the config value column is selected.
        List<HrmConfigSet> list = commonConfigSetService.lambdaQuery().eq(HrmConfigSet::getTenantKey, "all_teams")
                .eq(HrmConfigSet::getConfigCode, preTeamsCheckKey)
                .eq(HrmConfigSet::getDeleteType, 0)
                .select(HrmConfigSet::getConfigValue)
                .list();
        // Missing rows are cached as "", so every tenant fails the pre-check until the entry
        // expires.
        if (CollectionUtils.isEmpty(list)) {
            configValue = "";
        } else {
            configValue = HrmStreamsUtil.ofNullValueWithDefValue(list.get(0), HrmConfigSet::getConfigValue, "");
        }
        configValue = Util.null2String(configValue);
        guavaStringCache.put(preTeamsCheckKey, configValue);
        // The match is a substring test, so a configured value "t12,t3" also passes tenant "t1".
        return configValue.contains(tenantKey);
    }

    /**
     * Returns the cached flag if present; otherwise loads the config, turns it into a flag and
     * caches it for 30 minutes.
     */
    private Boolean checkSwitchLocalCache(String tenantKey, HrmCacheType cacheType, boolean fromRedisCache) {
        // Example: openExtraOrgDspOrder for tenant "t1" is stored under "openExtraOrgDspOrder_t1".
        String key = cacheType.name() + "_" + tenantKey;
        Boolean opened = guavaCache.getIfPresent(key);
        if (opened == null) {
            // fromRedisCache chooses getHrmConfigValue (remote cache, then local service) or a
            // direct local database read; every caller in this class passes false.
            Map<String, Object> map = fromRedisCache ? getHrmConfigValue(tenantKey, cacheType) : getHrmConfigValueFromLocalDb(tenantKey, cacheType);
            // Only a value equal to "1" ignoring case counts as on; a missing config, "" or "0"
            // all give false, and that false is cached as well.
            opened = "1".equalsIgnoreCase(Util.null2String(map.get("value")));
            guavaCache.put(key, opened);
        }
        return opened;
    }

    /***
     * 是否开启了额外组织的排序
     * @param tenantKey
     * @return
     */
    public boolean isOpenExtraOrgOrder(String tenantKey) {
        // Switch for ordering extra organisations, read from the local database and held 30
        // minutes.
        return this.checkSwitchLocalCache(tenantKey, HrmCacheType.openExtraOrgDspOrder, false);
    }

    /***
     * 外部人员可以查看有权限组织下人员
     * @param tenantKey
     * @return
     */
    public boolean isExternalViewOrg(String tenantKey) {
        // Switch that lets external staff view people in organisations they have rights on; same
        // caching as the other switches.
        return this.checkSwitchLocalCache(tenantKey, HrmCacheType.externalViewOrg, false);
    }


    /***
     * 配置开关是否开启
     * @param tenantKey
     * @param cacheType
     * @return
     */
    public boolean checkConfigOpen(String tenantKey, HrmCacheType cacheType) {
        // Generic switch read that also applies the type's "all_teams" tenant pre-check.
        return this.checkSwitchLocalCacheAndPreTeamsTenantKeyCheck(tenantKey, cacheType, false);
    }

    /**
     * Switch for skipping the position and job-level check; read locally and held 30 minutes.
     */
    public boolean ignorePositionJobLevelCheck(String tenantKey) {
        return this.checkSwitchLocalCache(tenantKey, HrmCacheType.ignorePosLevelCheck, false);
    }


    /**
     * Null query type, empty ids or blank tenant each give an empty list before any lookup.
     */
    public List<Long> deplinkCache(String tenantKey, HrmOrgRelationQueryType queryType, List<Long> ids, boolean inCludeDisable) {
        if (queryType == null) {
            return Lists.newArrayList();
        }
        if (CollectionUtils.isEmpty(ids)) {
            return Lists.newArrayList();
        }
        if (StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        // Downward query types walk the child links; the loop limit and the node-type filter both
        // come from the query type.
        if (Lists.newArrayList(HrmOrgRelationQueryType.org_all_child_org, HrmOrgRelationQueryType.org_all_child_subcompany, HrmOrgRelationQueryType.org_all_child_department,
                HrmOrgRelationQueryType.org_direct_child_rog, HrmOrgRelationQueryType.org_direct_child_sucompany, HrmOrgRelationQueryType.org_direct_child_department).contains(queryType)) {

            // The ids and a step calling deplinkCacheInner are passed to
            // HrmStreamsUtil.recurseInvokeAtLessTimes with the query type's loop count; the
            // collected set becomes the returned list, so duplicates are removed.
            Set<Long> allSet = HrmStreamsUtil.recurseInvokeAtLessTimes(ids, loops -> deplinkCacheInner(tenantKey, HrmCacheType.dept_relationChild, loops, inCludeDisable, queryType.getNodeTypeEnums()), Function.identity(), queryType.getLoopTimes());
            return new ArrayList<>(allSet);
        } else if (Lists.newArrayList(HrmOrgRelationQueryType.org_allSuper_org, HrmOrgRelationQueryType.org_allSuper_department, HrmOrgRelationQueryType.org_direct_org, HrmOrgRelationQueryType.org_direct_department).contains(queryType)) {
            // Upward query types for orgs and departments walk the superior links from the given
            // ids.
            Set<Long> allSet = HrmStreamsUtil.recurseInvokeAtLessTimes(ids, loops -> deplinkCacheInner(tenantKey, HrmCacheType.dept_relationSupior, loops, inCludeDisable, queryType.getNodeTypeEnums()), Function.identity(), queryType.getLoopTimes());
            return new ArrayList<>(allSet);
        } else if (Lists.newArrayList(HrmOrgRelationQueryType.org_allSuper_subcompany, HrmOrgRelationQueryType.org_direct_subcompany).contains(queryType)) {
            // For sub-company ancestors the given ids are departments: their sub-company ids
            // (distinct, non-null) are looked up first and the upward walk starts from those.
            List<HrmDepartmentComInfo> list = cacheHandler.getCacheList(HrmDepartmentComInfo.class, ids);
            List<Long> currentSubcompanyIds = HrmStreamsUtil.listToNonAndDictinct(list, HrmDepartmentComInfo::getSubcompanyid);
            Set<Long> allSet = HrmStreamsUtil.recurseInvokeAtLessTimes(currentSubcompanyIds, loops -> deplinkCacheInner(tenantKey, HrmCacheType.dept_relationSupior, loops, inCludeDisable, queryType.getNodeTypeEnums()), Function.identity(), queryType.getLoopTimes());
            return new ArrayList<>(allSet);
        }
        return new ArrayList<>();
    }

    /**
     * Only the two link cache types are accepted; anything else yields an empty list.
     */
    private List<Long> deplinkCacheInner(String tenantKey, HrmCacheType cacheType, List<Long> ids, boolean inCludeDisable, TreeNodeTypeEnums type) {

        if (!Lists.newArrayList(HrmCacheType.dept_relationSupior, HrmCacheType.dept_relationChild).contains(cacheType)) {
            return Lists.newArrayList();
        }
        // Superior links are queried as org_direct_org and child links as org_direct_child_rog, so
        // each step covers one level.
        HrmOrgRelationQueryType queryType = cacheType.equals(HrmCacheType.dept_relationSupior) ? HrmOrgRelationQueryType.org_direct_org :
                (cacheType.equals(HrmCacheType.dept_relationChild) ? HrmOrgRelationQueryType.org_direct_child_rog : null);
        if (CollectionUtils.isEmpty(ids)) {
            return Lists.newArrayList();
        }
        String key = cacheType.buildCacheKey(tenantKey);
        // Ids are turned into string indexes, which serve both as pipeline fields and, parsed
        // back, as ids for the miss query.
        List<String> indexes = HrmStreamsUtil.listToNonAndDictinct(ids, Util::null2String);
        List<Long> currentResultList = new ArrayList<>();

        // Each pipeline slot is cast to a list of link maps; a null slot is a miss and is queued
        // for the remote query.
        List<Object> pipeList = baseCache.getByPipeline(hrm, key, indexes);
        List<Long> noCacheList = new ArrayList<>();
        for (int i = 0; i < indexes.size(); i++) {
            String idIdx = indexes.get(i);
            List<Map<String, Object>> value = (List<Map<String, Object>>) pipeList.get(i);
            if (value == null) {
                noCacheList.add(Util.getLongValue(idIdx));
            } else {
                loadHrmLinkCache(value, inCludeDisable, type, currentResultList);
            }
        }

        if (CollectionUtils.isNotEmpty(noCacheList)) {
            // 查询时包含禁用组织，按inCludeDisable再过滤
            Map<Long, List<Map<String, Object>>> queryLinkMap = HrmContextUtil.getBeanIfNUll("hrm_RemoteDepartmentService", remoteDepartmentService)
                    .findDeptLink(new HrmOrgRelationCodition().setIds(noCacheList).setTenantKey(tenantKey).setQueryType(queryType).setConstainDisableOrg(true));

            // Maps each missed id back to the string index it was read under, so the write-back
            // uses the same field.
            Map<Long, String> idAndStrMap = HrmStreamsUtil.listToMap(noCacheList, Function.identity(), Util::null2String);
            noCacheList.forEach(id -> {
                // computeIfAbsent stores an empty list for ids the service omitted, so a link-less
                // id is cached as empty and not queried again.
                List<Map<String, Object>> linkList = queryLinkMap.computeIfAbsent(id, k -> new ArrayList<>());
                // 缓存起来
                baseCache.set(hrm, key, idAndStrMap.get(id), linkList);
                // The cached list is the unfiltered one; inCludeDisable and the node type are
                // applied only when reading, so one entry serves every filter.
                loadHrmLinkCache(linkList, inCludeDisable, type, currentResultList);
            });
        }
        return currentResultList;
    }

    /**
     * Appends matching link ids to currentResultList; a null or empty list adds nothing.
     */
    private void loadHrmLinkCache(List<Map<String, Object>> hrmLinkCaches, boolean inCludeDisable, TreeNodeTypeEnums type, List<Long> currentResultList) {
        if (CollectionUtils.isEmpty(hrmLinkCaches)) {
            return;
        }
        hrmLinkCaches.forEach(hrmlink -> {
            if (hrmlink == null) {
                return;
            }
            // With disabled excluded, links whose status is 0 are dropped; other or missing
            // statuses pass.
            if (!inCludeDisable) {
                if (Objects.equals(Util.getIntByObjectValue(hrmlink.get("status")), Integer.valueOf(0))) {
                    return;
                }
            }
            // Sub-company filtering keeps only links of type 1 and department filtering only type
            // 0; any other node type keeps all links. Example: {id 5, type 0, status 1} under
            // subcompany is dropped.
            if (TreeNodeTypeEnums.subcompany.equals(type) && !Objects.equals(Util.getIntByObjectValue(hrmlink.get("type")), Integer.valueOf(1))) {
                return;
            }
            if (TreeNodeTypeEnums.department.equals(type) && !Objects.equals(Util.getIntByObjectValue(hrmlink.get("type")), Integer.valueOf(0))) {
                return;
            }
            currentResultList.add(Util.getLongValue(hrmlink.get("id")));
        });
    }

    /**
     * String-keyed twin of queryPipeBeanByTemplate: each id's params come from paramsFunc, hits
     * are parsed with typeReference and misses are loaded in one loadFunc call.
     */
    public <T, R> Map<String, R> queryPipeBeanByStrTemplate(List<String> ids, TypeReference<R> typeReference, Function<String, List> paramsFunc, String tenantKey, HrmCacheType type, Function<List<String>, Map<String, R>> loadFunc) {
        List<HrmCacheParam> paramsList = HrmStreamsUtil.listToNonAndDictinct(ids, sId -> {
            HrmCacheParam hrmCacheParam = new HrmCacheParam().setKeyValueStr(sId).setParams(paramsFunc.apply(sId)).setTenantKey(tenantKey);
            return hrmCacheParam;
        });
        Map<String, HrmCacheParam> empAndParamMap = HrmStreamsUtil.listToMap(paramsList, HrmCacheParam::getKeyValueStr);

        List<Object> cacheList = baseCache.getByPipeline("HRM", type.buildCacheKey(tenantKey), HrmStreamsUtil.listToNonAndDictinct(paramsList, HrmCacheParam::buildIndexKey));
        Map<String, R> all = new HashMap<>();

        List<String> noCacheIds = new ArrayList<>();

        // The pipeline must return exactly one slot per param, else a RuntimeException stops the
        // call, because results are matched by position.
        if (CollectionUtils.isEmpty(cacheList)) {
            throw new RuntimeException("redis getByPipeline err: cacheList is null:");
        }
        if (cacheList.size() != paramsList.size()) {
            throw new RuntimeException("redis getByPipeline size err: cacheList size:" + cacheList.size() + ",params size:" + paramsList.size());
        }
        for (int i = 0; i < paramsList.size(); i++) {
            HrmCacheParam param = paramsList.get(i);
            String keyValue = param.getKeyValueStr();
            Object o = cacheList.get(i);
            if (o == null) {
                noCacheIds.add(keyValue);
            } else {
                R r = JSONObject.parseObject(Util.null2String(o), typeReference);
                all.put(keyValue, r);
            }
        }


        // An id the loader leaves out gets a null value, which is still written back and placed in
        // the result under that id.
        if (CollectionUtils.isNotEmpty(noCacheIds)) {
            Map<String, R> queryMap = loadFunc.apply(noCacheIds);
            noCacheIds.forEach(id -> {
                HrmCacheParam hrmCacheParam = empAndParamMap.get(id);
                if (hrmCacheParam == null) {
                    return;
                }
                // Looks up the loader's value for this id, which is null when the loader did not
                // return it.
                R r = queryMap.get(id);
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), JSONObject.toJSONString(r), type.getTableNames());
                all.put(id, r);
            });
        }
        return all;
    }


    /***
     * 按id批量pipe取缓存，未命中的通过loadFunc加载并回写
     * @param ids
     * @param typeReference
     * @param paramsFunc
     * @param tenantKey
     * @param type
     * @param loadFunc
     * @param <T>
     * @param <R>
     * @return
     */
    public <T, R> Map<Long, R> queryPipeBeanByTemplate(List<Long> ids, TypeReference<R> typeReference, Function<Long, List> paramsFunc, String tenantKey, HrmCacheType type, Function<List<Long>, Map<Long, R>> loadFunc) {
        // Each id becomes a param with keyValue set to the id and params from paramsFunc; the
        // index key is built from those params, so paramsFunc decides which entry an id maps to.
        List<HrmCacheParam> paramsList = HrmStreamsUtil.listToNonAndDictinct(ids, sId -> {
            HrmCacheParam hrmCacheParam = new HrmCacheParam().setKeyValue(sId).setParams(paramsFunc.apply(sId)).setTenantKey(tenantKey);
            return hrmCacheParam;
        });
        Map<Long, HrmCacheParam> empAndParamMap = HrmStreamsUtil.listToMap(paramsList, HrmCacheParam::getKeyValue);

        // One pipelined read per call; the two checks below reject a missing or misaligned result
        // before any slot is used.
        List<Object> cacheList = baseCache.getByPipeline("HRM", type.buildCacheKey(tenantKey), HrmStreamsUtil.listToNonAndDictinct(paramsList, HrmCacheParam::buildIndexKey));
        Map<Long, R> all = new HashMap<>();

        List<Long> noCacheIds = new ArrayList<>();

        // An empty slot list throws even when the input was empty, so callers pass at least one
        // id.
        if (CollectionUtils.isEmpty(cacheList)) {
            throw new RuntimeException("redis getByPipeline err: cacheList is null:");
        }
        if (cacheList.size() != paramsList.size()) {
            throw new RuntimeException("redis getByPipeline size err: cacheList size:" + cacheList.size() + ",params size:" + paramsList.size());
        }
        for (int i = 0; i < paramsList.size(); i++) {
            HrmCacheParam param = paramsList.get(i);
            Long keyValue = param.getKeyValue();
            Object o = cacheList.get(i);
            if (o == null) {
                noCacheIds.add(keyValue);
            } else {
                R r = JSONObject.parseObject(Util.null2String(o), typeReference);
                all.put(keyValue, r);
            }
        }


        // All misses are loaded with one loadFunc call, then each is written back individually.
        if (CollectionUtils.isNotEmpty(noCacheIds)) {
            Map<Long, R> queryMap = loadFunc.apply(noCacheIds);
            noCacheIds.forEach(id -> {
                HrmCacheParam hrmCacheParam = empAndParamMap.get(id);
                if (hrmCacheParam == null) {
                    return;
                }
                // An id absent from the loader's map yields null, which is cached and returned as
                // that id's value.
                R r = queryMap.get(id);
                baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), JSONObject.toJSONString(r), type.getTableNames());
                all.put(id, r);
            });
        }
        return all;
    }

    /**
     * Each follow id is cached under params [followId, fans], so one entry per follow-fan pair per
     * tenant.
     */
    public Map<Long, UserRelation> queryUserFansByFollowCache(List<Long> followIds, Long fans, String tenantKey) {
        return queryPipeBeanByTemplate(followIds,
                new TypeReference<UserRelation>() {
                },
                fid -> Lists.newArrayList(fid, fans),
                tenantKey,
                HrmCacheType.user_relation_follow,
                noCacheIds -> {
                    // Misses are listed in one remote call for this fans id and indexed by each
                    // relation's follow id; follow ids with no relation come back with a null
                    // value.
                    HrmRemoteUserRelationService remoteUserRelationService1 = HrmContextUtil.getBeanIfNUll("hrm_RemoteUserRelationService", remoteUserRelationService);
                    return HrmStreamsUtil.listToMap(remoteUserRelationService1.listByTenantKeyAndFansAndFollowIn(tenantKey, fans, noCacheIds), UserRelation::getFollow);
                });
    }



}
