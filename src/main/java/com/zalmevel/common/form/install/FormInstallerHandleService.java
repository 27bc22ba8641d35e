/*
 * Runs the form module's steps when an install package is imported, at several stages of the
 * installer lifecycle. Before primary keys are assigned, prePrimaryKeyHandle checks the package,
 * cleans up the incoming rows, and gives a new name to any table whose name is already taken; the
 * old-to-new names go into the context's dynamic table map. Before the main insert, preMainHandle
 * rewrites source code and ecode in the rows. After the import, postHandle clears data-security
 * caches, builds physical tables and columns for forms stored physically, runs the extension hook
 * and clears form caches. For the workflow import type, errors are usually written as CODE 500
 * into the context's response map; for other types they are thrown as RuntimeException.
 */
package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.utils.LockUtil;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.install.extend.FormInstallHandleApiService;
import com.zalmevel.common.form.install.extend.FormInstallerHandleExtendService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.remote.DSCommonRemotingService;
import com.zalmevel.ebuilder.common.installer.common.bean.CommonRecordParams;
import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPrePrimaryKeyInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.service.InstallerCommonService;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.ebuilder.coms.ei.util.EbAppInstallerUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton, so every field below is shared across concurrent installs; the only
 * per-install state lives in the context objects passed to each method.
 */
@Service
public class FormInstallerHandleService implements EbInstallerHandleService {


    private static final Logger logger = LoggerFactory.getLogger(FormInstallerHandleService.class);

    /**
     * Suffix used by getRealService to build the bean name of the module-specific extension
     * service, such as "<module>_FormInstallerHandleExtendService".
     */
    private static final String SERVICE_NAME = "FormInstallerHandleExtendService";

    /**
     * Prefix of the distributed lock key, and of the Redis hash keys, that reserve table names
     * during one install task; prePrimaryKeyHandle adds the service name and task id to it.
     */
    private static final String FORM_INSTALL_LOCK_KEY = "form_install_lock_key";

    /**
     * Prefix of a batch-merge key that prePrimaryKeyHandle builds next to the lock key; that key
     * is computed but not used for locking.
     */
    private static final String FORM_INSTALL_BATCH_LOCK_KEY = "form_install_batch_lock_key";

    /**
     * 数据安全远程服务
     */
    @RpcReference
    private DSCommonRemotingService dsCommonRemotingService;

    /**
     * Creates the base physical tables and adds columns to them in postHandle.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;

    /**
     * Runs the custom CREATE_TABLE DDL operation built in createTableRollBack.
     */
    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    /**
     * Default extension service that does the data-map rewrites and the version checks.
     * versionInterceptionVerification looks up a module-specific variant separately, through
     * getRealService.
     */
    @Autowired
    private FormInstallerHandleExtendService formInstallerHandleExtendService;

    /**
     * Looks up existing form_table records by table name, so name conflicts can be found during
     * prePrimaryKeyHandle.
     */
    @Autowired
    private FormTableDao formTableDao;

    /**
     * Loads a form's table fields together with their table data, to drive column creation in
     * postHandle.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;
    /**
     * Cache whose "datasecurity" region holds the per-tenant desensitization entries that
     * postHandle deletes.
     */
    @Resource
    private BaseCache baseCache;

    /**
     * Distributed lock around checking and reserving a table name, keyed per service and task.
     */
    @Resource
    private LockUtil lockUtil;

    /**
     * Redis hash store that marks table names reserved by this install task for two hours, so
     * repeated names within one task get renamed.
     */
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;

    /**
     * Used at the end of postHandle to drop the cached settings of each imported form.
     */
    @Autowired
    private FormService formService;


    /**
     * 部署包安装
     */
    @Resource
    private InstallerCommonService installerCommonService;

    /**
     * 插件接口处理
     */
    @Resource
    private FormInstallHandleApiService formInstallHandleApiService;

