/*
 * Rewrites a SELECT so it returns only the rows the current user may see under a permission rule.
 * The query is repeated as a UNION ALL of branches, each narrowed by a subquery over a
 * per-permission share table, and the union is wrapped in select distinct with the original
 * ordering moved to the outside. register builds an ordered list of single-entry key/value maps
 * from the MyBatis parameter object, while the getSql family takes such a list directly; both then
 * run the same build steps. Positional values collect in the inherited parameterObject list as the
 * text grows, and each branch re-adds the original query's values before its own because every
 * branch repeats the original placeholders. The result is a two-element array holding the new SQL
 * text and that parameter list.
 */
package com.zalmevel.common.mybatis.permission.impl.monitor;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.CustomDataPermission;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.impl.BaseData;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.util.Bean2Map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Apart from the conversion service, all state this class uses is inherited: the user id, tenant
 * key, parameter list, annotation map and source type are base-class fields. Each build replaces
 * parameterObject and annotationValueMap at its start.
 */
public class BaseDataPermissionWfcReport extends BaseData implements CustomDataPermission {
    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionWfcReport.class);

    /**
     * Set once in the constructor and used to convert the incoming SQL text before any parsing.
     */
    private PermissionSqlConversionService permissionSqlConversionService = null;


    /**
     * Fetches the conversion service from the application context, so an instance can only be
     * built once that context can supply the bean.
     */
    public BaseDataPermissionWfcReport() {
        permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
    }

    /**
     * Turns the MyBatis parameter object into paramsMap, one entry per ? of the bound SQL, and
     * then builds the permission query exactly as the four-argument getSqlStr does from its
     * conversion step onward.
     */
    @Override
    public Object[] register(String sql, Object myBatisParamObject, BoundSql boundSql, Map<String, String> annotationValueMap, List<Map<String,Object>> parameterObject) {
        try {
            List<Map<String, Object>> paramsMap = new ArrayList<>();
            Map<String, Object> tmpParamsMap = new LinkedHashMap<>();
            // 绑定的参数（包含动态sql新增的参数）
            List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
            // isMap is true only when the caller passed a Map, and dotted keys are walked only in
            // that case.
            boolean isMap = false;
            if (myBatisParamObject != null) {
                // 传入一个对象
                if (myBatisParamObject instanceof Map) {
                    // This keeps a reference to the caller's own map, so any change
                    // dealTmpParamsMap makes also lands in the MyBatis parameter object.
                    tmpParamsMap = (Map<String, Object>) myBatisParamObject;
                    isMap = true;
                } else if (myBatisParamObject instanceof Long || myBatisParamObject instanceof Boolean
                        || myBatisParamObject instanceof Integer || myBatisParamObject instanceof String
                        || myBatisParamObject instanceof Double || myBatisParamObject instanceof Float) {
                    // A lone boxed value or String has no property names, so it is bound under the
                    // property of the first parameter mapping only. With no mappings it is
                    // dropped.
                    if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                        String paramKey = parameterMappingList.get(0).getProperty();
                        tmpParamsMap.put(paramKey, myBatisParamObject);
                    }
                } else {
                    // Any other object is flattened into the map by Bean2Map with an empty prefix.
                    new Bean2Map().bean2Map(myBatisParamObject, tmpParamsMap, "");
                }
            }

            deal.dealTmpParamsMap(tmpParamsMap);
            // One single-entry map is added per parameter mapping, in mapping order. A property
            // used twice therefore yields two entries, and paramsMap lines up with the ? marks of
            // the original SQL.
            if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                for (ParameterMapping pm : parameterMappingList) {
                    String paramKey = pm.getProperty();
                    if (tmpParamsMap.containsKey(paramKey)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, tmpParamsMap.get(paramKey));
                        paramsMap.add(map);
                    } else {
                        if (isMap && paramKey.contains(".")) {
                            String[] paramKeys = paramKey.split("\\.");
                            // Dotted keys such as "query.name" are resolved part by part. When the
                            // first part is not in the map, the additional parameters are used.
                            Object value;
                            // For "query.name", the value of "query" is read from the map, then
                            // converted with fastjson so "name" can be read from it. A null at any
                            // step ends the walk and null is stored. Each intermediate value must
                            // convert to a JSONObject for the cast to hold.
                            if (tmpParamsMap.containsKey(paramKeys[0])) {
                                value = tmpParamsMap.get(paramKeys[0]);
                                for (int k = 1; k < paramKeys.length && value != null; k++) {
                                    JSONObject json = (JSONObject) JSONObject.toJSON(value);
                                    value = json.get(paramKeys[k]);
                                }
                            } else {
                                // The whole dotted key, not just its first part, is then looked up
                                // among the bound SQL's additional parameters.
                                value = boundSql.getAdditionalParameter(paramKey);
                            }
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, value);
                            paramsMap.add(map);
                        } else {
                            // Undotted keys, and any key when the parameter object was not a Map,
                            // are taken only from the additional parameters.
                            Object paramKeyValue = boundSql.getAdditionalParameter(paramKey);
                            // A null or empty additional parameter still adds its entry.
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, paramKeyValue);
                            paramsMap.add(map);
                        }
                    }
                }
            }
            // The positional list passed in here is what the method returns as its second element.
            // From this point on, every value is added in the same order that its ? mark enters
            // the query text.
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            // Conversion runs before parsing, and the parse accepts square-bracket quotation so
            // bracketed identifiers still parse.
            sql = permissionSqlConversionService.SqlConversion(sql);
            Statement sqlStat = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            // The casts require a plain SELECT. A union, a non-select statement or any other body
            // throws ClassCastException, which surfaces as PermissionFailedException.
            PlainSelect sqlSelect = (PlainSelect) ((Select) sqlStat).getSelectBody();
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            // The ORDER BY is stripped so no branch carries it, and it is rebuilt on the outer
            // query below. When there is none, sql keeps the converted text unchanged.
            if (sqlOrders != null) {
                sqlSelect.setOrderByElements(null);
                sql = sqlSelect.toString();
            }
            String sqlResult = "";
            //权限ID
            String permissionId = annotationValueMap.get("permissionId");
            //主表
            String tableName = annotationValueMap.get("mainDataTable");
            //权限分享表为主表+权限ID
            String tbShareTable = tableName + "_ph_" + permissionId;
            //根据租户key查询对应分库下的表
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            // The share table name is derived from the annotation: for example, main table t_doc
            // with permission 5 gives t_doc_ph_5 before the tenant lookup returns the sharded
            // name.
            tbShareTable = shardingTable.getShardingShareTable(currentTenantKey, tbShareTable);
            //主表别名
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            //系统标识
            String wfcReportType = annotationValueMap.get("wfcReportType");
            //获取规则
            Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId, annotationValueMap);

            //生产sql 部门
            addParameter(paramsMap);
            // The original values were re-added just above because each branch repeats the
            // original placeholders ahead of its own. Each branch re-parses the text because
            // setWhere edits the tree in place; reusing one tree would carry earlier branches'
            // conditions into later ones.
            Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20002 = (PlainSelect) ((Select) statement).getSelectBody();
            //添加条件部门
            Expression where20002 = plainSelect20002.getWhere();
            // This ? is bound to the user's target department, which is added right after it and
            // before any value of the share-table subquery.
            plainSelect20002.setWhere(deal.addEqualsToExpression(where20002, mainDataTableAlias + ".departmentid", "?"));
            //构造sql语句 部门
            Long deptId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
            addParameter2ParameterObject(deptId);
            String sqlSub20002 = getTargetSql(wfcReportType, tbShareTable, 20002, currentUserId, mainDataTableAlias, cacheMap.get(20002));
            where20002 = plainSelect20002.getWhere();
            plainSelect20002.setWhere(deal.builderExistsExpression(where20002, sqlSub20002));
            // Every branch except the last ends in union all. The public branch is always emitted
            // last, so the text never ends on a dangling union all.
            sqlResult += plainSelect20002.toString() + " union all ";
            //生产sql 分子公司
            Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
            // The sub-company branch, with its subcompanyid condition and value, is emitted only
            // when the user has a sub-company.
            if (subComId != null) {
                addParameter(paramsMap);
                statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect20003 = (PlainSelect) ((Select) statement).getSelectBody();
                //添加条件分部
                Expression where20003 = plainSelect20003.getWhere();
                plainSelect20003.setWhere(deal.addEqualsToExpression(where20003, mainDataTableAlias + ".subcompanyid", "?"));
                addParameter2ParameterObject(subComId);
                String sqlSub20003 = getTargetSql(wfcReportType, tbShareTable, 20003, currentUserId, mainDataTableAlias, cacheMap.get(20003));
                where20003 = plainSelect20003.getWhere();
                plainSelect20003.setWhere(deal.builderExistsExpression(where20003, sqlSub20003));
                sqlResult += plainSelect20003.toString() + " union all ";
            }
            //生产sql 创建人
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20004 = (PlainSelect) ((Select) statement).getSelectBody();
            //构造sql语句 创建人
            String sqlSub20004 = getTargetSql(wfcReportType, tbShareTable, 20004, currentUserId, mainDataTableAlias, cacheMap.get(20004));
            // The creator branch adds no column condition of its own; only the share-table check
            // narrows it.
            Expression where20004 = plainSelect20004.getWhere();
            plainSelect20004.setWhere(deal.builderExistsExpression(where20004, sqlSub20004));
            sqlResult += plainSelect20004.toString() + " union all ";
            //生产sql 下级部门
            List<Long> subDepList = permissionHrmSource.getAllSubDep(currentUserId, currentTenantKey);
            // Runs only when the user has sub-departments. For example, ids 7, 8 and 9 give
            // "(?,?,?)" and add 7, 8 and 9 in list order.
            if (subDepList != null && !subDepList.isEmpty()) {
                addParameter(paramsMap);
                statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect20005 = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where20005 = plainSelect20005.getWhere();
                String in = "(";
                int size = subDepList.size();
                for (int i = 0; i < size; i++) {
                    in += "?";
                    if (i < size - 1) {
                        in += ",";
                    }
                    addParameter2ParameterObject(subDepList.get(i));
                }
                in += ")";
                plainSelect20005.setWhere(deal.builderExpression(where20005, mainDataTableAlias + ".departmentid", in));
                String sqlSub20005 = getTargetSql(wfcReportType, tbShareTable, 20005, currentUserId, mainDataTableAlias, cacheMap.get(20005));
                where20005 = plainSelect20005.getWhere();
                plainSelect20005.setWhere(deal.builderExistsExpression(where20005, sqlSub20005));
                sqlResult += plainSelect20005.toString() + " union all ";
            }
            //生产sql 指定人
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20006 = (PlainSelect) ((Select) statement).getSelectBody();
            //构造sql语句 指定人
            String sqlSub20006 = getTargetSql(wfcReportType, tbShareTable, 20006, currentUserId, mainDataTableAlias, cacheMap.get(20006));
            Expression where20006 = plainSelect20006.getWhere();
            // Here the subquery text itself is passed as the departmentid operand, where the
            // sub-department branch passed its list of marks.
            plainSelect20006.setWhere(deal.builderExpression(where20006, mainDataTableAlias + ".departmentid", sqlSub20006));
            sqlResult += plainSelect20006.toString() + " union all ";

            //生产sql 公共
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20007 = (PlainSelect) ((Select) statement).getSelectBody();
            //构造sql语句 公共
            String sqlSub20007 = getTargetSql(wfcReportType, tbShareTable, 20007, currentUserId, mainDataTableAlias, cacheMap.get(20007));
            Expression where20007 = plainSelect20007.getWhere();
            plainSelect20007.setWhere(deal.builderExpression(where20007, mainDataTableAlias + ".departmentid", sqlSub20007));
            // The public branch closes the union without a trailing union all.
            sqlResult += plainSelect20007.toString();

            String orderBy = "";
            if (sqlOrders != null) {
                orderBy += " order by ";
                int size = sqlOrders.size();
                // For each ordering element, an inner table alias is swapped for the outer alias
                // wpsd, because the inner aliases are not visible outside the wrapped union.
                for (int i = 0; i < size; i++) {
                    String sqlOrder = "" + sqlOrders.get(i);
                    int start = sqlOrder.indexOf("(");
                    int end = sqlOrder.indexOf(".");
                    if (start > -1 && end > start) {
                        // For example, "max(t.name) DESC" gives start 3 and end 5, and becomes
                        // "max(" + "wpsd" + ".name) DESC".
                        sqlOrder = sqlOrder.substring(0, start + 1) + "wpsd" + sqlOrder.substring(end);
                    } else {
                        // For example, "t.create_time DESC" becomes "wpsd.create_time DESC". A
                        // name with no dot gets indexOf -1, so "name" becomes "wpsd.name".
                        sqlOrder = "wpsd." + sqlOrder.substring(sqlOrder.indexOf(".") + 1);
                    }
                    orderBy += sqlOrder;
                    if (i < size - 1) {
                        orderBy += ",";
                    }
                }
            }
            Object[] result = new Object[2];
            // Every " ^ " in the generated text is turned into "||" before the text is wrapped.
            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }
            // distinct folds identical rows that pass more than one branch, and the rebuilt ORDER
            // BY refers to the wpsd alias given here.
            result[0] = "select distinct * from ( " + sqlResult + " ) wpsd " + orderBy;
            result[1] = this.parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            // The permission cache container is cleared here on success and in the catch block on
            // failure.
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            // Every failure is logged and rethrown as PermissionFailedException with its cause
            // attached.
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }
    /**
     * Re-adds every value in paramsMap, in list order. It is called once per branch because each
     * branch copy repeats the original query's placeholders.
     */
    private void addParameter(List<Map<String,Object>> paramsMap){
        for (Map<String, Object> map : paramsMap) {
            for (String key : map.keySet()) {
                addParameter2ParameterObject(map.get(key));
            }
        }
    }

    /**
     * Builds the share-table subquery "( select source_id from <table> wpws ... and
     * wpws.source_sub_id in (0,?) and wpws.source_type = ? )", where the middle text comes from
     * registerTarget.
     */
    private String getTargetSql( String wfcReportType,  String tbShareTable, int sourceType,  long targetId, String mainDataTableAlias, Set<Integer> targetTypeSet) {
        String sqlTarget = "( select source_id from " + tbShareTable + " " + "wpws" + " ";
        // sourceType is set on the instance before registerTarget is called, so the instance holds
        // the current branch code during that call.
        this.sourceType = sourceType;
        sqlTarget += this.registerTarget(targetTypeSet, targetId, false, "0", "");
        sqlTarget += " and wpws.source_sub_id in (0,?) ";
        sqlTarget += " and wpws.source_type = ? ";

        // The two values pair with the source_sub_id and source_type marks just added, in that
        // order; branch 20004, for example, binds wfcReportType and then 20004.
        addParameter2ParameterObject(wfcReportType, sourceType);
        sqlTarget += " ) ";
        return sqlTarget;
    }

    /**
     * Takes an already built parameter list in place of a MyBatis parameter object. Each entry of
     * paramsMap is re-added once per emitted branch, so a list of 2 values with all six branches
     * emitted contributes 12 values.
     */
    public Object[] getSqlStr(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap, List<Map<String,Object>> parameterObject) {
        try {
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            sql = permissionSqlConversionService.SqlConversion(sql);
            Statement sqlStat = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect sqlSelect = (PlainSelect) ((Select) sqlStat).getSelectBody();
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            if (sqlOrders != null) {
                sqlSelect.setOrderByElements(null);
                sql = sqlSelect.toString();
            }
            String sqlResult = "";
            //权限ID
            String permissionId = annotationValueMap.get("permissionId");
            //主表
            String tableName = annotationValueMap.get("mainDataTable");
            //权限分享表为主表+权限ID
            String tbShareTable = tableName + "_ph_" + permissionId;
            //根据租户key查询对应分库下的表
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            // The tenant key comes from the inherited field and must be set before this call for
            // the sharded name to resolve.
            tbShareTable = shardingTable.getShardingShareTable(currentTenantKey, tbShareTable);
            //主表别名
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            //系统标识
            String wfcReportType = annotationValueMap.get("wfcReportType");
            //获取规则
            Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId, annotationValueMap);

            //生产sql 部门
            addParameter(paramsMap);
            Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20002 = (PlainSelect) ((Select) statement).getSelectBody();
            //添加条件部门
            Expression where20002 = plainSelect20002.getWhere();
            plainSelect20002.setWhere(deal.addEqualsToExpression(where20002, mainDataTableAlias + ".departmentid", "?"));
            //构造sql语句 部门
            Long deptId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
            addParameter2ParameterObject(deptId);
            String sqlSub20002 = getTargetSql(wfcReportType, tbShareTable, 20002, currentUserId, mainDataTableAlias, cacheMap.get(20002));
            where20002 = plainSelect20002.getWhere();
            plainSelect20002.setWhere(deal.builderExistsExpression(where20002, sqlSub20002));
            sqlResult += plainSelect20002.toString() + " union all ";
            //生产sql 分子公司
            Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
            // If the lookup returns null, the branch is skipped together with its subcompanyid
            // condition, its value and its subquery values, so the parameter count stays
            // consistent.
            if (subComId != null) {
                addParameter(paramsMap);
                statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect20003 = (PlainSelect) ((Select) statement).getSelectBody();
                //添加条件分部
                Expression where20003 = plainSelect20003.getWhere();
                plainSelect20003.setWhere(deal.addEqualsToExpression(where20003, mainDataTableAlias + ".subcompanyid", "?"));
                addParameter2ParameterObject(subComId);
                String sqlSub20003 = getTargetSql(wfcReportType, tbShareTable, 20003, currentUserId, mainDataTableAlias, cacheMap.get(20003));
                where20003 = plainSelect20003.getWhere();
                plainSelect20003.setWhere(deal.builderExistsExpression(where20003, sqlSub20003));
                sqlResult += plainSelect20003.toString() + " union all ";
            }
            //生产sql 创建人
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20004 = (PlainSelect) ((Select) statement).getSelectBody();
            //构造sql语句 创建人
            String sqlSub20004 = getTargetSql(wfcReportType, tbShareTable, 20004, currentUserId, mainDataTableAlias, cacheMap.get(20004));
            Expression where20004 = plainSelect20004.getWhere();
            plainSelect20004.setWhere(deal.builderExistsExpression(where20004, sqlSub20004));
            sqlResult += plainSelect20004.toString() + " union all ";
            //生产sql 下级部门
            List<Long> subDepList = permissionHrmSource.getAllSubDep(currentUserId, currentTenantKey);
            // With a null or empty list this branch is skipped, so an empty "()" list is never
            // built.
            if (subDepList != null && !subDepList.isEmpty()) {
                addParameter(paramsMap);
                statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect20005 = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where20005 = plainSelect20005.getWhere();
                String in = "(";
                int size = subDepList.size();
                for (int i = 0; i < size; i++) {
                    in += "?";
                    if (i < size - 1) {
                        in += ",";
                    }
                    addParameter2ParameterObject(subDepList.get(i));
                }
                in += ")";
                // The same builder is used here with the marks list and, in the next two branches,
                // with subquery text.
                plainSelect20005.setWhere(deal.builderExpression(where20005, mainDataTableAlias + ".departmentid", in));
                String sqlSub20005 = getTargetSql(wfcReportType, tbShareTable, 20005, currentUserId, mainDataTableAlias, cacheMap.get(20005));
                where20005 = plainSelect20005.getWhere();
                plainSelect20005.setWhere(deal.builderExistsExpression(where20005, sqlSub20005));
                sqlResult += plainSelect20005.toString() + " union all ";
            }
            //生产sql 指定人
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20006 = (PlainSelect) ((Select) statement).getSelectBody();
            //构造sql语句 指定人
            String sqlSub20006 = getTargetSql(wfcReportType, tbShareTable, 20006, currentUserId, mainDataTableAlias, cacheMap.get(20006));
            Expression where20006 = plainSelect20006.getWhere();
            plainSelect20006.setWhere(deal.builderExpression(where20006, mainDataTableAlias + ".departmentid", sqlSub20006));
            sqlResult += plainSelect20006.toString() + " union all ";

            //生产sql 公共
            addParameter(paramsMap);
            // As in every branch, the fresh parse happens after the original values were re-added
            // and before the subquery adds its own.
            statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect20007 = (PlainSelect) ((Select) statement).getSelectBody();
            //构造sql语句 公共
            String sqlSub20007 = getTargetSql(wfcReportType, tbShareTable, 20007, currentUserId, mainDataTableAlias, cacheMap.get(20007));
            Expression where20007 = plainSelect20007.getWhere();
            plainSelect20007.setWhere(deal.builderExpression(where20007, mainDataTableAlias + ".departmentid", sqlSub20007));
            sqlResult += plainSelect20007.toString();

            String orderBy = "";
            if (sqlOrders != null) {
                orderBy += " order by ";
                int size = sqlOrders.size();
                for (int i = 0; i < size; i++) {
                    String sqlOrder = "" + sqlOrders.get(i);
                    int start = sqlOrder.indexOf("(");
                    int end = sqlOrder.indexOf(".");
                    // An element wrapped in a call, such as "count(t.id)", keeps the function and
                    // becomes "count(wpsd.id)". An element whose first dot comes before any "("
                    // takes the plain path instead.
                    if (start > -1 && end > start) {
                        sqlOrder = sqlOrder.substring(0, start + 1) + "wpsd" + sqlOrder.substring(end);
                    } else {
                        sqlOrder = "wpsd." + sqlOrder.substring(sqlOrder.indexOf(".") + 1);
                    }
                    orderBy += sqlOrder;
                    if (i < size - 1) {
                        orderBy += ",";
                    }
                }
            }
            Object[] result = new Object[2];
            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }
            // When the original had no ORDER BY, orderBy stays empty and the query ends with the
            // alias.
            result[0] = "select distinct * from ( " + sqlResult + " ) wpsd " + orderBy;
            result[1] = this.parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }

    public Object[] getSqlStr(List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap, String conditionSql, String extendSql) {
        String sql = "SELECT TEST FROM XXX";
        // A fresh empty list is used as the parameter list, so only values from this call are
        // returned.
        Object[] result = getSqlStr(sql, paramsMap, annotationValueMap, new ArrayList<>());
        // replaceFirst reads its first argument as a regular expression. This text has no special
        // characters, so the call removes the first exact match of the placeholder query plus "
        // WHERE  1 = 1", two spaces included. If the rendered text differs, nothing is removed.
        result[0] = result[0].toString().replaceFirst(sql + " WHERE  1 = 1", "");
        return result;
    }

    /**
     * Same as the four-argument getSqlStr, with a new empty parameter list.
     */
    public Object[] getSql(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap) {
        return getSqlStr(sql,paramsMap,annotationValueMap,new ArrayList<>());
    }

    public Object[] getExecuteSql(String sql,List<Map<String, Object>> paramsMap,Map<String, String> annotationValueMap){
        Object[] result;
        // The test is a case-insensitive substring match, so text containing "select" anywhere,
        // even in a column name, takes the parsing path. Null or any other text uses the
        // placeholder query.
        if (sql != null && sql.toLowerCase().contains("select")) {
            result = getSql(sql, paramsMap, annotationValueMap);
        } else {
            result = getSqlStr(paramsMap, annotationValueMap, "", null);
        }
        return result;
    }
}
