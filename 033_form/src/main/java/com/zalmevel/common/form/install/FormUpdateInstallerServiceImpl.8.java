package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.form.install.extend.FormFieldPreCheckHandleDto;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.common.bean.ImportModuleConflict;
import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlIndexContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ConflictInfoDetail;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, which callers can use to look it up.
 */
@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {

    private static final Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);

    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    @Autowired
    private FormFieldService formFieldService;

    @Resource
    private FormIndexManageService formIndexManageService;

    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    private void deleteIndexAndAddRollBackInfo(EbPreInstallerServiceContext ebPreInstallerContext, Long formTableId,
                                               String tableName, String columnName, SimpleEmployee employee) {
        Map<String, Object> responseData = formIndexManageService.deleteIndexByField(null, tableName, columnName, employee);
        if (logger.isInfoEnabled()) {
            logger.info("deleteIndexAndAddRollBackInfo 执行字段索引回滚 responseData:" + JSON.toJSONString(responseData) + ":taskId:" + ebPreInstallerContext.getTaskId());
        }
        // Rollback DDL is built only when the response has a status and an index name. The status
        // value must be a Boolean, or the cast fails.
        if (responseData != null && responseData.get("status") != null && responseData.get("indexName") != null) {
            String indexName = responseData.get("indexName").toString();
            Boolean status = (Boolean) responseData.get("status");
            // A false status or an empty index name means no index was dropped, so there is
            // nothing to record.
            if (status != null && status && StringUtils.isNotEmpty(indexName)) {
                CustomDdlSqlContext tableOperation = new CustomDdlSqlContext();
                tableOperation.setCustomSqlType(CustomSqlTypeEnum.DROP_INDEX);
                tableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
                DdlTableContext ddlTableContext = new DdlTableContext();
                ddlTableContext.setTableName(tableName);
                if (logger.isInfoEnabled()) {
                    logger.info("执行字段索引回滚 执行信息==deleteIndexAndAddRollBackInfo==tableName===>:" + tableName);
                }
                List<DdlIndexContext> indexContexts = new ArrayList<>();
                DdlIndexContext ddlIndexContext = new DdlIndexContext();
                ddlIndexContext.setIndexName(indexName);
                List<String> columnNameList = new ArrayList<>();
                // The index entry names only this one column.
                columnNameList.add(columnName);
                ddlIndexContext.setColumns(columnNameList);
                indexContexts.add(ddlIndexContext);
                ddlTableContext.setIndexContexts(indexContexts);
                tableOperation.setDdlTableContext(ddlTableContext);
                // Workflow imports route the DDL to the workflow core service; every other ie type
                // uses the default executor.
                if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                    tableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
                }
                if (logger.isInfoEnabled()) {
                    logger.info("执行字段索引回滚 执行信息==deleteIndexAndAddRollBackInfo==ddlTableContext===>:" + JSON.toJSONString(ddlTableContext));
                }
                executeSqlService.executeCustomDdlSql(tableOperation);
            }
        }
    }


    public void handlePreCheckConflictDataMore(ImportModuleConflict importModuleConflict,
                                               EbPreInstallerServiceContext ebPreInstallerContext,
                                               Map<String, ExportConfig> exportConfigMap) {
        // Any failure in parsing or rollback is logged and swallowed, so the caller never sees an
        // exception from this method.
        try {
            if (logger.isInfoEnabled()) {
                logger.info("handlePreCheckConflictDataMore===解析开始==taskId:" + ebPreInstallerContext.getTaskId() + ":importModuleConflict:" + JSON.toJSONString(importModuleConflict));
            }
            if (importModuleConflict != null) {
                logger.info("handlePreCheckConflictDataMore importPreCheckResultRpcDto 不为null");
                List<ModulePreCheckConflict> modulePreCheckConflicts = importModuleConflict.getModuleConflictInfoList();

                if (CollectionUtils.isNotEmpty(modulePreCheckConflicts)) {
                    logger.info("handlePreCheckConflictDataMore modulePreCheckConflicts 不为null");
                    List<Long> businessIds = new ArrayList<>();
                    for (ModulePreCheckConflict modulePreCheckConflict : modulePreCheckConflicts) {
                        List<ConflictInfoDetail> conflictInfoList = modulePreCheckConflict.getConflictInfoList();
                        if (CollectionUtils.isNotEmpty(conflictInfoList)) {
                            logger.info("handlePreCheckConflictDataMore conflictInfoList 不为null");
                            for (ConflictInfoDetail conflictInfoDetail : conflictInfoList) {
                                String tableName = conflictInfoDetail.getTableName();

                                // Only conflicts on panel_field or form_field rows are handled;
                                // other tables are ignored.
                                if ("panel_field".equalsIgnoreCase(tableName) || "form_field".equalsIgnoreCase(tableName)) {
                                    String importId = conflictInfoDetail.getId();
                                    Map<String, Object> otherMap = conflictInfoDetail.getOtherMap();
                                    String conflictCurrentId = "1";
                                    // otherMap must not be null, or the loop stops with a
                                    // NullPointerException that the outer catch only logs.
                                    if (otherMap.containsKey("conflictCurrentId") && otherMap.get("conflictCurrentId") != null) {
                                        conflictCurrentId = otherMap.get("conflictCurrentId").toString();
                                        logger.info("handlePreCheckConflictDataMore importId:" + importId
                                                + " modulePreCheckConflict.getConflictSolution():" + modulePreCheckConflict.getConflictSolution());
                                        logger.info("handlePreCheckConflictDataMore ConflictSolution：" + modulePreCheckConflict.getConflictSolution());
                                        // Rollback runs only when the chosen conflict solution is
                                        // "package".
                                        if ("package".equalsIgnoreCase(modulePreCheckConflict.getConflictSolution())) {
                                            // A non-numeric conflictCurrentId throws here, and the
                                            // outer catch then skips the layout rollback for every
                                            // id collected so far.
                                            Long currentPanelFieldId = Long.parseLong(conflictCurrentId);
                                            if ("panel_field".equalsIgnoreCase(tableName)) {
                                                // 需要更新 panel_field is_delete = 3 delete_type = 3
                                                updateRollBackPanelFieldExecute(ebPreInstallerContext, exportConfigMap, currentPanelFieldId);
                                            }
                                            // Ids from both panel_field and form_field conflicts
                                            // go into the layout rollback, while only panel_field
                                            // rows get their own update above.
                                            businessIds.add(currentPanelFieldId);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (logger.isInfoEnabled()) {
                        logger.info("handlePreCheckConflictDataMore businessIds:" + JSON.toJSONString(businessIds));
                    }
                    // The layout update runs only when at least one id was collected.
                    if (CollectionUtils.isNotEmpty(businessIds)) {
                        updateRollBackEbddLayoutComponentExecute(ebPreInstallerContext, exportConfigMap, businessIds, ebPreInstallerContext.getTenantKey());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("handlePreCheckConflictDataMore 解析前置校验数据失败{}", e.getMessage(), e);
        }
    }

    /**
     * 更新表单中的字段数据回滚
     */
    public void updateRollBackPanelFieldExecute(EbPreInstallerServiceContext ebPreInstallerContext,
                                                Map<String, ExportConfig> exportConfigMap,
                                                Long currentFieldId) {
        EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
        // exportConfigMap must hold a "panel_field" entry. The field list is queried again on
        // every call, once per conflicting field.
        ExportConfig exportConfigPanelField = exportConfigMap.get("panel_field");
        List<Map<String, String>> panelFieldFields = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigPanelField);

        // Case-insensitive keys let these column names match the field list from the database
        // whatever case it reports.
        Map<String, Object> recordPanelField = new CaseInsensitiveMap<String, Object>();
        recordPanelField.put("id", currentFieldId);
        recordPanelField.put("is_delete", 3);
        recordPanelField.put("delete_type", 3);
        // form_id is overwritten with a newly generated id, so the rolled-back row no longer
        // carries its former form id.
        recordPanelField.put("form_id", IdGenerator.generate());
        recordPanelField.put("update_time", new Date());

        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackPanelFieldExecute recordPanelField：" + JSON.toJSONString(recordPanelField));
        }
        executeSqlService.executeUpdateSql(installerContext, exportConfigPanelField, panelFieldFields,
                Collections.singletonList(recordPanelField), null);
    }

    public void updateRollBackEbddLayoutComponentExecute(EbPreInstallerServiceContext ebPreInstallerContext,
                                                         Map<String, ExportConfig> exportConfigMap,
                                                         List<Long> businessIds,String tenantKey) {
        // 查询业务ID集合对应的布局组件
        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackEbddLayoutComponentExecute tenantKey:" + JSON.toJSONString(tenantKey));
        }
        List<LayoutComponentEntity> layoutComponentEntityList = formEbuilderDesignerService.listLayoutComponentByBusinessIds(businessIds, 0, tenantKey);
        logger.info("updateRollBackEbddLayoutComponentExecute layoutComponentEntityList.size:");
        // With no components for the ids, no update runs.
        if (CollectionUtils.isNotEmpty(layoutComponentEntityList)) {
            logger.info("updateRollBackEbddLayoutComponentExecute layoutComponentEntityList.size:" + layoutComponentEntityList.size());
            EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
            ExportConfig exportConfigEbddLayoutComponent = exportConfigMap.get("ebdd_layout_component");
            if (logger.isInfoEnabled()) {
                logger.info("updateRollBackEbddLayoutComponentExecute exportConfigEbddLayoutComponent:" + JSON.toJSONString(exportConfigEbddLayoutComponent));
            }
            List<Map<String, String>> ebddLayoutComponentFields = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigEbddLayoutComponent);

            if (logger.isInfoEnabled()) {
                logger.info("updateRollBackEbddLayoutComponentExecute ebddLayoutComponentFields:" + JSON.toJSONString(ebddLayoutComponentFields));
            }
            List<Map<String, Object>> recordList = new ArrayList<>();
            for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntityList) {
                Map<String, Object> recordEbddLayoutComponent = new CaseInsensitiveMap<String, Object>();
                recordEbddLayoutComponent.put("id", layoutComponentEntity.getId());
                // Layout components get only delete_type 3 and a new update_time; is_delete is
                // left as it was.
                recordEbddLayoutComponent.put("delete_type", 3);
                recordEbddLayoutComponent.put("update_time", new Date());
                recordList.add(recordEbddLayoutComponent);
                if (logger.isInfoEnabled()) {
                    logger.info("updateRollBackEbddLayoutComponentExecute recordEbddLayoutComponent：" + JSON.toJSONString(recordEbddLayoutComponent));
                }
            }
            logger.info("updateRollBackEbddLayoutComponentExecute recordList：" + recordList.size());
            // All matched components are written in one update call.
            executeSqlService.executeUpdateSql(installerContext, exportConfigEbddLayoutComponent, ebddLayoutComponentFields, recordList, null);
        }

    }

    /*
     * checkSourceCountryUnique 保持所属国家字段唯一，已存在时拦截并提示在回收站彻底删除
     */
    private void checkSourceCountryUnique(EbPreInstallerServiceContext ebPreInstallerContext,
                                          Map<Object, Object> mainFormIdRel, Map<Object, Object> formFieldIdRel,
                                          List<Map<String, Object>> formFieldMaps, Map<String,
            List<FormFieldPreCheckHandleDto>> formFieldPreCheckHandleDtoMap,
                                          SimpleEmployee employee) {

        // A null or empty field list checks nothing and never fails.
        if (CollectionUtils.isNotEmpty(formFieldMaps)) {
            List<String> errorMsgList = new ArrayList<>();
            for (Map<String, Object> formFieldMap : formFieldMaps) {
                // Every row, not only SourceCountry ones, must carry non-null component_key, id
                // and form_id, because toString() runs on them before the component check.
                String componentKey = formFieldMap.get("component_key").toString();
                String sourceCountryId = formFieldMap.get("id").toString();
                String sourceCountryFormId = formFieldMap.get("form_id").toString();
                Object fieldName = formFieldMap.get("title");
                if ("SourceCountry".equalsIgnoreCase(componentKey)) {
                    String sourceCountryDeleteType = formFieldMap.get("delete_type").toString();
                    logger.info("checkSourceCountryUnique formFieldPreCheckHandleDtoMap.containsKey(sourceCountryId)：" + formFieldPreCheckHandleDtoMap.containsKey(sourceCountryId));
                    logger.info("checkSourceCountryUnique sourceCountryDeleteType：" + sourceCountryDeleteType);
                    // Fields already in the pre-check map, or with delete_type "2", are left out
                    // of the uniqueness check.
                    if (!formFieldPreCheckHandleDtoMap.containsKey(sourceCountryId) && !"2".equalsIgnoreCase(sourceCountryDeleteType)) {
                        Long sourceCountryIdTemp = Long.parseLong(sourceCountryId);
                        Long sourceCountryFormIdTemp = Long.parseLong(sourceCountryFormId);
                        logger.info("checkSourceCountryUnique formFieldIdRel.containsKey(sourceCountryIdTemp)：" + formFieldIdRel.containsKey(sourceCountryIdTemp));
                        logger.info("checkSourceCountryUnique mainFormIdRel.containsKey(sourceCountryFormIdTemp)：" + mainFormIdRel.containsKey(sourceCountryFormIdTemp));
                        // 目标系统中表单历史存在，但是表单中字段不存在
                        if (!formFieldIdRel.containsKey(sourceCountryIdTemp) && mainFormIdRel.containsKey(sourceCountryFormIdTemp)) {
                            logger.info("checkSourceCountryUnique installedFormId：" + mainFormIdRel.get(sourceCountryFormIdTemp));
                            // 新增的字段ID，表单ID 需要存在于目标系统中并且不是存在回收站中
                            // 并且组件key = SourceCountry 存在时进行判定 拦截提示到回收站彻底删除
                            Long installedFormId = Long.parseLong(mainFormIdRel.get(sourceCountryFormIdTemp).toString());
                            // 判断表单是否存在所属国家字段，存在则进行拦截
                            FormField formFieldCountry = formFieldService.listSourceCountryField(installedFormId, employee);
                            // Messages are collected for every offending field before any failure,
                            // so one report lists all of them.
                            if (formFieldCountry != null) {
                                String errorMsg = "【formId:" + sourceCountryFormId + ":fieldId:" + sourceCountryId + ": " + fieldName +
                                        SystemEnv.getHtmlLabelName(289194L, "所属国家字段，需要保持唯一性，请在回收站彻底删除后迁移!") + "】";
                                errorMsgList.add(errorMsg);
                            }
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(errorMsgList)) {
                try {
                    // The exception is caught straight away, so it only produces the error log;
                    // the ie type then decides whether the caller sees a thrown exception or a
                    // response code.
                    throw new RuntimeException("SourceCountry Unique");
                } catch (Exception e) {
                    logger.error("所属国家拦截校验异常{}", e.getMessage(), e);
                    String ieType = ebPreInstallerContext.getIetype();
                    logger.info("ieType" + ieType);
                    // Outside workflow the messages fail the call as a RuntimeException whose text
                    // is a JSON array. Under workflow nothing is thrown: the data map is emptied
                    // and CODE "500" with the messages goes into the response map, created if
                    // absent.
                    if (!"workflow".equalsIgnoreCase(ieType)) {
                        throw new RuntimeException(JSON.toJSONString(errorMsgList));
                    } else {
                        ebPreInstallerContext.setDataMap(new HashMap<>());
                        Map<String, String> responseMap = ebPreInstallerContext.getResponseMap();
                        if (responseMap == null) {
                            responseMap = new HashMap<>();
                        }
                        responseMap.put("CODE", "500");
                        responseMap.put("MESSAGE", JSON.toJSONString(errorMsgList));
                        ebPreInstallerContext.setResponseMap(responseMap);
                    }
                }
            }
        }

    }

}
