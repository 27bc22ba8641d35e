/*
 * Adds a data-permission filter to a MyBatis SELECT and turns the result into a count query.
 * register collects the statement's own parameter values into a shared positional list, reads the
 * annotation settings, loads the target types held for the table and permission, and takes source
 * settings from the first source-type record; registerTarget then builds a condition on a
 * per-permission share table. The SELECT is parsed with JSqlParser, joined to that table and
 * filtered by the condition, or given a false condition when none is built, and finally wrapped in
 * COUNT. registerTarget and its helpers bind each value to the list as its ? is written, so value
 * order follows placeholder order. Tenant, user and per-call settings live in instance fields that
 * register fills before registerTarget reads them.
 */
package com.zalmevel.common.mybatis.permission.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.CustomDataPermission;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionSourceTypeService;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSourceTypeServiceImpl;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionTargetTypeServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.util.Bean2Map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>无子级查询实现规范</p>
 */
public class BaseDataPermissionNoSub implements CustomDataPermission {
    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionNoSub.class);

    /**
     * Shared positional parameter list handed to register; register first copies the statement's
     * own values into it, then each permission value is appended behind them as a one-entry map.
     */
    private List<Map<String, Object>> parameterObject;
    /**
     * Annotation settings for the current call, such as the main table, its alias, the permission
     * id and filter options; registerTarget and appendTargetCondition read it, so register must
     * set it before they run.
     */
    private Map<String, String> annotationValueMap;

    /**
     * Source settings copied from the first PermissionSourceTypeBean in register; sourceType
     * selects which target-type set is used and is bound as the source_type value.
     */
    private int sourceType;
    private String sourceForeignKey;
    /**
     * Column of the main table joined to the share table's source_id and counted distinctly in the
     * final query; for source type 1 it comes from the annotation's primaryKey instead of the
     * bean.
     */
    private String sourceMainWhereField;
    private Long sourceMainWhereId;
    private String sourceSubTableName;
    private String sourceSubBackField;
    private String sourceSubWhereField;
    private String sourceSubWhereFieldValue;
    private List<Map<String, Object>> sourceMapValue = new ArrayList<>();

    private PermissionHrmSource permissionHrmSource = null;

    private HrmCommonEmployeeService hrmCommonEmployeeService = null;

    /**
     * Helper used by register to rewrite the parameter map, load the permission configuration and
     * add the join and WHERE expressions.
     */
    private BaseDatePermissionDeal deal;

    /**
     * Tenant read once when the object is created; the tenant-scoped lookups and the tenant_key
     * filter use this value.
     */
    private String currentTenantKey;

    /**
     * User read at construction; register replaces it with permissionTargetId when that annotation
     * value parses as a long, and the detachadmin check and the branch-company lookups of target
     * types 6 and 7 read it directly.
     */
    private Long currentUserId;

    private PermissionSqlConversionService permissionSqlConversionService = null;

    {
        // Instance initializer that runs on every construction, so beans are resolved and the
        // tenant and user belong to the context in which the object was built, not to a later one.
        deal = new BaseDatePermissionDeal();
        permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        currentTenantKey = permissionHrmSource.getCurrentTenantKey();
        currentUserId = permissionHrmSource.getCurrentUserId();
        permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
    }


    /**
     * Alias given to the joined share table and used to qualify its columns in the join and the
     * generated fragments.
     */
    private static final String TABLE_SHARE_ALIAS = "wpws";

    /**
     * Appends each argument as its own one-entry map keyed param_ plus the list size before the
     * add, so keys run in sequence: with three entries present, two more become param_3 and
     * param_4. Callers must add values in exactly the order their ? marks appear in the SQL text.
     * An Object[] passed alone, as list.toArray() is, is taken as the varargs array, so its
     * elements are added one by one.
     */
    private void addParameter2ParameterObject(Object... objects) {
        for (Object object : objects) {
            Map<String, Object> param = new HashMap<>();
            param.put("param_" + parameterObject.size(), object);
            parameterObject.add(param);
        }
    }

    /**
     * Rewrites one SELECT into a permission-filtered count and returns a two-element array: the
     * SQL text and the parameter list, which is the caller's list with the statement values and
     * then the permission values appended. Any exception, including parse errors and missing
     * annotation values, is logged, the permission cache container is cleared and the error is
     * rethrown as PermissionFailedException.
     */
    @Override
    public Object[] register(String sql, Object myBatisParamObject, BoundSql boundSql, Map<String, String> annotationValueMap, List<Map<String, Object>> parameterObject) {
        PermissionSourceTypeService permissionSourceTypeService = I18nContextUtil.getBean(PermissionSourceTypeServiceImpl.class);
        try {
            // One single-entry map per parameter mapping, in mapping order, so the values later
            // copied into parameterObject line up with the statement's own ? marks.
            List<Map<String, Object>> paramsMap = new ArrayList<>();//语句上的参数
            Map<String, Object> tmpParamsMap = new LinkedHashMap<>();
            // 参数解释

            List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
            // isMap records that the MyBatis argument was a Map, the only case in which dotted
            // property paths are resolved by walking nested objects.
            boolean isMap = false;
            if (myBatisParamObject != null) {
                if (myBatisParamObject instanceof Map) {
                    // A Map argument is used directly as the lookup table, under the keys MyBatis
                    // gave it.
                    tmpParamsMap = (Map) myBatisParamObject;
                    isMap = true;
                } else if (myBatisParamObject instanceof Long || myBatisParamObject instanceof Boolean || myBatisParamObject instanceof Integer || myBatisParamObject instanceof String
                        || myBatisParamObject instanceof Double || myBatisParamObject instanceof Float) {

                    // A single scalar argument is stored under the property name of the first
                    // mapping; with no mappings it is not recorded at all.
                    if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                        String paramKey = parameterMappingList.get(0).getProperty();
                        tmpParamsMap.put(paramKey, myBatisParamObject);
                    }
                } else {
                    // Any other object is handed to Bean2Map, which fills tmpParamsMap with an
                    // empty prefix; the mapping loop then looks properties up in that map.
                    Bean2Map bean2Map = new Bean2Map();
                    bean2Map.bean2Map(myBatisParamObject, tmpParamsMap, "");
                }
            }
            //对属性进行重新赋值
            deal.dealTmpParamsMap(tmpParamsMap);

            // Each mapping's value is looked up in one of three ways. It may be a direct key, a
            // dotted "a.b" key read from a map parameter through fastjson, or an additional
            // parameter on the BoundSql, such as one created by foreach or bind. Every mapping
            // adds exactly one value, even when it is null or empty.
            if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                for (ParameterMapping pm : parameterMappingList) {
                    String paramKey = pm.getProperty();
                    // A mapping whose property name is a key of tmpParamsMap takes that value,
                    // even when the value is null.
                    if (tmpParamsMap.containsKey(paramKey)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, tmpParamsMap.get(paramKey));
                        paramsMap.add(map);
                    } else if (isMap && paramKey.contains(".")) {
                        // split takes a regex, hence the escaped dot; "user.name" gives ["user",
                        // "name"].
                        String paramKeys[] = paramKey.split("\\.");
                        if (paramKeys.length == 2) {
                            Object object = tmpParamsMap.get(paramKeys[0]);
                            // For a two-part path the first object is converted with fastjson's
                            // JSONObject.toJSON and the second part is read from the result by
                            // key.
                            JSONObject json = (JSONObject) JSONObject.toJSON(object);
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, json.get(paramKeys[1]));
                            paramsMap.add(map);
                        } else {
                            Object object = tmpParamsMap.get(paramKeys[0]);
                            // Longer paths walk one segment at a time, converting each level to a
                            // JSONObject; for "a.b.c" it reads a, then b inside it, then c, and
                            // stops early, leaving null, once any level is null.
                            for (int k = 1; k < paramKeys.length && object != null; k++) {
                                object = ((JSONObject) JSONObject.toJSON(object)).get(paramKeys[k]);
                            }
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, object);
                            paramsMap.add(map);
                        }
                    } else {
                        // Keys that are not found, and dotted keys on a non-Map argument, are read
                        // from the BoundSql additional parameters.
                        Object paramKeyValue = boundSql.getAdditionalParameter(paramKey);
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, paramKeyValue);
                        paramsMap.add(map);
                    }
                }
            }

            // The caller's list becomes shared state: the statement values go in first, then
            // registerTarget and its helpers append permission values behind them.
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);

            // Copies values in mapping order; each map holds one key, so this adds exactly one
            // value per mapping.
            for (Map<String, Object> map : paramsMap) {
                for (String key : map.keySet()) {
                    addParameter2ParameterObject(map.get(key));
                }
            }

            // A numeric permissionTargetId makes the filter evaluate for that user instead of the
            // current one: "1024" sets permissionTargetId to 1024, raises the flag and overwrites
            // currentUserId, which registerTarget then uses. A value that fails to parse is logged
            // and the current user stays in effect.
            String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");
            long permissionTargetId = 0;
            boolean permissionTargetIdFlag = false;
            if (StringUtils.isNotEmpty(permissionTargetIdStr)) {
                try {
                    permissionTargetId = Long.parseLong(permissionTargetIdStr);
                    permissionTargetIdFlag = true;
                    currentUserId = permissionTargetId;
                } catch (Exception e) {
                    logger.error("转化 permissionTargetIdStr long 值失败", e);
                }

            }


            String permissionId = annotationValueMap.get("permissionId");

            String tableName = annotationValueMap.get("mainDataTable");

            // The share table name is the main table, the literal _ph_ and the permission id, so
            // table doc with permission 12 gives doc_ph_12; ShardingTable then maps that name for
            // the current tenant.
            String tbShareTable = tableName + "_ph_" + permissionId;

            tbShareTable = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey, tbShareTable);

            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");

            String permissionConfirmTargetType = annotationValueMap.get("permissionConfirmTargetType");

            // permissionSubordinate must be an integer string; a missing value is concatenated
            // into the text null, fails parsing and ends in PermissionFailedException through the
            // outer catch.
            int containsSubordinate = Integer.parseInt("" + annotationValueMap.get("permissionSubordinate"));

            Map<Integer, Set<Integer>> cacheMap = new HashMap<>();

            // For permissionSubordinate 2, 22 or 222 no configuration is loaded, cacheMap stays
            // empty and the query ends with the false condition below.
            if (containsSubordinate != 2 && containsSubordinate != 22 && containsSubordinate != 222) {
                // cacheMap maps a source type to a set of target types; registerTarget later
                // receives the set stored under the chosen source type.
                cacheMap = deal.getCacheMap(tableName, permissionId, annotationValueMap);//有则获取权限配置信息
                if (StringUtils.isNotEmpty(permissionConfirmTargetType)) {
                    // permissionConfirmTargetType narrows every set to the listed types: with
                    // "1,2", a set {1, 2, 17} becomes {1, 2} and a set {17} becomes empty, which
                    // registerTarget turns into a condition matching nothing.
                    String[] confirmTargetTypeArr = permissionConfirmTargetType.split(",");
                    List<Integer> confirmTargetTypeList = new ArrayList<>();
                    for (String confirmTargetTypeStr : confirmTargetTypeArr) {
                        confirmTargetTypeList.add(Integer.parseInt(confirmTargetTypeStr));
                    }

                    for (Integer key : cacheMap.keySet()) {
                        Set<Integer> set = cacheMap.get(key);
                        Set<Integer> setFilter = new HashSet<>();
                        for (Integer targetType : set) {
                            if (confirmTargetTypeList.contains(targetType)) {
                                setFilter.add(targetType);
                            }
                        }
                        // Replacing the value of an existing key does not change the HashMap's
                        // structure, so doing it while iterating keySet is allowed.
                        cacheMap.put(key, setFilter);
                    }
                }
            }


            String sqlWhere = null;
            // A non-empty map, even one whose sets were all filtered to nothing, still leads to a
            // join and a condition from registerTarget.
            if (!cacheMap.isEmpty()) {
                // 关联子表
                List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");
                sourceForeignKey = annotationValueMap.get("primaryKey");
                sourceMainWhereField = sourceForeignKey;
                // Only the first source-type bean is used; an empty list from findAll throws here
                // and surfaces as PermissionFailedException.
                PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(0);

                sourceType = pstb.getSourceType();
                sourceMainWhereField = pstb.getSourceMainWhereField();
                sourceMainWhereId = pstb.getSourceMainWhereId();
                sourceSubTableName = pstb.getSourceSubTableName();
                sourceSubBackField = pstb.getSourceSubBackField();
                sourceSubWhereField = pstb.getSourceSubWhereField();
                sourceSubWhereFieldValue = pstb.getSourceSubWhereFieldValue();

                // Source type 1 replaces the bean's main-field, sub-table and sub-field settings
                // with the annotation's primaryKey and mainDataTable.
                if (1 == sourceType) {
                    sourceMainWhereField = annotationValueMap.get("primaryKey");
                    sourceSubTableName = annotationValueMap.get("mainDataTable");
                    sourceSubBackField = annotationValueMap.get("primaryKey");
                    sourceSubWhereField = annotationValueMap.get("primaryKey");
                }

                // sourceType also picks the target-type set and is bound as the source_type value
                // inside registerTarget, so it must be assigned before this call.
                sqlWhere = registerTarget(cacheMap.get(sourceType), permissionTargetId, permissionTargetIdFlag);


            }


            Object result[] = new Object[2];
            sql = permissionSqlConversionService.SqlConversion(sql);

            // Parsing accepts square-bracket quoted identifiers. The statement must be a plain
            // single SELECT: anything else fails the casts and is rethrown as
            // PermissionFailedException.
            Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();

            Expression where = plainSelect.getWhere();

            //如果权限sql拼接出来没有任何判断 直接置一个为假
            if (StringUtils.isEmpty(sqlWhere)) {
                // No join and no bound values are added in this case, so parameterObject holds
                // only the statement's own values.
                plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));
            } else {
                // The share table is joined where the main alias plus sourceMainWhereField equals
                // its source_id, for example d.id = wpws.source_id for alias d and field id; the
                // deleted-row check and the built condition are then added to the WHERE.
                deal.addJoin(tbShareTable, TABLE_SHARE_ALIAS, plainSelect, mainDataTableAlias + "." + sourceMainWhereField, TABLE_SHARE_ALIAS + ".source_id");
                plainSelect.setWhere(deal.appendWhereExpression(plainSelect.getWhere(), " ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) ", sqlWhere));
            }

            String sqlResult = plainSelect.toString();

            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }

            // 按主键去重计数
            sqlResult = " SELECT COUNT(" + (StringUtils.isEmpty(sqlWhere) ? "*" : "distinct wpc." + sourceMainWhereField) + ") as num FROM ( " + sqlResult + " ) wpc";
            // The wrapper above counts distinct values of sourceMainWhereField when the join is
            // present, because one record can match several share rows: a record shared both to a
            // user's department and to one of the user's roles appears twice in the inner result
            // but counts once. This needs the inner select list to expose that column under its
            // plain name. Without a join, COUNT(*) is used.
            result[0] = sqlResult;
            result[1] = this.parameterObject;

            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            // The permission cache container is cleared on success here and on failure in the
            // catch, so nothing it holds is carried into the next call.
            PermissionCacheContainer.permissionContainer.remove();
            return result;

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(), e);
        }

    }


    /**
     * Builds the permission condition on the share table as text and fills parameterObject in step
     * with it. The text is the tenant, deleted-flag and source-type checks, the optional config
     * link and the appendTargetCondition filters, then AND followed by a parenthesized OR of one
     * fragment per allowed target type. A type that finds no data adds no fragment, and an empty
     * OR list becomes 1 = -1, so the returned string is never empty.
     */
    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag) {
        // The explicit target id wins; otherwise currentUserId, which register may already have
        // set to the same id.
        Long targetUserId = permissionTargetIdFlag ? Long.valueOf(permissionTargetId) : this.currentUserId;

        // A null or empty id falls back to -1 so the lookups below still get a value.
        if (ObjectUtils.isEmpty(targetUserId)) {
            targetUserId = -1L;
            logger.warn("----------获取不到用户employeeid-------");
        }
        // Security level of the target user; fragments that check it match only share rows whose
        // range contains it, for example level 10 matches a row with min 5 and max 20 but not one
        // with min 15.
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, currentTenantKey);


        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);

        // The loop walks these definitions in their returned order, not the order of
        // targetTypeSet, so fragment order and parameter order both follow this list.
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");

        StringBuilder sqlResultPre = new StringBuilder();

        sqlResultPre.append(TABLE_SHARE_ALIAS).append(".tenant_key = ? ").append(" and ( ")
                .append(TABLE_SHARE_ALIAS).append(".delete_type = 0 OR ").append(TABLE_SHARE_ALIAS).append(".delete_type IS NULL ) ")
                .append(" and ").append(TABLE_SHARE_ALIAS).append(".source_type").append(" = ? ");


        // These two values match the tenant_key and source_type marks written just above; they
        // must be added before appendTargetCondition adds its own.
        addParameter2ParameterObject(currentTenantKey, sourceType);
        String permissionConfigIdRel = annotationValueMap.get("permissionConfigIdRel");

        // When permissionConfigIdRel is set, the main table's column of that name must equal the
        // share row's permission_config_id; no value is bound.
        if (StringUtils.isNotEmpty(permissionConfigIdRel)) {
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            sqlResultPre.append(" and ").append(mainDataTableAlias).append(".").append(permissionConfigIdRel).append(" = ").append(TABLE_SHARE_ALIAS).append(".permission_config_id");
        }
        String permissionId = annotationValueMap.get("permissionId");

        sqlResultPre.append(appendTargetCondition(TABLE_SHARE_ALIAS));

        // An empty set returns the prefix with AND 1 = -1 and no opening parenthesis, so the
        // caller's join still applies but no row passes.
        if (targetTypeSet.isEmpty()) {
            sqlResultPre.append(" AND 1 = -1 ");
            return sqlResultPre.toString();
        }
        // This parenthesis is closed after the loop, once the OR list is finished.
        sqlResultPre.append(" AND (");
        StringBuilder sqlResult = new StringBuilder();
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++) {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);

            if (targetTypeSet.contains(pttb.getTargetType())) {
                // A separator is appended before each matched type unless the text already ends
                // with one; a type that adds nothing leaves that OR dangling, so either a later
                // type reuses it or the check after the loop removes it. Branches that cut the
                // last four characters do so only when the text is non-empty, and non-empty text
                // always ends with OR at that point.
                if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")) {
                    sqlResult.append(" OR ");
                }
                int targetType = pttb.getTargetType();

                if (1 == targetType
                        || 111 == targetType
                        || 112 == targetType
                        || 110 == targetType) {
                    // 人员：本人及其扩展组织身份
                    String sqlTarget = "";
                    // Each extra organization identity adds its id to the user's own: user 7 with
                    // extras 31 and 32 binds 7, 31, 32 for the IN list and then the type. With no
                    // extras the fragment is a plain target_id equality, binding the user and then
                    // the type.
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                    if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                        List<Long> empIdList = new ArrayList<>();
                        empIdList.add(targetUserId);
                        for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                            empIdList.add(extraBaseInfoResult.getExtraInfoId());
                        }

                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(empIdList, false);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
                    } else {
                        addParameter2ParameterObject(targetUserId, targetType);
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id = ? and " + TABLE_SHARE_ALIAS + ".target_type = ?  ";
                    }

                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if (36 == targetType) {//客户
                    // Matches share rows whose type and security range fit and whose target id is
                    // one of the user's customers; a null or empty list adds no fragment.
                    List<Long> customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
                    if (!ObjectUtils.isEmpty(customerIds)) {
                        // Ids are split into IN lists of at most 100 joined by OR: 250 ids give
                        // times = 2 plus 1 for the remainder of 50, so the lists cover indexes
                        // 0-99, 100-199 and 200-249. The same scheme recurs in the post, employee
                        // and superior branches.
                        int batch = 100;
                        int size = customerIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(customerIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) times++;
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < (times - 1)) end = start + batch;
                                List<Long> tmpList = customerIds.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) sqlTarget += " or ";
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                } else if (35 == targetType) {//岗位
                    // The user's post is resolved to all employees holding it, and those employee
                    // ids are matched without a security-level check; no post or no employees adds
                    // nothing.
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    if (!ObjectUtils.isEmpty(postId)) {
                        List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);
                        if (!CollectionUtils.isEmpty(employeeIds)) {
                            int batch = 100;
                            int size = employeeIds.size();
                            String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                            addParameter2ParameterObject(targetType);
                            if (size <= batch) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                            } else {
                                int mod = size % batch;
                                int times = size / batch;
                                if (mod > 0) times++;
                                sqlTarget += " and (";
                                for (int j = 0; j < times; j++) {
                                    int start = j * batch;
                                    int end = size;
                                    if (j < (times - 1)) end = start + batch;
                                    List<Long> tmpList = employeeIds.subList(start, end);
                                    sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                    if (j < (times - 1)) sqlTarget += " or ";
                                }
                                sqlTarget += "))";
                            }
                            sqlResult.append(sqlTarget);
                        }
                    }
                } else if (2 == targetType) {
                    // 所在部门（含虚拟部门）
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                    // The user's own department is added to the virtual department ids, and the
                    // type and security level are bound before the IN list because they come first
                    // in the text.
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                    depIds.add(targetDepId);
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS
                            + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS
                            + ".target_max_sec_level >= ?  and " + TABLE_SHARE_ALIAS + ".target_id in "
                            + appendInCondition(depIds, false) + " ) ";
                    sqlResult.append(sqlTarget);
                } else if (211 == targetType) {
                    // 目标部门
                    List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);

                    // The user's target departments are combined with the virtual department ids;
                    // only the type is bound, so no security level is checked here.
                    depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep"));
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and "
                            + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false)
                            + " ) ";
                    sqlResult.append(sqlTarget);
                } else if (11 == targetType) {
                    //所有人员
                    HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(this.currentUserId);
                    if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {//分权管理员，永远都没有所有人员
                        logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                    } else {
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id = 0 and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS
                                + ".target_max_sec_level >= ? )";
                        sqlResult.append(sqlTarget);
                    }
                } else if (1102 == targetType) {//我关注的人员
                    String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                    // The only bound value is the target user, for FANS; the fragment matches
                    // share rows with target_id 0 or -1 whose main-table CREATOR appears in the
                    // subquery's FOLLOW column for that user with TYPE approved, and it passes
                    // through sqlRepalce before being appended.
                    addParameter2ParameterObject(targetUserId);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in (0,-1) AND " + mainDataTableAlias + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ? AND TYPE='approved') ";
                    sqlTarget += " ) ";
                    sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                    sqlResult.append(sqlTarget);
                } else if (3 == targetType || 4 == targetType || 6 == targetType || 7 == targetType) {
                    // 上级部门、下级部门、上级分部、下级分部
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                    // Types 3 and 4 collect the user's superior or subordinate departments plus
                    // the matching virtual ones; types 6 and 7 start from the branch company of
                    // currentUserId, add its superior or subordinate companies, itself when
                    // present, and the matching virtual ones.
                    if (3 == targetType) {
                        List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                        allSupDep.addAll(depIds);
                        sqlTarget += appendInCondition(allSupDep, false);
                    } else if (4 == targetType) {
                        List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                        allSubDep.addAll(depIds);
                        sqlTarget += appendInCondition(allSubDep, false);
                    } else if (6 == targetType) {
                        Long subComId = permissionHrmSource.getTargetSubComId(this.currentUserId, currentTenantKey);
                        List<Long> supComIdList = permissionHrmSource.getAllSupComId(subComId, currentTenantKey);
                        if (subComId != null) {
                            supComIdList.add(subComId);
                        }
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        supComIdList.addAll(depIds);
                        sqlTarget += appendInCondition(supComIdList, false);
                    } else if (7 == targetType) {
                        Long subComId = permissionHrmSource.getTargetSubComId(this.currentUserId, currentTenantKey);
                        List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(subComId, currentTenantKey);
                        if (subComId != null) {
                            allSubComIdList.add(subComId);
                        }
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                        allSubComIdList.addAll(depIds);
                        sqlTarget += appendInCondition(allSubComIdList, false);
                    }
                    // The IN list values were bound while its text was built, so the type and
                    // security level follow them, matching the text order.
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ?  and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ) ";
                    sqlResult.append(sqlTarget);
                } else if (5 == targetType) {
                    // 所在分部（含虚拟分部）
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                    // Same as type 2 but for the branch company: the user's company is added to
                    // the virtual company ids.
                    Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    depIds.add(targetSubComId);
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS
                            + ".target_max_sec_level >= ?  and " + TABLE_SHARE_ALIAS + ".target_id in "
                            + appendInCondition(depIds, false) + " ) ";
                    sqlResult.append(sqlTarget);
                } else if (34 == targetType || 341 == targetType) {
                    // 所在分部的人员
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                    // Employees are looked up for the user's branch company and its virtual ones
                    // through HrmOrgEmpCondition; type 341 also sets containSubordinates. The ids
                    // are matched in batches of 100 without a security check, and no employees
                    // adds nothing.
                    Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    depIds.add(targetSubComId);
                    if (!CollectionUtils.isEmpty(depIds)) {
                        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                        hrmOrgEmpCondition.setTenantKey(currentTenantKey);

                        hrmOrgEmpCondition.setSubcompanyIds(depIds);

                        if (341 == targetType) {
                            hrmOrgEmpCondition.setContainSubordinates(true);
                        }
                        List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                        if (!CollectionUtils.isEmpty(employeeIds)) {
                            int batch = 100;
                            int size = employeeIds.size();
                            String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                            addParameter2ParameterObject(targetType);
                            if (size <= batch) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                            } else {
                                int mod = size % batch;
                                int times = size / batch;
                                if (mod > 0) times++;
                                sqlTarget += " and (";
                                for (int j = 0; j < times; j++) {
                                    int start = j * batch;
                                    int end = size;
                                    if (j < (times - 1)) end = start + batch;
                                    List<Long> tmpList = employeeIds.subList(start, end);
                                    sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                    if (j < (times - 1)) sqlTarget += " or ";
                                }
                                sqlTarget += "))";
                            }
                            sqlResult.append(sqlTarget);
                        }
                    }

                } else if (33 == targetType || 331 == targetType) {
                    // 所在部门的人员
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                    // Department counterpart of the 34/341 branch: employees of the user's
                    // department and virtual departments, with type 331 setting
                    // containSubordinates.
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                    depIds.add(targetDepId);
                    if (!CollectionUtils.isEmpty(depIds)) {
                        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                        hrmOrgEmpCondition.setTenantKey(currentTenantKey);

                        hrmOrgEmpCondition.setDepartmentIds(depIds);

                        if (331 == targetType) {
                            hrmOrgEmpCondition.setContainSubordinates(true);
                        }
                        List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                        if (!CollectionUtils.isEmpty(employeeIds)) {
                            int batch = 100;
                            int size = employeeIds.size();
                            String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                            addParameter2ParameterObject(targetType);
                            if (size <= batch) {
                                sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                            } else {
                                int mod = size % batch;
                                int times = size / batch;
                                if (mod > 0) times++;
                                sqlTarget += " and (";
                                for (int j = 0; j < times; j++) {
                                    int start = j * batch;
                                    int end = size;
                                    if (j < (times - 1)) end = start + batch;
                                    List<Long> tmpList = employeeIds.subList(start, end);
                                    sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                    if (j < (times - 1)) sqlTarget += " or ";
                                }
                                sqlTarget += "))";
                            }
                            sqlResult.append(sqlTarget);
                        }
                    }


                } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) {
                    // 所在分部及其上下级分部，可含代理分部
                    Set<Long> comIdSet = new HashSet<>();

                    // A set drops ids found by more than one lookup. All three types take the
                    // user's branch company, its subordinate companies and virtual subordinate
                    // ones; 7021 and 7022 also add superior and virtual superior ones; 7011 and
                    // 7022 add proxy companies with their subordinates, and 7022 their superiors
                    // too, which the continue skips for 7011.
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if (comId != null) {
                        comIdSet.add(comId);
                    }

                    List<Long> allSubComId = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                    if (allSubComId != null) {
                        comIdSet.addAll(allSubComId);
                    }

                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSubDepId);

                    if (7011 != targetType) {
                        List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                        if (allSupComId != null) {
                            comIdSet.addAll(allSupComId);
                        }
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        comIdSet.addAll(virtualSupDepId);
                    }

                    if (7011 == targetType
                            || 7022 == targetType) {
                        Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            comIdSet.addAll(comIds);
                            for (Long comIdProxy : comIds) {
                                List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy, currentTenantKey);
                                if (subProxy != null && !subProxy.isEmpty()) {
                                    comIdSet.addAll(subProxy);
                                }

                                if (7011 == targetType) {
                                    continue;
                                }

                                List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy, currentTenantKey);
                                if (supProxy != null && !supProxy.isEmpty()) {
                                    comIdSet.addAll(supProxy);
                                }
                            }

                        }

                    }

                    List<Long> comIdList = new ArrayList<>();
                    comIdList.addAll(comIdSet);

                    // When nothing is found the separator written for this type is cut off;
                    // otherwise the type, the ids and the security range are bound in text order.
                    if (CollectionUtils.isEmpty(comIdList)) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(comIdList, false);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }

                } else if (17 == targetType) {
                    // 本人
                    addParameter2ParameterObject(targetUserId, targetType);
                    // Matches share rows aimed at the target user alone, binding the user and then
                    // the type.
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id = ? ";
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                    sqlResult.append(sqlTarget);
                } else if (18 == targetType || 101 == targetType) {
                    // Unlike the next branch, an empty or null result is not skipped:
                    // appendInCondition then writes the literal list (-9090) with no bound value.
                    List<Long> subordinates = permissionHrmSource.getSubordinate(targetUserId, currentTenantKey);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(subordinates, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                } else if (19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType) {
                    // 下级人员，超过999人时改用子查询
                    List<Long> subordinates = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);
                    // The type is bound first because its mark comes first. Beyond 999
                    // subordinates the ids are not bound and getAllSubordinateSql supplies a
                    // subquery instead, so 1000 subordinates add no IN values while 999 add 999.
                    // An empty result cuts the separator.
                    if (subordinates != null && !subordinates.isEmpty()) {
                        int batch = 100;
                        int size = subordinates.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);

                        // Only type 19, under a permission id that isEbuilderPermissionId accepts,
                        // also narrows target_organization_id to the user's virtual ids or NULL,
                        // and only when such ids exist.
                        if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                            List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                            if (CollectionUtils.isNotEmpty(virtualDepId)) {
                                sqlTarget += " and (" + TABLE_SHARE_ALIAS + ".target_organization_id in  " + appendInCondition(virtualDepId, false);
                                sqlTarget += " or " + TABLE_SHARE_ALIAS + ".target_organization_id IS NULL ) ";
                            }

                        }

                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  ";
                        if (subordinates.size() > 999) {
                            sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
                        } else {
                            sqlTarget += appendInCondition(subordinates, false);
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }
                } else if (191 == targetType) {
                    // 上级人员
                    List<Long> superiors = permissionHrmSource.getSuperiors(targetUserId, currentTenantKey);

                    // Superiors are matched in IN batches of 100 without a security check; a null
                    // or empty result cuts the separator.
                    if (superiors != null && !superiors.isEmpty()) {
                        int batch = 100;
                        int size = superiors.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(superiors, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) times++;
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if (j < (times - 1)) end = start + batch;
                                List<Long> tmpList = superiors.subList(start, end);
                                sqlTarget += " " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) sqlTarget += " or ";
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    } else {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }

                } else if (14 == targetType) {
                    // 所在群组，校验安全级别
                    List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                    // Matches the user's groups; type 14 also checks the security range, while
                    // 1411 below binds only the type.
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                    sqlTarget += appendInCondition(groupIds, false);
                    addParameter2ParameterObject(targetType, targetSecLevel,targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? )";
                    sqlResult.append(sqlTarget);
                } else if (1411 == targetType) {
                    // 所在群组
                    List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(groupIds, false);
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                    sqlResult.append(sqlTarget);
                } else if (8 == targetType
                        || 9 == targetType
                        || 10 == targetType) {
                    // 角色，按成员级别匹配 target_role_level

                    List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);
                    // Each role of the user adds one target_id fragment whose allowed
                    // target_role_level values depend on the user's member levels in that role; an
                    // empty role list adds a fragment that never matches.
                    if (list != null && !list.isEmpty()) {

                        addParameter2ParameterObject(targetType, targetSecLevel,targetSecLevel);
                        // Type and security range are bound now because their marks open the
                        // fragment; each role id is bound after its own text, matching the order
                        // of its mark.
                        String sqlTarget = " (target_type = ? and target_min_sec_level <= ? and target_max_sec_level >= ? and ( ";
                        for (int k = 0; k < list.size(); k++) {
                            AuthRole map = list.get(k);

                            Long role = map.getId();

                            List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList()).orElse(new ArrayList<>());


                            List<Integer> levels = new ArrayList<>();
                            // Distinct member levels are collected, a blank level counting as 1,
                            // and the scan stops at three distinct values.
                            for (AuthUserRole authUserRole : userRoleList) {
                                Integer memberLevel;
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

                            // The sum and the count of distinct levels pick the role-level list:
                            // {1} gives 1, {2} gives 2, {3} gives 3 with one value, {1, 2} gives 3
                            // with two values, {1, 3} gives 4, {2, 3} gives 5. A sum with no
                            // listed case, such as 6 for {1, 2, 3}, adds no role-level check.
                            Integer level = 0;
                            for (Integer levelValue : levels) {
                                level += levelValue;
                            }

                            sqlTarget += " (" + TABLE_SHARE_ALIAS + ".target_id = ? ";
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

                            if (k < list.size() - 1) {
                                sqlTarget += " or ";
                            }
                            addParameter2ParameterObject(role);
                        }
                        sqlTarget += "))";
                        sqlResult.append(sqlTarget);
                    } else {
                        sqlResult.append(" (1 = -1) ");
                    }

                } else if (4001 == targetType || 4021 == targetType
                        || 4022 == targetType) {
                    // Types 4001 and 4022 pass the user's extra organization identities to
                    // getDepContainExtra, while 4021 passes an empty list. An empty result cuts
                    // the separator; otherwise type, ids and security range are bound in text
                    // order.
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = new ArrayList<>();
                    if (4001 == targetType || 4022 == targetType) {
                        queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                    }

                    List<Long> allSubDep = permissionHrmSource.getDepContainExtra(targetUserId, currentTenantKey, queryExtraBaseInfoResultList, targetType);


                    if (CollectionUtils.isEmpty(allSubDep)) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(allSubDep, false);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);

                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);

                    }
                } else {
                    // Types with no branch add nothing and cut the separator written for them.
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }


            }
        }
        // A dangling separator left by the last matched type is removed, and if no fragment was
        // written the list becomes 1 = -1, so the parentheses never enclose an empty list.
        if (sqlResult.toString().endsWith(" OR ")) {
            sqlResult.setLength(sqlResult.length() - 4);
        }
        if (sqlResult.length() == 0) {
            sqlResult.append(" 1 = -1 ");
        }
        sqlResultPre.append(sqlResult);
        sqlResultPre.append(" )");

        return sqlResultPre.toString();
    }

    /**
     * Writes a parenthesized list of ? marks and binds each id in list order: [5, 9] gives (?,?)
     * with 5 then 9 appended. A null or empty list gives the literal (-9090) and binds nothing, so
     * the IN clause still has a value. With flag true each id is also recorded in sourceMapValue.
     */
    private String appendInCondition(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if (ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            for (int j = 0; j < size; j++) {
                long id = ids.get(j);
                addParameter2ParameterObject(id);
                sb.append("?");
                if (j < (size - 1))
                    sb.append(",");
                if (flag) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("id", id);
                    sourceMapValue.add(param);
                }
            }
            sb.append(")");
        } else {
            sb.append("(-9090)");
        }
        return sb.toString();
    }

    /**
     * Builds optional share-row filters and binds their values at once; the caller appends this
     * text right after the source-type mark, which keeps positions aligned. permissionTypeCompare
     * is inserted as operator text: with "in" and permissionType "1,3" it writes ( ? , ? ) and
     * binds 1 and 3; with another operator such as "=" it parses permissionType as a single
     * integer.
     */
    private String appendTargetCondition(String alias) {
        String result = "";
        String permissionType = annotationValueMap.get("permissionType");

        if (StringUtils.isNotEmpty(permissionType)) {
            String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
            result += " and " + alias + ".permission_type " + permissionTypeCompare;
            if ("in".equals(permissionTypeCompare)) {
                String[] strs = permissionType.split(",");
                List<Integer> list = new ArrayList<>();
                result += "(";
                for (int i = 0; i < strs.length; i++) {
                    list.add(Integer.parseInt(strs[i]));
                    result += " ? ";
                    if (i < strs.length - 1) {
                        result += ",";
                    }
                }
                result += " ) ";
                addParameter2ParameterObject(list.toArray());
            } else {
                result += " ? ";
                addParameter2ParameterObject(Integer.parseInt(permissionType));
            }
        }

        // Start and end times bound source_create_time inclusively and are bound as the
        // annotation's strings, without conversion.
        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if (StringUtils.isNotEmpty(sourceStartTime)) {
            result += " and " + alias + ".source_create_time >= ? ";
            addParameter2ParameterObject(sourceStartTime);
        }


        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if (StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= ? ";
            addParameter2ParameterObject(sourceEndTime);
        }

        return result;
    }


    /**
     * Adds a tenant_key equality on the table's column to an existing condition. An OR condition
     * is wrapped in parentheses first because AND binds tighter: a = 1 OR b = 2 becomes (a = 1 OR
     * b = 2) AND t.tenant_key = ..., where leaving it bare would read as a = 1 OR (b = 2 AND ...).
     * With no current condition the equality alone is returned; its right side is a StringValue
     * holding ?.
     */
    protected Expression builderExpression(Expression currentExpression, Table table) {
        EqualsTo equalsTo = new EqualsTo();
        equalsTo.setLeftExpression(getAliasColumn(table));
        equalsTo.setRightExpression(new StringValue("?"));
        if (currentExpression == null) {
            return equalsTo;
        } else {
            return currentExpression instanceof OrExpression ? new AndExpression(new Parenthesis(currentExpression), equalsTo) : new AndExpression(currentExpression, equalsTo);
        }
    }

    /**
     * Qualifies tenant_key with the table alias when one exists: alias d gives d.tenant_key, and
     * no alias gives tenant_key.
     */
    protected Column getAliasColumn(Table table) {
        StringBuilder column = new StringBuilder();
        if (table.getAlias() != null) {
            column.append(table.getAlias().getName()).append(".");
        }

        column.append("tenant_key");
        return new Column(column.toString());
    }
}
