/*
 * Builds data-permission filters for SQL queries and, separately, match conditions for a search
 * engine. A caller's SELECT is parsed with JSqlParser, and a condition is added to its WHERE: the
 * row's key must be in a union of subqueries over a tenant-sharded share table, aliased wpws. For
 * each source type configured for the table and permission id, registerTarget or
 * registerTargetForMapper turns every allowed target type into an OR-ed clause. The clauses are
 * built from the departments, subcompanies, posts, roles, groups, subordinates and superiors that
 * PermissionHrmSource returns for the current user or for a given target user. Bind values pile up
 * in parameterObject in the exact order their "?" or "#{params[n]}" placeholders are written, and
 * the entry points then return that list, flatten it or write the values into the text. All
 * per-call state lives in instance fields that nothing resets, so the setup in an entry point has
 * to run before the builders read those fields.
 */
package com.zalmevel.common.mybatis.permission.impl;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.common.mybatis.permission.cache.DataPermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.impl.monitor.BaseDataPermissionMeeting;
import com.zalmevel.common.mybatis.permission.impl.monitor.BaseDataPermissionWfcMonitor;
import com.zalmevel.common.mybatis.permission.impl.monitor.BaseDataPermissionWfcReport;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionSourceTypeService;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.service.PermissionTargetTypeService;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSourceTypeServiceImpl;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionSqlConversionServiceImpl;
import com.zalmevel.common.mybatis.permission.service.impl.PermissionTargetTypeServiceImpl;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.context.WeaverCommonContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.mybatis.permission.constant.ESearchShareBeanType;
import com.zalmevel.common.mybatis.permission.model.PermissionTargetTypeBean;
import com.zalmevel.esearch.data.api.enums.ShareBeanTypeEnum;
import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;
import org.springframework.util.CollectionUtils;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.mybatis.placeholder.interceptor.PlaceholderInterceptor2;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import java.text.SimpleDateFormat;

/**
 * Instances carry state. parameterObject, annotationValueMap, sourceType, the user and tenant
 * fields and the extra-organisation list are filled during a call and read by the private
 * builders, and no method here clears them, so values from one call stay visible to the next call
 * on the same object.
 */
