/*
 * Answers audit-log queries for a request-facing entry point by turning JSON request parameters
 * into SQL condition fragments, running paged list and count queries through LocalElogDaoMapper,
 * and optionally merging extra fields for each row from daily Elasticsearch indices. After
 * loading, rows are reshaped in place: keys are lower-cased, label ids and operation words are
 * translated, and compressed params are unpacked and HTML-encoded. All values end up as strings
 * inside a WeaTable or a plain list. MethodHandlers are looked up by the request's transMethod
 * with the prefixes "auth", "before" and "permission". They can veto a query, replace its filter
 * SQL or supply data-permission join parameters, and a handler named transMethod itself
 * post-processes the rows. Detail-change lookups load one main record plus its change rows, split
 * those rows by their isdetail flag and merge them into a single result map.
 */
package com.zalmevel.common.elog.service.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.batch.entity.BatchDocumentMessage;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.handle.ElogMethodHandler;
import com.zalmevel.common.elog.annotation.handle.MethodHandler;
import com.zalmevel.common.elog.dao.LocalElogDaoMapper;
import com.zalmevel.common.elog.dao.QueryCommonTabeMapper;
import com.zalmevel.common.elog.dto.ElogBean;
import com.zalmevel.common.elog.dto.ElogHandleDto;
import com.zalmevel.common.elog.dto.ElogHrmSimpleEmployeeInfo;
import com.zalmevel.common.elog.dto.FilterConditionDto;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.PermissionParams;
import com.zalmevel.common.elog.dto.ShowColumsDto;
import com.zalmevel.common.elog.service.ApplicationContextProvider;
import com.zalmevel.common.elog.service.ILoggerTableService;
import com.zalmevel.common.elog.util.DateUtils;
import com.zalmevel.common.elog.util.ElogServiceUtils;
import com.zalmevel.common.elog.util.ElogSeviceSwitchUtils;
import com.zalmevel.common.elog.util.ElogSeviceUtils;
import com.zalmevel.common.elog.util.FieldNameMap;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.hrm.cache.HrmAvatarComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateRangeTransformer;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.teams.security.user.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.elasticsearch.action.admin.indices.get.GetIndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "loggerTablePapiService", so it can be injected by name wherever
 * several ILoggerTableService implementations exist.
 */
@Service("loggerTablePapiService")
@AopClass
public class LoggerTablePapiService implements ILoggerTableService{

    private final static Logger logger = LoggerFactory.getLogger(LoggerTablePapiService.class);
    @Autowired
    private LocalElogDaoMapper localElogDaoMapper;

    /**
     * Entity cache that transUserInfo reads for employee records and their avatar entries.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Runs the label-search SQL produced by I18nUtil for translatable columns, returning the label
     * ids whose text matches a search value.
     */
    @Autowired
    private QueryCommonTabeMapper queryCommonTabeMapper;

    /**
     * Used for two kinds of call: checking whether a daily log index exists, and fetching one
     * document by its id term to enrich a database row.
     */
    @Autowired
    private RestHighLevelClient restHighLevelClient;

    /**
     * Widens the user's start and end dates into range bounds before getSearchMapSql wraps them in
     * a database-specific date expression.
     */
    @Resource
    private DateRangeTransformer dateRangeTransformer;

    /**
     * Looked up in getSearchMapSql when the operator filter is a name rather than a number, so
     * matching employee ids can be added to the condition.
     */
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    /**
     * Returns null without reading data; the list query this class serves is queryLogsPapi.
     */
    @Override
    public WeaTable queryLogs(String data) {
        return null;
    }

    /**
     * Runs in this order: parse the request, build columns, build the filter SQL, let the auth
     * handler veto, let the before handler rewrite the SQL, read permission parameters, query the
     * list and the count, enrich rows from Elasticsearch, normalise and translate, run the
     * transMethod handler, and finally fill the page. A veto returns a WeaTable with no page,
     * carrying the handler's map as custom parameters.
     */
    @Override
    public WeaTable queryLogsPapi(String data, HttpServletRequest request) {
        ElogBean elogBean = ElogServiceUtils.getElogBean(data);
        // Column indexes are lower-cased in place before any later step reads them.
        // transfLanguageData compares keys with equals against rows whose keys changKey2Lower has
        // lower-cased, so a mixed-case index would never match.
        Optional.ofNullable(elogBean.getShowColumns()).ifPresent(list ->{
            list.forEach(x ->{
                if(StringUtils.isNotBlank(x.getColumIndex())){
                    x.setColumIndex(x.getColumIndex().toLowerCase());
                }
            });
        });
        List<ShowColumsDto> showColums = elogBean.getShowColumns();
        String module = elogBean.getModule();
        String function = elogBean.getFunction();
        String searchMap = elogBean.getSearchMap();
        String pageSize = elogBean.getPageSize();
        String pageNum = elogBean.getPageNum();
        String downloadSize = elogBean.getDownloadSize();
        List<FilterConditionDto> filterConditionDtos = elogBean.getFilterConditionDtos();
        String transMethod = elogBean.getTransMethod();
        Map authParamsJson = elogBean.getAuthParamsJson();

        // Derived from the langType cookie. It is only handed to the transMethod handler at the
        // end; the earlier translation steps do not take it as a parameter.
        Integer languageId = getPapiLanguageId(request);

        // Carries module and function into every DAO call so the list and the count are scoped to
        // the same log source.
        LoggerContext context = new LoggerContext();
        context.setModuleName(module);
        context.setFunctionName(function);

        // Table name is derived from module and function by ElogSeviceUtils; the same name is used
        // by both the list query and the count query.
        String tableName = ElogSeviceUtils.getTableName(module,function);
        WeaTable weaTable = new WeaTable();
        //设置列
        List<String> recordColumns = getWeaColumns(data, showColums, module, function, weaTable);
        //过滤条件处理 拼接sql searchMap
        String searchMapsql = getSearchMapSql(searchMap,module,function,elogBean.getShowColumns());
        //高级搜索输入框sql
        String sb = getQueryCondition(filterConditionDtos);
        // The searchMap fragment comes first, then the advanced-filter fragment. Each fragment
        // opens with its own connector (" and " or the condition's connector), so plain
        // concatenation yields one chain, e.g. " and log_date between X and Y " followed by "  AND
        // log_operator = 5 ".
        sb = searchMapsql.concat(sb);

        // An empty map means no "auth" handler exists and the query goes ahead. Only a Boolean
        // flag equal to false stops it; a missing or non-Boolean flag is ignored.
        Map res = getCustomAuthSql(transMethod,authParamsJson,"auth");
        if (!res.isEmpty()) {
            Object flag = res.get("flag");
            if(flag != null && flag instanceof Boolean){
                boolean f = (boolean) flag;
                if (!f) {
                    weaTable.setCustomParameters(res);
                    return weaTable;
                }
            }
        }

        // May replace the whole filter string: when a "before" handler returns a String, the
        // original conditions survive only if the handler includes them in its result.
        String customSql = getCustomSql(transMethod,sb,"before");
        // Returns five string entries, all empty unless a "permission" handler supplies values;
        // getPermissionParams then turns null values into empty strings.
        Map hashMap = addPermissionHandler(transMethod);
        logger.info("查询条件sql:{}",customSql);

        PermissionParams permissionParams = getPermissionParams(hashMap);
        String permissionId = permissionParams.getPermissionId();
        String permissionType = permissionParams.getPermissionType();
        String mainDataTable = permissionParams.getMainDataTable();
        String mainDataTableAlias = permissionParams.getMainDataTableAlias();
        String primaryKey = permissionParams.getPrimaryKey();

        // Normal paging uses pageNum with a default of 1 and pageSize with a default of 10. A
        // download request instead reads a single first page sized by downloadSize, with 5000 used
        // when it doesn't parse; e.g. downloadSize "2000" gives Page(1, 2000).
        Page page = null;
        if(StringUtils.isEmpty(downloadSize)){
            page = new Page(ElogSeviceUtils.getIntValue(pageNum, 1), ElogSeviceUtils.getIntValue(pageSize, 10));
        }else{
            int pagesize = ElogSeviceUtils.getIntValue(downloadSize, 5000);
            page = new Page(1L, pagesize);
        }

        String searchColumns = getshowColumsStr(showColums);
        Map<String,Object> countMap = new HashMap<>();
        List<Map> list = new ArrayList<>();
        // The plain query runs only when permissionId, permissionType, mainDataTableAlias and
        // mainDataTable are all empty; primaryKey is not tested. If any one of the four is set,
        // the permission overloads receive all five values, including any that are empty.
        if(!StringUtils.isNotEmpty(permissionId) // 鉴权属性
                && !StringUtils.isNotEmpty(permissionType)
                && !StringUtils.isNotEmpty(mainDataTableAlias)
                && !StringUtils.isNotEmpty(mainDataTable)){
            // The route thread-local is set right before each of the two DAO calls, so both the
            // list query and the count query go out with the same "allDS" routing value whatever
            // the first call leaves behind.
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            list = localElogDaoMapper.queryElogListPapi(page, context, null, tableName, customSql, "*");
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            countMap = localElogDaoMapper.elogCountPapi(context, tableName, customSql);
        }else{
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            list = localElogDaoMapper.queryElogListPapi(page, context, null, tableName, customSql,mainDataTable,
                    permissionId,permissionType,mainDataTableAlias,primaryKey ,"*");
            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
            countMap = localElogDaoMapper.elogCountPapi(context, tableName, customSql,mainDataTable,
                    permissionId,permissionType,mainDataTableAlias,primaryKey);
        }

        // Only under the "st" database id are Date values rewritten as "yyyy-MM-dd HH:mm:ss" text
        // here. On other databases they stay Date objects until switchString applies
        // String.valueOf to them.
        String databaseId = WeaDatabaseIdProvider.databaseId;
        if("st".equals(databaseId)){
            list.forEach(map1 -> {
                map1.forEach((k,v) ->{
                    if(v instanceof Date){
                        map1.put(k, DateUtil.format((Date)v,"yyyy-MM-dd HH:mm:ss"));
                    }
                });
            });
        }

        //根据配置判断是否要查ES
        String propertiesValue = module+"."+function+".es";
        String value =   ApplicationContextProvider.getPropertiesValue(propertiesValue);
        logger.info("propertiesValue:{},value:{}",propertiesValue,value);

        // A value that is empty, or that equals the literal unresolved placeholder
        // "${<module>.<function>.es}" ignoring case, counts as not configured and skips enrichment
        // entirely.
        if(StringUtils.isNotEmpty(value) && !value.equalsIgnoreCase("${"+propertiesValue+"}") ){
            // Unknown names are dropped and some are renamed to the index's field names; a null
            // result, when nothing is recognised, also skips enrichment.
            String[] fields = getESfields(value);
            if(fields!= null && fields.length > 0){
                for(Map map : list){
                    // Each row must carry a log_date whose text has at least ten characters. Its
                    // first ten, the yyyy-MM-dd day, select the daily index, so rows on one page
                    // may hit different indices.
                    String logDate = map.get("log_date").toString();
                    logger.info("logDate:{}",logDate);
                    String esDate = logDate.substring(0,10);
                    //判断ES里面是否有需要的索引
                    if(checkEsTableIsExist(esDate)){
                        SearchRequest searchRequest = new SearchRequest(getElogESTableName(true,esDate));
                        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
                        // Fetches only the configured fields and matches the document by the row's
                        // id as a term. The first hit's source is merged over the row, so
                        // same-named database columns are overwritten.
                        searchSourceBuilder.fetchSource(fields,null);
                        searchSourceBuilder.query(QueryBuilders.termQuery("id",map.get("id").toString()));
                        searchRequest.source(searchSourceBuilder);
                        SearchResponse searchResponse = null;
                        try {
                            searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
                        } catch (IOException e) {
                            // A failed search is logged at info level and the loop moves on; that
                            // row keeps its database values only.
                            logger.info("查询ES出现异常:{}",e.getMessage());
                        }
                        if(searchResponse != null){
                            SearchHits hits = searchResponse.getHits();
                            SearchHit[] searchHits = hits.getHits();
                            if(searchHits != null && searchHits.length > 0){
                                Map<String, Object> sourceAsMap = searchHits[0].getSourceAsMap();
                                if(Objects.nonNull(sourceAsMap) && sourceAsMap.size() > 0)
                                    map.putAll(sourceAsMap);
                            }
                        }
                    }
                }
            }
        }

        // Enrichment runs before key lower-casing, so fields merged from Elasticsearch are
        // normalised together with the database columns.
        list = ElogSeviceSwitchUtils.getSwitchDatabaseData(list);
        ElogSeviceSwitchUtils.changKey2Lower(list);
        //转换多语言
        transfLanguageData(list,showColums);
        //转换
        transSwitchDataInfo(list,recordColumns);
        // The handler receives a map holding "languageId" and "list" and may put a new list back
        // under "list". An exception is logged and the list from before the handler is kept.
        Map languageMap = new HashMap();
        if(Util.isNotEmpty(transMethod)){
            MethodHandler methodHandler = ElogMethodHandler.loadMethodHandler(transMethod);
            if(methodHandler != null){
                try {
                    languageMap.put("languageId",languageId);
                    languageMap.put("list",list);
                    methodHandler.execute(languageMap);
                    list = (List) languageMap.get("list");
                } catch (Exception e) {
                    logger.error("转换出错："+ e);
                }
            }
        }

        // Count comes from countMap "counts" after string concatenation; a missing key becomes the
        // text "null", which falls back to a total of 0.
        page.setTotal(ElogSeviceUtils.getLongValue(countMap.get("counts") + "", 0L));
        // Every non-null value is turned into a String in place before the rows go out as page
        // records.
        page.setRecords(switchString(list));
        weaTable.setPage(page);
        return weaTable;
    }

