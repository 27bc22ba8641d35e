/*
 * Rewrites a parsed MyBatis SELECT so it returns only the rows the current user, or a given user,
 * may see, and returns the new SQL together with its ordered bind values. register flattens the
 * MyBatis parameters into one value per placeholder and applies the text substitutions named in
 * annotationValueMap. It then strips ORDER BY, GROUP BY and LIMIT and builds one filtered copy of
 * the query for each configured permission source type, joined with union all inside a wrapper
 * aliased wpi that puts ordering, grouping and limit back. Each copy gets a source condition from
 * a share-table join or from processParser, plus a target group from registerTarget built from
 * organisation lookups of permissionHrmSource. All helpers share annotationValueMap,
 * parameterObject and the per-source source* fields and append bind values while writing text, so
 * register must set these fields before any helper runs.
 */
package com.zalmevel.common.mybatis.permission.impl;

import com.alibaba.fastjson.JSONObject;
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
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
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
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础数据权限实现类
 **/
public class BaseDataPermission implements CustomDataPermission {


    /**
     * Joins the main table name and permissionId into the share table name before ShardingTable
     * maps it per tenant; for example mainDataTable doc and permissionId p1 give doc_ph_p1.
     */
    private static final String SHARE_SUBFIX = "_ph_";
    /**
     * Suffix for the alias given to the share table joined by getPermissionCondition, for example
     * doc_permission_share_alias for table doc.
     */
    private static final String SHARE_SUBFIX_ALIAS = "_permission_share_alias";
    private static final int CURRENT_USER_ID = 1;
    private final static Logger logger = LoggerFactory.getLogger(BaseDataPermission.class);

    /**
     * mybatis 参数转map
     */
    private Map<String, Object> myBatisParamObject;
    /**
     * Caller-owned bind list that register returns as result[1] once any permission branch is
     * written. Helpers append to it while writing SQL text, so its order is the order of those
     * appends, and keys carry only the list size at insertion time, such as param_0 and param_1.
     */
    private List<Map<String, Object>> parameterObject;
    /**
     * 注解上的值
     */
    private Map<String, String> annotationValueMap;
    /**
     * 权限数据来源id
     */
    private int sourceType;
    /**
     * 主数据表外键字段
     */
    private String sourceForeignKey;
    /**
     * 主数据表条件字段
     */
    private String sourceMainWhereField;
    /**
     * 主数据表条件值
     */
    private Long sourceMainWhereId;
    /**
     * 子权限数据表名称
     */
    private String sourceSubTableName;
    /**
     * 子权限数据表返回字段
     */
    private String sourceSubBackField;
    /**
     * 子权限数据表条件字段
     */
    private String sourceSubWhereField;
    /**
     * 子权限数据表条件字段值
     */
    private String sourceSubWhereFieldValue;
    /**
     * 记录创建时间
     */
    private Timestamp sourceCreateTime;
    /**
     * 权限授权目标
     */
    private int targetType;

    /**
     * 授权用户id
     */
    private int targetId;

    /**
     * Per-source record of the values behind the permission conditions. register refills it from
     * paramsMap for each matched source type, and processParser, processSelectBody and
     * appendInCondition with flag true add named entries such as tenantKey, sourceType,
     * permissionType, sourceCreateTime or id next to the values they add to parameterObject.
     */
    private List<Map<String, Object>> sourceMapValue = new ArrayList<>();

    /**
     * Supplies the current tenant key and user id and the organisation lookups (departments,
     * subcompanies, posts, roles, superiors, subordinates, security level) that expand a user into
     * the ids written into permission conditions.
     */
    private PermissionHrmSource permissionHrmSource = null;

    /**
     * Lists employee ids of departments or subcompanies for target types 33, 331, 34 and 341
     * through queryEmpsByCondidtion.
     */
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;

    /**
     * Helper that performs the tree and text edits shared by the branches: adding joins, appending
     * where fragments, loading the cache map, rewriting GROUP BY, reading the distinct setting and
     * joining the final SQL text.
     */
    private BaseDatePermissionDeal deal;

    /**
     * Read once in the constructor, so every condition this instance builds uses the tenant that
     * was current when the instance was created.
     */
    private String currentTenantKey;

    /**
     * Also read once in the constructor. registerTarget falls back to it when no valid
     * permissionTargetId is given, and processSelectBody and the -20 and -30 branches of register
     * use it directly.
     */
    private Long currentUserId;

    /**
     * Rewrites SQL text before each parse in register, both for the stripped query and for the
     * untouched original used by the no-rule fallback.
     */
    private PermissionSqlConversionService permissionSqlConversionService = null;

    /**
     * Produces the SQL fragment on tp19.target_id that replaces an explicit id list for target
     * types 19, 102 and 191, in EXISTS form and in join form when more than 1000 ids are found.
     */
    private HrmEmpLinkSqlService hrmEmpLinkSqlService;

    /**
     * Alias of the share table. Join-form conditions from registerTarget and from the source
     * conditions name columns as wpws.x, so they resolve only in a statement where deal.addJoin
     * joined the share table under this alias; EXISTS forms declare the same alias inside their
     * own subquery.
     */
    private static final String TABLE_SHARE_ALIAS = "wpws";

