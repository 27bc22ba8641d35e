/*
 * Rewrites a MyBatis SELECT so that it only returns rows the current user may see through a
 * per-table permission share table, and returns the new SQL together with its ordered parameter
 * values. register is the entry point. It first turns the MyBatis parameter object into one value
 * per "?" in placeholder order and reads the annotation settings. It then builds a permission
 * subquery from the cached source and target types. Finally it either splices that subquery into
 * the SQL text or parses the statement with JSqlParser and rebuilds its WHERE. The remaining
 * methods walk JSqlParser trees to add share-table joins, tenant_key equalities or subquery
 * conditions. Much of the state sits in fields, both here and inherited from BaseData, and
 * register fills them before the tree walkers read them.
 */
package com.zalmevel.common.mybatis.permission.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.CustomDataPermission;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionSourceTypeService;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSourceTypeServiceImpl;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.NacosTenantKeyConfiguration;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.common.mybatis.util.Bean2Map;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Distinct;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rewrites SQL under the CustomDataPermission contract. The fields below are per-call working
 * state that register fills and processSelectBody reads, so calls on one instance must run one
 * after another.
 */
public class BaseDataPermissionPerformance extends BaseData implements CustomDataPermission {


    /**
     * Placed between the main table name and the permission id to form the share table name. For
     * example, table "doc" and id "p1" give "doc_ph_p1". getPermissionCondition appends it without
     * any id.
     */
    private static final String SHARE_SUBFIX = "_ph_";
    /**
     * Appended to the main table name to form the share table alias in getPermissionCondition,
     * e.g. "doc_permission_share_alias".
     */
    private static final String SHARE_SUBFIX_ALIAS = "_permission_share_alias";
    private static final int CURRENT_USER_ID = 1;
    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionPerformance.class);
    private Map<String, Object> myBatisParamObject;
    /**
     * 表主键
     */
    private String sourceForeignKey;
    /**
     * Main-table column compared with the share table's source_id. register sets it from the
     * primaryKey annotation, and each source-type bean with a non-empty value overwrites it. The
     * final WHERE building and processSelectBody then read whatever value the last processed bean
     * left.
     */
    private String sourceMainWhereField;
    private Long sourceMainWhereId;
    /**
     * The sub-table settings are copied from PermissionSourceTypeBean entries in register, and
     * only non-empty bean values overwrite them. A later bean that lacks a value therefore keeps
     * the value of an earlier bean. processSelectBody builds its sub-table subquery from these
     * fields.
     */
    private String sourceSubTableName;
    private String sourceSubBackField;
    private String sourceSubWhereField;
    /**
     * processSelectBody compares this text with "UNION-PERMISSION-SHARE-CONDITION" to choose
     * between the share-table branches and the sub-table subquery branch. Any other value, null
     * included, takes the sub-table branch.
     */
    private String sourceSubWhereFieldValue;
    private Timestamp sourceCreateTime;
    private int targetType;
    private int targetId;
    private PermissionSqlConversionService permissionSqlConversionService = null;

    /**
     * Looks up the SQL conversion service once per instance through I18nContextUtil.getBean. Both
     * register paths run the SQL through this service before parsing.
     */
    public BaseDataPermissionPerformance() {
        permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
    }



    /**
     * 获取子表查询条件的值，当前固定返回 -1
     * @return
     */
    private Long getSourceSubWhereFieldValue(){
        // processSelectBody binds this value to the "?" of the sub-table where field.
        return -1L;
    }

    /**
     * Returns a two-element array. Index 0 holds the rewritten SQL and index 1 holds the
     * parameterObject list, which must hold one value per "?" in text order. The permission cache
     * container is cleared on each return and in the catch. Any exception is logged and rethrown
     * as a PermissionFailedException that wraps the cause.
     */
    @Override
    public Object[] register(String sql, Object myBatisParamObject, BoundSql boundSql, Map<String, String> annotationValueMap, List<Map<String, Object>> parameterObject) {
        PermissionSourceTypeService permissionSourceTypeService = I18nContextUtil.getBean(PermissionSourceTypeServiceImpl.class);
        try {
            // Holds one single-entry map per parameter mapping. BoundSql lists its mappings in the
            // order of the "?" marks in the SQL, so this list keeps that order and is later
            // replayed into parameterObject.
            List<Map<String, Object>> paramsMap = new ArrayList<>();
            Map<String, Object> tmpParamsMap = new LinkedHashMap<>();

            // 先判断实体类的值
            List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
            boolean isMap = false;
            if (myBatisParamObject != null){
                if (myBatisParamObject instanceof Map){
                    // The cast shares the caller's map instead of copying it, so any change that
                    // deal.dealTmpParamsMap makes is also seen by the MyBatis parameter object.
                    tmpParamsMap = (Map<String, Object>)myBatisParamObject;
                    isMap = true;
                } else if (myBatisParamObject instanceof Long || myBatisParamObject instanceof Boolean || myBatisParamObject instanceof Integer || myBatisParamObject instanceof String || myBatisParamObject instanceof Double || myBatisParamObject instanceof Float){
                    if (parameterMappingList != null && !parameterMappingList.isEmpty()){
                        // A lone scalar is stored under the property name of the first mapping.
                        // For example, a Long 5 with mapping "id" gives {id=5}. Any further
                        // mappings fall through to the additional-parameter lookup below.
                        String paramKey = parameterMappingList.get(0).getProperty();
                        tmpParamsMap.put(paramKey, myBatisParamObject);
                    }
                } else {
                    // 实体类参数转换为Map
                    new Bean2Map().bean2Map(myBatisParamObject, tmpParamsMap, "");
                }
            }

            deal.dealTmpParamsMap(tmpParamsMap);

            if (parameterMappingList != null && !parameterMappingList.isEmpty()){
                for (ParameterMapping pm: parameterMappingList){
                    String paramKey = pm.getProperty();
                    if (tmpParamsMap.containsKey(paramKey)){
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, tmpParamsMap.get(paramKey));
                        paramsMap.add(map);
                    } else {
                        // 以下两种情况，需要判断是否是List / Map， 然后获取List / Map里面的属性值
                        if(!isMap || !paramKey.contains(".")) {
                            // Additional parameters are values that MyBatis binds itself, such as
                            // foreach items. For a plain bean, every key missing from the bean map
                            // is read from here, and a null result is still stored.
                            Object paramKeyValue = boundSql.getAdditionalParameter(paramKey);
                            // Null and empty values are collected too, so each "?" keeps its value.
                            Map<String, Object> map = new HashMap<>();
                            map.put(paramKey, paramKeyValue);
                            paramsMap.add(map);
                        } else {
                            // Keys such as "query.name" or "query.dept.name" are resolved one
                            // part after another.
                            String[] paramKeys = paramKey.split("\\.");
                            if(tmpParamsMap.containsKey(paramKeys[0])) {
                                // 说明是传的实体类，情况不止返回的一个对象，可能还有很多，但是不管了
                                Object object = tmpParamsMap.get(paramKeys[0]);
                                for (int k = 1; k < paramKeys.length && object != null; k++) {
                                    // Each step turns the current object into a fastjson
                                    // JSONObject and reads the next key part. A null part ends the
                                    // walk early, and null is then stored for the whole key.
                                    object = ((JSONObject)JSONObject.toJSON(object)).get(paramKeys[k]);
                                }
                                Map<String, Object> map = new HashMap<>();
                                map.put(paramKey, object);
                                paramsMap.add(map);
                            } else {
                                // Keys with more than two parts, and two-part keys without
                                // "__frch_", add no entry in this branch.
                                if(paramKeys.length == 2 && !tmpParamsMap.containsKey(paramKeys[0])) {
                                    // 判断 paramKeys[0] 是否为 frch 标签Map/List
                                    if(paramKey.contains("__frch_")) {
                                        Object additionalParameter = boundSql.getAdditionalParameter(paramKeys[0]);
                                        if (ObjectUtils.isNotEmpty(additionalParameter)) {
                                            // The foreach item is serialised to JSON and read back
                                            // as a map from String to String, so the second key
                                            // part names a field and the stored value is that
                                            // field as text. For example, item {id=7} with key
                                            // "__frch_item_0.id" stores "7".
                                            Map<String, String> objMap = JSON.parseObject(JSONObject.toJSONString(additionalParameter), new TypeReference<HashMap<String, String>>() {});
                                            Map<String, Object> map = new HashMap<>();
                                            map.put(paramKey, objMap.get(paramKeys[1]));
                                            paramsMap.add(map);
                                        } else {
                                            // 这种应该是 map.xxxxIds[0].xxxt， 还得再拆分判断下
                                            String itemIndex = paramKeys[0].substring(paramKeys[0].lastIndexOf("_") + 1);
                                            // Derives the foreach index and item name from the
                                            // first key part. For "__frch_item_3" the text after
                                            // the last underscore gives index "3", and the text from after
                                            // "frch_" (position 7) up to the last underscore
                                            // (position 11) gives "item". The list is then looked
                                            // up as "itemList", first among the parameters and
                                            // then inside a "query" entry.
                                            String itemName = paramKeys[0].substring(paramKeys[0].indexOf("frch_") + 5, paramKeys[0].lastIndexOf("_"));
                                            // 说明是多对象，但不是直接map、lsit，暂时先这样吧，目前有的可能就直接ids，idList
                                            if(!tmpParamsMap.containsKey(itemName.concat("List"))) {
                                                // When itemName + "List" is not a top-level
                                                // parameter, the list is looked for inside the
                                                // "query" entry. If neither place has it, continue
                                                // skips this mapping and no value is added for it.
                                                if(tmpParamsMap.containsKey("query")) {
                                                    String jsonString = JSONObject.toJSONString(tmpParamsMap.get("query"));
                                                    Map<String, String> objMap = JSON.parseObject(jsonString, new TypeReference<HashMap<String, String>>() {});
                                                    Object list = objMap.get(itemName.concat("List"));
                                                    if(ObjectUtils.isEmpty(list)) {
                                                        continue;
                                                    }
                                                    // The list value is parsed again from its text form
                                                    // into a generic list. The item at the derived index
                                                    // then gives its "content" field, not the field
                                                    // named by the second part of the key. An index that
                                                    // is not numeric makes Integer.valueOf throw, and
                                                    // the catch at the end of the method handles it.
                                                    List<Object> itemList = JSONObject.parseArray(JSON.parse(list.toString()).toString(),Object.class);
                                                    Object item = itemList.get(Integer.valueOf(itemIndex));
                                                    JSONObject json = (JSONObject)JSONObject.toJSON(item);
                                                    Map<String, Object> map = new HashMap<>();
                                                    map.put(paramKey, json.get("content"));
                                                    paramsMap.add(map);
                                                }
                                                continue;
                                            }
                                            Object list = tmpParamsMap.get(itemName.concat("List"));
                                            if(ObjectUtils.isEmpty(list)) {
                                                continue;
                                            }
                                            // This is a top-level list. The item at the foreach
                                            // index is converted to a JSONObject, and the second
                                            // key part names the field. For example, itemList
                                            // [{name=a},{name=b}] with key "__frch_item_1.name"
                                            // stores "b".
                                            List<Object> itemList = (List<Object>)list;
                                            Object item = itemList.get(Integer.valueOf(itemIndex));
                                            JSONObject json = (JSONObject)JSONObject.toJSON(item);
                                            Map<String, Object> map = new HashMap<>();
                                            map.put(paramKey, json.get(paramKeys[1]));
                                            paramsMap.add(map);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The caller's list becomes the output list and is returned as result[1]. Every
            // addParameter2ParameterObject call below must therefore run in the same order as its
            // "?" appears in the final SQL.
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;
            logger.info("原始SQL语句：{}",sql);
            logger.info("原始SQL语句传入的参数：{}",paramsMap);
            // Both placeholder rewrites run before any branching, so the unavailable-person path
            // and the main path work on the same text.
            sql = PlaceholderInterceptor2.sqlRepalce(sql);
            sql = DatabaseUtil.sqlRepalce(sql);
            // 当前人员已离职时，直接拼接不成立的条件后返回
            if (permissionHrmSource.isUnavailablePerson()) {
                for (Map<String, Object> map : paramsMap) {
                    for (String key : map.keySet()) {
                        addParameter2ParameterObject(map.get(key));
                    }
                }
                sql = permissionSqlConversionService.SqlConversion(sql);
                // The {$publicdb}. marker is swapped for a plain token before JSqlParser sees the
                // text, and the token is swapped back on the printed SQL.
                if(sql.contains("{$publicdb}.")) {
                    sql = sql.replace("{$publicdb}.", "PUBLICDB_REPLACE");
                }
                // 保存LISTAGG里面的内容，如果特殊字符带入SQL解析，会导致报错，例如：/，这种sql会被解析成正则表达式，最终导致报错
                String replaceString = "";
                // For example, with "SELECT LISTAGG(n, '/') WITHIN GROUP (ORDER BY n), x FROM t",
                // endStr is "WITHIN GROUP (ORDER BY n)". replaceString then runs from LISTAGG(
                // through that closing parenthesis and is held as '@@' until the SQL has been
                // printed. The text after WITHIN GROUP must contain a comma, otherwise substring
                // receives -1 and throws.
                if(sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")) {
                    // 把LISTAGG里面的内容先不带入正式解析，等处理完，再给人替换回来，LISTAGG(xxxxxxxxxxxxxxxxxxxx) WITHIN GROUP
                    int listaggIndex = sql.indexOf("LISTAGG(");
                    int indexOf = sql.indexOf("WITHIN GROUP");
                    // LISTAGG(xxxxxxxxxxxxxxxxxxxx) WITHIN GROUP (ORDER BY xxxxx xxxx)
                    // 防止 ORDER BY xxxxx xxxx SQL语句过长，这里把后面的值处理下
                    String substring = sql.substring(indexOf);
                    // 第一个 逗号后面的语句都可以不用了
                    String endStr = substring.substring(0, substring.indexOf(","));
                    replaceString = sql.substring(listaggIndex, indexOf + endStr.length());
                    sql = sql.replace(replaceString, "'@@'");
                }
                // Square-bracket quoting is enabled so that bracketed identifiers parse. The casts
                // expect a single plain SELECT, and any other statement fails the cast and ends in
                // PermissionFailedException.
                Statement statement = CCJSqlParserUtil.parse(sql, (parser) -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));
                Object[] result = new Object[2];
                String sqlResult = plainSelect.toString();
                // The printed SQL has " ^ " turned into "||" and the publicdb token restored. The
                // LISTAGG text is restored last, so neither of the other two replacements touches
                // it.
                if(sqlResult.contains(" ^ ")) {
                    sqlResult = sqlResult.replace(" ^ ","||");
                }
                if(sqlResult.contains("PUBLICDB_REPLACE")) {
                    sqlResult = sqlResult.replace("PUBLICDB_REPLACE","{$publicdb}.");
                }
                if(sqlResult.contains("'@@'")) {
                    sqlResult = sqlResult.replace("'@@'",replaceString);
                }
                result[0] = sqlResult;
                result[1] = this.parameterObject;
                logger.info("当前人员已离职");
                logger.info("处理后的SQL语句：{}",result[0]);
                logger.info("处理SQL语句新增的参数：{}",result[1]);
                PermissionCacheContainer.permissionContainer.remove();
                return result;
            }

            // Holds a comma list of target ids. For example, "5,7" fills targetUserIdArr with [5,
            // 7] while permissionTargetId stays 0 and currentUserId is unchanged. A single "5"
            // also sets both permissionTargetId and currentUserId to 5. A value that does not
            // parse is only logged, which leaves the array partly filled and the flag true.
            String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");
            
            // A tenantKey annotation replaces the inherited currentTenantKey for every later step,
            // including the share-table sharding lookup and tenantKeyFlag.
            if (StringUtils.isNotBlank(annotationValueMap.get("tenantKey"))) {
                currentTenantKey = annotationValueMap.get("tenantKey");
            }
            long permissionTargetId = 0;

            boolean permissionTargetIdFlag = false;

            if (StringUtils.isNotEmpty(permissionTargetIdStr)) {
                permissionTargetIdFlag = true;
                try {
                    String[] permissionTargetIdStrSplit = permissionTargetIdStr.split(",");
                    int permissionTargetIdStrSplitLen = permissionTargetIdStrSplit.length;
                    if (permissionTargetIdStrSplitLen >= 1) {
                        targetUserIdArr = new Long[permissionTargetIdStrSplitLen];
                        for (int i = 0; i < permissionTargetIdStrSplitLen; i++) {
                            targetUserIdArr[i] = Long.parseLong(permissionTargetIdStrSplit[i]);
                        }

                        if (permissionTargetIdStrSplitLen == 1) {
                            permissionTargetId = Long.parseLong(permissionTargetIdStr);
                            currentUserId = permissionTargetId;
                        }
                    }


                } catch (Exception e) {
                    logger.error("转化 permissionTargetIdStr long 值失败", e);
                }
            }
            logger.info("permissionTargetIdFlag的值：{},permissionTargetId的值：{}", permissionTargetIdFlag, permissionTargetIdStr);
            String permissionWhereOrReplace = annotationValueMap.get("permissionWhereOrReplace");
            String innerCondition = "";
            String sqlBefore = "";
            String sqlAfter = "";
            int count = 0;
            if (StringUtils.isNotEmpty(permissionWhereOrReplace)) {
                String[] replaceStr = permissionWhereOrReplace.split(",");
                String replaceStart = replaceStr[0];
                String replaceEnd = replaceStr[1];
                int replaceStartIndex = sql.indexOf(replaceStart);
                int replaceEndIndex = sql.indexOf(replaceEnd);
                innerCondition = sql.substring(replaceStartIndex + replaceStart.length(), replaceEndIndex);
                sqlBefore = sql.substring(0, replaceStartIndex);
                sqlAfter = sql.substring(replaceEndIndex + replaceEnd.length());
                // 迭代器
                int index = 0;
                // 统计后半段语句中的参数个数，循环查找，直到找不到为止
                while ((index = sqlAfter.indexOf("?", index)) != -1) {
                    index += 1;
                    count += 1;
                }
            }

            // Lowercase "union" is uppercased because the UNION tests below are case-sensitive.
            if(sql.contains("union")) {
                sql = sql.replace("union", "UNION");
            }
            // 保存LISTAGG里面的内容，如果特殊字符带入SQL解析，会导致报错，例如：/，这种sql会被解析成正则表达式，最终导致报错
            String replaceString = "";
            // Same LISTAGG hold-out as in the unavailable-person path; '@@' is swapped back in the
            // final replacements.
            if(sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")) {
                // 把LISTAGG里面的内容先不带入正式解析，等处理完，再给人替换回来，LISTAGG(xxxxxxxxxxxxxxxxxxxx) WITHIN GROUP
                int listaggIndex = sql.indexOf("LISTAGG(");
                int indexOf = sql.indexOf("WITHIN GROUP");
                // LISTAGG(xxxxxxxxxxxxxxxxxxxx) WITHIN GROUP (ORDER BY xxxxx xxxx)
                // 防止 ORDER BY xxxxx xxxx SQL语句过长，这里把后面的值处理下
                String substring = sql.substring(indexOf);
                // 第一个 逗号后面的语句都可以不用了
                String endStr = substring.substring(0, substring.indexOf(","));
                replaceString = sql.substring(listaggIndex, indexOf + endStr.length());
                sql = sql.replace(replaceString, "'@@'");
            }
            // allFlag becomes true only when getaBoolean finds the same table name on both sides
            // of the first UNION. It then selects the text-append path instead of parsing.
            Boolean allFlag = false;
            // 判断是否为 多表联查合并
            if (sql.contains("UNION")) {
                int indexOf = sql.indexOf("UNION");
                // getaBoolean 判断第一个 UNION 前后查询的表名是否相同
                allFlag = getaBoolean(sql, allFlag, indexOf);
            }
            // Registers values for every "?" except the last count ones. Those belong to sqlAfter
            // and are registered near the end of register.
            for (int i = 0; i < paramsMap.size() - count; i++) {
                Map<String, Object> map = paramsMap.get(i);
                for (String key : map.keySet()) {
                    addParameter2ParameterObject(map.get(key));
                }
            }

            String permissionId= annotationValueMap.get("permissionId");

            String tableName = annotationValueMap.get("mainDataTable");

            String sourceOriginId = annotationValueMap.get("sourceOriginId");
            // For example, mainDataTable "doc" and permissionId "p1" give "doc_ph_p1".
            // ShardingTable can then map that name to a table specific to the tenant.
            String tbShareTable=tableName+SHARE_SUBFIX+permissionId;
            String runFastTableStr = annotationValueMap.get("runFastTable");
            if (StringUtils.isNotBlank(runFastTableStr)) {
                // Only the exact text "true" sets the spare type in the common context to "1". Any
                // other value leaves the context unchanged.
                boolean runFastTable = annotationValueMap.get("runFastTable").equals("true");


                if(runFastTable) {
                    WeaverCommonContext.setKeyWfcSpareType("1");
                }
            }

            tbShareTable=I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey,tbShareTable);

            String mainDataTableAlias=annotationValueMap.get("mainDataTableAlias");

            // A missing permissionSubordinate key becomes the text "null", which fails parsing and
            // ends in PermissionFailedException.
            int containsSubordinate = Integer.parseInt(annotationValueMap.get("permissionSubordinate") + "");
            Map<Integer, Set<Integer>> cacheMap = new HashMap<>();

            logger.info("containsSubordinate的值：{}", containsSubordinate);
            // The values 2, 22 and 222 skip the cache lookup. Because they are also non-zero, only
            // the -30 entry below is added, plus -20 for wfc_monitor.
            if (containsSubordinate != 2 && containsSubordinate != 22&& containsSubordinate != 222 ) {
                // 获取权限缓存：key为源类型，value为目标类型集合
                cacheMap = deal.getCacheMap(tableName, permissionId, annotationValueMap);
            }

            // 建模待办累赘权限 wfc_monitor
            if("wfc_monitor".equals(permissionId)) {
                Set<Integer> set = new HashSet<>();
                cacheMap.put(-20, set);
            }
            // 上下级
            if(containsSubordinate != 0) {
                Set<Integer> set = new HashSet<>();
                cacheMap.put(-30, set);
            }
            // eFlag is true when the tenant appears in the configured text. In every path below it
            // chooses the correlated EXISTS form over the IN-list form.
            Boolean eFlag = tenantKeyFlag(currentTenantKey);
            boolean modeSql=false;
            //定义处理方式
            Boolean existsFlag = false;
            // sql组装
            String sqlAdd = "";
            //获取当前人的管理岗位的标志
            String detachadmin="0";
            // Defaults to "0" when no employee record is found. The value is passed to every
            // registerTarget call.
            HrmEmployeeComInfo hrmEmployeeComInfo=permissionHrmSource.getEmployeeInfoById(currentUserId);
             if(ObjectUtils.isNotEmpty(hrmEmployeeComInfo)){
                detachadmin=hrmEmployeeComInfo.getDetachadmin();
            }

            // When cacheMap is empty, sqlAdd stays "", and the parse path then applies the
            // permissionExcept rule instead of building a permission condition.
            if (!cacheMap.isEmpty()) {
                if(logger.isInfoEnabled()){
                    logger.info("cacheMap不为空：{}", JSONObject.toJSONString(cacheMap));
                }
                permissionPenetrate = annotationValueMap.get("permissionPenetrate");

                Set<Integer> sourceTypeSet = cacheMap.keySet();
                // The stored source types come first. The synthetic -20 and -30 beans are appended
                // to the same list, so they are handled after the stored types.
                List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");
                // 兼容建模监控待办 wfc_monitor
                if("wfc_monitor".equals(permissionId)) {
                    PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                    permissionSourceTypeBean.setSourceMainWhereField("userid");
                    permissionSourceTypeBean.setSourceType(-20);
                    permissionSourceTypeBeans.add(permissionSourceTypeBean);
                }
                // 上下级权限
                if(containsSubordinate != 0) {
                    PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                    permissionSourceTypeBean.setSourceMainWhereField(annotationValueMap.get("primaryKey"));
                    permissionSourceTypeBean.setSourceType(-30);
                    permissionSourceTypeBeans.add(permissionSourceTypeBean);
                }
                // 安全对象主数据表的主键	用于关联权限共享表的source_id
                sourceForeignKey = annotationValueMap.get("primaryKey");
                // 资源ID	用于相互条件关联的业务ID字段
                sourceMainWhereField = sourceForeignKey;



                // 是否只包含当前权限类型，排除其他权限类型
                String permissionOnly = annotationValueMap.get("permissionOnly");
                String permissionType = annotationValueMap.get("permissionType");

                // Opens the group closed at the end of this block. If no piece is added, sqlAdd is
                // "()", which the later paths turn into "(-1)".
                sqlAdd += "(";

                StringBuilder sb = new StringBuilder();

                if (CollectionUtils.isEmpty(permissionSourceTypeBeans)) {
                    logger.info("permissionSourceTypeBeans 为空{}");
                } else if(logger.isInfoEnabled()){
                    logger.info("permissionSourceTypeBeans不为空：{},sourceTypeSet的值: {}", JSONObject.toJSONString(permissionSourceTypeBeans), JSONObject.toJSONString(sourceTypeSet));
                }
                // A source type listed twice in the bean list is built only once, and types
                // without a cacheMap entry are skipped.
                Set<Integer> usedSourceTypes = new HashSet<>();
                for (int i=0;i < permissionSourceTypeBeans.size(); i++) {
                    // With permissionOnly "true", the select opens a derived table named wpwscs,
                    // which the permissionOnly block below closes.
                    String sqlInner = " select wpws.source_id from " + tbShareTable + " " + "wpws";
                    String databaseId = "";
                    if ("true".equals(permissionOnly)) {
                        sqlInner = "SELECT wpwscs.source_id FROM ( SELECT wpws.source_id FROM " + tbShareTable + " " + "wpws";
                    }
                    PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
                    sourceType = pstb.getSourceType();
                    //判断cacheMap 是否有 sourceType的查询 而且不会重复sourcetype 处理
                    if (!sourceTypeSet.contains(sourceType) || usedSourceTypes.contains(sourceType)){
                        continue;
                    }
                    // 记录 用过的 sourceType, 防止第二次查询
                    usedSourceTypes.add(sourceType);
                    logger.info("sourceType的值：{}", sourceType);

                    // -21 builds nothing here and only sets modeSql. modeSql later switches to the
                    // IN-or-EXISTS form built after parsing, and it also suppresses the
                    // correlation clause after the loop.
                    if (-21 == sourceType) {
                        modeSql=true;
                        continue;
                    }
                    // The pieces for different source types are joined with " union ". With two
                    // types, sqlAdd therefore reads "( select ... union select ... )".
                    if (sb.length() > 0) {
                        sb.append(" union ");
                    }

                    // Only non-empty bean values overwrite the shared fields, so an unset value
                    // keeps the setting of the previous bean.
                    if (ObjectUtils.isNotEmpty(pstb.getSourceMainWhereField())) {
                        sourceMainWhereField = pstb.getSourceMainWhereField();
                    }
                    if (ObjectUtils.isNotEmpty(pstb.getSourceMainWhereId())) {
                        sourceMainWhereId = pstb.getSourceMainWhereId();
                    }
                    if (ObjectUtils.isNotEmpty(pstb.getSourceSubTableName())) {
                        sourceSubTableName = pstb.getSourceSubTableName();
                    }
                    if (ObjectUtils.isNotEmpty(pstb.getSourceSubBackField())) {
                        sourceSubBackField = pstb.getSourceSubBackField();
                    }
                    if (ObjectUtils.isNotEmpty(pstb.getSourceSubWhereField())) {
                        sourceSubWhereField = pstb.getSourceSubWhereField();
                    }
                    if (ObjectUtils.isNotEmpty(pstb.getSourceCreateTime())) {
                        sourceCreateTime = pstb.getSourceCreateTime();
                    }
                    if (ObjectUtils.isNotEmpty(pstb.getSourceSubWhereFieldValue())) {
                        sourceSubWhereFieldValue = pstb.getSourceSubWhereFieldValue();
                    }

                    // Source type 1 takes its field, sub-table and columns from the annotation
                    // instead of from the bean.
                    if (1 == sourceType) {
                        // 安全对象主数据表的主键	用于关联权限共享表的source_id
                        sourceMainWhereField = annotationValueMap.get("primaryKey");
                        // 用于查询被查询表形成id的表
                        sourceSubTableName = annotationValueMap.get("mainDataTable");
                        // 用于查询被用于查询的表主键字段
                        sourceSubBackField = annotationValueMap.get("primaryKey");
                        // 用于查询被查询表形成id的表 与mainWhereField关联的字段
                        sourceSubWhereField = annotationValueMap.get("primaryKey");
                    }
                    // Joins the emp_link table on target_id and restricts the share rows to
                    // source_type 1, undeleted rows, the tenant and the target types 1, 111, 112
                    // and 17. The tenant key is registered straight after its "?" is written.
                    if (-30 == sourceType) {
                        //上下级权限
                        String sqlTarget = " INNER JOIN eteams.emp_link etel ON etel.cid = wpws.target_id ";
                        sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                        sqlTarget = sqlTarget+" WHERE wpws.source_type = 1 and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) " +
                                "and wpws.tenant_key = ? "+
                                "AND wpws.target_type IN (1, 111, 112, 17) ";
                        addParameter2ParameterObject(currentTenantKey);

                        //下级的权限类型范围
                        String permissionSubordinateType = annotationValueMap.get("permissionSubordinateType");
                        // The permission type filter applies only when permissionSubordinate is
                        // 11, 22 or 222.
                        if ((StringUtils.isNotEmpty(permissionSubordinateType))&&(containsSubordinate == 11 || containsSubordinate == 22 || containsSubordinate == 222)) {
                            //处理数据范围的比较运算符
                            String permissionSubordinateCompare = annotationValueMap.get("permissionSubordinateCompare");
                            // The compare operator is inserted as written in the annotation. With
                            // "in" and types "1,2", the text becomes "permission_type in( ? , ? )
                            // " and 1 and 2 are added one per placeholder. Any other operator takes a
                            // single integer.
                            sqlTarget = sqlTarget + " and wpws.permission_type " + permissionSubordinateCompare;
                            if ("in".equals(permissionSubordinateCompare)) {
                                String[] strs = permissionSubordinateType.split(",");
                                List<Integer> list = new ArrayList<>();
                                //处理的sql
                                sqlTarget = sqlTarget + "(";
                                for (int j = 0; j < strs.length; j++) {
                                    //处理的参数集合
                                    list.add(Integer.parseInt(strs[j]));
                                    //处理的sql语句
                                    sqlTarget = sqlTarget + " ? ";
                                    if (j < strs.length - 1)
                                        sqlTarget = sqlTarget + ",";
                                }
                                //处理的sql语句
                                sqlTarget = sqlTarget + ") ";
                                //处理的参数集合
                                addParameter2ParameterObject(list.toArray());
                            } else {
                                //处理的sql语句
                                sqlTarget = sqlTarget + " ? ";
                                addParameter2ParameterObject(Integer.parseInt(permissionSubordinateType));
                            }
                        }
                        //下级的层级范围
                        String permissionSubordinateDepth = annotationValueMap.get("permissionSubordinateDepth");
                        // The depth filter applies only when permissionSubordinate is 222. For
                        // example, compare "<=" with depth "2" gives " and etel.depth <= ? " and
                        // registers 2.
                        if (StringUtils.isNotEmpty(permissionSubordinateDepth)&&containsSubordinate == 222) {
                            //处理数据范围的比较运算符
                            String permissionSubordinateDepthCompare = annotationValueMap.get("permissionSubordinateDepthCompare");
                            sqlTarget = sqlTarget + " and etel.depth " + permissionSubordinateDepthCompare;
                            if ("in".equals(permissionSubordinateDepthCompare)) {
                                String[] strs = permissionSubordinateDepth.split(",");
                                List<Integer> list = new ArrayList<>();
                                //处理的sql
                                sqlTarget = sqlTarget + "(";
                                for (int j = 0; j < strs.length; j++) {
                                    //处理的参数集合
                                    list.add(Integer.parseInt(strs[j]));
                                    //处理的sql语句
                                    sqlTarget = sqlTarget + " ? ";
                                    if (j < strs.length - 1)
                                        sqlTarget = sqlTarget + ",";
                                }
                                //处理的sql语句
                                sqlTarget = sqlTarget + ") ";
                                //处理的参数集合
                                addParameter2ParameterObject(list.toArray());
                            } else {
                                //处理的sql语句
                                sqlTarget = sqlTarget + " ? ";
                                addParameter2ParameterObject(Integer.parseInt(permissionSubordinateDepth));
                            }
                        }

                            // 子节点为当前人数据
                            sqlTarget = sqlTarget + " and etel.pid = ? and etel.tenant_key = ? ";
                            addParameter2ParameterObject(currentUserId, currentTenantKey);

                        sqlInner+=sqlTarget;
                        // existsFlag set to true makes the correlation after the loop join with "
                        // and " against the wpws alias.
                        existsFlag = true;
                        logger.info("--------sqlInner1------------：{}", sqlInner);
                    } else {
                        //根据权限控制项配置的多个权限源多个安全对象类型获取多个各自接口的值
                        List<Set<Integer>> permissionConfirmTargetTypeMultiListSet=new ArrayList<>();
                        // Groups are split on "#" and values on ",". For example, "1,2#3" gives
                        // [{1,2}, {3}], one set for each target id by position.
                        String permissionConfirmTargetTypeMulti = annotationValueMap.get("permissionConfirmTargetTypeMulti");
                        if (StringUtils.isNotEmpty(permissionConfirmTargetTypeMulti)) {
                            String[] s1Arr =  permissionConfirmTargetTypeMulti.split("#");
                            for(String s1 : s1Arr){
                                String[] s2Arr = s1.split(",");
                                Set<Integer> set = new HashSet<>();
                                permissionConfirmTargetTypeMultiListSet.add(set);
                                for(String s2 : s2Arr){
                                    set.add(Integer.parseInt(s2));
                                }
                            }
                        }
                        //注册查询的目标类型
                        if(permissionConfirmTargetTypeMultiListSet != null && !permissionConfirmTargetTypeMultiListSet.isEmpty()){
                            //参数注册前，sql值注册
                            String[] permissionTargetIdTypeArr=null;
                            String permissionTargetIdType = annotationValueMap.get("permissionTargetIdType");
                            if (StringUtils.isNotEmpty(permissionTargetIdType)) {
                                permissionTargetIdTypeArr=permissionTargetIdType.split(",");
                            }
                            sqlInner = " select wpws0_0.source_id from ";
                            String innerTableAlias="wpws0";//前缀
                            sqlInner = sqlInner + "( select distinct "+ innerTableAlias+".source_id from " + tbShareTable + " " + innerTableAlias;
                            // Each target id gets its own registerTarget condition. Its target
                            // type comes from permissionTargetIdType at the same position when
                            // both lists have the same length. The set at the same index replaces
                            // the cached set unless the first value its iterator returns is 0.
                            // There must be at least as many groups as ids, otherwise get(index)
                            // throws.
                            for(int index=0;index<targetUserIdArr.length;index++){
                                if(permissionTargetIdTypeArr != null && permissionTargetIdTypeArr.length==targetUserIdArr.length){
                                    targetUserIdType=Integer.parseInt(permissionTargetIdTypeArr[index]);
                                }
                                Set<Integer> targetTypeSet = cacheMap.get(sourceType);
                                if(!permissionConfirmTargetTypeMultiListSet.isEmpty()){
                                    Set<Integer> targetTypeMultiListSet = permissionConfirmTargetTypeMultiListSet.get(index);
                                    Integer setValue = targetTypeMultiListSet.iterator().next();
                                    if(setValue != 0){
                                        targetTypeSet = targetTypeMultiListSet;
                                    }
                                }
                                // The "wpws." prefixes are renamed to "wpws0.". " where " becomes
                                // " where ( " in the first condition and is removed from the later
                                // ones. For two ids the text reads "... wpws0 where ( C1 ) OR ( C2
                                // ) ) wpws0_0".
                                String sqlResultPre = this.registerTarget(targetTypeSet, targetUserIdArr[index], permissionTargetIdFlag,detachadmin,sourceOriginId).replaceAll("wpws.",innerTableAlias+".");
                                if(index>0){
                                    sqlInner=sqlInner+" OR ( ";
                                    sqlResultPre = sqlResultPre.replace(" where ","");
                                }else{
                                    sqlResultPre= sqlResultPre.replace(" where "," where ( ");
                                }
                                sqlInner = sqlInner + sqlResultPre;
                                sqlInner=sqlInner+" ) ";
                            }
                            sqlInner=sqlInner+" ) wpws0_0 ";
                            // existsFlag set to false makes the correlation join with " where "
                            // against the outer wpws0_0 alias.
                            existsFlag = false;
                            logger.info("--------sqlInner2------------：{}", sqlInner);
                        }else{
                            //注册判断条件的值处理，
                            Set<Integer> targetTypeSet = new HashSet<>();

                            // 目标类型，多个目标id时与之一一对应
                            String permissionTargetIdType = annotationValueMap.get("permissionTargetIdType");

                            // For example, "1,17" gives the target set {1, 17}. Without this
                            // annotation the cached set for the current source type is used.
                            if (StringUtils.isNotEmpty(permissionTargetIdType)) {
                                List<String> list = Arrays.asList(permissionTargetIdType.split(","));
                                for (String permissionTargetType : list) {
                                    targetTypeSet.add(Integer.valueOf(permissionTargetType));
                                }

                            } else {
                                // 使用缓存中该源类型对应的目标类型集合
                                targetTypeSet = cacheMap.get(sourceType);
                            }

                            // When several ids were given, permissionTargetId is still 0 here.
                            String sqlTarget = this.registerTarget(targetTypeSet, permissionTargetId, permissionTargetIdFlag,detachadmin,sourceOriginId);
                            sqlInner+=sqlTarget;
                            //处理目标类型的范围条件
                            String externalTargetId = annotationValueMap.get("externalTargetId");
                            String externalTargetType = annotationValueMap.get("externalTargetType");
                            // The extra target range is added only when both externalTargetId and
                            // externalTargetType are set. The target's security level is looked up
                            // before the condition is built.
                            if (StringUtils.isNotEmpty(externalTargetId)&& StringUtils.isNotEmpty(externalTargetType)) {
                                Set<Integer> externalTargetTypeSet = new HashSet<>();
                                for(String str: externalTargetType.split(",")){
                                    externalTargetTypeSet.add(Integer.parseInt(str));
                                }
                                long targetId = Long.parseLong(externalTargetId);
                                int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetId,currentTenantKey);
                                sqlInner = sqlInner + registerTargetCondition(targetId,targetSecLevel,externalTargetTypeSet);
                            }
                            // permissionType is written into the text directly rather than as a
                            // "?". sqlTarget appears a second time inside the NOT IN subquery, so
                            // the values in registerTargetParameterObject are registered again
                            // after it.
                            if ("true".equals(permissionOnly)) {
                                // 只保留当前权限类型，排除拥有其他权限类型的数据
                                sqlInner = sqlInner + "AND wpws.permission_type = " + permissionType + " ) wpwscs ) AND cii.id NOT IN " +
                                        "(SELECT wpws.source_id" + " FROM "+tbShareTable+" "+"wpws " + sqlTarget + " AND wpws.permission_type <> " +
                                        permissionType;
                                addParameter2ParameterObject(registerTargetParameterObject.toArray());
                            }
                            existsFlag = true;
                            logger.info("--------sqlInner3------------：{}", sqlInner);
                        }
                    }
                    sb.append(sqlInner);
                }

                sqlAdd += sb.toString();
                // For example, with eFlag, existsFlag, alias "d" and field "id", sqlAdd ends "...
                // and d.id = wpws.source_id)". When modeSql is set or eFlag is false, no
                // correlation is added and sqlAdd is used as an IN list.
                if(!"()".equals(sqlAdd) && eFlag && !modeSql) {
                    String str="";
                    String tableShareAlias = "";
                    if(existsFlag){
                        str=" and ";
                        tableShareAlias = "wpws";
                    }else{
                        str=" where ";
                        tableShareAlias = " wpws0_0";
                    }
                    if(StringUtils.isEmpty(mainDataTableAlias)) {
                        sqlAdd += str + sourceMainWhereField + " = "+tableShareAlias+".source_id";
                    }
                    else {
                        sqlAdd += str + mainDataTableAlias + "." + sourceMainWhereField + " = "+tableShareAlias+".source_id";
                    }
                }
                sqlAdd += ")";
            }
            logger.info("sqlAdd的值：{}", sqlAdd);
            //#### 添加查询sql
            String permissionSourceIDTemp = annotationValueMap.get("permissionSourceIDTemp");
            if("true".equals(permissionSourceIDTemp)){
                // Wraps the union as a derived table named ptmp. For example, "(x)" becomes " (
                // select source_id from (x) ptmp ) ".
                sqlAdd = " ( select source_id from " + sqlAdd + " ptmp ) ";
            }
            Object[] result = new Object[2];
            // For example, "... where y ORDER BY n" with alias "d" and field "id" becomes "...
            // where y  and  d.id in <sqlAdd> ORDER BY n". Without an ORDER BY after position 0,
            // the condition goes before the first "group by" (GROUP BY is lowercased first) or at
            // the end. The text is not parsed, so only the SELECT before that point gets the
            // condition.
            if(allFlag) {//多表联查合并
                int lastIndexOf = sql.lastIndexOf("ORDER BY");
                String afterStr = "";
                String beforeSre = "";
                if(lastIndexOf>0) {
                    beforeSre = sql.substring(0,lastIndexOf);
                    afterStr = sql.substring(lastIndexOf);
                }
                //#### 添加查询sql
                if(StringUtils.isBlank(beforeSre)) {
                    sql = sql.replace("GROUP BY","group by");
                    if(sql.contains("group by")) {
                        int groupByIndex = sql.indexOf("group by");
                        String beforeSql = sql.substring(0,groupByIndex);
                        String groupBySql = sql.substring(groupByIndex,sql.length());
                        result[0] = beforeSql.concat(" and  ").concat(mainDataTableAlias+"."+sourceMainWhereField+" in ").concat(sqlAdd).concat(" ").concat(groupBySql);
                    }else {
                        result[0] = sql.concat(" and  ").concat(mainDataTableAlias+"."+sourceMainWhereField+" in ").concat(sqlAdd);
                    }
                }else {
                    result[0] = beforeSre.concat(" and  ").concat(mainDataTableAlias+"."+sourceMainWhereField+" in ").concat(sqlAdd).concat(" ").concat(afterStr);
                }
            }else if(StringUtils.isNotEmpty(innerCondition)) {
                // Continuing the marker example, with eFlag false, alias "d", field "id" and
                // sqlAdd "(S)", the result is "select * from t where a=?  and ( b=?  OR d.id in
                // (S) )  and c=?". With eFlag the OR clause becomes "OR EXISTS (S)". A blank inner
                // condition keeps only the permission part, and an empty sqlAdd keeps only the
                // inner condition.
                sql = sqlBefore + " and (";
                if (StringUtils.isEmpty(sqlAdd)) {
                    sql+=innerCondition;
                }else {
                    if(eFlag) {
                        if(StringUtils.isBlank(innerCondition.trim())){
                            sql += " EXISTS " + sqlAdd ;
                        }else {
                            sql += innerCondition + " OR EXISTS " + sqlAdd;
                        }
                    }else {
                        if("()".equals(sqlAdd)) {
                            sqlAdd = "(-1)";
                        }
                        if(StringUtils.isBlank(innerCondition.trim())){
                            sql += mainDataTableAlias + "." + sourceMainWhereField + " in " + sqlAdd;
                        }else{
                            sql += innerCondition + " OR " + mainDataTableAlias + "." + sourceMainWhereField + " in " + sqlAdd;
                        }
                    }
                }
                sql += " ) ";
                sql += sqlAfter;
                result[0] = sql;
                logger.info("-------专门处理文档的特殊情况------------");
            }else {

            sql = permissionSqlConversionService.SqlConversion(sql);

            String beforeSql = "" ;
            String lastWithStr = "" ;
            Boolean flag = Boolean.FALSE;
            // With a plain UNION, only the last branch is parsed and given the condition.
            // beforeSql is kept as text and rejoined with " UNION ". "UNION all" and "UNION ALL",
            // and the listed fixed text, skip this split. The +5 skips the word
            // UNION itself.
            if( sql.contains("UNION") && !sql.contains("UNION all") && !sql.contains("UNION ALL") && !sql.contains("'approved'\n            UNION ")) {
                // 只对最后一个 UNION 后面的查询追加权限条件
                beforeSql = sql.substring(0,sql.lastIndexOf("UNION"));
                int lastIndexOf = -1;
                // For the listed wrapper prefixes, the text from the last ")" onward, e.g. ") z",
                // is cut off before parsing and re-attached after the printed branch. For example,
                // "select * from (select a from t where x UNION select a from t where y) z" keeps
                // "select * from (select a from t where x " as beforeSql and parses " select a
                // from t where y".
                if(sql.startsWith("select * from\n        (") || sql.startsWith("select a.* from (") || sql.startsWith("SELECT ALL.* FROM (") || sql.startsWith("SELECT * FROM (") || sql.startsWith("select * from (")) {
                    lastIndexOf = sql.lastIndexOf(")");
                    lastWithStr = sql.substring(lastIndexOf);
                }
                if(StringUtils.isNotBlank(lastWithStr)) {
                    sql = sql.substring(0,lastIndexOf);
                }
                sql = sql.substring(sql.lastIndexOf("UNION") + 5);
            }
            sql = DatabaseUtil.sqlRepalce(sql);
            Statement statement = CCJSqlParserUtil.parse(sql, (parser) -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
            Expression where = plainSelect.getWhere();
            // With no permission SQL, the WHERE gets the "1"/"(-1)" condition unless
            // permissionExcept is "true". In that case the WHERE is left as it is.
            if (StringUtils.isEmpty(sqlAdd)) {
                String permissionExcept = annotationValueMap.get("permissionExcept");
                if(!"true".equals(permissionExcept)) {
                    logger.info("permissionExcept：{}",permissionExcept);
                    plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));
                }
            }else if(modeSql) {
                logger.info("---------------------modeSql：{}",modeSql);
                if("()".equals(sqlAdd)) {
                    sqlAdd = "(-1)";
                }
                // 定义源类型 modesql
                sourceType=-21;
                // Builds " ( d.id in (S) OR EXISTS ( select wpws.target_id from <share> wpws
                // <targets> ) ) " with the target set cached for -21. sourceType is set to -21
                // just before so that this lookup uses that key.
                sqlAdd=" ( " + mainDataTableAlias + "." + sourceMainWhereField + " in " + sqlAdd;
                sqlAdd+=" OR EXISTS ( ";
                sqlAdd+= " select wpws.target_id from " + tbShareTable + " " + "wpws";
                sqlAdd+= registerTarget(cacheMap.get(sourceType), permissionTargetId, permissionTargetIdFlag,detachadmin,sourceOriginId);
                sqlAdd+=" ) ) ";
                Distinct distinct = plainSelect.getDistinct();
                //如果没有distinct
                if(distinct == null){
                    plainSelect.setDistinct(new Distinct());
                }
                // The condition is ANDed onto the WHERE with " 1 = 1 " as the left part. The
                // leftover "AND  1 = 1" text is removed from the output near the end.
                plainSelect.setWhere(deal.appendWhereExpression(where, " 1 = 1 ", sqlAdd));
            }

            else {
                if("()".equals(sqlAdd)) {
                    sqlAdd = "(-1)";
                }
                //特殊处理OR的关联条件
                String permissionTargetOr = annotationValueMap.get("permissionTargetOr");
                // Adds an extra raw condition that is ORed with the permission test. With eFlag,
                // sqlSub closes one more ")" than it opens, and the flag step after printing
                // inserts the matching " (". Without eFlag the condition becomes " ( d.id in (S)
                // or ( cond ) )".
                if(StringUtils.isNotEmpty(permissionTargetOr)) {
                    if(eFlag) {
                        flag = Boolean.TRUE;
                        String sqlSub = sqlAdd +" or ( "+permissionTargetOr+" ) ) ";
                        plainSelect.setWhere(deal.builderExistsExpression(where, sqlSub));
                    }else {
                        String sqlSub = " ( "+mainDataTableAlias + "." + sourceMainWhereField+" in "+sqlAdd+" or ( "+permissionTargetOr+" ) )";
                        plainSelect.setWhere(deal.appendWhereExpression(where, " 1=1 " , sqlSub));
                    }
                }else {
                    boolean notIn = false;
                    String permissionNotIn = annotationValueMap.get("permissionNotIn");
                    // Only the exact text "true" turns the permission test into its negated form.
                    if("true".equals(permissionNotIn)) {
                        notIn=true;
                    }
                    if (eFlag) {
                        plainSelect.setWhere(deal.builderExistsExpression(where, sqlAdd,notIn));
                    } else {
                        if ("()".equals(sqlAdd)) {
                            sqlAdd = "(-1)";
                        }
                        if (StringUtils.isEmpty(mainDataTableAlias)) {
                            plainSelect.setWhere(deal.builderExpression(where, sourceMainWhereField, sqlAdd,notIn));
                            logger.info("---------------------mainDataTableAlias为空");
                        } else {
                            logger.info("---------------------mainDataTableAlias不为空,值为：{}", mainDataTableAlias);
                            plainSelect.setWhere(deal.builderExpression(where, mainDataTableAlias + "." + sourceMainWhereField, sqlAdd,notIn));
                        }
                    }
                }
            }
            // Rejoins the untouched UNION branches with the rewritten last branch, and appends any
            // wrapper tail that was cut off earlier.
            if(StringUtils.isNotBlank(beforeSql)) {
                result[0] = beforeSql.concat(" UNION ").concat(plainSelect.toString().concat(lastWithStr));
            }else {
                result[0] = plainSelect.toString();
            }
            // For printed text ending "EXISTS (S) or ( c ) )", a " (" is inserted before the last
            // EXISTS, giving " (EXISTS (S) or ( c ) )".
            if(flag) {
                String plainSelectStr = result[0].toString();
                String beforeSqlStr = plainSelectStr.substring(0,plainSelectStr.lastIndexOf("EXISTS"));
                String afterSqlStr = plainSelectStr.substring(plainSelectStr.lastIndexOf("EXISTS"));
                result[0] = beforeSqlStr.concat(" (").concat(afterSqlStr);
            }
            }

            // Registers the values of the count "?" marks that sit in sqlAfter, after all the
            // permission values, so they match the end of the rebuilt text.
            if (count > 0) {
                for (int i = paramsMap.size() - count; i < paramsMap.size(); i++) {
                    Map<String, Object> map = paramsMap.get(i);
                    for (String key : map.keySet()) {
                        addParameter2ParameterObject(map.get(key));
                    }
                }
            }
            String sqlResult = result[0].toString();
            if(sqlResult.contains(" ^ ")) {
                sqlResult = sqlResult.replace(" ^ ","||");
            }
            if(sqlResult.contains("PUBLICDB_REPLACE")) {
                sqlResult = sqlResult.replace("PUBLICDB_REPLACE","{$publicdb}.");
            }
            if(sqlResult.contains("'@@'")) {
                sqlResult = sqlResult.replace("'@@'",replaceString);
            }
            // Only the exact text with two spaces is removed. It is what remains after the " 1 = 1
            // " left part used in the modeSql path.
            if(sqlResult.contains("AND  1 = 1")) {
                sqlResult = sqlResult.replace("AND  1 = 1","");
            }
            // This adjustment runs only on the main path; the unavailable-person path returns its
            // list unchanged.
            disposeParameterObject(this.parameterObject);
            result[0] = sqlResult;
            result[1] = this.parameterObject;
            logger.info("处理完成的SQL语句：{}",sqlResult);
            logger.info("处理完成的SQL语句的参数：{}",this.parameterObject);
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(),e);
        }

    }

    /**
     * When the list has more than three entries and the "param_3" text in entry 3 contains "m_4=",
     * that entry's param_3 is set to entry 0's param_0. A new entry, param_4, holding the text
     * after the last "=", is then inserted at position 4. For example, param_3 "x&m_4=9" with
     * param_0 42 gives param_3 42 and param_4 "9". Later entries shift right by one.
     */
    private void disposeParameterObject(List<Map<String, Object>> parameterObject) {
        if(parameterObject != null && parameterObject.size() > 3) {
            Map<String, Object> map = parameterObject.get(3);
            if(ObjectUtils.isNotEmpty(map) && ObjectUtils.isNotEmpty(map.get("param_3"))) {
                String param3 = map.get("param_3").toString();
                if(param3.contains("m_4=")) {
                    this.parameterObject.remove(3);
                    // 用 param_0 的值重置 param_3
                    map.put("param_3", this.parameterObject.get(0).get("param_0"));
                    this.parameterObject.add(3,map);

                    // 取 m_4 的值作为 param_4
                    Map<String, Object> param4Map = new HashMap<>();
                    param4Map.put("param_4", param3.substring(param3.lastIndexOf("=") + 1));
                    this.parameterObject.add(4, param4Map);
                }
            }
        }
    }

    /**
     * Compares the text between the last "from" and the last "where" before the index with the
     * text between the first "from" and the first "where" after it. For example, "select a from t
     * where x=1 UNION select b from t where y=2" gives "t" on both sides and returns true. Any
     * exception, such as a missing where, returns the flag unchanged.
     */
    private Boolean getaBoolean(String sql, Boolean allFlag, int indexOf) {
        // 判断 indexOf 位置前后两段查询的表名是否相同
        try {
            String beforeSql = sql.substring(0,indexOf);
            String afterSql = sql.substring(indexOf);
            String beforeSqlLowerCase = beforeSql.toLowerCase(Locale.ROOT);
            String afterSqlLowerCase = afterSql.toLowerCase(Locale.ROOT);
            int beforeFrom = beforeSqlLowerCase.lastIndexOf("from");
            int beforeWhere = beforeSqlLowerCase.lastIndexOf("where");
            int afterFrom = afterSqlLowerCase.indexOf("from");
            int afterWhere = afterSqlLowerCase.indexOf("where");
            String beforeSqlTableName = beforeSql.substring(beforeFrom + 4,beforeWhere).trim();
            String afterSqlTableName = afterSql.substring(afterFrom + 4,afterWhere).trim();
            if(beforeSqlTableName.equals(afterSqlTableName)) {
                allFlag = true;
            }
        }catch (Exception e) {
            // do nothing
        }
        return allFlag;
    }

    /**
     * Returns true only when the configured tenant text is non-blank and contains
     * currentTenantKey. A blank key, a missing configuration bean or a blank configuration all
     * return false.
     */
    public boolean tenantKeyFlag(String currentTenantKey){
        Boolean eFlag = false;
        if(StringUtils.isBlank(currentTenantKey)){
            return eFlag;
        }
        NacosTenantKeyConfiguration nacosTenantKeyConfiguration = I18nContextUtil.getBean(NacosTenantKeyConfiguration.class);
        if(ObjectUtils.isNotEmpty(nacosTenantKeyConfiguration)) {
            String tenantKeyStr = nacosTenantKeyConfiguration.getTenantKey();
            logger.info("查看是否配置白名单:{},currentTenantKey{}", tenantKeyStr, currentTenantKey);
            if (StringUtils.isNotBlank(tenantKeyStr) && tenantKeyStr.contains(currentTenantKey)) {
                eFlag = true;
            }
        }
        return eFlag;
    }

    /**
     * Only SELECT statements are changed. Source type -1 joins the share table on the main alias's
     * workflowid = wpws.source_sub_id and adds conditions for tenant, source type, permission type
     * and create time, returning just its select body. Types -111, -21 and -61 to -64 return the
     * input text unchanged. Any other type goes through processSelect, and the statement is
     * printed again.
     */
    protected String processParser(Statement statement, int index, String sql, Object myBatisParamObject) {
        if (logger.isDebugEnabled()) {
            logger.debug("SQL to parse, SQL: " + sql);
        }
        if (statement instanceof Insert) {
        }else if (statement instanceof Select) {
            //#### Add where condition
            if(-1 == sourceType) {
                String permissionId = annotationValueMap.get("permissionId");
                String tableShare = annotationValueMap.get("mainDataTable") + SHARE_SUBFIX + permissionId;
                //处理多租户分表
                tableShare = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey, tableShare);
                String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                String sourceStartTime = annotationValueMap.get("sourceStartTime");
                String sourceEndTime = annotationValueMap.get("sourceEndTime");
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                deal.addJoin(tableShare, "wpws", plainSelect, mainDataTableAlias + ".workflowid", "wpws.source_sub_id");
                String leftSql = " wpws.tenant_key = ? ";
                String subSelectSql = " wpws.source_type = ? and ( wpws.delete_type = 0 OR wpws.delete_type IS NULL ) ";

                Map<String, Object> param1 = new HashMap<>();
                param1.put("tenantKey", currentTenantKey);
                sourceMapValue.add(param1);
                addParameter2ParameterObject(currentTenantKey);

                Map<String, Object> param2 = new HashMap<>();
                param2.put("sourceType", sourceType);
                sourceMapValue.add(param2);
                addParameter2ParameterObject(sourceType);

                String permissionType=annotationValueMap.get("permissionType");
                if(!StringUtils.isEmpty(permissionType)) {
                    String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
                    subSelectSql += " and wpws.permission_type "+permissionTypeCompare;
                    // For "in", one "?" is written per comma value, so "1,2" gives " ( ? , ? ) ".
                    // The split String array is registered, so the values stay strings. Each
                    // sourceMapValue entry holds the whole permissionType text.
                    if ("in".equals(permissionTypeCompare)) {
                        String[] strs = permissionType.split(",");
                        subSelectSql += " (";
                        for(int j=0;j<strs.length;j++){
                            subSelectSql += " ? ";
                            if(j<strs.length - 1){
                                subSelectSql += ",";
                            }
                            Map<String, Object> param3 = new HashMap<>();
                            param3.put("permissionType", permissionType);
                            sourceMapValue.add(param3);
                        }
                        subSelectSql += ") ";
                        addParameter2ParameterObject(strs);
                    }else{
                        subSelectSql += " ? ";
                        Map<String, Object> param3 = new HashMap<>();
                        param3.put("permissionType", permissionType);
                        sourceMapValue.add(param3);
                        addParameter2ParameterObject(permissionType);
                    }

                }
                if(StringUtils.isNotEmpty(sourceStartTime)) {
                    subSelectSql += " and wpws.source_create_time >= ? ";
                    Map<String, Object> paramS = new HashMap<>();
                    paramS.put("sourceCreateTime", sourceStartTime);
                    sourceMapValue.add(paramS);
                    addParameter2ParameterObject(sourceStartTime);
                }
                if(StringUtils.isNotEmpty(sourceEndTime)) {
                    subSelectSql += " and wpws.source_create_time <= ? ";
                    Map<String, Object> paramE = new HashMap<>();
                    paramE.put("sourceCreateTime", sourceEndTime);
                    sourceMapValue.add(paramE);
                    addParameter2ParameterObject(sourceEndTime);
                }

                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.appendWhereExpression(where, leftSql, subSelectSql));
                return plainSelect.toString();
            }else if(-111 == sourceType) {
                return sql;
            }else if(-21 == sourceType) {
                return sql;
            }else if(-61 == sourceType || -62 == sourceType || -63 == sourceType || -64 == sourceType) {
                return sql;
            }

                processSelect((Select) statement, index, sql, myBatisParamObject);


        } else if (statement instanceof Update) {
        } else if (statement instanceof Delete) {
        }
        sql = statement.toString();
        if (logger.isDebugEnabled()) {
            logger.debug("parse the finished SQL: " + sql);
        }
        return sql;
    }

    /**
     * Applies processSelectBody to the main body and then to each WITH item.
     */
    protected void processSelect(Select select, int index, String sql, Object obj) {
        processSelectBody(select.getSelectBody());
        List<WithItem> withItemsList = select.getWithItemsList();
        if (!CollectionUtils.isEmpty(withItemsList)) {
            withItemsList.forEach(this::processSelectBody);
        }
    }

    /**
     * Adds the permission condition to a PlainSelect; any other body type and null are ignored. It
     * reads state that register left in fields, such as sourceType, sourceMainWhereField, the
     * sub-table settings, currentUserId and currentTenantKey. Each value is registered in the same
     * order as its "?" appears in the added text.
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
            String permissionId = annotationValueMap.get("permissionId");
            String tableShare = annotationValueMap.get("mainDataTable") + SHARE_SUBFIX + permissionId;

            //处理多租户分表
            tableShare = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey, tableShare);
            String permissionType=annotationValueMap.get("permissionType");
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            String sourceStartTime = annotationValueMap.get("sourceStartTime");
            String sourceEndTime = annotationValueMap.get("sourceEndTime");
            if ("UNION-PERMISSION-SHARE-CONDITION".equals(sourceSubWhereFieldValue)) {
                // These nine types filter with a source_id subquery instead of a join. Together,
                // the two inner groups cover all nine types, so one source_id test is always
                // added.
                if (-211 == sourceType || -311 == sourceType
                        || -411 == sourceType || -511 == sourceType || -611 == sourceType
                        || -711 == sourceType || -811 == sourceType || -911 == sourceType || -1011 == sourceType) {

                    Map<String, Object> param1 = new HashMap<>();
                    param1.put("tenantKey", currentTenantKey);
                    sourceMapValue.add(param1);

                    Map<String, Object> param2 = new HashMap<>();
                    param2.put("sourceType", sourceType);
                    sourceMapValue.add(param2);

                    addParameter2ParameterObject(currentTenantKey, sourceType);

                    // 查询 源表被查询字段
                    subSelectSql = " (SELECT source_id from " + tableShare + " " +
                            "where tenant_key = ? and source_type = ? and  ( delete_type = 0 OR delete_type IS NULL ) ";

                    // For example, -411 with permission type 3 gives " (SELECT source_id from
                    // <share> where tenant_key = ? and source_type = ? and  ( delete_type = 0 OR
                    // delete_type IS NULL )  and source_id = ?  and permission_type = ?  )". The
                    // bound values are the tenant, -411, the result of getTargetDepId and 3.
                    Long sourceId=0L;
                    List<Long> sourceIdList = null;
                    if (-211 == sourceType || -411 == sourceType
                            || -511 == sourceType || -711 == sourceType || -811 == sourceType
                            || -1011 == sourceType) {
                        if (-211 == sourceType || -511 == sourceType) {
                            sourceId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                        } else if (-411 == sourceType || -711 == sourceType) {
                            sourceId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
                        } else if (-811 == sourceType) {
                            sourceId = permissionHrmSource.getSuperior(currentUserId);
                        } else if (-1011 == sourceType) {
                            sourceId = currentUserId;
                        }
                        Map<String, Object> subParam = new HashMap<>();
                        subParam.put("subParam", sourceId);
                        sourceMapValue.add(subParam);
                        addParameter2ParameterObject(sourceId);
                        subSelectSql += " and source_id = ? ";
                    } else if (-311 == sourceType || -611 == sourceType || -911 == sourceType) {
                        if (-311 == sourceType) {
                            Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                            // The subcompany id itself is appended at the end of the list returned
                            // by getAllSupComId, so the IN list holds both.
                            sourceIdList = permissionHrmSource.getAllSupComId(subComId, currentTenantKey);
                            sourceIdList.add(subComId);
                        } else if (-611 == sourceType) {
                            sourceIdList = permissionHrmSource.getAllSupDep(currentUserId, currentTenantKey);
                        } else if (-911 == sourceType) {
                            sourceIdList = permissionHrmSource.getSuperiors(currentUserId, currentTenantKey);
                        }
                        subSelectSql = subSelectSql + "and source_id in  ";
                        subSelectSql+= appendInCondition(sourceIdList, true);
                    }

                    if(!StringUtils.isEmpty(permissionType)) {
                        Integer permissionTypeInt = Integer.parseInt(permissionType);
                        Map<String, Object> param3 = new HashMap<>();
                        param3.put("permissionType", permissionTypeInt);
                        sourceMapValue.add(param3);
                        addParameter2ParameterObject(permissionTypeInt);

                        subSelectSql += " and permission_type = ? ";
                    }
                    if(StringUtils.isNotEmpty(sourceStartTime)) {
                        subSelectSql += " and source_create_time >= ? ";
                        Map<String, Object> paramS = new HashMap<>();
                        paramS.put("sourceCreateTime", sourceStartTime);
                        sourceMapValue.add(paramS);
                        addParameter2ParameterObject(sourceStartTime);
                    }
                    if(StringUtils.isNotEmpty(sourceEndTime)) {
                        subSelectSql += " and source_create_time <= ? ";
                        Map<String, Object> paramE = new HashMap<>();
                        paramE.put("sourceCreateTime", sourceEndTime);
                        sourceMapValue.add(paramE);
                        addParameter2ParameterObject(sourceEndTime);
                    }

                    subSelectSql += " )";

                    // The subquery is compared with the bare sourceMainWhereField, without a table
                    // alias.
                    plainSelect.setWhere(deal.builderExpression(where, sourceMainWhereField, subSelectSql));

                } else if (-2 == sourceType || -3 == sourceType ||
                        -4 == sourceType || -5 == sourceType || -6 == sourceType || -7 == sourceType || -8 == sourceType || -9 == sourceType || -10 == sourceType) {

                    Map<String, Object> param1 = new HashMap<>();
                    param1.put("tenantKey", currentTenantKey);
                    sourceMapValue.add(param1);

                    Map<String, Object> param2 = new HashMap<>();
                    param2.put("sourceType", sourceType);
                    sourceMapValue.add(param2);
                    addParameter2ParameterObject(currentTenantKey, sourceType);

                    //围绕 permissionTable mainDataTalbe 生成的权限数据对象
                    deal.addJoin(tableShare, "wpws", plainSelect, mainDataTableAlias + ".workflowid", "wpws.source_sub_id");
                    String leftSql = " wpws.tenant_key = ? ";
                    String rightSql = " wpws.source_type = ? and ";

                    //取出源ID
                    Long sourceId = 0L;
                    List<Long> sourceIdList = null;
                    if (-2 == sourceType || -4 == sourceType ||
                            -5 == sourceType || -7 == sourceType || -8 == sourceType || -10 == sourceType) {
                        if (-2 == sourceType || -4 == sourceType) {
                            sourceId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                        } else if (-5 == sourceType || -7 == sourceType) {
                            sourceId = permissionHrmSource.getTargetDepId(currentUserId, currentTenantKey);
                        } else if (-8 == sourceType) {
                            sourceId = permissionHrmSource.getSuperior(currentUserId);
                        } else if (-10 == sourceType) {
                            sourceId = currentUserId;
                        }
                        rightSql += "wpws.source_id = ? ";
                        Map<String, Object> subParam = new HashMap<>();
                        subParam.put("subParam", sourceId);
                        sourceMapValue.add(subParam);
                        addParameter2ParameterObject(sourceId);

                    } else if (-3 == sourceType || -6 == sourceType || -9 == sourceType) {
                        if (-3 == sourceType) {
                            Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                            sourceIdList = permissionHrmSource.getAllSupComId(subComId, currentTenantKey);
                            sourceIdList.add(subComId);
                        } else if (-6 == sourceType) {
                            sourceIdList = permissionHrmSource.getAllSupDep(currentUserId, currentTenantKey);
                        } else if (-9 == sourceType) {
                            sourceIdList = permissionHrmSource.getSuperiors(currentUserId, currentTenantKey);
                        }
                        rightSql += "wpws.source_id in  ";
                        rightSql+= appendInCondition(sourceIdList, true);
                    }

                    if(!StringUtils.isEmpty(permissionType)) {
                        Integer permissionTypeInt = Integer.parseInt(permissionType);
                        Map<String, Object> param3 = new HashMap<>();
                        param3.put("permissionType", permissionTypeInt);
                        sourceMapValue.add(param3);
                        addParameter2ParameterObject(permissionTypeInt);

                        rightSql += " and wpws.permission_type = ? ";
                    }
                    if(StringUtils.isNotEmpty(sourceStartTime)) {
                        rightSql += " and wpws.source_create_time >= ? ";
                        Map<String, Object> paramS = new HashMap<>();
                        paramS.put("sourceCreateTime", sourceStartTime);
                        sourceMapValue.add(paramS);
                        addParameter2ParameterObject(sourceStartTime);
                    }
                    if(StringUtils.isNotEmpty(sourceEndTime)) {
                        rightSql += " and wpws.source_create_time <= ? ";
                        Map<String, Object> paramE = new HashMap<>();
                        paramE.put("sourceCreateTime", sourceEndTime);
                        sourceMapValue.add(paramE);
                        addParameter2ParameterObject(sourceEndTime);
                    }
                    //组装sql
                    plainSelect.setWhere(deal.appendWhereExpression(where, leftSql, rightSql));
                } else {
                    // 关联权限共享表，按源类型过滤
                    deal.addJoin(tableShare, "wpws", plainSelect, annotationValueMap.get("mainDataTableAlias") + "." + sourceMainWhereField, "wpws.source_id");
                    String leftSql = " wpws.tenant_key = ? ";
                    subSelectSql = " wpws.source_type = ? ";

                    Map<String, Object> param1 = new HashMap<>();
                    param1.put("tenantKey", currentTenantKey);
                    sourceMapValue.add(param1);
                    addParameter2ParameterObject(currentTenantKey);

                    Map<String, Object> param2 = new HashMap<>();
                    param2.put("sourceType", sourceType);
                    sourceMapValue.add(param2);
                    addParameter2ParameterObject(sourceType);

                    if(!StringUtils.isEmpty(permissionType)) {
                        String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
                        subSelectSql += " and wpws.permission_type " + permissionTypeCompare;
                        // Unlike processParser, the "in" values here are parsed to Integer before
                        // they are registered. The sourceMapValue entries still hold the whole
                        // text.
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
                            addParameter2ParameterObject(list.toArray());
                        } else {
                            Integer permissionTypeInt = Integer.parseInt(permissionType);
                            subSelectSql += " ? ";
                            Map<String, Object> param3 = new HashMap<>();
                            param3.put("permissionType", permissionTypeInt);
                            sourceMapValue.add(param3);
                            addParameter2ParameterObject(permissionTypeInt);
                        }
                    }
                    if(StringUtils.isNotEmpty(sourceStartTime)) {
                        subSelectSql += " and wpws.source_create_time >= ? ";
                        Map<String, Object> paramS = new HashMap<>();
                        paramS.put("sourceCreateTime", sourceStartTime);
                        sourceMapValue.add(paramS);
                        addParameter2ParameterObject(sourceStartTime);
                    }
                    if(StringUtils.isNotEmpty(sourceEndTime)) {
                        subSelectSql += " and wpws.source_create_time <= ? ";
                        Map<String, Object> paramE = new HashMap<>();
                        paramE.put("sourceCreateTime", sourceEndTime);
                        sourceMapValue.add(paramE);
                        addParameter2ParameterObject(sourceEndTime);
                    }
                    plainSelect.setWhere(deal.appendWhereExpression(where, leftSql, subSelectSql));
                }
            } else {
                // 查询 源表被查询字段
                    subWhereFieldValue = getSourceSubWhereFieldValue();
                if (StringUtils.isEmpty(sourceSubWhereField)) {
                    subSelectSql = "(select " + sourceSubBackField + " from " + sourceSubTableName + ")";
                } else {
                    subSelectSql = "(select " + sourceSubBackField + " from " + sourceSubTableName + " where " + sourceSubWhereField + " = ?)";
                    Map<String, Object> param = new HashMap<>();
                    param.put(sourceSubWhereField, subWhereFieldValue);
                    sourceMapValue.add(param);
                    addParameter2ParameterObject(subWhereFieldValue);
                }
                plainSelect.setWhere(deal.builderExpression(where, annotationValueMap.get("mainDataTableAlias") + "." + sourceMainWhereField, subSelectSql));
            }

        }


    }

    /**
     * Puts a tenant_key equality whose right side is a StringValue holding "?" in front of where.
     * An OR is wrapped in parentheses first, so "a OR b" stays one group; without them, AND would
     * bind only to b.
     */
    protected BinaryExpression andExpression(Table table, Expression where) {
        EqualsTo equalsTo = new EqualsTo();
        equalsTo.setLeftExpression(this.getAliasColumn(table));
        equalsTo.setRightExpression(new StringValue("?"));
        if (null != where) {
            if (where instanceof OrExpression) {
                return new AndExpression(equalsTo, new Parenthesis(where));

            } else {
                return new AndExpression(equalsTo, where);

            }
        } else {
            return equalsTo;
        }

    }

    /**
     * Left empty, so the select list is never changed.
     */
    protected void appendSelectItem(List<SelectItem> selectItems) {
        //NOOP Operation
    }

    /**
     * Handles subqueries in the WHERE first, then the FROM item, then each join. A plain FROM
     * table fills mainDataTable and mainDataTableAlias only when they are blank. For example,
     * "FROM orders o" gives "orders" and "o", and without an alias the table name serves as the
     * alias.
     */
    protected void processPlainSelect(PlainSelect plainSelect) {
        FromItem fromItem = plainSelect.getFromItem();
        Expression where = plainSelect.getWhere();

        processWhereSubSelect(where);

        if (fromItem instanceof Table) {
            Table fromTable = (Table) fromItem;
            //basic table
            if (StringUtils.isBlank(annotationValueMap.get("mainDataTable"))) {
                annotationValueMap.put("mainDataTable", fromTable.getName());
            }
            if (StringUtils.isBlank(annotationValueMap.get("mainDataTableAlias"))) {
                String aliasTableName = fromTable.getAlias() == null ? null : fromTable.getAlias().getName();
                if (StringUtils.isBlank(aliasTableName)) {
                    aliasTableName = fromTable.getName();
                }
                annotationValueMap.put("mainDataTableAlias", aliasTableName);
            }

            plainSelect.setWhere(where);
        } else {
            processFromItem(fromItem);
        }

        List<Join> joins = plainSelect.getJoins();
        if (joins != null && joins.size() > 0) {
            joins.forEach(j -> {
                processJoin(j);
                processFromItem(j.getRightItem());
            });
        }
    }

    /**
     * Throws a localized PermissionFailedException when no main table is known. Otherwise it adds
     * an INNER JOIN of mainDataTable + "_ph_", aliased mainDataTable + "_permission_share_alias",
     * on source_id = mainAlias.sourceForeignKey and source_type = sourceType. It also compares
     * target_id and target_type with the targetId and targetType fields; note that
     * targetTypeCondition holds the target_id test. A non-negative permissionType adds a bare "?"
     * and puts its value straight into parameterObject.
     */
    private void getPermissionCondition(PlainSelect plainSelect,List<Join> joins) {
        String mainDataTable = annotationValueMap.get("mainDataTable");
        if (StringUtils.isBlank(mainDataTable)){
            String tenant_key = TenantRpcContext.getTenantKey();
            Long employeeId = permissionHrmSource.getCurrentUserId();
            Integer languageId = 0;
            if(ObjectUtils.isNotEmpty(employeeId)){
                languageId = I18nLanguageUtil.getLangId(employeeId);
            }
            String msg = SystemEnv.getHtmlLabelName(216643L, languageId, tenant_key, "未找到主数据表，无法进行权限校验！");
            logger.error(msg);
            throw new PermissionFailedException(msg);
        }
        String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
        String permissionTypeString = annotationValueMap.get("permissionType");
        int permissionType = -1;
        if(StringUtils.isNotBlank(permissionTypeString)) {
            permissionType = Integer.valueOf(permissionTypeString);
        }
        Join join = new Join();
        join.setInner(true);
        Table table = new Table(mainDataTable + SHARE_SUBFIX);
        table.setAlias(new Alias(mainDataTable + SHARE_SUBFIX_ALIAS));
        join.setRightItem(table);
        //#### SOURCE_ID = 工作流主数据表ID
        EqualsTo sourceConditionOn = new EqualsTo();
        sourceConditionOn.setLeftExpression(new Column(table.getAlias().getName() + ".source_id"));
        sourceConditionOn.setRightExpression(new Column(mainDataTableAlias + "." + this.sourceForeignKey));

        //#### SOURCE_TYPE = 源类型
        EqualsTo sourceTypeConditionOn = new EqualsTo();
        sourceTypeConditionOn.setLeftExpression(new Column(table.getAlias().getName() + ".source_type"));
        sourceTypeConditionOn.setRightExpression(new Column(String.valueOf(this.sourceType)));

        Expression sourceAndExpression = new AndExpression(sourceConditionOn, sourceTypeConditionOn);

        //#### TARGET_ID = targetId
        EqualsTo targetTypeCondition = new EqualsTo();
        targetTypeCondition.setLeftExpression(new Column(table.getAlias().getName() + ".target_id"));
        targetTypeCondition.setRightExpression(new LongValue(this.targetId));
        //#### TARGET_TYPE = targetType
        EqualsTo targetIdCondition = new EqualsTo();
        targetIdCondition.setLeftExpression(new Column(table.getAlias().getName() + ".target_type"));
        targetIdCondition.setRightExpression(new LongValue(this.targetType));
        Expression targetAndExpression = new AndExpression(targetTypeCondition, targetIdCondition);

        // #### PERMISSION_TYPE = XXXXXX
        if(permissionType >= 0) {
            EqualsTo permissionTypeCondition = new EqualsTo();
            permissionTypeCondition.setLeftExpression(new Column(table.getAlias().getName() + ".permission_type"));
            permissionTypeCondition.setRightExpression(new Column("?"));
            Map<String, Object> param = new HashMap<>();
            param.put("permissionType", permissionType);
            parameterObject.add(param);
            targetAndExpression = new AndExpression(targetAndExpression, permissionTypeCondition);
        }

        join.setOnExpression(new AndExpression(sourceAndExpression, targetAndExpression));

        joins.add(join);
        plainSelect.setJoins(joins);
    }

    /**
     * Descends only when the expression's text contains "SELECT" after position 0. It follows both
     * sides of binary operators and looks inside IN subqueries, EXISTS, NOT and parentheses; any
     * other expression type is left alone.
     */
    protected void processWhereSubSelect(Expression where) {
        if (where == null) {
            return;
        }

        if (where instanceof FromItem) {
            processFromItem((FromItem) where);
        } else if (where.toString().indexOf("SELECT") > 0) {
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
     * A SubJoin has its joins and left item processed, and subqueries and lateral subqueries have
     * their bodies processed. A VALUES list is only logged, and plain tables are ignored.
     */
    protected void processFromItem(FromItem fromItem) {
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
    }

    /**
     * Only joins whose right side is a table get the tenant_key equality added to their ON
     * condition.
     */
    protected void processJoin(Join join) {
        if (join.getRightItem() instanceof Table) {
            Table fromTable = (Table) join.getRightItem();
            join.setOnExpression(builderExpression(join.getOnExpression(), fromTable));
        }
    }

    /**
     * Adds "mainWhereField > value" after currentExpression, with the value as a string literal.
     * An OR is parenthesised first so that the new test applies to the whole OR.
     */
    protected static Expression builderGreaterExpression(Expression currentExpression, String mainWhereField, String value) {
        GreaterThan greater = new GreaterThan();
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
     * 设置租户级别查询条件
     *
     * @param currentExpression 当前条件
     * @param table             租户表
     * @return ignore
     */
    protected Expression builderExpression(Expression currentExpression, Table table) {
        // Unlike andExpression, this puts the tenant test after the existing condition.
        EqualsTo equalsTo = new EqualsTo();
        equalsTo.setLeftExpression(this.getAliasColumn(table));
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
     * For example, alias "o" gives "o.tenant_key", and a table without an alias gives
     * "tenant_key".
     */
    protected Column getAliasColumn(Table table) {
        StringBuilder column = new StringBuilder();
        if (table.getAlias() != null) {
            column.append(table.getAlias().getName()).append(".");
        }
        column.append("tenant_key");
        return new Column(column.toString());
    }

    /**
     * The value is wrapped as a Column, so it prints as raw SQL text, e.g. "a.id = b.source_id",
     * rather than as a quoted literal.
     */
    protected Expression builderEqualExpression(Expression currentExpression, String mainWhereField, String value) {
        EqualsTo equalsTo = new EqualsTo();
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
