/*
 * Builds the WHERE fragment that limits a query to share-table rows (alias wpws) granted to one
 * target person, plus the values for its "?" placeholders. The constructor resolves collaborators
 * from the application context, then the tenant key, the current user, the ordered target-type
 * catalogue and that user's extra-org records. annotationValueMap, sourceType and parameterObject
 * stay unset and must be assigned before registerTarget runs. registerTarget writes the fixed
 * filters, appendTargetCondition adds permission-type and time filters, and
 * registerTargetCondition ORs one clause per requested target type, resolved through
 * PermissionHrmSource. Each bound value goes, in placeholder order, into both parameter lists,
 * while openSupSub and queryExtraBaseInfoResultList carry state between steps.
 */
package com.zalmevel.common.mybatis.permission.impl;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionTargetTypeServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance holds the state of one fragment build: the two parameter lists, openSupSub and the
 * extra-org list are all changed while the SQL text is generated, so two builds running on one
 * instance would mix their parameters and clauses.
 */
public class BaseData {
    private static final Logger logger = LoggerFactory.getLogger(BaseData.class);
    /**
     * Settings read by key with get throughout; the map is never assigned in this class and must
     * be non-null before registerTarget. Several values (permissionTargetSql,
     * permissionTargetSqlInner, mainDataTableAlias, permissionConfigIdRel, permissionTypeCompare
     * and the in-list form of permissionType) are pasted into the SQL text as they are. DOWNLOAD,
     * permissionConfigSourceId, targetOrganizationId and the two source time bounds are bound as
     * parameters instead. permissionId and mainDataTable only form the permission table name and
     * the type-19 check.
     */
    protected Map<String, String> annotationValueMap;
    /**
     * Bound as the first parameter of the fragment once registerTarget passes its user check,
     * compared with wpws.source_type; it must be set before that call.
     */
    protected int sourceType;
    /**
     * Source of every organisational lookup used here: tenant, user, security level, departments,
     * companies, posts, groups, roles, subordinates and subquery text. It is taken from the
     * application context in the constructor.
     */
    protected PermissionHrmSource permissionHrmSource = null;
    protected BaseDatePermissionDeal deal;
    /**
     * Resolved once in the constructor and then used for the tenant_key filter and as the tenant
     * argument of every lookup; it can stay null, in which case only a warning is logged and
     * lookups receive null.
     */
    protected String currentTenantKey;
    /**
     * 当前登录人id
     */
    protected Long currentUserId;
    /**
     * Alias every generated condition uses for the share table, so the query this fragment is
     * added to must name that table wpws.
     */
    protected static final String TABLE_SHARE_ALIAS = "wpws";

    /**
     * Positional parameters stored as single-entry maps keyed param_<index>. The list is never
     * created here, so a caller must assign one before any clause is built, and its entries must
     * stay in the same order as the "?" marks in the returned text.
     */
    protected List<Map<String, Object>> parameterObject;
    /**
     * Flat copy of the same parameters in the same order. registerTarget replaces it with a fresh
     * list on each call, so it holds only the values of the latest fragment, while parameterObject
     * keeps what earlier calls added.
     */
    protected List<Object> registerTargetParameterObject;
    /**
     * Receives one map {id=value} per non-null id when appendInCondition is called with flag true.
     */
    protected List<Map<String, Object>> sourceMapValue = new ArrayList<Map<String, Object>>();
    /**
     * Target-type catalogue loaded in the constructor. registerTargetCondition walks it in list
     * order, so this order fixes the order of the OR clauses and of their parameters, and a
     * requested type that is missing from the catalogue is never handled.
     */
    List<PermissionTargetTypeBean> permissionTargetTypeBeans = null;
    /**
     * 是否穿透，0 不穿透
     */
    protected String permissionPenetrate = "0";

    /**
     * Preloaded in the constructor for the current user, even when that user id is null. Several
     * branches of registerTargetCondition replace it with the records of the target person or of a
     * slave account before reading it.
     */
    protected List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = null;
    protected Long[] targetUserIdArr = null;
    /**
     * 目标数据类型
     */
    protected int targetUserIdType = 1;
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;
    private DataPermissionConfig dataPermissionConfig;
    /**
     * Gate for the superior/subordinate branches (3001, 3002, 3, 4, 6, 7, 501, 502, 4001, 4021,
     * 4022, 7011, 7021, 7022, 19, 1111, 1121 and 191); while it is false they add nothing and
     * remove their separator. registerTarget overwrites it only when the openSupSub annotation
     * value is non-blank, so otherwise the previous value on this instance stays in force.
     */
    protected boolean openSupSub = false;

    /**
     * Lookups run in a fixed order because later steps need earlier results: the tenant key must
     * be resolved before getCurrentUserId's result and the tenant are passed to
     * getAllExtraOrgInfos, which receives the user id even when it is null.
     */
    public BaseData() {
        this.deal = new BaseDatePermissionDeal();
        this.permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        this.hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        this.dataPermissionConfig = I18nContextUtil.getBean(DataPermissionConfig.class);
        // The tenant key comes from the first source that yields a non-null value:
        // PermissionHrmSource, then the RPC context, then the inheritable thread-local container.
        // If all three give null the instance is still built and only a warning is logged.
        this.currentTenantKey = permissionHrmSource.getCurrentTenantKey();
        if (this.currentTenantKey == null) {
            //Rpc 上下文
            this.currentTenantKey = TenantRpcContext.getTenantKey();
        }
        if (this.currentTenantKey == null) {
            this.currentTenantKey = InheritThreadLocalContainer.get();
        }
        if (this.currentTenantKey == null) {
            logger.warn("取不到用户currentTenantKey");
        }
        // A null user only logs a warning here; registerTarget decides later whether that blocks
        // the query, depending on whether an explicit target id was supplied.
        this.currentUserId = permissionHrmSource.getCurrentUserId();
        if (this.currentUserId == null) {
            logger.warn("获取不到用户employeeid，需要通过注解属性permissionTargetId 传进来");
        }
        // The catalogue is fetched by the key permission_target_type through the implementation
        // bean, and its list order drives the loop in registerTargetCondition.
        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        this.permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
        // Extra-org records of the current user are loaded eagerly so the shared field has a value
        // even for branches that read it without reloading it first.
        this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(this.currentUserId, this.currentTenantKey);
    }