public class BaseDataPermissionServicePerformance {

    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionServicePerformance.class);
    /**
     * Bind values for every placeholder the builders write. Each entry is a one-key map made by
     * addParameter2ParameterObject. The list index equals n in "#{params[n]}" and the position of
     * the matching "?" counted from the start of the final SQL, so values must be added in exactly
     * the order their placeholders appear. The entry points hand this list back by reference as
     * result[1].
     */
    private List<Map<String, Object>> parameterObject = new ArrayList<>();

    /**
     * Settings from the permission annotation, such as permissionId, mainDataTable, primaryKey,
     * mainDataTableAlias and permissionType. Each entry point stores it here before any builder
     * runs, because registerTarget, registerTargetForMapper and both appendTargetCondition methods
     * read this field rather than a parameter.
     */
    private Map<String, String> annotationValueMap;

    /**
     * Source type of the subquery being built. The loops in getSqlStr, getSqlStrForMapper and
     * getPermissionSql assign it just before calling registerTarget or registerTargetForMapper,
     * and those methods bind it as the wpws.source_type value. It must therefore be set first, and
     * it keeps the last value assigned in the loop.
     */
    private int sourceType;

    /**
     * Copied from the annotation's primaryKey when at least one source type applies. Its only use
     * is to seed sourceMainWhereField.
     */
    private String sourceForeignKey;

    /**
     * Main-table column compared with the union of share-table subqueries. For example, "id" gives
     * "id in (...)", and with alias "t" it gives "t.id in (...)".
     */
    private String sourceMainWhereField;

    /**
     * 权限共享表别名
     */
    private static final String TABLE_SHARE_ALIAS = "wpws";

    /**
     * Receives a {"id": id} map from appendInCondition and appendInConditionForMapper for each id
     * they write while their flag argument is true.
     */
    private List<Map<String, Object>> sourceMapValue = new ArrayList<>();

    /**
     * Helper that reads the permission configuration through getCacheMap. It also merges the
     * existing WHERE expression with the permission condition through builderExpression and
     * appendWhereExpression.
     */
    private BaseDatePermissionDeal deal = null;
    /**
     * hrm 数据获取接口
     */
    private PermissionHrmSource permissionHrmSource = null;
    /**
     * hrm 数据获取接口
     */
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;
    /**
     * Used to fetch the employee record behind a part-time (extra) id, so that this employee's
     * superior can be added for target type 1801.
     */
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService = null;
    /**
     * 权限目标定义获取类
     */
    private PermissionTargetTypeService permissionTargetTypeService = null;
    /**
     * 权限源定义获取类
     */
    private PermissionSourceTypeService permissionSourceTypeService = null;
    /**
     * 租户id
     */
    private String currentTenantKey;
    /**
     * 当前登录用户id
     */
    private Long currentUserId;

    /**
     * 扩展组织列表
     */
    private List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList;

    /**
     * 公共权限
     */
    private String publicRightTable = "0";

    /**
     * 公共权限 objId
     */
    private String objId = "0";

    /**
     * Rewrites the SQL text through SqlConversion before it is parsed.
     */
    private PermissionSqlConversionService permissionSqlConversionService = null;

    /**
     * Supplies the share-table names for which registerTarget turns off the master/slave account
     * expansion.
     */
    private DataPermissionConfig dataPermissionConfig;

    /**
     * Gets every collaborator from the application context and records the tenant key and user id
     * of the current request. A null user id only logs a warning here. The entry points can still
     * fill it from the annotation's currentUserId, and registerTarget uses -1 if it stays empty.
     */
    public BaseDataPermissionServicePerformance() {
        deal = new BaseDatePermissionDeal();
        permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        hrmCommonExtraOrganizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
        permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        permissionSourceTypeService = I18nContextUtil.getBean(PermissionSourceTypeServiceImpl.class);
        dataPermissionConfig = I18nContextUtil.getBean(DataPermissionConfig.class);
        // Read once at construction time. The entry points only replace the tenant key from the
        // annotation when this value is empty.
        currentTenantKey = permissionHrmSource.getCurrentTenantKey();
        currentUserId = permissionHrmSource.getCurrentUserId();
        if (currentUserId == null) {
            logger.warn("获取不到用户employeeid，需要通过参数传进来");
        }
        permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
       }

    /**
     * Turns JDBC-style "?" placeholders into MyBatis "#{params[i]}" placeholders, builds the
     * permission SQL through getSqlStrForMapper, and returns the SQL together with one flat list
     * of all bind values. The caller's values were added to parameterObject first, so params[i] in
     * the text is the value at index i of the list.
     */
    public Object[] getSqlExecute(String sql,List<Map<String, Object>> paramsMap,
            Map<String,String> annotationValueMap) {
        // The quoted brace makes MessageFormat write a literal "{", so each formatted value reads
        // "#{params[0]}", "#{params[1]}" and so on.
        MessageFormat mf = new MessageFormat("#'{'params[{0}]}");
        // Counts the entries of every map, because each entry stands for one "?" in the incoming
        // SQL. Two maps with two and three keys account for five placeholders.
        int paramCount = 0;
        for (Map<String, Object> map : paramsMap) {
            paramCount += map.size();
        }
        for (int i = 0; i < paramCount; i++) {
            // The index is passed as a String, so MessageFormat copies it unchanged. A Number
            // argument would be formatted for the locale, and index 1000 could come out as
            // "1,000".
            String value = mf.format(new Object[]{i + ""});
            // replaceFirst takes the leftmost remaining "?" each time, so "a = ? and b = ?"
            // becomes "a = #{params[0]} and b = #{params[1]}" after two rounds.
            sql = sql.replaceFirst("\\?", value);
        }

        // An empty extend filter and a null extendSql mean the condition is made of the
        // share-table subqueries alone.
        Object[] result =  getSqlStrForMapper(sql,paramsMap,annotationValueMap,"",null);

        String sqlResult = result[0] + "";
        List<Object> params = new ArrayList<>();
        // Each map in parameterObject holds one key, so this loop yields the values in placeholder
        // order: the caller's values first, then every value the permission builders added.
        for (Map<String, Object> paramObj : parameterObject) {
            for (String key : paramObj.keySet()) {
                params.add(paramObj.get(key));
            }
        }

        Object[] resultNew = new Object[2];
        resultNew[0] = sqlResult;
        resultNew[1] = params;
        // Releases PermissionCacheContainer.permissionContainer once the result is assembled, as
        // getSqlStrForMapper also does before it returns.
        PermissionCacheContainer.permissionContainer.remove();
        return  resultNew;
    }

    /**
     * 预编译绑定变量
     * @param sql
     * @param paramsMap
     * @param annotationValueMap
     * @return
     */
    public Object[] getSqlExecute2(String sql,List<Map<String, Object>> paramsMap,
                                                      Map<String,String> annotationValueMap) {
        // Unlike getSqlExecute, the SQL is passed through unchanged. It must therefore already use
        // "#{params[n]}" placeholders whose indexes match the order of the values in paramsMap.
        Object[] result =  getSqlStrForMapper(sql,paramsMap,annotationValueMap,"",null);
        String sqlResult = result[0] + "";
        List<Object> params = new ArrayList<>();
        for (Map<String, Object> paramObj : parameterObject) {
            for (String key : paramObj.keySet()) {
                params.add(paramObj.get(key));
            }
        }

        Object[] resultNew = new Object[2];
        resultNew[0] = sqlResult;
        resultNew[1] = params;
        // This entry point calls PermissionCacheContainer.clearCache(); the other entry points
        // call permissionContainer.remove().
        PermissionCacheContainer.clearCache();
        return  resultNew;
    }

    /**
     * select语句的另一个api，可以通用其他语句
     * @param sql
     * @param paramsMap
     * @param annotationValueMap
     * @return
     */
    public Object[]  getExecuteSql(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap) {
        Object[] result;
        // A null SQL, or one without "select" in any letter case, goes through the overload that
        // works on a dummy query and returns only the condition text. Any SQL containing "select"
        // is parsed and rewritten as a whole query.
        if (null == sql || !sql.toLowerCase().contains("select")) {
            // The SQL is not passed on here, so a null value causes no problem on this branch.
            result = getSqlStr(paramsMap,annotationValueMap,"",null);
        } else{
            // getSql hands on an empty conditionSql and a null extendSql.
            result = getSql(sql,paramsMap,annotationValueMap);
        }
        return result;
    }

    /**
     * 返回参数已直接拼入的SQL语句
     * @param sql  mapper.xml 提供的sql语句
     * @param paramsMap Dao接口的参数
     * @param annotationValueMap  注解的参数
     *
     * @return
     */
   public String getSqlExecuteStr(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap) {

        Object[] result;
        // Three permission ids are handled by their own classes. Every other id goes through this
        // instance's getExecuteSql. annotationValueMap must not be null, since get is called on it
        // directly.
        String permissionId = annotationValueMap.get("permissionId");
        if ("monitor_detail".equals(permissionId)) {
            BaseDataPermissionMeeting baseDataPermission = new BaseDataPermissionMeeting();
            result =  baseDataPermission.getExecuteSql(sql,paramsMap,annotationValueMap);
        } else if ("wfc_effreport".equals(permissionId)) {
            BaseDataPermissionWfcReport baseDataPermissionWfcReport = new BaseDataPermissionWfcReport();
            result =  baseDataPermissionWfcReport.getExecuteSql(sql,paramsMap,annotationValueMap);
        } else if ("wfc_monitor".equals(permissionId)) {
            BaseDataPermissionWfcMonitor baseDataPermissionWfcMonitor = new BaseDataPermissionWfcMonitor();
            result =  baseDataPermissionWfcMonitor.getExecuteSql(sql,paramsMap,annotationValueMap);
        } else {
            result =  getExecuteSql(sql,paramsMap,annotationValueMap);
        }

        // From here on the values in parameterObject are written into the SQL text, one per
        // placeholder from left to right, so the returned string needs no bind values.
        String sqlResult = result[0] + "";
        // nextMark is the index where the next "?" search starts. It moves past each value once
        // that value is written.
        int nextMark = 0;
        for (int i = 0; i < parameterObject.size(); i++) {
            Map<String, Object> paramObj = parameterObject.get(i);
            if(null == paramObj) {
                sqlResult = sqlResult.replaceFirst("\\?",  null);
            }
            for (String key : paramObj.keySet()) {
                // String concatenation turns a null value into the text "null", which is then
                // quoted like any other non-numeric value.
                String value = paramObj.get(key) + "";

                // The pattern needs at least two digits. "42", "-3.5" and "10.25" are written
                // without quotes, while "7", "1e5" and "abc" are quoted, so the value 7 is written
                // as '7'.
                Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");
                if (!pattern.matcher(value).matches()) {
                    // 转义单引号，防止拼接后的SQL被篡改
                    // MySQL and MariaDB also read a backslash in a literal as an escape, so there
                    // backslashes are doubled too.
                    if ("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())) {
                        value = value.replace("\\", "\\\\");
                    }
                    // Doubling each single quote keeps the value inside one literal: O'Brien
                    // becomes 'O''Brien'.
                    value = "'" + value.replace("'", "''") + "'";
                }
                // Each value goes into the next "?" after the values already written, so a "?"
                // inside an earlier value is not replaced.
                int mark = sqlResult.indexOf('?', nextMark);
                // When no "?" is left after nextMark, the value is dropped and nextMark stays
                // where it was.
                if (mark > -1) {
                    sqlResult = sqlResult.substring(0, mark) + value + sqlResult.substring(mark + 1);
                    // Worked example: in "a=? and b=?" the first value "x?" becomes "'x?'" at
                    // index 2, giving "a='x?' and b=?". nextMark becomes 2 + 5 = 7, so the next
                    // search skips the "?" at index 4 inside the quotes and finds the one at index
                    // 13.
                    nextMark = mark + value.length();
                }
            }
        }

        // Released once the text is final, whichever builder produced it.
        PermissionCacheContainer.permissionContainer.remove();

        return  sqlResult;
    }

    /**
     * Shortest form: no extra condition and no extendSql. The result is [rewritten SQL,
     * parameterObject].
     */
    public Object[] getSql(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap) {
        return getSqlStr(sql,paramsMap,annotationValueMap,"",null);
    }

    /**
     * Like getSql, but with a caller condition that is OR-ed with the share-table condition, or
     * used alone on ebdf tables without permission sources.
     */
    public Object[] getSqlStr(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap,String conditionSql) {
        return getSqlStr(sql,paramsMap,annotationValueMap,conditionSql,null);
    }

    /**
     * Builds only the permission condition, for callers without a query of their own. A fixed
     * dummy SELECT is run through the full builder and its rendered prefix is then cut off, so
     * result[0] keeps only what followed.
     */
    public Object[] getSqlStr(List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap,String conditionSql,String extendSql) {
        Object[] result = getSqlStr("SELECT TEST FROM XXX",paramsMap,annotationValueMap,conditionSql,extendSql);
        // replaceFirst removes something only when the rendered text contains exactly "SELECT TEST
        // FROM XXX WHERE  1 = 1", with two spaces after WHERE. Any other rendering leaves the
        // dummy SELECT in result[0]. The pattern has no regex metacharacters, so it matches
        // literally.
        result[0] = result[0].toString().replaceFirst("SELECT TEST FROM XXX WHERE  1 = 1","");
        return result;
    }


    /**
     * 在SQL的where条件中拼接数据权限条件
     *
     * @return
     */
    public Object[] getSqlStr(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap , String conditionSql,String extendSql) {

        // Order of fallbacks for the tenant: the value recorded in the constructor, then the
        // annotation's tenantKey.
        if (StringUtils.isEmpty(currentTenantKey)) {
            currentTenantKey = annotationValueMap.get("tenantKey");
        }

        // Here the annotation's currentUserId always replaces the user recorded in the
        // constructor; getSqlStrForMapper and getPermissionSql only use it when no user was
        // recorded. This parse runs before the try block, so a non-numeric value throws a plain
        // NumberFormatException rather than PermissionFailedException.
        if (ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))){
            currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
        }

        // Stored before anything else, because registerTarget and appendTargetCondition read the
        // field rather than a parameter.
        this.annotationValueMap = annotationValueMap;

        try {
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            // The caller's own values enter parameterObject first, one entry per map key, so they
            // keep the leading positions. Every value the builders add later follows them, in the
            // order its placeholder is written.
            for (Map<String, Object> map : paramsMap) {
                for (String key : map.keySet()) {
                    //存放参数
                    addParameter2ParameterObject(map.get(key));
                }
            }
            // Applied before parsing and again to the final text once the share-table subqueries
            // are in place.
            sql = DatabaseUtil.sqlRepalce(sql);
            //自定义走缓存表的标识
            String runFastTableStr = annotationValueMap.get("runFastTable");
            // Read here but only used near the end: "true" makes the condition "not in" instead of
            // "in".
            String permissionNotIn = annotationValueMap.get("permissionNotIn");
            // A runFastTable value of exactly "true" sets "1" through
            // WeaverCommonContext.setKeyWfcSpareType. Any other non-blank value leaves that
            // setting as it is.
            if(StringUtils.isNotBlank(runFastTableStr)){
                boolean runFastTable = annotationValueMap.get("runFastTable").equals("true");
                if(runFastTable){
                    WeaverCommonContext.setKeyWfcSpareType("1");
                }
            }

            // 判断是否为禁用的账户
            if(permissionHrmSource.isUnavailablePerson()) {
                // For an unavailable user no share table is queried. The statement is converted
                // and parsed, and deal.builderExpression adds the same condition built from "1"
                // and "(-1)" that is used when no source type applies. Only the caller's values
                // come back in result[1].
                sql = permissionSqlConversionService.SqlConversion(sql);
                Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
                // The casts require a plain SELECT. Any other statement, or a UNION whose body is
                // not a PlainSelect, raises ClassCastException, which the catch wraps in
                // PermissionFailedException.
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExpression(where,"1","(-1)"));
                Object[] result = new Object[2];
                String  sqlResult = plainSelect.toString();
                // 还原字符串拼接符
                if (sqlResult.contains(" ^ ")) {
                    // Every " ^ " in the rendered text becomes "||", including one inside a string
                    // literal. replaceSqlResult does the same on the main path.
                    sqlResult = sqlResult.replace(" ^ " , "||");
                }
                result[0] = sqlResult;
                result[1] = parameterObject;
                logger.info("处理后的SQL语句：{}", result[0]);
                logger.info("处理SQL语句新增的参数：{}", result[1]);
                return result;
            }

            //查询用户的数据源，需要判断是否有扩展组织
            if("1".equals(annotationValueMap.get("permissionExtra"))){
                // The extra-organisation records are loaded into the field only when
                // permissionExtra is "1". This happens before permissionTargetId may replace
                // currentUserId further down, so the list belongs to the user resolved at this
                // point. Types 17, 1701 and 1801 check the field with Spring's
                // CollectionUtils.isEmpty, which treats null as empty.
                queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId,currentTenantKey);
            }

            //是否关联公共权限表
            if ("1".equals(annotationValueMap.get("publicRightTable"))) {
                // Makes registerTarget add a filter on wpws.permission_config_id. objId passes
                // through Util.null2String and is later written straight into that SQL text, not
                // bound.
                publicRightTable = "1";
                objId = Util.null2String(annotationValueMap.get("objId"));
            }

            boolean permissionTargetIdFlag = false;
            long permissionTargetId = 0;
            String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");
            // A parsable permissionTargetId moves the whole build to another user: currentUserId
            // is replaced, and the flag makes registerTarget use that id as targetUserId. An
            // unparsable value is logged and ignored, leaving the flag false and the user
            // unchanged.
            if (StringUtils.isNotEmpty(permissionTargetIdStr)){
                try{
                    permissionTargetId = Long.parseLong(permissionTargetIdStr);
                    permissionTargetIdFlag = true;
                    currentUserId = permissionTargetId;
                } catch ( Exception e) {
                    logger.error("转化 permissionTargetIdStr long 值失败", e);
                }
            }

            String permissionPenetrate = annotationValueMap.get("permissionPenetrate");
            // A blank value means "0". registerTarget only acts on "0", "1" and "2", so any other
            // value gives types 111, 112, 17 and 1701 no clause.
            if (StringUtils.isBlank(permissionPenetrate)) {
                permissionPenetrate = "0";
            }

            String permissionId = annotationValueMap.get("permissionId");
            String tableName = annotationValueMap.get("mainDataTable");
            // The share table name is mainDataTable + "_ph_" + permissionId, so "doc" and "view"
            // give "doc_ph_view". ShardingTable may then map it to a tenant-specific table.
            // registerTarget rebuilds the unsharded name to check the master/slave exclusion list.
            String tbShareTable = tableName + "_ph_"+permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tbShareTable = shardingTable.getShardingShareTable(currentTenantKey,tbShareTable);
            // Maps each configured source type to the set of target types allowed for it. An empty
            // map leaves sqlAdd empty, which leads to the no-permission condition below.
            Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId,annotationValueMap);
            boolean modeSql = false;

            String sqlAdd = "";
            if (!cacheMap.isEmpty()) {
                Set<Integer> sourceTypeSet = cacheMap.keySet();

                // Source type definitions are walked in the order findAll returns them. That order
                // fixes both the order of the UNION parts and the order of their bind values.
                List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");

                // primaryKey names the main-table column compared with wpws.source_id. It is only
                // assigned when some source type applies.
                sourceForeignKey = annotationValueMap.get("primaryKey");
                sourceMainWhereField = sourceForeignKey;
                // Records source types already handled, so a type listed twice in the definitions
                // adds only one subquery.
                Set<Integer> usedSourceTypes = new HashSet<>();
                sqlAdd += "(";
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
                    // Each part starts as " select wpws.source_id from <share table> wpws" and
                    // receives its WHERE clause from registerTarget.
                    String sqlInner = " select " + TABLE_SHARE_ALIAS + ".source_id from " + tbShareTable + " " + TABLE_SHARE_ALIAS;
                    PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
                    // The field must hold this source type before registerTarget runs, since that
                    // method binds it as wpws.source_type.
                    sourceType = pstb.getSourceType();
                    if (sourceTypeSet.contains(sourceType) && !usedSourceTypes.contains(sourceType)) {
                        usedSourceTypes.add(sourceType);

                        // 对 源的类型进行处理
                        if (-21 == sourceType) {
                            modeSql = true;
                        } else {
                            // The separator goes only between parts: one source type gives "(
                            // select ... )" and two give "( select ... union  select ... )".
                            if (sb.length() > 0) {
                                sb.append(" union ");
                            }

                            // The target types for this subquery come either from the annotation
                            // override or from the configuration of this source type.
                            Set<Integer> targetTypeSet = new HashSet<>();

                            // A comma-separated permissionTargetIdType such as "1,2" replaces the
                            // configured target types for every source type alike. A non-numeric
                            // entry makes Integer.valueOf throw, which ends in
                            // PermissionFailedException.
                            String permissionTargetIdType = annotationValueMap.get("permissionTargetIdType");
                            if (StringUtils.isNotEmpty(permissionTargetIdType)) {
                                List<String> list =  Arrays.asList(permissionTargetIdType.split(","));
                                for (String permissionTargetType : list) {
                                    targetTypeSet.add(Integer.valueOf(permissionTargetType));
                                }
                            } else {
                                targetTypeSet = cacheMap.get(sourceType);
                            }

                            // 对 目标的类型进行处理
                            sqlInner += registerTarget(targetTypeSet,permissionTargetId,permissionTargetIdFlag,permissionPenetrate,extendSql);
                            sb.append(sqlInner);
                        }
                    }
                }
                // Closing the parentheses here gives "( select ... union select ... )", ready to
                // follow "in" or "not in".
                sqlAdd += sb.toString();
                sqlAdd += ")";
            }

            String replaceStr = "";
            // Conversion runs after the subqueries are built but before parsing; the subqueries
            // are not yet part of this text.
            sql = permissionSqlConversionService.SqlConversion(sql);

            //先把 LISTAGG(...) WITHIN GROUP 处理掉
            if (sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")) {
                // Only the first "LISTAGG(" and the first "WITHIN GROUP" are located. The span
                // from "LISTAGG(" to the end of the WITHIN GROUP clause is replaced by the literal
                // '@@', so the parser sees a plain string; replaceSqlResult puts the span back.
                // BaseDataPermissionWfcMonitor.listaggEnd measures the clause length from the
                // start of the WITHIN GROUP text.
                int listaggIndex = sql.indexOf("LISTAGG(");
                int indexOf = sql.indexOf("WITHIN GROUP");
                String substring = sql.substring(indexOf);
                String endStr = substring.substring(0, BaseDataPermissionWfcMonitor.listaggEnd(substring));
                replaceStr = sql.substring(listaggIndex, indexOf + endStr.length());
                // String.replace swaps every identical copy of the span, and replaceSqlResult
                // restores all of them together.
                sql = sql.replace(replaceStr, "'@@'");
            }

            // 替换掉TIMESTAMP WITH  TIME ZONE 'epoch'
            String toChaReplaceStr = "";
            // Both spellings, with two spaces and with one between WITH and TIME, become
            // "TIMESTAMP 'epoch'" for the parser. toChaReplaceStr keeps the last spelling found,
            // and replaceSqlResult writes it back.
            if (sql.contains("TIMESTAMP WITH  TIME ZONE 'epoch'")) {
                toChaReplaceStr = "TIMESTAMP WITH  TIME ZONE 'epoch'";
                sql = sql.replace(toChaReplaceStr,"TIMESTAMP 'epoch'");
            }

            if (sql.contains("TIMESTAMP WITH TIME ZONE 'epoch'")) {
                toChaReplaceStr = "TIMESTAMP WITH TIME ZONE 'epoch'";
                sql = sql.replace(toChaReplaceStr,"TIMESTAMP 'epoch'");
            }

            // withSquareBracketQuotation(true) lets the parser accept identifiers in square
            // brackets.
            Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
            PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
            // May be null when the query has no WHERE. The deal helpers receive it as it is and
            // build the combined expression.
            Expression where = plainSelect.getWhere();

            // An empty sqlAdd means no source type applied to this table and permission id.
            if(StringUtils.isEmpty(sqlAdd)){
                // On tables whose name contains "ebdf", a caller condition still counts: the WHERE
                // gets " 1 in (-1) or " + conditionSql, and since 1 is not in (-1), rows pass only
                // through conditionSql. Other tables get the condition built from "1" and "(-1)",
                // and conditionSql is not used.
                if(tableName.indexOf("ebdf") >= 0 && StringUtils.isNotBlank(conditionSql)){
                    plainSelect.setWhere( deal.appendWhereExpression(where," 1 = 1 "," 1 in (-1) or " + conditionSql ));
                }else{
                    plainSelect.setWhere(deal.builderExpression(where,"1","(-1)"));
                }
            }else{
                // Example: alias "t", primaryKey "id" and permissionNotIn unset give "t.id in (
                // select wpws.source_id ... )". Without an alias the column stands alone, and
                // permissionNotIn "true" gives "not in".
                String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                if(StringUtils.isEmpty(mainDataTableAlias)){
                    if("true".equals(permissionNotIn)){
                        sqlAdd = sourceMainWhereField+" not in "  + sqlAdd;
                    }else {
                        sqlAdd = sourceMainWhereField+" in "  + sqlAdd;
                    }
                }else {
                    if("true".equals(permissionNotIn)){
                        sqlAdd = mainDataTableAlias+"."+sourceMainWhereField+" not in "  + sqlAdd;
                    }else {
                        sqlAdd = mainDataTableAlias+"."+sourceMainWhereField+" in "  + sqlAdd;
                    }

                }
                // A caller condition widens the permission: a row passes when it is in the share
                // subqueries or when it satisfies conditionSql.
                if(StringUtils.isNotBlank(conditionSql)){
                    sqlAdd = " ( " + sqlAdd+" OR "+conditionSql+" ) ";
                }

                // The share condition is added next to " 1 = 1 "; replaceSqlResult later removes
                // every " AND 1 = 1 " left in the rendered text.
                plainSelect.setWhere(deal.appendWhereExpression(where," 1 = 1 ",sqlAdd));
            }

            Object[] result = new Object[2];
            String sqlResult = plainSelect.toString();

            // Reverses the swaps made before parsing: " ^ " goes back to "||", '@@' back to the
            // LISTAGG span, and the epoch literal back to its original spelling.
            sqlResult = replaceSqlResult(replaceStr, toChaReplaceStr, sqlResult);

            // Run a second time on the final text, because the share-table subqueries were only
            // added after the first pass.
            sqlResult = DatabaseUtil.sqlRepalce(sqlResult);

            //把结果集写入result
            result[0] = sqlResult;
            // result[1] is the parameterObject list itself, not a copy, so any value this instance
            // adds later also shows up in it.
            result[1] = parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            PermissionCacheContainer.permissionContainer.remove();
            throw new PermissionFailedException(e.getMessage(),e);
        }
    }

  /**
   * mapper.xml 权限条件串
   * @param sql
   * @param paramsMap
   * @param annotationValueMap
   * @param permissionExtendFilterSql 模块扩展的权限过滤
   * @return
   */
  public Object[] getSqlStrForMapper(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap,String permissionExtendFilterSql,String extendSql) {

    // Same pipeline as getSqlStr, but every value the builders add is written as a MyBatis
    // "#{params[n]}" placeholder instead of "?". The caller's SQL must already use that form, with
    // its own values at indexes 0 upwards.
    if(StringUtils.isEmpty(currentTenantKey)){
      currentTenantKey = annotationValueMap.get("tenantKey");
    }

    // Only used when the constructor found no user; here the annotation cannot replace a known
    // user.
    if (null == currentUserId && ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))) {
      currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
    }

    // Must be stored before the builders run, as in getSqlStr.
    this.annotationValueMap = annotationValueMap;
    try {

      logger.info("原始SQL语句：{}", sql);
      logger.info("原始SQL语句传入的参数：{}", paramsMap);
      sql = DatabaseUtil.sqlRepalce(sql);
      // Sets "1" through WeaverCommonContext.setKeyWfcSpareType only for a runFastTable value of
      // exactly "true".
      if(StringUtils.isNotBlank(annotationValueMap.get("runFastTable"))){
        boolean runFastTable = annotationValueMap.get("runFastTable").equals("true")?true:false;
        if(runFastTable){
          WeaverCommonContext.setKeyWfcSpareType("1");
        }
      }
      // Added after the runFastTable check but still before any builder runs, so with k caller
      // entries the caller's values hold params[0] to params[k-1].
      for(Map<String, Object> map : paramsMap){
        for(String key : map.keySet()){
          addParameter2ParameterObject(map.get(key));
        }
      }

      // Same short path for unavailable users as in getSqlStr; this version also releases the
      // permission container before it returns.
      if (permissionHrmSource.isUnavailablePerson()) {
        sql = permissionSqlConversionService.SqlConversion(sql);
        Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
        PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
        Expression where = plainSelect.getWhere();
        plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));
        Object[] result = new Object[2];

        String sqlResult = plainSelect.toString();

        if (sqlResult.contains(" ^ ")) {
          sqlResult = sqlResult.replace(" ^ ", "||");
        }

        result[0] = sqlResult;

        result[1] = parameterObject;
        logger.info("处理后的SQL语句：{}", result[0]);
        logger.info("处理SQL语句新增的参数：{}", result[1]);
        PermissionCacheContainer.permissionContainer.remove();
        return result;
      }

      // Loaded for the user resolved so far, before permissionTargetId can replace currentUserId
      // below.
      if ("1".equals(annotationValueMap.get("permissionExtra"))) {
        queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(
            currentUserId, currentTenantKey);
      }

      // Switches registerTargetForMapper to the public-right filter, with objId written into the
      // text.
      if ("1".equals(annotationValueMap.get("publicRightTable"))) {
        publicRightTable = "1";
        objId = Util.null2String(annotationValueMap.get("objId"));
      }

      //查询其他人的权限 用户穿透
      String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");

      long permissionTargetId = 0;
      boolean permissionTargetIdFlag = false;
      // As in getSqlStr, a numeric permissionTargetId replaces currentUserId and makes
      // registerTargetForMapper build the clauses for that user. A value that fails to parse is
      // only logged.
      if(StringUtils.isNotEmpty(permissionTargetIdStr)){
        try {
          permissionTargetId = Long.parseLong(permissionTargetIdStr);
          permissionTargetIdFlag = true;
          currentUserId = permissionTargetId;
        } catch (Exception e) {
          logger.error("转化 permissionTargetIdStr long 值失败", e);
        }
      }

      // A blank value means "0", which limits types 111, 112, 17 and 1701 to the user's own ids.
      String permissionPenetrate = annotationValueMap.get("permissionPenetrate");
      if(StringUtils.isBlank(permissionPenetrate)){
        permissionPenetrate = "0";
      }

      String permissionId = annotationValueMap.get("permissionId");
      String tableName = annotationValueMap.get("mainDataTable");
      // Same share-table naming as getSqlStr: mainDataTable + "_ph_" + permissionId, then mapped
      // through ShardingTable for the tenant.
      String tbShareTable = tableName +"_ph_"+permissionId;

      tbShareTable = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey,tbShareTable);

      // 获取关联的来源数据分表的ID
      Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId, annotationValueMap);

      boolean modeSql = false;
      String sqlAdd = "";
      if (!cacheMap.isEmpty()) {
        Set<Integer> sourceTypeSet = cacheMap.keySet();

        // The definition order fixes the order of the UNION parts and of their "#{params[n]}"
        // indexes.
        List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");
        sourceForeignKey = annotationValueMap.get("primaryKey");
        sourceMainWhereField = sourceForeignKey;
        Set<Integer> usedSourceTypes = new HashSet<>();
        sqlAdd += "(";
        // 使用StringBuilder来构建子查询
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
          String sqlInner = " select wpws.source_id from " + tbShareTable + " " +
              "wpws";
          PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
          // Assigned before registerTargetForMapper, which writes "#{params[n]}" for it at the
          // current end of parameterObject.
          sourceType = pstb.getSourceType();
          //如果权限列表里面包含该来源类型 则生成该表的子查询
          if (sourceTypeSet.contains(sourceType) && !usedSourceTypes.contains(sourceType)) {
            // 对于每种来源类型，只添加一次对应的子查询
            usedSourceTypes.add(sourceType);

            if(-21 == sourceType){//模板设置
              modeSql = true ;
            } else {
              if (sb.length() > 0) {
                sb.append(" union ");
              }

              // This path has no permissionTargetIdType override, so the target types configured
              // for the source type are always used.
              sqlInner += registerTargetForMapper(cacheMap.get(sourceType), permissionTargetId,permissionTargetIdFlag,permissionPenetrate,extendSql);

              sb.append(sqlInner);
            }
          }
        }
        sqlAdd += sb.toString();
        // sqlAdd is now "(" + subqueries + ")", or stays empty when cacheMap was empty.
        sqlAdd += ")";
      }

      // Converted once, after the subqueries are built and before the LISTAGG and epoch swaps.
      sql = permissionSqlConversionService.SqlConversion(sql);

      // LISTAGG ... WITHIN GROUP 先替换为占位符，解析后再还原
      String listAgg = "LISTAGG(";
      String within = "WITHIN GROUP";
      String replaceStr = "";
      // Same LISTAGG handling as in getSqlStr: the first LISTAGG through the end of its WITHIN
      // GROUP clause becomes '@@' for the parser and is restored afterwards.
      if (sql.contains(listAgg) && sql.contains(within)) {
        int listaggIndex = sql.indexOf(listAgg);
        int indexOf = sql.indexOf(within);
        String substring = sql.substring(indexOf);
        String endStr = substring.substring(0, BaseDataPermissionWfcMonitor.listaggEnd(substring));
        replaceStr = sql.substring(listaggIndex, indexOf + endStr.length());
        sql = sql.replace(replaceStr, "'@@'");
      }
      String toChaReplaceStr = "";
      String epoch = "TIMESTAMP WITH  TIME ZONE 'epoch'";
      // The two-space spelling is checked first and the one-space spelling second; toChaReplaceStr
      // keeps the last one found, which is the one written back.
      if (sql.contains(epoch)) {
        toChaReplaceStr = epoch;
        sql = sql.replace(toChaReplaceStr, "TIMESTAMP 'epoch'");
      }

      epoch = "TIMESTAMP WITH TIME ZONE 'epoch'";
      if (sql.contains(epoch)) {
        toChaReplaceStr = epoch;
        sql = sql.replace(toChaReplaceStr, "TIMESTAMP 'epoch'");
      }


      // Logs the exact text handed to the parser after all swaps, which helps trace a parse
      // failure.
      logger.info("BaseDataPermissionServicePerformance.getSqlForMapper CCJSqlParserUtil.parse sql: {}", sql);
      Statement statement = CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(true));
      // As in getSqlStr, only a plain SELECT passes this cast.
      PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
      Expression where = plainSelect.getWhere();
      // When no source type applies, the condition from "1" and "(-1)" is used whatever
      // permissionExtendFilterSql holds.
      if(StringUtils.isEmpty(sqlAdd)){
        plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));
      }else {
        // This path always uses "in"; permissionNotIn is read only by getSqlStr.
        String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
        if (StringUtils.isEmpty(mainDataTableAlias)) {
          sqlAdd = sourceMainWhereField + " in " + sqlAdd;
        } else {
          sqlAdd = mainDataTableAlias + "." + sourceMainWhereField + " in " + sqlAdd;
        }
        // permissionExtendFilterSql is added as raw SQL and OR-ed with the share condition. Any
        // value it needs must already be written into it or be covered by placeholders the caller
        // bound.
        if (StringUtils.isNotBlank(permissionExtendFilterSql)) {
          sqlAdd = " ( " + sqlAdd + " OR " + permissionExtendFilterSql + " ) ";
        }

        plainSelect.setWhere(deal.appendWhereExpression(where, " 1 = 1 ", sqlAdd));
      }
      Object[] result = new Object[2];

      String sqlResult = plainSelect.toString();

      // Restores the swapped spans and removes the " AND 1 = 1 " fragments, exactly as on the "?"
      // path.
      sqlResult = replaceSqlResult(replaceStr, toChaReplaceStr, sqlResult);

      sqlResult = DatabaseUtil.sqlRepalce(sqlResult);
      result[0] = sqlResult;
      // The parameterObject list itself is returned, so it holds the caller's values followed by
      // every value the builders added in placeholder order.
      result[1] = parameterObject;
      logger.info("处理后的SQL语句：{}", result[0]);
      logger.info("处理SQL语句新增的参数：{}", result[1]);
      PermissionCacheContainer.permissionContainer.remove();
      return result;
    } catch (Exception e) {
      logger.error(e.getMessage(),e);
      // The container is released on failure too.
      PermissionCacheContainer.permissionContainer.remove();
      throw new PermissionFailedException(e.getMessage(),e);
    }
  }

  /**
   * 获取权限的 conditionString
   * @param annotationValueMap
   * @return
   */
  public String  getPermissionSql(Map<String, String> annotationValueMap) {

    // Returns only the share-table union, with every bind value written into the text, for callers
    // that attach the condition themselves. Nothing is parsed. An empty string comes back both for
    // an unavailable user and when no source type applies.
    if(StringUtils.isEmpty(currentTenantKey)){
      currentTenantKey = annotationValueMap.get("tenantKey");
    }

    // Fills the user only when the constructor found none.
    if (null == currentUserId && ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))) {
      currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
    }

    this.annotationValueMap = annotationValueMap;
    try {

      if (permissionHrmSource.isUnavailablePerson()) {
        return "";
      }

      // The extra-organisation list is read by the 17, 1701, 1801 and post-with-extras clauses in
      // registerTarget.
      if ("1".equals(annotationValueMap.get("permissionExtra"))) {
        queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(
            currentUserId, currentTenantKey);
      }

      if ("1".equals(annotationValueMap.get("publicRightTable"))) {
        publicRightTable = "1";
        objId = Util.null2String(annotationValueMap.get("objId"));
      }

      //查询其他人的权限 用户穿透
      String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");

      long permissionTargetId = 0;
      boolean permissionTargetIdFlag = false;
      if(StringUtils.isNotEmpty(permissionTargetIdStr)){
        try {
          permissionTargetId = Long.parseLong(permissionTargetIdStr);
          permissionTargetIdFlag = true;
          // A numeric permissionTargetId replaces the user for every clause built below.
          currentUserId = permissionTargetId;
        } catch (Exception e) {
          logger.error("转化 permissionTargetIdStr long 值失败", e);
        }
      }

      String permissionPenetrate = annotationValueMap.get("permissionPenetrate");
      if(StringUtils.isBlank(permissionPenetrate)){
        permissionPenetrate = "0";
      }

      String permissionId = annotationValueMap.get("permissionId");
      String tableName = annotationValueMap.get("mainDataTable");
      String tbShareTable = tableName +"_ph_"+permissionId;

      tbShareTable = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(currentTenantKey,tbShareTable);

      // 获取关联的来源数据分表的ID
      Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId, annotationValueMap);

      boolean modeSql = false;
      String sqlAdd = "";
      if (!cacheMap.isEmpty()) {
        Set<Integer> sourceTypeSet = cacheMap.keySet();

        // The definition order fixes the order of the UNION parts and of the values inlined below.
        List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");
        sourceForeignKey = annotationValueMap.get("primaryKey");
        sourceMainWhereField = sourceForeignKey;
        sqlAdd += "(";
        // 使用StringBuilder来构建子查询
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
          String sqlInner = " select wpws.source_id from " + tbShareTable + " " +
              "wpws";
          PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
          // Assigned before registerTarget, which binds it as wpws.source_type.
          sourceType = pstb.getSourceType();
          //如果权限列表里面包含该来源类型 则生成该表的子查询
          if (sourceTypeSet.contains(sourceType)) {

            if(-21 == sourceType){ //模板设置
                modeSql = true ;
            } else {
              if (sb.length() > 0) {
                sb.append(" union ");
              }

              // The four-argument registerTarget is used, so extendSql is null and a public-right
              // filter always takes the ebdf_permission subquery with objId.
              sqlInner += registerTarget(cacheMap.get(sourceType), permissionTargetId,permissionTargetIdFlag,permissionPenetrate);

              sb.append(sqlInner);
            }
          }
        }
        sqlAdd += sb.toString();
        sqlAdd += ")";
      }

      // sqlAdd is only empty when cacheMap was empty; otherwise it is at least "(" plus ")".
      if(StringUtils.isEmpty(sqlAdd)) {
        return "";
      }

      String permissionSqlValue = "";
      String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");

      // No column prefix is added: the result is "( select wpws.source_id from ... )", and the
      // caller decides which column it is compared with.
      permissionSqlValue = sqlAdd;

      logger.info("sqlAdd的值：{}" , permissionSqlValue);

      List<Map<String, Object>> mapList = new ArrayList<>();
      // A copy is walked, holding every value registerTarget added for this call plus anything
      // this instance collected before. Nothing in the loop changes parameterObject.
      mapList.addAll(parameterObject);

      // Same left-to-right writing of values as in getSqlExecuteStr. Numbers with at least two
      // digits are written as they are, everything else is quoted with single quotes doubled, and
      // nextMark keeps a "?" inside a written value from being replaced.
      int nextMark = 0;
      for (int i=0;i<mapList.size();i++){
        Map<String,Object> paramObj = mapList.get(i);
        if(null == paramObj){
          permissionSqlValue = permissionSqlValue.replaceFirst("\\?",null);
        }
        for( String key : paramObj.keySet()){
          String value = paramObj.get(key)+"";
          Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");

          // Only single quotes are doubled on this path; 'a''b' is the form written for a value
          // a'b.
          if(!pattern.matcher(value).matches()){
              value = "'"+value.replace("'", "''")+"'";
          }
          int mark = permissionSqlValue.indexOf('?', nextMark);
          if (mark > -1) {
            permissionSqlValue = permissionSqlValue.substring(0, mark) + value + permissionSqlValue.substring(mark + 1);
            nextMark = mark + value.length();
          }
        }
      }


      // Released on the normal path before the finished condition is returned.
      PermissionCacheContainer.permissionContainer.remove();
      return permissionSqlValue;
    } catch (Exception e) {
      logger.error(e.getMessage(),e);
      PermissionCacheContainer.permissionContainer.remove();
      // Failures become PermissionFailedException after logging and release, as in the other
      // builders.
      throw new PermissionFailedException(e.getMessage(),e);
    }
  }

  /**
   * 将特有处理重新替换回去
   * @param replaceStr
   * @param toChaReplaceStr
   * @param sqlResult
   * @return
   */
  private String replaceSqlResult(String replaceStr, String toChaReplaceStr, String sqlResult) {
    // Each step targets its own marker: " ^ " becomes "||", then '@@' gets the saved LISTAGG text
    // back, then "TIMESTAMP 'epoch'" gets its original spelling, and finally " AND 1 = 1 "
    // fragments are removed.
    if (sqlResult.contains(" ^ ")) {
      sqlResult = sqlResult.replace(" ^ ", "||");
    }

    if (sqlResult.contains("'@@'")) {
      // replaceStr is the span cut out before parsing, such as "LISTAGG(name, ',') WITHIN GROUP
      // (ORDER BY id)".
      sqlResult = sqlResult.replace("'@@'", replaceStr);
    }

    if (sqlResult.contains("TIMESTAMP 'epoch'")) {
      // toChaReplaceStr is the last epoch spelling that was shortened, with one or two spaces
      // between WITH and TIME.
      sqlResult = sqlResult.replace("TIMESTAMP 'epoch'", toChaReplaceStr);
    }

    if (sqlResult.contains(" AND 1 = 1 ")) {
      // Removes every " AND 1 = 1 ": "WHERE a = 1 AND 1 = 1 AND t.id in (...)" becomes "WHERE a =
      // 1 AND t.id in (...)".
      sqlResult = sqlResult.replace(" AND 1 = 1 ", " ");
    }
    return sqlResult;
  }



  // 获取查询对象的权限目标
  protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, String permissionPenetrate) {
    // Passes a null extendSql, so when publicRightTable is "1" the default ebdf_permission
    // subquery with objId is used.
    return registerTarget(targetTypeSet,permissionTargetId,permissionTargetIdFlag,permissionPenetrate,null);
  }

	/**
	 * 设置es查询条件
	 */
	public List<BaseConditionEntity> getEsScript(List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap){
		// 当前用户不可用时不做处理
		if (permissionHrmSource.isUnavailablePerson()) {
			// Produces search-engine match conditions instead of SQL. null means there is nothing
			// to filter on: an unavailable user, no configuration, no target types for source type
			// 1, or no target type definitions. That differs from an empty list, which comes back
			// when target types apply but none produced a condition.
			return null;
		}
		// The availability check above runs before these fallbacks, so it does not depend on the
		// annotation's tenant or user.
		if(StringUtils.isEmpty(this.currentTenantKey)){
			this.currentTenantKey = annotationValueMap.get("tenantKey");
		}
		// 如果当前的userId是空才给它赋值
		if(null == this.currentUserId) {
			// Only fills a missing user; permissionTargetId is not read on this path.
			if(ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))) {
				this.currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
			}
		}
		// The level is sent as a two-element SECLEVEL list [level, level]; level 10 gives ["10",
		// "10"].
		int targetSecLevel = permissionHrmSource.getTargetSecLevel(this.currentUserId,this.currentTenantKey);
		String targetSecLevelStr = String.valueOf(targetSecLevel);
		permissionHrmSource.isExternal(this.currentUserId,this.currentTenantKey);
		String permissionId = annotationValueMap.get("permissionId");
		String tableName = annotationValueMap.get("mainDataTable");
		String tbShareTable = tableName + "_ph_" + permissionId;
		//添加分表
		ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
		tbShareTable = shardingTable.getShardingShareTable(this.currentTenantKey, tbShareTable);
		
		List<BaseConditionEntity> baseConditionEntityList = null;
		
		// Same configuration lookup as in the SQL builders.
		Map<Integer, Set<Integer>> cacheMap = this.deal.getCacheMap(tableName, permissionId, annotationValueMap);
		if(cacheMap.isEmpty()){
			return null;
		}
		// Only the target types configured for source type 1 become search conditions; other
		// source types in cacheMap are not read here.
		Set<Integer> targetTypeSet = cacheMap.get(1);
		if(targetTypeSet == null || targetTypeSet.isEmpty()) {
			return null;
		}
		List<PermissionTargetTypeBean>  permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
		
		if(permissionTargetTypeBeans==null || permissionTargetTypeBeans.isEmpty()){
			return null;
		}
		boolean isSupportSecLevel = true;
		HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
		// Security level support stays true when the bean lookup returns null.
		if (hrmConfigSetCache != null) {
			isSupportSecLevel = hrmConfigSetCache.isSeclevelSupport(this.currentTenantKey);
		}
		baseConditionEntityList = new ArrayList<BaseConditionEntity>();
        // Guards against a target type listed twice in the definitions.
        Set<Integer> usedTargetType = new HashSet<Integer>();
		for(int i = 0;i < permissionTargetTypeBeans.size();i++) {
			PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
			if(!targetTypeSet.contains(pttb.getTargetType())){
				continue;
			}
			int targetType = pttb.getTargetType();
            if (usedTargetType.contains(targetType)) {
                continue;
            }
            usedTargetType.add(targetType);
            boolean filter = false;// 是否过滤
            // Own-id types. The user id plus each extra id from getAllExtraOrgInfos form one match
            // list. Types 111 and 112 take their own field name from
            // ESearchShareBeanType.shareMap, and every other type in this group uses the SHAED
            // entry.
            if (1 == targetType || 111 == targetType
					|| 112 == targetType || 110 == targetType
					|| 10002 == targetType || 10003 == targetType
					|| 10004 == targetType) {// ID查看
				// The extra list is fetched directly here rather than read from the field, so
				// permissionExtra does not matter for this branch.
				List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(this.currentUserId, this.currentTenantKey);

				List<String> empIdList = new ArrayList<>();
				empIdList.add(String.valueOf(this.currentUserId));

				for(QueryExtraBaseInfoResult extraBaseInfoResult: queryExtraBaseInfoResultList) {
					empIdList.add(extraBaseInfoResult.getExtraInfoId().toString());
				}

				if (!empIdList.isEmpty()) {
					String searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.SHAED);
					if (111 == targetType) {
						searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.AUTHOR_VIEW);
					} else if (112 == targetType) {
						searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.PARTICIPATE);
					}
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(searchFieldName);
					baseConditionEntity.setSearchFieldValue(empIdList);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (36 == targetType
					|| 3601 == targetType
					|| 35 == targetType
					|| 33 == targetType
					|| 331 == targetType
					|| 34 == targetType
					|| 341 == targetType) {
						  
			} else if (2 == targetType) {
				// Department target (2): virtual ids of kind "dep" plus the id from
				// getTargetDepId, stored under DEPARTMENT next to SECLEVEL when supported, in a
				// DEPARTMENT_LEVEL condition. Null results are not added.
				List<String> depIds = new ArrayList<String>();
				List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"dep");
				if(virtualDepIds != null && !virtualDepIds.isEmpty()) {
					for (Long virtualDepId : virtualDepIds) {
						depIds.add(virtualDepId.toString());
					}
				}
				Long subComId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
				if (subComId != null) {
					depIds.add(subComId.toString());
				}
				if (!CollectionUtils.isEmpty(depIds)) {
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_LEVEL));
					Map<String, List<String>> departmentLevelMap = new HashMap<>();
					// One map carries both keys, so the department match and the level match
					// belong to the same condition.
					if (isSupportSecLevel) {
						departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					departmentLevelMap.put("DEPARTMENT", depIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(departmentLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (4001 == targetType
					|| 4021 == targetType
					|| 4022 == targetType) {
			} else if (211 == targetType) {
				// Unlike type 2, type 211 starts from getTargetDepIds. Virtual departments are
				// added, and a DEPARTMENT condition created, only when that first list is not
				// empty.
				List<String> depIds = new ArrayList<String>();
				List<Long> targetDepIds = permissionHrmSource.getTargetDepIds(this.currentUserId,this.currentTenantKey);
				if(targetDepIds != null && !targetDepIds.isEmpty()) {
					for (Long targetDepId : targetDepIds) {
						depIds.add(targetDepId.toString());
					}
					List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"dep");
					if(virtualDepIds != null) {
						for (Long virtualDepId : virtualDepIds) {
							depIds.add(virtualDepId.toString());
						}
					}
					if (!depIds.isEmpty()) {
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT));
						baseConditionEntity.setSearchFieldValue(depIds);
						baseConditionEntityList.add(baseConditionEntity);
					}
				}
			} else if (301 == targetType
					|| 401 == targetType) {
				
			} else if (1311 == targetType
					|| 1312 == targetType) {
				// 1311 and 1312 match the single post id under POST_HEADQUARTERS; no security
				// level is attached.
				Long postId = permissionHrmSource.getTargetPostId(this.currentUserId);
				if (!Objects.isNull(postId)) {
					List<String> postIdList = new ArrayList<>();
					postIdList.add(postId.toString());
					Map<String, List<String>> searchFieldValueMap = new HashMap<>();
					List<Map<String, List<String>>> searchFieldValueList = new ArrayList<>();
					searchFieldValueList.add(searchFieldValueMap);
					searchFieldValueMap.put("POST", postIdList);
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_HEADQUARTERS));
					baseConditionEntity.setSearchFieldValue(searchFieldValueList);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (1201 == targetType
					|| 13111 == targetType
					|| 13112 == targetType
					|| 13 == targetType
					|| 13001 == targetType
					|| 13110 == targetType
					|| 13110 == targetType  
					|| 12 == targetType
					|| 12001 == targetType 
					|| 12111 == targetType
					|| 12112 == targetType) {
				// Post types go through getPostContainExtra with the extra list held in the field.
				// This method never loads that list itself; it only holds data when an SQL entry
				// point loaded it, or when a 2002-group branch earlier in this loop set it.
				List<Long> postProxy = permissionHrmSource.getPostContainExtra(this.currentUserId,this.currentTenantKey, this.queryExtraBaseInfoResultList,targetType);
				if(postProxy != null && !postProxy.isEmpty()) {
					List<String> postIds = new ArrayList<>();
					for(Long postId: postProxy) {
						if (postId != null) {
							postIds.add(postId.toString());
						}
					}
					// 13111 matches posts only under POST_DEPARTMENT. The 12 group adds the user's
					// department, and the 13 group adds the subcompany under POST_SUBCOMPANY; in
					// both cases the id sits under the key "DEPARTMENT" next to "POST".
					if (13111 == targetType) {
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_DEPARTMENT));
						
						Map<String, List<String>> postDepartmentMap = new HashMap<>();
						postDepartmentMap.put("POST", postIds);
						List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
						searchFieldValue.add(postDepartmentMap);
						baseConditionEntity.setSearchFieldValue(searchFieldValue);
						baseConditionEntityList.add(baseConditionEntity);
					}
					if (12 == targetType
							|| 12001 == targetType
							|| 12111 == targetType
							|| 12112 == targetType) {// （部门+岗位）
						Long depId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
						if (depId != null) {
							BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
							baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
							baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_DEPARTMENT));
							
							Map<String, List<String>> postDepartmentMap = new HashMap<>();
							postDepartmentMap.put("POST", postIds);
							postDepartmentMap.put("DEPARTMENT", Arrays.asList(depId.toString()));
							List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
							searchFieldValue.add(postDepartmentMap);
							baseConditionEntity.setSearchFieldValue(searchFieldValue);
							baseConditionEntityList.add(baseConditionEntity);
						}
					}
					if (13 == targetType
							|| 13001 == targetType
							|| 13110 == targetType
							|| 13110 == targetType) {// （分部+岗位）
						// The subcompany id is stored under the same "DEPARTMENT" key that the
						// department variant uses.
						Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
						if (comId != null) {
							BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
							baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
							baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.POST_SUBCOMPANY));
							
							Map<String, List<String>> postDepartmentMap = new HashMap<>();
							postDepartmentMap.put("POST", postIds);
							postDepartmentMap.put("DEPARTMENT", Arrays.asList(comId.toString()));
							List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
							searchFieldValue.add(postDepartmentMap);
							baseConditionEntity.setSearchFieldValue(searchFieldValue);
							baseConditionEntityList.add(baseConditionEntity);
						}
					}
				}
			} else if (5 == targetType) {
				// Subcompany target (5): virtual "sub" ids plus the id from getTargetSubComId
				// under SUBCOMPANY, with SECLEVEL when supported. Null virtual ids are skipped.
				List<String> subIds = new ArrayList<String>();
				List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"sub");
				if(virtualDepIds != null && !virtualDepIds.isEmpty()) {
					for (Long virtualDepId : virtualDepIds) {
						if (virtualDepId != null) {
							subIds.add(virtualDepId.toString());
						}
					}
				}
				Long subComId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
				if (subComId != null) {
					subIds.add(subComId.toString());
				}
				if (!CollectionUtils.isEmpty(subIds)) {
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.SUBCOMPANY));
					Map<String, List<String>> departmentLevelMap = new HashMap<>();
					if (isSupportSecLevel) {
						departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					departmentLevelMap.put("DEPARTMENT", subIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(departmentLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (7011 == targetType
					|| 7021 == targetType
					|| 7022 == targetType) {

			} else if (3 == targetType
					|| 4 == targetType
					|| 6 == targetType
					|| 7 == targetType
					|| 501 == targetType
					|| 502 == targetType) {
				
				if (3 == targetType) {
					// For type 3, the user's department goes under "DEPARTMENT", and the ids from
					// getAllSubDepByDepId plus virtual ids from getVirtualSupDepId go under
					// "DEPARTMENT_DOWN". No condition is made when the user has no department.
					Long depId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
					if (depId != null) {
						List<Long> allSupDep = permissionHrmSource.getAllSubDepByDepId(depId,this.currentTenantKey);
						List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(this.currentUserId,this.currentTenantKey,"dep");
						allSupDep.addAll(virtualSupDepId);
						List<String> allSupDepIds = new ArrayList<>();
						for (Long allSupDepId : allSupDep) {
							if (allSupDepId != null) {
								allSupDepIds.add(allSupDepId.toString());
							}
						}
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_DOWN_DEPARTMENT_LEVEL));
						Map<String, List<String>> departmentLevelMap = new HashMap<>();
						// The department key holds just the user's own department, while the wider
						// set goes under DEPARTMENT_DOWN.
						departmentLevelMap.put("DEPARTMENT", Arrays.asList(depId.toString()));
						if (isSupportSecLevel) {
							departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
						}
						departmentLevelMap.put("DEPARTMENT_DOWN", allSupDepIds);
						List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
						searchFieldValue.add(departmentLevelMap);
						baseConditionEntity.setSearchFieldValue(searchFieldValue);
						baseConditionEntityList.add(baseConditionEntity);
					}
				}

				if (4 == targetType) {
					
					List<Long> allSubDep = permissionHrmSource.getAllSubDep(this.currentUserId,this.currentTenantKey);
					List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(this.currentUserId,this.currentTenantKey,"dep");
					allSubDep.addAll(virtualSubDepId);
				}
				if (6 == targetType
						|| 6001 == targetType
						) {// 本分部以及上级所有分部
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					
					List<String> comIdList = new ArrayList<>();// 得到的id加入list
					
					if (comId != null) {
						if (6001 != targetType) {
							comIdList.add(comId.toString());
						}
						List<Long> comIds = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
						if (comIds != null && !comIds.isEmpty()) {
							for (Long ci : comIds) {
								comIdList.add(ci.toString());
							}
						}
					}
					
					List<String> virtualSupDepIds = new ArrayList<>();// 虚拟部门id
					List<Long> virtualSupDepIdList = permissionHrmSource.getVirtualSupDepId(this.currentUserId,this.currentTenantKey,"sub");// 得到的虚拟部门id
					if (virtualSupDepIdList != null && !virtualSupDepIdList.isEmpty()) {
						for (Long virtualSupDepId : virtualSupDepIdList) {// 将虚拟部门id加入list
							virtualSupDepIds.add(virtualSupDepId.toString());
						}
					}
					comIdList.addAll(virtualSupDepIds);// 将所有部门放入list
				}
				if (7 == targetType) {
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					List<String> allSubComIdList = new ArrayList<>();
					if (comId != null) {
						permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
						allSubComIdList.add(comId.toString());
					}
					// 虚拟分部id
					List<String> virtualSubDepIds = new ArrayList<>();
					List<Long> virtualSubDepIdList = permissionHrmSource.getVirtualSubDepId(this.currentUserId,this.currentTenantKey,"sub");
					if (virtualSubDepIdList != null && !virtualSubDepIdList.isEmpty()) {
						for (Long virtualSubDepId : virtualSubDepIdList) {
							virtualSubDepIds.add(virtualSubDepId.toString());
						}
					}

					allSubComIdList.addAll(virtualSubDepIds);

					if (CollectionUtils.isEmpty(allSubComIdList)) {
						logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", this.currentUserId, this.currentTenantKey);
					}

				}

				if (501 == targetType) {
					List<String> comIdList = new ArrayList<>();
					// For 501, the user's subcompany, the virtual "sub" ids from getVirtualDepId
					// and every proxy id from getAllProxyComId form one "DEPARTMENT" list under
					// DEPARTMENT_DOWN_DEPARTMENT_LEVEL. The condition is added even when that list
					// is empty.
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (comId != null) {
						comIdList.add(comId.toString());
					}
					List<Long> virtualDepIds = permissionHrmSource.getVirtualDepId(this.currentUserId,this.currentTenantKey,"sub");
					if (virtualDepIds != null && !virtualDepIds.isEmpty()) {
						for (Long virtualDepId : virtualDepIds) {
							comIdList.add(virtualDepId.toString());
						}
					}
					Set<Long> comIds = permissionHrmSource.getAllProxyComId(this.currentUserId,this.currentTenantKey);
					if (comIds != null && !comIds.isEmpty()) {
						for (Long ci : comIds) {
							comIdList.add(ci.toString());
						}
					}

					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_DOWN_DEPARTMENT_LEVEL));
					Map<String, List<String>> departmentLevelMap = new HashMap<>();
					departmentLevelMap.put("DEPARTMENT", comIdList);
					if (isSupportSecLevel) {
						departmentLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(departmentLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
				if (502 == targetType) {
					Set<String> comIdSet = new HashSet<>();
					Long comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (comId != null) {
						comIdSet.add(comId.toString());
					}
					Set<Long> comIds = permissionHrmSource.getAllProxyComId(this.currentUserId,this.currentTenantKey);
					if (comIds != null && !comIds.isEmpty()) {
						for (Long ci : comIds) {
							comIdSet.add(ci.toString());
							List<Long> supProxys = permissionHrmSource.getAllSupComId(ci,this.currentTenantKey);
							if (supProxys != null && !supProxys.isEmpty()) {
								for (Long supProxy : supProxys) {
									comIdSet.add(supProxy.toString());
								}
							}
						}
					}
					List<Long> allSupComIds = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
					if (allSupComIds != null && !allSupComIds.isEmpty()) {
						for (Long allSupComId : allSupComIds) {
							comIdSet.add(allSupComId.toString());
						}
					}
					List<Long> virtualSupDepIds = permissionHrmSource.getVirtualSupDepId(this.currentUserId,this.currentTenantKey,"sub");
					if (virtualSupDepIds != null && !virtualSupDepIds.isEmpty()) {
						for (Long virtualSupDepId : virtualSupDepIds) {
							comIdSet.add(virtualSupDepId.toString());
						}
					}
					List<String> comIdList = new ArrayList<>();
					comIdList.addAll(comIdSet);
				}
			} else if (11 == targetType
					|| 1199 == targetType) {
				// External users get no everyone condition.
				if (this.permissionHrmSource.isExternal(this.currentUserId, this.currentTenantKey)) {
					logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", this.currentUserId,this.currentTenantKey);
				} else {
					HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;
					// 判断当前用户是否是分权管理员
					String detachadmin = "0";
					// The detachadmin flag comes from the user's employee info; "1" means no
					// everyone condition either.
					HrmEmployeeComInfo hrmEmployeeComInfo = this.permissionHrmSource.getEmployeeInfoById(this.currentUserId);
					if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo)) {
						detachadmin = hrmEmployeeComInfo.getDetachadmin();
					}
					if ("1".equals(detachadmin)) {
						logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}",  this.currentUserId,this.currentTenantKey);
					} else {
						BaseConditionEntity baseConditionEntityTmp = new BaseConditionEntity();
						baseConditionEntityTmp.setOpertor(QueryOpertorEnum.MATCH);
						// Everyone else gets EVERYONE_LEVEL, whose value map holds only SECLEVEL
						// and is empty when security levels are not supported.
						baseConditionEntityTmp.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.EVERYONE_LEVEL));
						Map<String, List<String>> everyoneLevelMap = new HashMap<>();
						if (isSupportSecLevel) {
							everyoneLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
						}
						List<Map<String, List<String>>> searchFieldTmpValue = new ArrayList<>();
						searchFieldTmpValue.add(everyoneLevelMap);
						baseConditionEntityTmp.setSearchFieldValue(searchFieldTmpValue);
						baseConditionEntityList.add(baseConditionEntityTmp);
						
						if (1199 == targetType) {
							
							if (hrmEmployeeComInfoCurrent == null) {
								hrmEmployeeComInfoCurrent = this.permissionHrmSource.getEmployeeInfoById(this.currentUserId);
							}
							Date hireDate = null;// 加入时间
							if (hrmEmployeeComInfoCurrent == null) {
								hireDate = new Date();
								logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ",this.currentUserId);

							} else {
								hireDate = hrmEmployeeComInfoCurrent.getCreated();
							}

							if (hireDate == null) {
								hireDate = new Date();
								logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null  , employee id = {} ", this.currentUserId);
							}
						}
					}
				}
			} else if (1102 == targetType
					|| 1101 == targetType) {
                // 1101 and 1102 both match the user id and extra ids under CREATOR_VIEW.
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(this.currentUserId, this.currentTenantKey);

                List<String> empIdList = new ArrayList<>();
                empIdList.add(String.valueOf(this.currentUserId));

                for(QueryExtraBaseInfoResult extraBaseInfoResult: queryExtraBaseInfoResultList) {
                	empIdList.add(extraBaseInfoResult.getExtraInfoId().toString());
                }

                if (!empIdList.isEmpty()) {

                    String searchFieldName = ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.CREATOR_VIEW);

					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(searchFieldName);
					baseConditionEntity.setSearchFieldValue(empIdList);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (17 == targetType
					|| 1701 == targetType) {

			} else if (18 == targetType
					|| 1701 == targetType
					|| 1110 == targetType
					|| 1120 == targetType
					|| 101 == targetType) {
				List<Long> subordinates = new ArrayList<>();
				if (tableName.indexOf("ebdf") >= 0) {
					subordinates = permissionHrmSource.getSubordinateContainNotNormal(this.currentUserId,this.currentTenantKey);
				} else {
					subordinates = permissionHrmSource.getSubordinate(this.currentUserId,this.currentTenantKey);
				}
				if (subordinates != null && !subordinates.isEmpty()) {
				}

			} else if (1801 == targetType) {
				if (CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)) {
					continue;
				}
                List<Long> superiors = new ArrayList<>();
                Long superior;
                if (tableName.indexOf("ebdf") >= 0) {
                    superior = permissionHrmSource.getSuperiorContainNotNormal(this.currentUserId);
                } else {
                	superior = permissionHrmSource.getSuperior(this.currentUserId);
                }
				if (Objects.nonNull(superior)) {
					superiors.add(superior);
				}
				// 兼职人员的上级
				this.queryExtraBaseInfoResultList.forEach(_value -> {
					if (Objects.nonNull(_value) && Objects.nonNull(_value.getExtraInfoId())) {
						SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(_value.getExtraInfoId());
						if (Objects.nonNull(extraEmployee) && Objects.nonNull(extraEmployee.getSuperior()) && Objects.nonNull(extraEmployee.getSuperior().getEmployeeId())) {
							superiors.add(extraEmployee.getSuperior().getEmployeeId());
						}

					}
				});

				String sqlTarget = " (wpws.target_id in  ";
				sqlTarget += appendInCondition(superiors, false);
				sqlTarget += " and wpws.target_type = ? ";
				sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? )";
			} else if (1901 == targetType) {
				List<Long> targetIdList = permissionHrmSource.getSubDep(this.currentUserId,this.currentTenantKey);
				if (targetIdList != null && !targetIdList.isEmpty()) {
				}

			} else if (32 == targetType) {
				continue;
			} else if (19 == targetType
					|| 1111 == targetType
					|| 1121 == targetType
					|| 102 == targetType) {
				List<Long> subordinates = new ArrayList<>();
				if (tableName.indexOf("ebdf") >= 0) {
					subordinates = permissionHrmSource.getSubordinatesContainNotNormal(this.currentUserId,this.currentTenantKey);
				} else {
					subordinates = permissionHrmSource.getSubordinates(this.currentUserId,this.currentTenantKey);
				}
				if (subordinates != null && !subordinates.isEmpty()) {
				}
			} else if (191 == targetType) {
				List<Long> superiors = new ArrayList<>();
				if (tableName.indexOf("ebdf") >= 0) {
					superiors = permissionHrmSource.getSuperiorsContainNotNormal(this.currentUserId,this.currentTenantKey);
				} else {
					superiors = permissionHrmSource.getSuperiors(this.currentUserId,this.currentTenantKey);
				}
				if (superiors != null && !superiors.isEmpty()) {
				}
			} else if (14 == targetType) {// 群组
				// Group target (14): ids from getAllTargetGroupId under GROUP, with SECLEVEL when
				// supported. Nothing is added when the user has no groups.
				List<String> groupIds = new ArrayList<>();
				List<Long> groupIdList = permissionHrmSource.getAllTargetGroupId(this.currentUserId,this.currentTenantKey);
				if (groupIdList != null && !groupIdList.isEmpty()) {
					for (Long groupId : groupIdList) {
						groupIds.add(groupId.toString());
					}
					Map<String, List<String>> secLevelMap = new HashMap<>();
					if (isSupportSecLevel) {
						secLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					}
					secLevelMap.put("GROUP", groupIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(secLevelMap);
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.GROUP));
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (1411 == targetType) {// 群组（不含安全级别）
				List<String> groupIds = new ArrayList<>();
				// Same as 14, but SECLEVEL is never added.
				List<Long> groupIdList = permissionHrmSource.getAllTargetGroupId(this.currentUserId,this.currentTenantKey);
				if (groupIdList != null && !groupIdList.isEmpty()) {
					for (Long groupId : groupIdList) {
						groupIds.add(groupId.toString());
					}
					Map<String, List<String>> secLevelMap = new HashMap<>();
					secLevelMap.put("GROUP", groupIds);
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(secLevelMap);
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.GROUP));
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			} else if (20 == targetType
					|| 21 == targetType) {
				if (20 == targetType || 21 == targetType) {
					Long admId = permissionHrmSource.getTargetUserAdmOrg(this.currentUserId,this.currentTenantKey);
                    if (admId == null) {
                        filter = true;
                    }
				}
				Long targetId = null;
				if (20 == targetType) {
					targetId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
                    if (targetId == null || targetId == 0L) {
                        filter = true;
                    }
				}
				
				if (21 == targetType) {
					targetId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (targetId == null || targetId == 0L) {
						filter = true;
					}
				}
			} else if (20001 == targetType
					|| 21001 == targetType) {
				Long admId = permissionHrmSource.getTargetUserAdmOrg(this.currentUserId,this.currentTenantKey);
				if (admId == null) {
					filter = true;
				}
				Set<Long> targetIdSet = new HashSet<>();
				Long targetId = null;
				if (20001 == targetType) {
					targetId = permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey);
					if (targetId == null || targetId == 0L) {
						filter = true;
					} else {
						targetIdSet.add(targetId);
						List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(this.currentTenantKey,this.currentUserId);
						if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
							targetIdSet.addAll(targetIdProxy);
						}
					}
				}
				if (21001 == targetType) {
					targetId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
					if (targetId == null || targetId == 0L) {
						filter = true;
					} else {
						targetIdSet.add(targetId);
						Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(this.currentUserId,this.currentTenantKey);
						if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
							targetIdSet.addAll(targetIdProxy);
						}
					}
				}
				if (!filter) {
					List<Long> targetIdList = new ArrayList<>();
					targetIdList.addAll(targetIdSet);
				}
			} else if (8 == targetType
					|| 9 == targetType
					|| 10 == targetType) {// 角色
				// One ROLE_LEVEL_LEVEL condition is added per role. It always carries SECLEVEL,
				// even when security levels are not supported, together with the role id.
				List<AuthRole> list = permissionHrmSource.getTargetRoles(this.currentTenantKey,this.currentUserId);
				if (list != null && !list.isEmpty()) {
					for (int k = 0; k < list.size(); k++) {
						AuthRole map = list.get(k);
						Long role = map.getId();
						List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList())
								.orElse(new ArrayList<>());
						// 成员级别去重，最多取三个，未设置时按1处理
						List<Integer> levels = new ArrayList<Integer>();
						// Distinct member levels are collected in order until three are found. A
						// blank level counts as 1, and a non-numeric one makes Integer.valueOf
						// throw, which this method does not catch.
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
						// The sum of the distinct levels picks the allowed role levels. Levels [1,
						// 2] sum to 3 with two entries and allow 0, 1, 3 and 4. A single level 3
						// allows 2 and 4. A sum of 0 or 1 allows 0, 3 and 4.
						Integer level = 0;

						for (Integer levelValue : levels) {
							level += levelValue;
						}
						BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
						baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
						baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.ROLE_LEVEL_LEVEL));
						Map<String, List<String>> roleLevelLevelMap = new HashMap<>();
						roleLevelLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
						roleLevelLevelMap.put("ROLE", Arrays.asList(String.valueOf(role)));
						List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
						searchFieldValue.add(roleLevelLevelMap);
						baseConditionEntity.setSearchFieldValue(searchFieldValue);
						baseConditionEntityList.add(baseConditionEntity);
						// 按级别之和确定可匹配的角色级别
						if (level != 0 && level != 1) {
							// Sums outside the listed cases, such as 6 from [1, 2, 3], leave
							// ROLE_LEVEL out of the map.
							if (level == 2) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("1","3","4"));
							} else if (level == 3 && levels.size() == 1) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("2","4"));
							} else if (level == 3 && levels.size() == 2) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("0","1","3","4"));
							} else if (level == 4) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("0","2","3","4"));
							} else if (level == 5) {
								roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("1","2","3","4"));
							} 
						} else {
							roleLevelLevelMap.put("ROLE_LEVEL", Arrays.asList("0","3","4"));
						}
					}
				}
			} else if (22 == targetType
					|| 22001 == targetType
					|| 23 == targetType
					|| 23001 == targetType
					|| 24 == targetType
					|| 24001 == targetType
					|| 25 == targetType
					|| 25001 == targetType
					|| 26 == targetType
					|| 26001 == targetType
					|| 27 == targetType
					|| 27001 == targetType
					|| 28 == targetType
					|| 28001 == targetType) {// 岗位
                Long postId = permissionHrmSource.getTargetPostId(this.currentUserId);
                if (postId == null || postId == 0) {
                    filter = true;
                }
                if (!filter) {
					Set<Long> targetPostSet = new HashSet<Long>();
					targetPostSet.add(postId);
					if (22001 == targetType
							|| 23001 == targetType
							|| 24001 == targetType
							|| 25001 == targetType
							|| 26001 == targetType
							|| 27001 == targetType
							|| 28001 == targetType) {// 加入岗位代理
						List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey,this.currentUserId);
						if (postProxy != null && !postProxy.isEmpty()) {
							targetPostSet.addAll(postProxy);
						}
					}
					List<Long> targetPostIdList = new ArrayList<Long>();
					targetPostIdList.addAll(targetPostSet);
                    this.addParameter2ParameterObject(targetType);// 目标类型
					String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(targetPostIdList,false);// 目标ID
					Long comId;
					List<Long> targetIdList = null;
					if (23 == targetType || 23001 == targetType) {
						targetIdList = new ArrayList<>();
						targetIdList.add(permissionHrmSource.getTargetDepId(this.currentUserId,this.currentTenantKey));
					} else if (24 == targetType || 24001 == targetType) {
						targetIdList = permissionHrmSource.getAllSupDep(this.currentUserId,this.currentTenantKey);
					} else if (25 == targetType || 25001 == targetType) {
						targetIdList = permissionHrmSource.getAllSubDep(this.currentUserId,this.currentTenantKey);
					} else if (26 == targetType || 26001 == targetType) {
						targetIdList = new ArrayList<>();
						targetIdList.add(permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey));
					} else if (27 == targetType || 27001 == targetType) {
						comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
						targetIdList = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
						targetIdList.add(comId);
					} else if (28 == targetType || 28001 == targetType) {
						comId = permissionHrmSource.getTargetSubComId(this.currentUserId,this.currentTenantKey);
						if (comId != null) {
							targetIdList = permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
							targetIdList.add(comId);
						}
					}

					if (targetIdList != null && !targetIdList.isEmpty()) {
					}
				}
			} else if (2002 == targetType
					|| 3001 == targetType
					|| 3002 == targetType
					|| 3011 == targetType
					|| 4001 == targetType
					|| 4011 == targetType) {// 含兼职的部门
				// This branch overwrites the queryExtraBaseInfoResultList field, so later target
				// types in the same loop see the freshly loaded list.
				this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(this.currentUserId,this.currentTenantKey);
				List<Long> depIds = permissionHrmSource.getDepContainExtra(this.currentUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
				if (depIds != null && !depIds.isEmpty()) {
					List<String> depIdStrs = new ArrayList<>();
					for (Long depId : depIds) {
						if (depId != null) {
							depIdStrs.add(depId.toString());
						}
					}
					BaseConditionEntity baseConditionEntity = new BaseConditionEntity();
					baseConditionEntity.setOpertor(QueryOpertorEnum.MATCH);
					// SECLEVEL is added here whether or not security levels are supported.
					baseConditionEntity.setSearchFieldName(ESearchShareBeanType.shareMap.get(ShareBeanTypeEnum.DEPARTMENT_JZ_LEVEL));
					Map<String, List<String>> roleLevelLevelMap = new HashMap<>();
					roleLevelLevelMap.put("DEPARTMENT", depIdStrs);
					roleLevelLevelMap.put("SECLEVEL", Arrays.asList(targetSecLevelStr,targetSecLevelStr));
					List<Map<String, List<String>>> searchFieldValue = new ArrayList<>();
					searchFieldValue.add(roleLevelLevelMap);
					baseConditionEntity.setSearchFieldValue(searchFieldValue);
					baseConditionEntityList.add(baseConditionEntity);
				}
			}
		}
		// The list follows the order of the target type definitions, not of targetTypeSet.
		return baseConditionEntityList;
	}

    /**
     * Builds the WHERE clause of one share-table subquery with "?" placeholders, appending the
     * matching values to parameterObject as it writes. The text is "where wpws.tenant_key = ? and
     * (delete_type is 0 or null) and wpws.source_type = ?", then the optional public-right and
     * permission-type filters, then " AND (" with one clause per applicable target type joined by
     * " OR ", and a closing ")".
     */
    protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, String permissionPenetrate, String extendSql) {
        // 0、实例化
        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        // A fresh bean lookup is used here instead of the field. The definitions it returns fix
        // the order of the OR-ed clauses and therefore of their bind values.
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
        StringBuilder sqlResultPre = new StringBuilder();

        // 1.1、拼接前缀SQL
        // 1.1.1、租户隔离判断
        sqlResultPre.append(" where ")
                .append("wpws").append(".tenant_key = ? ");
        // 1.1.2、是否删除判断
        sqlResultPre.append(" and ( ")
                .append("wpws").append(".delete_type = 0 OR ")
                .append("wpws").append(".delete_type IS NULL ) ");
        // 1.1.3、根据来源判断
        sqlResultPre.append(" and ")
                .append("wpws").append(".source_type")
                .append(" = ? ");
        // With publicRightTable "1", a non-empty extendSql replaces the default filter word for
        // word; otherwise objId is written into "permission_config_id in (select id from
        // ebdf_permission where belong_id=<objId>)". The tenant key and source type are bound
        // right after this block. The default text holds no "?", so those two values still meet
        // the first two placeholders.
        if (publicRightTable.equals("1")) {
            if (StringUtils.isEmpty(extendSql)) {
                sqlResultPre.append(" and ")
                        .append("wpws").append(".permission_config_id in (select id from ebdf_permission where belong_id=").append(objId)
                        .append(")");
            } else {
                sqlResultPre.append(extendSql);
            }
        }
        // 1.2、添加参数
        addParameter2ParameterObject(currentTenantKey, sourceType);

        // 2、拼接目标条件
        sqlResultPre.append(appendTargetCondition("wpws"));

        // 3、拼接目标类型判断
        // 3.1、权限id
        String permissionId = annotationValueMap.get("permissionId");
        // 3.2、主数据表
        String tableName = annotationValueMap.get("mainDataTable");
        // Opens the group holding every target clause. It is closed after the loop, so the ORs
        // inside cannot weaken the tenant, deletion and source checks before it.
        sqlResultPre.append(" AND (");

        // 4.1、拼接目标类型判断
        StringBuilder sqlResult = new StringBuilder();

        // Security level support is looked up for the tenant taken from TenantRpcContext, not from
        // currentTenantKey. It stays true when the bean lookup returns null.
        boolean isSupportSecLevel = true;
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        if (hrmConfigSetCache != null) {
            isSupportSecLevel = hrmConfigSetCache.isSeclevelSupport(TenantRpcContext.getCurrentTenantKey());
        }

        // 4.2、获取当前登陆人
        Long targetUserId = permissionTargetIdFlag ? permissionTargetId : currentUserId;
        // With no user known, targetUserId becomes -1 and every lookup below runs for that id.
        if(ObjectUtils.isEmpty(targetUserId)) {
            targetUserId = -1L;
            logger.warn("----------获取不到用户employeeid-------");
        }

        // The security level and the external flag are fetched once for targetUserId and reused by
        // every clause.
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId, currentTenantKey);
        Boolean external = permissionHrmSource.isExternal(targetUserId, currentTenantKey);

        // The unsharded share table name, compared with the exclusion list from
        // DataPermissionConfig.
        String permissionTable = tableName + "_ph_" + permissionId;

        boolean openMasterSlaveAccount = false;

        Set<Long> slaveEmployeeIds = new HashSet<>();
        Set<Long> slaveEmpDepIds = new HashSet<>();
        Set<Long> slaveSubComIds = new HashSet<>();
        // Master/slave expansion applies only when this table is not excluded, the tenant uses
        // master/slave accounts, the target user's account type is null or 0, and
        // slaveInMasterData is true. The ids, departments and subcompanies of the employees
        // returned by getBelongtoEmployeesByEmpId are then collected, skipping nulls, and many
        // clauses below add them to their lists.
        if (!dataPermissionConfig.getDisableMasterSlaveAccountTable().contains(permissionTable)) {
            if (permissionHrmSource.masterSlaveAccount(currentTenantKey)) {
                HrmEmployeeComInfo employeeInfo = permissionHrmSource.getEmployeeInfoById(targetUserId);
                if (employeeInfo != null) {
                    // A null account type counts the same as 0.
                    boolean isMasterAccount = (employeeInfo.getAccounttype() == null || employeeInfo.getAccounttype() == 0);
                    boolean slaveInMasterData = permissionHrmSource.slaveInMasterData(currentTenantKey, targetUserId);
                    openMasterSlaveAccount = isMasterAccount && slaveInMasterData;
                    if (openMasterSlaveAccount) {
                        List<HrmEmployee> slaveEmployees = hrmCommonEmployeeService.getBelongtoEmployeesByEmpId(targetUserId, currentTenantKey);
                        for (HrmEmployee hrmEmployee : slaveEmployees) {
                            if (hrmEmployee.getId() != null) {
                                slaveEmployeeIds.add(hrmEmployee.getId());
                            }
                            if (hrmEmployee.getDepartment() != null) {
                                slaveEmpDepIds.add(hrmEmployee.getDepartment());
                            }
                            if (hrmEmployee.getSubcompanyId() != null) {
                                slaveSubComIds.add(hrmEmployee.getSubcompanyId());
                            }
                        }
                    }
                }
            }
        }


        // 4.3、遍历目标判断条件
        Set<Integer> usedTargetTypes = new HashSet<>();
        // Target types are handled in definition order, and a type listed twice is only used once.
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++) {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
            if (!targetTypeSet.contains(pttb.getTargetType()) || usedTargetTypes.contains(pttb.getTargetType())) {
                continue;
            }
            usedTargetTypes.add(pttb.getTargetType());
            // A separator goes in only when something was written and the text does not already
            // end with one. A branch that writes nothing either cuts those four characters off
            // again or leaves them. A separator left behind is reused by the next clause, and the
            // check after the loop removes one at the very end.
            if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")) {
                sqlResult.append(" OR ");
            }
            int targetType = pttb.getTargetType();
            // Own-id types. The id list starts with targetUserId's extra ids and, with
            // master/slave expansion, the slave ids.
            if (1 == targetType || (111 == targetType || 112 == targetType) || (110 == targetType) || (10002 == targetType || 10003 == targetType || 10004 == targetType)) {
                // 本人条件，111、112 由穿透级次确定
                String sqlTarget = "";
                List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId, currentTenantKey);
                List<Long> empIdList = new ArrayList<>();
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)) {
                    for (QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList) {
                        empIdList.add(extraBaseInfoResult.getExtraInfoId());
                    }
                }
                if(openMasterSlaveAccount) {
                    for(Long slaveEmpId : slaveEmployeeIds) {
                        empIdList.add(slaveEmpId);
                    }
                }
                // Every type here except 111 and 112 adds targetUserId, plus the slave ids a
                // second time when expansion is on, and binds only the target type. Repeated ids
                // in an IN list do not change the match.
                if (111 != targetType && 112 != targetType) {
                    empIdList.add(targetUserId);
                    if(openMasterSlaveAccount) {
                        for(Long slaveEmpId : slaveEmployeeIds) {
                            empIdList.add(slaveEmpId);
                        }
                    }
                    sqlTarget = " (wpws.target_id in  " + appendInCondition(empIdList, false);
                    sqlTarget += " and wpws.target_type = ? )";
                    addParameter2ParameterObject(targetType);
                } else if("0".equals(permissionPenetrate)){
                    empIdList.add(targetUserId);
                    sqlTarget = " (wpws.target_id in  " + appendInCondition(empIdList, false);
                    sqlTarget += " and wpws.target_type = ? )";
                    addParameter2ParameterObject(targetType);
                }else if("1".equals(permissionPenetrate)){
                    sqlTarget = addAllSup(targetUserId, targetType, 1, empIdList);
                }else if("2".equals(permissionPenetrate)){
                    sqlTarget = addAllSup(targetUserId, targetType, 2, empIdList);
                }

                // addAllSup may return null; isNotEmpty treats that like "", so no text is
                // appended.
                if (StringUtils.isNotEmpty(sqlTarget)) {
                    sqlResult.append(sqlTarget);
                }
            } else if (36 == targetType || 3601 == targetType) {
                // Customer targets: 36 uses getTargetCustomerId and 3601 uses
                // getTargetCustomerType. Only 3601 adds the security level check, and an empty
                // list writes nothing.
                List<Long> customerIds = null;
                if (36 == targetType) {
                    customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, currentTenantKey);
                } else {
                    customerIds = permissionHrmSource.getTargetCustomerType(targetUserId, currentTenantKey);
                }
                if (!ObjectUtils.isEmpty(customerIds)) {
                    // Ids are split into IN lists of at most 100, joined by "or". With 250 ids,
                    // times = 2 + 1 = 3, and the lists cover [0,100), [100,200) and [200,250); the
                    // last list always runs to the end.
                    int batch = 100;
                    int size = customerIds.size();
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    // The level placeholders come right after target_type, and their values are
                    // added in the same order.
                    if (isSupportSecLevel && 3601 == targetType) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    if (size <= batch) {
                        // With up to 100 ids a single IN list closes the clause directly.
                        sqlTarget += " and wpws.target_id in  " + appendInCondition(customerIds, false) + " ) ";
                    } else {
                        int mod = size % batch, times = size / batch;
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch, end = size;
                            if (j < (times - 1)) {
                                end = start + batch;
                            }
                            List<Long> tmpList = customerIds.subList(start, end);
                            sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
                            if (j < (times - 1)) {
                                sqlTarget += " or ";
                            }
                        }
                        // Closes the group of IN lists and then the clause opened by "
                        // (wpws.target_type = ?".
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                }
            } else if (35 == targetType) {
                //职位条件，恒等于相同职位的人员
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                // Same-position target (35): all employees holding the target user's post, plus,
                // with expansion, the employees holding each slave's post. The ids are batched by
                // 100 as for type 36, and nothing is written when no post or no employees are
                // found.
                if (!ObjectUtils.isEmpty(postId)) {
                    List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId), currentTenantKey);

                    if(openMasterSlaveAccount){
                        // 查询当前从账号的职位，然后查询拥有相同职位的用户
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            Long slavePostId = permissionHrmSource.getTargetPostId(slaveEmpId);
                            if(slavePostId != null){
                                List<Long> slavePostEmpIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(slavePostId), currentTenantKey);
                                employeeIds.addAll(slavePostEmpIds);
                            }
                        }
                    }

                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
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
                //直属部门人员条件，含虚拟部门
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                // 33 and 331 list the employees of the user's virtual and main departments through
                // queryEmpsByCondidtion. 331 sets containSubordinates, so departments below are
                // included. With expansion, the slaves' departments are queried the same way.
                Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                depIds.add(targetDepId);
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(depIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    hrmOrgEmpCondition.setDepartmentIds(depIds);
                    if (331 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());

                    if(openMasterSlaveAccount){
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveDepIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "dep");
                            Long slaveTargetDepId = permissionHrmSource.getTargetDepId(slaveEmpId, currentTenantKey);
                            slaveDepIds.add(slaveTargetDepId);
                            if (!slaveDepIds.isEmpty()) {
                                HrmOrgEmpCondition slaveHrmOrgEmpCondition = new HrmOrgEmpCondition();
                                slaveHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                                slaveHrmOrgEmpCondition.setDepartmentIds(slaveDepIds);
                                if (331 == targetType) {
                                    slaveHrmOrgEmpCondition.setContainSubordinates(true);
                                }
                                List<Long> slaveEmpIds = hrmCommonEmployeeService.queryEmpsByCondidtion(slaveHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                                employeeIds.addAll(slaveEmpIds);
                            }
                        }
                    }

                    // Batched by 100 as in the customer clause; an empty employee list writes
                    // nothing.
                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {

                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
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
                //直属分部人员条件，含虚拟分部
                List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                // 34 and 341 do the same by subcompany: virtual "sub" ids plus the main
                // subcompany, and 341 also includes the subcompanies below.
                Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                subComIds.add(targetSubComId);
                if (!org.apache.commons.collections.CollectionUtils.isEmpty(subComIds)) {
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(currentTenantKey);
                    hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                    if (341 == targetType) {
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if(openMasterSlaveAccount){
                        for (Long slaveEmpId : slaveEmployeeIds) {
                            List<Long> slaveVirtualSubComIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "sub");
                            Long slaveTargetSubComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                            slaveVirtualSubComIds.add(slaveTargetSubComId);
                            if (!slaveVirtualSubComIds.isEmpty()) {
                                HrmOrgEmpCondition slaveHrmOrgEmpCondition = new HrmOrgEmpCondition();
                                slaveHrmOrgEmpCondition.setTenantKey(currentTenantKey);
                                slaveHrmOrgEmpCondition.setSubcompanyIds(slaveVirtualSubComIds);
                                if (341 == targetType) {
                                    slaveHrmOrgEmpCondition.setContainSubordinates(true);
                                }
                                List<Long> slaveEmpIds = hrmCommonEmployeeService.queryEmpsByCondidtion(slaveHrmOrgEmpCondition, HrmConditionResultType.ID.name());
                                employeeIds.addAll(slaveEmpIds);
                            }
                        }
                    }

                    if (!org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)) {
                        int batch = 100;
                        int size = employeeIds.size();
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_id in  " + appendInCondition(employeeIds, false) + " ) ";
                        } else {
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = employeeIds.subList(start, end);
                                sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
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
                //部门条件，恒等于主部门id+所有虚拟部门
                List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep");
                // Department target (2): virtual "dep" ids plus the main department, plus the
                // slave employees' departments with expansion. The clause is always written; if
                // every id is null, appendInCondition yields "(-9090)" as the list.
                Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                depIds.add(targetDepId);
                if(openMasterSlaveAccount){
                    depIds.addAll(slaveEmpDepIds);
                }
                addParameter2ParameterObject(targetType);
                String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false);
                // The level placeholders follow the inline id list, which holds no "?", so their
                // values line up right after the target type.
                if (isSupportSecLevel) {
                    addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                }
                sqlTarget += ")";
                sqlResult.append(sqlTarget);
            } else if (4001 == targetType || 4021 == targetType || 4022 == targetType) {
                // 部门条件，含兼职人力的部门
                this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId, currentTenantKey);
                // 4001, 4021 and 4022 first reload the extra list into the field for
                // currentUserId. getDepContainExtra then combines that list with targetUserId's
                // departments, and later clauses in this loop see the same list.
                List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<QueryExtraBaseInfoResult> slaveQueryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, currentTenantKey);
                        List<Long> slaveDepIds = permissionHrmSource.getDepContainExtra(slaveEmpId, currentTenantKey, slaveQueryExtraBaseInfoResultList, targetType);
                        depIds.addAll(slaveDepIds);
                    }
                }
                if (depIds != null && !depIds.isEmpty()) {
                    // Fewer than 999 ids are written inline. From 999 on, the condition comes from
                    // the subquery text of getDepContainExtraSql, and the security level check is
                    // added whenever it is supported.
                    if (depIds.size() < 999) {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false);
                        if (isSupportSecLevel && (3002 == targetType || 2002 == targetType )) {// 人力用2002
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        String sqlTarget = " (wpws.target_type = ? ";
                        addParameter2ParameterObject(targetType);
                        String allSupIdSql = this.getDepContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                        sqlTarget += " and " + allSupIdSql;

                        if (isSupportSecLevel) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                } else {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            } else if (211 == targetType) {
                //直属部门条件，含虚拟部门
                List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId, currentTenantKey);
                // 211 takes the ids from getTargetDepIds plus virtual "dep" ids and, with
                // expansion, each slave's department and virtual departments. No security level is
                // checked.
                depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "dep"));
                if(openMasterSlaveAccount){
                    depIds.addAll(slaveEmpDepIds);
                    for (Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveVirtualDepIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "dep");
                        depIds.addAll(slaveVirtualDepIds);
                    }
                }
                addParameter2ParameterObject(targetType);
                String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false) + " )";
                sqlResult.append(sqlTarget);
            } else if (301 == targetType) {
                //上级部门条件，恒等于上级部门+虚拟上级部门
                List<Long> allSupDepIds = permissionHrmSource.getAllSupDepNotContain(targetUserId, currentTenantKey);
                // 301 uses getAllSupDepNotContain plus the virtual superior departments, with the
                // slaves' lists added under expansion.
                List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");
                allSupDepIds.addAll(virtualSupDepId);
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveAllSupDepIds = permissionHrmSource.getAllSupDepNotContain(slaveEmpId, currentTenantKey);
                        List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "dep");
                        allSupDepIds.addAll(slaveAllSupDepIds);
                        allSupDepIds.addAll(slaveVirtualSupDepId);
                    }
                }
                // An empty list removes the pending separator. When nothing was written yet, the
                // else branch runs instead and writes the clause with "(-9090)".
                if(CollectionUtils.isEmpty(allSupDepIds) && sqlResult.length() >=4){
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }else {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(allSupDepIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (401 == targetType) {
                //下级部门条件，恒等于下级部门+虚拟下级部门
                List<Long> allSubDepIds = permissionHrmSource.getAllSubDepNotContain(targetUserId, currentTenantKey);
                // 401 mirrors 301 with the departments below the user, from getAllSubDepNotContain
                // and getVirtualSubDepId.
                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveAllSubDepIds = permissionHrmSource.getAllSubDepNotContain(slaveEmpId, currentTenantKey);
                        List<Long> slaveVirtualSubDepId = permissionHrmSource.getVirtualSubDepId(slaveEmpId, currentTenantKey, "dep");
                        allSubDepIds.addAll(slaveAllSubDepIds);
                        allSubDepIds.addAll(slaveVirtualSubDepId);
                    }
                }
                allSubDepIds.addAll(virtualSubDepId);
                if(CollectionUtils.isEmpty(allSubDepIds) && sqlResult.length() >=4){
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }else {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(allSubDepIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (1311 == targetType || 1312 == targetType) {
                // 岗位条件，恒等于本人岗位
                Set<Long> postIds = new HashSet<>();
                // 1311 and 1312 match the target user's post id plus each slave's post; only 1312
                // checks the security level.
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                if (postId != null) {
                    postIds.add(postId);
                }
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        Long slavePostId = permissionHrmSource.getTargetPostId(slaveEmpId);
                        postIds.add(slavePostId);
                    }
                }
                if (CollectionUtils.isEmpty(postIds) && (sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                } else {
                    String sqlTarget = " (wpws.target_id in " + appendInCondition(new ArrayList<>(postIds), false);
                    sqlTarget += " and " + "wpws" + ".target_type = ? ";
                    if (1312 == targetType) {
                        addParameter2ParameterObject(targetType);
                        if (isSupportSecLevel) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        }
                    } else {
                        addParameter2ParameterObject(targetType);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (1201 == targetType || 13111 == targetType || 13112 == targetType || 13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType || 12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                //岗位条件，含兼职人力的岗位
                List<Long> postIds = permissionHrmSource.getPostContainExtra(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);

                // Post types with extras use getPostContainExtra with the field list. The slaves'
                // posts come from their own extra lists.
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<QueryExtraBaseInfoResult> slaveQueryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, currentTenantKey);
                        List<Long> slavePostProxy = permissionHrmSource.getPostContainExtra(slaveEmpId, currentTenantKey, slaveQueryExtraBaseInfoResultList, targetType);
                        postIds.addAll(slavePostProxy);
                    }
                }

                // Java precedence makes this "(posts not empty) or (nothing written yet)", so as
                // the first clause an empty list still writes a clause with "(-9090)".
                if (postIds != null && !postIds.isEmpty() || (sqlResult.length() < 4)) {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(postIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    // 13111, 13, 13110, 12 and 12111 bind only the target type. The other types
                    // here add the security level check when supported.
                    if (13111 == targetType || 13 == targetType || 13110 == targetType || 12 == targetType || 12111 == targetType) {
                        addParameter2ParameterObject(targetType);
                    } else if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetType);
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    } else {
                        addParameter2ParameterObject(targetType);
                    }
                    // The 13 group also limits target_station_bs_id to the subcompany ids, and the
                    // 12 group to the department ids; each is written as an inline IN list that
                    // includes the slaves' ids.
                    if (13 == targetType || 13001 == targetType || 13110 == targetType || 13110 == targetType) {
                        List<Long> targetSubComIds = new ArrayList<>();
                        Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                        targetSubComIds.add(targetSubComId);
                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long targetSlaveSubComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                targetSubComIds.add(targetSlaveSubComId);
                            }
                        }
                        sqlTarget += " and wpws.target_station_bs_id  in " + appendInCondition(targetSubComIds,false);
                    }
                    if (12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType) {
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey);
                        List<Long> targetDepIds = new ArrayList<>();
                        targetDepIds.add(depId);
                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long targetSlaveDeptId = permissionHrmSource.getTargetDepId(slaveEmpId,currentTenantKey);
                                targetDepIds.add(targetSlaveDeptId);
                            }
                        }
                        sqlTarget += " and wpws.target_station_bs_id  in " + appendInCondition(targetDepIds,false);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (5 == targetType) {
                // Subcompany target (5): virtual "sub" ids plus the main subcompany. With
                // expansion, the slaves' subcompanies come in from the collected set and are
                // looked up again; repeated ids do not change an IN list.
                List<Long> subIds = permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub");
                Long subComId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                subIds.add(subComId);

                if(openMasterSlaveAccount){
                    subIds.addAll(slaveSubComIds);
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveSubIds = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "sub");
                        Long slaveSubComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                        subIds.addAll(slaveSubIds);
                        subIds.add(slaveSubComId);
                    }
                }

                if (CollectionUtils.isEmpty(subIds) && (sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                } else {
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(subIds, false);
                    if (isSupportSecLevel) { // 是否支持安全级别
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (7011 == targetType || 7021 == targetType || 7022 == targetType) { // 分部人员
                // 7011, 7021 and 7022 take the subcompany, all subcompanies below it and the
                // virtual ones below. 7021 and 7022 add everything above as well. 7011 and 7022
                // add proxy subcompanies with those below, and for 7022 those above too. A set
                // removes duplicates.
                Set<Long> comIdSet = new HashSet<>();
                Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                if (comId != null) {
                    comIdSet.add(comId);
                }
                List<Long> allSubComId = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                if (allSubComId != null) {
                    comIdSet.addAll(allSubComId);
                }

                List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                comIdSet.addAll(virtualSubDepId);

                if (7011 != targetType) {
                    List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                    if (allSupComId != null) {
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);
                }

                if (7011 == targetType || 7022 == targetType) {
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                        for (Long comIdProxy : comIds) {
                            List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy,currentTenantKey);
                            if (subProxy != null && !subProxy.isEmpty()) {
                                comIdSet.addAll(subProxy);
                            }
                            if (7011 != targetType) {
                                List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,currentTenantKey);
                                if (supProxy != null && !supProxy.isEmpty()) {
                                    comIdSet.addAll(supProxy);
                                }
                            }
                        }
                    }
                }

                List<Long> comIdList = new ArrayList<Long>();
                comIdList.addAll(comIdSet);

                // An empty set removes the separator. Below 999 ids the list is written inline;
                // from 999 on, getSubContainExtraSql supplies subquery text instead.
                if (org.apache.commons.collections.CollectionUtils.isEmpty(comIdList)) {
                    // 分部为空，过滤掉该条件
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else if (comIdList.size() < 999) {
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(comIdList, false);
                    if (isSupportSecLevel) { // 是否支持安全级别
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                } else {
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    String allCompanySql = getSubContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                    sqlTarget += " and " + allCompanySql;
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (3 == targetType || 4 == targetType || 6 == targetType
                    || 7 == targetType || 501 == targetType || 502 == targetType
                    || 6001 == targetType || 7001 == targetType) {
                //上下级部门/分部条件
                String sqlTarget = " (wpws.target_id in ";
                // These types share one tail. sqlTarget starts as " (wpws.target_id in " and each
                // sub-branch appends an id list or subquery text. Afterwards the target type and
                // security level are added, unless the text holds "(-9090)", in which case the
                // separator is removed instead.
                if (3 == targetType) {
                    //上级部门，含虚拟部门
                    List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId,currentTenantKey);
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "dep");

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            List<Long> slaveAllSupDep = permissionHrmSource.getAllSupDep(slaveEmpId,currentTenantKey);
                            List<Long> slaveVirtualSupDepIds = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "dep");
                            allSupDep.addAll(slaveAllSupDep);
                            allSupDep.addAll(slaveVirtualSupDepIds);
                        }
                    }

                    allSupDep.addAll(virtualSupDepId);
                    // At 999 ids or more the inline list is replaced by the superior-department
                    // subquery, the virtual subquery and the main department id, all written as
                    // text. sqlTarget restarts with an extra "(" that the " ) " below closes, and
                    // the slaves add the same three terms.
                    if (allSupDep.size() >= 999) {
                        sqlTarget = " ((wpws.target_id in ";
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey);
                        String allSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId,currentTenantKey);
                        String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId, currentTenantKey, "dep");
                        sqlTarget += " ( " + allSupDepSql + " ) OR ";
                        sqlTarget += "wpws" + ".target_id in (" + virtualSupDepIdSql + ")  OR ";
                        sqlTarget += "wpws" + ".target_id = " + depId;

                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long slaveDepId = permissionHrmSource.getTargetDepId(slaveEmpId,currentTenantKey);
                                String slaveAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(slaveDepId,currentTenantKey);
                                String slaveVirtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(slaveEmpId, currentTenantKey, "dep");
                                sqlTarget += " OR wpws.target_id in (" + slaveAllSupDepSql + " ) OR ";
                                sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSupDepIdSql + ")  OR ";
                                sqlTarget += "wpws" + ".target_id = " + slaveDepId;
                            }
                        }

                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(allSupDep, false);
                    }
                } else if (4 == targetType ) {
                    //下级部门，含虚拟部门
                    List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId,currentTenantKey);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "dep");
                    allSubDep.addAll(virtualSubDepId);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            List<Long> slaveAllSubDep = permissionHrmSource.getAllSubDep(slaveEmpId,currentTenantKey);
                            List<Long> slaveVirtualSubDepIds = permissionHrmSource.getVirtualSubDepId(slaveEmpId, currentTenantKey, "dep");
                            allSubDep.addAll(slaveAllSubDep);
                            allSubDep.addAll(slaveVirtualSubDepIds);
                        }
                    }

                    // The same switch to subquery text for the departments below the user.
                    if (allSubDep.size() >= 999) {
                        sqlTarget = " ((wpws.target_id in ";
                        Long depId = permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey);
                        String allSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId,currentTenantKey);
                        String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, currentTenantKey, "dep");
                        sqlTarget += " ( " + allSubDepSql + " ) OR ";
                        sqlTarget += "wpws" + ".target_id in (" + virtualSubDepIdSql + ")  OR ";
                        sqlTarget += "wpws" + ".target_id = " + depId;

                        if(openMasterSlaveAccount){
                            for(Long slaveEmpId:slaveEmployeeIds){
                                Long slaveDepId = permissionHrmSource.getTargetDepId(slaveEmpId,currentTenantKey);
                                String slaveAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(slaveDepId,currentTenantKey);
                                String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, currentTenantKey, "dep");
                                sqlTarget += " OR wpws.target_id in (" + slaveAllSubDepSql + " ) OR ";
                                sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR ";
                                sqlTarget += "wpws" + ".target_id = " + slaveDepId;
                            }
                        }
                        sqlTarget += " ) ";
                    } else {
                        sqlTarget += appendInCondition(allSubDep, false);
                    }
                }  else if (6 == targetType || 6001 == targetType) {
                    //上级分部条件，恒等于上级分部id，含直属分部
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                    // Type 6 includes the user's own subcompany and 6001 leaves it out; both add
                    // the subcompanies above and the virtual ones above. An empty list removes the
                    // separator and moves on to the next type.
                    List<Long> comIdList = new ArrayList<>();
                    if (comId != null) {
                        if (6001 != targetType) {// 6001 不含直属分部
                            comIdList.add(comId);
                        }
                        List<Long> comIds = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                        if (comIds != null && !comIds.isEmpty()) {
                            comIdList.addAll(comIds);
                        }
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdList.addAll(virtualSupDepId);
                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                            if(slaveComId != null){
                                comIdList.add(slaveComId);
                                List<Long> slaveComIds = permissionHrmSource.getAllSupComId(slaveComId,currentTenantKey);
                                if(slaveComIds != null && !slaveComIds.isEmpty()){
                                    comIdList.addAll(slaveComIds);
                                }
                                List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "sub");
                                comIdList.addAll(slaveVirtualSupDepId);
                            }
                        }
                    }
                    if (comIdList.isEmpty()) {
                        //getTargetSubComId为空
                        if ((sqlResult.length() >= 4)) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, currentTenantKey);
                        continue;
                    } else {
                        // From 999 ids on, the subquery from getAllSupComIdSql is used together
                        // with the virtual subquery and the subcompany id written as text.
                        if (comIdList.size() >= 999) {
                            sqlTarget = " ((wpws.target_id in ";
                            String allSupComSql = permissionHrmSource.getAllSupComIdSql(comId,currentTenantKey);
                            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId, currentTenantKey, "sub");
                            sqlTarget += " ( " + allSupComSql + " ) OR ";
                            sqlTarget += "wpws" + ".target_id in (" + virtualSupDepIdSql + ")  OR ";
                            sqlTarget += "wpws" + ".target_id = " + comId;
                            if(openMasterSlaveAccount){
                                for(Long slaveEmpId:slaveEmployeeIds){
                                    Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                    String slaveAllSupComSql = permissionHrmSource.getAllSupComIdSql(slaveComId,currentTenantKey);
                                    String slaveVirtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(slaveEmpId, currentTenantKey, "sub");
                                    sqlTarget += " OR wpws.target_id in (" + slaveAllSupComSql + " ) OR ";
                                    sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSupDepIdSql + ")  OR ";
                                    sqlTarget += "wpws" + ".target_id = " + slaveComId;
                                }
                            }
                            sqlTarget += " ) ";
                        } else {
                            sqlTarget += appendInCondition(comIdList, false);
                        }
                    }
                } else if (7 == targetType) {
                    //下级分部条件，含直属分部和虚拟分部
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                    // Type 7 lists the subcompanies below plus the user's own and the virtual ones
                    // below, with the slaves' equivalents added under expansion.
                    List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                    allSubComIdList.add(comId);//直属
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                    allSubComIdList.addAll(virtualSubDepId);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                            if(slaveComId != null){
                                allSubComIdList.add(slaveComId);
                                List<Long> allSlaveSubComIdList = permissionHrmSource.getAllSubComId(slaveComId,currentTenantKey);
                                allSubComIdList.addAll(allSlaveSubComIdList);
                                List<Long> slaveVirtualSubDepId = permissionHrmSource.getVirtualSubDepId(slaveEmpId, currentTenantKey, "sub");
                                allSubComIdList.addAll(slaveVirtualSubDepId);
                            }
                        }
                    }

                    if (allSubComIdList.isEmpty()) {
                        //getTargetSubComId为空
                        if ((sqlResult.length() >= 4)) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, currentTenantKey);
                        continue;
                    } else {
                        // From 999 ids on, getAllSubComIdSql and the virtual subquery replace the
                        // inline list.
                        if (allSubComIdList.size() >= 999) {
                            sqlTarget = " ((wpws.target_id in ";
                            String allSubComIdSql = permissionHrmSource.getAllSubComIdSql(comId,currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, currentTenantKey, "sub");
                            sqlTarget += " ( " + allSubComIdSql + " ) OR ";
                            sqlTarget += "wpws" + ".target_id in (" + virtualSubDepIdSql + ")  OR ";
                            sqlTarget += "wpws" + ".target_id = " + comId;

                            if(openMasterSlaveAccount){
                                for(Long slaveEmpId:slaveEmployeeIds){
                                    Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                    String slaveAllSubComIdSql = permissionHrmSource.getAllSubComIdSql(slaveComId,currentTenantKey);
                                    String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, currentTenantKey, "sub");
                                    sqlTarget += " OR wpws.target_id in (" + slaveAllSubComIdSql + " ) OR ";
                                    sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR ";
                                    sqlTarget += "wpws" + ".target_id = " + slaveComId;
                                }
                            }

                            sqlTarget += " ) ";
                        } else {
                            sqlTarget += appendInCondition(allSubComIdList, false);
                        }
                    }
                } else if (7001 == targetType) {
                    //下级分部条件，不含直属分部，含虚拟分部
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,currentTenantKey);
                    // 7001 is type 7 without the target user's own subcompany.
                    List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId, currentTenantKey, "sub");
                    allSubComIdList.addAll(virtualSubDepId);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                            if(slaveComId != null){
                                allSubComIdList.add(slaveComId);
                                List<Long> slaveAllSubComIdList = permissionHrmSource.getAllSubComId(slaveComId,currentTenantKey);
                                allSubComIdList.addAll(slaveAllSubComIdList);
                                List<Long> slaveVirtualSubDepId = permissionHrmSource.getVirtualSubDepId(slaveEmpId, currentTenantKey, "sub");
                                allSubComIdList.addAll(slaveVirtualSubDepId);
                            }
                        }
                    }

                    if (allSubComIdList.isEmpty()) {
                        //getTargetSubComId为空
                        if ((sqlResult.length() >= 4)) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}", targetUserId, currentTenantKey);
                        continue;
                    } else {
                        if (allSubComIdList.size() >= 999) {
                            sqlTarget = " ((wpws.target_id in ";
                            String allSubComIdSql = permissionHrmSource.getAllSubComIdSql(comId,currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId, currentTenantKey, "sub");
                            sqlTarget += " ( " + allSubComIdSql + " ) OR ";
                            sqlTarget += "wpws" + ".target_id in (" + virtualSubDepIdSql + ")  OR ";
                            sqlTarget += "wpws" + ".target_id = " + comId;

                            if(openMasterSlaveAccount){
                                for(Long slaveEmpId:slaveEmployeeIds){
                                    Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId,currentTenantKey);
                                    String slaveAllSubComIdSql = permissionHrmSource.getAllSubComIdSql(slaveComId,currentTenantKey);
                                    String slaveVirtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(slaveEmpId, currentTenantKey, "sub");
                                    sqlTarget += " OR wpws.target_id in (" + slaveAllSubComIdSql + " ) OR ";
                                    sqlTarget += "wpws" + ".target_id in (" + slaveVirtualSubDepIdSql + ")  OR ";
                                    sqlTarget += "wpws" + ".target_id = " + slaveComId;
                                }
                            }

                            sqlTarget += " ) ";
                        } else {
                            sqlTarget += appendInCondition(allSubComIdList, false);
                        }
                    }
                } else if (501 == targetType) {
                    //代理分部条件,恒等于直属分部+虚拟分部+代理分部
                    List<Long> comIdList = new ArrayList<>();
                    // 501 combines the user's subcompany, virtual "sub" ids from getVirtualDepId
                    // and the proxy subcompanies, plus the slaves' equivalents.
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if(comId != null){
                        comIdList.add(comId);
                    }
                    comIdList.addAll(permissionHrmSource.getVirtualDepId(targetUserId, currentTenantKey, "sub"));
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                            if(slaveComId != null){
                                comIdList.add(slaveComId);
                            }
                            Set<Long> slaveComIds = permissionHrmSource.getAllProxyComId(slaveEmpId, currentTenantKey);
                            if (slaveComIds != null && !slaveComIds.isEmpty()) {
                                comIdList.addAll(slaveComIds);
                            }
                            List<Long> slaveVirtualDepId = permissionHrmSource.getVirtualDepId(slaveEmpId, currentTenantKey, "sub");
                            comIdList.addAll(slaveVirtualDepId);
                        }
                    }
                    if (comIds != null && !comIds.isEmpty()){
                        comIdList.addAll(comIds);
                    }
                    sqlTarget += appendInCondition(comIdList, false);
                } else if (502 == targetType) {
                    //上级分部条件，恒等于上级分部+代理分部上级+虚拟上级分部
                    Set<Long> comIdSet = new HashSet<>();
                    // 502 gathers, in a set, the subcompany, the proxy subcompanies and the ones
                    // above each, and everything above the user's own subcompany. From 999 ids on,
                    // the clause comes from getSubContainExtraSql and sqlTarget restarts with " (
                    // ".
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if (comId != null) {
                        comIdSet.add(comId);
                    }
                    Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                    if (comIds != null && !comIds.isEmpty()) {
                        comIdSet.addAll(comIds);
                        for (Long comIdProxy : comIds) {
                            List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,currentTenantKey);
                            if (supProxy != null && !supProxy.isEmpty()) {
                                comIdSet.addAll(supProxy);
                            }
                        }
                    }
                    List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                    if (allSupComId != null){
                        comIdSet.addAll(allSupComId);
                    }
                    List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId, currentTenantKey, "sub");
                    comIdSet.addAll(virtualSupDepId);

                    List<Long> comIdList = new ArrayList<>();
                    comIdList.addAll(comIdSet);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveComId = permissionHrmSource.getTargetSubComId(slaveEmpId, currentTenantKey);
                            if(slaveComId != null){
                                comIdSet.add(slaveComId);
                            }
                            Set<Long> slaveComIds = permissionHrmSource.getAllProxyComId(slaveEmpId, currentTenantKey);
                            if (slaveComIds != null && !slaveComIds.isEmpty()) {
                                comIdSet.addAll(slaveComIds);
                                for (Long slaveComIdProxy : slaveComIds) {
                                    List<Long> slaveSupProxy = permissionHrmSource.getAllSupComId(slaveComIdProxy,currentTenantKey);
                                    if (slaveSupProxy != null && !slaveSupProxy.isEmpty()) {
                                        comIdSet.addAll(slaveSupProxy);
                                    }
                                }
                            }
                            List<Long> slaveAllSupComId = permissionHrmSource.getAllSupComId(slaveComId,currentTenantKey);
                            if (slaveAllSupComId != null){
                                comIdSet.addAll(slaveAllSupComId);
                            }
                            comIdList.addAll(comIdSet);
                            List<Long> slaveVirtualSupDepId = permissionHrmSource.getVirtualSupDepId(slaveEmpId, currentTenantKey, "sub");
                            comIdList.addAll(slaveVirtualSupDepId);
                        }
                    }

                    if (comIdList.size() < 999) {
                        sqlTarget += appendInCondition(comIdList, false);
                    } else {
                        sqlTarget = getSubContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                        sqlTarget = " ( " + sqlTarget + " ";
                    }
                }
                // appendInCondition returns "(-9090)" for an empty or all-null list. That text
                // marks the clause as empty, so it is dropped together with its separator.
                if (sqlTarget.contains("(-9090)")) {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and wpws.target_type = ? ";
                    // The target type and level values are bound here, after every id list and
                    // subquery text, which holds no "?".
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (11 == targetType || 1199 == targetType) {
                // 所有人条件，外部联系人不包含
                if (permissionHrmSource.isExternal(targetUserId, currentTenantKey)) {
                    //外部联系人，过滤掉该条件
                    if ((sqlResult.length() >= 4)) {
                        // External target users get no everyone clause, and the separator before
                        // it is removed.
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                } else {
                    // 判断是否是分权管理员
                    HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;
                    String detachadmin = "0";
                    // detachadmin is read for currentUserId while the clause is built for
                    // targetUserId. With the flag "1" nothing is written, and the separator stays
                    // for the next clause or the final trim.
                    HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
                    if (ObjectUtils.isNotEmpty(hrmEmployeeComInfo)) {
                        detachadmin = hrmEmployeeComInfo.getDetachadmin();
                    }
                    if ("1".equals(detachadmin)) {
                        logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                    } else {
                        // The target type and tenant are bound in the order of the two
                        // placeholders in the text below; the clause matches share rows with
                        // target_id 0.
                        addParameter2ParameterObject(targetType, currentTenantKey);
                        String sqlTarget = " ( wpws.target_type = ? and wpws.tenant_key = ? and wpws.target_id = 0 ";
                        if (isSupportSecLevel) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                        }
                        if (1199 == targetType) { // 加入公司日之后
                            //获取用户
                            if (hrmEmployeeComInfoCurrent == null) {
                                hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                            }
                            // 1199 also requires wpws.source_create_time to be at or after the
                            // employee's created date. A missing employee or date falls back to
                            // the current time. The date is bound as text in "yyyy-MM-dd
                            // HH:mm:ss".
                            Date hireDate = null;
                            if (hrmEmployeeComInfoCurrent == null) {
                                hireDate = new Date();
                                logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ",targetUserId);
                            } else {
                                hireDate = hrmEmployeeComInfoCurrent.getCreated();
                            }
                            if(hireDate == null) {
                                hireDate = new Date();
                                logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null  , employee id = {} ",targetUserId);
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String format = sdf.format(hireDate); // yyyy-MM-dd HH:mm:ss
                            addParameter2ParameterObject(format);
                            sqlTarget += " and wpws.source_create_time >= ? ";
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }

                }

            } else if (1102 == targetType) {
                // 关注条件，创建人为当前用户已关注的人
                String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                // 1102 binds targetUserId into a subquery on eteams.USER_RELATION that selects
                // FOLLOW where FANS is that user and TYPE is 'approved'. The main table alias's
                // CREATOR column is compared with it, and the text then passes through
                // PlaceholderInterceptor2.sqlRepalce.
                addParameter2ParameterObject(targetUserId);
                String sqlTarget = " (wpws.target_id in (0,-1) AND " + mainDataTableAlias
                        + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= ? AND TYPE='approved') ";
                sqlTarget += " ) ";
                sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                sqlResult.append(sqlTarget);
            } else if (1101 == targetType) {
                // 所有外部人员，内部人员不包含
                if (!external) {
                    // 1101 only applies to external target users; for internal ones the separator
                    // is removed.
                    if (sqlResult.length() >= 4) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                    logger.info("getSql是外部联系人是内部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}", targetUserId, currentTenantKey);
                } else {
                    addParameter2ParameterObject(targetType, currentTenantKey);
                    String sqlTarget = " ( wpws.target_type = ? and wpws.tenant_key = ? and wpws.target_id = 0 ";
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (17 == targetType || 1701 == targetType) {
                // 本人条件，无兼职人力时由穿透级次确定
                if (CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)) {
                    // 17 and 1701 without an extra list: penetration "0" binds the user id and the
                    // type, while "1" and "2" use addAllSup. With extras, the user and every
                    // non-null extra id form the list.
                    if ("0".equals(permissionPenetrate)) {
                        addParameter2ParameterObject(targetUserId, targetType);
                        String sqlTarget = " (wpws.target_id = ? and wpws.target_type = ? ) ";
                        sqlResult.append(sqlTarget);
                    } else if ("1".equals(permissionPenetrate)) {
                        String sqlTarget = addAllSup(targetUserId, targetType, 1, new ArrayList<>());
                        if (StringUtils.isNotEmpty(sqlTarget)) {
                            sqlResult.append(sqlTarget);
                        }
                    } else if ("2".equals(permissionPenetrate)) {
                        String sqlTarget = addAllSup(targetUserId, targetType, 2, new ArrayList<>());
                        if (StringUtils.isNotEmpty(sqlTarget)) {
                            sqlResult.append(sqlTarget);
                        }
                    }
                } else {
                    List<Long> userIds = new ArrayList<>();
                    userIds.add(targetUserId);
                    this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult1 -> {
                            if (Objects.nonNull(extraBaseInfoResult1)
                                && Objects.nonNull(extraBaseInfoResult1.getExtraInfoId())){
                                userIds.add(extraBaseInfoResult1.getExtraInfoId());
                            }
                        }
                    );
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(userIds, false);
                    sqlTarget += " and wpws.target_type = ? )";
                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                }
            } else if (18 == targetType || 1701 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType) {
                //下属条件
                List<Long> subordinationPosts = new ArrayList<>();
                // Direct subordinates for 18, 1110, 1120 and 101 come from currentUserId, not
                // targetUserId. Tables whose name contains "ebdf" use the variant that includes
                // non-normal employees.
                if (tableName.indexOf("ebdf") >= 0) {
                    subordinationPosts = permissionHrmSource.getSubordinateContainNotNormal(currentUserId, currentTenantKey);
                } else {
                    subordinationPosts = permissionHrmSource.getSubordinate(currentUserId, currentTenantKey);
                }

                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveSubordinates = new ArrayList<>();
                        if (tableName.indexOf("ebdf") >= 0) {
                            slaveSubordinates = permissionHrmSource.getSubordinateContainNotNormal(slaveEmpId, currentTenantKey);
                        } else {
                            slaveSubordinates = permissionHrmSource.getSubordinate(slaveEmpId, currentTenantKey);
                        }
                        subordinationPosts.addAll(slaveSubordinates);
                    }
                }

                // An empty list removes the separator instead of writing a clause.
                if (subordinationPosts != null && !subordinationPosts.isEmpty()) {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(subordinationPosts, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (1801 == targetType) {
                //上级条件，恒等于主上级+兼职上级
                if (CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)) {

                    // 1801 without extras: the superior of currentUserId, using the ebdf variant
                    // for ebdf tables, plus each slave's superior. appendInCondition skips a null
                    // superior.
                    List<Long> superiors = new ArrayList<>();
                    Long superior;
                    if (tableName.indexOf("ebdf") >= 0) {
                        superior = permissionHrmSource.getSuperiorContainNotNormal(currentUserId);
                    } else {
                        superior = permissionHrmSource.getSuperior(currentUserId);
                    }
                    superiors.add(superior);

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveSuperior;
                            if (tableName.indexOf("ebdf") >= 0) {
                                slaveSuperior = permissionHrmSource.getSuperiorContainNotNormal(slaveEmpId);
                            } else {
                                slaveSuperior = permissionHrmSource.getSuperior(slaveEmpId);
                            }
                            superiors.add(slaveSuperior);
                        }
                    }

                    String sqlTarget = " (wpws.target_id in " + appendInCondition(superiors, false);
                    sqlTarget += " and " + "wpws" +".target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else {
                    List<Long> superiors = new ArrayList<>();
                    // With extras, the list holds the superior of targetUserId and that of every
                    // extra employee from getPartTimeEmployeeInfo. The three values bind in the
                    // order type, level, level, matching the three placeholders written above.
                    Long superior = permissionHrmSource.getSuperior(targetUserId);
                    if(Objects.nonNull(superior)) {
                        superiors.add(superior);
                    }
                    this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult1 -> {
                            if (Objects.nonNull(extraBaseInfoResult1)
                                && Objects.nonNull(extraBaseInfoResult1.getExtraInfoId())){
                                SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraBaseInfoResult1.getExtraInfoId());
                                if(Objects.nonNull(extraEmployee)
                                    && Objects.nonNull(extraEmployee.getSuperior())
                                    && Objects.nonNull(extraEmployee.getSuperior().getEmployeeId())) {
                                    superiors.add(extraEmployee.getSuperior().getEmployeeId());
                                }
                            }
                        }
                    );

                    if(openMasterSlaveAccount){
                        for(Long slaveEmpId:slaveEmployeeIds){
                            Long slaveSuperior = permissionHrmSource.getSuperior(slaveEmpId);
                            superiors.add(slaveSuperior);
                        }
                    }

                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(superiors, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? )";
                    addParameter2ParameterObject(targetType, targetSecLevel, targetSecLevel);
                    sqlResult.append(sqlTarget);

                }
            } else if (1901 == targetType) {
                // 下级部门条件，恒等于下级部门
                List<Long> subDeptIds = permissionHrmSource.getSubDep(targetUserId,currentTenantKey);
                // Same precedence pattern as the post branch: an empty list still writes a clause
                // when it would be the first one.
                if (subDeptIds != null && !subDeptIds.isEmpty() || (sqlResult.length() < 4)) {
                    String sqlTarget = " (wpws.target_id in  " + appendInCondition(subDeptIds, false);
                    sqlTarget += " and wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                } else {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (32 == targetType) {
                // 职等条件，恒等于职等
                Set<Long> grades = new HashSet<>();
                // Grade target (32): the target user's grade plus each slave's, with the security
                // level check when supported.
                Long grade = permissionHrmSource.getTargetGrade(targetUserId);
                if (grade != null) {
                    grades.add(grade);
                }
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        Long slaveGrade = permissionHrmSource.getTargetGrade(slaveEmpId);
                        grades.add(slaveGrade);
                    }
                }
                if (CollectionUtils.isEmpty(grades) && sqlResult.length() >= 4) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                } else {
                    String sqlTarget = " (wpws.target_id in " + appendInCondition(new ArrayList<>(grades), false);
                    sqlTarget += " and + " + "wpws" + ".target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
            } else if (19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType) {
                //下属条件，含所有下属
                List<Long> subordinates = new ArrayList<>();
                // All subordinates for 19, 1111, 1121 and 102 come from currentUserId. Above 999
                // ids, the subquery from getAllSubordinateSql for targetUserId is used instead.
                if (tableName.indexOf("ebdf") >= 0) {
                    subordinates = permissionHrmSource.getSubordinatesContainNotNormal(currentUserId, currentTenantKey);
                } else {
                    subordinates = permissionHrmSource.getSubordinates(currentUserId, currentTenantKey);
                }

                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveSubordinates = new ArrayList<>();
                        if (tableName.indexOf("ebdf") >= 0) {
                            slaveSubordinates = permissionHrmSource.getSubordinatesContainNotNormal(slaveEmpId, currentTenantKey);
                        } else {
                            slaveSubordinates = permissionHrmSource.getSubordinates(slaveEmpId, currentTenantKey);
                        }
                        subordinates.addAll(slaveSubordinates);
                    }
                }

                if (subordinates != null && !subordinates.isEmpty()) {
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    // For ebuilder permission ids and type 19, rows are kept when
                    // target_organization_id is among the user's virtual ids or is null.
                    if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                        List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId, currentTenantKey);
                        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(virtualDepId)) {
                            sqlTarget += " and (wpws.target_organization_id in  " + appendInCondition(virtualDepId, false);
                            sqlTarget += " or wpws.target_organization_id IS NULL ) ";
                        }
                    }
                    sqlTarget += " and wpws.target_id in ";
                    if (subordinates.size() > 999) {
                        sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
                    } else {
                        sqlTarget += appendInCondition(subordinates, false);
                    }
                    sqlTarget += " )";
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if (191 == targetType) {
                //上级条件，含所有上级
                List<Long> superiors = new ArrayList<>();
                // All superiors (191) of currentUserId, batched into IN lists of 100 like the
                // customer clause.
                if (tableName.indexOf("ebdf") >= 0) {
                    superiors = permissionHrmSource.getSuperiorsContainNotNormal(currentUserId, currentTenantKey);
                } else {
                    superiors = permissionHrmSource.getSuperiors(currentUserId, currentTenantKey);
                }
                if (superiors != null && !superiors.isEmpty()) {
                    int batch = 100;
                    int size = superiors.size();
                    String sqlTarget = " (wpws.target_type = ? ";
                    addParameter2ParameterObject(targetType);
                    if (size <= batch) {
                        sqlTarget += " and wpws.target_id in  " + appendInCondition(superiors, false) + " ) ";
                    } else {
                        int mod = size % batch, times = size / batch;
                        if (mod > 0) {
                            times++;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch, end = size;
                            if (j < (times - 1)) {
                                end = start + batch;
                            }
                            List<Long> tmpList = superiors.subList(start, end);
                            sqlTarget += " wpws.target_id in  " + appendInCondition(tmpList, false);
                            if (j < (times - 1)) {
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else if(14 == targetType){
                //群组
                List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                // Groups (14): the user's groups plus the slaves'. More than 999 ids switches to
                // the getAllChannelsByEmployeeSql subquery. An empty list writes the clause with
                // "(-9090)" rather than dropping it.
                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<Long> slaveGroupIds = permissionHrmSource.getAllTargetGroupId(slaveEmpId, currentTenantKey);
                        groupIds.addAll(slaveGroupIds);
                    }
                }
                String sqlTarget = " (wpws.target_id in ";
                if (groupIds.size() > 999) {
                    sqlTarget += " (" + permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, currentTenantKey) + ") ";
                } else {
                    sqlTarget += appendInCondition(groupIds, false);
                }
                addParameter2ParameterObject(targetType);
                sqlTarget += " and wpws.target_type = ? ";
                if (isSupportSecLevel) {
                    addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                    sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                }
                sqlTarget += ")";
                sqlResult.append(sqlTarget);
            } else if (1411 == targetType) {
                //公共域群组
                List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId, currentTenantKey);
                // 1411 is type 14 without slaves and without the security level check.
                String sqlTarget = " (wpws.target_id in ";
                if (groupIds.size() > 999) {
                    sqlTarget += " (" + permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId, currentTenantKey) + ") ";
                } else {
                    sqlTarget += appendInCondition(groupIds, false);
                }
                addParameter2ParameterObject(targetType);
                sqlTarget += " and wpws.target_type = ? )";
                sqlResult.append(sqlTarget);
            } else if (20 == targetType || 21 == targetType) {
                // 20 and 21 need an id from getTargetUserAdmOrg and a department (20) or
                // subcompany (21) id that is neither null nor 0. Both ids are bound, with the
                // getTargetUserAdmOrg id compared to target_sub_id.
                boolean filter = false; // 过滤本次条件
                Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId, currentTenantKey);
                if (admId == null) {
                    filter = true;
                }
                Long targetId = null;
                if (20 == targetType) {
                    targetId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    }
                }
                if (21 == targetType) {
                    targetId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    }
                }

                if (filter) {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_id = ? and wpws.target_sub_id = ? ";
                    // The values follow the placeholder order: type, target id, then the
                    // target_sub_id value.
                    addParameter2ParameterObject(targetType, targetId, admId);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (20001 == targetType || 21001 == targetType) {
                boolean filter = false; // 过滤本次条件
                // 20001 and 21001 add concurrent departments or proxy subcompanies to the main id
                // and write them as an inline list. The getTargetUserAdmOrg id is bound against
                // target_sub_id.
                Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId, currentTenantKey);
                if (admId == null) {
                    filter = true;
                }
                Set<Long> targetIdSet = new HashSet<>();
                Long targetId = null;
                if (20001 == targetType) {
                    targetId = permissionHrmSource.getTargetDepId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    } else {
                        targetIdSet.add(targetId);
                        List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(currentTenantKey, targetUserId);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }
                if (21001 == targetType) {
                    targetId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                    if (targetId == null || targetId == 0) {
                        filter = true;
                    } else {
                        targetIdSet.add(targetId);
                        Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(targetUserId, currentTenantKey);
                        if (targetIdProxy != null && !targetIdProxy.isEmpty()) {
                            targetIdSet.addAll(targetIdProxy);
                        }
                    }
                }

                if (filter) {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else {
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_sub_id = ? ";
                    addParameter2ParameterObject(targetType, admId);
                    List<Long> targetIdList = new ArrayList<>();
                    targetIdList.addAll(targetIdSet);
                    sqlTarget += " and wpws.target_id in " + appendInCondition(targetIdList, false);
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }
            } else if (22 == targetType || 22001 == targetType ||
                    23 == targetType || 23001 == targetType ||
                    24 == targetType || 24001 == targetType ||
                    25 == targetType || 25001 == targetType ||
                    26 == targetType || 26001 == targetType ||
                    27 == targetType || 27001 == targetType ||
                    28 == targetType || 28001 == targetType) {

                // Post-and-scope types need a post id that is neither null nor 0, plus proxy posts
                // for the x001 variants. Types 23 to 28 limit target_station_bs_id to, in turn,
                // the department, the departments above, the departments below, the subcompany,
                // the subcompanies above plus its own, or the subcompanies below plus its own.
                // These limits are batched by 100.
                Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                if (postId != null && postId != 0) {
                    Set<Long> targetPostSet = new HashSet<>();
                    targetPostSet.add(postId);
                    if (22001 == targetType || 23001 == targetType ||
                            24001 == targetType || 25001 == targetType ||
                            26001 == targetType || 27001 == targetType ||
                            28001 == targetType) {
                        List<Long> postProxy = permissionHrmSource.getPostProxy(currentTenantKey, targetUserId);
                        if (postProxy != null && !postProxy.isEmpty()) {
                            targetPostSet.addAll(postProxy);
                        }
                    }
                    List<Long> targetPostIdList = new ArrayList<>();
                    targetPostIdList.addAll(targetPostSet);
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " (wpws.target_type = ? and wpws.target_id in " + appendInCondition(targetPostIdList, false);
                    List<Long> targetIdList = null;
                    if (23 == targetType || 23001 == targetType) {
                        targetIdList = new ArrayList<>();
                        targetIdList.add(permissionHrmSource.getTargetDepId(targetUserId,currentTenantKey));
                    } else if (24 == targetType || 24001 == targetType) {
                        targetIdList = permissionHrmSource.getAllSupDep(targetUserId,currentTenantKey);
                    } else if (25 == targetType || 25001 == targetType) {
                        targetIdList = permissionHrmSource.getAllSubDep(targetUserId,currentTenantKey);
                    } else if (26 == targetType || 26001 == targetType) {
                        targetIdList = new ArrayList<>();
                        targetIdList.add(permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey));
                    } else if (27 == targetType || 27001 == targetType) {
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        targetIdList = permissionHrmSource.getAllSupComId(comId,currentTenantKey);
                        targetIdList.add(comId);
                    } else if (28 == targetType || 28001 == targetType) {
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId, currentTenantKey);
                        if (comId != null) {
                            targetIdList = permissionHrmSource.getAllSubComId(comId,currentTenantKey);
                            targetIdList.add(comId);
                        }
                    }
                    // 22 and 22001 leave targetIdList null and so get no station limit.
                    if (targetIdList != null) {
                        int batch = 100;
                        int size = targetIdList.size();
                        if (size <= batch) {
                            sqlTarget += " and wpws.target_station_bs_id in " + appendInCondition(targetIdList, false);
                        } else {
                            int mod = size % batch, times = size / batch;
                            if (mod > 0) {
                                times++;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch, end = size;
                                if (j < (times - 1)) {
                                    end = start + batch;
                                }
                                List<Long> tmpList = targetIdList.subList(start, end);
                                sqlTarget += " wpws.target_station_bs_id in " + appendInCondition(tmpList, false);
                                if (j < (times - 1)) {
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += ")";
                        }
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                } else {
                    if ((sqlResult.length() >= 4)) {
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
            } else if(8 == targetType || 9 == targetType || 10 == targetType){
                // Roles (8, 9, 10): one "(target_id = ? and target_role_level in (...))" per role,
                // joined by "or". Each role id is bound after its text, so the order matches.
                List<AuthRole> list = permissionHrmSource.getTargetRoles(currentTenantKey, targetUserId);
                if (list != null && !list.isEmpty()) {
                    addParameter2ParameterObject(targetType);
                    String sqlTarget = " (wpws.target_type = ? ";
                    if (isSupportSecLevel) {
                        addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ? ";
                    }
                    sqlTarget += " and ( ";
                    for (int k = 0; k < list.size(); k++) {
                        AuthRole map = list.get(k);
                        Long role = map.getId();
                        List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList()).orElse(new ArrayList<>());
                        List<Integer> levels = new ArrayList<>();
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
                        Integer level = 0;
                        for (Integer levelValue : levels) {
                            level += levelValue;
                        }
                        sqlTarget += " (wpws.target_id = ? ";
                        // Level mapping example: member levels ["", "2"] become [1, 2], which sum
                        // to 3 with two entries and allow 0, 1, 3 and 4. A sum outside the listed
                        // cases, such as 6, adds no role-level limit.
                        if (level == 0 || level == 1) {
                            sqlTarget += " and wpws.target_role_level in (0,3,4)";
                        } else if (level == 2) {
                            sqlTarget += " and wpws.target_role_level in (1,3,4)";
                        } else if (level == 3 && levels.size() == 1) {
                            sqlTarget += " and wpws.target_role_level in (2,4)";
                        } else if (level == 3 && levels.size() == 2) {
                            sqlTarget += " and wpws.target_role_level in (0,1,3,4)";
                        } else if (level == 4) {
                            sqlTarget += " and wpws.target_role_level in  (0,2,3,4)";
                        } else if (level == 5) {
                            sqlTarget += " and wpws.target_role_level in  (1,2,3,4)";
                        }
                        sqlTarget += " ) ";
                        if (k < (list.size() - 1)) {
                            sqlTarget += " or ";
                        }
                        addParameter2ParameterObject(role);
                    }
                    sqlTarget += "))";
                    sqlResult.append(sqlTarget);
                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }

            } else if (2002 == targetType || 3001 == targetType || 3002 == targetType
                    || 3011 == targetType || 4001 == targetType || 4011 == targetType) {
                // 部门条件，含兼职人力的部门
                this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId, currentTenantKey);
                // These types reload the extra list into the field for currentUserId. From 999 ids
                // on, the getDepContainExtraSql text is used, and there only 3002 adds the
                // security level check.
                List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);

                if(openMasterSlaveAccount){
                    for(Long slaveEmpId:slaveEmployeeIds){
                        List<QueryExtraBaseInfoResult> slaveQueryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(slaveEmpId, currentTenantKey);
                        List<Long> slaveDepIds = permissionHrmSource.getDepContainExtra(slaveEmpId, currentTenantKey, slaveQueryExtraBaseInfoResultList, targetType);
                        depIds.addAll(slaveDepIds);
                    }
                }

                if (depIds != null && !depIds.isEmpty()) {
                    if (depIds.size() < 999) {
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and wpws.target_id in " + appendInCondition(depIds, false);
                        if (isSupportSecLevel && (3002 == targetType || 2002 == targetType)) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    } else {
                        String allSupIdSql = this.getDepContainExtraSql(targetUserId, currentTenantKey, this.queryExtraBaseInfoResultList, targetType);
                        addParameter2ParameterObject(targetType);
                        String sqlTarget = " ( wpws.target_type = ? and (" + allSupIdSql + ")";
                        if (isSupportSecLevel && 3002 == targetType) {
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                            sqlTarget += " and wpws.target_min_sec_level <= ? and wpws.target_max_sec_level >= ?";
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }

                } else if ((sqlResult.length() >= 4)) {
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            } else {
                // 不支持的目标类型，过滤掉该条件
                if ((sqlResult.length() >= 4)) {
                    // A target type with no branch of its own is dropped together with its
                    // separator.
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            }
        }
        // Removes a trailing separator left by a branch that wrote nothing and did not trim.
        if (sqlResult.toString().endsWith(" OR ")) {
            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
        }
        // 1 = -1 is never true, so a subquery without a usable target yields no rows rather than
        // all rows.
        if (sqlResult.length() == 0) {
            sqlResult.append("1=-1");
        }
        sqlResultPre.append(sqlResult);
        sqlResultPre.append(" )");

        return sqlResultPre.toString();
    }

    /**
     * Returns the MyBatis placeholder for the value that will be added offset positions after the
     * current end of parameterObject, so it must be called before the matching
     * addParameter2ParameterObject. With 5 entries, offsets 0 and 1 give "#{params[5]}" and
     * "#{params[6]}", and adding two values afterwards puts them at 5 and 6.
     */
    private String appendParamsForMapper(int offset) {
        String paramString = "#{params[" + (this.parameterObject.size() + offset) + "]}";
        return paramString;
    }

    /**
     * 获取mybatis 每条sql的数据权限 where条件
     * @param targetTypeSet
     * @param permissionTargetId
     * @param permissionTargetIdFlag
     * @param permissionPenetrate
     * @param extendSql
     * @return
     */
    protected String registerTargetForMapper(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, String permissionPenetrate,String extendSql)
    {
        // MyBatis form of registerTarget: the same clause structure, but each bound value is
        // written as "#{params[n]}", worked out from the current size of parameterObject. Every
        // placeholder must therefore be written before its value is added. Master/slave expansion
        // is not applied, and ids in IN lists are still written as literals.
        PermissionTargetTypeService permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        List<PermissionTargetTypeBean> permissionTargetTypeBeans = permissionTargetTypeService.findAll("permission_target_type");
        StringBuilder sqlResultPre = new StringBuilder();
        // Offsets 0 and 1 name the slots the tenant key and source type take once they are added
        // on the next line. With 3 caller values the text reads "tenant_key = #{params[3]}" and
        // "source_type = #{params[4]}".
        sqlResultPre.append(" where ").append("wpws").append(".tenant_key = ").append(appendParamsForMapper(0)).append(
                        " and ( ").append("wpws").append(".delete_type = 0 OR ").append("wpws").append(".delete_type IS NULL ) ").append(" and ")
                .append("wpws").append(".source_type").append(" = ").append(appendParamsForMapper(1));
        addParameter2ParameterObject(currentTenantKey, this.sourceType);
        // Same public-right filter as registerTarget. extendSql is raw text, so any placeholder in
        // it must already point at the right index.
        if(publicRightTable.equals("1")){
            if(StringUtils.isEmpty(extendSql)){
                sqlResultPre.append(" and ").append("wpws").append(".permission_config_id in (select id from ebdf_permission where belong_id=").append(objId).append(")");
            }else {
                sqlResultPre.append(extendSql);
            }
        }

        // appendTargetConditionForMapper writes its placeholders and adds their values, so it must
        // run after the tenant and source values and before any target clause.
        sqlResultPre.append(appendTargetConditionForMapper("wpws"));
        sqlResultPre.append(" AND (");

        String permissionId = annotationValueMap.get("permissionId");
        String tableName = annotationValueMap.get("mainDataTable");

        StringBuilder sqlResult = new StringBuilder();
        boolean isSupportSecLevel = true;
        HrmConfigSetCache hrmConfigSetCache = I18nContextUtil.getBean(HrmConfigSetCache.class);
        if (hrmConfigSetCache!=null){
            isSupportSecLevel = hrmConfigSetCache.isSeclevelSupport(TenantRpcContext.getCurrentTenantKey());
        }
        // Long.valueOf boxes the primitive id, so the ternary yields a Long on both branches.
        Long targetUserId = permissionTargetIdFlag ? Long.valueOf(permissionTargetId) : this.currentUserId;
        if(ObjectUtils.isEmpty(targetUserId)){
            targetUserId = -1L;
            logger.warn("----------获取不到用户employeeid-------");
        }
        int targetSecLevel = permissionHrmSource.getTargetSecLevel(targetUserId,this.currentTenantKey);
        Boolean external = permissionHrmSource.isExternal(targetUserId,this.currentTenantKey);

        Set<Integer> usedTargetTypes = new HashSet<>();
        for (int i = 0; i < permissionTargetTypeBeans.size(); i++)
        {
            PermissionTargetTypeBean pttb = permissionTargetTypeBeans.get(i);
            if (targetTypeSet.contains(pttb.getTargetType()) && !usedTargetTypes.contains(pttb.getTargetType()))
            {
                usedTargetTypes.add(pttb.getTargetType());
                // Same separator rule as registerTarget.
                if (sqlResult.length() > 0 && !sqlResult.toString().endsWith(" OR ")){
                    sqlResult.append(" OR ");
                }
                int targetType = pttb.getTargetType();
                if(1 == targetType || 111 == targetType || 112 == targetType || 110 == targetType
                        || 10002 == targetType || 10003 == targetType || 10004 == targetType){
                    String sqlTarget = "";
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId,this.currentTenantKey);
                    List<Long> empIdList = new ArrayList<>();
                    if(org.apache.commons.collections.CollectionUtils.isNotEmpty(queryExtraBaseInfoResultList)){
                        for(QueryExtraBaseInfoResult extraBaseInfoResult : queryExtraBaseInfoResultList){
                            empIdList.add(extraBaseInfoResult.getExtraInfoId());
                        }
                    }
                    // 111 and 112 depend on the penetration level as in registerTarget; every
                    // other own-id type adds targetUserId and binds only the type.
                    if (111 == targetType || 112 == targetType)
                    {
                        if("0".equals(permissionPenetrate)) {
                            empIdList.add(targetUserId);
                            sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(empIdList,false);
                            sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                            addParameter2ParameterObject(targetType);
                        }
                        else if("1".equals(permissionPenetrate)) {
                            sqlTarget = addAllSupForMapper(targetUserId, targetType, 1,empIdList);
                        }
                        else if("2".equals(permissionPenetrate)) {
                            sqlTarget = addAllSupForMapper(targetUserId, targetType, 2,empIdList);
                        }
                    }
                    else
                    {
                        empIdList.add(targetUserId);
                        sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(empIdList,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                        addParameter2ParameterObject(targetType);
                    }
                    if(StringUtils.isNotEmpty(sqlTarget)) {
                        sqlResult.append(sqlTarget);
                    }
                }
                else if (36 == targetType || 3601 == targetType){
                    List<Long> customerIds = null;
                    if (36 == targetType){
                        customerIds = permissionHrmSource.getTargetCustomerId(targetUserId, this.currentTenantKey);
                    }else {
                        customerIds = permissionHrmSource.getTargetCustomerType(targetUserId, this.currentTenantKey);
                    }
                    if(!ObjectUtils.isEmpty(customerIds)){
                        // 分批 解决in 1000的问题
                        int  batch = 100;
                        // Customer ids are batched by 100 as in registerTarget. When 3601 adds the
                        // level check, both placeholders are written before both values are added,
                        // so they take the next two indexes.
                        int size = customerIds.size();
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                        addParameter2ParameterObject(targetType);

                        if(isSupportSecLevel && 3601 == targetType){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1);
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        }

                        if(size <= batch){
                            sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(customerIds,false) + " ) ";
                        }else {
                            int mod = size % batch;
                            int times = size / batch;
                            if(mod > 0){
                                times += 1;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if(j < times - 1){
                                    end = start + batch;
                                }
                                List<Long> tmpList = customerIds.subList(start,end);
                                sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                                if(j < times - 1){
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(35 == targetType) {
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    // A missing post, or no employees, skips the type with continue. The separator
                    // already written stays and is reused or trimmed later.
                    if(ObjectUtils.isEmpty(postId)){
                        continue;
                    }
                    List<Long> employeeIds = permissionHrmSource.getEmployeeIdByPostId(Arrays.asList(postId),this.currentTenantKey);
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)){
                        continue;
                    }
                    // 分批 解决in 1000的问题
                    int batch = 100;
                    int size = employeeIds.size();
                    String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                    addParameter2ParameterObject(targetType);
                    if(size <= batch){
                        sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(employeeIds,false) + " ) ";
                    }else {
                        int mod = size % batch;
                        int times = size / batch;
                        if(mod > 0){
                            times += 1;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if(j < times - 1){
                                end = start + batch;
                            }
                            List<Long> tmpList = employeeIds.subList(start,end);
                            sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                            if(j < times - 1){
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                }else if(33 == targetType || 331 == targetType) {
                    // 33/331 and 34/341 follow registerTarget without slave accounts, and skip the
                    // type when the employee query returns nothing.
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"dep");
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                    depIds.add(targetDepId);
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(depIds)){
                        continue;
                    }
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                    hrmOrgEmpCondition.setDepartmentIds(depIds);
                    if (331 == targetType){
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)){
                        continue;
                    }
                    // 分批 解决in 1000的问题
                    int batch = 100;
                    int size = employeeIds.size();
                    String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                    addParameter2ParameterObject(targetType);
                    if(size <= batch){
                        sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(employeeIds,false) + " ) ";
                    }else {
                        int mod = size % batch;
                        int times = size / batch;
                        if(mod > 0){
                            times += 1;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if(j < times - 1){
                                end = start + batch;
                            }
                            List<Long> tmpList = employeeIds.subList(start,end);
                            sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                            if(j < times - 1){
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                } else if(34 == targetType || 341 == targetType) {
                    List<Long> subComIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"sub");
                    Long targetSubComId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                    subComIds.add(targetSubComId);
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(subComIds)){
                        continue;
                    }
                    HrmOrgEmpCondition hrmOrgEmpCondition = new HrmOrgEmpCondition();
                    hrmOrgEmpCondition.setTenantKey(this.currentTenantKey);
                    hrmOrgEmpCondition.setSubcompanyIds(subComIds);
                    if (341 == targetType){
                        hrmOrgEmpCondition.setContainSubordinates(true);
                    }
                    List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(hrmOrgEmpCondition, HrmConditionResultType.ID.name());
                    if (org.apache.commons.collections.CollectionUtils.isEmpty(employeeIds)){
                        continue;
                    }
                    // 分批 解决in 1000的问题
                    int batch = 100;
                    int size = employeeIds.size();
                    String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                    addParameter2ParameterObject(targetType);
                    if(size <= batch){
                        sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(employeeIds,false) + " ) ";
                    }else {
                        int mod = size % batch;
                        int times = size / batch;
                        if(mod > 0){
                            times += 1;
                        }
                        sqlTarget += " and (";
                        for (int j = 0; j < times; j++) {
                            int start = j * batch;
                            int end = size;
                            if(j < times - 1){
                                end = start + batch;
                            }
                            List<Long> tmpList = employeeIds.subList(start,end);
                            sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                            if(j < times - 1){
                                sqlTarget += " or ";
                            }
                        }
                        sqlTarget += "))";
                    }
                    sqlResult.append(sqlTarget);
                }else if(2 == targetType) {
                    List<Long> depIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"dep");
                    Long targetDepId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                    depIds.add(targetDepId);
                    // Placeholder order for type 2 with 10 entries already present: target_type
                    // becomes #{params[10]} and the type is added, then the levels become
                    // #{params[11]} and #{params[12]}.
                    String sqlTarget =  " (wpws.target_type = " + appendParamsForMapper(0);
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(depIds,false);
                    if(isSupportSecLevel) {
                        sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }else if(4001 == targetType || 4021 == targetType || 4022 == targetType){
                    // Only 4001 and 4022 load the extra list, into a local variable here; 4021
                    // passes an empty list to getDepContainExtra.
                    List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList = new ArrayList<>();
                    if(4001 == targetType || 4022 == targetType){
                        queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(targetUserId,this.currentTenantKey);
                    }
                    List<Long> allSubDep = permissionHrmSource.getDepContainExtra(targetUserId,this.currentTenantKey,queryExtraBaseInfoResultList,targetType);
                    if(org.apache.commons.collections.CollectionUtils.isEmpty(allSubDep)) { //去掉or
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else if (allSubDep.size() < 999) {
                        String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0);
                        sqlTarget += " and " + "wpws" + ".target_id in " + appendInConditionForMapper(allSubDep,false);
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+
                                    "wpws" + ".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    } else {
                        // At 999 ids or more, the subquery text from getDepContainExtraSql
                        // replaces the inline list.
                        String allSubDepSql =  getDepContainExtraSql(targetUserId,this.currentTenantKey,queryExtraBaseInfoResultList,targetType);
                        String sqlTarget =  " ( wpws.target_type = " + appendParamsForMapper(0) + " and ("+allSubDepSql+")";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+
                                    "wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget+=" ) ";
                        sqlResult.append(sqlTarget);
                    }
                }else if (211 == targetType){
                    // 211 uses getTargetDepIds plus the virtual "dep" ids with no security level
                    // check.
                    List<Long> depIds = permissionHrmSource.getTargetDepIds(targetUserId,this.currentTenantKey);
                    depIds.addAll(permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"dep"));
                    String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0);
                    addParameter2ParameterObject(targetType);
                    sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(depIds,false) + " )";
                    sqlResult.append(sqlTarget);
                }else if (301 == targetType){
                    String sqlTarget = " (wpws.target_type =  "+appendParamsForMapper(0)+" ";
                    addParameter2ParameterObject(targetType);
                    // The security-level values are added after their placeholders are written.
                    // The bound order is target_type first, then the minimum and maximum
                    // level, which matches the text.
                    sqlTarget += " and "+ getDepContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);

                    if(isSupportSecLevel){
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+
                                ".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                    }
                    sqlTarget += " ) ";
                    sqlResult.append(sqlTarget);
                }else if (401 == targetType){
                    // 401 always uses the subquery text for the departments below and the virtual
                    // ones below, never an inline list.
                    Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                    String allSubDepIdSql = permissionHrmSource.getAllSubDepByDepIdSql(depId,this.currentTenantKey);
                    String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId,this.currentTenantKey,"dep");
                    String sqlTarget = " ((wpws.target_id in ("+allSubDepIdSql+") ";
                    sqlTarget += " OR wpws.target_id in ( "+virtualSubDepIdSql+" ))";
                    sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                    addParameter2ParameterObject(targetType);
                    if(isSupportSecLevel){
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+
                                ".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }else if (1311 == targetType || 1312 == targetType){
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    // 1311 and 1312 bind the single post id and then the type. Both placeholders,
                    // (0) and (1), are written first, and the values are then added in the same
                    // order.
                    if(Objects.isNull(postId) && sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }else {
                        String sqlTarget = " (wpws.target_id = " + appendParamsForMapper(0);
                        sqlTarget += " and wpws.target_type = " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(postId, targetType);
                        if(1312 == targetType && isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(1201 == targetType || 13111 == targetType || 13112 == targetType
                        || 13 == targetType || 13001 == targetType || 13110 == targetType
                        || 12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType){
                    List<Long> postProxy = permissionHrmSource.getPostContainExtra(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                    // Same precedence as in registerTarget: an empty post list still writes a
                    // clause when it would be the first.
                    if((postProxy !=null && !postProxy.isEmpty()) || sqlResult.length() < 4){
                        String sqlTarget =  " (wpws.target_id in  " + appendInConditionForMapper(postProxy,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        if(13111 != targetType && 13 != targetType && 13110 != targetType
                                && 12 != targetType && 12111 != targetType){
                            addParameter2ParameterObject(targetType);
                            if(isSupportSecLevel){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                        }else{
                            addParameter2ParameterObject(targetType);
                        }
                        // The 13 and 12 groups bind one station id, the subcompany or the
                        // department, rather than a list.
                        if(13 == targetType || 13001 == targetType || 13110 == targetType){
                            sqlTarget += " and wpws.target_station_bs_id = "+appendParamsForMapper(0)+" ";
                            addParameter2ParameterObject(permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey));
                        }
                        if(12 == targetType || 12001 == targetType || 12111 == targetType || 12112 == targetType){
                            Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                            sqlTarget += " and wpws.target_station_bs_id = "+appendParamsForMapper(0)+" ";
                            addParameter2ParameterObject(depId);
                        }
                        sqlTarget+=")";
                        sqlResult.append(sqlTarget);
                    }else { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(5 == targetType){
                    // Type 5 without slaves: virtual "sub" ids plus the main subcompany.
                    List<Long> subIds = permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"sub");
                    Long subComId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                    subIds.add(subComId);
                    if(CollectionUtils.isEmpty(subIds) && sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }else {
                        String sqlTarget =  " (wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(subIds,false);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(7011 == targetType || 7021 == targetType || 7022 == targetType){
                    // Same subcompany collection for 7011, 7021 and 7022 as in registerTarget; the
                    // continue in the proxy loop skips the superior lookup only for 7011.
                    Set<Long> comIdSet = new HashSet<>();
                    Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                    if(comId!=null) {
                        comIdSet.add(comId);
                    }
                    List<Long> allSubComId =  permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
                    if(allSubComId!=null) {
                        comIdSet.addAll(allSubComId);
                    }
                    List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId,this.currentTenantKey,"sub");
                    comIdSet.addAll(virtualSubDepId);

                    // 包含上级分部
                    if(7011 != targetType){
                        List<Long> allSupComId =  permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                        if(allSupComId!=null) {
                            comIdSet.addAll(allSupComId);
                        }
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"sub");
                        comIdSet.addAll(virtualSupDepId);
                    }

                    // 包含代理
                    if(7011 == targetType || 7022 == targetType){
                        Set<Long> comIds =  permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                        if(comIds!=null && !comIds.isEmpty()) {
                            comIdSet.addAll(comIds);
                            for(Long comIdProxy : comIds){
                                List<Long> subProxy = permissionHrmSource.getAllSubComId(comIdProxy,this.currentTenantKey);
                                if(subProxy!=null && !subProxy.isEmpty()){
                                    comIdSet.addAll(subProxy);
                                }

                                if(7011 == targetType){
                                    continue;
                                }

                                List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,this.currentTenantKey);
                                if(supProxy!=null && !supProxy.isEmpty()){
                                    comIdSet.addAll(supProxy);
                                }
                            }
                        }
                    }

                    List<Long> comIdList = new ArrayList<>();
                    comIdList.addAll(comIdSet);

                    if (org.apache.commons.collections.CollectionUtils.isEmpty(comIdList)) {
                        //当前员工没配置分部时
                        if (sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    } else if(comIdList.size() < 999){
                        String sqlTarget =  " ( wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(comIdList,false);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }else{
                        String sqlTarget =  " ( wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and "+ getSubContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                        if(isSupportSecLevel) {
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel, targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(3 == targetType || 4 == targetType || 6 == targetType
                        || 7 == targetType || 501 == targetType || 502 == targetType){
                    // Shared tail as in registerTarget. 3, 4, 6 and 7 write ids with
                    // appendInCondition and 501/502 with appendInConditionForMapper, which produce
                    // identical text.
                    String sqlTarget = " (wpws.target_id in ";
                    if(3 == targetType){
                        List<Long> allSupDep = permissionHrmSource.getAllSupDep(targetUserId,this.currentTenantKey);
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"dep");
                        allSupDep.addAll(virtualSupDepId);
                        if(allSupDep.size() >= 999){
                            sqlTarget = " ((wpws.target_id in ";
                            Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                            String allSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId,this.currentTenantKey);
                            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId,this.currentTenantKey,"dep");
                            sqlTarget += " ( " + allSupDepSql + " ) OR " + "wpws" + ".target_id in (" + virtualSupDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + depId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(allSupDep,false);
                        }
                    }else if(4 == targetType){
                        List<Long> allSubDep = permissionHrmSource.getAllSubDep(targetUserId,this.currentTenantKey);
                        List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId,this.currentTenantKey,"dep");
                        allSubDep.addAll(virtualSubDepId);
                        if(allSubDep.size() >= 999){
                            sqlTarget = " ((wpws.target_id in ";
                            Long depId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                            String allSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId,this.currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId,this.currentTenantKey,"dep");
                            sqlTarget += " ( " + allSubDepSql + " ) OR " + "wpws" + ".target_id in (" + virtualSubDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + depId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(allSubDep,false);
                        }
                    }else if(6 == targetType){
                        // Here type 6 only adds the virtual superiors when the user has a
                        // subcompany.
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        List<Long> comIdList = new ArrayList<>();
                        if(comId != null){
                            comIdList.add(comId);
                            List<Long> comIds = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                            if(comIds != null && !comIds.isEmpty()){
                                comIdList.addAll(comIds);
                            }
                            List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"sub");
                            comIdList.addAll(virtualSupDepId);
                        }
                        if(comIdList.isEmpty()){
                            if(sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                            continue;
                        }
                        if(comIdList.size() >= 999){
                            sqlTarget = " ((wpws.target_id in ";
                            String allSupComSql = permissionHrmSource.getAllSupComIdSql(comId,this.currentTenantKey);
                            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(targetUserId,this.currentTenantKey,"sub");
                            sqlTarget += " ( " + allSupComSql + " ) OR " + "wpws" + ".target_id in (" + virtualSupDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + comId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(comIdList,false);
                        }
                    }else if(7 == targetType){
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        List<Long> allSubComIdList = permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
                        allSubComIdList.add(comId);
                        List<Long> virtualSubDepId = permissionHrmSource.getVirtualSubDepId(targetUserId,this.currentTenantKey,"sub");
                        allSubComIdList.addAll(virtualSubDepId);
                        if(allSubComIdList.isEmpty()){
                            if(sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            logger.info("getTargetSubComId为空  targetUserId :{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                            continue;
                        }
                        if(allSubComIdList.size() >= 999){
                            sqlTarget = " ((wpws.target_id in ";
                            String allSubComIdSql = permissionHrmSource.getAllSubComIdSql(comId,this.currentTenantKey);
                            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(targetUserId,this.currentTenantKey,"sub");
                            sqlTarget += " ( " + allSubComIdSql + " ) OR " + "wpws" + ".target_id in (" + virtualSubDepIdSql
                                    + ")  OR " + "wpws" + ".target_id = " + comId;
                            sqlTarget += " ) ";
                        }else {
                            sqlTarget += appendInCondition(allSubComIdList,false);
                        }
                    }else if(501 == targetType){
                        List<Long> comIdList = new ArrayList<>();
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(comId != null){
                            comIdList.add(comId);
                        }
                        comIdList.addAll(permissionHrmSource.getVirtualDepId(targetUserId,this.currentTenantKey,"sub"));
                        Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                        if(comIds != null && !comIds.isEmpty()){
                            comIdList.addAll(comIds);
                        }
                        sqlTarget += appendInConditionForMapper(comIdList,false);
                    }else if(502 == targetType){
                        Set<Long> comIdSet = new HashSet<>();
                        Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(comId != null){
                            comIdSet.add(comId);
                        }
                        Set<Long> comIds = permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                        if(comIds != null && !comIds.isEmpty()){
                            comIdSet.addAll(comIds);
                            for(Long comIdProxy : comIds){
                                List<Long> supProxy = permissionHrmSource.getAllSupComId(comIdProxy,this.currentTenantKey);
                                if(supProxy != null && !supProxy.isEmpty()){
                                    comIdSet.addAll(supProxy);
                                }
                            }
                        }
                        List<Long> allSupComId = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                        if(allSupComId != null){
                            comIdSet.addAll(allSupComId);
                        }
                        List<Long> virtualSupDepId = permissionHrmSource.getVirtualSupDepId(targetUserId,this.currentTenantKey,"sub");
                        comIdSet.addAll(virtualSupDepId);
                        List<Long> comIdList = new ArrayList<>();
                        comIdList.addAll(comIdSet);
                        if(comIdList.size() < 999){
                            sqlTarget += appendInConditionForMapper(comIdList,false);
                        }else {
                            sqlTarget = " ( " + getSubContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType) + " ";
                        }
                    }
                    // The "(-9090)" marker drops the clause and its separator, as in
                    // registerTarget.
                    if(sqlTarget.contains("(-9090)")){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(11 == targetType || 1199 == targetType){
                    // External target users get no everyone clause.
                    if(permissionHrmSource.isExternal(targetUserId,this.currentTenantKey)){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("是外部联系人，所有人不包含targetUserId:{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                    }else {
                        HrmEmployeeComInfo hrmEmployeeComInfoCurrent = null;
                        String detachadmin = "0";
                        // As in registerTarget, detachadmin is checked for currentUserId; here a
                        // "1" also removes the separator.
                        HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(currentUserId);
                        if(ObjectUtils.isNotEmpty(hrmEmployeeComInfo)){
                            detachadmin = hrmEmployeeComInfo.getDetachadmin();
                        }
                        if("1".equals(detachadmin)){
                            if(sqlResult.length() >= 4) {
                                sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                            }
                            logger.info("是分权管理员，所有人不包含targetUserId:{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                        }else {
                            String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                    + ".tenant_key = " + appendParamsForMapper(1) + " and " + "wpws" + ".target_id = 0 ";
                            addParameter2ParameterObject(targetType,this.currentTenantKey);
                            if(isSupportSecLevel){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                            if(1199 == targetType){
                                if(hrmEmployeeComInfoCurrent == null){
                                    hrmEmployeeComInfoCurrent = permissionHrmSource.getEmployeeInfoById(targetUserId);
                                }
                                // 1199 adds the created-date limit described in registerTarget,
                                // falling back to the current time when no date is found.
                                Date hireDate = null;
                                if(hrmEmployeeComInfoCurrent == null){
                                    hireDate = new Date();
                                    logger.warn("hrmEmployeeComInfoCurrent is null , employee id = {} ",targetUserId);
                                }else {
                                    hireDate = hrmEmployeeComInfoCurrent.getCreated();
                                }
                                if(hireDate == null){
                                    hireDate = new Date();
                                    logger.warn("hrmEmployeeComInfoCurrent.getHireDate() is null  , employee id = {} ",targetUserId);
                                }
                                // The date is bound as "yyyy-MM-dd HH:mm:ss" text for the
                                // comparison with source_create_time.
                                SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                                String format = sdf.format(hireDate);
                                sqlTarget += " and wpws.source_create_time >= "+appendParamsForMapper(0)+" ";
                                addParameter2ParameterObject(format);
                            }
                            sqlTarget += " ) ";
                            sqlResult.append(sqlTarget);
                        }
                    }
                }
                else if(1102 == targetType){
                    String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
                    // The follow subquery binds targetUserId through the next placeholder;
                    // mainDataTableAlias is written in as raw text.
                    String sqlTarget = " (wpws.target_id in (0,-1) AND " + mainDataTableAlias
                            + ".CREATOR IN (SELECT FOLLOW FROM eteams.USER_RELATION WHERE FANS= " + appendParamsForMapper(0)
                            + " AND TYPE='approved') ";
                    addParameter2ParameterObject(targetUserId);
                    sqlTarget += " ) ";
                    sqlTarget = PlaceholderInterceptor2.sqlRepalce(sqlTarget);
                    sqlResult.append(sqlTarget);
                }
                else if(1101 == targetType){
                    // For an internal target the "all external" clause is dropped, together with
                    // any separator in front of it.
                    if(!external){
                        // For internal users the clause is dropped; see the comment above.
                        if(sqlResult.length() >= 4){
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                        logger.info("getSql是外部联系人是内部联系人，所有外部人不包含targetUserId:{},currentTenantKey:{}",targetUserId,this.currentTenantKey);
                    }else {
                        String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".tenant_key = " + appendParamsForMapper(1) + " and " + "wpws" + ".target_id = 0 ";
                        addParameter2ParameterObject(targetType,this.currentTenantKey);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(17 == targetType || 1701 == targetType){
                    // 17 and 1701 read the extra list field, which is only set when
                    // permissionExtra was "1", or by a 2002-group branch earlier in this loop.
                    if(CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)){
                        if("0".equals(permissionPenetrate)) {
                            String sqlTarget = " (wpws.target_id = " + appendParamsForMapper(0) + " and " + "wpws"
                                    + ".target_type = " + appendParamsForMapper(1) + " ) ";
                            addParameter2ParameterObject(targetUserId,targetType);
                            sqlResult.append(sqlTarget);
                        }
                        else if("1".equals(permissionPenetrate)) {
                            String sqlTarget = addAllSupForMapper(targetUserId, targetType, 1, new ArrayList<>());
                            if(StringUtils.isNotEmpty(sqlTarget)) {
                                sqlResult.append(sqlTarget);
                            }
                        }
                        else if("2".equals(permissionPenetrate)) {
                            String sqlTarget = addAllSupForMapper(targetUserId, targetType, 2, new ArrayList<>());
                            if(StringUtils.isNotEmpty(sqlTarget)) {
                                sqlResult.append(sqlTarget);
                            }
                        }
                    }else {
                        List<Long> userIds = new ArrayList<>();
                        userIds.add(targetUserId);
                        this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult -> {
                            if(Objects.nonNull(extraBaseInfoResult) && Objects.nonNull(extraBaseInfoResult.getExtraInfoId())){
                                userIds.add(extraBaseInfoResult.getExtraInfoId());
                            }
                        });
                        String sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(userIds,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                        addParameter2ParameterObject(targetType);
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(18 == targetType || 1110 == targetType || 1120 == targetType || 101 == targetType){
                    // Unlike registerTarget, the direct subordinates here belong to targetUserId,
                    // and no ebdf variant is used.
                    List<Long> subordinates = permissionHrmSource.getSubordinate(targetUserId,this.currentTenantKey);
                    if(subordinates != null && !subordinates.isEmpty()){
                        String sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(subordinates,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(1801 == targetType){
                    if(CollectionUtils.isEmpty(this.queryExtraBaseInfoResultList)){
                        // Without extras, the single superior of targetUserId is bound together
                        // with the type.
                        Long superior = permissionHrmSource.getSuperior(targetUserId);
                        String sqlTarget = " (wpws.target_id =  " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_type = " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(superior,targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }else {
                        List<Long> superiors = new ArrayList<>();
                        Long superior = permissionHrmSource.getSuperior(targetUserId);
                        if(Objects.nonNull(superior)){
                            superiors.add(superior);
                        }
                        this.queryExtraBaseInfoResultList.forEach(extraBaseInfoResult -> {
                            if(Objects.nonNull(extraBaseInfoResult) && Objects.nonNull(extraBaseInfoResult.getExtraInfoId())){
                                SimpleEmployee extraEmployee = hrmCommonExtraOrganizationService.getPartTimeEmployeeInfo(extraBaseInfoResult.getExtraInfoId());
                                if(Objects.nonNull(extraEmployee) && Objects.nonNull(extraEmployee.getSuperior())
                                        && Objects.nonNull(extraEmployee.getSuperior().getEmployeeId())){
                                    superiors.add(extraEmployee.getSuperior().getEmployeeId());
                                }
                            }
                        });
                        String sqlTarget = " (wpws.target_id in  " + appendInConditionForMapper(superiors,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        // Three placeholders, at offsets 0, 1 and 2, are written before the three
                        // values are added.
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(1)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(2)+" )";
                        addParameter2ParameterObject(targetType,targetSecLevel,targetSecLevel);
                        sqlResult.append(sqlTarget);
                    }
                }
                else if (1901 == targetType){
                    // Same precedence pattern: an empty list still writes a clause when it would
                    // be the first one.
                    List<Long> subDeptIds = permissionHrmSource.getSubDep(targetUserId,this.currentTenantKey);
                    if((subDeptIds != null && !subDeptIds.isEmpty()) || sqlResult.length() < 4){
                        String sqlTarget =  " (wpws.target_id in  " + appendInConditionForMapper(subDeptIds,false);
                        sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }else { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                } else if(32 == targetType)
                {

                    Long grade = permissionHrmSource.getTargetGrade(targetUserId);
                    // A null grade removes the separator when something was written before;
                    // otherwise the clause is written with the null grade bound.
                    if(grade == null && sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }else {
                        String sqlTarget =  " (wpws.target_id =  "+appendParamsForMapper(0)+" and "+"wpws"+".target_type = "+appendParamsForMapper(1)+" ";
                        addParameter2ParameterObject(grade,targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += ")";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(19 == targetType || 1111 == targetType || 1121 == targetType || 102 == targetType){
                    List<Long> subordinates = new ArrayList<>();
                    //判断是否是ebdf数据
                    if(tableName.indexOf("ebdf") >= 0){
                        // All subordinates and superiors below come from currentUserId, while the
                        // subquery used above 999 ids is built for targetUserId.
                        subordinates = permissionHrmSource.getSubordinatesContainNotNormal(this.currentUserId,this.currentTenantKey);
                    }else {
                        subordinates = permissionHrmSource.getSubordinates(this.currentUserId,this.currentTenantKey);
                    }
                    if(subordinates != null && !subordinates.isEmpty()) {
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                        addParameter2ParameterObject(targetType);

                        // The ebuilder and type-19 organisation filter from registerTarget, with
                        // the ids written as literals.
                        if (permissionHrmSource.isEbuilderPermissionId(permissionId) && 19 == targetType) {
                            List<Long> virtualDepId = permissionHrmSource.getVirtualId(targetUserId,this.currentTenantKey);
                            if(org.apache.commons.collections.CollectionUtils.isNotEmpty(virtualDepId)){
                                sqlTarget += " and (wpws.target_organization_id in  " + appendInConditionForMapper(virtualDepId,false);
                                sqlTarget += " or wpws.target_organization_id IS NULL ) ";
                            }
                        }
                        sqlTarget += " and wpws.target_id in ";
                        if (subordinates.size() > 999) {
                            sqlTarget += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, this.currentTenantKey) + ") ";
                        } else {
                            sqlTarget += appendInCondition(subordinates,false);
                        }

                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }
                    else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(191 == targetType){
                    // Superiors are batched by 100, each batch as an inline IN list.
                    List<Long> superiors = new ArrayList<>();
                    //判断是否是ebdf数据
                    if(tableName.indexOf("ebdf") >= 0){
                        superiors = permissionHrmSource.getSuperiorsContainNotNormal(this.currentUserId,this.currentTenantKey);
                    }else {
                        superiors = permissionHrmSource.getSuperiors(this.currentUserId,this.currentTenantKey);
                    }
                    if(superiors != null && !superiors.isEmpty()){
                        // 分批 解决in 1000的问题
                        int batch = 100;
                        int size = superiors.size();
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " ";
                        addParameter2ParameterObject(targetType);
                        if(size <= batch){
                            sqlTarget += " and wpws.target_id in  " + appendInConditionForMapper(superiors,false) + " ) ";
                        }else {
                            int mod = size % batch;
                            int times = size / batch;
                            if(mod > 0){
                                times += 1;
                            }
                            sqlTarget += " and (";
                            for (int j = 0; j < times; j++) {
                                int start = j * batch;
                                int end = size;
                                if(j < times - 1){
                                    end = start + batch;
                                }
                                List<Long> tmpList = superiors.subList(start,end);
                                sqlTarget += " wpws.target_id in  " + appendInConditionForMapper(tmpList,false);
                                if(j < times - 1){
                                    sqlTarget += " or ";
                                }
                            }
                            sqlTarget += "))";
                        }
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(14 == targetType){
                    // Groups use an inline IN list, and no slave groups are added here.
                    List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId,this.currentTenantKey);
                    String sqlTarget =  " (wpws.target_id in ";
                    if(groupIds.size() > 999){
                        sqlTarget += " ("+permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId,this.currentTenantKey)+") ";
                    }else {
                        sqlTarget += appendInConditionForMapper(groupIds,false);
                    }
                    sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" ";
                    addParameter2ParameterObject(targetType);
                    if(isSupportSecLevel){
                        sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                        addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                    }
                    sqlTarget += ")";
                    sqlResult.append(sqlTarget);
                }
                else if(1411 == targetType){
                    List<Long> groupIds = permissionHrmSource.getAllTargetGroupId(targetUserId,this.currentTenantKey);
                    String sqlTarget =  " (wpws.target_id in ";
                    if(groupIds.size() > 999){
                        sqlTarget += " ( "+permissionHrmSource.getAllChannelsByEmployeeSql(targetUserId,this.currentTenantKey)+" ) ";
                    }else {
                        sqlTarget += appendInConditionForMapper(groupIds,false);
                    }
                    sqlTarget += " and wpws.target_type = "+appendParamsForMapper(0)+" )";
                    addParameter2ParameterObject(targetType);
                    sqlResult.append(sqlTarget);
                }
                else if(20 == targetType || 21 == targetType){
                    // Here only null ids filter out 20 and 21; registerTarget also treats 0 as
                    // missing.
                    boolean filter = false;
                    Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId,this.currentTenantKey);
                    if(admId == null){
                        filter = true;
                    }
                    Long targetId = null;
                    if(20 == targetType){
                        targetId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }
                    }
                    if(21 == targetType){
                        targetId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }
                    }
                    if(filter){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_id = " + appendParamsForMapper(1) + " and " + "wpws"
                                + ".target_sub_id = " + appendParamsForMapper(2) + " ";
                        addParameter2ParameterObject(targetType,targetId,admId);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(20001 == targetType || 21001 == targetType){
                    // 20001 and 21001 as in registerTarget, with the type and the
                    // getTargetUserAdmOrg id bound and the ids written inline.
                    boolean filter = false;
                    Long admId = permissionHrmSource.getTargetUserAdmOrg(targetUserId,this.currentTenantKey);
                    if(admId == null){
                        filter = true;
                    }
                    Set<Long> targetIdSet = new HashSet<>();
                    Long targetId = null;
                    if(20001 == targetType){
                        targetId = permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }else {
                            targetIdSet.add(targetId);
                            List<Long> targetIdProxy = permissionHrmSource.getConcurrentDepartment(this.currentTenantKey,targetUserId);
                            if(targetIdProxy != null && !targetIdProxy.isEmpty()){
                                targetIdSet.addAll(targetIdProxy);
                            }
                        }
                    }
                    if(21001 == targetType){
                        targetId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                        if(targetId == null){
                            filter = true;
                        }else {
                            targetIdSet.add(targetId);
                            Set<Long> targetIdProxy = permissionHrmSource.getAllProxyComId(targetUserId,this.currentTenantKey);
                            if(targetIdProxy != null && !targetIdProxy.isEmpty()){
                                targetIdSet.addAll(targetIdProxy);
                            }
                        }
                    }
                    if(filter){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_sub_id = " + appendParamsForMapper(1) + " ";
                        addParameter2ParameterObject(targetType,admId);
                        List<Long> targetIdList = new ArrayList<>();
                        targetIdList.addAll(targetIdSet);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(targetIdList,false);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(22 == targetType || 22001 == targetType || 23 == targetType || 23001 == targetType
                        || 24 == targetType || 24001 == targetType || 25 == targetType || 25001 == targetType
                        || 26 == targetType || 26001 == targetType || 27 == targetType || 27001 == targetType
                        || 28 == targetType || 28001 == targetType){
                    // Post-and-scope types as in registerTarget; a null post drops the clause.
                    Long postId = permissionHrmSource.getTargetPostId(targetUserId);
                    if(postId == null){
                        if(sqlResult.length() >= 4) {
                            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                        }
                    }else {
                        Set<Long> targetPostSet = new HashSet<>();
                        targetPostSet.add(postId);
                        if(22001 == targetType || 23001 == targetType || 24001 == targetType || 25001 == targetType
                                || 26001 == targetType || 27001 == targetType || 28001 == targetType){
                            List<Long> postProxy = permissionHrmSource.getPostProxy(this.currentTenantKey,targetUserId);
                            if(postProxy != null && !postProxy.isEmpty()){
                                targetPostSet.addAll(postProxy);
                            }
                        }
                        List<Long> targetPostIdList = new ArrayList<>();
                        targetPostIdList.addAll(targetPostSet);
                        String sqlTarget = " (wpws.target_type = " + appendParamsForMapper(0);
                        addParameter2ParameterObject(targetType);
                        sqlTarget += " and wpws.target_id in " + appendInConditionForMapper(targetPostIdList,false);
                        List<Long> targetIdList = null;
                        if(23 == targetType || 23001 == targetType){
                            targetIdList = new ArrayList<>();
                            targetIdList.add(permissionHrmSource.getTargetDepId(targetUserId,this.currentTenantKey));
                        }else if(24 == targetType || 24001 == targetType){
                            targetIdList = permissionHrmSource.getAllSupDep(targetUserId,this.currentTenantKey);
                        }else if(25 == targetType || 25001 == targetType){
                            targetIdList = permissionHrmSource.getAllSubDep(targetUserId,this.currentTenantKey);
                        }else if(26 == targetType || 26001 == targetType){
                            targetIdList = new ArrayList<>();
                            targetIdList.add(permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey));
                        }else if(27 == targetType || 27001 == targetType){
                            Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                            targetIdList = permissionHrmSource.getAllSupComId(comId,this.currentTenantKey);
                            targetIdList.add(comId);
                        }else if(28 == targetType || 28001 == targetType){
                            Long comId = permissionHrmSource.getTargetSubComId(targetUserId,this.currentTenantKey);
                            if(comId != null){
                                targetIdList = permissionHrmSource.getAllSubComId(comId,this.currentTenantKey);
                                targetIdList.add(comId);
                            }
                        }
                        if(targetIdList != null){
                            // 分批 解决in 1000的问题
                            int batch = 100;
                            int size = targetIdList.size();
                            if(size <= batch){
                                sqlTarget += " and wpws.target_station_bs_id in " + appendInCondition(targetIdList,false);
                            }else {
                                int mod = size % batch;
                                int times = size / batch;
                                if(mod > 0){
                                    times += 1;
                                }
                                sqlTarget += " and (";
                                for (int j = 0; j < times; j++) {
                                    int start = j * batch;
                                    int end = size;
                                    if(j < times - 1){
                                        end = start + batch;
                                    }
                                    List<Long> tmpList = targetIdList.subList(start,end);
                                    sqlTarget += " wpws.target_station_bs_id in " + appendInCondition(tmpList,false);
                                    if(j < times - 1){
                                        sqlTarget += " or ";
                                    }
                                }
                                sqlTarget += ")";
                            }
                        }
                        sqlTarget += " ) ";
                        sqlResult.append(sqlTarget);
                    }
                }
                else if(8 == targetType || 9 == targetType || 10 == targetType)
                {

                    // Role levels map exactly as in registerTarget, and each role's id placeholder
                    // is written before its value is added.
                    List<AuthRole> list = permissionHrmSource.getTargetRoles(this.currentTenantKey, targetUserId);
                    if(list != null && !list.isEmpty()) {
                        String sqlTarget =  " (wpws.target_type = "+appendParamsForMapper(0)+" ";
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel){
                            sqlTarget += " and wpws.target_min_sec_level <= " + appendParamsForMapper(0) +
                                    " and " + "wpws" + ".target_max_sec_level >= " + appendParamsForMapper(1) + " ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " and ( ";
                        for (int k = 0; k < list.size(); k++) {
                            AuthRole map = list.get(k);
                            Long role = map.getId();
                            List<AuthUserRole> userRoleList = Optional.ofNullable(map.getUserRoleList()).orElse(new ArrayList<>());
                            List<Integer> levels = new ArrayList<>();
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
                            Integer level = 0;
                            for (Integer levelValue : levels) {
                                level += levelValue;
                            }
                            sqlTarget += " (wpws.target_id = "+appendParamsForMapper(0)+" ";
                            if (level == 0 || level == 1) {
                                sqlTarget += " and wpws.target_role_level in (0,3,4)";
                            } else if (level == 2) {
                                sqlTarget += " and wpws.target_role_level in (1,3,4)";
                            } else if (level == 3 && levels.size() == 1) {
                                sqlTarget += " and wpws.target_role_level in (2,4)";
                            } else if (level == 3 && levels.size() == 2) {
                                sqlTarget += " and wpws.target_role_level in (0,1,3,4)";
                            } else if (level == 4) {
                                sqlTarget += " and wpws.target_role_level in  (0,2,3,4)";
                            } else if (level == 5) {
                                sqlTarget += " and wpws.target_role_level in  (1,2,3,4)";
                            }
                            sqlTarget += " ) ";
                            if (k < list.size() - 1) {
                                sqlTarget += " or ";
                            }
                            addParameter2ParameterObject(role);
                        }
                        sqlTarget += "))";
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(2002 == targetType){
                    // 2002 binds the type and, when supported, the levels; it never switches to
                    // the subquery text.
                    this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId,this.currentTenantKey);
                    List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                    if(depIds != null && !depIds.isEmpty()){
                        String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                + ".target_id in " + appendInConditionForMapper(depIds,false);
                        addParameter2ParameterObject(targetType);
                        if(isSupportSecLevel && (3002 == targetType || 2002 == targetType)){
                            sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                            addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                        }
                        sqlTarget += " )";
                        sqlResult.append(sqlTarget);
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(3001 == targetType || 3002 == targetType || 3011 == targetType
                        || 4001 == targetType || 4011 == targetType){
                    // The remaining department-with-extras types mirror registerTarget, including
                    // the switch to getDepContainExtraSql at 999 ids.
                    this.queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId,this.currentTenantKey);
                    List<Long> depIds = permissionHrmSource.getDepContainExtra(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                    if(depIds != null && !depIds.isEmpty()){
                        if(depIds.size() < 999){
                            String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and " + "wpws"
                                    + ".target_id in " + appendInConditionForMapper(depIds,false);
                            addParameter2ParameterObject(targetType);
                            if(isSupportSecLevel && (3002 == targetType || 2002 == targetType)){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                            sqlTarget += " )";
                            sqlResult.append(sqlTarget);
                        }else {
                            String allSupIdSql = getDepContainExtraSql(targetUserId,this.currentTenantKey,this.queryExtraBaseInfoResultList,targetType);
                            String sqlTarget = " ( wpws.target_type = " + appendParamsForMapper(0) + " and (" + allSupIdSql + ")";
                            addParameter2ParameterObject(targetType);
                            if(isSupportSecLevel && 3002 == targetType){
                                sqlTarget += " and wpws.target_min_sec_level <= "+appendParamsForMapper(0)+" and "+"wpws"+".target_max_sec_level >= "+appendParamsForMapper(1)+" ";
                                addParameter2ParameterObject(targetSecLevel,targetSecLevel);
                            }
                            sqlTarget += " )";
                            sqlResult.append(sqlTarget);
                        }
                    }else if(sqlResult.length() >= 4) { //去掉or
                        sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                    }
                }
                else if(sqlResult.length() >= 4) { //去掉or
                    // Any other target type is dropped together with its separator.
                    sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
                }
            }
        }

        // Trims a trailing separator left by a skipped branch.
        if(sqlResult.toString().endsWith(" OR ")) {
            sqlResult = new StringBuilder(sqlResult.substring(0, sqlResult.length() - 4));
        }
        // Same "1=-1" fallback as in registerTarget.
        if (sqlResult.length() == 0) {
            sqlResult.append("1=-1");
        }
        sqlResultPre.append(sqlResult);
        sqlResultPre.append(" )");
        return sqlResultPre.toString();
    }

    /**
     * Builds the penetration clause. The caller's list is modified in place: for penetrate 1
     * targetUserId is added, and then every subordinate from getSubordinates. Returns null when
     * the list ends up empty, which callers skip through isNotEmpty. Above 999 ids, the
     * getAllSubordinateSql subquery replaces the inline list.
     */
    private String addAllSup(long targetUserId, int targetType, int penetrate, List<Long> subordinates) {
        String sql = "";
        // 穿透
        if(1 == penetrate) {
            // Only level 1 includes the user; level 2 keeps just the subordinates and whatever the
            // caller passed in.
            subordinates.add(targetUserId);
        }

        List<Long> subordinates2 = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);

        if(subordinates2 != null && !subordinates2.isEmpty()) {
            subordinates.addAll(subordinates2);
        }
        if(subordinates != null && !subordinates.isEmpty()) {
            sql += " (wpws.target_type = ? ";
            // The type is bound here, right after its placeholder; the ids are written inline.
            addParameter2ParameterObject(targetType);

            sql += " and wpws.target_id in ";
            if(subordinates.size() > 999) {
                sql += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
            } else {
                sql += appendInCondition(subordinates, false);
            }

            sql += " )";
            return sql;
        }
        return null;
    }

    /**
     * Same as addAllSup, except that the target type placeholder is a "#{params[n]}" written just
     * before the type is added.
     */
    private String addAllSupForMapper(long targetUserId, int targetType, int penetrate, List<Long> subordinates) {
        String sql = "";
        // 穿透
        if(1 == penetrate) {
            subordinates.add(targetUserId);
        }

        List<Long> subordinates2 = permissionHrmSource.getSubordinates(targetUserId, currentTenantKey);

        if(subordinates2 != null && !subordinates2.isEmpty()) {
            subordinates.addAll(subordinates2);
        }
        if(subordinates != null && !subordinates.isEmpty()) {
            sql += " (wpws.target_type = " + appendParamsForMapper(0) + " ";
            addParameter2ParameterObject(targetType);

            sql += " and wpws.target_id in ";
            if(subordinates.size() > 999) {
                sql += " (" + permissionHrmSource.getAllSubordinateSql(targetUserId, currentTenantKey) + ") ";
            } else {
                sql += appendInCondition(subordinates, false);
            }

            sql += " )";
            return sql;
        }
        return null;
    }

    /**
     * Adds each argument as its own one-entry map, keyed "param_" plus the list size at that
     * moment. On an empty list, (tenant, 3) gives [{param_0=tenant}, {param_1=3}]. Null values are
     * kept as entries, so positions never shift. An Object[] passed alone is spread into its
     * elements by varargs.
     */
    private void addParameter2ParameterObject(Object... objects) {
        for(Object obj : objects) {
            Map<String, Object> param = new HashMap<>();
            param.put("param_" + parameterObject.size(), obj);
            parameterObject.add(param);
        }
    }

    /**
     * Adds optional filters on the share row: permission_type, when permissionType is set and
     * permissionOnly is "false" (its value when blank), and the source_create_time range.
     * permissionTypeCompare is written in as raw operator text. permissionType "1,3" with compare
     * "in" gives " and wpws.permission_type in( ? , ? ) " and binds 1 and 3; a non-integer entry
     * makes Integer.parseInt throw.
     */
    private String appendTargetCondition(String alias) {
        String result = "";
        String permissionType = annotationValueMap.get("permissionType");
        String permissionOnly = "false";
        if(StringUtils.isNotEmpty(annotationValueMap.get("permissionOnly"))) {
            permissionOnly = annotationValueMap.get("permissionOnly");
        }
        if(StringUtils.isNotEmpty(permissionType) && "false".equals(permissionOnly)) {
            String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
            result += " and " + alias + ".permission_type " + permissionTypeCompare;
            if("in".equals(permissionTypeCompare)) {
                String[] strs = permissionType.split(",");
                List<Integer> list = new ArrayList<>();
                result += "(";
                for(int i = 0; i < strs.length; i++) {
                    result += " ? ";
                    addParameter2ParameterObject(Integer.parseInt(strs[i]));
                    if(i < strs.length - 1) {
                        result += ",";
                    }
                }
                result += " ) ";
            } else {
                result += " ? ";
                addParameter2ParameterObject(Integer.parseInt(permissionType));
            }
        }

        // The time bounds are bound as the strings given in the annotation; they are not parsed
        // here.
        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if(StringUtils.isNotEmpty(sourceStartTime)) {
            result += " and " + alias + ".source_create_time >= ? ";
            addParameter2ParameterObject(sourceStartTime);
        }
        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if(StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= ? ";
            addParameter2ParameterObject(sourceEndTime);
        }

        return result;
    }

    /**
     * Mapper form. With 4 entries already present, "1,3" and "in" give "in( #{params[4]} ,
     * #{params[5]}  ) ". All values are parsed before any is added, so a bad entry throws before
     * parameterObject changes.
     */
    private String appendTargetConditionForMapper(String alias) {
        String result = "";
        String permissionType = annotationValueMap.get("permissionType");
        String permissionOnly = "false";
        if(StringUtils.isNotEmpty(annotationValueMap.get("permissionOnly"))) {
            permissionOnly = annotationValueMap.get("permissionOnly");
        }
        if(StringUtils.isNotEmpty(permissionType) && "false".equals(permissionOnly)) {
            String permissionTypeCompare = annotationValueMap.get("permissionTypeCompare");
            result += " and " + alias + ".permission_type " + permissionTypeCompare;
            // As in appendTargetCondition, the "in" case adds one parameter entry per Integer.
            // They are added after all their placeholders, and each placeholder gets its index i.
            if("in".equals(permissionTypeCompare)) {
                String[] strs = permissionType.split(",");
                List<Integer> list = new ArrayList<>();
                result += "(";
                for(int i = 0; i < strs.length; i++) {
                    list.add(Integer.parseInt(strs[i]));
                    result += " " + appendParamsForMapper(i) + " ";
                    if(i < strs.length - 1) {
                        result += ",";
                    }
                }
                result += " ) ";
                // The Object[] from toArray is spread by varargs, so 1 and 3 become two separate
                // entries at indexes 4 and 5.
                addParameter2ParameterObject(list.toArray());
            } else {
                result += " " + appendParamsForMapper(0) + " ";
                addParameter2ParameterObject(Integer.parseInt(permissionType));
            }
        }

        String sourceStartTime = annotationValueMap.get("sourceStartTime");
        if(StringUtils.isNotEmpty(sourceStartTime)) {
            result += " and " + alias + ".source_create_time >= " + appendParamsForMapper(0) + " ";
            addParameter2ParameterObject(sourceStartTime);
        }
        String sourceEndTime = annotationValueMap.get("sourceEndTime");
        if(StringUtils.isNotEmpty(sourceEndTime)) {
            result += " and " + alias + ".source_create_time <= " + appendParamsForMapper(0) + " ";
            addParameter2ParameterObject(sourceEndTime);
        }

        return result;
    }

    /**
     * Writes ids as a literal list, not as bound values. [5, null, 7] gives "(5,7)", and [5, null]
     * first gives "(5," and then has its trailing comma cut. A null or empty list, or one holding
     * only nulls, returns "(-9090)", which callers check for to drop a clause. With flag true,
     * each written id is also recorded in sourceMapValue.
     */
    private String appendInCondition(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if(ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            for(int j = 0; j<size; j++) {
                Long id = ids.get(j);
                if(id != null) {
                    sb.append(id);
                    if(j<size-1) {
                        sb.append(",");
                    }
                    if(flag) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("id", id);
                        sourceMapValue.add(param);
                    }
                }
            }
            // Only "(" remains when every id was null.
            if("(".equals(sb.toString())) {
                return "(-9090)";
            }
            if(sb.toString().endsWith(",")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
            sb.append(")");
        } else {
            sb.append("(-9090)");
        }
        return sb.toString();
    }

    /**
     * Same body as appendInCondition; the ids are literals here too, not "#{params[n]}"
     * placeholders.
     */
    private String appendInConditionForMapper(List<Long> ids, boolean flag) {
        StringBuilder sb = new StringBuilder();
        if(ids != null && !ids.isEmpty()) {
            sb.append("(");
            int size = ids.size();
            for(int j = 0; j<size; j++) {
                Long id = ids.get(j);
                if(id != null) {
                    sb.append(id);
                    if(j<size-1) {
                        sb.append(",");
                    }
                    if(flag) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("id", id);
                        sourceMapValue.add(param);
                    }
                }
            }
            if("(".equals(sb.toString())) {
                return "(-9090)";
            }
            if(sb.toString().endsWith(",")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
            sb.append(")");
        } else {
            sb.append("(-9090)");
        }
        return sb.toString();
    }

    /**
     * 按目标类型获取本部门、上级部门、下级部门及兼岗部门的条件
     */
    public String getDepContainExtraSql(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        // Builds an OR-ed condition on wpws.target_id out of subquery text from
        // PermissionHrmSource, with department ids written as literals. Callers use it for 999 or
        // more ids, and registerTargetForMapper always uses it for type 301. For 3011 the text is
        // "(  wpws.target_id in (<superiors>) OR wpws.target_id in (<virtual superiors>)",
        // followed by any extra departments and ")".
        StringBuilder sql = new StringBuilder();
        sql.append("( ");

        // 2001 and 2002: the virtual departments plus the department itself.
        if(2001 == targetType || 2002 == targetType) {
            //当前部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in ( ").append(virtualDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(4001 == targetType) {
            //当前部门及下级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            // 4001: the departments below, the virtual ones below and the department itself. 4011
            // below drops the department itself.
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        }else if(4011 == targetType) {
            //下级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if(3001 == targetType || 3002 == targetType) {
            //当前部门及上级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            // 3001 and 3002 look upward and include the department; 3011 and 301 below leave it
            // out.
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(3011 == targetType || 301 == targetType) {
            //上级部门
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
        } else if(4021 == targetType || 4022 == targetType) {
            //取值范围为：当前部门及上下级
            Long depId = permissionHrmSource.getTargetDepId(userId, tenantKey);
            // 4021 and 4022 combine both directions and write the department id twice; the
            // repeated OR term does not change the result.
            String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "dep");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);

            //取下级部门
            String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "dep");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        }
        // Each extra entry with a department id adds conditions by targetType. The department
        // itself is added unless the type is 4011, 3011 or 4021. Its subordinates via
        // getAllSubDepByDepIdSql are added for 4001, 4011 and 4022. Its superiors via
        // getAllSupDepByDepIdSql are added for 3001, 3002, 3011 and 4022. Entries with a null department
        // id are skipped.
        if (!CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            for(QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if (extraDeptId != null) {
                    //本部门
                    if (4011 != targetType
                            && 3011 != targetType
                            && 301 != targetType
                            && 4021 != targetType) {
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //下级部门
                    if (4001 == targetType
                            || 4011 == targetType
                            || 4022 == targetType) {
                        String getAllSubDepSql = permissionHrmSource.getAllSubDepByDepIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //上级部门
                    if (3001 == targetType || 3002 == targetType
                            || 3011 == targetType
                            || 4022 == targetType) {
                        String getAllSupDepSql = permissionHrmSource.getAllSupDepByDepIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }
                }
            }
        }
        sql.append(")");

        return sql.toString();
    }

    public String getSubContainExtraSql(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        // Subcompany version of getDepContainExtraSql, using getAllSupComIdSql, getAllSubComIdSql
        // and virtual "sub" ids. Extra entries add their department id directly unless the type is
        // 7012 or 7021. They add their subcompanies below for 502 and 7022, and those above for
        // 7011, 7012 and 7022.
        StringBuilder sql = new StringBuilder();
        sql.append("( ");
        // 501 takes the virtual ids and the subcompany itself. 502 looks upward, 7011 downward
        // with the subcompany, 7012 and 7001 downward without it, and 7021 and 7022 both ways.
        if(501 == targetType) {
            //当前分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String virtualDepIdSql = permissionHrmSource.getVirtualDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in ( ").append(virtualDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(502 == targetType) {
            //当前分部及上级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(7011 == targetType) {
            //当前分部及下级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        } else if(7012 == targetType) {
            //下级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if(7001 == targetType) {
            //下级分部
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
        } else if (7021 == targetType || 7022 == targetType) {
            //上下级
            Long depId = permissionHrmSource.getTargetSubComId(userId, tenantKey);
            String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(depId, tenantKey);
            String virtualSupDepIdSql = permissionHrmSource.getVirtualSupDepIdSql(userId, tenantKey, "sub");
            sql.append("  ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSupDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);

            String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(depId, tenantKey);
            String virtualSubDepIdSql = permissionHrmSource.getVirtualSubDepIdSql(userId, tenantKey, "sub");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id in (").append(virtualSubDepIdSql).append(")");
            sql.append(" OR ").append("wpws").append(".target_id = ").append(depId);
        }
        // Extra entries with a null department id add nothing; an empty or null list leaves just
        // the main terms.
        if (!CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            for(QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if (extraDeptId != null) {
                    //本公司
                    if (7012 != targetType
                            && 7021 != targetType) {
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //下级分部
                    if (502 == targetType || 7022 == targetType) {
                        String getAllSubDepSql = permissionHrmSource.getAllSubComIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSubDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }

                    //上级分部
                    if (7011 == targetType || 7012 == targetType
                            || 7022 == targetType) {
                        String getAllSupDepSql = permissionHrmSource.getAllSupComIdSql(extraDeptId, tenantKey);
                        sql.append(" OR ").append("wpws").append(".target_id in (").append(getAllSupDepSql).append(")");
                        sql.append(" OR ").append("wpws").append(".target_id = ").append(extraDeptId);
                    }
                }
            }
        }
        sql.append(")");
        return sql.toString();
    }

}
