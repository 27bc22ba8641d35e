package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.utils.LockUtil;
import com.zalmevel.common.form.install.extend.FormInstallerHandleExtendService;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 更新表单安装器实现
 */
@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {
    private static final Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableDao formTableDao;
    @Autowired
    private InstallerExecuteSqlService executeSqlService;
    @Resource
    private FormRedisGenericCacheManager formCacheManager;
    @Resource
    private LockUtil lockUtil;
    @Resource
    private FormTableService formTableService;


    /**
     * Prepares the physical table for one imported form table. If formTableIdRel already maps the
     * imported id, the table was installed before, so only a name change is handled. Otherwise a
     * new table is created, renamed first if the name is taken. Any name change is recorded in the
     * context so later steps use the new name.
     */
    private void createTable(EbPreInstallerServiceContext ebPreInstallerContext, Map<String, Object> formMap, SimpleEmployee employee, List<String> rollbackCreateTableNameList, String belongModule, Map<String, String> getMainFormIdMap, Map<String, Boolean> checkInstallMainFormHasDelete, Map<Object, Object> formTableIdRel, Map<Long, String> formTableIdAndFormTableNameMap, Long needUpdateFormTableId, Map<String, Boolean> checkFormTableHasDelete, boolean checkInstalledHasDelete, Map<Object, Object> formIdRel, Map<Long, Map<String, Object>> formTableIdAndFormTableMap) {
        if (logger.isInfoEnabled()) {
            logger.info("创建物理表formTableIdRel 判断是否是更新：" + JSON.toJSONString(formTableIdRel));
        }
        logger.info("创建物理表 导入时的formTableId：" + needUpdateFormTableId);
        logger.info("创建物理表formTable 判断是否是更新：" + formTableIdRel.containsKey(needUpdateFormTableId));
        if (formTableIdRel.containsKey(needUpdateFormTableId)) {
            // The mapped value is the installed form table id. It is parsed through toString, so
            // any value type whose text is a valid long works.
            Long installedFormTableId = Long.parseLong(formTableIdRel.get(needUpdateFormTableId).toString());
            logger.info("表已创建  获取物理表名称 导入后表物理表id为：" + installedFormTableId);
            FormTable formTable = formTableDao.getByFormTableId(installedFormTableId, employee);
            boolean trashDeleteFlag = false;
            if (logger.isInfoEnabled()) {
                logger.info("createTable 更新表单判断删除状态：" + JSON.toJSONString(formMap));
                logger.info("createTable 更新表单判断删除状态：" + JSON.toJSONString(formTableIdAndFormTableMap));
            }
            logger.info("createTable 更新表单判断删除状态：formTableIdAndFormTableMap.get(needUpdateFormTableId):" + formTableIdAndFormTableMap.get(needUpdateFormTableId));
            Map<String, Object> formTableInstalledData = formTableIdAndFormTableMap.get(needUpdateFormTableId);
            // A delete_type of "2" on the imported row sets trashDeleteFlag. A missing row or a
            // missing delete_type leaves it false.
            if (formTableInstalledData != null && formTableInstalledData.containsKey("delete_type") && "2".equalsIgnoreCase(formTableInstalledData.get("delete_type").toString())) {
                trashDeleteFlag = true;
            }
            logger.info("createTable 更新表单判断删除状态：trashDeleteFlag:" + trashDeleteFlag);
            String tableName = formTableIdAndFormTableNameMap.get(needUpdateFormTableId);
            logger.info("createTable 更新表单判断删除状态：needUpdateFormTableId:" + needUpdateFormTableId);
            logger.info("createTable 更新表单判断删除状态：tableName" + tableName);
            if (formTable != null && !tableName.equals(formTable.getTableName())) {
                String newTableName = formTable.getTableName();
                logger.info("表更新---导入的表名" + tableName);
                logger.info("表更新---handleUpdateTableNameChange的表名" + newTableName);
                if (!tableName.equals(formTable.getTableName())) {
                    if (trashDeleteFlag) {
                        // 物理表在回收站有数据
                        FormTable formTableCurrentTable = formTableDao.getByTableName(tableName, employee);
                        if (formTableCurrentTable != null) {
                            // 回收站物理表重新生成名称
                            String timeStr = String.valueOf(System.nanoTime());
                            // Keeps only the last 13 digits of System.nanoTime(), so the name is
                            // at most 16 characters. For example, 123456789012345678 becomes
                            // ft_6789012345678.
                            if (timeStr.length() > 13) {
                                int index = timeStr.length() - 13;
                                timeStr = timeStr.substring(index);
                            }
                            newTableName = "ft_" + timeStr;
                            logger.info("表更新---回收站删除表，重新生成的表名:newTableName:" + newTableName);
                            // dropFormTable runs before the MODIFY_TABLE_NAME DDL below. Both use
                            // the installed name as the source and the generated name as the
                            // target.
                            formTableService.dropFormTable(formTable.getTableName(), newTableName, employee);
                            CustomDdlSqlContext modifyTableOperation = new CustomDdlSqlContext();
                            modifyTableOperation.setCustomSqlType(CustomSqlTypeEnum.MODIFY_TABLE_NAME);
                            modifyTableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
                            DdlTableContext ddlTableContext = new DdlTableContext();
                            ddlTableContext.setTableName(formTable.getTableName());
                            ddlTableContext.setModifyTableName(newTableName);
                            modifyTableOperation.setDdlTableContext(ddlTableContext);
                            // Workflow installs send their DDL to the workflow core service. All
                            // other types use the default executor.
                            if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                                modifyTableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
                            }
                            if (logger.isInfoEnabled()) {
                                logger.info("表更新---回收站删除表，重新生成的表名:回滚信息:" + JSON.toJSONString(modifyTableOperation));
                            }
                            executeSqlService.executeCustomDdlSql(modifyTableOperation);
                            // The rename is recorded only when the imported name still has a
                            // form_table row. With no row, nothing is renamed and nothing is
                            // recorded.
                            handleFormTableNameChange(ebPreInstallerContext, formTableIdAndFormTableNameMap, tableName, newTableName, needUpdateFormTableId);
                        }
                    } else {
                        newTableName = formTable.getTableName();
                        logger.info("表更新 未删除改变了---handleUpdateTableNameChange的表名" + newTableName);
                        handleFormTableNameChange(ebPreInstallerContext, formTableIdAndFormTableNameMap, tableName, newTableName, needUpdateFormTableId);
                    }
                }
                // 表更新处理结束
            }
        } else {
            String tableName = formTableIdAndFormTableNameMap.get(needUpdateFormTableId);
            logger.info("创建物理表 物理表名称为：" + tableName);
            if (StringUtils.isNotEmpty(tableName)) {
                String ieType = ebPreInstallerContext.getIetype();
                logger.info("创建表判断表名是否已经存在 ieType：" + ieType);
                if ("workflow".equalsIgnoreCase(ieType)) {
                    // For workflow installs, the shard route thread-local is set to "allDS" before
                    // the name lookup below.
                    RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                    logger.info("创建表判断表名是否已经存在 ieType2：" + ieType);
                }
                String formInstallLockKey = "form_install_lock_key_" + ebPreInstallerContext.getServiceName() + "_formTable_" + ebPreInstallerContext.getTaskId();
                Boolean formInstallLocked = null;
                try {
                    if ("workflow".equalsIgnoreCase(ieType)) {
                        // The lock is taken only for workflow. The lookup and create below run
                        // whether or not tryLock succeeds. Only a lock that was actually obtained
                        // is released in finally.
                        formInstallLocked = lockUtil.tryLock(formInstallLockKey);
                    }
                    FormTable formTable = formTableDao.getByTableName(tableName, employee);
                    if (logger.isInfoEnabled()) {
                        logger.info("创建表判断表名是否已经存在formTable{}", JSON.toJSONString(formTable));
                    }
                    // 重新生成新的表名,一个租户只能有一个表名存在
                    String newTableName = getRealService(belongModule, "FormInstallerHandleExtendService", FormInstallerHandleExtendService.class).renameTableName(tableName, employee, null);
                    logger.info("创建表判断表名是否已经存在newTableName{}", newTableName);
                    if ("workflow".equalsIgnoreCase(ieType) && formTable == null) {
                        boolean hasFormTableName = formCacheManager.hHasKey(formInstallLockKey + "_" + tableName, "FORM_INSTALL");
                        if (hasFormTableName) {
                            formTable = new FormTable();
                        }
                    }
                    if (formTable != null) {
                        // The extension's name is used only when it is non-empty and differs from
                        // the current name, compared ignoring case.
                        if (!tableName.equalsIgnoreCase(newTableName) && !StringUtils.isEmpty(newTableName)) {
                            // 更换表名后，后续的数据递归查询都需要更新下，记录更换情况
                            Map<String, String> dynamicTableMap = new HashMap<>(16);
                            if (ebPreInstallerContext.getDynamicTableMap() != null) {
                                dynamicTableMap = ebPreInstallerContext.getDynamicTableMap();
                            }
                            dynamicTableMap.put(tableName, newTableName);
                            ebPreInstallerContext.setDynamicTableMap(dynamicTableMap);
                            // 替换掉其他地方的表名引用
                            ebPreInstallerContext.setCustomDataReplace(getDataReplaceMap(ebPreInstallerContext, tableName, newTableName));
                            tableName = newTableName;
                            logger.info("创建表执行创建的表名{}", tableName);
                            formTableIdAndFormTableNameMap.put(needUpdateFormTableId, newTableName);
                        } else {
                            // 非流程，直接抛出异常
                            if (!"workflow".equalsIgnoreCase(ieType)) {
                                // For non-workflow types, a taken name with no usable replacement
                                // is an error. The catch below wraps it again.
                                throw new RuntimeException(SystemEnv.getHtmlLabelName(300003L, "创建表，表名称已存在") + "：" + tableName);
                            } else {
                                // 流程，生成新的表名
                                logger.info("审批 创建表执行创建的表名1{}", tableName);
                                String timeStr = String.valueOf(System.nanoTime());
                                if (timeStr.length() > 13) {
                                    int index = timeStr.length() - 13;
                                    timeStr = timeStr.substring(index);
                                }
                                String newFormTableName = "ft_" + timeStr;
                                // 更换表名后，后续的数据递归查询都需要更新下，记录更换情况
                                Map<String, String> dynamicTableMap = new HashMap<>(16);
                                if (ebPreInstallerContext.getDynamicTableMap() != null) {
                                    dynamicTableMap = ebPreInstallerContext.getDynamicTableMap();
                                }
                                dynamicTableMap.put(tableName, newFormTableName);
                                ebPreInstallerContext.setDynamicTableMap(dynamicTableMap);
                                ebPreInstallerContext.setCustomDataReplace(getDataReplaceMap(ebPreInstallerContext, tableName, newFormTableName));
                                tableName = newFormTableName;
                                logger.info("审批 创建表执行创建的表名2{}", tableName);
                                formTableIdAndFormTableNameMap.put(needUpdateFormTableId, newFormTableName);
                            }
                        }
                        // 表名已经存在的处理结束
                    }
                    // Reads the imported row again to decide whether creation should be skipped.
                    Map<String, Object> formTableInstalledData = formTableIdAndFormTableMap.get(needUpdateFormTableId);
                    if (logger.isInfoEnabled()) {
                        logger.info("创建表判断表名是否是回收站彻底删除的多物理表数据 formTableInstalledData{}", JSON.toJSONString(formTableInstalledData));
                    }
                    // 回收站彻底删除的多物理表数据不需要在做一次创建
                    if (formTableInstalledData == null || !formTableInstalledData.containsKey("delete_type") || !"2".equalsIgnoreCase(formTableInstalledData.get("delete_type").toString())) {
                        formTableDynamicService.createBasePhysicalForm(IdGenerator.generate(), tableName, employee);
                    }
                    if ("workflow".equalsIgnoreCase(ieType)) {
                        formCacheManager.hsetGeneric(formInstallLockKey + "_" + tableName, "FORM_INSTALL", formInstallLockKey + "_" + tableName, RedisConstant.KEY_EXPIRE_TIME_TWO_HOUR);
                    }
                    // Holds the final name, which is the renamed one if a rename happened, so
                    // rollback targets the table that was really used.
                    rollbackCreateTableNameList.add(tableName);
                    if (logger.isInfoEnabled()) {
                        logger.info("创建表判断表名是否已经存在rollbackCreateTableNameList{}", JSON.toJSONString(rollbackCreateTableNameList));
                    }
                } catch (Exception e) {
                    // 创建物理表异常
                    logger.error("创建物理表异常{}", e.getMessage(), e);
                    // tableName may already be the renamed value here. The original exception is
                    // kept only as message text.
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(299980L, "更新创建表异常") + ":" + tableName + ":" + e.getMessage());

                } finally {
                    // formInstallLocked stays null for non-workflow types. It is false when
                    // tryLock failed, and in both cases no unlock happens.
                    if (formInstallLocked != null && formInstallLocked) {
                        lockUtil.unLock(formInstallLockKey);
                    }
                }
            }
        }
        // 创建结束
    }

    /**
     * Records oldTableName→newTableName in both the dynamic table map and the data replace map of
     * the context. If the same old name is renamed again, the later name overwrites the earlier
     * one.
     */
    private void handleFormTableNameChange(EbPreInstallerServiceContext ebPreInstallerContext, Map<Long, String> formTableIdAndFormTableNameMap, String oldTableName, String newTableName, Long needUpdateFormTableId) {
        // 更换表名后，后续的数据递归查询都需要更新下，记录更换情况
        Map<String, String> dynamicTableMap = new HashMap<>(16);
        // Reuses the context's map when present, so earlier renames in this install are kept.
        if (ebPreInstallerContext.getDynamicTableMap() != null) {
            dynamicTableMap = ebPreInstallerContext.getDynamicTableMap();
        }
        dynamicTableMap.put(oldTableName, newTableName);
        ebPreInstallerContext.setDynamicTableMap(dynamicTableMap);
        logger.info("更新表执行更新的表名newTableName{}", newTableName);
        formTableIdAndFormTableNameMap.put(needUpdateFormTableId, newTableName);
        // 替换掉其他地方的表名引用
        ebPreInstallerContext.setCustomDataReplace(getDataReplaceMap(ebPreInstallerContext, oldTableName, newTableName));
        if (logger.isInfoEnabled()) {
            logger.info("更新表执行更新的表名customDataReplace{}", JSON.toJSONString(ebPreInstallerContext.getCustomDataReplace()));
        }
    }

    /**
     * Builds the nested replacement map: table → column → (old name → new name). Existing maps on
     * the context are reused and changed in place. For example, renaming ft_a to ft_b adds
     * ft_a→ft_b under form_table.table_name, fd_linkage_source_sql.sql_context and sql_script, and
     * sub_form.data_key and other_properties.
     */
    private Map<String, Map<String, Map<Object, Object>>> getDataReplaceMap(EbPreInstallerServiceContext ebPreInstallerContext, String oldTableName, String newTableName) {
        // 替换各处使用的表名
        Map<String, Map<String, Map<Object, Object>>> formTableNameReplace = new HashMap<>(16);
        if (ebPreInstallerContext.getCustomDataReplace() != null) {
            formTableNameReplace = ebPreInstallerContext.getCustomDataReplace();
        }
        // form_table table_name 用于处理表单物理表重命名
        Map<String, Map<Object, Object>> columnNameReplaceMap = new HashMap<>(16);
        Map<Object, Object> dataReplace = new HashMap<>(16);
        // Inner maps that already exist are reused, so one replace map collects every rename made
        // during the install.
        if (formTableNameReplace.containsKey("form_table")) {
            // 获取已有的替换记录
            columnNameReplaceMap = formTableNameReplace.get("form_table");
        }
        if (columnNameReplaceMap.containsKey("table_name")) {
            // 获取已有的表名替换
            dataReplace = columnNameReplaceMap.get("table_name");
        }
        dataReplace.put(oldTableName, newTableName);
        columnNameReplaceMap.put("table_name", dataReplace);
        formTableNameReplace.put("form_table", columnNameReplaceMap);
        // fd_linkage_source_sql sql_context/sql_script 联动中使用到的表名
        Map<String, Map<Object, Object>> fdLinkageSourceSqlMap = new HashMap<>(16);
        Map<Object, Object> fdLinkageSourceSqlContextReplace = new HashMap<>(16);
        Map<Object, Object> fdLinkageSourceSqlScriptReplace = new HashMap<>(16);
        if (formTableNameReplace.containsKey("fd_linkage_source_sql")) {
            // 获取已有的替换记录
            fdLinkageSourceSqlMap = formTableNameReplace.get("fd_linkage_source_sql");
        }
        if (fdLinkageSourceSqlMap.containsKey("sql_context")) {
            // 获取已有的表名替换
            fdLinkageSourceSqlContextReplace = fdLinkageSourceSqlMap.get("sql_context");
        }
        if (fdLinkageSourceSqlMap.containsKey("sql_script")) {
            // 获取已有的表名替换
            fdLinkageSourceSqlScriptReplace = fdLinkageSourceSqlMap.get("sql_script");
        }
        fdLinkageSourceSqlContextReplace.put(oldTableName, newTableName);
        fdLinkageSourceSqlScriptReplace.put(oldTableName, newTableName);
        fdLinkageSourceSqlMap.put("sql_context", fdLinkageSourceSqlContextReplace);
        fdLinkageSourceSqlMap.put("sql_script", fdLinkageSourceSqlScriptReplace);
        formTableNameReplace.put("fd_linkage_source_sql", fdLinkageSourceSqlMap);
        // sub_form 子表单中使用到的表名
        Map<String, Map<Object, Object>> subFormDataKeyMap = new HashMap<>(16);
        Map<Object, Object> dataKeyReplace = new HashMap<>(16);
        Map<Object, Object> otherPropertiesReplace = new HashMap<>(16);
        if (formTableNameReplace.containsKey("sub_form")) {
            // 获取已有的替换记录
            subFormDataKeyMap = formTableNameReplace.get("sub_form");
        }
        if (subFormDataKeyMap.containsKey("data_key")) {
            // 获取已有的表名替换
            dataKeyReplace = subFormDataKeyMap.get("data_key");
        }
        if (subFormDataKeyMap.containsKey("other_properties")) {
            // 获取已有的表名替换
            otherPropertiesReplace = subFormDataKeyMap.get("other_properties");
        }
        dataKeyReplace.put(oldTableName, newTableName);
        otherPropertiesReplace.put(oldTableName, newTableName);
        subFormDataKeyMap.put("other_properties", otherPropertiesReplace);
        formTableNameReplace.put("sub_form", subFormDataKeyMap);
        return formTableNameReplace;
    }

    public void createTableRollBack(EbPreInstallerServiceContext ebPreInstallerContext, List<String> tableNames) {
        if (tableNames != null && tableNames.size() > 0) {
            for (String tableName : tableNames) {
                CustomDdlSqlContext createTableOperation = new CustomDdlSqlContext();
                createTableOperation.setCustomSqlType(CustomSqlTypeEnum.CREATE_TABLE);
                createTableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
                DdlTableContext ddlTableContext = new DdlTableContext();
                ddlTableContext.setTableName(tableName);
                createTableOperation.setDdlTableContext(ddlTableContext);
                if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                    createTableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
                }
                executeSqlService.executeCustomDdlSql(createTableOperation);
            }
        }
    }


}
