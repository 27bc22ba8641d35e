/*
 * Reads the organization tree for a tenant, where subcompanies and departments live in one
 * department table, using MyBatis-Plus lambda queries, a link table of pid/cid pairs named by
 * HrmMultiDataBaseUtil.formDepartLink, and cached HrmDepartmentComInfo records. Most list queries
 * start from a base wrapper that filters by tenant, drops deleted rows and, unless asked not to,
 * drops inactive rows. One-level tree queries fall back to the root from findTopByVirtualId when
 * no parent id is given, and take their ordering switches from HrmConfigSetCache. Ancestor chains
 * are walked over the cache through HrmDepartmentUtil, and name paths are resolved one level at a
 * time through findByNameAndParent.
 */
package com.zalmevel.common.hrm.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.zalmevel.common.authority.service.AppDetachManager;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;
import com.zalmevel.common.hrm.dao.HrmCommonDepartmentPlusDao;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgConditionType;
import com.zalmevel.common.hrm.dto.browser.condition.subcompany.HrmOrganizationCondition;
import com.zalmevel.common.hrm.dto.browser.condition.subcompany.HrmSubcompanyCondition;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.entity.department.HrmDepartLink;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.department.HrmDepartmentLoopInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartmentNameList;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.service.HrmCommonDepartLinkPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service; ServiceImpl supplies lambdaQuery, list and page over HrmCommonDepartmentPlusDao,
 * which is also used directly as baseMapper for the descendant query findAllChildsByIds.
 */
@Service
public class HrmCommonDepartmentPlusServiceImpl extends ServiceImpl<HrmCommonDepartmentPlusDao, HrmDepartment> implements HrmCommonDepartmentPlusService {

    /**
     * Link-table service, used both for ancestor ids (findPidByCid) and for listing raw pid/cid
     * rows.
     */
    @Autowired
    private HrmCommonDepartLinkPlusService hrmCommonDepartLinkPlusService;

    /**
     * Id-keyed cache of HrmDepartmentComInfo; type and parent checks read from here instead of the
     * table, so an id missing from the cache yields null info.
     */
    @Autowired
    private ComInfoCache cache;

    /**
     * Tenant settings read here: whether subcompanies are supported. The tree-ordering methods
     * fetch another HrmConfigSetCache instance through I18nContextUtil.getBean instead of using
     * this field.
     */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * Supplies the department ids that querySubcompanyList hides from the current employee.
     */
    @Autowired
    private AppDetachManager appDetachManager;

    @Override
    public HrmDepartment getById(Long id, String tenantKey) {
        // Filtering on tenant as well as id means an id that belongs to another tenant gives null,
        // not a row; when several rows match, the first is returned.
        List<HrmDepartment> list = lambdaQuery().eq(HrmDepartment::getId, id)
                .eq(HrmDepartment::getTenantKey, tenantKey).list();
        return CollectionUtils.isEmpty(list)? null: list.get(0);
    }

    /**
     * A null virtual id is treated as 1, the main tree. The main tree's root is the row with a
     * null parent, while the root of any other virtual tree is the row whose parent is -100;
     * deleted rows never qualify. one() expects at most one matching row.
     */
    @Override
    public HrmDepartment findTopByVirtualId(Long virtualId, String tenantKey) {
        if (virtualId==null){
            virtualId=1L;
        }
        boolean isVirtual = !virtualId.equals(1L);
        return lambdaQuery().eq(HrmDepartment::getVirtualid, virtualId)
                .eq(HrmDepartment::getTenantKey, tenantKey)
                .eq(HrmDepartment::getIsDelete, false)
                .isNull(!isVirtual, HrmDepartment::getParent)
                .eq(isVirtual, HrmDepartment::getParent, -100L)
                .one();
    }

    /**
     * isAllChild is unboxed, so it must not be null. False gives direct subcompany children
     * through the parent column; true gives every subcompany listed in the link table with pid
     * equal to id, at any depth.
     */
    @Override
    public List<HrmDepartment> findChildsBySubcompanyId(Long id, Boolean isAllChild, String tenantKey) {
        LambdaQueryWrapper<HrmDepartment> lambdaQueryWrapper = getCommonConditionLambaQueryWrapper(tenantKey);
        lambdaQueryWrapper.eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name());
        if (!isAllChild) {
            lambdaQueryWrapper.eq(HrmDepartment::getParent, id);
        } else {
            // Only the table name is concatenated; {0} and {1} are bound by apply as parameters,
            // in the order id, tenantKey.
            lambdaQueryWrapper.apply("id in (select cid from " + HrmMultiDataBaseUtil.formDepartLink() + " t where t.pid={0} and t.tenant_key={1})",
                    id, tenantKey);
        }

