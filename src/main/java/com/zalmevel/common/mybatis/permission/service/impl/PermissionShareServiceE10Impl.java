/*
 * Resolves permission-share rows into concrete employee, department and subcompany ids, finds the
 * share rows that apply to one employee, and moves, copies or deletes share rows from one target
 * to another. Lookups build condition objects or SQL strings and hand them to the HRM, role and
 * mapper services. All employee resolution funnels into the seven-argument getEmployeeIds, which
 * branches on the row's target type. That method memoizes each resolved list in a string-keyed
 * cache map; the batch entry points take that map from a thread-local and remove it when done.
 * Transfer comes in two forms: one checks for duplicate shares on a thread pool and waits on a
 * latch, the other checks inline.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.condition.role.AuthRoleEmpCondition;
import com.zalmevel.common.authority.service.AuthorityRoleService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.component.permission.service.impl.PermissionDataFrontServiceImpl;
import com.zalmevel.common.component.permission.table.FrontForm;
import com.zalmevel.common.component.permission.table.model.PermissionFormListColumn;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmCommonRange;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.seclevel.HrmSeclevelRange;
import com.zalmevel.common.hrm.dto.req.QueryEmployeeByPositionLevelReq;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.relation.HrmCommonUserRelationService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.constant.PermissionConstantConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareE10Mapper;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareInfo;
import com.zalmevel.common.mybatis.permission.service.PermissionShareServiceE10;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.common.mybatis.permission.transfer.tool.ToolPermissionTransfer;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.domain.user.EmployeeType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.roaringbitmap.longlong.Roaring64NavigableMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Registered under an explicit bean name. appendIn and buildSql3 are inherited helpers. Each
 * appendIn call receives the same param map that is later passed to the mapper, so the values
 * travel with the generated SQL text.
 */
@Service("permissionShareServiceE10Impl")
public class PermissionShareServiceE10Impl extends PermissionBase implements PermissionShareServiceE10{
    private static final Logger logger = LoggerFactory.getLogger(PermissionShareServiceE10Impl.class);

    @Lazy
    @Autowired
    private ShardingTable shardingTable;

    @Lazy
    @Autowired
    private PermissionShareE10Mapper permissionShareE10Mapper;

    @Lazy
    @Autowired
    private PermissionShareMapper permissionShareMapper;

    @Lazy
    @Autowired
    private PermissionHrmSource permissionHrmSource;

    @Lazy
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    @Lazy
    @Autowired
    private PermissionDataFrontServiceImpl permissionDataFrontService;

    @Lazy
    @Autowired
    private HrmCommonUserRelationService hrmCommonUserRelationService;

    @Lazy
    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    @Lazy
    @Autowired
    private AuthorityRoleService authorityRoleService;

    /**
     * Not lazy. Almost every employee-resolving branch calls this service with an
     * HrmOrgEmpCondition or a position request.
     */
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    @Autowired
    private AuthorityService authorityService;

