/*
 * Spring service that performs the form module's part of an update install of an exported package.
 * It turns package rows stored under keys such as form, sub_form, form_table, form_table_field and
 * form_field into physical tables, columns and field metadata in the target tenant, and clears
 * caches afterwards. preHandle does most of the work in a fixed order: version checks, table
 * creation for forms flagged physical, complex-field switching, conflict handling, saving each
 * field, and generating one dynamic export config per physical table. Package ids are translated
 * to installed ids through maps built by EbInstallUpdateUtils and normalised by changeTypeToLong.
 * Each DDL change is paired with a CustomDdlSqlContext handed to the installer SQL service, and
 * table renames are recorded on the context so later rows use the new names.
 */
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
import com.zalmevel.ebuilder.common.installer.common.enmus.CustomSqlTypeEnum;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.CustomDdlSqlContext;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlTableContext;
import com.zalmevel.ebuilder.common.installer.dto.PostProcessContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbForeignKeyInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext;
import com.zalmevel.ebuilder.coms.ei.util.EbAppInstallerUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import java.util.Locale;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.redis.RedisConstant;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import org.springframework.beans.BeansException;
import com.zalmevel.ebuilder.common.installer.common.enmus.CommonColumnTypeEnum;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ConflictInfoDetail;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict;
import com.zalmevel.ebuilder.common.installer.common.bean.CommonRecordParams;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import java.util.Collections;
import java.util.Date;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import com.zalmevel.ebuilder.common.installer.common.sql.ddl.DdlIndexContext;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;

