/*
 * Builds an SQL condition that limits a main data table to the source ids a user may access, read
 * from a tenant-sharded share table. getBaseDataPermissionPerformanceSqlStr turns the option map
 * into one sub-select per applicable source type and joins them with union. registerTarget adds
 * the shared filters and calls registerTargetCondition, which turns each configured target type
 * into OR-ed wpws.target_type/target_id predicates built from organisation lookups. The service
 * beans are fetched at the start of each build and stored in instance fields that the helpers read
 * afterwards.
 */
package com.zalmevel.common.mybatis.permission.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlServiceImpl;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.impl.BaseDatePermissionDeal;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionPerformanceService;
import com.zalmevel.common.mybatis.permission.service.PermissionSourceTypeService;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.context.WeaverCommonContext;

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
import java.util.regex.Pattern;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring keeps one instance under this bean name, so every caller shares the three service fields
 * below. They are reassigned on each call to getBaseDataPermissionPerformanceSqlStr, and the
 * helper methods read them without looking them up again.
 */
@Service("permissionPerformanceService")
public class PermissionPerformanceServiceImpl implements PermissionPerformanceService {

    private static final Logger logger = LoggerFactory.getLogger(PermissionPerformanceServiceImpl.class);

    /**
     * 共享表别名
     */
    protected static final String TABLE_SHARE_ALIAS = "wpws";

    /**
     * Stays null until getBaseDataPermissionPerformanceSqlStr assigns it. It supplies the rows of
     * permission_source_type that drive the main loop over source types.
     */
    protected PermissionSourceTypeService permissionSourceTypeService = null;

    /**
     * Stays null until the SQL build assigns it. Every helper uses it to find the current user and
     * tenant and to look up departments, subcompanies, posts, roles, groups and subordinates.
     * registerTarget and registerTargetCondition fail on a null field if they are called before a
     * build has run.
     */
    protected PermissionHrmSource permissionHrmSource = null;

    /**
     * Used only by the branches for target types 33, 331, 34 and 341, to list employee ids by
     * department or subcompany.
     */
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;


    /**
     * Delegates to the public worker method so that subclasses and direct callers get the same
     * result.
     */
    @Override
    public String getBaseDataPermissionPerformanceSql(Map<String, String> map) {

        return getBaseDataPermissionPerformanceSqlStr(map);

    }


    /**
     * Returns either an empty string or "(" + sub-select + " union " + sub-select ... + ")",
     * passed through DatabaseUtil.sqlRepalce. Each sub-select returns source_id values from the
     * share table named <mainDataTable>_ph_<permissionId> after sharding. The map keys choose the
     * target user, source types, target types, subordinate mode and extra filters. The result is
     * empty when cacheMap has no source types.
     */
    public String getBaseDataPermissionPerformanceSqlStr(Map<String, String> map) {
        // The beans are fetched from the context on each call and written to fields, so
        // registerTarget and registerTargetCondition can use them later in the same build.
        permissionSourceTypeService = I18nContextUtil.getBean(
                PermissionSourceTypeServiceImpl.class);
        hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        // Defaults that the map may override. A primaryKey of "id" becomes the where field for the
        // synthetic -30 source. A permissionOnly of "false" keeps appendTargetCondition's
        // permission_type filter active.
        String permissionPenetrate = "";
        String primaryKey = "id";
        String sourceForeignKey = "";
        String permissionOnly = "false";
        // Target type 1 is the default meaning of targetUserId. Only the multi-target branch
        // changes it, using permissionTargetIdType.
        int targetUserIdType = 1;
        // Filled only when permissionTargetId is present. The multi-target branch indexes this
        // array and so depends on it being set.
        Long[] targetUserIdArr = null;
        // Nothing in this method adds to this list before the substitution loop near the end reads
        // it.
        List<Map<String, Object>> parameterObject = new ArrayList<>();

        Map<String, String> annotationValueMap = map;
        // The tenant key picks the sharded table and is written into the tenant filters.
        // currentUserId may be replaced below by a single explicit target id.
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        Long currentUserId = permissionHrmSource.getCurrentUserId();
        // 可指定目标人员的id
        String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");
        // permissionTargetId stays 0 unless exactly one id is given. The flag tells registerTarget
        // to use permissionTargetId instead of the logged-in user.
        long permissionTargetId = 0;
        boolean permissionTargetIdFlag = false;
        if (StringUtils.isNotEmpty(permissionTargetIdStr)) {
            permissionTargetIdFlag = true;
            try {
                // Splits on commas. With "12,34", targetUserIdArr becomes [12, 34],
                // permissionTargetId stays 0 and currentUserId is unchanged. With "56", the array
                // is [56] and both permissionTargetId and currentUserId become 56.
                String[] permissionTargetIdStrSplit = permissionTargetIdStr.split(",");
                int permissionTargetIdStrSplitLen = permissionTargetIdStrSplit.length;
                if (permissionTargetIdStrSplitLen >= 1) {
                    targetUserIdArr = new Long[permissionTargetIdStrSplitLen];
                    for (int i = 0; i < permissionTargetIdStrSplitLen; i++) {
                        targetUserIdArr[i] = Long.parseLong(permissionTargetIdStrSplit[i]);
                    }
                    // Only a single id replaces currentUserId. That value then also drives the
                    // detachadmin lookup and the -30 subordinate SQL.
                    if (permissionTargetIdStrSplitLen == 1) {
                        permissionTargetId = Long.parseLong(permissionTargetIdStr);
                        currentUserId = permissionTargetId;
                    }
                }

            } catch (Exception e) {
                // A parse failure is only logged. permissionTargetIdFlag stays true and
                // permissionTargetId keeps 0, so the build goes on with those values.
                logger.error("转化 permissionTargetIdStr long 值失败", e);
            }
        }

        logger.info("getBaseDataPermissionPerformanceSql-----------permissionTargetIdFlag的值：{},permissionTargetId的值：{}",
                permissionTargetIdFlag, permissionTargetIdStr);

        // permissionId, mainDataTable and sourceOriginId come straight from the map. A missing
        // permissionId or mainDataTable becomes the text "null" when the table name is
        // concatenated.
        String permissionId = annotationValueMap.get("permissionId");
        String tableName = annotationValueMap.get("mainDataTable");
        String sourceOriginId = annotationValueMap.get("sourceOriginId");
        // The name is formed from the table and permission id before sharding. For example,
        // mainDataTable "doc" and permissionId "12" give "doc_ph_12", which ShardingTable then
        // maps per tenant.
        String tbShareTable = tableName + "_ph_" + permissionId;
        // Only the exact value "true" sets the context spare type to "1". Other non-blank values
        // are ignored.
        String runFastTableStr = annotationValueMap.get("runFastTable");
        if (StringUtils.isNotBlank(runFastTableStr)) {
            boolean runFastTable = annotationValueMap.get("runFastTable").equals("true");
            if (runFastTable) {
                WeaverCommonContext.setKeyWfcSpareType("1");
            }
        }
        // 根据租户Key获取分片后的共享表名
        tbShareTable = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tbShareTable);
        String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
        // permissionSubordinate defaults to "0". Integer.parseInt throws NumberFormatException on
        // a non-numeric value, which stops the whole build.
        String permissionSubordinate = "0";
        if (StringUtils.isNotBlank(annotationValueMap.get("permissionSubordinate"))) {
            permissionSubordinate = annotationValueMap.get("permissionSubordinate");
        }
        int containsSubordinate = Integer.parseInt("" + permissionSubordinate);

        // Maps each source type to the target types configured for it. Its keys decide which
        // permission_source_type rows produce a sub-select.
        Map<Integer, Set<Integer>> cacheMap = new HashMap<>();
        logger.info("getBaseDataPermissionPerformanceSql-----------containsSubordinate的值：{}", containsSubordinate);
        BaseDatePermissionDeal deal = new BaseDatePermissionDeal();
        // Subordinate modes 2, 22 and 222 skip the configured cache. They leave only the synthetic
        // -30 source, plus -20 for wfc_monitor. All other modes load the source-type to
        // target-type map from BaseDatePermissionDeal.
        if (containsSubordinate != 2 && containsSubordinate != 22 && containsSubordinate != 222) {
            cacheMap = deal.getCacheMap(tableName, permissionId, annotationValueMap);
        }
        // wfc_monitor adds source type -20 with an empty target set. In single-target mode an
        // empty set makes registerTarget emit AND 1 = -1 unless permissionTargetIdType is given.
        if ("wfc_monitor".equals(permissionId)) {
            Set<Integer> set = new HashSet<>();
            cacheMap.put(-20, set);
        }
        // 按下属过滤时使用 -30 源类型
        if (containsSubordinate != 0) {
            // Any non-zero subordinate mode adds source type -30. Its branch below builds its own
            // target filter and does not read this empty set.
            Set<Integer> set = new HashSet<>();
            cacheMap.put(-30, set);

        }