    /**
    * @描述 前置处理
    * @参数  [ebPreInstallerContext]
    * @返回值  boolean
    */
    @Override
    public boolean preHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
        // No checks at this stage; it always lets the install go on.
        return true;
    }

    private String getNewFormTableName(String prefix) {
        // Builds a name from the prefix and the last 13 digits of System.nanoTime(). For example,
        // 1234567890123456 has 16 digits, so the index is 3 and the result is "ft_4567890123456".
        // A value of 13 digits or fewer is used whole.
        String timeStr = String.valueOf(System.nanoTime());
        // Cutting to 13 digits keeps names at a fixed length. Uniqueness relies on nanoTime
        // changing between calls; the name is not checked against the database again after this.
        if (timeStr.length() > 13) {
            int index = timeStr.length() - 13;
            timeStr = timeStr.substring(index);
        }
        return prefix + timeStr;
    }

    /**
     * 后置处理函数
     *
     * @param ebPostInstallerServiceContext 安装后置执行处理器的上下文
     */
    @Override
    public boolean postHandle(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        // postHandle rebuilds the caller as a SimpleEmployee from the tenant key and employee id,
        // because the table and form services it calls expect an employee rather than the context.
        String tenantKey = ebPostInstallerServiceContext.getTenantKey();
        Long employeeId = ebPostInstallerServiceContext.getEmployeeId();
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);
        logger.info("清除加密设置缓存 tenantKey:" + tenantKey);
        logger.info("清除加密设置缓存 开始");
        try {
            // The remote clear call must target the installing tenant, so the RPC tenant is set
            // here and removed in finally. That keeps it from leaking into later calls on the same
            // thread, even when the clear fails.
            TenantRpcContext.setTargetTenantKey(tenantKey);
            dsCommonRemotingService.clearEncryptFieldCache(tenantKey);
        } catch (Exception e) {
            // Cache clearing failures are only logged, so they never stop the physical table
            // creation that follows.
            logger.error("字段加密缓存清除异常{}", e.getMessage(), e);
        } finally {
            TenantRpcContext.removeTenantKey();
        }
        try {
            TenantRpcContext.setTargetTenantKey(tenantKey);
            // 清理当前租户的脱敏共享设置缓存，缓存key按租户区分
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
        // dataMap maps a table name, such as "form" or "form_table", to the imported rows; each
        // row is a column-to-value map.
        Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();

        // Collects every base table created in this method; the finally block below hands each one
        // to createTableRollBack.
        List<String> rollBackTableNameList = new ArrayList<>();
        try {
            List<Map<String, Object>> maps = dataMap.get("form");
            logger.info("创建物理表 开始");
            if (maps != null && maps.size() > 0) {
                logger.info("创建物理表 开始 表数据maps：" + maps.size());
                for (Map<String, Object> formMap : maps) {
                    if (logger.isInfoEnabled()) {
                        logger.info("创建物理表 开始 表数据maps：" + JSON.toJSONString(formMap));
                        logger.info("创建物理表 physical_table值：" + JSON.toJSONString(formMap.get("physical_table")));
                    }
                    //创建表单物理存储
                    if (formMap.get("physical_table") == null || !("1".equalsIgnoreCase(formMap.get("physical_table").toString()) || "true".equalsIgnoreCase(formMap.get("physical_table").toString()))) {
                        //非物理表，不处理
                    } else {
                        if (logger.isInfoEnabled()) {
                            logger.info("创建物理表 id值：" + JSON.toJSONString(formMap.get("id")));
                        }
                        // All form_table rows in the package are created for each physical form,
                        // not just the rows whose form_id matches it. A table name is recorded for
                        // rollback right after its base table is created.
                        List<Map<String, Object>> formTableMaps = dataMap.get("form_table");
                        if (formTableMaps != null && formTableMaps.size() > 0) {
                            for (Map<String, Object> formTableMap : formTableMaps) {
                                String tableName = formTableMap.get("table_name").toString();
                                //记录
                                formTableDynamicService.createBasePhysicalForm(IdGenerator.generate(), tableName, employee);
                                rollBackTableNameList.add(tableName);
                            }
                        }
                        if (formMap.get("id") != null) {
                            Long formId = Long.parseLong(formMap.get("id").toString());
                            Form form = new Form();
                            form.setId(formId);
                            logger.info("创建物理表字段 创建方法开始");
                            // Loads every field of the form, including sub-form fields. Passing
                            // false and null here leaves the selection to the field service.
                            List<FormTableField> fields = formTableFieldService.getFieldAndTableInfoByFormId(formId, null, employee, false);
                            Map<Long, List<FormTableField>> map = new HashMap<>(16);
                            // Groups fields by the form that owns their table, so
                            // dynamicFormTableAddColumn runs once per main form or sub-form.
                            if (CollectionUtils.isNotEmpty(fields)) {
                                List<FormTableField> tableFields;
                                for (FormTableField field : fields) {
                                    FormField formField = field.getFormField();
                                    // A field with a blank column name falls back to its form
                                    // field's data key, so every grouped field has a column name
                                    // before the DDL runs.
                                    if (StringUtils.isBlank(field.getColumnName())) {
                                        field.setColumnName(formField.getDataKey());
                                    }
                                    // A field is filed under its sub-form's id when the sub-form
                                    // and its id are both set; otherwise it goes under its main
                                    // form's id.
                                    Long belongFormId = formField.getSubForm() != null && formField.getSubForm().getId() != null ? formField.getSubForm().getId() : formField.getForm().getId();
                                    if (map.containsKey(belongFormId)) {
                                        tableFields = map.get(belongFormId);
                                    } else {
                                        tableFields = new ArrayList<>();
                                    }
                                    // For number components the scale comes from the dynamic
                                    // value, unless that value is blank or "sel". For example,
                                    // dynamic "2" gives scale 2. A non-numeric value throws
                                    // NumberFormatException, which sends the whole method into the
                                    // failure branch.
                                    if (ComponentConfig.isNumberComponent(formField.getComponentKey())) {
                                        if (StringUtils.isNotBlank(field.getDynamic()) && !"sel".equalsIgnoreCase(field.getDynamic())) {
                                            // 动态配置中的值作为小数位数
                                            field.setScale(Integer.parseInt(field.getDynamic()));
                                        } else {
                                            // 数字组件统一reset为组件配置的小数位数量
                                            Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(formField.getComponentKey());
                                            if (componentProperties != null && componentProperties.containsKey("scale")) {
                                                field.setScale(Integer.parseInt(componentProperties.get("scale").toString()));
                                                field.setDynamic("");
                                            }
                                        }
                                    }
                                    tableFields.add(field);
                                    // Putting the list back on every pass is harmless; it matters
                                    // only the first time, when the list was newly created.
                                    map.put(belongFormId, tableFields);
                                }
                            }
                            for (Long belongFormId : map.keySet()) {
                                List<FormTableField> formTableFieldList = map.get(belongFormId);
                                if (logger.isInfoEnabled()) {
                                    logger.info("新建字段 物理表字段详情formTableFieldList：" + JSON.toJSONString(formTableFieldList));
                                }
                                if (CollectionUtils.isNotEmpty(formTableFieldList)) {
                                    // Empty groups are skipped, so no DDL runs for a form that has
                                    // no fields.
                                    formTableDynamicService.dynamicFormTableAddColumn(belongFormId, formTableFieldList, employee);
                                }
                            }
                            logger.info("创建物理表字段 创建方法结束");
                        }
                    }
                }
            }
            logger.info("创建物理表结束");
        } catch (Exception e) {
            logger.error("表单迁入数据，后置处理物理表创建{}", e.getMessage(), e);
            logger.info("表单迁入数据，后置处理物理表创建报错，处理建表ddl回滚开始");
            logger.info("表单迁入数据，后置处理物理表创建报错，处理建表ddl回滚结束");
            // On failure, workflow imports get CODE 500 and a localized message in the response
            // map and the install goes on. Other import types abort by throwing.
            String ieType = ebPostInstallerServiceContext.getIetype();
            if ("workflow".equalsIgnoreCase(ieType)) {
                Map<String, String> responseMap = ebPostInstallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<String, String>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(238719L, "后置处理物理表创建报错") + e.getMessage());
                ebPostInstallerServiceContext.setResponseMap(responseMap);
            } else {
                logger.info("prePrimaryKeyHandle:ieType:" + ieType);
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299979L, "物理表创建异常") + "{}" + e.getMessage());
            }
        } finally {
            // Runs after both success and failure. Each error from createTableRollBack is only
            // logged, so it never hides the original exception.
            try {
                if (rollBackTableNameList.size() > 0) {
                    for (String rollBackTableName : rollBackTableNameList) {
                        createTableRollBack(ebPostInstallerServiceContext, rollBackTableName);
                    }
                }
            } catch (Exception e) {
                logger.error("表单迁入数据，后置处理物理表创建报错，处理建表ddl回滚异常{}", e.getMessage(), e);
            }
        }

        // 后置扩展处理
        try {
            // Extension hook for other modules, given an empty parameter map. It uses the same
            // workflow-versus-throw error policy as the table creation above.
            formInstallHandleApiService.postHandleExtendHandle(ebPostInstallerServiceContext, new HashMap<>());
        } catch (Exception e) {
            String ieType = ebPostInstallerServiceContext.getIetype();
            if ("workflow".equalsIgnoreCase(ieType)) {
                Map<String, String> responseMap = ebPostInstallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<String, String>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", e.getMessage());
                ebPostInstallerServiceContext.setResponseMap(responseMap);
            } else {
                logger.info("prePrimaryKeyHandle:ieType:" + ieType);
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299979L, "物理表创建异常") + "{}" + e.getMessage());
            }
        }

        // Cache clearing runs for every imported form, physical or not. Each form row must have a
        // non-null id here, because this parse is outside any try block.
        List<Map<String, Object>> mainFormMaps = dataMap.get("form");
        if (mainFormMaps != null && mainFormMaps.size() > 0) {
            for (Map<String, Object> formMap : mainFormMaps) {
                Long formId = Long.parseLong(formMap.get("id").toString());
                logger.info("后置方法 清除表单设置缓存 开始");
                logger.info("后置方法 清除表单设置缓存 开始  表单id：" + formId);
                try {
                    // A failure for one form is logged and the loop moves on to the next form.
                    formService.deleteFormCache(formId, employee);
                } catch (Exception e) {
                    logger.error("清除表单缓存异常{}", e.getMessage(), e);
                }
            }
        }
        return true;
    }

    /**
     * 对指定表执行建表类型的自定义DDL（建表回滚处理）
     *
     * @param baseContext 安装后置执行处理器的上下文
     * @param tableName   表名
     */

    public void createTableRollBack(EbPostInstallerServiceContext baseContext, String tableName) {
        // createTableRollBack builds a custom DDL operation of type CREATE_TABLE for one table
        // name and hands it to the installer's SQL executor. The installer context is passed
        // along, so the executor can link the operation to the running install.
        CustomDdlSqlContext createTableOperation = new CustomDdlSqlContext();
        createTableOperation.setCustomSqlType(CustomSqlTypeEnum.CREATE_TABLE);
        createTableOperation.setInstallerContext(baseContext.getInstallerContext());

        DdlTableContext ddlTableContext = new DdlTableContext();
        ddlTableContext.setTableName(tableName);
        createTableOperation.setDdlTableContext(ddlTableContext);
        // Workflow imports send the DDL to a separate, named service instead of the default
        // executor.
        if ("workflow".equalsIgnoreCase(baseContext.getIetype())) {
            createTableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
        }
        executeSqlService.executeCustomDdlSql(createTableOperation);
    }

    /**
     * 前置处理
     *
     * @param ebPreMainInstallerServiceContext 前置处理器的上下文
     */
    @Override
    public boolean preMainHandle(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        //处理js源码
        try {
            logger.info("表单迁入数据，前置处理调用eb工具类  处理js源码 开始");
            // The data map is replaced step by step, and each rewrite reads the output of the one
            // before, so the order matters. The extension source-code pass runs first, then the
            // form ecode pass, then the shared utility pass over "form_layout_version". The
            // utility call's return value is not stored, so any change it makes must be in place.
            ebPreMainInstallerServiceContext.setDataMap(formInstallerHandleExtendService.handleSourceCode(ebPreMainInstallerServiceContext.getDataMap(),
                ebPreMainInstallerServiceContext.getIdMap()));
            //处理表单ecode
            ebPreMainInstallerServiceContext.setDataMap(formInstallerHandleExtendService.handleFormEcode(ebPreMainInstallerServiceContext.getDataMap(),
                ebPreMainInstallerServiceContext));
            EbAppInstallerUtil.handleSourceCode(ebPreMainInstallerServiceContext.getDataMap(),
                ebPreMainInstallerServiceContext.getIdMap(), ebPreMainInstallerServiceContext.getTenantKey(),
                ebPreMainInstallerServiceContext.getEmployeeId(), true, "form_layout_version");
            logger.info("表单迁入数据，前置处理调用eb工具类  处理js源码 结束");
        } catch (Exception e) {
            // Any failure in these rewrites is only logged. The import then goes on with whatever
            // data map was last set, which may be partly rewritten.
            logger.error("表单迁入数据，前置处理调用eb工具类  处理js源码 重新上传" + e.getMessage(), e);
        }
        logger.info("迁入数据，前置处理结束---------------------------");
        return true;
    }


    /**
     * 前置逻辑处理，主键处理之前
     *
     * @param primaryKeyInsallerServiceContext 前置处理器的上下文
     */
    @Override
    public boolean prePrimaryKeyHandle(EbPrePrimaryKeyInstallerServiceContext primaryKeyInsallerServiceContext) {

        // 判断是否批量迁入合并
        boolean batchInstallMerge = batchInstallMergeTag(primaryKeyInsallerServiceContext.getIetype(), primaryKeyInsallerServiceContext.getTaskId(),
                primaryKeyInsallerServiceContext.getNewExportId(), primaryKeyInsallerServiceContext.getServiceName(),
                primaryKeyInsallerServiceContext.getDataMap());
        // The batch-merge result is only logged; none of the logic below reads it.
        logger.info("prePrimaryKeyHandle batchInstallMerge:" + batchInstallMerge);
        //版本拦截校验
        versionInterceptionVerification(primaryKeyInsallerServiceContext);
        try {
            String tenantKey = primaryKeyInsallerServiceContext.getTenantKey();
            Long employeeId = primaryKeyInsallerServiceContext.getEmployeeId();
            SimpleEmployee employee = new SimpleEmployee();
            employee.setTenantKey(tenantKey);
            employee.setId(employeeId);
            logger.info("迁入数据，前置处理开始---------------------------");
            //处理form_table_id为空的字段
            primaryKeyInsallerServiceContext.setDataMap(formInstallerHandleExtendService.handleFormTableFieldByFormTableIdIsNull(primaryKeyInsallerServiceContext.getDataMap()));
            //重置设置表单id
            primaryKeyInsallerServiceContext.setDataMap(formInstallerHandleExtendService.handleSettingResetEmpty(primaryKeyInsallerServiceContext.getDataMap()));
            //重置联动表单id
            primaryKeyInsallerServiceContext.setDataMap(formInstallerHandleExtendService.handleFdLinkageResetEmpty(primaryKeyInsallerServiceContext.getDataMap()));
            Map<String, List<Map<String, Object>>> dataMap = primaryKeyInsallerServiceContext.getDataMap();
            //存放主表id
            Map<String, String> mainFormIdMap = new HashMap<>(16);
            List<Map<String, Object>> formMaps = dataMap.get("form");
            if (formMaps != null && formMaps.size() > 0) {
                for (Map<String, Object> formMap : formMaps) {
                    long mainFormId = Long.parseLong(formMap.get("id").toString());
                    mainFormIdMap.put(formMap.get("id").toString(), "");
                    logger.info("新增 获取主表的id:" + mainFormId);
                    if (logger.isInfoEnabled()) {
                        logger.info("新增 获取主表的formMap:" + JSON.toJSONString(formMap));
                    }
                }
            }
            List<Map<String, Object>> formTableMaps = dataMap.get("form_table");
            //存放明细表id与新表名
            Map<String, String> subFormIdAndFormTableName = new HashMap<>(16);
            // Starts from any dynamic table map already on the context, so earlier entries are
            // kept, and adds old-to-new name pairs for the renamed tables.
            Map<Object, Object> dynamicTableMap =primaryKeyInsallerServiceContext.getDynamicTableMap();
            if (dynamicTableMap == null) {
                dynamicTableMap = new HashMap<>(16);
            }
            if (formTableMaps != null && formTableMaps.size() > 0) {
                String formTableName;
                for (Map<String, Object> formTableMap : formTableMaps) {
                    formTableName = formTableMap.get("table_name").toString();
                    // The lock key covers one service and one task, so different tasks check and
                    // reserve names on their own; only concurrent work on the same task is
                    // serialized.
                    String formInstallLockKey = FORM_INSTALL_LOCK_KEY + "_" + primaryKeyInsallerServiceContext.getServiceName() + "_formTable_" + primaryKeyInsallerServiceContext.getTaskId();
                    Boolean formInstallLocked = null;
                    String formInstallBatchMergeKey = FORM_INSTALL_BATCH_LOCK_KEY + "_" + primaryKeyInsallerServiceContext.getServiceName() + "_formTable_" + primaryKeyInsallerServiceContext.getTaskId();
                    Boolean formInstallBatchMergeLocked = null;
                    // 表名已存在、已被占用或校验异常时需要生成新表名
                    boolean renameTable = false;
                    try {
                        //先判断表名是否已存在
                        formInstallLocked = lockUtil.tryLock(formInstallLockKey);
                        String ieType = primaryKeyInsallerServiceContext.getIetype();
                        logger.info("创建表判断表名是否已经存在 ieType：" + ieType);
                        if ("workflow".equalsIgnoreCase(ieType)) {
                            RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                            logger.info("创建表判断表名是否已经存在 ieType2：" + ieType);
                        }
                        // Routes the lookup to all data sources, so a table name used on any shard
                        // counts as taken. The route is cleared in finally so it does not leak
                        // onto this thread.
                        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                        List<FormTable> formTables = formTableDao.listByTableName(formTableName, employee);
                        boolean hadUsed = false;
                        boolean hasFormTableName;
                        // A name missing from the database may still have been reserved earlier in
                        // this task through the Redis marker; if so, it counts as used and gets
                        // renamed.
                        if (CollectionUtils.isEmpty(formTables)) {
                            hasFormTableName = formRedisGenericCacheManager.hHasKey(formInstallLockKey + "_" + formTableName, "FORM_INSTALL");
                            logger.info("创建表判断表名是否已经存在 hasFormTableName：" + hasFormTableName);
                            if (hasFormTableName) {
                                hadUsed = true;
                            }
                        }
                        if (CollectionUtils.isEmpty(formTables) && !hadUsed) {
                            // A free name is reserved for two hours and the row keeps its name.
                            // Later form_table rows in the same task with that name will find the
                            // marker and be renamed.
                            formRedisGenericCacheManager.hsetGeneric(formInstallLockKey + "_" + formTableName, "FORM_INSTALL", formInstallLockKey + "_" + formTableName, RedisConstant.KEY_EXPIRE_TIME_TWO_HOUR);
                            logger.info("迁入新增 表名记录为空：" + formTableName);
                        } else {
                            renameTable = true;
                        }
                    } catch (Exception e) {
                        logger.error("校验名称是否存在异常{}", e.getMessage(), e);
                        // If the check fails, the row is renamed rather than risking a clash with
                        // an existing table.
                        renameTable = true;
                    } finally {
                        RouteDSThreadLocal.getRouteThreadLocal().remove();
                        //释放锁
                        if (formInstallLocked != null && formInstallLocked) {
                            lockUtil.unLock(formInstallLockKey);
                        }
                    }
                    if (!renameTable) {
                        continue;
                    }
                    // Only renamed rows reach here. Such a row must have a form_id, or toString
                    // throws and the whole handler fails.
                    String formId = formTableMap.get("form_id").toString();
                    logger.info("新增 获取form_table的form_id:" + formId);
                    logger.info("新增 获取form_table的table_type:" + formTableMap.get("table_type"));
                    // A table_type of null or "0" is treated as a primary table. Any other value
                    // is an attached table, which is named by the same main-versus-sub-form rule.
                    if (formTableMap.get("table_type") == null || "0".equalsIgnoreCase(formTableMap.get("table_type").toString())) {
                        logger.info("新增 table_type 获取form_table为主表1");
                        logger.info("新增 table_type mainFormIdMap.containsKey(formId):" + mainFormIdMap.containsKey(formId));
                        if (mainFormIdMap.containsKey(formId)) {
                            logger.info("新增 table_type 获取form_table为form");
                            String mainFormTableNameNew = getNewFormTableName("ft_");
                            formTableMap.put("table_name", mainFormTableNameNew);
                            // Records old name to new name, for example "orders" to
                            // "ft_4567890123456", so later installer stages can rewrite references
                            // to the old name.
                            dynamicTableMap.put(formTableName, mainFormTableNameNew);
                        } else {
                            logger.info("新增 table_type 获取form_table为sub_form");
                            logger.info("新增 table_type 获取form_table为sub_form 生成随机名称");
                            //不是主表的，就替换sub_form的物理表
                            String subFormTableName = getNewFormTableName("mxb_");
                            formTableMap.put("table_name", subFormTableName);
                            // Sub-form table names are also collected per form id in a separate
                            // map, which is not read later in this method.
                            subFormIdAndFormTableName.put(formId, subFormTableName);
                            dynamicTableMap.put(formTableName, subFormTableName);
                        }
                    } else {
                        if (mainFormIdMap.containsKey(formId)) {
                            logger.info("新增 附属表 获取form_table为form");
                            String mainFormTableNameNewExtra = getNewFormTableName("ft_");
                            formTableMap.put("table_name", mainFormTableNameNewExtra);
                            dynamicTableMap.put(formTableName, mainFormTableNameNewExtra);
                        } else {
                            logger.info("新增 附属表 获取form_table为sub_form");
                            String subFormTableNameExtra = getNewFormTableName("mxb_");
                            formTableMap.put("table_name", subFormTableNameExtra);
                            dynamicTableMap.put(formTableName, subFormTableNameExtra);
                        }
                    }
                }
                dataMap.put("form_table", formTableMaps);
            }
            // The rows were changed in place; writing the map back keeps the context in step even
            // if its getter returned a copy.
            primaryKeyInsallerServiceContext.setDataMap(dataMap);
            if (logger.isInfoEnabled()) {
                logger.info("dynamicTableMap  === " + JSON.toJSONString(dynamicTableMap));
            }
            primaryKeyInsallerServiceContext.setDynamicTableMap(dynamicTableMap);
        } catch (Exception e) {
            logger.error("表单迁入数据，前置处理明细表dataKey" + e.getMessage(), e);
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            if ("workflow".equalsIgnoreCase(ieType)) {
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<String, String>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", e.getMessage());
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
            } else {
                logger.info("prePrimaryKeyHandle:ieType:" + ieType);
                // For non-workflow imports only the message is rethrown, so the original exception
                // type and stack trace are lost.
                throw new RuntimeException(e.getMessage());
            }
        }
        logger.info("迁入数据，前置处理结束---------------------------");
        return true;
    }

    private void versionInterceptionVerification(EbPrePrimaryKeyInstallerServiceContext primaryKeyInsallerServiceContext) {
        try {
            // versionInterceptionVerification runs three groups of checks, each in its own try
            // block. For workflow, a failure empties the data map and records CODE 500 with a
            // localized message; for other types it throws.
            Map<String, List<Map<String, Object>>> dataMap = primaryKeyInsallerServiceContext.getDataMap();
            List<Map<String, Object>> mainFormMaps = dataMap.get("form");
            String belongModule = "";
            if (mainFormMaps != null && mainFormMaps.size() > 0) {
                // belongModule ends up as the module of the last form row; it stays "" when there
                // are no forms. A row with a null module throws here and is handled as a failed
                // check.
                for (Map<String, Object> formMap : mainFormMaps) {
                    belongModule = formMap.get("module").toString();
                }
            }
            // The shared-table check goes through the module-specific extension bean. The checks
            // after it use the injected default extension service.
            FormInstallerHandleExtendService formInstallerHandleService = getRealService(belongModule, SERVICE_NAME, FormInstallerHandleExtendService.class);
            formInstallerHandleService.checkPrivateEnvNotAllowedSharedTable(primaryKeyInsallerServiceContext.getDataMap());
        } catch (Exception e) {
            logger.error("私有化环境不支持迁入共享表校验异常抛出", e);
            //兼容处理，workflow支持中断数据
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            if ("workflow".equalsIgnoreCase(ieType)) {
                // Emptying the data map stops a workflow import from bringing in any data, while
                // the install itself still goes on. The later check groups then run against the
                // empty map.
                primaryKeyInsallerServiceContext.setDataMap(new HashMap<>());
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<String, String>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(236786L, "私有化环境不支持迁入共享表"));
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
                logger.info("mapSize1:" + primaryKeyInsallerServiceContext.getDataMap().size());
            } else {
                logger.info("mapSize2:" + primaryKeyInsallerServiceContext.getDataMap().size());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(236786L, "私有化环境不支持迁入共享表"));
            }
        }
        try {
            // Three version checks share this try block, and they stop at the first failure. Any
            // failure gives the same "package version too low" message.
            formInstallerHandleExtendService.checkPhysicalTableWithoutFormTable(primaryKeyInsallerServiceContext.getDataMap());
            // 版本拦截表单setting中switch组件数据库字段校验
            formInstallerHandleExtendService.checkSwitchFieldVersion(primaryKeyInsallerServiceContext.getDataMap());
            // 物理表中日期字段类型校验
            formInstallerHandleExtendService.checkDateFieldPhysicalType(primaryKeyInsallerServiceContext.getDataMap());
        } catch (Exception e) {
            logger.error("版本拦截校验异常{}", e.getMessage(), e);
            //兼容处理，workflow支持中断数据
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            if ("workflow".equalsIgnoreCase(ieType)) {
                primaryKeyInsallerServiceContext.setDataMap(new HashMap<>());
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<String, String>();
                }
                responseMap.put("CODE", "500");
                //迁入包版本过低，请重新迁出最新包迁入
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入"));
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
                logger.info("mapSize3:" + primaryKeyInsallerServiceContext.getDataMap().size());
            } else {
                logger.info("mapSize4:" + primaryKeyInsallerServiceContext.getDataMap().size());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入"));
            }
        }
        //Editor版本校验
        try {
            // The editor version check has its own block, so its failure is reported with the
            // ":Editor" suffix and is not confused with the checks above.
            formInstallerHandleExtendService.checkNotAllowedEditorLowInstallHigh(primaryKeyInsallerServiceContext.getDataMap());

        } catch (Exception e) {
            logger.error("版本拦截校验异常{}", e.getMessage(), e);
            //兼容处理，workflow支持中断数据
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            if ("workflow".equalsIgnoreCase(ieType)) {
                primaryKeyInsallerServiceContext.setDataMap(new HashMap<>());
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<String, String>();
                }
                responseMap.put("CODE", "500");
                //迁入包版本过低，请重新迁出最新包迁入
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入") + ":Editor");
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
                logger.info("mapSize3:" + primaryKeyInsallerServiceContext.getDataMap().size());
            } else {
                logger.info("mapSize4:" + primaryKeyInsallerServiceContext.getDataMap().size());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入") + ":Editor");
            }
        }
    }

    public <T> T getRealService(String module, String serviceName, Class<T> tClass) {

        try {
            // getRealService looks up a bean with up to three names in turn. The module is first
            // mapped so that biaoge and formdatareport both use the formdatareport name.
            if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                module = ModuleSource.formdatareport.name();
            }
            // The first name tried is "module_serviceName", for example
            // "formdatareport_FormInstallerHandleExtendService".
            return SpringContext.getBean(module + "_" + serviceName, tClass);
        } catch (BeansException e) {
            try {
                if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                    module = ModuleSource.formdatareport.name();
                }
                // The second name tried joins them with no separator, for example
                // "formdatareportFormInstallerHandleExtendService".
                return SpringContext.getBean(module + serviceName, tClass);
            } catch (BeansException error) {
                // The last name tried is serviceName with a lower-case first letter, which is
                // Spring's default bean name, for example "formInstallerHandleExtendService". If
                // that lookup also fails, its BeansException is thrown.
                if (serviceName != null && serviceName.length() > 1) {
                    String start = serviceName.substring(0, 1).toLowerCase(Locale.ROOT);
                    String end = serviceName.substring(1);
                    return SpringContext.getBean(start + end, tClass);
                }
                // The descriptive exception is reached only when serviceName is null or one
                // character long.
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299970L, "未找到名为") + serviceName + SystemEnv.getHtmlLabelName(299971L, "的实例对象, 请实现") + tClass.getName() + SystemEnv.getHtmlLabelName(299972L, "接口并添加") + "@Service(\"" + module + "_" + serviceName + "\")" + SystemEnv.getHtmlLabelName(299973L, "注解"));
            }

        }
    }

    /**
     * 判断该表单是否是批量迁入
     *
     * @param ieTypeBatchMerge 迁入类型
     * @param taskId           任务id
     * @param newExportId      新id
     * @param serviceName      服务名称
     * @param dataMap          迁入数据
     * @return 批量迁入标识
     */
    private boolean batchInstallMergeTag(String ieTypeBatchMerge, Long taskId, String newExportId, String serviceName, Map<String, List<Map<String, Object>>> dataMap) {
        // Only workflow imports can be batch merges. For any other type this returns false without
        // calling the installer service.
        List<String> supplementCommonRecord  = new ArrayList<>();
        boolean batchInstallMerge = false;
        if ("workflow".equalsIgnoreCase(ieTypeBatchMerge)) {
            logger.info("prePrimaryKeyHandle supplementCommonRecord 开始------");
            logger.info("prePrimaryKeyHandle supplementCommonRecord 开始---taskId:" + taskId);
            logger.info("prePrimaryKeyHandle supplementCommonRecord 开始---newExportId:" + newExportId);
            logger.info("prePrimaryKeyHandle supplementCommonRecord 开始---serviceName:" + serviceName);
            // Gets the ids already recorded as common for this task, export and module; these ids
            // are compared with the imported main form ids.
            supplementCommonRecord = installerCommonService.getSupplementCommonRecord(CommonRecordParams.builder().taskId(String.valueOf(taskId)).exportId(newExportId)
                    .moduleName(serviceName).build());
            if (logger.isInfoEnabled()) {
                logger.info("prePrimaryKeyHandle supplementCommonRecord 结束------:" + JSON.toJSONString(supplementCommonRecord));
            }
            if (dataMap != null && dataMap.size() > 0) {
                List<Map<String, Object>> formMaps = dataMap.get("form");
                if (formMaps != null && formMaps.size() > 0) {
                    for (Map<String, Object> formMap : formMaps) {
                        String mainFormId = formMap.get("id").toString();
                        logger.info("batchInstallMergeTag mainFormId:" + mainFormId);
                        // The result is true if any one imported main form id is in the recorded
                        // list; it is not required for every form. A form row without an id throws
                        // here.
                        if (supplementCommonRecord.contains(mainFormId)) {
                            batchInstallMerge = true;
                        }
                    }
                }
            }
        }
        // Returns false for non-workflow imports and for empty or missing form data.
        return batchInstallMerge;
    }
}