        return list(lambdaQueryWrapper);
    }

    /**
     * Two steps: departments whose parent is one of the given subcompanies, then all of their
     * descendants from findAllChildsByIds appended after them. When the first step finds nothing
     * the second is skipped and the empty list is returned.
     */
    @Override
    public List<HrmDepartment> findDepartmentChildsBySubcmpanyId(List<Long> idList, String tenantKey) {
        LambdaQueryWrapper<HrmDepartment> listWrapper = getCommonConditionLambaQueryWrapper(tenantKey)
                .eq(HrmDepartment::getType, TreeNodeTypeEnums.department.name())
                .in(HrmDepartment::getParent, idList);
        List<HrmDepartment> list = this.list(listWrapper);
        if (list.size()>0){
            List<Long> ids = list.stream().map(HrmDepartment::getId).collect(Collectors.toList());
            List<HrmDepartment> allchilds = this.baseMapper.findAllChildsByIds(ids, tenantKey);
            list.addAll(allchilds);
        }
        return list;
    }

    /**
     * Single-id form of the method above, with the same two steps and the same early stop when no
     * direct child department exists.
     */
    @Override
    public List<HrmDepartment> findDepartmentChildsBySubcmpanyId(Long id, String tenantKey) {
        LambdaQueryWrapper<HrmDepartment> listWrapper = getCommonConditionLambaQueryWrapper(tenantKey)
                .eq(HrmDepartment::getType, TreeNodeTypeEnums.department.name())
                .eq(HrmDepartment::getParent, id);
        List<HrmDepartment> list = this.list(listWrapper);
        if (list.size()>0){
            List<Long> ids = list.stream().map(HrmDepartment::getId).collect(Collectors.toList());
            List<HrmDepartment> allchilds = this.baseMapper.findAllChildsByIds(ids,tenantKey);
            list.addAll(allchilds);
        }
        return list;
    }

    /**
     * Link rows with cid equal to id give the ancestor ids; of those, only rows typed as
     * subcompany are returned.
     */
    @Override
    public List<HrmDepartment> findSupersBySubcompanyId(Long id, String tenantKey) {
        LambdaQueryWrapper<HrmDepartment> lambdaQueryWrapper = getCommonConditionLambaQueryWrapper(tenantKey);
        lambdaQueryWrapper.eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name());
        lambdaQueryWrapper.apply(" id in (select pid from " + HrmMultiDataBaseUtil.formDepartLink() + " where cid={0} and tenant_key={1}) ",
                id, tenantKey);
        List<HrmDepartment> list = list(lambdaQueryWrapper);
        return list;
    }

    /**
     * A subcompany gets an empty list at once. For a department, ancestor ids come from the link
     * table; with subcompany support on for the tenant only department-typed rows are kept, so the
     * subcompanies above are dropped, and with it off no type filter applies. The id must be in
     * the cache, since its info is dereferenced.
     */
    @Override
    public List<HrmDepartment> findAllSuperDepartmentByDepartmentId(Long id, String tenantKey) {
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (HrmDepartmentUtil.isSubcompany(info.getType())){
            return Collections.EMPTY_LIST;
        }
        List<Long> pidByCid = hrmCommonDepartLinkPlusService.findPidByCid(id, tenantKey);

        if (CollectionUtils.isEmpty(pidByCid)){
            return Lists.newArrayList();
        }
        return lambdaQuery().eq(HrmDepartment::getTenantKey, tenantKey)
                .in(HrmDepartment::getId, pidByCid)
                .eq(hrmConfigSetCache.isSubcompanySupport(tenantKey),HrmDepartment::getType, TreeNodeTypeEnums.department.name())
                .list();
    }

    /**
     * Returns the node itself when it is a subcompany; otherwise the search is handed to
     * HrmDepartmentUtil.findSubcompanyByPerentId from this id, with 0 as its last argument. The id
     * must be cached.
     */
    @Override
    public HrmDepartmentComInfo findSuperByDeparntId(Long id, String tenantKey) {
        HrmDepartmentComInfo current = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (HrmDepartmentUtil.isSubcompany(current.getType())){
            return current;
        }
        HrmDepartmentComInfo subcompany = HrmDepartmentUtil.findSubcompanyByPerentId(cache, id, 0);
        return subcompany;
    }

    /**
     * Descendant ids. For a subcompany, its direct children that are active, not deleted and typed
     * department or untyped are collected first, then every cid linked to them. For a department,
     * the link table is asked for cids under the department itself. Example: subcompany 10 with
     * child departments 11 and 12 gives [11, 12] followed by every cid linked to pid 11 or 12,
     * then 10 when containSelf is true.
     */
    @Override
    public List<Long> findChildDepartmentByDepartId(Long id, boolean containSelf, String tenantKey) {
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        List<Long> resultList = new ArrayList<>();
        List<Long> queryList =null;
        if (HrmDepartmentUtil.isSubcompany(info.getType())){
            queryList = lambdaQuery()
                    .eq(HrmDepartment::getTenantKey, tenantKey)
                    .eq(HrmDepartment::getIsDelete, false)
                    .eq(HrmDepartment::isStatus, true)
                    .eq(HrmDepartment::getParent, id)
                    .and(t->t.isNull(HrmDepartment::getType).or().eq(HrmDepartment::getType,TreeNodeTypeEnums.department.name()))
                    .list()
                    .stream().map(HrmDepartment::getId)
                    .collect(Collectors.toList());
            resultList.addAll(queryList);
        }else{
            queryList=Arrays.asList(id);
        }
        // Skipped when a subcompany has no qualifying direct children, so no link query runs with
        // an empty pid list.
        if (CollectionUtils.isNotEmpty(queryList)) {
            // select distinct cid, so a descendant reached from several of the listed parents
            // appears once in this part of the result.
            List<Long> childList = hrmCommonDepartLinkPlusService.list(new QueryWrapper<HrmDepartLink>()
                            .select(" distinct cid ")
                            .lambda()
                            .in(HrmDepartLink::getPid,queryList)
                            .eq(HrmDepartLink::getTenantKey, tenantKey))
                    .stream().map(HrmDepartLink::getCid)
                    .collect(Collectors.toList());
            resultList.addAll(childList);
        }
        if (containSelf){
            resultList.add(id);
        }
        return resultList;
    }

    /**
     * Direct parent from the cache. Null comes back when the id is not cached or when the node is
     * a subcompany; for a department the parent returned may itself be a subcompany record.
     */
    @Override
    public HrmDepartmentComInfo findSuperDepartmentByDepartmentId(Long id, String tenantKey) {
        HrmDepartmentComInfo info = cache.getCacheById(HrmDepartmentComInfo.class, id);
        if (info==null){
            return null;
        }
        if (HrmDepartmentUtil.isSubcompany(info.getType())){
            return null;
        }
        return cache.getCacheById(HrmDepartmentComInfo.class, info.getParent());
    }

    /**
     * Passes stopDepartment false, so only active subcompanies are returned.
     */
    @Override
    public List<HrmDepartment> querySubcompanyTree(Long targetId, String tenantKey) {
        return querySubcompanyTree(targetId, false, tenantKey);
    }

    /**
     * One level of the tree, both node types: children of targetId, or of the main tree root when
     * targetId is null, which requires that root to exist. stopDepartment true removes the
     * active-status filter so inactive nodes are listed too. Ordered by disporder, then id.
     */
    @Override
    public List<HrmDepartment> queryOrganiztionTree(Long targetId, boolean stopDepartment, String tenantKey) {
        LambdaQueryWrapper<HrmDepartment> queryWrapper = getCommonConditionLambaQueryWrapper(tenantKey,stopDepartment);
        if (targetId==null){
            HrmDepartment topInfo = findTopByVirtualId(1L, tenantKey);
            Long rootId = topInfo.getId();
            queryWrapper.eq(HrmDepartment::getParent,rootId);
        }else{
            queryWrapper.eq(HrmDepartment::getParent,targetId);
        }
        queryWrapper.orderByAsc(HrmDepartment::getDisporder,HrmDepartment::getId);
        return list(queryWrapper);
    }

    @Override
    public List<HrmDepartment> queryOrganiztionTree(HrmOrganizationCondition hrmOrganizationCondition) {
        // The base wrapper keeps inactive rows when isContainStop is true.
        LambdaQueryWrapper<HrmDepartment> queryWrapper = getCommonConditionLambaQueryWrapper(hrmOrganizationCondition.getTenantKey(),hrmOrganizationCondition.isContainStop());

        // Local variable of the same type as the injected field, taken from the application
        // context.
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        // When enabled, orgTreeOrder becomes the first sort key, ahead of any ordering added
        // below.
        if (hrmConfigSetCache.openUpdateOrgTreeOrder(hrmOrganizationCondition.getTenantKey())){
            queryWrapper.orderByAsc(HrmDepartment::getOrgTreeOrder);
        }
        // Chooses descending or ascending disporder; id stays ascending as the tie-breaker in both
        // branches.
        boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(hrmOrganizationCondition.getTenantKey());

        // Without an id no parent filter is added, so every node allowed by the base filter and
        // sqlwhere is returned.
        Long queryId = hrmOrganizationCondition.getId();
        if (queryId!=null){
            if(!hrmOrganizationCondition.isAllLevel()){
                queryWrapper.eq(HrmDepartment::getParent, queryId);
                if(orgTreeDescOrder){
                    queryWrapper.orderByDesc(HrmDepartment::getDisporder);
                }else{
                    queryWrapper.orderByAsc(HrmDepartment::getDisporder);
                }

                queryWrapper.orderByAsc(HrmDepartment::getId);
            }else {
                // Placeholder order here is tenant first ({0}), then id ({1}), so the arguments
                // must follow that order. All descendants are sorted by datarank before disporder.
                queryWrapper.apply(" id in (select cid from " + HrmMultiDataBaseUtil.formDepartLink() + " where TENANT_KEY={0} and pid={1} ) ",
                        hrmOrganizationCondition.getTenantKey(), queryId);
                queryWrapper.orderByAsc(HrmDepartment::getDatarank);
                if(orgTreeDescOrder){
                    queryWrapper.orderByDesc(HrmDepartment::getDisporder);
                }else{
                    queryWrapper.orderByAsc(HrmDepartment::getDisporder);
                }
                queryWrapper.orderByAsc(HrmDepartment::getId);
            }
        }

        // sqlwhere is passed to apply without arguments, so its text is added to the WHERE clause
        // as written, joined with AND.
        String  sqlwhere =hrmOrganizationCondition.getSqlwhere();
        if(StringUtils.isNotBlank(sqlwhere)){
            queryWrapper.apply(sqlwhere);
        }
        return list(queryWrapper);
    }

    /**
     * Direct subcompany children of targetId, or of the main tree root when targetId is null. The
     * root must exist, since its id is read without a check.
     */
    @Override
    public List<HrmDepartment> querySubcompanyTree(Long targetId, boolean stopDepartment,String tenantKey) {
        LambdaQueryWrapper<HrmDepartment> queryWrapper = getCommonConditionLambaQueryWrapper(tenantKey,stopDepartment);
        queryWrapper.eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name());
        if (targetId==null){
            HrmDepartment topInfo = findTopByVirtualId(1L, tenantKey);
            Long rootId = topInfo.getId();
            queryWrapper.eq(HrmDepartment::getParent,rootId);
        }else{
            queryWrapper.eq(HrmDepartment::getParent,targetId);
        }

		// Tenant setting that flips disporder to descending; id stays ascending.
		HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
		boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(tenantKey);
		if(orgTreeDescOrder){
			queryWrapper.orderByDesc(HrmDepartment::getDisporder);
		}else{
			queryWrapper.orderByAsc(HrmDepartment::getDisporder);
		}
        queryWrapper.orderByAsc(HrmDepartment::getId);
        return list(queryWrapper);

    }

    /**
     * Subcompanies matched by a condition object: direct children or all descendants of the given
     * id, rank limit, raw sqlwhere and closed-for-selection rule. Sort order is orgTreeOrder (when
     * enabled), datarank, disporder in the tenant's direction, then id.
     */
    @Override
    public List<HrmDepartment> querySubcompanyTree(HrmSubcompanyCondition hrmSubcompanyCondition) {
        String sqlwhere = hrmSubcompanyCondition.getSqlwhere();
        Integer datarank = hrmSubcompanyCondition.getDatarank();
        LambdaQueryWrapper<HrmDepartment> queryWrapper = getCommonConditionLambaQueryWrapper(hrmSubcompanyCondition.getTenantKey(),hrmSubcompanyCondition.isContainStop());
        queryWrapper.eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name());
        Long queryId = hrmSubcompanyCondition.getId();
        if (queryId!=null){
            if(!hrmSubcompanyCondition.isAllLevel()){
                queryWrapper.eq(HrmDepartment::getParent,queryId);
            }else {
                queryWrapper.apply(" id in (select cid from " + HrmMultiDataBaseUtil.formDepartLink() + " where TENANT_KEY={0} and pid={1} ) ",
                        hrmSubcompanyCondition.getTenantKey(), queryId);
            }
        }
        // Keeps rows whose datarank is at most the given value; for example, 2 keeps ranks up to
        // and including 2.
        if (datarank != null){
            queryWrapper.le(HrmDepartment::getDatarank,datarank);
        }

        if(StringUtils.isNotBlank(sqlwhere)){
            queryWrapper.apply(sqlwhere);
        }

        // In SQL a NULL selectClosed does not satisfy <> 1, so rows with a NULL value are dropped
        // along with those set to 1.
        if(!hrmSubcompanyCondition.isContainSelectClosed()) {
            queryWrapper.ne(HrmDepartment::getSelectClosed, 1);
        }

        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        if (hrmConfigSetCache.openUpdateOrgTreeOrder(hrmSubcompanyCondition.getTenantKey())){
            queryWrapper.orderByAsc(HrmDepartment::getOrgTreeOrder);
        }
        boolean orgTreeDescOrder = hrmConfigSetCache.orgTreeDescOrder(hrmSubcompanyCondition.getTenantKey());

        queryWrapper.orderByAsc(HrmDepartment::getDatarank);
		if(orgTreeDescOrder){
			queryWrapper.orderByDesc(HrmDepartment::getDisporder);
		}else{
			queryWrapper.orderByAsc(HrmDepartment::getDisporder);
		}

        queryWrapper.orderByAsc(HrmDepartment::getId);
        return list(queryWrapper);
    }

    @Override
    public List<HrmDepartment> querySubcompanyList(String name,Long virtualId, String tenantKey) {
        // Tenant, not deleted and active rows only.
        LambdaQueryWrapper<HrmDepartment> queryWrapper = getCommonConditionLambaQueryWrapper(tenantKey);
        // 获取当前员工在应用分权下需排除的部门
        List<Long> browserInvDeptIds = appDetachManager.genAppDetachExcludeDepartment(tenantKey, UserContext.getCurrentEmployeeId());
        // A blank name skips the name filter; otherwise the name must contain it. The exclusion is
        // added only when the id list is not empty.
        queryWrapper = queryWrapper.like(StringUtils.isNotBlank(name), HrmDepartment::getName, name)
                .eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name())
                .eq(HrmDepartment::getVirtualid, virtualId)
                .notIn(CollectionUtils.isNotEmpty(browserInvDeptIds), HrmDepartment::getId, browserInvDeptIds);
        queryWrapper.orderByAsc(HrmDepartment::getDisporder,HrmDepartment::getId);
        // Always the first page of 10, ordered by disporder then id, so at most 10 subcompanies
        // come back.
        Page<HrmDepartment> page = page(new Page(1,10),queryWrapper);
        return page.getRecords();
    }

    /**
     * Paged subcompanies of the main tree (virtual id 1); keywords narrow by name containing them,
     * and a non-empty ids list limits the result to those ids. Page number and size come from the
     * caller's Page.
     */
    @Override
    public Page<HrmDepartment> pageSubcompanyByQueryParams(HrmQueryParam queryParam, Page<HrmDepartment> objectPage) {
        LambdaQueryWrapper<HrmDepartment> queryWrapper = getCommonConditionLambaQueryWrapper(queryParam.getTenantKey());
        queryWrapper = queryWrapper
                .eq(HrmDepartment::getType, TreeNodeTypeEnums.subcompany.name())
                .like(StringUtils.isNotBlank(queryParam.getKeywords()), HrmDepartment::getName, queryParam.getKeywords())
                .eq(HrmDepartment::getVirtualid, 1L)
                .in(CollectionUtils.isNotEmpty(queryParam.getIds()),HrmDepartment::getId, queryParam.getIds());
        queryWrapper.orderByAsc(HrmDepartment::getDisporder,HrmDepartment::getId);
        Page<HrmDepartment> page = page(objectPage,queryWrapper);
        return page;
    }

    @Override
    public HrmDepartment findTopDepartment(String tenantKey) {
        // The main tree root: virtual id 1, null parent, not deleted.
        List<HrmDepartment> list = super.lambdaQuery()
                .eq(HrmDepartment::getTenantKey, tenantKey)
                .eq(HrmDepartment::getIsDelete, false)
                .isNull(HrmDepartment::getParent)
                .eq(HrmDepartment::getVirtualid, 1L)
                .list();
        // An empty HrmDepartment is returned instead of null when no root exists, so callers see
        // null fields rather than a null object. If several roots match, the first is taken.
        return CollectionUtils.isEmpty(list)?new HrmDepartment():list.get(0);
    }

    /**
     * HrmDepartmentUtil.findDepartmentsById fills the list from the cache, starting at
     * departmentId with 0 as its last argument; the names in that list are then replaced in place.
     */
    @Override
    public List<HrmDepartmentComInfo> findOrderedSuperDepartmentsBydeptId(Long departmentId, String tenantKey) {
        List<HrmDepartmentComInfo> list = new ArrayList<>();
        HrmDepartmentUtil.findDepartmentsById(cache, departmentId, list,0);
        // Names are translated for the current request language through each record's id, name
        // getter and setName.
        HrmI18nUtil.batchCovertCommonNameByTableName(list,I18nLanguageUtil.getLangId(),tenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,HrmDepartmentComInfo::getName,HrmDepartmentComInfo::setName);
        return list;
    }

    /**
     * Subcompany counterpart: the chain comes from findSubcompanysById, and names are translated
     * the same way.
     */
    @Override
    public List<HrmDepartmentComInfo> findOrderedSuperSubcompanysBySubcompanyId(Long subcompanyId, String tenantKey) {
        List<HrmDepartmentComInfo> list = new ArrayList<>();
        HrmDepartmentUtil.findSubcompanysById(cache, subcompanyId, list,0);
        HrmI18nUtil.batchCovertCommonNameByTableName(list,I18nLanguageUtil.getLangId(),tenantKey, HrmMultiLangType.DEPARTMENT_NAME,
                HrmDepartmentComInfo::getId,HrmDepartmentComInfo::getName,HrmDepartmentComInfo::setName);
        return list;
    }

    /**
     * Resolves a path of names, such as ["Head office", "Sales", "East"], one level at a time,
     * starting under nameList.getParent(); a null parent means the first name is searched among
     * rows with no parent.
     */
    @Override
    public HrmDepartment queryDepartmentByNameList(@NotNull HrmDepartmentNameList nameList) {
        List<String> orderyNameList = nameList.getOrderyNameList();
        String tenantKey = nameList.getTenantKey();

        // Optional callback. When present it replaces the built-in duplicate and not-found checks
        // and also the step down to the next parent.
        BiFunction<List<HrmDepartment>,HrmDepartmentLoopInfo,Boolean> loopAfterQuery = nameList.getLoopAfterQuery();

        HrmDepartmentLoopInfo loopInfo = new HrmDepartmentLoopInfo();
        loopInfo.setCurrentParent(nameList.getParent());

        // isFirst and isEnd are passed to the callback; for a single name both are true.
        for (int i = 0; i < orderyNameList.size(); i++) {
            boolean isEnd = i == orderyNameList.size() - 1;
            boolean isFirst = i == 0;
            String name = orderyNameList.get(i);
            // Looks up the current name under the current parent only; deleted rows are excluded
            // but inactive rows are not.
            List<HrmDepartment> hrmDepartments = findByNameAndParent(name, loopInfo.getCurrentParent(), tenantKey);
            // The first match, or null, is stored before the callback runs so the callback can
            // read it.
            loopInfo.setCurrentDepartment(CollectionUtils.isNotEmpty(hrmDepartments)?hrmDepartments.get(0):null);
            if (loopAfterQuery!=null){
                    // The setters chain, so they return loopInfo itself. The loop never moves
                    // currentParent in this branch, so the callback has to set it for the next
                    // name to be searched one level lower. The callback must not return null,
                    // since the result is unboxed.
                    Boolean contiued = loopAfterQuery.apply(hrmDepartments, loopInfo.setName(name).setFirst(isFirst).setEnd(isEnd).setCurrentParent(loopInfo.getCurrentParent()));
                    // A false result ends the walk with null.
                    if (!contiued){
                        return null;
                    }
             }else{
                // Without a callback, two or more rows with the same name under one parent throw
                // an exception naming the duplicated value.
                if (hrmDepartments!=null&&hrmDepartments.size()>1){
                    throw new HrmBizException("存在重复数据：" + name);
                }

                // No match throws an exception naming the missing value; otherwise the match
                // becomes the parent of the next level.
                if (loopInfo.getCurrentDepartment()==null){
                    throw new HrmBizException("未找到数据："+name);
                }
                loopInfo.setCurrentParent(loopInfo.getCurrentDepartment().getId());
             }
         }
        // For a full walk this is the row that matched the last name.
        return loopInfo.getCurrentDepartment();
    }

    @Override
    public List<HrmDepartment> queryByCondition(@NotNull HrmOrgCondition hrmOrgCondition, @NotNull HrmConditionResultType resultType) {
        HrmOrgConditionType conditionType = hrmOrgCondition.getConditionType();
        List<Long> ids = hrmOrgCondition.getIds();
        QueryWrapper<HrmDepartment> queryWrapper = new QueryWrapper<HrmDepartment>();
        queryWrapper.lambda()
                .eq(HrmDepartment::getTenantKey, hrmOrgCondition.getTenantKey())
                .eq(HrmDepartment::getIsDelete,false)
                .eq(HrmDepartment::isStatus,true)
                ;
        if (HrmConditionResultType.ID.equals(resultType)){
            queryWrapper.lambda().select(HrmDepartment::getId);
        }
        switch (conditionType){
            case all_super_subcompany:
                // Ancestor subcompanies: pids linked to any of the ids. The ids are joined into
                // the SQL text, so [5, 7] becomes cid in (5,7); only the tenant key is bound as
                // {0}.
                queryWrapper.lambda().eq(HrmDepartment::getType,TreeNodeTypeEnums.subcompany.name())
                        .apply(" id in (select pid from "+HrmMultiDataBaseUtil.formDepartLink()+" where cid in ("+ids.stream().map(String::valueOf).collect(Collectors.joining(","))+") and tenant_key={0}) ",hrmOrgCondition.getTenantKey());
                break;
            case all_super_department:
                // Ancestor departments: type department or untyped, bracketed by and() so the OR
                // does not escape the tenant and status filters.
                queryWrapper.lambda().and(t->t.eq(HrmDepartment::getType,TreeNodeTypeEnums.department.name()).or().isNull(HrmDepartment::getType))
                        .apply(" id in (select pid from "+HrmMultiDataBaseUtil.formDepartLink()+" where cid in ("+ids.stream().map(String::valueOf).collect(Collectors.joining(","))+") and tenant_key={0}) ",hrmOrgCondition.getTenantKey());
                break;
            default:
                break;
        }
        return list(queryWrapper);
    }

    /**
     * A null parent is matched with IS NULL rather than = NULL, so top-level rows can be found.
     * The name must match exactly.
     */
    private List<HrmDepartment> findByNameAndParent(String name,Long parent,String tenantKey){
        return lambdaQuery()
                .eq(HrmDepartment::getTenantKey, tenantKey)
                .eq(HrmDepartment::getIsDelete, false)
                .eq(parent!=null,HrmDepartment::getParent, parent)
                .isNull(parent==null,HrmDepartment::getParent)
                .eq(HrmDepartment::getName, name)
                .list();
    }

    private LambdaQueryWrapper<HrmDepartment> getCommonConditionLambaQueryWrapper(String tenantKey){
        return getCommonConditionLambaQueryWrapper(tenantKey,false);
    }

    /**
     * Every call builds a new wrapper, so callers can add conditions without affecting one
     * another. Tenant and not-deleted filters always apply; stopDepartment true drops only the
     * active-status filter.
     */
    private LambdaQueryWrapper<HrmDepartment> getCommonConditionLambaQueryWrapper(String tenantKey,boolean stopDepartment){
        LambdaQueryWrapper<HrmDepartment> queryWrapper = new LambdaQueryWrapper<HrmDepartment>()
                .eq(HrmDepartment::getTenantKey, tenantKey)
                .eq(HrmDepartment::getIsDelete, false)
                .eq(!stopDepartment,HrmDepartment::isStatus,true)
                ;
        return queryWrapper;
    }

}
