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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDataPermissionServicePerformance {

    private static final Logger logger = LoggerFactory.getLogger(BaseDataPermissionServicePerformance.class);
    private List<Map<String, Object>> parameterObject = new ArrayList<>();

    private Map<String, String> annotationValueMap;

    private int sourceType;

    private String sourceForeignKey;

    private String sourceMainWhereField;

    /**
     * 权限共享表别名
     */
    private static final String TABLE_SHARE_ALIAS = "wpws";

    private List<Map<String, Object>> sourceMapValue = new ArrayList<>();

    private BaseDatePermissionDeal deal = null;
    /**
     * hrm 数据获取接口
     */
    private PermissionHrmSource permissionHrmSource = null;
    /**
     * hrm 数据获取接口
     */
    private HrmCommonEmployeeService hrmCommonEmployeeService = null;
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

    private PermissionSqlConversionService permissionSqlConversionService = null;

    private DataPermissionConfig dataPermissionConfig;

    public BaseDataPermissionServicePerformance() {
        deal = new BaseDatePermissionDeal();
        permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        hrmCommonEmployeeService = I18nContextUtil.getBean(HrmCommonEmployeeService.class);
        hrmCommonExtraOrganizationService = I18nContextUtil.getBean(HrmCommonExtraOrganizationService.class);
        permissionTargetTypeService = I18nContextUtil.getBean(PermissionTargetTypeServiceImpl.class);
        permissionSourceTypeService = I18nContextUtil.getBean(PermissionSourceTypeServiceImpl.class);
        dataPermissionConfig = I18nContextUtil.getBean(DataPermissionConfig.class);
        currentTenantKey = permissionHrmSource.getCurrentTenantKey();
        currentUserId = permissionHrmSource.getCurrentUserId();
        if (currentUserId == null) {
            logger.warn("获取不到用户employeeid，需要通过参数传进来");
        }
        permissionSqlConversionService = I18nContextUtil.getBean(PermissionSqlConversionServiceImpl.class);
       }

    public Object[] getSqlExecute(String sql,List<Map<String, Object>> paramsMap,
            Map<String,String> annotationValueMap) {
        MessageFormat mf = new MessageFormat("#'{'params[{0}]}");
        for (int i = 0; i < parameterObject.size(); i++) {
            String value = mf.format(new Object[]{i + ""});
            sql = sql.replaceFirst("\\?", value);
        }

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
        if (null == sql || !sql.toLowerCase().contains("select")) {
            result = getSqlStr(paramsMap,annotationValueMap,"",null);
        } else{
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

        String sqlResult = result[0] + "";
        for (int i = 0; i < parameterObject.size(); i++) {
            Map<String, Object> paramObj = parameterObject.get(i);
            if(null == paramObj) {
                sqlResult = sqlResult.replaceFirst("\\?",  null);
            }
            for (String key : paramObj.keySet()) {
                String value = paramObj.get(key) + "";

                Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");
                if (!pattern.matcher(value).matches()) {
                    // 转义单引号，防止拼接后的SQL被篡改
                    value = "'" + value.replace("'", "''") + "'";
                }
                sqlResult = sqlResult.replaceFirst("\\?", Matcher.quoteReplacement(value));
            }
        }

        PermissionCacheContainer.permissionContainer.remove();

        return  sqlResult;
    }

    public Object[] getSql(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap) {
        return getSqlStr(sql,paramsMap,annotationValueMap,"",null);
    }

    public Object[] getSqlStr(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap,String conditionSql) {
        return getSqlStr(sql,paramsMap,annotationValueMap,conditionSql,null);
    }

    public Object[] getSqlStr(List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap,String conditionSql,String extendSql) {
        Object[] result = getSqlStr("SELECT TEST FROM XXX",paramsMap,annotationValueMap,conditionSql,extendSql);
        result[0] = result[0].toString().replaceFirst("SELECT TEST FROM XXX WHERE  1 = 1","");
        return result;
    }


    /**
     * 在SQL的where条件中拼接数据权限条件
     *
     * @return
     */
    public Object[] getSqlStr(String sql,List<Map<String, Object>> paramsMap,Map<String,String> annotationValueMap , String conditionSql,String extendSql) {

        if (StringUtils.isEmpty(currentTenantKey)) {
            currentTenantKey = annotationValueMap.get("tenantKey");
        }

        if (ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))){
            currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
        }

        this.annotationValueMap = annotationValueMap;

        try {
            logger.info("原始SQL语句：{}", sql);
            logger.info("原始SQL语句传入的参数：{}", paramsMap);
            for (Map<String, Object> map : paramsMap) {
                for (String key : map.keySet()) {
                    //存放参数
                    addParameter2ParameterObject(map.get(key));
                }
            }
            sql = DatabaseUtil.sqlRepalce(sql);
            //自定义走缓存表的标识
            String runFastTableStr = annotationValueMap.get("runFastTable");
            String permissionNotIn = annotationValueMap.get("permissionNotIn");
            if(StringUtils.isNotBlank(runFastTableStr)){
                boolean runFastTable = annotationValueMap.get("runFastTable").equals("true");
                if(runFastTable){
                    WeaverCommonContext.setKeyWfcSpareType("1");
                }
            }

            // 判断是否为禁用的账户
            if(permissionHrmSource.isUnavailablePerson()) {
                sql = permissionSqlConversionService.SqlConversion(sql);
                Statement statement = (Statement) CCJSqlParserUtil.parse(sql, parser -> {
                    CCJSqlParser parser1 = (CCJSqlParser) parser.withSquareBracketQuotation(true);
                });
                PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
                Expression where = plainSelect.getWhere();
                plainSelect.setWhere(deal.builderExpression(where,"1","(-1)"));
                Object[] result = new Object[2];
                String  sqlResult = plainSelect.toString();
                // 还原字符串拼接符
                if (sqlResult.contains(" ^ ")) {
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
                queryExtraBaseInfoResultList = permissionHrmSource.getAllExtraOrgInfos(currentUserId,currentTenantKey);
            }

            //是否关联公共权限表
            if ("1".equals(annotationValueMap.get("publicRightTable"))) {
                publicRightTable = "1";
                objId = Util.null2String(annotationValueMap.get("objId"));
            }

            boolean permissionTargetIdFlag = false;
            long permissionTargetId = 0;
            String permissionTargetIdStr = annotationValueMap.get("permissionTargetId");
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
            if (StringUtils.isBlank(permissionPenetrate)) {
                permissionPenetrate = "0";
            }

            String permissionId = annotationValueMap.get("permissionId");
            String tableName = annotationValueMap.get("mainDataTable");
            String tbShareTable = tableName + "_ph_"+permissionId;
            ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
            tbShareTable = shardingTable.getShardingShareTable(currentTenantKey,tbShareTable);
            Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId,annotationValueMap);
            boolean modeSql = false;

            String sqlAdd = "";
            if (!cacheMap.isEmpty()) {
                Set<Integer> sourceTypeSet = cacheMap.keySet();

                List<PermissionSourceTypeBean> permissionSourceTypeBeans = permissionSourceTypeService.findAll("permission_source_type");

                sourceForeignKey = annotationValueMap.get("primaryKey");
                sourceMainWhereField = sourceForeignKey;
                Set<Integer> usedSourceTypes = new HashSet<>();
                sqlAdd += "(";
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < permissionSourceTypeBeans.size(); i++) {
                    String sqlInner = " select " + TABLE_SHARE_ALIAS + ".source_id from " + tbShareTable + " " + TABLE_SHARE_ALIAS;
                    PermissionSourceTypeBean pstb = permissionSourceTypeBeans.get(i);
                    sourceType = pstb.getSourceType();
                    if (sourceTypeSet.contains(sourceType) && !usedSourceTypes.contains(sourceType)) {
                        usedSourceTypes.add(sourceType);

                        // 对 源的类型进行处理
                        if (-21 == sourceType) {
                            modeSql = true;
                        } else {
                            if (sb.length() > 0) {
                                sb.append(" union ");
                            }

                            Set<Integer> targetTypeSet = new HashSet<>();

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
                sqlAdd += sb.toString();
                sqlAdd += ")";
            }

            String replaceStr = "";
            sql = permissionSqlConversionService.SqlConversion(sql);

            //先把 LISTAGG(...) WITHIN GROUP 处理掉
            if (sql.contains("LISTAGG(") && sql.contains("WITHIN GROUP")) {
                int listaggIndex = sql.indexOf("LISTAGG(");
                int indexOf = sql.indexOf("WITHIN GROUP");
                String substring = sql.substring(indexOf);
                String endStr = substring.substring(0, substring.indexOf(","));
                replaceStr = sql.substring(listaggIndex, indexOf + endStr.length());
                sql = sql.replace(replaceStr, "'@@'");
            }

            // 替换掉TIMESTAMP WITH  TIME ZONE 'epoch'
            String toChaReplaceStr = "";
            if (sql.contains("TIMESTAMP WITH  TIME ZONE 'epoch'")) {
                toChaReplaceStr = "TIMESTAMP WITH  TIME ZONE 'epoch'";
                sql = sql.replace(toChaReplaceStr,"TIMESTAMP 'epoch'");
            }

            if (sql.contains("TIMESTAMP WITH TIME ZONE 'epoch'")) {
                toChaReplaceStr = "TIMESTAMP WITH TIME ZONE 'epoch'";
                sql = sql.replace(toChaReplaceStr,"TIMESTAMP 'epoch'");
            }

            Statement statement = (Statement) CCJSqlParserUtil.parse(sql, parser -> {
                CCJSqlParser parser1 = (CCJSqlParser) parser.withSquareBracketQuotation(true);
            });
            PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
            Expression where = plainSelect.getWhere();

            if(StringUtils.isEmpty(sqlAdd)){
                if(tableName.indexOf("ebdf") >= 0 && StringUtils.isNotBlank(conditionSql)){
                    plainSelect.setWhere( deal.appendWhereExpression(where," 1 = 1 "," 1 in (-1) or " + conditionSql ));
                }else{
                    plainSelect.setWhere(deal.builderExpression(where,"1","(-1)"));
                }
            }else{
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
                if(StringUtils.isNotBlank(conditionSql)){
                    sqlAdd = " ( " + sqlAdd+" OR "+conditionSql+" ) ";
                }

                plainSelect.setWhere(deal.appendWhereExpression(where," 1 = 1 ",sqlAdd));
            }

            Object[] result = new Object[2];
            String sqlResult = plainSelect.toString();

            sqlResult = replaceSqlResult(replaceStr, toChaReplaceStr, sqlResult);

            sqlResult = DatabaseUtil.sqlRepalce(sqlResult);

            //把结果集写入result
            result[0] = sqlResult;
            result[1] = parameterObject;
            logger.info("处理后的SQL语句：{}", result[0]);
            logger.info("处理SQL语句新增的参数：{}", result[1]);
            PermissionCacheContainer.permissionContainer.remove();
            return result;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new PermissionFailedException(e.getMessage(),e.getCause());
        }
    }

}
