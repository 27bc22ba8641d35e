/*
 * Queries the employee link table, where each HrmEmpLink row relates a parent employee (pid) to a
 * child (cid) with a relation value and a depth, always within one tenant. queryByCondition is the
 * general query builder: getOtherSuperior and existPids both describe their lookups through
 * HrmEmpLinkCondition and pass them to it. queryByCondition and countByPids can add an extra SQL
 * restriction from HrmCommonAppDetachHandler, built for an operating user taken from the condition
 * or from HrmContextUtil. The paging methods pass their conditions to mapper queries and convert
 * the MyBatis-Plus page with HrmPageUtil. The relation values "senior" and "othersenior" are the
 * ones used to find managers.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.dao.HrmCommonEmpLinkPlusDao;
import com.zalmevel.common.hrm.domain.employee.HrmEmpLinkCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachCondition;
import com.zalmevel.common.hrm.dto.enums.friend.HrmFriendSupplyType;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.manage.HrmCommonAppDetachHandler;
import com.zalmevel.common.hrm.service.HrmCommonEmpLinkPlusService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.common.hrm.util.HrmPageUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.teams.domain.user.EmployeeType;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 员工结构树
 *
 */
@Service
public class HrmCommonEmpLinkPlusServiceImpl extends ServiceImpl<HrmCommonEmpLinkPlusDao, HrmEmpLink> implements HrmCommonEmpLinkPlusService {

    @Autowired
    private AppDetachManager appDetachManager;

    /**
     * Builds the extra SQL condition added by queryByCondition and countByPids when a condition
     * sets cidSupportDetach or pidSupportDetach.
     */
    @Autowired
    private HrmCommonAppDetachHandler hrmCommonAppDetachHandler;

    /**
     * Supplies the cached employee records that getOtherSuperior checks before returning a
     * superior.
     */
    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;

    /**
     * True when any id in ids is a senior or othersenior parent of targetId, at any depth because
     * depth is not filtered. It reads page 1 with size 1 and the count query turned off by the
     * false argument, so at most one row is fetched.
     */
    @Override
    public boolean isManger(String tenantKey, List<Long> ids, Long targetId) {
        return CollectionUtils.isNotEmpty(lambdaQuery()
                .eq(HrmEmpLink::getTenantKey, tenantKey)
                .in(HrmEmpLink::getPid, ids)
                .in(HrmEmpLink::getRelation, Arrays.asList("senior", "othersenior"))
                .eq(HrmEmpLink::getCid, targetId)
                .page(new Page<>(1, 1, false)).getRecords());
    }

    /**
     * Distinct child ids under the given managers through senior or othersenior links at any
     * depth; the second lambda() call adds its relation filter to the same wrapper.
     */
    @Override
    public List<Long> queryCidByPids(String tenantKey, List<Long> managerList) {
        QueryWrapper<HrmEmpLink> wrapper = new QueryWrapper<>();
        wrapper.select(" distinct cid as cid ")
                .lambda()
                .eq(HrmEmpLink::getTenantKey, tenantKey)
                .in(HrmEmpLink::getPid, managerList);
        wrapper.lambda().in(HrmEmpLink::getRelation, Arrays.asList("senior", "othersenior"));
        return list(wrapper).stream().map(HrmEmpLink::getCid).collect(Collectors.toList());
    }

    @Override
    public HrmPage<HrmEmployee> pageByCondition(HrmEmpLinkCondition condition, int pageNo, int pageSize) {
        // pageNo and pageSize go straight into a new MyBatis-Plus Page, and the mapper query
        // decides which employees match.
        Page<HrmEmployee> hrmEmpLinkPage = baseMapper.pageCidEmpByCondition(condition, new Page<>(pageNo, pageSize));
        return HrmPageUtil.transTo(hrmEmpLinkPage);
    }

    @Override
    public HrmPage<HrmEmployee> pageByRelation(HrmEmpLinkCondition empLinkCondition, Page<HrmEmployee> page) {
        Page<HrmEmployee> hrmEmpLinkPage = baseMapper.pageSubordinate(empLinkCondition, page);
        return HrmPageUtil.transTo(hrmEmpLinkPage);
    }