    /**
     * Wraps each value in its own map keyed by the list size before insertion, so keys run
     * param_0, param_1 and so on in call order. With two entries already present, adding 7 and 8
     * stores {param_2=7} and {param_3=8}. The call order must match the order of the "?" marks in
     * the text, since the keys encode position.
     */
    protected void addParameter2ParameterObject(Object... objects) {
        for (Object object : objects) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("param_" + parameterObject.size(), object);
            parameterObject.add(param);
        }
    }

    /**
     * Appends the values unwrapped. Every call site in this class pairs it with
     * addParameter2ParameterObject using the same values, which keeps both lists in the same
     * order.
     */
    protected void addParameter2RegisterTargetParameterObject(Object... objects) {
        registerTargetParameterObject.addAll(Arrays.asList(objects));
    }

    /**
     * Shorthand that leaves the security-level filter enabled; registerTarget can still turn it
     * off from the source settings or the annotation.
     */
    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, String detachadmin, String sourceOriginId) {
        return this.registerTarget(targetTypeSet, permissionTargetId, permissionTargetIdFlag, false, detachadmin, sourceOriginId);
    }

    /**
     * Assembles the whole fragment: " where ", the fixed filters, optional annotation filters, the
     * permission-type and time filters, then " AND (...)" with one OR clause per target type. It
     * returns early in two cases: no target user at all gives " where 1 = -1 ", and an empty
     * targetTypeSet gives the fixed filters followed by " AND 1 = -1 ". In this method each "?" is
     * appended together with its value, so text and parameters grow in step.
     */
    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, boolean noSecLevel, String detachadmin, String sourceOriginId) {
        // Reset per call; parameterObject is not reset here, so a caller reusing this instance
        // keeps earlier parameters there and the param_ keys continue from its current size.
        this.registerTargetParameterObject = new ArrayList<Object>();
        // Security-level filters are dropped when the caller asks for it, when permissionHrmSource
        // reports no security-level support, or when the annotation sets permissionTargetIdType to
        // "2".
        if (!noSecLevel) {
            noSecLevel = !permissionHrmSource.isSeclevelSupport(null);
        }
        String permissionTargetIdType = annotationValueMap.get("permissionTargetIdType");
        if ("2".equals(permissionTargetIdType)) {
            logger.info("BaseData.registerTarget targetIdType is 2, so noSecLevel = true");
            noSecLevel = true;
        }
        // Only the exact text "true" switches the gate on; any other non-blank value such as
        // "TRUE" or "1" switches it off, and a blank or missing value leaves the field as it was.
        String openSupSubStr = annotationValueMap.get("openSupSub");
        if (StringUtils.isNotBlank(openSupSubStr)) {
            boolean openSupSub = openSupSubStr.equals("true") ? true : false;
            this.openSupSub = openSupSub;
        }
        logger.info("BaseData.registerTarget permissionTargetIdFlag:{}", permissionTargetIdFlag);
        logger.info("BaseData.registerTarget permissionTargetId:{}", permissionTargetId);
        logger.info("BaseData.registerTarget currentUserId:{}", this.currentUserId);
        // Without an explicit target and without a logged-in user no target clause can be built,
        // so the fragment filters out every row and no parameter is added.
        if (!permissionTargetIdFlag && this.currentUserId == null) {
            //无契合项  默认查询不到数据
            logger.error("BaseData.registerTarget permissionTargetIdFlag is false and currentUserId is null");
            return " where 1 = -1 ";
        }
        // The explicit permissionTargetId wins whenever the flag is set; otherwise the logged-in
        // user is the target person for every lookup below.
        Long targetUserId = permissionTargetIdFlag ? permissionTargetId : this.currentUserId;
        //目标人为空，默认查不到数据
        if (ObjectUtils.isEmpty(targetUserId)) {
            targetUserId = -1L;
            logger.warn("----------获取不到用户employeeid-------");
        }
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, this.currentTenantKey);
        StringBuilder sqlResultPre = new StringBuilder();
        sqlResultPre.append(" where ");
        // With an inner SQL set, the generated conditions are wrapped as " ( ... ) or <inner>", so
        // rows matching the inner SQL pass regardless of the share-table checks. The opening
        // parenthesis must be written here because the closing one is added before both return
        // points below.
        String permissionTargetSqlInner = annotationValueMap.get("permissionTargetSqlInner");
        if (StringUtils.isNotEmpty(permissionTargetSqlInner)) {
            sqlResultPre.append(" ( ");
        }
        // sourceType is always the first value bound after " where "; deleted rows are excluded by
        // accepting only delete_type 0 or NULL, which needs no parameter.
        sqlResultPre.append(TABLE_SHARE_ALIAS).append(".source_type = ? ");
        addParameter2ParameterObject(sourceType);
        addParameter2RegisterTargetParameterObject(sourceType);
        sqlResultPre.append(" and ( ").append(TABLE_SHARE_ALIAS).append(".delete_type = 0 OR ").append(TABLE_SHARE_ALIAS).append(".delete_type IS NULL ) ");
        // The source origin id is bound only when non-blank, so the condition and its parameter
        // appear or disappear together.
        if (StringUtils.isNotBlank(sourceOriginId)) {//主数据id
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".source_origin_id").append(" = ? ");
            addParameter2ParameterObject(sourceOriginId);
            addParameter2RegisterTargetParameterObject(sourceOriginId);
        }
        // Tenants that ShardingTable reports as VIP get no tenant_key condition and no tenant
        // parameter, so the number of bound values differs between the two kinds of tenant.
        if (!isVipTenantKey(currentTenantKey)) {
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".tenant_key").append(" = ? ");
            addParameter2ParameterObject(this.currentTenantKey);
            addParameter2RegisterTargetParameterObject(this.currentTenantKey);
        }

        //下载权限过滤begin
        String download = annotationValueMap.get("DOWNLOAD");
        // DOWNLOAD, permissionConfigSourceId and targetOrganizationId are each bound only when
        // non-blank, and each condition is written in the same step as its value so placeholders
        // and parameters stay aligned.
        if (StringUtils.isNotBlank(download)) {
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".download").append(" = ? ");
            addParameter2ParameterObject(download);
            addParameter2RegisterTargetParameterObject(download);
        }
        //下载权限过滤end
        String permissionConfigSourceId = annotationValueMap.get("permissionConfigSourceId");
        if (StringUtils.isNotBlank(permissionConfigSourceId)) {
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".permission_config_source_id").append(" = ? ");
            addParameter2ParameterObject(permissionConfigSourceId);
            addParameter2RegisterTargetParameterObject(permissionConfigSourceId);
        }
        String targetOrganizationId = annotationValueMap.get("targetOrganizationId");
        if (StringUtils.isNotBlank(targetOrganizationId)) {
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".target_organization_id").append(" = ? ");
            addParameter2ParameterObject(targetOrganizationId);
            addParameter2RegisterTargetParameterObject(targetOrganizationId);
        }
        String permissionTargetSql = annotationValueMap.get("permissionTargetSql");
        // Appended as raw text with no parameter; a "?" inside it would take the position of the
        // next bound value and shift every later parameter.
        if (StringUtils.isNotEmpty(permissionTargetSql)) {
            sqlResultPre.append(" ").append(permissionTargetSql).append(" ");
        }

        String permissionConfigIdRel = annotationValueMap.get("permissionConfigIdRel");
        // Joins the main table to the share table as <mainDataTableAlias>.<permissionConfigIdRel>
        // = wpws.permission_config_id, with both names pasted as given; alias m and column cfg_id
        // give " and m.cfg_id = wpws.permission_config_id".
        if (StringUtils.isNotEmpty(permissionConfigIdRel)) {
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            sqlResultPre.append(" and ").append(mainDataTableAlias).append(".").append(permissionConfigIdRel).append(" = ").append(TABLE_SHARE_ALIAS).append(".permission_config_id");
        }

        //数据权限类型
        sqlResultPre.append(appendTargetCondition(TABLE_SHARE_ALIAS));

        // No requested target types means no share row can match; the fixed filters and their
        // parameters stay, and the inner SQL alternative is still attached so those rows can pass.
        if (targetTypeSet.isEmpty()) {
            sqlResultPre.append(" AND 1 = -1 ");
            if (StringUtils.isNotEmpty(permissionTargetSqlInner)) {
                sqlResultPre.append(" ) or ").append(permissionTargetSqlInner);
            }
            return sqlResultPre.toString();
        }
        // registerTargetCondition returns " AND ( ... )" holding the per-type OR clauses, and adds
        // their parameters after all those bound above.
        sqlResultPre.append(this.registerTargetCondition(targetUserId, targetSecLevel, targetTypeSet, noSecLevel, detachadmin));
        if (StringUtils.isNotEmpty(permissionTargetSqlInner)) {
            sqlResultPre.append(" ) or ").append(permissionTargetSqlInner);
        }
        return sqlResultPre.toString();
    }


    /**
     * Looks up ShardingTable from the application context on each call and asks it whether the
     * tenant is VIP; the answer decides whether the tenant filter is written.
     */
    private boolean isVipTenantKey(String currentTenantKey) {
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        return shardingTable.isVipTenantKey(currentTenantKey);
    }

    /**
     * Convenience form with security levels enabled and detachadmin "0", so the all-staff types
     * are not withheld for delegated administrators.
     */
    protected StringBuilder registerTargetCondition(long targetUserId, int targetSecLevel, Set<Integer> targetTypeSet) {
        return registerTargetCondition(targetUserId, targetSecLevel, targetTypeSet, false, "0");
    }

    /**
     * Builds "(wpws.target_type = ? and wpws.target_id in ...)" over the target's subordinates
     * plus its extra-info ids. penetrate 1 also includes the target and, for a master account, its
     * slave ids; any other value removes them after merging. Example: target 10, subordinates [11,
     * 12], one extra id 13, penetrate 2 gives "in (11,12,13)". Returns null when the list ends
     * empty, and the type parameter is added only when a clause is returned.
     */
    private String addAllSup(long targetUserId, int targetType, int penetrate, boolean openMasterSlaveAccount, Set<Long> slaveEmployeeIds) {
        List<Long> subordinates = new ArrayList<Long>();
        if (penetrate == 1) {
            subordinates.add(targetUserId);
            if (openMasterSlaveAccount) {
                subordinates.addAll(slaveEmployeeIds);
            }
        }
        // This overwrites the shared field queryExtraBaseInfoResultList. Later branches that pass
        // the field on (the 999-plus fallbacks of 3001, 3002, 502
        // and the 7011 group) read whatever the most recent getAllExtraOrgInfos call stored. That
        // depends on which types were handled earlier in permissionTargetTypeBeans order.
        queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
        List<Long> subordinates2 = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);
        if (subordinates2 != null && !subordinates2.isEmpty()) {
            subordinates.addAll(subordinates2);
        }
        if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
            for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                subordinates.add(extraBaseInfoResult.getExtraInfoId());
            }
        }
        // Removal happens after the merge so the target and slave ids are taken out even when the
        // subordinate or extra-info lists returned them.
        if (penetrate != 1) {
            subordinates.remove(targetUserId);
            if (openMasterSlaveAccount) {
                subordinates.removeAll(slaveEmployeeIds);
            }
        }
        if (subordinates != null && !subordinates.isEmpty()) {
            String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
            this.addParameter2ParameterObject(targetType);
            this.addParameter2RegisterTargetParameterObject(targetType);
            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  ";
            // Above 999 ids the literal list is replaced by the subquery that getAllSubordinateSql
            // builds from the target id and tenant; exactly 999 ids still use the literal list.
            if (subordinates.size() > 999) {
                sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, this.currentTenantKey) + ") ";
            } else {
                sqlTarget += appendInCondition(subordinates, false) + " ";
            }
            sqlTarget += " ) ";
            return sqlTarget;
        }
        return null;
    }

    /**
     * 注册目标 拼接sql
     *
     * @param targetUserId   当前用户
     * @param targetSecLevel 当前用户的密级
     * @param targetTypeSet  表 permission的target_type 的合集字段
     * @param noSecLevel
     * @param detachadmin
     * @return
     */
    protected StringBuilder registerTargetCondition(long targetUserId, int targetSecLevel, Set<Integer> targetTypeSet, boolean noSecLevel, String detachadmin) {

        // Walks the target-type catalogue and, for each type in targetTypeSet, resolves the ids
        // the target person can act as and appends one clause, joined by " OR ". A type that
        // yields no ids either removes the " OR " just added or leaves it for the next iteration
        // and the final check to absorb. For a master account with slaves, many branches widen
        // their id lists with the slaves' ids. The employee record declared here is loaded lazily
        // by the 1199 branch only.
        HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;

        StringBuilder sqlResultPre = new StringBuilder();
        Set<Integer> usedTargetTypes = new HashSet<Integer>();
        // The opening " AND (" is written first and the matching " )" after the loop, so every
        // clause added below sits inside one group.
        sqlResultPre.append(" AND (");

        //可以分享的目标
        StringBuilder sqlResult = new StringBuilder();
        // permissionId and mainDataTable together name the permission table, e.g. mainDataTable
        // doc and permissionId 12 give doc_ph_12, which is checked against the configured list of
        // tables where master/slave expansion is disabled.
        String permissionId = annotationValueMap.get("permissionId");

        //赋权表名称
        String tableName = annotationValueMap.get("mainDataTable");
        String permissionTable = tableName + "_ph_" + permissionId;

        //是否开启主子账号，并且是主账号(accountType=0)
        boolean openMasterSlaveAccount = false;
        // Filled only for a master account with slaves: the slaves' employee ids, their
        // departments and their subcompanies, each skipping null values.
        Set<Long> slaveEmployeeIds = new HashSet<Long>();
        Set<Long> slaveEmpDepIds = new HashSet<Long>();
        Set<Long> slaveSubComIds = new HashSet<Long>();

        // Master/slave expansion needs four things: the table is not in the disabled list, the
        // tenant has master/slave accounts enabled, the target's employee record exists, and the
        // target is a master account whose slaves count in master data.
        if (!dataPermissionConfig.getDisableMasterSlaveAccountTable().contains(permissionTable)) {
            if (this.permissionHrmSource.masterSlaveAccount(this.currentTenantKey)) {
                HrmEmployeeComInfo employeeInfo = this.permissionHrmSource.getEmployeeInfoById(targetUserId);
                if (employeeInfo != null) {
                    // A null account type counts as a master account, the same as 0; any other
                    // value disables expansion.
                    boolean isMasterAccount = employeeInfo.getAccounttype() == null || employeeInfo.getAccounttype() == 0 ? true : false;
                    boolean slaveInMasterData = this.permissionHrmSource.slaveInMasterData(this.currentTenantKey, targetUserId);
                    openMasterSlaveAccount = isMasterAccount && slaveInMasterData;
                    if (openMasterSlaveAccount) {
                        List<HrmEmployee> slaveEmployees = hrmCommonEmployeeService.getBelongtoEmployeesByEmpId(targetUserId, this.currentTenantKey);
                        for (HrmEmployee hrmEmployee : slaveEmployees) {
                            if (hrmEmployee.getId() != null) {
                                slaveEmployeeIds.add(hrmEmployee.getId());
                            }
                            if (hrmEmployee.getDepartment() != null) {
                                slaveEmpDepIds.add(hrmEmployee.getDepartment());
                            }
                            if (hrmEmployee.getSubcompanyId() != null) {
                                slaveSubComIds.add(hrmEmployee.getSubcompanyId());
                            }
                        }
                    }
                }
            }
        }
        // Index loop over the catalogue; the order of clauses, and of their parameters, follows
        // the catalogue order, not the iteration order of targetTypeSet.
        for (int i = 0; i < this.permissionTargetTypeBeans.size(); i++) {
            PermissionTargetTypeBean pttb = this.permissionTargetTypeBeans.get(i);
            // Types not requested are skipped, and a type listed twice in the catalogue is handled
            // only the first time thanks to usedTargetTypes.
            if (!targetTypeSet.contains(pttb.getTargetType()) || usedTargetTypes.contains(pttb.getTargetType())) {
                continue;
            }
            usedTargetTypes.add(pttb.getTargetType());
            // The separator is added before the branch knows whether it will produce a clause. It
            // is skipped when the text already ends with " OR ", which happens when an earlier
            // branch added nothing and did not remove its separator.
            if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")) {
                sqlResult.append(" OR ");
            }
            int targetType = pttb.getTargetType();
            // Person types: the target's own id, its extra-info ids and any slave ids are matched
            // as target_id for this target_type. The extra-org list is reloaded for the target,
            // which also updates the shared field.
            if (1 == targetType || 110 == targetType || 10002 == targetType || 10003 == targetType || 10004 == targetType) {
                String sqlTarget = "";
                queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, this.currentTenantKey);
                if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                    List<Long> empIdList = new ArrayList<>();
                    empIdList.add(targetUserId);
                    for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                        empIdList.add(extraBaseInfoResult.getExtraInfoId());
                    }
                    if (openMasterSlaveAccount) {
                        empIdList.addAll(slaveEmployeeIds);
                    }
                    // The id list is written literally and only the target type is bound, so the
                    // single parameter follows the literal list in the text.
                    sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(empIdList, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);
                } else {
                    List<Long> empIdList = new ArrayList<>();
                    empIdList.add(targetUserId);
                    if (openMasterSlaveAccount) {
                        empIdList.addAll(slaveEmployeeIds);
                    }
                    sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(empIdList, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);

                }
                sqlTarget += " )";
                sqlResult.append(sqlTarget);
            } else if (17 == targetType || 1701 == targetType || 111 == targetType || 112 == targetType) {
                // With penetration off, ids are collected as for the person types. When the target
                // has extra-org records, each slave's own extra-org ids are added as well; when it
                // has none, only the slave ids themselves are added.
                if ("0".equals(permissionPenetrate)) {
                    String sqlTarget = "";
                    this.queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetUserId, this.currentTenantKey);
                    if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                        List<Long> empIdList = new ArrayList<>();
                        empIdList.add(targetUserId);
                        for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                            empIdList.add(extraBaseInfoResult.getExtraInfoId());
                        }
                        if (openMasterSlaveAccount) {
                            empIdList.addAll(slaveEmployeeIds);
                            for (Long empId : slaveEmployeeIds) {
                                List<QueryExtraBaseInfoResult> allExtraOrgInfos = this.permissionHrmSource.getAllExtraOrgInfos(empId, this.currentTenantKey);
                                for (QueryExtraBaseInfoResult extraBaseInfoResult : allExtraOrgInfos) {
                                    empIdList.add(extraBaseInfoResult.getExtraInfoId());
                                }
                            }
                        }
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(empIdList, false);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                        this.addParameter2ParameterObject(targetType);
                        this.addParameter2RegisterTargetParameterObject(targetType);
                    } else {
                        List<Long> empIdList = new ArrayList<>();
                        empIdList.add(targetUserId);
                        if (openMasterSlaveAccount) {
                            empIdList.addAll(slaveEmployeeIds);
                        }
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(empIdList, false);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                        this.addParameter2ParameterObject(targetType);
                        this.addParameter2RegisterTargetParameterObject(targetType);
                    }
                    sqlResult.append(sqlTarget);
                } else if ("1".equals(permissionPenetrate)) {
                    // addAllSup adds the type parameter only when it returns a clause, so an empty
                    // result leaves the separator behind without binding anything.
                    String sqlTarget = addAllSup(targetUserId, targetType, 1, openMasterSlaveAccount, slaveEmployeeIds);
                    if (StringUtils.isNotEmpty(sqlTarget)) {
                        sqlResult.append(sqlTarget);
                    }
                } else if ("2".equals(permissionPenetrate)) {
                    String sqlTarget = addAllSup(targetUserId, targetType, 2, openMasterSlaveAccount, slaveEmployeeIds);
                    if (StringUtils.isNotEmpty(sqlTarget)) {
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (10001 == targetType) {
                // Meeting-room ids are looked up from the target id passed as a string; with none
                // found the branch strips the separator it added.
                List<Long> meetIds = permissionHrmSource.getMeetingRoomListByHrmId("" + targetUserId, this.currentTenantKey);
                if (meetIds != null && !meetIds.isEmpty()) {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(meetIds, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                } else {
                    // Removing the last four characters drops the " OR " written for this type;
                    // when sqlResult is still empty the length check skips the removal because no
                    // separator was written.
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            } else if (36 == targetType || 3601 == targetType) {
                List<Long> customerIds = null;
                // Type 36 uses the target's customer ids and 3601 its customer types. Only 3601
                // binds the security level twice, right after the type and before the id list,
                // matching the text order.
                if (36 == targetType) {
                    customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, this.currentTenantKey);
                } else {
                    customerIds = permissionHrmSource.getTargetCustomerType(targetUserId, this.currentTenantKey);
                }
                if (ObjectUtils.isEmpty(customerIds)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                // Lists above 100 ids are split into IN lists of at most 100 joined by or. Example
                // with 250 ids: mod is 50 and times 2 becomes 3, giving ranges 0-100, 100-200 and
                // 200-250; with 200 ids times stays 2. Only the last chunk takes end = size, so
                // the remainder lands there.
                int batch = 100;
                int size = customerIds.size();
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                if (!noSecLevel && 3601 == targetType) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ?";
                }
                if (size <= batch) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(customerIds, false) + " ) ";
                } else {
                    int mod = size % batch;
                    int times = size / batch;
                    if (mod > 0) {
                        times++;
                    }
                    sqlTarget += " and (";
                    for (int j = 0; j < times; j++) {
                        int start = j * batch;
                        int end = size;
                        if (j < times - 1) {
                            end = start + batch;
                        }
                        List<Long> tmpList = customerIds.subList(start, end);
                        sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                        if (j < times - 1) {
                            sqlTarget += " or ";
                        }
                    }
                    sqlTarget += "))";
                }
                sqlResult.append(sqlTarget);
            } else if (35 == targetType) {
                // The post id comes from the target, and all employees holding that post are
                // matched. A missing post or an empty employee list adds no clause and no
                // parameter, leaving the separator for the next iteration or the final check.
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                if (!ObjectUtils.isEmpty(postId)) {
                    List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), this.currentTenantKey);
                    if (!CollectionUtils.isEmpty(employeeIds)) {
                        // Slave accounts contribute the employees of their own posts; slaves
                        // without a post are skipped.
                        if (openMasterSlaveAccount) {
                            for (Long slaveEmpId : slaveEmployeeIds) {
                                Long slavePostId = permissionHrmSource.getTargetPostId(slaveEmpId);
                                if (slavePostId != null) {
                                    List<Long> slavePostEmpIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(slavePostId), this.currentTenantKey);
                                    employeeIds.addAll(slavePostEmpIds);
                                }
                            }
                        }
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        this.addParameter2ParameterObject(targetType);
                        this.addParameter2RegisterTargetParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < times - 1) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < times - 1) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (33 == targetType || 331 == targetType) {
                // Employees of the target's real and virtual departments are matched by employee
                // id; type 331 asks the employee query to include subordinate departments as well.
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "dep");
                Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                depIds.add(targetDepId);
                if (!CollectionUtils.isEmpty(depIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                    hrmOrgEmpCondition.setDepartmentIds(depIds);
                    if (331 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    // Each slave account repeats the same department lookup, and its employees are
                    // merged in, possibly repeating ids already present.
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveDepIds = permissionHrmSource.getVirtualDepId(slaveEmpId, this.currentTenantKey, "dep");
                            Long slaveTargetDepId = permissionHrmSource.getTargetDepId(slaveEmpId, this.currentTenantKey);
                            slaveDepIds.add(slaveTargetDepId);
                            if (!slaveDepIds.isEmpty()) {
                                HrmOrgEmpCondition slaveHrmOrgEmpCondition = new HrmOrgEmpCondition();
                                slaveHrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                                slaveHrmOrgEmpCondition.setDepartmentIds(slaveDepIds);
                                if (331 == targetType) {
                                    slaveHrmOrgEmpCondition.setContainSubordinates(true);
                                }
                                List<Long> slaveEmpIds = hrmCommonEmployeeService.queryEmpsByCondidtion(slaveHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                                employeeIds.addAll(slaveEmpIds);
                            }
                        }
                    }
                    // No employees found means no clause and no parameter for this type.
                    if (!CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        this.addParameter2ParameterObject(targetType);
                        this.addParameter2RegisterTargetParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < times - 1) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < times - 1) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (34 == targetType || 341 == targetType) {
                // Same scheme as the department branch but over subcompanies; type 341 asks the
                // employee query to include subordinate subcompanies.
                List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "sub");
                Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                subComIds.add(targetSubComId);
                if (!CollectionUtils.isEmpty(subComIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                    hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                    if (341 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveVirtualSubComIds = permissionHrmSource.getVirtualDepId(slaveEmpId, this.currentTenantKey, "sub");
                            Long slaveTargetSubComId = permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                            slaveVirtualSubComIds.add(slaveTargetSubComId);
                            if (!slaveVirtualSubComIds.isEmpty()) {
                                HrmOrgEmpCondition slaveHrmOrgEmpCondition = new HrmOrgEmpCondition();
                                slaveHrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                                slaveHrmOrgEmpCondition.setSubcompanyIds(slaveVirtualSubComIds);
                                if (341 == targetType) {
                                    slaveHrmOrgEmpCondition.setContainSubordinates(true);
                                }
                                List<Long> slaveEmpIds = hrmCommonEmployeeService.queryEmpsByCondidtion(slaveHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                                employeeIds.addAll(slaveEmpIds);
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        this.addParameter2ParameterObject(targetType);
                        this.addParameter2RegisterTargetParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < times - 1) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < times - 1) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (2 == targetType) {
                List<Long> depIds = new ArrayList<>();
                // When targetUserIdType is 2 the target id already is a department id; otherwise
                // the target's virtual departments plus its own department are used. Slave
                // departments are merged in either case for a master account.
                if (this.targetUserIdType == 2) {
                    depIds.add(targetUserId);
                } else {
                    depIds = permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "dep");
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                    depIds.add(targetDepId);
                }
                if (openMasterSlaveAccount) {
                    depIds.addAll(slaveEmpDepIds);
                }
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false);

                // The security-level pair is bound after the target type, matching the min/max
                // checks that follow the literal id list in the text.
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ?";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (211 == targetType || 2002 == targetType) {
                // All of the target's departments and virtual departments, plus slave departments
                // and slave virtual departments, are matched; only 2002 adds the security-level
                // range.
                List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId, this.currentTenantKey);
                List<Long> virtualDepId = permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "dep");
                depIds.addAll(virtualDepId);
                if (openMasterSlaveAccount) {
                    depIds.addAll(slaveEmpDepIds);
                    for (Long slaveEmpId : slaveEmployeeIds) {
                        List<Long> slaveVirtualDepIds = permissionHrmSource.getVirtualDepId(slaveEmpId, this.currentTenantKey, "dep");
                        depIds.addAll(slaveVirtualDepIds);
                    }
                }
                int batch = 100;
                int size = depIds.size();
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                if (size <= batch) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(depIds, false) + " ";
                } else {
                    int mod = size % batch;
                    int times = size / batch;
                    if (mod > 0) {
                        times++;
                    }
                    sqlTarget += " and (";
                    for (int j = 0; j < times; j++) {
                        int start = j * batch;
                        int end = size;
                        if (j < times - 1) {
                            end = start + batch;
                        }
                        List<Long> tmpList = depIds.subList(start, end);
                        sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                        if (j < times - 1) {
                            sqlTarget += " or ";
                        }
                    }
                    sqlTarget += ")";
                }
                // The range is appended after the closing of the chunked id group, so it applies
                // to the whole id condition.
                if (!noSecLevel && 2002 == targetType) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ?";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (3001 == targetType || 3002 == targetType) {
                // Without openSupSub the type contributes nothing and its separator is removed.
                if (!openSupSub) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    // The department list comes from getDepContainExtra with the target's freshly
                    // loaded extra-org records, plus its virtual superior departments.
                    queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, this.currentTenantKey);
                    List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType);
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "dep");
                    depIds.addAll(virtualSupDepId);
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            // Each slave reloads the shared extra-org field with its own records;
                            // after the loop the field holds the last slave's list, and that list
                            // is what the 999-plus fallback below receives.
                            queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, this.currentTenantKey);
                            List<Long> slaveDepIds = permissionHrmSource.getDepContainExtra(slaveEmpId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType);
                            List<Long> slaveVirtualSupDepIds = permissionHrmSource.getVirtualSupDepId(slaveEmpId, this.currentTenantKey, "dep");
                            depIds.addAll(slaveDepIds);
                            depIds.addAll(slaveVirtualSupDepIds);
                        }
                    }
                    if (depIds != null && !depIds.isEmpty()) {
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        this.addParameter2ParameterObject(targetType);
                        this.addParameter2RegisterTargetParameterObject(targetType);
                        // Below 999 ids a literal list is used; at 999 or more
                        // getDepContainExtraSql builds subqueries for the target instead.
                        if (depIds.size() < 999) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(depIds, false) + " ";
                        } else {
                            sqlTarget += " and " + getDepContainExtraSql(targetUserId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType);
                        }
                        if (!noSecLevel) {
                            this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    } else if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            } else if (11 == targetType || 1199 == targetType) {
                // The all-staff types are withheld from external contacts and from delegated
                // administrators (detachadmin "1"); in both cases the separator is removed and the
                // reason is logged.
                if (permissionHrmSource.isExternal(targetUserId, this.currentTenantKey)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, this.currentTenantKey);
                } else if ("1".equals(detachadmin)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, this.currentTenantKey);
                } else {
                    // Matches rows shared with target_id 0 for this type and tenant; the type and
                    // tenant are bound together, in the order they appear in the text.
                    this.addParameter2ParameterObject(targetType, this.currentTenantKey);
                    this.addParameter2RegisterTargetParameterObject(targetType, this.currentTenantKey);
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".tenant_key = ? and " + TABLE_SHARE_ALIAS + ".target_id = 0 ";
                    if (!noSecLevel) {
                        this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    }
                    // Type 1199 also limits rows to sources created at or after the employee
                    // record's created date, formatted yyyy-MM-dd HH:mm:ss. If the record or its
                    // date is missing, the current time is used, so only rows created from now on
                    // pass.
                    if (1199 == targetType) {
                        if (hrmEmployeeComInfoCurrent == null) {
                            hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                        }
                        Date hireDate = null;
                        if (hrmEmployeeComInfoCurrent == null) {
                            hireDate = new Date();
                            logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ", targetUserId);
                        } else {
                            hireDate = hrmEmployeeComInfoCurrent.getCreated();
                        }
                        if (hireDate == null) {
                            hireDate = new Date();
                            logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null , employee id = {} ", targetUserId);
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String format = sdf.format(hireDate);
                        this.addParameter2ParameterObject(format);
                        this.addParameter2RegisterTargetParameterObject(format);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".source_create_time >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (1101 == targetType) {
                // Type 1101 is the opposite case: only an external target gets the
                // all-external-staff clause, and an internal target drops it.
                if (!permissionHrmSource.isExternal(targetUserId, this.currentTenantKey)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("是内部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}", targetUserId, this.currentTenantKey);
                } else {
                    this.addParameter2ParameterObject(targetType, this.currentTenantKey);
                    this.addParameter2RegisterTargetParameterObject(targetType, this.currentTenantKey);
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".tenant_key = ? and " + TABLE_SHARE_ALIAS + ".target_id = 0 ";
                    if (!noSecLevel) {
                        this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (1102 == targetType) {
                //个人关注列表
                String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                // Type 1102 binds the target id for a subquery on the user-relation table: rows
                // shared with target_id 0 or -1 pass when the main row's CREATOR is someone the
                // target follows with an approved relation. The main table alias comes from the
                // annotation.
                this.addParameter2ParameterObject(targetUserId);
                this.addParameter2RegisterTargetParameterObject(targetUserId);
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in (0,-1) AND " + mainDataTableAlias
                        + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ? AND TYPE='approved') ";
                sqlTarget += " ) ";
                // The clause goes through PlaceholderInterceptor2.sqlRepalce before being
                // appended; its parameter was already bound above.
                sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                sqlResult.append(sqlTarget);
            } else if (3 == targetType || 4 == targetType || 6 == targetType || 7 == targetType || 501 == targetType) {
                // Types 3, 4, 6, 7 and 501 share one builder: the text starts with the target_id
                // condition, and the target type and security range are appended after it once the
                // list is known to be non-empty.
                if (!openSupSub) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                if (3 == targetType) {
                    // Type 3 collects all superior departments and virtual superior departments of
                    // the target, plus those of each slave.
                    List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, this.currentTenantKey);
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "dep");
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveAllSupDep = permissionHrmSource.getAllSupDep(slaveEmpId, this.currentTenantKey);
                            List<Long> slaveVirtualSupDepIds = permissionHrmSource.getVirtualSupDepId(slaveEmpId, this.currentTenantKey, "dep");
                            allSupDep.addAll(slaveAllSupDep);
                            allSupDep.addAll(slaveVirtualSupDepIds);
                        }
                    }
                    allSupDep.addAll(virtualSupDepId);
                    // At 999 ids or more the list is replaced by subqueries: an extra parenthesis
                    // opens a group of target_id conditions OR-ed together, e.g. ((wpws.target_id
                    // in (<sup sql>) OR wpws.target_id in (<virtual sql>) OR wpws.target_id = 42
                    // ), so the target_type check appended later applies to the whole group. The
                    // department id is written as literal text.
                    if (allSupDep.size() >= 999) {
                        sqlTarget = " ((" + TABLE_SHARE_ALIAS + ".target_id in ";
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                        String allSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, this.currentTenantKey);
                        String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId, this.currentTenantKey, "dep");
                        sqlTarget += " ( " + allSupDepSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + virtualSupDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + depId;
                        if (openMasterSlaveAccount) {
                            for (Long slaveEmpId : slaveEmployeeIds) {
                                Long slaveDepId = permissionHrmSource.getTargetDepId(slaveEmpId, this.currentTenantKey);
                                String slaveAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(slaveDepId, this.currentTenantKey);
                                String slaveVirtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(slaveEmpId, this.currentTenantKey, "dep");
                                sqlTarget += " OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveAllSupDepSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveVirtualSupDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + slaveDepId;
                            }
                        }
                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(allSupDep, false);
                    }
                } else if (4 == targetType) {
                    // Type 4 mirrors type 3 with subordinate departments in place of superior
                    // ones, including the subquery form at 999 ids or more.
                    List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, this.currentTenantKey);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "dep");
                    allSubDep.addAll(virtualSubDepId);
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveAllSubDep = permissionHrmSource.getAllSubDep(slaveEmpId, this.currentTenantKey);
                            List<Long> slaveVirtualSubDepIds = permissionHrmSource.getVirtualSubDepId(slaveEmpId, this.currentTenantKey, "dep");
                            allSubDep.addAll(slaveAllSubDep);
                            allSubDep.addAll(slaveVirtualSubDepIds);
                        }
                    }
                    if (allSubDep.size() >= 999) {
                        sqlTarget = " ((" + TABLE_SHARE_ALIAS + ".target_id in ";
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                        String allSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, this.currentTenantKey);
                        String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, this.currentTenantKey, "dep");
                        sqlTarget += " ( " + allSubDepSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + virtualSubDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + depId;
                        if (openMasterSlaveAccount) {
                            for (Long slaveEmpId : slaveEmployeeIds) {
                                Long slaveDepId = permissionHrmSource.getTargetDepId(slaveEmpId, this.currentTenantKey);
                                String slaveAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(slaveDepId, this.currentTenantKey);
                                String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, this.currentTenantKey, "dep");
                                sqlTarget += " OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveAllSubDepSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + slaveDepId;
                            }
                        }
                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(allSubDep, false);
                    }
                } else if (6 == targetType) {
                    // Type 6 collects the target's subcompany, all its superior companies and its
                    // virtual superior subcompanies; without a subcompany the target adds nothing
                    // itself, but slaves with a subcompany still do.
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    List<Long> comIdList = new ArrayList<>();
                    if (comId != null) {
                        comIdList.add(comId);
                        List<Long> comIds = permissionHrmSource.getAllSupComId(comId, this.currentTenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            comIdList.addAll(comIds);
                        }
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "sub");
                        comIdList.addAll(virtualSupDepId);
                    }
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                            if (slaveComId != null) {
                                comIdList.add(slaveComId);
                                List<Long> slaveComIds = permissionHrmSource.getAllSupComId(slaveComId, this.currentTenantKey);
                                if (slaveComIds != null && !slaveComIds.isEmpty()) {
                                    comIdList.addAll(slaveComIds);
                                }
                                List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, this.currentTenantKey, "sub");
                                comIdList.addAll(slaveVirtualSupDepId);
                            }
                        }
                    }
                    // An empty company list ends this type early and removes the separator; no
                    // parameter has been bound for it yet.
                    if (comIdList.isEmpty()) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, this.currentTenantKey);
                        continue;
                    }
                    if (comIdList.size() >= 999) {
                        sqlTarget = " ((" + TABLE_SHARE_ALIAS + ".target_id in ";
                        String allSupComSql = permissionHrmSource.getAllSupComIdSql(comId, this.currentTenantKey);
                        String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId, this.currentTenantKey, "sub");
                        sqlTarget += " ( " + allSupComSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + virtualSupDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + comId;
                        if (openMasterSlaveAccount) {
                            for (Long slaveEmpId : slaveEmployeeIds) {
                                Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                                String slaveAllSupComSql = permissionHrmSource.getAllSupComIdSql(slaveComId, this.currentTenantKey);
                                String slaveVirtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(slaveEmpId, this.currentTenantKey, "sub");
                                sqlTarget += " OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveAllSupComSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveVirtualSupDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + slaveComId;
                            }
                        }
                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(comIdList, false);
                    }
                } else if (7 == targetType) {
                    // Type 7 collects the target's subcompany with all subordinate companies and
                    // virtual subordinate subcompanies; the subcompany is added even when null,
                    // and appendInCondition later skips null ids.
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(comId, this.currentTenantKey);
                    allSubComIdList.add(comId);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "sub");
                    allSubComIdList.addAll(virtualSubDepId);
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                            if (slaveComId != null) {
                                allSubComIdList.add(slaveComId);
                                List<Long> slaveAllSubComIdList = permissionHrmSource.getAllSubComId(slaveComId, this.currentTenantKey);
                                allSubComIdList.addAll(slaveAllSubComIdList);
                                List<Long> slaveVirtualSubDepId = permissionHrmSource.getVirtualSubDepId(slaveEmpId, this.currentTenantKey, "sub");
                                allSubComIdList.addAll(slaveVirtualSubDepId);
                            }
                        }
                    }
                    if (allSubComIdList.isEmpty()) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, this.currentTenantKey);
                        continue;
                    }
                    if (allSubComIdList.size() >= 999) {
                        sqlTarget = " ((" + TABLE_SHARE_ALIAS + ".target_id in ";
                        String allSubComIdSql = permissionHrmSource.getAllSubComIdSql(comId, this.currentTenantKey);
                        String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, this.currentTenantKey, "sub");
                        sqlTarget += " ( " + allSubComIdSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + virtualSubDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + comId;
                        if (openMasterSlaveAccount) {
                            for (Long slaveEmpId : slaveEmployeeIds) {
                                Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                                String slaveAllSubComIdSql = permissionHrmSource.getAllSubComIdSql(slaveComId, this.currentTenantKey);
                                String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, this.currentTenantKey, "sub");
                                sqlTarget += " OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveAllSubComIdSql + " ) OR " + TABLE_SHARE_ALIAS + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR " + TABLE_SHARE_ALIAS + ".target_id = " + slaveComId;
                            }
                        }
                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(allSubComIdList, false);
                    }
                } else if (501 == targetType) {
                    // Type 501 collects the target's subcompany, proxy companies and virtual
                    // subcompanies, plus the same for each slave; this type always uses a literal
                    // list.
                    List<Long> comIdList = new ArrayList<>();
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    if (comId != null) {
                        comIdList.add(comId);
                    }
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, this.currentTenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdList.addAll(comIds);
                    }
                    List<Long> virtualDepId = permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "sub");
                    comIdList.addAll(virtualDepId);
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                            if (slaveComId != null) {
                                comIdList.add(slaveComId);
                            }
                            Set<Long> slaveComIds = permissionHrmSource.getAllProxyComId(slaveEmpId, this.currentTenantKey);
                            if (slaveComIds != null && !slaveComIds.isEmpty()) {
                                comIdList.addAll(slaveComIds);
                            }
                            List<Long> slaveVirtualDepId = permissionHrmSource.getVirtualDepId(slaveEmpId, this.currentTenantKey, "sub");
                            comIdList.addAll(slaveVirtualDepId);
                        }
                    }
                    sqlTarget += appendInCondition(comIdList, false);
                }
                // appendInCondition 为空列表时返回 (-9090)
                if (sqlTarget.contains("(-9090)")) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    if (!noSecLevel) {
                        this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (502 == targetType) {
                if (!openSupSub) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                // Type 502 gathers, without duplicates, the target's subcompany, its proxy
                // companies with their superiors, and all superiors of the subcompany; virtual
                // superior subcompanies are appended to the list afterwards.
                Set<Long> comIdSet = new HashSet<>();
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                if (comId != null) {
                    comIdSet.add(comId);
                }
                Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, this.currentTenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    comIdSet.addAll(comIds);
                    for (Long comIdProxy : comIds) {
                        List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy, this.currentTenantKey);
                        if (supProxy != null && !supProxy.isEmpty()) {
                            comIdSet.addAll(supProxy);
                        }
                    }
                }
                // getAllSupComId is called even when comId is null; a null result is ignored.
                List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId, this.currentTenantKey);
                if (allSupComId != null) {
                    comIdSet.addAll(allSupComId);
                }
                List<Long> comIdList = new ArrayList<>();
                comIdList.addAll(comIdSet);
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "sub");
                comIdList.addAll(virtualSupDepId);
                if (openMasterSlaveAccount) {
                    for (Long slaveEmpId : slaveEmployeeIds) {
                        Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                        if (slaveComId != null) {
                            comIdSet.add(slaveComId);
                        }
                        Set<Long> slaveComIds = permissionHrmSource.getAllProxyComId(slaveEmpId, this.currentTenantKey);
                        if (slaveComIds != null && !slaveComIds.isEmpty()) {
                            comIdSet.addAll(slaveComIds);
                            for (Long slaveComIdProxy : slaveComIds) {
                                List<Long> slaveSupProxy = permissionHrmSource.getAllSupComId(slaveComIdProxy, this.currentTenantKey);
                                if (slaveSupProxy != null && !slaveSupProxy.isEmpty()) {
                                    comIdSet.addAll(slaveSupProxy);
                                }
                            }
                        }
                        List<Long> slaveAllSupComId = permissionHrmSource.getAllSupComId(slaveComId, this.currentTenantKey);
                        if (slaveAllSupComId != null) {
                            comIdSet.addAll(slaveAllSupComId);
                        }
                        // Inside the slave loop the whole accumulated set is appended to comIdList
                        // again on each pass, so ids can repeat in the list; repeats do not change
                        // an IN match but count toward the 999 threshold.
                        comIdList.addAll(comIdSet);
                        List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, this.currentTenantKey, "sub");
                        comIdList.addAll(slaveVirtualSupDepId);
                    }
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                // An empty list still yields a clause, with the sentinel list (-9090) and a bound
                // target type, because this branch has no empty check.
                if (comIdList.size() < 999) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(comIdList, false) + " ";
                } else {
                    sqlTarget += " and  " + getSubContainExtraSql(targetUserId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType) + " ";
                }
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (4001 == targetType || 4021 == targetType || 4022 == targetType) {
                if (!openSupSub) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                // The target's extra-org list is reloaded here, and each slave account uses its own.
                // Slave additions are merged only when the target's own result is not null.
                queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, this.currentTenantKey);
                // The fallback below therefore receives the target's own records, since the slave
                // lookups pass their lists directly and leave the shared field untouched.
                List<Long> allSubDep = permissionHrmSource.getDepContainExtra(targetUserId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType);
                if (openMasterSlaveAccount) {
                    for (Long slaveEmpId : slaveEmployeeIds) {
                        List<Long> slaveAllSubDep = permissionHrmSource.getDepContainExtra(slaveEmpId, this.currentTenantKey, permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, this.currentTenantKey), targetType);
                        if (allSubDep != null && CollectionUtils.isNotEmpty(slaveAllSubDep)) {
                            allSubDep.addAll(slaveAllSubDep);
                        }
                    }
                }
                // An empty or null department list drops the type and its separator before any
                // parameter is bound.
                if (CollectionUtils.isEmpty(allSubDep)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                List<Long> comIdList = new ArrayList<>();
                comIdList.addAll(allSubDep);
                // Fewer than 999 ids use a literal list; 999 or more use getDepContainExtraSql,
                // which also expands the extra-org departments according to the type.
                if (comIdList.size() < 999) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(comIdList, false) + " ";
                } else {
                    sqlTarget += " and " + getDepContainExtraSql(targetUserId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType);
                }
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (5 == targetType) {
                List<Long> subComIdList = new ArrayList<>();
                // When targetUserIdType is 5 the target id is used as the subcompany; otherwise
                // virtual subcompanies, the own subcompany and, for a master account, all slave
                // subcompanies are combined.
                if (5 == this.targetUserIdType) {
                    subComIdList.add(targetUserId);
                } else {
                    subComIdList = permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "sub");
                    Long targetSubComId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    subComIdList.add(targetSubComId);
                    if (openMasterSlaveAccount) {
                        subComIdList.addAll(slaveSubComIds);
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveSubIds = this.permissionHrmSource.getVirtualDepId(slaveEmpId, this.currentTenantKey, "sub");
                            Long slaveSubComId = this.permissionHrmSource.getTargetSubComId(slaveEmpId, this.currentTenantKey);
                            subComIdList.addAll(slaveSubIds);
                            subComIdList.add(slaveSubComId);
                        }
                    }
                }

                if (CollectionUtils.isEmpty(subComIdList)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);

                String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(subComIdList, false);
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) {
                if (!openSupSub) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                // Company set by type: 7011 takes the subcompany, all subordinates, virtual
                // subordinates and proxy companies with their subordinates; 7021 takes the
                // subcompany with subordinates and superiors, real and virtual, but no proxies;
                // 7022 takes all of these plus proxies with their subordinates and superiors.
                // Slave accounts are not expanded in this branch.
                Set<Long> comIdSet = new HashSet<>();
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                if (comId != null) {
                    comIdSet.add(comId);
                }
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(comId, this.currentTenantKey);
                if (allSubComId != null) {
                    comIdSet.addAll(allSubComId);
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "sub");
                comIdSet.addAll(virtualSubDepId);
                if (7011 != targetType) {
                    List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId, this.currentTenantKey);
                    if (allSupComId != null) {
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);
                }
                if (7011 == targetType || 7022 == targetType) {
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, this.currentTenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                        for (Long comIdProxy : comIds) {
                            List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy, this.currentTenantKey);
                            if (subProxy != null && !subProxy.isEmpty()) {
                                comIdSet.addAll(subProxy);
                            }
                            if (7011 == targetType) {
                                continue;
                            }
                            List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy, this.currentTenantKey);
                            if (supProxy != null && !supProxy.isEmpty()) {
                                comIdSet.addAll(supProxy);
                            }
                        }
                    }
                }
                List<Long> comIdList = new ArrayList<>();
                comIdList.addAll(comIdSet);
                if (CollectionUtils.isEmpty(comIdList)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                // Fewer than 999 ids use a literal list; at 999 or more getSubContainExtraSql
                // builds subqueries for the target and type instead.
                if (comIdList.size() < 999) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(comIdList, false) + " ";
                } else {
                    sqlTarget += " and " + getSubContainExtraSql(targetUserId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType);
                }
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (18 == targetType || 1701 == targetType || 1110 == targetType || 1120 == targetType
                    || 101 == targetType || 102 == targetType) {

                // Subordinates come from getSubordinate for the target and each slave; an empty
                // result drops the type and its separator.
                List<Long> subComIdList = permissionHrmSource.getSubordinate(targetUserId, this.currentTenantKey);
                if (openMasterSlaveAccount) {
                    for (Long slaveEmpId : slaveEmployeeIds) {
                        List<Long> slaveSubordinates = this.permissionHrmSource.getSubordinate(slaveEmpId, this.currentTenantKey);
                        subComIdList.addAll(slaveSubordinates);
                    }
                }
                if (subComIdList == null || subComIdList.isEmpty()) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                int batch = 100;
                int size = subComIdList.size();
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                if (size <= batch) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(subComIdList, false) + " ) ";
                } else {
                    int mod = size % batch;
                    int times = size / batch;
                    if (mod > 0) {
                        times++;
                    }
                    sqlTarget += " and (";
                    for (int j = 0; j < times; j++) {
                        int start = j * batch;
                        int end = size;
                        if (j < times - 1) {
                            end = start + batch;
                        }
                        List<Long> tmpList = subComIdList.subList(start, end);
                        sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                        if (j < times - 1) {
                            sqlTarget += " or ";
                        }
                    }
                    sqlTarget += "))";
                }
                sqlResult.append(sqlTarget);
            } else if (19 == targetType || 1111 == targetType || 1121 == targetType) {
                if (!openSupSub) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                // Subordinates come from getSubordinates for the target and each slave. For type
                // 19 under a permission id that isEbuilderPermissionId accepts, rows are further
                // limited to the target's virtual organisations or to rows with no
                // target_organization_id.
                List<Long> subordinates = permissionHrmSource.getSubordinates(targetUserId, this.currentTenantKey);
                if (openMasterSlaveAccount) {
                    for (Long slaveEmpId : slaveEmployeeIds) {
                        List<Long> slaveSubordinates = permissionHrmSource.getSubordinates(slaveEmpId, this.currentTenantKey);
                        subordinates.addAll(slaveSubordinates);
                    }
                }
                if (subordinates != null && !subordinates.isEmpty()) {
                    int batch = 100;
                    int size = subordinates.size();
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);
                    if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                        List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, this.currentTenantKey);
                        if (CollectionUtils.isNotEmpty(virtualDepId)) {
                            sqlTarget += " and (" + TABLE_SHARE_ALIAS + ".target_organization_id in  " + appendInCondition(virtualDepId, false);
                            sqlTarget += " or " + TABLE_SHARE_ALIAS + ".target_organization_id IS NULL ) ";
                        }
                    }
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  ";
                    // Above 999 ids the list becomes the getAllSubordinateSql subquery for the
                    // target; exactly 999 ids still use the literal list.
                    if (subordinates.size() > 999) {
                        sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, this.currentTenantKey) + ") ";
                    } else {
                        sqlTarget += appendInCondition(subordinates, false) + " ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (191 == targetType) {
                if (!openSupSub) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                // Superiors of the target only; slave accounts are not considered, and no
                // superiors drops the type.
                List<Long> superiors = permissionHrmSource.getSuperiors(targetUserId, this.currentTenantKey);
                if (superiors == null || superiors.isEmpty()) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                int batch = 100;
                int size = superiors.size();
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                if (size <= batch) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(superiors, false) + " ) ";
                } else {
                    int mod = size % batch;
                    int times = size / batch;
                    if (mod > 0) {
                        times++;
                    }
                    sqlTarget += " and (";
                    for (int j = 0; j < times; j++) {
                        int start = j * batch;
                        int end = size;
                        if (j < times - 1) {
                            end = start + batch;
                        }
                        List<Long> tmpList = superiors.subList(start, end);
                        sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                        if (j < times - 1) {
                            sqlTarget += " or ";
                        }
                    }
                    sqlTarget += "))";
                }
                sqlResult.append(sqlTarget);
            } else if (14 == targetType) {
                List<Long> groupIds = new ArrayList<>();
                // Group ids are the target id itself when targetUserIdType is 14, otherwise all
                // groups of the target and its slaves. Above 999 the literal list gives way to the
                // getAllChannelsByEmployeeSql subquery.
                if (14 == this.targetUserIdType) {
                    groupIds.add(targetUserId);
                } else {
                    groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, this.currentTenantKey);
                    if (openMasterSlaveAccount) {
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveGroupIds = permissionHrmSource.getAllTargetGroupId(slaveEmpId, this.currentTenantKey);
                            groupIds.addAll(slaveGroupIds);
                        }
                    }
                    if (groupIds == null || groupIds.isEmpty()) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        continue;
                    }
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                if (groupIds.size() > 999) {
                    sqlTarget += " (" + permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, this.currentTenantKey) + ") ";
                } else {
                    sqlTarget += appendInCondition(groupIds, false) + " ";
                }
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType
                    || 12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType
                    || 13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetSecLevel) {
                // When targetUserIdType is one of these post codes, the target id is taken as the
                // post id itself. Types 13111 and 13112 add proxy posts, and only 1312 and 13112
                // bind the security range.
                if (1311 == this.targetUserIdType || 1312 == this.targetUserIdType || 13111 == this.targetUserIdType
                        || 13112 == this.targetUserIdType || 12 == this.targetUserIdType || 12001 == this.targetUserIdType
                        || 12111 == this.targetUserIdType || 12112 == this.targetUserIdType || 13 == this.targetUserIdType
                        || 13001 == this.targetUserIdType || 13110 == this.targetUserIdType) {
                    String sqlTarget = "";
                    List<Long> postIdlist = new ArrayList<>();
                    postIdlist.add(targetUserId);
                    if (13111 == targetType || 13112 == targetType) {
                        List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey, targetUserId);
                        if (postProxy != null && !postProxy.isEmpty()) {
                            postIdlist.addAll(postProxy);
                        }
                    }
                    int batch = 100;
                    int size = postIdlist.size();
                    sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);
                    if (size <= batch) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(postIdlist, false) + " ";
                    } else {
                        int mod = size % batch;
                        int times = size / batch;
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if (j < times - 1) {
                                end = start + batch;
                            }
                            List<Long> tmpList = postIdlist.subList(start, end);
                            sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                            if (j < times - 1) {
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += ")";
                    }
                    if (!noSecLevel && (1312 == targetType || 13112 == targetType)) {
                        this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else {
                    // Otherwise the target's post is looked up and the clause depends on the type
                    // family: the 1311 family matches the post and, for 13111/13112, its proxies;
                    // the 13 family also requires target_station_bs_id to equal the target's
                    // subcompany; the 12 family requires it to equal the target's department.
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    String sqlTarget = "";
                    if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
                        List<Long> postIdlist = new ArrayList<>();
                        postIdlist.add(postId);
                        if (13111 == targetType || 13112 == targetType) {
                            List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey, targetUserId);
                            if (postProxy != null && !postProxy.isEmpty()) {
                                postIdlist.addAll(postProxy);
                            }
                        }
                        if (CollectionUtils.isEmpty(postIdlist)) {
                            if (sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            continue;
                        }
                        int batch = 100;
                        int size = postIdlist.size();
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        this.addParameter2ParameterObject(targetType);
                        this.addParameter2RegisterTargetParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(postIdlist, false) + " ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < times - 1) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = postIdlist.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < times - 1) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += ")";
                        }
                        if (!noSecLevel && (1312 == targetType || 13112 == targetType)) {
                            this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        }
                        sqlTarget += ")";
                    } else if (13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetSecLevel) {
                        Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                        if (subComId == null) {
                            if (sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            continue;
                        }
                        List<Long> postIdlist = new ArrayList<>();
                        postIdlist.add(postId);
                        if (13110 == targetType) {
                            List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey, targetUserId);
                            if (postProxy != null && !postProxy.isEmpty()) {
                                postIdlist.addAll(postProxy);
                            }
                        }
                        if (CollectionUtils.isEmpty(postIdlist)) {
                            if (sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            continue;
                        }
                        int batch = 100;
                        int size = postIdlist.size();
                        // Type and subcompany are bound together because they fill the first two
                        // placeholders of this clause, before the literal post list.
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_station_bs_id = ? ";
                        this.addParameter2ParameterObject(targetType, subComId);
                        this.addParameter2RegisterTargetParameterObject(targetType, subComId);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(postIdlist, false) + " ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < times - 1) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = postIdlist.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < times - 1) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += ")";
                        }
                        if (!noSecLevel && 13001 == targetType || 13110 == targetSecLevel) {
                            this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        }
                        sqlTarget += ")";
                    } else if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                        // A target without a department cannot satisfy the station condition, so
                        // the type is dropped with its separator.
                        Long deptId = permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                        if (deptId == null) {
                            if (sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            continue;
                        }
                        List<Long> postIdlist = new ArrayList<>();
                        postIdlist.add(postId);
                        if (12111 == targetType || 12112 == targetType) {
                            List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey, targetUserId);
                            if (postProxy != null && !postProxy.isEmpty()) {
                                postIdlist.addAll(postProxy);
                            }
                        }
                        if (CollectionUtils.isEmpty(postIdlist)) {
                            if (sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            continue;
                        }
                        int batch = 100;
                        int size = postIdlist.size();
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_station_bs_id = ? ";
                        this.addParameter2ParameterObject(targetType, deptId);
                        this.addParameter2RegisterTargetParameterObject(targetType, deptId);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(postIdlist, false) + " ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < times - 1) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = postIdlist.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < times - 1) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += ")";
                        }
                        // In the department-scoped family only 12001 and 12112 carry the security
                        // range.
                        if (!noSecLevel && (12001 == targetType || 12112 == targetType)) {
                            this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        }
                        sqlTarget += ")";
                    }
                    sqlResult.append(sqlTarget);
                }
            } else if (1411 == targetType) {
                List<Long> groupIds = new ArrayList<>();
                // Type 1411 uses groups like type 14 but without slave expansion or a security
                // range; an empty list drops it.
                if (1411 == this.targetUserIdType) {
                    groupIds.add(targetUserId);
                } else {
                    groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, this.currentTenantKey);
                }
                if (groupIds != null && !groupIds.isEmpty()) {
                    int batch = 100;
                    int size = groupIds.size();
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in ";
                    if (groupIds.size() > 999) {
                        sqlTarget += " (" + permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, this.currentTenantKey) + ") ";
                    } else {
                        sqlTarget += appendInCondition(groupIds, false) + " ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (8 == targetType || 9 == targetType || 10 == targetType) {
                // Unless the target id is itself a role (targetUserIdType 8, 9 or 10), the
                // target's roles are loaded and one sub-clause per role is OR-ed inside the type
                // clause. A target with no roles drops the type.
                if (8 != this.targetUserIdType && 9 != this.targetUserIdType && 10 != this.targetUserIdType) {
                    List<AuthRole> list = permissionHrmSource.getTargetRoles(this.currentTenantKey, targetUserId);
                    if (list == null || list.isEmpty()) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        continue;
                    }
                    this.addParameter2ParameterObject(targetType);
                    this.addParameter2RegisterTargetParameterObject(targetType);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    if (!noSecLevel) {
                        this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    }
                    sqlTarget += " and ( ";
                    for (int k = 0; k < list.size(); k++) {
                        AuthRole authRole = list.get(k);
                        Long roleId = authRole.getId();
                        // A role without member records has no levels, which gives sum 0 below.
                        List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                        List<Integer> levels = new ArrayList<>();
                        for (AuthUserRole authUserRole : userRoleList) {
                            Integer memberLevel;
                            // A blank member level counts as 1; a non-numeric one makes
                            // Integer.valueOf throw NumberFormatException.
                            if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
                                memberLevel = 1;
                            } else {
                                memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
                            }
                            if (!levels.contains(memberLevel)) {
                                levels.add(memberLevel);
                            }
                            // Distinct levels are collected in order of appearance and the scan
                            // stops at three, e.g. member levels 1, 1, 2, 3 give [1, 2, 3].
                            if (levels.size() == 3) {
                                break;
                            }
                        }
                        // 成员级别之和决定可见的角色级别
                        Integer level = 0;
                        for (Integer levelValue : levels) {
                            level = level + levelValue;
                        }
                        sqlTarget += " (" + TABLE_SHARE_ALIAS + ".target_id = ? ";
                        // Level sets map to visible target_role_level values: [] or [1] give
                        // (0,3,4); [2] gives (1,3,4); [3] gives (2,4); [1,2] gives (0,1,3,4);
                        // [1,3] gives (0,2,3,4); [2,3] gives (1,2,3,4). [1,2,3] sums to 6, matches
                        // no case, so no role-level filter is added for that role.
                        if (level != 0 && level != 1) {
                            if (level == 2) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (1,3,4)";
                            } else if (level == 3 && levels.size() == 1) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (2,4)";
                            } else if (level == 3 && levels.size() == 2) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (0,1,3,4)";
                            } else if (level == 4) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in  (0,2,3,4)";
                            } else if (level == 5) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in  (1,2,3,4)";
                            }
                        } else {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (0,3,4)";
                        }
                        sqlTarget += " ) ";
                        if (k < list.size() - 1) {
                            sqlTarget += " or ";
                        }
                        // The role id is bound after its text is appended; since the type and
                        // security range were bound before the loop, role ids fill the remaining
                        // placeholders in role order.
                        this.addParameter2ParameterObject(roleId);
                        this.addParameter2RegisterTargetParameterObject(roleId);
                    }
                    sqlTarget += "))";
                    sqlResult.append(sqlTarget);
                } else {
                    // A role target id binds the type and the id first, then the security range,
                    // following the text; 8 sees role levels (2,4), 9 sees (1,3,4) and 10 sees
                    // (0,3,4).
                    this.addParameter2ParameterObject(targetType, targetUserId);
                    this.addParameter2RegisterTargetParameterObject(targetType, targetUserId);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    sqlTarget += " and (" + TABLE_SHARE_ALIAS + ".target_id = ? ";
                    if (this.targetUserIdType == 8) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (2,4)";
                    } else if (this.targetUserIdType == 9) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (1,3,4)";
                    } else if (this.targetUserIdType == 10) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (0,3,4)";
                    }
                    if (!noSecLevel) {
                        this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    }
                    sqlTarget += " )) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (20 == targetType || 21 == targetType) {
                boolean filter = false;
                // Types 20 and 21 need the target's administrative org plus, for 20, a department
                // or, for 21, a subcompany; a null or zero id drops the type. The clause binds
                // type, department or subcompany, and admin org in that order.
                Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId, this.currentTenantKey);
                if (admId == null) {
                    filter = true;
                }
                Long targetId = null;
                if (20 == targetType) {
                    targetId = permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                    if (targetId == null || targetId == 0L) {
                        filter = true;
                    }
                }
                if (21 == targetType) {
                    targetId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    if (targetId == null || targetId == 0L) {
                        filter = true;
                    }
                }
                if (filter) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id = ? and " + TABLE_SHARE_ALIAS + ".target_sub_id = ? ";
                this.addParameter2ParameterObject(targetType, targetId, admId);
                this.addParameter2RegisterTargetParameterObject(targetType, targetId, admId);
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (20001 == targetType || 21001 == targetType) {
                boolean filter = false;
                Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId, this.currentTenantKey);
                if (admId == null) {
                    filter = true;
                }
                // Like 20 and 21, but target_id may also be any concurrent department (20001) or
                // proxy company (21001); the set removes duplicates and its iteration order sets
                // the literal list order.
                Set<Long> targetIdSet = new HashSet<>();
                Long targetId = null;
                if (20001 == targetType) {
                    targetId = permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                    if (targetId != null && targetId != 0L) {
                        targetIdSet.add(targetId);
                        List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(this.currentTenantKey, targetUserId);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    } else {
                        filter = true;
                    }
                }
                if (21001 == targetType) {
                    targetId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    if (targetId != null && targetId != 0L) {
                        targetIdSet.add(targetId);
                        Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(targetUserId, this.currentTenantKey);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    } else {
                        filter = true;
                    }
                }
                if (filter) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_sub_id = ? ";
                this.addParameter2ParameterObject(targetType, admId);
                this.addParameter2RegisterTargetParameterObject(targetType, admId);
                List<Long> targetIdList = new ArrayList<>();
                targetIdList.addAll(targetIdSet);
                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(targetIdList, false);
                if (!noSecLevel) {
                    this.addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    this.addParameter2RegisterTargetParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (22 == targetType || 22001 == targetType || 23 == targetType || 23001 == targetType
                    || 24 == targetType || 24001 == targetType || 25 == targetType || 25001 == targetType
                    || 26 == targetType || 26001 == targetType || 27 == targetType || 27001 == targetType
                    || 28 == targetType || 28001 == targetType) {
                // Post-based types need a non-zero post, and the *001 variants add proxy posts.
                // The station limit that follows depends on the type: 22 none, 23 the own
                // department, 24 all superior departments, 25 all subordinate departments, 26 the
                // own subcompany, 27 the subcompany with its superiors, 28 the subcompany with its
                // subordinates.
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                if (postId == null || postId == 0L) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    continue;
                }
                Set<Long> targetPostSet = new HashSet<>();
                targetPostSet.add(postId);
                if (22001 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType
                        || 26001 == targetType || 27001 == targetType || 28001 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey, targetUserId);
                    if (postProxy != null && !postProxy.isEmpty()) {
                        targetPostSet.addAll(postProxy);
                    }
                }
                List<Long> targetPostIdList = new ArrayList<>();
                targetPostIdList.addAll(targetPostSet);
                this.addParameter2ParameterObject(targetType);
                this.addParameter2RegisterTargetParameterObject(targetType);
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(targetPostIdList, false);
                List<Long> targetIdList = null;
                if (23 == targetType || 23001 == targetType) {
                    targetIdList = new ArrayList<>();
                    targetIdList.add(permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey));
                } else if (24 == targetType || 24001 == targetType) {
                    targetIdList = permissionHrmSource.getAllSupDep(targetUserId, this.currentTenantKey);
                } else if (25 == targetType || 25001 == targetType) {
                    targetIdList = permissionHrmSource.getAllSubDep(targetUserId, this.currentTenantKey);
                } else if (26 == targetType || 26001 == targetType) {
                    targetIdList = new ArrayList<>();
                    targetIdList.add(permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey));
                } else if (27 == targetType || 27001 == targetType) {
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    targetIdList = permissionHrmSource.getAllSupComId(comId, this.currentTenantKey);
                    targetIdList.add(comId);
                } else if (28 == targetType || 28001 == targetType) {
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    if (comId != null) {
                        targetIdList = permissionHrmSource.getAllSubComId(comId, this.currentTenantKey);
                        targetIdList.add(comId);
                    }
                }
                // A null list (types 22 and 22001, or 28 and 28001 without a subcompany) leaves
                // the clause without a station limit; lists above 100 ids are split into chunks as
                // in the other branches.
                if (targetIdList != null) {
                    int batch = 100;
                    int size = targetIdList.size();
                    if (size <= batch) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_station_bs_id in " + appendInCondition(targetIdList, false);
                    } else {
                        int mod = size % batch;
                        int times = size / batch;
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if (j < times - 1) {
                                end = start + batch;
                            }
                            List<Long> tmpList = targetIdList.subList(start, end);
                            sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_station_bs_id in " + appendInCondition(tmpList, false);
                            if (j < times - 1) {
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += ")";
                    }
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (31 == targetType) {
                // Type 31 applies only to delegated administrators and is written as a literal
                // with no parameter.
                if ("1".equals(detachadmin)) {
                    String sqlTarget = TABLE_SHARE_ALIAS + ".target_type = 31 ";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else {
                // Requested types without a branch here drop their separator and add nothing.
                if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            }
        }
        // A branch that added nothing without stripping leaves a trailing " OR ", removed here so
        // the group closes on a complete clause.
        if (sqlResult.toString().endsWith(" OR ")) {
            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
        }
        sqlResultPre.append(sqlResult);
        sqlResultPre.append(" )");
        // With no clause at all the group would read " AND ( )", so it is replaced by a fixed
        // target_type = -9090 condition, the same sentinel appendInCondition uses for empty lists.
        if (StringUtils.isBlank(sqlResultPre.toString()) || " AND ( )".equals(sqlResultPre.toString())) {
            sqlResultPre = new StringBuilder();
            sqlResultPre.append(" AND (" + TABLE_SHARE_ALIAS + ".target_type = -9090 )");
        }
        return sqlResultPre;
    }

    /**
     * Adds permission-type and source-time filters on the given alias. Permission types apply only
     * when permissionType is non-empty and permissionOnly is exactly "false", so a missing
     * permissionOnly skips them.
     */
    protected String appendTargetCondition(String alias) {
        String result = "";
        String permissionType = annotationValueMap.get("permissionType");
        String permissionOnly = annotationValueMap.get("permissionOnly");
        if (StringUtils.isNotEmpty(permissionType) && "false".equals(permissionOnly)) {
            String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");

            // permissionTypeCompare is pasted as the operator, e.g. = or in; for in and not in the
            // comma-separated permissionType values are written literally, otherwise
            // permissionType is bound as one integer.
            result += " and (" + alias + ".permission_type " + permissionTypeCompare;
            if ("in".equals(permissionTypeCompare) || "not in".equals(permissionTypeCompare)) {
                String[] strs = permissionType.split(",");
                result += "(";
                for (int i = 0; i < strs.length; i++) {
                    // The batch size is 1,000 when DatabaseUtil reports the id "oracle" and
                    // 1,000,000 otherwise. Example with that id and 2,500 values: after the
                    // 1,000th and 2,000th value the list closes and continues with " or
                    // <alias>.permission_type in ( ", giving three lists inside the outer
                    // parenthesis; for not in the lists are joined with and.
                    long batchSize = 1000000L;
                    if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                        batchSize = 1000;
                    }
                    result += " " + strs[i] + " ";
                    if (i != (strs.length - 1)) {
                        if ((i + 1) % batchSize == 0 && i > 0) {
                            result += ") ";
                            if ("in".equals(permissionTypeCompare)) {
                                result += " or ";
                            } else {
                                result += " and ";
                            }

                            result += " " + alias + ".permission_type " + permissionTypeCompare + " ( ";

                        } else {
                            result += ",";
                        }
                    }

                }
                result += " ) ) ";
            } else {
                // Non-list comparisons bind permissionType through Integer.parseInt, which throws
                // NumberFormatException for a value such as "1,2".
                result += " ? ) ";
                this.addParameter2ParameterObject(Integer.parseInt(permissionType));
                this.addParameter2RegisterTargetParameterObject(Integer.parseInt(permissionType));
            }


        }
        // Start and end times are bound as strings, inclusive at both ends, after any
        // permission-type parameter.
        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if (StringUtils.isNotEmpty(sourceStartTime)) {
            result += " and " + alias + ".source_create_time >= ? ";
            this.addParameter2ParameterObject(sourceStartTime);
            this.addParameter2RegisterTargetParameterObject(sourceStartTime);
        }

        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if (StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= ? ";
            this.addParameter2ParameterObject(sourceEndTime);
            this.addParameter2RegisterTargetParameterObject(sourceEndTime);
        }

        return result;
    }

    /**
     * Renders ids as "(a,b,c)" skipping nulls, and returns "(-9090)" for a null, empty or all-null
     * list. Example: [5, null] writes "(5," and the trailing comma is trimmed to "(5)"; [null, 5]
     * gives "(5)"; [null] leaves "(" and returns the sentinel. With flag true each written id is
     * also recorded in sourceMapValue.
     */
    protected String appendInCondition(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if (ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            for (int j = 0; j < size; j++) {
                Long id = ids.get(j);
                if (id != null) {
                    sb.append(id);
                    if (j < size - 1) {
                        sb.append(",");
                    }
                    if (flag) {
                        Map<String, Object> param = new HashMap<String, Object>();
                        param.put("id", id);
                        this.sourceMapValue.add(param);
                    }
                }
            }
            if ("(".equals(sb.toString())) {
                return "(-9090)";
            }
            if (sb.toString().endsWith(",")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
            sb.append(")");
        } else {
            sb.append("(-9090)");
        }

        return sb.toString();
    }

    /**
     * Builds one parenthesised OR group of department conditions, used when literal lists reach
     * 999 ids. Ids are written as literal text and subqueries come from PermissionHrmSource, so
     * this group binds no parameters and can be placed anywhere in the clause.
     */
    public String getDepContainExtraSql(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        StringBuilder sql = new StringBuilder();
        sql.append("(");
        // Types 2001 and 2002: virtual departments by subquery or the target's own department.
        if (2001 == targetType || 2002 == targetType) {
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in ( ").append(virtualDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (3001 == targetType || 3002 == targetType) {
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (3011 == targetType) {
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
        } else if (4001 == targetType) {
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (4011 == targetType) {
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if (4021 == targetType || 4022 == targetType) {
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        }

        // For each extra-org department, targetType decides what is added. All types except 4011,
        // 3011 and 4021 add the department itself. 4001, 4011 and 4022 add its subordinate
        // departments. 3001, 3002, 3011 and 4022 add its superior departments. Entries with a null
        // department are skipped.
        if (!org.springframework.util.CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            // The list parameter, not the shared field of the same name, is read here, so the
            // caller decides whose extra-org records are expanded.
            for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if (extraDeptId != null) {
                    if (4011 != targetType && 3011 != targetType && 4021 != targetType) {
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                    if (4001 == targetType || 4011 == targetType || 4022 == targetType) {
                        String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                    if (3001 == targetType || 3002 == targetType || 3011 == targetType || 4022 == targetType) {
                        String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                }
            }
        }
        sql.append(")");
        return sql.toString();
    }


    /**
     * Subcompany counterpart of getDepContainExtraSql, also binding no parameters: 501 uses
     * virtual subcompanies or the own one; 502 superiors, virtual superiors or the own one; 7011
     * subordinates, virtual subordinates or the own one; 7012 the same without the own one; 7021
     * and 7022 both directions.
     */
    public String getSubContainExtraSql(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        StringBuilder sql = new StringBuilder();
        sql.append("( ");
        if (501 == targetType) {
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in ( ").append(virtualDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (502 == targetType) {
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (7011 == targetType) {
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (7012 == targetType) {
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if (7021 == targetType || 7022 == targetType) {
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        }

        // For each extra-org record with a department id: all types except 7012 and 7021 add that
        // id itself; 502 and 7022 add its subordinate companies; 7011, 7012 and 7022 add its
        // superior companies. Records with a null id are skipped.
        if (!org.springframework.util.CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if (extraDeptId != null) {
                    if (7012 != targetType && 7021 != targetType) {
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                    if (502 == targetType || 7022 == targetType) {
                        String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                    if (7011 == targetType || 7012 == targetType || 7022 == targetType) {
                        String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                }
            }
        }
        sql.append(")");
        return sql.toString();
    }

}
