/*
 * Rewrites one MyBatis SELECT so that it returns only the rows the current user may see. For each
 * permission source type in the cache map, it parses a fresh copy of the query, narrows that
 * copy's WHERE with an organization condition, a share-table subquery or both, and joins the
 * copies with UNION ALL under an outer select. register first collects the statement's parameter
 * values from the BoundSql. getSqlStr takes those values ready-made, and the other public methods
 * wrap it. Placeholder values are appended to parameterObject in text order, and each call also
 * rewrites inherited state such as currentUserId and sourceType.
 */
package com.zalmevel.common.mybatis.permission.impl.monitor;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.CustomDataPermission;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.impl.BaseData;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareMapper;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.util.Bean2Map;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据权限插件
 *
 */
public class BaseDataPermissionWfcMonitor extends BaseData implements CustomDataPermission {

    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionWfcMonitor.class);

    /**
     * Read from annotationValueMap on each rewrite. When it is blank, a -111 key in the cache map
     * opens every row and switches off all later branches. When it is set, -111 becomes a
     * share-table branch, and the other branches still run.
     */
    private String permissionType;

    /**
     * The constructor fills these three collaborators once per instance through
     * I18nContextUtil.getBean, replacing the null initial values. Methods of the instance can only
     * run after that.
     */
    private PermissionSqlConversionService permissionSqlConversionService = null;

    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService = null;

    private PermissionShareMapper permissionShareMapper = null;

    public BaseDataPermissionWfcMonitor() {
        this.permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
        this.hrmCommonExtraOrganizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
        this.permissionShareMapper = I18nContextUtil.getBean(PermissionShareMapper.class);
    }

    /**
     * Turns the MyBatis argument and BoundSql into a list of values in placeholder order, then
     * runs the permission rewrite on the SQL text. The passed parameterObject list is stored in
     * the inherited field, receives every value the rewrite needs, and is returned as result[1]
     * next to the final SQL in result[0]. The rest of the method repeats getSqlStr step for step,
     * except for where the group item values are read from.
     */
    @Override
    public Object[] register(String sql, Object myBatisParamObject, BoundSql boundSql, Map<String, String> annotationValueMap, List<Map<String, Object>> parameterObject) {
        try {
            // Holds one single-entry map per ParameterMapping, in mapping order, which is the
            // order of the ? in the original SQL. Every union branch later appends all of these
            // values again through addParameter.
            List<Map<String, Object>> paramsMap = new ArrayList<>();
            Map<String, Object> tmpParamsMap = new LinkedHashMap<>();
            List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
            boolean isMap = false;
            // A null argument leaves tmpParamsMap empty, and isMap stays false, so every mapping
            // falls through to the additional parameters of the BoundSql.
            if (null != myBatisParamObject) {
                if (myBatisParamObject instanceof Map) {
                    // The caller's own map object is used here, not a copy, so whatever
                    // dealTmpParamsMap does below acts on that map.
                    tmpParamsMap = (Map<String, Object>) myBatisParamObject;
                    isMap = true;
                } else if ((myBatisParamObject instanceof Long) || (myBatisParamObject instanceof Boolean) || (myBatisParamObject instanceof Integer) || (myBatisParamObject instanceof String) || (myBatisParamObject instanceof Double) || (myBatisParamObject instanceof Float)){
                    // A lone scalar is stored under the property name of the first mapping, for
                    // example a Long 42 behind "#{id}" gives {id=42}. With no mappings, the scalar
                    // is not stored at all.
                    if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                        String paramKey = parameterMappingList.get(0).getProperty();
                        tmpParamsMap.put(paramKey, myBatisParamObject);
                    }
                } else {
                    // Any other object is flattened into tmpParamsMap by Bean2Map with an empty
                    // prefix. The keys it produces must equal the mapping property names for the
                    // direct lookup below to find them.
                    new Bean2Map().bean2Map(myBatisParamObject, tmpParamsMap, "");
                }
            }
            // Runs after tmpParamsMap is filled and before any mapping is looked up, so the
            // lookups read the map as dealTmpParamsMap leaves it.
            deal.dealTmpParamsMap(tmpParamsMap);
            if (null != parameterMappingList && !parameterMappingList.isEmpty()) {
                for (ParameterMapping pm : parameterMappingList) {
                    String paramKey = pm.getProperty();
                    // containsKey decides, not a null test. A key that is present with a null
                    // value is used as null and does not fall back to the BoundSql additional
                    // parameters.
                    if (tmpParamsMap.containsKey(paramKey)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, tmpParamsMap.get(paramKey));
                        paramsMap.add(map);
                    } else {
                        // Dotted key on a Map argument, for example "query.status": the "query"
                        // entry is turned into a fastjson JSONObject and its "status" value is
                        // used. Keys with more dots are followed one level per dot. When the
                        // first part is not in the map, the additional parameters are used.
                        if(isMap && paramKey.contains(".")) {
                            String[] paramKeys = paramKey.split("\\.");
                            if(paramKeys.length >= 2) {
                                Object object = boundSql.getAdditionalParameter(paramKey);
                                if (tmpParamsMap.containsKey(paramKeys[0])) {
                                    object = tmpParamsMap.get(paramKeys[0]);
                                    for (int i = 1; i < paramKeys.length && object != null; i++) {
                                        // Each level is converted with JSONObject.toJSON and cast
                                        // to JSONObject, so every intermediate value must convert
                                        // to a JSON object. A value that converts to an array
                                        // makes the cast throw, and the whole call ends in
                                        // PermissionFailedException. A null at any level stops the
                                        // walk with null.
                                        JSONObject json = (JSONObject)JSONObject.toJSON(object);
                                        object = json.get(paramKeys[i]);
                                    }
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put(paramKey, object);
                                paramsMap.add(map);
                            }
                        } else {
                            // Remaining keys, such as foreach items, come from the BoundSql
                            // additional parameters. Null or empty values are added as they are.
                            Object paramKeyValue = boundSql.getAdditionalParameter(paramKey);
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, paramKeyValue);
                            paramsMap.add(map);
                        }
                    }
                }
            }
            // The passed list and map are kept in inherited fields for the rest of the call.
            // result[1] is this same list, so the caller's list object ends up holding the values
            // appended by every branch.
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            // The placeholder replacement runs before the conversion service, and both run before
            // any parsing. The logged SQL and sqlOrg are therefore the converted text.
            sql = PlaceholderInterceptor2.sqlRepalce(sql);
            sql = permissionSqlConversionService.SqlConversion(sql);
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            // This copy is taken before the count rewrite, LISTAGG masking and ORDER BY or GROUP
            // BY removal. It is parsed again only when no branch produced any SQL.
            String sqlOrg = sql;

            String permissionId = annotationValueMap.get("permissionId");
            String tableName = annotationValueMap.get("mainDataTable");
            // For example, mainDataTable "wf_req" and permissionId "12" give "wf_req_ph_12". That
            // name and currentTenantKey go to getShardingShareTable, and the name it returns is
            // the table every share subquery in this call reads.
            String tbShareTable = tableName + "_ph_" + permissionId;
            tbShareTable = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey, tbShareTable);
            // A non-blank permissionTargetId replaces currentUserId for the rest of the call, so
            // the organization lookups and share subqueries are built for that id. A value that is
            // not a number throws NumberFormatException, which ends in PermissionFailedException.
            if (StringUtils.isNotBlank(annotationValueMap.get("permissionTargetId"))) {
                currentUserId = Long.valueOf(annotationValueMap.get("permissionTargetId"));
            }

            //获取缓存
            Map<Integer, Set<Integer>> cacheMap = deal.getMonitorCacheMap(tableName, permissionId, annotationValueMap);
            // With no source types, the query keeps its shape, and its WHERE is rebuilt by
            // addEqualsToExpression with the operands "1" and "2". Only the original values are
            // appended, and no union or share table is involved.
            if (cacheMap == null || cacheMap.isEmpty()) {
                addParameter(paramsMap);
                String replaceString="";
                // Masks the LISTAGG(...) WITHIN GROUP (...) text with the literal '@@' before
                // parsing and puts it back after rendering. The mask runs from the first LISTAGG(
                // up to the first comma after WITHIN GROUP outside parentheses, or up to FROM when
                // that comes first, so any column alias goes with it.
                // Example: in "LISTAGG(a.n, ';') WITHIN GROUP (ORDER BY a.id) names, a.x"
                // everything before ", a.x" is masked. With neither after WITHIN GROUP the
                // substring call throws, and the call ends in PermissionFailedException.
                if(sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")){
                    int  listaggIndex=sql.indexOf("LISTAGG(");
                    int indexOf = sql.indexOf("WITHIN GROUP");
                    String substring = sql.substring(indexOf);
                    String endStr = substring.substring(0, listaggEnd(substring));
                    replaceString= sql.substring(listaggIndex, indexOf + endStr.length());
                    // replace swaps every occurrence of the exact masked text. The restore step
                    // later writes the one saved replaceString back wherever '@@' appears.
                    sql=sql.replace(replaceString,"'@@'");
                }
                // withSquareBracketQuotation(true) makes JSqlParser read [name] as a quoted
                // identifier. The cast to PlainSelect accepts only a plain SELECT; a UNION or any
                // other statement throws ClassCastException and ends in PermissionFailedException.
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                Object[] result = new Object[2];
                String sqlResult=plainSelect.toString();
                // Every " ^ " in the rendered text becomes "||". The '@@' restore runs after this,
                // so the LISTAGG text that goes back in is not touched by the swap.
                if(sqlResult.contains(" ^ ")){
                    sqlResult=sqlResult.replace(" ^ ", "||");
                }
                if(sqlResult.contains("'@@'")){
                    sqlResult=sqlResult.replace("'@@'",replaceString);
                }
                result[0] =sqlResult;
                result[1] = this.parameterObject;
                logger.info("处理后的SQL语句：{}", result[0]);
                logger.info("处理SQL语句新增的参数：{}", result[1]);
                return result;
            }
            // Read here, after the empty-cache return, so the -111 test below sees the value for
            // this call.
            permissionType=annotationValueMap.get("permissionType");
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            String sqlResult = "";
            String permissionGroupSelectItem = annotationValueMap.get("permissionGroupSelectItem");
            // Each "#{name}" in the configured group item becomes "?", and the value of
            // tmpParamsMap[name] is appended at once, before any branch's values. That order fits
            // the grouped count form, where the item opens the outer select ahead of the union.
            // For example, item "sum(case when t.s = #{st} then 1 end)" with replace list "st" and
            // st=3 appends 3.
            if(StringUtils.isNotEmpty(permissionGroupSelectItem)){
                String permissionGroupSelectItemReplace = annotationValueMap.get("permissionGroupSelectItemReplace");
                if(StringUtils.isNotEmpty(permissionGroupSelectItemReplace)){
                    // The list is split on "," with no trimming, so "a, b" yields " b". That name
                    // does not match "#{b}", but the lookup of " b" still appends a value, null
                    // when the key is absent.
                    String[] selectItemReplaces = permissionGroupSelectItemReplace.split(",");
                    for(String selectItemReplace: selectItemReplaces){
                        permissionGroupSelectItem = permissionGroupSelectItem.replace("#{"+selectItemReplace+"}", "?");
                        Object selectItemReplaceValue = tmpParamsMap.get(selectItemReplace);
                        addParameter2ParameterObject(selectItemReplaceValue);
                    }
                }
            }
            String permissionCount = annotationValueMap.get("permissionCount");
            boolean isCountSql = false;
            if(StringUtils.isNotEmpty(permissionCount)) {//count语句或带组函
                isCountSql = true;
                if (StringUtils.isNotEmpty(permissionGroupSelectItem)) {//有分组函数使用的条件
                    // With a group item, the text ", " plus permissionCount is cut from the inner
                    // select, and the count is written only in the outer select built at the end.
                    // The count must follow a comma and exactly one space to be found.
                    sql = sql.replace(", " + permissionCount, "");
                } else {//只有count函数
                    // Without a group item, every occurrence of the count expression is swapped
                    // for the primary key column, so each branch returns one row per record and
                    // the outer count(*) counts them. For example, alias "t", primaryKey "id" and
                    // permissionCount "count(t.id)" turn "select count(t.id) from ..." into
                    // "select t.id from ...".
                    String primaryKeyReplacement = "";
                    if (StringUtils.isNotBlank(mainDataTableAlias)) {
                        primaryKeyReplacement = mainDataTableAlias + "." + annotationValueMap.get("primaryKey");
                    } else {
                        primaryKeyReplacement = annotationValueMap.get("primaryKey");
                    }
                    sql = sql.replace(permissionCount, primaryKeyReplacement);
                }
            }

            String replaceString="";
            // The mask is taken after the count rewrite, so replaceString holds the LISTAGG text
            // as it reads at this point. That same text is restored once, at the end, across all
            // union parts.
            if(sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")){
                int  listaggIndex=sql.indexOf("LISTAGG(");
                int indexOf = sql.indexOf("WITHIN GROUP");
                String substring = sql.substring(indexOf);
                String endStr = substring.substring(0, listaggEnd(substring));
                replaceString= sql.substring(listaggIndex, indexOf + endStr.length());
                sql=sql.replace(replaceString,"'@@'");
            }
            Statement sqlStat = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect sqlSelect = (PlainSelect) ((Select) sqlStat).getSelectBody();
            // ORDER BY is taken off the inner statement before the branches copy it, and sqlOrders
            // keeps it. It is rebuilt on the outer select against the wpsd alias, and it is not
            // used at all for count queries.
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            if(null != sqlOrders) {
                sqlSelect.setOrderByElements(null);
                sql = sqlSelect.toString();
            }
            // GROUP BY is removed the same way, and sql is re-rendered without it. Only the
            // grouped count form at the end reads sqlGroupBy again.
            GroupByElement sqlGroupBy = sqlSelect.getGroupBy();
            if(null != sqlGroupBy) {
                sqlSelect.setGroupByElement(null);
                sql = sqlSelect.toString();
            }

            // detachadmin stays "0" unless employee info is found for currentUserId. The value "1"
            // switches off the branches for -2, -211, -3, -311, -5, -511, -6, -611, -8, -811, -9
            // and -911, and it is also passed on to registerTarget.
            String detachadmin = "0";
            HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
            if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo)) {
                detachadmin = hrmEmployeeComInfo.getDetachadmin();
            }

            // The branches below test this key set one type at a time in a fixed order. The order
            // of the union parts, and so of their parameters, follows the order of the if blocks,
            // not the set's iteration order.
            Set<Integer> sourceTypeSet = cacheMap.keySet();

            boolean isAppendIn = false;
            // The share subquery can be run early only when the map holds exactly one key and that
            // key is -1, -2, -3, -5, -6, -8 or -9. So {-5} qualifies, while {-5, -7} and {-111} do
            // not.
            if (sourceTypeSet.size() == 1) {
                Iterator<Integer> iterator = sourceTypeSet.iterator();
                Integer sourceType = iterator.next();
                if (-1 == sourceType || -2 == sourceType || -3 == sourceType || -5 == sourceType || -6 == sourceType || -8 == sourceType
                        || -9 == sourceType) {
                    isAppendIn = true;
                }
            }

            // Counts the branches added. More than one makes the outer select use distinct, so a
            // row that passes two branches is returned once.
            int unionAllCount = 0;
            List<Integer> list = new ArrayList<>();
            Boolean allPermissions=false;
            // -111 is tested first because, with a blank permissionType, it sets allPermissions,
            // and every later branch checks that flag. The result is then a single branch whose
            // WHERE gets the operands "1" and "1" and no share subquery.
            if (sourceTypeSet.contains(-111)) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                if(StringUtils.isBlank(permissionType)){
                    plainSelect.setWhere(deal.addEqualsToExpression(where, "1","1"));
                    allPermissions=true;
                    list.add(0);
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                }else {
                    // With permissionType set, -111 uses a flag 0 share subquery, which includes
                    // the archive clause, through builderExistsExpression. allPermissions stays
                    // false, so the later branches still run.
                    String sqlSub = getTargetSql(tbShareTable, -111, currentUserId, mainDataTableAlias, cacheMap.get(-111), 0, detachadmin);
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                }
                unionAllCount++;
            }
            if (sourceTypeSet.contains(-1) && !allPermissions) {
                // Each branch starts by appending all original values again, because each parses
                // its own copy of the inner select with its own copy of the original placeholders.
                // The branch's own values are appended after these, so the conditions they fill
                // must render after every original placeholder.
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                // -1 uses flag 1, so its subquery returns source_sub_id, which is paired with the
                // main row's workflowid through builderExpression. The column is alias-qualified
                // when mainDataTableAlias is set.
                String sqlSub = getTargetSql(tbShareTable, -1, currentUserId, mainDataTableAlias, cacheMap.get(-1), 1, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                if (isAppendIn) {
                    // The page asks for page 1 with size 100 and searchCount off, so MyBatis-Plus
                    // runs no count query. getTargetSqlWithParam writes the values registerTarget
                    // recorded into the text, so the subquery can run on its own.
                    Page<Long> page = new Page<>(1, 100);
                    page.setSearchCount(false);
                    Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                    // Fewer than 100 ids means the whole result fit in one page, so a literal list
                    // replaces the subquery. The values registerTarget appended are removed again,
                    // because their ? no longer appear. For example, ids 11, 12 and 15 become
                    // "(11,12,15)". A full page of 100 keeps the subquery and its values.
                    if (sourceSubIds.getRecords().size() < 100) {
                        removeLastParams(registerTargetParameterObject.size());
                        if (!sourceSubIds.getRecords().isEmpty()) {
                            String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                            sourceSubIdStr = "(" + sourceSubIdStr + ")";
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sourceSubIdStr));
                        } else {
                            // When the share table yields no ids, the WHERE gets the "1" and "2"
                            // operands, the same call as the empty-cache path, instead of an empty
                            // "()" list.
                            plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                    }
                } else {
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                }
                // Each branch is rendered on its own and followed by " union all ". The separator
                // left after the last branch is cut before the outer select is built.
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // Adds two conditions: creatorsubcom equal to the user's subcompany, written as a ?
            // whose value is appended at once, and then the workflowid share subquery. The
            // subcompany id is appended before getTargetSql runs, so it comes ahead of the
            // subquery's values, in the same order as the two conditions.
            if (sourceTypeSet.contains(-2) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(subComId);
                String sqlSub = getTargetSql(tbShareTable, -2, currentUserId, mainDataTableAlias, cacheMap.get(-2), 1, detachadmin);
                where = plainSelect.getWhere();
                // where was read again just above because setWhere replaced it. Building on the
                // old value would drop the creatorsubcom condition.
                String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                if (isAppendIn) {
                    Page<Long> page = new Page<>(1, 100);
                    page.setSearchCount(false);
                    Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                    if (sourceSubIds.getRecords().size() < 100) {
                        // Only the values registerTarget recorded for the subquery are taken off
                        // the end. The subcompany id, appended earlier, stays because its ? is
                        // still in the WHERE.
                        removeLastParams(registerTargetParameterObject.size());
                        if (!sourceSubIds.getRecords().isEmpty()) {
                            String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                            sourceSubIdStr = "(" + sourceSubIdStr + ")";
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                        } else {
                            plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                } else {
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                }
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // Uses the same subcompany equality as -2, but the subquery is flag 0 with the archive
            // clause and goes through builderExistsExpression. -211 is not among the isAppendIn
            // types, so the subquery is not run early here.
            if (sourceTypeSet.contains(-211) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(subComId);
                String sqlSub = getTargetSql(tbShareTable, -211, currentUserId, mainDataTableAlias, cacheMap.get(-211), 0, detachadmin);
                where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // The id list holds the subcompanies returned by getAllSubComId, or none when it
            // returns null, followed by the user's own subcompany. For example, subcompany 7 with
            // children 8 and 9 gives [8, 9, 7].
            if (sourceTypeSet.contains(-3) && !"1".equals(detachadmin) && !allPermissions) {
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                List<Long> subComIds = Optional.ofNullable(permissionHrmSource.getAllSubComId(subComId, currentTenantKey)).orElse(new ArrayList<>());
                subComIds.add(subComId);
                if (null != subComIds && subComIds.size() > 0) {
                    addParameter(paramsMap);
                    // Builds one ? per id and appends each id in the same loop, so placeholders
                    // and values line up one to one. For example, [8, 9, 7] gives "(?,?,?)", with
                    // 8, 9 and 7 appended after the original values.
                    String in = "(";
                    int size = subComIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subComIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    // The subquery is built after the IN list, so registerTarget's values follow
                    // the subcompany ids in parameterObject. removeLastParams below can then
                    // remove them without touching the ids.
                    String sqlSub = getTargetSql(tbShareTable, -3, currentUserId, mainDataTableAlias, cacheMap.get(-3), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Uses the same subcompany list and IN condition as -3, then a flag 0 archive subquery
            // through builderExistsExpression. It is never run early.
            if (sourceTypeSet.contains(-311) && !"1".equals(detachadmin) && !allPermissions) {
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                List<Long> subComIds = Optional.ofNullable(permissionHrmSource.getAllSubComId(subComId, currentTenantKey)).orElse(new ArrayList<>());
                subComIds.add(subComId);
                if (null != subComIds && subComIds.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subComIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subComIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -311, currentUserId, mainDataTableAlias, cacheMap.get(-311), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // There is no detachadmin check here. getTargetSql1 with flag 2 selects source_id rows
            // whose source_sub_id equals the main row's workflowid, and the result is paired with
            // creatorsubcom through builderExpression.
            if (sourceTypeSet.contains(-4) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql1(tbShareTable, -4, currentUserId, mainDataTableAlias, cacheMap.get(-4), 2, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom", sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;

            }
            // This second -4 branch uses getTargetSql2 and also adds to unionAllCount. So whenever
            // -4 is present, at least two parts exist, and the outer select takes the distinct
            // form.
            if (sourceTypeSet.contains(-4) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql2(tbShareTable, -4, currentUserId, mainDataTableAlias, cacheMap.get(-4), 2, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom", sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;

            }

            // getTargetSql1 with flag 0 keeps share rows whose source_sub_id is -1. The next -411
            // branch uses getTargetSql2 for rows whose source_sub_id equals the main workflowid.
            // Between them, the two union parts cover what the OR clause of getTargetSql covers in
            // one subquery.
            if (sourceTypeSet.contains(-411) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                String sqlSub = getTargetSql1(tbShareTable, -411, currentUserId, mainDataTableAlias, cacheMap.get(-411), 0, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }


            if (sourceTypeSet.contains(-411) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                String sqlSub = getTargetSql2(tbShareTable, -411, currentUserId, mainDataTableAlias, cacheMap.get(-411), 0, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // This is the department version of -2: creatordept equal to the id from
            // getTargetDepId, appended before the workflowid subquery, with the same 100-id early
            // run when -5 is the only key.
            if (sourceTypeSet.contains(-5) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long deptId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(deptId);
                String sqlSub = getTargetSql(tbShareTable, -5, currentUserId, mainDataTableAlias, cacheMap.get(-5), 1, detachadmin);
                where = plainSelect.getWhere();
                String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                if (isAppendIn) {
                    Page<Long> page = new Page<>(1, 100);
                    page.setSearchCount(false);
                    Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                    if (sourceSubIds.getRecords().size() < 100) {
                        removeLastParams(registerTargetParameterObject.size());
                        if (!sourceSubIds.getRecords().isEmpty()) {
                            String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                            sourceSubIdStr = "(" + sourceSubIdStr + ")";
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                        } else {
                            plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                } else {
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                }
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // Uses the department equality of -5 with a flag 0 archive subquery through
            // builderExistsExpression. There is no early run.
            if (sourceTypeSet.contains(-511) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long deptId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(deptId);
                String sqlSub = getTargetSql(tbShareTable, -511, currentUserId, mainDataTableAlias, cacheMap.get(-511), 0, detachadmin);
                where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // getAllSubDep is called with the user id. A null or empty list skips the whole
            // branch, so no union part and no values are added, because addParameter runs only
            // inside the inner if.
            if (sourceTypeSet.contains(-6) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subDeptIds = permissionHrmSource.getAllSubDep(currentUserId, currentTenantKey);
                if (null != subDeptIds && subDeptIds.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subDeptIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subDeptIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -6, currentUserId, mainDataTableAlias, cacheMap.get(-6), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Uses the same department list as -6, with a flag 0 archive subquery through
            // builderExistsExpression. It is skipped entirely when the list is null or empty.
            if (sourceTypeSet.contains(-611) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subDeptIds = permissionHrmSource.getAllSubDep(currentUserId, currentTenantKey);
                if (null != subDeptIds && subDeptIds.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subDeptIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subDeptIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -611, currentUserId, mainDataTableAlias, cacheMap.get(-611), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // There is no detachadmin check. The flag 2 subquery selects source_id rows tied to
            // the main row's workflowid, paired with creatordept.
            if (sourceTypeSet.contains(-7) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -7, currentUserId, mainDataTableAlias, cacheMap.get(-7), 2, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }
            // This is the archive form of -7. Flag 0 drops the workflowid equality, and
            // getTargetSql adds the clause for source_sub_id of -1 or the main workflowid.
            if (sourceTypeSet.contains(-711) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -711, currentUserId, mainDataTableAlias, cacheMap.get(-711), 0, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // getSubordinate supplies the ids for a creater IN list. A null or empty list skips
            // the branch and adds no values.
            if (sourceTypeSet.contains(-8) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinate(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -8, currentUserId, mainDataTableAlias, cacheMap.get(-8), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Uses the same creater list as -8, with a flag 0 archive subquery through
            // builderExistsExpression.
            if (sourceTypeSet.contains(-811) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinate(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -811, currentUserId, mainDataTableAlias, cacheMap.get(-811), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Uses getSubordinates, not getSubordinate, for the creater list. Otherwise it follows
            // -8, including the early run when -9 is the only key.
            if (sourceTypeSet.contains(-9) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinates(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -9, currentUserId, mainDataTableAlias, cacheMap.get(-9), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Uses the getSubordinates list of -9 with a flag 0 archive subquery through
            // builderExistsExpression.
            if (sourceTypeSet.contains(-911) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinates(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -911, currentUserId, mainDataTableAlias, cacheMap.get(-911), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // There is no detachadmin check. The flag 2 subquery is paired with creater instead of
            // a department or subcompany column.
            if (sourceTypeSet.contains(-10) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -10, currentUserId, mainDataTableAlias, cacheMap.get(-10), 2, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // This is the archive form of -10. Flag 0 selects source_id with the clause for
            // source_sub_id of -1 or the main workflowid.
            if (sourceTypeSet.contains(-1011) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -1011, currentUserId, mainDataTableAlias, cacheMap.get(-1011), 0, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }
            // For example, "A union all B union all " becomes "A union all B". An empty string,
            // where no branch ran, is left as it is.
            if (sqlResult.endsWith(" union all ")) {
                sqlResult = sqlResult.substring(0, sqlResult.length() - " union all ".length());
            }
            String orderBy = "";
            // Each inner ORDER BY item is moved onto the wpsd alias. "t.ctime DESC" becomes
            // "wpsd.ctime DESC", and "id DESC" has no dot, so it becomes "wpsd.id DESC". Inside a
            // function, only the text between "(" and the first "." is swapped, so
            // "nvl(t.name,'')" becomes "nvl(wpsd.name,'')". Count queries get no ORDER BY.
            if(null != sqlOrders && !isCountSql) {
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
                    orderBy += sqlOrder;
                    if (i < size - 1) {
                        orderBy += ",";
                    }
                }
            }
            Object[] result = new Object[2];
            // No branch produced SQL, for example when only -2 is present and detachadmin is "1",
            // or when -6 finds no sub-departments. sqlOrg is then parsed again, its original
            // values are appended once more, and its WHERE gets the "1" and "2" operands.
            if (StringUtils.isEmpty(sqlResult)) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sqlOrg, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                result[0] = plainSelect.toString();
            }
            else if (!isCountSql) {
                // With more than one part, "select distinct *" removes rows that passed several
                // branches. A single part uses "select wpsd.*", which keeps rows exactly as the
                // inner select returns them.
                if(unionAllCount >1){
                    result[0] = "select distinct * from ( " + sqlResult + " ) wpsd " + orderBy;
                }else {
                    result[0] = "select wpsd.* from ( " + sqlResult + " ) wpsd " + orderBy;
                }


            } else {
                // The grouped count selects the group item, rewritten by dealPermissionGroupItem
                // with aliases read from the inner sql, and then permissionCount with "alias."
                // removed from the union aliased wpc. For example, "count(t.id)" with alias "t"
                // becomes "count(id)". dealGroupBy receives the removed GROUP BY, the old prefix
                // and "wpi.".
                if(sqlGroupBy != null){
                    Map<String, String> itemAliasMap = deal.getItemAliasMap(sql);
                    String sqlResultBefore = "select ";
                    if(StringUtils.isNotEmpty(permissionGroupSelectItem)){
                        permissionGroupSelectItem = deal.dealPermissionGroupItem(permissionGroupSelectItem,itemAliasMap);
                        sqlResultBefore += permissionGroupSelectItem +" ,";
                    }
                    sqlResultBefore += permissionCount.replace(mainDataTableAlias + ".", "");
                    if (sqlResultBefore.endsWith(",")) {
                        sqlResultBefore = sqlResultBefore.substring(0, sqlResultBefore.length() - 1);
                    }
                    sqlResult = sqlResultBefore + " from (" + sqlResult + ") wpc ";
                    sqlResult = sqlResult + " " + deal.dealGroupBy(itemAliasMap,sqlGroupBy,mainDataTableAlias+".","wpi.");
                    result[0] =sqlResult;
                }
                else if(unionAllCount >1){
                    // For example, two parts A and B give "select count(*) from ( select distinct
                    // * from ( A union all B ) wpsd ) wpsdc ", which counts each record once.
                    result[0] = "select count(*) from ( select distinct * from ( " + sqlResult + " ) wpsd ) wpsdc ";
                }else {
                    result[0] = "select count(*) from ( " + sqlResult + " ) wpsdc ";
                }
            }
            // The same two text fixes as the empty-cache path run here on the wrapped SQL, " ^ "
            // first and '@@' second.
            sqlResult=result[0].toString();
            if(sqlResult.contains(" ^ ")){
                sqlResult=sqlResult.replace(" ^ ", "||");
            }
            if(sqlResult.contains("'@@'")){
                sqlResult=sqlResult.replace("'@@'",replaceString);
            }
            result[0]=sqlResult;
            result[1] = this.parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            // permissionContainer is removed on this return and in the catch below, so nothing set
            // during this call is left behind after it.
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            // Any failure, including parse errors, is logged and rethrown as
            // PermissionFailedException with the exception's message and the exception itself.
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }

    /**
     * Appends every value of paramsMap in list order. Each entry holds one key, so the order is
     * the placeholder order of the original SQL. Each branch calls it once, so two branches over a
     * query with three ? append six values.
     */
    private void addParameter(List<Map<String, Object>> paramsMap) {
        for (Map<String, Object> map : paramsMap) {
            for (String key : map.keySet()) {
                addParameter2ParameterObject(map.get(key));
            }
        }
    }

    /**
     * 安全共享相关
     */
    private String getTargetSql(String tbShareTable, int sourceType, long targetId, String mainDataTableAlias, Set<Integer> targetTypeSet, int flag, String detachadmin) {
        //源id所在列
        String sqlTarget = "( select ";
        // Builds the share subquery "( select col from <share table> wpws <target conditions> ...
        // )". flag 1 selects source_sub_id. Flags 0 and 2 select source_id, and flag 2 also
        // requires source_sub_id to equal the main row's workflowid. Archive types (-111, -211,
        // -311, -411, -511, -611, -711, -811, -911, -1011) also accept source_sub_id -1. Whatever parameters
        // registerTarget records for the subquery belong to this branch.
        sqlTarget += 0 != flag && 2 != flag ? "source_sub_id" : "source_id";
        // For example, flag 2, alias t and table T give "( select source_id from T wpws
        // <registerTarget text> and wpws.source_sub_id = t.workflowid ) ".
        sqlTarget += " from " + tbShareTable + " " + "wpws" + " ";
        // The field is assigned before registerTarget is called. Keep that order when moving these
        // lines.
        this.sourceType = sourceType;
        // The clauses added below start with " and ", so the text registerTarget returns has to
        // leave a WHERE open for them. Its recorded values are the ones getTargetSqlWithParam
        // writes in and removeLastParams takes back.
        sqlTarget += registerTarget(targetTypeSet, targetId, false, true, detachadmin, "");
        String workflowIdWhereField = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
        if (2 == flag) {
            sqlTarget += " and " + "wpws" + ".source_sub_id = " + workflowIdWhereField;
        }
        // 归档权限标示，处理-1为包含所有归档的子数据
        if (-111 == sourceType || -211 == sourceType || -311 == sourceType || -411 == sourceType || -711 == sourceType || -511 == sourceType || -611 == sourceType || -1011 == sourceType || -811 == sourceType || -911 == sourceType) {
            // For -711 with alias t, this adds " and ( wpws.source_sub_id = -1 or
            // wpws.source_sub_id = t.workflowid)". Without an alias, the bare column workflowid is
            // used.
            sqlTarget += " and ( " + "wpws" + ".source_sub_id = -1 or " + "wpws" + ".source_sub_id = " + workflowIdWhereField + ")";
        }
        sqlTarget += " ) ";
        return sqlTarget;
    }

    /**
     * Builds the same subquery as getTargetSql, except that archive types get only the
     * source_sub_id = -1 test. The first -4 and -411 branches use it.
     */
    private String getTargetSql1(String tbShareTable, int sourceType, long targetId, String mainDataTableAlias, Set<Integer> targetTypeSet, int flag, String detachadmin) {
        //源id所在列
        String sqlTarget = "( select ";
        sqlTarget += 0 != flag && 2 != flag ? "source_sub_id" : "source_id";
        sqlTarget += " from " + tbShareTable + " " + "wpws" + " ";
        this.sourceType = sourceType;
        sqlTarget += registerTarget(targetTypeSet, targetId, false, true, detachadmin, "");
        String workflowIdWhereField = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
        if (2 == flag) {
            sqlTarget += " and " + "wpws" + ".source_sub_id = " + workflowIdWhereField;
        }
        // 归档权限标示，处理-1为包含所有归档的子数据
        if (-111 == sourceType || -211 == sourceType || -311 == sourceType || -411 == sourceType || -711 == sourceType || -511 == sourceType || -611 == sourceType || -1011 == sourceType || -811 == sourceType || -911 == sourceType) {
            // For -411 with flag 0, the subquery ends " and ( wpws.source_sub_id = -1  ) ) ", so
            // only share rows marked -1 match.
            sqlTarget += " and ( " + "wpws" + ".source_sub_id = -1  )";
        }
        sqlTarget += " ) ";
        return sqlTarget;
    }

    /**
     * Builds the same subquery as getTargetSql, except that archive types get only source_sub_id
     * equal to the main row's workflowid. It pairs with getTargetSql1 in the second -4 and -411
     * branches.
     */
    private String getTargetSql2(String tbShareTable, int sourceType, long targetId, String mainDataTableAlias, Set<Integer> targetTypeSet, int flag, String detachadmin) {
        //源id所在列
        String sqlTarget = "( select ";
        sqlTarget += 0 != flag && 2 != flag ? "source_sub_id" : "source_id";
        sqlTarget += " from " + tbShareTable + " " + "wpws" + " ";
        this.sourceType = sourceType;
        sqlTarget += registerTarget(targetTypeSet, targetId, false, true, detachadmin, "");
        String workflowIdWhereField = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
        if (2 == flag) {
            sqlTarget += " and " + "wpws" + ".source_sub_id = " + workflowIdWhereField;
        }
        // 归档权限标示，处理-1为包含所有归档的子数据
        if (-111 == sourceType || -211 == sourceType || -311 == sourceType || -411 == sourceType || -711 == sourceType || -511 == sourceType || -611 == sourceType || -1011 == sourceType || -811 == sourceType || -911 == sourceType) {
            // For -411 with alias t, the subquery ends " and ( wpws.source_sub_id = t.workflowid)
            // ) ".
            sqlTarget += " and ( " + "wpws" + ".source_sub_id = " + workflowIdWhereField + ")";
        }
        sqlTarget += " ) ";
        return sqlTarget;
    }

    /**
     * Writes registerTargetParameterObject into the subquery in order, each value filling the
     * leftmost remaining ?, so the subquery can run directly through permissionShareMapper. For
     * example, values [5, "a'b"] turn "x = ? and y = ?" into "x = 5 and y = 'a''b'". The subquery
     * must hold exactly these placeholders in this order.
     */
    private String getTargetSqlWithParam(String sql) {
        String newSql = sql;
        for (Object param : registerTargetParameterObject) {
            if (param instanceof String) {
                newSql = newSql.replaceFirst("\\?", "'" + ((String) param).replace("'", "''") + "'");
            } else {
                newSql = newSql.replaceFirst("\\?", param.toString());
            }
        }
        return newSql;
    }

    /**
     * Drops count entries from the end of parameterObject. For example, ten entries with count 3
     * leave the first seven. It does nothing when count is 0, the list is empty, or the list is
     * shorter than count. Callers rely on nothing being appended between building the subquery and
     * this call.
     */
    private void removeLastParams(int count) {
        if (!parameterObject.isEmpty() && parameterObject.size() >= count && count != 0) {
            for (int i = 0; i < count; i++) {
                parameterObject.remove(parameterObject.size() - 1);
            }
        }
    }

    /**
     * Returns where the masked LISTAGG text ends in the text starting at WITHIN GROUP: the first
     * comma outside parentheses, or the whitespace before FROM, whichever comes first. Returns -1
     * when neither is found.
     */
    public static int listaggEnd(String withinGroup) {
        // depth goes up on "(" and down on ")", so commas inside WITHIN GROUP (...) or inside
        // later function calls are skipped.
        int depth = 0;
        for (int i = 0; i < withinGroup.length(); i++) {
            char c = withinGroup.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth <= 0 && (c == ',' || (Character.isWhitespace(c) && withinGroup.regionMatches(true, i + 1, "FROM", 0, 4)
                    && i + 5 < withinGroup.length() && Character.isWhitespace(withinGroup.charAt(i + 5))))) {
                // The FROM test is case-insensitive and needs whitespace on both sides, so "xfrom"
                // and a FROM at the very end do not match. For example, "WITHIN GROUP (ORDER BY
                // id) n FROM t" returns the index of the space before FROM, so the alias n is
                // masked together with the LISTAGG.
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the same rewrite as register on a list that is already in placeholder order, each entry
     * holding one key and value. The wrappers below all end here. The only difference from
     * register is that group item values are read from this list instead of a flattened argument
     * map.
     */
    public Object[] getSqlStr(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap, List<Map<String, Object>> parameterObject) {
        try {
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            sql = PlaceholderInterceptor2.sqlRepalce(sql);
            sql = permissionSqlConversionService.SqlConversion(sql);
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            String sqlOrg = sql;

            // The share table is named the same way as in register. For example, "doc" and "7"
            // give "doc_ph_7" before sharding, and a permissionTargetId of "501" makes every
            // lookup below use user 501.
            String permissionId = annotationValueMap.get("permissionId");
            String tableName = annotationValueMap.get("mainDataTable");
            String tbShareTable = tableName + "_ph_" + permissionId;
            tbShareTable = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey, tbShareTable);
            if (StringUtils.isNotBlank(annotationValueMap.get("permissionTargetId"))) {
                currentUserId = Long.valueOf(annotationValueMap.get("permissionTargetId"));
            }

            //获取缓存
            Map<Integer, Set<Integer>> cacheMap = deal.getMonitorCacheMap(tableName, permissionId, annotationValueMap);
            // With an empty cache map, no permission value is appended. parameterObject receives
            // only the paramsMap values, once, and PermissionCacheContainer is not touched on this
            // return.
            if (cacheMap == null || cacheMap.isEmpty()) {
                addParameter(paramsMap);
                String replaceString="";
                if(sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")){
                    int  listaggIndex=sql.indexOf("LISTAGG(");
                    int indexOf = sql.indexOf("WITHIN GROUP");
                    String substring = sql.substring(indexOf);
                    String endStr = substring.substring(0, listaggEnd(substring));
                    replaceString= sql.substring(listaggIndex, indexOf + endStr.length());
                    sql=sql.replace(replaceString,"'@@'");
                }
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                Object[] result = new Object[2];
                String sqlResult=plainSelect.toString();
                if(sqlResult.contains(" ^ ")){
                    sqlResult=sqlResult.replace(" ^ ", "||");
                }
                if(sqlResult.contains("'@@'")){
                    sqlResult=sqlResult.replace("'@@'",replaceString);
                }
                result[0] =sqlResult;
                result[1] = this.parameterObject;
                logger.info("处理后的SQL语句：{}", result[0]);
                logger.info("处理SQL语句新增的参数：{}", result[1]);
                return result;
            }
            permissionType=annotationValueMap.get("permissionType");
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            String sqlResult = "";
            String permissionGroupSelectItem = annotationValueMap.get("permissionGroupSelectItem");
            if(StringUtils.isNotEmpty(permissionGroupSelectItem)){
                String permissionGroupSelectItemReplace = annotationValueMap.get("permissionGroupSelectItemReplace");
                if(StringUtils.isNotEmpty(permissionGroupSelectItemReplace)){
                    String[] selectItemReplaces = permissionGroupSelectItemReplace.split(",");
                    for(String selectItemReplace: selectItemReplaces){
                        permissionGroupSelectItem = permissionGroupSelectItem.replace("#{"+selectItemReplace+"}", "?");
                        // Same as in register, but the value comes from the first matching
                        // paramsMap entry, as it is. A missing key adds null.
                        Object selectItemReplaceValue = paramsMap.stream().flatMap(map -> map.entrySet().stream())
                                .filter(entry -> selectItemReplace.equals(entry.getKey()))
                                .findFirst().map(entry -> entry.getValue()).orElse(null);
                        addParameter2ParameterObject(selectItemReplaceValue);
                    }
                }
            }
            String permissionCount = annotationValueMap.get("permissionCount");
            boolean isCountSql = false;
            if(StringUtils.isNotEmpty(permissionCount)) {//count语句或带组函
                isCountSql = true;
                if (StringUtils.isNotEmpty(permissionGroupSelectItem)) {//有分组函数使用的条件
                    // For example, with a group item "t.type" and permissionCount "count(t.id)",
                    // "select t.type, count(t.id) from t" becomes "select t.type from t", and the
                    // count is written back only in the outer select.
                    sql = sql.replace(", " + permissionCount, "");
                } else {//只有count函数
                    String primaryKeyReplacement = "";
                    if (StringUtils.isNotBlank(mainDataTableAlias)) {
                        primaryKeyReplacement = mainDataTableAlias + "." + annotationValueMap.get("primaryKey");
                    } else {
                        primaryKeyReplacement = annotationValueMap.get("primaryKey");
                    }
                    // Uses the same swap as in register. Alias "w" with primaryKey "requestid"
                    // turns every "count(w.requestid)" into "w.requestid".
                    sql = sql.replace(permissionCount, primaryKeyReplacement);
                }
            }

            String replaceString="";
            if(sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")){
                int  listaggIndex=sql.indexOf("LISTAGG(");
                int indexOf = sql.indexOf("WITHIN GROUP");
                String substring = sql.substring(indexOf);
                String endStr = substring.substring(0, listaggEnd(substring));
                replaceString= sql.substring(listaggIndex, indexOf + endStr.length());
                sql=sql.replace(replaceString,"'@@'");
            }
            Statement sqlStat = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect sqlSelect = (PlainSelect) ((Select) sqlStat).getSelectBody();
            // The inner select is rendered again only when it had an ORDER BY or GROUP BY.
            // Otherwise sql keeps its masked text, and each branch parses that text.
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            if(null != sqlOrders) {
                sqlSelect.setOrderByElements(null);
                sql = sqlSelect.toString();
            }
            GroupByElement sqlGroupBy = sqlSelect.getGroupBy();
            if(null != sqlGroupBy) {
                sqlSelect.setGroupByElement(null);
                sql = sqlSelect.toString();
            }

            // detachadmin is looked up for currentUserId after any permissionTargetId override, so
            // the override decides which organization branches are switched off.
            String detachadmin = "0";
            HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
            if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo)) {
                detachadmin = hrmEmployeeComInfo.getDetachadmin();
            }

            Set<Integer> sourceTypeSet = cacheMap.keySet();

            // Only a single key from -1, -2, -3, -5, -6, -8 and -9 enables the early subquery run.
            // For example, {-3} does, while {-3, -311} does not.
            boolean isAppendIn = false;
            if (sourceTypeSet.size() == 1) {
                Iterator<Integer> iterator = sourceTypeSet.iterator();
                Integer sourceType = iterator.next();
                if (-1 == sourceType || -2 == sourceType || -3 == sourceType || -5 == sourceType || -6 == sourceType || -8 == sourceType
                        || -9 == sourceType) {
                    isAppendIn = true;
                }
            }

            int unionAllCount = 0;
            List<Integer> list = new ArrayList<>();
            Boolean allPermissions=false;
            // A blank permissionType with -111 gives one union part, so the result is "select
            // wpsd.* from ( ... ) wpsd", or count(*) over it for count queries.
            if (sourceTypeSet.contains(-111)) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                if(StringUtils.isBlank(permissionType)){
                    plainSelect.setWhere(deal.addEqualsToExpression(where, "1","1"));
                    allPermissions=true;
                    list.add(0);
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                }else {
                    String sqlSub = getTargetSql(tbShareTable, -111, currentUserId, mainDataTableAlias, cacheMap.get(-111), 0, detachadmin);
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                }
                unionAllCount++;
            }
            if (sourceTypeSet.contains(-1) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -1, currentUserId, mainDataTableAlias, cacheMap.get(-1), 1, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                // When the early run is used, it costs one extra database query per branch,
                // limited to 100 rows.
                if (isAppendIn) {
                    Page<Long> page = new Page<>(1, 100);
                    page.setSearchCount(false);
                    Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                    if (sourceSubIds.getRecords().size() < 100) {
                        removeLastParams(registerTargetParameterObject.size());
                        if (!sourceSubIds.getRecords().isEmpty()) {
                            String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                            sourceSubIdStr = "(" + sourceSubIdStr + ")";
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sourceSubIdStr));
                        } else {
                            plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                    }
                } else {
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                }
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            if (sourceTypeSet.contains(-2) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(subComId);
                String sqlSub = getTargetSql(tbShareTable, -2, currentUserId, mainDataTableAlias, cacheMap.get(-2), 1, detachadmin);
                where = plainSelect.getWhere();
                String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                if (isAppendIn) {
                    Page<Long> page = new Page<>(1, 100);
                    page.setSearchCount(false);
                    Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                    // For example, with original values [a, b], the subcompany id s and
                    // registerTarget values [u, v], the list ends [a, b, s, u, v]. With fewer than
                    // 100 ids, it becomes [a, b, s].
                    if (sourceSubIds.getRecords().size() < 100) {
                        removeLastParams(registerTargetParameterObject.size());
                        if (!sourceSubIds.getRecords().isEmpty()) {
                            String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                            sourceSubIdStr = "(" + sourceSubIdStr + ")";
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                        } else {
                            plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                } else {
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                }
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            if (sourceTypeSet.contains(-211) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(subComId);
                String sqlSub = getTargetSql(tbShareTable, -211, currentUserId, mainDataTableAlias, cacheMap.get(-211), 0, detachadmin);
                where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // With subcompany 4 and no children, getAllSubComId returning null or an empty list,
            // the list is [4] and the condition is "creatorsubcom IN (?)" with 4 appended.
            if (sourceTypeSet.contains(-3) && !"1".equals(detachadmin) && !allPermissions) {
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                List<Long> subComIds = Optional.ofNullable(permissionHrmSource.getAllSubComId(subComId, currentTenantKey)).orElse(new ArrayList<>());
                subComIds.add(subComId);
                if (null != subComIds && subComIds.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subComIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subComIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -3, currentUserId, mainDataTableAlias, cacheMap.get(-3), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            if (sourceTypeSet.contains(-311) && !"1".equals(detachadmin) && !allPermissions) {
                Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                List<Long> subComIds = Optional.ofNullable(permissionHrmSource.getAllSubComId(subComId, currentTenantKey)).orElse(new ArrayList<>());
                subComIds.add(subComId);
                if (null != subComIds && subComIds.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subComIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subComIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -311, currentUserId, mainDataTableAlias, cacheMap.get(-311), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // For -4, getTargetSql1 and getTargetSql2 give the same text, because -4 gets no
            // archive clause. With flag 2, both tie source_sub_id to workflowid.
            if (sourceTypeSet.contains(-4) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql1(tbShareTable, -4, currentUserId, mainDataTableAlias, cacheMap.get(-4), 2, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom", sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;

            }
            if (sourceTypeSet.contains(-4) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql2(tbShareTable, -4, currentUserId, mainDataTableAlias, cacheMap.get(-4), 2, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom", sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;

            }
            // The two -411 parts split the archive test: this part matches share rows marked -1,
            // and the next one matches rows for the main row's own workflowid.
            if (sourceTypeSet.contains(-411) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                String sqlSub = getTargetSql1(tbShareTable, -411, currentUserId, mainDataTableAlias, cacheMap.get(-411), 0, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }


            if (sourceTypeSet.contains(-411) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatorsubcom" : mainDataTableAlias + ".creatorsubcom";
                String sqlSub = getTargetSql2(tbShareTable, -411, currentUserId, mainDataTableAlias, cacheMap.get(-411), 0, detachadmin);
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // The department id from getTargetDepId is appended right after setWhere adds its ?,
            // and before getTargetSql records the subquery values.
            if (sourceTypeSet.contains(-5) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long deptId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(deptId);
                String sqlSub = getTargetSql(tbShareTable, -5, currentUserId, mainDataTableAlias, cacheMap.get(-5), 1, detachadmin);
                where = plainSelect.getWhere();
                String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                if (isAppendIn) {
                    Page<Long> page = new Page<>(1, 100);
                    page.setSearchCount(false);
                    Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                    if (sourceSubIds.getRecords().size() < 100) {
                        removeLastParams(registerTargetParameterObject.size());
                        if (!sourceSubIds.getRecords().isEmpty()) {
                            String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                            sourceSubIdStr = "(" + sourceSubIdStr + ")";
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                        } else {
                            plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                } else {
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                }
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            if (sourceTypeSet.contains(-511) && !"1".equals(detachadmin) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.addEqualsToExpression(where, mainWhereField, "?"));
                Long deptId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
                addParameter2ParameterObject(deptId);
                String sqlSub = getTargetSql(tbShareTable, -511, currentUserId, mainDataTableAlias, cacheMap.get(-511), 0, detachadmin);
                where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // For example, sub-departments [21, 22] give "creatordept IN (?,?)" with 21 and 22
            // appended after the original values, then the workflowid subquery.
            if (sourceTypeSet.contains(-6) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subDeptIds = permissionHrmSource.getAllSubDep(currentUserId, currentTenantKey);
                if (null != subDeptIds && subDeptIds.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subDeptIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subDeptIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -6, currentUserId, mainDataTableAlias, cacheMap.get(-6), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            if (sourceTypeSet.contains(-611) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subDeptIds = permissionHrmSource.getAllSubDep(currentUserId, currentTenantKey);
                if (null != subDeptIds && subDeptIds.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subDeptIds.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subDeptIds.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -611, currentUserId, mainDataTableAlias, cacheMap.get(-611), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Flag 2 makes the subquery select source_id and adds the workflowid equality, so it
            // is the only extra condition besides the original WHERE.
            if (sourceTypeSet.contains(-7) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -7, currentUserId, mainDataTableAlias, cacheMap.get(-7), 2, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }
            if (sourceTypeSet.contains(-711) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -711, currentUserId, mainDataTableAlias, cacheMap.get(-711), 0, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creatordept" : mainDataTableAlias + ".creatordept";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            // For example, subordinates [301, 302, 303] give "creater IN (?,?,?)". An empty list
            // adds no branch, so if -8 is the only key the result falls back to sqlOrg.
            if (sourceTypeSet.contains(-8) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinate(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -8, currentUserId, mainDataTableAlias, cacheMap.get(-8), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            if (sourceTypeSet.contains(-811) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinate(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -811, currentUserId, mainDataTableAlias, cacheMap.get(-811), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Differs from -8 only in calling getSubordinates. Which people each of the two
            // returns is decided by permissionHrmSource.
            if (sourceTypeSet.contains(-9) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinates(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -9, currentUserId, mainDataTableAlias, cacheMap.get(-9), 1, detachadmin);
                    where = plainSelect.getWhere();
                    String mainWhereFieldWfId = StringUtils.isBlank(mainDataTableAlias) ? "workflowid" : mainDataTableAlias + ".workflowid";
                    if (isAppendIn) {
                        Page<Long> page = new Page<>(1, 100);
                        page.setSearchCount(false);
                        Page<Long> sourceSubIds = permissionShareMapper.getLongIdByPage(page, getTargetSqlWithParam(sqlSub));
                        if (sourceSubIds.getRecords().size() < 100) {
                            removeLastParams(registerTargetParameterObject.size());
                            if (!sourceSubIds.getRecords().isEmpty()) {
                                String sourceSubIdStr = StringUtils.join(sourceSubIds.getRecords(), ",");
                                sourceSubIdStr = "(" + sourceSubIdStr + ")";
                                plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sourceSubIdStr));
                            } else {
                                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                            }
                        } else {
                            plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                        }
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainWhereFieldWfId, sqlSub));
                    }
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            if (sourceTypeSet.contains(-911) && !"1".equals(detachadmin) && !allPermissions) {
                List<Long> subordinateList = permissionHrmSource.getSubordinates(currentUserId, currentTenantKey);
                if (null != subordinateList && subordinateList.size() > 0) {
                    addParameter(paramsMap);
                    String in = "(";
                    int size = subordinateList.size();
                    for (int i = 0; i < size; i++) {
                        in += "?";
                        if (i < size - 1) {
                            in += ",";
                        }
                        addParameter2ParameterObject(subordinateList.get(i));
                    }
                    in += ")";
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                    Expression where = plainSelect.getWhere();
                    String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                    plainSelect.setWhere(deal.builderExpression(where, mainWhereField, in));
                    String sqlSub = getTargetSql(tbShareTable, -911, currentUserId, mainDataTableAlias, cacheMap.get(-911), 0, detachadmin);
                    where = plainSelect.getWhere();
                    plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    sqlResult = sqlResult + plainSelect.toString() + " union all ";
                    unionAllCount++;
                }
            }

            // Like -7, flag 2 ties source_sub_id to the main workflowid, but the source_id values
            // are paired with creater.
            if (sourceTypeSet.contains(-10) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -10, currentUserId, mainDataTableAlias, cacheMap.get(-10), 2, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }

            if (sourceTypeSet.contains(-1011) && !allPermissions) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                String sqlSub = getTargetSql(tbShareTable, -1011, currentUserId, mainDataTableAlias, cacheMap.get(-1011), 0, detachadmin);
                String mainWhereField = StringUtils.isBlank(mainDataTableAlias) ? "creater" : mainDataTableAlias + ".creater";
                plainSelect.setWhere(deal.builderExpression(where, mainWhereField, sqlSub));
                sqlResult = sqlResult + plainSelect.toString() + " union all ";
                unionAllCount++;
            }
            // Only the last " union all " is cut, so each separator between parts stays.
            if (sqlResult.endsWith(" union all ")) {
                sqlResult = sqlResult.substring(0, sqlResult.length() - " union all ".length());
            }
            String orderBy = "";
            if(null != sqlOrders && !isCountSql) {
                orderBy += " order by ";
                int size = sqlOrders.size();
                // For example, ORDER BY "t.a ASC, t.b DESC" becomes " order by wpsd.a ASC,wpsd.b
                // DESC". Items are joined by a bare comma, and the prefix before the first dot is
                // replaced even when it is not an alias.
                for (int i = 0; i < size; i++) {
                    String sqlOrder = "" + sqlOrders.get(i);
                    int start = sqlOrder.indexOf("(");
                    int end = sqlOrder.indexOf(".");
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
            // sqlOrg still carries the original ORDER BY and GROUP BY here, since those were
            // removed only from sql.
            if (StringUtils.isEmpty(sqlResult)) {
                addParameter(paramsMap);
                Statement statement = CCJSqlParserUtil.parse(sqlOrg, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.addEqualsToExpression(where, "1", "2"));
                result[0] = plainSelect.toString();
            }
            else if (!isCountSql) {
                // The wrappers name wpsd, wpsdc, wpc and wpi must not clash with aliases inside
                // the original query, which now sits inside them.
                if(unionAllCount >1){
                    result[0] = "select distinct * from ( " + sqlResult + " ) wpsd " + orderBy;
                }else {
                    result[0] = "select wpsd.* from ( " + sqlResult + " ) wpsd " + orderBy;
                }


            } else {
                // For a count query without a group item, permissionCount was swapped for the
                // primary key earlier, so each part returns key rows, and the count(*) forms below
                // count them.
                if(sqlGroupBy != null){
                    Map<String, String> itemAliasMap = deal.getItemAliasMap(sql);
                    String sqlResultBefore = "select ";
                    if(StringUtils.isNotEmpty(permissionGroupSelectItem)){
                        permissionGroupSelectItem = deal.dealPermissionGroupItem(permissionGroupSelectItem,itemAliasMap);
                        sqlResultBefore += permissionGroupSelectItem +" ,";
                    }
                    sqlResultBefore += permissionCount.replace(mainDataTableAlias + ".", "");
                    if (sqlResultBefore.endsWith(",")) {
                        sqlResultBefore = sqlResultBefore.substring(0, sqlResultBefore.length() - 1);
                    }
                    sqlResult = sqlResultBefore + " from (" + sqlResult + ") wpc ";
                    sqlResult = sqlResult + " " + deal.dealGroupBy(itemAliasMap,sqlGroupBy,mainDataTableAlias+".","wpi.");
                    result[0] =sqlResult;
                }
                else if(unionAllCount >1){
                    result[0] = "select count(*) from ( select distinct * from ( " + sqlResult + " ) wpsd ) wpsdc ";
                }else {
                    result[0] = "select count(*) from ( " + sqlResult + " ) wpsdc ";
                }
            }
            // The final fixes run on the whole wrapped text, so a " ^ " anywhere in it, not only
            // in the inner select, becomes "||".
            sqlResult=result[0].toString();
            if(sqlResult.contains(" ^ ")){
                sqlResult=sqlResult.replace(" ^ ", "||");
            }
            if(sqlResult.contains("'@@'")){
                sqlResult=sqlResult.replace("'@@'",replaceString);
            }
            result[0]=sqlResult;
            result[1] = this.parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            // permissionContainer is removed on this return and in the catch, as in register.
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }

    /**
     * 获取查询语句执行语句
     *
     * @param sql
     * @param paramsMap
     * @param annotationValueMap
     * @return
     */
    public String getSqlExecuteStr(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap) {
        List<Map<String, Object>> parameterObject = new ArrayList<>();
        // getSqlStr receives a fresh list, and result[1] is that list after the rewrite. Its
        // entries are read as maps below, each value filling one ?.
        Object[] result = getSqlStr(sql, paramsMap, annotationValueMap, new ArrayList());
        String sqlResult = "" + result[0];
        parameterObject = (List<Map<String, Object>>) result[1];
        // nextMark is where the search for the next ? starts. It moves past each written value, so
        // a ? inside an earlier value is not taken as a placeholder. For example, "a = ? and b =
        // ?" with "x?y" and 5 gives "a = 'x?y' and b = 5".
        int nextMark = 0;
        for (int i = 0; i < parameterObject.size(); i++) {
            Map<String, Object> paramObj = parameterObject.get(i);
            if (null == paramObj) {
                sqlResult = sqlResult.replaceFirst("\\?", null);
            }
            // Each key of an entry consumes one ?, in the map's iteration order. A ? that has no
            // value left stays in the text.
            for (String key : paramObj.keySet()) {
                String value = "" + paramObj.get(key);
                // Values matching this pattern are written bare; others are quoted with single
                // quotes doubled, and on MySQL and MariaDB, which read a backslash in a literal as
                // an escape, with backslashes doubled too. The pattern needs at least two digits,
                // and its middle "." matches only a decimal point. So "-12" and "3.5" stay bare,
                // while "7" becomes '7'.
                Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");
                // 如果参数值为 数字 则不加单引号
                if (!pattern.matcher(value).matches()) {
                    if ("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())) {
                        value = value.replace("\\", "\\\\");
                    }
                    value = "'" + value.replace("'", "''") + "'";
                }
                // Each value replaces the next "?" after the values already written, so the order
                // of parameterObject must match the SQL.
                int mark = sqlResult.indexOf('?', nextMark);
                if (mark > -1) {
                    sqlResult = sqlResult.substring(0, mark) + value + sqlResult.substring(mark + 1);
                    // If no ? remains, mark is -1, the value is dropped, and nextMark stays where
                    // it was.
                    nextMark = mark + value.length();
                }
            }
        }

        // PermissionCacheContainer.clearCache runs after the text is built. A failure inside
        // getSqlStr throws before this line, and getSqlStr's own catch has already removed
        // permissionContainer.
        PermissionCacheContainer.clearCache();
        return sqlResult;
    }

    /**
     * 获取原始sql的拼接where、排序sql
     *
     * @param paramsMap
     * @param annotationValueMap
     * @param conditionSql
     * @param extendSql
     * @return
     */
    public Object[] getSqlStr(List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap, String conditionSql, String extendSql) {
        // The fixed query "SELECT TEST FROM XXX" goes through the full rewrite, so that the
        // conditions and wrappers built around it can be cut out and used on their own.
        Object[] result = getSqlStr("SELECT TEST FROM XXX", paramsMap, annotationValueMap, new ArrayList());
        // replaceFirst removes the first occurrence of exactly "SELECT TEST FROM XXX WHERE  1 =
        // 1", with two spaces after WHERE. When the rendered text holds no such run, result[0]
        // stays unchanged. result[1] keeps every value appended by the rewrite.
        result[0] = result[0].toString().replaceFirst("SELECT TEST FROM XXX WHERE  1 = 1", "");
        return result;
    }

    /**
     * Runs getSqlStr with a fresh list, so result[1] holds only this call's values.
     */
    public Object[] getSql(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap) {
        return getSqlStr(sql, paramsMap, annotationValueMap, new ArrayList());
    }

    /**
     * 处理需要执行的sql
     *
     * @param sql
     * @return
     */
    public Object[] getExecuteSql(String sql, List<Map<String, Object>> paramsMap,
                                  Map<String, String> annotationValueMap) {
        Object[] result = null;
        // The test is a case-insensitive substring match anywhere in the text. For example,
        // "UPDATE t SET flag = 1" goes to the condition-only form, while any text containing
        // "select", even inside a column name, gets the full rewrite. A null sql also takes the
        // condition-only form.
        if (null != sql && sql.toLowerCase().contains("select")) {
            result = getSql(sql, paramsMap, annotationValueMap);
        } else {
            result = getSqlStr(paramsMap, annotationValueMap, "", null);
        }
        return result;
    }
}