    /**
     * Finds the direct (depth 1) othersenior parents of cids, then checks each one against the
     * employee cache.
     */
    @Override
    public List<Long> getOtherSuperior(List<Long> cids, String tenantKey) {
        if (CollectionUtils.isEmpty(cids)) {
            return Lists.newArrayList();
        }

        List<HrmEmpLink> list = queryByCondition(new HrmEmpLinkCondition()
                .setTenantKey(tenantKey)
                .setCids(cids)
                .setRelations(Lists.newArrayList("othersenior"))
                .setDepthOfEq(1)
                .setSelectList(Lists.newArrayList("distinct pid")));
        List<Long> pidList = HrmStreamsUtil.listToNonAndDictinct(list, HrmEmpLink::getPid);

        return HrmStreamsUtil.listToNonAndDictinct(hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, pidList), emp -> {
            Long id = emp.getId();
            // The mapping gives null for an employee whose permanently_delete is not 0 (a null
            // value included) or whose type differs from the name of EmployeeType.inside, and the
            // id otherwise.
            if (!Objects.equals(0, emp.getPermanently_delete())) {
                return null;
            }
            if (!Objects.equals(emp.getType(), EmployeeType.inside.name())) {
                return null;
            }
            return id;
        });
    }

    /**
     * From the given pids, keeps those that have a direct senior or othersenior child that passes
     * the restriction built on cid for employee.
     */
    @Override
    public List<Long> existPids(String tenantKey, List<Long> pid, Long employee) {
        if (CollectionUtils.isEmpty(pid)) {
            return Lists.newArrayList();
        }
        List<HrmEmpLink> list = queryByCondition(new HrmEmpLinkCondition()
                .setPids(pid)
                .setRelations(Lists.newArrayList("senior", "othersenior"))
                .setDepthOfEq(1)
                .setTenantKey(tenantKey)
                .setCidSupportDetach(true)
                .setSelectList(Lists.newArrayList("distinct pid"))
                .setOptUser(employee));

        return HrmStreamsUtil.listToNonAndDictinct(list, HrmEmpLink::getPid);
    }

    @Override
    public List<HrmEmpLink> queryByCondition(HrmEmpLinkCondition condition) {
        // A null condition or blank tenant key returns an empty list without querying, so no query
        // ever runs without a tenant filter.
        if (condition == null || StringUtils.isBlank(condition.getTenantKey())) {
            return Lists.newArrayList();
        }

        String tenantKey = condition.getTenantKey();
        List<Long> pids = condition.getPids();
        List<String> relations = condition.getRelations();
        Integer depthOfEq = condition.getDepthOfEq();
        List<String> selectList = condition.getSelectList();
        List<Long> cids = condition.getCids();
        Boolean cidSupportDetach = condition.getCidSupportDetach();
        Boolean pidSupportDetach = condition.getPidSupportDetach();

        // The operating user comes from the condition, with HrmContextUtil::getCurrentEmployeeId
        // given as the default source.
        Long optUser = HrmStreamsUtil.ofNullValueWithDefValueGet(condition.getOptUser(), HrmContextUtil::getCurrentEmployeeId);

        String sqlWhere = "";
        if (Boolean.TRUE.equals(cidSupportDetach) || Boolean.TRUE.equals(pidSupportDetach)) {
            // If both flags are true, cid wins; the restriction is built for alias "emp_link" on
            // the chosen field.
            String fieldName = Boolean.TRUE.equals(cidSupportDetach) ? "cid" : "pid";
            sqlWhere = hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition()
                    .setTenantKey(tenantKey)
                    .setEmployeeId(optUser)
                    .setAlias("emp_link")
                    .setFieldName(fieldName)
                    .setViewFriend(true)
                    .setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
        }

        QueryWrapper<HrmEmpLink> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(HrmEmpLink::getTenantKey, tenantKey);
        // Each filter is added only when its value is present, so an empty relations list places
        // no limit on relation.
        if (CollectionUtils.isNotEmpty(relations)) {
            wrapper.lambda().in(HrmEmpLink::getRelation, relations);
        }
        if (CollectionUtils.isNotEmpty(pids)) {
            wrapper.lambda().in(HrmEmpLink::getPid, pids);
        }
        if (depthOfEq != null) {
            wrapper.lambda().eq(HrmEmpLink::getDepth, depthOfEq);
        }
        if (StringUtils.isNotBlank(sqlWhere)) {
            wrapper.apply(sqlWhere);
        }
        // A select list replaces the default column list; with "distinct pid" the returned
        // entities carry only pid.
        if (CollectionUtils.isNotEmpty(selectList)) {
            wrapper.select(selectList.toArray(new String[selectList.size()]));
        }

        if (CollectionUtils.isNotEmpty(cids)) {
            wrapper.lambda().in(HrmEmpLink::getCid, cids);
        }

        return list(wrapper);
    }

    @Override
    public List<HrmCommonCountInfo> countByPids(HrmEmpLinkCondition condition) {
        // Unlike queryByCondition, empty pids also return an empty list before any query.
        if (condition == null || StringUtils.isBlank(condition.getTenantKey()) || CollectionUtils.isEmpty(condition.getPids())) {
            return Lists.newArrayList();
        }

        String tenantKey = condition.getTenantKey();
        Boolean cidSupportDetach = condition.getCidSupportDetach();
        Boolean pidSupportDetach = condition.getPidSupportDetach();

        Long optUser = HrmStreamsUtil.ofNullValueWithDefValueGet(condition.getOptUser(), HrmContextUtil::getCurrentEmployeeId);

        String sqlWhere = "";
        if (Boolean.TRUE.equals(cidSupportDetach) || Boolean.TRUE.equals(pidSupportDetach)) {
            String fieldName = Boolean.TRUE.equals(cidSupportDetach) ? "cid" : "pid";
            // The restriction here uses alias "el" rather than "emp_link", so the two aliases are
            // not interchangeable between the two methods.
            sqlWhere = hrmCommonAppDetachHandler.buildEmpSqlwhere(new HrmAppDetachCondition()
                    .setTenantKey(tenantKey)
                    .setEmployeeId(optUser)
                    .setAlias("el")
                    .setFieldName(fieldName)
                    .setViewFriend(true)
                    .setFriendSupplyType(HrmFriendSupplyType.infoSearch.name()));
        }
        // The fragment is written back into the caller's condition, replacing any sqlWhere it held
        // with the built fragment or an empty string, and countByCondition reads it from there.
        condition.setSqlWhere(sqlWhere);

        return baseMapper.countByCondition(condition);
    }
}