        String sqlAdd = "";
        String detachadmin = "0";
        // Read for the user that currentUserId names after any override. "1" enables target type
        // 31 and suppresses the everyone rows of types 11 and 1199. When no employee info is
        // found, the value stays "0".
        HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
        if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo)) {
            detachadmin = hrmEmployeeComInfo.getDetachadmin();
        }
        // When there are no source types, sqlAdd stays empty and no share-table condition is
        // produced.
        if (!cacheMap.isEmpty()) {
            if (logger.isInfoEnabled()) {
                logger.info("getBaseDataPermissionPerformanceSql-----------cacheMap不为空：{}", JSONObject.toJSONString(cacheMap));
            }
            // 共享穿透
            if (StringUtils.isNotBlank(annotationValueMap.get("permissionPenetrate"))) {
                permissionPenetrate = annotationValueMap.get("permissionPenetrate");
            }

            // A live view of cacheMap keys. The loop treats a bean as applicable only when its
            // source type is one of these keys.
            Set<Integer> sourceTypeSet = cacheMap.keySet();
            // The rows come from table permission_source_type. The synthetic -20 and -30 beans
            // added below take part in the same loop.
            List<PermissionSourceTypeBean> permissionSourceTypeBeans = this.permissionSourceTypeService.findAll("permission_source_type");
            // The -20 bean is built here because it is a map-only source type. Its where field is
            // userid.
            if ("wfc_monitor".equals(permissionId)) {
                PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                permissionSourceTypeBean.setSourceMainWhereField("userid");
                permissionSourceTypeBean.setSourceType(-20);
                permissionSourceTypeBeans.add(permissionSourceTypeBean);
            }
            // 主键
            if (StringUtils.isNotBlank(annotationValueMap.get("primaryKey"))) {
                primaryKey = annotationValueMap.get("primaryKey");
            }
            // The synthetic -30 bean uses the resolved primaryKey as its where field. It is added
            // only when subordinate filtering is active, matching the -30 key added to cacheMap.
            if (containsSubordinate != 0) {
                PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                permissionSourceTypeBean.setSourceMainWhereField(primaryKey);
                permissionSourceTypeBean.setSourceType(-30);
                permissionSourceTypeBeans.add(permissionSourceTypeBean);
            }
            // Both values start at the primary key. The loop may replace sourceMainWhereField with
            // a bean's own where field.
            sourceForeignKey = primaryKey;
            String sourceMainWhereField = sourceForeignKey;
            // permissionOnly is compared against "true" and "false" as text. Any other value
            // leaves the inner SQL unwrapped in this method.
            if (StringUtils.isNotBlank(annotationValueMap.get("permissionOnly"))) {
                permissionOnly = annotationValueMap.get("permissionOnly");
            }
            // Used only when the permissionOnly wrapper is closed, as the required single
            // permission type.
            String permissionType = annotationValueMap.get("permissionType");
            // Opens the group that holds all the sub-selects joined by union. The parenthesis is
            // closed after the loop.
            sqlAdd += "(";
            StringBuilder sb = new StringBuilder();
            if (CollectionUtils.isEmpty(permissionSourceTypeBeans)) {
                logger.info("permissionSourceTypeBeans 为空{}");
            } else {
                if (logger.isInfoEnabled()) {
                    logger.info("getBaseDataPermissionPerformanceSql-----------permissionSourceTypeBeans不为空：{},sourceTypeSet的值: {}",
                            JSONObject.toJSONString(permissionSourceTypeBeans), JSONObject.toJSONString(sourceTypeSet));
                }
            }

            // 用来存放已经使用的类型
            Set<Integer> usedSourceTypes = new HashSet<>();

            // Each permission_source_type bean whose type is in cacheMap, and not yet seen,
            // contributes one sub-select. Beans are visited in the order findAll returned them.
            for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
                // The default sub-select reads source_id from the share table under alias wpws.
                // registerTarget then appends its where clause to it.
                String sqlInner = " select " + TABLE_SHARE_ALIAS + ".source_id from " + tbShareTable + " " + TABLE_SHARE_ALIAS;
                if ("true".equals(permissionOnly)) {
                    // In permissionOnly mode, three nested selects are opened here and closed only
                    // in the single-target branch. They keep the source ids that have exactly one
                    // permission type, and that type must be the requested one.
                    sqlInner = " select wpwscc.source_id from ( " +
                            "SELECT wpwscs.source_id,wpwscs.permission_type,count FROM ( " +
                            "select wpwsc.source_id,wpwsc.permission_type,count(source_id) as count from ( " +
                            "select " + TABLE_SHARE_ALIAS + ".source_id ," + TABLE_SHARE_ALIAS + ".permission_type" + " from " + tbShareTable + " " + TABLE_SHARE_ALIAS;
                }
                // Each bean supplies its source type. The where-field getters that follow only
                // read values.
                PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
                Integer sourceType = pstb.getSourceType();
                // Skips types not configured for this table, and repeated rows of a type already
                // handled, so the first bean of each type wins.
                if (!sourceTypeSet.contains(sourceType) || usedSourceTypes.contains(sourceType)) {
                    continue;
                } else {
                    usedSourceTypes.add(sourceType);
                    logger.info("sourceType的值：{}", sourceType);
                }

                // Type -21 is marked as used but produces no sub-select. This continue comes
                // before the union separator is added, so no empty union member appears.
                if (-21 == sourceType) {
                    continue;
                }

                // " union " goes only between sub-selects that were actually emitted, never before
                // the first one.
                if (sb.length() > 0) {
                    sb.append(" union ");
                }

                if (ObjectUtils.isNotEmpty(pstb.getSourceMainWhereField())) {
                    sourceMainWhereField = pstb.getSourceMainWhereField();
                }
                if (ObjectUtils.isNotEmpty(pstb.getSourceMainWhereId())) {
                    pstb.getSourceMainWhereId();
                }
                if (ObjectUtils.isNotEmpty(pstb.getSourceSubTableName())) {
                    pstb.getSourceSubTableName();
                }
                if (ObjectUtils.isNotEmpty(pstb.getSourceSubBackField())) {
                    pstb.getSourceSubBackField();
                }
                if (ObjectUtils.isNotEmpty(pstb.getSourceSubWhereField())) {
                    pstb.getSourceSubWhereField();
                }
                if (ObjectUtils.isNotEmpty(pstb.getSourceCreateTime())) {
                    pstb.getSourceCreateTime();
                }
                if (ObjectUtils.isNotEmpty(pstb.getSourceSubWhereFieldValue())) {
                    pstb.getSourceSubWhereFieldValue();
                }

                if (1 == sourceType) {
                    sourceMainWhereField = primaryKey;
                    String sourceSubTableName = annotationValueMap.get("mainDataTable");
                    String sourceSubBackField = primaryKey;
                    String sourceSubWhereField = primaryKey;
                }
                // The subordinate source matches share rows with source_type 1 and target types 1,
                // 111, 112 or 17. Their target_id must satisfy the condition from genCidSql for
                // the current user's subordinates. The deletion and tenant filters are written
                // inline here, not through registerTarget.
                if (-30 == sourceType) {
                    HrmEmpLinkSqlService hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);
                    // genCidSql receives a one-element list holding currentUserId. It returns a
                    // condition on the column wpws.target_id, which is appended after " and ".
                    String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(currentUserId), tenantKey, HrmEmpRelationType.all_subordinates_include_assistant, TABLE_SHARE_ALIAS + ".target_id");

                    // sqlTarget starts empty, so after sqlRepalce the fragment begins directly
                    // with " WHERE ".
                    String sqlTarget = "";
                    sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                    sqlTarget = sqlTarget + " WHERE " + TABLE_SHARE_ALIAS + ".source_type = 1" +
                            " and  ( delete_type = 0 OR delete_type IS NULL )" +
                            " and " + TABLE_SHARE_ALIAS + ".tenant_key = '" + tenantKey + "' AND " +
                            TABLE_SHARE_ALIAS + ".target_type IN (1, 111, 112, 17) " +
                            " and " + cidSql;
                    // 取配置是否存在自定
                    String permissionSubordinateType = annotationValueMap.get("permissionSubordinateType");
                    // The permission_type filter applies only in modes 11, 22 and 222 and only
                    // when permissionSubordinateType is set. permissionSubordinateCompare is
                    // inserted as the operator exactly as given.
                    if (StringUtils.isNotEmpty(permissionSubordinateType) &&
                            (11 == containsSubordinate || 22 == containsSubordinate ||
                                    222 == containsSubordinate
                            )) {
                        String permissionSubordinateCompare = annotationValueMap.get("permissionSubordinateCompare");
                        sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS + ".permission_type " + permissionSubordinateCompare;
                        // With compare "in" and type "1,2", the fragment is "wpws.permission_type
                        // in(1,2) ". With compare "=" and type "3", it is "wpws.permission_type
                        // =3". Integer.parseInt makes a non-numeric entry throw.
                        if ("in".equals(permissionSubordinateCompare)) {
                            String[] strs = permissionSubordinateType.split(",");
                            List<Integer> list = new ArrayList<>();
                            sqlTarget += "(";
                            for (int j = 0; j < strs.length; j++) {
                                list.add(Integer.parseInt(strs[j]));
                                sqlTarget += Integer.parseInt(strs[j]);
                                if (j < strs.length - 1) {
                                    sqlTarget += ",";
                                }
                            }
                            sqlTarget += ")" + " ";
                        } else {
                            sqlTarget += Integer.parseInt(permissionSubordinateType);
                        }
                    }
                    sqlInner += sqlTarget;
                    logger.info("getBaseDataPermissionPerformanceSql-------------------sqlInner1------------：{}", sqlInner);
                } else {
                    // permissionConfirmTargetTypeMulti is parsed into groups of target types, one
                    // group per target id. For example, "1,2#0" becomes [{1,2}, {0}], and each
                    // entry must parse as an integer.
                    List<Set<Integer>> permissionConfirmTargetTypeMultiListSet = new ArrayList<>();
                    String permissionConfirmTargetTypeMulti = annotationValueMap.get("permissionConfirmTargetTypeMulti");
                    if (StringUtils.isNotEmpty(permissionConfirmTargetTypeMulti)) {
                        String[] s1Arr = permissionConfirmTargetTypeMulti.split("#");
                        for (String s1 : s1Arr) {
                            String[] s2Arr = s1.split(",");
                            Set<Integer> set = new HashSet<>();
                            permissionConfirmTargetTypeMultiListSet.add(set);
                            for (String s2 : s2Arr) {
                                set.add(Integer.parseInt(s2));
                            }
                        }
                    }
                    // Multi-target mode is chosen when at least one group was parsed. Otherwise
                    // the single-target path below is used.
                    boolean isMoreTargetIdType = permissionConfirmTargetTypeMultiListSet != null && !permissionConfirmTargetTypeMultiListSet.isEmpty();
                    // Builds a distinct sub-select with one OR-ed target block per id in
                    // targetUserIdArr. Group i and the i-th entry of permissionTargetIdType belong
                    // to the i-th id. This path relies on permissionTargetId and
                    // permissionTargetIdType both being present.
                    if (isMoreTargetIdType) {
                        String[] permissionTargetIdTypeArr = null;
                        String permissionTargetIdType = annotationValueMap.get("permissionTargetIdType");

                        if (StringUtils.isNotEmpty(permissionTargetIdType)) {
                            permissionTargetIdTypeArr = permissionTargetIdType.split(",");
                        }

                        // This replaces sqlInner completely, so the permissionOnly wrapper opened
                        // above is not used in multi-target mode.
                        sqlInner = " select wpws0_0.source_id from ";
                        String innerTableAlias = "wpws0";
                        sqlInner += "( select distinct " + innerTableAlias + ".source_id from " + tbShareTable + " " + innerTableAlias;
                        for (int index = 0; index < targetUserIdArr.length; index++) {

                            // Per-id target types apply only when the type list and the id list
                            // have the same length. Otherwise targetUserIdType keeps its current
                            // value, which starts at 1.
                            if (permissionTargetIdTypeArr.length == targetUserIdArr.length) {
                                targetUserIdType = Integer.parseInt(permissionTargetIdTypeArr[index]);
                            }

                            // Target types default to the cacheMap set for this source type. A
                            // group replaces that set unless its first element is 0; for example,
                            // a group "0" keeps the configured types.
                            Set<Integer> set = cacheMap.get(sourceType);
                            if (!permissionConfirmTargetTypeMultiListSet.isEmpty()) {
                                Set<Integer> targetTypeMultiListSet = permissionConfirmTargetTypeMultiListSet.get(index);
                                Integer setValue = targetTypeMultiListSet.iterator().next();
                                if (setValue != 0) {
                                    set = targetTypeMultiListSet;
                                }
                            }

                            // Each id gets its own registerTarget call, and the wpws. prefix is
                            // renamed to the inner alias. For example, wpws.source_type becomes
                            // wpws0.source_type.
                            String sqlResultPre = registerTarget(set, targetUserIdArr[index], permissionTargetIdFlag, detachadmin, sourceOriginId, annotationValueMap, sourceType, targetUserIdType).replaceAll("wpws.", innerTableAlias + ".");
                            // 拼接目标
                            if (index > 0) {
                                // For two ids the text becomes "... wpws0 where ( cond1 ) OR (
                                // cond2 ) ) wpws0_0". The first block turns " where " into " where
                                // ( ", and each later block drops " where " so it can follow OR.
                                sqlInner += " OR ( ";
                                sqlResultPre = sqlResultPre.replace(" where ", "");
                            } else {
                                sqlResultPre = sqlResultPre.replace(" where ", " where ( ");
                            }
                            sqlInner += sqlResultPre;
                            sqlInner += " ) ";
                        }
                        // Closes the parenthesis opened with "( select distinct" and names the
                        // derived table wpws0_0 for the outer select.
                        sqlInner += " ) wpws0_0 ";
                        logger.info("getBaseDataPermissionPerformanceSql-------------------sqlInner2------------：{}", sqlInner);

                    } else {
                        // An explicit permissionTargetIdType list overrides the configured target
                        // types. For example, "2,5" gives {2, 5}.
                        Set<Integer> targetTypeSet = new HashSet<>();
                        // 先取配置是否存在自定的目标类型
                        String permissionTargetIdType = annotationValueMap.get("permissionTargetIdType");
                        if (StringUtils.isNotEmpty(permissionTargetIdType)) {
                            List<String> list = Arrays.asList(permissionTargetIdType.split(","));
                            for (String permissionTargetType : list) {
                                targetTypeSet.add(Integer.valueOf(permissionTargetType));
                            }
                        } else {
                            // The set may be empty, as for -20. registerTarget then emits AND 1 =
                            // -1, so this sub-select matches no rows unless
                            // permissionTargetSqlInner adds an alternative.
                            targetTypeSet = cacheMap.get(sourceType);
                        }

                        // Uses the single permissionTargetId, which is 0 when several ids were
                        // given, together with the flag.
                        sqlInner += registerTarget(targetTypeSet, permissionTargetId, permissionTargetIdFlag, detachadmin, sourceOriginId, annotationValueMap, sourceType, targetUserIdType);
                        // 外部传入的目标id和目标类型
                        String externalTargetId = annotationValueMap.get("externalTargetId");
                        // An external target adds a second " AND ( ... )" block after the first
                        // one, so a row must also match the external id's target types. That block
                        // is built by the overload that always checks security level and uses
                        // detachadmin "0".
                        String externalTargetType = annotationValueMap.get("externalTargetType");
                        if (StringUtils.isNotEmpty(externalTargetId) && StringUtils.isNotEmpty(externalTargetType)) {
                            Set<Integer> externalTargetTypeSet = new HashSet<>();
                            String[] strs = externalTargetType.split(",");
                            for (String str : strs) {
                                externalTargetTypeSet.add(Integer.parseInt(str));
                            }
                            long targetId = Long.parseLong(externalTargetId);
                            // The security level is looked up for the external id itself, not for
                            // the current user.
                            int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetId, tenantKey);
                            sqlInner += registerTargetCondition(targetId, targetSecLevel, externalTargetTypeSet,
                                    annotationValueMap, targetUserIdType);
                        }
                        // Closes the three selects opened above. wpwsc groups by source and type.
                        // wpwscs keeps sources whose count of types is 1, and wpwscc requires that
                        // type to equal permissionType. For example, a source with types {1} is
                        // kept for permissionType 1, and one with types {1,2} is dropped.
                        if ("true".equals(permissionOnly)) {

                            // The extra GROUP BY makes each (source_id, permission_type) pair
                            // appear once. This lets the count in the next level measure distinct
                            // permission types.
                            sqlInner = sqlInner + " group by " + TABLE_SHARE_ALIAS + ".source_id, " + TABLE_SHARE_ALIAS + ".permission_type";
                            sqlInner = sqlInner + " ) wpwsc" +
                                    " group by wpwsc.source_id" + " ) wpwscs where count = 1 ) wpwscc where " +
                                    "wpwscc.permission_type =" + permissionType;
                        }
                        logger.info("getBaseDataPermissionPerformanceSql-------------------sqlInner3------------：{}", sqlInner);
                    }
                }
                // sqlInner holds the full sub-select for this source type. It is added to the
                // union after any separator appended earlier in this pass.
                sb.append(sqlInner);
            }
            // If every bean was skipped, sqlAdd ends up as "()".
            sqlAdd += sb.toString();
            sqlAdd += ")";
        }
        logger.info("getBaseDataPermissionPerformanceSql-----------sqlAdd的值：{}", sqlAdd);
        // Each parameter map replaces the next "?" in order. Values that match the numeric pattern
        // stay bare and others are single-quoted. For example, "12" stays 12, "abc" becomes 'abc',
        // and a single digit such as "7" does not match the pattern and becomes '7'.
        List<Map<String, Object>> mapList = new ArrayList<>();
        mapList.addAll(parameterObject);
        for (int i = 0; i < mapList.size(); i++) {
            Map<String, Object> paramObj = mapList.get(i);
            if (null == paramObj) {
                sqlAdd = sqlAdd.replaceFirst("\\?", null);
            }
            for (String key : paramObj.keySet()) {
                String value = "" + paramObj.get(key);
                Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+"); //判断字符是否为数字
                if (!pattern.matcher(value).matches()) {
                    value = "'" + value + "'";
                }
                sqlAdd = sqlAdd.replaceFirst("\\?", value);
            }
        }

        // Final rewriting through DatabaseUtil.sqlRepalce before logging and returning. The
        // thread-local permission container is then cleared.
        sqlAdd = DatabaseUtil.sqlRepalce(sqlAdd);
        logger.info("getBaseDataPermissionPerformanceSql-----------处理后的sql：{}", sqlAdd);
        //删除无用的线程全局变量，以免内存溢出
        PermissionCacheContainer.permissionContainer.remove();

        // The caller receives "" when no source types apply, or the parenthesised union.
        return sqlAdd;
    }

    /**
     * 把对象放入参数对象列表
     *
     * @param parameterObject
     * @param objects
     */
    protected void addParameter2ParameterObject(List<Map<String, Object>> parameterObject, Object... objects) {
        // Each object gets its own one-entry map keyed by the list size at insertion time. For an
        // empty list and two objects, the keys are param_0 and param_1.
        for (Object object : objects) {
            Map<String, Object> param = new HashMap<>();
            param.put("param_" + parameterObject.size(), object);
            parameterObject.add(param);
        }
    }

    /*
     * 构造权限类型及创建时间条件
     */
    protected String appendTargetCondition(Map<String, String> annotationValueMap, String alias) {
        // Builds the permission_type and creation-time conditions for the given alias. The
        // permission_type filter applies only when permissionType is set and permissionOnly is
        // exactly "false". A null permissionOnly therefore adds no permission_type filter.
        String permissionTypeCompare = "=";
        String result = "";
        String permissionType = annotationValueMap.get("permissionType");
        String permissionOnly = annotationValueMap.get("permissionOnly");
        // In permissionOnly mode this filter is left out on purpose, because the wrapper in the
        // main method checks permission_type after grouping.
        if (StringUtils.isNotEmpty(permissionType) && "false".equals(permissionOnly)) {
            if (ObjectUtils.isNotEmpty(annotationValueMap.get("permissionTypeCompare"))) {
                permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
            }
            result = result + " and " + alias + ".permission_type " + permissionTypeCompare;
            // With compare "in" and type "1,2", the result is " and wpws.permission_type in(1,2 )
            // ". With the default "=" and type "3", it is " and wpws.permission_type =3".
            // Integer.parseInt makes non-numeric entries throw.
            if ("in".equals(permissionTypeCompare) || "not in".equals(permissionTypeCompare)) {
                String[] strs = permissionType.split(",");
                result += "(";
                for (int i = 0; i < strs.length; i++) {
                    result += Integer.parseInt(strs[i]);
                    if (i < strs.length - 1) {
                        result += ",";
                    }
                }
                result += " ) ";
            } else {
                result += Integer.parseInt(permissionType);
            }
        }
        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        // The start and end times are inserted as quoted literals unchanged, so their format must
        // suit the database's comparison with source_create_time.
        if (StringUtils.isNotEmpty(sourceStartTime)) {
            result += " and " + alias + ".source_create_time >= '" + sourceStartTime + "' ";
        }
        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if (StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= '" + sourceEndTime + "' ";
        }
        return result;
    }

    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId,
                                    boolean permissionTargetIdFlag, String detachadmin, String sourceOriginId,
                                    Map<String, String> annotationValueMap, Integer sourceType,
                                    Integer targetUserIdType) {
        return registerTarget(targetTypeSet, permissionTargetId, permissionTargetIdFlag, false, detachadmin,
                sourceOriginId, annotationValueMap, sourceType, targetUserIdType);
    }

    /*
     * 目标过滤组装
     */
    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId,
                                    boolean permissionTargetIdFlag, boolean noSecLevel, String detachadmin,
                                    String sourceOriginId, Map<String, String> annotationValueMap, Integer
                                            sourceType,
                                    Integer targetUserIdType) {
        // Returns " where <common filters> AND ( <target terms> )" for one source type.
        // permissionTargetSqlInner, when set, turns this into " where ( ... ) or <inner>". The
        // current user and tenant are read again here, so an explicit target id changes only
        // targetUserId.
        Long currentUserId = permissionHrmSource.getCurrentUserId();
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        // A caller's true is kept. Otherwise security-level ranges are skipped when
        // isSeclevelSupport(null) reports no support.
        if (!noSecLevel) {
            noSecLevel = !permissionHrmSource.isSeclevelSupport(null);
        }
        // When the flag is set, permissionTargetId is used even if it is 0. When the user id is
        // missing, -1 is used instead.
        Long targetUserId = permissionTargetIdFlag ? permissionTargetId : currentUserId;
        if (ObjectUtils.isEmpty(targetUserId)) {
            targetUserId = (long) -1;
            logger.warn("----------获取不到用户employeeid-------");
        }

        // The target's security level goes into the target_min_sec_level/target_max_sec_level
        // checks of most target types.
        int targetSecLevel = this.permissionHrmSource.getTargetSecLevel(targetUserId, tenantKey);
        StringBuilder sqlResultPre = new StringBuilder();
        // When permissionTargetSqlInner is set, an extra " ( " is opened here and closed before "
        // ) or " at the end. Rows matching the inner condition alone are then also accepted.
        sqlResultPre.append(" where ");
        String permissionTargetSqlInner = annotationValueMap.get("permissionTargetSqlInner");

        if (StringUtils.isNotEmpty(permissionTargetSqlInner)) {
            sqlResultPre.append(" ( ");
        }
        // Restricts rows to the current source type and to rows whose delete_type is 0 or null.
        sqlResultPre.append(TABLE_SHARE_ALIAS).append(".source_type = ").append(sourceType);
        sqlResultPre.append(" and ( ").append(TABLE_SHARE_ALIAS).append(".delete_type = 0 OR ").append(TABLE_SHARE_ALIAS).append(".delete_type IS NULL ) ");
        // 增加来源id字段判断
        if (StringUtils.isNotBlank(sourceOriginId)) {
            // sourceOriginId is appended unquoted, so it must be numeric SQL text.
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".source_origin_id").append(" = ").append(sourceOriginId);
        }
        // 增加租户key字段判断
        if (!isVipTenantKey(tenantKey)) {
            // The tenant_key filter is left out for tenant keys that ShardingTable reports as VIP.
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".tenant_key = ").append("'").append(tenantKey).append("'");
        }
        // 增加download 字段判断
        String download = annotationValueMap.get("DOWNLOAD");
        // The map key is upper-case DOWNLOAD. Its value is appended unquoted.
        if (StringUtils.isNotBlank(download)) {
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".download").append(" = ").append(download);
        }
        // 增加根据id优化
        String permissionConfigSourceId = annotationValueMap.get("permissionConfigSourceId");
        // permissionConfigSourceId and targetOrganizationId below are each appended unquoted as
        // equality filters when they are not blank.
        if (StringUtils.isNotBlank(permissionConfigSourceId)) {
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".permission_config_source_id").append(" = ").append(permissionConfigSourceId);
        }

        // 增加根据目标组织id优化
        String targetOrganizationId = annotationValueMap.get("targetOrganizationId");
        if (StringUtils.isNotBlank(targetOrganizationId)) {
            sqlResultPre.append(" and ").append(TABLE_SHARE_ALIAS).append(".target_organization_id").append(" = ").append(targetOrganizationId);
        }

        // 外部 where
        String permissionTargetSql = annotationValueMap.get("permissionTargetSql");
        // permissionTargetSql is inserted verbatim, so it must bring its own leading connector,
        // such as "and".
        if (StringUtils.isNotEmpty(permissionTargetSql)) {
            sqlResultPre.append(" ").append(permissionTargetSql).append(" ");
        }

        // 关联主表的权限配置id
        String permissionConfigIdRel = annotationValueMap.get("permissionConfigIdRel");
        // Correlates the share row with the outer query's main table. mainDataTableAlias.<column>
        // must equal wpws.permission_config_id, so the sub-select depends on that alias being in
        // scope.
        if (StringUtils.isNotEmpty(permissionConfigIdRel)) {
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            sqlResultPre.append(" and ").append(mainDataTableAlias).append(".").append(permissionConfigIdRel).append(" = ").append(TABLE_SHARE_ALIAS).append(".permission_config_id");
        }

        // 增加条件
        String customTargetCondition = appendTargetCondition(annotationValueMap, TABLE_SHARE_ALIAS);
        sqlResultPre.append(customTargetCondition);

        // An empty target-type set produces no target terms. " AND 1 = -1 " makes the block false,
        // and permissionTargetSqlInner, when present, is still OR-ed in.
        boolean targetTypeSetEmpty = targetTypeSet.isEmpty();

        if (targetTypeSetEmpty) {
            sqlResultPre.append(" AND 1 = -1 ");
            if (StringUtils.isNotEmpty(permissionTargetSqlInner)) {
                sqlResultPre.append(" ) or ").append(permissionTargetSqlInner);
            }
            return sqlResultPre.toString();
        }

        // The returned block begins with " AND (" and is appended after the common filters.
        sqlResultPre.append(
                this.registerTargetCondition(targetUserId, targetSecLevel, targetTypeSet, noSecLevel, detachadmin,
                        annotationValueMap, targetUserIdType));
        // Closes the parenthesis opened after " where " and adds the caller's alternative
        // condition.
        if (StringUtils.isNotEmpty(permissionTargetSqlInner)) {
            sqlResultPre.append(" ) or ").append(permissionTargetSqlInner);
        }

        return sqlResultPre.toString();
    }


    /**
     * Delegates to ShardingTable, which registerTarget consults to decide whether to write the
     * tenant_key filter.
     */
    private boolean isVipTenantKey(String tenantKey) {
        return I18nContextUtil.getBean(ShardingTable.class).isVipTenantKey(tenantKey);
    }


    /**
     * Overload used for external targets. It always checks security ranges and treats the user as
     * not a decentralised admin (detachadmin "0").
     */
    protected StringBuilder registerTargetCondition(long targetUserId, int targetSecLevel, Set<Integer> targetTypeSet, Map<String, String> annotationValueMap, Integer targetUserIdType) {
        return this.registerTargetCondition(targetUserId, targetSecLevel, targetTypeSet, false, "0", annotationValueMap, targetUserIdType);
    }


    /*
     * 构造 in 条件，列表为空时返回 (-9090)
     */
    protected String appendInCondition(List<Long> ids, boolean isJudge) {
        // Formats ids as an SQL IN list and skips null entries. For example, [3, null, 5] gives
        // "(3,5)" and [3, null] gives "(3)". An empty list, a null list, or a list that holds only
        // nulls gives "(-9090)", and the 3/4/6/7/501/502 branch checks for that text.
        StringBuilder sb = new StringBuilder();
        if (ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            for (int j = 0; j < size; j++) {
                Long id = ids.get(j);
                // A comma follows every non-null id except the last element. A trailing null can
                // therefore leave a dangling comma, which the check below strips.
                if (id != null) {
                    sb.append(id);
                    if (j < size - 1) {
                        sb.append(",");
                    }

                    if (isJudge) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("id", id);
                    }
                }
            }
            // If only "(" was written, every id was null, and the empty-list placeholder is
            // returned.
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

    /*
     * 共享穿透代码
     */
    private String addAllSup(long targetUserId, String tenantKey, int targetType, int penetrate) {
        // Builds the target condition for share penetration. penetrate 1 includes targetUserId
        // itself and penetrate 2 only their subordinates. It returns null when the resulting list
        // is empty, and the caller then appends nothing.
        List<Long> subordinates = new ArrayList<>();
        if (penetrate == 1) {
            subordinates.add(targetUserId);
        }
        List<Long> subordinates2 = this.permissionHrmSource.getSubordinates(targetUserId, tenantKey);
        if (subordinates2 != null && !subordinates2.isEmpty()) {
            subordinates.addAll(subordinates2);
        }

        if (subordinates == null || subordinates.isEmpty()) {
            return null;
        }


        int batch = 1000;
        subordinates.size();
        // For penetrate 1, self 10 and subordinates [11, 12], with type 17, the result is "
        // (wpws.target_type = 17 and wpws.target_id in  (10,11,12) )".
        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  ";

        // 超过999个时改用子查询
        if ((subordinates.size()) > 999) {
            // Above 999 ids, the literal list is replaced by the subquery from
            // getAllSubordinateSql, which names the subordinates of targetUserId.
            sqlTarget += " (" + this.permissionHrmSource.getAllSubordinateSql(targetUserId, tenantKey) + ") ";
        } else {
            sqlTarget += appendInCondition(subordinates, false);
        }


        sqlTarget += " )";
        return sqlTarget;
    }

    /**
     * Produces " AND ( term OR term ... )" with one term for each permission_target_type row whose
     * type is in targetTypeSet. Before each term it adds " OR "; a branch that ends up adding
     * nothing removes the last four characters again. Lookups shared by several types are cached
     * in locals for this call only.
     */
    protected StringBuilder registerTargetCondition(long targetUserId, int targetSecLevel, Set<Integer> targetTypeSet,
                                                    boolean noSecLevel, String detachadmin, Map<String, String> annotationValueMap, Integer targetUserIdType) {
        // The tenant and penetration mode come from the current context and the map, not from the
        // parameters.
        String tenantKey = this.permissionHrmSource.getCurrentTenantKey();
        String permissionPenetrate = annotationValueMap.get("permissionPenetrate");
        // These locals start as null and each is filled once, by the first branch that needs it.
        // Later branches in the same call reuse the value.
        List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = null;
        List<AuthRole> authRoleList = null;
        Boolean isExternal = null;
        HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;
        StringBuilder sqlResultPre = new StringBuilder();
        Set<Integer> usedTargetTypes = new HashSet<>();
        sqlResultPre.append(" AND (");
        StringBuilder sqlResult = new StringBuilder();
        String permissionId = annotationValueMap.get("permissionId");
        // The order of rows from permission_target_type decides the order of the OR terms. Only
        // types present in targetTypeSet are used.
        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++) {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
            // A target type listed more than once is handled only at its first occurrence.
            if (!targetTypeSet.contains(pttb.getTargetType()) || usedTargetTypes.contains(pttb.getTargetType())) {
                continue;
            } else {
                usedTargetTypes.add(pttb.getTargetType());
            }
            // A separator is added only when there is text that does not already end in " OR ".
            // Branches that add nothing without stripping it (penetration modes other than 0–2, an
            // empty customer list, detachadmin "1") would otherwise produce " OR  OR ".
            if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")) {
                sqlResult.append(" OR ");
            }

            int targetType = pttb.getTargetType();
            // Types 1, 110, 10002, 10003 and 10004 match the user's own id together with their
            // extra organisation identity ids. For example, user 10 with extra ids 21 and 22 gives
            // " (wpws.target_id in  (10,21,22) and wpws.target_type = 1 )".
            if (1 == targetType || 110 == targetType || 10002 == targetType || 10003 == targetType
                    || 10004 == targetType) {
                // 本人及兼职身份
                String sqlTarget = "";
                if (queryExtraBaseInfoResultList == null) {
                    queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetUserId, tenantKey);
                }
                if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                    List<Long> empIdList = new ArrayList<>();
                    empIdList.add(targetUserId);
                    for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                        empIdList.add(extraBaseInfoResult.getExtraInfoId());
                    }
                    sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(empIdList, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " )";
                } else {
                    sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id = " + targetUserId;
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " ) ";
                }
                sqlResult.append(sqlTarget);
            } else if (17 == targetType || 1701 == targetType || 111 == targetType || 112 == targetType) {
                // For 17, 1701, 111 and 112, penetration mode "0" matches only the user, "1" the
                // user plus all subordinates, and "2" only the subordinates. Any other value,
                // including null, adds no term. Because this branch comes first, 1701 never
                // reaches the direct-subordinate branch.
                if ("0".equals(permissionPenetrate)) {
                    // 自己
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id = " + targetUserId;
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " ) ";
                    sqlResult.append(sqlTarget);
                } else if ("1".equals(permissionPenetrate)) {
                    String sqlTarget = addAllSup(targetUserId, tenantKey, targetType, 1);
                    if (StringUtils.isNotEmpty(sqlTarget)) {
                        sqlResult.append(sqlTarget);
                    }
                } else if ("2".equals(permissionPenetrate)) {
                    String sqlTarget = addAllSup(targetUserId, tenantKey, targetType, 2);
                    if (StringUtils.isNotEmpty(sqlTarget)) {
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (10001 == targetType) {
                // Type 10001 matches the meeting-room ids returned for the user. An empty result
                // removes the separator added for this term.
                List<Long> meetIds = this.permissionHrmSource.getMeetingRoomListByHrmId(targetUserId + "", tenantKey);
                if (meetIds != null && !meetIds.isEmpty()) {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(meetIds, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " )";
                    sqlResult.append(sqlTarget);
                } else {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            } else if (36 == targetType) {
                // Type 36 matches customer ids. Lists longer than 100 are split into IN groups
                // joined by OR; for example, 250 ids give three groups, 0–99, 100–199 and 200–249.
                List<Long> customerIds = this.permissionHrmSource.getTargetCustomerId(targetUserId, tenantKey);
                if (!ObjectUtils.isEmpty(customerIds)) {
                    int batch = 100;
                    int size = customerIds.size();
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " ";
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel + " ";
                    }
                    if (size <= batch) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  "
                                + appendInCondition(customerIds, false) + " ) ";
                    } else {
                        // Chunk count: 250 / 100 = 2 with a remainder of 50, so times becomes 3.
                        // Only the last chunk runs to size, and the earlier ones end at begin +
                        // 100.
                        int mod = size % batch;
                        int times = (size / batch);
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int begin = (j * batch);
                            int end = size;
                            if (j < (times - 1)) {
                                end = begin + batch;
                            }
                            List<Long> tmpList = customerIds.subList(begin, end);
                            sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  "
                                    + appendInCondition(tmpList, false);
                            if (j < (times - 1)) {
                                sqlTarget += " or ";
                            }
                        }

                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                }

            } else if (35 == targetType) {
                // 处理岗位
                Long postId = this.permissionHrmSource.getTargetPostId(targetUserId);
                // Type 35 finds the user's post and then every employee holding that post. Those
                // employee ids become target_id, in chunks of 100, with no security-level check.
                if (!ObjectUtils.isEmpty(postId)) {
                    List<Long> employeeIds = this.permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), tenantKey);
                    if (!CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  "
                                    + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = (size / batch);
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int begin = (j * batch);
                                int end = size;
                                if (j < (times - 1)) {
                                    end = begin + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(begin, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  "
                                        + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }

                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (33 == targetType || 331 == targetType) {
                // 部门下的人员
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, tenantKey, "dep");
                // Types 33 and 331 take the user's virtual departments plus their own department
                // and ask for the employees in them. The resulting employee ids are matched as
                // target_id in chunks of 100.
                Long targetDepId = this.permissionHrmSource.getTargetDepId(targetUserId, tenantKey);
                depIds.add(targetDepId);
                if (!CollectionUtils.isEmpty(depIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(tenantKey);
                    hrmOrgEmpCondition.setDepartmentIds(depIds);
                    // 331 also asks for employees of the sub-departments through
                    // setContainSubordinates(true). 33 covers the listed departments only.
                    if (331 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (!CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  "
                                    + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = (size / batch);
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int begin = (j * batch);
                                int end = size;
                                if (j < (times - 1)) {
                                    end = begin + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(begin, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  "
                                        + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }

                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }

            } else if (34 == targetType || 341 == targetType) {
                // 分部下的人员
                List<Long> subComIds = this.permissionHrmSource.getVirtualDepId(targetUserId, tenantKey, "sub");
                // Types 34 and 341 work like the department case, but at subcompany level. 341
                // includes subordinate subcompanies.
                Long targetSubComId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                subComIds.add(targetSubComId);
                if (!CollectionUtils.isEmpty(subComIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(tenantKey);
                    hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                    if (341 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (!CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  "
                                    + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = (size / batch);
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int begin = (j * batch);
                                int end = size;
                                if (j < (times - 1)) {
                                    end = begin + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(begin, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  "
                                        + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }

                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (2 == targetType) {
                // 部门
                List<Long> depIds = new ArrayList<>();
                // When targetUserIdType is 2, targetUserId is itself a department id. Otherwise
                // the user's virtual departments and own department are used.
                if (targetUserIdType == 2) {
                    depIds.add(targetUserId);
                } else {
                    depIds = this.permissionHrmSource.getVirtualDepId(targetUserId, tenantKey, "dep");
                    Long targetDepId = this.permissionHrmSource.getTargetDepId(targetUserId, tenantKey);
                    depIds.add(targetDepId);
                }
                // For type 2 and department ids [4, 9], the term is " (wpws.target_type = 2 and
                // wpws.target_id in (4,9) ... ) ", with the security-level range added when
                // enabled.
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false);
                if (!noSecLevel) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                            + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (4001 == targetType || 4021 == targetType || 4022 == targetType) {
                // Types 4001 and 4022 load the extra organisation data before getDepContainExtra
                // runs. 4021 passes whatever is cached, which may still be null.
                if ((4001 == targetType || 4022 == targetType) && queryExtraBaseInfoResultList == null) {
                    queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetUserId, tenantKey);
                }
                // An empty department list removes the separator. Otherwise the departments are
                // matched as target_id, with the security range when enabled.
                List<Long> allSubDep = this.permissionHrmSource.getDepContainExtra(targetUserId, tenantKey, queryExtraBaseInfoResultList, targetType);
                if (CollectionUtils.isEmpty(allSubDep)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(allSubDep, false);
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (211 == targetType || 2002 == targetType) {
                // Types 211 and 2002 match the user's departments plus virtual departments. Only
                // 2002 adds the security-level range.
                List<Long> depIds = this.permissionHrmSource.getTargetDepIds(targetUserId, tenantKey);
                depIds.addAll(this.permissionHrmSource.getVirtualDepId(targetUserId, tenantKey, "dep"));
                String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false);
                if (!noSecLevel && 2002 == targetType) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                            + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (3001 == targetType || 3002 == targetType) {
                // Types 3001 and 3002 combine getDepContainExtra with the virtual superior
                // departments. Only 3002 adds the security range, and an empty list removes the
                // separator.
                if (queryExtraBaseInfoResultList == null) {
                    queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetUserId, tenantKey);
                }
                List<Long> depIds = this.permissionHrmSource.getDepContainExtra(targetUserId, tenantKey, queryExtraBaseInfoResultList, targetType);

                List<Long> virtualSupDepId = this.permissionHrmSource.getVirtualSupDepId(targetUserId, tenantKey, "dep");
                depIds.addAll(virtualSupDepId);
                if (depIds != null && !depIds.isEmpty()) {
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false);
                    if (!noSecLevel && 3002 == targetType) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (11 == targetType || 1199 == targetType) {
                // 所有人
                if (isExternal == null) {
                    // Whether the user is external is looked up once and shared with type 1101.
                    // Everyone rows of types 11 and 1199 are stored with target_id 0 for the
                    // tenant.
                    isExternal = this.permissionHrmSource.isExternal(targetUserId, tenantKey);
                }
                // External users get no everyone term, and its separator is removed. A detachadmin
                // of "1" also gets no term, but the separator stays for the later checks to
                // remove.
                if (isExternal) {
                    //校验用户是否是外部联系人
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, tenantKey);
                } else if ("1".equals(detachadmin)) {
                    logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, tenantKey);
                } else {
                    // Unlike most terms, this one filters on tenant_key directly, because
                    // target_id 0 alone does not identify the user.
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".tenant_key = '" + tenantKey + "' and " + TABLE_SHARE_ALIAS + ".target_id = 0 ";
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    // Type 1199 also requires source_create_time to be at or after the user's
                    // created time. When the employee info or the created value is missing, the
                    // current time is used.
                    if (1199 == targetType) {
                        if (hrmEmployeeComInfoCurrent == null) {
                            hrmEmployeeComInfoCurrent = this.permissionHrmSource.getEmployeeInfoById(targetUserId);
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
                        // The time is formatted with the JVM's default time zone and quoted as a
                        // literal for comparison with source_create_time.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String format = sdf.format(hireDate);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".source_create_time >= '" + format + "'";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (1101 == targetType) {
                // 所有外部人员
                if (isExternal == null) {
                    isExternal = this.permissionHrmSource.isExternal(targetUserId, tenantKey);
                }
                // Type 1101 is the opposite of the everyone case: it applies only to external
                // users. Internal users get no term and the separator is removed.
                if (!isExternal) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("是内部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}", targetUserId, tenantKey);
                } else {
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".tenant_key = '" + tenantKey + "' and " + TABLE_SHARE_ALIAS + ".target_id = 0 ";
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (1102 == targetType) {
                // 关注的人
                String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                // Type 1102 gives two alternatives. One is rows with target_id 0 or -1 whose
                // main-table CREATOR is a followed user; the other is rows whose target_id is a
                // followed user. An empty list adds nothing.
                List<Long> fans = this.permissionHrmSource.getFans(targetUserId);
                if (fans != null && !fans.isEmpty()) {
                    // Above 999 followed ids, both alternatives use a USER_RELATION subquery. The
                    // {$publicdb} placeholder in it is resolved by
                    // PlaceholderInterceptor2.sqlRepalce.
                    if (fans.size() > 999) {
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in (0,-1) AND "
                                + mainDataTableAlias + ".CREATOR IN (SELECT FOLLOW FROM {$publicdb}.USER_RELATION WHERE FANS= "
                                + targetUserId + " AND TYPE='approved')) ";
                        sqlTarget += " or (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS
                                + ".target_id in (SELECT FOLLOW FROM {$publicdb}.USER_RELATION WHERE FANS= "
                                + targetUserId + " AND TYPE='approved')) ";
                        sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                        sqlResult.append(sqlTarget);
                    } else {
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in (0,-1) AND "
                                + mainDataTableAlias + ".CREATOR IN " + appendInCondition(fans, false) + ") ";
                        sqlTarget += " or (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS
                                + ".target_id in " + appendInCondition(fans, false) + ") ";
                        sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                        sqlResult.append(sqlTarget);
                    }
                }
            } else if (3 == targetType || 4 == targetType || 6 == targetType || 7 == targetType
                    || 501 == targetType || 502 == targetType) {
                // 上下级部门、分部
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                // Types 3, 4, 6, 7, 501 and 502 each build an organisation id list and then share
                // one closing step. Type 3 uses superior departments, 4 sub-departments, 6 and 7
                // superior or subordinate subcompanies, and 501 and 502 proxy subcompanies.
                if (3 == targetType) {
                    List<Long> allSupDep = this.permissionHrmSource.getAllSupDep(targetUserId, tenantKey);
                    List<Long> virtualSupDepId = this.permissionHrmSource.getVirtualSupDepId(targetUserId, tenantKey, "dep");
                    allSupDep.addAll(virtualSupDepId);
                    sqlTarget += appendInCondition(allSupDep, false);
                } else if (4 == targetType) {
                    List<Long> allSubDep = this.permissionHrmSource.getAllSubDep(targetUserId, tenantKey);
                    List<Long> virtualSubDepId = this.permissionHrmSource.getVirtualSubDepId(targetUserId, tenantKey, "dep");
                    allSubDep.addAll(virtualSubDepId);
                    sqlTarget += appendInCondition(allSubDep, false);
                } else if (6 == targetType) {
                    // Type 6 needs the user's subcompany. Without it, the separator is removed and
                    // the loop moves to the next target type.
                    Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                    if (comId == null) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, tenantKey);
                        continue;
                    }
                    List<Long> comIdList = new ArrayList<>();
                    comIdList.add(comId);
                    List<Long> comIds = this.permissionHrmSource.getAllSupComId(comId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdList.addAll(comIds);
                    }
                    List<Long> virtualSupDepId = this.permissionHrmSource.getVirtualSupDepId(targetUserId, tenantKey, "sub");
                    comIdList.addAll(virtualSupDepId);
                    sqlTarget += appendInCondition(comIdList, false);
                } else if (7 == targetType) {
                    Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                    if (comId == null) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, tenantKey);
                        continue;
                    }
                    List<Long> allSubComIdList = this.permissionHrmSource.getAllSubComId(comId, tenantKey);
                    allSubComIdList.add(comId);
                    List<Long> virtualSubDepId = this.permissionHrmSource.getVirtualSubDepId(targetUserId, tenantKey, "sub");
                    allSubComIdList.addAll(virtualSubDepId);
                    sqlTarget += appendInCondition(allSubComIdList, false);
                } else if (501 == targetType) {
                    // Type 501 uses the own subcompany when present, plus proxy subcompanies and
                    // virtual subcompanies.
                    List<Long> comIdList = new ArrayList<>();
                    Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                    if (comId != null) {
                        comIdList.add(comId);
                    }
                    Set<Long> comIds = this.permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdList.addAll(comIds);
                    }
                    List<Long> virtualDepId = this.permissionHrmSource.getVirtualDepId(targetUserId, tenantKey, "sub");
                    comIdList.addAll(virtualDepId);
                    sqlTarget += appendInCondition(comIdList, false);
                } else if (502 == targetType) {
                    // Type 502 collects ids in a set, so overlaps between the proxies' superiors
                    // and the user's superiors are written once.
                    Set<Long> comIdSet = new HashSet<>();
                    Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                    if (comId != null) {
                        comIdSet.add(comId);
                    }
                    Set<Long> comIds = this.permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                        for (Long comIdProxy : comIds) {
                            List<Long> supProxy = this.permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
                            if (supProxy != null && !supProxy.isEmpty()) {
                                comIdSet.addAll(supProxy);
                            }
                        }
                    }
                    // getAllSupComId is also called when comId is null, and its result is used
                    // only if it is not null.
                    List<Long> allSupComId = this.permissionHrmSource.getAllSupComId(comId, tenantKey);
                    if (allSupComId != null) {
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> comIdList = new ArrayList<>();
                    comIdList.addAll(comIdSet);
                    List<Long> virtualSupDepId = this.permissionHrmSource.getVirtualSupDepId(targetUserId, tenantKey, "sub");
                    comIdList.addAll(virtualSupDepId);
                    sqlTarget += appendInCondition(comIdList, false);
                }
                // The "(-9090)" text from appendInCondition means the id list was empty. The term
                // is dropped and its separator removed, instead of emitting an IN that cannot
                // match.
                if (sqlTarget.contains("(-9090)")) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    // The type filter and optional security range are added only after the empty
                    // check, so a dropped term leaves no partial text.
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (4001 == targetType || 4021 == targetType || 4022 == targetType) {
                if (queryExtraBaseInfoResultList == null) {
                    queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetUserId, tenantKey);
                }
                List<Long> allSubDep = this.permissionHrmSource.getDepContainExtra(targetUserId, tenantKey, queryExtraBaseInfoResultList, targetType);
                if (CollectionUtils.isEmpty(allSubDep)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(allSubDep, false);
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (5 == targetType) {
                // 分部
                List<Long> subComIdList = new ArrayList<>();
                // Type 5 uses targetUserId directly as a subcompany id when targetUserIdType is 5.
                // Otherwise the virtual subcompanies and the own subcompany are used.
                if (5 == targetUserIdType) {
                    subComIdList.add(targetUserId);
                } else {
                    subComIdList = this.permissionHrmSource.getVirtualDepId(targetUserId, tenantKey, "sub");
                    Long targetSubComId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                    subComIdList.add(targetSubComId);
                }
                if (CollectionUtils.isEmpty(subComIdList)) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(subComIdList, false);
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) {
                // Types 7011, 7021 and 7022 all start from the own subcompany, its subordinates
                // and the virtual subordinates. The set removes overlaps between these sources.
                Set<Long> comIdSet = new HashSet<>();
                Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                if (comId != null) {
                    comIdSet.add(comId);
                }
                List<Long> allSubComId = this.permissionHrmSource.getAllSubComId(comId, tenantKey);
                if (allSubComId != null) {
                    comIdSet.addAll(allSubComId);
                }
                List<Long> virtualSubDepId = this.permissionHrmSource.getVirtualSubDepId(targetUserId, tenantKey, "sub");
                comIdSet.addAll(virtualSubDepId);
                // 7021 and 7022 also add superior subcompanies, both real and virtual. 7011 does
                // not.
                if (7011 != targetType) {
                    List<Long> allSupComId = this.permissionHrmSource.getAllSupComId(comId, tenantKey);
                    if (allSupComId != null) {
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> virtualSupDepId = this.permissionHrmSource.getVirtualSupDepId(targetUserId, tenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);
                }
                // 7011 and 7022 add proxy subcompanies with their subordinates. Only 7022 also
                // adds the proxies' superiors, which is why 7011 skips ahead to the next proxy.
                if (7011 == targetType || 7022 == targetType) {
                    Set<Long> comIds = this.permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                        for (Long comIdProxy : comIds) {
                            List<Long> subProxy = this.permissionHrmSource.getAllSubComId(comIdProxy, tenantKey);
                            if (subProxy != null && !subProxy.isEmpty()) {
                                comIdSet.addAll(subProxy);
                            }
                            if (7011 == targetType) {
                                continue;
                            }
                            List<Long> supProxy = this.permissionHrmSource.getAllSupComId(comIdProxy, tenantKey);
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
                } else {
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(comIdList, false);
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel + " ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (18 == targetType || 1701 == targetType || 1110 == targetType || 1120 == targetType
                    || 101 == targetType || 102 == targetType) {
                // 直接下属
                List<Long> subordinates = permissionHrmSource.getSubordinate(targetUserId, tenantKey);
                // Direct subordinates are matched as target_id. An empty list removes the
                // separator.
                if (subordinates != null && !subordinates.isEmpty()) {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  "
                            + appendInCondition(subordinates, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " )";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (19 == targetType || 1111 == targetType || 1121 == targetType) {
                // 处理所有下属
                List<Long> subordinates = this.permissionHrmSource.getSubordinates(targetUserId, tenantKey);
                // Types 19, 1111 and 1121 match all subordinates. For ebuilder permission ids and
                // type 19, target_organization_id must also be one of the user's virtual ids or
                // null.
                if (subordinates != null && !subordinates.isEmpty()) {
                    int batch = 100;
                    subordinates.size();
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                    if (this.permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                        List<Long> virtualDepId = this.permissionHrmSource.getVirtualId(targetUserId, tenantKey);
                        if (CollectionUtils.isNotEmpty(virtualDepId)) {
                            sqlTarget += " and (" + TABLE_SHARE_ALIAS + ".target_organization_id in  "
                                    + appendInCondition(virtualDepId, false);
                            sqlTarget += " or " + TABLE_SHARE_ALIAS + ".target_organization_id IS NULL ) ";
                        }
                    }
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  ";

                    // 超过999个时改用子查询
                    if ((subordinates.size()) > 999) {
                        // Above 999 subordinates, the subquery from getAllSubordinateSql is used
                        // instead of a literal list.
                        sqlTarget += " (" + this.permissionHrmSource.getAllSubordinateSql(targetUserId, tenantKey) + ") ";
                    } else {
                        sqlTarget += appendInCondition(subordinates, false);
                    }
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (191 == targetType) {
                // 上级
                List<Long> superiors = permissionHrmSource.getSuperiors(targetUserId, tenantKey);
                // Type 191 matches the user's superiors in chunks of 100. An empty list removes
                // the separator.
                if (superiors != null && !superiors.isEmpty()) {
                    int batch = 100;
                    int size = superiors.size();
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                    if (size <= batch) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  "
                                + appendInCondition(superiors, false) + " ) ";
                    } else {
                        int mod = size % batch;
                        int times = (size / batch);
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int begin = (j * batch);
                            int end = size;
                            if (j < (times - 1)) {
                                end = begin + batch;
                            }
                            List<Long> tmpList = superiors.subList(begin, end);
                            sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                            if (j < (times - 1)) {
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);

                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (14 == targetType) {
                // 群组
                List<Long> groupIds = new ArrayList<>();
                // Type 14 treats targetUserId as a group id when targetUserIdType is 14. Otherwise
                // the user's groups are looked up, and if there are none the term is skipped.
                if (14 == targetUserIdType) {
                    groupIds.add(targetUserId);
                } else {
                    groupIds = this.permissionHrmSource.getAllTargetGroupId(targetUserId, tenantKey);
                    if (groupIds == null || groupIds.isEmpty()) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        continue;
                    }
                }
                String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                sqlTarget += appendInCondition(groupIds, false);
                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                if (!noSecLevel) {
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                            + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                }
                sqlTarget += " ) ";
                sqlResult.append(sqlTarget);
            } else if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType
                    || 12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType
                    || 13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetSecLevel) {
                // 岗位
                if (1311 != targetUserIdType && 1312 != targetUserIdType && 13111 != targetUserIdType
                        && 13112 != targetUserIdType && 12 != targetUserIdType && 12001 != targetUserIdType
                        && 12111 != targetUserIdType && 12112 != targetUserIdType && 13 != targetUserIdType
                        && 13001 != targetUserIdType && 13110 != targetUserIdType && 13110 != targetUserIdType) {
                    // When targetUserId is an employee, their post is looked up. Post-only types
                    // need just the post; 13, 13001 and 13110 also need target_station_bs_id to
                    // equal the subcompany, and 12, 12001, 12111 and 12112 the department.
                    Long postId = this.permissionHrmSource.getTargetPostId(targetUserId);
                    String sqlTarget = "";
                    // 1311, 1312, 13111 and 13112 match only the post. The x111/x112 variants add
                    // proxy posts, and 1312 and 13112 add the security range.
                    if (1311 == targetType || 1312 == targetType || 13111 == targetType || 13112 == targetType) {
                        List<Long> postIdlist = new ArrayList<>();
                        postIdlist.add(postId);
                        if (13111 == targetType || 13112 == targetType) {
                            List<Long> postProxy = this.permissionHrmSource.getPostProxy(tenantKey, targetUserId);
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
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(postIdlist, false)
                                + " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                        if (!noSecLevel && (1312 == targetType || 13112 == targetType)) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                    + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                        }
                        sqlTarget += ")";
                    } else if (13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetSecLevel) {
                        Long subComId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                        if (subComId == null) {
                            if (sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            continue;
                        }
                        List<Long> postIdlist = new ArrayList<>();
                        postIdlist.add(postId);
                        if (13110 == targetType || 13110 == targetType) {
                            List<Long> postProxy = this.permissionHrmSource.getPostProxy(tenantKey, targetUserId);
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
                        // The station id ties the post grant to the user's subcompany. For post 40
                        // and subcompany 7, the term requires target_id in (40) and
                        // target_station_bs_id = 7.
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(postIdlist, false)
                                + " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType
                                + " and " + TABLE_SHARE_ALIAS + ".target_station_bs_id = " + subComId;
                        if (!noSecLevel && 13001 == targetType || 13110 == targetSecLevel) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                    + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                        }
                        sqlTarget += ")";
                    } else if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                        Long deptId = this.permissionHrmSource.getTargetDepId(targetUserId, tenantKey);
                        if (deptId == null) {
                            if (sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            continue;
                        }
                        List<Long> postIdlist = new ArrayList<>();
                        postIdlist.add(postId);
                        if (12111 == targetType || 12112 == targetType) {
                            List<Long> postProxy = this.permissionHrmSource.getPostProxy(tenantKey, targetUserId);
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
                        // The department variant is the same as the subcompany one, but
                        // target_station_bs_id is the user's department id.
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(postIdlist, false)
                                + " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType
                                + " and " + TABLE_SHARE_ALIAS + ".target_station_bs_id = " + deptId;
                        if (!noSecLevel && (12001 == targetType || 12112 == targetType)) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                    + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                        }
                        sqlTarget += ")";
                    }
                    sqlResult.append(sqlTarget);
                } else {
                    // 直接按岗位id匹配
                    String sqlTarget = "";
                    // When targetUserIdType is already a post type, targetUserId is used as the
                    // post id. Proxy posts are added for 13111 and 13112.
                    List<Long> postIdlist = new ArrayList<>();
                    postIdlist.add(targetUserId);
                    if (13111 == targetType || 13112 == targetType) {
                        List<Long> postProxy = this.permissionHrmSource.getPostProxy(tenantKey, targetUserId);
                        if (postProxy != null && !postProxy.isEmpty()) {
                            postIdlist.addAll(postProxy);
                        }
                    }
                    sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(postIdlist, false)
                            + " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                    if (!noSecLevel && (1312 == targetType || 13112 == targetType)) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel + " ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (1411 == targetType) {
                List<Long> groupIds = new ArrayList<>();
                // Type 1411 uses the group id directly when targetUserIdType is 1411. Otherwise
                // the user's groups are looked up, with no security check.
                if (1411 == targetUserIdType) {
                    groupIds.add(targetUserId);
                } else {
                    groupIds = this.permissionHrmSource.getAllTargetGroupId(targetUserId, tenantKey);
                }
                if (groupIds != null && !groupIds.isEmpty()) {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(groupIds, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " )";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (8 == targetType || 9 == targetType || 10 == targetType) {
                // 处理角色
                if (8 != targetUserIdType && 9 != targetUserIdType && 10 != targetUserIdType) {
                    // Roles are loaded once per call. Each role becomes a target_id test limited
                    // to the target_role_level values that fit the user's member levels in that
                    // role.
                    if (authRoleList == null) {
                        authRoleList = this.permissionHrmSource.getTargetRoles(tenantKey, targetUserId);
                    }

                    if (authRoleList != null && !authRoleList.isEmpty()) {
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                        if (!noSecLevel) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                    + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                        }
                        sqlTarget += " and ( ";
                        for (int k = 0; k < authRoleList.size(); k++) {
                            AuthRole authRole = authRoleList.get(k);
                            Long role = authRole.getId();
                            // A missing userRoleList is treated as empty. The level sum is then 0
                            // and the (0,3,4) levels apply.
                            List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                            // 汇总用户在该角色中的成员级别
                            List<Integer> levels = new ArrayList<>();
                            for (AuthUserRole authUserRole : userRoleList) {
                                Integer memberLevel;
                                // A blank member level counts as 1. Only distinct levels are kept,
                                // and collection stops after three.
                                if (StringUtils.isBlank(authUserRole.getMemberLevel())) {
                                    memberLevel = 1;
                                } else {
                                    memberLevel = Integer.valueOf(authUserRole.getMemberLevel());
                                }
                                if (!levels.contains(memberLevel)) {
                                    levels.add(memberLevel);
                                }
                                if (levels.size() == 3) {
                                    break;
                                }
                            }
                            // The sum encodes the combination of levels. 1 or 0 gives (0,3,4), 2
                            // gives (1,3,4), and 3 from one level gives (2,4). 3 from 1+2 gives
                            // (0,1,3,4), 4 from 1+3 gives (0,2,3,4), and 5 from 2+3 gives
                            // (1,2,3,4). 6 from all three adds no level filter.
                            Integer level = 0;
                            for (Integer levelValue : levels) {
                                level += levelValue;
                            }
                            sqlTarget += " (" + TABLE_SHARE_ALIAS + ".target_id = " + role;
                            if (level == 0 || level == 1) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (0,3,4)";
                            } else if (level == 2) {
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

                            sqlTarget += " ) ";
                            if (k < authRoleList.size() - 1) {
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                        sqlResult.append(sqlTarget);
                    } else if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    // 直接按角色id匹配
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType;
                    // When targetUserId is already a role id, the level is set by
                    // targetUserIdType. Type 8 gives (2,4), 9 gives (1,3,4) and 10 gives (0,3,4).
                    sqlTarget += " and (" + TABLE_SHARE_ALIAS + ".target_id = " + targetUserId;
                    if (targetUserIdType == 8) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (2,4)";
                    } else if (targetUserIdType == 9) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (1,3,4)";
                    } else if (targetUserIdType == 10) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_role_level in (0,3,4)";
                    }
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ))";
                    sqlResult.append(sqlTarget);
                }
            } else if (20 == targetType || 21 == targetType) {
                // Types 20 and 21 need the user's administrative organisation, plus their
                // department (for 20) or subcompany (for 21). If either is missing, the term is
                // dropped.
                boolean filter = false;
                Long admId = this.permissionHrmSource.getTargetUserAdmOrg(targetUserId, tenantKey);
                if (admId == null) {
                    filter = true;
                }
                Long targetId = null;
                if (20 == targetType) {
                    targetId = this.permissionHrmSource.getTargetDepId(targetUserId, tenantKey);
                    if (targetId == null) {
                        filter = true;
                    }
                }
                if (21 == targetType) {
                    targetId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                    if (targetId == null) {
                        filter = true;
                    }
                }
                if (filter) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    // Matches target_id against the department or subcompany and target_sub_id
                    // against the administrative organisation id.
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id = " + targetId
                            + " and " + TABLE_SHARE_ALIAS + ".target_sub_id = " + admId;
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (20001 == targetType || 21001 == targetType) {
                // 含兼职的部门、分部
                boolean filter = false;
                // Types 20001 and 21001 work like 20 and 21. They also accept concurrent
                // departments (20001) or proxy subcompanies (21001) as target_id.
                Long admId = this.permissionHrmSource.getTargetUserAdmOrg(targetUserId, tenantKey);
                if (admId == null) {
                    filter = true;
                }
                Set<Long> targetIdSet = new HashSet<Long>();
                Long targetId = null;
                if (20001 == targetType) {
                    targetId = this.permissionHrmSource.getTargetDepId(targetUserId, tenantKey);
                    if (targetId == null) {
                        filter = true;
                    } else {
                        targetIdSet.add(targetId);
                        List<Long> targetIdProxy = this.permissionHrmSource.getConcurrentDepartment(tenantKey,
                                targetUserId);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }
                if (21001 == targetType) {
                    targetId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                    if (targetId == null) {
                        filter = true;
                    } else {
                        targetIdSet.add(targetId);
                        Set<Long> targetIdProxy = this.permissionHrmSource.getAllProxyComId(targetUserId, tenantKey);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }

                if (filter) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_sub_id = " + admId;

                    List<Long> targetIdList = new ArrayList<Long>();
                    targetIdList.addAll(targetIdSet);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(targetIdList, false);
                    if (!noSecLevel) {
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= " + targetSecLevel
                                + " and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= " + targetSecLevel;
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (22 == targetType || 22001 == targetType || 23 == targetType || 23001 == targetType
                    || 24 == targetType || 24001 == targetType || 25 == targetType || 25001 == targetType
                    || 26 == targetType || 26001 == targetType || 27 == targetType || 27001 == targetType
                    || 28 == targetType || 28001 == targetType) {
                // 岗位与所属组织
                Long postId = this.permissionHrmSource.getTargetPostId(targetUserId);
                // Types 22 to 28 and their x001 forms require the user's post. The x001 forms add
                // proxy posts, and a missing post drops the term.
                if (postId == null) {
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    Set<Long> targetPostSet = new HashSet<>();
                    targetPostSet.add(postId);
                    if (22001 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType
                            || 26001 == targetType || 27001 == targetType || 28001 == targetType) {
                        List<Long> postProxy = this.permissionHrmSource.getPostProxy(tenantKey, targetUserId);
                        if (postProxy != null && !postProxy.isEmpty()) {
                            targetPostSet.addAll(postProxy);
                        }
                    }
                    List<Long> targetPostIdList = new ArrayList<>();
                    targetPostIdList.addAll(targetPostSet);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = " + targetType + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(targetPostIdList, false);
                    List<Long> targetIdList = null;
                    // Each type adds a station filter. 23 uses the own department, 24 superior
                    // departments, 25 sub-departments, 26 the own subcompany, 27 the subcompany
                    // and its superiors, and 28 the subcompany and its subordinates. 22 has none
                    // and matches on post alone.
                    if (23 == targetType || 23001 == targetType) {
                        targetIdList = new ArrayList<>();
                        targetIdList.add(this.permissionHrmSource.getTargetDepId(targetUserId, tenantKey));
                    } else if (24 == targetType || 24001 == targetType) {
                        targetIdList = this.permissionHrmSource.getAllSupDep(targetUserId, tenantKey);
                    } else if (25 == targetType || 25001 == targetType) {
                        targetIdList = this.permissionHrmSource.getAllSubDep(targetUserId, tenantKey);
                    } else if (26 == targetType || 26001 == targetType) {
                        targetIdList = new ArrayList<>();
                        targetIdList.add(this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey));
                    } else if (27 == targetType || 27001 == targetType) {
                        Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                        targetIdList = this.permissionHrmSource.getAllSupComId(comId, tenantKey);
                        targetIdList.add(comId);
                    } else if (28 == targetType || 28001 == targetType) {
                        Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, tenantKey);
                        if (comId != null) {
                            targetIdList = this.permissionHrmSource.getAllSubComId(comId, tenantKey);
                            targetIdList.add(comId);
                        }
                    }
                    // Station ids are written in IN groups of 100 joined by OR. A null list, as
                    // for type 22 or a 28 with no subcompany, adds no station filter.
                    if (targetIdList != null) {
                        int batch = 100;
                        int size = targetIdList.size();
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_station_bs_id in " + appendInCondition(targetIdList, false);
                        } else {
                            int mod = size % batch;
                            int times = (size / batch);
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int begin = (j * batch);
                                int end = size;
                                if (j < (times - 1)) {
                                    end = begin + batch;
                                }
                                List<Long> tmpList = targetIdList.subList(begin, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_station_bs_id in " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += ")";
                        }
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (31 == targetType) {
                // 分权管理员
                if ("1".equals(detachadmin)) {
                    // Type 31 matches any row of that type, only for decentralised admins. The
                    // term is added without surrounding parentheses.
                    String sqlTarget = TABLE_SHARE_ALIAS + ".target_type = 31 ";
                    sqlResult.append(sqlTarget);
                } else if (sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (sqlResult.length() >= 4) {
                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
            }
        }
        // Removes a trailing separator left by the last branch that added nothing.
        if (sqlResult.toString().endsWith(" OR ")) {
            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
        }
        sqlResultPre.append(sqlResult);
        sqlResultPre.append(" )");
        // With no terms at all, the block would be " AND ( )". It is replaced by a test for
        // target_type = -9090, the same placeholder value appendInCondition uses for empty lists.
        if (StringUtils.isBlank(sqlResultPre.toString()) || " AND ( )".equals(sqlResultPre.toString())) {
            sqlResultPre = new StringBuilder();
            sqlResultPre.append(" AND (" + TABLE_SHARE_ALIAS + ".target_type = -9090 )");
        }
        return sqlResultPre;
    }


    /**
     * Builds a department condition on wpws.target_id from SQL subqueries instead of literal id
     * lists, starting from "( 1=0" so that every alternative can begin with OR. For type 2001 and
     * department 5, it gives "( 1=0 OR wpws.target_id in ( <virtual sql>) OR wpws.target_id = 5)".
     * A type not listed and no extra departments give "( 1=0)".
     */
    public String getDepContainExtraSql(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        StringBuilder sql = new StringBuilder();
        sql.append("( 1=0");
        // Types 2001 and 2002 match the own department and the virtual departments.
        if (2001 == targetType || 2002 == targetType) {
            // 本部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String virtualDepIdSql = this.permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in ( ").append(virtualDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (3001 == targetType || 3002 == targetType) {
            // 本部门及所有上级
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            // Types 3001 and 3002 add all superior departments, real and virtual, plus the own
            // department. 3011 below is the same but leaves out the own department.
            String getAllSupDepSql = this.permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = this.permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (3011 == targetType) {
            // 所有上级，不含本部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = this.permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = this.permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
        } else if (4001 == targetType) {
            // 本部门及所有下级
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            // Type 4001 adds all sub-departments, real and virtual, plus the own department. 4011
            // below is the same without the own department.
            String getAllSubDepSql = this.permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = this.permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        } else if (4011 == targetType) {
            // 所有下级，不含本部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSubDepSql = this.permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = this.permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if (4021 == targetType || 4022 == targetType) {
            // 所有上级及所有下级
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            // Types 4021 and 4022 combine both directions: superior and subordinate departments,
            // real and virtual, with the own department listed twice.
            String getAllSupDepSql = this.permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = this.permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
            String getAllSubDepSql = this.permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = this.permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(depId);
        }
        // 处理兼职部门
        if (!CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            // Each extra department id that is not null can add itself, its sub-departments or its
            // superiors, depending on the target type.
            for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if (extraDeptId != null) {
                    // The extra department itself is added except for 4011, 3011 and 4021.
                    if (4011 != targetType && 3011 != targetType && 4021 != targetType) {
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }

                    // 4001, 4011 and 4022 add the extra department's sub-departments. 3001, 3002,
                    // 3011 and 4022 add its superiors, so 4022 extends both ways.
                    if (4001 == targetType || 4011 == targetType || 4022 == targetType) {
                        String getAllSubDepSql = this.permissionHrmSource.getAllSubDepByDepIdSql(extraDeptId,
                                tenantKey);
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSubDepSql)
                                .append(")");
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                    if (3001 == targetType || 3002 == targetType || 3011 == targetType || 4022 == targetType) {
                        String getAllSupDepSql = this.permissionHrmSource.getAllSupDepByDepIdSql(extraDeptId,
                                tenantKey);
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id in (").append(getAllSupDepSql)
                                .append(")");
                        sql.append(" OR ").append(TABLE_SHARE_ALIAS).append(".target_id = ").append(extraDeptId);
                    }
                }
            }
        }
        // Closes the group opened with "( 1=0", so the caller can insert it as one boolean term.
        sql.append(")");
        return sql.toString();
    }


}
