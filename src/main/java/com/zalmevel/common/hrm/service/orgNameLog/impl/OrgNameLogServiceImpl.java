/*
 * Records department or subcompany name changes as timestamped log rows and answers what an
 * organisation was called at given times. saveData works out from the old and new field maps
 * whether the name changed, inserts a log row and deletes that organisation's cache entry.
 * getHistoryName reads each organisation's log list through the per-tenant hrm_org_name_log cache,
 * with a remote lookup behind it, and picks the newest entry at or before each requested time.
 * When none applies, it falls back to the current translated department name.
 */
package com.zalmevel.common.hrm.service.orgNameLog.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.bean.HrmCacheParam;
import com.zalmevel.common.hrm.dao.orgNameLog.OrgNameLogDao;
import com.zalmevel.common.hrm.domain.emporglog.HrmEmpOrgLogBean;
import com.zalmevel.common.hrm.domain.emporglog.HrmLogProjectType;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.orgNameLog.OrgNameLog;
import com.zalmevel.common.hrm.dto.orgNameLog.HrmOrgNameLogQueryParams;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.remote.HrmRemoteEmployeeService;
import com.zalmevel.common.hrm.service.hrmfield.HrmFieldService;
import com.zalmevel.common.hrm.service.orgNameLog.OrgNameLogService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.base.hrm.util.HrmCacheType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgNameLogServiceImpl extends ServiceImpl<OrgNameLogDao, OrgNameLog> implements OrgNameLogService {

    private static final Logger log = LoggerFactory.getLogger(OrgNameLogServiceImpl.class);

    @Autowired
    private HrmFieldService hrmFieldService;

    @Autowired
    private OrgNameLogDao orgNameLogDao;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;

    @RpcReference(timeout = 30000)
    private HrmRemoteEmployeeService hrmRemoteEmployeeService;

    /**
     * 保存修改部门名称
     * @param hrmEmpOrgLogBean
     */
    @Override
    public void saveData(HrmEmpOrgLogBean hrmEmpOrgLogBean) {

        Date date = new Date();
        String tenantKey = hrmEmpOrgLogBean.getTenantKey();
        Long creator = hrmEmpOrgLogBean.getOperator();
        //部门id
        Long id = hrmEmpOrgLogBean.getId();
        // A row is built on every call with a fresh generated id and the current time, but it is
        // saved only when compareOrgName returns a name; the bean's id is the organisation id, not
        // the log id.
        OrgNameLog orgNameLog = new OrgNameLog()
                .setId(IdGenerator.generate())
                .setCreateTime(date)
                .setTenantKey(tenantKey)
                .setCreator(creator)
                .setOrgId(id);

        //比较旧数据与新数据 是否存在修改部门名称
        String name = compareOrgName(hrmEmpOrgLogBean);
        if(name!=null){
            //存储修改后的部门名
            orgNameLog.setOrgName(name);
            save(orgNameLog);
            // 清除缓存
            HrmCacheType type = HrmCacheType.hrm_org_name_log;
            // The key is built exactly as queryByCache builds it, so deleting it makes the next
            // history query reload this organisation's list, new row included.
            HrmCacheParam hrmCacheParam = new HrmCacheParam().setKeyValue(id).setParams(Lists.newArrayList(new Object[]{id})).setTenantKey(tenantKey);
            baseCache.del("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey());
        }
    }

    /**
     * 判断是否开启组织名称版本
     */
    @Override
    public boolean getStatus() {

        return hrmConfigSetCache.isOpenOrgNameVersion(HrmContextUtil.getCurrentTenantKey());
    }

    /**
     * Result maps organisation id to a map from the caller's time string to the name in force
     * then. Ids are deduplicated for the lookup, but every query entry is answered.
     */
    @Override
    public Map<Long, Map<String, Object>> getHistoryName(List<HrmOrgNameLogQueryParams> params) {
        // 获取当前用户的租户
        String tenantKey = HrmContextUtil.getCurrentTenantKey();
        Map<Long, Map<String, Object>> map = new HashMap<>();
        Set<Long> idsSet = new HashSet<>(params.stream().map(HrmOrgNameLogQueryParams::getId).collect(Collectors.toList()));
        List<Long> idList = new ArrayList<>(idsSet);
        // Any exception is logged and the map as filled so far is returned, including
        // queryByCache's pipeline checks, so callers may get a partial or empty map.
        try {
            //批量查询数据
            Map<Long, List<OrgNameLog>> result = queryByCache(idList, tenantKey);
            //需要查询部门的id集合
            Set<Long> multLangIdSet = new HashSet<>();
            Map<Long, List<HrmOrgNameLogQueryParams>> noRecords = new HashMap<>();
            // Each query is answered from the log or queued in noRecords for the fallback. It is
            // queued when the id has no cache result, when its list is empty, or when findIndex
            // returns -1 because no entry is at or before the time or the time string fails to
            // parse.
            params.forEach(q -> {
                Long id = q.getId();
                String date = q.getDate();
                if (result.containsKey(id)) {
                    List<OrgNameLog> list = result.get(id);
                    if (!CollectionUtils.isNotEmpty(list)) {
                        multLangIdSet.add(id);
                        noRecords.computeIfAbsent(id, k -> new ArrayList<>()).add(q);
                    } else {
                        int index = findIndex(list, date);
                        if (index == -1) {
                            multLangIdSet.add(id);
                            noRecords.computeIfAbsent(id, k -> new ArrayList<>()).add(q);
                        } else {
                            map.computeIfAbsent(id, k -> new HashMap<>());
                            map.get(id).put(date, list.get(index).getOrgName());
                        }
                    }
                } else {
                    multLangIdSet.add(id);
                    noRecords.computeIfAbsent(id, k -> new ArrayList<>()).add(q);
                }
            });
            // 批量获取部门得多语言版本名称
            List<HrmDepartmentComInfo> hrmDepartmentComInfoList = hrmComInfoCacheHandler.getCacheList(HrmDepartmentComInfo.class, multLangIdSet);
            // 获取部门多数言版本
            HrmI18nUtil.batchCovertCommonNameByTableName(hrmDepartmentComInfoList, I18nLanguageUtil.getLangId(), tenantKey, HrmMultiLangType.DEPARTMENT_NAME, HrmDepartmentComInfo::getId, HrmDepartmentComInfo::getName, HrmDepartmentComInfo::setName);
            Map<Long, HrmDepartmentComInfo> longHrmDepartmentComInfoMap = HrmStreamsUtil.listToMap(hrmDepartmentComInfoList, HrmDepartmentComInfo::getId);
            // Ids missing from that cache are skipped, so their queries get no entry; every other
            // queued query gets the department's current name whatever its time.
            multLangIdSet.forEach(id -> {
                HrmDepartmentComInfo hrmDepartmentComInfo = longHrmDepartmentComInfoMap.get(id);
                if (hrmDepartmentComInfo == null) return;
                noRecords.get(id).forEach(q -> {
                    String date = q.getDate();
                    map.computeIfAbsent(id, k -> new HashMap<>());
                    map.get(id).put(date, hrmDepartmentComInfo.getName());
                });
            });
        } catch (Exception e) {
            log.error("getHistoryName", e);
        }
        return map;
    }

    /**
     * 比较旧数据与新数据 是否存在修改部门名称
     * @param hrmEmpOrgLogBean
     */
    private String compareOrgName(HrmEmpOrgLogBean hrmEmpOrgLogBean) {
        // Returns the new name only when the name field changed from a non-empty old value. A
        // missing value, or any exception (logged), gives null, so nothing is saved.
        String name = null;
        try {
            String tenantKey = hrmEmpOrgLogBean.getTenantKey();
            HrmLogProjectType projectName = hrmEmpOrgLogBean.getProjectName();
            String dataType = projectName.name();
            Object newValue = hrmEmpOrgLogBean.getNewValue();
            Object oldValue = hrmEmpOrgLogBean.getOldValue();
            if (newValue == null || oldValue == null) {
                return name;
            }
            // Values whose class simple name is "HrmDepartment" or "department" are not compared.
            // Other values are cast to field maps, and a non-map value throws here and ends as
            // null.
            String type = newValue.getClass().getSimpleName();
            if (!type.equals("HrmDepartment") && !type.equals("department")) {
                Map<String, Object> newDataMap = (Map<String, Object>) newValue;
                Map<String, Object> oldDataMap = (Map<String, Object>) oldValue;
                // The department field list is used when the project type's enum name is
                // "department", the subcompany list otherwise; fieldInfoMap maps each label id, as
                // a string, to its field name.
                List<HrmField> hrmFields = dataType.equals("department") ? hrmFieldService.listDepartment(tenantKey) : hrmFieldService.listSubcompany(tenantKey);
                Map<String, String> fieldInfoMap = new HashMap<>();
                hrmFields.forEach(hrmField -> {
                    fieldInfoMap.put(String.valueOf(hrmField.getNameLabelidLong()), hrmField.getFieldname());
                });
                //部门名称标识id
                String nameKey = null;
                // A key that converts to a number is looked up in fieldInfoMap as a label id; if
                // the conversion throws, the key itself is the field name. So key "1234", whose
                // field has label id 1234 and field name "name", becomes nameKey, as does a
                // literal key "name". The first match wins.
                for (String key : newDataMap.keySet()) {
                    String fieldName = "";
                    try {
                        Util.getLongValue(key).longValue();
                        fieldName = fieldInfoMap.get(String.valueOf(key));
                    } catch (Exception e) {
                        fieldName = key;
                    }
                    if (fieldName != null) {
                        if (fieldName.equals("name")) {
                            nameKey = key;
                            break;
                        }
                    }
                }
                if (nameKey != null) {
                    String oldName = Util.null2String(oldDataMap.get(nameKey));
                    String newName = Util.null2String(newDataMap.get(nameKey));
                    // An old name that is empty after Util.null2String never counts as a change.
                    // Old "Sales" and new "Sales Team" returns "Sales Team"; an unchanged name
                    // returns null.
                    if (!oldName.isEmpty() && !oldName.equals(newName)) {
                        name = newName;
                    }
                }
            }
        } catch (Exception e) {
            log.error("compareOrgName", e);
        }
        return name;
    }

    private List<OrgNameLog> queryByIdList(List<Long> idList, String tenantKey) {
        return HrmContextUtil.getBeanIfNUll("hrm_RemoteEmployeeService", hrmRemoteEmployeeService).queryOrgNameLogByIdList(idList, tenantKey).getData();
    }

    /**
     * Resolves each id's log list from the cache and loads the misses in one remote batch, writing
     * them back. Ids still missing after that stay out of the result.
     */
    private Map<Long, List<OrgNameLog>> queryByCache(List<Long> idList, String tenantKey) {

        Map<Long, List<OrgNameLog>> result = new HashMap<>();
        HrmCacheType type = HrmCacheType.hrm_org_name_log;
        List<HrmCacheParam> paramsList = HrmStreamsUtil.listToNonAndDictinct(idList, id -> new HrmCacheParam().setKeyValue(id).setParams(Lists.newArrayList(new Object[]{id})).setTenantKey(tenantKey));
        Map<Long, HrmCacheParam> cacheParamMap = HrmStreamsUtil.listToMap(paramsList, HrmCacheParam::getKeyValue);
        List<Long> noCacheIds = new ArrayList<>();
        // The pipeline answers by position, element i matching paramsList element i. That is why
        // an empty answer or a size mismatch throws instead of pairing lists with the wrong
        // organisation.
        List cacheList = baseCache.getByPipeline("HRM", type.buildCacheKey(tenantKey), HrmStreamsUtil.listToNonAndDictinct(paramsList, HrmCacheParam::buildIndexKey));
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
            // A null element is a miss. A hit is the JSON written below, possibly an empty list
            // for an organisation with no logs.
            if (o == null) {
                noCacheIds.add(keyValue);
            } else {
                List<OrgNameLog> cacheExtraList = JSONObject.parseObject(Util.null2String(o), new TypeReference<List<OrgNameLog>>() {});
                result.put(keyValue, cacheExtraList);
            }
        }
        // 查询数据库
        if (CollectionUtils.isNotEmpty(noCacheIds)) {
            List<OrgNameLog> list = queryByIdList(noCacheIds, tenantKey);
            // When the remote call returns rows, every missed id is cached, an id without rows as
            // an empty list, so later lookups hit the cache. When it returns nothing, nothing is
            // cached or added.
            if (CollectionUtils.isNotEmpty(list)) {
                Map<Long, List<OrgNameLog>> dataMap = HrmStreamsUtil.listGroupBy(list, OrgNameLog::getOrgId);
                noCacheIds.forEach(id -> {
                    HrmCacheParam hrmCacheParam = cacheParamMap.get(id);
                    if (hrmCacheParam == null) return;
                    List<OrgNameLog> datas = dataMap.computeIfAbsent(id, k -> new ArrayList<>());
                    baseCache.setWithTableNames("HRM", type.buildCacheKey(tenantKey), hrmCacheParam.buildIndexKey(), JSONObject.toJSONString(datas), type.getTableNames());
                    result.put(id, datas);
                });
            }
        }
        return result;
    }

    /**
     * Sorts the list in place, newest first, then binary-searches for the first, and so newest,
     * entry created at or before the parsed time, or -1 if there is none. With times T3 > T2 > T1
     * and a query time between T2 and T3: mid 1 (T2) fits, so result is 1 and right 0. Then mid 0
     * (T3) is later, so left becomes 1. The loop ends and 1 is returned.
     */
    private int findIndex(List<OrgNameLog> list, String date) {
        Collections.sort(list, (o1, o2) -> o2.getCreateTime().compareTo(o1.getCreateTime()));
        int left = 0;
        int right = list.size() - 1;
        int result = -1;
        while (left <= right) {
            int mid = left + (right - left) / 2;
            OrgNameLog midValue = list.get(mid);
            try {
                // The time string must match yyyy-MM-dd HH:mm:ss. A parse failure stops the search
                // at its first step, so -1 is returned.
                Date d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
                if (midValue.getCreateTime().compareTo(d1) <= 0) {
                    result = mid;
                    right = mid - 1;
                } else {
                    left = mid + 1;
                }
            } catch (Exception e) {
                // 日期无法解析时结束查找
                break;
            }
        }
        return result;
    }
}