/**
 * Registered under the bean name formUpdateInstallerServiceImpl. The class keeps no per-install
 * state in fields: every map built during an install is either a local of preHandle or stored on
 * the context object passed in. For workflow imports, many failures are written into the context's
 * response map with CODE 500 instead of being thrown.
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

    /**
     * Runs physical DDL directly. It creates the base table for a new form table, renames columns,
     * and drops columns during complex-field switches and conflict handling.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;

    /**
     * Looks up installed FormTable rows by id or by table name. createTable uses it to spot
     * installed tables whose names differ from the package and to detect name collisions within
     * the tenant.
     */
    @Autowired
    private FormTableDao formTableDao;

    /**
     * Installer SQL service. Every CustomDdlSqlContext built here goes through it: create table,
     * add, drop, rename or retype a column, drop an index, rename a table. So does every row
     * update in the updateRollBack methods. For workflow imports the execute service name on each
     * context is switched to the workflow SQL service.
     */
    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    /**
     * Reads installed table-field rows, each with its field and table name, by field id. preHandle
     * also uses it to save each incoming field.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormDao formDao;

    /**
     * Module-neutral extension, called directly for data pre-processing, source-code rewriting and
     * most version checks. createTable and versionInterceptionVerification instead resolve a
     * module-specific implementation through getRealService.
     */
    @Autowired
    private FormInstallerHandleExtendService formInstallerHandleExtendService;

    /**
     * Remote data-security service. postHandle asks it to clear the tenant's encrypted-field
     * cache, inside a tenant RPC context.
     */
    @RpcReference
    private DSCommonRemotingService dsCommonRemotingService;

    @Autowired
    private FormService formService;

    /**
     * Formula cache. postHandle evicts the ids collected by listExpressId.
     */
    @Autowired
    private CacheUtil cacheUtil;

    @Autowired
    private FormInstallHandleApiService formInstallHandleApiService;

    @Autowired
    private FormInstallDataHandleService formInstallDataHandleService;

    @Autowired
    private SubFormService subFormService;

    /**
     * Generic cache. postHandle deletes the two per-tenant desensitization keys in its
     * datasecurity region.
     */
    @Resource
    private BaseCache baseCache;

    /**
     * Used by checkComplexFieldChange to find which installed fields already hold data before a
     * column is dropped.
     */
    @Autowired
    private FormTableDataService formTableDataService;

    /**
     * Supplies the subColumnName property for a component key. This is the second source of extra
     * physical columns, besides ComponentConfig.
     */
    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Redis cache. It holds the per-task table-name markers that createTable writes for workflow
     * imports, and the option-template keys that postHandle clears.
     */
    @Resource
    private FormRedisGenericCacheManager formCacheManager;

    /**
     * Distributed lock. It is taken only for workflow imports, while createTable picks and creates
     * a new table name.
     */
    @Resource
    private LockUtil lockUtil;

    @Resource
    private EBExportAndImportUtil eBExportAndImportUtil;

    /**
     * Provides the supplement common record ids that batchInstallMergeTag matches against the
     * package's form ids.
     */
    @Resource
    private InstallerCommonService installerCommonService;

    /**
     * Called with an installed table's name and a generated name when a recycled table collides
     * with the package table name.
     */
    @Resource
    private FormTableService formTableService;

    /**
     * Drops indexes on a column before the column is renamed or dropped, and reports the index
     * name so a DROP_INDEX context can be registered.
     */
    @Resource
    private FormIndexManageService formIndexManageService;

    /**
     * Lists layout components by business id, so package-wins conflicts can mark those components.
     */
    @Resource
    private FormEbuilderDesignerService formEbuilderDesignerService;

    /**
     * Pre-install step for an update. It validates the package, creates missing physical tables,
     * saves fields and adjusts columns, and appends dynamic export configs to the context. It
     * returns true or throws. Non-workflow failures throw RuntimeException; workflow failures set
     * CODE 500 in the response map. The phases depend on each other's maps: createTable rewrites
     * formTableIdAndFormTableNameMap when a table is renamed, and the field phase then saves
     * columns under the new name.
     */
    @Override
    public boolean preHandle(EbPreInstallerServiceContext ebPreInstallerContext) {
        // Computed from the supplement common records and written to the log. It can be true only
        // for workflow imports whose form ids appear among those records.
        boolean batchInstallMerge = batchInstallMergeTag(ebPreInstallerContext.getIetype(), ebPreInstallerContext.getTaskId(), ebPreInstallerContext.getNewExportId(), ebPreInstallerContext.getServiceName(), ebPreInstallerContext.getDataMap());
        logger.info("preHandle batchInstallMerge:" + batchInstallMerge);
        String tenantKey = ebPreInstallerContext.getTenantKey();
        Long employeeId = ebPreInstallerContext.getEmployeeId();
        // Lightweight employee carrying only the tenant key and id. Every service lookup and save
        // below runs as this employee.
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);

        // Runs before extension pre-processing, so a rejected non-workflow package stops here. For
        // workflow imports a failed check empties the data map instead, and later steps then work
        // on an empty map.
        versionInterceptionVerification(ebPreInstallerContext);

        //扩展服务预处理迁入数据
        ebPreInstallerContext.setDataMap(formInstallerHandleExtendService.updatePreHandle(ebPreInstallerContext.getDataMap()));

        // The extension may return a different map object, so every read of the data map must come
        // after that call.
        Map<String, List<Map<String, Object>>> dataMap = ebPreInstallerContext.getDataMap();
        Map<String, List<IdMappingRecordDTO>> importIeRecordMap = ebPreInstallerContext.getImportIeRecordMap();
        Map<String, List<IdMappingRecordDTO>> currIeRecordMap = ebPreInstallerContext.getCurrIeRecordMap();
        List<ExportConfig> exportConfigList = ebPreInstallerContext.getExportConfigs();
        // Export configs keyed by eId, for example form, form_table or form_field. A duplicate eId
        // keeps the last config. A missing key yields null, which is passed unchanged to the
        // id-mapping helper.
        Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);
        if (exportConfigList != null) {
            //构建exportConfigMap,方便后面使用
            for (ExportConfig exportConfig : exportConfigList) {
                exportConfigMap.put(exportConfig.getEId(), exportConfig);
            }
        }

        // form and form_table rows may be absent. Each use below checks for null before iterating.
        List<Map<String, Object>> mainFormMaps = dataMap.get("form");
        List<Map<String, Object>> mainFormTableMaps = dataMap.get(FORM_TABLE);
        Map<Long, String> formTableIdAndFormTableNameMap = new HashMap<>(16);
        // Maps a package form_table id to its installed form_table id. An id missing from this map
        // makes createTable treat that table as new.
        Map<Object, Object> formTableIdRel = new HashMap<>(16);
        //处理formId和formTableId的关系
        Map<Long, List<Long>> formIdAndFormTableIdList = new HashMap<>();
        // Reverse index from form_table id to owning form id. Its keys later drive export config
        // generation, with one config per physical table.
        Map<Long, Long> formTableIdAndFormId = new HashMap<>();
        //标记表单id是否是明细表
        Map<String, String> subFormIdMap = new HashMap<>(16);
        // Raw package row for each form_table id. createTable reads the row's delete_type from it.
        Map<Long, Map<String, Object>> formTableIdAndFormTableMap = new HashMap<>();
        //处理物理表映射关系
        if (mainFormTableMaps != null && mainFormTableMaps.size() > 0) {
            // getCurrIePkValueMapNonNull pairs package primary keys with installed ones using the
            // import and current id records. changeTypeToLong then rebuilds the map with Long keys
            // and values, so containsKey with a Long id matches.
            formTableIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(mainFormTableMaps, exportConfigMap.get(FORM_TABLE), importIeRecordMap.get(FORM_TABLE), currIeRecordMap.get(FORM_TABLE));
            formTableIdRel = changeTypeToLong(formTableIdRel);
            for (Map<String, Object> mainFormTableMap : mainFormTableMaps) {
                // id, form_id and table_name are required on every form_table row. A missing key
                // throws NullPointerException and a non-numeric id throws NumberFormatException.
                // This loop sits outside the try blocks, so either exception leaves preHandle
                // directly.
                Long formTableId = Long.parseLong(mainFormTableMap.get("id").toString());
                Long formId = Long.parseLong(mainFormTableMap.get("form_id").toString());
                String tableName = mainFormTableMap.get(TABLE_NAME).toString();
                formTableIdAndFormTableNameMap.put(formTableId, tableName);
                formTableIdAndFormTableMap.put(formTableId, mainFormTableMap);
                formTableIdAndFormId.put(formTableId, formId);
                List<Long> formTableIdList = new ArrayList<>();
                formTableIdList.add(formTableId);
                // Groups form_table ids by form id, because a main or sub form may own several
                // physical tables. Example: rows (10, form 1) and (11, form 1) give {1: [10, 11]}.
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
        // Maps package main form ids to installed ones. subFormIdRel below does the same for sub
        // forms. Field saves use both to point fields at their installed owners.
        Map<Object, Object> mainFormIdRel = new HashMap<>(16);
        List<Map<String, Object>> subFormMaps = dataMap.get(SUB_FORM);
        // Filled only when sub_form rows exist. A sub-form field whose sub form is missing here
        // cannot take the update path.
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
        // Table names created in this block. The finally hands them to createTableRollBack whether
        // the block succeeds, throws or returns.
        try {
            // Module of the last main form row read. It selects the module-specific extension used
            // for renaming in createTable. Sub forms reuse whatever value the main loop left,
            // which is empty when there are no main forms.
            String belongModule = "";
            if (mainFormMaps != null && mainFormMaps.size() > 0) {
                // Built only when main form rows exist; otherwise it stays an empty map.
                mainFormIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(mainFormMaps, exportConfigMap.get("form"), importIeRecordMap.get("form"), currIeRecordMap.get("form"));
                mainFormIdRel = changeTypeToLong(mainFormIdRel);
            }

            //主表单更新
            if (mainFormMaps != null && mainFormMaps.size() > 0) {
                for (Map<String, Object> formMap : mainFormMaps) {
                    // module is required on every main form row when any row exists; toString on a
                    // missing value throws.
                    belongModule = formMap.get("module").toString();
                    if (logger.isInfoEnabled()) {
                        logger.info("创建物理表 physical_table值：" + JSON.toJSONString(formMap.get("physical_table")));
                    }
                    // physical_table may arrive as a number or a boolean depending on the
                    // database, so "1" and "true" in any case both count. null or any other value
                    // means the form gets no physical table and is skipped here.
                    boolean checkFlag = formMap.get("physical_table") != null && ("1".equalsIgnoreCase(formMap.get("physical_table").toString()) || "true".equalsIgnoreCase(formMap.get("physical_table").toString()));
                    logger.info("创建物理表 physical_table值checkFlag：" + checkFlag);
                    if (checkFlag) {
                        //创建物理表
                        mainFormPhysicalMap.put(Long.parseLong(formMap.get("id").toString()), true);
                        logger.info("创建物理表 id值：" + formMap.get("id"));
                        // A main form maps to itself and each sub form maps to its main form id.
                        // This gives a single lookup for the owning main form in the export config
                        // phase.
                        getMainFormIdMap.put(formMap.get("id").toString(), formMap.get("id").toString());
                        if (formMap.get("id") != null) {
                            Long createTableId = Long.parseLong(formMap.get("id").toString());
                            // Forms without form_table rows in the package create nothing.
                            if (formIdAndFormTableIdList.containsKey(createTableId) && formIdAndFormTableIdList.get(createTableId) != null) {
                                List<Long> formTableIdNeedUpdateList = formIdAndFormTableIdList.get(createTableId);
                                // Each physical table of the form is handled separately. Main
                                // forms pass false as the installed-sub-form-deleted flag.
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
                // Maps package sub form ids to installed ones. The field phase uses it to redirect
                // sub-form fields to their installed sub form.
                subFormIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(subFormMaps, exportConfigMap.get(SUB_FORM), importIeRecordMap.get(SUB_FORM), currIeRecordMap.get(SUB_FORM));
                subFormIdRel = changeTypeToLong(subFormIdRel);
                for (Map<String, Object> formMap : subFormMaps) {
                    //判断是否是关联的主表勾选了创建物理表 如果勾选了 明细表就都要创建物理表
                    logger.info("明细表主表类型判断 是否是物理表 主表id：" + formMap.get("form_id"));

                    logger.info("明细表主表类型判断 是否是物理表 mainFormPhysicalMap：" + (mainFormPhysicalMap.containsKey(Long.parseLong(formMap.get("form_id").toString()))));
                    // form_id of a sub_form row is its main form id. The stored Boolean is
                    // unboxed, so only a recorded true passes.
                    if (mainFormPhysicalMap.containsKey(Long.parseLong(formMap.get("form_id").toString())) && mainFormPhysicalMap.get(Long.parseLong(formMap.get("form_id").toString()))) {
                        logger.info("创建物理表明细表id id值：" + formMap.get("id"));
                        getMainFormIdMap.put(formMap.get("id").toString(), formMap.get("form_id").toString());
                        if (formMap.get("id") != null) {
                            boolean checkInstalledHasDelete = false;
                            // Marks the id as a sub form. Its export config later gets the
                            // NO_HANDLE primary key rule and a generated id on rollback insert.
                            subFormIdMap.put(formMap.get("id").toString(), "");
                            // When the sub form already exists in the target, its installed row
                            // decides checkInstalledHasDelete. A deleted installed sub form is
                            // also recorded in checkInstallSubFormHasDelete, so no export config
                            // is built for it.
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
                            // Sub forms may own several form_table rows, and each is handled like
                            // a main form table.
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
            // Any exception from either loop lands here. For workflow imports the error becomes
            // CODE 500 in the response map, and preHandle returns true without reaching the field
            // phase. Other imports rethrow with a localized prefix. In both cases the finally runs
            // before control leaves.
            logger.error("创建物理表异常{}", e.getMessage(), e);
            if (logger.isInfoEnabled()) {
                logger.info("表单创建回滚rollbackCreateTableNameList=======>{}", JSON.toJSONString(rollbackCreateTableNameList));
            }
            String ieType = ebPreInstallerContext.getIetype();
            logger.error("ieType{}", ieType);
            if ("workflow".equalsIgnoreCase(ieType)) {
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
        // Column contexts collected per table name for the finally of the field phase: added
        // columns, renamed columns, type changes and deleted columns. getFieldUpdateRollBackInfo
        // fills them for updated fields, and the add branch at the end of the field loop fills
        // them for inserted ones.
        Map<String, List<DdlColumnContext>> ddlColumnContextAddMap = new HashMap<>(16);
        Map<String, List<DdlColumnContext>> ddlColumnContextUpdateNameMap = new HashMap<>(16);
        Map<String, List<DdlColumnContext>> ddlColumnContextUpdateTypeMap = new HashMap<>(16);
        Map<String, List<DdlColumnContext>> ddlColumnContextDeleteMap = new HashMap<>(16);
        // Field phase. Its exceptions are caught at its end, so for workflow imports the export
        // config phase still runs after a field failure.
        try {
            List<Map<String, Object>> formFieldMaps = dataMap.get("form_field");
            List<Map<String, Object>> formTableFieldMaps = dataMap.get("form_table_field");
            // Package form_field rows become FormField objects keyed by package id.
            // transFormTableField then uses that map to compute numeric scale defaults.
            List<FormField> formFieldList = transFormField(formFieldMaps);
            //处理formTableFieldIdRel关系
            Map<Long, FormField> formFieldMap = new HashMap<>(16);
            if (formFieldList.size() > 0) {
                for (FormField formField : formFieldList) {
                    formFieldMap.put(formField.getId(), formField);
                }
            }
            List<FormTableField> formTableFieldList = transFormTableField(formTableFieldMaps, formFieldMap);
            // An id present in both this map and formFieldIdRel means the field already exists in
            // the target and is updated. Otherwise it is saved as new.
            Map<Object, Object> formTableFieldIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formTableFieldMaps, exportConfigMap.get("form_table_field"), importIeRecordMap.get("form_table_field"), currIeRecordMap.get("form_table_field"));
            formTableFieldIdRel = changeTypeToLong(formTableFieldIdRel);
            Map<Object, Object> formFieldIdRel = EbInstallUpdateUtils.getCurrIePkValueMapNonNull(formFieldMaps, exportConfigMap.get("form_field"), importIeRecordMap.get("form_field"), currIeRecordMap.get("form_field"));
            formFieldIdRel = changeTypeToLong(formFieldIdRel);
            //只读字段处理
            ImportModuleConflict importModuleConflict = ebPreInstallerContext.getModuleConflicts();
            // Conflict decisions from the pre-check, keyed by package form_field id. The result is
            // never null, though it may be empty.
            Map<String, List<FormFieldPreCheckHandleDto>> formFieldPreCheckHandleDtoMap = handlePreCheckConflictData(importModuleConflict);
            // Throws for non-workflow imports when a SourceCountry field would become a second one
            // on an installed form. The field-phase catch then rethrows it with its own prefix.
            checkSourceCountryUnique(ebPreInstallerContext, mainFormIdRel, formFieldIdRel, formFieldMaps, formFieldPreCheckHandleDtoMap, employee);

            //当前字段id与冲突信息的映射，供复合字段切换处理使用
            Map<String, FormFieldPreCheckHandleDto> currentFieldIdAndConflictMap = new HashMap<>();
            // Same decisions re-keyed by the id of the conflicting field already in the target, so
            // complex sub-fields can find a decision when their package id has none. A later entry
            // with the same current id overwrites an earlier one.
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
                // Complex sub-field switch. Only rows whose is_delete is "5" and that carry a
                // complex_id are gathered, and only those already installed, that is present in
                // formFieldIdRel.
                List<Map<String, Object>> complexSubFormFieldMaps = dataMap.get("form_field");
                Map<Long, Long> newFormFieldIdAndImportFormFieldIdMap = new HashMap<>();
                if (complexSubFormFieldMaps != null && complexSubFormFieldMaps.size() > 0) {
                    List<Long> installedFormFieldIds = new ArrayList<>();
                    for (Map<String, Object> complexSubFormFieldMap : complexSubFormFieldMaps) {
                        // is_delete is required on every form_field row here. A missing value
                        // throws and aborts the field phase.
                        String isDelete = complexSubFormFieldMap.get("is_delete").toString();
                        String complexFieldId = null;
                        if (complexSubFormFieldMap.containsKey("complex_id") && complexSubFormFieldMap.get("complex_id") != null) {
                            complexFieldId = complexSubFormFieldMap.get("complex_id").toString();
                        }
                        if (("5".equalsIgnoreCase(isDelete)) && StringUtils.isNotEmpty(complexFieldId)) {
                            //复合字段子字段
                            Long complexSubFormFieldId = Long.parseLong(complexSubFormFieldMap.get("id").toString());
                            //获取已安装的字段id
                            if (formFieldIdRel.containsKey(complexSubFormFieldId) && formFieldIdRel.get(complexSubFormFieldId) != null) {
                                Long installedComplexSubFormFieldId = Long.parseLong(formFieldIdRel.get(complexSubFormFieldId).toString());
                                installedFormFieldIds.add(installedComplexSubFormFieldId);
                                // Maps installed id to package id, so the conflict map, which is
                                // keyed by package id, can be consulted for each installed
                                // sub-field.
                                newFormFieldIdAndImportFormFieldIdMap.put(installedComplexSubFormFieldId, complexSubFormFieldId);
                            }
                        }
                    }
                    if (installedFormFieldIds.size() > 0) {
                        if (logger.isInfoEnabled()) {
                            logger.info("installedFormFieldIds:====:" + JSON.toJSONString(installedFormFieldIds));
                        }
                        // Loads installed table-field rows for those ids, each with its field,
                        // form and table name. tempContent is used as the table name in all DDL
                        // below.
                        List<FormTableField> installedComplexSubFormTableFields = formTableFieldService.getFieldAndTableInfoByFieldIds(installedFormFieldIds, employee, true, null);
                        if (logger.isInfoEnabled()) {
                            logger.info("installedComplexSubFormTableFields:====:" + JSON.toJSONString(installedComplexSubFormTableFields));
                        }
                        if (CollectionUtils.isNotEmpty(installedComplexSubFormTableFields)) {
                            Map<Long, List<Long>> formContainFieldIdMap = new HashMap<>();
                            Map<Long, FormTableField> installedFormTableFieldMap = new HashMap<>();
                            for (FormTableField formTableField : installedComplexSubFormTableFields) {
                                // Entries with temp type -9 are left out of the data check. The
                                // drop loop further down still visits them.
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
                            // Returns installed field ids whose columns already hold data. It also
                            // fills checkDataInfo with one readable line per such column, for the
                            // error message.
                            List<Long> hasDataFieldIdList = checkComplexFieldChange(installedFormTableFieldMap, formContainFieldIdMap, employee, checkDataInfo);
                            if (logger.isInfoEnabled()) {
                                logger.info("installedFormFieldIds:==hasDataFieldIdList==:" + JSON.toJSONString(hasDataFieldIdList));
                            }
                            for (FormTableField formTableFieldDrop : installedComplexSubFormTableFields) {
                                // Only entries with both a table name (tempContent) and a column
                                // name can be renamed or dropped.
                                if (StringUtils.isNotEmpty(formTableFieldDrop.getTempContent()) && StringUtils.isNotEmpty(formTableFieldDrop.getColumnName())) {
                                    Long complexSubFieldTemp = formTableFieldDrop.getFormField().getId();
                                    // A column with data is not dropped. It survives only if a
                                    // conflict decision says the package wins, in which case the
                                    // old column is renamed out of the way. With no decision the
                                    // whole switch fails and reports the collected checkDataInfo.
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
                                            List<FormFieldPreCheckHandleDto> formFieldPreCheckHandleDtos = formFieldPreCheckHandleDtoMap.get(complexSubFieldImportIdTemp.toString());
                                            // Falls back to the decision recorded under the
                                            // installed id when none is stored under the package
                                            // id.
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
                                                    // Decisions that keep the target's version leave the
                                                    // column alone. conflictCurrentIdHandledList stops a
                                                    // second decision for the same installed field from
                                                    // renaming it twice.
                                                    if (!formFieldPreCheckHandleDto.isDependOnCurrent() && !conflictCurrentIdHandledList.contains(formTableFieldDrop.getFormField().getId().toString())) {
                                                        //修改当前字段的数据库列名称
                                                        String oldColumnName = formTableFieldDrop.getColumnName();
                                                        // Example: column f_12 becomes f_12_4821, using the
                                                        // last four digits of System.nanoTime. The clone
                                                        // carries the new name while the original keeps the
                                                        // old one for the index drop and the rename.
                                                        String newColumnName = getNewColumnName(oldColumnName);
                                                        FormTableField formTableFieldDropNew = formTableFieldDrop.clone();
                                                        formTableFieldDropNew.setColumnName(newColumnName);
                                                        // Any index on the old column is dropped first and a
                                                        // DROP_INDEX context is registered. The column is
                                                        // then renamed in the database, and a matching
                                                        // MODIFY_COLUMN_NAME context is registered.
                                                        deleteIndexAndAddRollBackInfo(ebPreInstallerContext, formTableFieldDrop.getFormTableId(), formTableFieldDrop.getTempContent(), formTableFieldDrop.getColumnName(), employee);
                                                        formTableDynamicService.updateFormTableFieldColumnName(formTableFieldDrop.getTempContent(), formTableFieldDropNew, formTableFieldDrop, false);
                                                        handleComplexFieldChangeColumnName(formTableFieldDrop, ebPreInstallerContext, newColumnName);
                                                        conflictCurrentIdHandledList.add(formTableFieldDrop.getFormField().getId().toString());
                                                    }
                                                }
                                                logger.info("installedFormFieldIds:==formFieldPreCheckHandleDtoMap 移除key==:" + complexSubFieldImportIdTemp.toString());
                                            } else {
                                                throw new RuntimeException(SystemEnv.getHtmlLabelName(299982L, "复合字段类型切换前置校验") + ":hasDataFieldIdList:" + JSON.toJSONString(hasDataFieldIdList) + " complexSubFieldTemp:" + complexSubFieldTemp + " checkDataInfo:" + JSON.toJSONString(checkDataInfo));
                                            }
                                        } else {
                                            throw new RuntimeException(SystemEnv.getHtmlLabelName(299982L, "复合字段类型切换前置校验") + ":hasDataFieldIdList:" + JSON.toJSONString(hasDataFieldIdList) + " complexSubFieldTemp:" + complexSubFieldTemp + " checkDataInfo:" + JSON.toJSONString(checkDataInfo));
                                        }

                                    } else {
                                        //没有数据则删除数据库列
                                        deleteIndexAndAddRollBackInfo(ebPreInstallerContext, formTableFieldDrop.getFormTableId(), formTableFieldDrop.getTempContent(), formTableFieldDrop.getColumnName(), employee);
                                        //删除数据库列
                                        formTableDynamicService.dropColumnByTableNameAndColumnName(formTableFieldDrop.getTempContent(), formTableFieldDrop.getColumnName(), new HashMap<>());
                                        // After the physical drop, a DROP_COLUMN context
                                        // describing the old column is registered. Marking the
                                        // field handled keeps the per-field conflict branch from
                                        // processing it again.
                                        handleComplexFieldChange(formTableFieldDrop, ebPreInstallerContext);
                                        conflictCurrentIdHandledList.add(formTableFieldDrop.getFormField().getId().toString());
                                    }
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure of the switch, including the missing-decision case, aborts the field
                // phase with a localized prefix.
                logger.error("处理复合字段类型切换数据异常{}", e.getMessage(), e);
                //复合字段切换异常
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299987L, "处理复合字段类型切换数据异常") + ":" + e.getMessage());
            }
            //处理只读字段冲突数据
            try {
                // Applies package-wins decisions to panel_field rows and layout components. That
                // method logs and swallows its own exceptions.
                handlePreCheckConflictDataMore(importModuleConflict, ebPreInstallerContext, exportConfigMap);
            } catch (Exception e) {
                logger.error("处理只读字段冲突数据异常{}", e.getMessage(), e);
                //只读字段冲突异常
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299988L, "处理只读字段冲突数据异常") + ":" + e.getMessage());
            }

            if (logger.isInfoEnabled()) {
                logger.info("formTableFieldIdRel字段更新{}", JSON.toJSONString(formTableFieldIdRel));
            }
            // Fields are processed one by one in package order. A failure in any of them aborts
            // the remaining ones.
            if (formTableFieldList.size() > 0) {
                for (FormTableField formTableField : formTableFieldList) {
                    logger.info("formTableFieldIdRel字段更新id是否存在{}", formTableFieldIdRel.containsKey(formTableField.getId()));
                    // getFormField is never null here, because transFormTableField always attaches
                    // a FormField carrying the package field id.
                    Long formFieldId = formTableField.getFormField().getId();
                    // null when the form_table_field row points at a form_field row that is not in
                    // the package. formId then stays null and the field throws.
                    FormField formField = formFieldMap.get(formFieldId);
                    Long subFormId = null;
                    if (formField != null && formField.getSubForm() != null) {
                        subFormId = formField.getSubForm().getId();
                    }

                    Long formId = null;
                    if (formField != null && formField.getForm() != null) {
                        formId = formField.getForm().getId();
                    }
                    if (formId == null) {
                        throw new RuntimeException(SystemEnv.getHtmlLabelName(299989L, "字段所属表单id获取错误") + " formFieldId：" + formFieldId);
                    }
                    Long formTableId = formTableField.getFormTableId();
                    // Read after createTable ran, so it already holds any new table name.
                    String tableName = formTableIdAndFormTableNameMap.get(formTableId);
                    // Passed to saveFormField. It is the installed main form id, or the installed
                    // sub form id when the field belongs to a mapped sub form. Example: a package
                    // field on form 100 mapped to 900, with sub form 200 mapped to 950, is saved
                    // with 950.
                    Long installedFormId = formId;
                    if (mainFormIdRel.containsKey(formId)) {
                        //更新字段主表id
                        installedFormId = Long.parseLong(mainFormIdRel.get(formId).toString());
                        // formField is the same object held in formFieldMap, so the id change is
                        // visible to later lookups of this field.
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

                    // Set only on the update path. It is reported in the error raised when the
                    // installed state cannot be read.
                    Long formFieldInstalledIdTemp = null;
                    FormField formFieldInstalled = null;
                    List<PhysicalFieldExtDto> physicalFieldExtDtoList = new ArrayList<>();
                    //重新获取字段的时候用
                    List<Long> fieldIds = new ArrayList<>();
                    List<FormTableField> fieldAndTableInfoByFieldIds = new ArrayList<>();
                    // 1 means update, 2 means insert. After the save it decides whether update
                    // contexts or add contexts are collected.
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
                                    // A current field already handled, by the complex switch or by
                                    // an earlier decision, is skipped.
                                    if (conflictCurrentIdHandledList.contains(currentFormFieldIdTemp.toString())) {
                                        continue;
                                    }
                                    fieldIds.add(currentFormFieldIdTemp);
                                    String complexFieldIdNeedRollBack = null;
                                    if (formFieldPreCheckHandleDto.getComplexSubFieldIds() != null && StringUtils.isNotEmpty(formFieldPreCheckHandleDto.getComplexFieldId()) && CollectionUtils.isNotEmpty(formFieldPreCheckHandleDto.getComplexSubFieldIds())) {
                                        //添加复合字段子字段
                                        List<String> complexSubFieldIds = formFieldPreCheckHandleDto.getComplexSubFieldIds();
                                        for (String complexSubFieldId : complexSubFieldIds) {
                                            Long complexSubFieldIdTemp = Long.parseLong(complexSubFieldId);
                                            // fieldIds collects every id across this field's
                                            // decisions. Duplicates are dropped, so one query
                                            // covers the field and its sub-fields.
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
                                                // The new name is derived from the current column.
                                                // Example: c_7 becomes c_7_0193.
                                                String newColumnName = getNewColumnName(formTableFieldCurrent.getColumnName());
                                                logger.info("冲突校验处理 " + " formTableFieldCurrent:newColumnName：" + newColumnName);
                                                formTableFieldDropNew.setColumnName(newColumnName);
                                                // The index drop and column rename happen before the
                                                // metadata rows are rewritten, so the column name
                                                // stored in metadata matches the database.
                                                deleteIndexAndAddRollBackInfo(ebPreInstallerContext, formTableFieldCurrent.getFormTableId(), formTableFieldCurrent.getTempContent(), formTableFieldCurrent.getColumnName(), employee);
                                                //当前冲突字段的数据库列改用新名称
                                                handleConflictFieldUpdateName(formTableFieldDropNew, formTableFieldCurrent, ebPreInstallerContext);
                                                // When the package table field maps exactly to this
                                                // installed row, the row's metadata stays as it is.
                                                // Any other installed row gets its form_field,
                                                // form_table_field and complex_field rows rewritten
                                                // by updateRollBackExecute with the new column name.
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
                                        // Recorded once per current field, so the same conflict
                                        // listed under another package field is not applied again.
                                        conflictCurrentIdHandledList.add(currentFormFieldIdTemp.toString());
                                    } else {
                                        throw new RuntimeException(SystemEnv.getHtmlLabelName(299991L, "冲突校验查询数据库数据失败") + " formFieldId：" + formFieldId + ",formFieldPreCheckHandleDtoMap:" + JSON.toJSONString(formFieldPreCheckHandleDtoMap) + " currentFormFieldIdTemp:" + JSON.toJSONString(currentFormFieldIdTemp));
                                    }
                                }
                            }
                        }
                        //冲突都以当前数据库为准，跳过这个字段更新
                        if (!keepInstall) {
                            // When every decision keeps the target version, the field is skipped
                            // after logging. Nothing is saved or collected for it.
                            try {
                                throw new RuntimeException(SystemEnv.getHtmlLabelName(299992L, "字段存在冲突且都是以当前数据库为准 数据结果") + ":" + JSON.toJSONString(formFieldPreCheckHandleDtoList) + " formTableField:" + JSON.toJSONString(formTableField) + " formField:" + JSON.toJSONString(formField));

                            } catch (Exception e) {
                                logger.error("批量更新字段,如果是冲突字段并且以数据库为准跳过不执行{}", e.getMessage(), e);
                            }
                            continue;
                        }
                        //存在冲突字段，字段按新增保存，置空formField的id
                        logger.info("字段导入 冲突校验处理");
                        // -1 marks the FormField as new for saveFormField, so a fresh field row is
                        // created next to the renamed one.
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
                            // A sub-form field can be updated only when its sub form is also
                            // mapped. Otherwise the update aborts, with both maps in the message.
                            if (!subFormIdRel.containsKey(subFormId)) {

                                throw new RuntimeException(SystemEnv.getHtmlLabelName(299993L, "更新的明细表字段未找到更新后的明细表id 离线包subFormId") + "：" + subFormId + ",subFormIdRel:" + JSON.toJSONString(subFormIdRel) + " subFormMaps:" + JSON.toJSONString(subFormMaps));
                            }
                        }

                        // The package id is kept so the field can fall back to the insert path if
                        // the installed field is gone.
                        Long beforeReplaceFormTableFieldId = formTableField.getId();
                        logger.info("字段导入 更新字段 beforeReplaceFormTableFieldId：" + beforeReplaceFormTableFieldId);
                        Long formTableFieldId = Long.parseLong(formTableFieldIdRel.get(formTableField.getId()).toString());
                        formTableField.setId(formTableFieldId);
                        Long formFieldInstalledId = Long.parseLong(formFieldIdRel.get(formField.getId()).toString());
                        formField.setId(formFieldInstalledId);
                        formFieldInstalledIdTemp = formFieldInstalledId;
                        fieldIds.add(formFieldInstalledIdTemp);
                        // Both the installed FormField and its table-field rows are needed. The
                        // field supplies component properties, and the rows are the current state
                        // used for update contexts.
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
                            // Redirects the table field to the installed form_table id when that
                            // table is mapped. A table created in this install keeps the package
                            // id.
                            if (formTableIdInstall != null && formTableIdRel.containsKey(formTableIdInstall)) {
                                String formTableIdInstalled = formTableIdRel.get(formTableIdInstall).toString();
                                formTableField.setFormTableId(Long.parseLong(formTableIdInstalled));
                                logger.info("字段导入 更新字段 字段所属物理表Id为：" + formTableField.getFormTableId());
                            }

                        } else {
                            //查不到当前字段时按新增处理
                            formTableField.setId(beforeReplaceFormTableFieldId);
                            // If the installed field or its table rows cannot be read, the package
                            // table-field id is restored and the field is saved as new.
                            formField.setId(-1L);
                            checkAdd = 2;
                        }
                    } else {
                        //不存在引用，为新增
                        logger.info("字段导入 没有迁入记录 执行新建列操作");
                        // Neither map knows this field, so it is a plain insert.
                        formField.setId(-1L);
                        checkAdd = 2;
                    }
                    formTableField.setFormField(formField);
                    if (logger.isInfoEnabled()) {
                        logger.info("字段更新 接口调用保存传参：formTableField:{}", JSON.toJSONString(formTableField));
                        logger.info("字段更新 接口调用保存传参：formField:{}", JSON.toJSONString(formField));
                        logger.info("字段更新 接口调用保存传参：tableName:{}", tableName);
                    }
                    // The tenant key must be set on the entity. saveFormField receives the
                    // installed form or sub form id and the possibly renamed table name.
                    formTableField.setTenantKey(employee.getTenantKey());
                    try {
                        // Failures are rethrown with the table and column names. The field-phase
                        // catch then applies the workflow or non-workflow rule.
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


                    // After the save, contexts are collected. An update records the difference
                    // between the installed and package definitions. An insert into an existing
                    // table records the new column and its extra columns.
                    try {
                        //计算字段ddlColumnUpdateContext,需要获取字段的prop和type属性
                        if (checkAdd == 1) {
                            if (formFieldInstalled != null) {
                                if (logger.isInfoEnabled()) {
                                    logger.info("formFieldInstalled信息{}", JSON.toJSONString(formFieldInstalled));
                                    logger.info("formFieldInstalled信息componentKey{}", JSON.toJSONString(formFieldInstalled.getComponentKey()));
                                }

                                // Extra physical columns come from two sources: ComponentConfig
                                // properties for the installed component key, otherwise the
                                // subColumnName property for the package component key. The first
                                // one found wins. Example: suffixes amt and cur on column f_5 mean
                                // extra columns f_5_amt and f_5_cur.
                                Map<Object, Object> componentProperties = ComponentConfig.getComponentProperties(formFieldInstalled.getComponentKey());
                                if (logger.isInfoEnabled()) {
                                    logger.info("componentProperties.containsKey(subColumnName){}", JSON.toJSONString(componentProperties));
                                }
                                Map<String, List<Map<String, Object>>> componentSubColumnName = formComponentPropertyService.getComponentProperty(formField.getComponentKey(), "subColumnName", new HashMap<>());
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

                                // Starts empty. The last row whose temp type is not -9 becomes the
                                // current state, and if every row is -9 the empty object is passed
                                // on.
                                FormTableField currentFormTableField = new FormTableField();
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
                                // continue skips the add-column branch below, so updates never
                                // register ADD contexts there.
                                getFieldUpdateRollBackInfo(currentFormTableField, formFieldInstalled, formTableField, formField, ddlColumnContextAddMap, ddlColumnContextUpdateNameMap, ddlColumnContextUpdateTypeMap, ddlColumnContextDeleteMap, tableName, physicalFieldExtDtoList);
                                continue;
                            } else {
                                if (logger.isInfoEnabled()) {
                                    logger.info("fieldAndTableInfoByFieldIds没查到数据库字段信息 回滚不了字段" + JSON.toJSONString(fieldAndTableInfoByFieldIds));
                                }
                                // An update whose current rows cannot be read cannot be described,
                                // so the save is reported as a failure.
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
                        logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列");
                        if (logger.isInfoEnabled()) {
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：formTableId：" + formTableId);
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：tableName：" + tableName);
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：formTableField.getColumnName()：" + formTableField.getColumnName());
                            logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：formTableField：" + JSON.toJSONString(formTableField));
                        }
                        logger.info("新增字段回滚 如果form_table记录是更新崽添加回滚列：新增判断：" + formTableIdRel.containsKey(formTableId));
                        // Only tables that already existed get ADD contexts. Tables created in
                        // this install are already listed for createTableRollBack.
                        if (formTableIdRel.containsKey(formTableId) && formTableIdRel.get(formTableId) != null) {
                            List<DdlColumnContext> ddlColumnContextList = new ArrayList<>();
                            DdlColumnContext addDdlColumnContext = new DdlColumnContext();
                            addDdlColumnContext.setColumnName(formTableField.getColumnName());
                            // Describes the new column from its package type, length and dynamic
                            // precision.
                            getDdlColumnContext(addDdlColumnContext, formTableField.getColumnType(), formField.getComponentKey(), formTableField);
                            if (logger.isInfoEnabled()) {
                                logger.info("创建字段 字段信息回滚类addDdlColumnContext{}", JSON.toJSONString(addDdlColumnContext));
                            }
                            if (ddlColumnContextAddMap.containsKey(tableName)) {
                                ddlColumnContextList = ddlColumnContextAddMap.get(tableName);
                                ddlColumnContextList.add(addDdlColumnContext);
                            } else {
                                ddlColumnContextList.add(addDdlColumnContext);
                                ddlColumnContextAddMap.put(tableName, ddlColumnContextList);

                            }
                            //这边需要添加多余的字段类型
                            List<PhysicalFieldExtDto> physicalFieldExtDtoInstallList = new ArrayList<>();
                            // The added column's extra columns are named <column>_<suffix>. Each
                            // is typed from its extra type, with length and precision taken from
                            // the main table field.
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
            // Workflow imports continue to the export config phase with CODE 500 set. Other
            // imports rethrow. The finally registers the collected column contexts in both cases.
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
        // Stays empty when the context has no export configs. In that case neither dynamic configs
        // nor the file-data handling below apply.
        String serviceNameForFileInstall = "";
        List<ExportConfig> exportConfigs = ebPreInstallerContext.getExportConfigs();
        if (exportConfigs != null && exportConfigs.size() > 0) {
            // The first config supplies the service name, schema and module for every generated
            // config.
            ExportConfig exportConfigFirst = exportConfigs.get(0);
            //获取serviceName
            String serviceName = exportConfigFirst.getServiceName();
            serviceNameForFileInstall = serviceName;
            //获取数据表所属schema
            String schema = exportConfigFirst.getSchema();
            //获取模块
            String module = exportConfigFirst.getModule();
            logger.info("前置处理 物理表数据关联关系配置 模块判别不更新数据 module=======>" + module);
            // Every package form_table is considered, whether it was newly created or already
            // mapped.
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
                    // One config per physical table, keyed and named by the table name, including
                    // names changed during this install. Rows are selected by form_data_id against
                    // installed formdata ids. The $-delimited placeholders are resolved by the
                    // installer, not here.
                    exportConfig.setEId(tableNameTemp); // 规则唯一ID
                    exportConfig.setTableName(tableNameTemp); // 表名
                    exportConfig.setSchema(schema); // schema
                    exportConfig.setPrimaryKey("id"); // 主键
                    exportConfig.setSelectContent(""); // 查询语句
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
                    // Sub-form tables keep their package ids through the NO_HANDLE rule and get a
                    // generated id on rollback insert. Main-form tables use the $formdata$ rule.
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
                    // Appended to the list taken from the context, which is set back on the
                    // context after the loop.
                    exportConfigs.add(exportConfig);


                }

            }
        }
        ebPreInstallerContext.setExportConfigs(exportConfigs);
        try {
            logger.info("表单数据 文件数据迁移 判断serviceName" + serviceNameForFileInstall);

            // Runs only for the form service's own package. A failure here is logged and the
            // install continues.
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

    /**
     * Rewrites script source code and front-end extension data in the package before the main
     * install. EbAppInstallerUtil then reprocesses the form_layout_version source code. Each step
     * replaces the data map. Any exception is logged and the method still returns true, so the
     * install continues with whatever replacements were made before the failure.
     */
    @Override
    public boolean preMainHandle(EbPreMainInstallerServiceContext ebPreMainInstallerServiceContext) {
        try {
            ebPreMainInstallerServiceContext.getAllServerServiceIdMap();

            logger.info("表单迁入数据，前置处理调用eb工具类  处理js源码 开始");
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
            logger.error("表单迁入数据，前置处理调用eb工具类  处理js源码 重新上传{}", e.getMessage(), e);
        }

        logger.info("迁入数据，前置处理结束---------------------------");

        return true;
    }

    /**
     * After the install, clears data-security, form, formula and option-template caches and runs
     * the extension post step. Cache failures set CODE 500 and a message in the response map
     * without stopping later steps. Only an extension failure in a non-workflow import throws.
     */
    @Override
    public boolean postHandle(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        String tenantKey = ebPostInstallerServiceContext.getTenantKey();
        Long employeeId = ebPostInstallerServiceContext.getEmployeeId();
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);
        logger.info("清除加密设置缓存 tenantKey:" + tenantKey);
        logger.info("清除加密设置缓存 开始");
        try {
            // The tenant RPC target is set only around each remote or cache call and removed in
            // finally, so it does not stay on the thread.
            TenantRpcContext.setTargetTenantKey(tenantKey);
            dsCommonRemotingService.clearEncryptFieldCache(tenantKey);
        } catch (Exception e) {
            logger.error("字段加密缓存清除异常{}", e.getMessage(), e);
        } finally {
            TenantRpcContext.removeTenantKey();
        }
        try {
            TenantRpcContext.setTargetTenantKey(tenantKey);
            // Cache keys use the lower-case tenant key; Locale.ROOT makes the conversion
            // locale-independent. Example: tenant AbC clears desensitizationShare:abc and
            // desensitizationSourceId:abc. A null tenant key throws here and is only logged.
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
            // Extension failures are fatal for non-workflow imports. Workflow imports get CODE
            // 500, and the cache clearing below still runs.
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
            responseMap.put("CODE", "500");
            responseMap.put("MESSAGE", e.getMessage());
            ebPostInstallerServiceContext.setResponseMap(responseMap);
        }
        Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
        List<Map<String, Object>> mainFormMaps = dataMap.get("form");
        if (mainFormMaps != null && mainFormMaps.size() > 0) {
            // A failure on one form sets CODE 500 and moves on to the next form. Each failure
            // overwrites MESSAGE, so only the last one remains.
            for (Map<String, Object> formMap : mainFormMaps) {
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
            // Ids from formula-related package rows. An empty list skips the cache call.
            List<String> expressIds = listExpressId(ebPostInstallerServiceContext);
            if (logger.isInfoEnabled()) {
                logger.info("后置方法 清除表函数缓存 expressIds:" + JSON.toJSONString(expressIds));
            }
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
                    // Option-template cache key is form:hash:option:common:key:<template id>.
                    // Example: template 42 clears form:hash:option:common:key:42.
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
        // Runs after the whole install. Only the form service's package triggers the data reset
        // update, which runs as an employee built from the context.
        SimpleEmployee employee = new SimpleEmployee();
        logger.info("postFinalHandle employeeId:" + postProcessContext.getEmployeeId());
        employee.setId(postProcessContext.getEmployeeId());
        logger.info("postFinalHandle tenantKey:" + postProcessContext.getTenantKey());
        employee.setTenantKey(postProcessContext.getTenantKey());

        logger.info("postFinalHandle serverName:" + postProcessContext.getServerName());

        if ("weaver-ebuilder-form-service".equalsIgnoreCase(postProcessContext.getServerName())) {
            formInstallHandleApiService.updateNeedRestDataFormEbuilder("weaver-ebuilder-form-service", postProcessContext, employee);
        }
        return true;
    }

    /**
     * No foreign-key work for form updates; it logs and reports success.
     */
    @Override
    public boolean foreignKeyHandle(EbForeignKeyInstallerServiceContext foreignKeyInstallerServiceContext) {
        logger.info("updateInstall  foreignKeyHandle 开始");
        return true;
    }

    /**
     * Hands the four collected maps to the SQL service in a fixed order: renames, type changes,
     * drops, then adds. Each non-empty table list becomes one CustomDdlSqlContext.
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
     * One context per table name, with the whole list of column contexts for that table in a
     * single call. Null or empty maps, and empty lists, produce no call. For workflow imports the
     * execute service name is switched to the workflow SQL service.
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


    /**
     * Handles one package form_table for a form flagged physical. A table already mapped to an
     * installed one only has its names reconciled. A new table gets a free name, its base table is
     * created unless the package row has delete_type 2, and the final name is added to
     * rollbackCreateTableNameList. The caller's maps and the context's rename maps are mutated in
     * place.
     */
    private void createTable(EbPreInstallerServiceContext ebPreInstallerContext, Map<String, Object> formMap, SimpleEmployee employee, List<String> rollbackCreateTableNameList, String belongModule, Map<String, String> getMainFormIdMap, Map<String, Boolean> checkInstallMainFormHasDelete, Map<Object, Object> formTableIdRel, Map<Long, String> formTableIdAndFormTableNameMap, Long needUpdateFormTableId, Map<String, Boolean> checkFormTableHasDelete, boolean checkInstalledHasDelete, Map<Object, Object> formIdRel, Map<Long, Map<String, Object>> formTableIdAndFormTableMap) {
        if (logger.isInfoEnabled()) {
            logger.info("创建物理表formTableIdRel 判断是否是更新：" + JSON.toJSONString(formTableIdRel));
        }
        logger.info("创建物理表 导入时的formTableId：" + needUpdateFormTableId);
        logger.info("创建物理表formTable 判断是否是更新：" + formTableIdRel.containsKey(needUpdateFormTableId));
        if (formTableIdRel.containsKey(needUpdateFormTableId)) {
            // Mapped branch: the table exists in the target. Only its name may need reconciling;
            // no table is created.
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
            // delete_type "2" on the package row sets trashDeleteFlag. Any other value, or a
            // missing key, leaves it false.
            if (formTableInstalledData != null && formTableInstalledData.containsKey("delete_type") && "2".equalsIgnoreCase(formTableInstalledData.get("delete_type").toString())) {
                trashDeleteFlag = true;
            }
            logger.info("createTable 更新表单判断删除状态：trashDeleteFlag:" + trashDeleteFlag);
            String tableName = formTableIdAndFormTableNameMap.get(needUpdateFormTableId);
            logger.info("createTable 更新表单判断删除状态：needUpdateFormTableId:" + needUpdateFormTableId);
            logger.info("createTable 更新表单判断删除状态：tableName" + tableName);
            // tableName comes from the package map and must be non-null here, because equals would
            // throw otherwise. Nothing happens when the installed row is missing or the names
            // already match.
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
                            if (timeStr.length() > 13) {
                                int index = timeStr.length() - 13;
                                timeStr = timeStr.substring(index);
                            }
                            newTableName = "ft_" + timeStr;
                            logger.info("表更新---回收站删除表，重新生成的表名:newTableName:" + newTableName);
                            // The installed table is handled by dropFormTable with its old and new
                            // names, and a MODIFY_TABLE_NAME context from the installed name to
                            // the generated one is registered.
                            formTableService.dropFormTable(formTable.getTableName(), newTableName, employee);
                            CustomDdlSqlContext modifyTableOperation = new CustomDdlSqlContext();
                            modifyTableOperation.setCustomSqlType(CustomSqlTypeEnum.MODIFY_TABLE_NAME);
                            modifyTableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
                            DdlTableContext ddlTableContext = new DdlTableContext();
                            ddlTableContext.setTableName(formTable.getTableName());
                            ddlTableContext.setModifyTableName(newTableName);
                            modifyTableOperation.setDdlTableContext(ddlTableContext);
                            if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                                modifyTableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
                            }
                            if (logger.isInfoEnabled()) {
                                logger.info("表更新---回收站删除表，重新生成的表名:回滚信息:" + JSON.toJSONString(modifyTableOperation));
                            }
                            executeSqlService.executeCustomDdlSql(modifyTableOperation);
                            // Records the package name mapped to the generated name, so later rows
                            // and field saves follow it.
                            handleFormTableNameChange(ebPreInstallerContext, formTableIdAndFormTableNameMap, tableName, newTableName, needUpdateFormTableId);
                        }
                    } else {
                        newTableName = formTable.getTableName();
                        logger.info("表更新 未删除改变了---handleUpdateTableNameChange的表名" + newTableName);
                        // The installed table keeps its name. The package name is mapped to it so
                        // later rows and field saves use the installed name.
                        handleFormTableNameChange(ebPreInstallerContext, formTableIdAndFormTableNameMap, tableName, newTableName, needUpdateFormTableId);
                    }
                }
                // 表更新处理结束
            }
        } else {
            // New-table branch. An empty package table name creates nothing.
            String tableName = formTableIdAndFormTableNameMap.get(needUpdateFormTableId);
            logger.info("创建物理表 物理表名称为：" + tableName);
            if (StringUtils.isNotEmpty(tableName)) {
                String ieType = ebPreInstallerContext.getIetype();
                logger.info("创建表判断表名是否已经存在 ieType：" + ieType);
                if ("workflow".equalsIgnoreCase(ieType)) {
                    // Workflow imports route queries through all data sources for the duration of
                    // this block. The finally clears the thread-local.
                    RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                    logger.info("创建表判断表名是否已经存在 ieType2：" + ieType);
                }
                // The lock key is per service and per task, so different workflow tasks do not
                // wait on each other. The same key prefixes the cache marker for names created by
                // this task.
                String formInstallLockKey = "form_install_lock_key_" + ebPreInstallerContext.getServiceName() + "_formTable_" + ebPreInstallerContext.getTaskId();
                Boolean formInstallLocked = null;
                try {
                    if ("workflow".equalsIgnoreCase(ieType)) {
                        // The tryLock result only decides whether the finally unlocks.
                        formInstallLocked = lockUtil.tryLock(formInstallLockKey);
                    }
                    FormTable formTable = formTableDao.getByTableName(tableName, employee);
                    if (logger.isInfoEnabled()) {
                        logger.info("创建表判断表名是否已经存在formTable{}", JSON.toJSONString(formTable));
                    }
                    // 重新生成新的表名,一个租户只能有一个表名存在
                    String newTableName = getRealService(belongModule, "FormInstallerHandleExtendService", FormInstallerHandleExtendService.class).renameTableName(tableName, employee, null);
                    logger.info("创建表判断表名是否已经存在newTableName{}", newTableName);
                    // In workflow imports, a name this task already created and marked in the
                    // cache counts as taken even when no FormTable row is found.
                    if ("workflow".equalsIgnoreCase(ieType) && formTable == null) {
                        boolean hasFormTableName = formCacheManager.hHasKey(formInstallLockKey + "_" + tableName, "FORM_INSTALL");
                        if (hasFormTableName) {
                            formTable = new FormTable();
                        }
                    }
                    if (formTable != null) {
                        // Example: package name ft_a is taken and the extension returns ft_b. ft_a
                        // to ft_b is recorded in dynamicTableMap and in the replace map, and the
                        // form table map now points at ft_b.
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
                                // A non-workflow import with a taken name and no alternative
                                // fails. Workflow imports fall through to a generated ft_ name.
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
                    // A package row with delete_type "2" is recorded and marked like any other,
                    // but no base table is created for it.
                    Map<String, Object> formTableInstalledData = formTableIdAndFormTableMap.get(needUpdateFormTableId);
                    if (logger.isInfoEnabled()) {
                        logger.info("创建表判断表名是否是回收站彻底删除的多物理表数据 formTableInstalledData{}", JSON.toJSONString(formTableInstalledData));
                    }
                    // 回收站彻底删除的多物理表数据不需要在做一次创建
                    if (formTableInstalledData == null || !formTableInstalledData.containsKey("delete_type") || !"2".equalsIgnoreCase(formTableInstalledData.get("delete_type").toString())) {
                        // Creates the base physical table with a freshly generated id.
                        formTableDynamicService.createBasePhysicalForm(IdGenerator.generate(), tableName, employee);
                    }
                    if ("workflow".equalsIgnoreCase(ieType)) {
                        // Two-hour marker keyed by lock key and table name. The check above reads
                        // it for later tables of the same task.
                        formCacheManager.hsetGeneric(formInstallLockKey + "_" + tableName, "FORM_INSTALL", formInstallLockKey + "_" + tableName, RedisConstant.KEY_EXPIRE_TIME_TWO_HOUR);
                    }
                    // Names are listed after any rename, so the CREATE_TABLE contexts carry the
                    // final name.
                    rollbackCreateTableNameList.add(tableName);
                    if (logger.isInfoEnabled()) {
                        logger.info("创建表判断表名是否已经存在rollbackCreateTableNameList{}", JSON.toJSONString(rollbackCreateTableNameList));
                    }
                } catch (Exception e) {
                    // 创建物理表异常
                    logger.error("创建物理表异常{}", e.getMessage(), e);
                    // Any failure in this block, including the name-taken case, is rethrown with
                    // the table name. preHandle's table-phase catch receives it.
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(299980L, "更新创建表异常") + ":" + tableName + ":" + e.getMessage());

                } finally {
                    // Always clears the routing thread-local, even when it was not set. The lock
                    // is released only if it was acquired.
                    RouteDSThreadLocal.getRouteThreadLocal().remove();
                    if (formInstallLocked != null && formInstallLocked) {
                        lockUtil.unLock(formInstallLockKey);
                    }
                }
            }
        }
        // 创建结束
    }

    /**
     * Records a table rename in three places: the context's dynamicTableMap (old to new), the
     * caller's form table id map, and the context's custom data replace map through
     * getDataReplaceMap. Existing maps on the context are extended rather than replaced; a null
     * map is started fresh.
     */
    private void handleFormTableNameChange(EbPreInstallerServiceContext ebPreInstallerContext, Map<Long, String> formTableIdAndFormTableNameMap, String oldTableName, String newTableName, Long needUpdateFormTableId) {
        // 更换表名后，后续的数据递归查询都需要更新下，记录更换情况
        Map<String, String> dynamicTableMap = new HashMap<>(16);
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
     * Adds old-to-new table name entries under form_table.table_name,
     * fd_linkage_source_sql.sql_context and sql_script, and sub_form.data_key and
     * other_properties. Nested maps already on the context are reused and mutated, so earlier
     * renames remain. Example: renaming ft_1 to ft_9 puts ft_1 mapped to ft_9 into all five inner
     * maps.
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
        subFormDataKeyMap.put("data_key", dataKeyReplace);
        subFormDataKeyMap.put("other_properties", otherPropertiesReplace);
        formTableNameReplace.put("sub_form", subFormDataKeyMap);
        return formTableNameReplace;
    }

    /**
     * Registers one CREATE_TABLE context per name with the installer SQL service. Null or empty
     * lists do nothing. preHandle calls it from a finally, so it runs after both successful and
     * failed table creation.
     */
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

    /**
     * Converts package form_field rows into FormField objects. Only the ids of the form, sub form
     * and complex field are set on their placeholder objects. id, component_key and form_id are
     * required; a missing value throws NullPointerException, and non-numeric ids throw
     * NumberFormatException.
     */
    public static List<FormField> transFormField(List<Map<String, Object>> formFieldMaps) {
        List<FormField> formFieldList = new ArrayList<>();
        if (formFieldMaps != null && formFieldMaps.size() > 0) {
            for (Map<String, Object> stringObjectMap : formFieldMaps) {
                //表单的字段信息
                FormField formField = new FormField();
                //id为基础表中的主键id
                Long id = Long.parseLong(stringObjectMap.get("id").toString());
                formField.setId(id);
                //取值之前先检查是否有这个属性
                String dataKey = "";
                // A missing data_key or title becomes an empty string rather than null.
                if (stringObjectMap.get("data_key") != null) {
                    //数据存储的key
                    dataKey = stringObjectMap.get("data_key").toString();
                }
                formField.setDataKey(dataKey);
                //字段显示的名称
                String title = "";
                if (stringObjectMap.get("title") != null) {
                    title = stringObjectMap.get("title").toString();
                }
                formField.setTitle(title);
                //字段类型组件key
                String componentKey = stringObjectMap.get("component_key").toString();
                formField.setComponentKey(componentKey);
                //是否单选
                if (stringObjectMap.get("single") != null && StringUtils.isNotEmpty(stringObjectMap.get("single").toString())) {
                    //因为不同数据库类型存在的bool值都不同
                    if ("true".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "1".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "t".equalsIgnoreCase(stringObjectMap.get("single").toString())) {
                        // Recognized boolean spellings are true, 1 and t, and false, 0 and f, in
                        // any case. Other values leave single at its default.
                        formField.setSingle(true);
                    } else if ("false".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "0".equalsIgnoreCase(stringObjectMap.get("single").toString())
                            || "f".equalsIgnoreCase(stringObjectMap.get("single").toString())) {
                        formField.setSingle(false);
                    }
                }
                //业务表单的Id
                Long formId = Long.parseLong(stringObjectMap.get("form_id").toString());
                Form form = new Form();
                form.setId(formId);
                formField.setForm(form);
                //字段对应的子表的id
                if (stringObjectMap.get("sub_form_id") != null && StringUtils.isNotEmpty(stringObjectMap.get("sub_form_id").toString())) {
                    Long subFormId = Long.parseLong(stringObjectMap.get("sub_form_id").toString());
                    SubForm subForm = new SubForm();
                    subForm.setId(subFormId);
                    formField.setSubForm(subForm);
                }
                //字段对应的组合框的id
                if (stringObjectMap.get("complex_id") != null && StringUtils.isNotEmpty(stringObjectMap.get("complex_id").toString())) {
                    Long complexId = Long.parseLong(stringObjectMap.get("complex_id").toString());
                    ComplexField complexField = new ComplexField();
                    complexField.setId(complexId);
                    formField.setComplexField(complexField);
                    // For fields inside a complex field, RadioBox and CheckBox set single
                    // regardless of the row's own value.
                    if (ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)) {
                        //单选框是单选
                        formField.setSingle(true);
                    } else if (ComponentType.CheckBox.name().equalsIgnoreCase(componentKey)) {
                        //多选框是多选
                        formField.setSingle(false);
                    }
                }
                //字段的其他属性内容
                if (stringObjectMap.get("other_properties") != null && StringUtils.isNotEmpty(stringObjectMap.get("other_properties").toString())) {
                    formField.setOtherProperties(stringObjectMap.get("other_properties").toString());
                }
                //组件类型
                if (stringObjectMap.get("component_type") != null && StringUtils.isNotEmpty(stringObjectMap.get("component_type").toString())) {
                    formField.setType(stringObjectMap.get("component_type").toString());
                }
                //是否删除
                if (stringObjectMap.get("is_delete") != null && StringUtils.isNotEmpty(stringObjectMap.get("is_delete").toString())) {
                    // Only false or 0 mean not deleted; any other non-empty value marks the field
                    // deleted. delete_type is read only when is_delete is present, and it must
                    // then parse as an integer.
                    if ("false".equalsIgnoreCase(stringObjectMap.get("is_delete").toString()) || "0".equalsIgnoreCase(stringObjectMap.get("is_delete").toString())) {
                        formField.setDelete(false);
                    } else {
                        formField.setDelete(true);
                    }
                    //删除方式
                    if (stringObjectMap.get("delete_type") != null) {
                        Integer deleteType = Integer.parseInt(stringObjectMap.get("delete_type").toString());
                        formField.setDeleteType(deleteType);
                    }
                }
                if (stringObjectMap.get("data_template_id") != null && StringUtils.isNotEmpty(stringObjectMap.get("data_template_id").toString())) {
                    formField.setDataTemplateId(Long.parseLong(stringObjectMap.get("data_template_id").toString()));
                }
                formFieldList.add(formField);
            }
        }
        return formFieldList;
    }

    /**
     * Converts package form_table_field rows. id, field_id, column_name, type_len and
     * form_table_id are required, and is_index defaults to "0". The attached FormField holds only
     * the package field id, which preHandle later replaces with the full field. Scale comes from
     * the matching package field, so formFieldMap must be built first.
     */
    public static List<FormTableField> transFormTableField(List<Map<String, Object>> formTableFieldMaps, Map<Long, FormField> formFieldMap) {
        List<FormTableField> formTableFieldList = new ArrayList<>();
        if (formTableFieldMaps != null && formTableFieldMaps.size() > 0) {
            for (Map<String, Object> formTableFieldMap : formTableFieldMaps) {
                //转换实际表存储的字段信息
                FormTableField formTableField = new FormTableField();
                //主键的id
                Long id = Long.parseLong(formTableFieldMap.get("id").toString());
                formTableField.setId(id);
                //字段对应的表单字段id
                Long fieldId = Long.parseLong(formTableFieldMap.get("field_id").toString());
                FormField formField = new FormField();
                formField.setId(fieldId);
                formTableField.setFormField(formField);
                //是否建立索引
                if (formTableFieldMap.get("is_index") != null) {
                    String isIndex = formTableFieldMap.get("is_index").toString();
                    formTableField.setIndex(isIndex);
                } else {
                    formTableField.setIndex("0");
                }
                //字段在实际表中的存储的名称
                String columnName = formTableFieldMap.get("column_name").toString();
                formTableField.setColumnName(columnName);
                //字段存储的长度大小
                int typeLen = Integer.parseInt(formTableFieldMap.get("type_len").toString());
                formTableField.setTypeLen(typeLen);
                if (formTableFieldMap.get("dynamic") != null) {
                    String dynamic = formTableFieldMap.get("dynamic").toString();
                    formTableField.setDynamic(dynamic);
                }
                //数据精度
                int scale = getFormTableFieldScale(formTableField, formFieldMap.get(fieldId));
                formTableField.setScale(scale);
                //字段在数据库中的类型
                if (formTableFieldMap.get("column_type") != null && StringUtils.isNotEmpty(formTableFieldMap.get("column_type").toString())) {
                    formTableField.setColumnType(formTableFieldMap.get("column_type").toString());
                }
                //对应实际表的主键id
                Long formTableId = Long.parseLong(formTableFieldMap.get("form_table_id").toString());
                formTableField.setFormTableId(formTableId);
                formTableFieldList.add(formTableField);
            }
        }
        return formTableFieldList;
    }

    /**
     * 获取字段精度
     */
    public static int getFormTableFieldScale(FormTableField formTableField, FormField formFieldInfo) {
        // An explicit numeric dynamic wins: "4" gives 4 and is also stored on the field.
        // Non-numeric text such as "abc", or a numeric string too large for int (logged), gives 0.
        // When dynamic is empty, ref or sel, NumberComponent, Money and Monitor fields default to
        // 15 without writing it back. Every other case gives 0.
        int scale = 0;
        //判断是否为浮点型数据，小数位数
        if (!StringUtils.isEmpty(formTableField.getDynamic()) && !"ref".equalsIgnoreCase(formTableField.getDynamic()) && !"sel".equalsIgnoreCase(formTableField.getDynamic())) {
            String dynamic = formTableField.getDynamic();
            try {
                //防止生成异常
                if (StringUtils.isNumeric(dynamic)) {
                    scale = Integer.parseInt(dynamic);
                }
            } catch (Exception e) {
                logger.error("转化字段类型精度异常{}", e.getMessage(), e);
            }
            formTableField.setScale(scale);
        } else if (formFieldInfo != null
                && (ComponentType.NumberComponent.name().equalsIgnoreCase(formFieldInfo.getComponentKey())
                || ComponentType.Money.name().equalsIgnoreCase(formFieldInfo.getComponentKey())
                || ComponentType.Monitor.name().equalsIgnoreCase(formFieldInfo.getComponentKey()))) {
            scale = 15;
        }
        return scale;
    }

    /**
     * Resolves a module-specific bean by trying three names in turn. Example: module X and service
     * FormInstallerHandleExtendService try X_FormInstallerHandleExtendService, then
     * XFormInstallerHandleExtendService, then formInstallerHandleExtendService. Modules biaoge and
     * formdatareport both resolve as formdatareport. If the last lookup fails, its BeansException
     * propagates.
     */
    public <T> T getRealService(String module, String serviceName, Class<T> tClass) {
        try {
            if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                module = ModuleSource.formdatareport.name();
            }
            return (T) SpringContext.getBean(module + "_" + serviceName, tClass);
        } catch (BeansException e) {
            try {
                if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                    module = ModuleSource.formdatareport.name();
                }
                return (T) SpringContext.getBean(module + serviceName, tClass);
            } catch (BeansException e1) {
                if (serviceName != null && serviceName.length() > 1) {
                    String start = serviceName.substring(0, 1).toLowerCase(Locale.ROOT);
                    String end = serviceName.substring(1);
                    return (T) SpringContext.getBean(start + end, tClass);
                } else {
                    // Reached only for a service name of one character or null, where no
                    // lower-cased fallback exists.
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(299970L, "未找到名为") + serviceName + SystemEnv.getHtmlLabelName(299971L, "的实例对象, 请实现") + tClass.getName() + SystemEnv.getHtmlLabelName(299972L, "接口并添加") + "@Service(\"" + module + "_" + serviceName + "\")" + SystemEnv.getHtmlLabelName(299973L, "注解"));
                }

            }
        }
    }
    
    /**
     * Compares the installed (current) definition of a field with the package (install) definition
     * and records the differences into the four maps under tableName. The maps cover type changes,
     * renames, and extra columns that appear, disappear or change. Each type or name context names
     * the current column and carries the package column as its modify context.
     */
    private void getFieldUpdateRollBackInfo(FormTableField currentFormTableField,
                                            FormField currentFormField,
                                            FormTableField installFormTableField,
                                            FormField installFormField,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextAddMap,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextUpdateNameMap,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextUpdateTypeMap,
                                            Map<String, List<DdlColumnContext>> ddlColumnContextDeleteMap,
                                            String tableName,
                                            List<PhysicalFieldExtDto> physicalFieldExtDtoList) {
        String currentColumnName = currentFormTableField.getColumnName();
        logger.info("getFieldUpdateRollBackInfo：currentColumnName：" + currentColumnName);
        String installColumnName = installFormTableField.getColumnName();
        logger.info("getFieldUpdateRollBackInfo：installColumnName：" + installColumnName);
        boolean checkTypeHasChanged = false;
        //字段组件信息可能存在变更，需要对比新老组件信息
        logger.info("getDdlColumnContext封装 currentFormField.getComponentKey()：" + currentFormField.getComponentKey());
        logger.info("getDdlColumnContext封装 installFormField.getComponentKey()：" + installFormField.getComponentKey());
        logger.info("getDdlColumnContext封装 currentFormTableField.getDynamic()：" + currentFormTableField.getDynamic());
        logger.info("getDdlColumnContext封装 installFormTableField.getDynamic()：" + installFormTableField.getDynamic());
        // Recomputes the current scale from its dynamic value, so the comparison below uses the
        // same rules as the package side.
        currentFormTableField.setScale(getFormTableFieldScale(currentFormTableField, currentFormField));
        boolean checkNumberAndMoneyChange = currentFormField.getComponentKey().equalsIgnoreCase(installFormField.getComponentKey())
                && (ComponentType.NumberComponent.name().equalsIgnoreCase(currentFormField.getComponentKey())
                || ComponentType.Money.name().equalsIgnoreCase(currentFormField.getComponentKey())
                || ComponentType.Monitor.name().equalsIgnoreCase(currentFormField.getComponentKey()))
                && currentFormTableField.getScale() != installFormTableField.getScale();
        logger.info("getDdlColumnContext封装 installFormTableField.getScale()：" + installFormTableField.getScale());
        logger.info("getDdlColumnContext封装 currentFormTableField.getScale()：" + currentFormTableField.getScale());
        logger.info("getFieldUpdateRollBackInfo：checkNumberAndMoneyChange：" + checkNumberAndMoneyChange);
        boolean columnTypeHasChange = false;
        //如果数据库存储的字段类型进行了变更，那么需要记录变更的内容
        if (currentFormField.getComponentKey().equalsIgnoreCase(installFormField.getComponentKey())
                && currentFormTableField.getColumnType().equalsIgnoreCase(installFormTableField.getColumnType())) {
            //组件类型没变化，数据库字段类型未变化,判断是否为数字或金额并且精度变化了，需要进行回退的修改数据库字段为变更
            if (checkNumberAndMoneyChange) {
                //存在精度的变更
                columnTypeHasChange = true;
            }
        } else {
            // A different component key or column type always counts as a type change. Example:
            // current Money DECIMAL with dynamic 2 against package Money DECIMAL with dynamic 4
            // has the same key and type but scales 2 and 4, so a type change is recorded.
            columnTypeHasChange = true;
        }
        if (columnTypeHasChange) {
            //是否存在需要变更的类型信息
            List<DdlColumnContext> ddlColumnContextList;
            // One list per table. The context added holds the current column and, as its modify
            // context, the package column.
            if (ddlColumnContextUpdateTypeMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextUpdateTypeMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            ddlColumnContextUpdateTypeMap.put(tableName, getDdlColumnContextList(ddlColumnContextList,
                    currentColumnName,
                    installColumnName,
                    currentFormTableField,
                    currentFormField,
                    installFormTableField,
                    installFormField));
            checkTypeHasChanged = true;
        }
        //检查字段名称是否变更
        if (!currentColumnName.equals(installColumnName)) {
            // Column names are compared case-sensitively, so F_1 and f_1 count as a rename.
            logger.info("getDdlColumnContext封装 字段名称改了：" + currentFormField.getComponentKey());
            //包含修改新的字段名称信息
            List<DdlColumnContext> ddlColumnContextList;
            if (ddlColumnContextUpdateNameMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextUpdateNameMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            //字段名称修改
            //checkTypeHasChanged 为false说明字段类型未变更,字段类型如果变更，字段名称变更只需要变更之前名称为新名称即可，包含修改名称的包裹
            if (!checkTypeHasChanged) {
                ddlColumnContextUpdateNameMap.put(tableName, getDdlColumnContextList(ddlColumnContextList,
                        currentColumnName,
                        installColumnName,
                        currentFormTableField,
                        currentFormField,
                        installFormTableField,
                        installFormField));
            }
        }

        //需要记录组件属性的信息,主要是大字段和小字段的保存信息
        List<PhysicalFieldExtDto> physicalFieldExtDtoInstallList = new ArrayList<>();
        // Extra columns of the package component, taken from the same two sources as in preHandle.
        Map<Object, Object> componentPropertiesInstall = ComponentConfig.getComponentProperties(installFormField.getComponentKey());
        if (logger.isInfoEnabled()){
            logger.info("componentPropertiesInstall.containsKey(subColumnName){}", JSON.toJSONString(componentPropertiesInstall));
        }
        Map<String, List<Map<String, Object>>> componentSubColumnName = formComponentPropertyService.getComponentProperty(installFormField.getComponentKey(), "subColumnName", new HashMap<>());
        if ((componentPropertiesInstall != null && componentPropertiesInstall.containsKey("subColumnName"))
                || (componentSubColumnName.containsKey(installFormField.getComponentKey()) && CollectionUtils.isNotEmpty(componentSubColumnName.get(installFormField.getComponentKey())))) {
            if (componentPropertiesInstall != null && componentPropertiesInstall.containsKey("subColumnName")) {
                Object subColumnName = componentPropertiesInstall.get("subColumnName");
                if (subColumnName instanceof List) {
                    //有变更就修改。新增生成新的记录、没有删除原有的内容。最后最后的结果因该等于installTableFieldList的长度
                    List<PhysicalFieldExtDto> physicalFieldExtDtos = (List) subColumnName;
                    physicalFieldExtDtoInstallList.addAll(physicalFieldExtDtos);
                }
            } else if (CollectionUtils.isNotEmpty(componentSubColumnName.get(installFormField.getComponentKey()))) {
                String jsonString = JSONObject.toJSONString(componentSubColumnName.get(installFormField.getComponentKey()));
                List<PhysicalFieldExtDto> physicalFieldExtDtos = JSONArray.parseArray(jsonString, PhysicalFieldExtDto.class);
                if (CollectionUtils.isNotEmpty(physicalFieldExtDtos)) {
                    physicalFieldExtDtoInstallList.addAll(physicalFieldExtDtos);
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("componentPropertiesInstall===》physicalFieldExtDtoInstallList{}", JSON.toJSONString(physicalFieldExtDtoInstallList));
            }
        }
        //存在新增的金额或者大字段的记录
        boolean checkAdd = (physicalFieldExtDtoList == null || physicalFieldExtDtoList.size() <= 0) && physicalFieldExtDtoInstallList.size() > 0;
        if (checkAdd) {
            if (logger.isInfoEnabled()) {
                logger.info("新增附属列 componentPropertiesInstall physicalFieldExtDtoList {}", JSON.toJSONString(physicalFieldExtDtoList));
                logger.info("新增附属列 componentPropertiesInstall installFormTableField {}", JSON.toJSONString(installFormTableField));
            }
            //原始组件不存在记录，新增组件存在记录
            List<DdlColumnContext> ddlColumnContextList;
            if (ddlColumnContextAddMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextAddMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            getDdlColumnContextExtMap(ddlColumnContextAddMap, ddlColumnContextList, tableName, installFormTableField, physicalFieldExtDtoInstallList);
        }
        //存在删除的金额或者大字段的记录表示回退的时候需要删除的记录
        boolean checkDelete = physicalFieldExtDtoInstallList.size() <= 0 && physicalFieldExtDtoList != null && physicalFieldExtDtoList.size() > 0;
        if (checkDelete) {
            if (logger.isInfoEnabled()) {
                logger.info("删除附属列 componentPropertiesInstall physicalFieldExtDtoList {}", JSON.toJSONString(physicalFieldExtDtoList));
                logger.info("删除附属列 componentPropertiesInstall currentFormTableField {}", JSON.toJSONString(currentFormTableField));
            }
            //原始组件存在记录，新增组件不存在记录
            List<DdlColumnContext> ddlColumnContextList;
            if (ddlColumnContextDeleteMap.containsKey(tableName)) {
                ddlColumnContextList = ddlColumnContextDeleteMap.get(tableName);
            } else {
                ddlColumnContextList = new ArrayList<>();
            }
            getDdlColumnContextExtMap(ddlColumnContextDeleteMap, ddlColumnContextList, tableName, currentFormTableField, physicalFieldExtDtoList);
        }
        //存在变更的记录，需要检查具体的字段名称的变更信息,如果同一个列的名称和类型发生了变更需要存到变更的列下面去
        if (physicalFieldExtDtoList != null && physicalFieldExtDtoList.size() > 0 && physicalFieldExtDtoInstallList.size() > 0) {
            Map<String, String> currentColumnNameAndType = new HashMap<>(16);
            Map<String, PhysicalFieldExtDto> currentColumnNameExtDtoMap = new HashMap<>(16);
            for (PhysicalFieldExtDto physicalFieldExtDto : physicalFieldExtDtoList) {
                String extColumnName = currentFormTableField.getColumnName() + "_" + physicalFieldExtDto.getSuffix();
                logger.info("currentColumnNameAndType extColumnName:" + extColumnName);
                logger.info("currentColumnNameAndType type:" + physicalFieldExtDto.getType());
                if (logger.isInfoEnabled()) {
                    logger.info("currentColumnNameAndType physicalFieldExtDto:{}", JSON.toJSONString(physicalFieldExtDto));
                }
                currentColumnNameAndType.put(extColumnName, physicalFieldExtDto.getType());
                currentColumnNameExtDtoMap.put(extColumnName, physicalFieldExtDto);
            }
            Map<String, String> installColumnNameAndType = new HashMap<>(16);
            Map<String, PhysicalFieldExtDto> installColumnNameExtDtoMap = new HashMap<>(16);
            for (PhysicalFieldExtDto installPhysicalFieldExtDto : physicalFieldExtDtoInstallList) {
                String extColumnName = installFormTableField.getColumnName() + "_" + installPhysicalFieldExtDto.getSuffix();
                logger.info("installColumnNameAndType extColumnName:" + extColumnName);
                logger.info("installColumnNameAndType type:" + installPhysicalFieldExtDto.getType());
                if (logger.isInfoEnabled()) {
                    logger.info("installColumnNameAndType physicalFieldExtDto:{}", JSON.toJSONString(installPhysicalFieldExtDto));
                }
                installColumnNameAndType.put(extColumnName, installPhysicalFieldExtDto.getType());
                installColumnNameExtDtoMap.put(extColumnName, installPhysicalFieldExtDto);
            }
            //存在不存在的记录需要删除。需要新增的记录需要新增
            checkPhysicalFieldExtChange(installColumnNameAndType, installColumnNameExtDtoMap, currentColumnNameAndType, currentColumnNameExtDtoMap, ddlColumnContextAddMap, tableName, installFormTableField);
            checkPhysicalFieldExtChange(currentColumnNameAndType, currentColumnNameExtDtoMap, installColumnNameAndType, installColumnNameExtDtoMap, ddlColumnContextDeleteMap, tableName, currentFormTableField);
        }
    }

	/**
	 * For each source extra column, records a context into ddlColumnContextMap when the compare
	 * side lacks that name, has a different type, or differs in a size that matters. Example:
	 * source f_5_amt VARCHAR len 100 against compare VARCHAR len 200 records f_5_amt from the
	 * source definition.
	 */
	private void checkPhysicalFieldExtChange(Map<String, String> sourceColumnNameAndType, Map<String, PhysicalFieldExtDto> sourceColumnNameExtDtoMap, Map<String, String> compareColumnNameAndType, Map<String, PhysicalFieldExtDto> compareColumnNameExtDtoMap, Map<String, List<DdlColumnContext>> ddlColumnContextMap, String tableName, FormTableField formTableField) {
		List<DdlColumnContext> ddlColumnContextList;
		// 添加或若是有已有则取出来重新添加
		if (ddlColumnContextMap.containsKey(tableName)) {
			ddlColumnContextList = ddlColumnContextMap.get(tableName);
		} else {
			ddlColumnContextList = new ArrayList<DdlColumnContext>();
		}

		for (String columnName : sourceColumnNameAndType.keySet()) {
			boolean hasChange = false;
			String columnTypeSource = sourceColumnNameAndType.get(columnName);
			logger.info("checkPhysicalFieldExtChange==columnTypeSource1=>" + columnTypeSource);
			if (StringUtils.isEmpty(columnTypeSource)) {
				columnTypeSource = "";
			}
			logger.info("checkPhysicalFieldExtChange==columnTypeSource2=>" + columnTypeSource);
			if (compareColumnNameAndType.containsKey(columnName)) {
				String columnTypeCompare = compareColumnNameAndType.get(columnName);
				logger.info("checkPhysicalFieldExtChange==columnTypeCompare=>" + columnTypeCompare);
				if (columnTypeSource.equals(columnTypeCompare)) {
					logger.info("checkPhysicalFieldExtChange==columnTypeCompare=>" + columnTypeCompare);
					logger.info("checkPhysicalFieldExtChange==columnTypeCompare=>" + columnTypeCompare);

					PhysicalFieldExtDto sourcePhysicalFieldExtDto = sourceColumnNameExtDtoMap.get(columnName);
					PhysicalFieldExtDto comparePhysicalFieldExtDto = compareColumnNameExtDtoMap.get(columnName);
					if (logger.isInfoEnabled()) {
						logger.info("checkPhysicalFieldExtChange==sourcePhysicalFieldExtDto=>" + JSON.toJSONString(sourcePhysicalFieldExtDto));
						logger.info("checkPhysicalFieldExtChange==comparePhysicalFieldExtDto=>" + JSON.toJSONString(comparePhysicalFieldExtDto));
					}
					Integer sourceLen = 0;
					Integer compareLen = 0;
					int sourceScale = 0;
					int compareScale = 0;
					if (sourcePhysicalFieldExtDto != null) {
						sourceLen = sourcePhysicalFieldExtDto.getLen();
						if (sourceLen == null) {
							sourceLen = 0;
						}
						sourceScale = sourcePhysicalFieldExtDto.getScale();
					}
					if (comparePhysicalFieldExtDto != null) {
						compareLen = comparePhysicalFieldExtDto.getLen();
						if (compareLen == null) {
							compareLen = 0;
						}
						compareScale = comparePhysicalFieldExtDto.getScale();
					}
					logger.info("checkPhysicalFieldExtChange==sourceLen=>" + sourceLen);
					logger.info("checkPhysicalFieldExtChange==compareLen=>" + compareLen);
					logger.info("checkPhysicalFieldExtChange==sourceScale=>" + sourceScale);
					logger.info("checkPhysicalFieldExtChange==compareScale=>" + compareScale);
					logger.info("checkPhysicalFieldExtChange==sourceLen.equals(compareLen)=>" + sourceLen.equals(compareLen));
					logger.info("checkPhysicalFieldExtChange==sourceScale != compareScale=>" + (sourceScale != compareScale));
					// With the same type, only VARCHAR length and DOUBLE length or scale count as
					// changes; any other shared type is treated as unchanged. Null lengths compare
					// as 0.
					if ("VARCHAR".equalsIgnoreCase(columnTypeCompare)) {
						if (!sourceLen.equals(compareLen)) {
							hasChange = true;
						}
					} else if ("DOUBLE".equalsIgnoreCase(columnTypeCompare)) {
						if (!sourceLen.equals(compareLen) || sourceScale != compareScale) {
							hasChange = true;
						}
					}

				} else {
					hasChange = true;
				}
			} else {
				hasChange = true;
			}
			if (hasChange) {
				List<PhysicalFieldExtDto> physicalFieldExtDtoList = new ArrayList<PhysicalFieldExtDto>();
				if (sourceColumnNameExtDtoMap.containsKey(columnName) && sourceColumnNameExtDtoMap.get(columnName) != null) {
					physicalFieldExtDtoList.add(sourceColumnNameExtDtoMap.get(columnName));
					getDdlColumnContextExtMap(ddlColumnContextMap, ddlColumnContextList, tableName, formTableField, physicalFieldExtDtoList);
				}
			}
		}


	}

	/**
	 * Appends one context per extra column, named <column>_<suffix> after the given table field,
	 * to the list. The list is stored under the table name each time, so a list not yet in the map
	 * becomes registered.
	 */
	private void getDdlColumnContextExtMap(Map<String, List<DdlColumnContext>> ddlColumnContextMap, List<DdlColumnContext> ddlColumnContextList, String tableName, FormTableField formTableField, List<PhysicalFieldExtDto> physicalFieldExtDtoList) {
		for (PhysicalFieldExtDto physicalFieldExtDto : physicalFieldExtDtoList) {
			DdlColumnContext ddlColumnContext = new DdlColumnContext();
			ddlColumnContext.setColumnName(formTableField.getColumnName() + "_" + physicalFieldExtDto.getSuffix());
			// 获取扩展字段DDL上下文
			getPhysicalExtDdlColumnContextExtra(physicalFieldExtDto, ddlColumnContext);
			ddlColumnContextList.add(ddlColumnContext);
			// 添加或若是有已有则取出来重新添加
			ddlColumnContextMap.put(tableName, ddlColumnContextList);
		}
	}

	/**
	 * Maps an extra column's type text to a column type. Only VARCHAR gets a char length, and only
	 * DOUBLE gets length and precision. Matching is exact and case-sensitive. An unknown type
	 * leaves the context without a type, and a null type makes the switch throw
	 * NullPointerException.
	 */
	private void getPhysicalExtDdlColumnContextExtra(PhysicalFieldExtDto physicalFieldExtDto, DdlColumnContext ddlColumnContext) {
		String columnType = physicalFieldExtDto.getType();
		switch (columnType) {
			case "VARCHAR":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.VARCHAR);
				ddlColumnContext.setCharLength(physicalFieldExtDto.getLen());
				break;
			case "TEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TEXT);
				break;
			case "MEDIUMTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
				break;
			case "LONGTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.LONG_TEXT);
				break;
			case "DECIMAL":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DECIMAL);
				break;
			case "DOUBLE":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DOUBLE);
				ddlColumnContext.setNumberLength(physicalFieldExtDto.getLen());
				ddlColumnContext.setNumberPrecision(physicalFieldExtDto.getScale());
				break;
			case "BIGINT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.BIGINT);
				break;
			case "TIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TIME);
				break;
			case "DATETIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DATETIME);
				break;
			default:
				break;
		}
		if (logger.isInfoEnabled()) {
			logger.info("getPhysicalExtDdlColumnContext 结果ddlColumnContext{}", JSON.toJSONString(ddlColumnContext));
		}
	}

	/**
	 * Builds one context for the current column with a modify context for the package column, both
	 * typed by getDdlColumnContext. It appends the context and returns the same list it received.
	 */
	private List<DdlColumnContext> getDdlColumnContextList(List<DdlColumnContext> ddlColumnContextList, String currentColumnName, String installColumnName, FormTableField currentFormTableField, FormField currentFormField, FormTableField installFormTableField, FormField installFormField) {
        /*获取现在的数据库*/
		DdlColumnContext ddlColumnContext = new DdlColumnContext();

		ddlColumnContext.setColumnName(currentColumnName);
		String columnType = currentFormTableField.getColumnType();
		getDdlColumnContext(ddlColumnContext, columnType, currentFormField.getComponentKey(), currentFormTableField);
        /*获取修改后的数据库数据*/
		DdlColumnContext installDdlColumnContext = new DdlColumnContext();
		installDdlColumnContext.setColumnName(installColumnName);
		getDdlColumnContext(installDdlColumnContext, installFormTableField.getColumnType(), installFormField.getComponentKey(), installFormTableField);

		ddlColumnContext.setModifyColumnContext(installDdlColumnContext);
		ddlColumnContextList.add(ddlColumnContext);
		if (logger.isInfoEnabled()) {
			logger.info("getDdlColumnContextList 一条 ddlColumnContext：" + JSON.toJSONString(ddlColumnContext));
		}
		return ddlColumnContextList;

	}

	/**
	 * Fills type, length and precision from the table field. columnType must be non-null, because
	 * a switch on a null String throws. Text types get the type length as char length. BIGINT,
	 * TIME and DATETIME get only a type, and unknown types get nothing.
	 */
	private void getDdlColumnContext(DdlColumnContext ddlColumnContext, String columnType, String componentKey, FormTableField formTableField) {
		logger.info("getDdlColumnContext封装columnType：" + columnType);
		logger.info("getDdlColumnContext封装componentKey：" + componentKey);
		logger.info("getDdlColumnContext封装typeLen：" + formTableField.getTypeLen());
		logger.info("getDdlColumnContext封装dynamic：" + formTableField.getDynamic());
		// 将获取的字段从String转换为int类型
		int numberPrecision = 0;
		// Only plain digit strings count. "-1", "2.5", empty or null dynamic give precision 0.
		if (StringUtils.isNumeric(formTableField.getDynamic())) {
			numberPrecision = Integer.parseInt(formTableField.getDynamic());
		}
		switch (columnType) {
			case "VARCHAR":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.VARCHAR);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "TEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TEXT);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "MEDIUMTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "LONGTEXT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.LONG_TEXT);
				ddlColumnContext.setCharLength(formTableField.getTypeLen());
				break;
			case "DECIMAL":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DECIMAL);
				ddlColumnContext.setNumberLength(formTableField.getTypeLen());
				// Example: Money DECIMAL with type length 20 and dynamic "2" gives length 20 and
				// precision 2. With dynamic "ref", or empty, it gives precision 15.
				if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
						|| ComponentType.Money.name().equalsIgnoreCase(componentKey)
						|| ComponentType.Monitor.name().equalsIgnoreCase(componentKey)) {
					if (StringUtils.isEmpty(formTableField.getDynamic())
							|| "ref".equalsIgnoreCase(formTableField.getDynamic())
							|| "sel".equalsIgnoreCase(formTableField.getDynamic())) {
						//精度取15
						ddlColumnContext.setNumberPrecision(15);
					} else {
						ddlColumnContext.setNumberPrecision(numberPrecision);
					}

				} else {
					ddlColumnContext.setNumberPrecision(numberPrecision);
				}
				break;
			case "DOUBLE":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DOUBLE);
				ddlColumnContext.setNumberLength(formTableField.getTypeLen());
				// Example: a Raty DOUBLE with empty dynamic gets precision 1. With dynamic "3" it
				// gets 3.
				boolean checkFlag = StringUtils.isEmpty(formTableField.getDynamic()) && (ComponentType.Raty.name().equalsIgnoreCase(componentKey) || ComponentType.ProgressBar.name().equalsIgnoreCase(componentKey));
				logger.info("getDdlColumnContext：checkFlag：" + checkFlag);
				if (checkFlag) {
					ddlColumnContext.setNumberPrecision(1);
				} else {
					ddlColumnContext.setNumberPrecision(numberPrecision);
				}
				break;
			case "BIGINT":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.BIGINT);
				break;
			case "TIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.TIME);
				break;
			case "DATETIME":
				ddlColumnContext.setColumnType(CommonColumnTypeEnum.DATETIME);
				break;
			default:
				break;
		}
		if (logger.isInfoEnabled()) {
			logger.info("getDdlColumnContext结果ddlColumnContext{}", JSON.toJSONString(ddlColumnContext));
		}
	}

	/**
	 * Collects formula ids to evict from the formula cache, from formula-related rows of the
	 * package. Examples are numeric express_id values of form_data_relate_config rows and numeric
	 * ids of express_formula rows. Empty or non-numeric values are dropped, and missing keys
	 * contribute nothing.
	 */
	private List<String> listExpressId(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
		List<String> formulaIds = new ArrayList<>();
		Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
		List<Map<String, Object>> formDataRelateConfigList = dataMap.get("form_data_relate_config");
		if (formDataRelateConfigList != null && formDataRelateConfigList.size() > 0) {
			for (Map<String, Object> formDataRelateConfig : formDataRelateConfigList) {
				if (formDataRelateConfig.get("express_id") != null) {
					String expressId = formDataRelateConfig.get("express_id").toString();
					if (StringUtils.isNotEmpty(expressId) && StringUtils.isNumeric(expressId)) {
						formulaIds.add(expressId);
					}
				}
			}
		}
		List<Map<String, Object>> fdLinkageSourceExcelList = dataMap.get("fd_linkage_source_excel");
		if (fdLinkageSourceExcelList != null && fdLinkageSourceExcelList.size() > 0) {
			for (Map<String, Object> fdLinkageSourceExcel : fdLinkageSourceExcelList) {
				if (fdLinkageSourceExcel.get("express_id") != null) {
					String expressId = fdLinkageSourceExcel.get("excel_id").toString();
					if (StringUtils.isNotEmpty(expressId) && StringUtils.isNumeric(expressId)) {
						formulaIds.add(expressId);
					}
				}
			}
		}
		List<Map<String, Object>> expressFormulaList = dataMap.get("express_formula");
		if (expressFormulaList != null && expressFormulaList.size() > 0) {
			for (Map<String, Object> expressFormula : expressFormulaList) {
				if (expressFormula.get("id") != null) {
					String expressId = expressFormula.get("id").toString();
					if (StringUtils.isNotEmpty(expressId) && StringUtils.isNumeric(expressId)) {
						formulaIds.add(expressId);
					}
				}
			}
		}
		return formulaIds;
	}

    /**
     * Runs four independent check blocks in order. In each, a failure throws a localized
     * RuntimeException for non-workflow imports. For workflow imports it empties the data map and
     * sets CODE 500 with a message. A later block then runs on the emptied map, and its MESSAGE
     * overwrites an earlier one.
     */
    private void versionInterceptionVerification(EbPreInstallerServiceContext primaryKeyInsallerServiceContext) {
        //私有化环境不允许迁入共享表校验
        try {
            Map<String, List<Map<String, Object>>> dataMap = primaryKeyInsallerServiceContext.getDataMap();
            List<Map<String, Object>> mainFormMaps = dataMap.get("form");
            String belongModule = "";
            if (mainFormMaps != null && mainFormMaps.size() > 0) {
                for (Map<String, Object> formMap : mainFormMaps) {
                    // The module of the last form row selects the extension. With no form rows it
                    // stays empty, and getRealService falls back to the other bean names.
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
        // Runs on the data map as left by the previous block.
        try {
            //孤立表校验
            formInstallerHandleExtendService.checkPhysicalTableWithoutFormTable(primaryKeyInsallerServiceContext.getDataMap());
            formInstallerHandleExtendService.checkSwitchFieldVersion(primaryKeyInsallerServiceContext.getDataMap());
            formInstallerHandleExtendService.checkDateFieldPhysicalType(primaryKeyInsallerServiceContext.getDataMap());
        } catch (Exception e) {
            logger.error("版本拦截校验异常{}", e.getMessage(), e);
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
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
            // This component check applies only to ebuilder imports.
            if ("ebuilder".equalsIgnoreCase(ieTypeCheck)) {
                formInstallerHandleExtendService.checkEbuilderComponentContainAppId(primaryKeyInsallerServiceContext.getDataMap(), primaryKeyInsallerServiceContext);
            }
        } catch (Exception e) {
            logger.error("版本拦截校验异常{}", e.getMessage(), e);
            String ieType = primaryKeyInsallerServiceContext.getIetype();
            logger.info("ieType" + ieType);
            if (!"workflow".equalsIgnoreCase(ieType)) {
                logger.info("mapSize4:" + primaryKeyInsallerServiceContext.getDataMap().size());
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
        // Copies the map with keys and values cast to Long, dropping entries whose key or value is
        // null. null or empty input is returned as is. A non-Long key or value raises
        // ClassCastException, which is logged, and the original map is returned unchanged.
        // Example: {1L: 9L, 2L: null} gives {1L: 9L}.
        try {
            if (idRel == null || idRel.size() <= 0) {
                return idRel;
            } else {
                Map<Object, Object> result = new HashMap<>();
                for (Object installId : idRel.keySet()) {
                    if (installId == null || idRel.get(installId) == null) {
                        continue;
                    }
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
        // Iterates installed table fields keyed by field id. The form's sub-field list for each
        // one goes to the data check, and every field id reported as holding data is added to the
        // result. A readable line is added to throwExceptionInfoList for each such field that is
        // in the map.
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
            if (CollectionUtils.isNotEmpty(installedComplexSubFormFieldIdList)) {
                // The field's form id is passed as the first argument, together with the sub-field
                // ids listed for that form. The ids that come back are treated as fields that
                // already hold data.
                List<Long> checkFieldHasDataList = formTableDataService.listFormFieldHasData(
                        formId, installedComplexSubFormFieldIdList, true, employee);
                if (logger.isInfoEnabled()) {
                    logger.info("checkComplexFieldChange checkFieldHasDataList==:" + JSON.toJSONString(checkFieldHasDataList));
                }
                if (CollectionUtils.isNotEmpty(checkFieldHasDataList)) {
                    hasDatFieldIdList.addAll(checkFieldHasDataList);
                    for (Long fieldIdCheck : checkFieldHasDataList) {
                        // Only ids present in installedFormTableFieldMap produce a message, since
                        // the table and column names come from there.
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
        // Registers a DROP_COLUMN context describing a column that was just dropped. Only VARCHAR,
        // MEDIUMTEXT and TEXT columns get a type, and for other types nothing is registered.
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
        // A RadioBox or CheckBox entry with temp type -9 is described as MEDIUM_TEXT, whatever its
        // stored column type.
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
            ddlTableContext.setTableName(formTableFieldDrop.getTempContent());
            ddlTableContext.setColumnContexts(ddlColumnContextList);
            tableOperation.setDdlTableContext(ddlTableContext);
            if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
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
        // Turns pre-check conflicts into decisions keyed by package form_field id, and several
        // decisions may share an id. Only form_field conflicts with a conflictCurrentId and a
        // solution of database or package are kept. database sets dependOnCurrent to true and
        // package sets it to false. Returns an empty map for null input.
        Map<String, List<FormFieldPreCheckHandleDto>> formFieldPreCheckHandleMap = new HashMap<>();
        List<FormFieldPreCheckHandleDto> formFieldPreCheckHandleDtos = new ArrayList<>();
        try {
            if (logger.isInfoEnabled()) {
                logger.info("handlePreCheckConflictData===解析开始==" + JSON.toJSONString(importModuleConflict));
            }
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
                                Long formFieldId = Long.parseLong(importId);
                                Map<String, Object> otherMap = conflictInfoDetail.getOtherMap();
                                // errorCode is required. A missing value throws, stops the parse,
                                // and leaves the decisions gathered so far.
                                String errorCode = otherMap.get("errorCode").toString();
                                String conflictCurrentId = "1";
                                if (otherMap.containsKey("conflictCurrentId") && otherMap.get("conflictCurrentId") != null) {
                                    conflictCurrentId = otherMap.get("conflictCurrentId").toString();
                                } else {
                                    // Conflicts without a current id are skipped, so the "1"
                                    // default is never stored.
                                    continue;
                                }
                                FormFieldPreCheckHandleDto formFieldPreCheckHandleDto = new FormFieldPreCheckHandleDto();
                                formFieldPreCheckHandleDto.setTableName("form_field");
                                formFieldPreCheckHandleDto.setImportId(formFieldId.toString());
                                formFieldPreCheckHandleDto.setCurrentId(conflictCurrentId);
                                formFieldPreCheckHandleDto.setErrorCodeInfo(errorCode);
                                logger.info("handlePreCheckConflictData importId:" + importId +
                                        " modulePreCheckConflict.getConflictSolution():" + modulePreCheckConflict.getConflictSolution());
                                if ("database".equalsIgnoreCase(modulePreCheckConflict.getConflictSolution())) {
                                    formFieldPreCheckHandleDto.setDependOnCurrent(true);
                                } else if ("package".equalsIgnoreCase(modulePreCheckConflict.getConflictSolution())) {
                                    formFieldPreCheckHandleDto.setDependOnCurrent(false);
                                } else {
                                    continue;
                                }
                                if (otherMap.containsKey("complexSubFieldIds") && otherMap.get("complexSubFieldIds") != null) {
                                    // Unchecked cast. The list is trusted to hold strings, and
                                    // each is later parsed as a Long field id.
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
            // Builds an exception only to log the collected decisions with a stack trace. Nothing
            // is thrown to the caller.
            if (formFieldPreCheckHandleDtos.size() > 0) {
                //冲突校验结果：异常在此处即被捕获，只记录日志
                try {
                    throw new RuntimeException(SystemEnv.getHtmlLabelName(300004L, "冲突校验全局校验结果") + "：" + JSON.toJSONString(formFieldPreCheckHandleDtos));
                } catch (Exception e) {
                    logger.error("冲突校验 全局校验结果{}", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            // Any parse failure is logged, and the partly filled map is returned.
            logger.error("handlePreCheckConflictData 解析前置校验数据失败{}", e.getMessage(), e);
        }
        return formFieldPreCheckHandleMap;
    }

    /**
     * Registers a MODIFY_COLUMN_NAME context from a column's old name to installColumnName, with
     * both sides carrying the same type and char length. It uses the same type rules as
     * handleComplexFieldChange, and registers nothing for other types.
     */
    private void handleComplexFieldChangeColumnName(FormTableField formTableFieldDrop,
            EbPreInstallerServiceContext ebPreInstallerContext, String installColumnName) {
        List<DdlColumnContext> ddlColumnContextList = new ArrayList<>();
        DdlColumnContext ddlColumnContext = new DdlColumnContext();
        DdlColumnContext ddlColumnContextInstall = new DdlColumnContext();
        ddlColumnContext.setColumnName(formTableFieldDrop.getColumnName());
        ddlColumnContextInstall.setColumnName(installColumnName);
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

        if (-9 == formTableFieldDrop.getTempType() && (ComponentType.RadioBox.name()
                .equalsIgnoreCase(formTableFieldDrop.getFormField().getComponentKey()) || (ComponentType.CheckBox.name()
                        .equalsIgnoreCase(formTableFieldDrop.getFormField().getComponentKey())))) {
            ddlColumnContext.setColumnType(CommonColumnTypeEnum.MEDIUM_TEXT);
            ddlColumnContext.setCharLength(formTableFieldDrop.getTypeLen());
            if (logger.isInfoEnabled()) {
                logger.info("执行字段回滚 执行信息====handleComplexFieldChange==setColumnType==选项矩阵1==>{}",
                        JSON.toJSONString(ddlColumnContext));
            }
        }
        ddlColumnContextInstall.setColumnType(ddlColumnContext.getColumnType());
        ddlColumnContextInstall.setCharLength(ddlColumnContext.getCharLength());
        ddlColumnContext.setModifyColumnContext(ddlColumnContextInstall);
        ddlColumnContextList.add(ddlColumnContext);
        if (logger.isInfoEnabled()) {
            logger.info("执行字段回滚 执行信息====handleComplexFieldChange==setCharLength=>{}",
                    JSON.toJSONString(ddlColumnContext));
        }
        if (ddlColumnContext.getColumnType() != null) {
            CustomDdlSqlContext tableOperation = new CustomDdlSqlContext();
            tableOperation.setCustomSqlType(CustomSqlTypeEnum.MODIFY_COLUMN_NAME);
            tableOperation.setInstallerContext(ebPreInstallerContext.getInstallerContext());
            DdlTableContext ddlTableContext = new DdlTableContext();
            ddlTableContext.setTableName(formTableFieldDrop.getTempContent());
            ddlTableContext.setColumnContexts(ddlColumnContextList);
            tableOperation.setDdlTableContext(ddlTableContext);
            if ("workflow".equalsIgnoreCase(ebPreInstallerContext.getIetype())) {
                tableOperation.setExecuteSqlServiceName("weaver-workflow-core-service");
            }
            if (logger.isInfoEnabled()) {
                logger.info("执行字段回滚 执行信息====handleComplexFieldChange===>{}",
                        JSON.toJSONString(ddlColumnContextList));
                logger.info("执行字段回滚 执行信息==handleComplexFieldChange==ddlTableContext===>{}",
                        JSON.toJSONString(ddlTableContext));
            }
            executeSqlService.executeCustomDdlSql(tableOperation);
        }
    }

    /**
     * Appends the last four digits of System.nanoTime and cuts the result to 29 characters.
     * Example: f_1 becomes f_1_5678. Example: the 26-character field_amount_total_value_x plus
     * _1234 becomes field_amount_total_value_x_12.
     */
    private String getNewColumnName(String oldColumnName) {
        String nanoTime = String.valueOf(System.nanoTime());
        if (nanoTime.length() > 4) {
            nanoTime = nanoTime.substring(nanoTime.length() - 4);
        }
        String newColumnName = oldColumnName + "_" + nanoTime;
        if (newColumnName.length() > 29) {
            newColumnName = newColumnName.substring(0, 29);
        }
        return newColumnName;
    }

    /**
     * Renames a conflicting installed column and its extra columns. It first renames the main
     * column in the database and registers a MODIFY_COLUMN_NAME context. It then renames each
     * extra column <old>_<suffix> to a name from getNewColumnName on that full extra name, and
     * registers those contexts.
     */
    private void handleConflictFieldUpdateName(FormTableField formTableFieldDropNew,
            FormTableField formTableFieldDropOld, EbPreInstallerServiceContext ebPreInstallerContext) {
        formTableDynamicService.updateFormTableFieldColumnName(formTableFieldDropOld.getTempContent(),
                formTableFieldDropNew, formTableFieldDropOld, false);
        FormField formFieldConflict = formTableFieldDropOld.getFormField();
        List<DdlColumnContext> ddlColumnContextList = new ArrayList<>();
        this.getDdlColumnContextList(ddlColumnContextList, formTableFieldDropOld.getColumnName(),
                formTableFieldDropNew.getColumnName(), formTableFieldDropOld, formTableFieldDropOld.getFormField(),
                formTableFieldDropNew, formTableFieldDropNew.getFormField());
        Map<String, List<DdlColumnContext>> handleBothAddFieldDdlMap = new HashMap<>();
        handleBothAddFieldDdlMap.put(formTableFieldDropOld.getTempContent(), ddlColumnContextList);
        rollBackFormTableFieldExecute(handleBothAddFieldDdlMap, ebPreInstallerContext,
                CustomSqlTypeEnum.MODIFY_COLUMN_NAME);
        Map<Object, Object> componentProperties = ComponentConfig
                .getComponentProperties(formFieldConflict.getComponentKey());
        if (logger.isInfoEnabled()) {
            logger.info("handleBothAddField subColumnName componentProperties{}",
                    JSON.toJSONString(componentProperties));
        }
        List<PhysicalFieldExtDto> physicalFieldExtDtoList = new ArrayList<>();
        Map<String, List<Map<String, Object>>> componentSubColumnName = formComponentPropertyService
                .getComponentProperty(formFieldConflict.getComponentKey(), "subColumnName",
                        new HashMap<>());
        if ((componentProperties != null && componentProperties.containsKey("subColumnName")) 
                || (componentSubColumnName.containsKey(formFieldConflict.getComponentKey()) 
                        && org.apache.commons.collections.CollectionUtils.isNotEmpty(componentSubColumnName.get(formFieldConflict.getComponentKey())))) {
            if (componentProperties != null && componentProperties.containsKey("subColumnName")) {
                Object subColumnName = componentProperties.get("subColumnName");
                if (subColumnName instanceof List) {
                    physicalFieldExtDtoList.addAll((List) subColumnName);
                }
            } else if (CollectionUtils.isNotEmpty(componentSubColumnName.get(formFieldConflict.getComponentKey()))) {
                String jsonString = JSONObject
                        .toJSONString(componentSubColumnName.get(formFieldConflict.getComponentKey()));
                List<PhysicalFieldExtDto> physicalFieldExtDtos = JSONArray.parseArray(jsonString,
                        PhysicalFieldExtDto.class);
                if (CollectionUtils.isNotEmpty(physicalFieldExtDtos)) {
                    physicalFieldExtDtoList.addAll(physicalFieldExtDtos);
                }
            }
        }
        if (logger.isInfoEnabled()) {
            logger.info("handleBothAddField physicalFieldExtDtoList:" + JSON.toJSONString(physicalFieldExtDtoList));
        }
        if (CollectionUtils.isNotEmpty(physicalFieldExtDtoList)) {
            List<DdlColumnContext> ddlColumnContextListExt = new ArrayList<>();
            try {
                for (PhysicalFieldExtDto physicalFieldExtDto : physicalFieldExtDtoList) {
                    FormTableField formTableFieldExtOld = formTableFieldDropOld.clone();
                    String columnName = formTableFieldExtOld.getColumnName() + "_" + physicalFieldExtDto.getSuffix();
                    formTableFieldExtOld.setColumnName(columnName);
                    formTableFieldExtOld.setColumnType(physicalFieldExtDto.getType());
                    formTableFieldExtOld.setTypeLen(physicalFieldExtDto.getLen());
                    formTableFieldExtOld.setScale(physicalFieldExtDto.getScale());

                    FormTableField formTableFieldExtNew = formTableFieldExtOld.clone();
                    // The extra column gets its own nanoTime-based name, not <new main
                    // name>_<suffix>.
                    String newColumnNameExt =  getNewColumnName(columnName);
                    formTableFieldExtNew.setColumnName(newColumnNameExt);
                    formTableDynamicService.updateFormTableFieldColumnName(formTableFieldDropOld.getTempContent(),
                            formTableFieldExtNew, formTableFieldExtOld, false);
                    DdlColumnContext ddlColumnContextExt = new DdlColumnContext();
                    ddlColumnContextExt.setColumnName(formTableFieldExtOld.getColumnName());
                    getPhysicalExtDdlColumnContextExtra(physicalFieldExtDto, ddlColumnContextExt);
                    DdlColumnContext ddlColumnContextExtNew = new DdlColumnContext();
                    ddlColumnContextExtNew.setColumnName(formTableFieldExtNew.getColumnName());
                    getPhysicalExtDdlColumnContextExtra(physicalFieldExtDto, ddlColumnContextExtNew);
                    ddlColumnContextExt.setModifyColumnContext(ddlColumnContextExtNew);
                    ddlColumnContextListExt.add(ddlColumnContextExt);
                }
            } catch (Exception e) {
                logger.error("附属列冲突合并处理异常{}", e.getMessage(), e);
            } finally {
                // Registered in a finally, so contexts for extra columns already renamed are kept
                // even when a later rename fails.
                Map<String, List<DdlColumnContext>> handleBothAddFieldDdlExtMap = new HashMap<>();
                handleBothAddFieldDdlExtMap.put(formTableFieldDropOld.getTempContent(), ddlColumnContextListExt);
                rollBackFormTableFieldExecute(handleBothAddFieldDdlExtMap, ebPreInstallerContext,
                        CustomSqlTypeEnum.MODIFY_COLUMN_NAME);
            }
        }
    }

    /**
     * Rewrites the installed metadata of a conflicting field through the export configs. The
     * form_field row gets the new column name as data_key, is_delete and delete_type 3, and a
     * freshly generated form_id. So do sub_form_id and complex_id when the incoming field has
     * them. The form_table_field row gets the new column name and delete_type 3, and a complex
     * field of the current row is marked the same way.
     */
    public void updateRollBackExecute(EbPreInstallerServiceContext ebPreInstallerContext, Map<String, ExportConfig> exportConfigMap, Long currentFieldId,
            Long currentFormTableFieldId, String newColumnName, FormField formField, FormTableField formTableFieldCurrent) {
        EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
        ExportConfig exportConfigFormField = exportConfigMap.get("form_field");
        // Column lists of the target tables are read first, because executeUpdateSql needs them
        // alongside each record.
        List<Map<String, String>> formFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                exportConfigFormField);
        ExportConfig exportConfigFormTableField = exportConfigMap.get("form_table_field");
        List<Map<String, String>> formTableFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                exportConfigFormTableField);

        logger.info("updateRollBackExecute===newColumnName:" + newColumnName);
        // Case-insensitive keys let the record match column names whatever case the database
        // reports.
        Map<String, Object> recordFormField = new CaseInsensitiveMap();
        recordFormField.put("id", currentFieldId);
        recordFormField.put("data_key", newColumnName);
        recordFormField.put("is_delete", 3);
        recordFormField.put("delete_type", 3);
        recordFormField.put("form_id", IdGenerator.generate());
        if (formField != null) {
            if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                recordFormField.put("sub_form_id", IdGenerator.generate());
            }
            if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                recordFormField.put("complex_id", IdGenerator.generate());
            }
        }
        recordFormField.put("update_time", new Date());
        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackExecute===recordFormField:" + JSON.toJSONString(recordFormField));
        }
        List<Map<String, Object>> recordFormFieldList = new ArrayList<>();
        recordFormFieldList.add(recordFormField);
        executeSqlService.executeUpdateSql(installerContext, exportConfigFormField, formFieldFields,
                recordFormFieldList, new ArrayList<>());

        Map<String, Object> recordFormTableField = new CaseInsensitiveMap();
        recordFormTableField.put("id", currentFormTableFieldId);
        recordFormTableField.put("column_name", newColumnName);
        recordFormTableField.put("delete_type", 3);
        recordFormTableField.put("update_time", new Date());
        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackExecute===recordFormTableField:" + JSON.toJSONString(recordFormTableField));
        }
        List<Map<String, Object>> recordFormTableFieldList = new ArrayList<>();
        recordFormTableFieldList.add(recordFormTableField);
        executeSqlService.executeUpdateSql(installerContext, exportConfigFormTableField, formTableFieldFields,
                recordFormTableFieldList, new ArrayList<>());
        if (formTableFieldCurrent != null && formTableFieldCurrent.getFormField() != null
                && formTableFieldCurrent.getFormField().getComplexField() != null
                && formTableFieldCurrent.getFormField().getComplexField().getId() != null) {
            Long complexFieldId = formTableFieldCurrent.getFormField().getComplexField().getId();
            ExportConfig exportConfigComplexField = exportConfigMap.get("complex_field");
            List<Map<String, String>> complexFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                    exportConfigComplexField);
            Map<String, Object> recordComplexField = new CaseInsensitiveMap();
            recordComplexField.put("id", complexFieldId);
            recordComplexField.put("is_delete", 3);
            recordComplexField.put("delete_type", 3);
            recordComplexField.put("form_id", IdGenerator.generate());
            recordComplexField.put("update_time", new Date());
            if (logger.isInfoEnabled()) {
                logger.info("updateRollBackExecute===recordComplexField:" + JSON.toJSONString(recordComplexField));
            }
            List<Map<String, Object>> recordComplexFieldList = new ArrayList<>();
            recordComplexFieldList.add(recordComplexField);
            executeSqlService.executeUpdateSql(installerContext, exportConfigComplexField, complexFieldFields,
                    recordComplexFieldList, new ArrayList<>());
        }

    }

    /**
     * Marks one complex_field row with is_delete and delete_type 3 and a freshly generated
     * form_id, through the complex_field export config.
     */
    public void updateRollBackComplexFieldExecute(EbPreInstallerServiceContext ebPreInstallerContext,Map<String, ExportConfig> exportConfigMap, Long currentFieldId){
        EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
        ExportConfig exportConfigFormField = exportConfigMap.get("complex_field");
        List<Map<String, String>> formFieldFields = executeSqlService.executeQueryFieldsSql(installerContext,
                exportConfigFormField);
        Map<String, Object> recordFormField = new CaseInsensitiveMap();
        recordFormField.put("id", currentFieldId);
        recordFormField.put("is_delete", 3);
        recordFormField.put("delete_type", 3);
        recordFormField.put("form_id", IdGenerator.generate());
        recordFormField.put("update_time", new Date());
        executeSqlService.executeUpdateSql(installerContext, exportConfigFormField, formFieldFields,
                Collections.singletonList(recordFormField),null);
    }

    /**
     * Always false for non-workflow imports. For workflow imports it is true when any package form
     * id is among the supplement common records fetched for this task, export and module.
     */
    private boolean batchInstallMergeTag(String ieTypeBatchMerge, Long taskId,String newExportId,String serviceName,Map<String, List<Map<String, Object>>> dataMap ){
        List<String> supplementCommonRecord = new ArrayList<>();
        boolean batchInstallMerge = false;
        if ("workflow".equalsIgnoreCase(ieTypeBatchMerge)) {
            logger.info("prePrimaryKeyHandle supplementCommonRecord 开始------");
            supplementCommonRecord = installerCommonService.getSupplementCommonRecord(CommonRecordParams.builder()
                    .taskId(String.valueOf(taskId)).exportId(newExportId).moduleName(serviceName).build());
            if (logger.isInfoEnabled()) {
                logger.info("prePrimaryKeyHandle supplementCommonRecord 结束------:" + JSON.toJSONString(supplementCommonRecord));
            }
            if(dataMap!=null&&dataMap.size()>0){
                List<Map<String, Object>> formMaps = dataMap.get("form");
                if(formMaps!=null&&formMaps.size()>0){
                    for(Map<String, Object> formMap: formMaps){
                        String mainFormId = formMap.get("id").toString();
                        logger.info("batchInstallMergeTag mainFormId:" + mainFormId);
                        if(supplementCommonRecord.contains(mainFormId)){
                            batchInstallMerge = true;
                        }
                    }
                }
            }
        }
        return batchInstallMerge;
    }

    /**
     * Asks the index service to drop any index on the column. When it reports success with a
     * non-empty index name, a DROP_INDEX context for that index and column is registered. A null
     * response, or one missing status or indexName, registers nothing.
     */
    private void deleteIndexAndAddRollBackInfo(EbPreInstallerServiceContext ebPreInstallerContext, Long formTableId,
                                               String tableName, String columnName, SimpleEmployee employee) {
        Map<String, Object> responseData = formIndexManageService.deleteIndexByField(null, tableName, columnName, employee);
        if (logger.isInfoEnabled()) {
            logger.info("deleteIndexAndAddRollBackInfo 执行字段索引回滚 responseData:" + JSON.toJSONString(responseData) + ":taskId:" + ebPreInstallerContext.getTaskId());
        }
        if (responseData != null && responseData.get("status") != null && responseData.get("indexName") != null) {
            String indexName = responseData.get("indexName").toString();
            // status must be a Boolean, because any other type throws ClassCastException here.
            Boolean status = (Boolean) responseData.get("status");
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
                columnNameList.add(columnName);
                ddlIndexContext.setColumns(columnNameList);
                indexContexts.add(ddlIndexContext);
                ddlTableContext.setIndexContexts(indexContexts);
                tableOperation.setDdlTableContext(ddlTableContext);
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


    /**
     * Applies package-wins decisions beyond form fields. Each panel_field conflict marks its
     * current row through updateRollBackPanelFieldExecute. The current ids of panel_field and
     * form_field conflicts are gathered, and their layout components are marked in one batch.
     * Every exception is logged and swallowed.
     */
    public void handlePreCheckConflictDataMore(ImportModuleConflict importModuleConflict,
                                               EbPreInstallerServiceContext ebPreInstallerContext,
                                               Map<String, ExportConfig> exportConfigMap) {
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

                                if ("panel_field".equalsIgnoreCase(tableName) || "form_field".equalsIgnoreCase(tableName)) {
                                    String importId = conflictInfoDetail.getId();
                                    Map<String, Object> otherMap = conflictInfoDetail.getOtherMap();
                                    String conflictCurrentId = "1";
                                    if (otherMap.containsKey("conflictCurrentId") && otherMap.get("conflictCurrentId") != null) {
                                        conflictCurrentId = otherMap.get("conflictCurrentId").toString();
                                        logger.info("handlePreCheckConflictDataMore importId:" + importId
                                                + " modulePreCheckConflict.getConflictSolution():" + modulePreCheckConflict.getConflictSolution());
                                        logger.info("handlePreCheckConflictDataMore ConflictSolution：" + modulePreCheckConflict.getConflictSolution());
                                        // Only package-wins conflicts are acted on here. database
                                        // conflicts and conflicts without a current id are
                                        // ignored.
                                        if ("package".equalsIgnoreCase(modulePreCheckConflict.getConflictSolution())) {
                                            Long currentPanelFieldId = Long.parseLong(conflictCurrentId);
                                            if ("panel_field".equalsIgnoreCase(tableName)) {
                                                // 需要更新 panel_field is_delete = 3 delete_type = 3
                                                updateRollBackPanelFieldExecute(ebPreInstallerContext, exportConfigMap, currentPanelFieldId);
                                            }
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
        // Marks one panel_field row with is_delete and delete_type 3, a freshly generated form_id
        // and the current time, through the panel_field export config.
        EbuilderInstallerContext installerContext = ebPreInstallerContext.getInstallerContext();
        ExportConfig exportConfigPanelField = exportConfigMap.get("panel_field");
        List<Map<String, String>> panelFieldFields = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigPanelField);

        Map<String, Object> recordPanelField = new CaseInsensitiveMap<String, Object>();
        recordPanelField.put("id", currentFieldId);
        recordPanelField.put("is_delete", 3);
        recordPanelField.put("delete_type", 3);
        recordPanelField.put("form_id", IdGenerator.generate());
        recordPanelField.put("update_time", new Date());

        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackPanelFieldExecute recordPanelField：" + JSON.toJSONString(recordPanelField));
        }
        executeSqlService.executeUpdateSql(installerContext, exportConfigPanelField, panelFieldFields,
                Collections.singletonList(recordPanelField), null);
    }

    /**
     * Loads layout components for the given business ids and tenant, then sets delete_type 3 and
     * the update time on each in a single executeUpdateSql call. An empty lookup result makes no
     * call.
     */
    public void updateRollBackEbddLayoutComponentExecute(EbPreInstallerServiceContext ebPreInstallerContext,
                                                         Map<String, ExportConfig> exportConfigMap,
                                                         List<Long> businessIds,String tenantKey) {
        // 查询业务ID集合对应的布局组件
        if (logger.isInfoEnabled()) {
            logger.info("updateRollBackEbddLayoutComponentExecute tenantKey:" + JSON.toJSONString(tenantKey));
        }
        List<LayoutComponentEntity> layoutComponentEntityList = formEbuilderDesignerService.listLayoutComponentByBusinessIds(businessIds, 0, tenantKey);
        logger.info("updateRollBackEbddLayoutComponentExecute layoutComponentEntityList.size:");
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
                recordEbddLayoutComponent.put("delete_type", 3);
                recordEbddLayoutComponent.put("update_time", new Date());
                recordList.add(recordEbddLayoutComponent);
                if (logger.isInfoEnabled()) {
                    logger.info("updateRollBackEbddLayoutComponentExecute recordEbddLayoutComponent：" + JSON.toJSONString(recordEbddLayoutComponent));
                }
            }
            logger.info("updateRollBackEbddLayoutComponentExecute recordList：" + recordList.size());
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

        // Checks only SourceCountry fields that have no conflict decision and whose delete_type is
        // not "2". A field is reported when it is new to the target, its main form is already
        // installed, and that form already has a SourceCountry field. component_key, id and
        // form_id are required on every row, and delete_type on SourceCountry rows.
        if (CollectionUtils.isNotEmpty(formFieldMaps)) {
            List<String> errorMsgList = new ArrayList<>();
            for (Map<String, Object> formFieldMap : formFieldMaps) {
                String componentKey = formFieldMap.get("component_key").toString();
                String sourceCountryId = formFieldMap.get("id").toString();
                String sourceCountryFormId = formFieldMap.get("form_id").toString();
                Object fieldName = formFieldMap.get("title");
                if ("SourceCountry".equalsIgnoreCase(componentKey)) {
                    String sourceCountryDeleteType = formFieldMap.get("delete_type").toString();
                    logger.info("checkSourceCountryUnique formFieldPreCheckHandleDtoMap.containsKey(sourceCountryId)：" + formFieldPreCheckHandleDtoMap.containsKey(sourceCountryId));
                    logger.info("checkSourceCountryUnique sourceCountryDeleteType：" + sourceCountryDeleteType);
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
                            // Each hit adds a message with the package form id, field id and
                            // title. All hits are reported together rather than stopping at the
                            // first.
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
                    // Builds an exception only so the catch logs a stack trace. The real outcome
                    // is decided inside the catch.
                    throw new RuntimeException("SourceCountry Unique");
                } catch (Exception e) {
                    logger.error("所属国家拦截校验异常{}", e.getMessage(), e);
                    String ieType = ebPreInstallerContext.getIetype();
                    logger.info("ieType" + ieType);
                    if (!"workflow".equalsIgnoreCase(ieType)) {
                        throw new RuntimeException(JSON.toJSONString(errorMsgList));
                    } else {
                        // Workflow imports empty the data map and set CODE 500 with the JSON list
                        // of messages. Non-workflow imports throw that JSON list as the exception
                        // message.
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