    /**
     * Returns the id mapped from the first cookie named langType, matched ignoring case, or 7 when
     * that cookie is absent. Any exception, including a request with no cookies at all, is logged
     * and also yields 7. The initial -1 is never returned.
     */
    private Integer getPapiLanguageId(HttpServletRequest request){
        Integer langId = -1;
        try {
            Cookie[] cookies = request.getCookies();
            Optional<String> langeOpt = Arrays.stream(cookies).filter(s -> "langType".equalsIgnoreCase(s.getName())).
                    map(Cookie::getValue).findFirst();
            langId = 7;
            if(langeOpt.isPresent()){
                String langType = langeOpt.get();
                langId = I18nLanguageUtil.langType2Id(langType);
            }
            return langId;
        } catch (Exception e) {
            logger.error("getPapiLanguageId is error,{}",e.getMessage(),e);
        }
        return 7;
    }

    /**
     * @return java.lang.String
     * @description 获取展示列名的字符串
     */

    private String getshowColumsStr(List<ShowColumsDto> showColums) {
        StringBuffer sb = new StringBuffer();
        //默认字段
        sb.append("id,uuid,targetid,params,operatetype,link_id,link_type,");
        for (ShowColumsDto showColum : Optional.ofNullable(showColums).orElse(new ArrayList<>())) {
            String columIndex = showColum.getColumIndex();
            // Display indexes are mapped to the stored column names here: date and createdate
            // become log_date, operator becomes log_operator, and the two span forms become their
            // base names. The avatar match is case-sensitive and that column is left out.
            if("date".equalsIgnoreCase(columIndex) || "createdate".equalsIgnoreCase(columIndex)){
                columIndex = "log_date";
            }else if("operator".equalsIgnoreCase(columIndex)){
                columIndex = "log_operator";
            }else if("modulenamespan".equalsIgnoreCase(columIndex)){
                columIndex = "modulename";
            }else if("functionnameespan".equalsIgnoreCase(columIndex)){
                columIndex = "functionname";
            }else if("avatar".equals(columIndex)){
                continue;
            }

            sb.append(columIndex).append(",");
        }
        // Removes the trailing comma. Because the default prefix is never empty, this substring
        // cannot fail even when showColums is null.
        String substring = sb.toString().substring(0, sb.toString().length()-1);
        return substring;
    }

    /**
     * @return com.zalmevel.common.elog.dto.PermissionParams
     * @description 获取鉴权参数对象
     */

    private PermissionParams getPermissionParams(Map hashMap){
        PermissionParams permissionParams = new PermissionParams();
        String permissionId = getPermissionStr(hashMap,"permissionId");
        String permissionType = getPermissionStr(hashMap,"permissionType");
        String mainDataTableAlias = getPermissionStr(hashMap,"mainDataTableAlias");
        String mainDataTable = getPermissionStr(hashMap,"mainDataTable");
        String primaryKey =  getPermissionStr(hashMap,"primaryKey");
        permissionParams.setPermissionId(permissionId);
        permissionParams.setPermissionType(permissionType);
        permissionParams.setMainDataTableAlias(mainDataTableAlias);
        permissionParams.setMainDataTable(mainDataTable);
        permissionParams.setPrimaryKey(primaryKey);
        return permissionParams;
    }

    /**
     * @return java.util.List<java.lang.String>
     * @description 设置列
     */

    public static List<String> getWeaColumns(String data,List<ShowColumsDto> showColums,String module,String function,WeaTable weaTable){
        weaTable.setPageUid(IdGenerator.generate() + "");
        List<String> recordColumns = new ArrayList<>();
        if(showColums != null && showColums.size() >0){
            for(ShowColumsDto showColum :showColums){
                if(showColum.isTransfLanguage()){
                    recordColumns.add(showColum.getColumIndex());
                }
                // An alias wins as the title. Otherwise the title comes from FieldNameMap keyed on
                // the raw request data and function; a column with neither is not shown.
                if(StringUtils.isNotBlank(showColum.getAliasColumName())){
                    WeaTableColumn weaTableColumn = new WeaTableColumn(showColum.getAliasColumName(), showColum.getColumIndex(),
                            getColumnsWidth(showColum),"",showColum.isHide());
                    // The newLine flag is only copied when true, so a column built with false
                    // keeps whatever default WeaTableColumn has.
                    if(showColum.isNewLine()){
                        weaTableColumn.setNewLine(showColum.isNewLine());
                    }
                    weaTable.getColumns().add(weaTableColumn);
                }else if(StringUtils.isNotBlank(showColum.getColumName())){
                    WeaTableColumn weaTableColumn = new WeaTableColumn(FieldNameMap.getMainFieldNameMap(data,function, showColum.getColumName()),
                            showColum.getColumIndex(),
                            getColumnsWidth(showColum),"",showColum.isHide());
                    if(showColum.isNewLine()){
                        weaTableColumn.setNewLine(showColum.isNewLine());
                    }
                    weaTable.getColumns().add(weaTableColumn);
                }
            }
        }else{
            // With no show columns, seven fixed columns at 5% width each are used, titled through
            // FieldNameMap for the module and function.
            weaTable.getColumns().add(new WeaTableColumn(FieldNameMap.getMainFieldNameMap(module, function, "moduleName"), "modulenamespan", "5%"));
            weaTable.getColumns().add(new WeaTableColumn(FieldNameMap.getMainFieldNameMap(module, function, "functionName"), "functionnamespan", "5%"));
            weaTable.getColumns().add(new WeaTableColumn(FieldNameMap.getMainFieldNameMap(module, function, "clientIp"), "clientip", "5%"));
            weaTable.getColumns().add(new WeaTableColumn(FieldNameMap.getMainFieldNameMap(module, function, "operateTypeName"), "operatetypename", "5%"));
            weaTable.getColumns().add(new WeaTableColumn(FieldNameMap.getMainFieldNameMap(module, function, "targetName"), "targetname", "5%"));
            weaTable.getColumns().add(new WeaTableColumn(FieldNameMap.getMainFieldNameMap(module, function, "date"), "createdate", "5%"));
            weaTable.getColumns().add(new WeaTableColumn(FieldNameMap.getMainFieldNameMap(module, function, "operatorName"), "operatorname", "5%"));
        }
        return recordColumns;
    }

