/*
 * Answers parent and child questions over a tenant's department link table, where each
 * HrmDepartLink row ties a parent id (pid) to a child id (cid). Every query filters by tenant key,
 * and most select only distinct pid or cid values before mapping the rows back to plain id lists
 * or sets. The shorter overloads delegate to fuller forms, and null or empty id input returns an
 * empty result before any query runs. findPidByCondition alone reaches into the department table
 * through a subquery, and getPidCidListMapByPidIn queries in batches to build a parent-to-children
 * map.
 */
package com.zalmevel.common.hrm.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dao.HrmCommonDepartLinkPlusDao;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;
import com.zalmevel.common.hrm.entity.department.HrmDepartLinkCondition;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.sql.HrmComPlusUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description: 部门结构树
 */
@Service
public class HrmCommonDepartLinkPlusServiceImpl extends ServiceImpl<HrmCommonDepartLinkPlusDao, HrmDepartLink> implements HrmCommonDepartLinkPlusService {

    protected static final Logger logger = LoggerFactory.getLogger(HrmCommonDepartLinkPlusServiceImpl.class);

    /**
     * Same as the three-argument form with stopDepartment set to false.
     */
    @Override
    public Set<Long> hasLeafSubcompanyBySubcompanyId(List<Long> subcompanyList, String tenantKey) {
        return hasLeafSubcompanyBySubcompanyId(subcompanyList, false, tenantKey);
    }

    @Override
    public Set<Long> hasLeafSubcompanyBySubcompanyId(List<Long> subcompanyList, boolean stopDepartment, String tenantKey) {
        // Null or empty input returns Collections.emptySet(), which is immutable, so callers must
        // not add to the result.
        if (subcompanyList == null || subcompanyList.size() == 0) {
            return Collections.emptySet();
        }

        logger.info("hasLeafSubcompanyBySubcompanyId:{},{},{}", tenantKey, subcompanyList, stopDepartment);
        List<HrmDepartLink> list = baseMapper.hasLeafSubcompanyBySubcompanyId(tenantKey, subcompanyList, stopDepartment);
        Set<Long> linkSet = new HashSet<>();
        // Only the pid of each row the mapper returns is kept, and the HashSet holds a parent
        // named by several rows just once.
        list.forEach(hrmDepartLink -> linkSet.add(hrmDepartLink.getPid()));
        return linkSet;
    }

    /**
     * Returns the ids from idList that appear as a pid in any of the tenant's link rows; e.g.
     * idList [1,2,3] with rows (pid 1, cid 5) and (pid 1, cid 6) yields {1}.
     */
    @Override
    public Set<Long> hasLeafByOrganizationId(List<Long> idList, String tenantKey) {
        if (idList == null || idList.size() == 0) {
            return Collections.emptySet();
        }

        QueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<>();
        // The select is set on the plain wrapper before switching to lambda form, so the returned
        // entities carry only pid and their other fields stay unset.
        queryWrapper
                .select("distinct pid")
                .lambda()
                .eq(HrmDepartLink::getTenantKey, tenantKey)
                .in(HrmDepartLink::getPid, idList);

        List<HrmDepartLink> list = this.list(queryWrapper);
        Set<Long> linkSet = new HashSet<>();
        list.forEach(hrmDepartLink -> linkSet.add(hrmDepartLink.getPid()));
        return linkSet;
    }

    /**
     * Parent ids of one child within the tenant, each listed once because of the distinct pid
     * select; the list may be empty.
     */
    @Override
    public List<Long> findPidByCid(Long cid, String tenantKey) {
        return list(new QueryWrapper<HrmDepartLink>()
                .select(" distinct pid ").lambda()
                .eq(HrmDepartLink::getTenantKey, tenantKey)
                .eq(HrmDepartLink::getCid, cid))
                .stream().map(HrmDepartLink::getPid)
                .collect(Collectors.toList());
    }

    @Override
    public List<Long> findPidByCidList(Collection<Long> cid, String tenantKey) {
        // An empty or null collection returns a new mutable list, so no IN clause with no values
        // is ever built.
        if (CollectionUtil.isEmpty(cid)) {
            return new ArrayList<>();
        }
        return list(new QueryWrapper<HrmDepartLink>()
                .select(" distinct pid ").lambda()
                .eq(HrmDepartLink::getTenantKey, tenantKey)
                .in(HrmDepartLink::getCid, cid))
                .stream().map(HrmDepartLink::getPid)
                .collect(Collectors.toList());
    }

