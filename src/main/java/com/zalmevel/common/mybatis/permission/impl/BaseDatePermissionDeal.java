/*
 * Supplies the pieces used to rewrite a query for data permissions: it reads select aliases from
 * parsed SQL, rewrites GROUP BY and item text to those aliases, wraps a query for column sums,
 * ANDs IN, EXISTS, equality and join conditions onto JSqlParser trees, and builds maps from source
 * type to sets of target type out of PermissionShareService data. Most methods are independent,
 * but distinct, sum and sumExists are instance state: parseSpecialSelect fills them and conncatSql
 * and the getters read them, so parseSpecialSelect must run first on the same instance. The
 * condition builders share one rule: a new condition is ANDed on, and an existing top-level OR is
 * parenthesized first.
 */
package com.zalmevel.common.mybatis.permission.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.GroupByElement;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDatePermissionDeal {

    /**
     * Raw "distinct" value from the JSON given to parseSpecialSelect; this class only stores it
     * and hands it out through getDistinct.
     */
    private String distinct;

    /**
     * 合计信息
     */
    private JSONArray sum = null;

    /**
     * 是否有求和字段
     */
    private boolean sumExists = false;

    private static final Logger logger = LoggerFactory.getLogger(BaseDatePermissionDeal.class);

    /**
     * Matches by text: each select expression loses everything up to its first dot, and the ORDER
     * BY text keeps what lies between its first dot and first ")", or after the first dot if there
     * is no ")". So "max(t.name)" becomes "name" and matches a select item "t.name" or one aliased
     * "name", ignoring case. Every select item must be a SelectExpressionItem or the cast throws.
     */
    public boolean selectItemsContainsOrderItem(List<SelectItem> selectItems,OrderByElement orderByElement){
        for (SelectItem selectItem : selectItems) {
            SelectExpressionItem item = (SelectExpressionItem)selectItem;
            String selectItemStr = item.getExpression().toString();
            selectItemStr = selectItemStr.substring(selectItemStr.indexOf(".") + 1);
            String orderItemStr = orderByElement.getExpression().toString();
            int index = orderItemStr.indexOf(")");
            if (index > -1) {
                orderItemStr = orderItemStr.substring(orderItemStr.indexOf(".") + 1, index);
            } else {
                orderItemStr = orderItemStr.substring(orderItemStr.indexOf(".") + 1);
            }
            if (selectItemStr.equalsIgnoreCase(orderItemStr)) {
                return true;
            }
            Alias alias = item.getAlias();
            if(alias != null && alias.getName().equalsIgnoreCase(orderItemStr)){
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the named parameters of a QueryWrapper held under "ew" into the same map under flat
     * keys, so a parameter p1 with value 5 also appears as "ew.paramNameValuePairs.p1" -> 5. An
     * empty map, a missing or null "ew", or an "ew" of another type leaves the map unchanged;
     * existing keys of the same name are overwritten.
     */
    public void dealTmpParamsMap(Map<String, Object> tmpParamsMap) {
        if (tmpParamsMap.isEmpty()) {
            return;
        }
        Map<String, Object> wrapperParamMap = new HashMap<>();
        if (!tmpParamsMap.containsKey("ew")) {
            return;
        }
        Object obj = tmpParamsMap.get("ew");
        if (obj == null) {
            return;
        }
        if (obj instanceof QueryWrapper) {
            QueryWrapper queryWrapper = (QueryWrapper) obj;
            Map<String, Object> paramNameValuePairs = queryWrapper.getParamNameValuePairs();
            if (!paramNameValuePairs.isEmpty()) {
                for (String paramNameValuePairsKey : paramNameValuePairs.keySet()) {
                    wrapperParamMap.put("ew.paramNameValuePairs." + paramNameValuePairsKey, paramNameValuePairs.get(paramNameValuePairsKey));

                }
            }
        }
        for (String key : wrapperParamMap.keySet()) {
            tmpParamsMap.put(key, wrapperParamMap.get(key));
        }
    }


    /**
     * Rewrites the item text by plain substring replacement of each expression text with its
     * alias, e.g. {"t.x" -> "x1"} turns "sum(t.x)" into "sum(x1)". The key "?" is skipped so
     * parameter markers stay in place; when keys overlap, the result depends on HashMap iteration
     * order.
     */
    public String dealPermissionGroupItem(String permissionGroupSelectItem,Map<String,String> itemAliasMap){
        for (String key : itemAliasMap.keySet()) {
            if(!"?".equals(key)) {
                permissionGroupSelectItem = permissionGroupSelectItem.replace(key, itemAliasMap.get(key));
            }

        }
        return permissionGroupSelectItem;
    }

    /**
     * Returns expression text -> alias for each aliased select item, with the text as JSqlParser
     * prints it so it matches the keys looked up by dealGroupBy and dealPermissionGroupItem. Items
     * without an alias are left out, and a repeated expression keeps its last alias. The SQL must
     * parse as a plain SELECT with only expression items, or a cast throws; parse errors
     * propagate.
     */
    public Map<String, String> getItemAliasMap(String sql) throws Exception{
        // 对SQL进行语法转换
        sql = new PermissionSqlConversionServiceImpl().SqlConversion(sql);
        // Square-bracket quoting is enabled so identifiers written as [name] parse.
        Statement statement = CCJSqlParserUtil.parse(sql, (parser) -> parser.withSquareBracketQuotation(true));
        Select select = (Select) statement;
        PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
        List<SelectItem> selectItems = plainSelect.getSelectItems();
        Map<String,String> itemAliasMap =new HashMap<>();
        for (SelectItem selectItem : selectItems) {
            SelectExpressionItem item = (SelectExpressionItem)selectItem;
            String key = item.getExpression().toString();
            Alias alias = item.getAlias();
            if(alias != null && StringUtils.isNotEmpty(alias.getName())) {
                itemAliasMap.put(key,alias.getName());
            }
        }
        return itemAliasMap;
        
    }

    /**
     * Uses the alias where the expression text has one. mainDataTableAlias, given with its dot, is
     * replaced as literal text and only where no name character precedes it. Example: [m.a, m.b],
     * {m.a=a1}, "m." to "m2." gives "group by a1 ,m2.b ".
     */
    public String  dealGroupBy(Map<String,String> itemAliasMap, GroupByElement sqlGroupBy,String mainDataTableAlias,String newMainDataTableAlias){
        StringBuilder groupByStr = new StringBuilder("group by ");
        List<Expression> groupByExpressions = sqlGroupBy.getGroupByExpressions();
        int len = groupByExpressions.size();
        for (int i = 0; i < len; i++) {
            Expression groupByExpression = groupByExpressions.get(i);
            String key = groupByExpression.toString();
            // Keys are JSqlParser's printed text, so the map should come from getItemAliasMap on
            // the same SQL; an expression with no alias is kept as it is.
            if(itemAliasMap.containsKey(key)){
                groupByStr.append(itemAliasMap.get(key)).append(" ");
            }else{
                groupByStr.append(key).append(" ");
            }
            if(i < len - 1){
                groupByStr.append(",");
            }
        }
        String groupByStrResult = groupByStr.toString();
        // quoteReplacement keeps any $ or \ in the new alias literal rather than treating it as a
        // group reference.
        return groupByStrResult.replaceAll("(?<![\\w$])" + Pattern.quote(mainDataTableAlias), Matcher.quoteReplacement(newMainDataTableAlias));
    }


    /**
     * Each sum entry's source text is replaced by its target everywhere in the SQL, in array
     * order, so a later entry sees the output of earlier ones. The JSON must carry a "sum" array,
     * possibly empty, because size() is called on it directly; sumExists is only ever set here,
     * and only to true.
     */
    public String parseSpecialSelect(String sql,JSONObject json){
        distinct = json.getString("distinct");
        sum = json.getJSONArray("sum");
        int sumSize = sum.size();
        if(sumSize>0){
            sumExists = true;
            for (int i = 0; i < sumSize; i++) {
                JSONObject jsonObject = sum.getJSONObject(i);
                String source = jsonObject.getString("source");
                String target = jsonObject.getString("target");
                sql = sql.replace(source,target);
            }
        }
        return sql;
    }

    /**
     * With sums, wraps the query as derived table wps and selects each source under its alias: sum
     * [{source:"sum(amt)", target:"amt", alias:"total"}] with "select amt from t" gives "select
     * sum(amt) total from (select amt from t) wps". Without sums the SQL is returned unchanged.
     */
    public String conncatSql(String sqlResult) {
        if(sumExists){
            String sql = "select ";
            for (int i = 0; i < sum.size(); i++) {
                JSONObject jsonObject = sum.getJSONObject(i);
                String source = jsonObject.getString("source");
                String alias = jsonObject.getString("alias");
                sql += source + " " + alias;
                if(i < sum.size() - 1){
                    sql += ",";
                }
            }
            sql += " from (" + sqlResult + ") wps";
            return sql;
        }else{
            return sqlResult;
        }
    }

    public String getDistinct() {
        return distinct;
    }

    public JSONArray getSum() {
        return sum;
    }

    public boolean isSumExists() {
        return sumExists;
    }

    /**
     * Builds source type -> target types from monitor permission rows for the user in
     * permissionTargetId, which must be numeric when present; an empty value queries with a null
     * user. No rows gives an empty map.
     */
    public Map<Integer, Set<Integer>> getMonitorCacheMap(String tableName, String permissionId, Map<String, String> annotationValueMap) {
        PermissionShareService permissionShareService = I18nContextUtil.getBean(PermissionShareService.class);

        Long userId = null;
        String permissionTargetId = annotationValueMap.get("permissionTargetId");
        String permissionConfigSourceId = annotationValueMap.get("permissionConfigSourceId");
        if (StringUtils.isNotEmpty(permissionTargetId)) {
            userId = Long.valueOf(permissionTargetId);
        }

        List<PermissionShareBean> wfcMonitorPermissionDataList = permissionShareService.getWfcMonitorPermissionDataList(tableName, permissionId, userId,permissionConfigSourceId);
        if (ObjectUtil.isEmpty(wfcMonitorPermissionDataList)) {
            logger.info(">>> Get Monitor Permission Data Is Empty!!!");
            return new HashMap<>();
        } else {
            // A comma-separated permissionType is narrowed to the types present in the fetched
            // rows and written back into annotationValueMap, which the caller sees: "1,2,3"
            // against rows of types 2 and 3 becomes "2,3". A value such as "," splits to nothing
            // and yields an empty map, as does one with no match.
            if (ObjectUtil.isNotEmpty(annotationValueMap.get("permissionType"))) {
                String[] permissionTypeArr = StringUtils.split(annotationValueMap.get("permissionType"), ",");
                if (permissionTypeArr.length == 0) {
                    logger.warn(">>> Monitor Split Permission Type Has Error!!!");
                    return new HashMap<>();
                }

                List<Integer> existsPermTypeList = wfcMonitorPermissionDataList.stream().map(PermissionShareBean::getPermissionType).collect(Collectors.toList());
                List<String> collect = Arrays.stream(permissionTypeArr).filter((item) -> {
                    return existsPermTypeList.contains(DataTransUtil.getIntValue(item));
                }).collect(Collectors.toList());
                if (ObjectUtil.isEmpty(collect)) {
                    return new HashMap<>();
                }

                annotationValueMap.put("permissionType", StringUtils.join(collect, ","));
            }

            // The grouping uses every fetched row, not only those of the kept permission types:
            // rows (1,5), (1,6) and (2,5) as (source, target) give {1:{5,6}, 2:{5}}.
            Map<Integer, Set<Integer>> cacheMap = new HashMap<>();
            wfcMonitorPermissionDataList.stream().forEach((permissionShareBean) -> {
                Set<Integer> targetTypeset = cacheMap.get(permissionShareBean.getSourceType());
                if (targetTypeset == null) {
                    targetTypeset = new HashSet<>();
                    cacheMap.put(permissionShareBean.getSourceType(), targetTypeset);
                }

                targetTypeset.add(permissionShareBean.getTargetType());
            });
            return cacheMap;
        }
    }

    /**
     * Builds source type -> target types for the table and permission id, using the tenant of the
     * current context or, if that is empty, the annotation's tenantKey. When
     * permissionConfirmTargetType is set, only the listed target types are added; every piece
     * between commas must be a plain integer, since parseInt throws on spaces or empty pieces. No
     * cached target types gives an empty map.
     */
    public Map<Integer, Set<Integer>> getCacheMap(String tableName, String permissionId,Map<String,String> annotationValueMap) {
        PermissionShareService permissionShareService = I18nContextUtil.getBean(PermissionShareService.class);
        String permissionConfirmTargetType = annotationValueMap.get("permissionConfirmTargetType");
        boolean flag = !StringUtils.isEmpty(permissionConfirmTargetType);
        List<Integer> permissionConfirmTargetTypeList = new ArrayList<>();
        if(flag) {
            String[] permissionConfirmTargetTypeArr = permissionConfirmTargetType.split(",");
            int typeCount = permissionConfirmTargetTypeArr.length;

            for(int i = 0; i < typeCount; ++i) {
                String str = permissionConfirmTargetTypeArr[i];
                permissionConfirmTargetTypeList.add(Integer.valueOf(Integer.parseInt(str)));
            }
        }

        PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        Map<Integer, Set<Integer>> cacheMap = new HashMap<>();
        String tenantKey = permissionHrmSource.getCurrentTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = annotationValueMap.get("tenantKey");
        }

        List<Integer> targetTypes = permissionShareService.getTargetTypeByCache(tableName, permissionId, tenantKey);
        // The guard skips the JSON serialization when INFO is off.
        if (logger.isInfoEnabled()) {
            logger.info("targetTypes的值：{}", JSONObject.toJSONString(targetTypes));
        }

        if (targetTypes != null && !targetTypes.isEmpty()) {
            Iterator<Integer> targetTypeIterator = targetTypes.iterator();

            // The outer loop body runs once: the inner loop drains the target types and the return
            // follows it.
            while(true) {
                while(targetTypeIterator.hasNext()) {
                    Integer targetTypeValue = targetTypeIterator.next();
                    int targetType = targetTypeValue;
                    List<Integer> sourceTypeList = new ArrayList<>();
                    // These five ids use source type 1, and ids starting with "ebdf" use 1 and
                    // -21, without asking the service; any other id looks up source types per
                    // target type.
                    if ("wfc_share".equals(permissionId) || "doc_s01".equals(permissionId) || "cowork_item".equals(permissionId) || "cowork_section".equals(permissionId) || "share_detail".equals(permissionId)) {
                        sourceTypeList.add(1);
                    } else if (StringUtils.isNotEmpty(permissionId) && permissionId.startsWith("ebdf")) {
                        sourceTypeList.add(1);
                        sourceTypeList.add(-21);
                    } else {
                        sourceTypeList = permissionShareService.getSourceType(tableName, permissionId, targetType, tenantKey);
                    }

                    // A target type with no source types is logged and contributes nothing.
                    if (sourceTypeList == null || sourceTypeList.isEmpty()) {
                        logger.warn("getSourceType null : tableName:{},permissionId:{},targetType:{},tenantKey:{}", new Object[]{tableName, permissionId, targetType, tenantKey});
                    } else {
                        Iterator<Integer> sourceTypeIterator = sourceTypeList.iterator();

                        while(sourceTypeIterator.hasNext()) {
                            Integer sourceTypeValue = sourceTypeIterator.next();
                            int sourceType = sourceTypeValue;
                            // The set is created before the filter, so a source type can map to an
                            // empty set: targets [3,4] for "wfc_share" with confirm list "5" give
                            // {1:{}}, and with "3" give {1:{3}}.
                            Set<Integer> set = cacheMap.get(sourceType);
                            if (set == null) {
                                set = new HashSet<>();
                                cacheMap.put(sourceType, set);
                            }

                            if (flag) {
                                if (permissionConfirmTargetTypeList.contains(targetType)) {
                                    set.add(targetType);
                                }
                            } else {
                                set.add(targetType);
                            }
                        }
                    }
                }

                return cacheMap;
            }
        } else {
            return cacheMap;
        }
    }

    /**
     * Appends "INNER JOIN tableShare tableShareAlias ON leftSql = rightSql", creating the join
     * list when the select has none; both sides are printed verbatim, so
     * addJoin("share","s",ps,"m.id","s.rid") adds "INNER JOIN share s ON m.id = s.rid".
     */
    public void addJoin(String tableShare, String tableShareAlias, PlainSelect plainSelect,String leftSql,String rightSql){
        Join join = new Join();
        // 添加 inner join 的关键语句
        join.setInner(true);
        Table table = new Table(tableShare);
        // false omits the AS keyword before the alias.
        table.setAlias(new Alias(tableShareAlias,false) );
        join.setRightItem(table);
        EqualsTo sourceConditionOn = new EqualsTo();
        sourceConditionOn.setLeftExpression(new Column(leftSql));
        sourceConditionOn.setRightExpression(new Column(rightSql));
        List<Join> joins = plainSelect.getJoins();
        join.setOnExpression(sourceConditionOn);
        if(joins == null){
            joins = new ArrayList<>();
        }
        joins.add(join);
        plainSelect.setJoins(joins);
    }

    /**
     * Both fragments are conditions printed verbatim and joined by AND, then ANDed onto the
     * current where; with no current expression the pair alone is returned. A top-level OR is
     * parenthesized first, so "a OR b" plus x and y gives "(a OR b) AND x AND y" instead of
     * letting AND bind tighter.
     */
    public Expression appendWhereExpression(Expression currentExpression,String leftSql,String rightSql){
        AndExpression andExpression = new AndExpression();
        andExpression.setLeftExpression(new Column((leftSql)));
        andExpression.setRightExpression(new Column(rightSql));
        if (currentExpression == null) {
            return andExpression;
        }
        if(currentExpression instanceof OrExpression) {
            currentExpression = new AndExpression(new Parenthesis(currentExpression),andExpression);
        }else {
            currentExpression = new AndExpression(currentExpression,andExpression);
        }
        return currentExpression;
    }

    public Expression builderExpression(Expression currentExpression,String mainWhereField,String subSql){
        return builderExpression(currentExpression,mainWhereField,subSql,false);
    }

    /**
     * Produces "mainWhereField IN subSql", or NOT IN when notIn is true; subSql is printed as
     * given, so the caller supplies the parentheses: "(select id from s)" gives "m.id IN (select
     * id from s)". It is combined with the current expression as in appendWhereExpression.
     */
    public Expression builderExpression(Expression currentExpression,String mainWhereField,String subSql,boolean notIn){
        InExpression inExpression = new InExpression();
        inExpression.setNot(notIn);
        inExpression.setLeftExpression(new Column(mainWhereField));
        inExpression.setRightExpression(new Column(subSql));
        if (currentExpression == null) {
            return inExpression;
        }
        if(currentExpression instanceof OrExpression) {
            currentExpression = new AndExpression(new Parenthesis(currentExpression),inExpression);
        }else {
            currentExpression = new AndExpression(currentExpression,inExpression);
        }
        return currentExpression;
    }

    /**
     * Produces "mainWhereField = subSql" with both sides verbatim and ANDs it on by the same
     * OR-parenthesizing rule.
     */
    public Expression addEqualsToExpression(Expression currentExpression,String mainWhereField,String subSql){
        EqualsTo equalsTo = new EqualsTo();
        equalsTo.setLeftExpression(new Column(mainWhereField));
        equalsTo.setRightExpression(new Column(subSql));
        if (currentExpression == null) {
            return equalsTo;
        }
        if(currentExpression instanceof OrExpression) {
            currentExpression = new AndExpression(new Parenthesis(currentExpression),equalsTo);
        }else {
            currentExpression = new AndExpression(currentExpression,equalsTo);
        }
        return currentExpression;

    }

    /**
     * Produces "EXISTS subSql", with subSql printed as given and so carrying its own parentheses,
     * and ANDs it onto the current expression.
     */
    public Expression builderExistsExpression(Expression currentExpression,String subSql){
        ExistsExpression existsExpression = new ExistsExpression();
        existsExpression.setRightExpression(new Column(subSql));
        if (currentExpression == null) {
            return existsExpression;
        }
        if(currentExpression instanceof OrExpression) {
            currentExpression = new AndExpression(new Parenthesis(currentExpression),existsExpression);
        }else {
            currentExpression = new AndExpression(currentExpression,existsExpression);
        }
        return currentExpression;
    }

    /**
     * Same as the two-argument form, but a true notIn gives NOT EXISTS.
     */
    public Expression builderExistsExpression(Expression currentExpression,String subSql,boolean notIn){
        ExistsExpression existsExpression = new ExistsExpression();
        existsExpression.setNot(notIn);
        existsExpression.setRightExpression(new Column(subSql));
        if (currentExpression == null) {
            return existsExpression;
        }
        if(currentExpression instanceof OrExpression) {
            currentExpression = new AndExpression(new Parenthesis(currentExpression),existsExpression);
        }else {
            currentExpression = new AndExpression(currentExpression,existsExpression);
        }
        return currentExpression;
    }

    /**
     * True only for 1 and for -1 through -10; any other value, such as 0, 2 or -11, gives false.
     */
    public boolean isInnerJoinSql(int sourceType) {
        if (1 != sourceType && -1 != sourceType) {
            if (-2 != sourceType && -3 != sourceType && -4 != sourceType && -5 != sourceType && -6 != sourceType && -7 != sourceType && -8 != sourceType && -9 != sourceType && -10 != sourceType) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


}