    /**
     * @return java.lang.String
     * @description 获取targetid
     */

    private String getTargetid(List<FilterConditionDto> filterConditionDtos) {
        if(!filterConditionDtos.isEmpty()){
            for(FilterConditionDto filterConditionDto: filterConditionDtos){
                if("targetid".equalsIgnoreCase(filterConditionDto.getColumIndex())){
                    return filterConditionDto.getValue();
                }
            }
        }
        return "";
    }

    /**
     * @return java.lang.String
     * @description 获取鉴权参数
     */

    private String getPermissionStr(Map hashMap,String key){
        if (hashMap != null && hashMap.size() > 0) {
            Object obj = hashMap.get(key);
            if(obj != null){
                return obj.toString();
            }
        }
        return "";
    }

    /**
     * @param transMethod
     * @return java.util.Map
     * @description 处理鉴权参数
     */

    private Map addPermissionHandler(String transMethod) {
        Map<String,String> hashMap = new HashMap<>();
        hashMap.put("permissionId","");
        hashMap.put("permissionType","");
        hashMap.put("mainDataTableAlias","");
        hashMap.put("mainDataTable","");
        hashMap.put("primaryKey","");
        MethodHandler beforeMethodHandler = ElogMethodHandler.loadMethodHandler("permission"+transMethod);
        if(beforeMethodHandler != null){
            try {
                Object execute = beforeMethodHandler.execute(hashMap);
                if(execute != null && execute instanceof Map){
                    return (Map)execute ;
                }
                return hashMap;
            } catch (Exception e) {
                logger.error("转换出错："+ e);
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashMap;
    }


    /**
     * @return java.util.Map
     * @description 获取自定义鉴权结果
     */

    private Map getCustomAuthSql(String transMethod,Map params,String prefix) {
        MethodHandler beforeMethodHandler = ElogMethodHandler.loadMethodHandler(prefix+transMethod);
        Map<String,Object> hashMap = new HashMap<>();
         if(beforeMethodHandler != null){
            try {
                hashMap.put("flag",true);
                hashMap.put("msg","");
                if(params != null){ hashMap.putAll(params); }
                Object execute = beforeMethodHandler.execute(hashMap);
                if(execute != null && execute instanceof Map){
                    Map map = (Map)execute ;
                    return map;
                }
                return hashMap;
            } catch (Exception e) {
                logger.error("转换出错："+ e);
                throw new RuntimeException(e.getMessage());
            }
        }
        return hashMap;
    }

    /**
     * @return java.lang.String
     * @description 获取自定义过滤sql
     */

    private String getCustomSql(String transMethod,String sql,String prefix) {
        MethodHandler beforeMethodHandler = ElogMethodHandler.loadMethodHandler(prefix+transMethod);
        boolean flag = false;
        if(beforeMethodHandler != null){
            try {
                String subSql = "";
                // SQL of five characters or fewer gives the handler an empty string; the branches
                // below still prefix any non-empty result with " and ".
                if(sql.length()>5){
                    flag = true;
                    subSql = sql.substring(5,sql.length());
                }
                Object execute = beforeMethodHandler.execute(subSql);
                if(execute != null && execute instanceof String){
                    StringBuffer sb = null;
                    if(execute.toString().length()==0){
                        sb = new StringBuffer();
                    }else{
                        if(flag){
                            sb = new StringBuffer(" and ");
                        }else{
                            if(execute.toString().length()>0){
                                sb = new StringBuffer(" and ");
                            }else{
                                sb = new StringBuffer();
                            }
                        }
                    }
                    sb.append(execute.toString());
                    return sb.toString();
                }
                return sql;
            } catch (Exception e) {
                logger.error("转换出错："+ e);
                throw new RuntimeException(e.getMessage());
            }
        }
        return sql;
    }



    /**
     * @return void
     * @description 转换用户信息
     */

    private void transUserInfo(List<Map> list){
        List<Object> operators = new ArrayList<>();
        if(list != null && list.size() >0){
            for(Map map : list){
                map.remove("requesturl");
                Object operator = map.get("operator");
                if(operator != null && StringUtils.isNotBlank(operator.toString())){
                    operators.add(Long.valueOf(ElogSeviceUtils.getLongValue(operator.toString())));
                }
            }
        }

        List<HrmEmployeeComInfo> cacheList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, operators);

        Map<Long,ElogHrmSimpleEmployeeInfo> infoHashMap = new HashMap<>();
        if(cacheList != null && cacheList.size() > 0){
            for(HrmEmployeeComInfo hrmEmployeeComInfo : cacheList){
                HrmAvatarComInfo hrmAvatarComInfo = comInfoCache.getCacheById(HrmAvatarComInfo.class, hrmEmployeeComInfo.getAvatar());
                ElogHrmSimpleEmployeeInfo info = new ElogHrmSimpleEmployeeInfo();
                if(hrmAvatarComInfo != null){
                    info.setAvatarP3Id(hrmAvatarComInfo.getP3());
                }
                info.setId(hrmEmployeeComInfo.getId());
                info.setUserName(hrmEmployeeComInfo.getUsername());
                infoHashMap.put(hrmEmployeeComInfo.getId(),info);
            }
        }

        if(list != null && list.size() >0) {
            for (Map map : list){
                Object operator = map.get("operator");
                if(map.get("params") != null && map.get("params").toString().startsWith("H4s")){
                    map.put("params",ElogSeviceUtils.uncompress(map.get("params").toString()));
                }

                map.put("dboperatorname", Util.null2String(map.get("operatorname")));
            }
        }
    }

    /**
     * @return void
     * @description papi转换国际化数据
     */

    private void  transSwitchDataInfo(List<Map> list,List<String> recordColumns){
        List<Object> operators = new ArrayList<>();
        if(list != null && list.size() >0){
            for(Map map : list){
                map.remove("requesturl");
                // Copied before switchDatabaseField runs, so dboperatorname keeps the value the
                // row had at that point.
                map.put("dboperatorname", Util.null2String(map.get("operatorname")));
                ElogSeviceSwitchUtils.switchDatabaseField(map);

                Object operator = map.get("operator");
                if(operator != null && StringUtils.isNotBlank(operator.toString())){
                    operators.add(Long.valueOf(ElogSeviceUtils.getLongValue(operator.toString())));
                }
                // An upper-case PARAMS key takes precedence over params; either way the value is
                // stored under the lower-case key after fastjson's toJSON conversion.
                if(map.get("PARAMS") != null){
                    map.put("params", JSONObject.toJSON(map.get("PARAMS")));
                }else  if(map.get("params") != null){
                    map.put("params", JSONObject.toJSON(map.get("params")));
                }
                for(String recordColumn : recordColumns){
                    Object val = map.get(recordColumn);
                    if(val != null){
                        map.put(recordColumn, ElogSeviceSwitchUtils.transfi18Method(val.toString()));
                    }
                }
                Object modulename = map.get("modulename");
                if(modulename != null){
                    map.put("modulenamespan",ElogSeviceSwitchUtils.getModuleNamePapi(modulename.toString()));
                }

            }
        }

        if(list != null && list.size() >0) {
            for (Map map : list){
                Object operator = map.get("operator");
                // Params are decompressed first, then HTML-encoded, so the text returned for
                // display is the encoded form of the unpacked content.
                if(map.get("params") != null && map.get("params").toString().startsWith("H4s")){
                    map.put("params",ElogSeviceUtils.uncompress(map.get("params").toString()));
                    map.put("params",SecurityUtil.encodeForHtml(map.get("params").toString(),true));
                }
            }
        }
    }

    /**
     * @return java.lang.String
     * @description 获取列宽
     */

    private static String getColumnsWidth(ShowColumsDto showColum){
        if(StringUtils.isBlank(showColum.getWidth())){
            return "5%";
        }
        return showColum.getWidth();
    }

    /**
     * 获取租户key
     * */
    private  String getTenantKey() {
        User currentUser = UserContext.getCurrentUser();
        if (currentUser != null) {
            return currentUser.getTenantKey();
        }
        String tenantKey = TenantRpcContext.getTenantKey();
        if (StringUtils.isNotBlank(tenantKey)) {
            return tenantKey;
        }
        return "";
    }



    /**
     * @param showColumns
     * @return java.lang.String
     * @description 获取searchMap拼接sql
     */

    private String getSearchMapSql(String searchMap,String module,String function, List<ShowColumsDto> showColumns) {
        StringBuffer sb = new StringBuffer();
        JSONObject object = JSON.parseObject(searchMap);
        if(object == null){
            return sb.toString();
        }
        Iterator<Map.Entry<String,Object>> iterators = object.entrySet().iterator();
        while (iterators.hasNext()){
            Map.Entry<String,Object> next = iterators.next();
            String key = next.getKey();
            // Each key is checked with sqlCheck because it is written into the SQL as a column
            // name.
            SecurityUtil.sqlCheck(key);
            //日期选择器处理的是log_date字段
            if("date".equals(key) || "createdate".equals(key)){
                Object date = next.getValue();
                if(date != null && StringUtils.isNotBlank(date.toString())){
                    List dates = (List)date;
                    if(dates != null && dates.size() == 2){
                        Object startDate = dates.get(0);
                        Object endDate = dates.get(1);
                        startDate = ElogSeviceUtils.checkValSql(startDate.toString());
                        endDate = ElogSeviceUtils.checkValSql(endDate.toString());
                        if(StringUtils.isNotBlank(startDate.toString()) && StringUtils.isNotBlank(endDate.toString())){
                            // Single quotes are doubled before the dates are embedded inside
                            // quoted literals by getSwithDatabaseDate.
                            startDate = startDate.toString().replaceAll("'","''");
                            endDate = endDate.toString().replaceAll("'","''");
                            String dateRangeAfter = dateRangeTransformer.getDateRangeAfter(startDate.toString());
                            String dateRangeBefore =   dateRangeTransformer.getDateRangeBefore(endDate.toString());
                            sb.append(" and log_date ").append(" between ").append(getSwithDatabaseDate(dateRangeAfter)).
                                    append(" and  ").append(getSwithDatabaseDate(dateRangeBefore)).append(" ");
                        }else if(StringUtils.isNotBlank(startDate.toString())){
                            String dateRangeAfter = dateRangeTransformer.getDateRangeAfter(startDate.toString());
                            sb.append(" and log_date ").append("  >= ").append(getSwithDatabaseDate(dateRangeAfter)).append(" ");
                        }else if(StringUtils.isNotBlank(endDate.toString())){
                            String dateRangeBefore = dateRangeTransformer.getDateRangeBefore(endDate.toString());
                            sb.append(" and log_date ").append("  <= ").append(getSwithDatabaseDate(dateRangeBefore)).append(" ");
                        }
                    }
                }
                continue;
            }
            // A numeric operator matches log_operator exactly. A name is looked up among the
            // tenant's employees: hits give " and ( operatorname like '%abc%'  or log_operator in
            // (3,9)) ", and no hits give only the like condition.
            if("operator".equals(next.getKey())){
                Object operator = next.getValue();
                if(operator != null  && StringUtils.isNotBlank(operator.toString())){
                    operator = ElogSeviceUtils.checkValSql(operator.toString());
                    operator = operator.toString().replaceAll("'","''");
                    if(StringUtils.isNumeric(operator.toString())){
                        sb.append(" and log_operator = ").append(operator.toString()).append(" ");
                    }else{
                        List<HrmEmployee> likeNameHrmEmployeeList = hrmCommonEmployeeService.queryEmpsByCondidtion(new
                                HrmOrgEmpCondition()
                                        .setNameLikeList(Arrays.asList(operator.toString())).setTenantKey(getTenantKey())
                                , HrmConditionResultType.BEAN.name());
                        if(likeNameHrmEmployeeList != null && likeNameHrmEmployeeList.size() > 0){
                            List<Long> ids = likeNameHrmEmployeeList.stream().map(HrmEmployee::getId)
                                    .collect(Collectors.toList());
                            if(ids != null && ids.size() > 0)
                                sb.append(" and ( operatorname like '%").append(operator.toString()).append("%' ")
                                        .append(" or log_operator in (").append(StringUtils.join(ids,",")).append(")) ");
                        }else{
                            sb.append(" and operatorname like '%").append(operator.toString()).append("%' ");
                        }
                    }
                }
                continue;
            }
            // A purely alphabetic value is matched as a substring of moduleMap keys. Any other
            // value is matched against the module name that getModuleName returns for each key's
            // id. Matches become " and modulename in ('a','b') ", and no match falls back to exact
            // equality with the typed value.
            if("modulename".equals(next.getKey())){
                Object moduleName = next.getValue();
                if(moduleName != null){
                    moduleName = moduleName.toString().replaceAll("'","''");
                    if(StringUtils.isNotBlank(moduleName.toString())){
                        moduleName = ElogSeviceUtils.checkValSql(moduleName.toString());
                        StringBuffer stringBuffer =  new StringBuffer();
                        if(isEnglish(moduleName.toString())){
                            Map<String,Integer> moduleMap = ElogSeviceSwitchUtils.moduleMap;
                            Iterator<Map.Entry<String,Integer>> iterator = moduleMap.entrySet().iterator();
                            while (iterator.hasNext()){
                                Map.Entry<String,Integer> nextObj = iterator.next();
                                if(nextObj.getKey().contains(moduleName.toString())){
                                    stringBuffer.append("'").append(nextObj.getKey()).append("',");
                                }
                            }
                        }else{
                            Map<String,Integer> moduleMap = ElogSeviceSwitchUtils.moduleMap;
                            Iterator<Map.Entry<String,Integer>> iterator = moduleMap.entrySet().iterator();
                            while (iterator.hasNext()){
                                Map.Entry<String,Integer> nextObj = iterator.next();
                                String val = ElogSeviceSwitchUtils.getModuleName(nextObj.getValue()+"");
                                if(val.contains(moduleName.toString())){
                                    stringBuffer.append("'").append(nextObj.getKey()).append("',");
                                }
                            }
                        }
                        String str ="";
                        if (stringBuffer.toString().length() > 0) {
                            str = stringBuffer.substring(0, stringBuffer.length() - 1);
                            // Collapses every doubled quote pair to one before the list goes into
                            // the IN clause.
                            String inVals = str.toString().replaceAll("''","'");
                            sb.append(" and modulename in (").append(inVals).append(") ");
                        }else{
                            sb.append(" and modulename = '").append(moduleName.toString()).append("' ");
                        }
                    }
                }
                continue;
            }

            // Null, blank-keyed or blank-valued entries of the remaining keys are skipped without
            // adding a condition.
            if(next.getValue() == null || StringUtils.isBlank(key) || StringUtils.isBlank(next.getValue().toString())){
                continue;
            }
            String value = next.getValue().toString().replaceAll("'","''");
            value = ElogSeviceUtils.checkValSql(value.toString());

            StringBuilder  stringBuffer =  new StringBuilder();

            // For a column flagged for translation, the label-search SQL finds label ids whose
            // text matches the value. "%_" is rewritten to "%\_" so the underscore is matched
            // literally. Ids are read under the key or its lower-case form, and a failed lookup is
            // logged and falls back to a plain like.
            if (isLikeSearch(showColumns,key)) {
                String logSearchSql = I18nUtil.getLogSearchSql(ElogSeviceUtils.getTableName(module,function), key,
                       value);
                String sql = logSearchSql.replaceAll("%_", "%\\\\_");
                try {
                    //查询模糊搜索labelIds
                    List<Map> maps = queryCommonTabeMapper.queryLabelIds(sql);
                    if (maps != null && maps.size() > 0) {
                        for (Map map1 : maps) {
                            Object indexid = map1.get(key);
                            if (indexid == null || StringUtils.isEmpty(indexid.toString())) {
                                indexid = map1.get(key.toLowerCase());
                            }
                            if (indexid != null && StringUtils.isNotEmpty(indexid.toString())) {
                                String val = indexid.toString().replace("'", "''");
                                // When the original searchMap value counts as a number for
                                // checkIsNumber, every id is prefixed with "-". The like value
                                // gets that prefix once, at the first id collected.
                                if (ElogSeviceUtils.checkIsNumber(((Map) object).get(key))) {
                                    val = "-" + val;
                                    if (stringBuffer.length() == 0) {
                                        value = "-" + value;
                                    }
                                }
                                stringBuffer.append("'").append(val).append("',");
                            }
                        }
                    }
                }catch (Exception e) {
                   logger.error("i18查询sql报错：{}",e.getMessage(),e);
                }
            }
            String str ="";
            // With ids found, the condition reads " and (key like '%v%' [or operatetype in (...)]
            // or key in ('12','34')) ". A value or id list starting with "_" has all its
            // underscores escaped.
            if(stringBuffer.toString().length() >0 ){
                str = stringBuffer.substring(0,stringBuffer.length()-1);
                if(value.startsWith("_")){
                    value = value.replace("_","\\_");
                }
                sb.append(" and ("+key+" like '%").append(value).append("%' ");
                if(str.startsWith("_")){
                    str = str.replace("_","\\_");
                }
                if("operatetypename".equals(key)){
                    String s = ElogSeviceUtils.checkValSql(next.getValue().toString());
                    sb.append(matchOperatetype(s));
                }
                sb.append(" or ").append(key).append(" in (").append(str).append(")) ");
            }else{
                // Without ids, operatetypename still gets an OR branch from matchOperatetype; when
                // that returns "", the parentheses hold only the like condition.
                if("operatetypename".equals(key)){
                    sb.append(" and ("+key+" like '%").append(value).append("%' ");
                    String s = ElogSeviceUtils.checkValSql(next.getValue().toString());
                    sb.append(matchOperatetype(s)).append(")");
                }else{
                    if(value.startsWith("_")){
                        value = value.replace("_","\\_");
                    }
                    sb.append(" and ").append(key).append(" like '%").append(value).append("%' ");
                }

            }
        }
        return sb.toString();
    }

    /**
     * 是否模糊搜索
     * @param showColumns
     * @param key
     */
    private boolean isLikeSearch(List<ShowColumsDto> showColumns, String key) {
        for (ShowColumsDto showColumn : Optional.ofNullable(showColumns).orElse(new ArrayList<>())) {
            if (key.equalsIgnoreCase(showColumn.getColumIndex())) {
                if (showColumn.isTransfLanguage()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     *
     * sql年月日转换
     * @param date
     * @return java.lang.String
     */

    private String getSwithDatabaseDate(String date) {
        SecurityUtil.ecodeForSql(date);
        if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
            return " to_date('" + date + "','yyyy-mm-dd hh24:mi:ss') ";
        }else if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
            return " to_timestamp('" + date + "', 'YYYY-MM-DD HH24:MI:SS') ";
        }else if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
            return " convert(nvarchar(19),'" + date + "',120) ";
        }
        return " DATE_FORMAT('" + date + "','%Y-%m-%d %H:%i:%s') ";
    }


    /**
     * Returns "" unless currentLanguage() is 8. Each candidate code that contains the lower-cased
     * input is listed, and "new" containing the input adds 'add'. For example "e" gives "or
     * operatetype in ('update','view','delete','add')", and "zz" gives "".
     */
    public String matchOperatetype(String str){
        if(ElogSeviceUtils.currentLanguage() != 8){
            return "";
        }
       List<String> list = new ArrayList<>();
        list.add("add");
        list.add("update");
        list.add("view");
        list.add("delete");
        StringBuffer sb = new StringBuffer();
        for(String o : list){
            if(o.toLowerCase().contains(str.toLowerCase())){
                sb.append("'").append(o).append("',");
            }
        }
        if("new".toLowerCase().contains(str.toLowerCase())){
            sb.append("'add',");
        }
        String sql = "";
        if(sb.length()>0){
            sql = sb.toString().substring(0,sb.length()-1);
            sql = "or operatetype in ("+sql+")";
        }
        return sql;
    }

    /**
     * True when the whole string is ASCII letters only; the * quantifier means an empty string
     * also returns true.
     */
    public static boolean isEnglish(String charaString) {
        return charaString.matches("^[a-zA-Z]*");
    }

    /**
     * @return java.lang.String
     * @description 获取过滤条件扩拼接的Sql语句
     */

    private String getQueryCondition(List<FilterConditionDto> filterConditionDtos) {
        StringBuffer sb = new StringBuffer();
        if(filterConditionDtos != null && filterConditionDtos.size() >0){
                for(FilterConditionDto filterConditionDto : filterConditionDtos){
                    if(StringUtils.isNotBlank(filterConditionDto.getColumIndex())){
                        sb.append(getsql(filterConditionDto));
                    }
                }
        }
        return sb.toString();
    }

    /**
     * @return java.lang.String
     * @description 拼接sql
     */

    private String getsql(FilterConditionDto filterConditionDto) {
        StringBuffer sb = new StringBuffer();
        SecurityUtil.sqlCheck(filterConditionDto.getColumIndex());
        filterConditionDto.setConnectCondition(ElogSeviceUtils.checkConditionSql(filterConditionDto.getConnectCondition()));
        filterConditionDto.setType(ElogSeviceUtils.checkTypeSql(filterConditionDto.getType()));
        filterConditionDto.setValue(ElogSeviceUtils.checkValSql(filterConditionDto.getValue()));
        switchDatabaseFieldIndex(filterConditionDto);
        // LIKE needs a like object; without one nothing is appended. Prefix and suffix wrap the
        // value, e.g. prefix "%", value "x", suffix "%" gives "  AND  clientip LIKE '%x%' ".
        if("LIKE".equalsIgnoreCase(filterConditionDto.getType())){
            if(filterConditionDto.getLike() != null){
                sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                        .append(getQueryType(filterConditionDto.getType())).append(" '")
                        .append(filterConditionDto.getLike().getPrefix() != null? filterConditionDto.getLike().getPrefix() : "").append(filterConditionDto.getValue())
                        .append(filterConditionDto.getLike().getSuffix() != null ? filterConditionDto.getLike().getSuffix() : "").append("' ");
            }
        }else if("IN".equalsIgnoreCase(filterConditionDto.getType())){
            // The value is JSON array text. targetid and log_operator elements are written bare
            // and other columns' elements quoted, e.g. ["1","2"] on targetid gives "targetid
            // IN(1,2) ". The split only decides which branch runs.
            String[] split = filterConditionDto.getValue().split("\",\"");
            if(split.length > 0){
                StringBuffer str = new StringBuffer("(");
                String value = "";
                if("targetid".equals(filterConditionDto.getColumIndex() ) ||  "log_operator".equals(filterConditionDto.getColumIndex() )){
                    List<String> list = JSONArray.parseArray(filterConditionDto.getValue(),String.class);
                    for(String s : list){
                        str.append(s).append(",");
                    }
                }else{
                    List<String> list = JSONArray.parseArray(filterConditionDto.getValue(),String.class);
                    for(String s : list){
                        str.append("'").append(s).append("',");
                    }
                }
                value = str.toString().substring(0, str.length() - 1);
                value = value+")";
                switchDatabaseFieldIndex(filterConditionDto);
                sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                        .append(getQueryType(filterConditionDto.getType())).append(value).append(" ");
            }else if(split.length == 0){
                sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                        .append(getQueryType(filterConditionDto.getType())).append(" ('").append(filterConditionDto.getValue()).append("') ");
            }
        }else if("IS NULL".equalsIgnoreCase(filterConditionDto.getType()) || "IS NOT NULL".equalsIgnoreCase(filterConditionDto.getType())){
            sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                    .append(getQueryType(filterConditionDto.getType())).append(" ");
        }else if("BETWEEN".equalsIgnoreCase(filterConditionDto.getType())){
            // Each element is appended as " 'x' AND", then the last three characters are removed.
            // For example ["a","b"] becomes " 'a' AND 'b' ", giving "col BETWEEN 'a' AND 'b' ".
            String[] split = filterConditionDto.getValue().split("\",\"");
            StringBuffer stringBuffer = new StringBuffer();
            if(split.length > 0){
                List<String> list = JSONArray.parseArray(filterConditionDto.getValue(),String.class);
                String str = "";
                for(String s : list){
                    stringBuffer.append(" '").append(s).append("' AND");
                }
                str = stringBuffer.toString().substring(0, stringBuffer.length() - 3);
                sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                        .append(getQueryType(filterConditionDto.getType())).append(str).append(" ");
            }else if(split.length == 0){
                sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                        .append(getQueryType(filterConditionDto.getType())).append(" '").append(filterConditionDto.getValue()).append("' ");
            }
        }else if( "targetid".equals(filterConditionDto.getColumIndex()) || "log_operator".equals(filterConditionDto.getColumIndex()) ){
            if(StringUtils.isNotBlank(filterConditionDto.getValue())){
                sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                        .append(getQueryType(filterConditionDto.getType())).append(" ").append(filterConditionDto.getValue()).append(" ");
            }else{
                sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                        .append(getQueryType(filterConditionDto.getType())).append(" ").append(-1).append(" ");
            }
        }else{
            sb.append(" ").append(getConnectCondition(filterConditionDto.getConnectCondition())).append(" ").append(filterConditionDto.getColumIndex()).append(" ")
                    .append(getQueryType(filterConditionDto.getType())).append(" '").append(filterConditionDto.getValue()).append("' ");
        }

        return sb.toString();
    }

    /**
     * Renames the display names operator, date and result, ignoring case, to the stored columns
     * log_operator, log_date and log_result; other names are left as they are.
     */
    private void switchDatabaseFieldIndex(FilterConditionDto filterConditionDto) {
        if("operator".equalsIgnoreCase(filterConditionDto.getColumIndex())){
            filterConditionDto.setColumIndex("log_operator");
        }else if("date".equalsIgnoreCase(filterConditionDto.getColumIndex())){
            filterConditionDto.setColumIndex("log_date");
        }else if("result".equalsIgnoreCase(filterConditionDto.getColumIndex())){
            filterConditionDto.setColumIndex("log_result");
        }
    }

    /**
     * @return java.lang.String
     * @description 获取查询类型
     */

    private String getQueryType(String type) {
        if(StringUtils.isBlank(type)){
            return " = ";
        }
        return type;
    }

    /**
     * @return java.lang.String
     * @description 获取连接条件
     */

    private String getConnectCondition(String connectCondition) {
        if(StringUtils.isBlank(connectCondition)){
            return " AND ";
        }
        return connectCondition;
    }

    @Override
    public List getDetailChanges(String module, String function, String mainid, String transMethod) {
        return null;
    }

    /**
     * Loads every change row unpaged and takes the language id from the request's cookie for the
     * handler.
     */
    @Override
    public List<Map<String, Object>> getDetailChangesPapi(String module, String function, String mainid, String detailTransMethod,HttpServletRequest request) {

         List<Map<String, Object>> list = getDetailChangesMethod(module,  function,  mainid,  detailTransMethod,null,request);
         return list;
    }

    /**
     * Paging defaults are page 1 and size 10. detailTransMethod is passed on as null, so its
     * handler runs once here against the finished WeaTable rather than the row list; with no
     * request, the language id stays at its default of 7.
     */
    @Override
    public WeaTable getDetailChangePages(String module, String function, String mainid, String detailTransMethod,
                                         String current, String pageSize) {

        Integer pageNum = Util.getIntValue(current, 1);
        Integer size = Util.getIntValue(pageSize, 10);
        Page page = new Page(pageNum, size);

        List<Map<String, Object>> list = getDetailChangesMethod(module,  function,  mainid,  null,page,null);
        String tableName = ElogSeviceUtils.getTableName(module, function, true);
        // Total is counted separately on the detail table for this mainid, independent of how many
        // rows the page returned.
        Integer total = localElogDaoMapper.queryAllChangesPageCounts(tableName, mainid);

        page.setTotal(total);

        WeaTable weaTable = new WeaTable();
        weaTable.setColumns(getDetailColumns(list));
        weaTable.setPage(page);
        weaTable.setData(list);

        if(Util.isNotEmpty(detailTransMethod)){
            MethodHandler methodHandler = ElogMethodHandler.loadMethodHandler(detailTransMethod);
            if(methodHandler != null){
                try {
                    methodHandler.execute(weaTable);
                } catch (Exception e) {
                    logger.error("转换出错："+ e);
                }
            }
        }

        return weaTable;
    }

    /**
     * Columns come from the detailcontexts list of the first result map, using each fieldname as
     * both title and data index. An empty list, or no detailcontexts, gives no columns.
     */
    private List<WeaTableColumn> getDetailColumns(List<Map<String, Object>> list) {
        List<WeaTableColumn> columns = new ArrayList<>();
        if(Util.isNotEmpty(list)){
            List<Map> detailcontexts = (List<Map>)list.get(0).get("detailcontexts");
            if(Util.isNotEmpty(detailcontexts)){
                for(Map map : detailcontexts){
                    WeaTableColumn weaTableColumn = new WeaTableColumn();
                    weaTableColumn.setDataIndex((String)map.get("fieldname"));
                    weaTableColumn.setTitle((String)map.get("fieldname"));
                    columns.add(weaTableColumn);
                }
            }

        }
        return columns;
    }

    /**
     * Loads the main record from the main table and its change rows from the detail table. Change
     * rows are split into main-field and detail-field changes and merged into one map under
     * "maininfo" plus the switch utilities' keys. The returned list holds that one map unless the
     * handler replaces it.
     */
    public List<Map<String, Object>> getDetailChangesMethod(String module, String function, String mainid, String detailTransMethod,Page page,HttpServletRequest request){

        List list = new ArrayList();
        String tableName = ElogSeviceUtils.getTableName(module, function, true);
        String maintableName = ElogSeviceUtils.getTableName(module, function, false);
        Integer languageId = 7;
        if(Objects.nonNull(request)){
            languageId = getPapiLanguageId(request);
        }

        //转换主表的params Map结构和数据库字段开关问题
        List<Map> maps = localElogDaoMapper.queryAllMainData(maintableName,mainid);

        for(Map map : maps){
            // A params value of "ES" marks content kept in Elasticsearch. Only the params field is
            // fetched from that day's main index, and the row is updated only when a non-empty
            // value comes back.
            if(map.get("params") != null && "ES".equalsIgnoreCase(map.get("params").toString())){
                String logDate = map.get("log_date").toString();
                logger.info("logDate:{}",logDate);
                String esDate = logDate.substring(0,10);
                //判断ES里面是否有需要的索引
                if(checkEsTableIsExist(esDate)){
                    SearchRequest searchRequest = new SearchRequest(getElogESTableName(true,esDate));
                    SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
                    String[] fields = new String[]{"params"};
                    searchSourceBuilder.fetchSource(fields,null);
                    searchSourceBuilder.query(QueryBuilders.termQuery("id",map.get("id").toString()));
                    searchRequest.source(searchSourceBuilder);
                    SearchResponse searchResponse = null;
                    try {
                        searchResponse = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
                    } catch (IOException e) {
                        logger.info("查询ES出现异常:{}",e.getMessage());
                    }
                    if(searchResponse != null){
                        SearchHits hits = searchResponse.getHits();
                        SearchHit[] searchHits = hits.getHits();
                        if(searchHits != null && searchHits.length > 0){
                            Map<String, Object> sourceAsMap = searchHits[0].getSourceAsMap();
                            if(Objects.nonNull(sourceAsMap) && Objects.nonNull(sourceAsMap.get("params")) && StringUtils.isNotEmpty(sourceAsMap.get("params").toString()) ){
                                logger.info("ES查出来的params:{}",sourceAsMap.get("params"));
                                map.put("params",sourceAsMap.get("params"));
                            }
                        }
                    }
                }
            }

            // Stored compressed params are unpacked and then HTML-encoded, the same treatment the
            // list query applies.
            if(map.get("params") != null && map.get("params").toString().startsWith("H4s")){
                map.put("params",ElogSeviceUtils.uncompress(map.get("params").toString()));
                map.put("params",SecurityUtil.encodeForHtml(map.get("params").toString(),true));
            }
        }
        // Main rows are switched and then lower-cased, while change rows are lower-cased first and
        // then switched; later lookups read only lower-case keys.
        maps = ElogSeviceSwitchUtils.getSwitchDatabaseData(maps);
        ElogSeviceSwitchUtils.changKey2Lower(maps);

        List<Map> allChangesData = new ArrayList<>();
        if(Objects.nonNull(page)){
            allChangesData = localElogDaoMapper.queryAllChangesDataPages(tableName, mainid,page);
        }else{
            allChangesData = localElogDaoMapper.queryAllChangesData(tableName, mainid);
        }

        ElogSeviceSwitchUtils.changKey2Lower(allChangesData);
        allChangesData = ElogSeviceSwitchUtils.getSwitchDatabaseData(allChangesData);

        List<Map> mainlist = new ArrayList<>();
        List<Map> detaillist = new ArrayList<>();
        // isdetail "0" marks a main-field change and any other value a detail-table change; rows
        // with no isdetail are dropped.
        if(allChangesData != null && allChangesData.size() >0){
            for(Map allChangesDatum : allChangesData){
                Object o = allChangesDatum.get("isdetail");
                if(o != null){
                    if("0".equals(o.toString())){
                        mainlist.add(allChangesDatum);
                    }else{
                        detaillist.add(allChangesDatum);
                    }
                }

            }
        }

        //处理详细日志list
        List<Map> moduleInfo = new ArrayList<>();
        processDetailInfo(mainlist,detaillist,moduleInfo);

        Map<String, Object> map = ElogSeviceSwitchUtils.switchChangeValue(mainlist, maps);
        Map<String, Object> detailMap = ElogSeviceSwitchUtils.switchDetailChangeValue(detaillist);

        // Entries from the detail map overwrite same-named entries from the main-change map.
        map.putAll(detailMap);
        if(maps != null && maps.size() > 0) {
            // The first main record supplies maininfo. A numeric operatetypename of two to nine
            // digits is treated as a label id, e.g. "12345" becomes transfLanguageLableid(12345L,
            // "12345"); a single digit stays as it is.
            Map maininfoMap = maps.get(0);
            //转换操作动作
            String operatetypename = (String) maininfoMap.get("operatetypename");
            if (StringUtils.isNumeric(operatetypename)) {
                if(operatetypename.length() > 1 && operatetypename.length()<10){
                    String transfOperatetypename = ElogSeviceSwitchUtils.transfLanguageLableid
                            (Long.valueOf(Long.parseLong(operatetypename)), operatetypename);
                    maininfoMap.put("operatetypename", transfOperatetypename);
                }
            }
            map.put("maininfo", maininfoMap);
            map.put("detailtitle","");
        }
        // At this point the list always holds exactly one map.
        list.add(map);

        Map languageMap = new HashMap();
        if(Util.isNotEmpty(detailTransMethod)){
            MethodHandler methodHandler = ElogMethodHandler.loadMethodHandler(detailTransMethod);
            if(methodHandler != null){
                try {
                    languageMap.put("languageId",languageId);
                    languageMap.put("list",list);
                    methodHandler.execute(languageMap);
                    list = (List) languageMap.get("list");
                } catch (Exception e) {
                    logger.error("转换出错："+ e);
                }
            }
        }
        return list;
    }



    /**
     * Builds three lookups from the table-info rows: field name to label id, field name to a
     * parsed values JSON object, and table name to the first label id seen for it. It then
     * rewrites fielddesc, oldvalue and newvalue in the change rows, and tablename in detail rows.
     * Nothing is rewritten unless both field lookups are non-empty.
     */
    private void  processDetailInfo(List<Map> mainlist,List<Map> detaillist,List<Map> commonTableInfo){

        Map<String,Object> tablenameMap = new HashMap();  //表名
        Map<String,Object> fieldnameMap = new HashMap();  //字段名
        Map<String,Object> valueMap = new HashMap();   //字段值

        if( commonTableInfo != null &&  commonTableInfo.size() > 0){
            for(Map commonTableInfoMap :commonTableInfo){
                // Round-tripping through JSON text lets every value be read as a String whatever
                // type the row map held.
                JSONObject commonTableInfoMapJs = JSONObject.parseObject(JSONObject.toJSONString(commonTableInfoMap));
                String tablename = commonTableInfoMapJs.getString("table_name");
                String tablename_labelid = commonTableInfoMapJs.getString("tablename_labelid");

                String fieldname = commonTableInfoMapJs.getString("field_name");
                String fieldname_labelid = commonTableInfoMapJs.getString("fieldname_labelid");

                String values_kvpairs = commonTableInfoMapJs.getString("values_kvpairs");

                fieldnameMap.put(fieldname,fieldname_labelid);
                if(StringUtils.isNotBlank(fieldname) && StringUtils.isNotBlank(values_kvpairs)){
                    JSONObject jsonObject = JSONObject.parseObject(values_kvpairs);
                    valueMap.put(fieldname,jsonObject);
                }
                Object tablenameObj = tablenameMap.get(tablename);
                if(tablenameObj == null){
                    tablenameMap.put(tablename,tablename_labelid);
                }
            }
        }

        if(mainlist != null && mainlist.size() >0 && fieldnameMap.size() > 0 && valueMap.size() > 0){
            for(Map mainlistMap :mainlist){
                JSONObject mainMapJs = JSONObject.parseObject(JSONObject.toJSONString(mainlistMap));
                String fielddesc = mainMapJs.getString("fielddesc");
                String oldvalue = mainMapJs.getString("oldvalue");
                String newvalue = mainMapJs.getString("newvalue");
                if(fieldnameMap.get(fielddesc) != null){
                    mainlistMap.put("fielddesc",ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(fieldnameMap.get(fielddesc).toString())), fieldnameMap.get(fielddesc).toString()));
                }
                // Old and new values are keys into the field's values object. For example
                // {"1":"1001"} with oldvalue "1" yields transfLanguageLableid(1001L, "1"), so the
                // raw value is the fallback text.
                if(valueMap.get(fielddesc) != null){
                    JSONObject jsonObject = JSONObject.parseObject(valueMap.get(fielddesc).toString());
                    String oldvalueStr = jsonObject.getString(oldvalue);
                    String newvalueStr = jsonObject.getString(newvalue);
                    if(StringUtils.isNotBlank(oldvalueStr)){
                        mainlistMap.put("oldvalue",ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(oldvalueStr)), oldvalue));
                    }
                    if(StringUtils.isNotBlank(newvalueStr)){
                        mainlistMap.put("newvalue",ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(newvalueStr)), newvalue));
                    }
                }

            }
        }

        if(detaillist != null && detaillist.size() >0 && fieldnameMap.size() > 0 && valueMap.size() > 0){
            for(Map detaillistMap :detaillist){
                JSONObject mainMapJs = JSONObject.parseObject(JSONObject.toJSONString(detaillistMap));
                String tablename = mainMapJs.getString("tablename");
                String fielddesc = mainMapJs.getString("fielddesc");
                String oldvalue = mainMapJs.getString("oldvalue");
                String newvalue = mainMapJs.getString("newvalue");
                if(tablenameMap.get(tablename) != null){
                    detaillistMap.put("tablename",ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(tablenameMap.get(tablename).toString())), tablenameMap.get(tablename).toString()));
                }
                if(fieldnameMap.get(fielddesc) != null){
                    detaillistMap.put("fielddesc",ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(fieldnameMap.get(fielddesc).toString())), fieldnameMap.get(fielddesc).toString()));
                }
                if(valueMap.get(fielddesc) != null){
                    JSONObject jsonObject = JSONObject.parseObject(valueMap.get(fielddesc).toString());
                    String oldvalueStr = jsonObject.getString(oldvalue);
                    String newvalueStr = jsonObject.getString(newvalue);
                    if(StringUtils.isNotBlank(oldvalueStr)){
                        detaillistMap.put("oldvalue",ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(oldvalueStr)), oldvalue));
                    }
                    if(StringUtils.isNotBlank(newvalueStr)){
                        detaillistMap.put("newvalue",ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(newvalueStr)), newvalue));
                    }
                }
            }
        }
    }



    /**
     * Parses the request JSON directly rather than through ElogBean and adds the tenant key to the
     * context. The auth veto returns a one-element list holding the auth map. Only the advanced
     * filter conditions build the SQL. The total goes into the first row, and the transMethod
     * handler receives the bare list.
     */
    @Override
    public List queryCardLogList(String data) {
        JSONObject map = JSONObject.parseObject(data);
        String module = "";
        String function = "";
        String pageNum = "";
        String pageSize = "";
        String dataset = "";
        String searchMap = "";
        String sColum = "";
        String fColum = "";
        String transMethod = null;
        List<ShowColumsDto> showColums = new ArrayList<>();
        List<FilterConditionDto> filterConditionDtos = new ArrayList<>();
        String authParams = "";
        // Stays an empty map when the request is null; otherwise it is whatever parsing authParams
        // yields. getCustomAuthSql only merges params when they are non-null.
        Object o = new HashMap<>();
        if(map != null){
            module = map.getString("module");
            function = map.getString("function");
            pageNum = map.getString("pageNum");
            pageSize = map.getString("pageSize");
            searchMap = map.getString("searchMap");
            sColum = map.getString("showColums");
            // Either list may be null when its key is absent; getQueryCondition and
            // transfLanguageData both accept null.
            showColums = JSONArray.parseArray(sColum, ShowColumsDto.class);
            fColum = map.getString("filterConditions");
            transMethod = map.getString("transMethod");
            filterConditionDtos = JSONArray.parseArray(fColum, FilterConditionDto.class);
            authParams = map.getString("authParams");
            o = JSONObject.parseObject(authParams);
        }

        LoggerContext context = new LoggerContext();
        context.setModuleName(module);
        context.setFunctionName(function);
        context.setTenant_key(getTenantKey());

        //高级搜索输入框sql
        String sb = getQueryCondition(filterConditionDtos);
        logger.info("elog查询条件拼接sql：{}",sb);

        Map customAuthMap = getCustomAuthSql(transMethod,(Map)o,"auth");
        if (!customAuthMap.isEmpty()) {
            Object flag = customAuthMap.get("flag");
            if(flag != null && flag instanceof Boolean){
                boolean f = (boolean) flag;
                if (!f) {
                    List<Map> list = new ArrayList<>();
                    list.add(customAuthMap);
                    return list;
                }
            }
        }
        String customSql = getCustomSql(transMethod,sb,"before");

        // Page defaults are 1 and 10 when pageNum or pageSize doesn't parse.
        Page pages = new Page(ElogSeviceUtils.getIntValue(pageNum, 1), ElogSeviceUtils.getIntValue(pageSize, 10));
        int page = Util.getIntValue(pages.getCurrent() + "", 1) - 1;
        int size = Util.getIntValue(pages.getSize() + "", 10);
        int start = page * size;
        int end = start + size;
        String limit = " limit " + start + "," + (end - start);

        List<Map> list = new ArrayList<>();
        String tableName =  ElogSeviceUtils.getTableName(module,function);
        // Start time for the duration logs that follow: the list query, the count query, the
        // conversion and the total.
        long l = System.currentTimeMillis();

        Map hashMap = addPermissionHandler(transMethod);
        String permissionId = "";
        String permissionType = "";
        String mainDataTableAlias = "";
        String mainDataTable = "";
        String primaryKey = "";
        permissionId = getPermissionStr(hashMap,"permissionId");
        permissionType = getPermissionStr(hashMap,"permissionType");
        mainDataTableAlias = getPermissionStr(hashMap,"mainDataTableAlias");
        mainDataTable = getPermissionStr(hashMap,"mainDataTable");
        primaryKey =  getPermissionStr(hashMap,"primaryKey");

        list = new ArrayList<>();
        Map<String,Object> countMap = new HashMap<>();
        // Same rule as queryLogsPapi: the permission overloads are used as soon as any of the four
        // main permission values is non-empty.
        if(!StringUtils.isNotEmpty(permissionId) // 鉴权属性
                && !StringUtils.isNotEmpty(permissionType)
                && !StringUtils.isNotEmpty(mainDataTableAlias)
                && !StringUtils.isNotEmpty(mainDataTable)){
            list = localElogDaoMapper.queryElogListPapi(pages, context, null, tableName, customSql,"*");
            long l1 = System.currentTimeMillis();

            logger.info("elog查询列表耗时：{}",(l1-l));
            countMap = localElogDaoMapper.elogCountPapi(context, tableName,customSql);
            long l2 = System.currentTimeMillis();
            logger.info("elog查询总数耗时：{}",(l2-l1));
        }else{
            list = localElogDaoMapper.queryElogListPapi(pages, context, null, tableName, customSql,mainDataTable,
                    permissionId,permissionType,mainDataTableAlias,primaryKey ,"*");
            countMap = localElogDaoMapper.elogCountPapi(context, tableName, customSql,mainDataTable,
                    permissionId,permissionType,mainDataTableAlias,primaryKey);
        }
        list = ElogSeviceSwitchUtils.getSwitchDatabaseData(list);
        if(list != null && list.size() > 0){
            // The count has no separate wrapper here, so it rides on the first row under "total";
            // an empty page carries no total.
            list.get(0).put("total",ElogSeviceUtils.getLongValue(countMap.get("counts")+"",0L));
        }
        //用户信息
        transUserInfo(list);

        long l3 = System.currentTimeMillis();
        //转换多语言
        transfLanguageData(list,showColums);
        // Unlike queryLogsPapi, this handler is given the list itself instead of a map with
        // languageId, and cannot replace the list object.
        if(Util.isNotEmpty(transMethod)){
            logger.info("transMethod：{}",transMethod);
            MethodHandler methodHandler = ElogMethodHandler.loadMethodHandler(transMethod);
            if(methodHandler != null){
                try {
                    methodHandler.execute(list);
                } catch (Exception e) {
                    logger.error("转换出错："+ e);
                }
            }
        }
        long l4 = System.currentTimeMillis();
        logger.info("elog查询转换耗时：{}",(l4-l3));
        List res = switchString(list);
        logger.info("elog查询总耗时：{}",(l4-l));
        return res;
    }


    /**
     * @return java.util.List
     * @description 转换多语言数据
     */

    public static List transfLanguageData(List<Map> lists,List<ShowColumsDto> showColums){
        if(lists != null && lists.size() > 0){
            for(Map map : lists){
                if(map != null){
                    Iterator<Map.Entry<String,Object>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,Object> entry = iterator.next();
                        for(ShowColumsDto showColum :Optional.ofNullable(showColums).orElse(new ArrayList<>())){
                            if(StringUtils.isNotBlank(showColum.getColumIndex()) && showColum.isTransfLanguage()
                                    && entry.getKey().equals(showColum.getColumIndex()) && !Objects.isNull(entry.getValue())
                                    && StringUtils.isNumeric(entry.getValue().toString())){
                                // Numeric values of other types, such as BigDecimal, are put back
                                // unchanged.
                                if(entry.getValue() instanceof Integer || entry.getValue() instanceof Long || entry.getValue() instanceof String){
                                    map.put(entry.getKey(),ElogSeviceSwitchUtils.transfLanguageLableid(Long.valueOf(ElogSeviceUtils.getLongValue(entry.getValue().toString())), entry.getValue().toString()));
                                }else{
                                    map.put(entry.getKey(),entry.getValue());
                                }
                            }else if(StringUtils.isNotBlank(showColum.getColumIndex()) && showColum.isTransfLanguage()
                                    && entry.getKey().equals(showColum.getColumIndex()) && !Objects.isNull(entry.getValue())){
                                if( "add".equals(entry.getValue().toString()) || "创建".equals(entry.getValue().toString())
                                        || "new".equals(entry.getValue().toString().toLowerCase())){
                                    map.put(entry.getKey(), SystemEnv.getHtmlLabelName(63252L,"新增"));
                                }else if( "read".equals(entry.getValue().toString())  //read view 查看（55172）
                                        || "view".equals(entry.getValue().toString())
                                        || "查看".equals(entry.getValue().toString())){
                                    map.put(entry.getKey(), SystemEnv.getHtmlLabelName(55172L,"查看"));
                                }else if("edit".equals(entry.getValue().toString())
                                        || "update".equals(entry.getValue().toString())
                                        || "modify".equals(entry.getValue().toString().toLowerCase())){ //edit update modify (63253) 修改
                                    map.put(entry.getKey(), SystemEnv.getHtmlLabelName(63253L,"修改"));
                                }else if("更新".equals(entry.getValue().toString())){
                                    map.put(entry.getKey(), SystemEnv.getHtmlLabelName(29540L,"更新"));
                                }else if("delete".equals(entry.getValue().toString())
                                        || "删除".equals(entry.getValue().toString())){
                                    map.put(entry.getKey(), SystemEnv.getHtmlLabelName(63254L,"删除"));
                                }else {
                                    // The longer phrase is tested first because the shorter phrase
                                    // is its ending; testing the shorter first would translate
                                    // only part of it.
                                    if(entry.getValue().toString().contains("取消关联标签 ")){
                                        String val = entry.getValue().toString().replace("取消关联标签 ", SystemEnv.getHtmlLabelName(83237L,"取消关联标签 ") +" ");
                                        map.put(entry.getKey(),val);
                                    }else if(entry.getValue().toString().contains("关联标签 ")) {
                                        String val = entry.getValue().toString().replace("关联标签 ", SystemEnv.getHtmlLabelName(83236L,"关联标签 ")+" ");
                                        map.put(entry.getKey(), val);
                                    }

                                }
                            }
                        }

                    }
                }}
        }
        return lists;
    }



    /**
     * Replaces each non-null value with String.valueOf of itself inside the original maps; null
     * values stay null and a null list is returned as null.
     */
    public List switchString(List<Map> list){
        if(list != null){
            return list.stream().map(m -> {
                Set<Map.Entry> en = m.entrySet();
                for(Map.Entry entry : en) {
                    if(entry.getValue() != null) {
                        entry.setValue(String.valueOf(entry.getValue()));
                    }
                }
                return m;
            }).collect(Collectors.toList());
        }
        return list;
    }


    /**
     * Tests the main daily index for that day; any exception is logged and reported as false.
     */
    public Boolean checkEsTableIsExist(String date){
        try {
            String esMainIndex = getElogESTableName(true,date);
            boolean existsLog =  isExistsIndex(esMainIndex);
            return existsLog;
        } catch (Exception e) {
            logger.info("创建相关ES表失败:{}",e.getMessage(),e);
        }
        return false;
    }


    /**
     * Also reports false when the existence call fails, so a missing index and an unreachable
     * cluster look the same to callers.
     */
    public boolean isExistsIndex(String indexName){
         GetIndexRequest request = new GetIndexRequest();
        try {
            boolean exists = restHighLevelClient.indices().exists(request.indices(indexName), RequestOptions.DEFAULT);
            return exists;
        } catch (Exception e) {
            logger.info("判断索引是否存在出现异常:{}",e.getMessage());
        }
        return false;
    }



    /**
     * Splits the comma list and maps each name, ignoring case, to an index field name. Most names
     * pass through in lower case, while log_result, old_content and link_type become logResult,
     * oldContent and linkType. Unknown names are dropped, e.g. "Params,log_result,foo" gives
     * ["params","logResult"], and null is returned when nothing matches.
     */
    private String[] getESfields(String value){

        String[] split = value.split(",");
        List<String> list = new ArrayList<>();
        for(String s : split){
            switch (s.toLowerCase()){
                case "interfacename":
                    list.add("interfacename");
                    break;
                case "operatetype":
                    list.add("operatetype");
                    break;
                case "operatedesc":
                    list.add("operatedesc");
                    break;
                case "params":
                    list.add("params");
                    break;
                case "clientip":
                    list.add("clientip");
                    break;
                case "groupnamelabel":
                    list.add("groupnamelabel");
                    break;
                case "redoservice":
                    list.add("redoservice");
                    break;
                case "redocontext":
                    list.add("redocontext");
                    break;
                case "cancelservice":
                    list.add("cancelservice");
                    break;
                case "cancelcontext":
                    list.add("cancelcontext");
                    break;
                case "device":
                    list.add("device");
                    break;
                case "groupid":
                    list.add("groupid");
                    break;
                case "belongmainid":
                    list.add("belongmainid");
                    break;
                case "requesturl":
                    list.add("requesturl");
                    break;
                case "requesturi":
                    list.add("requesturi");
                    break;
                case "log_result":
                    list.add("logResult");
                    break;
                case "fromterminal":
                    list.add("fromterminal");
                    break;
                case "resultdesc":
                    list.add("resultdesc");
                    break;
                case "old_content":
                    list.add("oldContent");
                    break;
                case "link_type":
                    list.add("linkType");
                    break;
            }
        }
        if(list.size() > 0 ){
            String[] strings = list.toArray(new String[list.size()]);
            return strings;
        }
        return null;
    }

    /**
     * Removes dashes from the given day, or from DateUtils' current date when the day is empty, so
     * "yyyy-MM-dd" becomes the "yyyyMMdd" suffix.
     */
    private String getElogESTableName(boolean flag,String date) {
        String currentDate = "";
        if(StringUtils.isEmpty(date)){
            currentDate = DateUtils.getCurrentDate().replaceAll("-", "");
        }else{
            currentDate = date.replaceAll("-", "");
        }
        return getEsMainIndex(flag, currentDate);
    }

    /**
     * True selects the main log index prefix and false the detail log index prefix, each followed
     * by the day suffix.
     */
    private String getEsMainIndex(boolean flag,String date) {
        if(flag){
            return "elog_center_logs_es" + date;
        }else{
            return "elog_center_logsdetail_es" + date;
        }
    }




    @Override
    public List queryLogList(String module, String function, String current, String pageSize, String condition) {
        return null;
    }

    @Override
    public Map countLog(String module, String function) {
        return null;
    }

    @Override
    public List queryDetailLogList(String module, String function, String current, String pageSize, String condition, String mainId) {
        return null;
    }

    @Override
    public Map countDestailLog(String module, String function, String mainId) {
        return null;
    }

    @Override
    public WeaTable queryElogTraceInfo(String traceId, String module, String function, Integer currentPage, Integer pageSize, String traceTransMethod) {
        return null;
    }

    @Override
    public List queryLogInfoByCustom(String module, String function, String field, String value, boolean isDetail) {
        return null;
    }

    @Override
    public List queryLogInfoByCustom(String module, String function, String field, String value) {
        return null;
    }

    @Override
    public BatchDocumentMessage downloadLog(String data) {
        return null;
    }

    @Override
    public ElogHandleDto getDetailByUUID(String module, String function, String uuid, String tenantKey) {
        return null;
    }

    @Override
    public WeaTable queryLogsByExport(String data) {
        return null;
    }
}