    /**
     * Collects filters on the link table (cidList, pidList, andSqlWhere) directly, and filters on
     * the child department (type, status, select_closed, cidInvList, sqlwhere) into one subquery
     * joined with " and ".
     */
    @Override
    public List<Long> findPidByCondition(HrmDepartLinkCondition condition, String currentTenantKey) {
        List<Long> cidList = condition.getCidList();
        List<Long> pidList = condition.getPidList();
        TreeNodeTypeEnums type = condition.getType();
        boolean containStopDept = condition.isContainStopDept();
        List<Long> cidInvList = condition.getCidInvList();
        String sqlwhere = condition.getSqlwhere();
        String andSqlWhere = condition.getAndSqlWhere();
        QueryWrapper<HrmDepartLink> queryWrapper = new QueryWrapper<HrmDepartLink>();
        queryWrapper.select(" distinct pid ");
        // queryWrapper.lambda() shares its conditions with queryWrapper, so apply on either object
        // adds to the same WHERE clause that list(showQuery) runs.
        LambdaQueryWrapper<HrmDepartLink> showQuery = queryWrapper.lambda()
                .eq(HrmDepartLink::getTenantKey, currentTenantKey);
        if(CollectionUtils.isNotEmpty(cidList)){
            queryWrapper.apply(HrmComPlusUtil.buildIdSqlForLimit1000(cidList, "cid"));
        }
        if(CollectionUtils.isNotEmpty(pidList)){
            queryWrapper.apply(HrmComPlusUtil.buildIdSqlForLimit1000(pidList, "pid"));
        }
        List<String> deptQuerySqlList = new ArrayList<>();
        if(type != null){
            // The enum constant name is inlined as a quoted literal, giving " (type='NAME') " for
            // a constant called NAME.
            deptQuerySqlList.add(" (type='"+type.name()+"') ");
        }
        if(!containStopDept){
            deptQuerySqlList.add(" status='1' ");
        }
        if(!condition.isContainSelectClosed()) {
            deptQuerySqlList.add(" select_closed != 1 ");
        }
        if(CollectionUtils.isNotEmpty(cidInvList)){
            // cidInvList is matched against the department's own id column, not the link's cid,
            // with the helper's third argument set to false.
            deptQuerySqlList.add(HrmComPlusUtil.buildIdSqlForLimit1000WithTemplate(cidInvList, "id", false));
        }
        if(StringUtils.isNotBlank(sqlwhere)){
            deptQuerySqlList.add(sqlwhere);
        }
        if(StringUtils.isNotBlank(andSqlWhere)){
            // andSqlWhere goes on the link query itself, outside the department subquery.
            showQuery.apply(andSqlWhere);
        }
        // The subquery is added only if at least one department filter exists; with stopped and
        // select-closed departments both allowed and no other filters, children are not checked
        // against the department table. {0} binds currentTenantKey as a parameter.
        if(CollectionUtils.isNotEmpty(deptQuerySqlList)){
            showQuery.apply(" cid in (select id from "+ HrmMultiDataBaseUtil.formDepartment() +" where tenant_Key={0} and "+deptQuerySqlList.stream().collect(Collectors.joining(" and "))+" ) ",
                    currentTenantKey);
        }
        return list(showQuery)
                .stream().map(HrmDepartLink::getPid)
                .collect(Collectors.toList());

    }


    @Override
    public List<Long> findCidByPid(List<Long> pids, String tenantKey) {
        // Delegates with no extra wrapper customization.
        return findCidByPid(pids, tenantKey, null);
    }

    /**
     * func runs after the tenant and pid conditions are set and may add more; its return value is
     * ignored, so it has to change the wrapper it receives. Empty or null pids return a new empty
     * list.
     */
    @Override
    public List<Long> findCidByPid(List<Long> pids, String tenantKey, Function<QueryWrapper<HrmDepartLink>, QueryWrapper<HrmDepartLink>> func) {
        if (CollectionUtil.isEmpty(pids)) {
            return new ArrayList<>();
        }
        QueryWrapper<HrmDepartLink> wrapper = new QueryWrapper<>();
        wrapper.select(" distinct cid ")
                .lambda()
                .eq(HrmDepartLink::getTenantKey, tenantKey)
                .in(HrmDepartLink::getPid, pids);
        if(func != null){
            func.apply(wrapper);
        }
        return list(wrapper)
                .stream().map(HrmDepartLink::getCid)
                .collect(Collectors.toList());
    }

    @Override
    public Map<Long, Set<Long>> getPidCidListMapByPidIn(String tenantKey, List<Long> pidList) {
        if (CollectionUtil.isEmpty(pidList)) {
            return Collections.emptyMap();
        }
        Map<Long, Set<Long>> pidCidListMap = new HashMap<>(pidList.size() * 2);
        // Guava splits the ids into consecutive sublists of at most 500, one query each; e.g. 1200
        // pids run three queries of 500, 500 and 200.
        List<List<Long>> pidGroupList = Lists.partition(pidList, 500);
        pidGroupList.forEach(pidListTmp -> {
            LambdaQueryWrapper<HrmDepartLink> wrapper = Wrappers.lambdaQuery(HrmDepartLink.class)
                    .select(HrmDepartLink::getPid, HrmDepartLink::getCid)
                    .eq(HrmDepartLink::getTenantKey, tenantKey)
                    .in(HrmDepartLink::getPid, pidListTmp);
            List<HrmDepartLink> departLinkList = list(wrapper);
            if (CollectionUtil.isNotEmpty(departLinkList)) {
                // Rows are grouped by pid and their cids gathered into a Set, so duplicate
                // children collapse; a pid with no link rows gets no key at all rather than an
                // empty set.
                Map<Long, List<HrmDepartLink>> pidChildListMap = departLinkList.stream().collect(Collectors.groupingBy(HrmDepartLink::getPid));
                pidChildListMap.forEach((pid, childList) -> pidCidListMap.put(pid, childList.stream().map(HrmDepartLink::getCid).collect(Collectors.toSet())));
            }
        });
        return pidCidListMap;
    }

}
