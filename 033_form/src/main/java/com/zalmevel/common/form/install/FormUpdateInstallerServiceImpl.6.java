package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.install.extend.FormFieldPreCheckHandleDto;
import com.zalmevel.common.form.install.extend.FormInstallerHandleExtendService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.installer.common.bean.ImportModuleConflict;
import com.zalmevel.ebuilder.common.installer.common.enmus.CommonColumnTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ConflictInfoDetail;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Install-time checks and column rollback for form fields, registered as a Spring bean under this
 * explicit name.
 */
@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {

    private static final Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);

    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    @Autowired
    private FormInstallerHandleExtendService formInstallerHandleExtendService;

    @Autowired
    private FormTableDataService formTableDataService;

    /**
     * Runs the import-time checks in four independent try blocks. Any import type other than
     * workflow stops at the first failure with a RuntimeException, while workflow imports carry on
     * through every block.
     */
    private void versionInterceptionVerification(EbPreInstallerServiceContext primaryKeyInsallerServiceContext) {
        //私有化环境不允许迁入共享表校验
        try {
            Map<String, List<Map<String, Object>>> dataMap = primaryKeyInsallerServiceContext.getDataMap();
            List<Map<String, Object>> mainFormMaps = dataMap.get("form");
            String belongModule = "";
            if (mainFormMaps != null && mainFormMaps.size() > 0) {
                for (Map<String, Object> formMap : mainFormMaps) {
                    // With several forms, the module of the last one is used. With no forms it
                    // stays an empty string.
                    belongModule = formMap.get("module").toString();
                }
            }
            getRealService(belongModule, "FormInstallerHandleExtendService", FormInstallerHandleExtendService.class)
                    .checkPrivateEnvNotAllowedSharedTable(primaryKeyInsallerServiceContext.getDataMap());
        } catch (Exception e) {
            logger.error("私有化环境不支持迁入共享表校验异常抛出", e);
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            if (!"workflow".equalsIgnoreCase(ieType)) {
                logger.info("mapSize2:" + primaryKeyInsallerServiceContext.getDataMap().size());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(236786L, "私有化环境不支持迁入共享表"));
            } else {
                // For workflow imports a failed check does not abort. The data map is emptied so
                // nothing from the package goes on to be installed, and CODE 500 with the message
                // is returned instead. The later check blocks still run, but against this empty
                // map.
                primaryKeyInsallerServiceContext.setDataMap(new HashMap<>());
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(236786L, "私有化环境不支持迁入共享表"));
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
                logger.info("mapSize1:" + primaryKeyInsallerServiceContext.getDataMap().size());
            }
        }
        try {
            //孤立表校验
            formInstallerHandleExtendService.checkPhysicalTableWithoutFormTable(primaryKeyInsallerServiceContext.getDataMap());
            formInstallerHandleExtendService.checkSwitchFieldVersion(primaryKeyInsallerServiceContext.getDataMap());
            formInstallerHandleExtendService.checkDateFieldPhysicalType(primaryKeyInsallerServiceContext.getDataMap());
        } catch (Exception e) {
            logger.error("版本拦截校验异常{}", e.getMessage(), e);
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            // Same split as the block above: other import types abort, while workflow imports get
            // an emptied data map and a 500 response.
            if (!"workflow".equalsIgnoreCase(ieType)) {
                logger.info("mapSize4:" + primaryKeyInsallerServiceContext.getDataMap().size());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入"));
            } else {
                primaryKeyInsallerServiceContext.setDataMap(new HashMap<>());
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入"));
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
                logger.info("mapSize3:" + primaryKeyInsallerServiceContext.getDataMap().size());
            }
        }
        try {
            formInstallerHandleExtendService.checkNotAllowedEditorLowInstallHigh(primaryKeyInsallerServiceContext.getDataMap());
        } catch (Exception e) {
            logger.error("版本拦截校验异常{}", e.getMessage(), e);
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            if (!"workflow".equalsIgnoreCase(ieType)) {
                logger.info("mapSize4:" + primaryKeyInsallerServiceContext.getDataMap().size());
                throw new RuntimeException(SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入") + ":Editor");
            } else {
                primaryKeyInsallerServiceContext.setDataMap(new HashMap<>());
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(247623L, "迁入包版本过低，请重新迁出最新包迁入") + ":Editor");
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
                logger.info("mapSize3:" + primaryKeyInsallerServiceContext.getDataMap().size());
            }
        }
        //组件迁移拦截校验
        try {
            String ieTypeCheck = primaryKeyInsallerServiceContext.getIetype();
            // The component check runs only for ebuilder imports. Workflow and other types skip
            // it.
            if ("ebuilder".equalsIgnoreCase(ieTypeCheck)) {
                formInstallerHandleExtendService.checkEbuilderComponentContainAppId(primaryKeyInsallerServiceContext.getDataMap(), primaryKeyInsallerServiceContext);
            }
        } catch (Exception e) {
            logger.error("版本拦截校验异常{}", e.getMessage(), e);
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            if (!"workflow".equalsIgnoreCase(ieType)) {
                logger.info("mapSize4:" + primaryKeyInsallerServiceContext.getDataMap().size());
                // Unlike the other blocks, this passes on the check's own exception message rather
                // than a fixed label.
                throw new RuntimeException(e.getMessage());
            } else {
                primaryKeyInsallerServiceContext.setDataMap(new HashMap<>());
                Map<String, String> responseMap = primaryKeyInsallerServiceContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                responseMap.put("MESSAGE", e.getMessage());
                primaryKeyInsallerServiceContext.setResponseMap(responseMap);
                logger.info("mapSize3:" + primaryKeyInsallerServiceContext.getDataMap().size());
            }
        }
    }

    /**
     * 类型转换
     */
    public static Map<Object, Object> changeTypeToLong(Map<Object, Object> idRel) {
        try {
            // A null or empty map is returned as is, not replaced by a new one.
            if (idRel == null || idRel.size() <= 0) {
                return idRel;
            } else {
                Map<Object, Object> result = new HashMap<>();
                for (Object installId : idRel.keySet()) {
                    // Entries with a null key or a null value are left out of the result.
                    if (installId == null || idRel.get(installId) == null) {
                        continue;
                    }
                    // Keys and values must already be Long. Any other type throws
                    // ClassCastException, which is caught below, so the original map comes back
                    // unfiltered. For example, {1L=2L, 3L=null} gives {1L=2L}, but the same map
                    // with Integer keys is returned unchanged, null entry included.
                    Long installIdLong = (Long) installId;
                    Long installedId = (Long) idRel.get(installId);
                    result.put(installIdLong, installedId);
                }
                return result;
            }
        } catch (Exception e) {
            logger.error("类型转换异常{}", e.getMessage(), e);
        }
        return idRel;
    }

    /**
     * 校验复杂字段更改
     *
     * @param installedFormTableFieldMap 已安装的表字段id map installedFormTableFieldMap
     * @param formContainFieldIdMap      复杂字段包含子表字段 map
     * @param employee                   操作人
     * @param throwExceptionInfoList     异常提示消息
     * @return List<Long>
     */
    private List<Long> checkComplexFieldChange(Map<Long, FormTableField> installedFormTableFieldMap,
                                               Map<Long, List<Long>> formContainFieldIdMap, SimpleEmployee employee,
                                               List<String> throwExceptionInfoList) {
        List<Long> hasDatFieldIdList = new ArrayList<>();
        for (Long installedFormId : installedFormTableFieldMap.keySet()) {
            FormTableField formTableField = installedFormTableFieldMap.get(installedFormId);
            Long formId = formTableField.getFormField().getForm().getId();
            logger.info("checkComplexFieldChange formId==:" + formId);
            List<Long> installedComplexSubFormFieldIdList = formContainFieldIdMap.get(formId);
            if (logger.isInfoEnabled()) {
                logger.info("checkComplexFieldChange installedComplexSubFormFieldIdList==:" + JSON.toJSONString(installedComplexSubFormFieldIdList));
                logger.info("checkComplexFieldChange installedFormId==:" + installedFormId);
            }
            // Fields whose form has no sub-field list are never queried.
            if (CollectionUtils.isNotEmpty(installedComplexSubFormFieldIdList)) {
                // Each map key is passed as the first argument, together with the sub-field ids
                // listed for that field's form. The ids that come back are treated as fields that
                // already hold data.
                List<Long> checkFieldHasDataList = formTableDataService.listFormFieldHasData(
                        installedFormId, installedComplexSubFormFieldIdList, true, employee);
                if (logger.isInfoEnabled()) {
                    logger.info("checkComplexFieldChange checkFieldHasDataList==:" + JSON.toJSONString(checkFieldHasDataList));
                }
                if (CollectionUtils.isNotEmpty(checkFieldHasDataList)) {
                    // Results are appended for each entry without removing duplicates.
                    hasDatFieldIdList.addAll(checkFieldHasDataList);
                    for (Long fieldIdCheck : checkFieldHasDataList) {
                        // Only returned ids that are also keys of the installed map produce a
                        // message. The others still appear in the returned id list.
                        FormTableField formTableFieldCheck = installedFormTableFieldMap.get(fieldIdCheck);
                        if (formTableFieldCheck != null) {
                            String throwInfo = "table：【" + formTableFieldCheck.getTempContent() + "】 columnName：【" + formTableFieldCheck.getColumnName() + "】hasData,Can not change type！";
                            throwExceptionInfoList.add(throwInfo);
                        }
                    }
                }
            }
        }
        return hasDatFieldIdList;
    }

    /**
     * 处理复杂字段更改
     */
    private void handleComplexFieldChange(FormTableField formTableFieldDrop, EbPreInstallerServiceContext ebPreInstallerContext) {
        List<DdlColumnContext> ddlColumnContextList = new ArrayList<>();
        DdlColumnContext ddlColumnContext = new DdlColumnContext();
        ddlColumnContext.setColumnName(formTableFieldDrop.getColumnName());
        if ("VARCHAR".equalsIgnoreCase(formTableFieldDrop.getColumnType())) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.VARCHAR);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
        } else if ("MEDIUMTEXT".equalsIgnoreCase(formTableFieldDrop.getColumnType())) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
        } else if ("TEXT".equalsIgnoreCase(formTableFieldDrop.getColumnType())) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.TEXT);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
        }
        // This case is checked last, so for -9 RadioBox/CheckBox fields it overrides any type
        // chosen above with MEDIUM_TEXT.
        if ((-9 == formTableFieldDrop.getTempType()) && (ComponentType.RadioBox.name().equalsIgnoreCase(formTableFieldDrop.getFormField().getComponentKey()) || ComponentType.CheckBox.name().equalsIgnoreCase(formTableFieldDrop.getFormField().getComponentKey()))) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
            if (logger.isInfoEnabled()) {
                logger.info("执行字段回滚 执行信息====handleComplexFieldChange==setColumnType==选项矩阵1==>{}", JSON.toJSONString(ddlColumnContext));
            }
        }
        ddlColumnContextList.add(ddlColumnContext);
        if (logger.isInfoEnabled()) {
            logger.info("执行字段回滚 执行信息====handleComplexFieldChange==setCharLength=>{}", JSON.toJSONString(ddlColumnContext));
        }
        //进行执行drop回滚语句
        if (ddlColumnContext.getColumnType() != null) {
            CustomDdlSqlContext tableOperation = new CustomDdlSqlContext();
            tableOperation.setCustomSqlType(CustomSqlTypeEnum.DROP_COLUMN);
            tableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
            DdlTableContext ddlTableContext = new DdlTableContext();
            // The field's temp content is used as the table name.
            ddlTableContext.setTableName(formTableFieldDrop.getTempContent());
            ddlTableContext.setColumnContexts(ddlColumnContextList);
            tableOperation.setDdlTableContext(ddlTableContext);
            if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                // Workflow imports route the DDL to this named service. For other types the
                // execute-SQL service name is left unset.
                tableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
            }
            if (logger.isInfoEnabled()) {
                logger.info("执行字段回滚 执行信息====handleComplexFieldChange===>{}", JSON.toJSONString(ddlColumnContextList));
                logger.info("执行字段回滚 执行信息==handleComplexFieldChange==ddlTableContext===>{}", JSON.toJSONString(ddlTableContext));
            }
            executeSqlService.executeCustomDdlSql(tableOperation);
        }
    }

    /**
     * 解析前置校验冲突数据
     */
    public Map<String, List<FormFieldPreCheckHandleDto>> handlePreCheckConflictData(ImportModuleConflict importModuleConflict) {
        Map<String, List<FormFieldPreCheckHandleDto>> formFieldPreCheckHandleMap = new HashMap<>();
        List<FormFieldPreCheckHandleDto> formFieldPreCheckHandleDtos = new ArrayList<>();
        try {
            if (logger.isInfoEnabled()) {
                logger.info("handlePreCheckConflictData===解析开始==" + JSON.toJSONString(importModuleConflict));
            }
            // A null conflict yields an empty map, never null.
            if (importModuleConflict == null)
                return formFieldPreCheckHandleMap;
            else {
                logger.info("handlePreCheckConflictData importPreCheckResultRpcDto 不为null");
            }
            List<ModulePreCheckConflict> modulePreCheckConflicts = importModuleConflict.getModuleConflictInfoList();
            if (CollectionUtils.isNotEmpty(modulePreCheckConflicts)) {
                logger.info("handlePreCheckConflictData modulePreCheckConflicts 不为null");
                for (ModulePreCheckConflict modulePreCheckConflict : modulePreCheckConflicts) {
                    List<ConflictInfoDetail> conflictInfoList = modulePreCheckConflict.getConflictInfoList();
                    if (CollectionUtils.isNotEmpty(conflictInfoList)) {
                        logger.info("handlePreCheckConflictData conflictInfoList 不为null");
                        for (ConflictInfoDetail conflictInfoDetail : conflictInfoList) {
                            String tableName = conflictInfoDetail.getTableName();
                            if ("form_field".equalsIgnoreCase(tableName)) {
                                String importId = conflictInfoDetail.getId();
                                // A non-numeric id throws here, and the outer catch then returns
                                // only the entries gathered so far.
                                Long formFieldId = Long.parseLong(importId);
                                Map<String, Object> otherMap = conflictInfoDetail.getOtherMap();
                                // errorCode must be present. A missing one also ends parsing
                                // through the outer catch, with the same partial result.
                                String errorCode = otherMap.get("errorCode").toString();
                                String conflictCurrentId = "1";
                                if (otherMap.containsKey("conflictCurrentId") && otherMap.get("conflictCurrentId") != null) {
                                    conflictCurrentId = otherMap.get("conflictCurrentId").toString();
                                } else {
                                    // Conflicts without a conflictCurrentId are skipped, so no DTO
                                    // is built for them.
                                    continue;
                                }
                                FormFieldPreCheckHandleDto formFieldPreCheckHandleDto = new FormFieldPreCheckHandleDto();
                                formFieldPreCheckHandleDto.setTableName("form_field");
                                // The stored import id is the parsed value, so "007" becomes "7",
                                // while the map key below stays the raw string.
                                formFieldPreCheckHandleDto.setImportId(formFieldId.toString());
                                formFieldPreCheckHandleDto.setCurrentId(conflictCurrentId);
                                formFieldPreCheckHandleDto.setErrorCodeInfo(errorCode);
                                logger.info("handlePreCheckConflictData importId:" + importId +
                                        " modulePreCheckConflict.getConflictSolution():" + modulePreCheckConflict.getConflictSolution());
                                // Only two solutions are understood: "database" sets
                                // dependOnCurrent and "package" clears it. Any other solution
                                // skips the conflict.
                                if ("database".equalsIgnoreCase(modulePreCheckConflict.getConflictSolution())) {
                                    formFieldPreCheckHandleDto.setDependOnCurrent(true);
                                } else if ("package".equalsIgnoreCase(modulePreCheckConflict.getConflictSolution())) {
                                    formFieldPreCheckHandleDto.setDependOnCurrent(false);
                                } else {
                                    continue;
                                }
                                if (otherMap.containsKey("complexSubFieldIds") && otherMap.get("complexSubFieldIds") != null) {
                                    // The element type is not checked here. A value that is not a
                                    // List throws and ends parsing through the outer catch.
                                    List<String> complexSubFieldIds = (List<String>) otherMap.get("complexSubFieldIds");
                                    formFieldPreCheckHandleDto.setComplexSubFieldIds(complexSubFieldIds);
                                }
                                if (otherMap.containsKey("complexFieldIdRollBack") && otherMap.get("complexFieldIdRollBack") != null) {
                                    String complexFieldIdRollBack = otherMap.get("complexFieldIdRollBack").toString();
                                    formFieldPreCheckHandleDto.setComplexFieldId(complexFieldIdRollBack);
                                }
                                if (logger.isInfoEnabled()) {
                                    logger.info("handlePreCheckConflictData:" + JSON.toJSONString(formFieldPreCheckHandleDto));
                                }
                                formFieldPreCheckHandleDtos.add(formFieldPreCheckHandleDto);
                                List<FormFieldPreCheckHandleDto> formFieldPreCheckHandleDtoList;
                                // Several conflicts for the same import id collect in one list
                                // under that key.
                                if (formFieldPreCheckHandleMap.containsKey(importId)) {
                                    formFieldPreCheckHandleDtoList = formFieldPreCheckHandleMap.get(importId);
                                } else {
                                    formFieldPreCheckHandleDtoList = new ArrayList<>();
                                }
                                formFieldPreCheckHandleDtoList.add(formFieldPreCheckHandleDto);
                                formFieldPreCheckHandleMap.put(importId, formFieldPreCheckHandleDtoList);
                            }
                        }
                    }
                }
            }
            if (formFieldPreCheckHandleDtos.size() > 0) {
                //冲突校验结果：异常在此处即被捕获，只记录日志
                try {
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(300004L, "冲突校验全局校验结果") + "：" + JSON.toJSONString(formFieldPreCheckHandleDtos));
                } catch (Exception e) {
                    logger.error("冲突校验 全局校验结果{}", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            logger.error("handlePreCheckConflictData 解析前置校验数据失败{}", e.getMessage(), e);
        }
        return formFieldPreCheckHandleMap;
    }

}
