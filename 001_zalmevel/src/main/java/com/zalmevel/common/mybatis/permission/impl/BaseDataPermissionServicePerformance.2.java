package com.zalmevel.common.mybatis.permission.impl;

import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.exception.PermissionFailedException;
import com.zalmevel.common.mybatis.permission.model.PermissionSourceTypeBean;
import com.zalmevel.common.mybatis.permission.service.PermissionSourceTypeService;
import com.zalmevel.common.mybatis.permission.service.PermissionSqlConversionService;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.context.WeaverCommonContext;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
  //每次进来拦截器生成的条件串
  private  List<Map<String, Object>>parameterObject = new ArrayList<>();
  private Map<String, String> annotationValueMap;
  private int sourceType;
  private String sourceForeignKey;
  private String sourceMainWhereField;
  private BaseDatePermissionDeal deal = null;
  private PermissionHrmSource permissionHrmSource = null;
  private PermissionSourceTypeService permissionSourceTypeService = null;
  private String currentTenantKey;
  private Long currentUserId;
  private List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList;
  private String publicRightTable = "0";
  private String objId = "0";
  private PermissionSqlConversionService permissionSqlConversionService = null;

  /**
   * mapper.xml 权限条件串
   * @param sql
   * @param paramsMap
   * @param annotationValueMap
   * @param permissionExtendFilterSql 模块扩展的权限过滤
   * @return
   */
  public Object[] getSqlStrForMapper(String sql, List<Map<String, Object>> paramsMap, Map<String, String> annotationValueMap,String permissionExtendFilterSql,String extendSql) {

    if(StringUtils.isEmpty(currentTenantKey)){
      currentTenantKey = annotationValueMap.get("tenantKey");
    }

    if (null == currentUserId && ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))) {
      currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
    }

    this.annotationValueMap = annotationValueMap;
    try {

      logger.info("原始SQL语句：{}", sql);
      logger.info("原始SQL语句传入的参数：{}", paramsMap);
      sql = DatabaseUtil.sqlRepalce(sql);
      if(StringUtils.isNotBlank(annotationValueMap.get("runFastTable"))){
        boolean runFastTable = annotationValueMap.get("runFastTable").equals("true")?true:false;
        if(runFastTable){
          WeaverCommonContext.setKeyWfcSpareType("1");
        }
      }
      for(Map<String, Object> map : paramsMap){
        for(String key : map.keySet()){
          addParameter2ParameterObject(map.get(key));
        }
      }

      if (permissionHrmSource.isUnavailablePerson()) {
        sql = permissionSqlConversionService.SqlConversion(sql);
        Statement statement = CCJSqlParserUtil.parse(sql,parser -> {
          CCJSqlParser ccJsqlParser = (CCJSqlParser) parser.withSquareBracketQuotation(true);
        });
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

      tbShareTable = ((ShardingTable) I18nContextUtil.getBean(ShardingTable.class)).getShardingShareTable(currentTenantKey,tbShareTable);

      // 获取关联的来源数据分表的ID
      Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId, annotationValueMap);

      boolean modeSql = false;
      String sqlAdd = "";
      if (!cacheMap.isEmpty()) {
        Set<Integer> sourceTypeSet = cacheMap.keySet();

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

              sqlInner += registerTargetForMapper(cacheMap.get(sourceType), permissionTargetId,permissionTargetIdFlag,permissionPenetrate,extendSql);

              sb.append(sqlInner);
            }
          }
        }
        sqlAdd += sb.toString();
        sqlAdd += ")";
      }

      sql = permissionSqlConversionService.SqlConversion(sql);

      // LISTAGG ... WITHIN GROUP 先替换为占位符，解析后再还原
      String listAgg = "LISTAGG(";
      String within = "WITHIN GROUP";
      String replaceStr = "";
      if (sql.contains(listAgg) && sql.contains(within)) {
        int listaggIndex = sql.indexOf(listAgg);
        int indexOf = sql.indexOf(within);
        String substring = sql.substring(indexOf);
        String endStr = substring.substring(0, substring.indexOf(","));
        replaceStr = sql.substring(listaggIndex, indexOf + endStr.length());
        sql = sql.replace(replaceStr, "'@@'");
      }
      String toChaReplaceStr = "";
      String epoch = "TIMESTAMP WITH  TIME ZONE 'epoch'";
      if (sql.contains(epoch)) {
        toChaReplaceStr = epoch;
        sql = sql.replace(toChaReplaceStr, "TIMESTAMP 'epoch'");
      }

      epoch = "TIMESTAMP WITH TIME ZONE 'epoch'";
      if (sql.contains(epoch)) {
        toChaReplaceStr = epoch;
        sql = sql.replace(toChaReplaceStr, "TIMESTAMP 'epoch'");
      }


      logger.info("BaseDataPermissionServicePerformance.getSqlForMapper CCJSqlParserUtil.parse sql: {}", sql);
      Statement statement = CCJSqlParserUtil.parse(sql, parser -> {
        CCJSqlParser ccJsqlParser = (CCJSqlParser) parser.withSquareBracketQuotation(true);
      });
      PlainSelect plainSelect = (PlainSelect) ((Select) statement).getSelectBody();
      Expression where = plainSelect.getWhere();
      if(StringUtils.isEmpty(sqlAdd)){
        plainSelect.setWhere(deal.builderExpression(where, "1", "(-1)"));
      }else {
        String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");
        if (StringUtils.isEmpty(mainDataTableAlias)) {
          sqlAdd = sourceMainWhereField + " in " + sqlAdd;
        } else {
          sqlAdd = mainDataTableAlias + "." + sourceMainWhereField + " in " + sqlAdd;
        }
        if (StringUtils.isNotBlank(permissionExtendFilterSql)) {
          sqlAdd = " ( " + sqlAdd + " OR " + permissionExtendFilterSql + " ) ";
        }

        plainSelect.setWhere(deal.appendWhereExpression(where, " 1 = 1 ", sqlAdd));
      }
      Object[] result = new Object[2];

      String sqlResult = plainSelect.toString();

      sqlResult = replaceSqlResult(replaceStr, toChaReplaceStr, sqlResult);

      sqlResult = DatabaseUtil.sqlRepalce(sqlResult);
      result[0] = sqlResult;
      result[1] = parameterObject;
      logger.info("处理后的SQL语句：{}", result[0]);
      logger.info("处理SQL语句新增的参数：{}", result[1]);
      PermissionCacheContainer.permissionContainer.remove();
      return result;
    } catch (Exception e) {
      logger.error(e.getMessage(),e);
      throw new PermissionFailedException(e.getMessage(),e.getCause());
    }
  }

  /**
   * 获取权限的 conditionString
   * @param annotationValueMap
   * @return
   */
  public String  getPermissionSql(Map<String, String> annotationValueMap) {

    if(StringUtils.isEmpty(currentTenantKey)){
      currentTenantKey = annotationValueMap.get("tenantKey");
    }

    if (null == currentUserId && ObjectUtils.isNotEmpty(annotationValueMap.get("currentUserId"))) {
      currentUserId = Long.parseLong(annotationValueMap.get("currentUserId"));
    }

    this.annotationValueMap = annotationValueMap;
    try {

      if (permissionHrmSource.isUnavailablePerson()) {
        return "";
      }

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

      tbShareTable = ((ShardingTable) I18nContextUtil.getBean(ShardingTable.class)).getShardingShareTable(currentTenantKey,tbShareTable);

      // 获取关联的来源数据分表的ID
      Map<Integer, Set<Integer>> cacheMap = deal.getCacheMap(tableName,permissionId, annotationValueMap);

      boolean modeSql = false;
      String sqlAdd = "";
      if (!cacheMap.isEmpty()) {
        Set<Integer> sourceTypeSet = cacheMap.keySet();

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
          sourceType = pstb.getSourceType();
          //如果权限列表里面包含该来源类型 则生成该表的子查询
          if (sourceTypeSet.contains(sourceType)) {

            if(-21 == sourceType){ //模板设置
                modeSql = true ;
            } else {
              if (sb.length() > 0) {
                sb.append(" union ");
              }

              sqlInner += registerTarget(cacheMap.get(sourceType), permissionTargetId,permissionTargetIdFlag,permissionPenetrate);

              sb.append(sqlInner);
            }
          }
        }
        sqlAdd += sb.toString();
        sqlAdd += ")";
      }

      if(StringUtils.isEmpty(sqlAdd)) {
        return "";
      }

      String permissionSqlValue = "";
      String mainDataTableAlias = annotationValueMap.get("mainDataTableAlias");

      permissionSqlValue = sqlAdd;

      logger.info("sqlAdd的值：{}" , permissionSqlValue);

      List<Map<String, Object>> mapList = new ArrayList<>();
      mapList.addAll(parameterObject);

      for (int i=0;i<mapList.size();i++){
        Map<String,Object> paramObj = mapList.get(i);
        if(null == paramObj){
          permissionSqlValue = permissionSqlValue.replaceFirst("\\?",null);
        }
        for( String key : paramObj.keySet()){
          String value = paramObj.get(key)+"";
          Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");

          if(!pattern.matcher(value).matches()){
              value = "'"+value.replace("'", "''")+"'";
          }
          permissionSqlValue = permissionSqlValue.replaceFirst("\\?",java.util.regex.Matcher.quoteReplacement(value));
        }
      }


      PermissionCacheContainer.permissionContainer.remove();
      return permissionSqlValue;
    } catch (Exception e) {
      logger.error(e.getMessage(),e);
      throw new PermissionFailedException(e.getMessage(),e.getCause());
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
    if (sqlResult.contains(" ^ ")) {
      sqlResult = sqlResult.replace(" ^ ", "||");
    }

    if (sqlResult.contains("'@@'")) {
      sqlResult = sqlResult.replace("'@@'", replaceStr);
    }

    if (sqlResult.contains("TIMESTAMP 'epoch'")) {
      sqlResult = sqlResult.replace("TIMESTAMP 'epoch'", toChaReplaceStr);
    }

    if (sqlResult.contains(" AND 1 = 1 ")) {
      sqlResult = sqlResult.replace(" AND 1 = 1 ", " ");
    }
    return sqlResult;
  }



  // 获取查询对象的权限目标
  protected String registerTarget(Set<Integer> targetTypeSet, long permissionTargetId, boolean permissionTargetIdFlag, String permissionPenetrate) {
    return registerTarget(targetTypeSet,permissionTargetId,permissionTargetIdFlag,permissionPenetrate,null);
  }

}
