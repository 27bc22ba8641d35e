package com.zalmevel.common.elog.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.HandleElog;
import com.zalmevel.common.elog.autoconfigure.ApplicationContextProvider;
import com.zalmevel.common.elog.config.ELogTableChecker;
import com.zalmevel.common.elog.dao.LocalElogAopDaoMapper;
import com.zalmevel.common.elog.dto.LogESDoc;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.elog.dto.WfcCommonESDoc;
import com.zalmevel.common.elog.service.ElogInsertHandleService;
import com.zalmevel.common.elog.service.ILocalElogService;
import com.zalmevel.common.elog.util.ElogEsUtils;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.LazyRollBack;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.xcontent.XContentType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class LocalElogService implements ILocalElogService {
  private static final Logger logger = LoggerFactory.getLogger(LocalElogService.class);
  @Autowired
  private LocalElogAopDaoMapper localElogAopDaoMapper;
  @Autowired
  private RestHighLevelClient client;
  @Resource
  private LazyRollBack lazyRollBack;
  @Resource
  private BaseCache baseCache;
  @Resource
  private ELogTableChecker eLogTableChecker;

  @Value("${spring.elasticsearch.rest.uris}")
  protected String esValue;

  @Value("${elog.batch.num:50}")
  private Integer batchNum;

  @Value("${elog.batch.count:10}")
  private Integer batchCount;

  @Value("${elog.filter.wfcread:false}")
  private Boolean filterWorkflowRead;

  private static final String databaseId = DatabaseUtil.getDatabaseId();

  @Override
  public <T> int insertLocalElog(LoggerContext<T> context) {
    if (filterWorkflowRead && "wfc".equals(context.getModuleName().toLowerCase())
        && "common".equals(context.getFunctionName().toLowerCase())
        && "read".equals(context.getOperateType().toLowerCase())) {
      return 0;
    }
    if (StringUtils.isNotEmpty(context.getRedisKey())) {
      Object contestStr = getCacheBigStringData("elog", context.getRedisKey());
      if(Objects.isNull(contestStr)) {
        return 0;
      }
      context = JSONObject.parseObject((String)contestStr, LoggerContext.class);
    }

    if (StringUtils.isEmpty(context.getUuid())) {
      context.setUuid(UUID.randomUUID().toString().replace("-", ""));
    }
    String cusColumns = "";
    String cusValus = "";
    List<String> cusValueList = new ArrayList<>();

    if (context.getCustomInfo() != null) {
      JSONObject custom = JSONObject.parseObject(JSON.toJSONString(context.getCustomInfo()));
      List<String> clobFieldList =  context.getClobFieldList();
      for (String key : custom.keySet()) {
        cusColumns = cusColumns + ", " + key;
        String keystr = custom.getString(key);
        String param = bindCustomValue(cusValueList, keystr);
        if("oracle".equals(DatabaseUtil.getDatabaseId())){
          if (!CollectionUtils.isEmpty(clobFieldList) && clobFieldList.contains(key)){
            String clobColumnStr =  ElogUtils.handleClobColumn(StringUtils.replace(keystr, "'", "''"));
            cusValus = cusValus + ",TO_CLOB( " + clobColumnStr + " )";
          }else if (checkStrIsDate(keystr)) {
            cusValus = cusValus + ",TO_DATE(" + param + ", 'SYYYY-MM-DD HH24:MI:SS')";
          }else {
            cusValus = cusValus + "," + param;
          }

        }else {
          cusValus = cusValus + "," + param;
        }
      }
    }
    normalizationContext(context);
    eLogTableChecker.check(context);
    String tableName = context.getModuleName() + "_" + context.getFunctionName() + "logs";

    List<ElogInsertHandleService> rellayElogHandle = getElogHandleServices(context.getModuleName());
    if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(rellayElogHandle)) {
      for (ElogInsertHandleService rellayElogHandleService : rellayElogHandle) {
        rellayElogHandleService.replaceTableName(context);
        tableName = StringUtils.isNotEmpty(context.getReplaceTableName()) ? context.getReplaceTableName() : tableName;
      }
    }

    if (StringUtils.isNotEmpty(context.getDateStrSuffix())) {
      dataTransForES(context);
      // 双写ES ,esFunction来控制是否写入ES
      if (Objects.nonNull(context.getEsFunction()) && context.getEsFunction()) {
        try {
          insertESElogCenter(context, "", tableName);
        } catch (UncheckedIOException e) {
          logger.error("日志数据双写ES失败,日志表:{}", tableName, e);
        }
      }
      return 1;
    }
    Integer id = localElogAopDaoMapper.queryElogContextById(context.getId(), tableName);
    if (id != null) {
      return 1;
    }
    //数据直接写入ES
    if (Objects.nonNull(context.getEsFunction()) && context.getEsFunction() && StringUtils.isNotEmpty(esValue)) {
      logger.info("Elog>>>，esValue{}", esValue);
      try {
        insertESElogCenter(context, "", tableName);
      } catch (Exception e) {
        if (logger.isInfoEnabled()) {
          logger.info("插入前的数据：err-context:{}", JSONObject.toJSONString(context));
        }
        localElogAopDaoMapper.insertElogContext(context, cusColumns, cusValus, cusValueList, tableName);
        if (context.getDetailContexts() != null) {
          String detailTableName = context.getModuleName() + "_" + context.getFunctionName() + "logs_detail";
          insertBatchDetailPrepared(detailTableName, context);
        }
        logger.error("<<<<<<<<<<<<<<日志数据存入ES失败>>>>>>>>>>>>>>>>>,日志表:{},errormsg:{}", tableName, e.getMessage());
        return 1;
      }
      String propertiesValue = context.getModuleName() + "." + context.getFunctionName() + ".es";
      String value = getPropertiesValue(propertiesValue);
      logger.info("插入时propertiesValue:{},value:{}", propertiesValue, value);
      if (StringUtils.isNotEmpty(value) && !value.equalsIgnoreCase("${" + propertiesValue + "}")) {
        String[] split = value.split(",");
        for (String field : split) {
          context = ElogUtils.getEsField(context, field);
        }
      } else {
        context.setParamsStr("ES");
        context.setRedoContextStr("ES");
        context.setCancelContextStr("ES");
        context.setResultDesc("ES");
      }
    }
    int count = localElogAopDaoMapper.insertElogContext(context, cusColumns, cusValus, cusValueList, tableName);
    if (context.getDetailContexts() != null) {
      String detailTableName = context.getModuleName() + "_" + context.getFunctionName() + "logs_detail";
      insertBatchDetailPrepared(detailTableName, context);
    }
    return count;
  }

  // Adds a custom value to the values bound as cusValueList and gives its placeholder.
  private static String bindCustomValue(List<String> cusValueList, String value) {
    cusValueList.add(value);
    return "#{cusValueList[" + (cusValueList.size() - 1) + "]}";
  }

  private List<ElogInsertHandleService> getElogHandleServices(String module) {
    List<ElogInsertHandleService> rellayElogHandle = new ArrayList<>();
    if (StringUtils.isEmpty(module)) {
      return rellayElogHandle;
    }
    List<ElogInsertHandleService> interceptChain =
      ApplicationContextProvider.getServiceBean(ElogInsertHandleService.class).stream()
        .filter(Objects::nonNull)
        .collect(Collectors.toList());

    if (org.apache.commons.collections.CollectionUtils.isNotEmpty(interceptChain)) {
      for (ElogInsertHandleService handleService : interceptChain) {
        Class<? extends ElogInsertHandleService> itemClass = handleService.getClass();
        HandleElog annotation = itemClass.getAnnotation(HandleElog.class);
        if (Objects.isNull(annotation)) {
          annotation = AnnotationUtils.findAnnotation(itemClass, HandleElog.class);
        }
        if (Objects.nonNull(annotation) && module.equalsIgnoreCase(annotation.modulename())) {
          rellayElogHandle.add(handleService);
        }
      }
    }
    logger.info("拦截类size:{}, 子类:{}", rellayElogHandle.size(), rellayElogHandle.stream().map(x -> x.getClass().getName())
      .collect(Collectors.joining(",")));
    return rellayElogHandle;
  }

  private String getPropertiesValue(String propertiesValue) {
    return "";
  }

  public Object getCacheBigStringData(String moduleKey, String key) {
    Object result = baseCache.get(moduleKey, key);
    if(Objects.nonNull(result)){
      String strValue = String.valueOf(result);
      // large values are stored as "subValueKey" followed by sub keys, separated by \u0006
      String[] split = strValue.split(String.valueOf('\u0006'));
      if(split.length > 1 && "subValueKey".equalsIgnoreCase(split[0])){
        ArrayList<String> subValueList = new ArrayList<>();
        for (int i = 1; i < split.length; i++) {
          String subKey = split[i];
          String subValue = Util.null2String(baseCache.get(moduleKey, subKey));
          subValueList.add(subValue);
        }
        result = String.join("", subValueList);
      }
    }
    return result;
  }
  private <T> void dataTransForES(LoggerContext<T> context) {
    String dateSuffix = context.getDateStrSuffix().replaceAll("-", "").substring(0, 6);
    String indexName = context.getModuleName() + "_" + context.getFunctionName() + "logs" + dateSuffix;
    String jsonStr = "";
    if (context.getModuleName().equalsIgnoreCase("wfc") && context.getFunctionName().equalsIgnoreCase("common")) {
      WfcCommonESDoc wfcCommonESDoc = new WfcCommonESDoc();
      wfcCommonESDoc.getEsCommon(context);
      jsonStr = JSONObject.toJSONString(wfcCommonESDoc);
    }

    if (StringUtils.isEmpty(jsonStr)) {
      logger.error("没有数据转存ES，context是:{}", context.getId(), new Exception("没有数据转存ES"));
      return;
    }
    IndexRequest indexRequest = new IndexRequest(indexName).id(String.valueOf(context.getId()));
    indexRequest.source(jsonStr, XContentType.JSON);
    try {
      client.index(indexRequest, RequestOptions.DEFAULT);
    } catch (IOException e) {
      logger.error("数据转存ES添加失败:{}", e.getMessage(), e);
    }
    if (context.getDetailContexts() != null) {
      String detailTableName = context.getModuleName() + "_" + context.getFunctionName() + "logs_detail";
      insertBatchDetailPrepared(detailTableName, context);
    }
  }

  private void insertBatchDetailPrepared(String detailTableName, LoggerContext context) {
    List<LoggerDetailContext> detailContexts = context.getDetailContexts();
    try {
      Boolean hasCustonInfo = false;
      String cusColumns = "";
      List<String> cusValueList = new ArrayList<>();
      if (Objects.nonNull(detailContexts.get(0).getCustomDetailInfo())) {
        hasCustonInfo = true;
        JSONObject custom = JSONObject.parseObject(JSON.toJSONString(detailContexts.get(0).getCustomDetailInfo()));
        for (String key : custom.keySet()) {
          cusColumns = cusColumns + ", " + key;
        }
      }
      for (LoggerDetailContext detailContext : detailContexts) {
        // 处理新值
        sanitizeAndSetValue(detailContext::getNewValue, detailContext::setNewValue);
        // 处理旧值
        sanitizeAndSetValue(detailContext::getOldValue, detailContext::setOldValue);
        // 处理新真实值
        sanitizeAndSetValue(detailContext::getNewRealValue, detailContext::setNewRealValue);
        // 处理旧真实值
        sanitizeAndSetValue(detailContext::getOldRealValue, detailContext::setOldRealValue);
        // 处理表名
        setDefaultIfEmpty(detailContext::getTableName, detailContext::setTableName, "");
        // 处理表名描述
        setDefaultIfEmpty(detailContext::getTableNameDesc, detailContext::setTableNameDesc, "");
        // 处理表名标签ID
        setDefaultIfEmpty(detailContext::getTableNameLabelId, detailContext::setTableNameLabelId, "");
        // 处理字段名
        setDefaultIfEmpty(detailContext::getFieldName, detailContext::setFieldName, "");
        // 处理字段描述
        setDefaultIfEmpty(detailContext::getFieldDesc, detailContext::setFieldDesc, "");
        // 处理字段名标签ID
        setDefaultIfEmpty(detailContext::getFieldNameLabelId, detailContext::setFieldNameLabelId, "");
        // 处理数据ID
        setDefaultIfEmpty(detailContext::getDataid, detailContext::setDataid, "");
        detailContext.setTenant_key(context.getTenant_key());
        detailContext.setCreate_time(new Date());
        detailContext.setUpdate_time(new Date());
        detailContext.setCreator(context.getLogOperator());
        detailContext.setId(IdGenerator.generate());
        if (hasCustonInfo) {
          String cusValus = "";
          JSONObject custom = JSONObject.parseObject(JSON.toJSONString(detailContext.getCustomDetailInfo()));
          for (String key : custom.keySet()) {
            cusValus = cusValus + "," + bindCustomValue(cusValueList, custom.getString(key));
          }
          detailContext.setCusValus(cusValus);
        }
      }
      List<List<LoggerDetailContext>> partitionedLists = ListUtils.partition(detailContexts, batchNum);
      int min = Math.min(partitionedLists.size(), batchCount);
      for (Integer i = 0; i < min; i++) {
        List<LoggerDetailContext> detailContextList = partitionedLists.get(i);
        if (hasCustonInfo) {
          localElogAopDaoMapper.insertElogDetailPreparedHasCustonInfo(detailTableName, detailContextList, context.getUuid(), cusColumns, cusValueList);
        } else {
          localElogAopDaoMapper.insertElogDetailPrepared(detailTableName, detailContextList, context.getUuid());
        }
      }
    } catch (Exception e) {
      logger.error("insertBatchDetailPrepared is error,", e);
    }
  }

  /**
   * 处理字符串值，去除表情，设置处理后的值
   * @param getter 获取值的方法
   * @param setter 设置值的方法
   */
  private void sanitizeAndSetValue(Supplier<String> getter, Consumer<String> setter) {
    String value = getter.get();
    if (StringUtils.isNotEmpty(value)) {
      value = value.replaceAll("[\\x{1F600}-\\x{1F64F}\\x{1F300}-\\x{1F5FF}]", "");
    } else {
      value = "";
    }
    setter.accept(value);
  }

  /**
   * 如果字符串为空，设置默认值
   * @param getter 获取值的方法
   * @param setter 设置值的方法
   * @param defaultValue 默认值
   */
  private void setDefaultIfEmpty(Supplier<String> getter, Consumer<String> setter, String defaultValue) {
    if (StringUtils.isEmpty(getter.get())) {
      setter.accept(defaultValue);
    }
  }

  private <T> void normalizationContext(LoggerContext<T> context) {
    String params = "";
    if (StringUtils.isNotEmpty(context.getParamsStr())) {
      params = context.getParamsStr();
    } else if (context.getParams() != null) {
      params = ElogUtils.compress(JSONObject.toJSONString(context.getParams()));
    }
    context.setParamsStr(params);
    if (StringUtils.isBlank(context.getCancelContextStr())) {
      context.setCancelContextStr(
        context.getCancelContext() == null ? "" : JSONObject.toJSONString(context.getCancelContext()));
    }
    if (StringUtils.isBlank(context.getRedoContextStr())) {
      context.setRedoContextStr(context.getRedoContext() == null ? "" : JSONObject.toJSONString(context.getRedoContext()));
    }

    if (StringUtils.isEmpty(context.getOperatedesc())) {
      context.setOperatedesc("");
    } else {
      String str = context.getOperatedesc().replaceAll("[\\x{1F600}-\\x{1F64F}\\x{1F300}-\\x{1F5FF}]", "");
      context.setOperatedesc(str);
    }

    if (Objects.isNull(context.getDate())) {
      context.setDate(new Date());
    }
    if (StringUtils.isEmpty(context.getOperator())) {
      context.setLogOperator(-1L);
    } else {
      context.setLogOperator(Util.getLongValue(context.getOperator()));
    }
    if (StringUtils.isEmpty(context.getTargetId())) {
      context.setLogTargetid(-1L);
    } else {
      context.setLogTargetid(Util.getLongValue(context.getTargetId()));
    }
    if (StringUtils.isEmpty(context.getClientIp())) {
      context.setClientIp("127.0.0.1");
    }
    if (Objects.isNull(context.getCreate_time())) {
      context.setCreate_time(new Date());
    }
    if (Objects.isNull(context.getUpdate_time())) {
      context.setUpdate_time(new Date());
    }
    if (Objects.isNull(context.getDelete_type())) {
      context.setDelete_type(0);
    }

    setDefaultIfEmpty(context::getOperateTypeName,context::setOperateTypeName, "");
    setDefaultIfEmpty(context::getOperateType,context::setOperateType, "");
    setDefaultIfEmpty(context::getGroupId,context::setGroupId, "");
    setDefaultIfEmpty(context::getGroupNameLabel,context::setGroupNameLabel, "");
    setDefaultIfEmpty(context::getGroupNameLabel,context::setGroupNameLabel, "");
    setDefaultIfEmpty(context::getInterfaceName,context::setInterfaceName, "");
    setDefaultIfEmpty(context::getTargetId,context::setTargetId, "");
    setDefaultIfEmpty(context::getTargetName,context::setTargetName, "");
    setDefaultIfEmpty(context::getLink_type,context::setLink_type, "");
    setDefaultIfEmpty(context::getResult,context::setResult, "");
    setDefaultIfEmpty(context::getResultDesc,context::setResultDesc, "");
    setDefaultIfEmpty(context::getOld_content,context::setOld_content, "");
    setDefaultIfEmpty(context::getFromTerminal,context::setFromTerminal, "");
    setDefaultIfEmpty(context::getRequestUrl,context::setRequestUrl, "");
    setDefaultIfEmpty(context::getRequestUri,context::setRequestUri, "");
    setDefaultIfEmpty(context::getDevice,context::setDevice, "");
    setDefaultIfEmpty(context::getOperator,context::setOperator, "");
    setDefaultIfEmpty(context::getOperatorName,context::setOperatorName, "");
  }

  private void insertBatchDetailSql(String detailTableName, LoggerContext context) {
    String standardField = "id, mainid, uuid, tablename, fieldname, newvalue, oldvalue, fielddesc, showorder, dataid, belongDataid, isDetail, tenant_key," +
      "creator, newRealValue, oldRealValue," +
      "tableNameDesc, tableNameLabelId," +
      "fieldNameLabelId, create_time, update_time";
    Boolean hasCustonInfo = false;

    StringBuilder sb = new StringBuilder();
    sb.append("INSERT INTO ").append(detailTableName).append("(").append(standardField);
    List<LoggerDetailContext> detailContexts = context.getDetailContexts();
    if (Objects.nonNull(detailContexts.get(0).getCustomDetailInfo())) {
      hasCustonInfo = true;
      String cusColumns = "";
      JSONObject custom = JSONObject.parseObject(JSON.toJSONString(detailContexts.get(0).getCustomDetailInfo()));
      for (String key : custom.keySet()) {
        cusColumns = cusColumns + ", " + key;
      }
      sb.append(cusColumns);
    }
    sb.append(")");
    if ("oracle".equalsIgnoreCase(databaseId)) {
      sb.append(" ").append(String.join(" UNION ALL ", getBatchInsertValue(context, hasCustonInfo, true)));
    } else {
      sb.append(" VALUES ").append(String.join(",", getBatchInsertValue(context, hasCustonInfo, false)));
    }
    try {
      localElogAopDaoMapper.batchInsertDetail(sb.toString());
    } catch (Exception e) {
      logger.error("明细批量添加sql是:{},批量插入明细失败，{}", sb.toString(), e.getMessage(), e);
    }
  }

  private List<String> getBatchInsertValue(LoggerContext context, boolean hasCustomInfo, boolean isOracle) {
    LocalDateTime localDateTime = LocalDateTime.now();
    String nowDate = localDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

    List<LoggerDetailContext> detailContexts = context.getDetailContexts();
    List<String> batchValue = new ArrayList<>();
    for (LoggerDetailContext detailContext : detailContexts) {
      detailContext.setTenant_key(context.getTenant_key());
      detailContext.setCreator(context.getLogOperator());
      detailContext.setId(IdGenerator.generate());
      StringBuilder sb = new StringBuilder();
      sb.append(isOracle ? " SELECT " : " ( ").append(detailContext.getId()).append(",'").append(context.getUuid())
        .append("'").append(",'").append(detailContext.getUuid()).append("'").append(",'")
        .append(detailContext.getTableName()).append("'").append(",'").append(detailContext.getFieldName())
        .append("'").append(",'").append(transferString(detailContext.getNewValue())).append("'").append(",'")
        .append(transferString(detailContext.getOldValue())).append("'").append(",'")
        .append(detailContext.getFieldDesc()).append("'").append(",'").append(detailContext.getShoworder()).append("'")
        .append(",'").append(detailContext.getDataid()).append("'").append(",'").append(detailContext.getBelongDataid())
        .append("'").append(",'").append(detailContext.getIsDetail()).append("'").append(",'")
        .append(detailContext.getTenant_key()).append("'").append(",'").append(detailContext.getCreator()).append("'")
        .append(",'").append(transferString(detailContext.getNewRealValue())).append("'").append(",'")
        .append(transferString(detailContext.getOldRealValue())).append("'").append(",'")
        .append(detailContext.getTableNameDesc()).append("'").append(",'").append(detailContext.getTableNameLabelId())
        .append("'").append(",'").append(detailContext.getFieldNameLabelId()).append("'").append(",")
        .append(handleValue(nowDate, databaseId)).append(",").append(handleValue(nowDate, databaseId));
      if (hasCustomInfo) {
        String cusValus = "";
        JSONObject custom = JSONObject.parseObject(JSON.toJSONString(detailContext.getCustomDetailInfo()));
        for (String key : custom.keySet()) {
          String keystr = custom.getString(key);
          if (StringUtils.isNotEmpty(keystr) && keystr.contains("'")) {
            keystr = keystr.replace("'", "''");
          }
          cusValus = cusValus + ",'" + keystr + "'";
        }
        sb.append(cusValus);
      }
      String sql = isOracle ? sb.append(" from dual ").toString() : sb.append(")").toString();
      batchValue.add(sql);
    }
    return batchValue;
  }


  private String transferString(String str) {
    if (StringUtils.isNotEmpty(str)) {
      str = str.replaceAll("#\\{", "\\\\\\\\#{");
      if (str.contains("'")) {
        str = str.replace("'", "''");
      }
    }
    return str;
  }

  private String handleValue(String nowDate, String databaseId) {
    switch (databaseId) {
      case "mysql":
        return "'" + nowDate + "'";
      case "oracle":
        return "TO_DATE('" + nowDate + "','YYYY-MM-DD HH24:MI:SS')";
      case "sqlserver":
        return "'" + nowDate + "'";
      case "postgresql":
        return "'" + nowDate + "'";
      default:
        return nowDate;
    }
  }


  private <T> void insertESElogCenter(LoggerContext<T> context, String customInfo, String tableName) {
    LogESDoc logESDoc = LogESDoc.context2Doc(context, customInfo, tableName);
    String json = JSON.toJSONString(logESDoc);
    String elogESTableName = ElogEsUtils.getElogESTableName(true, ElogEsUtils.getDateStr(context.getDate()));
    IndexRequest indexRequest = new IndexRequest(elogESTableName).id(logESDoc.getId().toString());
    indexRequest.source(json, XContentType.JSON);
    try {
      client.index(indexRequest, RequestOptions.DEFAULT);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public <T> int insertElogDetail(LoggerDetailContext<T> loggerDetailContext, String mainId, String detailTableName) {
    String cusColumns = "";
    String cusValus = "";
    List<String> cusValueList = new ArrayList<>();

    if (loggerDetailContext.getCustomDetailInfo() != null) {
      JSONObject custom = JSONObject.parseObject(JSON.toJSONString(loggerDetailContext.getCustomDetailInfo()));
      for (String key : custom.keySet()) {
        cusColumns = cusColumns + ", " + key;
        cusValus = cusValus + "," + bindCustomValue(cusValueList, custom.getString(key));
      }
    }

    loggerDetailContext.setId(IdGenerator.generate());
    return localElogAopDaoMapper.insertElogDetail(loggerDetailContext, mainId, cusColumns, cusValus, cusValueList, detailTableName);
  }

  @Override
  public <T> void rollBackElog(LoggerContext<T> context) {
    String tableName = getElogTableName(context.getModuleName(), context.getFunctionName());
    Integer id = localElogAopDaoMapper.queryElogContextById(context.getId(), tableName);
    if (id == null) {
      lazyRollBack.delayedRollBack(context);
      return;
    }
    localElogAopDaoMapper.rollBackElogById(context.getId(), tableName);
    String detailTableName = context.getModuleName() + "_" + context.getFunctionName() + "logs_detail";
    localElogAopDaoMapper.rollBackDetailElogByUUID(context.getUuid(), detailTableName);
  }

  public static Boolean checkStrIsDate(String str){
    if (StringUtils.isBlank(str)){
      return false;
    }
    try {
      LocalDateTime.parse(str, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
      return true;
    }catch (Exception e){
      return false;
    }
  }

  private String getElogTableName(String moduleName, String functionName) {
    return moduleName + "_" + functionName + "logs";
  }
}
