/*
 * Rewrites a MyBatis SELECT so it returns only rows the current user may see, using a per-tenant
 * sharded share table of source and target ids. register flattens the MyBatis parameters into the
 * positional parameterObject list. It then builds a union of source_id subqueries, one per source
 * type in the cached rule map, and adds an in-condition on the main table, either between two text
 * markers or through the JSqlParser WHERE clause. The helper methods emit SQL fragments and append
 * each bind value as they go, so they depend on the fields register sets first: parameterObject,
 * annotationValueMap, sourceType and currentUserId.
 */
package com.zalmevel.common.mybatis.permission.impl.sharding;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlService;
import com.zalmevel.common.hrm.service.sql.HrmEmpLinkSqlServiceImpl;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.CustomDataPermission;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.impl.BaseDatePermissionDeal;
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
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Distinct;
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
 * 新版权限SQL实现 分表版本
 */
public class BaseDataPermissionDocSharding implements CustomDataPermission {

    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionDocSharding.class);

    /**
     * Positional bind values returned as result[1]: each entry is a single-key map named
     * "param_<index>". It is the caller's own list, so every addParameter2ParameterObject call
     * grows that list in place.
     */
    private List<Map<String, Object>> parameterObject;

    /**
     * Annotation settings for the current call, such as permissionId, mainDataTable,
     * mainDataTableAlias, primaryKey and the subordinate and permission-type options; it is read
     * by register, registerTarget and appendTargetCondition.
     */
    private Map<String, String> annotationValueMap;

    /**
     * Source type whose subquery is being built; registerTarget binds it as the share table's
     * source_type, and register sets it to -21 just before building the EXISTS branch.
     */
    private int sourceType;
    /**
     * Set to the annotation's primaryKey in register and not read elsewhere in this class.
     */
    private String sourceForeignKey;
    /**
     * Main-table column that the final in-condition compares against; it is overwritten for each
     * source type the loop handles, so the value from the last one handled is the one used.
     */
    private String sourceMainWhereField;
    /**
     * Receives {"id": value} maps only when appendInCondition is called with flag true; every call
     * in this class passes false.
     */
    private List<Map<String, Object>> sourceMapValue = new ArrayList<>();
    private PermissionHrmSource permissionHrmSource = null;
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;

    private BaseDatePermissionDeal deal;

    /**
     * Tenant key captured when the object is constructed; it is bound as tenant_key in every
     * subquery.
     */
    private String currentTenantKey;
    /**
     * User id captured at construction; register replaces it with permissionTargetId when that
     * annotation value parses, so every later user-based bind value uses the replacement.
     */
    private Long currentUserId;
    private PermissionSqlConversionService permissionSqlConversionService = null;
    private HrmEmpLinkSqlService hrmEmpLinkSqlService = null;

    /**
     * 共享表的别名
     */
    private static final String TABLE_SHARE_ALIAS = "wpws";

    /**
     * Looks up its collaborators through I18nContextUtil and reads the tenant and user at
     * construction time, so the instance reflects the context that was active when it was created,
     * not when register runs.
     */
    public BaseDataPermissionDocSharding() {
        deal = new BaseDatePermissionDeal();
        permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        currentTenantKey = permissionHrmSource.getCurrentTenantKey();
        currentUserId = permissionHrmSource.getCurrentUserId();
        permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
        hrmEmpLinkSqlService = I18nContextUtil.getBean(HrmEmpLinkSqlServiceImpl.class);
    }

    /**
     * Returns {rewritten SQL, parameter list}. The original parameters are added first, in mapping
     * order, so they line up with the original placeholders; the permission parameters follow in
     * the order their placeholders are generated. Any exception is logged and rethrown as
     * PermissionFailedException.
     */
    @Override
    public Object[] register(String sql, Object myBatisParamObject, BoundSql boundSql, Map<String, String> annotationValueMap,
                             List<Map<String, Object>> parameterObject) {
        // Fetched on every call; it supplies the configured source types, whose list order fixes
        // the order of the union subqueries.
        PermissionSourceTypeService permissionSourceTypeService = I18nContextUtil.getBean(PermissionSourceTypeServiceImpl.class);
        try {
            // One single-entry map per MyBatis parameter mapping, in mapping order, which is the
            // order of the ? markers in the original SQL.
            List<Map<String, Object>> paramsMap = new ArrayList<>();
            Map<String, Object> tmpParamsMap = new LinkedHashMap<>();
            List<ParameterMapping> parameterMappingList = boundSql.getParameterMappings();
            boolean isMap = false;
            if (myBatisParamObject != null) {
                // A Map parameter (the usual multi-parameter or @Param case) is used as the lookup
                // table directly, and isMap enables the dotted-key resolution further down.
                if (myBatisParamObject instanceof Map) {
                    tmpParamsMap = (Map) myBatisParamObject;
                    isMap = true;
                } else if (myBatisParamObject instanceof Long || myBatisParamObject instanceof Boolean || myBatisParamObject instanceof Integer
                        || myBatisParamObject instanceof String || myBatisParamObject instanceof Double || myBatisParamObject instanceof Float) {
                    // A single scalar parameter is bound under the first mapping's property name;
                    // if there are no mappings it is dropped.
                    if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                        String paramKey = parameterMappingList.get(0).getProperty();
                        tmpParamsMap.put(paramKey, myBatisParamObject);
                    }
                } else {
                    // Any other bean is flattened into property/value pairs with an empty prefix,
                    // so mapping properties can be found by their plain names.
                    new Bean2Map().bean2Map(myBatisParamObject, tmpParamsMap, "");
                }
            }

            deal.dealTmpParamsMap(tmpParamsMap);

            if (parameterMappingList != null && !parameterMappingList.isEmpty()) {
                for (ParameterMapping pm : parameterMappingList) {
                    String paramKey = pm.getProperty();
                    // Direct hit: the value is taken as stored, with its original type.
                    if (tmpParamsMap.containsKey(paramKey)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(paramKey, tmpParamsMap.get(paramKey));
                        paramsMap.add(map);
                    } else {
                        // Only two-part keys such as "a.b" are resolved, by reading property b of
                        // entry a through its JSON form. When entry a is missing, as for a foreach
                        // item, the additional parameter is used.
                        if (isMap && paramKey.contains(".")) {
                            // Keys that split into more or fewer than two parts add no entry here,
                            // so later values shift one position left in paramsMap.
                            String[] paramKeys = paramKey.split("\\.");
                            if (paramKeys.length == 2) {
                                Object object = tmpParamsMap.containsKey(paramKeys[0]) ? tmpParamsMap.get(paramKeys[0]) : null;
                                // JSONObject.toJSON(null) yields null, which selects the
                                // additional-parameter fallback on the next line.
                                JSONObject json = (JSONObject) JSONObject.toJSON(object);
                                Map<String, Object> map = new HashMap<>();
                                map.put(paramKey, json == null ? boundSql.getAdditionalParameter(paramKey) : json.get(paramKeys[1]));
                                paramsMap.add(map);
                            }
                        } else {
                            // The value is converted to a String, and a missing additional
                            // parameter becomes the text "null", which is not blank and is
                            // therefore still added.
                            String paramKeyValue = "" + boundSql.getAdditionalParameter(paramKey);
                            if (StringUtils.isNotBlank(paramKeyValue)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put(paramKey, paramKeyValue);
                                paramsMap.add(map);
                            }
                        }
                    }
                }
            }

            // The list must be stored before anything calls addParameter2ParameterObject, because
            // that method reads its size to name keys.
            this.parameterObject = parameterObject;
            this.annotationValueMap = annotationValueMap;

            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);

            // The original values are copied into parameterObject first, so for a query with three
            // ? markers they become param_0 to param_2 and the permission values start at param_3.
            for (Map<String, Object> map : paramsMap) {
                for (String key : map.keySet()) {
                    addParameter2ParameterObject(map.get(key));
                }
            }

            // A numeric permissionTargetId evaluates permissions for that user instead of the
            // logged-in one; a value that does not parse is logged and ignored.
            String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");
            long permissionTargetId = 0;
            boolean permissionTargetIdFlag = false;
            if (StringUtils.isNotEmpty(permissionTargetIdStr)) {
                try {
                    permissionTargetId = Long.parseLong(permissionTargetIdStr);
                    permissionTargetIdFlag = true;

                    // 参数值对象改造
                    currentUserId = permissionTargetId;
                } catch (Exception e) {
                    logger.error("转化 permissionTargetIdStr long 值失败", e);
                }
            }
            //检测是否有特殊标识，需要前后分开的
            String permissionWhereOrReplace = annotationValueMap.get("permissionWhereOrReplace");
            // These three stay empty unless permissionWhereOrReplace is set, and an empty
            // innerCondition selects the JSqlParser path below.
            String innerCondition = "";
            String sqlBefore = "";
            String sqlAfter = "";

            if (StringUtils.isNotEmpty(permissionWhereOrReplace)) {
                String[] replaceStr = permissionWhereOrReplace.split(",");
                String replaceStart = replaceStr[0];
                String replaceEnd = replaceStr[1];
                int replaceStartIndex = sql.indexOf(replaceStart);
                int replaceEndIndex = sql.indexOf(replaceEnd);
                innerCondition = sql.substring(replaceStartIndex + replaceStart.length(), replaceEndIndex);
                // Removes every uppercase "AND" inside the marked text, including any that appear
                // within longer words.
                innerCondition = innerCondition.replace("AND", "");
                sqlBefore = sql.substring(0, replaceStartIndex);
                sqlAfter = sql.substring(replaceEndIndex + replaceEnd.length());
            }

            String permissionId = annotationValueMap.get("permissionId");
            String tableName = annotationValueMap.get("mainDataTable");

            // For mainDataTable "doc" and permissionId "s01" the base name is "doc_ph_s01";
            // ShardingTable then maps it to the tenant's physical table.
            String tbShareTable = tableName + "_ph_" + permissionId;
            tbShareTable = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey, tbShareTable);

            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            String permissionConfirmTargetType = annotationValueMap.get("permissionConfirmTargetType");
            // permissionSubordinate is required: a missing value becomes the text "null" and fails
            // to parse.
            int containsSubordinate = Integer.parseInt("" + annotationValueMap.get("permissionSubordinate"));
            Map<Integer, Set<Integer>> cacheMap = new HashMap<>();
            // Values 2, 22 and 222 skip the cached rules entirely, leaving only the -30
            // subordinate subquery added below. Other values load a map from source type to the
            // set of target types it uses.
            if (containsSubordinate != 2 && containsSubordinate != 22 && containsSubordinate != 222) {
                cacheMap = deal.getCacheMap(tableName, permissionId, annotationValueMap);
                // Narrows each target-type set to the listed types. With "1,2", a set {1, 8, 33}
                // becomes {1}; a set can end up empty, which registerTarget turns into a false
                // condition.
                if (StringUtils.isNotEmpty(permissionConfirmTargetType)) {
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
                        cacheMap.put(key, setFilter);
                    }
                }
            }
            //containsSubordinate 不为0 表示重新构造条件 当sourceType为-30时 构造
            if (containsSubordinate != 0) {
                // Any nonzero permissionSubordinate adds source type -30 with an empty target set,
                // which triggers the emp_link subquery in the loop.
                Set<Integer> set = new HashSet<>();
                cacheMap.put(-30, set);
            }
            boolean modeSql = false;
            String sqlAdd = "";
            // The map is empty only when permissionSubordinate is 0 and no rules are cached.
            // sqlAdd then stays empty, which produces the deny-all condition further down.
            if (!cacheMap.isEmpty()) {
                Set<Integer> sourceTypeSet = cacheMap.keySet();
                String primaryKey = annotationValueMap.get("primaryKey");
                // Two synthetic entries are appended after the configured ones: -30 only when
                // permissionSubordinate is nonzero, and -3011 every time. Their subqueries
                // therefore come last, and -3011 is used only when the rule map has that key.
                List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");
                if (containsSubordinate != 0) {
                    PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                    permissionSourceTypeBean.setSourceMainWhereField(primaryKey);
                    permissionSourceTypeBean.setSourceType(-30);
                    permissionSourceTypeBeans.add(permissionSourceTypeBean);
                }

                PermissionSourceTypeBean permissionSourceTypeBean = new PermissionSourceTypeBean();
                permissionSourceTypeBean.setSourceMainWhereField(primaryKey);
                permissionSourceTypeBean.setSourceType(-3011);
                permissionSourceTypeBeans.add(permissionSourceTypeBean);

                sourceForeignKey = primaryKey;
                sourceMainWhereField = sourceForeignKey;
                sqlAdd += "(";
                StringBuilder sb = new StringBuilder();
                // Walks the source-type list rather than the map, so subqueries and their bind
                // values follow the list order; types missing from the map are skipped.
                for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
                    // Default subquery head; the -3011 branch replaces it, and the other branches
                    // append a WHERE clause to it.
                    String sqlInner = " select " + TABLE_SHARE_ALIAS + ".source_id from "
                            + tbShareTable + " " + TABLE_SHARE_ALIAS;

                    PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
                    sourceType = pstb.getSourceType();
                    if (sourceTypeSet.contains(sourceType)) {
                        // Source type -21 is not added to the union; it only sets modeSql, which
                        // later adds an OR EXISTS clause built from its own target set.
                        if (-21 == sourceType) {
                            modeSql = true;
                        } else {
                            // The union separator goes in before every subquery except the first,
                            // so the result reads "select ... union select ...".
                            if (sb.length() > 0) {
                                sb.append(" union ");
                            }
                            sourceMainWhereField = pstb.getSourceMainWhereField();
                            // Source type 1 compares against the main table's primary key,
                            // whatever column its configuration names.
                            if (1 == sourceType) {

                                sourceMainWhereField = annotationValueMap.get("primaryKey");
                            }
                            // Keeps share rows whose target_id matches an emp_link cid under pid =
                            // the current user. Parameters are bound as the text grows: tenant,
                            // then optional permission_type values, then optional depth values,
                            // then user id and tenant.
                            if (-30 == sourceType) {
                                //向下查询
                                String sqlTarget = " INNER JOIN eteams.emp_link etel ON etel.cid = wpws.target_id ";
                                sqlTarget += " WHERE wpws.source_type = 1 and  ( delete_type = 0 OR delete_type IS NULL ) and wpws.tenant_key = ? AND wpws.target_type IN (1, 111, 112, 17) ";
                                addParameter2ParameterObject(currentTenantKey);
                                String permissionSubordinateType = annotationValueMap.get("permissionSubordinateType");
                                if (StringUtils.isNotEmpty(permissionSubordinateType)) {
                                    // The permission_type filter applies only for
                                    // permissionSubordinate 11, 22 or 222; the compare operator is
                                    // copied from the annotation into the SQL as written.
                                    if ((containsSubordinate == 11) || containsSubordinate == 22 || containsSubordinate == 222) {
                                        //指定层级 或者 向下取数 根据permission_type的值，向下级所有相应层级人员取数据
                                        String permissionSubordinateCompare = annotationValueMap.get("permissionSubordinateCompare");
                                        sqlTarget += " and wpws.permission_type " + permissionSubordinateCompare;
                                        if ("in".equals(permissionSubordinateCompare)) {
                                            // With operator "in" and type "1,3", this appends "( ?
                                            // , ? ) " and binds 1 and 3 as two separate values,
                                            // because the Object[] from toArray is spread by the
                                            // varargs call.
                                            String[] strs = permissionSubordinateType.split(",");
                                            List<Integer> list = new ArrayList<>();
                                            sqlTarget += "(";
                                            for (int j = 0; j < strs.length; j++) {
                                                list.add(Integer.parseInt(strs[j]));
                                                sqlTarget += " ? ";
                                                if (j < strs.length - 1) {
                                                    sqlTarget += ",";
                                                }
                                            }
                                            sqlTarget += ") ";
                                            addParameter2ParameterObject(list.toArray());
                                        } else {
                                            sqlTarget += " ? ";
                                            addParameter2ParameterObject(Integer.parseInt(permissionSubordinateType));
                                        }
                                    }
                                }
                                String permissionSubordinateDepth = annotationValueMap.get("permissionSubordinateDepth");
                                if (StringUtils.isNotEmpty(permissionSubordinateDepth)) {
                                    // The depth filter on etel.depth applies only when
                                    // permissionSubordinate is 222, using the same operator and
                                    // list handling as the type filter above.
                                    if ((containsSubordinate == 222)) {
                                        //根据下级层级深度(etel.depth)取数据
                                        String permissionSubordinateDepthCompare = annotationValueMap.get("permissionSubordinateDepthCompare");
                                        sqlTarget += " and etel.depth " + permissionSubordinateDepthCompare;
                                        if ("in".equals(permissionSubordinateDepthCompare)) {
                                            String[] strs = permissionSubordinateDepth.split(",");
                                            List<Integer> list = new ArrayList<>();
                                            sqlTarget += "(";
                                            for (int j = 0; j < strs.length; j++) {
                                                list.add(Integer.parseInt(strs[j]));
                                                sqlTarget += " ? ";
                                                if (j < strs.length - 1) {
                                                    sqlTarget += ",";
                                                }
                                            }
                                            sqlTarget += ") ";
                                            addParameter2ParameterObject(list.toArray());
                                        } else {
                                            sqlTarget += " ? ";
                                            addParameter2ParameterObject(Integer.parseInt(permissionSubordinateDepth));
                                        }
                                    }
                                }
                                sqlTarget += " and etel.pid = ? and etel.tenant_key = ? ";
                                addParameter2ParameterObject(currentUserId, currentTenantKey);
                                sqlInner += sqlTarget;
                            } else if (-3011 == sourceType) {
                                sqlInner = " select wpwg.source_id from document_ph_doc_s01_g wpwg WHERE wpwg.tenant_key = ? AND wpwg.source_type = 1 AND wpwg.target_type = 1411 AND wpwg.target_id = ? and ( wpwg.delete_type = 0 OR wpwg.delete_type IS NULL ) ";
                                sqlInner += appendTargetCondition("wpwg");
                                addParameter2ParameterObject(currentTenantKey, currentUserId);
                            } else {
                                // Every other source type gets the standard WHERE clause built
                                // from its target-type set; registerTarget reads the sourceType
                                // field set at the top of this loop iteration.
                                sqlInner += registerTarget(cacheMap.get(sourceType), permissionTargetId, permissionTargetIdFlag);
                            }
                            sb.append(sqlInner);
                        }
                    }
                }
                // The union is wrapped in parentheses; when no subquery was added, sqlAdd is
                // exactly "()", a case the modeSql branch checks for.
                sqlAdd += sb.toString();
                sqlAdd = sqlAdd + ")";
            }
            String permissionSourceIDTemp = annotationValueMap.get("permissionSourceIDTemp");
            // Wraps the union as a derived table, giving " ( select source_id from (...) ptmp ) ",
            // so the main query compares against a single selected column.
            if ("true".equals(permissionSourceIDTemp) && StringUtils.isNotEmpty(sqlAdd)) {
                sqlAdd = " ( select source_id from " + sqlAdd + " ptmp ) ";
            }

            Object[] result = new Object[2];

            if (StringUtils.isNotEmpty(innerCondition)) {
                //有值则在现有值后新增，并对值进行拼接
                sql = sqlBefore + " and (";
                sql += innerCondition + " OR ";
                sql += StringUtils.isEmpty(sqlAdd) ? "1 in (-1)" : mainDataTableAlias + "." + sourceMainWhereField + " in " + sqlAdd;
                sql += " ) ";
                sql += sqlAfter;
                result[0] = sql;
            } else {
                // The SQL goes through the conversion service before parsing, and square-bracket
                // quoting is enabled. Anything that is not a plain SELECT fails the casts and ends
                // up as PermissionFailedException.
                sql = permissionSqlConversionService.SqlConversion(sql);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                if (StringUtils.isEmpty(sqlAdd)) {
                    // No subquery was produced, so the WHERE clause gets the same always-false "1
                    // in (-1)" shape as the text path.
                    plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));
                } else {
                    // Source type -21 adds an alternative: a row passes if its key is in the union
                    // or if an EXISTS check over the share table, using the -21 target set,
                    // succeeds. An empty union "()" is replaced by "(-1)" so the in-list stays
                    // valid SQL.
                    if (modeSql) {
                        if ("()".equals(sqlAdd)) {
                            sqlAdd = "(-1)";
                        }
                        // registerTarget binds this field as source_type, so it must be set to -21
                        // before the call on the next lines.
                        sourceType = -21;
                        sqlAdd = " ( " + mainDataTableAlias + "." + sourceMainWhereField + " in " + sqlAdd;
                        sqlAdd += " OR EXISTS ( ";
                        sqlAdd += " select " + TABLE_SHARE_ALIAS + ".target_id from "
                                + tbShareTable + " " + TABLE_SHARE_ALIAS;
                        sqlAdd += registerTarget(cacheMap.get(sourceType), permissionTargetId, permissionTargetIdFlag);
                        sqlAdd += " ) ) ";
                        // DISTINCT is added only when the select has none; an existing Distinct is
                        // left as it is.
                        Distinct distinct = plainSelect.getDistinct();
                        if (distinct == null) {
                            plainSelect.setDistinct(new Distinct());
                        }

                        plainSelect.setWhere(deal.appendWhereExpression(where, " 1 = 1 ", sqlAdd));
                    } else {
                        plainSelect.setWhere(deal.builderExpression(where, mainDataTableAlias + "." + sourceMainWhereField, sqlAdd));
                    }
                }
                result[0] = plainSelect.toString();
            }
            //最后将 " ^ " 还原为 ||
            if (StringUtils.isNotEmpty((String) result[0])) {
                String sqlResult = (String) result[0];
                if (sqlResult.contains(" ^ ")) {
                    sqlResult = sqlResult.replace(" ^ ", "||");
                }
                result[0] = sqlResult;
            }

            // The same list the caller passed in, now holding the original values followed by
            // every permission value.
            result[1] = this.parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new PermissionFailedException(e.getMessage(), e);
        }
    }

    /**
     * Builds " where <tenant, not deleted, source_type> [filters] AND ( clause OR clause ... )"
     * for the share alias, with one clause per target type in the set. Bind values are appended as
     * each placeholder is written, and the set passed in is modified by the two removals below.
     */
    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag) {
        //沟通 不处理
        targetTypeSet.remove(14);
        //资源 不处理
        targetTypeSet.remove(1411);

        // After register has applied permissionTargetId, both choices give the same id; if neither
        // holds a value, -1 is used so the binds still have a number.
        Long targetUserId = permissionTargetIdFlag ? permissionTargetId : currentUserId;
        if (ObjectUtils.isEmpty(targetUserId)) {
            targetUserId = -1L;
            logger.warn("----------获取不到用户employeeid-------");
        }

        // Clearance level checked against target_min_sec_level and target_max_sec_level in most
        // clauses below.
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, currentTenantKey);
        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        // Clauses follow this list's order, not the set's order, and target types missing from the
        // list produce no clause.
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");

        StringBuilder sqlResultPre = new StringBuilder();

        //新增对象租户key作为初始条件
        sqlResultPre.append(" where ")
                .append(TABLE_SHARE_ALIAS)
                .append(".tenant_key = ? ")
                .append(" and ( ")
                .append(TABLE_SHARE_ALIAS)
                .append(".delete_type = 0 OR ")
                .append(TABLE_SHARE_ALIAS)
                .append(".delete_type IS NULL ) ")
                .append(" and ")
                .append(TABLE_SHARE_ALIAS)
                .append(".source_type")
                .append(" = ? ");
        // The tenant key and source type match the first two placeholders written just above.
        addParameter2ParameterObject(currentTenantKey, sourceType);

        String permissionId = annotationValueMap.get("permissionId");
        //获取此条规则中，当前表与对应的规则更新表中关联的字段
        String permissionConfigIdRel = annotationValueMap.get("permissionConfigIdRel");
        // When set, the subquery is tied to the outer row by joining the main table's named column
        // to the share row's permission_config_id.
        if (StringUtils.isNotEmpty(permissionConfigIdRel)) {
            String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
            sqlResultPre.append(" and ").append(mainDataTableAlias).append(".")
                    .append(permissionConfigIdRel).append(" = ").append(TABLE_SHARE_ALIAS).append(".permission_config_id");
        }
        sqlResultPre.append(appendTargetCondition(TABLE_SHARE_ALIAS));
        // An empty set, including one emptied by the removals above or by the confirm filter,
        // yields a condition that matches nothing, with no "(" left open.
        if (targetTypeSet.isEmpty()) {
            sqlResultPre.append(" AND 1 = -1 ");
            return sqlResultPre.toString();
        }
        sqlResultPre.append(" AND (");
        StringBuilder sqlResult = new StringBuilder();
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++) {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
            if (targetTypeSet.contains(pttb.getTargetType())) {
                // Adds a separator unless one is already trailing; branches that add no clause
                // either strip it or leave it for the next clause, and any trailing one is removed
                // after the loop.
                if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")) {
                    sqlResult.append(" OR ");
                }
                int targetType = pttb.getTargetType();
                // Types 1, 111, 112 and 110 match the user's own id plus any extra organisation
                // ids. The ids are bound before the target type, which matches their text order.
                if (1 == targetType || 111 == targetType || 112 == targetType || 110 == targetType) {
                    String sqlTarget = "";
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                    if (CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                        List<Long> empIdList = new ArrayList<>();
                        empIdList.add(targetUserId);
                        for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                            empIdList.add(extraBaseInfoResult.getExtraInfoId());
                        }
                        sqlTarget += " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(empIdList, false);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
                    } else {
                        sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id = ? and " + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetUserId, targetType);
                    }
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if (36 == targetType) {
                    List<Long> customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
                    if (!ObjectUtils.isEmpty(customerIds)) {
                        int batch = 100;
                        int size = customerIds.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ";
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        if (size <= batch) {
                            sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(customerIds, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            sqlTarget = getValueStr(customerIds, sqlTarget, times, size, batch, TABLE_SHARE_ALIAS);
                        }
                        sqlResult.append(sqlTarget);
                    }
                } else if (35 == targetType) {
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    if (!ObjectUtils.isEmpty(postId)) {
                        List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);
                        if (!CollectionUtils.isEmpty(employeeIds)) {
                            int batch = 100;
                            int size = employeeIds.size();
                            String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                            addParameter2ParameterObject(targetType);
                            if (size <= batch) {
                                sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                            } else {
                                int mod = size % batch;
                                int times = size / batch;
                                if (mod > 0) {
                                    times++;
                                }
                                sqlTarget += " and (";
                                sqlTarget = getValueStr(employeeIds, sqlTarget, times, size, batch, TABLE_SHARE_ALIAS);
                            }
                            sqlResult.append(sqlTarget);
                        }
                    }
                } else if (33 == targetType || 331 == targetType) {
                    //内部部门
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                    // Departments are the user's virtual departments plus their own department;
                    // type 331 also includes employees of subordinate departments. The matched
                    // employees are batched in groups of 100.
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
                                sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                            } else {
                                int mod = size % batch;
                                int times = size / batch;
                                if (mod > 0) {
                                    times++;
                                }
                                sqlTarget += " and (";
                                sqlTarget = getValueStr(employeeIds, sqlTarget, times, size, batch, TABLE_SHARE_ALIAS);
                            }
                            sqlResult.append(sqlTarget);
                        }
                    }
                } else if (34 == targetType || 341 == targetType) {
                    //内部分部
                    List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                    // Same as the department case, using subcompanies instead; type 341 also
                    // includes subordinate subcompanies.
                    Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    subComIds.add(targetSubComId);
                    if (!CollectionUtils.isEmpty(subComIds)) {
                        HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                        hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                        hrmOrgEmpCondition.setSubcompanyIds(subComIds);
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
                                sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                            } else {
                                int mod = size % batch;
                                int times = size / batch;
                                if (mod > 0) {
                                    times++;
                                }
                                sqlTarget += " and (";
                                sqlTarget = getValueStr(employeeIds, sqlTarget, times, size, batch, TABLE_SHARE_ALIAS);
                            }
                            sqlResult.append(sqlTarget);
                        }
                    }
                } else if (2 == targetType) {
                    //内部部门
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                    // Matches the department ids themselves (virtual plus own) rather than their
                    // employees. The three values bound here match the first three placeholders,
                    // and the id binds follow them.
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                    depIds.add(targetDepId);
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? "
                            + "and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? and " + TABLE_SHARE_ALIAS
                            + ".target_id in " + appendInCondition(depIds, false) + " ) ";
                    sqlResult.append(sqlTarget);
                } else if (211 == targetType) {
                    //直接上级部门
                    List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
                    // Matches the departments returned by getTargetDepIds plus the virtual
                    // departments; the type is bound before the ids, following their text order.
                    addParameter2ParameterObject(targetType);
                    depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep"));
                    String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in " + appendInCondition(depIds, false) + " ) ";
                    sqlResult.append(sqlTarget);
                } else if (4001 == targetType || 4021 == targetType || 4022 == targetType) {
                    //新增扩展关系部门
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = new ArrayList<>();
                    // Only 4001 and 4022 pass the user's extra organisation records; 4021 passes
                    // an empty list. An empty result removes the separator added just before and
                    // writes no clause.
                    if (4001 == targetType || 4022 == targetType) {
                        //包含主部门
                        queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                    }

                    List<Long> allSubDep = permissionHrmSource.getDepContainExtra(targetUserId, currentTenantKey, queryExtraBaseInfoResultList, targetType);
                    if (CollectionUtils.isEmpty(allSubDep)) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in "
                                + appendInCondition(allSubDep, false);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS
                                + ".target_max_sec_level >= ? ";
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                } else if (11 == targetType) {
                    //判断是否为分权管理员
                    HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
                    // The "everyone" rule, stored as target_id 0, applies unless the employee
                    // record has detachadmin "1"; for such users this type contributes nothing.
                    if (!ObjectUtils.isNotEmpty(hrmEmployeeComInfo) || !"1".equals(hrmEmployeeComInfo.getDetachadmin())) {
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        String sqlTarget = " ( " + TABLE_SHARE_ALIAS
                                + ".target_type = ? ";
                        sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS
                                + ".target_id = 0 and " + TABLE_SHARE_ALIAS
                                + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? )";
                        sqlResult.append(sqlTarget);
                    } else {
                        logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                    }
                } else if (1102 == targetType) {
                    String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                    addParameter2ParameterObject(targetUserId);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in (0,-1) AND "
                            + mainDataTableAlias + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ? AND TYPE='approved') ";
                    sqlTarget += " ) ";
                    sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                    sqlResult.append(sqlTarget);
                } else if (3 == targetType || 4 == targetType || 6 == targetType || 7 == targetType) {
                    //3  上级部门
                    //4  下级部门
                    //6  上级分部
                    //7  下级分部
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in ";
                    if (3 == targetType) {
                        //向上级查询部门(虚拟本级从)
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                        // A null list of superior departments leaves the virtual ids unused, and
                        // appendInCondition(null) writes "(-9090)".
                        List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId, currentTenantKey);
                        if (allSupDep != null) {
                            allSupDep.addAll(depIds);
                        }
                        sqlTarget += appendInCondition(allSupDep, false);
                    } else if (4 == targetType) {
                        //向下级查询部门 (第二步可以整理去除)(虚拟上级从)
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                        List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId, currentTenantKey);
                        allSubDep.addAll(depIds);
                        sqlTarget += appendInCondition(allSubDep, false);
                    } else if (6 == targetType) {
                        //向上级查询分部
                        Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                        List<Long> subComIds = Optional.ofNullable(permissionHrmSource.getAllSupComId(subComId, currentTenantKey)).orElse(new ArrayList<>());
                        subComIds.add(subComId);
                        List<Long> depIds = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                        subComIds.addAll(depIds);
                        sqlTarget += appendInCondition(subComIds, false);
                    } else if (7 == targetType) {
                        //向下级查询分部
                        Long subComId = permissionHrmSource.getTargetSubComId(currentUserId, currentTenantKey);
                        List<Long> subComIds = Optional.ofNullable(permissionHrmSource.getAllSubComId(subComId, currentTenantKey)).orElse(new ArrayList<>());
                        subComIds.add(subComId);
                        List<Long> depIds = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                        subComIds.addAll(depIds);
                        sqlTarget += appendInCondition(subComIds, false);
                    }
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ?  and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS + ".target_max_sec_level >= ? ) ";
                    sqlResult.append(sqlTarget);
                } else if (5 == targetType) {
                    //本分部(含虚拟分部)
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                    Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    depIds.add(targetSubComId);
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS
                            + ".target_max_sec_level >= ? and " + TABLE_SHARE_ALIAS + ".target_id in "
                            + appendInCondition(depIds, false) + " ) ";
                    sqlResult.append(sqlTarget);
                } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) {
                    //本分部及下级分部，7011 以外同时包含上级分部，7011/7022 包含代理分部
                    Set<Long> comIdSet = new HashSet<>();
                    // The set removes duplicates between a company's own, subordinate, superior
                    // and proxy lists. Each proxy company adds its subordinates, and adds its
                    // superiors too except under 7011.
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
                    // Proxy companies are added only for 7011 and 7022; 7021 uses only the user's
                    // own company tree.
                    if (7011 == targetType || 7022 == targetType) {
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
                    // No companies at all removes the separator added just before and writes no
                    // clause.
                    if (CollectionUtils.isEmpty(comIdList)) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( " + TABLE_SHARE_ALIAS + ".target_type = ? and " + TABLE_SHARE_ALIAS + ".target_id in "
                                + appendInCondition(comIdList, false);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_min_sec_level <= ? and " + TABLE_SHARE_ALIAS
                                + ".target_max_sec_level >= ? ";
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                } else if (17 == targetType) {
                    //资源
                    addParameter2ParameterObject(targetUserId, targetType);
                    // Matches rows shared directly with the user for type 17; the user id and type
                    // are bound in text order.
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id = ? ";
                    sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                    sqlResult.append(sqlTarget);
                } else if (18 == targetType || 101 == targetType) {
                    //下级
                    List<Long> subordinate = permissionHrmSource.getSubordinate(targetUserId, currentTenantKey);
                    // An empty or null subordinate list writes "(-9090)", so the clause is still
                    // emitted but matches only that id.
                    String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(subordinate, false);
                    sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_type = ? )";
                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                } else if (19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType) {
                    //所有下级(包含所有上级下面的下级)
                    List<Long> allSubordinates = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);
                    // No subordinates removes the separator added just before and writes no
                    // clause.
                    if ((allSubordinates == null || allSubordinates.isEmpty())) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        int batch = 100;
                        int size = allSubordinates.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        // For e-builder permission ids and type 19 only, rows must also carry one
                        // of the user's virtual organisation ids or have no organisation id at
                        // all.
                        if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                            List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                            if (CollectionUtils.isNotEmpty(virtualDepId)) {
                                sqlTarget = sqlTarget + " and (" + TABLE_SHARE_ALIAS + ".target_organization_id in  " + appendInCondition(virtualDepId, false);
                                sqlTarget = sqlTarget + " or " + TABLE_SHARE_ALIAS + ".target_organization_id IS NULL ) ";
                            }
                        }
                        sqlTarget = sqlTarget + " and " + TABLE_SHARE_ALIAS + ".target_id in  ";
                        //下级过多时改用子查询
                        if (allSubordinates.size() > 999) {
                            // Lists longer than 999 ids are replaced by the subquery text from
                            // getAllSubordinateSql, so no id values are bound for them.
                            sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
                        } else {
                            sqlTarget += appendInCondition(allSubordinates, false);
                        }
                        sqlTarget = sqlTarget + " )";
                        sqlResult.append(sqlTarget);
                    }
                } else if (8 == targetType || 9 == targetType || 10 == targetType) {
                    List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);
                    if (list == null || list.isEmpty()) {
                        //无角色
                        sqlResult.append(" (1 = -1) ");
                    } else {
                        //角色
                        addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                        // These columns are written without the share alias; the three values
                        // bound just above fill its three placeholders, and each role id is bound
                        // after its text is written.
                        String sqlTarget = " (target_type = ? and target_min_sec_level <= ? and target_max_sec_level >= ? and ( ";
                        for (int k = 0; k < list.size(); k++) {
                            AuthRole authRole = list.get(k);
                            Long role = authRole.getId();

                            // A role with a null member list gets level 0 and the filter (0,3,4).
                            List<AuthUserRole> authUserRoles = Optional.ofNullable(authRole.getUserRoleList()).orElse(new ArrayList<>());
                            List<Integer> levels = new ArrayList<>();
                            for (AuthUserRole authUserRole : authUserRoles) {
                                int memberLevel;
                                // A blank member level counts as 1. Up to three distinct levels
                                // are collected, and their sum chooses the filter: {1,2} gives 3
                                // with two levels, so (0,1,3,4); {3} gives (2,4); {1,3} gives 4,
                                // so (0,2,3,4); {2,3} gives 5, so (1,2,3,4); {1,2,3} gives 6,
                                // which adds no filter.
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
                            Integer level = 0;
                            for (Integer levelValue : levels) {
                                level = level + levelValue;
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
                        sqlTarget = sqlTarget + "))";
                        sqlResult.append(sqlTarget);
                    }
                } else if (191 == targetType) {
                    //直接上级
                    List<Long> superiors = permissionHrmSource.getSuperiors(targetUserId, currentTenantKey);
                    // Matches direct superiors, batched in groups of 100; an empty list removes
                    // the separator added just before.
                    if ((superiors == null || superiors.isEmpty())) {
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else {
                        int batch = 100;
                        int size = superiors.size();
                        String sqlTarget = " (" + TABLE_SHARE_ALIAS + ".target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and " + TABLE_SHARE_ALIAS + ".target_id in  " + appendInCondition(superiors, false) + " ) ";
                        } else {
                            int mod = size % batch;
                            int times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            sqlTarget = getValueStr(superiors, sqlTarget, times, size, batch, TABLE_SHARE_ALIAS);
                        }
                        sqlResult.append(sqlTarget);
                    }
                } else {
                    // A target type this method does not handle writes nothing, and the separator
                    // added just before it is removed.
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            }
        }
        // A separator can still trail here when the last handled type wrote no clause without
        // stripping it, as the customer, post, department and subcompany cases do.
        if (sqlResult.toString().endsWith(" OR ")) {
            sqlResult.setLength(sqlResult.length() - 4);
        }
        // If no type produced a clause, the block becomes "AND ( 1 = -1 )" and matches nothing.
        if (sqlResult.length() == 0) {
            sqlResult.append(" 1 = -1 ");
        }
        sqlResultPre.append(sqlResult);
        sqlResultPre.append(" )");
        return sqlResultPre.toString();
    }

    /**
     * 获取in语句筛选
     *
     * @param ids         参数
     * @param sqlTarget   sql语句
     * @param times       拼接的次数
     * @param size        id的个数
     * @param batch       批
     * @param targetAlias 共享表别名
     * @return 拼接后的sql语句
     */
    private String getValueStr(List<Long> ids, String sqlTarget, int times, int size, int batch, String targetAlias) {
        // Chunk j covers positions j*batch up to (j+1)*batch, and the last chunk runs to size. For
        // 250 ids and 3 times: 0–100, 100–200 and 200–250. Chunks are joined with " or ".
        for (int j = 0; j < times; j++) {
            int start = j * batch;
            int end = size;
            if (j < times - 1) {
                end = start + batch;
            }
            List<Long> tmpList = ids.subList(start, end);
            sqlTarget += (" " + targetAlias + ".target_id in  ") + appendInCondition(tmpList, false);
            if (j < times - 1) {
                sqlTarget += " or ";
            }
        }
        // Closes both the " and (" opened by the caller and the clause's own opening " (".
        sqlTarget += "))";
        return sqlTarget;
    }

    /**
     * 拼接in条件的占位符，并将每个id加入参数；ids为空时返回(-9090)
     *
     * @param ids  参数ids
     * @param flag 为true时同时记录到sourceMapValue
     * @return 拼接后的字符串
     */
    private String appendInCondition(List<Long> ids, boolean flag) {
        // One "?" is written for each id, and each id is bound in list order. A null element fails
        // when it is unboxed to long.
        StringBuilder sb = new StringBuilder();
        if (ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            long id;
            for (int j = 0; j < size; j++) {
                id = ids.get(j);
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
            // An empty or null list still produces a valid in-list, matching only the id -9090.
            sb.append("(-9090)");
        }
        return sb.toString();
    }

    /**
     * Adds the optional permission-type filter and the source_create_time window, with the share
     * alias as prefix. Values are bound as each placeholder is written, so callers must append the
     * returned text at the point where those values are expected.
     */
    private String appendTargetCondition(String alias) {
        String result = "";
        // The compare operator is copied from permissionTypeCompare into the SQL as written. "in"
        // with "2,5" gives "( ? , ? ) " and binds 2 and 5; any other operator binds a single
        // integer.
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
                        result = result + ",";
                    }
                }
                result += " ) ";
                addParameter2ParameterObject(list.toArray());
            } else {
                result = result + " ? ";
                addParameter2ParameterObject(Integer.parseInt(permissionType));
            }
        }

        // Start and end times are bound as the strings given in the annotation, without
        // conversion.
        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if (StringUtils.isNotEmpty(sourceStartTime)) {
            result = result + " and " + alias + ".source_create_time >= ? ";
            addParameter2ParameterObject(sourceStartTime);
        }
        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if (StringUtils.isNotEmpty(sourceEndTime)) {
            result = result + " and " + alias + ".source_create_time <= ? ";
            addParameter2ParameterObject(sourceEndTime);
        }
        return result;
    }

    /**
     * 新增参数值
     *
     * @param objects 依次加入的参数值
     */
    private void addParameter2ParameterObject(Object... objects) {
        Map<String, Object> param;
        String key;
        for (Object object : objects) {
            param = new HashMap<>();
            // The key index is the list size before the entry is added, so with three entries
            // already present, two new values become param_3 and param_4. An Object[] argument is
            // spread into separate entries.
            key = "param_" + parameterObject.size();
            param.put(key, object);
            this.parameterObject.add(param);
        }
    }
}
