package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.form.install.extend.FormInstallHandleApiService;
import com.zalmevel.common.form.install.extend.FormInstallerHandleExtendService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.remote.DSCommonRemotingService;
import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;
import com.zalmevel.ebuilder.common.installer.dto.PostProcessContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbForeignKeyInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.ebuilder.coms.ei.util.EbAppInstallerUtil;
import com.zalmevel.excel.formula.core.cache.CacheUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Installer hook for form data on update import. It rewrites source code before the main step,
 * clears the encryption, form, function and option-template caches afterwards, and triggers the
 * form service's data update at the end.
 */
@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {

    private final static Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);

    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    @Autowired
    private FormInstallerHandleExtendService formInstallerHandleExtendService;

    @RpcReference
    private DSCommonRemotingService dsCommonRemotingService;

    @Autowired
    private FormService formService;

    @Autowired
    private CacheUtil cacheUtil;
    @Autowired
    private FormInstallHandleApiService formInstallHandleApiService;

    @Resource
    private BaseCache baseCache;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Override
    public boolean preMainHandle(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        try {
            ebPreMainInstallerServiceContext.getAllServerServiceIdMap();

            logger.info("表单迁入数据，前置处理调用eb工具类  处理js源码 开始");
            // Each step replaces dataMap with its result, so the later steps work on the output of
            // the earlier ones. Keep this order.
            ebPreMainInstallerServiceContext.setDataMap(
                formInstallerHandleExtendService.handleSourceCode(ebPreMainInstallerServiceContext.getDataMap(),
                    ebPreMainInstallerServiceContext.getIdMap()));
            //处理前端扩展
            ebPreMainInstallerServiceContext.setDataMap(formInstallerHandleExtendService.handleFormEcode(
                ebPreMainInstallerServiceContext.getDataMap(),
                ebPreMainInstallerServiceContext));

            // 重新处理表单布局版本中的js源码
            EbAppInstallerUtil.handleSourceCode(ebPreMainInstallerServiceContext.getDataMap(),
                ebPreMainInstallerServiceContext.getIdMap(),
                ebPreMainInstallerServiceContext.getTenantKey(),
                ebPreMainInstallerServiceContext.getEmployeeId(),
                true, "form_layout_version");
            logger.info("表单迁入数据，前置处理调用eb工具类  处理js源码 结束");
        } catch (Exception e) {
            // Exceptions are only logged. The method still returns true, and dataMap keeps
            // whatever the steps that finished before the failure set.
            logger.error("表单迁入数据，前置处理调用eb工具类  处理js源码 重新上传{}", e.getMessage(), e);
        }

        logger.info("迁入数据，前置处理结束---------------------------");

        return true;
    }

    @Override
    public boolean postHandle(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        String tenantKey = ebPostInstallerServiceContext.getTenantKey();
        Long employeeId = ebPostInstallerServiceContext.getEmployeeId();
        // Built from the context's tenant and employee and used for every form cache deletion
        // below.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);
        logger.info("清除加密设置缓存 tenantKey:" + tenantKey);
        logger.info("清除加密设置缓存 开始");
        try {
            // The target tenant is set before each remote or cache call and always removed in
            // finally, so the tenant does not carry over to later calls on this thread.
            TenantRpcContext.setTargetTenantKey(tenantKey);
            dsCommonRemotingService.clearEncryptFieldCache(tenantKey);
        } catch (Exception e) {
            logger.error("字段加密缓存清除异常{}", e.getMessage(), e);
        } finally {
            TenantRpcContext.removeTenantKey();
        }
        try {
            TenantRpcContext.setTargetTenantKey(tenantKey);
            // Only the cache keys use the lower-cased tenant key; the RPC target set just above
            // still gets the original casing. For example, tenant "ABC" gives the key
            // "desensitizationShare:abc".
            tenantKey = tenantKey.toLowerCase(Locale.ROOT);
            String cacheKey1 = "desensitizationShare:" + tenantKey;
            String cacheKey2 = "desensitizationSourceId:" + tenantKey;
            baseCache.del("datasecurity", cacheKey1);
            baseCache.del("datasecurity", cacheKey2);
        } catch (Exception e) {
            logger.error("字段加密缓存共享设置清除异常{}", e.getMessage(), e);
        } finally {
            TenantRpcContext.removeTenantKey();
        }
        logger.info("清除加密设置缓存 结束");
        try {
            formInstallHandleApiService.postHandleExtendHandle(ebPostInstallerServiceContext, new HashMap<>());
        } catch (Exception e) {
            String ieType = ebPostInstallerServiceContext.getIetype();
            if (!"workflow".equalsIgnoreCase(ieType)) {
                logger.info("prePrimaryKeyHandle:ieType:" + ieType);
                throw new RuntimeException(
                    SystemEnv.getHtmlLabelName(299979L, "物理表创建异常") + "{}" + e.getMessage());

            }
            Map<String, String> responseMap = ebPostInstallerServiceContext.getResponseMap();
            if(responseMap == null){
                responseMap = new HashMap<>();
            }
            // Each failure writes the same CODE and MESSAGE keys, so when several steps fail only
            // the last one's message remains in the response map.
            responseMap.put("CODE", "500");
            responseMap.put("MESSAGE", e.getMessage());
            ebPostInstallerServiceContext.setResponseMap(responseMap);
        }
        // dataMap must not be null; missing "form" or "formdata_template" entries just skip their
        // cache clearing.
        Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
        List<Map<String, Object>> mainFormMaps = dataMap.get("form");
        if (mainFormMaps != null && mainFormMaps.size() > 0) {
            for (Map<String, Object> formMap : mainFormMaps) {
                // Each form row must have an id whose text parses as a long. A missing or
                // non-numeric id throws here, outside the try, and ends postHandle.
                Long formId = Long.parseLong(formMap.get("id").toString());

                logger.info("后置方法 清除表单设置缓存 开始");
                logger.info("后置方法 清除表单设置缓存 开始  表单id：" + formId);
                try {
                    formService.deleteFormCache(formId, employee);
                } catch (Exception e) {
                    logger.error("清除表单缓存异常{}", e.getMessage(), e);
                    Map<String, String> responseMap = ebPostInstallerServiceContext.getResponseMap();
                    if(responseMap == null){
                        responseMap = new HashMap<>();
                    }
                    responseMap.put("CODE", "500");
                    responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(238624L, "迁入更新,表单缓存清除异常"));
                    ebPostInstallerServiceContext.setResponseMap(responseMap);
                }
            }
        }

        //函数缓存
        try {
            logger.info("后置方法 清除表函数缓存 开始");
            List<String> expressIds = listExpressId(ebPostInstallerServiceContext);
            if (logger.isInfoEnabled()) {
                logger.info("后置方法 清除表函数缓存 expressIds:" + JSON.toJSONString(expressIds));
            }
            // An empty id list skips the cache call.
            if (expressIds.size() > 0) {
                cacheUtil.removeCache(expressIds);
            }
            logger.info("后置方法 清除表函数缓存 结束");
        } catch (Exception e) {
            logger.error("清除函数缓存异常{}", e.getMessage(), e);
            Map<String, String> responseMap = ebPostInstallerServiceContext.getResponseMap();
            if(responseMap == null){
                responseMap = new HashMap<>();
            }
            responseMap.put("CODE", "500");
            responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(238621L, "迁入更新，函数缓存清除异常"));
            ebPostInstallerServiceContext.setResponseMap(responseMap);
        }

        //表单选项模板缓存
        List<Map<String, Object>> formDataTemplateMaps = dataMap.get("formdata_template");
        if (formDataTemplateMaps != null && formDataTemplateMaps.size() > 0) {
            for (Map<String, Object> formDataTemplateMap : formDataTemplateMaps) {
                Long templateId = Long.parseLong(formDataTemplateMap.get("id").toString());

                logger.info("后置方法 清除表单选项模板设置缓存 开始");
                logger.info("后置方法 清除选项模板设置缓存 开始  模板id：" + templateId);
                try {
                    // The key is built from the template id; template 12 gives
                    // "form:hash:option:common:key:12".
                    formCacheManager.del(new String[]{"form:hash:option:common:key:" + templateId});
                } catch (Exception e) {
                    logger.error("清除表单缓存异常{}", e.getMessage(), e);
                    Map<String, String> responseMap = ebPostInstallerServiceContext.getResponseMap();
                    if(responseMap == null){
                        responseMap = new HashMap<>();
                    }
                    responseMap.put("CODE", "500");
                    responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(266853L, "迁入更新,选项模板缓存清除异常") + templateId);
                    ebPostInstallerServiceContext.setResponseMap(responseMap);
                }
            }
        }

        return true;
    }

    @Override
    public boolean postFinalHandle(PostProcessContext postProcessContext) {
        SimpleEmployee employee = new SimpleEmployee();
        logger.info("postFinalHandle employeeId:" + postProcessContext.getEmployeeId());
        employee.setId(postProcessContext.getEmployeeId());
        logger.info("postFinalHandle tenantKey:" + postProcessContext.getTenantKey());
        employee.setTenantKey(postProcessContext.getTenantKey());

        logger.info("postFinalHandle serverName:" + postProcessContext.getServerName());

        // The comparison ignores case; other services get no update here and still return true.
        if ("weaver-ebuilder-form-service".equalsIgnoreCase(postProcessContext.getServerName())) {
            formInstallHandleApiService.updateNeedRestDataFormEbuilder("weaver-ebuilder-form-service", postProcessContext, employee);
        }
        return true;
    }

    /**
     * Only logs and always reports success.
     */
    @Override
    public boolean foreignKeyHandle(EbForeignKeyInstallerServiceContext foreignKeyInstallerServiceContext) {
        logger.info("updateInstall  foreignKeyHandle 开始");
        return true;
    }

    /**
     * Runs the rollback in a fixed order: renamed columns, then type changes, then dropped
     * columns, then added columns.
     */
    private void rollBackFormTableField(Map<String, List<DdlColumnContext>> ddlColumnContextAddMap,
                                        Map<String, List<DdlColumnContext>> ddlColumnContextUpdateNameMap,
                                        Map<String, List<DdlColumnContext>> ddlColumnContextUpdateTypeMap,
                                        Map<String, List<DdlColumnContext>> ddlColumnContextDeleteMap,
                                        EbPreInstallerServiceContext ebPreInstallerContext) {
        //需要回滚修改成原来的字段

        rollBackFormTableFieldExecute(ddlColumnContextUpdateNameMap,
            ebPreInstallerContext,
            CustomSqlTypeEnum.MODIFY_COLUMN_NAME);

        rollBackFormTableFieldExecute(ddlColumnContextUpdateTypeMap,
            ebPreInstallerContext,
            CustomSqlTypeEnum.MODIFY_COLUMN_TYPE);

        //需要回滚删除的字段
        rollBackFormTableFieldExecute(ddlColumnContextDeleteMap,
            ebPreInstallerContext,
            CustomSqlTypeEnum.DROP_COLUMN);

        //需要回滚新增的字段
        rollBackFormTableFieldExecute(ddlColumnContextAddMap,
            ebPreInstallerContext,
            CustomSqlTypeEnum.ADD_COLUMN);
    }

    /**
     * A null or empty map, or a table with a null or empty column list, is skipped. Otherwise one
     * DDL operation of the given type is run per table, covering all of that table's columns.
     */
    private void rollBackFormTableFieldExecute(Map<String, List<DdlColumnContext>> ddlColumnContextMap,
                                               EbPreInstallerServiceContext ebPreInstallerContext,
                                               CustomSqlTypeEnum sqlTypeEnum) {
        if (ddlColumnContextMap != null && ddlColumnContextMap.size() > 0) {
            for (String tableName : ddlColumnContextMap.keySet()) {
                List<DdlColumnContext> ddlColumnContextList = ddlColumnContextMap.get(tableName);
                if (ddlColumnContextList != null && ddlColumnContextList.size() > 0) {
                    CustomDdlSqlContext tableOperation = new CustomDdlSqlContext();
                    tableOperation.setCustomSqlType(sqlTypeEnum);
                    tableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
                    DdlTableContext ddlTableContext = new DdlTableContext();
                    ddlTableContext.setTableName(tableName);
                    ddlTableContext.setColumnContexts(ddlColumnContextList);
                    tableOperation.setDdlTableContext(ddlTableContext);
                    // Workflow imports send the DDL to the workflow core service; otherwise no
                    // service name is set.
                    if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                        tableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
                    }
                    if (logger.isInfoEnabled()) {
                        logger.info("执行字段回滚 执行信息====ddlColumnContextList===>{}", JSON.toJSONString(ddlColumnContextList));
                        logger.info("执行字段回滚 执行信息====ddlTableContext===>{}", JSON.toJSONString(ddlTableContext));
                    }
                    executeSqlService.executeCustomDdlSql(tableOperation);
                }
            }
        }
    }

}
