/*
 * Serves position data for one tenant at a time. Condition objects become MyBatis-Plus query
 * wrappers for paged or full listing, and most other lookups pass straight to the position DAO.
 * When a tenant has no positions, initPositions copies the template positions and links under
 * freshly generated ids and then reads the tenant's positions back. queryRecentlyByCondition asks
 * a remote service to seed an empty tenant, then merges recently used positions with all positions
 * into a list of at most ten. findAllTreeIds turns the tenant's link rows into a
 * parent-to-children id map.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.dao.HrmCommonDepartmentDao;
import com.zalmevel.common.hrm.dao.HrmCommonPositionDao;
import com.zalmevel.common.hrm.dao.HrmCommonPositionLinkDao;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.entity.position.HrmPositionLink;
import com.zalmevel.common.hrm.remote.position.HrmRemotePositionService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonPositionLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.HrmCommonPositionService;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.position.SimplePosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * HrmPosition Service
 */
@Service
public class HrmCommonPositionServiceImpl implements HrmCommonPositionService {
    private static final Logger log = LoggerFactory.getLogger(HrmCommonPositionServiceImpl.class);

    @Lazy
    @Autowired
    private HrmCommonPositionDao positionDao;

    @Lazy
    @Autowired
    private HrmCommonDepartmentDao departmentDao;

    @Lazy
    @Autowired
    private HrmCommonPositionLinkDao positionLinkDao;

    @Lazy
    @Autowired
    private HrmCommonPositionLinkPlusService hrmCommonPositionLinkPlusService;

    @Lazy
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Autowired
    private HrmCommonPositionPlusService hrmCommonPositionPlusService;

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    /**
     * Remote position service bound through the RPC framework; its only caller in this class is
     * queryRecentlyByCondition, which uses it to initialize an empty tenant.
     */
    @RpcReference
    private HrmRemotePositionService hrmRemotePositionService;

    /**
     * Takes its filters from the same wrapper that queryByCondition uses; current and pageSize go
     * unchanged into the MyBatis-Plus Page, which carries the paging for the query.
     */
    @Override
    public Page<HrmPosition> pageByCondition(HrmPositionCondition condition, int current, int pageSize, String tenantKey) {
        return hrmCommonPositionPlusService.page(new Page<>(current, pageSize), buildWrapper(condition, tenantKey));
    }

