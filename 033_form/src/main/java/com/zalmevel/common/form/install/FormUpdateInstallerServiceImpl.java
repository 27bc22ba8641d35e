package com.zalmevel.common.form.install;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.config.ExportConfigDetail;
import com.zalmevel.common.ei.config.RollbackConfig;
import com.zalmevel.common.ei.utils.LockUtil;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.dto.field.physical.ext.PhysicalFieldExtDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.install.extend.FormFieldPreCheckHandleDto;
import com.zalmevel.common.form.install.extend.FormInstallDataHandleService;
import com.zalmevel.common.form.install.extend.FormInstallHandleApiService;
import com.zalmevel.common.form.install.extend.FormInstallerHandleExtendService;
import com.zalmevel.common.form.layout.ebuilder.FormEbuilderDesignerService;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.physical.dao.FormTableDao;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.remote.DSCommonRemotingService;
import com.zalmevel.ebuilder.common.installer.common.bean.ImportModuleConflict;
import com.zalmevel.ebuilder.common.installer.common.enmus.EbInstallerIdRuleEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlColumnContext;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.parent.EbInstallerHandleService;
import com.zalmevel.ebuilder.common.installer.handle.util.EbInstallUpdateUtils;
import com.zalmevel.ebuilder.common.installer.service.InstallerCommonService;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.ebuilder.coms.ei.EBExportAndImportUtil;
import com.zalmevel.excel.formula.core.cache.CacheUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean run by the installer framework when an import updates existing data. preHandle works
 * in three phases. It creates physical tables for flagged forms and their sub forms. It then adds,
 * renames or updates field columns while collecting rollback info. Finally it appends one export
 * config per physical table to the context.
 */
@Service("formUpdateInstallerServiceImpl")
@AopClass
public class FormUpdateInstallerServiceImpl implements EbInstallerHandleService {

    private static final Logger logger = LoggerFactory.getLogger(FormUpdateInstallerServiceImpl.class);

    private static final String SERVICE_NAME = "FormInstallerHandleExtendService";

    private static final String REF = "ref";

    private static final String FORM_TABLE = "form_table";

    private static final String TABLE_NAME = "table_name";

    private static final String FD_LINKAGE_SOURCE_SQL = "fd_linkage_source_sql";

    private static final String SQL_CONTEXT = "sql_context";

    private static final String SQL_SCRIPT = "sql_script";

    private static final String SUB_FORM = "sub_form";

    private static final String SUB_FORM_DATA_KEY = "data_key";

    private static final String SUB_FORM_OTHER_PROPERTIES = "other_properties";

    private static final String FORM_INSTALL_LOCK_KEY = "form_install_lock_key";

    private static final String SEL = "sel";

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormTableDao formTableDao;

    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDao formDao;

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

    @Autowired
    private FormInstallDataHandleService formInstallDataHandleService;

    @Autowired
    private SubFormService subFormService;

    @Resource
    private BaseCache baseCache;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    @Resource
    private LockUtil lockUtil;

    @Resource
    private EBExportAndImportUtil eBExportAndImportUtil;

    @Resource
    private InstallerCommonService installerCommonService;

    @Resource
    private FormTableService formTableService;

    @Resource
    private FormIndexManageService formIndexManageService;

    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    /**
     * Always returns true. Failures are signalled by an exception or, for the workflow import
     * type, by CODE 500 in the response map. The table phase returns early on failure in the
     * workflow case, while the field phase falls through and the export config phase still runs.
     */
    @Override
    public boolean preHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
        boolean batchInstallMerge = batchInstallMergeTag(ebPreInstallerContext.getIetype(), ebPreInstallerContext.getTaskId(), ebPreInstallerContext.getNewExportId(), ebPreInstallerContext.getServiceName(), ebPreInstallerContext.getDataMap());
        logger.info("preHandle batchInstallMerge:" + batchInstallMerge);
        String tenantKey = ebPreInstallerContext.getTenantKey();
        Long employeeId = ebPreInstallerContext.getEmployeeId();
        // Only the tenant key and id are set. Service calls below use this as the acting employee.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);

        // The version check runs on the data map as received, before the extension service
        // preprocesses it.
        versionInterceptionVerification(ebPreInstallerContext);

        //扩展服务预处理迁入数据
        ebPreInstallerContext.setDataMap(formInstallerHandleExtendService.updatePreHandle(ebPreInstallerContext.getDataMap()));