    /**
     * Looks up its collaborators as beans through I18nContextUtil and captures the tenant and user
     * immediately, so it must be created where that context and the current user are available.
     * BaseDatePermissionDeal is created new for each instance and is not shared.
     */
    public BaseDataPermission() {
        this.deal = new BaseDatePermissionDeal();
        this.permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        this.hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        this.currentTenantKey = permissionHrmSource.getCurrentTenantKey();
        this.currentUserId = permissionHrmSource.getCurrentUserId();
        this.permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
        this.hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);
    }

    /**
     * Appends each argument as its own single-entry map keyed param_ plus the current list size;
     * with three entries already present, a call with a and b adds param_3=a and param_4=b. An
     * Object[] or String[] passed as the only argument, such as list.toArray(), becomes the
     * varargs array itself, so each element fills one placeholder. parameterObject must already be
     * set by register, else this throws NullPointerException.
     */
    private void addParameter2ParameterObject(Object... objects) {
        for (Object object : objects) {
            Map<String, Object> param = new HashMap<>();
            param.put("param_" + this.parameterObject.size(), object);
            this.parameterObject.add(param);
        }
    }

    /**
     * 子权限数据表的权限比对值，当前固定为 -1
     */
    private Long getSourceSubWhereFieldValue() {


        // Bound into the where clause of the sub-table subquery that processSelectBody writes when
        // sourceSubWhereField is set; for example (select id from t where f = ?) receives -1.
        return -1L;
    }

    /**
     * Returns a two-element array: index 0 holds the rewritten SQL, and index 1 the bind list,
     * which is parameterObject when at least one branch was written and paramsMapOrigin otherwise.
     * annotationValueMap must hold permissionId, mainDataTable, mainDataTableAlias, primaryKey and
     * a numeric permissionSubordinate. Any exception, including a parse failure or a body that is
     * not a PlainSelect, is logged, the thread-local permission container is cleared, and a
     * PermissionFailedException wrapping it is thrown.
     */
    @Override
    public Object[] register(String sql, Object myBatisParamObject, BoundSql boundSql, Map<String, String> annotationValueMap, List<Map<String, Object>> parameterObject) {
        // Kept untouched so the no-rule fallback can parse the query as it came in, with its ORDER
        // BY, GROUP BY and LIMIT still in place.
        String sqlOrigin = sql;
        PermissionSourceTypeService permissionSourceTypeService = I18nContextUtil.getBean(PermissionSourceTypeServiceImpl.class);
        try {
            // paramsMap ends up with one single-entry map per '?' of the bound SQL, in placeholder
            // order, and is replayed once for each union branch below.
            List<Map<String, Object>> paramsMap = new ArrayList<>();
            // Snapshot of paramsMap taken before any annotation step drops entries, returned as
            // the bind list when no permission rule applies.
            List<Map<String, Object>> paramsMapOrigin = new ArrayList<>();
            // Flat name-to-value view of the MyBatis parameter object, used to resolve parameter
            // mapping names and permissionGroupSelectItemReplace names.
            Map<String, Object> tmpParamsMap = new LinkedHashMap<>();
            //mybatis 的参数信息
            List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
            if (myBatisParamObject != null) {
                // 如果 mybatis 参数对象，就是一个包含参数信息的map，那么就原样返回多余的参数
                if (myBatisParamObject instanceof Map) {
                    // The caller's map instance itself is used from here on, not a copy.
                    tmpParamsMap = (Map) myBatisParamObject;
                } else if ((myBatisParamObject instanceof Long)
                        || (myBatisParamObject instanceof Boolean)
                        || (myBatisParamObject instanceof Integer)
                        || (myBatisParamObject instanceof String)
                        || (myBatisParamObject instanceof Double)
                        || (myBatisParamObject instanceof Float)) {
                    // A single scalar argument is bound under the property name of the first
                    // parameter mapping; for a Long 42 and a mapping named id, tmpParamsMap
                    // becomes {id=42}. With no mappings nothing is stored.
                    if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                        String paramKey = parameterMappingList.get(0).getProperty();
                        tmpParamsMap.put(paramKey, myBatisParamObject);
                    }
                } else {
                    // Any other object is flattened by Bean2Map with an empty prefix into
                    // tmpParamsMap.
                    new Bean2Map().bean2Map(myBatisParamObject, tmpParamsMap, "");
                }
            }
            deal.dealTmpParamsMap(tmpParamsMap);
            // 对于mybatis 中使用的参数，且不再 mybatis参数对象中，的单独处理
            if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                // paramsMap follows the parameter mappings, which is the order of "?" in the bound
                // SQL. A name found in tmpParamsMap is added even when its value is null. Names
                // not found there are looked up as additional parameters, such as foreach items,
                // and added even when null or empty, so each "?" keeps its value.
                for (ParameterMapping pm : parameterMappingList) {
                    String paramKey = pm.getProperty();
                    if (tmpParamsMap.containsKey(paramKey)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, tmpParamsMap.get(paramKey));
                        paramsMap.add(map);
                    } else {
                        Object paramKeyValue = boundSql.getAdditionalParameter(paramKey);
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, paramKeyValue);
                        paramsMap.add(map);
                    }
                }
            }

            // Both fields must be set before any addParameter2ParameterObject call or annotation
            // lookup below. The list keeps whatever the caller already put in it and grows from
            // there.
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            // Copies each placeholder map so later replacement of paramsMap does not reach the
            // fallback list; the values themselves are shared, not copied.
            for (Map<String, Object> map : paramsMap) {
                Map<String, Object> mapCopy = new HashMap<>();
                for (String key : map.keySet()) {
                    mapCopy.put(key, map.get(key));
                }
                paramsMapOrigin.add(mapCopy);
            }
            Object[] result = new Object[2];
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            // An optional numeric permissionTargetId makes registerTarget build conditions for
            // that user instead of the current one. An unparsable value such as abc is logged and
            // the flag stays false, so the current user is used.
            String permissionTargetIdStr = this.annotationValueMap.get("permissionTargetId");
            long permissionTargetId = 0;
            boolean permissionTargetIdFlag = false;
            if (StringUtils.isNotEmpty(permissionTargetIdStr)) {
                try {
                    permissionTargetId = Long.parseLong(permissionTargetIdStr);
                    permissionTargetIdFlag = true;
                } catch (Exception e) {
                    logger.error("转化 permissionTargetIdStr long 值失败", e);
                }
            }

            // Select-list text for the outer wrapper, used only when permissionCount or
            // permissionFunction is also set.
            String permissionGroupSelectItem = this.annotationValueMap.get("permissionGroupSelectItem");
            //如果有，特殊处理
            if (StringUtils.isNotEmpty(permissionGroupSelectItem)) {
                //查看是否有要替换的
                String permissionGroupSelectItemReplace = this.annotationValueMap.get("permissionGroupSelectItemReplace");
                if (StringUtils.isNotEmpty(permissionGroupSelectItemReplace)) {
                    // Each comma-separated name has its #{name} marker turned into '?' and its
                    // tmpParamsMap value appended right away, ahead of every value the union
                    // branches add, since this text opens the outer select. For sum(#{a}) with
                    // replace list a, the text becomes sum(?) and the value of a is appended, or
                    // null when a is not in the map.
                    String[] selectItemReplaces = permissionGroupSelectItemReplace.split(",");
                    for (String selectItemReplace : selectItemReplaces) {
                        permissionGroupSelectItem = permissionGroupSelectItem.replace("#{" + selectItemReplace + "}", "?");
                        Object selectItemReplaceValue = tmpParamsMap.get(selectItemReplace);
                        addParameter2ParameterObject(selectItemReplaceValue);
                    }
                }
            }
            // 特殊处理查询字段 如count(*)
            String permissionSpecial = this.annotationValueMap.get("permissionSpecial");
            JSONObject specialJson = null;
            if (StringUtils.isNotEmpty(permissionSpecial)) {
                // permissionSpecial must be a JSON object; deal.parseSpecialSelect receives it
                // with the SQL and returns the text used from here on.
                specialJson = JSONObject.parseObject(permissionSpecial);
                sql = deal.parseSpecialSelect(sql, specialJson);
            }
            //查看是否有要替换的count(*)
            String permissionCount = this.annotationValueMap.get("permissionCount");
            if (StringUtils.isNotEmpty(permissionCount)) {
                // The configured aggregate text is replaced by mainDataTableAlias.primaryKey so
                // each branch returns rows, not a total. For permissionCount count(*), alias t and
                // key id, select count(*) from t becomes select t.id from t, and the wrapper built
                // further down puts count(*) back around the union.
                sql = sql.replace(permissionCount, this.annotationValueMap.get("mainDataTableAlias") + "." + this.annotationValueMap.get("primaryKey"));
            }
            //查看是否有要替换的字段 如sql中的str_to_date(TG,'%Y-%m-%d')
            String permissionFunction = this.annotationValueMap.get("permissionFunction");
            if (StringUtils.isNotEmpty(permissionFunction)) {
                // The inner query gets permissionFunctionVal in place of permissionFunction, and
                // the outer wrapper later selects permissionFunction with the alias prefix
                // removed, reading its column from wpc.
                String permissionFunctionVal = this.annotationValueMap.get("permissionFunctionVal");
                sql = sql.replace(permissionFunction, permissionFunctionVal);
            }
            //特殊处理sql中多余的不需要权限拼接的部分
            String normalSql = null;
            List<Map<String, Object>> normalMap = new ArrayList<>();
            // The value has the form start,end: two marker strings that must both occur in the
            // SQL, start before end, else the array index or substring call throws.
            String permissionWhereOrReplace = this.annotationValueMap.get("permissionWhereOrReplace");
            if (StringUtils.isNotEmpty(permissionWhereOrReplace)) {
                String[] replaceStr = permissionWhereOrReplace.split(",");
                String replaceStart = replaceStr[0];
                String replaceEnd = replaceStr[1];
                int replaceStartIndex = sql.indexOf(replaceStart);
                int replaceEndIndex = sql.indexOf(replaceEnd);
                // normalSql is the text up to the end marker with both markers removed, so it
                // still holds the part between them; it is later added as a branch of its own.
                normalSql = sql.substring(0, replaceEndIndex);
                normalSql = normalSql.replace(replaceStart, "");
                normalSql = normalSql.replace(replaceEnd, "");
                // The permission query drops everything from the start marker through the end
                // marker. For text aSbEc with markers S and E, sql becomes ac and normalSql
                // becomes ab.
                String sqlBefore = sql.substring(0, replaceStartIndex);
                String sqlInner = sql.substring(replaceStartIndex, replaceEndIndex);
                String sqlAfter = sql.substring(replaceEndIndex + replaceEnd.length());
                sql = sqlBefore + sqlAfter;
                logger.info("注解 PERMISSION_WHERE_OR_REPLACE 情况下需要 对sql进行特殊处理 sql ::: {} ", sql);
                logger.info("注解 PERMISSION_WHERE_OR_REPLACE 情况下需要 对sql进行特殊处理 normal ::: {} ", normalSql);
                //参数处理
                for (Map<String, Object> map : paramsMap) {
                    Map<String, Object> mapCopy = new HashMap<>();
                    for (String key : map.keySet()) {
                        mapCopy.put(key, map.get(key));
                    }
                    normalMap.add(mapCopy);
                }
                // Placeholders before the start marker and in the removed part are counted by
                // splitting on '?' and subtracting one. A value at index i is kept only when i is
                // below countBefore or above countBefore + countInner - 1; with countBefore 2 and
                // countInner 1, indexes 0 and 1 stay, 2 is dropped and 3 onward stay.
                int countBefore = sqlBefore.split("\\?").length - 1;
                int countInner = sqlInner.split("\\?").length - 1;
                paramsMap = new ArrayList<>();
                int index = 0;
                for (Map<String, Object> map : normalMap) {
                    if (index < countBefore || index > (countBefore + countInner - 1)) {
                        Map<String, Object> mapCopy = new HashMap<>();
                        for (String key : map.keySet()) {
                            mapCopy.put(key, map.get(key));
                        }
                        paramsMap.add(mapCopy);
                    }
                    index++;
                }
            }
            //特殊转化
            sql = this.permissionSqlConversionService.SqlConversion(sql);
            // The callback turns on square-bracket quoting on the parser it is given, so
            // identifiers written as [name] parse.
            Statement sqlStat = CCJSqlParserUtil.parse(sql, parser -> {
                CCJSqlParser parser1 = parser.withSquareBracketQuotation(true);
            });
            // Only a SELECT whose body is a PlainSelect can go on; a top-level UNION or any other
            // statement fails the cast and ends in PermissionFailedException.
            Select select = (Select) sqlStat;
            PlainSelect sqlSelect = (PlainSelect) select.getSelectBody();
            //原始sql解析的结果
            List<SelectItem> selectItems = sqlSelect.getSelectItems();
            List<String> selectItemsOrigin = new ArrayList<>();
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            // ORDER BY is removed from each branch and rebuilt on the wrapper. Any order
            // expression not already selected is added to the select list, so the wrapper can sort
            // by it through wpi.
            if (sqlOrders != null) {
                sqlSelect.setOrderByElements(null);
                List<SelectItem> selectItemsAdd = new ArrayList<>();
                for (OrderByElement sqlOrder : sqlOrders) {
                    if (!this.deal.selectItemsContainsOrderItem(selectItems, sqlOrder)) {
                        SelectExpressionItem selectExpressionItem = new SelectExpressionItem();
                        selectExpressionItem.setExpression(sqlOrder.getExpression());
                        selectItemsAdd.add(selectExpressionItem);
                    }
                }
                selectItems.addAll(selectItemsAdd);
            }

            // GROUP BY and LIMIT are detached as well, so they apply once to the union result
            // instead of inside each branch.
            GroupByElement sqlGroupBy = sqlSelect.getGroupBy();
            if (sqlGroupBy != null) {
                sqlSelect.setGroupByElement(null);
            }
            Limit sqlLimit = sqlSelect.getLimit();
            if (sqlLimit != null) {
                sqlSelect.setLimit(null);
            }
            //处理后的sql
            sql = sqlSelect.toString();
            StringBuilder sqlBuilder = new StringBuilder();
            String permissionId = this.annotationValueMap.get("permissionId");
            String tableName = this.annotationValueMap.get("mainDataTable");
            // Share table name for this permission id, mapped to the tenant's own table by
            // ShardingTable.
            String tbShareTable = tableName + SHARE_SUBFIX + permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tbShareTable = shardingTable.getShardingShareTable(this.currentTenantKey, tbShareTable);
            //主表的别名
            String mainDataTableAlias = this.annotationValueMap.get("mainDataTableAlias");
            String permissionConfirmTargetType = this.annotationValueMap.get("permissionConfirmTargetType");
            // permissionSubordinate must be present and numeric; a missing key becomes the text
            // null and parseInt throws.
            int containsSubordinate = Integer.parseInt(this.annotationValueMap.get("permissionSubordinate") + "");
            // Maps each source type to the target types configured for it. For
            // permissionSubordinate 2, 22 or 222 the cache is not read, so only the synthetic -30
            // entry and, for wfc_monitor, the -20 entry exist.
            Map<Integer, Set<Integer>> cacheMap = new HashMap<>();
            if (containsSubordinate != 2 && containsSubordinate != 22 && containsSubordinate != 222) {
                cacheMap = this.deal.getCacheMap(tableName, permissionId, this.annotationValueMap);
            }
            // 流程监控，追加 -20 来源类型
            if ("wfc_monitor".equals(permissionId)) {
                Set<Integer> set = new HashSet<>();
                cacheMap.put(-20, set);
            }
            // Any nonzero permissionSubordinate adds the -30 branch, built below from the share
            // table and the emp_link hierarchy.
            if (containsSubordinate != 0) {
                Set<Integer> set = new HashSet<>();
                cacheMap.put(-30, set);
            }
            // With no entries the builder stays empty and the fallback below is used.
            if (!cacheMap.isEmpty()) {

                Set<Integer> sourceTypeSet = cacheMap.keySet();
                // Every row of the source type table is visited, and only types present in the
                // cache map build a branch, so the union order follows findAll, with the synthetic
                // -20 and -30 rows appended last.
                List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");
                // 流程监控，追加 -20 来源类型
                if ("wfc_monitor".equals(permissionId)) {
                    // Synthetic row so the loop reaches -20; its main where field is userid and it
                    // has no sub table.
                    PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                    permissionSourceTypeBean.setSourceMainWhereField("userid");
                    permissionSourceTypeBean.setSourceType(-20);
                    permissionSourceTypeBeans.add(permissionSourceTypeBean);
                }
                if (containsSubordinate != 0) {
                    // Synthetic row for -30, whose main where field is the main table's primary
                    // key, compared later with the share table's source_id.
                    PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                    permissionSourceTypeBean.setSourceMainWhereField(this.annotationValueMap.get("primaryKey"));
                    permissionSourceTypeBean.setSourceType(-30);
                    permissionSourceTypeBeans.add(permissionSourceTypeBean);
                }
                this.sourceForeignKey = this.annotationValueMap.get("primaryKey");
                for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
                    PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);

                    // sourceType is assigned even for rows that are skipped; processParser,
                    // processSelectBody and registerTarget read it from this field, so it must
                    // hold the current row's type while they run.
                    this.sourceType = pstb.getSourceType();
                    // The row's settings are copied into fields because processSelectBody reads
                    // them from there, not from the bean.
                    if (sourceTypeSet.contains(this.sourceType)) {
                        this.sourceMainWhereField = pstb.getSourceMainWhereField();
                        this.sourceMainWhereId = pstb.getSourceMainWhereId();
                        this.sourceSubTableName = pstb.getSourceSubTableName();
                        this.sourceSubBackField = pstb.getSourceSubBackField();
                        this.sourceSubWhereField = pstb.getSourceSubWhereField();
                        this.sourceCreateTime = pstb.getSourceCreateTime();
                        this.sourceSubWhereFieldValue = pstb.getSourceSubWhereFieldValue();
                        // source_type = 1 的情况 主表自身有权限字段，主表的主键即为比对字段，子表也为主表自身
                        if (1 == this.sourceType) {
                            this.sourceMainWhereField = this.annotationValueMap.get("primaryKey");
                            this.sourceSubTableName = this.annotationValueMap.get("mainDataTable");
                            this.sourceSubBackField = this.annotationValueMap.get("primaryKey");
                            this.sourceSubWhereField = this.annotationValueMap.get("primaryKey");
                        }
                        // Each branch is a full copy of the query, so the query's own values are
                        // appended again for every matched source type, ahead of that branch's
                        // permission values; with two original values and three branches they
                        // appear three times in parameterObject.
                        for (Map<String, Object> map : paramsMap) {
                            for (String key : map.keySet()) {
                                addParameter2ParameterObject(map.get(key));
                            }
                        }
                        // Restarted per branch so it reflects only the current source type.
                        this.sourceMapValue = new ArrayList<>();
                        for (Map<String, Object> map : paramsMap) {
                            this.sourceMapValue.add(map);
                        }
                        // 为了每次循环能重新拿到这个statement
                        Statement statement = CCJSqlParserUtil.parse(sql, parser -> {
                            CCJSqlParser parser1 = parser.withSquareBracketQuotation(true);
                        });

                        // Branch -20 joins emp_link as etel on the main table's userid and
                        // etel.cid, and keeps rows where etel.tenant_key is the current tenant and
                        // etel.pid the current user; tenant is appended before user id to match
                        // the order of the two fragments.
                        if (-20 == this.sourceType) {
                            PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                            this.deal.addJoin("eteams.emp_link", "etel", plainSelect, mainDataTableAlias + ".userid", "etel.cid");
                            addParameter2ParameterObject(currentTenantKey, currentUserId);
                            String leftSql = " etel.tenant_key = ? ";
                            String rightSql = " etel.pid = ? ";
                            Expression where = plainSelect.getWhere();
                            plainSelect.setWhere(this.deal.appendWhereExpression(where, leftSql, rightSql));
                            // union all is written only between branches, never before the first
                            // one.
                            if (sqlBuilder.length() > 0) {
                                sqlBuilder.append(" union all ");
                            }
                            sqlBuilder.append(plainSelect.toString());
                        } else if (-30 == this.sourceType) {
                            // Branch -30 joins the share table on the main primary key and
                            // wpws.source_id, then emp_link on etel.cid and wpws.target_id, so
                            // rows whose share target has the current user as etel.pid are
                            // returned.
                            PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                            this.deal.addJoin(tbShareTable, TABLE_SHARE_ALIAS, plainSelect, mainDataTableAlias + "." + this.sourceMainWhereField, "wpws.source_id");
                            this.deal.addJoin("eteams.emp_link", "etel", plainSelect, "etel.cid", "wpws.target_id");

                            // wpws.source_type 对应 sourceType，定了当前的字段的意义
                            // wpws.permission_type 对应 permissionType，定了当前字段是创建人、负责人、参与人 ..
                            String leftSql = " wpws.source_type = 1 and wpws.target_type in (1, 111, 112, 17) and ( wpws.delete_type = 0 OR wpws.delete_type  IS NULL ) ";
                            // Optional source_create_time bounds; each value is appended as its
                            // '?' is added to leftSql.
                            String sourceStartTime = this.annotationValueMap.get("sourceStartTime");
                            String sourceEndTime = this.annotationValueMap.get("sourceEndTime");
                            if (StringUtils.isNotEmpty(sourceStartTime)) {
                                addParameter2ParameterObject(sourceStartTime);
                                leftSql += " and wpws.source_create_time >= ? ";
                            }
                            if (StringUtils.isNotEmpty(sourceEndTime)) {
                                addParameter2ParameterObject(sourceEndTime);
                                leftSql += " and wpws.source_create_time <= ? ";
                            }
                            // 配置了下级条件时，在该处进行下级条件的定义
                            String permissionSubordinateType = this.annotationValueMap.get("permissionSubordinateType");
                            // The permission_type filter applies only for permissionSubordinate
                            // 11, 22 or 222, and the depth filter below only for 222. Each listed
                            // value must be an integer, else parseInt throws. For "in", the parsed
                            // values are added one per placeholder.
                            if (StringUtils.isNotEmpty(permissionSubordinateType) && (containsSubordinate == 11 || containsSubordinate == 22 || containsSubordinate == 222)) {
                                // The operator is copied into the SQL text as written in the
                                // annotation. For permissionSubordinateType 1,3 with compare in,
                                // leftSql gains and wpws.permission_type in( ? , ? ) and the
                                // values 1 and 3 are appended; any other operator gets one '?' and
                                // one integer.
                                String permissionSubordinateCompare = this.annotationValueMap.get("permissionSubordinateCompare");
                                leftSql += " and wpws.permission_type " + permissionSubordinateCompare;
                                if ("in".equals(permissionSubordinateCompare)) {
                                    String[] strs = permissionSubordinateType.split(",");
                                    List<Integer> list = new ArrayList<>();
                                    leftSql += "(";
                                    for (int j = 0; j < strs.length; j++) {
                                        list.add(Integer.parseInt(strs[j]));
                                        leftSql += " ? ";
                                        //加上,号
                                        if (j < strs.length - 1) {
                                            leftSql += ",";
                                        }
                                    }

                                    leftSql += ") ";
                                    // The varargs call spreads the array, so each parsed integer
                                    // fills one of the '?' marks just written.
                                    addParameter2ParameterObject(list.toArray());
                                } else {
                                    leftSql += " ? ";
                                    addParameter2ParameterObject(Integer.parseInt(permissionSubordinateType));
                                }
                            }
                            // 配置了下级层级
                            String permissionSubordinateDepth = this.annotationValueMap.get("permissionSubordinateDepth");
                            // Same pattern for etel.depth, applied only for permissionSubordinate
                            // 222; depth 1,2 with compare in gives and etel.depth in( ? , ? ) with
                            // 1 and 2 appended.
                            if (StringUtils.isNotEmpty(permissionSubordinateDepth) && (containsSubordinate == 222)) {
                                String permissionSubordinateDepthCompare = this.annotationValueMap.get("permissionSubordinateDepthCompare");
                                leftSql += " and etel.depth " + permissionSubordinateDepthCompare;
                                if ("in".equals(permissionSubordinateDepthCompare)) {
                                    String[] strs = permissionSubordinateDepth.split(",");
                                    List<Integer> list = new ArrayList<>();
                                    leftSql += "(";
                                    for (int j = 0; j < strs.length; j++) {
                                        list.add(Integer.parseInt(strs[j]));
                                        leftSql += " ? ";
                                        //加上,号
                                        if (j < strs.length - 1) {
                                            leftSql += ",";
                                        }
                                    }

                                    leftSql += ") ";
                                    addParameter2ParameterObject(list.toArray());
                                } else {
                                    leftSql += " ? ";
                                    addParameter2ParameterObject(Integer.parseInt(permissionSubordinateDepth));
                                }
                            }
                            // The right fragment names the user before the tenant, and the two
                            // values are appended in that order.
                            String rightSql = " etel.pid = ? and etel.tenant_key = ? ";
                            addParameter2ParameterObject(currentUserId, currentTenantKey);
                            Expression where = plainSelect.getWhere();
                            plainSelect.setWhere(this.deal.appendWhereExpression(where, leftSql, rightSql));
                            if (sqlBuilder.length() > 0) {
                                sqlBuilder.append(" union all ");
                            }
                            sqlBuilder.append(plainSelect.toString());

                        } else {
                            // Other source types: processParser adds the source condition to the
                            // statement, then registerTarget appends the target group for the
                            // target types cached under this source type. Source values are
                            // appended before target values, since registerTarget writes its group
                            // after the existing where text.
                            String sql200 = processParser(statement, 0, statement.toString(), myBatisParamObject);
                            String sqlTarget200 = this.registerTarget(sql200, cacheMap.get(this.sourceType), permissionTargetId, permissionTargetIdFlag);
                            if (sqlBuilder.length() > 0) {
                                sqlBuilder.append(" union all ");
                            }
                            sqlBuilder.append(sqlTarget200);
                            // normalSql is unioned after each such branch together with its full
                            // value list, so two matched source types write it twice.
                            if (normalSql != null) {
                                if (sqlBuilder.length() > 0) {
                                    sqlBuilder.append(" union all ");
                                }
                                sqlBuilder.append(normalSql);
                                for (Map<String, Object> map : normalMap) {
                                    for (String key : map.keySet()) {
                                        addParameter2ParameterObject(map.get(key));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                sqlBuilder = new StringBuilder();
            }

            // 未配置权限规则时，追加恒不成立的条件
            if (sqlBuilder.length() == 0) {
                // Also reached when the cache map has entries but no row of the source type table
                // matches them. The original text is converted and parsed again, so its ORDER BY,
                // GROUP BY and LIMIT stay as written, and result[1] is the untouched copy of the
                // placeholder values rather than parameterObject.
                sqlOrigin = this.permissionSqlConversionService.SqlConversion(sqlOrigin);
                Statement statement = CCJSqlParserUtil.parse(sqlOrigin, parser -> {
                    CCJSqlParser parser1 = parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(this.deal.builderExpression(where, "1", "(-1)"));
                result[0] = plainSelect.toString();
                result[1] = paramsMapOrigin;
                logger.error("方法查询已添加@WeaDataPermission注解，但是未配置权限规则，返回NULL：Sql 为 {} ", result[0]);
            } else {
                String sqlResult = "select ";
                // DISTINCT is written unless deal.getDistinct() returns 0, which collapses
                // identical rows returned by more than one branch.
                if (!"0".equals(this.deal.getDistinct())) {
                    sqlResult += "distinct";
                }
                // The outer columns come from selectItemsOrigin, each prefixed by wpi., when it
                // has entries; otherwise wpi.* returns every column of the branches, including
                // order expressions added to the select list above.
                if (!selectItemsOrigin.isEmpty()) {
                    int len = selectItemsOrigin.size();
                    for (int i = 0; i < len; i++) {
                        String str = selectItemsOrigin.get(i);
                        sqlResult += " wpi." + str;
                        if (i < len - 1) {
                            sqlResult += ", ";
                        } else {
                            sqlResult += " ";
                        }
                    }
                } else {
                    sqlResult += " wpi.* ";
                }

                // The union of all branches becomes a derived table named wpi.
                sqlResult += " from (" + sqlBuilder.toString() + ") wpi ";
                // Each ORDER BY element is rewritten against wpi. Without a parenthesis before the
                // first dot, everything up to that dot is replaced: t.create_time DESC becomes
                // wpi.create_time DESC and name becomes wpi.name. With one, the text between them
                // is replaced: max(t.x) DESC becomes max(wpi.x) DESC.
                if (sqlOrders != null) {
                    sqlResult += " order by ";
                    int size = sqlOrders.size();
                    for (int i = 0; i < size; i++) {
                        String sqlOrder = sqlOrders.get(i) + "";
                        int start = sqlOrder.indexOf("(");
                        int end = sqlOrder.indexOf(".");
                        if (start > -1 && end > start) {
                            sqlOrder = sqlOrder.substring(0, start + 1) + "wpi" + sqlOrder.substring(end);
                        } else {
                            sqlOrder = "wpi." + sqlOrder.substring(sqlOrder.indexOf(".") + 1);
                        }

                        sqlResult += sqlOrder;
                        if (i < size - 1) {
                            sqlResult += ",";
                        }
                    }
                }
                result[0] = sqlResult;
                boolean limitFlag = false;
                // Alias information read by deal from the stripped query, passed on to
                // dealPermissionGroupItem and dealGroupBy.
                Map<String, String> itemAliasMap = this.deal.getItemAliasMap(sql);
                boolean isWpc = false;
                // With a count or function setting the wpi query is wrapped again as wpc: select
                // [group items ,] [function , wpc.*,] [count] from ( ... ) wpc, with a trailing
                // comma dropped. For permissionCount count(*) alone this gives select count(*)
                // from (select distinct wpi.* from (...) wpi ...) wpc.
                if (StringUtils.isNotEmpty(permissionCount) || StringUtils.isNotEmpty(permissionFunction)) {
                    String sqlResultBefore = "select ";
                    if (StringUtils.isNotEmpty(permissionGroupSelectItem)) {
                        permissionGroupSelectItem = this.deal.dealPermissionGroupItem(permissionGroupSelectItem, itemAliasMap);
                        sqlResultBefore += permissionGroupSelectItem + " ,";
                    }
                    if (StringUtils.isNotEmpty(permissionFunction)) {
                        // For alias t and permissionFunction str_to_date(t.TG,'%Y-%m-%d'), the
                        // outer select gets str_to_date(TG,'%Y-%m-%d') , wpc.*, so the function
                        // reads the column exposed by the inner query.
                        sqlResultBefore += permissionFunction.replace(mainDataTableAlias + ".", "") + " , wpc.*,";
                    }
                    if (StringUtils.isNotEmpty(permissionCount)) {
                        sqlResultBefore += permissionCount;
                    }
                    if (sqlResultBefore.endsWith(",")) {
                        sqlResultBefore = sqlResultBefore.substring(0, sqlResultBefore.length() - 1);
                    }
                    sqlResult = sqlResultBefore + " from (" + sqlResult + " ";
                    // With permissionCount set, LIMIT goes inside wpc so rows are limited before
                    // they are counted, and limitFlag keeps it from being written again at the
                    // end.
                    if (StringUtils.isNotEmpty(permissionCount) && sqlLimit != null) {
                        limitFlag = true;
                        sqlResult += sqlLimit.toString();
                    }
                    sqlResult += " ) wpc ";
                    isWpc = true;
                }

                // GROUP BY is rebuilt on the outermost select, with the main alias prefix replaced
                // by wpc. or wpi. depending on whether the wpc wrapper was added.
                if (sqlGroupBy != null) {
                    if (isWpc) {
                        sqlResult += " " + this.deal.dealGroupBy(itemAliasMap, sqlGroupBy, mainDataTableAlias + ".", "wpc.");
                    } else {
                        sqlResult += " " + this.deal.dealGroupBy(itemAliasMap, sqlGroupBy, mainDataTableAlias + ".", "wpi.");
                    }
                }
                // Without the count wrapper the original LIMIT is written at the end of the text.
                if (!limitFlag && sqlLimit != null) {
                    sqlResult += sqlLimit.toString();
                }
                result[0] = this.deal.conncatSql(sqlResult);
            }
            // 对处理过的sql重新设置参数
            if (sqlBuilder.length() > 0) {
                result[1] = this.parameterObject;
            }
            String sqlResult = result[0].toString();
            // Every ' ^ ' with spaces around it is turned into ||, so a ^ b becomes a||b in the
            // returned SQL.
            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }
            result[0] = sqlResult;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);

            //防止内存泄露
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // The thread-local container is cleared on the failure path too, before the exception
            // is wrapped and rethrown.
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }


    /**
     * Appends AND ( ... ) to sql with one fragment per target type that is listed in the
     * permission_target_type table and present in targetTypeSet, joined by OR; sql comes back
     * unchanged when that table is empty or null. Each fragment is written either against the
     * joined share table wpws or as an EXISTS subquery on the share table, chosen by
     * deal.isInnerJoinSql for the current sourceType. targetTypeSet must not be null. Binding
     * relies on values reaching parameterObject in the order their '?' marks appear.
     */
    protected String registerTarget(String sql, Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag) throws JSQLParserException {

        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);

        String permissionId = this.annotationValueMap.get("permissionId");
        String tableName = this.annotationValueMap.get("mainDataTable");
        String tbPermission = tableName + SHARE_SUBFIX + permissionId;
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        // Share table name for the EXISTS forms, mapped per tenant as in register.
        tbPermission = shardingTable.getShardingShareTable(this.currentTenantKey, tbPermission);
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
        if (permissionTargetTypeBeans != null && !permissionTargetTypeBeans.isEmpty()) {
            int index = 0;
            StringBuilder sqlResult = new StringBuilder();
            sqlResult.append(sql);
            // 只需要把 targetType 有的拿出来拼上即可
            sqlResult.append(" AND ( ");
            // Target types are visited in the order findAll returns them, which fixes the order of
            // the OR fragments.
            for (int i = 0; i < permissionTargetTypeBeans.size(); i++) {
                PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
                if (!targetTypeSet.contains(pttb.getTargetType())) {
                    continue;
                }
                // OR is written before every fragment after the first, unless the text already
                // ends with OR or with the opening AND (. Because index counts visited types, not
                // written fragments, this check keeps a type that wrote nothing from leaving a
                // double OR or an OR right after the bracket.
                if (index > 0 && !sqlResult.toString().endsWith(" OR ") && !sqlResult.toString().endsWith(" AND ( ")) {
                    sqlResult.append(" OR ");
                }
                index++;
                // permissionTargetId replaces the current user when it was parsed; an empty user
                // id becomes -1 so the lookups below still receive a value.
                Long targetUserId = permissionTargetIdFlag ? Long.valueOf(permissionTargetId) : this.currentUserId;
                //获取不到用户生成权限
                if (ObjectUtils.isEmpty(targetUserId)) {
                    targetUserId = -1L;
                    logger.warn("----------获取不到用户employeeid-------");
                }

                //安全级别
                int targetSecLevel = this.permissionHrmSource.getTargetSecLevel(targetUserId, this.currentTenantKey);

                int targetType = pttb.getTargetType();

                // True selects fragments written against the wpws columns of the share table
                // joined into the statement; false selects EXISTS subqueries on the share table.
                boolean isInnerJoinSql = this.deal.isInnerJoinSql(this.sourceType);

                if (1 == targetType || 111 == targetType || 112 == targetType || 110 == targetType) {
                    // Types 1, 111, 112 and 110 match share rows whose target_id is the user or
                    // one of the ids from getAllExtraOrgInfos; for user 7 with extra ids 30 and 31
                    // the list is (7, 30, 31).
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetUserId, this.currentTenantKey);
                    List<Long> empIdList = new ArrayList<>();
                    empIdList.add(targetUserId);
                    if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                        for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                            empIdList.add(extraBaseInfoResult.getExtraInfoId());
                        }
                    }
                    if (isInnerJoinSql) {
                        String sqlTarget = " (wpws.target_id in " + this.appendInCondition(empIdList, false) +
                                " and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) " +
                                " and " + TABLE_SHARE_ALIAS + ".target_type = ?) ";
                        // In join form the ids are appended while appendInCondition builds the
                        // list, then targetType, matching the order of the text.
                        addParameter2ParameterObject(targetType);
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and ( delete_type = 0 OR delete_type IS NULL ) " +
                                        "and source_type = ? and target_id in ").append(this.appendInCondition(empIdList, false) + " and target_type = ? ")
                                .append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                        sqlResult.append(sb.toString());
                    }
                } else if (36 == targetType) {
                    // Type 36 matches share rows whose target_id is one of the user's customer
                    // ids, with the security level check; with no customer ids nothing is written.
                    List<Long> customerIds = this.permissionHrmSource.getTargetCustomerId(targetUserId, this.currentTenantKey);
                    if (!ObjectUtils.isEmpty(customerIds)) {
                        // Ids are split into IN lists of at most 100 joined by OR. For 250 ids,
                        // times is 2 plus 1 for the remainder 50, giving ranges 0-99, 100-199 and
                        // 200-249, the last range running to size.
                        int batch = 100;
                        int size = customerIds.size();
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);

                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);

                        if (size <= batch) {
                            sqlTarget += " and wpws.target_id in  " + this.appendInCondition(customerIds, false) + " ) ";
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
                                sqlTarget += " wpws.target_id in  " + this.appendInCondition(tmpList, false);

                                if (j < times - 1) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }

                        sqlResult.append(sqlTarget);
                    }
                } else if (35 == targetType) {
                    // Type 35 expands the user's post into every employee holding that post and
                    // matches share rows targeting any of them, with the same 100-id batching;
                    // with no post or no employees nothing is written.
                    Long postId = this.permissionHrmSource.getTargetPostId(targetUserId);
                    if (!ObjectUtils.isEmpty(postId)) {
                        List<Long> employeeIds = this.permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);
                        if (!CollectionUtils.isEmpty(employeeIds)) {
                            int batch = 100;
                            int size = employeeIds.size();
                            String sqlTarget = " (wpws.target_type = ? ";
                            addParameter2ParameterObject(targetType);

                            if (size <= batch) {
                                sqlTarget += " and wpws.target_id in  " + this.appendInCondition(employeeIds, false) + " ) ";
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
                                    sqlTarget += " wpws.target_id in  " + this.appendInCondition(tmpList, false);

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
                    // Types 33 and 331 start from virtual department ids plus the user's own
                    // department id; the employee ids found for them are matched in IN lists of at
                    // most 100.
                    List<Long> depIds = this.permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "dep");
                    Long targetDepId = this.permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                    depIds.add(targetDepId);
                    if (!CollectionUtils.isEmpty(depIds)) {
                        //根据部门id获取该部门下面的人员，331 时包含下级
                        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                        hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                        hrmOrgEmpCondition.setDepartmentIds(depIds);
                        if (331 == targetType) {
                            hrmOrgEmpCondition.setContainSubordinates(true);
                        }
                        // Employee ids are requested as plain ids through
                        // HrmConditionResultType.ID; an empty answer writes nothing for this type.
                        List<Long> employeeIds = this.hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                        if (!CollectionUtils.isEmpty(employeeIds)) {
                            int batch = 100;
                            int size = employeeIds.size();
                            String sqlTarget = " (wpws.target_type = ? ";
                            addParameter2ParameterObject(targetType);

                            if (size <= batch) {
                                sqlTarget += " and wpws.target_id in  " + this.appendInCondition(employeeIds, false) + " ) ";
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
                                    sqlTarget += " wpws.target_id in  " + this.appendInCondition(tmpList, false);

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
                    // Types 34 and 341 repeat the same steps with subcompany ids: virtual ids of
                    // kind sub plus the user's own subcompany.
                    List<Long> subComIds = this.permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "sub");
                    Long targetSubComId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    subComIds.add(targetSubComId);
                    if (!CollectionUtils.isEmpty(subComIds)) {
                        //根据分部id获取该分部下面的人员，341 时包含下级
                        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                        hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                        hrmOrgEmpCondition.setSubcompanyIds(subComIds);

                        if (341 == targetType) {
                            hrmOrgEmpCondition.setContainSubordinates(true);
                        }
                        List<Long> employeeIds = this.hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                        if (!CollectionUtils.isEmpty(employeeIds)) {
                            int batch = 100;
                            int size = employeeIds.size();
                            String sqlTarget = " (wpws.target_type = ? ";
                            addParameter2ParameterObject(targetType);

                            if (size <= batch) {
                                sqlTarget += " and wpws.target_id in  " + this.appendInCondition(employeeIds, false) + " ) ";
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
                                    sqlTarget += " wpws.target_id in  " + this.appendInCondition(tmpList, false);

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
                    // Type 2 matches the user's department and virtual departments, and requires
                    // the user's security level to lie within the share row's min and max levels.
                    List<Long> depIds = new ArrayList<>();
                    Long targetDepId = this.permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey);
                    depIds.add(targetDepId);
                    depIds.addAll(this.permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "dep"));
                    // In join form the type and the two levels are appended first, then the ids as
                    // appendInCondition writes them, matching the text order.
                    if (isInnerJoinSql) {
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        String sqlTarget = " ( wpws.target_type = ? and (wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                + " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? "
                                + " and wpws.target_id in " + this.appendInCondition(depIds, false) + " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetSecLevel, targetSecLevel);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? " +
                                        " and target_type = 2  " +
                                        "and target_min_sec_level <= ? and target_max_sec_level >= ? and " +
                                        " target_id in " + this.appendInCondition(depIds, false))
                                .append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                        sqlResult.append(sb.toString());
                    }
                } else if (4001 == targetType || 4021 == targetType || 4022 == targetType) {
                    // Extra org infos are looked up only for 4001 and 4022; 4021 passes an empty
                    // list. When no departments come back, nothing is written and a trailing " OR "
                    // is removed.
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = new ArrayList<>();
                    if (4001 == targetType || 4022 == targetType) {
                        queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetUserId, this.currentTenantKey);
                    }
                    // getDepContainExtra receives the target type and the extra org infos gathered
                    // above and returns the department ids to match.
                    List<Long> allSubDep = this.permissionHrmSource.getDepContainExtra(targetUserId, this.currentTenantKey, queryExtraBaseInfoResultList, targetType);
                    if (CollectionUtils.isEmpty(allSubDep)) {
                        if (sqlResult.toString().endsWith(" OR ")) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        // Values follow the text: type, then the ids during string building, then
                        // the two security levels.
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + this.appendInCondition(allSubDep, false);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                } else if (211 == targetType) {
                    // Type 211 matches the user's department ids from getTargetDepIds plus virtual
                    // departments, without a security level check; in EXISTS form the type is
                    // written as the literal 211.
                    List<Long> depIds = this.permissionHrmSource.getTargetDepIds(targetUserId, this.currentTenantKey);
                    depIds.addAll(this.permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "dep"));
                    if (isInnerJoinSql) {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and (wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                + " and wpws.target_id in " + this.appendInCondition(depIds, false) + " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ")
                                .append(this.appendInCondition(depIds, false))
                                .append(" and target_type = 211 ")
                                .append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                        sqlResult.append(sb.toString());
                    }
                } else if (3 == targetType || 4 == targetType || 6 == targetType || 7 == targetType) {
                    // Types 3, 4, 6 and 7 differ only in the id list: 3 uses all superior
                    // departments and virtual superior departments, 4 all sub departments and
                    // virtual sub departments, 6 the user's subcompany with its superiors and
                    // virtual superior ids of kind sub, 7 the subcompany with its sub subcompanies
                    // and virtual sub ids of kind sub.
                    if (isInnerJoinSql) {
                        String sqlTarget = " (wpws.target_id in ";
                        if (3 == targetType) {
                            List<Long> depIds = this.permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "dep");
                            List<Long> allSupDep = this.permissionHrmSource.getAllSupDep(targetUserId, this.currentTenantKey);
                            allSupDep.addAll(depIds);
                            sqlTarget += this.appendInCondition(allSupDep, false);
                        } else if (4 == targetType) {
                            List<Long> subDepIds = this.permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "dep");
                            List<Long> allSubDep = this.permissionHrmSource.getAllSubDep(targetUserId, this.currentTenantKey);
                            allSubDep.addAll(subDepIds);
                            sqlTarget += this.appendInCondition(allSubDep, false);
                        } else if (6 == targetType) {
                            Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                            List<Long> supComIdList = this.permissionHrmSource.getAllSupComId(comId, this.currentTenantKey);
                            supComIdList.add(comId);
                            List<Long> subIds = this.permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "sub");
                            supComIdList.addAll(subIds);
                            sqlTarget += this.appendInCondition(supComIdList, false);
                        } else if (7 == targetType) {
                            Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                            List<Long> allSubComIdList = this.permissionHrmSource.getAllSubComId(comId, this.currentTenantKey);
                            allSubComIdList.add(comId);
                            List<Long> subDepIds = this.permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "sub");
                            allSubComIdList.addAll(subDepIds);
                            sqlTarget += this.appendInCondition(allSubComIdList, false);
                        }
                        // Appended after the ids that appendInCondition added above, matching the
                        // order type, min level, max level in the text that follows.
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_type = ?  and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                + " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        // EXISTS form of the same four lists: tenant and source type go first,
                        // then the ids as appendInCondition writes them, then type and the two
                        // levels.
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ");
                        if (3 == targetType) {
                            List<Long> allSupDep = this.permissionHrmSource.getAllSupDep(targetUserId, this.currentTenantKey);
                            List<Long> depIds = this.permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "dep");
                            allSupDep.addAll(depIds);
                            sb.append(this.appendInCondition(allSupDep, false));
                        } else if (4 == targetType) {
                            List<Long> allSubDep = this.permissionHrmSource.getAllSubDep(targetUserId, this.currentTenantKey);
                            List<Long> depIds = this.permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "dep");
                            allSubDep.addAll(depIds);
                            sb.append(this.appendInCondition(allSubDep, false));
                        } else if (6 == targetType) {
                            Long subComId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                            List<Long> supComIds = this.permissionHrmSource.getAllSupComId(subComId, this.currentTenantKey);
                            supComIds.add(subComId);
                            List<Long> depIds = this.permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "sub");
                            supComIds.addAll(depIds);
                            sb.append(this.appendInCondition(supComIds, false));
                        } else if (7 == targetType) {
                            Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                            List<Long> subComIdList = this.permissionHrmSource.getAllSubComId(comId, this.currentTenantKey);
                            subComIdList.add(comId);
                            List<Long> depIds = this.permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "sub");
                            subComIdList.addAll(depIds);
                            sb.append(this.appendInCondition(subComIdList, false));
                        }
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        sb.append(" and target_type = ? and  ( delete_type = 0 OR delete_type IS NULL ) and target_min_sec_level <= ? and target_max_sec_level >= ? ")
                                .append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                        sqlResult.append(sb.toString());
                    }
                } else if (5 == targetType) {
                    // Type 5 matches the user's subcompany plus virtual ids of kind sub, with the
                    // security level check.
                    List<Long> depIds = new ArrayList<>();
                    Long targetSubComId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    depIds.add(targetSubComId);
                    depIds.addAll(this.permissionHrmSource.getVirtualDepId(targetUserId, this.currentTenantKey, "sub"));
                    if (isInnerJoinSql) {
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        String sqlTarget = " (wpws.target_type = ? and (wpws.delete_type = 0 OR wpws.delete_type IS NULL ) ";
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        sqlTarget += " and wpws.target_id in " + this.appendInCondition(depIds, false) + " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetSecLevel, targetSecLevel);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = 5 "
                                        + " and target_min_sec_level <= ? and target_max_sec_level >= ? and target_id in ")
                                .append(this.appendInCondition(depIds, false))
                                .append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                        sqlResult.append(sb.toString());
                    }
                } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) {
                    // Types 7011, 7021 and 7022 gather subcompany ids in a set, which drops
                    // duplicates. All three take the user's subcompany, its sub subcompanies and
                    // virtual sub ids; 7021 and 7022 add superiors and virtual superiors; 7011 and
                    // 7022 add subcompanies from getAllProxyComId with their sub subcompanies, and
                    // 7022 also their superiors.
                    Set<Long> comIdSet = new HashSet<>();
                    Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                    if (comId != null) {
                        comIdSet.add(comId);
                    }
                    List<Long> allSubComId = this.permissionHrmSource.getAllSubComId(comId, this.currentTenantKey);
                    if (allSubComId != null) {
                        comIdSet.addAll(allSubComId);
                    }
                    List<Long> virtualSubDepId = this.permissionHrmSource.getVirtualSubDepId(targetUserId, this.currentTenantKey, "sub");
                    comIdSet.addAll(virtualSubDepId);
                    if (7011 != targetType) {
                        List<Long> allSupComId = this.permissionHrmSource.getAllSupComId(comId, this.currentTenantKey);
                        if (allSupComId != null) {
                            comIdSet.addAll(allSupComId);
                        }
                        List<Long> virtualSupDepId = this.permissionHrmSource.getVirtualSupDepId(targetUserId, this.currentTenantKey, "sub");
                        comIdSet.addAll(virtualSupDepId);
                    }

                    if (7011 == targetType || 7022 == targetType) {
                        Set<Long> comIds = this.permissionHrmSource.getAllProxyComId(targetUserId, this.currentTenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            comIdSet.addAll(comIds);
                            for (Long comIdProxy : comIds) {
                                List<Long> subProxy = this.permissionHrmSource.getAllSubComId(comIdProxy, this.currentTenantKey);
                                if (subProxy != null && !subProxy.isEmpty()) {
                                    comIdSet.addAll(subProxy);
                                }
                                // For 7011 the superiors of proxy subcompanies are skipped.
                                if (7011 == targetType) {
                                    continue;
                                }
                                List<Long> supProxy = this.permissionHrmSource.getAllSupComId(comIdProxy, this.currentTenantKey);
                                if (supProxy != null && !supProxy.isEmpty()) {
                                    comIdSet.addAll(supProxy);
                                }
                            }
                        }
                    }
                    // List order follows HashSet iteration, so the order of ids in the IN list is
                    // not fixed; the bound values still follow the '?' marks since both come from
                    // one appendInCondition call.
                    List<Long> comIdList = new ArrayList<>();
                    comIdList.addAll(comIdSet);

                    // An empty set writes nothing and removes the OR written before this type.
                    if (CollectionUtils.isEmpty(comIdList)) {
                        if (sqlResult.toString().endsWith(" OR ")) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + this.appendInCondition(comIdList, false);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                } else if (11 == targetType) {
                    //判断是否是分权的管理员，是的话所有人都不包括
                    HrmEmployeeComInfo hrmEmployeeComInfo = this.permissionHrmSource.getEmployeeInfoById(this.currentUserId);
                    // The check reads the current user's record, not targetUserId; when
                    // detachadmin is 1 this type writes no fragment.
                    if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
                        logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, this.currentTenantKey);
                    } else if (isInnerJoinSql) {
                        // Otherwise type 11 matches share rows with target_id 0 whose level range
                        // contains the user's security level.
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        String sqlTarget = " ( wpws.target_type = ? ";
                        sqlTarget += " and (wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                + " and wpws.target_id = 0 and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetSecLevel, targetSecLevel);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and ( delete_type = 0 OR delete_type IS NULL ) " +
                                        "and source_type = ? and target_type = 11 " +
                                        " and target_id = 0 " +
                                        " and target_min_sec_level <= ? and target_max_sec_level >= ? ").append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                        sqlResult.append(sb.toString());
                    }
                } else if (1102 == targetType) {
                    // Type 1102 keeps rows whose CREATOR appears as FOLLOW in USER_RELATION for
                    // FANS equal to the target user with TYPE approved, on share rows with
                    // target_id 0 or -1; the fragment passes through
                    // PlaceholderInterceptor2.sqlRepalce before it is appended.
                    String mainDataTableAlias = this.annotationValueMap.get("mainDataTableAlias");
                    addParameter2ParameterObject(targetUserId);
                    String sqlTarget = " (wpws.target_id in (0,-1) AND  wpws.delete_type =0 AND  "
                            + mainDataTableAlias + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ? AND TYPE='approved') ";
                    sqlTarget += " ) ";
                    sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                    sqlResult.append(sqlTarget);
                } else if (17 == targetType) {
                    // Type 17 matches share rows that target the user id directly.
                    if (isInnerJoinSql) {
                        addParameter2ParameterObject(targetUserId, targetType);
                        String sqlTarget = " (wpws.target_id = ? ";
                        sqlTarget += " and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                + " and wpws.target_type = ? ";
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetUserId, targetType);


                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS);
                        sb.append(" where tenant_key = ? and ( delete_type = 0 OR delete_type IS NULL ) " +
                                "and source_type = ? and target_id = ? and target_type = ? ");
                        sb.append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                        sqlResult.append(sb.toString());
                    }
                } else if (18 == targetType || 101 == targetType) {
                    // Types 18 and 101 match share rows targeting any id from getSubordinate; the
                    // EXISTS form wraps the list in a second pair of brackets, giving target_id in
                    // ((?,?)).
                    List<Long> subordinates = this.permissionHrmSource.getSubordinate(targetUserId, this.currentTenantKey);
                    if (isInnerJoinSql) {
                        String sqlTarget = " (wpws.target_id in  " + this.appendInCondition(subordinates, false);
                        sqlTarget += " and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                + " and wpws.target_type = ? )";
                        addParameter2ParameterObject(targetType);
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS);
                        sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = ? and target_id in (");
                        sb.append(this.appendInCondition(subordinates, false));
                        sb.append(")");
                        sb.append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                        sqlResult.append(sb.toString());
                    }
                } else if (19 == targetType || 102 == targetType) {
                    // Types 19 and 102 use getSubordinates. In join form up to 1000 ids are listed
                    // directly; above that an EXISTS subquery aliased tp19 with the genCidSql
                    // fragment is used instead of the list.
                    List<Long> subordinates = this.permissionHrmSource.getSubordinates(targetUserId, this.currentTenantKey);
                    if (isInnerJoinSql) {
                        if (subordinates.size() <= 1000) {
                            String sqlTarget = " (wpws.target_id in  " + this.appendInCondition(subordinates, false);
                            // When isEbuilderPermissionId holds for this permission id and the
                            // type is 19, share rows must also have target_organization_id among
                            // the user's virtual ids or null; with no virtual ids no such filter
                            // is added.
                            if (this.permissionHrmSource.isEbuilderPermissionId(permissionId) && (19 == targetType)) {
                                //获取虚拟组织部门
                                List<Long> virtualDepId = this.permissionHrmSource.getVirtualId(targetUserId, this.currentTenantKey);
                                if (CollectionUtils.isNotEmpty(virtualDepId)) {
                                    sqlTarget += " and (wpws.target_organization_id in  " + this.appendInCondition(virtualDepId, false);
                                    sqlTarget += " or wpws.target_organization_id IS NULL ) ";
                                }
                            }
                            sqlTarget += " and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                    + " and wpws.target_type = ? )";
                            addParameter2ParameterObject(targetType);
                            sqlResult.append(sqlTarget);
                        } else {
                            String cidSql = this.hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), this.currentTenantKey, HrmEmpRelationType.all_subordinates_include_assistant, "tp19.target_id");
                            addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetType);
                            StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" tp19 ").
                                    append(" where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL ) and tp19.source_type = ? " +
                                            " and tp19.target_type = ? and " + cidSql).append(this.appendTargetCondition("tp19"));
                            // 判断是否有操作的主表，有的话加条件
                            if (1 == this.sourceType) {
                                // For source type 1, tp19.source_id is tied to
                                // mainDataTableAlias.primaryKey so the subquery looks at share
                                // rows of the current main row.
                                sb.append(" and tp19.source_id = ").append(this.annotationValueMap.get("mainDataTableAlias") + "." + this.annotationValueMap.get("primaryKey"));
                            }
                            if (this.permissionHrmSource.isEbuilderPermissionId(permissionId)) {
                                //获取虚拟组织部门
                                List<Long> virtualDepId = this.permissionHrmSource.getVirtualId(targetUserId, this.currentTenantKey);
                                if (CollectionUtils.isNotEmpty(virtualDepId)) {
                                    sb.append(" and (tp19.target_organization_id in  " + this.appendInCondition(virtualDepId, false));
                                    sb.append(" or tp19.target_organization_id IS NULL ) ");
                                }
                            }
                            sb.append(")");
                            sqlResult.append(sb.toString());
                        }
                    } else {
                        // The EXISTS form always uses the genCidSql fragment, whatever the number
                        // of subordinates, and applies the organisation filter for both types of
                        // this branch when isEbuilderPermissionId holds.
                        String cidSql = this.hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), this.currentTenantKey, HrmEmpRelationType.all_subordinates_include_assistant, "tp19.target_id");
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).
                                append(" tp19 where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL ) and tp19.source_type = ? " +
                                        " and tp19.target_type = ?  and " + cidSql).append(this.appendTargetCondition("tp19"));
                        if (this.permissionHrmSource.isEbuilderPermissionId(permissionId)) {
                            //获取虚拟组织部门
                            List<Long> virtualDepId = this.permissionHrmSource.getVirtualId(targetUserId, this.currentTenantKey);
                            if (CollectionUtils.isNotEmpty(virtualDepId)) {
                                sb.append(" and (tp19.target_organization_id in  " + this.appendInCondition(virtualDepId, false));
                                sb.append(" or tp19.target_organization_id IS NULL ) ");
                            }
                        }
                        sb.append(")");
                        sqlResult.append(sb.toString());
                    }
                } else if (191 == targetType) {
                    // Type 191 mirrors 19 for superiors from getSuperiors and the
                    // all_superior_include_assistant relation, without an organisation filter.
                    List<Long> superiors = this.permissionHrmSource.getSuperiors(targetUserId, this.currentTenantKey);
                    if (isInnerJoinSql) {
                        if (superiors.size() <= 1000) {
                            String sqlTarget = " (wpws.target_id in  " + this.appendInCondition(superiors, false);
                            sqlTarget += " and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                    + " and wpws.target_type = ? )";
                            addParameter2ParameterObject(targetType);
                            sqlResult.append(sqlTarget);
                        } else {
                            String cidSql = this.hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), this.currentTenantKey, HrmEmpRelationType.all_superior_include_assistant, "tp19.target_id");
                            addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetType);
                            StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" tp19 ").
                                    append(" where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL ) and tp19.source_type = ? " +
                                            " and tp19.target_type = ? and " + cidSql).append(this.appendTargetCondition("tp19"));
                            // 判断是否有操作的主表，有的话加条件
                            if (1 == this.sourceType) {
                                sb.append(" and tp19.source_id = ").append(this.annotationValueMap.get("mainDataTableAlias") + "." + this.annotationValueMap.get("primaryKey"));
                            }
                            sb.append(")");
                            sqlResult.append(sb.toString());
                        }
                    } else {
                        String cidSql = this.hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), this.currentTenantKey, HrmEmpRelationType.all_superior_include_assistant, "tp19.target_id");
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).
                                append(" tp19 where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL ) and tp19.source_type = ? " +
                                        " and tp19.target_type = ?  and " + cidSql).append(this.appendTargetCondition("tp19")).append(")");
                        sqlResult.append(sb.toString());
                    }
                } else if (8 == targetType || 9 == targetType || 10 == targetType) {
                    // Types 8, 9 and 10 write one (target_id = ? and role level list) fragment per
                    // role of the user, joined by OR, appending the role id after its fragment; a
                    // user with no roles gets 1 = -1.
                    List<AuthRole> list = this.permissionHrmSource.getTargetRoles(this.currentTenantKey, targetUserId);
                    if (list != null && !list.isEmpty()) {
                        StringBuilder sb;
                        if (isInnerJoinSql) {
                            addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                            sb = new StringBuilder(" (wpws.target_type = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? and (");
                        } else {
                            addParameter2ParameterObject(this.currentTenantKey, this.sourceType, targetType, targetSecLevel, targetSecLevel);
                            sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                    .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = ? and target_min_sec_level <= ? and target_max_sec_level >= ? and (");
                        }
                        for (int k = 0; k < list.size(); k++) {
                            AuthRole authRole = list.get(k);
                            Long role = authRole.getId();
                            List<AuthUserRole> userRoleList = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                            // 收集成员级别，最多三种
                            List<Integer> levels = new ArrayList<>();
                            for (AuthUserRole authUserRole : userRoleList) {
                                Integer memberLevel;
                                // A blank member level counts as 1; any other value must be an
                                // integer string or Integer.valueOf throws.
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
                            // The sum of distinct levels picks the allowed target_role_level list:
                            // 0 or 1 gives (0,3,4), 2 gives (1,3,4), 3 from one level gives (2,4),
                            // 3 from two levels gives (0,1,3,4), 4 gives (0,2,3,4), 5 gives
                            // (1,2,3,4). Levels 1 and 3 sum to 4; levels 1, 2 and 3 sum to 6,
                            // which writes no level condition at all.
                            int level = 0;
                            for (Integer levelValue : levels) {
                                level += levelValue;
                            }
                            sb.append(" (wpws.target_id = ? ");
                            if (level == 0 || level == 1) {
                                sb.append(" and wpws.target_role_level in (0,3,4)");
                            } else if (level == 2) {
                                sb.append(" and wpws.target_role_level in (1,3,4)");
                            } else if (level == 3 && levels.size() == 1) {
                                sb.append(" and wpws.target_role_level in (2,4)");
                            } else if (level == 3 && levels.size() == 2) {
                                sb.append(" and wpws.target_role_level in (0,1,3,4)");
                            } else if (level == 4) {
                                sb.append(" and wpws.target_role_level in  (0,2,3,4)");
                            } else if (level == 5) {
                                sb.append(" and wpws.target_role_level in  (1,2,3,4)");
                            }
                            sb.append(" ) ");
                            // OR is written between role fragments only, never after the last one.
                            if (k < list.size() - 1) {
                                sb.append(" or ");
                            }
                            addParameter2ParameterObject(role);
                        }
                        sb.append(")");
                        sb.append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                        sqlResult.append(sb.toString());
                    } else {
                        sqlResult.append(" 1 = -1 ");
                    }
                } else if (12 == targetType || 13 == targetType || 1311 == targetType) {
                    // Parameters follow the text: tenant and source type (EXISTS form only), the
                    // user's post id, type, then the department ids or subcompany of the
                    // sub-branch. 1311 adds no station-level condition.
                    StringBuilder sb;
                    if (isInnerJoinSql) {
                        addParameter2ParameterObject(this.permissionHrmSource.getTargetPostId(targetUserId), targetType);
                        sb = new StringBuilder(" (wpws.target_id = ? and wpws.target_type = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) ");
                    } else {
                        sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id = ? and target_type = ? ");
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType, this.permissionHrmSource.getTargetPostId(targetUserId), targetType);
                    }
                    // 12 narrows to target_station_level 2 with target_station_bs_id among the
                    // user's departments; 13 to level 1 with target_station_bs_id equal to the
                    // user's subcompany.
                    if (12 == targetType) {
                        sb.append(" and target_station_level = 2 and target_station_bs_id in ");
                        List<Long> allDepIds = this.permissionHrmSource.getTargetDepIds(targetUserId, this.currentTenantKey);
                        sb.append(this.appendInCondition(allDepIds, false));
                    } else if (13 == targetType) {
                        sb.append(" and target_station_level = 1 and target_station_bs_id = ? ");
                        addParameter2ParameterObject(this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey));
                    } else if (1311 != targetType) {
                        sb.append(" and target_station_level = 0 ");
                    }
                    sb.append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                    sqlResult.append(sb.toString());
                } else if (14 == targetType || 1411 == targetType) {

                    // Types 14 and 1411 match share rows targeting any of the user's groups; only
                    // 14 adds the security level check.
                    List<Long> groupIds = this.permissionHrmSource.getAllTargetGroupId(targetUserId, this.currentTenantKey);
                    if (isInnerJoinSql) {
                        String sqlTarget = " (wpws.target_id in ";
                        sqlTarget += this.appendInCondition(groupIds, false);
                        if (14 == targetType) {
                            addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_type = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                    + " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        } else {
                            addParameter2ParameterObject(targetType);
                            sqlTarget += " and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) "
                                    + " and wpws.target_type = ? ";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ");
                        sb.append(this.appendInCondition(groupIds, false));
                        if (14 == targetType) {
                            addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                            sb.append(" and target_type = ? and target_min_sec_level <= ? and target_max_sec_level >= ? ").append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                        } else {
                            addParameter2ParameterObject(targetType);
                            sb.append(" and target_type = ?").append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                        }
                        sqlResult.append(sb.toString());
                    }
                } else if (20 == targetType || 21 == targetType) {
                    // Types 20 and 21 match a single id: the user's department for 20 and the
                    // user's subcompany for 21. The join form names these columns without the wpws
                    // prefix.
                    if (isInnerJoinSql) {
                        if (20 == targetType) {
                            addParameter2ParameterObject(this.permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey));
                        } else if (21 == targetType) {
                            addParameter2ParameterObject(this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey));
                        }
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        StringBuilder sb = new StringBuilder(" ");
                        sb.append("(target_id = ? and target_type = ? "
                                + " and ( delete_type = 0 OR delete_type IS NULL ) "
                                + " and target_min_sec_level <= ? and target_max_sec_level >= ? ").append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                        sqlResult.append(sb.toString());
                    } else {
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType);
                        if (20 == targetType) {
                            addParameter2ParameterObject(this.permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey));
                        } else if (21 == targetType) {
                            addParameter2ParameterObject(this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey));
                        }
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id = ? and target_type = ? " +
                                        " and target_min_sec_level <= ? and target_max_sec_level >= ? ").append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                        sqlResult.append(sb.toString());
                    }

                } else if (22 == targetType || 23 == targetType || 24 == targetType
                        || 25 == targetType || 26 == targetType || 27 == targetType || 28 == targetType
                        || 22001 == targetType || 23001 == targetType || 24001 == targetType
                        || 25001 == targetType || 26001 == targetType || 27001 == targetType || 28001 == targetType) {
                    // With the share table joined, the condition is written on the joined row.
                    StringBuilder sb;
                    if (isInnerJoinSql) {
                        sb = new StringBuilder(" (( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) ");
                    } else {
                        sb = new StringBuilder(" EXISTS (SELECT target_id from ").append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS)
                                .append(" where tenant_key = ? and " +
                                        " ( delete_type = 0 OR delete_type IS NULL ) " +
                                        "and source_type = ? ");
                        addParameter2ParameterObject(this.currentTenantKey, this.sourceType);
                    }
                    // Posts come from permissionTargetId when it was parsed, otherwise from the
                    // current user; a null post is left out, and an empty list writes the literal
                    // (-9090) through appendInCondition.
                    Long postId = permissionTargetIdFlag ? this.permissionHrmSource.getTargetPostId(permissionTargetId) : this.permissionHrmSource.getTargetPostId(this.currentUserId);
                    List<Long> postIdSet = new ArrayList<>();
                    if (postId != null) {
                        postIdSet.add(postId);
                    }
                    // The variants ending in 001 also add proxy posts from getPostProxy.
                    if (22001 == targetType || 23001 == targetType || 24001 == targetType
                            || 25001 == targetType || 26001 == targetType || 27001 == targetType || 28001 == targetType) {
                        List<Long> postProxy = this.permissionHrmSource.getPostProxy(this.currentTenantKey, targetUserId);
                        if (postProxy != null && !postProxy.isEmpty()) {
                            postIdSet.addAll(postProxy);
                        }
                    }
                    sb.append("and wpws.target_id in ").append(this.appendInCondition(postIdSet, false));

                    // target_sub_id narrows the match: 23 to the user's department, 24 to all
                    // superior departments, 25 to all sub departments, 26 to the user's
                    // subcompany, 27 to the subcompany and its superiors, 28 to the subcompany and
                    // its subs; 22 and 22001 have no such filter.
                    if (23 == targetType || 23001 == targetType) {
                        sb.append("and target_sub_id = ? ");
                        addParameter2ParameterObject(this.permissionHrmSource.getTargetDepId(targetUserId, this.currentTenantKey));
                    } else if (24 == targetType || 24001 == targetType) {
                        List<Long> targetIdList = this.permissionHrmSource.getAllSupDep(targetUserId, this.currentTenantKey);
                        sb.append("and target_sub_id in ").append(this.appendInCondition(targetIdList, false));
                    } else if (25 == targetType || 25001 == targetType) {
                        List<Long> targetIdList = this.permissionHrmSource.getAllSubDep(targetUserId, this.currentTenantKey);
                        sb.append("and target_sub_id in ").append(this.appendInCondition(targetIdList, false));
                    } else if (26 == targetType || 26001 == targetType) {
                        sb.append("and target_sub_id = ? ");
                        addParameter2ParameterObject(this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey));
                    } else if (27 == targetType || 27001 == targetType) {
                        Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                        List<Long> targetIdList = this.permissionHrmSource.getAllSupComId(comId, this.currentTenantKey);
                        if (comId != null) {
                            targetIdList.add(comId);
                        }
                        sb.append("and target_sub_id in ").append(this.appendInCondition(targetIdList, false));
                    } else if (28 == targetType || 28001 == targetType) {
                        Long comId = this.permissionHrmSource.getTargetSubComId(targetUserId, this.currentTenantKey);
                        List<Long> targetIdList = this.permissionHrmSource.getAllSubComId(comId, this.currentTenantKey);
                        if (comId != null) {
                            targetIdList.add(comId);
                        }
                        sb.append("and target_sub_id in ").append(this.appendInCondition(targetIdList, false));
                    }
                    // The type is appended last because its '?' closes the fragment, after any
                    // post, department or subcompany values.
                    addParameter2ParameterObject(targetType);
                    sb.append(" and wpws.target_type = ? ").append(this.appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                    sqlResult.append(sb.toString());
                } else if (31 == targetType) {
                    // Type 31 writes 1 = -1 for a user who is not an admin and nothing for an
                    // admin; if no other type writes a fragment either, the empty group is still
                    // closed with 1 = -1 below.
                    if (!this.permissionHrmSource.isAdmin()) {
                        sqlResult.append(" 1 = -1 ");
                    }
                }
            }
            // A separator left by a last type that wrote nothing is dropped.
            if (sqlResult.toString().endsWith(" OR ")) {
                sqlResult.setLength(sqlResult.length() - 4);
            }
            // A group with no fragments becomes AND ( 1 = -1 ); an empty targetTypeSet gives
            // exactly this.
            if (sqlResult.toString().endsWith(" AND ( ")) {
                sqlResult.append(" 1 = -1 ");
            }
            sqlResult.append(" )");
            return sqlResult.toString();
        }
        // When the target type table returns nothing, only the source condition applies.
        return sql;
    }

    /**
     * Writes a bracketed list with one '?' per id and appends each id to parameterObject in the
     * same order, so three ids give (?,?,?). An empty or null list writes the literal (-9090) and
     * appends nothing. A null element fails when unboxed to long. With flag true each id is also
     * recorded in sourceMapValue under the key id.
     */
    private String appendInCondition(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if (ids == null || ids.isEmpty()) {
            sb.append("(-9090)");
        } else {
            sb.append("(");
            int size = ids.size();
            for (int j = 0; j < size; j++) {
                long id = ids.get(j);
                addParameter2ParameterObject(id);
                sb.append("?");
                if (j < size - 1) {
                    sb.append(",");
                }
                if (flag) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("id", id);
                    this.sourceMapValue.add(param);
                }
            }
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Returns extra share-row filters for alias, or an empty string: permission_type with the
     * operator from permissionTypeCompare, then the optional start and end of source_create_time,
     * appending values in that order. For permissionType 1,2 with compare in and alias wpws the
     * text is and wpws.permission_type in( ? , ?  ) with values 1 and 2; another operator gets one
     * '?' and one integer. Values must parse as integers.
     */
    private String appendTargetCondition(String alias) {
        String result = "";
        String permissionType = this.annotationValueMap.get("permissionType");
        if (StringUtils.isNotEmpty(permissionType)) {
            String permissionTypeCompare = this.annotationValueMap.get("permissionTypeCompare");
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

        String sourceStartTime = this.annotationValueMap.get("sourceStartTime");
        if (StringUtils.isNotEmpty(sourceStartTime)) {
            // The time bounds are appended as the original strings, not converted to timestamps.
            result += " and " + alias + ".source_create_time >= ? ";
            addParameter2ParameterObject(sourceStartTime);
        }

        String sourceEndTime = this.annotationValueMap.get("sourceEndTime");
        if (StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= ? ";
            addParameter2ParameterObject(sourceEndTime);
        }
        return result;
    }


    /**
     * 解析 SQL
     *
     * @param statement 语句
     * @param index     索引
     * @param sql       sql 语句
     * @param obj       参数
     * @return sql
     */
    protected String processParser(Statement statement, int index, String sql, Object obj) {
        // Only a Select is changed; Insert, Update and Delete come back as their own toString. For
        // a Select the source type decides: -1 joins the share table and returns at once, -111,
        // -21 and -61 to -64 return the input text untouched, and all others go through
        // processSelect before the statement is printed.
        if (logger.isDebugEnabled()) {
            logger.debug("SQL to parse, SQL: " + sql);
        }
        if (statement instanceof Insert) {
            // Insert 不做处理
        } else if (statement instanceof Select) {

            // Source type -1 links main rows to share rows through workflowid and source_sub_id,
            // then requires the current tenant, source type -1, rows not deleted, and the optional
            // permission type and time bounds.
            if (-1 == this.sourceType) {
                String permissionId = this.annotationValueMap.get("permissionId");
                String tableShare = this.annotationValueMap.get("mainDataTable") + SHARE_SUBFIX + permissionId;
                ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
                tableShare = shardingTable.getShardingShareTable(this.currentTenantKey, tableShare);
                //主表的别名
                String mainDataTableAlias = this.annotationValueMap.get("mainDataTableAlias");
                String sourceStartTime = this.annotationValueMap.get("sourceStartTime");
                String sourceEndTime = this.annotationValueMap.get("sourceEndTime");
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                this.deal.addJoin(tableShare, TABLE_SHARE_ALIAS, plainSelect, mainDataTableAlias + ".workflowid", "wpws.source_sub_id");
                String leftSql = " wpws.tenant_key = ? ";
                String subSelectSql = " wpws.source_type = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) ";
                Map<String, Object> param1 = new HashMap<>();
                param1.put("tenantKey", this.currentTenantKey);
                this.sourceMapValue.add(param1);
                // Tenant and source type are appended in the order of the left and right fragments
                // that appendWhereExpression receives.
                addParameter2ParameterObject(this.currentTenantKey);

                Map<String, Object> param2 = new HashMap<>();
                param2.put("sourceType", this.sourceType);
                this.sourceMapValue.add(param2);
                addParameter2ParameterObject(this.sourceType);
                // 根据注解上的权限类型追加条件
                String permissionType = this.annotationValueMap.get("permissionType");
                if (!StringUtils.isEmpty(permissionType)) {

                    String permissionTypeCompare = this.annotationValueMap.get("permissionTypeCompare");
                    subSelectSql += " and wpws.permission_type " + permissionTypeCompare;
                    // Here the in form appends the split strings themselves, so these values are
                    // bound as text, and records the whole permissionType string in sourceMapValue
                    // once per '?'; the single form appends the string unparsed as well.
                    if ("in".equals(permissionTypeCompare)) {
                        String[] strs = permissionType.split(",");
                        subSelectSql += " (";
                        for (int j = 0; j < strs.length; j++) {
                            subSelectSql += " ? ";
                            // 需要加 ,
                            if (j < strs.length - 1) {
                                subSelectSql += ",";
                            }
                            Map<String, Object> param3 = new HashMap<>();
                            param3.put("permissionType", permissionType);
                            this.sourceMapValue.add(param3);
                        }
                        subSelectSql += ") ";
                        addParameter2ParameterObject(strs);
                    } else {
                        subSelectSql += " ? ";
                        Map<String, Object> param3 = new HashMap<>();
                        param3.put("permissionType", permissionType);
                        this.sourceMapValue.add(param3);
                        addParameter2ParameterObject(permissionType);
                    }
                }


                if (StringUtils.isNotEmpty(sourceStartTime)) {
                    subSelectSql += " and wpws.source_create_time >= ? ";
                    Map<String, Object> paramS = new HashMap<>();
                    paramS.put("sourceCreateTime", sourceStartTime);
                    this.sourceMapValue.add(paramS);
                    addParameter2ParameterObject(sourceStartTime);
                }
                if (StringUtils.isNotEmpty(sourceEndTime)) {
                    subSelectSql += " and wpws.source_create_time <= ? ";
                    Map<String, Object> paramE = new HashMap<>();
                    paramE.put("sourceCreateTime", sourceEndTime);
                    this.sourceMapValue.add(paramE);
                    addParameter2ParameterObject(sourceEndTime);
                }
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(this.deal.appendWhereExpression(where, leftSql, subSelectSql));

                return plainSelect.toString();

            } else if (-111 == this.sourceType) {
                return sql;
            } else if (-21 == this.sourceType) {
                return sql;
            } else if (-61 == this.sourceType || -62 == this.sourceType || -63 == this.sourceType || -64 == this.sourceType) {
                return sql;
            } else {
                // processSelect edits the statement in place; its text is read back below.
                processSelect((Select) statement, index, sql, obj);
            }
        } else if (statement instanceof Update || statement instanceof Delete) {
            // Update、Delete 不做处理
        }
        sql = statement.toString();
        if (logger.isDebugEnabled()) {
            logger.debug("parse the finished SQL: " + sql);
        }
        return sql;
    }

    protected void processSelect(Select select, int index, String sql, Object obj) {
        // The main body is processed, then each WITH item is passed to processSelectBody, which
        // changes only PlainSelect bodies.
        processSelectBody(select.getSelectBody());
        List<WithItem> withItemsList = select.getWithItemsList();
        if (!com.baomidou.mybatisplus.core.toolkit.CollectionUtils.isEmpty(withItemsList)) {
            withItemsList.forEach(this::processSelectBody);
        }
    }

    /**
     * Only a PlainSelect is changed; a set operation such as UNION is left as is. With the marker
     * "UNION-PERMISSION-SHARE-CONDITION", or for source type 1 (the record itself, whose target
     * conditions read the joined wpws), the condition comes from the tenant's share table.
     * Otherwise the main field must be in a subquery over the source's sub table.
     */
    protected void processSelectBody(SelectBody selectBody) {
        if (selectBody == null) {
            return;
        }
        if (selectBody instanceof PlainSelect) {
            PlainSelect plainSelect = (PlainSelect) selectBody;
            Expression where = plainSelect.getWhere();
            String subSelectSql = "";
            Long subWhereFieldValue = -1L;

            // Share table name for the current tenant, built the same way as in register.
            String permissionId = this.annotationValueMap.get("permissionId");
            String tableShare = this.annotationValueMap.get("mainDataTable") + SHARE_SUBFIX + permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tableShare = shardingTable.getShardingShareTable(this.currentTenantKey, tableShare);
            String permissionType = this.annotationValueMap.get("permissionType");
            //主表或联表的别名
            String mainDataTableAlias = this.annotationValueMap.get("mainDataTableAlias");
            String sourceStartTime = this.annotationValueMap.get("sourceStartTime");
            String sourceEndTime = this.annotationValueMap.get("sourceEndTime");
            if ("UNION-PERMISSION-SHARE-CONDITION".equals(this.sourceSubWhereFieldValue) || 1 == this.sourceType) {

                // Types ending in 11 put the main row's sourceMainWhereField into a subquery over
                // the share table: -211 and -511 compare source_id with the user's subcompany,
                // -411 and -711 with the department, -811 with the superior, -1011 with the user;
                // -311 uses the subcompany and its superiors, -611 all superior departments, -911
                // all superiors.
                if (-211 == this.sourceType || -311 == this.sourceType || -411 == this.sourceType
                        || -511 == this.sourceType || -611 == this.sourceType
                        || -711 == this.sourceType || -811 == this.sourceType
                        || -911 == this.sourceType || -1011 == this.sourceType) {
                    Map<String, Object> param1 = new HashMap<>();
                    param1.put("tenantKey", this.currentTenantKey);
                    this.sourceMapValue.add(param1);

                    Map<String, Object> param2 = new HashMap<>();
                    param2.put("sourceType", this.sourceType);
                    this.sourceMapValue.add(param2);
                    // Tenant and source type are appended together, matching the first two '?' of
                    // the subquery.
                    addParameter2ParameterObject(this.currentTenantKey, this.sourceType);

                    subSelectSql = " (SELECT source_id from " + tableShare
                            + " where tenant_key = ? and delete_type = 0 and source_type = ? ";

                    Long sourceId = 0L;
                    List<Long> sourceIdList = null;
                    if (-211 == this.sourceType || -411 == this.sourceType || -511 == this.sourceType || -711 == this.sourceType
                            || -811 == this.sourceType || -1011 == this.sourceType) {
                        if (-211 == this.sourceType || -511 == this.sourceType) {
                            sourceId = this.permissionHrmSource.getTargetSubComId(this.currentUserId, this.currentTenantKey);
                        } else if (-411 == this.sourceType || -711 == this.sourceType) {
                            sourceId = this.permissionHrmSource.getTargetDepId(this.currentUserId, this.currentTenantKey);
                        } else if (-811 == this.sourceType) {
                            sourceId = this.permissionHrmSource.getSuperior(this.currentUserId);
                        } else if (-1011 == this.sourceType) {
                            sourceId = this.currentUserId;
                        }
                        Map<String, Object> subParam = new HashMap<>();
                        subParam.put("subParam", sourceId);
                        this.sourceMapValue.add(subParam);
                        addParameter2ParameterObject(sourceId);
                        // One id, one '?'; a null id from the lookup is still appended and bound
                        // as null.
                        subSelectSql += " and source_id" + " = ? ";
                    } else if (-311 == this.sourceType || -611 == this.sourceType || -911 == this.sourceType) {
                        if (-311 == this.sourceType) {
                            Long subComId = this.permissionHrmSource.getTargetSubComId(this.currentUserId, this.currentTenantKey);
                            sourceIdList = this.permissionHrmSource.getAllSupComId(subComId, this.currentTenantKey);
                            sourceIdList.add(subComId);
                        } else if (-611 == this.sourceType) {
                            sourceIdList = this.permissionHrmSource.getAllSupDep(this.currentUserId, this.currentTenantKey);
                        } else if (-911 == this.sourceType) {
                            sourceIdList = this.permissionHrmSource.getSuperiors(this.currentUserId, this.currentTenantKey);
                        }
                        subSelectSql += " and source_id" + " in  ";
                        // With flag true appendInCondition also records each id in sourceMapValue.
                        subSelectSql += this.appendInCondition(sourceIdList, true);
                    }

                    if (!StringUtils.isEmpty(permissionType)) {
                        // permissionType must be a single integer here; a list such as 1,2 makes
                        // parseInt throw.
                        Integer permissionTypeInt = Integer.parseInt(permissionType);
                        Map<String, Object> param3 = new HashMap<>();
                        param3.put("permissionType", permissionTypeInt);
                        this.sourceMapValue.add(param3);
                        addParameter2ParameterObject(permissionTypeInt);
                        subSelectSql += " and permission_type = ? ";
                    }
                    if (StringUtils.isNotEmpty(sourceStartTime)) {
                        subSelectSql += " and source_create_time >= ? ";
                        Map<String, Object> paramS = new HashMap<>();
                        paramS.put("sourceCreateTime", sourceStartTime);
                        this.sourceMapValue.add(paramS);
                        addParameter2ParameterObject(sourceStartTime);
                    }
                    if (StringUtils.isNotEmpty(sourceEndTime)) {
                        subSelectSql += " and source_create_time <= ? ";
                        Map<String, Object> paramE = new HashMap<>();
                        paramE.put("sourceCreateTime", sourceEndTime);
                        this.sourceMapValue.add(paramE);
                        addParameter2ParameterObject(sourceEndTime);
                    }
                    subSelectSql += " )";
                    // The subquery is compared with sourceMainWhereField without the table alias,
                    // unlike the sub-table branch below.
                    plainSelect.setWhere(this.deal.builderExpression(where, this.sourceMainWhereField, subSelectSql));
                } else if (-2 == this.sourceType || -3 == this.sourceType || -4 == this.sourceType || -5 == this.sourceType
                        || -6 == this.sourceType || -7 == this.sourceType || -8 == this.sourceType
                        || -9 == this.sourceType || -10 == this.sourceType) {
                    Map<String, Object> param1 = new HashMap<>();
                    param1.put("tenantKey", this.currentTenantKey);
                    this.sourceMapValue.add(param1);

                    Map<String, Object> param2 = new HashMap<>();
                    param2.put("sourceType", this.sourceType);
                    this.sourceMapValue.add(param2);
                    addParameter2ParameterObject(this.currentTenantKey, this.sourceType);

                    this.deal.addJoin(tableShare, TABLE_SHARE_ALIAS, plainSelect, mainDataTableAlias + ".workflowid", "wpws.source_sub_id");
                    String leftSql = " wpws.tenant_key = ? ";
                    // rightSql ends with and, so the source_id condition written next completes
                    // it.
                    String rightSql = " wpws.source_type = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL )  and ";
                    Long sourceId = 0L;
                    List<Long> sourceIdList = null;
                    if (-2 == this.sourceType || -4 == this.sourceType || -5 == this.sourceType || -7 == this.sourceType
                            || -8 == this.sourceType || -10 == this.sourceType) {
                        // 公司部门岗位的情况
                        if (-2 == this.sourceType || -4 == this.sourceType) {
                            sourceId = this.permissionHrmSource.getTargetSubComId(this.currentUserId, this.currentTenantKey);
                        } else if (-5 == this.sourceType || -7 == this.sourceType) {
                            sourceId = this.permissionHrmSource.getTargetDepId(this.currentUserId, this.currentTenantKey);
                        } else if (-8 == this.sourceType) {
                            sourceId = this.permissionHrmSource.getSuperior(this.currentUserId);
                        } else if (-10 == this.sourceType) {
                            sourceId = this.currentUserId;
                        }

                        rightSql += "wpws.source_id = ? ";
                        Map<String, Object> subParam = new HashMap<>();
                        subParam.put("subParam", sourceId);
                        this.sourceMapValue.add(subParam);
                        addParameter2ParameterObject(sourceId);
                    } else if (-3 == this.sourceType || -6 == this.sourceType || -9 == this.sourceType) {
                        // 上级部门上级公司的情况
                        if (-3 == this.sourceType) {
                            Long subComId = this.permissionHrmSource.getTargetSubComId(this.currentUserId, this.currentTenantKey);
                            sourceIdList = this.permissionHrmSource.getAllSupComId(subComId, this.currentTenantKey);
                            sourceIdList.add(subComId);
                        } else if (-6 == this.sourceType) {
                            sourceIdList = this.permissionHrmSource.getAllSupDep(this.currentUserId, this.currentTenantKey);
                        } else if (-9 == this.sourceType) {
                            sourceIdList = this.permissionHrmSource.getSuperiors(this.currentUserId, this.currentTenantKey);
                        }
                        rightSql += "wpws.source_id in  ";
                        rightSql += this.appendInCondition(sourceIdList, true);
                    }

                    if (!StringUtils.isEmpty(permissionType)) {
                        Integer permissionTypeInt = Integer.parseInt(permissionType);
                        Map<String, Object> param3 = new HashMap<>();
                        param3.put("permissionType", permissionTypeInt);
                        this.sourceMapValue.add(param3);
                        addParameter2ParameterObject(permissionTypeInt);
                        rightSql += " and wpws.permission_type = ? ";
                    }
                    if (StringUtils.isNotEmpty(sourceStartTime)) {
                        rightSql += " and wpws.source_create_time >= ? ";
                        Map<String, Object> paramS = new HashMap<>();
                        paramS.put("sourceCreateTime", sourceStartTime);
                        this.sourceMapValue.add(paramS);
                        addParameter2ParameterObject(sourceStartTime);
                    }
                    if (StringUtils.isNotEmpty(sourceEndTime)) {
                        rightSql += " and wpws.source_create_time <= ? ";
                        Map<String, Object> paramE = new HashMap<>();
                        paramE.put("sourceCreateTime", sourceEndTime);
                        this.sourceMapValue.add(paramE);
                        addParameter2ParameterObject(sourceEndTime);
                    }
                    // Values were appended as tenant, source type, ids, permission type and time
                    // bounds, the same order the left and right fragments spell them out.
                    plainSelect.setWhere(this.deal.appendWhereExpression(where, leftSql, rightSql));
                } else {
                    // Other types, including 1, join the share table on
                    // mainDataTableAlias.sourceMainWhereField = wpws.source_id and filter by
                    // tenant, source type, deletion state and the optional permission type and
                    // time bounds; for source type 1 the main where field is the primary key set
                    // in register.
                    this.deal.addJoin(tableShare, TABLE_SHARE_ALIAS, plainSelect, this.annotationValueMap.get("mainDataTableAlias") + "." + this.sourceMainWhereField, "wpws.source_id");
                    String leftSql = " wpws.tenant_key = ? ";
                    subSelectSql = " wpws.source_type = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) ";
                    Map<String, Object> param1 = new HashMap<>();
                    param1.put("tenantKey", this.currentTenantKey);
                    this.sourceMapValue.add(param1);
                    addParameter2ParameterObject(this.currentTenantKey);

                    Map<String, Object> param2 = new HashMap<>();
                    param2.put("sourceType", this.sourceType);
                    this.sourceMapValue.add(param2);
                    addParameter2ParameterObject(this.sourceType);
                    if (!StringUtils.isEmpty(permissionType)) {
                        String permissionTypeCompare = this.annotationValueMap.get("permissionTypeCompare");
                        subSelectSql += " and wpws.permission_type " + permissionTypeCompare;
                        // For in, each value is parsed and appended as an integer, one per '?';
                        // permissionType 3,5 gives and wpws.permission_type in ( ? , ? ) with
                        // values 3 and 5.
                        if ("in".equals(permissionTypeCompare)) {
                            String[] strs = permissionType.split(",");
                            List<Integer> list = new ArrayList<>();
                            subSelectSql += " (";
                            for (int j = 0; j < strs.length; j++) {
                                list.add(Integer.parseInt(strs[j]));
                                subSelectSql += " ? ";
                                if (j < strs.length - 1) {
                                    subSelectSql += ",";
                                }
                                Map<String, Object> param3 = new HashMap<>();
                                param3.put("permissionType", permissionType);
                                this.sourceMapValue.add(param3);
                            }
                            subSelectSql += ") ";
                            addParameter2ParameterObject(list.toArray());
                        } else {
                            Integer permissionTypeInt = Integer.parseInt(permissionType);
                            subSelectSql += " ? ";
                            Map<String, Object> param3 = new HashMap<>();
                            param3.put("permissionType", permissionTypeInt);
                            this.sourceMapValue.add(param3);
                            addParameter2ParameterObject(permissionTypeInt);
                        }
                    }
                    if (StringUtils.isNotEmpty(sourceStartTime)) {
                        subSelectSql += " and wpws.source_create_time >= ? ";
                        Map<String, Object> paramS = new HashMap<>();
                        paramS.put("sourceCreateTime", sourceStartTime);
                        this.sourceMapValue.add(paramS);
                        addParameter2ParameterObject(sourceStartTime);
                    }
                    if (StringUtils.isNotEmpty(sourceEndTime)) {
                        subSelectSql += " and wpws.source_create_time <= ? ";
                        Map<String, Object> paramE = new HashMap<>();
                        paramE.put("sourceCreateTime", sourceEndTime);
                        this.sourceMapValue.add(paramE);
                        addParameter2ParameterObject(sourceEndTime);
                    }
                    plainSelect.setWhere(this.deal.appendWhereExpression(where, leftSql, subSelectSql));
                }

            } else {
                // 拿比对值
                subWhereFieldValue = getSourceSubWhereFieldValue();

                // Without a sub where field the subquery returns sourceSubBackField from every row
                // of sourceSubTableName; with one, sub table x, back field id and where field
                // status give (select id from x where status = ?) with -1 appended.
                if (StringUtils.isEmpty(sourceSubWhereField)) {

                    subSelectSql = "(select " + sourceSubBackField + " from " + sourceSubTableName + ")";

                } else {
                    subSelectSql = "(select " + sourceSubBackField + " from " + sourceSubTableName + " where " + sourceSubWhereField + " = ?)";
                    Map<String, Object> param = new HashMap<>();
                    param.put(sourceSubWhereField, subWhereFieldValue);
                    this.sourceMapValue.add(param);
                    addParameter2ParameterObject(subWhereFieldValue);
                }
                // The main side is qualified with mainDataTableAlias, e.g. t.owner_id for alias t
                // and main where field owner_id.
                plainSelect.setWhere(this.deal.builderExpression(where, annotationValueMap.get("mainDataTableAlias") + "." + this.sourceMainWhereField, subSelectSql));
            }
        }

    }

    /**
     * Builds an equality on the table's tenant_key column with a StringValue of ? on the right and
     * places it before the existing condition; an OR condition is bracketed first so AND cannot
     * split it, and with no condition the equality alone is returned.
     */
    protected BinaryExpression andExpression(Table table, Expression where) {
        final EqualsTo equalsTo = new EqualsTo();
        equalsTo.setLeftExpression(this.getAliasColumn(table));
        equalsTo.setRightExpression(new StringValue("?"));
        if (null != where) {
            if (where instanceof OrExpression) {
                return new AndExpression(equalsTo, new Parenthesis(where));
            } else {
                return new AndExpression(equalsTo, where);
            }
        }
        return equalsTo;
    }


    /**
     * 追加 SelectItem
     *
     * @param selectItems whe
     */
    protected void appendSelectItem(List<SelectItem> selectItems) {

    }

    /**
     * 处理 PlainSelect
     *
     * @param plainSelect     查询对象
     */
    protected void processPlainSelect(PlainSelect plainSelect) {
        // Walks one PlainSelect: where subqueries first, then the FROM item, then each join and
        // its right item. A plain table in FROM fills mainDataTable and mainDataTableAlias when
        // they are blank, taking the alias or else the table name, so from doc d gives doc and d,
        // and from doc gives doc and doc; annotationValueMap must be mutable for this.
        FromItem fromItem = plainSelect.getFromItem();
        Expression where = plainSelect.getWhere();
        processWhereSubSelect(where);
        if (fromItem instanceof Table) {
            Table fromTable = (Table) fromItem;
            if (StringUtils.isBlank(annotationValueMap.get("mainDataTable"))) {
                annotationValueMap.put("mainDataTable", fromTable.getName());
            }
            if (StringUtils.isBlank(annotationValueMap.get("mainDataTableAlias"))) {
                String aliasTableName = fromTable.getAlias() != null ? fromTable.getAlias().getName() : null;
                if (StringUtils.isBlank(aliasTableName)) {
                    aliasTableName = fromTable.getName();
                }
                annotationValueMap.put("mainDataTableAlias", aliasTableName);
            }
            plainSelect.setWhere(where);
        } else {
            this.processFromItem(fromItem);
        }

        List<Join> joins = plainSelect.getJoins();
        if (joins != null && joins.size() > 0) {
            // Each join first gets the tenant condition on its ON clause through processJoin, then
            // its right item is searched for subqueries.
            joins.forEach(j -> {
                processJoin(j);
                processFromItem(j.getRightItem());
            });
        }
    }

    private void getPermissionCondition(PlainSelect plainSelect, List<Join> joins) {
        String mainDataTable = annotationValueMap.get("mainDataTable");
        if (StringUtils.isBlank(mainDataTable)) {
            String tenant_key = TenantRpcContext.getTenantKey();
            Long employeeId = this.permissionHrmSource.getCurrentUserId();
            Integer languageId = 0;
            if (ObjectUtils.isNotEmpty(employeeId)) {
                languageId = I18nLanguageUtil.getLangId(employeeId);
            }
            String msg = SystemEnv.getHtmlLabelName(210773L, languageId, tenant_key, "未找到主数据表，无法进行权限校验！");
            logger.error(msg);
            throw new PermissionFailedException(msg);
        }
        String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
        String permissionTypeString = annotationValueMap.get("permissionType");
        int permissionType = -1;
        if (StringUtils.isNotBlank(permissionTypeString)) {
            permissionType = Integer.valueOf(permissionTypeString);
        }
        //构建联表语句
        Join join = new Join();
        join.setInner(true);
        Table table = new Table(mainDataTable + SHARE_SUBFIX);
        table.setAlias(new Alias(mainDataTable + SHARE_SUBFIX_ALIAS));
        join.setRightItem(table);

        //联表关联字段
        EqualsTo sourceConditionOn = new EqualsTo();
        sourceConditionOn.setLeftExpression(new Column(table.getAlias().getName() + ".source_id"));
        sourceConditionOn.setRightExpression(new Column(mainDataTableAlias + "." + sourceForeignKey));

        EqualsTo sourceTypeConditionOn = new EqualsTo();
        sourceTypeConditionOn.setLeftExpression(new Column(table.getAlias().getName() + ".source_type"));
        sourceTypeConditionOn.setRightExpression(new Column(String.valueOf(sourceType)));

        Expression sourceAndExpression = new AndExpression(sourceConditionOn, sourceTypeConditionOn);

        EqualsTo targetTypeCondition = new EqualsTo();
        targetTypeCondition.setLeftExpression(new Column(table.getAlias().getName() + ".target_id"));
        targetTypeCondition.setRightExpression(new LongValue(targetId));

        EqualsTo targetIdCondition = new EqualsTo();
        targetIdCondition.setLeftExpression(new Column(table.getAlias().getName() + ".target_type"));
        targetIdCondition.setRightExpression(new LongValue(targetType));
        Expression targetAndExpression = new AndExpression(targetTypeCondition, targetIdCondition);
        if (permissionType >= 0) {
            EqualsTo permissionTypeCondition = new EqualsTo();
            permissionTypeCondition.setLeftExpression(new Column(table.getAlias().getName() + ".permission_type"));
            permissionTypeCondition.setRightExpression(new Column("?"));
            Map<String, Object> param = new HashMap<>();
            param.put("permissionType", permissionType);
            this.parameterObject.add(param);
            targetAndExpression = new AndExpression(targetAndExpression, permissionTypeCondition);
        }


        join.setOnExpression(new AndExpression(sourceAndExpression, targetAndExpression));
        joins.add(join);
        plainSelect.setJoins(joins);
    }

    /**
     * 处理 WHERE 中的子查询
     *
     * @param where where 表达式
     */
    protected void processWhereSubSelect(Expression where) {
        if (where == null) {
            return;
        }
        // Recurses only when the text contains SELECT after its first character, and the search is
        // case-sensitive. A subquery that is itself a FromItem goes to processFromItem; binary,
        // IN, EXISTS, NOT and bracketed expressions are taken apart, and an IN list that is a
        // subquery has its body processed.
        if (where instanceof FromItem) {
            processFromItem((FromItem) where);
        } else if (where.toString().indexOf("SELECT") > 0) {
            // 有子查询
            if (where instanceof BinaryExpression) {

                BinaryExpression expression = (BinaryExpression) where;
                processWhereSubSelect(expression.getLeftExpression());
                processWhereSubSelect(expression.getRightExpression());
            } else if (where instanceof InExpression) {
                InExpression expression = (InExpression) where;
                ItemsList itemsList = expression.getRightItemsList();
                if (itemsList instanceof SubSelect) {
                    processSelectBody(((SubSelect) itemsList).getSelectBody());
                }
            } else if (where instanceof ExistsExpression) {
                ExistsExpression expression = (ExistsExpression) where;
                processWhereSubSelect(expression.getRightExpression());
            } else if (where instanceof NotExpression) {
                NotExpression expression = (NotExpression) where;
                processWhereSubSelect(expression.getExpression());
            } else if (where instanceof Parenthesis) {
                Parenthesis expression = (Parenthesis) where;
                processWhereSubSelect(expression.getExpression());
            }
        }
    }

    /**
     * 处理子查询等
     */
    protected void processFromItem(FromItem fromItem) {
        // A SubJoin gets tenant conditions on its joins and its left item searched; SubSelect and
        // LateralSubSelect bodies go to processSelectBody; a ValuesList is only logged at debug
        // level.
        if (fromItem instanceof SubJoin) {
            SubJoin subJoin = (SubJoin) fromItem;
            if (subJoin.getJoinList() != null) {
                subJoin.getJoinList().forEach(this::processJoin);
            }
            if (subJoin.getLeft() != null) {
                processFromItem(subJoin.getLeft());
            }
        } else if (fromItem instanceof SubSelect) {
            SubSelect subSelect = (SubSelect) fromItem;
            if (subSelect.getSelectBody() != null) {
                processSelectBody(subSelect.getSelectBody());
            }
        } else if (fromItem instanceof ValuesList) {
            logger.debug("Perform a subquery, if you do not give us feedback");
        } else if (fromItem instanceof LateralSubSelect) {
            LateralSubSelect lateralSubSelect = (LateralSubSelect) fromItem;
            if (lateralSubSelect.getSubSelect() != null) {
                SubSelect subSelect = lateralSubSelect.getSubSelect();
                if (subSelect.getSelectBody() != null) {
                    processSelectBody(subSelect.getSelectBody());
                }
            }
        }
        // 当 from 为实体名或者为 Select 的时候,不做处理
    }

    /**
     * 处理 join
     *
     * @param join JOIN对象
     */
    protected void processJoin(Join join) {
        // Only joins to a plain table get the tenant_key condition added to ON; joins to
        // subqueries are searched by processFromItem instead.
        if (join.getRightItem() instanceof Table) {
            Table fromTable = (Table) join.getRightItem();
            join.setOnExpression(builderExpression(join.getOnExpression(), fromTable));
        }
    }

    /**
     * Builds mainWhereField > value with value as a string literal and ANDs it after the current
     * condition, bracketing an OR; with no current condition the comparison alone is returned.
     */
    protected static Expression builderGreaterExpression(Expression currentExpression, String mainWhereField, String value) {
        final GreaterThan greater = new GreaterThan();
        greater.setLeftExpression(new Column(mainWhereField));
        greater.setRightExpression(new StringValue(value));
        if (currentExpression == null) {
            return greater;
        }
        if (currentExpression instanceof OrExpression) {
            return new AndExpression(new Parenthesis(currentExpression), greater);
        } else {
            return new AndExpression(currentExpression, greater);
        }
    }

    /**
     * 处理条件，追加 tenant_key = ? 条件
     */
    protected Expression builderExpression(Expression currentExpression, Table table) {

        // The equality goes after the existing condition, and an OR is bracketed first: a = 1 OR b
        // = 2 becomes (a = 1 OR b = 2) AND the tenant_key equality; without a current condition
        // the equality alone is returned.
        final EqualsTo equalsTo = new EqualsTo();
        equalsTo.setLeftExpression(getAliasColumn(table));
        equalsTo.setRightExpression(new StringValue("?"));

        if (currentExpression == null) {
            return equalsTo;
        }
        if (currentExpression instanceof OrExpression) {
            return new AndExpression(new Parenthesis(currentExpression), equalsTo);
        } else {
            return new AndExpression(currentExpression, equalsTo);
        }
    }

    /**
     * 获取带表别名的 tenant_key 列
     *
     * @return tenant_key 列
     */
    protected Column getAliasColumn(Table table) {
        // Qualifies tenant_key with the alias when there is one, as in d.tenant_key; without an
        // alias the column is written bare, not qualified by the table name.
        StringBuilder column = new StringBuilder();
        if (table.getAlias() != null) {
            column.append(table.getAlias().getName()).append(".");
        }
        column.append("tenant_key");
        return new Column(column.toString());
    }

    /**
     * Both sides are Column objects, so value is written as raw SQL, not quoted: value 5 gives f =
     * 5 and value x.id compares with another column. The result is ANDed after the current
     * condition, bracketing an OR first.
     */
    protected Expression builderEqualExpression(Expression currentExpression, String mainWhereField, String value) {
        final EqualsTo equalsTo = new EqualsTo();
        equalsTo.setLeftExpression(new Column(mainWhereField));
        equalsTo.setRightExpression(new Column(value));

        if (currentExpression == null) {
            return equalsTo;
        }
        if (currentExpression instanceof OrExpression) {
            return new AndExpression(new Parenthesis(currentExpression), equalsTo);
        } else {
            return new AndExpression(currentExpression, equalsTo);
        }
    }
}
