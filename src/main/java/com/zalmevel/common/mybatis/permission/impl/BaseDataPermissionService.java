/*
 * Rewrites a MyBatis-generated SELECT so that it returns only the rows the current user, or an
 * explicitly named target user, may see. It returns the new SQL together with an ordered list of
 * bind values. getSql drives the work: it prepares the text, then for each permission source type
 * configured for the main table it reparses the query, lets processSelectBody attach a join or
 * sub-query condition, and lets registerTarget append an OR list of target-type conditions. The
 * branches are joined with union all inside a wrapping select. Every helper that writes a "?"
 * queues its value through addParameter2ParameterObject, and the source fields set by getSql for
 * each branch are read by the other methods, so the order of calls matters.
 */
package com.zalmevel.common.mybatis.permission.impl;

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

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 改写sql语句
 */
public class BaseDataPermissionService {

    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionService.class);

    /**
     * Bind values in placeholder order, each wrapped in a one-entry map keyed "param_" plus its
     * position, so the keys run param_0, param_1 and onward. getSql returns this list as the
     * second result element. Nothing in this class clears it, so entries accumulate across getSql
     * calls on one instance.
     */
    private List<Map<String, Object>> parameterObject = new ArrayList<>();

    /**
     * Permission settings for the statement being rewritten, stored by getSql before any helper
     * runs. processSelectBody, registerTarget and appendTargetCondition read keys such as
     * mainDataTable, mainDataTableAlias, primaryKey, permissionId, permissionType,
     * permissionTypeCompare, sourceStartTime and sourceEndTime from it.
     */
    private Map<String, String> annotationValueMap;

    /*来源类型*/
    private int sourceType;

    private String sourceForeignKey;

    /**
     * Main-table column compared with the permission source. For source type 1, getSql replaces
     * the configured value with the primary key. For share sources it is the column joined to
     * wpws.source_id.
     */
    private String sourceMainWhereField;
    private Long sourceMainWhereId;

    /**
     * Together with sourceSubBackField and sourceSubWhereField, names the table and columns of the
     * sub-query "(select back from table where field = ?)" that processSelectBody builds for
     * sources that are not shares. When the where field is empty, the sub-query has no where
     * clause and binds nothing.
     */
    private String sourceSubTableName;

    private String sourceSubBackField;

    private String sourceSubWhereField;
    /**
     * When this equals "UNION-PERMISSION-SHARE-CONDITION", processSelectBody joins the share table
     * instead of building a sub-query. It is copied from the source-type row for each branch.
     */
    private String sourceSubWhereFieldValue;
    private Timestamp sourceCreateTime;

    /**
     * Alias of the permission share table. The join added by processSelectBody and most EXISTS
     * sub-queries in registerTarget use it. The inner-join style conditions refer to its columns
     * with no sub-query, so the enclosing query must expose a table under this alias for them to
     * resolve.
     */
    private static final String TABLE_SHARE_ALIAS = "wpws";

    /**
     * Collects parameter maps for the current source type. getSql resets it to the statement's own
     * maps for each branch, and processSelectBody, plus appendInCondition when its flag is true,
     * add maps for the values they bind. getSql returns parameterObject, not this list.
     */
    private List<Map<String, Object>> sourceMapValue = new ArrayList<>();
    /**
     * sql转换
     */
    private PermissionSqlConversionService permissionSqlConversionService = null;

    /**
     * Performs the parts of the rewrite that are delegated: special-select parsing, the cache of
     * source and target types, the distinct setting, order-item checks, join and where-expression
     * building, the inner-join decision per source type, and final concatenation.
     */
    private BaseDatePermissionDeal deal = null;

    /**
     * Supplies the tenant, the current user and every organisational lookup that registerTarget
     * turns into id lists: departments, companies, posts, roles, groups, superiors, subordinates
     * and proxies.
     */
    private PermissionHrmSource permissionHrmSource = null;

    private HrmCommonEmployeeService hrmCommonEmployeeService = null;
    private PermissionTargetTypeService permissionTargetTypeService = null;

    private PermissionSourceTypeService permissionSourceTypeService = null;

    /**
     * Tenant key and user id captured when the instance is built. getSql falls back to the
     * annotation map when either is missing, and both are used in all later lookups and bindings.
     */
    private String currentTenantKey;

    private Long currentUserId;

    /**
     * Generates the SQL expression over wpws.target_id for all superiors or all subordinates of a
     * user. registerTarget uses it when the id list is too long to bind, and on the EXISTS path.
     */
    private HrmEmpLinkSqlService hrmEmpLinkSqlService = null;

    /**
     * Looks up every collaborator from the application context through I18nContextUtil and reads
     * the tenant and user once, so an instance reflects the context that was current when it was
     * constructed. The PermissionTargetTypeService, PermissionSourceTypeService,
     * PermissionSqlConversionService and HrmEmpLinkSqlService lookups ask for their implementation
     * classes by type.
     */
    public BaseDataPermissionService() {
        deal = new BaseDatePermissionDeal();
        permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        permissionSourceTypeService = I18nContextUtil.getBean(PermissionSourceTypeServiceImpl.class);
        currentTenantKey = permissionHrmSource.getCurrentTenantKey();
        currentUserId = permissionHrmSource.getCurrentUserId();
        permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
        hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);
    }

    /**
     * 改造sql
     *
     * @param sql   mybatis生成的sql
     * @param paramsMap mybatis生成的参数
     * @param annotationValueMap  当前sql从属的权限策略
     * @return 改造后的sql及参数
     */
    public Object[] getSql(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap) {
        // The fallbacks for a missing tenant or user come from the annotation keys tenantKey and
        // currentUserId. These steps run before the try block, so a currentUserId that is not a
        // number throws NumberFormatException directly rather than a PermissionFailedException.
        if (StringUtils.isEmpty(this.currentTenantKey)) {
            this.currentTenantKey = annotationValueMap.get("tenantKey");
        }
        if (null == this.currentUserId && StringUtils.isNotBlank(annotationValueMap.get("currentUserId"))) {
            this.currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
        }
        this.annotationValueMap = annotationValueMap;
        try {
            // result[0] receives the rewritten SQL text and result[1] the parameterObject list,
            // whose order must follow the placeholders of result[0].
            Object[] result = new Object[2];

            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);

            // An explicit target id makes registerTarget resolve organisation data for that user
            // instead of the current one. When the text cannot be parsed, the error is logged, the
            // flag stays false and the current user is used.
            String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");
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
            String permissionSpecial = annotationValueMap.get("permissionSpecial");
            JSONObject specialJson = null;
            // The permissionSpecial JSON is parsed and handed with the SQL to
            // deal.parseSpecialSelect, whose result replaces the text before anything else is
            // changed.
            if (StringUtils.isNotEmpty(permissionSpecial)) {
                specialJson = JSONObject.parseObject(permissionSpecial);
                sql = deal.parseSpecialSelect(sql, specialJson);
            }
            // 引入Count语句的处理。
            String permissionCount = annotationValueMap.get("permissionCount");
            // The count expression is replaced everywhere with the main alias and primary key, so
            // the inner query returns keys that the count wrapper at the end can count. For
            // example, with permissionCount "count(1)", alias "d" and key "id", "select count(1)
            // from doc d" becomes "select d.id from doc d", and the final text is later wrapped as
            // "select count(1) from (...) wpc".
            if (StringUtils.isNotEmpty(permissionCount)) {
                sql = sql.replace(permissionCount, annotationValueMap.get("mainDataTableAlias") + "." + annotationValueMap.get("primaryKey"));
            }

            String normalSql = null;
            List<Map<String, Object>> normalMap = new ArrayList<>();
            String permissionWhereOrReplace = annotationValueMap.get("permissionWhereOrReplace");
            if (StringUtils.isNotEmpty(permissionWhereOrReplace)) {
                String[] replaceStr = permissionWhereOrReplace.split(",");
                String replaceStart = replaceStr[0];
                String replaceEnd = replaceStr[1];
                int replaceStartIndex = sql.indexOf(replaceStart);
                int replaceEndIndex = sql.indexOf(replaceEnd);
                normalSql = sql.substring(0, replaceEndIndex);
                normalSql = normalSql.replace(replaceStart, "");
                normalSql = normalSql.replace(replaceEnd, "");
                // 原sql
                sql = sql.substring(0, replaceStartIndex) + sql.substring(replaceEndIndex + replaceEnd.length());
                logger.info("注解 PERMISSION_WHERE_OR_REPLACE 情况下需要 对sql进行特殊处理 sql ::: {} ", sql);
                logger.info("注解 PERMISSION_WHERE_OR_REPLACE 情况下需要 对sql进行特殊处理 normal ::: {} ", normalSql);

                // normalMap receives a shallow copy of every original parameter map, so the normal
                // branch can bind the complete original parameter list after each permission
                // branch.
                for (Map<String, Object> map : paramsMap) {
                    Map<String, Object> mapCopy = new HashMap<>();
                    for (String key : map.keySet()) {
                        mapCopy.put(key, map.get(key));
                    }
                    normalMap.add(mapCopy);
                }

                // Only the first count maps are kept for the trimmed main SQL, where count is the
                // number of pieces left after splitting on "#", minus one. For example, "a = #{x}
                // and b = #{y}" splits into three pieces, so count is 2 and the first two maps
                // survive. String.split drops trailing empty pieces, so a "#" at the very end is
                // not counted.
                int count = sql.split("#").length - 1;
                paramsMap = new ArrayList<>();
                int index = 0;
                for (Map<String, Object> map : normalMap) {
                    if (index < count) {
                        Map<String, Object> mapCopy = new HashMap<>();
                        for (String key : map.keySet()) {
                            mapCopy.put(key, map.get(key));
                        }
                        paramsMap.add(mapCopy);
                    }
                    index++;
                }
            }

            // The conversion service rewrites the text before JSqlParser sees it. Every parse in
            // this class enables square-bracket quotation so bracket-quoted names survive.
            sql = this.permissionSqlConversionService.SqlConversion(sql);

            // The body is cast to PlainSelect, so a union or another body type fails with
            // ClassCastException, reported as PermissionFailedException. The order by is moved out
            // because each branch later sits inside union all and only the outer wrapper sorts.
            // Any order expression not already selected is added to the select list, so the
            // wrapper can still sort by it as a wpi column.
            Statement sqlStat = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect sqlSelect = (PlainSelect) ((Select) sqlStat).getSelectBody();
            List<OrderByElement> sqlOrders = sqlSelect.getOrderByElements();
            List<SelectItem> selectItems = sqlSelect.getSelectItems();
            if (sqlOrders != null) {
                sqlSelect.setOrderByElements(null);
                List<SelectItem> selectItemsAdd = new ArrayList<>();
                for (OrderByElement sqlOrder : sqlOrders) {
                    if (!deal.selectItemsContainsOrderItem(selectItems, sqlOrder)) {
                        SelectExpressionItem selectExpressionItem = new SelectExpressionItem();
                        selectExpressionItem.setExpression(sqlOrder.getExpression());
                        selectItemsAdd.add(selectExpressionItem);
                    }
                }
                selectItems.addAll(selectItemsAdd);
            }
            // From here sql is the text without order by. Each source-type branch below reparses
            // this same text.
            sql = sqlStat.toString();

            StringBuilder sqlBuilder = new StringBuilder();
            String permissionId = annotationValueMap.get("permissionId");

            //公共的 raw表
            String tableName = annotationValueMap.get("mainDataTable");
            String tbShareTable = tableName + "_ph_" + permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tbShareTable = shardingTable.getShardingShareTable(currentTenantKey, tbShareTable);

            // Maps each configured source type to the set of target types allowed for it. The keys
            // choose the union branches, and each value limits which target types registerTarget
            // writes for that branch. An empty map means no rule is configured and leads to the
            // fallback query further down.
            Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName, permissionId, annotationValueMap);

            if (!cacheMap.isEmpty()) {

                Set<Integer> sourceTypeSet = cacheMap.keySet();

                // Source types are visited in the order findAll returns them, and only those
                // present in cacheMap produce a branch. That order therefore also fixes the order
                // of the union all branches and of their queued parameters.
                List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService
                        .findAll("permission_source_type");

                sourceForeignKey = annotationValueMap.get("primaryKey");

                for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
                    PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
                    // These fields are the shared state that processSelectBody and registerTarget
                    // read, so they must be assigned for each branch before those calls.
                    sourceType = pstb.getSourceType();
                    if (!sourceTypeSet.contains(sourceType)) {
                        continue;
                    }

                    sourceMainWhereField = pstb.getSourceMainWhereField();
                    sourceMainWhereId = pstb.getSourceMainWhereId();
                    sourceSubTableName = pstb.getSourceSubTableName();
                    sourceSubBackField = pstb.getSourceSubBackField();
                    sourceSubWhereField = pstb.getSourceSubWhereField();
                    sourceCreateTime = pstb.getSourceCreateTime();
                    sourceSubWhereFieldValue = pstb.getSourceSubWhereFieldValue();


                    // Source type 1 points the sub-query back at the main table itself, comparing
                    // its primary key with its primary key instead of using the configured
                    // sub-table. For example, with table "doc", alias "d" and key "id",
                    // processSelectBody compares "d.id" with "(select id from doc where id = ?)".
                    if (1 == sourceType) {
                        sourceMainWhereField = annotationValueMap.get("primaryKey");
                        sourceSubTableName = annotationValueMap.get("mainDataTable");
                        sourceSubBackField = annotationValueMap.get("primaryKey");
                        sourceSubWhereField = annotationValueMap.get("primaryKey");
                    }

                    // Each branch repeats the full original query text, so every original
                    // parameter is queued again for every branch. This happens before the values
                    // that processSelectBody and registerTarget add to the same branch.
                    for (Map<String, Object> map : paramsMap) {
                        for (String key : map.keySet()) {
                            addParameter2ParameterObject(map.get(key));
                        }
                    }
                    sourceMapValue = new ArrayList<>();
                    for (Map<String, Object> map : paramsMap) {
                        sourceMapValue.add(map);
                    }

                    // Parsing again for each branch gives processParser a fresh statement.
                    // processSelectBody changes the where clause in place, and that change must
                    // not carry into the next branch.
                    Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                    
                    //改写select
                    String sql200 = this.processParser(statement, 0, statement.toString());
                    //增加权限判断sql
                    String sqlTarget200 = registerTarget(sql200, cacheMap.get(sourceType), permissionTargetId, permissionTargetIdFlag);
                    // Branches are joined with union all. Duplicates across branches are removed
                    // later only when the wrapper uses distinct.
                    if (sqlBuilder.length() > 0) {
                        sqlBuilder.append(" union all ");
                    }
                    //拼接查询
                    sqlBuilder.append(sqlTarget200);

                    // When a section was cut out by the markers, normalSql follows every
                    // permission branch as its own union all member. The copied original
                    // parameters are queued again after it each time, matching its placeholders.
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
            } else {
                // Without any configured rule, the builder stays empty and the fallback below
                // keeps the original query with an added condition.
                logger.error("方法查询已添加@WeaDataPermission注解，但是未配置权限规则，返回NULL：Sql 为 {} ", sql);
                sqlBuilder = new StringBuilder();
            }

            // With no branch produced, the original query keeps its shape, its where clause is
            // combined by deal with a condition built from "1" and "(-1)", and the original
            // parameters are queued once. Otherwise the union is wrapped in an outer select
            // aliased wpi.
            if (sqlBuilder.length() == 0) {
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();

                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));

                result[0] = statement.toString();
                for (Map<String, Object> map : paramsMap) {
                    for (String key : map.keySet()) {
                        addParameter2ParameterObject(map.get(key));
                    }
                }
            } else {
                // 改造出新的查询
                String sqlResult = "select ";
                // When getDistinct returns anything other than "0", including null, "distinct" is
                // inserted. With "0" the text reads "select  wpi.* from (...) wpi".
                if (!"0".equals(deal.getDistinct())) {
                    sqlResult += "distinct";
                }
                sqlResult += " wpi.* from (" + sqlBuilder.toString() + ") wpi ";

                // Each saved order element is rewritten to refer to the wrapper alias by dropping
                // everything up to and including its first dot. For example, "d.create_time DESC"
                // becomes "wpi.create_time DESC", while "name" has no dot, indexOf returns -1 and
                // it becomes "wpi.name".
                if (sqlOrders != null) {
                    sqlResult += " order by ";
                    int size = sqlOrders.size();
                    for (int i = 0; i < size; i++) {
                        String sqlOrder = "" + sqlOrders.get(i);
                        sqlOrder = "wpi." + sqlOrder.substring(sqlOrder.indexOf(".") + 1);
                        sqlResult += sqlOrder;
                        if (i < size - 1) {
                            sqlResult = sqlResult + ",";
                        }
                    }
                }
                result[0] = sqlResult;

                // With a count expression, the whole wrapped query becomes a derived table wpc and
                // only the count is selected. deal.conncatSql then produces the final text.
                if (StringUtils.isNotEmpty(permissionCount)) {
                    sqlResult = "select " + permissionCount + " from (" + sqlResult + ") wpc";
                }
                result[0] = deal.conncatSql(sqlResult);
            }

            String sqlResult = result[0].toString();
            // Any " ^ " in the final text, from either the fallback or the union path, is replaced
            // with "||".
            if (sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ", "||");
            }

            result[0] = sqlResult;

            // The values list is returned as it stands, so its order must match the placeholders
            // in result[0] exactly.
            result[1] = parameterObject;

            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }

    /**
     * @param statement 语句
     * @param index     传递顺序
     * @param sql       sql语句
     * @return sql
     */
    protected String processParser(Statement statement, int index, String sql) {
        // Only a Select is rewritten. Insert, update, delete and other statements come back as
        // their own text. For source type -21 the given text is returned before any rewrite, so
        // that branch receives only the target conditions.
        if (statement instanceof Insert) {
        } else if (statement instanceof Select) {
            // 查询权限直接跳过
            if (-21 == sourceType) {
                return sql;
            }
            this.processSelect((Select) statement, index, sql);
        } else if (statement instanceof Update) {
        } else if (statement instanceof Delete) {
        } else {
        }
        return statement.toString();
    }

    /**
     * The main body and each with-item body are passed to processSelectBody, which changes only
     * PlainSelect bodies.
     */
    protected void processSelect(Select select, int index, String sql) {
        this.processSelectBody(select.getSelectBody());
        List<WithItem> withItemsList = select.getWithItemsList();
        if (!CollectionUtils.isEmpty(withItemsList)) {
            withItemsList.forEach(this::processSelectBody);
        }
    }

    /**
     * Adds the source condition to a plain select, using the fields getSql set for the current
     * source type. Share sources get a join to the share table plus where conditions on tenant,
     * source type and optional permission type. Other sources get the main column compared with a
     * sub-query through deal.builderExpression. A null body or any body that is not a PlainSelect
     * is left alone.
     */
    protected void processSelectBody(SelectBody selectBody) {

        if (selectBody == null) {
            return;
        }

        if (selectBody instanceof PlainSelect) {
            PlainSelect plainSelect = (PlainSelect) selectBody;
            Expression where = plainSelect.getWhere();


            //子查询的where条件
            Long subWhereFieldValue = -1L;
            //改写后的权限sql
            String subSelectSql = "";
            // The share table name is mainDataTable plus "_ph_" plus permissionId, passed through
            // ShardingTable for the current tenant. registerTarget builds the same name for its
            // EXISTS sub-queries. For example, table "doc" and permission "7" give "doc_ph_7"
            // before sharding.
            String permissionId = annotationValueMap.get("permissionId");

            //公共的 raw表
            String tableShare = annotationValueMap.get("mainDataTable") + "_ph_" + permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tableShare = shardingTable.getShardingShareTable(currentTenantKey, tableShare);

            String permissionType = annotationValueMap.get("permissionType");
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            /*分享*/
            if ("UNION-PERMISSION-SHARE-CONDITION".equals(sourceSubWhereFieldValue)) {
                // The join matches the main alias and source column with wpws.source_id. The
                // inner-join style target conditions in registerTarget refer to columns of this
                // same alias.
                deal.addJoin(tableShare, TABLE_SHARE_ALIAS, plainSelect, mainDataTableAlias + "." + sourceMainWhereField, TABLE_SHARE_ALIAS + ".source_id");

                // leftSql and subSelectSql go to deal.appendWhereExpression. The tenant key and
                // source type are queued first and the permission type values after them, which is
                // the placeholder order when leftSql precedes subSelectSql.
                String leftSql = " " + TABLE_SHARE_ALIAS + ".tenant_key = ? ";
                // Rows count as live only when delete_type is 0 or NULL. The same test is repeated
                // in nearly every target condition below.
                String leftSql1 = " " + TABLE_SHARE_ALIAS + ".source_type = ? and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL ) ";


                Map<String, Object> param1 = new HashMap<>();
                param1.put("tenantKey", currentTenantKey);
                sourceMapValue.add(param1);
                addParameter2ParameterObject(currentTenantKey);

                Map<String, Object> param2 = new HashMap<>();
                param2.put("sourceType", sourceType);
                sourceMapValue.add(param2);
                addParameter2ParameterObject(sourceType);

                subSelectSql = leftSql1;

                // permissionTypeCompare is written verbatim as the operator. For example, "=" with
                // permissionType "2" gives "wpws.permission_type = ?" bound to 2.
                if (!StringUtils.isEmpty(permissionType)) {
                    String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
                    subSelectSql += " and " + TABLE_SHARE_ALIAS + ".permission_type " + permissionTypeCompare;
                    // With "in", one placeholder is written per comma-separated value, and each
                    // value is queued. For example, "1,3" writes "( ? , ? )" and queues 1 and 3.
                    // A value that is not an integer throws NumberFormatException.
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
                            sourceMapValue.add(param3);
                        }

                        subSelectSql += ") ";
                        // toArray yields an Object[] that the varargs method takes as its argument
                        // array, so each integer is queued as a separate value in list order.
                        addParameter2ParameterObject(list.toArray());
                    } else {
                        // Any operator other than "in" binds a single integer. A permissionType
                        // that is not an integer throws NumberFormatException.
                        Integer permissionTypeInt = Integer.parseInt(permissionType);
                        subSelectSql += " ? ";

                        Map<String, Object> param3 = new HashMap<>();
                        param3.put("permissionType", permissionTypeInt);
                        sourceMapValue.add(param3);

                        addParameter2ParameterObject(permissionTypeInt);
                    }
                }
                plainSelect.setWhere(deal.appendWhereExpression(where, leftSql, subSelectSql));
            } else {
                // For other sources the bound value comes from getSourceSubWhereFieldValue, which
                // returns -1. For example, sub-table "doc_share", back field "doc_id" and where
                // field "user_id" give "(select doc_id from doc_share where user_id = ?)" bound to
                // -1. Without a where field, nothing is bound.
                subWhereFieldValue = this.getSourceSubWhereFieldValue();
                if (StringUtils.isEmpty(sourceSubWhereField)) {
                    subSelectSql = "(select " + sourceSubBackField + " from " + sourceSubTableName + ")";
                } else {
                    subSelectSql = "(select " + sourceSubBackField + " from " + sourceSubTableName
                            + " where " + sourceSubWhereField + " = ?" + ")";

                    Map<String, Object> param = new HashMap<>();
                    param.put(sourceSubWhereField, subWhereFieldValue);
                    sourceMapValue.add(param);

                    addParameter2ParameterObject(subWhereFieldValue);
                }
                // deal.builderExpression combines the existing where clause with the relation
                // between the main alias column and the sub-query text.
                plainSelect.setWhere(deal.builderExpression(where, annotationValueMap.get("mainDataTableAlias") + "." + sourceMainWhereField, subSelectSql));
            }
        }
    }


    /**
     * Appends " AND ( ... )" to the branch SQL, holding one condition per configured target type
     * that the branch allows, joined by OR. Each condition resolves the target user's
     * organisational ids through permissionHrmSource and binds them. For many types,
     * isInnerJoinSql chooses between testing wpws columns directly and an EXISTS sub-query on the
     * share table. With no target type rows, the SQL is returned unchanged.
     */
    protected String registerTarget(String sql, Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag) throws JSQLParserException {

        String permissionId = annotationValueMap.get("permissionId");
        String tableName = annotationValueMap.get("mainDataTable");
        String tbPermission = tableName + "_ph_" + permissionId;
        // shareTable
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tbPermission = shardingTable.getShardingShareTable(currentTenantKey, tbPermission);

        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");

        if (permissionTargetTypeBeans == null || permissionTargetTypeBeans.isEmpty()) {
            return sql;
        }
        // index counts the matching target types already seen. It is used only to avoid writing a
        // separator before the first condition.
        int index = 0;
        StringBuilder sqlResult = new StringBuilder();
        sqlResult.append(sql);
        sqlResult.append(" AND ( ");
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++) {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
            // 如果不在这个集合里面 跳过
            if (!targetTypeSet.contains(pttb.getTargetType())) {
                continue;
            }

            // No separator is added when the text already ends with " OR " or with the opening
            // " AND ( ". That happens when the previous matching types appended nothing.
            if (index > 0 && !sqlResult.toString().endsWith(" OR ") && !sqlResult.toString().endsWith(" AND ( ")) {
                sqlResult.append(" OR ");
            }
            index = index + 1;

            // The target user is the parsed explicit target when one exists, else the current
            // user. A null or empty id becomes -1 with a warning, so the lookups below still
            // receive a value.
            Long targetUserId = permissionTargetIdFlag ? Long.valueOf(permissionTargetId) : currentUserId;

            if (ObjectUtils.isEmpty(targetUserId)) {
                targetUserId = -1L;
                logger.warn("----------获取不到用户employeeid-------");
            }

            // The security level is read once per matching type and bound twice in the range test
            // target_min_sec_level <= level and target_max_sec_level >= level. For example, level
            // 10 passes a row with range 5 to 20 but not one with range 12 to 20.
            int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, currentTenantKey);

            int targetType = pttb.getTargetType();
            // deal decides this per source type. The flag picks the condition form only for the
            // types that check it. Types such as roles, posts and the 22-to-28 family always use
            // EXISTS, while several organisation-set types always test wpws columns.
            boolean isInnerJoinSql = deal.isInnerJoinSql(sourceType);

            // 本人
            if (1 == targetType
                    || 111 == targetType
                    || 112 == targetType
                    || 110 == targetType
            ) {
                // The user's own id is followed by the id of each extra organisation record, so
                // any of them matches as target_id. The inner form queues the ids while the IN
                // list is written and then the target type. The EXISTS form queues tenant and
                // source type first, then the ids, target type and appendTargetCondition values,
                // in placeholder order.
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                List<Long> empIdList = new ArrayList<>();
                empIdList.add(targetUserId);
                // 有兼职
                if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                    for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                        empIdList.add(extraBaseInfoResult.getExtraInfoId());
                    }
                }

                if (isInnerJoinSql) {
                    String sqlTarget = new StringBuilder()
                            .append(" (")
                            .append(TABLE_SHARE_ALIAS).append(".target_id in ").append(appendInCondition(empIdList, false))
                            .append(" and ( ")
                            .append(TABLE_SHARE_ALIAS).append(".delete_type = 0 OR ").append(TABLE_SHARE_ALIAS).append(".delete_type IS NULL )  and ").append(TABLE_SHARE_ALIAS).append(".target_type = ?) ").toString();
                    addParameter2ParameterObject(targetType);

                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ").append(appendInCondition(empIdList, false) + " and target_type = ? ");
                    addParameter2ParameterObject(targetType);
                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");


                    sqlResult.append(sb.toString());
                }
            } else if (2 == targetType) {
                // 本部门
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                // 添加主部门id
                Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                // The department list holds the virtual department ids followed by the main
                // department id.
                depIds.add(targetDepId);
                if (isInnerJoinSql) {
                    // Queued in the order target type, level, level, then the department ids that
                    // appendInCondition adds while the text is concatenated. This matches the
                    // placeholder order of the finished text.
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) "
                            + " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? "
                            + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false) + " )";
                    sqlResult.append(sqlTarget);
                } else {
                    // The EXISTS form writes target_type 2 as a literal, so only tenant, source
                    // type, the level pair, the department ids and the appendTargetCondition
                    // values are queued, in that order.
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetSecLevel, targetSecLevel);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = 2 ")
                            .append(" and target_min_sec_level <= ? and target_max_sec_level >= ? and delete_type = 0")
                            .append(" and target_id in")
                            .append(appendInCondition(depIds, false)).append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");

                    sqlResult.append(sb.toString());
                }

            } else if (211 == targetType) {
                // 本部门及直属部门
                List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
                // The department list combines the departments from getTargetDepIds with the
                // virtual departments. Only the target type is bound besides the ids, and no
                // security range is checked here.
                depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep"));

                if (isInnerJoinSql) {
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) " + " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false) + " )";
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ").append(appendInCondition(depIds, false))
                            .append(" and target_type = 211 ")
                            .append(" and ( delete_type = 0 OR delete_type IS NULL ) ")
                            .append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");

                    sqlResult.append(sb.toString());
                }
            } else if (4001 == targetType
                    || 4021 == targetType
                    || 4022 == targetType) {
                //本部门及子部门
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = new ArrayList<>();
                // 4001 and 4022 pass the user's extra organisation records to getDepContainExtra,
                // and 4021 passes an empty list. The resulting departments are matched together
                // with the security range.
                if (4001 == targetType
                        || 4022 == targetType) {//本人所在部门及其子部门（包括条线和兼职）
                    queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                }
                List<Long> allSubDep = permissionHrmSource.getDepContainExtra(targetUserId, currentTenantKey, queryExtraBaseInfoResultList, targetType);
                if (org.apache.commons.collections.CollectionUtils.isEmpty(allSubDep)) {
                    // When no department is found, this type contributes nothing. A trailing
                    // " OR " separator added above is removed.
                    if (sqlResult.toString().endsWith(" OR ")) {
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
            } else if (341 == targetType
                    || 34 == targetType) {
                List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                subComIds.add(targetSubComId);
                if (!org.apache.commons.collections.CollectionUtils.isEmpty(subComIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                    if (341 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }

                    // Employees of the company set are matched one by one, with subordinates
                    // included for 341. Lists over 100 ids are split into IN lists of at most 100
                    // joined by or. For example, 250 ids give times 3 and lists for positions 0 to
                    // 99, 100 to 199 and 200 to 249. When no employee is found, nothing is written
                    // for this type.
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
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
            } else if (35 == targetType) {
                // Type 35 matches every employee who holds the target user's post, batched the
                // same way. It writes nothing when the user has no post or the post has no
                // employees.
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                if (!ObjectUtils.isEmpty(postId)) {
                    List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);
                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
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
            } else if (36 == targetType) {
                // Type 36 matches the target user's customer ids within the security range. The
                // type and the level pair are queued before the ids because their placeholders
                // come first in the text.
                List<Long> customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
                if (!ObjectUtils.isEmpty(customerIds)) {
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
                }
            } else if (33 == targetType
                    || 331 == targetType) {
                // Types 33 and 331 match the employees of the user's virtual and main departments,
                // with subordinate departments included for 331. The batching of 100 and the skip
                // on no employees follow the company case above.
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                depIds.add(targetDepId);
                if (!org.apache.commons.collections.CollectionUtils.isEmpty(depIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    hrmOrgEmpCondition.setDepartmentIds(depIds);
                    if (331 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }

                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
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
            } else if (7011 == targetType
                    || 7021 == targetType
                    || 7022 == targetType) {
                //集团：本总部或分部
                Set<Long> comIdSet = new HashSet<>();
                // The company set starts with the user's own company, all its subordinate
                // companies and the virtual subordinate companies. 7021 and 7022 also add all
                // superior and virtual superior companies. The HashSet removes duplicates between
                // these sources.
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);//本人适用总部或分部id
                if (comId != null) {
                    comIdSet.add(comId);
                }
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(comId, currentTenantKey);//本人总部或分部的所有下级分部id
                if (allSubComId != null) {
                    comIdSet.addAll(allSubComId);
                }
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");//本人集团虚拟分部的所有下级分部id
                comIdSet.addAll(virtualSubDepId);
                if (7011 != targetType) {
                    List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId, currentTenantKey);//本人总部或分部的所有上级分部id
                    if (allSupComId != null) {
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");//本人集团虚拟分部的所有上级分部id
                    comIdSet.addAll(virtualSupDepId);
                }
                // 7011 and 7022 add every proxied company and its subordinates. Only 7022 also
                // adds each proxied company's superiors, because 7011 continues before that
                // lookup.
                if (7011 == targetType || 7022 == targetType) {
                    //所有代理的总部或分部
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
                // An empty company set contributes nothing, and a trailing " OR " separator
                // added above is removed.
                if (org.apache.commons.collections.CollectionUtils.isEmpty(comIdList)) {
                    if (sqlResult.toString().endsWith(" OR ")) {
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
            } else if (3 == targetType
                    || 4 == targetType
                    || 301 == targetType
                    || 401 == targetType
                    || 6 == targetType
                    || 7 == targetType
                    ) {
                // 上级/下级部门及分部
                if (isInnerJoinSql) {
                    // The IN list depends on the type: 3 all superior departments plus virtual
                    // superior departments, 301 the ids from getAllSupDepNotContain plus virtual
                    // ones, 4 all subordinate departments plus virtual ones, 401 the ids from
                    // getAllSubDepNotContain, 6 superior companies plus the own company plus
                    // virtual superior companies, 7 the subordinate equivalent. The ids are queued
                    // as the list is written, then type and the level pair.
                    String sqlTarget = " ("+TABLE_SHARE_ALIAS+".target_id in ";
                    if (3 == targetType) {
                        List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                        allSupDep.addAll(depIds);
                        sqlTarget += (appendInCondition(allSupDep, false));
                    } else if (301 == targetType) {
                        List<Long> allSupDepNotContain = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                        allSupDepNotContain.addAll(depIds);
                        sqlTarget += (appendInCondition(allSupDepNotContain, false));
                    } else if (4 == targetType) {
                        List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                        allSubDep.addAll(depIds);
                        sqlTarget += (appendInCondition(allSubDep, false));
                    } else if (401 == targetType) {
                        List<Long> allSubDepNotContain = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                        sqlTarget += (appendInCondition(allSubDepNotContain, false));
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                        allSubDepNotContain.addAll(depIds);
                    } else if (6 == targetType) {
                        Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        List<Long> supComIdList = permissionHrmSource.getAllSupComId(subComId, currentTenantKey);
                        if (subComId != null) {
                            supComIdList.add(subComId);
                        }
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        supComIdList.addAll(depIds);
                        sqlTarget += (appendInCondition(supComIdList, false));
                    } else if (7 == targetType) {
                        Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        List<Long> subComIdList = permissionHrmSource.getAllSubComId(subComId, currentTenantKey);
                        if (subComId != null) {
                            subComIdList.add(subComId);
                        }
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                        subComIdList.addAll(depIds);
                        sqlTarget += (appendInCondition(subComIdList, false));
                    }
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sqlTarget += " and "+TABLE_SHARE_ALIAS+".target_type = ?  and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL ) " +
                            " and "+TABLE_SHARE_ALIAS+".target_min_sec_level <= ? and "+TABLE_SHARE_ALIAS+".target_max_sec_level >= ? ";

                    sqlTarget += " )";

                    sqlResult.append(sqlTarget);
                } else {

                    // The EXISTS form queues tenant and source type, then the ids of the chosen
                    // list, then type and the level pair. For 401 the list here also includes the
                    // virtual subordinate departments.
                    addParameter2ParameterObject(currentTenantKey, sourceType);
                    // 为 3~7
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ");
                    if (3 == targetType) {
                        List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                        allSupDep.addAll(depIds);
                        sb.append(appendInCondition(allSupDep, false));
                    } else if (301 == targetType) {
                        List<Long> allSupDepNotContain = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                        allSupDepNotContain.addAll(depIds);
                        sb.append(appendInCondition(allSupDepNotContain, false));
                    } else if (4 == targetType) {
                        List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                        allSubDep.addAll(depIds);
                        sb.append(appendInCondition(allSubDep, false));
                    } else if (401 == targetType) {
                        List<Long> allSubDepNotContain = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                        allSubDepNotContain.addAll(depIds);
                        sb.append(appendInCondition(allSubDepNotContain, false));
                    } else if (6 == targetType) {
                        Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        List<Long> allSupComIdList = permissionHrmSource.getAllSupComId(subComId, currentTenantKey);
                        if (subComId != null) {
                            allSupComIdList.add(subComId);
                        }
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        allSupComIdList.addAll(depIds);
                        sb.append(appendInCondition(allSupComIdList, false));
                    } else if (7 == targetType) {
                        Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(subComId, currentTenantKey);
                        if (subComId != null) {
                            allSubComIdList.add(subComId);
                        }
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                        allSubComIdList.addAll(depIds);
                        sb.append(appendInCondition(allSubComIdList, false));
                    }
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sb.append(" and target_type = ?  and target_min_sec_level <= ? and target_max_sec_level >= ? ").append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");

                    sqlResult.append(sb.toString());
                }

            } else if (5 == targetType) {
                // Type 5 matches the virtual companies plus the user's own company within the
                // security range. Inner form queues type and the level pair before the ids. EXISTS
                // writes target_type 5 literally.
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                depIds.add(targetSubComId);
                if (isInnerJoinSql) {
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) ";
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false) + " )";
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetSecLevel, targetSecLevel);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = 5  and target_min_sec_level <= ? and target_max_sec_level >= ? and target_id in ")
                            .append(appendInCondition(depIds, false))
                            .append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                    sqlResult.append(sb.toString());
                }
            } else if (11 == targetType) {
                // When the current user's employee record has detachadmin "1", nothing is written
                // for this type and only a log line remains. Otherwise rows whose target_id is 0
                // match within the security range.
                HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
                if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo) && "1".equals(hrmEmployeeComInfo.getDetachadmin())) {
                    logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                } else if (isInnerJoinSql) {
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id = 0 and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) "
                            + " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetSecLevel, targetSecLevel);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = 11 and target_id = 0  and target_min_sec_level <= ? and target_max_sec_level >= ? ")
                            .append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                    sqlResult.append(sb.toString());
                }
            } else if (1102 == targetType) {
                // Matches rows whose wpws.target_id is 0 or -1 and whose main-table CREATOR
                // appears in the user-relation sub-query for the target user. Only the target user
                // id is bound. The text passes through PlaceholderInterceptor2.sqlRepalce before
                // it is appended.
                String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                addParameter2ParameterObject(targetUserId);
                String sqlTarget = " (";
                sqlTarget += TABLE_SHARE_ALIAS + ".target_id in (0,-1) AND " + mainDataTableAlias + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ? AND TYPE='approved') ";
                sqlTarget += " ) ";
                sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                sqlResult.append(sqlTarget);
            } else if (1101 == targetType) {
                //外部联系人
                String sqlWhere = "";
                // Writes a constant condition: "( 1=1 )" when isExternal reports the target user
                // as external, and "( 1=2 )" otherwise. Nothing is bound.
                if (!permissionHrmSource.isExternal(targetUserId, currentTenantKey)) {
                    sqlWhere = " ( 1=2 ) ";
                } else {
                    sqlWhere = " ( 1=1 ) ";
                }
                sqlResult.append(sqlWhere);
            } else if (17 == targetType) {

                // Type 17 matches rows whose target_id is the target user. The inner form binds
                // user then type, while EXISTS binds tenant, source type, user, type.
                if (isInnerJoinSql) {
                    addParameter2ParameterObject(targetUserId, targetType);
                    String sqlTarget = " ("+TABLE_SHARE_ALIAS+".target_id = ? ";
                    sqlTarget += " and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL ) " +
                            " and "+TABLE_SHARE_ALIAS+".target_type = ? ";

                    sqlTarget += " )";

                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetUserId, targetType);

                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id = ? and target_type = ? ");

                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                    sqlResult.append(sb.toString());
                }
            } else if (18 == targetType
                    || 101 == targetType) {
                //直接下级
                List<Long> subordinates = permissionHrmSource.getSubordinate(targetUserId, currentTenantKey);
                // Direct subordinates for 18 and 101. An empty list makes appendInCondition write
                // "(-9090)" with no bound value. The type is queued after the ids in both forms,
                // matching the text.
                if (isInnerJoinSql) {
                    String sqlTarget = " ("+TABLE_SHARE_ALIAS+".target_id in  " + appendInCondition(subordinates, false);
                    sqlTarget += " and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL ) " +
                            " and "+TABLE_SHARE_ALIAS+".target_type = ? )";

                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetType);

                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ");

                    sb.append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = ? and (target_id in ");

                    sb.append(appendInCondition(subordinates, false));
                    sb.append(")");
                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                    sqlResult.append(sb.toString());
                }
            } else if (1801 == targetType) {
                //直接上级
                Long superior = permissionHrmSource.getSuperior(targetUserId);
                // Type 1801 binds the direct superior id as target_id. A null superior is queued
                // as a null value.
                if (isInnerJoinSql) {
                    addParameter2ParameterObject(superior, targetType);
                    String sqlTarget = " ("+TABLE_SHARE_ALIAS+".target_id = ? ";
                    sqlTarget += " and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL ) " +
                            " and "+TABLE_SHARE_ALIAS+".target_type = ? ";

                    sqlTarget += " )";

                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, superior, targetType);

                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id = ? and target_type = ? ");

                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                    sqlResult.append(sb.toString());
                }

            } else if (1901 == targetType) {
                // Type 1901 matches the ids from getSubDep and follows the same layout and binding
                // order as the direct subordinates case.
                List<Long> subDeptIds = permissionHrmSource.getSubDep(targetUserId, currentTenantKey);
                if (isInnerJoinSql) {
                    String sqlTarget = " ("+TABLE_SHARE_ALIAS+".target_id in  " + appendInCondition(subDeptIds, false);
                    sqlTarget += " and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL ) " +
                            " and "+TABLE_SHARE_ALIAS+".target_type = ? )";

                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetType);

                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ");

                    sb.append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = ? and (target_id in ");

                    sb.append(appendInCondition(subDeptIds, false));
                    sb.append(")");
                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                    sqlResult.append(sb.toString());
                }
            } else if (191 == targetType) {
                //所有上级
                List<Long> superiors = permissionHrmSource.getSuperiors(targetUserId, currentTenantKey);
                // Up to 1000 superiors are bound as individual ids in the inner form. Larger sets
                // switch to an EXISTS on alias tp19 whose id test is the generated cidSql, binding
                // only tenant, source type and type.
                if (isInnerJoinSql) {
                    // Up to 1000 superiors are bound as individual ids. Beyond that, the id set
                    // comes from the SQL built by genCidSql for the target user.
                    if (superiors.size() <= 1000) {
                        String sqlTarget = " ("+TABLE_SHARE_ALIAS+".target_id in  " + appendInCondition(superiors, false);

                        sqlTarget += " and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL ) " +
                                " and "+TABLE_SHARE_ALIAS+".target_type = ? )";

                        addParameter2ParameterObject(targetType);
                        sqlResult.append(sqlTarget);
                    } else {
                        String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey, HrmEmpRelationType.all_superior_include_assistant, TABLE_SHARE_ALIAS + ".target_id");
                        addParameter2ParameterObject(currentTenantKey, sourceType, targetType);
                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                                .append(tbPermission)
                                .append(" tp19 where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL ) and tp19.source_type = ?  and tp19.target_type = ?  and " + cidSql)
                                .append(appendTargetCondition("tp19"));
                        // For source type 1, the tp19 sub-query is also tied to the main row by
                        // comparing tp19.source_id with the main alias and primary key.
                        if (1 == sourceType) {
                            sb.append(" and tp19.source_id = ").append(annotationValueMap.get("mainDataTableAlias") + "." + annotationValueMap.get("primaryKey"));
                        }

                        sb.append(")");
                        sqlResult.append(sb.toString());
                    }
                } else {

                    // The EXISTS form for 191 uses cidSql regardless of list size, so the
                    // superiors list fetched above is not bound here.
                    String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey, HrmEmpRelationType.all_superior_include_assistant, TABLE_SHARE_ALIAS + ".target_id");
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" tp19 where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL) and tp19.source_type = ?  and tp19.target_type = ?  and " + cidSql)
                            .append(appendTargetCondition("tp19"));
                    sb.append(")");
                    sqlResult.append(sb.toString());
                }
            } else if (8 == targetType
                    || 9 == targetType
                    || 10 == targetType) {
                // 角色
                List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);
                // Roles write one "(wpws.target_id = ? plus level filter)" group per role, joined
                // by or inside an EXISTS. The five fixed values are queued first, then each role
                // id in the loop, then the appendTargetCondition values. A user with no roles gets
                // " 1 = -1 " for this type.
                if (list != null && !list.isEmpty()) {
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetType, targetSecLevel, targetSecLevel);

                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_type = ? and target_min_sec_level <= ? and target_max_sec_level >= ? and (");

                    for (int k = 0; k < list.size(); k++) {
                        AuthRole map = list.get(k);
                        Long role = map.getId();
                        List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList()).orElse(new ArrayList<>());
                        List<Integer> levels = new ArrayList<>();
                        // Distinct member levels of the role are collected, a blank level counts
                        // as 1, and collection stops after three distinct values. A level that is
                        // not a number throws NumberFormatException.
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
                        // The levels are summed and the sum picks the allowed target_role_level
                        // set. For example, levels [1] give (0,3,4), [2] give (1,3,4), [3] give
                        // (2,4), [1,2] give (0,1,3,4), [1,3] give (0,2,3,4) and [2,3] give
                        // (1,2,3,4). Any other sum, such as 6 from 1, 2 and 3, adds no level
                        // filter.
                        Integer level = 0;
                        for (Integer levelValue : levels) {
                            level += levelValue;
                        }

                        sb.append(" (")
                                .append(TABLE_SHARE_ALIAS)
                                .append(".target_id = ? ");
                        if (level == 0 || level == 1) {
                            sb.append(" and ")
                                    .append(TABLE_SHARE_ALIAS)
                                    .append(".target_role_level in (0,3,4)");
                        } else {
                            if (level == 2) {
                                sb.append(" and wpws.target_role_level in (1,3,4)");
                            } else {
                                if (level == 3 && levels.size() == 1) {
                                    sb.append(" and wpws.target_role_level in (2,4)");
                                } else {
                                    if (level == 3 && levels.size() == 2) {
                                        sb.append(" and wpws.target_role_level in (0,1,3,4)");
                                    } else if (level == 4) {
                                        sb.append(" and wpws.target_role_level in  (0,2,3,4)");
                                    } else if (level == 5) {
                                        sb.append(" and wpws.target_role_level in  (1,2,3,4)");
                                    }
                                }
                            }
                        }
                        sb.append(" ) ");
                        if (k < list.size() - 1) {
                            sb.append(" or ");
                        }
                        addParameter2ParameterObject(role);
                    }

                    sb.append(")");
                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                    sqlResult.append(sb.toString());
                } else {
                    sqlResult.append(" 1 = -1 ");
                }
            } else if (19 == targetType
                    || 102 == targetType) {
                // 所有下级
                List<Long> subordinates = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);
                // Subordinates and the cidSql expression are both prepared up front. The inner
                // form binds up to 1000 ids and switches to the tp19 EXISTS with cidSql above
                // that. The EXISTS form always uses cidSql.
                String cidSql = hrmEmpLinkSqlService.genCidSql(Arrays.asList(targetUserId), currentTenantKey, HrmEmpRelationType.all_subordinates_include_assistant, TABLE_SHARE_ALIAS + ".target_id");
                if (isInnerJoinSql) {
                    if (subordinates.size() <= 1000) {
                        String sqlTarget = " ("+TABLE_SHARE_ALIAS+".target_id in  " + appendInCondition(subordinates, false);
                        // 是EBU_EBUILDER 类型的权限 并且 targetType 是 19 时按虚拟组织过滤
                        if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                            // For type 19 under an ebuilder permission, rows must also have a
                            // target_organization_id among the user's virtual ids, or none at all.
                            // The filter is skipped when the user has no virtual ids.
                            List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(virtualDepId)) {
                                sqlTarget += (" and ("+TABLE_SHARE_ALIAS+".target_organization_id in  " + appendInCondition(virtualDepId, false));
                                sqlTarget += (" or "+TABLE_SHARE_ALIAS+".target_organization_id IS NULL ) ");
                            }
                        }
                        sqlTarget += " and ( "+TABLE_SHARE_ALIAS+".delete_type = 0 OR "+TABLE_SHARE_ALIAS+".delete_type IS NULL )  and "+TABLE_SHARE_ALIAS+".target_type = ? )";

                        addParameter2ParameterObject(targetType);
                        sqlResult.append(sqlTarget);
                    } else {
                        addParameter2ParameterObject(currentTenantKey, sourceType, targetType);

                        StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                                .append(tbPermission)
                                .append(" tp19 where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL ) and tp19.source_type = ?  and tp19.target_type = ?  and " + cidSql)
                                .append(appendTargetCondition("tp19"));
                        if (1 == sourceType) {
                            sb.append(" and tp19.source_id = ").append(annotationValueMap.get("mainDataTableAlias") + "." + annotationValueMap.get("primaryKey"));
                        }
                        // In the tp19 branches the virtual organisation filter depends only on the
                        // permission id, so it applies to both 19 and 102.
                        if (permissionHrmSource.isEbuilderPermissionId(permissionId)) {
                            // 自建的虚拟组织信息
                            List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);

                            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(virtualDepId)) {
                                sb.append(" and (tp19.target_organization_id in  " + appendInCondition(virtualDepId, false));

                                sb.append(" or tp19.target_organization_id IS NULL ) ");
                            }
                        }

                        sb.append(")");
                        sqlResult.append(sb.toString());
                    }
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, targetType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" tp19 where tp19.tenant_key = ? and ( tp19.delete_type = 0 OR tp19.delete_type IS NULL) and tp19.source_type = ?  and tp19.target_type = ?  and " + cidSql)
                            .append(appendTargetCondition("tp19"));
                    if (permissionHrmSource.isEbuilderPermissionId(permissionId)) {
                        // 自建的虚拟组织信息
                        List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(virtualDepId)) {
                            sb.append(" and (tp19.target_organization_id in  " + appendInCondition(virtualDepId, false));
                            sb.append(" or tp19.target_organization_id IS NULL ) ");
                        }
                    }
                    sb.append(")");
                    sqlResult.append(sb.toString());
                }

            } else if (12 == targetType
                    || 13 == targetType
                    || 1311 == targetType) {
                // 岗位
                StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                        .append(tbPermission)
                        .append(" ")
                        .append(TABLE_SHARE_ALIAS)
                        .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id = ? and target_type = ? ");
                // Post conditions bind tenant, source type, the target user's post id and type in
                // that order. 12 then adds the department ids through appendInCondition, and 13
                // binds the user's company after writing its placeholder.
                addParameter2ParameterObject(currentTenantKey, sourceType, permissionHrmSource.getTargetPostId(targetUserId), targetType);
                if (12 == targetType) {
                    sb.append(" and target_station_level = 2 and target_station_bs_id in ");
                    List<Long> allDepIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
                    sb.append(appendInCondition(allDepIds, false));
                } else if (13 == targetType) {
                    sb.append(" and target_station_level = 1 and target_station_bs_id = ? ");
                    addParameter2ParameterObject(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey));
                } else if (1311 != targetType) {
                    sb.append(" and target_station_level = 0 ");
                }
                sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                sqlResult.append(sb.toString());
            } else if (1201 == targetType) {
                // Post proxies held by the target user. An empty result becomes the single id -1
                // so the IN list still has a value to bind.
                List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey, targetUserId);
                if (CollectionUtils.isEmpty(postProxy)) {
                    postProxy = new ArrayList<>();
                    postProxy.add(-1L);
                }
                if (isInnerJoinSql) {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                    sqlTarget += appendInCondition(postProxy, false);
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) "
                            + " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ");
                    sb.append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ");
                    sb.append(appendInCondition(postProxy, false));
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sb.append(" and target_type = ? and target_min_sec_level <= ? and target_max_sec_level >= ? ")
                            .append(appendTargetCondition(TABLE_SHARE_ALIAS))
                            .append(")");
                    sqlResult.append(sb.toString());
                }
            } else if (32 == targetType) {
                Long grade = permissionHrmSource.getTargetGrade(targetUserId);
                // A missing grade becomes -1 before binding, so the placeholder for target_id
                // always receives a number.
                grade = Objects.isNull(grade) ? -1L : grade;
                if (isInnerJoinSql) {
                    addParameter2ParameterObject(grade, targetType);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id = ? ";
                    sqlTarget += " and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) "
                            + " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType, grade, targetType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id = ? and target_type = ? ");
                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(" )");
                    sqlResult.append(sb.toString());
                }
            } else if (14 == targetType) {
                // Type 14 matches all of the user's group ids within the security range. Both
                // forms queue the group ids while writing the list, then type and the level pair,
                // matching placeholder order.
                List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                if (isInnerJoinSql) {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                    sqlTarget += appendInCondition(groupIds, false);
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) "
                            + " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ");
                    sb.append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ");
                    sb.append(appendInCondition(groupIds, false));
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sb.append(" and target_type = ? and target_min_sec_level <= ? and target_max_sec_level >= ? ")
                            .append(appendTargetCondition(TABLE_SHARE_ALIAS))
                            .append(")");
                    sqlResult.append(sb.toString());
                }
            } else if (1411 == targetType) {
                // Type 1411 matches the same group ids but checks only the target type, with no
                // security range.
                List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                if (isInnerJoinSql) {
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(groupIds, false);
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and ( " + TABLE_SHARE_ALIAS + ".delete_type = 0 OR " + TABLE_SHARE_ALIAS + ".delete_type IS NULL ) "
                            + " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ");
                    sb.append(tbPermission).append(" ").append(TABLE_SHARE_ALIAS);
                    sb.append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id in ");
                    sb.append(appendInCondition(groupIds, false));
                    addParameter2ParameterObject(targetType);
                    sb.append(" and target_type = ?")
                            .append(appendTargetCondition(TABLE_SHARE_ALIAS))
                            .append(")");
                    sqlResult.append(sb.toString());
                }
            } else if (20 == targetType
                    || 21 == targetType) {
                // The inner form writes unqualified column names and queues the department id for
                // 20 or the company id for 21 first, then type and the level pair. The EXISTS form
                // puts tenant and source type before them.
                if (isInnerJoinSql) {
                    if (20 == targetType) {
                        addParameter2ParameterObject(permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey));
                    } else if (21 == targetType) {
                        addParameter2ParameterObject(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey));
                    }
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    StringBuilder sb = new StringBuilder(" ");
                    sb.append("(target_id = ? and target_type = ?  and  ( delete_type = 0 OR delete_type IS NULL ) and target_min_sec_level <= ? and target_max_sec_level >= ? ");
                    sb.append(appendTargetCondition(TABLE_SHARE_ALIAS)).append(")");
                    sqlResult.append(sb.toString());
                } else {
                    addParameter2ParameterObject(currentTenantKey, sourceType);
                    if (20 == targetType) {
                        addParameter2ParameterObject(permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey));
                    } else if (21 == targetType) {
                        addParameter2ParameterObject(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey));
                    }
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                            .append(tbPermission)
                            .append(" ")
                            .append(TABLE_SHARE_ALIAS)
                            .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? and target_id = ? and target_type = ?  and target_min_sec_level <= ? and target_max_sec_level >= ? ")
                            .append(appendTargetCondition(TABLE_SHARE_ALIAS))
                            .append(")");
                    sqlResult.append(sb.toString());
                }
            } else if (22 == targetType || 23 == targetType
                    || 24 == targetType || 25 == targetType
                    || 26 == targetType || 27 == targetType
                    || 28 == targetType || 22001 == targetType
                    || 23001 == targetType || 24001 == targetType
                    || 25001 == targetType || 26001 == targetType
                    || 27001 == targetType || 28001 == targetType) {
                // The 22-to-28 family and its 2x001 variants match the user's post in the share
                // table and, except for 22 and 22001, also restrict target_sub_id. All of them use
                // EXISTS, queuing tenant and source type first.
                StringBuilder sb = new StringBuilder(" EXISTS (SELECT target_id from ")
                        .append(tbPermission)
                        .append(" ")
                        .append(TABLE_SHARE_ALIAS)
                        .append(" where tenant_key = ? and  ( delete_type = 0 OR delete_type IS NULL ) and source_type = ? ");
                addParameter2ParameterObject(currentTenantKey, sourceType);
                // The post comes from the explicit target id when one was parsed, else from the
                // current user. A null post leaves the list empty, which writes "(-9090)".
                Long postId = permissionTargetIdFlag
                        ? permissionHrmSource.getTargetPostId(permissionTargetId)
                        : permissionHrmSource.getTargetPostId(currentUserId);
                List<Long> postIdSet = new ArrayList<>();
                if (postId != null) {
                    postIdSet.add(postId);
                }
                // The 2x001 variants also accept every post the target user holds as a proxy.
                if (22001 == targetType || 23001 == targetType
                        || 24001 == targetType || 25001 == targetType
                        || 26001 == targetType || 27001 == targetType
                        || 28001 == targetType) {
                    List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey, targetUserId);
                    if (postProxy != null && !postProxy.isEmpty()) {
                        postIdSet.addAll(postProxy);
                    }
                }
                sb.append("and target_id in ").append(appendInCondition(postIdSet, false));
                // target_sub_id filters: 23 own department, 24 all superior departments, 25 all
                // subordinate departments, 26 own company, 27 superior companies plus the own
                // company, 28 subordinate companies plus the own company. Their values are queued
                // right after the post ids, matching the text.
                if (23 == targetType || 23001 == targetType) {
                    sb.append("and target_sub_id = ? ");
                    addParameter2ParameterObject(permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey));
                } else if (24 == targetType || 24001 == targetType) {
                    List<Long> targetIdList = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                    sb.append("and target_sub_id in ").append(appendInCondition(targetIdList, false));
                } else if (25 == targetType || 25001 == targetType) {
                    List<Long> targetIdList = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                    sb.append("and target_sub_id in ").append(appendInCondition(targetIdList, false));
                } else if (26 == targetType || 26001 == targetType) {
                    sb.append("and target_sub_id = ? ");
                    addParameter2ParameterObject(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey));
                } else if (27 == targetType || 27001 == targetType) {
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    List<Long> targetIdList = permissionHrmSource.getAllSupComId(comId, currentTenantKey);
                    if (comId != null) {
                        targetIdList.add(comId);
                        targetIdList.add(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey));
                    }
                    sb.append("and target_sub_id in ").append(appendInCondition(targetIdList, false));
                } else if (28 == targetType || 28001 == targetType) {
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    List<Long> targetIdList = permissionHrmSource.getAllSubComId(comId, currentTenantKey);
                    if (comId != null) {
                        targetIdList.add(comId);
                    }
                    sb.append("and target_sub_id in ").append(appendInCondition(targetIdList, false));
                }
                // The target type is queued last among the fixed values, after the post and sub
                // ids, because its placeholder follows them.
                addParameter2ParameterObject(targetType);
                sb.append(" and target_type = ? ")
                        .append(appendTargetCondition(TABLE_SHARE_ALIAS))
                        .append(")");
                sqlResult.append(sb.toString());
            } else if (31 == targetType && !permissionHrmSource.isAdmin()) {
                sqlResult.append(" 1 = -1 ");
            }
        }

        // A trailing separator left by types that wrote nothing is removed. When no type wrote
        // anything, " 1 = -1 " fills the group so the branch matches no rows, and the group is
        // closed.
        if (sqlResult.toString().endsWith(" OR ")) {
            sqlResult.setLength(sqlResult.length() - 4);
        }
        if (sqlResult.toString().endsWith(" AND ( ")) {
            sqlResult.append(" 1 = -1 ");
        }
        sqlResult.append(" )");

        return sqlResult.toString();
    }


    /**
     * Queues each argument as its own single-entry map, keyed by the list size at that moment. For
     * example, after two queued values the next key is "param_2". A lone Object[] argument is
     * taken as the varargs array, so its elements are queued separately.
     */
    private void addParameter2ParameterObject(Object... objects) {
        for (Object object : objects) {
            Map<String, Object> param = new HashMap<>();
            param.put("param_" + parameterObject.size(), object);
            parameterObject.add(param);
        }
    }

    /**
     * Returns -1 for every call. processSelectBody binds it as the sub-query's where value.
     */
    private Long getSourceSubWhereFieldValue() {
        return -1L;
    }

    /**
     * Builds the optional filters shared by the EXISTS conditions, queuing each value as its
     * placeholder is written. Permission type uses the verbatim operator from
     * permissionTypeCompare, and the source creation time is bounded by sourceStartTime and
     * sourceEndTime.
     */
    private String appendTargetCondition(String alias) {
        String result = "";
        // 权限类型条件拼接
        String permissionType = annotationValueMap.get("permissionType");
        if (StringUtils.isNotEmpty(permissionType)) {
            String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
            result += (" and " + alias + ".permission_type " + permissionTypeCompare);
            // With "in", one placeholder is written per value and each value is queued. For
            // example, "1,3" writes "( ? , ? )" and queues 1 and 3.
            if ("in".equals(permissionTypeCompare)) {
                String[] strs = permissionType.split(",");
                List<Integer> list = new ArrayList<>();
                // With "in", "1,3" writes "( ? , ? )" and queues 1 and 3. A value that is not an
                // integer throws NumberFormatException before anything is queued for it.
                result += ("(");
                for (int i = 0; i < strs.length; i++) {
                    list.add(Integer.parseInt(strs[i]));
                    result += (" ? ");
                    if (i < strs.length - 1) {
                        result += (",");
                    }
                }
                result += (" ) ");
                addParameter2ParameterObject(list.toArray());
            } else {
                result += (" ? ");
                addParameter2ParameterObject(Integer.parseInt(permissionType));
            }

        }
        // Start and end times are bound as the strings from the annotation map, without parsing.
        // Either bound can be given alone.
        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if (StringUtils.isNotEmpty(sourceStartTime)) {
            result += (" and " + alias + ".source_create_time >= ? ");
            addParameter2ParameterObject(sourceStartTime);
        }
        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if (StringUtils.isNotEmpty(sourceEndTime)) {
            result += (" and " + alias + ".source_create_time <= ? ");
            addParameter2ParameterObject(sourceEndTime);
        }
        return result;
    }

    /**
     * Writes a parenthesised list with one "?" per id, queuing each id as it goes. For example,
     * [5, 8] gives "(?,?)" and queues 5 then 8. A null or empty list writes the literal "(-9090)"
     * and queues nothing. A null element throws NullPointerException when unboxed. With flag true
     * each id is also recorded in sourceMapValue.
     */
    private String appendInCondition(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if (ids != null && !ids.isEmpty()) {
            sb.append("(");
            for (int j = 0, size = ids.size(); j < size; j++) {
                long id = ids.get(j);
                addParameter2ParameterObject(id);
                sb.append("?");
                if (j < size - 1) {
                    sb.append(",");
                }
                if (flag) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("id", id);
                    sourceMapValue.add(param);
                }
            }
            sb.append(")");
        } else {
            // 空集合时使用不存在的id占位
            sb.append("(-9090)");
        }
        return sb.toString();
    }

}