        // Re-read after setDataMap, so every later step uses the preprocessed data.
        Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
        Map<String, List<IdMappingRecordDTO>> importIeRecordMap = ebPreInstallerContext.getImportIeRecordMap();
        Map<String, List<IdMappingRecordDTO>> currIeRecordMap = ebPreInstallerContext.getCurrIeRecordMap();
        List<ExportConfig> exportConfigList = ebPreInstallerContext.getExportConfigs();
        // Keyed by eId. Lookups use the data map keys such as "form" or "form_table_field". With
        // duplicate eIds, the last one wins.
        Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);
        if (exportConfigList != null) {
            //构建exportConfigMap,方便后面使用
            for (ExportConfig exportConfig : exportConfigList) {
                exportConfigMap.put(exportConfig.getEId(), exportConfig);
            }
        }

        List<Map<String, Object>> mainFormMaps = dataMap.get("form");
        List<Map<String, Object>> mainFormTableMaps = dataMap.get(FORM_TABLE);
        Map<Long, String> formTableIdAndFormTableNameMap = new HashMap<>(16);
        Map<Object, Object> formTableIdRel = new HashMap<>(16);
        //处理formId和formTableId的关系
        Map<Long, List<Long>> formIdAndFormTableIdList = new HashMap<>();
        Map<Long, Long> formTableIdAndFormId = new HashMap<>();
        //标记表单id是否是明细表
        Map<String, String> subFormIdMap = new HashMap<>(16);
        Map<Long, Map<String, Object>> formTableIdAndFormTableMap = new HashMap<>();
        //处理物理表映射关系
        if (mainFormTableMaps != null && mainFormTableMaps.size() > 0) {
            // The id lookups below pass Long ids, so each mapping from package id to installed id
            // is converted before use.
            formTableIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(mainFormTableMaps, exportConfigMap.get(FORM_TABLE), importIeRecordMap.get(FORM_TABLE), currIeRecordMap.get(FORM_TABLE));
            formTableIdRel = changeTypeToLong(formTableIdRel);
            for (Map<String, Object> mainFormTableMap : mainFormTableMaps) {
                // id, form_id and table_name must be present. A missing value throws a
                // NullPointerException, and a non-numeric id throws a NumberFormatException.
                Long formTableId = Long.parseLong(mainFormTableMap.get("id").toString());
                Long formId = Long.parseLong(mainFormTableMap.get("form_id").toString());
                String tableName = mainFormTableMap.get(TABLE_NAME).toString();
                formTableIdAndFormTableNameMap.put(formTableId, tableName);
                formTableIdAndFormTableMap.put(formTableId, mainFormTableMap);
                formTableIdAndFormId.put(formTableId, formId);
                // One form can own several physical tables, so table ids are grouped per form id.
                List<Long> formTableIdList = new ArrayList<>();
                formTableIdList.add(formTableId);
                if (formIdAndFormTableIdList.containsKey(formId)) {
                    List<Long> formTableIdTemp = formIdAndFormTableIdList.get(formId);
                    formTableIdTemp.add(formTableId);
                    formIdAndFormTableIdList.put(formId, formTableIdTemp);
                } else {
                    formIdAndFormTableIdList.put(formId, formTableIdList);
                }
            }
        }
        //勾选了物理表(physical_table)的主表id
        Map<Long, Boolean> mainFormPhysicalMap = new HashMap<>(16);
        Map<Object, Object> mainFormIdRel = new HashMap<>(16);
        List<Map<String, Object>> subFormMaps = dataMap.get(SUB_FORM);
        Map<Object, Object> subFormIdRel = new HashMap<>(16);
        //表单id与所属主表id的映射关系
        Map<String, String> getMainFormIdMap = new HashMap<>(16);
        //删除的主表
        Map<String, Boolean> checkInstallMainFormHasDelete = new HashMap<>(16);
        //删除的明细表
        Map<String, Boolean> checkInstallSubFormHasDelete = new HashMap<>(16);
        //删除的物理表 delete_type
        Map<String, Boolean> checkFormTableHasDelete = new HashMap<>(16);


        logger.info("主表更新开始=======>");
        //判断主表是否要创建物理表
        List<String> rollbackCreateTableNameList = new ArrayList<>();
        try {
            // Sub form tables are created with the module of the last main form in the list, or ""
            // when the package has no main forms.
            String belongModule = "";
            if (mainFormMaps != null && mainFormMaps.size() > 0) {
                mainFormIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(mainFormMaps, exportConfigMap.get("form"), importIeRecordMap.get("form"), currIeRecordMap.get("form"));
                mainFormIdRel = changeTypeToLong(mainFormIdRel);
            }

            //主表单更新
            if (mainFormMaps != null && mainFormMaps.size() > 0) {
                for (Map<String, Object> formMap : mainFormMaps) {
                    belongModule = formMap.get("module").toString();
                    if (logger.isInfoEnabled()) {
                        logger.info("创建物理表 physical_table值：" + JSON.toJSONString(formMap.get("physical_table")));
                    }
                    // physical_table counts as set only for "1" or "true", ignoring case. Null or
                    // any other value means no tables for the form or its sub forms.
                    boolean checkFlag = formMap.get("physical_table") != null && ("1".equalsIgnoreCase(formMap.get("physical_table").toString()) || "true".equalsIgnoreCase(formMap.get("physical_table").toString()));
                    logger.info("创建物理表 physical_table值checkFlag：" + checkFlag);
                    if (checkFlag) {
                        //创建物理表
                        mainFormPhysicalMap.put(Long.parseLong(formMap.get("id").toString()), true);
                        logger.info("创建物理表 id值：" + formMap.get("id"));
                        // Main forms map to themselves and sub forms map to their main form. The
                        // export config step uses this to find the owning main form.
                        getMainFormIdMap.put(formMap.get("id").toString(), formMap.get("id").toString());
                        if (formMap.get("id") != null) {
                            Long createTableId = Long.parseLong(formMap.get("id").toString());
                            // A flagged form with no form_table rows in the package creates
                            // nothing.
                            if (formIdAndFormTableIdList.containsKey(createTableId) && formIdAndFormTableIdList.get(createTableId) != null) {
                                List<Long> formTableIdNeedUpdateList = formIdAndFormTableIdList.get(createTableId);
                                for (Long needUpdateFormTableId : formTableIdNeedUpdateList) {
                                    //创建物理表
                                    createTable(ebPreInstallerContext, formMap, employee, rollbackCreateTableNameList, belongModule, getMainFormIdMap, checkInstallMainFormHasDelete, formTableIdRel, formTableIdAndFormTableNameMap, needUpdateFormTableId, checkFormTableHasDelete, false, mainFormIdRel, formTableIdAndFormTableMap);
                                }
                            }

                        }

                    }
                }
            }
            logger.info("主表更新结束=======>");
            logger.info("明细表更新开始=======>");
            //明细表所属主表勾选了物理表时，明细表也创建物理表

            if (subFormMaps != null && subFormMaps.size() > 0) {
                subFormIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(subFormMaps, exportConfigMap.get(SUB_FORM), importIeRecordMap.get(SUB_FORM), currIeRecordMap.get(SUB_FORM));
                subFormIdRel = changeTypeToLong(subFormIdRel);
                for (Map<String, Object> formMap : subFormMaps) {
                    //判断是否是关联的主表勾选了创建物理表 如果勾选了 明细表就都要创建物理表
                    logger.info("明细表主表类型判断 是否是物理表 主表id：" + formMap.get("form_id"));

                    logger.info("明细表主表类型判断 是否是物理表 mainFormPhysicalMap：" + (mainFormPhysicalMap.containsKey(Long.parseLong(formMap.get("form_id").toString()))));
                    // A sub form gets tables only when its main form was flagged physical_table in
                    // this same package. Sub forms of other main forms are skipped.
                    if (mainFormPhysicalMap.containsKey(Long.parseLong(formMap.get("form_id").toString())) && mainFormPhysicalMap.get(Long.parseLong(formMap.get("form_id").toString()))) {
                        logger.info("创建物理表明细表id id值：" + formMap.get("id"));
                        getMainFormIdMap.put(formMap.get("id").toString(), formMap.get("form_id").toString());
                        if (formMap.get("id") != null) {
                            boolean checkInstalledHasDelete = false;
                            // Only the key matters. At export config time it marks this form id as
                            // a sub form.
                            subFormIdMap.put(formMap.get("id").toString(), "");
                            // An installed sub form that is soft deleted is recorded, so
                            // createTable receives the flag and the export config step skips it.
                            if (subFormIdRel.containsKey(Long.parseLong(formMap.get("id").toString()))) {
                                Long installedSubFormId = Long.parseLong(subFormIdRel.get(Long.parseLong(formMap.get("id").toString())).toString());
                                List<Long> subFormIdList = new ArrayList<>();
                                subFormIdList.add(installedSubFormId);
                                List<SubForm> installedSubFormList = subFormService.listSubFormByIds(subFormIdList, employee);
                                if (installedSubFormList != null && installedSubFormList.size() > 0) {
                                    for (SubForm subForm : installedSubFormList) {
                                        //还原标记信息给后面创建使用
                                        if (subForm.isDelete()) {
                                            //明细表已删除
                                            checkInstallSubFormHasDelete.put(formMap.get("id").toString(), true);
                                            checkInstalledHasDelete = true;
                                        }
                                    }
                                }


                            }
                            Long createTableId = Long.parseLong(formMap.get("id").toString());
                            if (formIdAndFormTableIdList.containsKey(createTableId) && formIdAndFormTableIdList.get(createTableId) != null) {
                                List<Long> formTableIdNeedUpdateList = formIdAndFormTableIdList.get(createTableId);
                                //明细表，明细表有多个表的情况
                                for (Long needUpdateFormTableId : formTableIdNeedUpdateList) {
                                    //创建物理表
                                    createTable(ebPreInstallerContext, formMap, employee, rollbackCreateTableNameList, belongModule, getMainFormIdMap, checkInstallMainFormHasDelete, formTableIdRel, formTableIdAndFormTableNameMap, needUpdateFormTableId, checkFormTableHasDelete, checkInstalledHasDelete, mainFormIdRel, formTableIdAndFormTableMap);
                                }
                            }
                        }
                    }
                }
            }
            logger.info("明细表更新结束=======>");

        } catch (Exception e) {
            logger.error("创建物理表异常{}", e.getMessage(), e);
            if (logger.isInfoEnabled()) {
                logger.info("表单创建回滚rollbackCreateTableNameList=======>{}", JSON.toJSONString(rollbackCreateTableNameList));
            }
            String ieType = ebPreInstallerContext.getIetype();
            logger.error("ieType{}", ieType);
            if ("workflow".equalsIgnoreCase(ieType)) {
                // A missing response map is created so the error can be reported.
                Map<String, String> responseMap = ebPreInstallerContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                //迁入更新，物理表创建报错
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(238622L, "迁入更新，物理表创建报错:") + e.getMessage());
                ebPreInstallerContext.setResponseMap(responseMap);
                return true;
            } else {
                logger.info("创建物理表异常:ebuilder");
                //更新创建表异常
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299980L, "更新创建表异常") + "：" + e.getMessage());
            }
        } finally {
            //回滚创建的物理表
            createTableRollBack(ebPreInstallerContext, rollbackCreateTableNameList);
        }
        //更新字段创建
        logger.info("添加和更新字段开始=======>");
        // These four maps are keyed by physical table name. They collect DDL column contexts for
        // added, renamed, retyped and deleted columns, and rollBackFormTableField consumes them in
        // the finally block.
        Map<String, List<DdlColumnContext>> ddlColumnContextAddMap = new HashMap<>(16);
        Map<String, List<DdlColumnContext>> ddlColumnContextUpdateNameMap = new HashMap<>(16);
        Map<String, List<DdlColumnContext>> ddlColumnContextUpdateTypeMap = new HashMap<>(16);
        Map<String, List<DdlColumnContext>> ddlColumnContextDeleteMap = new HashMap<>(16);
        try {
            List<Map<String, Object>> formFieldMaps = dataMap.get("form_field");
            List<Map<String, Object>> formTableFieldMaps = dataMap.get("form_table_field");
            List<FormField> formFieldList = transFormField(formFieldMaps);
            //处理formTableFieldIdRel关系
            Map<Long, FormField> formFieldMap = new HashMap<>(16);
            if (formFieldList.size() > 0) {
                for (FormField formField : formFieldList) {
                    formFieldMap.put(formField.getId(), formField);
                }
            }
            List<FormTableField> formTableFieldList = transFormTableField(formTableFieldMaps, formFieldMap);
            Map<Object, Object> formTableFieldIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formTableFieldMaps, exportConfigMap.get("form_table_field"), importIeRecordMap.get("form_table_field"), currIeRecordMap.get("form_table_field"));
            formTableFieldIdRel = changeTypeToLong(formTableFieldIdRel);
            Map<Object, Object> formFieldIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formFieldMaps, exportConfigMap.get("form_field"), importIeRecordMap.get("form_field"), currIeRecordMap.get("form_field"));
            formFieldIdRel = changeTypeToLong(formFieldIdRel);
            //只读字段处理
            ImportModuleConflict importModuleConflict = ebPreInstallerContext.getModuleConflicts();
            Map<String, List<FormFieldPreCheckHandleDto>> formFieldPreCheckHandleDtoMap = handlePreCheckConflictData(importModuleConflict);
            checkSourceCountryUnique(ebPreInstallerContext, mainFormIdRel, formFieldIdRel, formFieldMaps, formFieldPreCheckHandleDtoMap, employee);

            //当前字段id与冲突信息的映射，供复合字段切换处理使用
            Map<String, FormFieldPreCheckHandleDto> currentFieldIdAndConflictMap = new HashMap<>();
            if (formFieldPreCheckHandleDtoMap != null) {
                for (String importFieldId : formFieldPreCheckHandleDtoMap.keySet()) {
                    List<FormFieldPreCheckHandleDto> currentConflictList = formFieldPreCheckHandleDtoMap.get(importFieldId);
                    if (CollectionUtils.isNotEmpty(currentConflictList)) {
                        for (FormFieldPreCheckHandleDto formFieldPreCheckHandleDto : currentConflictList) {
                            currentFieldIdAndConflictMap.put(formFieldPreCheckHandleDto.getCurrentId(), formFieldPreCheckHandleDto);
                        }
                    }
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("currentFieldIdAndConflictMap===:" + JSON.toJSONString(currentFieldIdAndConflictMap));
            }
            //已处理过数据库列名称的当前字段id，避免同一数据库列重复修改
            List<String> conflictCurrentIdHandledList = new ArrayList<>();
            //复合字段类型切换数据处理
            try {
                List<Map<String, Object>> complexSubFormFieldMaps = dataMap.get("form_field");
                Map<Long, Long> newFormFieldIdAndImportFormFieldIdMap = new HashMap<>();
                if (complexSubFormFieldMaps != null && complexSubFormFieldMaps.size() > 0) {
                    List<Long> installedFormFieldIds = new ArrayList<>();
                    for (Map<String, Object> complexSubFormFieldMap : complexSubFormFieldMaps) {
                        String isDelete = complexSubFormFieldMap.get("is_delete").toString();
                        String complexFieldId = null;
                        if (complexSubFormFieldMap.containsKey("complex_id") && complexSubFormFieldMap.get("complex_id") != null) {
                            complexFieldId = complexSubFormFieldMap.get("complex_id").toString();
                        }
                        // A form_field row whose is_delete is "5" and that carries a non-empty
                        // complex_id is taken as a complex sub field. is_delete must be present,
                        // or toString throws.
                        if (("5".equalsIgnoreCase(isDelete)) && StringUtils.isNotEmpty(complexFieldId)) {
                            //复合字段子字段
                            Long complexSubFormFieldId = Long.parseLong(complexSubFormFieldMap.get("id").toString());
                            //获取已安装的字段id
                            if (formFieldIdRel.containsKey(complexSubFormFieldId) && formFieldIdRel.get(complexSubFormFieldId) != null) {
                                Long installedComplexSubFormFieldId = Long.parseLong(formFieldIdRel.get(complexSubFormFieldId).toString());
                                installedFormFieldIds.add(installedComplexSubFormFieldId);
                                // This reverse map, from installed id to package id, lets conflict
                                // records keyed by package ids be found later.
                                newFormFieldIdAndImportFormFieldIdMap.put(installedComplexSubFormFieldId, complexSubFormFieldId);
                            }
                        }
                    }
                    if (installedFormFieldIds.size() > 0) {
                        if (logger.isInfoEnabled()) {
                            logger.info("installedFormFieldIds:====:" + JSON.toJSONString(installedFormFieldIds));
                        }
                        List<FormTableField> installedComplexSubFormTableFields = formTableFieldService.getFieldAndTableInfoByFieldIds(installedFormFieldIds, employee, true, null);
                        if (logger.isInfoEnabled()) {
                            logger.info("installedComplexSubFormTableFields:====:" + JSON.toJSONString(installedComplexSubFormTableFields));
                        }
                        if (CollectionUtils.isNotEmpty(installedComplexSubFormTableFields)) {
                            Map<Long, List<Long>> formContainFieldIdMap = new HashMap<>();
                            Map<Long, FormTableField> installedFormTableFieldMap = new HashMap<>();
                            for (FormTableField formTableField : installedComplexSubFormTableFields) {
                                // Rows with temp type -9 are left out of the grouping by form and
                                // of the data check.
                                if (formTableField.getTempType() != -9) {
                                    Long installedFormIdComplex = formTableField.getFormField().getForm().getId();
                                    Long installedComplexSubFormFieldId = formTableField.getFormField().getId();
                                    List<Long> installedComplexSubFormFieldIdList;
                                    if (formContainFieldIdMap.containsKey(installedFormIdComplex)) {
                                        installedComplexSubFormFieldIdList = formContainFieldIdMap.get(installedFormIdComplex);
                                    } else {
                                        installedComplexSubFormFieldIdList = new ArrayList<>();
                                    }
                                    //按所属表单归组复合字段子字段
                                    installedComplexSubFormFieldIdList.add(installedComplexSubFormFieldId);
                                    formContainFieldIdMap.put(installedFormIdComplex, installedComplexSubFormFieldIdList);
                                    //存放在下面方法使用，获取tableName,columnName等相关数据
                                    installedFormTableFieldMap.put(installedComplexSubFormFieldId, formTableField);
                                }
                            }
                            //获取到切换的字段里面,如果复合字段切的字段下面是否存在数据,如果存在，则给字段回滚名称
                            List<String> checkDataInfo = new ArrayList<>();
                            if (logger.isInfoEnabled()) {
                                logger.info("checkComplexFieldChange=installedFormTableFieldMap=:" + JSON.toJSONString(installedFormTableFieldMap));
                                logger.info("checkComplexFieldChange=formContainFieldIdMap=:" + JSON.toJSONString(formContainFieldIdMap));
                            }
                            // Returns the installed field ids whose columns hold data.
                            // checkDataInfo collects details used in the error message.
                            List<Long> hasDataFieldIdList = checkComplexFieldChange(installedFormTableFieldMap, formContainFieldIdMap, employee, checkDataInfo);
                            if (logger.isInfoEnabled()) {
                                logger.info("installedFormFieldIds:==hasDataFieldIdList==:" + JSON.toJSONString(hasDataFieldIdList));
                            }
                            // Every returned row is visited here, including temp type -9 rows that
                            // were left out of the data check, provided it has both tempContent
                            // and a column name. A sub field whose column holds data is renamed to
                            // keep the data, which requires a conflict record that does not depend
                            // on the current database. A sub field without data has its column
                            // dropped. Any other case aborts the whole field phase.
                            for (FormTableField formTableFieldDrop : installedComplexSubFormTableFields) {
                                if (StringUtils.isNotEmpty(formTableFieldDrop.getTempContent()) && StringUtils.isNotEmpty(formTableFieldDrop.getColumnName())) {
                                    Long complexSubFieldTemp = formTableFieldDrop.getFormField().getId();
                                    if (hasDataFieldIdList.contains(complexSubFieldTemp)) {
                                        //复合子字段有数据，先查找前置校验的冲突记录
                                        if (newFormFieldIdAndImportFormFieldIdMap.containsKey(complexSubFieldTemp)) {
                                            //获取迁入字段id
                                            if (logger.isInfoEnabled()) {
                                                logger.info(" 复合字段类型切换  complexSubFieldTemp：" + JSON.toJSONString(complexSubFieldTemp));
                                            }
                                            Long complexSubFieldImportIdTemp = newFormFieldIdAndImportFormFieldIdMap.get(complexSubFieldTemp);
                                            if (logger.isInfoEnabled()) {
                                                logger.info(" 复合字段类型切换  complexSubFieldImportIdTemp：" + JSON.toJSONString(complexSubFieldImportIdTemp));
                                            }
                                            // Conflict records are keyed by the package field id,
                                            // found through the reverse map. If none match, the
                                            // current-field index built above is tried.
                                            List<FormFieldPreCheckHandleDto> formFieldPreCheckHandleDtos = formFieldPreCheckHandleDtoMap.get(complexSubFieldImportIdTemp.toString());
                                            if (CollectionUtils.isEmpty(formFieldPreCheckHandleDtos) && currentFieldIdAndConflictMap.containsKey(complexSubFieldTemp.toString())) {
                                                logger.info(" 复合字段类型切换  currentFieldIdAndConflictMap.containsKey(complexSubFieldTemp.toString())：");
                                                FormFieldPreCheckHandleDto currentConflictInfo = currentFieldIdAndConflictMap.get(complexSubFieldTemp.toString());
                                                if (currentConflictInfo != null) {
                                                    formFieldPreCheckHandleDtos = new ArrayList<>();
                                                    formFieldPreCheckHandleDtos.add(currentConflictInfo);
                                                }
                                            }
                                            if (logger.isInfoEnabled()) {
                                                logger.info(" 复合字段类型切换  formFieldPreCheckHandleDto：" + JSON.toJSONString(formFieldPreCheckHandleDtos));
                                            }
                                            if (CollectionUtils.isNotEmpty(formFieldPreCheckHandleDtos)) {
                                                //冲突记录中不以当前为准的，修改当前字段的数据库列名称
                                                for (FormFieldPreCheckHandleDto formFieldPreCheckHandleDto : formFieldPreCheckHandleDtos) {
                                                    logger.info("复合字段===》!formFieldPreCheckHandleDto.isDependOnCurrent()==》" + (!formFieldPreCheckHandleDto.isDependOnCurrent()));
                                                    logger.info("复合字段===》!conflictCurrentIdHandledList.contains(formTableFieldDrop.getFormField().getId().toString())==》" + (!conflictCurrentIdHandledList.contains(formTableFieldDrop.getFormField().getId().toString())));
                                                    // Only a conflict that does not depend on the
                                                    // current database renames the column, and each
                                                    // current field is renamed at most once.
                                                    if (!formFieldPreCheckHandleDto.isDependOnCurrent() && !conflictCurrentIdHandledList.contains(formTableFieldDrop.getFormField().getId().toString())) {
                                                        //修改当前字段的数据库列名称
                                                        String oldColumnName = formTableFieldDrop.getColumnName();
                                                        String newColumnName = getNewColumnName(oldColumnName);
                                                        // Cloning keeps the old definition intact, because
                                                        // the rename needs both the old and the new column
                                                        // names.
                                                        FormTableField formTableFieldDropNew = formTableFieldDrop.clone();
                                                        formTableFieldDropNew.setColumnName(newColumnName);
                                                        // Indexes on the old column are removed, with
                                                        // rollback info recorded, before the column itself
                                                        // is renamed or dropped.
                                                        deleteIndexAndAddRollBackInfo(ebPreInstallerContext, formTableFieldDrop.getFormTableId(), formTableFieldDrop.getTempContent(), formTableFieldDrop.getColumnName(), employee);
                                                        formTableDynamicService.updateFormTableFieldColumnName(formTableFieldDrop.getTempContent(), formTableFieldDropNew, formTableFieldDrop, false);
                                                        handleComplexFieldChangeColumnName(formTableFieldDrop, ebPreInstallerContext, newColumnName);
                                                        conflictCurrentIdHandledList.add(formTableFieldDrop.getFormField().getId().toString());
                                                    }
                                                }
                                                logger.info("installedFormFieldIds:==formFieldPreCheckHandleDtoMap 移除key==:" + complexSubFieldImportIdTemp.toString());
                                            } else {
                                                // A sub field with data but no conflict record
                                                // cannot be renamed or dropped, so the install
                                                // aborts with the ids and the data-check details.
                                                throw new RuntimeException(SystemEnv.getHtmlLabelName(299982L, "复合字段类型切换前置校验") + ":hasDataFieldIdList:" + JSON.toJSONString(hasDataFieldIdList) + " complexSubFieldTemp:" + complexSubFieldTemp + " checkDataInfo:" + JSON.toJSONString(checkDataInfo));
                                            }
                                        } else {
                                            // A sub field with data that has no package id in the
                                            // reverse map aborts the same way.
                                            throw new RuntimeException(SystemEnv.getHtmlLabelName(299982L, "复合字段类型切换前置校验") + ":hasDataFieldIdList:" + JSON.toJSONString(hasDataFieldIdList) + " complexSubFieldTemp:" + complexSubFieldTemp + " checkDataInfo:" + JSON.toJSONString(checkDataInfo));
                                        }

                                    } else {
                                        //没有数据则删除数据库列
                                        deleteIndexAndAddRollBackInfo(ebPreInstallerContext, formTableFieldDrop.getFormTableId(), formTableFieldDrop.getTempContent(), formTableFieldDrop.getColumnName(), employee);
                                        //删除数据库列
                                        formTableDynamicService.dropColumnByTableNameAndColumnName(formTableFieldDrop.getTempContent(), formTableFieldDrop.getColumnName(), new HashMap<>());
                                        handleComplexFieldChange(formTableFieldDrop, ebPreInstallerContext);
                                        conflictCurrentIdHandledList.add(formTableFieldDrop.getFormField().getId().toString());
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                logger.error("处理复合字段类型切换数据异常{}", e.getMessage(), e);
                //复合字段切换异常
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299987L, "处理复合字段类型切换数据异常") + ":" + e.getMessage());
            }
            //处理只读字段冲突数据
            try {
                handlePreCheckConflictDataMore(importModuleConflict, ebPreInstallerContext, exportConfigMap);
            } catch (Exception e) {
                logger.error("处理只读字段冲突数据异常{}", e.getMessage(), e);
                //只读字段冲突异常
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299988L, "处理只读字段冲突数据异常") + ":" + e.getMessage());
            }

            if (logger.isInfoEnabled()) {
                logger.info("formTableFieldIdRel字段更新{}", JSON.toJSONString(formTableFieldIdRel));
            }
            if (formTableFieldList.size() > 0) {
                for (FormTableField formTableField : formTableFieldList) {
                    logger.info("formTableFieldIdRel字段更新id是否存在{}", formTableFieldIdRel.containsKey(formTableField.getId()));
                    Long formFieldId = formTableField.getFormField().getId();
                    FormField formField = formFieldMap.get(formFieldId);
                    Long subFormId = null;
                    if (formField != null && formField.getSubForm() != null) {
                        subFormId = formField.getSubForm().getId();
                    }

                    Long formId = null;
                    if (formField != null && formField.getForm() != null) {
                        formId = formField.getForm().getId();
                    }
                    // Every field must belong to a form. A missing form id aborts the whole field
                    // phase.
                    if (formId == null) {
                        throw new RuntimeException(SystemEnv.getHtmlLabelName(299989L, "字段所属表单id获取错误") + " formFieldId：" + formFieldId);
                    }
                    Long formTableId = formTableField.getFormTableId();
                    String tableName = formTableIdAndFormTableNameMap.get(formTableId);
                    // Defaults to the package form id. It becomes the installed main form id when
                    // mapped, and for sub form fields the installed sub form id. saveFormField
                    // receives whichever was set last.
                    Long installedFormId = formId;
                    if (mainFormIdRel.containsKey(formId)) {
                        //更新字段主表id
                        installedFormId = Long.parseLong(mainFormIdRel.get(formId).toString());
                        // The shared FormField taken from formFieldMap is changed in place, so
                        // later uses see the installed id.
                        formField.getForm().setId(installedFormId);

                    }
                    logger.info("迁入明细表信息 字段id为 form_field.id：" + formField.getId());
                    logger.info("迁入明细表信息 明细表id为 subFormId：" + subFormId);
                    if (logger.isInfoEnabled()) {
                        logger.info("迁入明细表信息 subFormIdRel：" + JSON.toJSONString(subFormIdRel));
                    }
                    if (subFormId != null) {
                        tableName = formTableIdAndFormTableNameMap.get(formTableId);
                        if (subFormIdRel.containsKey(subFormId)) {
                            if (logger.isInfoEnabled()) {
                                logger.info("迁入明细表信息 subFormIdRel.containsKey(subFormId)" + subFormIdRel.containsKey(subFormId));
                            }
                            //更新字段明细表id
                            installedFormId = Long.parseLong(subFormIdRel.get(subFormId).toString());
                            formField.getSubForm().setId(installedFormId);
                        }

                    }

                    //判断更新还是新增
                    if (logger.isInfoEnabled()) {
                        logger.info("formTableFieldIdRel是否是更新id" + formTableFieldIdRel.get(formTableField.getId()));
                        logger.info("formField是否是更新id:" + formFieldIdRel.get(formField.getId()));
                    }

                    Long formFieldInstalledIdTemp = null;
                    FormField formFieldInstalled = null;
                    List<PhysicalFieldExtDto> physicalFieldExtDtoList = new ArrayList<>();
                    //重新获取字段的时候用
                    List<Long> fieldIds = new ArrayList<>();
                    List<FormTableField> fieldAndTableInfoByFieldIds = new ArrayList<>();
                    int checkAdd = 1;
                    //批量更新字段,如果是冲突字段并且以数据库为准跳过不执行
                    if (formFieldPreCheckHandleDtoMap.containsKey(formFieldId.toString())) {
                        List<FormFieldPreCheckHandleDto> formFieldPreCheckHandleDtoList = formFieldPreCheckHandleDtoMap.get(formFieldId.toString());
                        if (logger.isInfoEnabled()) {
                            logger.info(" 批量更新字段,如果是冲突字段并且以数据库为准跳过不执行 formFieldPreCheckHandleDto：" + JSON.toJSONString(formFieldPreCheckHandleDtoList));
                        }
                        boolean keepInstall = false;
                        if (CollectionUtils.isNotEmpty(formFieldPreCheckHandleDtoList)) {
                            for (FormFieldPreCheckHandleDto formFieldPreCheckHandleDto : formFieldPreCheckHandleDtoList) {
                                //以当前数据库为准的冲突跳过
                                if (formFieldPreCheckHandleDto.isDependOnCurrent()) {
                                    // The exception is thrown and caught at once only to log a
                                    // stack trace. It never aborts the install.
                                    try {
                                        throw new RuntimeException("formFieldPreCheckHandleDto" + SystemEnv.getHtmlLabelName(299990L, "数据结果") + ":" + JSON.toJSONString(formFieldPreCheckHandleDtoList));
                                    } catch (Exception e) {
                                        logger.error("批量更新字段,如果是冲突字段并且以数据库为准跳过不执行{}", e.getMessage(), e);
                                    }
                                } else {
                                    //以迁入内容为准
                                    keepInstall = true;
                                    //获取当前字段的id
                                    Long currentFormFieldIdTemp = Long.parseLong(formFieldPreCheckHandleDto.getCurrentId());
                                    logger.info("conflictCurrentIdHandledList==currentFormFieldIdTemp==>" + (currentFormFieldIdTemp));
                                    if (logger.isInfoEnabled()) {
                                        logger.info("conflictCurrentIdHandledList== conflictCurrentIdHandledList ==>" + JSON.toJSONString(conflictCurrentIdHandledList));
                                    }
                                    logger.info("conflictCurrentIdHandledList.contains(currentFormFieldIdTemp.toString())==>" + (conflictCurrentIdHandledList.contains(currentFormFieldIdTemp.toString())));
                                    // A current field already renamed by the complex-field step is
                                    // not renamed twice. keepInstall is already true, so the
                                    // imported field is still saved as new.
                                    if (conflictCurrentIdHandledList.contains(currentFormFieldIdTemp.toString())) {
                                        continue;
                                    }
                                    fieldIds.add(currentFormFieldIdTemp);
                                    String complexFieldIdNeedRollBack = null;
                                    // For a complex field conflict, its sub field ids are queried
                                    // and renamed along with it, without duplicates in fieldIds.
                                    if (formFieldPreCheckHandleDto.getComplexSubFieldIds() != null && StringUtils.isNotEmpty(formFieldPreCheckHandleDto.getComplexFieldId()) && CollectionUtils.isNotEmpty(formFieldPreCheckHandleDto.getComplexSubFieldIds())) {
                                        //添加复合字段子字段
                                        List<String> complexSubFieldIds = formFieldPreCheckHandleDto.getComplexSubFieldIds();
                                        for (String complexSubFieldId : complexSubFieldIds) {
                                            Long complexSubFieldIdTemp = Long.parseLong(complexSubFieldId);
                                            if (fieldIds.contains(complexSubFieldIdTemp)) {
                                                continue;
                                            }
                                            fieldIds.add(complexSubFieldIdTemp);
                                        }
                                        complexFieldIdNeedRollBack = formFieldPreCheckHandleDto.getComplexFieldId();
                                    }
                                    //获取当前所有配置信息
                                    fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, employee, false, null);
                                    if (CollectionUtils.isNotEmpty(fieldAndTableInfoByFieldIds)) {
                                        for (FormTableField formTableFieldCurrent : fieldAndTableInfoByFieldIds) {
                                            // Rows with temp type -9 are not renamed.
                                            if (formTableFieldCurrent.getTempType() != -9) {
                                                //获取数据库字段id
                                                Long formTableFieldConflictCurrentId = formTableFieldCurrent.getId();
                                                logger.info("冲突校验处理 当前数据库formTableField的id：" + formTableFieldConflictCurrentId);
                                                logger.info("冲突校验处理 迁入formTableField的id是否存在链路id：" + formTableFieldIdRel.containsKey(formTableField.getId()));
                                                if (logger.isInfoEnabled()) {
                                                    logger.info("冲突校验处理 当前数据库 formTableField：" + JSON.toJSONString(formTableFieldCurrent));
                                                }
                                                FormTableField formTableFieldDropNew = formTableFieldCurrent.clone();
                                                String newColumnName = getNewColumnName(formTableFieldCurrent.getColumnName());
                                                logger.info("冲突校验处理 " + " formTableFieldCurrent:newColumnName：" + newColumnName);
                                                formTableFieldDropNew.setColumnName(newColumnName);
                                                deleteIndexAndAddRollBackInfo(ebPreInstallerContext, formTableFieldCurrent.getFormTableId(), formTableFieldCurrent.getTempContent(), formTableFieldCurrent.getColumnName(), employee);
                                                //当前冲突字段的数据库列改用新名称
                                                handleConflictFieldUpdateName(formTableFieldDropNew, formTableFieldCurrent, ebPreInstallerContext);
                                                // Rollback is recorded unless the imported table
                                                // field already maps to this very current row.
                                                if (formTableFieldIdRel.containsKey(formTableField.getId())) {
                                                    String formTableFieldTempRel = formTableFieldIdRel.get(formTableField.getId()).toString();
                                                    logger.info("!formTableFieldTempRel.equals(formTableFieldConflictCurrentId.toString())" + (!formTableFieldTempRel.equals(formTableFieldConflictCurrentId.toString())));
                                                    if (!formTableFieldTempRel.equals(formTableFieldConflictCurrentId.toString())) {
                                                        //迁入字段对应的不是当前冲突字段时，记录回滚信息
                                                        updateRollBackExecute(ebPreInstallerContext, exportConfigMap, currentFormFieldIdTemp, formTableFieldConflictCurrentId, newColumnName, formField, formTableFieldCurrent);
                                                    }
                                                } else {
                                                    updateRollBackExecute(ebPreInstallerContext, exportConfigMap, currentFormFieldIdTemp, formTableFieldConflictCurrentId, newColumnName, formField, formTableFieldCurrent);
                                                }

                                            }
                                        }
                                        conflictCurrentIdHandledList.add(currentFormFieldIdTemp.toString());
                                    } else {
                                        throw new RuntimeException(SystemEnv.getHtmlLabelName(299991L, "冲突校验查询数据库数据失败") + " formFieldId：" + formFieldId + ",formFieldPreCheckHandleDtoMap:" + JSON.toJSONString(formFieldPreCheckHandleDtoMap) + " currentFormFieldIdTemp:" + JSON.toJSONString(currentFormFieldIdTemp));
                                    }
                                }
                            }
                        }
                        //冲突都以当前数据库为准，跳过这个字段更新
                        if (!keepInstall) {
                            try {
                                throw new RuntimeException(SystemEnv.getHtmlLabelName(299992L, "字段存在冲突且都是以当前数据库为准 数据结果") + ":" + JSON.toJSONString(formFieldPreCheckHandleDtoList) + " formTableField:" + JSON.toJSONString(formTableField) + " formField:" + JSON.toJSONString(formField));

                            } catch (Exception e) {
                                logger.error("批量更新字段,如果是冲突字段并且以数据库为准跳过不执行{}", e.getMessage(), e);
                            }
                            continue;
                        }
                        //存在冲突字段，字段按新增保存，置空formField的id
                        logger.info("字段导入 冲突校验处理");
                        // An id of -1 marks the field as new for saveFormField. checkAdd 1 means
                        // update and 2 means add; only the add path reaches the add-rollback block
                        // below.
                        formField.setId(-1L);
                        checkAdd = 2;
                    } else if (formTableFieldIdRel.containsKey(formTableField.getId()) && formFieldIdRel.containsKey(formField.getId())) {
                        logger.info("字段更新 formTableFieldIdRel.containsKey(formTableField.getId())" + formTableFieldIdRel.containsKey(formTableField.getId()));
                        logger.info("字段更新 迁入明细表信息 字段id为 form_field.id：" + formField.getId());
                        logger.info("字段更新 迁入明细表信息 明细表id为 subFormId：" + subFormId);
                        if (logger.isInfoEnabled()) {
                            logger.info("字段更新 迁入明细表信息 subFormIdRel：" + JSON.toJSONString(subFormIdRel));
                        }
                        logger.info("字段更新 迁入明细表信息 subFormIdRel.containsKey：" + subFormIdRel.containsKey(subFormId));
                        if (subFormId != null) {
                            if (!subFormIdRel.containsKey(subFormId)) {

                                throw new RuntimeException(SystemEnv.getHtmlLabelName(299993L, "更新的明细表字段未找到更新后的明细表id 离线包subFormId") + "：" + subFormId + ",subFormIdRel:" + JSON.toJSONString(subFormIdRel) + " subFormMaps:" + JSON.toJSONString(subFormMaps));
                            }
                        }

                        // The package table-field id is kept so it can be restored if the
                        // installed field is not found and the field falls back to being added.
                        Long beforeReplaceFormTableFieldId = formTableField.getId();
                        logger.info("字段导入 更新字段 beforeReplaceFormTableFieldId：" + beforeReplaceFormTableFieldId);
                        Long formTableFieldId = Long.parseLong(formTableFieldIdRel.get(formTableField.getId()).toString());
                        formTableField.setId(formTableFieldId);
                        Long formFieldInstalledId = Long.parseLong(formFieldIdRel.get(formField.getId()).toString());
                        formField.setId(formFieldInstalledId);
                        formFieldInstalledIdTemp = formFieldInstalledId;
                        fieldIds.add(formFieldInstalledIdTemp);
                        formFieldInstalled = formFieldService.getFormFieldById(formFieldInstalledIdTemp, employee);


                        fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, employee, false, null);
                        //查询到当前字段的更新前映射关系，
                        if (formFieldInstalled != null && !CollectionUtils.isEmpty(fieldAndTableInfoByFieldIds)) {
                            Long formTableIdInstall = formTableField.getFormTableId();
                            if (logger.isInfoEnabled()) {
                                logger.info("字段导入 更新字段 formIdAndFormTableIdList：" + JSON.toJSONString(formIdAndFormTableIdList));

                                logger.info("字段导入 更新字段 formTableIdInstall2：" + formTableIdInstall);
                                logger.info("字段导入 更新字段 formTableIdRel：" + JSON.toJSONString(formTableIdRel));
                                logger.info("字段导入 更新字段 formTableIdRel.containsKey(formTableIdInstall)：" + formTableIdRel.containsKey(formTableIdInstall));
                            }
                            // The owning physical table id is swapped to the installed one only on
                            // the update path. The table name came earlier from the package id.
                            if (formTableIdInstall != null && formTableIdRel.containsKey(formTableIdInstall)) {
                                String formTableIdInstalled = formTableIdRel.get(formTableIdInstall).toString();
                                formTableField.setFormTableId(Long.parseLong(formTableIdInstalled));
                                logger.info("字段导入 更新字段 字段所属物理表Id为：" + formTableField.getFormTableId());
                            }

                        } else {
                            //查不到当前字段时按新增处理
                            formTableField.setId(beforeReplaceFormTableFieldId);
                            formField.setId(-1L);
                            checkAdd = 2;
                        }
                    } else {
                        //不存在引用，为新增
                        logger.info("字段导入 没有迁入记录 执行新建列操作");
                        formField.setId(-1L);
                        checkAdd = 2;
                    }
                    formTableField.setFormField(formField);
                    if (logger.isInfoEnabled()) {
                        logger.info("字段更新 接口调用保存传参：formTableField:{}", JSON.toJSONString(formTableField));
                        logger.info("字段更新 接口调用保存传参：formField:{}", JSON.toJSONString(formField));
                        logger.info("字段更新 接口调用保存传参：tableName:{}", tableName);
                    }
                    formTableField.setTenantKey(employee.getTenantKey());
                    try {
                        // A failed save aborts the phase. The message carries the table name and
                        // column name.
                        formTableFieldService.saveFormField(formTableField, installedFormId, tableName, employee, true, null);
                    } catch (Exception e) {
                        if (logger.isInfoEnabled()) {
                            logger.info("字段更新异常字段信息 formTableField：" + JSON.toJSONString(formTableField), e);
                            logger.info("字段更新异常字段信息 formField：" + JSON.toJSONString(formField), e);
                        }
                        logger.error("字段更新异常字段信息 tableName：" + tableName, e);
                        logger.error("字段更新异常{}", e.getMessage(), e);
                        //字段更新保存异常
                        throw new RuntimeException(e.getMessage() + SystemEnv.getHtmlLabelName(299994L, "表名") + " :" + tableName + SystemEnv.getHtmlLabelName(299995L, "字段列") + " :" + formTableField.getColumnName());
                    }


                    try {
                        //计算字段ddlColumnUpdateContext,需要获取字段的prop和type属性
                        if (checkAdd == 1) {
                            // Without the installed field, no sub column info is collected, but
                            // rollback below still runs from the current table rows.
                            if (formFieldInstalled != null) {
                                if (logger.isInfoEnabled()) {
                                    logger.info("formFieldInstalled信息{}", JSON.toJSONString(formFieldInstalled));
                                    logger.info("formFieldInstalled信息componentKey{}", JSON.toJSONString(formFieldInstalled.getComponentKey()));
                                }

                                // Static component properties are read for the installed field's
                                // component key. The property service below is asked about the
                                // incoming field's component key.
                                Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(formFieldInstalled.getComponentKey());
                                if (logger.isInfoEnabled()) {
                                    logger.info("componentProperties.containsKey(subColumnName){}", JSON.toJSONString(componentProperties));
                                }
                                Map<String, List<Map<String, Object>>> componentSubColumnName = formComponentPropertyService.getComponentProperty(formField.getComponentKey(), "subColumnName", new HashMap<>());
                                // Components with extra sub columns need them in the rollback info
                                // too. The static config is preferred, and the property service is
                                // used only when the static config has no subColumnName.
                                if ((componentProperties != null && componentProperties.containsKey("subColumnName")) || (componentSubColumnName.containsKey(formField.getComponentKey()) && org.apache.commons.collections.CollectionUtils.isNotEmpty(componentSubColumnName.get(formField.getComponentKey())))) {
                                    //附加列需要单独处理
                                    if (componentProperties != null && componentProperties.containsKey("subColumnName")) {
                                        Object subColumnName = componentProperties.get("subColumnName");
                                        if (subColumnName instanceof List) {
                                            physicalFieldExtDtoList.addAll((List) subColumnName);
                                        }
                                    } else {
                                        if (CollectionUtils.isNotEmpty(componentSubColumnName.get(formField.getComponentKey()))) {
                                            String jsonString = JSONObject.toJSONString(componentSubColumnName.get(formField.getComponentKey()));
                                            List<PhysicalFieldExtDto> physicalFieldExtDtos = JSONArray.parseArray(jsonString, PhysicalFieldExtDto.class);
                                            if (CollectionUtils.isNotEmpty(physicalFieldExtDtos)) {
                                                physicalFieldExtDtoList.addAll(physicalFieldExtDtos);
                                            }
                                        }
                                    }
                                }
                                if (logger.isInfoEnabled()) {
                                    logger.info("componentProperties===》physicalFieldExtDtoList{}", JSON.toJSONString(physicalFieldExtDtoList));
                                }

                            } else {
                                logger.info("formFieldInstalled没查到数据库字段信息 回滚不了字段" + formFieldIdRel.get(formField.getId()));

                            }
                            //取非 -9 类型的当前字段配置，记录更新回滚信息
                            if (fieldAndTableInfoByFieldIds != null && fieldAndTableInfoByFieldIds.size() > 0) {

                                FormTableField currentFormTableField = new FormTableField();
                                // The last row whose temp type is not -9 wins. If every row is -9,
                                // an empty FormTableField is passed on.
                                for (FormTableField formTableFieldRollBack : fieldAndTableInfoByFieldIds) {
                                    if (logger.isInfoEnabled()) {
                                        logger.info("formFieldInstalled formTableFieldRollBack:" + JSON.toJSONString(formTableFieldRollBack));
                                    }
                                    if (formTableFieldRollBack.getTempType() != -9) {
                                        currentFormTableField = formTableFieldRollBack;
                                        if (logger.isInfoEnabled()) {
                                            logger.info("formFieldInstalled currentFormTableField:" + JSON.toJSONString(currentFormTableField));
                                        }
                                    }
                                }
                                getFieldUpdateRollBackInfo(currentFormTableField, formFieldInstalled, formTableField, formField, ddlColumnContextAddMap, ddlColumnContextUpdateNameMap, ddlColumnContextUpdateTypeMap, ddlColumnContextDeleteMap, tableName, physicalFieldExtDtoList);
                                // The update path ends here for this field, so the add-rollback
                                // block below runs only for new fields.
                                continue;
                            } else {
                                if (logger.isInfoEnabled()) {
                                    logger.info("fieldAndTableInfoByFieldIds没查到数据库字段信息 回滚不了字段" + JSON.toJSONString(fieldAndTableInfoByFieldIds));
                                }
                                // Thrown and caught only to log context, then rethrown, so a field
                                // without current table info aborts the phase.
                                try {
                                    throw new RuntimeException(SystemEnv.getHtmlLabelName(299996L, "字段更新获取当前数据库字段信息异常"));
                                } catch (Exception e) {
                                    if (logger.isInfoEnabled()) {
                                        logger.info("字段更新获取当前数据库字段信息异常 迁入后的字段ids:{}", JSON.toJSONString(fieldIds), e);
                                        logger.info("字段更新获取当前数据库字段信息异常 employee:{}", employee.getTenantKey(), e);
                                        logger.info("字段更新获取当前数据库字段信息异常 form_field:{}", JSON.toJSONString(formField), e);
                                        logger.info("字段更新获取当前数据库字段信息异常 formFieldInstalled:{}", JSON.toJSONString(formFieldInstalled), e);
                                    }
                                    throw new RuntimeException(SystemEnv.getHtmlLabelName(300000L, "字段更新获取当前数据库字段信息异常 离线包") + "fieldId:" + formField.getId().toString() + "迁入后的 fieldId:" + JSON.toJSONString(formFieldInstalledIdTemp));
                                }
                            }
                        }
                        // Only columns added to a physical table that already had an installed
                        // counterpart, so formTableIdRel maps it, are recorded as add-rollback.
                        // Columns on tables new in this package are not recorded here.
                        logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列");
                        if (logger.isInfoEnabled()) {
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：formTableId：" + formTableId);
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：tableName：" + tableName);
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：formTableField.getColumnName()：" + formTableField.getColumnName());
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：formTableField：" + JSON.toJSONString(formTableField));
                        }
                        logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：新增判断：" + formTableIdRel.containsKey(formTableId));
                        if (formTableIdRel.containsKey(formTableId) && formTableIdRel.get(formTableId) != null) {
                            List<DdlColumnContext> ddlColumnContextList = new ArrayList<>();
                            DdlColumnContext addDdlColumnContext = new DdlColumnContext();
                            addDdlColumnContext.setColumnName(formTableField.getColumnName());
                            getDdlColumnContext(addDdlColumnContext, formTableField.getColumnType(), formField.getComponentKey(), formTableField);
                            if (logger.isInfoEnabled()) {
                                logger.info("创建字段 字段信息回滚类addDdlColumnContext{}", JSON.toJSONString(addDdlColumnContext));
                            }
                            // Contexts are appended per table name, so one table can collect many
                            // added columns.
                            if (ddlColumnContextAddMap.containsKey(tableName)) {
                                ddlColumnContextList = ddlColumnContextAddMap.get(tableName);
                                ddlColumnContextList.add(addDdlColumnContext);
                            } else {
                                ddlColumnContextList.add(addDdlColumnContext);
                                ddlColumnContextAddMap.put(tableName, ddlColumnContextList);

                            }
                            //这边需要添加多余的字段类型
                            List<PhysicalFieldExtDto> physicalFieldExtDtoInstallList = new ArrayList<>();
                            Map<Object, Object> componentPropertiesInstallAdd = ComponentConfig.getComponentProperties(formField.getComponentKey());
                            if (logger.isInfoEnabled()) {
                                logger.info("componentPropertiesInstallAdd.containsKey(subColumnName){}", JSON.toJSONString(componentPropertiesInstallAdd));
                            }
                            Map<String, List<Map<String, Object>>> componentSubColumnName = formComponentPropertyService.getComponentProperty(formField.getComponentKey(), "subColumnName", new HashMap<>());
                            if ((componentPropertiesInstallAdd != null && componentPropertiesInstallAdd.containsKey("subColumnName")) || (componentSubColumnName.containsKey(formField.getComponentKey()) && org.apache.commons.collections.CollectionUtils.isNotEmpty(componentSubColumnName.get(formField.getComponentKey())))) {
                                //附加列需要单独处理
                                if (componentPropertiesInstallAdd != null && componentPropertiesInstallAdd.containsKey("subColumnName")) {
                                    Object subColumnName = componentPropertiesInstallAdd.get("subColumnName");
                                    if (subColumnName instanceof List) {
                                        physicalFieldExtDtoInstallList.addAll((List) subColumnName);
                                    }
                                } else {
                                    if (CollectionUtils.isNotEmpty(componentSubColumnName.get(formField.getComponentKey()))) {
                                        String jsonString = JSONObject.toJSONString(componentSubColumnName.get(formField.getComponentKey()));
                                        List<PhysicalFieldExtDto> physicalFieldExtDtos = JSONArray.parseArray(jsonString, PhysicalFieldExtDto.class);
                                        if (CollectionUtils.isNotEmpty(physicalFieldExtDtos)) {
                                            physicalFieldExtDtoInstallList.addAll(physicalFieldExtDtos);
                                        }
                                    }
                                }


                                if (CollectionUtils.isNotEmpty(physicalFieldExtDtoInstallList)) {
                                    for (PhysicalFieldExtDto physicalFieldExtDto : physicalFieldExtDtoInstallList) {
                                        DdlColumnContext addDdlColumnContextExt = new DdlColumnContext();
                                        FormTableField formTableFieldExt = new FormTableField();
                                        formTableFieldExt.setColumnType(physicalFieldExtDto.getType());
                                        formTableFieldExt.setDynamic(physicalFieldExtDto.getScale() + "");
                                        formTableFieldExt.setTypeLen(physicalFieldExtDto.getLen());
                                        // Each extra sub column is named after the main column
                                        // plus "_" and the suffix. For example, column "field1"
                                        // with suffix "txt" gives "field1_txt".
                                        addDdlColumnContextExt.setColumnName(formTableField.getColumnName() + "_" + physicalFieldExtDto.getSuffix());
                                        getDdlColumnContext(addDdlColumnContextExt, physicalFieldExtDto.getType(), formField.getComponentKey(), formTableField);
                                        if (logger.isInfoEnabled()) {
                                            logger.info("创建字段 字段信息回滚类 addDdlColumnContextExt {}" + JSON.toJSONString(addDdlColumnContextExt));
                                        }
                                        if (ddlColumnContextAddMap.containsKey(tableName)) {
                                            ddlColumnContextList = ddlColumnContextAddMap.get(tableName);
                                            ddlColumnContextList.add(addDdlColumnContextExt);
                                        } else {
                                            ddlColumnContextList.add(addDdlColumnContextExt);
                                            ddlColumnContextAddMap.put(tableName, ddlColumnContextList);

                                        }
                                    }
                                }
                            }

                        }

                    } catch (Exception e) {
                        logger.error("获取当前数据库物理表字段列信息异常{}", e.getMessage(), e);
                        //获取当前数据库物理表字段列信息异常
                        throw new RuntimeException(SystemEnv.getHtmlLabelName(300001L, "获取当前数据库物理表字段列信息异常") + e.getMessage());
                    }
                }
            }

        } catch (Exception e) {
            logger.error("字段更新保存异常{}", e.getMessage(), e);
            String ieType = ebPreInstallerContext.getIetype();
            logger.error("ieType{}", ieType);
            if (!"workflow".equalsIgnoreCase(ieType)) {
                logger.info("创建物理表异常:ebuilder");
                throw new RuntimeException(SystemEnv.getHtmlLabelName(300002L, "字段更新保存异常") + e.getMessage());
            } else {
                Map<String, String> responseMap = ebPreInstallerContext.getResponseMap();
                if (responseMap == null) {
                    responseMap = new HashMap<>();
                }
                responseMap.put("CODE", "500");
                //迁入更新，物理表字段更新报错
                responseMap.put("MESSAGE", SystemEnv.getHtmlLabelName(238623L, "迁入更新，物理表字段更新报错:") + e.getMessage());
                ebPreInstallerContext.setResponseMap(responseMap);
            }
        } finally {
            //回滚字段与数据库
            rollBackFormTableField(ddlColumnContextAddMap, ddlColumnContextUpdateNameMap, ddlColumnContextUpdateTypeMap, ddlColumnContextDeleteMap, ebPreInstallerContext);

        }
        logger.info("添加和更新字段结束=======>");


        //用于物理表数据关联关系配置-exportConfig
        logger.info("执行插入关联关系表开始=======>");
        // The service name, schema and module come from the first export config and apply to every
        // generated config. All three stay empty or unset when the context has none.
        String serviceNameForFileInstall = "";
        List<ExportConfig> exportConfigs = ebPreInstallerContext.getExportConfigs();
        if (exportConfigs != null && exportConfigs.size() > 0) {
            ExportConfig exportConfigFirst = exportConfigs.get(0);
            //获取serviceName
            String serviceName = exportConfigFirst.getServiceName();
            serviceNameForFileInstall = serviceName;
            //获取数据表所属schema
            String schema = exportConfigFirst.getSchema();
            //获取模块
            String module = exportConfigFirst.getModule();
            logger.info("前置处理 物理表数据关联关系配置 模块判别不更新数据 module=======>" + module);
            // Every form_table row in the package is visited, including tables of forms not
            // flagged physical_table. HashMap order decides the order of the appended configs.
            for (Long formTableId : formTableIdAndFormId.keySet()) {
                Long formId = formTableIdAndFormId.get(formTableId);
                logger.info("插入关联关系表：exportConfig配置formId:" + formId);
                logger.info("插入关联关系表：exportConfig配置formTableId:" + formTableId);
                String tableNameTemp = formTableIdAndFormTableNameMap.get(formTableId);
                //所属主表已删除时跳过
                if (getMainFormIdMap.containsKey(formId.toString())) {
                    String belongMainFormId = getMainFormIdMap.get(formId.toString());
                    //判断是否主表是删除过的
                    if (checkInstallMainFormHasDelete.containsKey(belongMainFormId)) {
                        Boolean hasDelete = checkInstallMainFormHasDelete.get(belongMainFormId);
                        if (hasDelete != null && hasDelete) {
                            logger.info("插入关联关系表：exportConfig配置删除原因 主表删了:" + formId);
                            continue;
                        }
                    }

                }
                //判断是否明细表删除过
                if (checkInstallSubFormHasDelete.containsKey(formId.toString()) && checkInstallSubFormHasDelete.get(formId.toString())) {
                    logger.info("插入关联关系表：exportConfig配置删除原因 明细表删了:" + formId);
                    continue;
                }
                //判断是否物理表删除过
                if (checkFormTableHasDelete.containsKey(formTableId.toString()) && checkFormTableHasDelete.get(formTableId.toString()) != null && checkFormTableHasDelete.get(formTableId.toString())) {
                    logger.info("插入关联关系表：exportConfig配置删除原因 formTable delete_type删了:" + formTableId);
                    continue;
                }

                //每个物理表生成一个关联关系配置
                if (StringUtils.isNotEmpty(tableNameTemp)) {
                    //生成exportConfig
                    ExportConfig exportConfig = new ExportConfig();
                    // The table name doubles as the rule id, so two rows with the same table name
                    // yield configs with the same eId.
                    exportConfig.setEId(tableNameTemp); // 规则唯一ID
                    exportConfig.setTableName(tableNameTemp); // 表名
                    exportConfig.setSchema(schema); // schema
                    exportConfig.setPrimaryKey("id"); // 主键
                    exportConfig.setSelectContent(""); // 查询语句
                    // Rows of each physical table are selected and linked through form_data_id to
                    // the form data being migrated.
                    exportConfig.setWhereCondition("form_data_id in $formdata.id$"); // 查询条件
                    exportConfig.setModule(module); // 模块
                    exportConfig.setColumnCache(""); // 缓存字段
                    exportConfig.setForeignKey("FORM_DATA_ID=$formdata.id$;eb_workflow_id=$wfp_base.id$"); // 外键关系
                    exportConfig.setiOrder("999999999"); // 更新排序
                    exportConfig.setServiceName(serviceName); // 服务名
                    exportConfig.setDeleteTypeColumn("is_delete");
                    exportConfig.setTenantKeyColumn("tenant_key"); //每个表都是tenantKey划分
                    exportConfig.setTableType("dynamic");
                    logger.info("插入关联关系表：subFormIdMap是否是明细表:" + (subFormIdMap.containsKey(formId.toString())));
                    // Sub form tables keep no primary key rule, and their insert rollback
                    // generates both id and form_data_id. Main form tables use the form data key
                    // rule, and their rollback does not set id.
                    if (subFormIdMap.containsKey(formId.toString())) {
                        exportConfig.setPrimaryKeyRule(EbInstallerIdRuleEnum.NO_HANDLE.getRule());
                        ExportConfigDetail exportConfigDetail = new ExportConfigDetail();
                        RollbackConfig rollbackConfig = new RollbackConfig();
                        rollbackConfig.setInsertRollOtherField("id=idgenerator;is_delete=1;delete_type=1;form_data_id=idgenerator");
                        exportConfigDetail.setRollbackConfig(rollbackConfig);
                        exportConfig.setConfigDetailBean(exportConfigDetail);
                    } else {
                        exportConfig.setPrimaryKeyRule("$formdata$");
                        ExportConfigDetail exportConfigDetail = new ExportConfigDetail();
                        RollbackConfig rollbackConfig = new RollbackConfig();
                        rollbackConfig.setInsertRollOtherField("is_delete=1;delete_type=1;form_data_id=idgenerator");
                        exportConfigDetail.setRollbackConfig(rollbackConfig);
                        exportConfig.setConfigDetailBean(exportConfigDetail);
                    }
                    //是否更新原始创建时间
                    exportConfig.setCreateTimeOld("1");
                    // This appends to the list held by the context, so the context sees the new
                    // configs even before setExportConfigs.
                    exportConfigs.add(exportConfig);


                }

            }
        }
        // Set again even when nothing was added. A null list stays null.
        ebPreInstallerContext.setExportConfigs(exportConfigs);
        try {
            logger.info("表单数据 文件数据迁移 判断serviceName" + serviceNameForFileInstall);

            // The form-data file migration config is added only for the form service name,
            // compared ignoring case. Its failures are logged and do not stop the install.
            if ("weaver-ebuilder-form-service".equalsIgnoreCase(serviceNameForFileInstall)) {
                ebPreInstallerContext.setExportConfigs(formInstallDataHandleService.handleInstallFormDataExportConfig(null, formTableIdAndFormTableNameMap, ebPreInstallerContext.getExportConfigs(), ebPreInstallerContext.getDataMap(), new HashMap<>(), employee));
            }
        } catch (Exception e) {
            logger.error("表单数据文件迁移配置规则配置异常{}", e.getMessage(), e);
        }

        if (logger.isInfoEnabled()) {
            logger.info("执行插入关联关系表结束=======>{}", JSON.toJSONString(ebPreInstallerContext.getDynamicTableMap()));
        }
        logger.info("执行插入关联关系表结束=======>");
        return true;
    }

}
