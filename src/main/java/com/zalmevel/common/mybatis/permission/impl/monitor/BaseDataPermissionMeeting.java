/*
 * Rewrites a single SELECT into a UNION ALL of copies of itself, one per route by which the
 * current user may reach a row, wrapped as select distinct * from ( ... ) wpsd with the original
 * ORDER BY re-pointed at wpsd. register reads the query's parameter values from MyBatis's
 * BoundSql, getSqlStr takes them ready-made, and the other public methods build on getSqlStr. Each
 * copy is re-parsed, usually narrowed by a join and an id list on the row's creator, and tied to
 * the share table through a getTargetSql subquery for one source type. Values are appended to the
 * inherited parameterObject in the same order as the ? marks they fill.
 */
package com.zalmevel.common.mybatis.permission.impl.monitor;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.CustomDataPermission;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.impl.BaseData;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.util.Bean2Map;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.OrderByElement;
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
 * 会议权限
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BaseDataPermissionMeeting extends BaseData implements CustomDataPermission {

    /**
     * slf4j日志记录器
     */
    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionMeeting.class);
    /**
     * Sql转换--接口
     */
    private PermissionSqlConversionService permissionSqlConversionService = null;
    /**
     * 获取共享权限
     */
    private PermissionShareMapper permissionShareMapper = null;

    // Both collaborators are fetched from the application context through I18nContextUtil when the
    // object is constructed, so the context must be ready before any instance is created. The
    // conversion service is looked up by its implementation class, not by the interface.
    public BaseDataPermissionMeeting() {
        this.permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
        this.permissionShareMapper = I18nContextUtil.getBean(PermissionShareMapper.class);
    }

    // Returns a two-element array: index 0 holds the rewritten query text and index 1 the list of
    // single-entry maps to bind with it, in ? order. The parameterObject argument is the starting
    // list that every branch appends to. annotationValueMap must supply permissionId,
    // mainDataTable and mainDataTableAlias, which name the share table and the alias that the
    // added joins and filters hang from. Any failure is logged and rethrown as
    // PermissionFailedException, keeping the message and cause.
    @Override
    public Object[] register(String sql,
                             Object myBatisParamObject,
                             BoundSql boundSql,
                             Map<String, String> annotationValueMap,
                             List<Map<String, Object>> parameterObject) {
        try {
            // paramsMap ends up as one single-key map per ParameterMapping, in mapping order, so
            // replaying it reproduces the values for the original query's ? marks. When built
            // here, tmpParamsMap is a LinkedHashMap and keeps insertion order.
            List<Map<String, Object>> paramsMap = new ArrayList<>();
            Map<String, Object> tmpParamsMap = new LinkedHashMap<>();
            List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
            boolean isMap = false;
            if (myBatisParamObject != null) {
                // A Map argument is used as it stands, not copied, so anything done to
                // tmpParamsMap from here on also reaches the caller's parameter map. isMap turns
                // on the dotted-path lookup further down.
                if (myBatisParamObject instanceof Map) {
                    tmpParamsMap = (Map) myBatisParamObject;
                    isMap = true;
                } else {
                    // A lone scalar of one of these six types has no property names, so it is
                    // filed under the first mapping's property, and a statement with no mappings
                    // gets nothing. Any other type, Short, BigDecimal or a Date among them, falls
                    // through to Bean2Map with an empty key prefix.
                    if (myBatisParamObject instanceof Long
                            || myBatisParamObject instanceof Boolean
                            || myBatisParamObject instanceof Integer
                            || myBatisParamObject instanceof String
                            || myBatisParamObject instanceof Double
                            || myBatisParamObject instanceof Float) {
                        if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                            String paramKey = parameterMappingList.get(0).getProperty();
                            tmpParamsMap.put(paramKey, myBatisParamObject);
                        }
                    } else {
                        new Bean2Map().bean2Map(myBatisParamObject, tmpParamsMap, "");
                    }
                }
            }
            deal.dealTmpParamsMap(tmpParamsMap);
            if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                // Each mapping adds exactly one entry whether its value is found or not, so
                // paramsMap.size() equals the mapping count. The truncation steps below subtract
                // paramsMap.size() as the number of values one replay adds, which holds because
                // every map here has one key.
                for (ParameterMapping pm : parameterMappingList) {
                    String paramKey = pm.getProperty();
                    // An exact key hit wins, so a property stored under its full dotted name is
                    // taken directly and the JSON walk below is skipped.
                    if (tmpParamsMap.containsKey(paramKey)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, tmpParamsMap.get(paramKey));
                        paramsMap.add(map);
                    } else {
                        // For map arguments, a property such as "a.b" is read from the JSON form
                        // of entry "a", one level per dot. When entry "a" is missing, the
                        // additional parameters are used.
                        if (isMap && paramKey.contains(".")) {
                            String[] paramKeys = paramKey.split("\\.");
                            // The additional-parameter value is only the default; it is replaced
                            // whenever the map holds the first path segment, even if the walk then
                            // ends in null.
                            Object object = boundSql.getAdditionalParameter(paramKey);
                            if (tmpParamsMap.containsKey(paramKeys[0])) {
                                object = tmpParamsMap.get(paramKeys[0]);
                                // Worked example: for property user.dept.id and a map holding
                                // user, the first pass converts user to a JSON object and reads
                                // dept, the second converts that and reads id. A null at any level
                                // stops the loop and null is stored. The cast assumes each
                                // intermediate value converts to a JSON object; anything else
                                // throws and ends in PermissionFailedException.
                                for (int k = 1; k < paramKeys.length && object != null; k++) {
                                    com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) JSONObject.toJSON((object));
                                    object = json.get(paramKeys[k]);
                                }
                            }
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, object);
                            paramsMap.add(map);
                        } else {
                            // Values MyBatis generates while building the statement come from the
                            // additional parameters. A null or empty one is added as it is.
                            Object paramKeyValue = boundSql.getAdditionalParameter(paramKey);
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, paramKeyValue);
                            paramsMap.add(map);
                        }
                    }
                }
            }
            // From here on the parameter list lives in the inherited field. Later steps measure
            // and replace this.parameterObject, so the list to bind is result[1], which may no
            // longer be the object passed in.
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            sql = DatabaseUtil.sqlRepalce(sql);

            sql = this.permissionSqlConversionService.SqlConversion(sql);
            // Square-bracket quoting lets the parser accept identifiers written as [name]. The
            // casts to Select and PlainSelect mean that a non-SELECT statement or a set operation
            // such as UNION fails here with ClassCastException, which the catch turns into
            // PermissionFailedException.
            Statement sqlStat = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect sqlSelect = ((PlainSelect) ((Select) sqlStat).getSelectBody());
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            // ORDER BY is lifted off before the copies are made, so no branch carries it and it is
            // applied once, to the outer wrapper, at the end. When there is none, sql keeps the
            // converted text instead of the parser's rendering.
            if (null != sqlOrders) {
                sqlSelect.setOrderByElements(null);
                sql = sqlSelect.toString();
            }
            String sqlResult = "";
            String permissionId = annotationValueMap.get("permissionId");

            String tableName = annotationValueMap.get("mainDataTable");
            // The share table name is the main table with _ph_ and the permission id appended:
            // main table t_main and permission id 7 give t_main_ph_7. Whatever ShardingTable
            // returns for the current tenant is then used in its place.
            String tbShareTable = tableName + "_ph_" + permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tbShareTable = shardingTable.getShardingShareTable(this.currentTenantKey, tbShareTable);
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");

            // Each branch first registers a fresh copy of the original query's values, because
            // each branch is a full copy of the query with its own set of ? marks. This copy
            // serves the 10002 branch.
            addParameter(paramsMap);
            Statement statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            // The statement is parsed again for every branch because setWhere and addJoin change
            // the parsed tree in place; reusing one tree would carry one branch's joins and
            // conditions into the next.
            PlainSelect plainSelect10002 = ((PlainSelect) ((Select) statement).getSelectBody());
            Expression where10002 = plainSelect10002.getWhere();
            // Source type 10002 adds no join or id filter; the copy only gains the share-table
            // subquery. getTargetSql registers its values after the copy's, so its subquery text
            // has to follow the original WHERE in the rendered branch.
            String sqlSub10002 = getTargetSql(null, tbShareTable, new int[] {10002}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect10002.setWhere(this.deal.builderExistsExpression(where10002, sqlSub10002));
            sqlResult += plainSelect10002.toString() + " union all ";
            // The four department branches are built only when the user resolves to a department
            // id; a null skips all of them, the concurrent and sub-department ones included.
            Long deptId = this.permissionHrmSource.getTargetDepId(this.currentUserId, this.currentTenantKey);
            if (null != deptId) {
                addParameter(paramsMap);
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect100031 = ((PlainSelect) ((Select) statement).getSelectBody());
                // Joins the employee table as ele on the row creator and requires ele.department =
                // ?. The department id is registered between the query copy's values and
                // getTargetSql's, the order the ? marks take in this branch.
                this.deal.addJoin("eteams.employee", "ele", plainSelect100031, mainDataTableAlias + ".creator", "ele.id");
                Expression where100031 = plainSelect100031.getWhere();
                plainSelect100031.setWhere(this.deal.addEqualsToExpression(where100031, "ele.department", "?"));
                addParameter2ParameterObject(deptId);
                String sqlSub100031 = getTargetSql(null, tbShareTable, new int[] {10003}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                where100031 = plainSelect100031.getWhere();
                plainSelect100031.setWhere(this.deal.builderExistsExpression(where100031, sqlSub100031));
                sqlResult += plainSelect100031.toString() + " union all ";
                List<Long> concurrentDepartmentList = this.permissionHrmSource.getConcurrentDepartment(this.currentTenantKey, this.currentUserId);
                if (concurrentDepartmentList != null && !concurrentDepartmentList.isEmpty()) {
                    addParameter(paramsMap);
                    // Builds a (?,?,...) list with one mark per id and registers each id as its
                    // mark is written, so marks and values stay aligned; three ids give (?,?,?).
                    // The list is non-empty here, so the text is never ().
                    String in = "(";
                    int size = concurrentDepartmentList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < (size - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(concurrentDepartmentList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10003 = ((PlainSelect) ((Select) statement).getSelectBody());
                    // Uses the employee-department link table as el instead of ele, matching the
                    // creator to el.empid and filtering el.dpid by the list; the share subquery is
                    // then attached on top of that filter.
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10003, mainDataTableAlias + ".creator", "el.empid");
                    Expression where10003 = plainSelect10003.getWhere();
                    plainSelect10003.setWhere(this.deal.builderExpression(where10003, "el.dpid", in));
                    String sqlSub10003 = getTargetSql(null, tbShareTable, new int[] {10003}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10003 = plainSelect10003.getWhere();
                    plainSelect10003.setWhere(this.deal.builderExistsExpression(where10003, sqlSub10003));
                    sqlResult += plainSelect10003.toString() + " union all ";
                }
                // getAllSubDep's ids filter ele.department through the employee join, and the
                // branch is tied to source type 10004.
                List<Long> subDepList = this.permissionHrmSource.getAllSubDep(this.currentUserId, this.currentTenantKey);
                if (subDepList != null && !subDepList.isEmpty()) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subDepList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < (size - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subDepList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10004 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.employee", "ele", plainSelect10004, mainDataTableAlias + ".creator", "ele.id");
                    Expression where10004 = plainSelect10004.getWhere();
                    plainSelect10004.setWhere(this.deal.builderExpression(where10004, "ele.department", in));
                    String sqlSub10004 = getTargetSql(null, tbShareTable, new int[] {10004}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10004 = plainSelect10004.getWhere();
                    plainSelect10004.setWhere(this.deal.builderExistsExpression(where10004, sqlSub10004));
                    sqlResult += plainSelect10004.toString() + " union all ";
                }
                // Same pattern with the ids from getConcurrentDepartmentSubAll, filtered through
                // the link table. It is tied to source type 10004 again, so that type has two
                // branches: one on ele.department and one on el.dpid.
                List<Long> totalDepIds = this.permissionHrmSource.getConcurrentDepartmentSubAll(this.currentTenantKey, this.currentUserId);
                if ((totalDepIds != null) && !totalDepIds.isEmpty()) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = totalDepIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < (size - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(totalDepIds.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect100041 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect100041, mainDataTableAlias + ".creator", "el.empid");
                    Expression where100041 = plainSelect100041.getWhere();
                    plainSelect100041.setWhere(this.deal.builderExpression(where100041, "el.dpid", in));
                    String sqlSub100041 = getTargetSql(null, tbShareTable, new int[] {10004}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where100041 = plainSelect100041.getWhere();
                    plainSelect100041.setWhere(this.deal.builderExistsExpression(where100041, sqlSub100041));
                    sqlResult += plainSelect100041.toString() + " union all ";
                }
            }
            // The sub-company group runs whether or not a department id was found; a null subId
            // skips all of its branches.
            Long subId = this.permissionHrmSource.getTargetSubComId(this.currentUserId, this.currentTenantKey);
            if (null != subId) {
                List<Long> departmentIds = this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(Arrays.asList(subId), this.currentTenantKey);
                // The returned list must be modifiable, since subId is appended to it. Example:
                // subId 3 whose child departments are 11 and 12 gives 11, 12, 3 and the filter
                // (?,?,?) with those three values registered in that order.
                departmentIds.add(subId);
                addParameter(paramsMap);
                String subIn = "(";
                int size = departmentIds.size();
                for (int i = 0; i < size; i++) {
                    subIn += "?";
                    if (i < (size - 1)) {
                        subIn += ",";
                    }
                    addParameter2ParameterObject(departmentIds.get(i));
                }
                subIn += ")";
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect100091 = ((PlainSelect) ((Select) statement).getSelectBody());
                this.deal.addJoin("eteams.employee", "ele", plainSelect100091, mainDataTableAlias + ".creator", "ele.id");
                Expression where100091 = plainSelect100091.getWhere();
                plainSelect100091.setWhere(this.deal.builderExpression(where100091, "ele.department", subIn));
                String sqlSub100091 = getTargetSql(null, tbShareTable, new int[] {10009}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                where100091 = plainSelect100091.getWhere();
                plainSelect100091.setWhere(this.deal.builderExistsExpression(where100091, sqlSub100091));
                sqlResult += plainSelect100091.toString() + " union all ";
                // Proxy company ids are copied into a list, and the child departments of those
                // companies are appended to the same list, so the el.dpid filter receives company
                // and department ids together.
                Set<Long> allProxyComId = this.permissionHrmSource.getAllProxyComId(this.currentUserId, this.currentTenantKey);
                List<Long> concurrentSubcompanyList = new ArrayList<>();
                concurrentSubcompanyList.addAll(allProxyComId);
                if (concurrentSubcompanyList != null && !concurrentSubcompanyList.isEmpty()) {
                    concurrentSubcompanyList.addAll(this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(concurrentSubcompanyList, this.currentTenantKey));
                    addParameter(paramsMap);
                    String in = "(";
                    int size1 = concurrentSubcompanyList.size();
                    for (int i = 0; i < size1; i++) {
                        in += "?";
                        if (i < (size1 - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(concurrentSubcompanyList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10009 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10009, mainDataTableAlias + ".creator", "el.empid");
                    Expression where10009 = plainSelect10009.getWhere();
                    plainSelect10009.setWhere(this.deal.builderExpression(where10009, "el.dpid", in));
                    String sqlSub10009 = getTargetSql(null, tbShareTable, new int[] {10009}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10009 = plainSelect10009.getWhere();
                    plainSelect10009.setWhere(this.deal.builderExistsExpression(where10009, sqlSub10009));
                    sqlResult += plainSelect10009.toString() + " union all ";
                }
                // subComList must be modifiable because subId is appended to it. With
                // getAllSubComId returning 4 and 5 for subId 3, the list becomes 4, 5, 3 and then
                // gains the child departments of all three.
                List<Long> subComList = this.permissionHrmSource.getAllSubComId(subId, this.currentTenantKey);
                subComList.add(subId);
                if (null != subComList && !subComList.isEmpty()) {
                    subComList.addAll(this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(subComList, this.currentTenantKey));
                    addParameter(paramsMap);
                    String in = "(";
                    int size1 = subComList.size();
                    for (int i = 0; i < size1; i++) {
                        in += "?";
                        if (i < (size1 - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subComList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10010 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.employee", "ele", plainSelect10010, mainDataTableAlias + ".creator", "ele.id");
                    Expression where10010 = plainSelect10010.getWhere();
                    plainSelect10010.setWhere(this.deal.builderExpression(where10010, "ele.department", in));
                    String sqlSub10010 = getTargetSql(null, tbShareTable, new int[] {10010}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10010 = plainSelect10010.getWhere();
                    plainSelect10010.setWhere(this.deal.builderExistsExpression(where10010, sqlSub10010));
                    sqlResult += plainSelect10010.toString() + " union all ";
                }

                // Collects the proxy company ids, then the child departments of all of them, then
                // each company's getAllSubComId ids. Duplicates are kept; they only lengthen the
                // IN list, one ? and one registered value each.
                List<Long> totalSubIds = new ArrayList<>();
                Set<Long> comIds = this.permissionHrmSource.getAllProxyComId(this.currentUserId, this.currentTenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    totalSubIds.addAll(comIds);
                    List list = new ArrayList();
                    list.addAll(comIds);
                    totalSubIds.addAll(this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(list, this.currentTenantKey));
                    for (Long comIdProxy : comIds) {
                        List<Long> supProxy = this.permissionHrmSource.getAllSubComId(comIdProxy, this.currentTenantKey);
                        if (supProxy != null && !supProxy.isEmpty()) {
                            totalSubIds.addAll(supProxy);
                        }
                    }
                }
                if (totalSubIds != null && !totalSubIds.isEmpty()) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size1 = totalSubIds.size();
                    for (int i = 0; i < size1; i++) {
                        in += "?";

                        if (i < (size1 - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(totalSubIds.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, parser -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect100101 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect100101, mainDataTableAlias + ".creator", "el.empid");
                    Expression where100101 = plainSelect100101.getWhere();
                    plainSelect100101.setWhere(this.deal.builderExpression(where100101, "el.dpid", in));
                    String sqlSub100101 = getTargetSql(null, tbShareTable, new int[] {10010}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where100101 = plainSelect100101.getWhere();
                    plainSelect100101.setWhere(this.deal.builderExistsExpression(where100101, sqlSub100101));
                    sqlResult += plainSelect100101.toString() + " union all ";

                }
            }
            // The 10005 branch and its ele twin below put the share-table subquery text where
            // other branches put their (?,...) list, so they register no id values, only the query
            // copy's and getTargetSql's.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect10005 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10005, mainDataTableAlias + ".creator", "el.empid");
            Expression where10005 = plainSelect10005.getWhere();
            String sqlSub10005 = getTargetSql(null, tbShareTable, new int[] {10005}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect10005.setWhere(this.deal.builderExpression(where10005, "el.dpid", sqlSub10005));
            sqlResult += plainSelect10005.toString() + " union all ";

            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect100051 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.employee", "ele", plainSelect100051, mainDataTableAlias + ".creator", "ele.id");
            Expression where100051 = plainSelect100051.getWhere();
            String sqlSub100051 = getTargetSql(null, tbShareTable, new int[] {10005}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect100051.setWhere(this.deal.builderExpression(where100051, "ele.department", sqlSub100051));
            sqlResult += plainSelect100051.toString() + " union all ";


            // For 10011 the query copy's values are registered first and startIndex is taken after
            // them, so the range from startIndex to endIndex covers exactly what getTargetSql
            // registers for the subquery.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect10011 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10011, mainDataTableAlias + ".creator", "el.empid");
            Expression where10011 = plainSelect10011.getWhere();
            int startIndex = this.parameterObject.size();
            String sqlSub10011 = getTargetSql(null, tbShareTable, new int[] {10011}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            int endIndex = this.parameterObject.size();
            plainSelect100051.setWhere(this.deal.builderExpression(where100051, "ele.department", sqlSub100051));

            // getString runs the subquery now, with its values inlined, and takes those values out
            // of this.parameterObject, since the subquery text itself enters no branch. The result
            // maps each permission config id to the ids for el.dpid, plus key -1000 holding the
            // distinct target types found.
            Map<Long, List<Long>> sourceIdMap = getString(this.parameterObject, startIndex, sqlSub10011, endIndex, mainDataTableAlias);
            // flag stays true until a branch is emitted. The first emitted branch uses the query
            // copy registered before the subquery; each later branch with a type filter registers
            // a further copy first.
            Boolean flag = true;
            if (!sourceIdMap.isEmpty()) {
                // A row with target type 10001 can only have matched through the address group of
                // the subquery, so its presence in the -1000 list is what lets the loop copy that
                // group into the branch.
                List<Long> list = Optional.ofNullable(sourceIdMap.get(-1000L)).orElse(new ArrayList<>());

                for (Map.Entry<Long, List<Long>> entry : sourceIdMap.entrySet()) {
                    List<Long> sourceIds = entry.getValue();
                    if (CollectionUtils.isEmpty(sourceIds)) {
                        continue;
                    }
                    // The ids are written as literals, so 4, 9 and 12 give (4,9,12) and this
                    // filter adds no parameters. Empty lists are skipped above, so cutting the
                    // trailing comma never leaves a lone ')'.
                    StringBuilder sb = new StringBuilder();
                    sb.append("(");
                    for (Long sourceId : sourceIds) {
                        sb.append(sourceId).append(",");
                    }
                    String sqlStr = sb.substring(0, sb.length() - 1).concat(")");
                    // Each pass rebuilds the filter from the unchanged where10011, so one entry's
                    // ids do not pile onto another's.
                    plainSelect10011.setWhere(this.deal.builderExpression(where10011, "el.dpid", sqlStr));
                    String addressStr = "";
                    // Copies the address LIKE group out of the 10011 subquery text so it can be
                    // applied to the branch directly. It is taken only when the returned target
                    // types include 10001. With alias m and meeting room id 5, the text between
                    // "(wpws.target_type = 10001 and (" and the next " ))" is "(m.address = '5' or
                    // m.address like '5,%' or m.address like '%,5' or m.address like '%,5,%')".
                    if (sqlSub10011.contains(".address")) {
                        if (list.contains(10001L)) {
                            String indxeStr = "(wpws.target_type = 10001 and (";
                            int index = sqlSub10011.indexOf(indxeStr);
                            String substring = sqlSub10011.substring(index + indxeStr.length());
                            int index1 = substring.indexOf(" ))");
                            addressStr = substring.substring(0, index1);
                        }
                    }
                    // The branch is rendered before the address text is added, so the copied group
                    // is appended after the parsed query as raw text and never goes through the
                    // parser.
                    String sqlString = plainSelect10011.toString();
                    if (StringUtils.isNotBlank(addressStr)) {
                        sqlString += " and " + addressStr;
                    }
                    // Worked example: key 3 appends ' AND m.mt_type = ?  union all ' and registers
                    // 3; key null or -1 appends the branch with no type filter.
                    // ObjectUtils.isEmpty treats null as empty, and the comparison with -1 unboxes
                    // the Long.
                    Long permissionConfigId = entry.getKey();
                    if (!ObjectUtils.isEmpty(permissionConfigId) && permissionConfigId != -1) {
                        sqlString = sqlString + " AND " + mainDataTableAlias + ".mt_type = ?  union all ";
                        if (!flag) {
                            this.addParameter(paramsMap);
                        }
                        addParameter2ParameterObject(permissionConfigId);
                        sqlResult += sqlString;
                        flag = false;
                    } else {
                        sqlResult += sqlString + " union all ";
                        flag = false;
                    }
                }
            }
            // If no branch was emitted, the list is cut back to startIndex - paramsMap.size(),
            // dropping the copy registered for this branch; getString already removed the
            // subquery's values. Example: 10 values before the copy and two in paramsMap give
            // startIndex 12, cut to 10. subList returns a view of the list, not a new list.
            if (flag) {
                this.parameterObject = this.parameterObject.subList(0, startIndex - paramsMap.size());
            }


            // The ele twin of the 10011 branch repeats those steps with a second subquery run, its
            // own range and flag2, and filters ele.department through the employee join instead of
            // el.dpid.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect100111 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.employee", "ele", plainSelect100111, mainDataTableAlias + ".creator", "ele.id");
            Expression where100111 = plainSelect100111.getWhere();
            startIndex = this.parameterObject.size();
            String sqlSub100111 = getTargetSql(null, tbShareTable, new int[]{10011}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            endIndex = this.parameterObject.size();
            Map<Long, List<Long>> sourceIdMap100111 = getString(this.parameterObject, startIndex, sqlSub100111, endIndex, mainDataTableAlias);
            Boolean flag2 = true;
            if (!sourceIdMap100111.isEmpty()) {
                List<Long> list = Optional.ofNullable(sourceIdMap.get(-1000L)).orElse(new ArrayList<>());

                for (Map.Entry<Long, List<Long>> entry : sourceIdMap100111.entrySet()) {
                    List<Long> sourceIds = entry.getValue();
                    if (CollectionUtils.isEmpty(sourceIds)) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("(");
                    for (Long sourceId : sourceIds) {
                        sb.append(sourceId).append(",");
                    }
                    String sqlStr = sb.substring(0, sb.length() - 1).concat(")");
                    plainSelect100111.setWhere(this.deal.builderExpression(where100111, "ele.department", sqlStr));
                    String addressStr = "";
                    if (sqlSub10011.contains(".address")) {
                        if (list.contains(10001L)) {
                            String indxeStr = "(wpws.target_type = 10001 and (";
                            int index = sqlSub10011.indexOf(indxeStr);
                            String substring = sqlSub10011.substring(index + indxeStr.length());
                            int index1 = substring.indexOf(" ))");
                            addressStr = substring.substring(0, index1);
                        }
                    }
                    String sqlString = plainSelect100111.toString();
                    if (StringUtils.isNotBlank(addressStr)) {
                        sqlString += " and " + addressStr;
                    }
                    Long permissionConfigId = entry.getKey();
                    if (!ObjectUtils.isEmpty(permissionConfigId) && permissionConfigId != -1) {
                        sqlString = sqlString + " AND " + mainDataTableAlias + ".mt_type = ?  union all ";
                        if (!flag2) {
                            this.addParameter(paramsMap);
                        }
                        addParameter2ParameterObject(permissionConfigId);
                        sqlResult += sqlString;
                        flag2 = false;
                    } else {
                        sqlResult += sqlString + " union all ";
                        flag2 = false;
                    }
                }

            }
            if (flag2) {
                this.parameterObject = this.parameterObject.subList(0, startIndex - paramsMap.size());
            }

            // The subordinate branches filter the main alias's creator column directly with the
            // registered id list, so they need no join.
            List<Long> subordinateList = this.permissionHrmSource.getSubordinate(this.currentUserId, this.currentTenantKey);
            if (subordinateList != null && !subordinateList.isEmpty()) {
                addParameter(paramsMap);
                String in = "(";
                int size = subordinateList.size();
                for (int i = 0; i < size; i++) {
                    in += "?";
                    if (i < (size - 1)) {
                        in += ",";
                    }
                    addParameter2ParameterObject(subordinateList.get(i));
                }
                in += ")";
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect10006 = ((PlainSelect) ((Select) statement).getSelectBody());
                Expression where10006 = plainSelect10006.getWhere();
                plainSelect10006.setWhere(this.deal.builderExpression(where10006, mainDataTableAlias + ".creator", in));
                // where10006 is read again after the creator filter is set, so the subquery is
                // attached on top of that filter and not on the original WHERE.
                where10006 = plainSelect10006.getWhere();
                String sqlSub10006 = getTargetSql(null, tbShareTable, new int[] {10006}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                plainSelect10006.setWhere(this.deal.builderExistsExpression(where10006, sqlSub10006));
                sqlResult += plainSelect10006.toString() + " union all ";
            }
            // getSubordinates' ids drive a second creator filter tied to 10007. The two lists are
            // fetched separately, so a person in both makes a row appear in both branches, which
            // the outer distinct collapses.
            List<Long> subordinateAll = this.permissionHrmSource.getSubordinates(this.currentUserId, this.currentTenantKey);
            if (subordinateAll != null && !subordinateAll.isEmpty()) {
                addParameter(paramsMap);
                String in = "(";
                int size = subordinateAll.size();
                for (int i = 0; i < size; i++) {
                    in += "?";
                    if (i < (size - 1)) {
                        in += ",";
                    }
                    addParameter2ParameterObject(subordinateAll.get(i));
                }
                in += ")";
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect10007 = ((PlainSelect) ((Select) statement).getSelectBody());
                Expression where10007 = plainSelect10007.getWhere();
                plainSelect10007.setWhere(this.deal.builderExpression(where10007, mainDataTableAlias + ".creator", in));
                where10007 = plainSelect10007.getWhere();
                String sqlSub10007 = getTargetSql(null, tbShareTable, new int[] {10007}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                plainSelect10007.setWhere(this.deal.builderExistsExpression(where10007, sqlSub10007));
                sqlResult += plainSelect10007.toString() + " union all ";
            }
            // The last branch has no id list: the creator must be among the source ids that the
            // 10008 subquery returns. It is always emitted, as are 10002, 10005 and its ele twin,
            // so the union is never empty.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect10008 = ((PlainSelect) ((Select) statement).getSelectBody());
            Expression where10008 = plainSelect10008.getWhere();
            String sqlSub10008 = getTargetSql(null, tbShareTable, new int[] {10008}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect10008.setWhere(this.deal.builderExpression(where10008, mainDataTableAlias + ".creator", sqlSub10008));
            // Appended with no trailing ' union all ', which keeps the union well-formed since
            // every earlier branch ends with one.
            sqlResult += plainSelect10008.toString();
            String orderBy = "";
            // Inside the wrapper only the derived table wpsd is visible, so each ORDER BY element
            // is re-pointed at it. m.start_time DESC becomes wpsd.start_time DESC;
            // ifnull(m.sort,0) becomes ifnull(wpsd.sort,0), the text between the first '(' and the
            // first '.' being replaced; id DESC, with no dot, becomes wpsd.id DESC.
            if (null != sqlOrders) {
                orderBy += " order by ";
                int size = sqlOrders.size();
                for (int i = 0; i < size; i++) {
                    String sqlOrder = "" + sqlOrders.get(i);
                    int start = sqlOrder.indexOf("(");
                    int end = sqlOrder.indexOf(".");
                    if (start > -1 && end > start) {
                        sqlOrder = sqlOrder.substring(0, start + 1) + "wpsd" + sqlOrder.substring(end);
                    } else {
                        sqlOrder = "wpsd." + sqlOrder.substring(sqlOrder.indexOf(".") + 1);
                    }
                    orderBy = orderBy + sqlOrder;
                    if (i < (size - 1)) {
                        orderBy += ",";
                    }
                }
            }
            // Every ' ^ ' in the assembled text becomes '||', wherever it occurs in the text.
            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }
            Object[] result = new Object[2];
            // distinct removes rows reached through more than one route, since UNION ALL keeps
            // duplicates: a row that satisfies two branches appears twice in the union and once in
            // the result.
            result[0] = "select distinct * from ( " + sqlResult + " ) wpsd " + orderBy;
            result[1] = this.parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            // The permission container is cleared on both exits, the catch included, so its
            // content does not outlive this call.
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }

    // Runs a getTargetSql subquery directly and returns, per permission config id, the ids a
    // branch filters on. Its parameters are the entries between startIndex and endIndex, inlined
    // into the text in order and then dropped from this.parameterObject. The text is reshaped to
    // return source_id, permission_config_id and target_type grouped, and is run through
    // permissionShareMapper. Key -1000 holds the distinct target types. Each list is then widened
    // with the getAllSubComId ids of its members and with child departments.
    private Map<Long, List<Long>> getString(List<Map<String, Object>> parameterObject, int startIndex,
                                            String sqlSub10011, int endIndex, String mainDataTableAlias) {
        // mapList is a view of the range, not a copy; it is read before the field is replaced, and
        // removeAll below uses it to drop the matching entries.
        List<Map<String, Object>> mapList = parameterObject.subList(startIndex, endIndex);
        for (Map<String, Object> map : mapList) {
            if (null == map) {
                sqlSub10011 = sqlSub10011.replaceFirst("\\?", null);
            }
            for (String key : map.keySet()) {
                String value = map.get(key) + "";
                // Parameters are inlined as literals because the text reaches the mapper as a
                // plain string. Values that match the pattern are written bare; all others are
                // quoted, with single quotes doubled. The pattern needs at least two characters,
                // and its middle "." matches only a decimal point. So 42 and -3.5 stay bare, while 7
                // becomes '7' and it's becomes 'it''s'.
                Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");
                if (!pattern.matcher(value).matches()) {
                    value = "\'" + value.replace("'", "''") + "'";
                }
                // replaceFirst fills the leftmost remaining ?, so values must be taken in
                // registration order. quoteReplacement keeps a dollar sign or backslash in a value
                // from being read as a regex replacement token.
                sqlSub10011 = sqlSub10011.replaceFirst("\\?", Matcher.quoteReplacement(value));
            }
        }
        // Copies the whole list, removes the inlined entries by equals, and stores the copy in the
        // field; the caller then reads the remaining values through this.parameterObject.
        List<Map<String, Object>> list = new ArrayList<>();
        list.addAll(parameterObject);
        list.removeAll(mapList);
        this.parameterObject = list;
        // The subquery now runs on its own, so a reference to the main alias from
        // permissionTargetSql or the address group needs a source: mt_detail is added to the FROM
        // list under that alias. String.replace changes every 'where'; with alias m, ' wpws where
        // wpws' becomes ' wpws  ,mt_detail m where  wpws'.
        if (sqlSub10011.contains(".mt_type") || sqlSub10011.contains(".address")) {
            sqlSub10011 = sqlSub10011.replace("where", " ,mt_detail " + mainDataTableAlias + " where ");
        }
        // Replaces the single DISTINCT(source_id) column with three columns aliased sourceId,
        // permissionConfigId and targetType, the property names the bean's getters read below.
        sqlSub10011 = sqlSub10011.replace("DISTINCT(source_id)", " source_id AS sourceId,permission_config_id AS permissionConfigId ,target_type AS targetType");
        // getTargetSql's text ends in ' ) ) '; cutting two characters removes the outer ')' and
        // trailing space, and the GROUP BY is added with a new closing ')', so the subquery stays
        // parenthesised.
        String substring = sqlSub10011.substring(0, sqlSub10011.length() - 2);
        sqlSub10011 = substring.concat(" GROUP BY source_id,permission_config_id,target_type)");
        List<PermissionShareBean> permissionShareBeans = permissionShareMapper.getSourceIdList(sqlSub10011);
        Map<Long, List<Long>> map = new HashMap<>();
        List<Long> targerTypes = new ArrayList<>();
        // Rows are grouped by permission config id; HashMap accepts a null key, so rows without a
        // config id form their own group. Target types are converted through their string form and
        // collected once each.
        for (PermissionShareBean permissionShareBean : permissionShareBeans) {
            List<Long> sourceIdList = Optional.ofNullable(map.get(permissionShareBean.getPermissionConfigId())).orElse(new ArrayList<>());
            sourceIdList.add(permissionShareBean.getSourceId());
            map.put(permissionShareBean.getPermissionConfigId(), sourceIdList);
            Long targerType = Long.valueOf(permissionShareBean.getTargetType().toString());
            if (!targerTypes.contains(targerType)) {
                targerTypes.add(targerType);
            }
        }
        // Stored under -1000, the key register and getSqlStr read for the target-type list.
        map.put(-1000L, targerTypes);
        // Each list becomes its ids, then each id's getAllSubComId ids, then the child departments
        // of the whole list: ids 4 and 5, with 6 under 4, give 4, 5, 6 plus their departments. put
        // on a key already present only replaces the value, which HashMap allows while iterating
        // entrySet.
        for (Map.Entry<Long, List<Long>> entry : map.entrySet()) {
            List<Long> sourceIdList = entry.getValue();
            List<Long> subComList = new ArrayList<>();
            subComList.addAll(sourceIdList);
            for (Long sourceId : sourceIdList) {
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(sourceId, currentTenantKey);
                if (CollectionUtils.isNotEmpty(allSubComId)) {
                    subComList.addAll(allSubComId);
                }
            }
            if (CollectionUtils.isNotEmpty(subComList)) {
                subComList.addAll(this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(subComList, this.currentTenantKey));
            }
            map.put(entry.getKey(), subComList);
        }
        return map;
    }

    /**
     * 循环增加新的参数--赋值
     */
    private void addParameter(List<Map<String, Object>> paramsMap) {
        // Replays every value of paramsMap once, in list order and each map's key order; one call
        // equals one copy of the original query's values for one branch. For register's one-key
        // maps it adds exactly paramsMap.size() values.
        for (Map<String, Object> map : paramsMap) {
            for (String key : map.keySet()) {
                addParameter2ParameterObject(map.get(key));
            }
        }
    }

    /**
     * 加入权限配置SQL语句
     *
     * @param sqlBefore          查询条件
     * @param tbShareTable       共享表名称
     * @param sourceTypes        源类型
     * @param targetId           目标ID
     * @param tenantKey          租户
     * @param mainDataTableAlias 表别名称
     */
    private String getTargetSql(String sqlBefore, String tbShareTable, int[] sourceTypes, long targetId,
                                String tenantKey, String mainDataTableAlias, Map<String, String> annotationValueMap) {
        // Result shape: ( select DISTINCT(source_id) from T wpws where wpws.tenant_key = ? and
        // (not deleted) and wpws.source_type = N [permissionTargetSql] and ( target groups ) ). A
        // row whose delete_type is 0 or null counts as not deleted. The tenant key and the role
        // ids are registered as parameters, in that order.
        String sqlTarget = "( select DISTINCT(source_id) from " + tbShareTable
                + " wpws where wpws.tenant_key = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL )  and ";
        // The tenant key is registered first because its ? is the first mark in the text.
        // currentTenantKey is used here and the tenantKey argument feeds the lookups below; every
        // call passes currentTenantKey for both.
        this.addParameter2ParameterObject(this.currentTenantKey);
        // Every call in this class passes null, so the default prefix above is used.
        if (StringUtils.isNotEmpty(sqlBefore)) {
            sqlTarget = sqlBefore;
        }
        // Only the first two elements are ever read; every call here passes one type, so {10003}
        // gives ' wpws.source_type = 10003'. Types are concatenated as literals and add no
        // parameter.
        if (sourceTypes.length == 2) {
            sqlTarget = sqlTarget + " wpws.source_type in (" + sourceTypes[0] + "," + sourceTypes[1] + ")";
        } else {
            sqlTarget = sqlTarget + " wpws.source_type = " + sourceTypes[0];
        }
        // permissionTargetSql from the annotation is appended raw with no values registered for
        // it, so any ? in it would have no value. getString checks the finished text for
        // main-alias mt_type or address references.
        String permissionTargetSql = annotationValueMap.get("permissionTargetSql");
        int sourceType = sourceTypes[0];
        if (StringUtils.isNotEmpty(permissionTargetSql)) {
            sqlTarget = sqlTarget + " " + permissionTargetSql + " ";
        }
        // empIdList always starts with targetId and gains the extra-info id of each result; the
        // inherited queryExtraBaseInfoResultList is overwritten on every call.
        List<Long> empIdList = new ArrayList<>();
        empIdList.add(targetId);
        queryExtraBaseInfoResultList = this.permissionHrmSource.getAllExtraOrgInfos(targetId, tenantKey);
        if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
            for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                empIdList.add(extraBaseInfoResult.getExtraInfoId());
            }
        }
        sqlTarget = sqlTarget + " and ( ";
        // First target group: target type 1 matched against those ids. It always ends in ' or ',
        // which is cut further down if no group follows.
        sqlTarget = sqlTarget + " (wpws.target_type = 1 and wpws.target_id in " + appendInCondition(empIdList, false) + ") or ";

        List<Long> meetingHrmIds = null;
        // empIdList holds at least targetId, so this check always passes and the meeting room
        // lookup runs on every call.
        if (CollectionUtils.isNotEmpty(empIdList)) {
            meetingHrmIds = this.permissionHrmSource.getMeetingRoomListByHrmIds(empIdList,tenantKey);
        }
        // The 10001 group is written only when rooms are found. Its exact text, '(wpws.target_type
        // = 10001 and (' ahead and ' ))' after, is what register and getSqlStr search for to copy
        // the address condition, so its spacing must stay as it is.
        if (meetingHrmIds != null && !meetingHrmIds.isEmpty()) {
            sqlTarget += " (wpws.target_type = 10001 and (" +
                    appendLikeCondition(meetingHrmIds, mainDataTableAlias) +
                    " )) or ";
        }

        List<AuthRole> authRoles = this.permissionHrmSource.getTargetRoles(tenantKey, targetId);
        if (authRoles != null && !authRoles.isEmpty()) {
            // Example: roles 4 and 9 give ' (wpws.target_type = 8 and wpws.target_id in (  ? , ?
            // ) ) ' with 4 and then 9 registered after the tenant key.
            sqlTarget += " (wpws.target_type = 8 and wpws.target_id in ( ";
            int size = authRoles.size();
            for (int i = 0; i < size; i++) {
                AuthRole authRole = authRoles.get(i);
                Long roleId = authRole.getId();
                this.addParameter2ParameterObject(roleId);
                sqlTarget += " ? ";
                if (i < (size - 1)) {
                    sqlTarget += ",";
                }
            }
            sqlTarget += " ) ) ";
        }
        // With no roles the text ends in ' or ' from an earlier group; cutting those four
        // characters leaves a well-formed OR list. With roles it ends in ' ) ) ' and is left as it
        // is.
        if (sqlTarget.endsWith(" or ")) {
            sqlTarget = sqlTarget.substring(0, sqlTarget.length() - 4);
        }
        // Closes the target-group parenthesis and the one opened before select, giving a complete
        // parenthesised subquery that ends in ' ) ) ', the shape getString's two-character cut
        // expects.
        sqlTarget = sqlTarget + " ) ) ";
        return sqlTarget;
    }


    // Tests per id whether the main table's address column holds that id alone or as one entry of
    // a comma-separated list, joined by OR, with ids written as literals. Example: alias m and id 5
    // give "(m.address = '5' or m.address like '5,%' or m.address like '%,5' or m.address like
    // '%,5,%')", which 15 or 50 do not match. An empty list gives "()", so the caller passes only
    // non-empty lists.
    private String appendLikeCondition(List<Long> ids, String mainDataTableAlias) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        int size = ids.size();
        for (int j = 0; j < size; j++) {
            // Ids are written into the text, not as ?, so this method registers no values and
            // getTargetSql's parameter count is unaffected. Unboxing means a null id in the list
            // throws here.
            long id = ids.get(j);
            sb.append(mainDataTableAlias).append(".address = '" + id + "' or ")
                    .append(mainDataTableAlias).append(".address like '" + id + ",%' or ")
                    .append(mainDataTableAlias).append(".address like '%," + id + "' or ")
                    .append(mainDataTableAlias).append(".address like '%," + id + ",%'");
            if (j < (size - 1)) {
                sb.append(" or ");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 处理动态SQL
     */
    public Object[] getSqlStr(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap, List<Map<String, Object>> parameterObject) {
        // Builds the same union as register from a ready-made paramsMap instead of MyBatis objects
        // and returns the same two-element array. paramsMap's values are replayed once per branch,
        // so they must be the original query's values in ? order; the parameterObject argument is
        // the list the branches append to.
        try {
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            sql = DatabaseUtil.sqlRepalce(sql);

            sql = this.permissionSqlConversionService.SqlConversion(sql);
            // Parsing, ORDER BY removal and share-table naming follow register step for step, so
            // both methods give the same SQL and value order for the same query and values.
            Statement sqlStat = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect sqlSelect = ((PlainSelect) ((Select) sqlStat).getSelectBody());
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            if (null != sqlOrders) {
                sqlSelect.setOrderByElements(null);
                sql = sqlSelect.toString();
            }
            String sqlResult = "";
            String permissionId = annotationValueMap.get("permissionId");

            String tableName = annotationValueMap.get("mainDataTable");
            String tbShareTable = tableName + "_ph_" + permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tbShareTable = shardingTable.getShardingShareTable(this.currentTenantKey, tbShareTable);
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");

            // Branch 10002, as in register: one copy of paramsMap's values, then the subquery's
            // tenant key and role ids.
            addParameter(paramsMap);
            Statement statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect10002 = ((PlainSelect) ((Select) statement).getSelectBody());
            Expression where10002 = plainSelect10002.getWhere();
            String sqlSub10002 = getTargetSql(null, tbShareTable, new int[] {10002}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect10002.setWhere(this.deal.builderExistsExpression(where10002, sqlSub10002));
            sqlResult += plainSelect10002.toString() + " union all ";
            // A null department id skips all four department branches, as in register; each
            // present branch adds a query copy, its id list and its subquery values, in that
            // order.
            Long deptId = this.permissionHrmSource.getTargetDepId(this.currentUserId, this.currentTenantKey);
            if (null != deptId) {
                addParameter(paramsMap);
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect100031 = ((PlainSelect) ((Select) statement).getSelectBody());
                this.deal.addJoin("eteams.employee", "ele", plainSelect100031, mainDataTableAlias + ".creator", "ele.id");
                Expression where100031 = plainSelect100031.getWhere();
                plainSelect100031.setWhere(this.deal.addEqualsToExpression(where100031, "ele.department", "?"));
                addParameter2ParameterObject(deptId);
                String sqlSub100031 = getTargetSql(null, tbShareTable, new int[] {10003}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                where100031 = plainSelect100031.getWhere();
                plainSelect100031.setWhere(this.deal.builderExistsExpression(where100031, sqlSub100031));
                sqlResult += plainSelect100031.toString() + " union all ";
                List<Long> concurrentDepartmentList = this.permissionHrmSource.getConcurrentDepartment(this.currentTenantKey, this.currentUserId);
                if (concurrentDepartmentList != null && !concurrentDepartmentList.isEmpty()) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = concurrentDepartmentList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < (size - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(concurrentDepartmentList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10003 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10003, mainDataTableAlias + ".creator", "el.empid");
                    Expression where10003 = plainSelect10003.getWhere();
                    plainSelect10003.setWhere(this.deal.builderExpression(where10003, "el.dpid", in));
                    String sqlSub10003 = getTargetSql(null, tbShareTable, new int[] {10003}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10003 = plainSelect10003.getWhere();
                    plainSelect10003.setWhere(this.deal.builderExistsExpression(where10003, sqlSub10003));
                    sqlResult += plainSelect10003.toString() + " union all ";
                }
                List<Long> subDepList = this.permissionHrmSource.getAllSubDep(this.currentUserId, this.currentTenantKey);
                if (subDepList != null && !subDepList.isEmpty()) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subDepList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < (size - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subDepList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10004 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.employee", "ele", plainSelect10004, mainDataTableAlias + ".creator", "ele.id");
                    Expression where10004 = plainSelect10004.getWhere();
                    plainSelect10004.setWhere(this.deal.builderExpression(where10004, "ele.department", in));
                    String sqlSub10004 = getTargetSql(null, tbShareTable, new int[] {10004}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10004 = plainSelect10004.getWhere();
                    plainSelect10004.setWhere(this.deal.builderExistsExpression(where10004, sqlSub10004));
                    sqlResult += plainSelect10004.toString() + " union all ";
                }
                List<Long> totalDepIds = this.permissionHrmSource.getConcurrentDepartmentSubAll(this.currentTenantKey, this.currentUserId);
                if ((totalDepIds != null) && !totalDepIds.isEmpty()) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = totalDepIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < (size - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(totalDepIds.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect100041 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect100041, mainDataTableAlias + ".creator", "el.empid");
                    Expression where100041 = plainSelect100041.getWhere();
                    plainSelect100041.setWhere(this.deal.builderExpression(where100041, "el.dpid", in));
                    String sqlSub100041 = getTargetSql(null, tbShareTable, new int[] {10004}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where100041 = plainSelect100041.getWhere();
                    plainSelect100041.setWhere(this.deal.builderExistsExpression(where100041, sqlSub100041));
                    sqlResult += plainSelect100041.toString() + " union all ";
                }
            }
            // The sub-company group runs independently of the department group;
            // getDepartmentChildsBySubcmpanyId and getAllSubComId must return modifiable lists,
            // since ids are appended to them.
            Long subId = this.permissionHrmSource.getTargetSubComId(this.currentUserId, this.currentTenantKey);
            if (null != subId) {
                List<Long> departmentIds = this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(Arrays.asList(subId), this.currentTenantKey);
                departmentIds.add(subId);
                addParameter(paramsMap);
                String subIn = "(";
                int size = departmentIds.size();
                for (int i = 0; i < size; i++) {
                    subIn += "?";
                    if (i < (size - 1)) {
                        subIn += ",";
                    }
                    addParameter2ParameterObject(departmentIds.get(i));
                }
                subIn += ")";
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect100091 = ((PlainSelect) ((Select) statement).getSelectBody());
                this.deal.addJoin("eteams.employee", "ele", plainSelect100091, mainDataTableAlias + ".creator", "ele.id");
                Expression where100091 = plainSelect100091.getWhere();
                plainSelect100091.setWhere(this.deal.builderExpression(where100091, "ele.department", subIn));
                String sqlSub100091 = getTargetSql(null, tbShareTable, new int[] {10009}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                where100091 = plainSelect100091.getWhere();
                plainSelect100091.setWhere(this.deal.builderExistsExpression(where100091, sqlSub100091));
                sqlResult += plainSelect100091.toString() + " union all ";
                Set<Long> allProxyComId = this.permissionHrmSource.getAllProxyComId(this.currentUserId, this.currentTenantKey);
                List<Long> concurrentSubcompanyList = new ArrayList<>();
                concurrentSubcompanyList.addAll(allProxyComId);
                if (concurrentSubcompanyList != null && !concurrentSubcompanyList.isEmpty()) {
                    concurrentSubcompanyList.addAll(this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(concurrentSubcompanyList, this.currentTenantKey));
                    addParameter(paramsMap);
                    String in = "(";
                    int size1 = concurrentSubcompanyList.size();
                    for (int i = 0; i < size1; i++) {
                        in += "?";
                        if (i < (size1 - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(concurrentSubcompanyList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10009 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10009, mainDataTableAlias + ".creator", "el.empid");
                    Expression where10009 = plainSelect10009.getWhere();
                    plainSelect10009.setWhere(this.deal.builderExpression(where10009, "el.dpid", in));
                    String sqlSub10009 = getTargetSql(null, tbShareTable, new int[] {10009}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10009 = plainSelect10009.getWhere();
                    plainSelect10009.setWhere(this.deal.builderExistsExpression(where10009, sqlSub10009));
                    sqlResult += plainSelect10009.toString() + " union all ";
                }
                List<Long> subComList = this.permissionHrmSource.getAllSubComId(subId, this.currentTenantKey);
                subComList.add(subId);
                if (null != subComList && !subComList.isEmpty()) {
                    subComList.addAll(this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(subComList, this.currentTenantKey));
                    addParameter(paramsMap);
                    String in = "(";
                    int size1 = subComList.size();
                    for (int i = 0; i < size1; i++) {
                        in += "?";
                        if (i < (size1 - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subComList.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect10010 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.employee", "ele", plainSelect10010, mainDataTableAlias + ".creator", "ele.id");
                    Expression where10010 = plainSelect10010.getWhere();
                    plainSelect10010.setWhere(this.deal.builderExpression(where10010, "ele.department", in));
                    String sqlSub10010 = getTargetSql(null, tbShareTable, new int[] {10010}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where10010 = plainSelect10010.getWhere();
                    plainSelect10010.setWhere(this.deal.builderExistsExpression(where10010, sqlSub10010));
                    sqlResult += plainSelect10010.toString() + " union all ";
                }

                List<Long> totalSubIds = new ArrayList<>();
                Set<Long> comIds = this.permissionHrmSource.getAllProxyComId(this.currentUserId, this.currentTenantKey);
                if (comIds != null && !comIds.isEmpty()) {
                    totalSubIds.addAll(comIds);
                    List list = new ArrayList();
                    list.addAll(comIds);
                    totalSubIds.addAll(this.permissionHrmSource.getDepartmentChildsBySubcmpanyId(list, this.currentTenantKey));
                    for (Long comIdProxy : comIds) {
                        List<Long> supProxy = this.permissionHrmSource.getAllSubComId(comIdProxy, this.currentTenantKey);
                        if (supProxy != null && !supProxy.isEmpty()) {
                            totalSubIds.addAll(supProxy);
                        }
                    }
                }
                if (totalSubIds != null && !totalSubIds.isEmpty()) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size1 = totalSubIds.size();
                    for (int i = 0; i < size1; i++) {
                        in += "?";

                        if (i < (size1 - 1)) {
                            in += ",";
                        }
                        addParameter2ParameterObject(totalSubIds.get(i));
                    }
                    in += ")";
                    statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                        parser.withSquareBracketQuotation(true);
                    });
                    PlainSelect plainSelect100101 = ((PlainSelect) ((Select) statement).getSelectBody());
                    this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect100101, mainDataTableAlias + ".creator", "el.empid");
                    Expression where100101 = plainSelect100101.getWhere();
                    plainSelect100101.setWhere(this.deal.builderExpression(where100101, "el.dpid", in));
                    String sqlSub100101 = getTargetSql(null, tbShareTable, new int[] {10010}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                    where100101 = plainSelect100101.getWhere();
                    plainSelect100101.setWhere(this.deal.builderExistsExpression(where100101, sqlSub100101));
                    sqlResult += plainSelect100101.toString() + " union all ";

                }
            }
            // The 10005 pair uses the subquery text itself as the filter on el.dpid and
            // ele.department, so each registers only a query copy and the subquery's values.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect10005 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10005, mainDataTableAlias + ".creator", "el.empid");
            Expression where10005 = plainSelect10005.getWhere();
            String sqlSub10005 = getTargetSql(null, tbShareTable, new int[] {10005}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect10005.setWhere(this.deal.builderExpression(where10005, "el.dpid", sqlSub10005));
            sqlResult += plainSelect10005.toString() + " union all ";

            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect100051 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.employee", "ele", plainSelect100051, mainDataTableAlias + ".creator", "ele.id");
            Expression where100051 = plainSelect100051.getWhere();
            String sqlSub100051 = getTargetSql(null, tbShareTable, new int[] {10005}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect100051.setWhere(this.deal.builderExpression(where100051, "ele.department", sqlSub100051));
            sqlResult += plainSelect100051.toString() + " union all ";


            // startIndex and endIndex bracket the values getTargetSql registers, which getString
            // inlines and removes before running the subquery on its own.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect10011 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.emp_dep_link", "el", plainSelect10011, mainDataTableAlias + ".creator", "el.empid");
            Expression where10011 = plainSelect10011.getWhere();
            int startIndex = this.parameterObject.size();
            String sqlSub10011 = getTargetSql(null, tbShareTable, new int[] {10011}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            int endIndex = this.parameterObject.size();
            plainSelect100051.setWhere(this.deal.builderExpression(where100051, "ele.department", sqlSub100051));

            // Each entry with ids becomes one branch; a config id other than null or -1 adds an
            // mt_type = ? filter and registers that id, after a further query copy for every
            // branch but the first.
            Map<Long, List<Long>> sourceIdMap = getString(this.parameterObject, startIndex, sqlSub10011, endIndex, mainDataTableAlias);
            Boolean flag = true;
            if (!sourceIdMap.isEmpty()) {
                List<Long> list = Optional.ofNullable(sourceIdMap.get(-1000L)).orElse(new ArrayList<>());

                for (Map.Entry<Long, List<Long>> entry : sourceIdMap.entrySet()) {
                    List<Long> sourceIds = entry.getValue();
                    if (CollectionUtils.isEmpty(sourceIds)) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("(");
                    for (Long sourceId : sourceIds) {
                        sb.append(sourceId).append(",");
                    }
                    String sqlStr = sb.substring(0, sb.length() - 1).concat(")");
                    plainSelect10011.setWhere(this.deal.builderExpression(where10011, "el.dpid", sqlStr));
                    String addressStr = "";
                    if (sqlSub10011.contains(".address")) {
                        if (list.contains(10001L)) {
                            String indxeStr = "(wpws.target_type = 10001 and (";
                            int index = sqlSub10011.indexOf(indxeStr);
                            String substring = sqlSub10011.substring(index + indxeStr.length());
                            int index1 = substring.indexOf(" ))");
                            addressStr = substring.substring(0, index1);
                        }
                    }
                    String sqlString = plainSelect10011.toString();
                    if (StringUtils.isNotBlank(addressStr)) {
                        sqlString += " and " + addressStr;
                    }
                    Long permissionConfigId = entry.getKey();
                    if (!ObjectUtils.isEmpty(permissionConfigId) && permissionConfigId != -1) {
                        sqlString = sqlString + " AND " + mainDataTableAlias + ".mt_type = ?  union all ";
                        if (!flag) {
                            this.addParameter(paramsMap);
                        }
                        addParameter2ParameterObject(permissionConfigId);
                        sqlResult += sqlString;
                        flag = false;
                    } else {
                        sqlResult += sqlString + " union all ";
                        flag = false;
                    }
                }
            }
            // When no 10011 branch was emitted, cutting to startIndex - paramsMap.size() drops the
            // unused query copy, which keeps the value count equal to the ? count.
            if (flag) {
                this.parameterObject = this.parameterObject.subList(0, startIndex - paramsMap.size());
            }


            // The ele twin runs a second subquery with its own range and flag2; its id lists
            // filter ele.department through the employee join.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect100111 = ((PlainSelect) ((Select) statement).getSelectBody());
            this.deal.addJoin("eteams.employee", "ele", plainSelect100111, mainDataTableAlias + ".creator", "ele.id");
            Expression where100111 = plainSelect100111.getWhere();
            startIndex = this.parameterObject.size();
            String sqlSub100111 = getTargetSql(null, tbShareTable, new int[]{10011}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            endIndex = this.parameterObject.size();
            Map<Long, List<Long>> sourceIdMap100111 = getString(this.parameterObject, startIndex, sqlSub100111, endIndex, mainDataTableAlias);
            Boolean flag2 = true;
            if (!sourceIdMap100111.isEmpty()) {
                List<Long> list = Optional.ofNullable(sourceIdMap.get(-1000L)).orElse(new ArrayList<>());

                for (Map.Entry<Long, List<Long>> entry : sourceIdMap100111.entrySet()) {
                    List<Long> sourceIds = entry.getValue();
                    if (CollectionUtils.isEmpty(sourceIds)) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("(");
                    for (Long sourceId : sourceIds) {
                        sb.append(sourceId).append(",");
                    }
                    String sqlStr = sb.substring(0, sb.length() - 1).concat(")");
                    plainSelect100111.setWhere(this.deal.builderExpression(where100111, "ele.department", sqlStr));
                    String addressStr = "";
                    if (sqlSub10011.contains(".address")) {
                        if (list.contains(10001L)) {
                            String indxeStr = "(wpws.target_type = 10001 and (";
                            int index = sqlSub10011.indexOf(indxeStr);
                            String substring = sqlSub10011.substring(index + indxeStr.length());
                            int index1 = substring.indexOf(" ))");
                            addressStr = substring.substring(0, index1);
                        }
                    }
                    String sqlString = plainSelect100111.toString();
                    if (StringUtils.isNotBlank(addressStr)) {
                        sqlString += " and " + addressStr;
                    }
                    Long permissionConfigId = entry.getKey();
                    if (!ObjectUtils.isEmpty(permissionConfigId) && permissionConfigId != -1) {
                        sqlString = sqlString + " AND " + mainDataTableAlias + ".mt_type = ?  union all ";
                        if (!flag2) {
                            this.addParameter(paramsMap);
                        }
                        addParameter2ParameterObject(permissionConfigId);
                        sqlResult += sqlString;
                        flag2 = false;
                    } else {
                        sqlResult += sqlString + " union all ";
                        flag2 = false;
                    }
                }

            }
            if (flag2) {
                this.parameterObject = this.parameterObject.subList(0, startIndex - paramsMap.size());
            }

            // The subordinate branches, 10006 and 10007, filter the creator column directly by
            // registered id lists, and each is skipped when its list is null or empty.
            List<Long> subordinateList = this.permissionHrmSource.getSubordinate(this.currentUserId, this.currentTenantKey);
            if (subordinateList != null && !subordinateList.isEmpty()) {
                addParameter(paramsMap);
                String in = "(";
                int size = subordinateList.size();
                for (int i = 0; i < size; i++) {
                    in += "?";
                    if (i < (size - 1)) {
                        in += ",";
                    }
                    addParameter2ParameterObject(subordinateList.get(i));
                }
                in += ")";
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect10006 = ((PlainSelect) ((Select) statement).getSelectBody());
                Expression where10006 = plainSelect10006.getWhere();
                plainSelect10006.setWhere(this.deal.builderExpression(where10006, mainDataTableAlias + ".creator", in));
                where10006 = plainSelect10006.getWhere();
                String sqlSub10006 = getTargetSql(null, tbShareTable, new int[] {10006}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                plainSelect10006.setWhere(this.deal.builderExistsExpression(where10006, sqlSub10006));
                sqlResult += plainSelect10006.toString() + " union all ";
            }
            List<Long> subordinateAll = this.permissionHrmSource.getSubordinates(this.currentUserId, this.currentTenantKey);
            if (subordinateAll != null && !subordinateAll.isEmpty()) {
                addParameter(paramsMap);
                String in = "(";
                int size = subordinateAll.size();
                for (int i = 0; i < size; i++) {
                    in += "?";
                    if (i < (size - 1)) {
                        in += ",";
                    }
                    addParameter2ParameterObject(subordinateAll.get(i));
                }
                in += ")";
                statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                    parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect10007 = ((PlainSelect) ((Select) statement).getSelectBody());
                Expression where10007 = plainSelect10007.getWhere();
                plainSelect10007.setWhere(this.deal.builderExpression(where10007, mainDataTableAlias + ".creator", in));
                where10007 = plainSelect10007.getWhere();
                String sqlSub10007 = getTargetSql(null, tbShareTable, new int[] {10007}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
                plainSelect10007.setWhere(this.deal.builderExistsExpression(where10007, sqlSub10007));
                sqlResult += plainSelect10007.toString() + " union all ";
            }
            // The closing 10008 branch is always emitted and carries no ' union all ', so the
            // joined text ends cleanly before the wrapper is added.
            addParameter(paramsMap);
            statement = CCJSqlParserUtil.parse(sql, (parser) -> {
                parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect10008 = ((PlainSelect) ((Select) statement).getSelectBody());
            Expression where10008 = plainSelect10008.getWhere();
            String sqlSub10008 = getTargetSql(null, tbShareTable, new int[] {10008}, this.currentUserId, this.currentTenantKey, mainDataTableAlias, annotationValueMap);
            plainSelect10008.setWhere(this.deal.builderExpression(where10008, mainDataTableAlias + ".creator", sqlSub10008));
            sqlResult += plainSelect10008.toString();
            String orderBy = "";
            // ORDER BY elements are re-pointed at wpsd exactly as in register, since only the
            // derived table is visible to the outer query.
            if (null != sqlOrders) {
                orderBy += " order by ";
                int size = sqlOrders.size();
                for (int i = 0; i < size; i++) {
                    String sqlOrder = "" + sqlOrders.get(i);
                    int start = sqlOrder.indexOf("(");
                    int end = sqlOrder.indexOf(".");
                    if (start > -1 && end > start) {
                        sqlOrder = sqlOrder.substring(0, start + 1) + "wpsd" + sqlOrder.substring(end);
                    } else {
                        sqlOrder = "wpsd." + sqlOrder.substring(sqlOrder.indexOf(".") + 1);
                    }
                    orderBy = orderBy + sqlOrder;
                    if (i < (size - 1)) {
                        orderBy += ",";
                    }
                }
            }
            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }
            // result[1] is the field's current list, which getString and the truncation steps may
            // have replaced, so callers bind result[1], not the list they passed in.
            Object[] result = new Object[2];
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

    // Builds the permission SQL and inlines every parameter as a literal, in list order, so the
    // text can run without binding. It uses the same bare-or-quoted rule as getString: 42 stays
    // bare, while 7 and abc become '7' and 'abc'. Unlike getString, it also doubles backslashes
    // on MySQL and MariaDB, which read them in a literal as escapes. The whole cache is cleared
    // here, not only the current container.
    public String getSqlExecuteStr(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap) {
        String sqlResult;
        List<Map<String, Object>> parameterObject = new ArrayList<>();
        // A fresh list is passed so result[1] holds only this call's values; it is read from
        // result[1] because the list object may have been replaced inside getSqlStr.
        Object[] result = getSqlStr(sql, paramsMap, annotationValueMap, new ArrayList<>());
        sqlResult = result[0] + "";
        parameterObject = (List<Map<String, Object>>) result[1];
        int nextMark = 0;
        // Values are written in list order and, within a map, key order, which is the order they
        // were registered and the order of the ? marks.
        for (int i = 0; i < parameterObject.size(); i++) {
            Map<String, Object> paramObj = parameterObject.get(i);
            if (null == paramObj) {
                sqlResult = sqlResult.replaceFirst("\\?", null);
            }
            for (String key : paramObj.keySet()) {
                String value = paramObj.get(key) + "";
                Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");
                if (!pattern.matcher(value).matches()) {
                    // The database id check ignores case. Backslashes are doubled before the quote
                    // step, so on that database a\b becomes 'a\\b'.
                    if ("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())) {
                        value = value.replace("\\", "\\\\");
                    }
                    value = "\'" + value.replace("'", "''") + "'";
                }
                // Each value goes into the next "?" after the values already written, so a "?"
                // inside an earlier value is not replaced.
                int mark = sqlResult.indexOf('?', nextMark);
                // Example: with the text a = ? and b = ? and values x? then 7, the first fills
                // position 4, giving a = 'x?' and b = ?, and nextMark becomes 8; the search from 8
                // skips the ? inside 'x?' and fills the last mark. A value with no mark left is
                // dropped.
                if (mark > -1) {
                    sqlResult = sqlResult.substring(0, mark) + value + sqlResult.substring(mark + 1);
                    nextMark = mark + value.length();
                }
            }
        }
        PermissionCacheContainer.clearCache();
        return sqlResult;
    }


    // Runs the pipeline on the fixed placeholder query SELECT TEST FROM XXX, so the result carries
    // the permission branches without a real query, then cuts the first occurrence of the
    // placeholder followed by WHERE  1 = 1, two spaces included. replaceFirst reads it as a regex,
    // which here has no special characters; if the rendered spacing differs, nothing is cut.
    public Object[] getSqlStr(List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap, String conditionSql, String extendSql) {
        Object[] result = getSqlStr("SELECT TEST FROM XXX", paramsMap, annotationValueMap, new ArrayList<>());
        result[0] = result[0].toString().replaceFirst("SELECT TEST FROM XXX WHERE  1 = 1", "");
        return result;
    }

    // Delegates with a fresh empty list, so the returned values are only those built for this
    // query.
    public Object[] getSql(String sql, List<Map<String, Object>> paramsMap,
                           Map<String, String> annotationValueMap) {
        return this.getSqlStr(sql, paramsMap, annotationValueMap, new ArrayList<>());
    }

    // A null query or one without select, in any case, takes the placeholder path; otherwise the
    // real query is rewritten. Example: an UPDATE statement gets the placeholder-based result,
    // while any text containing select, even inside a column name such as selected, goes through
    // getSql.
    public Object[] getExecuteSql(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap) {
        Object[] result;
        if (sql == null || !sql.toLowerCase().contains("select")) {
            result = getSqlStr(paramsMap, annotationValueMap, "", null);
        } else {
            result = getSql(sql, paramsMap, annotationValueMap);
        }
        return result;
    }
}