    /**
     * Every non-empty field of the condition adds one more AND clause. Null or empty lists and
     * ranges add nothing, so an empty condition returns every non-deleted position of the tenant,
     * and only non-canceled ones unless containDisable is set.
     */
    private QueryWrapper<HrmPosition> buildWrapper(HrmPositionCondition condition, String tenantKey) {
        List<String> codeList = condition.getCodeList();
        String name = condition.getName();
        List<String> nameList = condition.getNameList();
        List<Long> ids = condition.getIds();
        boolean containDisable = condition.isContainDisable();
        List<Long> parentOrgIds = condition.getParentOrgIds();
        List<Long> filterParentOrgIds = condition.getFilterParentOrgIds();
        boolean loadAllChilds = condition.isLoadAllChilds();
        List<Long> gradeIds = condition.getGradeIds();
        List<Long> jobsetList = condition.getJobsetList();
        List<String> outKeyList = condition.getOutKeyList();
        Map<SFunction<HrmPosition, Object>, List<Object>> functionListMap = condition.getFunctionListMap();
        QueryWrapper<HrmPosition> queryWrapper = new QueryWrapper<>();
        // The tenant and not-deleted filters are added in every case, before any optional clause.
        // isDelete is compared with the character '0'.
        queryWrapper.lambda().eq(HrmPosition::getTenantKey, tenantKey).eq(HrmPosition::getIsDelete, '0');
        // Each entry pairs a column getter with allowed values, adding "column IN (values)" for
        // every key in the map.
        if (MapUtils.isNotEmpty(functionListMap)) {
            functionListMap.forEach((k, v) -> queryWrapper.lambda().in(k, v));
        }

        if (CollectionUtils.isNotEmpty(outKeyList)) {
            queryWrapper.lambda().in(HrmPosition::getOutkey, outKeyList);
        }
        if (CollectionUtils.isNotEmpty(gradeIds)) {
            queryWrapper.lambda().in(HrmPosition::getGradeId, gradeIds);
        }
        if (CollectionUtils.isNotEmpty(jobsetList)) {
            queryWrapper.lambda().in(HrmPosition::getJobsetid, jobsetList);
        }

        if (CollectionUtils.isNotEmpty(codeList)) {
            queryWrapper.lambda().in(HrmPosition::getCode, codeList);
        }
        if (CollectionUtils.isNotEmpty(nameList)) {
            queryWrapper.lambda().in(HrmPosition::getName, nameList);
        }
        if (CollectionUtils.isNotEmpty(ids)) {
            queryWrapper.lambda().in(HrmPosition::getId, ids);
        }
        // The exact-name match is ANDed with any nameList IN clause, so a name outside nameList
        // matches nothing.
        if (StringUtils.isNotEmpty(name)) {
            queryWrapper.lambda().eq(HrmPosition::getName, name);
        }
        // Left unset, containDisable keeps only rows whose isCanceled equals 0.
        if (!containDisable) {
            queryWrapper.lambda().eq(HrmPosition::getIsCanceled, 0);
        }
        // Both bounds are inclusive (ge and le), and a null end leaves that side open. For
        // example, from set and to null gives only createDate >= from.
        HrmCommonRange<Date> createTimeRange = condition.getCreateTimeRange();
        if (createTimeRange != null) {
            Date from = createTimeRange.getFrom();
            Date to = createTimeRange.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmPosition::getCreateDate, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmPosition::getCreateDate, to);
            }
        }
        HrmCommonRange<Date> updateTimeRange = condition.getUpdateTimeRange();
        if (updateTimeRange != null) {
            Date from = updateTimeRange.getFrom();
            Date to = updateTimeRange.getTo();
            if (from != null) {
                queryWrapper.lambda().ge(HrmPosition::getUpdateTime, from);
            }
            if (to != null) {
                queryWrapper.lambda().le(HrmPosition::getUpdateTime, to);
            }
        }
        // Without loadAllChilds only positions directly in the listed departments match. With it,
        // matching goes through the department link subquery.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(parentOrgIds)) {
            String parentIdListStr = parentOrgIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            if (!loadAllChilds) {
                queryWrapper.lambda().in(HrmPosition::getDepartment, parentOrgIds);
            } else {
                if (!condition.isParentContainSelf()) {
                    // With loadAllChilds, matching goes through the department link table, every
                    // cid under the given pids. The subquery's tenant is bound as {0} from
                    // the tenantKey argument. For ids [10, 20] the
                    // lists are rendered as "10,20".
                    queryWrapper.lambda().apply(String.format(" (department in (select cid from %s t where t.pid in (%s) and t.tenant_key={0})) ", HrmMultiDataBaseUtil.formDepartLink(), parentIdListStr), tenantKey);
                } else {
                    // parentContainSelf also matches the listed departments themselves. For ids
                    // [10] this matches department 10 as well as every cid stored under pid 10 in
                    // the link table.
                    queryWrapper.lambda().apply(String.format(" (department in (select cid from %s t where t.pid in (%s) and t.tenant_key={0}) or department IN (%s) ) ", HrmMultiDataBaseUtil.formDepartLink(), parentIdListStr, parentIdListStr), tenantKey);
                }
            }
        }
        // Mirrors the parentOrgIds block with the test negated, to exclude departments. Without
        // loadAllChilds, rows whose department is null are kept by the explicit "is null" branch.
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(filterParentOrgIds)) {
            String parentIdListStr = filterParentOrgIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            if (!loadAllChilds) {
                queryWrapper.lambda().apply(String.format(" (department not IN (%s) or department is null) ", parentIdListStr));
            } else {
                if (!condition.isParentContainSelf()) {
                    queryWrapper.lambda().apply(String.format(" department not in (select cid from %s t where t.pid in (%s) and t.tenant_key={0})", HrmMultiDataBaseUtil.formDepartLink(), parentIdListStr), tenantKey);
                } else {
                    queryWrapper.lambda().apply(String.format(" department not in (select cid from %s t where t.pid in (%s) and t.tenant_key={0}) and department not IN (%s)", HrmMultiDataBaseUtil.formDepartLink(), parentIdListStr, parentIdListStr), tenantKey);
                }
            }
        }

        List<String> groupByList = condition.getGroupByList();
        List<String> selectList = condition.getSelectList();

        // Narrows the selected columns to the string HrmStreamsUtil.listToNonAndDistinctJoin
        // builds from selectList. Without a selectList every column is selected.
        if (CollectionUtils.isNotEmpty(selectList)) {
            queryWrapper.select(HrmStreamsUtil.listToNonAndDistinctJoin(selectList));
        }
        // Group-by columns are appended in list order, which sets their order in the SQL.
        if (CollectionUtils.isNotEmpty(groupByList)) {
            groupByList.forEach(group -> queryWrapper.groupBy(group));
        }
        return queryWrapper;
    }

    @Override
    public List<HrmPosition> queryByCondition(HrmPositionCondition condition, String tenantKey) {
        // Same filters as pageByCondition, but returns every matching row without paging.
        return hrmCommonPositionPlusService.list(buildWrapper(condition, tenantKey));
    }

    @Override
    public SimplePosition findParent(Long parentId, String tenantKey) {
        return positionDao.findParent(parentId, tenantKey);
    }

    /**
     * Returns TRUE when the tenant has no positions (count <= 0). initPositions and
     * queryRecentlyByCondition treat that as the signal to seed the tenant.
     */
    @Override
    public Boolean findPositionByTkey(String tenantKey) {
        int posns = positionDao.findPositionByTkey(tenantKey);
        return posns <= 0;
    }

    /**
     * Seeds only when the tenant is empty and the template list is non-empty, then always returns
     * the tenant's positions as read from the DAO, whether or not seeding happened.
     */
    @Override
    public List<SimplePosition> initPositions(String tenantKey) {
        if (Boolean.TRUE.equals(findPositionByTkey(tenantKey))) {
            List<SimplePosition> simplePositions = initAll(tenantKey);
            if (simplePositions != null && !simplePositions.isEmpty()) {
                savePositions(simplePositions, tenantKey);
            }
        }
        return findAll(tenantKey);
    }

    /**
     * positionDao.initAll takes no tenant argument. Each returned position is given the tenant's
     * top department and the tenant key, and a null or empty result is returned as is.
     */
    private List<SimplePosition> initAll(String tenantKey) {
        List<SimplePosition> posns = positionDao.initAll();
        if (posns != null && !posns.isEmpty()) {
            SimpleDepartment department = departmentDao.findTopDepartment(tenantKey);
            for (SimplePosition posn : posns) {
                posn.setDepartment(department);
                posn.setTenantKey(tenantKey);
            }
        }
        return posns;
    }

    /**
     * tenantKey is not passed to the DAO here.
     */
    @Override
    public SimplePosition initParent(String tenantKey) {
        return positionDao.initParent();
    }

    /**
     * A blank tenant or null position id returns a new empty list without any DAO call.
     */
    @Override
    public List<SimplePosition> getAllSubPositions(String tenantKey, Long positionId, boolean loadAll) {
        if (StringUtils.isBlank(tenantKey) || null == positionId) {
            return Lists.newArrayList();
        }
        return positionDao.getAllSubPositions(loadAll, positionId, tenantKey);
    }

    @Override
    public List<SimplePosition> getAllPositions(String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            return Lists.newArrayList();
        }
        return positionDao.findAll(tenantKey);
    }

    @Override
    public List<SimplePosition> findTenantLevel(String tenantKey) {
        return positionDao.findTenantLevel(tenantKey);
    }

    /**
     * Groups the tenant's link rows by pid into sets of cids, so duplicate pairs collapse and null
     * rows are skipped. For links (1,2), (1,3), (2,4) the result is {1: [2, 3], 2: [4]}, holding
     * only the pairs stored in the table.
     */
    @Override
    public Map<Long, Set<Long>> findAllTreeIds(String tenantKey, Long posnId, boolean loadAll) {
        Map<Long, Set<Long>> treeMaps = Maps.newHashMap();
        List<HrmPositionLink> postList = positionLinkDao.findBytenantKey(tenantKey);
        if (CollectionUtils.isNotEmpty(postList)) {
            for (HrmPositionLink link : postList) {
                if (null != link) {
                    if (treeMaps.containsKey(link.getPid())) {
                        treeMaps.get(link.getPid()).add(link.getCid());
                    } else {
                        treeMaps.put(link.getPid(), Sets.newHashSet(link.getCid()));
                    }
                }
            }
        }
        return treeMaps;
    }

    /**
     * Gives each position a new id and remaps parent references and link rows from old to new ids,
     * so the copies keep their tree shape under the new ids.
     */
    private void savePositions(List<SimplePosition> positions, String tenantKey) {
        Map<Long, Long> mapId = Maps.newConcurrentMap();
        if (positions != null && !positions.isEmpty()) {
            // One timestamp is shared by every position created in this call.
            Date date = new Date();
            for (SimplePosition posn : positions) {
                Long id = IdGenerator.generate();
                Long pId = posn.getId();
                posn.setId(id);
                posn.setCreateDate(date);
                mapId.put(pId, id);
            }
            if (!mapId.isEmpty()) {
                // This pass must run after every new id is in mapId. For example, template A with
                // id 5 and template B with parent 5 get new ids 101 and 102, and B's parent
                // becomes 101. A parent id missing from the map becomes null.
                for (SimplePosition posn : positions) {
                    if (posn.getParent() != null) {
                        Long pId = posn.getParent().getId();
                        posn.getParent().setId(mapId.get(pId));
                    }
                }
            }

            // 跳过租户为空的岗位
            positions.removeIf(p -> StringUtils.isEmpty(p.getTenantKey()));
            // positionDao.savePositions receives the list after the removeIf filter, while mapId
            // still holds entries for every position given new ids above.
            positionDao.savePositions(positions);
            // The link rows read for a null tenant key are moved to this tenant. Their pid and cid
            // go through mapId, and ids not in the map are left unchanged before the rows are
            // saved.
            List<HrmPositionLink> pls = positionLinkDao.findBytenantKey(null);
            if (pls != null && !pls.isEmpty()) {
                for (HrmPositionLink pl : pls) {
                    pl.setTenantKey(tenantKey);
                    if (mapId.containsKey(pl.getPid())) {
                        pl.setPid(mapId.get(pl.getPid()));
                    }
                    if (mapId.containsKey(pl.getCid())) {
                        pl.setCid(mapId.get(pl.getCid()));
                    }
                }
                positionLinkDao.savePositionLinks(pls);
            }
        }
    }

    public List<SimplePosition> findAll(String tenantKey) {
        return positionDao.findAll(tenantKey);
    }

    /**
     * Always returns a new empty list, whatever the arguments.
     */
    @Override
    public List<SimplePosition> getExtraPositions(String tenantKey, Long employeeId) {
        return new ArrayList<>();
    }

    /**
     * Looks up the cids of link rows whose pid is positionId, adds positionId itself, and checks
     * whether the employee is among the ids queryEmpByPositions returns. For position 3 with
     * children 4 and 5, the check runs against [4, 5, 3].
     */
    @Override
    public Boolean ifBelongsToPosition(Long employeeId, Long positionId, String tenantKey) {
        List<Long> cIdsByParent = hrmCommonPositionLinkPlusService.lambdaQuery().eq(HrmPositionLink::getPid, positionId).eq(HrmPositionLink::getTenantKey, tenantKey)
                .list()
                .stream()
                .map(HrmPositionLink::getCid)
                .collect(Collectors.toList());
        List<Long> positionIds = new ArrayList<>();
        if (null != cIdsByParent && !cIdsByParent.isEmpty()) {
            positionIds.addAll(cIdsByParent);
        }
        positionIds.add(positionId);
        List<Long> longs = hrmCommonEmployeeService.queryEmpByPositions(positionIds, false, false, tenantKey);
        return longs.contains(employeeId);
    }

    @Override
    public List<SimplePosition> queryRecently(Long userId, com.zalmevel.teams.core.orm.mybatis.Page<SimplePosition> page, String tenantKey) {
        // Delegates with a condition that carries only the tenant key and the user id as
        // employeeId.
        return queryRecentlyByCondition(new HrmPositionCondition().setTenantKey(tenantKey).setEmployeeId(userId));
    }


    /**
     * Builds a list of at most ten positions: recent ones first, then others from all positions
     * filling the remaining places. The ids filter narrows only the all-positions list, not the
     * recent list.
     */
    @Override
    public List<SimplePosition> queryRecentlyByCondition(HrmPositionCondition condition) {
        List<SimplePosition> recentPositions = null;
        List<SimplePosition> allPositions = null;
        String tenantKey = condition.getTenantKey();
        List<Long> ids = condition.getIds();
        // An empty tenant is seeded remotely first, so the two DAO reads below can return the
        // seeded positions.
        if (Boolean.TRUE.equals(findPositionByTkey(tenantKey))) {
            hrmRemotePositionService.initPostion(tenantKey);
        }
        recentPositions = positionDao.queryTopTenByCondition(condition);
        allPositions = positionDao.findAll(tenantKey);
        if (CollectionUtils.isNotEmpty(ids)) {
            allPositions = allPositions.stream().filter(position -> ids.contains(position.getId()))
                    .collect(Collectors.toList());

        }
        //展示的岗位, 最多10个
        List<SimplePosition> showPositions = Lists.newArrayList();
        if (recentPositions == null || recentPositions.isEmpty()) {
            //没有查询记录
            if (allPositions != null && !allPositions.isEmpty()) {
                if (allPositions.size() > 10) {
                    showPositions.addAll(allPositions.subList(0, 10));
                } else {
                    showPositions.addAll(allPositions);
                }
            }
        } else {
            // With 3 recent and 20 total, the result is the 3 recent followed by the first 7 of
            // the rest not already present. Presence is decided by SimplePosition equals.
            if (recentPositions.size() <= 10) {
                showPositions.addAll(recentPositions);
                for (SimplePosition department : allPositions) {
                    if (showPositions.size() < 10) {
                        if (!showPositions.contains(department)) {
                            showPositions.add(department);
                        }
                    } else {
                        // Returns as soon as ten positions have been collected, leaving the rest
                        // of allPositions unchecked.
                        return showPositions;
                    }
                }
            } else {
                // With more than ten recent positions, only the first ten are kept and
                // allPositions is not used.
                showPositions.addAll(recentPositions.subList(0, 10));
            }
        }
        return showPositions;
    }

    @Override
    public List<SimplePosition> suggestionQuery(String suggestion, String tenantKey) {
        // The suggestion text becomes the condition's name, and the DAO handles the matching.
        return suggestionQueryByCondition(new HrmPositionCondition().setName(suggestion).setTenantKey(tenantKey));
    }

    @Override
    public List<SimplePosition> suggestionQueryByCondition(HrmPositionCondition condition) {
        return positionDao.suggestionQueryByCondition(condition);
    }

    /**
     * Returns the positions found for the name and tenant, not bare ids.
     */
    @Override
    public List<SimplePosition> getPositionIdByName(String name, String tenantKey) {
        return positionDao.getPositionIdByName(name, tenantKey);
    }

}