    /**
     * Uses the row total, not the page content, to decide the result. A page size of one keeps the
     * fetched data small. It returns 0 both for an empty table and for a null mapper result.
     */
    @Override
    public int hasData(String tableName) {
        Page<PermissionShareBean> page = new Page<>(0, 1);
        Page<PermissionShareBean> result = permissionShareE10Mapper.findPermissionByPage(page, tableName);
        if (result != null && result.getTotal() > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds one SQL string that selects the undeleted share rows of a source that apply to a
     * single employee. Each kind of target the employee belongs to (self, department, ancestor
     * departments, subcompany, roles, post, groups) adds one OR branch. The caller's tableName and
     * permissionId select the physical table.
     */
    @Override
    public List<PermissionShareBean> findPermissionShareBeanList(long targetId, long sourceId, String tableName, String permissionId, String tenantKey) {
        // Collects the bound values that appendIn registers. It must be the same map that is
        // handed to the mapper at the end.
        Map<String, Object> param = new HashMap<>();
        // A null or empty tenant key falls back to the current tenant. Every later lookup then
        // uses that key.
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = permissionHrmSource.getCurrentTenantKey();
        }
        // Fetched once and compared in every branch that carries a security-level range. A row
        // matches only when min <= level <= max.
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
        // The logical name is the table name, "_ph_" and the permission id. For example, "doc" and
        // "share" give "doc_ph_share", which shardingTable then maps for the tenant.
        String tbShareName = shardingTable.getShardingShareTable(tenantKey, tableName + "_ph_" + permissionId);
        String sql = "select id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
                + "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
                + "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,"
                + "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,"
                + "creator,create_time,update_time";
        // Fixed filters come first: tenant, not deleted (delete_type 0 or NULL), source_type 1 and
        // the given source id. Everything after this is one parenthesised OR group of target
        // conditions.
        sql += " from " + tbShareName + " where tenant_key = " + appendIn(tenantKey, param) + "  and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = 1 and source_id = " + appendIn(sourceId, param);
        // Every branch appended inside this group ends with " or ". The trailing one is cut off
        // just before the group is closed.
        sql += " and ( ";
        // Rows whose target is the employee's own id under any of these four types. No
        // security-level check applies to them.
        sql += "  (target_type in (1,10002,10003,10004) and target_id = " + appendIn(targetId, param) + ") or ";
        List<Long> meetingHrms = permissionHrmSource.getMeetingRoomListByHrmId(targetId + "", tenantKey);
        // The meeting-room branch is added only for a non-empty list, so an empty IN () is never
        // produced.
        if (null != meetingHrms && !meetingHrms.isEmpty()) {
            sql += "  (target_type = 10001 and target_id in " + appendIn(meetingHrms, param) + ") or ";
        }
        // Type 2 rows match only the employee's own department, with no security-level range.
        sql += "  (target_type = 2  and target_id = " + appendIn(permissionHrmSource.getTargetDepId(targetId, tenantKey), param) + ") or ";

        List<Long> allSupDepIds = permissionHrmSource.getAllSupDep(targetId, tenantKey);
        // This branch is skipped only for a null list. Type 3 rows match any of the returned
        // departments whose range contains the employee's level.
        if (null != allSupDepIds) {
            sql += "  (target_type = 3 and target_id in" + appendIn(allSupDepIds, param);
            sql += "  and target_min_sec_level <= " + appendIn(targetSecLevel, param);
            sql += "  and target_max_sec_level >= " + appendIn(targetSecLevel, param);
            sql += "  ) or ";
        }

        Long subComId = permissionHrmSource.getTargetSubComId(targetId, tenantKey);
        // Type 5 rows match the employee's own subcompany within the security range. The
        // subcompany id is also reused below for type 6, type 13 and the post branches.
        if (null != subComId) {
            sql += "  (target_type = 5 and target_id =" + appendIn(subComId, param);
            sql += "  and target_min_sec_level <= " + appendIn(targetSecLevel, param);
            sql += "  and target_max_sec_level >= " + appendIn(targetSecLevel, param);
            sql += "  ) or ";
        }

        List<Long> allSupComId = permissionHrmSource.getAllSupComId(subComId, tenantKey);
        // The employee's own subcompany is added to its ancestors, so type 6 rows on either one
        // match. When the ancestor list is null or empty, no type 6 branch is written at all.
        if (null != allSupComId && !allSupComId.isEmpty()) {
            allSupComId.add(subComId);
            sql += "  (target_type = 6 and target_id in" + appendIn(allSupComId, param);
            sql += "  and target_min_sec_level <= " + appendIn(targetSecLevel, param);
            sql += "  and target_max_sec_level >= " + appendIn(targetSecLevel, param);
            sql += "  ) or ";
        }

        //角色维度的处理
        List<AuthRole> list = permissionHrmSource.getTargetRoles(tenantKey, targetId);
        //所有角色的关系通过 or 判断， 因为这里是一个target_type取的一个角色，所以取不到sql中；在同一个角色的关系是AND
        if (null != list && !list.isEmpty()) {
            // All of the employee's roles go into one type-10 branch. The security range is
            // checked once, and an inner OR lists one (role id, role level) pair per role.
            sql += " (target_type = 10 ";
            sql += "  and target_min_sec_level <= " + appendIn(targetSecLevel, param);
            sql += "  and target_max_sec_level >= " + appendIn(targetSecLevel, param);
            sql += "  and (";

            // Appends " or " between pairs but not after the last one. For roles 7 and 9 this
            // gives "(target_id = ? and target_role_level >= ?) or (target_id = ? and
            // target_role_level >= ?)".
            for (int k = 0; k < list.size(); k++) {
                AuthRole authRole = list.get(k);
                long role = authRole.getId();
                // The level bound is always 0, so any role row with a non-negative level matches
                // on role id alone.
                int level = 0;
                sql += " (target_id = " + appendIn(role, param) + " and target_role_level >= " + appendIn(level,param) + ")";
                if (k < list.size() - 1) {
                    sql += " or ";
                }
            }
            sql += "  )) or ";
        }

        // Added unconditionally with target_id 0. The OR group therefore always has at least one
        // branch, and the text always ends with " or " before the trim.
        sql += "  (target_type = 11  and target_id = 0 ";
        sql += "   and target_min_sec_level <= " + appendIn(targetSecLevel, param);
        sql += "   and target_max_sec_level >= " + appendIn(targetSecLevel, param);
        sql += "  ) or ";
        //岗位职位处理
        Long postId = permissionHrmSource.getTargetPostId(targetId);
        // Post branches need the post id. Type 12 pairs it with the department at station level 2,
        // type 13 pairs it with the subcompany at level 1, and type 1311 matches the post at level
        // 0 regardless of organisation.
        if (postId != null) {
            Long depId = permissionHrmSource.getTargetDepId(targetId, tenantKey);
            if (depId != null) {
                sql += " (target_type = 12 and target_id = " + appendIn(postId, param) + " and target_station_level = 2 and target_station_bs_id = " + appendIn(depId, param) + ") or ";
            }
            if (subComId != null) {
                sql += " (target_type = 13 and target_id = " + appendIn(postId, param) + " and target_station_level = 1 and target_station_bs_id = " + appendIn(subComId, param) + ") or ";
            }
            sql += " (target_type = 1311 and target_id = " + appendIn(postId, param) + " and target_station_level = 0 ) or ";
        }
        //分群处理
        List<Long> groups = permissionHrmSource.getAllTargetGroupId(targetId, tenantKey);
        // Type 1411 matches group membership alone. Type 14 also requires the employee's level to
        // fall inside the row's range.
        if (groups != null && !groups.isEmpty()) {
            sql += " (target_type = 1411 and target_id in " + appendIn(groups, param) + ") or ";
            sql += " (target_type = 14 and target_id in " + appendIn(groups, param) + "  and target_max_sec_level >= " + appendIn(targetSecLevel, param) + " and target_min_sec_level <= " + appendIn(targetSecLevel, param) + ") or ";
        }

        // Cuts the four characters of the last " or ". For example, "... (x) or " becomes "...
        // (x)" before the closing parenthesis is appended.
        if (sql.endsWith(" or ")) {
            sql = sql.substring(0, sql.length() - 4);
        }
        sql += " )";
        return permissionShareE10Mapper.findPermissionShareBeanList(sql, param);
    }

    /**
     * Resolves each row to employee ids with the default filter (normal users only) and returns
     * them deduplicated. An empty or null input gives an empty set.
     */
    @Override
    public Set<Long> getEmployeeIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        List<Long> result = queryEmployeeIdByPermissionShareBean(permissionShareBeanList);
        //去除重复数据
        Set<Long> set = new HashSet<>();
        if (result != null && !result.isEmpty()) {
            set.addAll(result);
        }
        return set;
    }
    @Override
    public Set<Long> getAllEmployeeIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        List<Long> result = queryAllEmployeeIdByPermissionShareBean(permissionShareBeanList);
        //去除重复数据
        Set<Long> set = new HashSet<>();
        if (result != null && !result.isEmpty()) {
            set.addAll(result);
        }
        return set;
    }

    @Override
    public Set<Long> getInJobEmployeeIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        List<Long> result = queryInJobEmployeeIdByPermissionShareBean(permissionShareBeanList);
        //去除重复数据
        Set<Long> set = new HashSet<>();
        if (result != null && !result.isEmpty()) {
            set.addAll(result);
        }
        return set;
    }

    @Override
    public Set<Long> getEmployeeIdByShareBeanAndHrmStatus(List<PermissionShareBean> permissionShareBeanList, List<UserStatus> userStatusList, List<String> loginStatusList) {
        List<Long> result = queryEmployeeIdByShareBeanAndHrmStatus(permissionShareBeanList, userStatusList, loginStatusList);
        //去除重复数据
        Set<Long> set = new HashSet<>();
        if (result != null && !result.isEmpty()) {
            set.addAll(result);
        }
        return set;
    }

    /**
     * Streams resolved ids into the caller's queue instead of returning one list, and returns the
     * same queue. A batch is flushed only after it exceeds 200. If one row resolves to 350 ids,
     * all 350 are added in a single flush. An empty or null input leaves the queue untouched.
     */
    @Override
    public LinkedBlockingQueue getEmployeeIdByPermissionShareQueue(List<PermissionShareBean> permissionShareBeanList, LinkedBlockingQueue linkedBlockingQueue) {
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            List<Long> result = new ArrayList<>();
            // The thread-local cache lets rows that share the same target reuse one lookup within
            // this call. It is removed below so the next call on this thread starts empty.
            Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap);
                //超过200条时分批放入队列
                if (result.size() > 200) {
                    linkedBlockingQueue.addAll(result);
                    result.clear();
                }
            }
            if (!result.isEmpty()) {
                linkedBlockingQueue.addAll(result);
            }
            PermissionCacheContainer.permissionEmployeeContainer.remove();
            return linkedBlockingQueue;
        }
        return linkedBlockingQueue;
    }

    /**
     * Resolves rows in order into one list that may contain duplicates. The list-returning
     * variants below differ only in which per-row resolver they call.
     */
    @Override
    public List<Long> queryEmployeeIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap);
            }
            // Clearing the thread-local here keeps cached employee lists from leaking into a later
            // request served by the same pooled thread.
            PermissionCacheContainer.permissionEmployeeContainer.remove();
            return result;
        }
        return result;
    }

    @Override
    public List<Long> queryAllEmployeeIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getAllEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap);
            }
            PermissionCacheContainer.permissionEmployeeContainer.remove();
            return result;
        }
        return result;
    }

    @Override
    public List<Long> queryInJobEmployeeIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getInJobEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap);
            }
            PermissionCacheContainer.permissionEmployeeContainer.remove();
            return result;
        }
        return result;
    }

    @Override
    public List<Long> queryEmployeeIdByShareBeanAndHrmStatus(List<PermissionShareBean> permissionShareBeanList, List<UserStatus> userStatusList, List<String> loginStatusList) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getEmployeeIdsByHrmStatus(result, permissionShareBean, permissionEmployeecacheMap, userStatusList, loginStatusList);
            }
            PermissionCacheContainer.permissionEmployeeContainer.remove();
            return result;
        }
        return result;
    }

    /**
     * The caller supplies and owns the cache map. It is not removed here, so a caller can share it
     * across several calls, but only when they use the same status and slave flags.
     */
    @Override
    public List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> permissionShareBeanList, Map<String, List<Long>> permissionEmployeecacheMap) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap);
            }
            return result;
        }
        return result;
    }

    @Override
    public List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> permissionShareBeanList, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap, containExternal);
            }
            return result;
        }
        return result;
    }

    @Override
    public List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> permissionShareBeanList, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, boolean containNotNormal) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap, containExternal, containNotNormal);
            }
            return result;
        }
        return result;
    }

    /**
     * Passes containUnavailable as true. When containNotNormal is also true, the status filter
     * becomes normal, invited and unavailable.
     */
    @Override
    public List<Long> queryEmployeeIdByPermissionShare(List<PermissionShareBean> permissionShareBeanList, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, boolean containNotNormal, boolean containSlave) {
        List<Long> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                getEmployeeIds(result,permissionShareBean,permissionEmployeecacheMap,containExternal,containNotNormal,true,containSlave);
            }
            return result;
        }
        return result;
    }

    /**
     * Returns maps of "id" and "tenantKey" instead of bare ids. Group rows (14 and 1411) are
     * queried as full employee beans so each employee's own tenant key is used. All other rows use
     * the share row's tenant key.
     */
    @Override
    public List<Map<String, Object>> queryEmployeeByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
            Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
            for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                List<Long> employeeIds = new ArrayList<>();
                Integer targetType = permissionShareBean.getTargetType();
                if (14 == targetType || 1411 == targetType) {
                    //分群信息通过接口获取用户ID
                    List<Long> groupIds = new ArrayList<>();
                    groupIds.add(permissionShareBean.getTargetId());
                    // This condition sets only the group, the security range (type 14 only) and
                    // the inside/external types. No tenant key or status lists are given to it.
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setChannelList(groupIds);
                    //安全级别
                    if (14 == targetType) {
                        HrmCommonRange hrmCommonRange = new HrmCommonRange();
                        hrmCommonRange.setFrom(permissionShareBean.getTargetMinSecLevel());
                        hrmCommonRange.setTo(permissionShareBean.getTargetMaxSecLevel());
                        hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    }
                    List<String> typeList = Arrays.asList(EmployeeType.inside.getName(), EmployeeType.external.getName());
                    hrmOrgEmpCondition.setTypeList(typeList);
                    //根据上面的信息获取用户ID
                    List<HrmEmployee> hrmEmployeeList = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.BEAN.name());

                    // A group with no employees adds nothing and moves on to the next row.
                    if (CollectionUtils.isEmpty(hrmEmployeeList)) {
                        continue;
                    }

                    for (HrmEmployee hrmEmployee : hrmEmployeeList) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", hrmEmployee.getId());
                        map.put("tenantKey", hrmEmployee.getTenantKey());
                        result.add(map);
                    }
                } else {
                    // Non-group rows go through the normal resolver, which here applies the
                    // default normal-only status filter.
                    getEmployeeIds(employeeIds, permissionShareBean, permissionEmployeecacheMap);
                    for (Long employeeId : employeeIds) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", employeeId);
                        map.put("tenantKey", permissionShareBean.getTenantKey());
                        result.add(map);
                    }
                }
            }
            PermissionCacheContainer.permissionEmployeeContainer.remove();
            return result;
        }
        return result;
    }

    @Override
    public Set<Long> getDepartmentIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        return getOrganizationIdByPermissionShareBean(permissionShareBeanList, true);
    }

    @Override
    public Set<Long> getOrganizationIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList) {
        return getOrganizationIdByPermissionShareBean(permissionShareBeanList, false);
    }

    /**
     * Turns each share row into organisation ids by target type. Rows whose type matches none of
     * the branches add nothing. The set removes ids repeated across rows.
     */
    private Set<Long> getOrganizationIdByPermissionShareBean(List<PermissionShareBean> permissionShareBeanList, boolean onlyDepartment) {
        Set<Long> list = new HashSet<>();
        for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
            Integer targetType = permissionShareBean.getTargetType();
            Long targetId = permissionShareBean.getTargetId();
            String tenantKey = permissionShareBean.getTenantKey();
            //部门
            if (2 == targetType || 20 == targetType || 20001 == targetType ||211 == targetType || 2001 == targetType || 2002 == targetType) {
                list.add(targetId);
            }
            //所有子部门
            else if (3 == targetType || 301 == targetType || 3001 == targetType || 3002 == targetType || 3011 == targetType) {
                // A null child list becomes empty, so a department with no children still
                // contributes its own id.
                List<Long> allChildren = Optional.ofNullable(hrmCommonDepartmentService.getAllChild(tenantKey, targetId)).orElse(new ArrayList<>());
                // Types 301 and 3011 leave the department itself out. For department 5 with
                // children 6 and 7, type 3 yields {6, 7, 5} and type 301 yields {6, 7}.
                if (301 != targetType && 3011 != targetType) {
                    allChildren.add(targetId);
                }
                list.addAll(allChildren);
            }
            //上级部门
            else if ((4 == targetType || 401 == targetType || 4001 == targetType || 4011 == targetType)) {
                List<Long> allParent = Optional.ofNullable(hrmCommonDepartmentService.getAllParent(tenantKey, targetId)).orElse(new ArrayList<>());
                // Types 401 and 4011 leave the department out and keep only its ancestors. The
                // other types in this branch include it.
                if (401 != targetType && 4011 != targetType) {
                    allParent.add(targetId);
                }
                list.addAll(allParent);
            }
            //上下级部门
            else if (4021 == targetType || 4022 == targetType) {
                List<Long> allParent = Optional.ofNullable(hrmCommonDepartmentService.getAllParent(tenantKey, targetId)).orElse(new ArrayList<>());
                List<Long> allChildren = Optional.ofNullable(hrmCommonDepartmentService.getAllChild(tenantKey, targetId)).orElse(new ArrayList<>());
                // Combines the department, all its ancestors and all its descendants, with no
                // variant that drops the department.
                list.add(targetId);
                list.addAll(allParent);
                list.addAll(allChildren);
            }
            //分部
            else if (5 == targetType || 501 == targetType) {
                List<Long> subIdList = new ArrayList<>();
                subIdList.add(targetId);
                // The subcompany's departments are always added. The subcompany id joins them only
                // when departments and subcompanies are both requested.
                List<Long> departmentChildsBySubcmpanyId = permissionHrmSource.getDepartmentChildsBySubcmpanyId(subIdList, tenantKey);
                list.addAll(departmentChildsBySubcmpanyId);
                //onlyDepartment为false时同时返回分部id
                if (!onlyDepartment) {
                    list.addAll(subIdList);
                }
            }
            //所有分部
            else if (502 == targetType || 502 == targetType || 6 == targetType || 6001 == targetType) {
                List<Long> subIdList = new ArrayList<>();
                List<Long> subComList = permissionHrmSource.getAllSubComId(targetId, tenantKey);
                // Type 6001 leaves the starting subcompany out. Its department lookup then covers
                // only descendant subcompanies.
                if (6001 != targetType) {
                    subComList.add(targetId);
                }
                subIdList.addAll(subComList);
                if (!CollectionUtils.isEmpty(subIdList)) {
                    List<Long> departmentChildsBySubcmpanyId = permissionHrmSource.getDepartmentChildsBySubcmpanyId(subIdList, tenantKey);
                    list.addAll(departmentChildsBySubcmpanyId);
                    //onlyDepartment为false时同时返回分部id
                    if (!onlyDepartment) {
                        list.addAll(subIdList);
                    }
                }
            }
            //上级分部
            else if (7 == targetType || 7001 == targetType || 7011 == targetType || 7012 == targetType) {
                List<Long> subIdList = new ArrayList<>();
                List<Long> supComList = permissionHrmSource.getAllSupComId(targetId, tenantKey);
                // Only types 7 and 7011 add the starting subcompany to its ancestors. 7001 and
                // 7012 use the ancestors alone.
                if (7 == targetType || 7011 == targetType) {
                    supComList.add(targetId);
                }
                subIdList.addAll(supComList);
                if (!CollectionUtils.isEmpty(subIdList)) {
                    List<Long> departmentChildsBySubcmpanyId = permissionHrmSource.getDepartmentChildsBySubcmpanyId(subIdList, tenantKey);
                    list.addAll(departmentChildsBySubcmpanyId);
                    //onlyDepartment为false时同时返回分部id
                    if (!onlyDepartment) {
                        list.addAll(subIdList);
                    }
                }
            }
            //上下级分部
            else if (7021 == targetType || 7022 == targetType) {
                List<Long> subIdList = new ArrayList<>();
                // Collects the subcompany, its ancestors and its descendants into one list before
                // fetching their departments in a single call.
                subIdList.add(targetId);
                subIdList.addAll(permissionHrmSource.getAllSupComId(targetId, tenantKey));
                subIdList.addAll(permissionHrmSource.getAllSubComId(targetId, tenantKey));
                if (!CollectionUtils.isEmpty(subIdList)) {
                    List<Long> departmentChildsBySubcmpanyId = permissionHrmSource.getDepartmentChildsBySubcmpanyId(subIdList, tenantKey);
                    list.addAll(departmentChildsBySubcmpanyId);
                    //onlyDepartment为false时同时返回分部id
                    if (!onlyDepartment) {
                        list.addAll(subIdList);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean) {
        getEmployeeIds(result, permissionShareBean, new HashMap<>());
    }

    @Override
    public void getAllEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean) {
        getEmployeeIds(result,permissionShareBean,new HashMap<>(),true,true);
    }

    @Override
    public void getEmployeeIdsByHrmStatus(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap,  List<UserStatus> userStatusList, List<String> loginStatusList) {
        getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap, true, userStatusList, loginStatusList);
    }

    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap) {
        getEmployeeIds(result, permissionShareBean, new HashMap<>(), true);
    }

    @Override
    public void getAllEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap) {
        getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap, true, true, true);
    }

    @Override
    public void getInJobEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap) {
        getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap, true, true, false);
    }

    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal) {
        getEmployeeIds(result, permissionShareBean, permissionEmployeecacheMap, containExternal, false);
    }

    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, boolean containNotNormal) {
        getEmployeeIds(result,permissionShareBean,permissionEmployeecacheMap,containExternal,containNotNormal,false);
    }
    /**
     * Turns two flags into status lists. (false, either) gives user normal and login "normal".
     * (true, true) gives normal, invited and unavailable with no login filter. (true, false)
     * leaves both empty, meaning no filter.
     */
    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, boolean containNotNormal,boolean containUnavailable) {
        List<UserStatus> userStatusList =new ArrayList<>();
        List<String> loginStatusList =new ArrayList<>();
        // 非正常状态不需要时,userStatusList添加正常状态
        if (!containNotNormal) {
            userStatusList.add(UserStatus.normal);
            loginStatusList.add("normal");
        }
        // 非正常状态需要时,并包含不可用用户时,userStatusList添加正常状态、待激活和不可用状态
        if (containNotNormal && containUnavailable) {
            userStatusList.add(UserStatus.normal);
            userStatusList.add(UserStatus.invited);
            userStatusList.add(UserStatus.unavailable);
        }
        getEmployeeIds(result,permissionShareBean,permissionEmployeecacheMap,containExternal,userStatusList,loginStatusList);
    }
    /**
     * Same flag-to-status mapping as the previous overload. It also passes containSlave on to the
     * resolver.
     */
    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, boolean containNotNormal,boolean containUnavailable,boolean containSlave) {
        List<UserStatus> userStatusList =new ArrayList<>();
        List<String> loginStatusList =new ArrayList<>();
        // 非正常状态不需要时,userStatusList添加正常状态
        if (!containNotNormal) {
            userStatusList.add(UserStatus.normal);
            loginStatusList.add("normal");
        }
        // 非正常状态需要时,并包含不可用用户时,userStatusList添加正常状态、待激活和不可用状态
        if (containNotNormal && containUnavailable) {
            userStatusList.add(UserStatus.normal);
            userStatusList.add(UserStatus.invited);
            userStatusList.add(UserStatus.unavailable);
        }
        getEmployeeIds(result,permissionShareBean,permissionEmployeecacheMap,containExternal,userStatusList,loginStatusList,containSlave);
    }

    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, List<UserStatus> userStatusList, List<String> loginStatusList) {
        getEmployeeIds(result,permissionShareBean,permissionEmployeecacheMap,containExternal,userStatusList,loginStatusList,true);
    }

    /**
     * Core resolver. It validates the row, checks the cache, then runs the one branch for the
     * target type, which queries HRM, role or relation services. Results are appended to result,
     * and most branches store their list in the cache map. Unknown types add nothing.
     */
    @Override
    public void getEmployeeIds(List<Long> result, PermissionShareBean permissionShareBean, Map<String, List<Long>> permissionEmployeecacheMap, boolean containExternal, List<UserStatus> userStatusList, List<String> loginStatusList,boolean containSlave) {
        String currentTenantKey = permissionShareBean.getTenantKey();
        // A row without a tenant key contributes nothing. It is only logged.
        if (StringUtils.isEmpty(currentTenantKey)) {
            logger.info("getEmployeeIdByPermissionShareBean currentTenantKey is empty");
            return;
        }
        Integer targetType = permissionShareBean.getTargetType();
        Long targetId = permissionShareBean.getTargetId();
        // Defaults to 0 so the cache key never contains "null" for rows without a station id.
        Long targetStationBsId = 0L;

        if (permissionShareBean.getTargetStationBsId() != null) {
            targetStationBsId = permissionShareBean.getTargetStationBsId();
        }
        permissionShareBean.getTargetStationBsId();
        String permissionId = permissionShareBean.getPermissionId();
        String tableName = permissionShareBean.getTableName();
        // Null security levels become 0 for both the cache key and the HRM range. The role branch
        // is the exception: it passes the raw bean values.
        Integer minSecLevel = 0;
        Integer maxSecLevel = 0;
        if (permissionShareBean.getTargetMinSecLevel() != null) {
            minSecLevel = permissionShareBean.getTargetMinSecLevel();
        }
        if (permissionShareBean.getTargetMaxSecLevel() != null) {
            maxSecLevel = permissionShareBean.getTargetMaxSecLevel();
        }
        // Both fields are needed before any integer comparison on the type or any lookup by id. A
        // row missing either is skipped after logging.
        if (targetType == null || targetId == null) {
            logger.info("getEmployeeIdByPermissionShareBean targetType is {}, targetId is {}", targetType, targetId);
            return;
        }
        //读取已缓存的人员结果
        List<Long> list = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel);
        // A cache hit copies the stored list into result and skips every branch, including the
        // status filtering.
        if (list != null) {
            result.addAll(list);
            return;
        }
        HrmCommonRange hrmCommonRange = new HrmCommonRange();
        hrmCommonRange.setFrom(minSecLevel);
        hrmCommonRange.setTo(maxSecLevel);
        // A null status list becomes empty, and later code treats empty as "no restriction".
        if (null==userStatusList){
            userStatusList=new ArrayList<>();
        }
        if (null==loginStatusList){
            loginStatusList=new ArrayList<>();
        }
        //单个人
        if (1 == targetType || 111 == targetType || 1110 == targetType || 1111 == targetType || 112 == targetType || 1120 == targetType || 1121 == targetType || 17 == targetType || 1701 == targetType) {
            HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetId);
            if (employeeInfo != null) {
                //用户状态是否允许
                boolean userStatusMatch = true;
                boolean loginStatusMatch = true;

                if (!userStatusList.isEmpty()) {
                    // UserStatus.valueOf throws IllegalArgumentException when the stored status is
                    // not an enum constant name. This check runs only when a user status filter
                    // exists.
                    userStatusMatch = userStatusList.contains(UserStatus.valueOf(employeeInfo.getStatus()));
                }
                if (!loginStatusList.isEmpty()) {
                    loginStatusMatch = loginStatusList.contains(employeeInfo.getLogin_status());
                }
                // With both lists empty the match flags stay true, so any employee with a profile
                // is added.
                if (userStatusList.isEmpty() && loginStatusList.isEmpty()) {
                    //如果需要的状态为空则默认返回结果
                    result.add(targetId);
                } else if (userStatusMatch && loginStatusMatch) {
                    result.add(targetId);
                }
            }
        }
        //外部人员
        else if (110 == targetType) {
            // External targets are added by id with no lookup or status check. They are added only
            // when the caller asks for external users. Nothing is cached.
            if (containExternal) {
                result.add(targetId);
            }
            return;
        }
        //部门和虚拟部门
        else if (2 == targetType || 20 == targetType || 33 == targetType) {
            List<Long> deptIds = new ArrayList<>();
            // For type 33 the target id is treated like an employee id and replaced by that
            // employee's department, as findPermissionShareBeanList does for type 2.
            if (33 == targetType) {
                Long targetDepId=permissionHrmSource.getTargetDepId(targetId,currentTenantKey);

                deptIds.add(targetDepId);
            } else {
                deptIds.add(targetId);

            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);

            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            // Without slave accounts the HRM query is limited to account type 0 and rows with a
            // user_id. The same two settings appear in most branches below.
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            result.addAll(employeeIds);
            // The stored list is the same object that was appended to result. A later cache hit
            // re-adds exactly these ids.
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //部门和虚拟部门的下级部门
        else if (3 == targetType || 331 == targetType) {
            List<Long> deptIds = new ArrayList<>();
            if (331 == targetType) {
                Long targetDepId=permissionHrmSource.getTargetDepId(targetId,currentTenantKey);

                deptIds.add(targetDepId);
            } else {
                deptIds.add(targetId);
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setContainSubordinates(true);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //上级
        else if (18 == targetType || 101 == targetType) {
            // The single superior is added when present. Status lists and the security range are
            // not applied, and nothing is cached.
            Long superiorId = permissionHrmSource.getSuperior(targetId);
            if (ObjectUtils.isNotEmpty(superiorId))result.add(superiorId);
        }
        //下属
        else if (1801 == targetType) {
            // Subordinate lists from this branch and the next two are added exactly as
            // permissionHrmSource returns them. No status, security or account filtering is
            // applied, and nothing is cached.
            List<Long> employeeIds = permissionHrmSource.getSubordinate(targetId, currentTenantKey);
            if (employeeIds != null && !employeeIds.isEmpty()) {
                result.addAll(employeeIds);
            }
        }
        //所有上级
        else if (19 == targetType || 102 == targetType) {
            List<Long> employeeIds = permissionHrmSource.getSuperiors(targetId, currentTenantKey);
            if (employeeIds != null && !employeeIds.isEmpty()) {
                result.addAll(employeeIds);
            }
        }
        //所有下属
        else if (191 == targetType) {
            List<Long> employeeIds = permissionHrmSource.getSubordinates(targetId, currentTenantKey);
            if (employeeIds != null && !employeeIds.isEmpty()) {
                result.addAll(employeeIds);
            }
        }
        //按getSupDep返回的部门查询人员
        else if (1901 == targetType) {
            // The department list comes straight from getSupDep and is queried without
            // subordinates, under the usual status and slave settings.
            List<Long> deptIds = permissionHrmSource.getSupDep(targetId, currentTenantKey);
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //该部门的人员(含其他部门和外部组织人员)
        else if (2002 == targetType || 20001 == targetType) {
            List<Long> deptIds = new ArrayList<>();
            deptIds.add(targetId);
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setDepartmentIds(deptIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setContainOtherDepartment(true);
            hrmOrgEmpCondition.setContainExtrOrgEmployee(true);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //下级部门
        else if (3001 == targetType || 3002 == targetType) {
            // The helper applies containOtherDepartment true. It reads and writes the thread-local
            // cache under its own key rather than permissionEmployeecacheMap.
            getAllSubDep(result, currentTenantKey, targetType, targetId, hrmCommonRange, true, userStatusList, loginStatusList, containSlave);
        }
        //上级部门
        else if (4 == targetType || 4001 == targetType) {
            // Only type 4001 includes employees from other departments. The helper caches by type,
            // so the flag always matches its cache entry.
            boolean containOtherDepartment = false;
            if (4001 == targetType) {
                containOtherDepartment = true;
            }
            getAllSupDep(result, currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, targetType, userStatusList, loginStatusList,containSlave);
        }
        //上下级部门
        else if (4021 == targetType || 4022 == targetType) {
            // Runs the descendant and ancestor helpers in turn. Both include the department
            // itself, so its employees can appear twice in result.
            boolean containOtherDepartment = false;
            if (4022 == targetType) {
                containOtherDepartment = true;
            }
            getAllSubDep(result, currentTenantKey, targetType, targetId, hrmCommonRange, containOtherDepartment, userStatusList, loginStatusList,containSlave);
            getAllSupDep(result, currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, targetType, userStatusList, loginStatusList,containSlave);
        }
        //分部
        else if (5 == targetType || 21 == targetType || 34 == targetType) {
            List<Long> subComIds = new ArrayList<>();
            // Type 34 treats the target id as an employee and queries that employee's subcompany.
            // Types 5 and 21 use the target id directly.
            if (34 == targetType) {
                Long targetSubComId=permissionHrmSource.getTargetSubComId(targetId,currentTenantKey);

                subComIds.add(targetSubComId);
            } else {
                subComIds.add(targetId);
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            //应用管理共享时，额外包含分部下部门的人员
            if ("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> deptIds =permissionHrmSource.getDepartmentChildsBySubcmpanyId(subComIds,currentTenantKey);
                if (!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setUserStatusList(userStatusList);
                    depHrmOrgEmpCondition.setLoginStatusList(loginStatusList);
                    if (!containSlave) {
                        depHrmOrgEmpCondition.setAccounttype(0);
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (depEmployeeIds != null && !depEmployeeIds.isEmpty()) {
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //分部及下级
        else if (6 == targetType || 341 == targetType) {
            List<Long> subComIds = new ArrayList<>();
            if (341 == targetType) {
                Long targetSubComId=permissionHrmSource.getTargetSubComId(targetId,currentTenantKey);

                subComIds.add(targetSubComId);
            } else {
                subComIds.add(targetId);
            }
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            hrmOrgEmpCondition.setContainSubordinates(true);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            //应用管理共享时，额外包含分部下部门的人员
            if ("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                // The app-management extension walks descendant subcompanies plus the starting
                // one. Their departments are queried with the row's range and statuses.
                List<Long> allSubCom=permissionHrmSource.getAllSubComId(targetId,currentTenantKey);
                allSubCom.add(targetId);
                List<Long> deptIds =permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSubCom,currentTenantKey);
                if (!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setUserStatusList(userStatusList);
                    depHrmOrgEmpCondition.setLoginStatusList(loginStatusList);
                    if (!containSlave) {
                        depHrmOrgEmpCondition.setAccounttype(0);
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (depEmployeeIds != null && !depEmployeeIds.isEmpty()) {
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //分部(含其他部门和外部组织人员)
        else if (501 == targetType || 21001 == targetType) {
            List<Long> subComIds = new ArrayList<>();
            subComIds.add(targetId);

            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setSubcompanyIds(subComIds);
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setContainOtherDepartment(true);
            hrmOrgEmpCondition.setContainExtrOrgEmployee(true);
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            //应用管理共享时，额外包含分部下部门的人员
            if ("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> deptIds =permissionHrmSource.getDepartmentChildsBySubcmpanyId(subComIds,currentTenantKey);
                if (!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    depHrmOrgEmpCondition.setContainExtrOrgEmployee(true);
                    depHrmOrgEmpCondition.setUserStatusList(userStatusList);
                    depHrmOrgEmpCondition.setLoginStatusList(loginStatusList);
                    if (!containSlave) {
                        depHrmOrgEmpCondition.setAccounttype(0);
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (depEmployeeIds != null && !depEmployeeIds.isEmpty()) {
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //所有下级分部
        else if (502 == targetType) {
            // The helper already includes descendant subcompanies, other-department employees and
            // external-organisation employees.
            List<Long> employeeIds = getAllSubBranch(currentTenantKey, targetId, hrmCommonRange, true, userStatusList, loginStatusList,containSlave);
            //应用管理共享时，额外包含分部下部门的人员
            if ("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> allSubCom=permissionHrmSource.getAllSubComId(targetId,currentTenantKey);
                allSubCom.add(targetId);
                List<Long> deptIds =permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSubCom,currentTenantKey);
                if (!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    depHrmOrgEmpCondition.setContainExtrOrgEmployee(true);
                    depHrmOrgEmpCondition.setUserStatusList(userStatusList);
                    depHrmOrgEmpCondition.setLoginStatusList(loginStatusList);
                    if (!containSlave) {
                        depHrmOrgEmpCondition.setAccounttype(0);
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (depEmployeeIds != null && !depEmployeeIds.isEmpty()) {
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //上级分部
        else if (7 == targetType || 7011 == targetType) {
            // Only type 7011 includes employees from other departments. Both types query the
            // subcompany and its ancestors through getAllSupBranch.
            boolean containOtherDepartment = false;
            if (7011 == targetType) {
                containOtherDepartment = true;
            }
            List<Long> employeeIds = getAllSupBranch(currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, userStatusList, loginStatusList,containSlave);
            if ("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> allSupCom=permissionHrmSource.getAllSupComId(targetId,currentTenantKey);
                allSupCom.add(targetId);
                List<Long> deptIds =permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSupCom,currentTenantKey);
                if (!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    depHrmOrgEmpCondition.setContainExtrOrgEmployee(true);
                    depHrmOrgEmpCondition.setUserStatusList(userStatusList);
                    depHrmOrgEmpCondition.setLoginStatusList(loginStatusList);
                    if (!containSlave) {
                        depHrmOrgEmpCondition.setAccounttype(0);
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (depEmployeeIds != null && !depEmployeeIds.isEmpty()) {
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //上下级分部
        else if (7021 == targetType || 7022 == targetType) {
            // The descendant and ancestor lists are concatenated. Each helper includes the
            // starting subcompany, so its employees appear twice in the list.
            boolean containOtherDepartment = false;
            if (7022 == targetType) {
                containOtherDepartment = true;
            }
            List<Long> employeeIds = getAllSubBranch(currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, userStatusList, loginStatusList,containSlave);
            employeeIds.addAll(getAllSupBranch(currentTenantKey, targetId, hrmCommonRange, containOtherDepartment, userStatusList, loginStatusList,containSlave));
            //应用管理共享时，额外包含分部下部门的人员
            if ("share".equals(permissionId) && "basic_app_manage".equals(tableName)){
                List<Long> allSupCom=permissionHrmSource.getAllSupComId(targetId,currentTenantKey);
                List<Long> allSubComId=permissionHrmSource.getAllSubComId(targetId,currentTenantKey);
                allSupCom.addAll(allSubComId);
                allSupCom.add(targetId);
                List<Long> deptIds =permissionHrmSource.getDepartmentChildsBySubcmpanyId(allSupCom,currentTenantKey);
                if (!CollectionUtils.isEmpty(deptIds)){
                    HrmOrgEmpCondition depHrmOrgEmpCondition = new HrmOrgEmpCondition();
                    depHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    depHrmOrgEmpCondition.setDepartmentIds(deptIds);
                    depHrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
                    depHrmOrgEmpCondition.setContainOtherDepartment(true);
                    depHrmOrgEmpCondition.setContainExtrOrgEmployee(true);
                    depHrmOrgEmpCondition.setUserStatusList(userStatusList);
                    depHrmOrgEmpCondition.setLoginStatusList(loginStatusList);
                    if (!containSlave) {
                        depHrmOrgEmpCondition.setAccounttype(0);
                    }
                    List<Long> depEmployeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(depHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (depEmployeeIds != null && !depEmployeeIds.isEmpty()) {
                        employeeIds.addAll(depEmployeeIds);
                    }
                }
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //系统角色以及扩展角色
        else if (10 == targetType) {
            // A null role level counts as 0. The role level replaces the station id in this
            // branch's cache key, so the key is checked again here, after the general lookup found
            // nothing.
            Integer roleLevel = Optional.ofNullable(permissionShareBean.getTargetRoleLevel()).orElse(0);
            List<Long> longs = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + roleLevel + "_" + minSecLevel + "_" + maxSecLevel);
            if (longs != null) {
                result.addAll(longs);
                return;
            }

            AuthRoleEmpCondition authRoleEmpCondition = new AuthRoleEmpCondition();
            authRoleEmpCondition.setRoleId(targetId);
            authRoleEmpCondition.setTenantKey(currentTenantKey);
            // Unlike other branches, the raw security levels from the row are passed, so a null
            // level stays null.
            authRoleEmpCondition.setSecLevelFrom(permissionShareBean.getTargetMinSecLevel());
            authRoleEmpCondition.setSecLevelTo(permissionShareBean.getTargetMaxSecLevel());
            HrmOrgEmpCondition roleHrmOrgEmpCondition = new HrmOrgEmpCondition();
            roleHrmOrgEmpCondition.setTenantKey(currentTenantKey);
            roleHrmOrgEmpCondition.setUserStatusList(userStatusList);
            roleHrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                roleHrmOrgEmpCondition.setAccounttype(0);
            }
            authRoleEmpCondition.setHrmOrgEmpCondition(roleHrmOrgEmpCondition);
            List<Long> employeeIds = new ArrayList<Long>();
            // The role level picks which role levels to query. Levels 0, 1 and 2 query only level
            // roleLevel + 1. Level 3 queries levels 1 and 2. Level 4 queries levels 1, 2 and 3. A
            // level above 4 gets only levels 1 and 2.
            if (roleLevel < 3) {
                authRoleEmpCondition.setLevel(roleLevel + 1);
                employeeIds = authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition);
            } else if (3 <= roleLevel) {
                authRoleEmpCondition.setLevel(1);
                // One condition object is reused, so only setLevel changes between calls. Each
                // call's ids are appended, and an employee in several levels appears more than
                // once.
                employeeIds.addAll(authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition));
                authRoleEmpCondition.setLevel(2);
                employeeIds.addAll(authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition));
                if (4 == roleLevel) {
                    authRoleEmpCondition.setLevel(3);
                    employeeIds.addAll(authorityRoleService.getEmployeeIdListByCondition(authRoleEmpCondition));
                }
            }
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + roleLevel + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //所有人
        else if (11 == targetType || 1199 == targetType) {
            // Selects every employee of the tenant within the security range under the status and
            // slave settings.
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            //入职日期不晚于数据源的创建时间
            if (1199 == targetType) {
                // For type 1199 the hire date must be on or before the row's source creation time.
                // The row must therefore carry sourceCreateTime, or getTime throws.
                List<HrmCommonRange<Date>> hrmCommonRangeList = new ArrayList<>();
                HrmCommonRange hrmCommonRangeTime = new HrmCommonRange();
                hrmCommonRangeTime.setTo(new Date(permissionShareBean.getSourceCreateTime().getTime()));
                hrmCommonRangeList.add(hrmCommonRangeTime);
                hrmOrgEmpCondition.setHireDateLists(hrmCommonRangeList);
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //分群
        else if (14 == targetType || 1411 == targetType) {
            // The target id is a single group. Type 1411 ignores the security range, as in the
            // group branches of findPermissionShareBeanList.
            List<Long> groupIds = new ArrayList<>();
            groupIds.add(targetId);
            HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
            hrmOrgEmpCondition.setChannelList(groupIds);
            hrmOrgEmpCondition.setTenantKey(currentTenantKey);
            hrmOrgEmpCondition.setUserStatusList(userStatusList);
            hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
            if (!containSlave) {
                hrmOrgEmpCondition.setAccounttype(0);
                hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
            }
            if (14 == targetType) {
                hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
            }
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //岗位
        else if (1311 == targetType || 22 == targetType || 35 == targetType) {
            // Position queries take no status or security range. Statuses are applied afterwards
            // by deleteNotNormalEmployeeId, and the row's security levels are never used.
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            // Type 35 treats the target id as an employee and uses that employee's post. The other
            // two types use the target id as the position id.
            if (35 == targetType) {
                Long postId=permissionHrmSource.getTargetPostId(targetId);

                req.setPositionId(postId);
            } else {
                req.setPositionId(targetId);
            }

            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, userStatusList, loginStatusList);
            result.addAll(employeeIds);

            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //岗位(指分部中)
        else if (13 == targetType || 26 == targetType || 27 == targetType || 28 == targetType) {
            List<Long> subComIds = new ArrayList<>();
            // The station id is the subcompany. Type 27 widens it to all descendant subcompanies,
            // type 28 to all ancestors, and 13 and 26 keep it alone.
            subComIds.add(permissionShareBean.getTargetStationBsId());
            if (27 == targetType) {
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSubComId);
            } else if (28 == targetType) {
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSupComId);
            }
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setBranchIds(subComIds);

            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, userStatusList, loginStatusList);
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //岗位(指部门中)
        else if (12 == targetType || 23 == targetType || 24 == targetType || 25 == targetType) {
            List<Long> deptIds = new ArrayList<>();
            // The station id is the department. Type 24 adds all descendant departments, type 25
            // all ancestors, and 12 and 23 keep the department alone.
            deptIds.add(permissionShareBean.getTargetStationBsId());
            if (24 == targetType) {
                List<Long> allSubDepByDepId = permissionHrmSource.getAllSubDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSubDepByDepId);
            } else if (25 == targetType) {
                List<Long> allSupDepByDepId = permissionHrmSource.getAllSupDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSupDepByDepId);
            }
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setDepartmentIds(deptIds);

            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, userStatusList, loginStatusList);
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //岗位(不限部门分部)
        else if (13111 == targetType || 22001 == targetType) {
            // No organisation limit is set. Both the main-position and extra-position queries run,
            // and their ids are concatenated before status filtering.
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());

            //主岗和附岗的员工都查询出来
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(req, currentTenantKey);
            if (employeeIdsExtra != null && !employeeIdsExtra.isEmpty()) {
                employeeIds.addAll(employeeIdsExtra);
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, userStatusList, loginStatusList);
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //岗位(指分部中，含附岗)
        else if (13110 == targetType || 26001 == targetType|| 27001 == targetType || 28001 == targetType) {
            // Same subcompany widening as the earlier subcompany post branch, with 27001 for
            // descendants and 28001 for ancestors. Extra-position holders are also included.
            List<Long> subComIds = new ArrayList<>();
            subComIds.add(permissionShareBean.getTargetStationBsId());
            if (27001 == targetType) {
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSubComId);
            } else if (28001 == targetType) {
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                subComIds.addAll(allSupComId);
            }
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setBranchIds(subComIds);

            //主岗和附岗的员工都查询出来
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(req, currentTenantKey);
            if (employeeIdsExtra != null && !employeeIdsExtra.isEmpty()) {
                employeeIds.addAll(employeeIdsExtra);
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, userStatusList, loginStatusList);
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //岗位(指部门中，含附岗)
        else if (12111 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType) {
            // Same department widening as the earlier department post branch, with 24001 for
            // descendants and 25001 for ancestors. Extra-position holders are also included.
            List<Long> deptIds = new ArrayList<>();
            deptIds.add(permissionShareBean.getTargetStationBsId());
            if (24001 == targetType) {
                List<Long> allSubDepByDepId = permissionHrmSource.getAllSubDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSubDepByDepId);
            } else if (25001 == targetType) {
                List<Long> allSupDepByDepId = permissionHrmSource.getAllSupDepByDepId(permissionShareBean.getTargetStationBsId(), currentTenantKey);
                deptIds.addAll(allSupDepByDepId);
            }
            QueryEmployeeByPositionLevelReq req = new QueryEmployeeByPositionLevelReq();
            req.setContain(true);
            req.setPositionId(permissionShareBean.getTargetId());
            req.setDepartmentIds(deptIds);

            //主岗和附岗的员工都查询出来
            List<Long> employeeIds = hrmCommonEmployeeService.queryEmployeeByPositionAndDept(req, currentTenantKey);

            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            List<Long> employeeIdsExtra = hrmCommonEmployeeService.queryEmployeeByExtraPositionAndDept(req, currentTenantKey);
            if (employeeIdsExtra != null && !employeeIdsExtra.isEmpty()) {
                employeeIds.addAll(employeeIdsExtra);
            }

            employeeIds = deleteNotNormalEmployeeId(employeeIds, userStatusList, loginStatusList);
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //关注
        else if (1102 == targetType) {
            // Combines the fans of the current user with the fans of the row's target. The cache
            // key holds only the row's fields, not the current user.
            Long userId = permissionHrmSource.getCurrentUserId();
            List<Long> employeeIds = hrmCommonUserRelationService.queryMyFans(userId, currentTenantKey);
            if (employeeIds == null) {
                employeeIds = new ArrayList<>();
            }
            List<Long> employeeIds2 = hrmCommonUserRelationService.queryMyFans(targetId, currentTenantKey);
            if (employeeIds2 == null) {
                employeeIds2 = new ArrayList<>();
            }
            employeeIds.addAll(employeeIds2);
            result.addAll(employeeIds);
            permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
        }
        //所有的外部人员源
        else if (1101 == targetType) {
            // Every external employee of the tenant is added only when external users are
            // requested. Nothing is added or cached otherwise.
            if (containExternal) {
                HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                List<String> typeList = new ArrayList<>();
                typeList.add("external");
                hrmOrgEmpCondition.setTypeList(typeList);
                hrmOrgEmpCondition.setUserStatusList(userStatusList);
                hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
                if (!containSlave) {
                    hrmOrgEmpCondition.setAccounttype(0);
                }
                List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                if (employeeIds == null) {
                    employeeIds = new ArrayList<>();
                }
                result.addAll(employeeIds);
                permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + targetStationBsId + "_" + minSecLevel + "_" + maxSecLevel, employeeIds);
            }
            return;
        }
    }

    /**
     * The subcompany list already contains every descendant plus the target, so
     * containSubordinates stays false. External-organisation employees are always included.
     */
    private List<Long> getAllSubBranch(String currentTenantKey, Long targetId, HrmCommonRange hrmCommonRange, boolean containOtherDepartment, List<UserStatus> userStatusList, List<String> loginStatusList,boolean containSlave) {
        List<Long> subComIds = permissionHrmSource.getAllSubComId(targetId, currentTenantKey);

        // The target is appended to the list returned by getAllSubComId. That list must be
        // modifiable.
        subComIds.add(targetId);
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setSubcompanyIds(subComIds);
        hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
        hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
        hrmOrgEmpCondition.setContainExtrOrgEmployee(true);
        hrmOrgEmpCondition.setContainSubordinates(false);
        hrmOrgEmpCondition.setTenantKey(currentTenantKey);
        hrmOrgEmpCondition.setUserStatusList(userStatusList);
        hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
        if (!containSlave) {
            hrmOrgEmpCondition.setAccounttype(0);
        }
        List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        if (employeeIds == null) {
            employeeIds = new ArrayList<>();
        }
        return employeeIds;
    }

    /**
     * Ancestor subcompanies arrive as HrmDepartment objects and only their ids are kept. A null or
     * empty ancestor list leaves just the starting subcompany.
     */
    private List<Long> getAllSupBranch(String currentTenantKey, Long targetId, HrmCommonRange hrmCommonRange, boolean containOtherDepartment, List<UserStatus> userStatusList, List<String> loginStatusList,boolean containSlave) {
        List<HrmDepartment> supCom = hrmCommonDepartmentPlusService.findSupersBySubcompanyId(targetId, currentTenantKey);
        List<Long> subComIds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(supCom)) {
            subComIds.addAll(supCom.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
        }
        subComIds.add(targetId);
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setSubcompanyIds(subComIds);
        hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
        hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
        hrmOrgEmpCondition.setContainExtrOrgEmployee(true);
        hrmOrgEmpCondition.setContainSubordinates(false);
        hrmOrgEmpCondition.setTenantKey(currentTenantKey);
        hrmOrgEmpCondition.setUserStatusList(userStatusList);
        hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
        if (!containSlave) {
            hrmOrgEmpCondition.setAccounttype(0);
            hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
        }
        List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        if (employeeIds == null) {
            employeeIds = new ArrayList<>();
        }
        return employeeIds;
    }

    /**
     * Employees of a department and all its ancestor departments. Results are cached in the
     * thread-local container under a key with the suffix "_getAllSupDep", such as
     * "4_88_10_100_getAllSupDep", which cannot collide with the resolver's keys.
     */
    private void getAllSupDep(List<Long> result, String currentTenantKey, Long targetId, HrmCommonRange hrmCommonRange,
                              boolean containOtherDepartment, Integer targetType, List<UserStatus> userStatusList, List<String> loginStatusList,boolean containSlave) {
        // This map is the thread-local container, not the map the resolver was given. It is shared
        // only when the caller passed that same container.
        Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
        Integer minSecLevel = 0;
        Integer maxSecLevel = 0;
        Object minSecLevelObj = hrmCommonRange.getFrom();
        if (minSecLevelObj != null) {
            // The cast works because the resolver always fills the range with Integer bounds. A
            // null bound counts as 0, as in the resolver.
            minSecLevel = (Integer) minSecLevelObj;
        }
        Object maxSecLevelObj = hrmCommonRange.getTo();
        if (maxSecLevelObj != null) {
            maxSecLevel = (Integer) maxSecLevelObj;
        }
        List<Long> list = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_getAllSupDep");
        if (list != null) {
            result.addAll(list);
            return;
        }
        List<Long> allParent = Optional.ofNullable(hrmCommonDepartmentService.getAllParent(currentTenantKey, targetId)).orElse(new ArrayList<>());
        // The department itself is added last. A department with no ancestors is still queried.
        allParent.add(targetId);
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setTenantKey(currentTenantKey);
        hrmOrgEmpCondition.setDepartmentIds(allParent);
        hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
        hrmOrgEmpCondition.setContainSubordinates(false);
        hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
        hrmOrgEmpCondition.setContainExtrOrgEmployee(true);
        hrmOrgEmpCondition.setUserStatusList(userStatusList);
        hrmOrgEmpCondition.setLoginStatusList(loginStatusList);
        if (!containSlave) {
            hrmOrgEmpCondition.setAccounttype(0);
            hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
        }
        List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        if (employeeIds == null) {
            employeeIds = new ArrayList<>();
        }
        result.addAll(employeeIds);
        permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_getAllSupDep", employeeIds);
    }

    /**
     * Employees of a department and all its descendant departments, cached under a key with the
     * suffix "_getAllSubDep". Descendants are listed explicitly, so containSubordinates is false.
     */
    private void getAllSubDep(List<Long> result, String currentTenantKey, Integer targetType, Long targetId,
                              HrmCommonRange hrmCommonRange, boolean containOtherDepartment, List<UserStatus> userStatusList, List<String> loginStatus,boolean containSlave) {
        Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
        Integer minSecLevel = 0;
        Integer maxSecLevel = 0;
        Object minSecLevelObj = hrmCommonRange.getFrom();
        if (minSecLevelObj != null) {
            minSecLevel = (Integer) minSecLevelObj;
        }
        Object maxSecLevelObj = hrmCommonRange.getTo();
        if (maxSecLevelObj != null) {
            maxSecLevel = (Integer) maxSecLevelObj;
        }
        List<Long> list = permissionEmployeecacheMap.get(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_getAllSubDep");
        if (list != null) {
            result.addAll(list);
            return;
        }
        List<Long> deptIds = permissionHrmSource.getAllSubDepByDepId(targetId, currentTenantKey);

        deptIds.add(targetId);
        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
        hrmOrgEmpCondition.setTenantKey(currentTenantKey);
        hrmOrgEmpCondition.setDepartmentIds(deptIds);
        // Only type 3002 applies the security range. Types 3001, 4021 and 4022 return the
        // departments' employees at any level, though the cache key still includes the levels.
        if (3002 == targetType) {
            hrmOrgEmpCondition.setSecLevelRange(hrmCommonRange);
        }
        hrmOrgEmpCondition.setContainOtherDepartment(containOtherDepartment);
        hrmOrgEmpCondition.setContainExtrOrgEmployee(true);
        //这里应该是false 3002不返回下级 ，只有3才返回下级
        hrmOrgEmpCondition.setContainSubordinates(false);
        hrmOrgEmpCondition.setUserStatusList(userStatusList);
        hrmOrgEmpCondition.setLoginStatusList(loginStatus);
        if (!containSlave) {
            hrmOrgEmpCondition.setAccounttype(0);
            hrmOrgEmpCondition.setSqlwhere(" user_id is not null");
        }
        List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
        if (employeeIds == null) {
            employeeIds = new ArrayList<>();
        }
        result.addAll(employeeIds);
        permissionEmployeecacheMap.put(targetType + "_" + targetId + "_" + minSecLevel + "_" + maxSecLevel + "_getAllSubDep", employeeIds);
    }

    /**
     * Moves (opt 1), copies (opt 2) or deletes (opt 3) the share rows selected by transferId,
     * targetType and the from/to ids. Duplicate checks for moves and copies run on a shared thread
     * pool. Any exception inside the work marks the whole call failed instead of propagating.
     */
    @Override
    public PermissionTransferResponse transfer(PermissionTransferRequest request, String tenantKey, String tableName, String permissionId) {
        String transferId = request.getTransferId();
        String type = request.getType();
        // When a message will be sent and no type is given, the type defaults to "resource" before
        // it is mapped to a target type.
        if (request.getMessageFlage() && StringUtils.isBlank(type)){
            type = "resource";
        }
        String targetType = new ToolPermissionTransfer().getTargetType(type);
        long transferFrom = request.getTargetIdFrom();
        long transferTo = request.getTargetIdTo();
        String permissionType = request.getPermissionType();
        // The count decides whether any work happens. With 0 matching rows nothing runs and the
        // response reports success with zero counts.
        int transferCount = permissionShareE10Mapper.transferCount(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                transferTo, permissionType);
        List<PermissionShareBean> permissionList = new ArrayList<>();
        List<PermissionShareBean> successBeans = new ArrayList<>();
        // Parsed before the try block. A non-numeric piece of transferId therefore throws
        // NumberFormatException out of the method instead of being reported as a failure.
        Set<Long> transferIdSet = transferIdsToSet(transferId);
        boolean success = true;
        if (transferCount > 0) {
            try {
                int opt = request.getOpt();
                //1、转移 2、复制 3、删除
                Timestamp currentTime = new Timestamp(System.currentTimeMillis());
                // The single Timestamp created above acts as a marker. Any bean whose createTime
                // equals it had no duplicate at the new target.
                if (1 == opt) {
                    permissionList = permissionShareE10Mapper.getPermissionList(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                            transferTo, permissionType);
                    List<Long> deleteIds = new ArrayList<>();
                    // One count per bean. Each task counts down in a finally block, so the await
                    // below returns even when a duplicate check throws.
                    CountDownLatch countDownLatch = new CountDownLatch(permissionList.size());
                    ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("addPermissionThreadPool", 20, 30, 30, RunModeConstant.LBQUEUE);
                    for (PermissionShareBean permissionShareBean : permissionList) {
                        permissionShareBean.setTableName(tableName);
                        permissionShareBean.setPermissionId(permissionId);
                        permissionShareBean.setTenantKey(tenantKey);
                        // The target is switched to transferTo before the check, so hasShareByAdd
                        // looks for an identical share already held by the new target.
                        permissionShareBean.setTargetId(transferTo);
                        extracted(currentTime, countDownLatch, threadPoolExecutor, permissionShareBean);
                    }
                    try {
                        // The next loop reads createTime values written by the pool tasks. The
                        // latch ensures every task has finished and its writes are visible.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                    }
                    for (PermissionShareBean permissionShareBean : permissionList) {
                        // A bean without the marker already exists at the new target. Its old row
                        // is deleted so the bulk move below does not create a second identical
                        // share.
                        if (!permissionShareBean.getCreateTime().equals(currentTime)) {
                            deleteIds.add(permissionShareBean.getId());
                        }
                    }
                    if (!CollectionUtils.isEmpty(deleteIds))
                        permissionShareMapper.deleteByIdList(deleteIds, tableName, permissionId, tenantKey);
                    // Updates the remaining rows to the new target in the database.
                    int count = permissionShareE10Mapper.transfer(tableName, permissionId, tenantKey, transferId, targetType, transferFrom, transferTo, permissionType);
                    if (count > 0 && request.getMessageFlage()) {
                        // The index is told to delete and then recreate each transferred source
                        // id. The message kind comes from msgEnum by permission id.
                        Long[] sourceIdArr = permissionShareTransferMessage(transferId);
                        PermissionShareServiceImpl permissionShareService = new PermissionShareServiceImpl();
                        permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
                        permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.CREATE);
                    }
                    successBeans.addAll(permissionList);
                } else if (2 == opt) {
                    List<Long> ids = permissionShareE10Mapper.transferCopySelect(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                            transferTo, permissionType);
                    if (ids != null && !ids.isEmpty()) {
                        // 防止一次性新增量过大，这里分批处理
                        int count = ids.size();
                        // Copies run in pages of 1000 ids. For 2500 ids: mode is 500 and size is
                        // 3, giving pages [0,1000), [1000,2000) and [2000,2500).
                        int page = 1000;
                        int mode = count % page;
                        int size = mode == 0 ? count / page : count / page + 1;
                        for (int i = 0; i < size; i++) {
                            int start = page * i;
                            int end = start + page;
                            if (end > count) {
                                end = start + mode;
                            }
                            List<Long> idList = ids.subList(start, end);
                            // Each page is reloaded as full beans, and the target, table,
                            // permission and tenant are rewritten for the copy.
                            List<PermissionShareBean> permissionShareBeanList = permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
                            CountDownLatch countDownLatch = new CountDownLatch(permissionShareBeanList.size());
                            if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
                                ExecutorService threadPoolExecutor = ThreadPoolUtil.getPool("addPermissionThreadPool", 20, 30, 30, RunModeConstant.LBQUEUE);
                                for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                                    permissionShareBean.setTargetId(transferTo);
                                    permissionShareBean.setTableName(tableName);
                                    permissionShareBean.setPermissionId(permissionId);
                                    permissionShareBean.setTenantKey(tenantKey);
                                    extracted(currentTime, countDownLatch, threadPoolExecutor, permissionShareBean);
                                }
                                try {
                                    countDownLatch.await();
                                } catch (InterruptedException e) {
                                }
                                List<PermissionShareBean> permissionShareBeansNew = new ArrayList<>();
                                for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                                    //生成新的id即可，不需要删除了
                                    permissionShareBean.setId(IdGenerator.generate());
                                    // Every bean gets a new id, but only beans carrying the marker
                                    // are inserted. Copies that would duplicate an existing share
                                    // at the target are dropped.
                                    if (permissionShareBean.getCreateTime().equals(currentTime)) {
                                        permissionShareBeansNew.add(permissionShareBean);
                                    }
                                }
                                if (!CollectionUtils.isEmpty(permissionShareBeansNew)) {
                                    permissionShareMapper.addShares(permissionShareBeansNew);
                                    successBeans.addAll(permissionShareBeansNew);
                                }
                                // Sends a CREATE message for all transferred source ids once per
                                // page, not once per copy.
                                if (request.getMessageFlage()) {
                                    Long[] sourceIdArr = permissionShareTransferMessage(transferId);
                                    PermissionShareServiceImpl permissionShareService = new PermissionShareServiceImpl();
                                    permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.CREATE);
                                }
                            }
                        }
                    }
                } else if (3 == opt) {
                    // The rows are read before the delete so the response can list them as
                    // successful.
                    permissionList = permissionShareE10Mapper.getPermissionList(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                            transferTo, permissionType);
                    int count = permissionShareE10Mapper.transferDelete(tableName, permissionId, tenantKey, transferId, targetType, transferFrom, transferTo, permissionType);
                    if (count > 0 && request.getMessageFlage()) {
                        Long[] sourceIdArr = permissionShareTransferMessage(transferId);
                        PermissionShareServiceImpl permissionShareService = new PermissionShareServiceImpl();
                        permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
                    }
                    successBeans.addAll(permissionList);
                }
                logger.info("transfer success,tableName:" + tableName + ",permissionId:" + permissionId + ",tenantKey:" + tenantKey + ",transferId:" + transferId
                        + ",targetType:" + targetType +
                        ",transferFrom:" + transferFrom + ",transferTo:" + transferTo);
            } catch (Exception e) {
                logger.error("transfer error, tableName:" + tableName + ",permissionId:" + permissionId + ",tenantKey:" + tenantKey + ",transferId:" + transferId
                        + ",targetType:" + targetType + ",transferFrom:" + transferFrom + ",transferTo:" + transferTo, e);
                success = false;
            }
        }
        PermissionTransferResponse permissionTransferResponse = new PermissionTransferResponse();
        permissionTransferResponse.setModule(request.getModule());
        permissionTransferResponse.setSubModule(request.getSubModule());
        // A transferId of "0" reports the matching row count. Otherwise it reports the number of
        // distinct ids, so "5,7,5" counts as 2.
        if("0".equals(transferId)){
            permissionTransferResponse.setCount(transferCount);
        }else{
            permissionTransferResponse.setCount(transferIdSet.size());
        }
        // Success or failure applies to the whole request. The counts are all success or all
        // failure, never split.
        if (success) {
            if("0".equals(transferId)){
                permissionTransferResponse.setCountSuccess(transferCount);
                permissionTransferResponse.setCountFailed(0);
            }else{
                permissionTransferResponse.setCountSuccess(transferIdSet.size());
                permissionTransferResponse.setCountFailed(0);
            }
        } else {
            if("0".equals(transferId)){
                permissionTransferResponse.setCountFailed(transferCount);
                permissionTransferResponse.setCountSuccess(0);
            }else{
                permissionTransferResponse.setCountFailed(transferIdSet.size());
                permissionTransferResponse.setCountSuccess(0);
            }
        }
        permissionTransferResponse.setSuccessBeans(successBeans);
        return permissionTransferResponse;
    }

    /**
     * Submits a duplicate check for one bean. The id is cleared during the query so hasShareByAdd
     * compares the share's content rather than matching its own row, then restored. Only beans
     * with no match get the marker time.
     */
    private void extracted(Timestamp currentTime, CountDownLatch countDownLatch, ExecutorService threadPoolExecutor, PermissionShareBean permissionShareBean) {
        threadPoolExecutor.submit(() -> {
            try {
                Long id = permissionShareBean.getId();
                permissionShareBean.setId(null);
                List<PermissionShareBean> permissionList = permissionShareMapper.hasShareByAdd(permissionShareBean);
                permissionShareBean.setId(id);
                if (permissionList == null || permissionList.isEmpty()) {
                    permissionShareBean.setCreateTime(currentTime);
                }
            } finally {
                countDownLatch.countDown();
            }
        });
    }

    /**
     * Turns a comma-separated string of source ids into an array, keeping order and repeats.
     * Messages are sent for exactly these ids.
     */
    private Long[] permissionShareTransferMessage(String transferId) {
        List<Long> sourceIds = new ArrayList<>();
        //划转的sourceid
        List<String> sourceIdStrList = Arrays.asList(transferId.split(","));
        for (String sourceIdStr : sourceIdStrList) {
            sourceIds.add(Long.parseLong(sourceIdStr));
        }
        Long[] sourceIdArr = new Long[sourceIds.size()];
        return sourceIds.toArray(sourceIdArr);
    }

    /**
     * Same parsing as permissionShareTransferMessage, but collected into a set so repeated ids
     * count once in the response.
     */
    private Set<Long> transferIdsToSet(String transferIds) {
        Set<Long> sourceIds = new HashSet<>();
        //划转的sourceid
        List<String> sourceIdStrList = Arrays.asList(transferIds.split(","));
        for (String sourceIdStr : sourceIdStrList) {
            sourceIds.add(Long.parseLong(sourceIdStr));
        }
        return sourceIds;
    }

    /**
     * Returns 0 whatever the arguments.
     */
    @Override
    public int transferCount(String tableName, String permissionId, String tenantKey, String transferIds, String targetType, long targetIdFrom) {
        return 0;
    }

    @Override
    public String getTargetTypeByTransferType(String transferType) {
        return new ToolPermissionTransfer().getTargetType(transferType);
    }

    @Override
    public Roaring64NavigableMap getEmployeeBitSetByPermissionShareBean(String permissionId, long sourceId, String tableName, String permissionType, String tenantKey) {
        List<PermissionShareBean> permissionShareBeanList = permissionShareMapper.getPermissionsBysourceId(permissionId, Arrays.asList(sourceId), tableName, permissionType, tenantKey);
        Roaring64NavigableMap roaring64NavigableMap = new Roaring64NavigableMap();
        Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
        for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
            List<Long> emloyeeIds = new ArrayList<Long>();
            getEmployeeIds(emloyeeIds, permissionShareBean, permissionEmployeecacheMap);
            for (Long emloyeeId : emloyeeIds) {
                roaring64NavigableMap.add(emloyeeId);
            }
        }
        PermissionCacheContainer.permissionEmployeeContainer.remove();
        return roaring64NavigableMap;
    }

    /**
     * @param permissionId 权限id
     * @param sourceId     权限数据id
     * @param tableName    模块数据表
     * @param permissionType 权限类型
     */
    @Override
    public Roaring64NavigableMap getEmployeeBitSetByPermissionShareBean(String permissionId, long sourceId, String tableName, String permissionType, String tenantKey, List<UserStatus> userStatusList, List<String> loginStatusList) {
        // Same as the previous overload, but the caller's status lists decide which employees
        // count. Empty lists mean no status restriction.
        List<PermissionShareBean> permissionShareBeanList = permissionShareMapper.getPermissionsBysourceId(permissionId, Arrays.asList(sourceId), tableName, permissionType, tenantKey);
        Roaring64NavigableMap roaring64NavigableMap = new Roaring64NavigableMap();
        Map<String, List<Long>> permissionEmployeecacheMap = PermissionCacheContainer.permissionEmployeeContainer.get();
        for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
            List<Long> emloyeeIds = new ArrayList<Long>();
            getEmployeeIdsByHrmStatus(emloyeeIds, permissionShareBean, permissionEmployeecacheMap, userStatusList, loginStatusList);
            for (Long emloyeeId : emloyeeIds) {
                roaring64NavigableMap.add(emloyeeId);
            }
        }
        PermissionCacheContainer.permissionEmployeeContainer.remove();
        return roaring64NavigableMap;
    }

    @Override
    public List<PermissionShareInfo> queryPermissionShareBeanList(String permissionId, List<Long> sourceIds, String tableName, String permissionType, String tenantKey) {
        List<PermissionShareBean> permissionShareBeanList = permissionShareMapper.getPermissionsBysourceId(permissionId, sourceIds, tableName, permissionType, tenantKey);
        Long employeeId = permissionHrmSource.getCurrentUserId();
        // Labels use language 0 when no current user id is known.
        Integer languageId = 0;
        if (ObjectUtils.isNotEmpty(employeeId)) {
            languageId = I18nLanguageUtil.getLangId(employeeId);
        }
        boolean seclevelSupport = permissionHrmSource.isSeclevelSupport(null);
        List<PermissionFormListColumn> permissionFormListColumns = permissionDataFrontService.getPermissionFormListColumnList(permissionId);
        FrontForm instance = FrontForm.getInstance(permissionFormListColumns);
        HrmSeclevelRange hrmSeclevelRange = hrmConfigSetCache.getLimitRange(TenantRpcContext.getTenantKey());
        List<PermissionShareInfo> data = new ArrayList<PermissionShareInfo>();
        if (!CollectionUtils.isEmpty(permissionShareBeanList)) {
            // The front service returns several maps keyed by share id under fixed keys. Each one
            // is unpacked with an empty default so a missing key yields null values instead of
            // failing.
            Map<String, Object> transferMaps = permissionDataFrontService.transfer(permissionShareBeanList, permissionFormListColumns, instance);
            Object permissionTypeStr = transferMaps.get("permissionType");
            Map<Long, Integer> permissionTypeMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(permissionTypeStr)) {
                permissionTypeMap = (Map<Long, Integer>) permissionTypeStr;
            }
            Object obj_id = transferMaps.get("obj_id");
            Map<Long, String> obj_idMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(obj_id)) {
                obj_idMap = (Map<Long, String>) obj_id;
            }
            Object type = transferMaps.get("type");
            Map<Long, Boolean> typeMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(type)) {
                typeMap = (Map<Long, Boolean>) type;
            }
            Object levelStr = transferMaps.get("level");
            Map<Long, String> levelMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(levelStr)) {
                levelMap = (Map<Long, String>) levelStr;
            }
            Object objTypeSte = transferMaps.get("objType");
            Map<Long, String> objTypeMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(objTypeSte)) {
                objTypeMap = (Map<Long, String>) objTypeSte;
            }
            Object seclevel = transferMaps.get("seclevel");
            Map<Long, String> seclevelMap = new HashMap<>();
            if (ObjectUtils.isNotEmpty(seclevel)) {
                seclevelMap = (Map<Long, String>) seclevel;
            }
            Map<Long, Map<String, Object>> transfer = new HashMap<>();
            Map<String, List<Long>> extracted = new HashMap<>();
            for (PermissionShareBean record : permissionShareBeanList) {
                Long id = record.getId();
                Map<String, Object> transferMap = new HashMap<>();
                transferMap.put("download", true);
                transferMap.put("id", "" + id);
                transferMap.put("permissionType", permissionTypeMap.get(id));
                transferMap.put("type", typeMap.get(id));
                transferMap.put("level", levelMap.get(id));
                transferMap.put("objType", objTypeMap.get(id));
                transferMap.put("seclevel", seclevelMap.get(id));
                // The returned map groups target ids by object type, so browser data can be
                // fetched once per type instead of once per row.
                extracted = permissionDataFrontService.extracted(record, transferMap, false, true, false, extracted);
                if (ObjectUtils.isNotEmpty(obj_idMap.get(id))) {
                    transferMap.put("obj_id", obj_idMap.get(id));
                }
                transfer.put(id, transferMap);
            }
            Iterator<Map.Entry<String, List<Long>>> iterator = extracted.entrySet().iterator();
            Map<String, Map<String, Object>> browserDataMap = new HashMap<>();
            while (iterator.hasNext()) {
                Map.Entry<String, List<Long>> entry = iterator.next();
                List<Long> ids = entry.getValue();
                String objTypeStr = entry.getKey();
                // Fills browserDataMap with entries keyed as objType + "," + targetId, the same
                // key read in the next loop.
                permissionDataFrontService.getBrowserDataDto(tenantKey, browserDataMap, ids, objTypeStr);
            }
            for (PermissionShareBean record : permissionShareBeanList) {
                Long id = record.getId();
                Map<String, Object> transferMap = transfer.get(id);
                String objTypeString = "" + transferMap.get("objType");
                Map<String, Object> browserDataMapInfo = browserDataMap.get(objTypeString + "," + record.getTargetId());
                if (ObjectUtils.isNotEmpty(browserDataMapInfo)) {
                    transferMap.put("browserType", browserDataMapInfo.get("browserType"));
                    transferMap.put("icon", browserDataMapInfo.get("icon"));
                    transferMap.put("_entityType", browserDataMapInfo.get("_entityType"));
                    transferMap.put("avatar", browserDataMapInfo.get("avatar"));
                    transferMap.put("name", browserDataMapInfo.get("name"));
                }
                transferMap = permissionDataFrontService.getStringObjectMap(false, true, record, permissionId, employeeId, languageId, permissionFormListColumns, instance, seclevelSupport, hrmSeclevelRange, transferMap);
                PermissionShareInfo permissionShareInfo = new PermissionShareInfo();
                String objType = transferMap.get("objType") + "";
                permissionShareInfo.setObjType(objType);
                String objTypeName = "";
                // Only these object types get a label; any other type keeps an empty name. Each
                // label is looked up by a target-type code with the tenant, user and language.
                if ("resource".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(1, tenantKey, employeeId, languageId);
                } else if ("department".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(2, tenantKey, employeeId, languageId);
                } else if ("subcompany".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(5, tenantKey, employeeId, languageId);
                } else if ("role".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(10, tenantKey, employeeId, languageId);
                } else if ("group".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(1411, tenantKey, employeeId, languageId);
                } else if ("position".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(12, tenantKey, employeeId, languageId);
                } else if ("all".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(11, tenantKey, employeeId, languageId);
                } else if ("external".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(110, tenantKey, employeeId, languageId);
                } else if ("allExternal".equals(objType)) {
                    objTypeName = PermissionConstantConfig.getLabelName(1101, tenantKey, employeeId, languageId);
                }
                permissionShareInfo.setObjTypeName(objTypeName);
                String objId = transferMap.get("obj_id") + "";
                permissionShareInfo.setObjId(objId);
                String level = transferMap.get("level") + "";
                permissionShareInfo.setLevel(level);
                String onjIdSpan = permissionShareInfo.getObjId();
                // The display text is the object id with the level in parentheses. For example, an
                // id text of "Sales" and level "2" give "Sales(2)".
                if (StringUtils.isNotBlank(level)) {
                    onjIdSpan = onjIdSpan.concat("(").concat(level).concat(")");
                }
                permissionShareInfo.setOnjIdSpan(onjIdSpan);
                permissionShareInfo.setSourceId(record.getSourceId());
                permissionShareInfo.setId(record.getId());
                if (ObjectUtils.isNotEmpty(transferMap.get("targetId"))) {
                    permissionShareInfo.setTargetId(Long.valueOf((transferMap.get("targetId") + "")));
                }
                String name = transferMap.get("name") + "";
                // Keeps the text before the first "(" when it is not at position 0. For example,
                // "Alice(Sales)" becomes "Alice".
                if (StringUtils.isNotBlank(name) && name.indexOf("(") > 0) {
                    name = name.substring(0, name.indexOf("("));
                }
                permissionShareInfo.setObjIdName(name);
                data.add(permissionShareInfo);
            }
        }
        return data;
    }

    /**
     * 通过人id查询人能看到的所有sourceId
     */
    @Override
    public List<Long> getSourceIdsByEmployeeId2(Long employeeId, String tenantKey, String tableName, String permissionId, Integer permissionType) {
        // Finds every source id an employee can see for one permission type. Only the target types
        // that actually occur in this table and permission are asked for SQL fragments. An empty
        // permission id or table name returns an empty list without querying.
        List<Long> sourceIds = new ArrayList<>();
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(tableName)) {
            return sourceIds;
        }
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId(permissionId);
        permissionShareBean.setTableName(tableName);
        permissionShareBean.setTenantKey(tenantKey);
        List<Integer> targetTypeList = permissionShareMapper.getTargetType(permissionShareBean);
        if (targetTypeList != null && !targetTypeList.isEmpty()) {
            // The logical name is formed before sharding, as in findPermissionShareBeanList.
            tableName = tableName + "_ph_" + permissionId;
            Map<String, Object> param = new HashMap<>();
            // Seeds the target employee id under the key the two helpers read. Security level and
            // external status are then computed for this employee, not the current user.
            param.put("permissionTargetId", employeeId);
            boolean isSupportSecLevel = permissionHrmSource.isSeclevelSupport(tenantKey);
            int targetSecLevel = getTargetSecLevel(tenantKey, param);
            Boolean external = getExternal(tenantKey, param);
            String currentTenantKey = null;
            if (StringUtils.isNotEmpty(tenantKey)) {
                currentTenantKey = tenantKey;
            } else {
                currentTenantKey = permissionHrmSource.getCurrentTenantKey();
                logger.info("buildSql currentTenantKey : {} ", currentTenantKey);
            }
            tableName = shardingTable.getShardingShareTable(currentTenantKey, tableName);
            StringBuilder sql = new StringBuilder("select source_id from ").append(tableName);
            sql.append(" where tenant_key = ").append(appendIn(currentTenantKey, param));
            sql.append(" and ( delete_type = 0 OR delete_type IS NULL ) ");
            sql.append(" and permission_type = ").append(appendIn(permissionType, param));
            sql.append(" and ( ");
            boolean appended = false;
            int len = targetTypeList.size();
            // A null fragment is skipped. " OR " is written after every fragment except the last
            // type's, so a trailing separator appears only when the last type produced no
            // fragment.
            for (int i = 0; i < len; i++) {
                Integer targetType = targetTypeList.get(i);
                String appendSql = buildSql3(permissionHrmSource, targetType, permissionId, tableName, permissionType, param, tenantKey, isSupportSecLevel, targetSecLevel, external, null);
                if (null != appendSql) {
                    sql.append(appendSql);
                    appended = true;
                    if (i < len - 1) {
                        sql.append(" OR ");
                    }
                }
            }
            // Clears the thread-local permissionContainer after building the query, even when no
            // fragment was produced.
            PermissionCacheContainer.permissionContainer.remove();
            String sqlBuilderStr = sql.toString();
            if (!appended || StringUtils.isBlank(sqlBuilderStr)) {
                return sourceIds;
            }
            // Cuts the trailing separator. For types [1, 2, 99] where 99 gives no fragment, "f1 OR
            // f2 OR " becomes "f1 OR f2".
            if (sqlBuilderStr.endsWith(" OR ")) {
                sqlBuilderStr = sqlBuilderStr.substring(0, sqlBuilderStr.length() - 4);
            }
            sqlBuilderStr = sqlBuilderStr + ")";
            logger.info("getSourceIdsByEmployeeId2 execute sql: {}, param: {}", sqlBuilderStr, param);
            return permissionShareMapper.hasPermissionsSourceIds(sqlBuilderStr, param);
        }
        return sourceIds;
    }

    /**
     * 分页查询人员
     */
    @Override
    public Page<SimpleEmployee> getEmployeeByPage(Page<SimpleEmployee> page, String tenantKey, Long employeeId, String status, String type,String loginStatus) {
        return permissionShareMapper.getEmployeeByPage(page, tenantKey, employeeId, status, type,loginStatus);
    }

    /**
     * Uses the employee id from the param map if present, otherwise the current user. It falls
     * back to 30 only when neither gives an id.
     */
    private int getTargetSecLevel(String tenantKey, Map<String, Object> param) {
        Long targetUserId = null;
        if (ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
            targetUserId = Long.parseLong("" + param.get("permissionTargetId"));
        } else {
            targetUserId = permissionHrmSource.getCurrentUserId();
        }
        int targetSecLevel = 30;
        if (ObjectUtils.isNotEmpty(targetUserId)) {
            targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, tenantKey);
        }
        return targetSecLevel;
    }
    /**
     * Same choice of employee as getTargetSecLevel. It returns false when no id can be found.
     */
    private boolean getExternal(String tenantKey, Map<String, Object> param) {
        Long targetUserId = null;
        if (ObjectUtils.isNotEmpty(param.get("permissionTargetId"))) {
            targetUserId = Long.parseLong("" + param.get("permissionTargetId"));
        } else {
            targetUserId = permissionHrmSource.getCurrentUserId();
        }
        if (ObjectUtils.isNotEmpty(targetUserId)) {
            return permissionHrmSource.isExternal(targetUserId,tenantKey);
        }
        return false;
    }

    /**
     * Keeps the ids whose profile passes both status checks and returns them. An empty list means
     * no restriction. Ids without a profile are dropped, and the order follows the profiles
     * returned.
     */
    private List<Long> deleteNotNormalEmployeeId(List<Long> employeeIds,List<UserStatus> userStatusList,List<String> loginStatusList) {
        List<HrmEmployeeComInfo> employees = permissionHrmSource.getEmployeeInfoByIds(employeeIds);
        List<Long> notNormalEmployeeIds = new ArrayList<>();
        employees.forEach(employee -> {
            //用户状态是否允许
            boolean userStatusMatch = true;
            boolean loginStatusMatch = true;

            if (!userStatusList.isEmpty()) {
                userStatusMatch = userStatusList.contains(UserStatus.valueOf(employee.getStatus()));
            }
            if (!loginStatusList.isEmpty()) {
                loginStatusMatch = loginStatusList.contains(employee.getLogin_status());
            }
            if (userStatusMatch && loginStatusMatch) {
                notNormalEmployeeIds.add(employee.getId());
            }
        });
        return notNormalEmployeeIds;
    }


    /**
     * With sync false it delegates to the pooled version. Otherwise it does the same move, copy
     * and delete steps, but the duplicate checks run one after another on the calling thread, with
     * no pool or latch.
     */
    @Override
    public PermissionTransferResponse transfer(PermissionTransferRequest request, String tenantKey, String tableName, String permissionId, boolean sync) {
        if(!sync){
            return transfer( request,  tenantKey,  tableName,  permissionId);
        }
        String transferId = request.getTransferId();
        String type = request.getType();
        if (request.getMessageFlage() && StringUtils.isBlank(type)){
            type = "resource";
        }
        String targetType = new ToolPermissionTransfer().getTargetType(type);
        long transferFrom = request.getTargetIdFrom();
        long transferTo = request.getTargetIdTo();
        String permissionType = request.getPermissionType();
        int transferCount = permissionShareE10Mapper.transferCount(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                transferTo, permissionType);
        List<PermissionShareBean> permissionList = new ArrayList<>();
        List<PermissionShareBean> successBeans = new ArrayList<>();
        Set<Long> transferIdSet = transferIdsToSet(transferId);
        boolean success = true;
        if (transferCount > 0) {
            try {
                int opt = request.getOpt();
                //1、转移 2、复制 3、删除
                Timestamp currentTime = new Timestamp(System.currentTimeMillis());
                if (1 == opt) {
                    permissionList = permissionShareE10Mapper.getPermissionList(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                            transferTo, permissionType);
                    List<Long> deleteIds = new ArrayList<>();
                    for (PermissionShareBean permissionShareBean : permissionList) {
                        permissionShareBean.setTableName(tableName);
                        permissionShareBean.setPermissionId(permissionId);
                        permissionShareBean.setTenantKey(tenantKey);
                        permissionShareBean.setTargetId(transferTo);
                        Long id = permissionShareBean.getId();
                        permissionShareBean.setId(null);
                        // The same id-clearing duplicate check the pooled version runs on worker
                        // threads. The marker is therefore set before the delete loop reads it.
                        List<PermissionShareBean> permissionList1 = permissionShareMapper.hasShareByAdd(permissionShareBean);
                        permissionShareBean.setId(id);
                        if (permissionList1 == null || permissionList1.isEmpty()) {
                            permissionShareBean.setCreateTime(currentTime);
                        }
                    }
                    for (PermissionShareBean permissionShareBean : permissionList) {
                        if (!permissionShareBean.getCreateTime().equals(currentTime)) {
                            deleteIds.add(permissionShareBean.getId());
                        }
                    }
                    if (!CollectionUtils.isEmpty(deleteIds))
                        permissionShareMapper.deleteByIdList(deleteIds, tableName, permissionId, tenantKey);
                    int count = permissionShareE10Mapper.transfer(tableName, permissionId, tenantKey, transferId, targetType, transferFrom, transferTo, permissionType);
                    if (count > 0 && request.getMessageFlage()) {
                        Long[] sourceIdArr = permissionShareTransferMessage(transferId);
                        PermissionShareServiceImpl permissionShareService = new PermissionShareServiceImpl();
                        permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
                        permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.CREATE);
                    }
                    successBeans.addAll(permissionList);
                } else if (2 == opt) {
                    List<Long> ids = permissionShareE10Mapper.transferCopySelect(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                            transferTo, permissionType);
                    if (ids != null && !ids.isEmpty()) {
                        // 防止一次性新增量过大，这里分批处理
                        int count = ids.size();
                        // Same 1000-id pages as the pooled copy. Each page is checked,
                        // re-identified and inserted before the next page is read.
                        int page = 1000;
                        int mode = count % page;
                        int size = mode == 0 ? count / page : count / page + 1;
                        for (int i = 0; i < size; i++) {
                            int start = page * i;
                            int end = start + page;
                            if (end > count) {
                                end = start + mode;
                            }
                            List<Long> idList = ids.subList(start, end);
                            List<PermissionShareBean> permissionShareBeanList = permissionShareMapper.getByIds(idList, tenantKey, tableName, permissionId);
                            if (permissionShareBeanList != null && !permissionShareBeanList.isEmpty()) {
                                for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                                    permissionShareBean.setTargetId(transferTo);
                                    permissionShareBean.setTableName(tableName);
                                    permissionShareBean.setPermissionId(permissionId);
                                    permissionShareBean.setTenantKey(tenantKey);
                                    Long id = permissionShareBean.getId();
                                    permissionShareBean.setId(null);
                                    List<PermissionShareBean> permissionList1 = permissionShareMapper.hasShareByAdd(permissionShareBean);
                                    permissionShareBean.setId(id);
                                    if (permissionList1 == null || permissionList1.isEmpty()) {
                                        permissionShareBean.setCreateTime(currentTime);
                                    }
                                }
                                List<PermissionShareBean> permissionShareBeansNew = new ArrayList<>();
                                for (PermissionShareBean permissionShareBean : permissionShareBeanList) {
                                    //生成新的id即可，不需要删除了
                                    permissionShareBean.setId(IdGenerator.generate());
                                    // As in the pooled copy, only beans stamped with the marker
                                    // are inserted. Copies that already exist at the target are
                                    // left out.
                                    if (permissionShareBean.getCreateTime().equals(currentTime)) {
                                        permissionShareBeansNew.add(permissionShareBean);
                                    }
                                }
                                if (!CollectionUtils.isEmpty(permissionShareBeansNew)) {
                                    permissionShareMapper.addShares(permissionShareBeansNew);
                                    successBeans.addAll(permissionShareBeansNew);
                                }
                                if (request.getMessageFlage()) {
                                    Long[] sourceIdArr = permissionShareTransferMessage(transferId);
                                    PermissionShareServiceImpl permissionShareService = new PermissionShareServiceImpl();
                                    permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.CREATE);
                                }
                            }
                        }
                    }
                } else if (3 == opt) {
                    permissionList = permissionShareE10Mapper.getPermissionList(tableName, permissionId, tenantKey, transferId, targetType, transferFrom,
                            transferTo, permissionType);
                    int count = permissionShareE10Mapper.transferDelete(tableName, permissionId, tenantKey, transferId, targetType, transferFrom, transferTo, permissionType);
                    if (count > 0 && request.getMessageFlage()) {
                        Long[] sourceIdArr = permissionShareTransferMessage(transferId);
                        PermissionShareServiceImpl permissionShareService = new PermissionShareServiceImpl();
                        permissionShareService.sendMQ(sourceIdArr, tenantKey, PermissionShareServiceImpl.msgEnum.get(permissionId), IndexOperateTypeEnum.DELETE);
                    }
                    successBeans.addAll(permissionList);
                }
                logger.info("transfer success,tableName:" + tableName + ",permissionId:" + permissionId + ",tenantKey:" + tenantKey + ",transferId:" + transferId
                        + ",targetType:" + targetType +
                        ",transferFrom:" + transferFrom + ",transferTo:" + transferTo);
            } catch (Exception e) {
                logger.error("transfer error, tableName:" + tableName + ",permissionId:" + permissionId + ",tenantKey:" + tenantKey + ",transferId:" + transferId
                        + ",targetType:" + targetType + ",transferFrom:" + transferFrom + ",transferTo:" + transferTo, e);
                success = false;
            }
        }
        PermissionTransferResponse permissionTransferResponse = new PermissionTransferResponse();
        permissionTransferResponse.setModule(request.getModule());
        permissionTransferResponse.setSubModule(request.getSubModule());
        // The counts follow the same rules as the pooled version: the row count when transferId is
        // "0", otherwise the number of distinct parsed ids.
        if("0".equals(transferId)){
            permissionTransferResponse.setCount(transferCount);
        }else{
            permissionTransferResponse.setCount(transferIdSet.size());
        }
        if (success) {
            if("0".equals(transferId)){
                permissionTransferResponse.setCountSuccess(transferCount);
                permissionTransferResponse.setCountFailed(0);
            }else{
                permissionTransferResponse.setCountSuccess(transferIdSet.size());
                permissionTransferResponse.setCountFailed(0);
            }
        } else {
            if("0".equals(transferId)){
                permissionTransferResponse.setCountFailed(transferCount);
                permissionTransferResponse.setCountSuccess(0);
            }else{
                permissionTransferResponse.setCountFailed(transferIdSet.size());
                permissionTransferResponse.setCountSuccess(0);
            }
        }
        permissionTransferResponse.setSuccessBeans(successBeans);
        return permissionTransferResponse;
    }
}
