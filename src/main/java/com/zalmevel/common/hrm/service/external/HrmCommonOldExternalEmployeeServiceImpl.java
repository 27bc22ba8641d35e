/*
 * Exposes external-employee lookups, counts and deletes, mostly by delegating to the
 * external-employee DAO; one id lookup goes through the general employee service instead. Most
 * methods check their required arguments first and return null when a tenant key or other required
 * value is blank or missing. The id-based lookups turn result rows into id-to-username maps.
 */
package com.zalmevel.common.hrm.service.external;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.zalmevel.common.hrm.dao.HrmCommonOldExternalEmployeeDao;
import com.zalmevel.common.hrm.entity.ExternalEmployee;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class HrmCommonOldExternalEmployeeServiceImpl implements HrmCommonOldExternalEmployeeService {

    @Lazy
    @Autowired
    private HrmCommonOldExternalEmployeeDao  externalEmployeeDao;
    @Autowired
    private HrmCommonEmployeeService         hrmCommonEmployeeService;

    @Override
    public Integer countExternalUsers(String tenantKey, Long userId, String type) {
        // Only tenantKey and type are required; userId is passed to the DAO as-is, even when null.
        if (StringUtils.isNotBlank(tenantKey) && StringUtils.isNotBlank(type)) {
            return externalEmployeeDao.countExternalUsers(tenantKey, userId, type);

        }
        return null;
    }

    @Override
    public List<String> queryUsersPinyin(HrmQueryParam queryParam, String tenantKey) {
        if (null != queryParam && StringUtils.isNotBlank(tenantKey)) {
            List<String> indexs = Lists.newArrayList();
            ExternalEmployee externalEmployee = queryParam.getExternalEmployee();
            // An empty filter is created so the tenant key can still be applied when the caller
            // sent no filter.
            if (null == externalEmployee) {
                externalEmployee = new ExternalEmployee();
            }
            externalEmployee.setTenantKey(tenantKey);

            // The enum constant's name is the type string; with no type, the DAO is skipped and an
            // empty list is returned.
            String type = queryParam.getExternalEmployeeType() == null ? ""
                    : queryParam.getExternalEmployeeType().name();
            if (StringUtils.isNotEmpty(type)) {
                // This needs queryParam to carry a current user, since its id is read without a
                // null check.
                indexs = externalEmployeeDao.findPinyinByTypeIndexs(externalEmployee, queryParam.getCurrentUser().getId(),
                        type);
            }
            return indexs;
        }
        return null;
    }

    @Override
    public Map<Long, String> queryWithIds(String sids, String tenantKey) {
        if (StringUtils.isNotBlank(sids) && StringUtils.isNotBlank(tenantKey)) {
            Map<Long, String> map = new HashMap<>();
            List<Long> ids = Lists.newArrayList();
            // For "3,5" the ids are [3, 5]. A segment that is not a plain number, such as " 5" or
            // an empty leading segment, makes Long.valueOf throw NumberFormatException.
            String[] sidStr = sids.split(",");
            for (int i = 0; i < sidStr.length; i++) {
                ids.add(Long.valueOf(sidStr[i]));
            }
            if (!CollectionUtils.isEmpty(ids)) {
                // Unlike the List overload, this one gets names from the general employee service,
                // not from the external-employee DAO.
                List<SimpleEmployee> users = hrmCommonEmployeeService
                        .getEmployeeByIds(ids, tenantKey);
                if (!CollectionUtils.isEmpty(users)) {
                    for (SimpleEmployee user : users) {
                        // If the result holds the same id twice, the later username replaces the
                        // earlier one.
                        map.put(user.getId(), user.getUsername());
                    }
                }
            }
            return map;
        }
        return null;
    }

    @Override
    public Map<Long, String> queryWithIds(List<Long> sids, String tenantKey) {
        if (!CollectionUtils.isEmpty(sids) && StringUtils.isNotBlank(tenantKey)) {
            Map<Long, String> map = new HashMap<>();
            // This overload reads names through the external-employee DAO, so it can differ from
            // the String overload for the same ids.
            List<ExternalEmployee> users = externalEmployeeDao.queryWithIds(sids,
                    tenantKey);
            if (!CollectionUtils.isEmpty(users)) {
                for (ExternalEmployee externalEmployee : users) {
                    map.put(externalEmployee.getId(), externalEmployee.getUsername());
                }
            }
            return map;
        }
        return null;
    }

    @Override
    public Map<Long, String> queryExternalNameByIds(List<Long> ids, String tenantKey){
        // No argument check is made here; ids and tenantKey go to the DAO unchanged.
        List<Map<String, String>> maps = externalEmployeeDao.queryExternalNameByIds(ids, tenantKey);
        Map<Long, String> result = Maps.newHashMap();
        if(CollectionUtils.isEmpty(maps)){
            return result;
        }
        for(Map<String, String> map : maps){
            // Each row must hold a numeric "id" entry, or Long.parseLong throws.
            Long id = Long.parseLong(map.get("id"));
            String name = map.get("name");
            result.put(id, name);
        }
        return result;
    }
    @Override
    public void deleteExternalEmployeeData(List<String> tenantKeys) {
        // A null or empty list skips the DAO call, so nothing is deleted.
        if (!CollectionUtils.isEmpty(tenantKeys)) {
            externalEmployeeDao.deleteExternalEmployeeData(tenantKeys);
        }
    }
}
