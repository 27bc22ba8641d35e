/*
 * Runs the form-specific extra steps that surround exporting (packing) and importing (installing)
 * form metadata, exposed as a Spring service. On export, exportIndexInfo reads the packing
 * context's data map, stores an index JSON file per task through the form-custom packing utility,
 * and attaches ecode folder details to each form_ecode row. On import, the check methods delegate
 * to module-specific FormInstallerHandleExtendService beans found by getRealService.
 * postHandleExtendHandle then runs recycle-bin sync, SQL-linkage-to-dataset conversion, view and
 * permission fixups, index import and a tenant cache clear, in that order; the first three steps
 * and the cache clear each catch their own exceptions. Every table write builds CaseInsensitiveMap
 * rows and sends them through InstallerExecuteSqlService, using the ExportConfig whose eId matches
 * the table name.
 */
package com.zalmevel.common.form.install.extend;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.ebuilder.install.FormInstallApiService;
import com.zalmevel.common.form.fieldpermission.FieldPermissionDetailDao;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.formtrash.FieldTrashInstaller;
import com.zalmevel.common.form.metadata.formtrash.FormFieldTrashService;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigDao;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceService;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.dw.pubapi.entity.FdLinkageSourceSqlDwV2;
import com.zalmevel.dw.pubapi.enums.ServerNameEnum;
import com.zalmevel.dw.pubapi.sqlView.OutSqlToolService;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.dto.PostProcessContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.service.InstallerExecuteSqlService;
import com.zalmevel.ebuilder.common.installer.utils.GeneralUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.ebuilder.common.packing.utils.PackingFormCustomUtils;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.ecode.api.dto.FolderDto;
import com.zalmevel.ecode.api.rpc.EcodeService;
import com.zalmevel.excel.formula.core.cache.CacheUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 表单迁入、迁出的扩展处理.
 */
@Service("formInstallHandleApiService")
@AopClass
public class FormInstallHandleApiServiceImpl implements FormInstallHandleApiService {
    private static final Logger logger = LoggerFactory.getLogger(FormInstallHandleApiServiceImpl.class);

    /**
     * Bean-name suffix for getRealService. With module ebuilder, the names tried in turn are
     * ebuilder_FormInstallerHandleExtendService, ebuilderFormInstallerHandleExtendService, then
     * formInstallerHandleExtendService.
     */
    private static final String SERVICE_NAME = "FormInstallerHandleExtendService";
    public static final String LINKAGE_TYPE_ESB = "esb";
    /**
     * 新增
     */
    public static final String EXECUTE_SQL_TYPE_INSERT = "insert";

    /**
     * 更新
     */
    public static final String EXECUTE_SQL_TYPE_UPDATE = "update";

    /**
     * 每次操作批量数据最大数
     */
    private static final int MAX_IN = 999;

    /**
     * Directly injected handler used for the work that is not resolved per module: switch-field
     * version and date physical-type checks, final form ids, and the table-field and linkage
     * updates. Per-module variants come from getRealService instead.
     */
    @Autowired
    private FormInstallerHandleExtendService formInstallerHandleExtendService;

    /**
     * Target of listIeLinkIdDto, which passes every argument through and returns its result
     * unchanged.
     */
    @Autowired
    private FormInstallApiService formInstallApiService;

    /**
     * Chosen by bean name. Supplies the per-table recycle-bin rows that handleFormFieldTrash
     * dispatches on.
     */
    @Autowired
    @Qualifier("formFieldTrashService")
    private FormFieldTrashService formFieldTrashService;

    /**
     * Performs every table write in this class. Each helper first calls executeQueryFieldsSql with
     * the table's ExportConfig to get its column list, then passes that list and the rows to
     * executeInsertSql or executeUpdateSql.
     */
    @Autowired
    private InstallerExecuteSqlService executeSqlService;

    /**
     * Reads layout records. findPageBlocksPageIds reads all layouts of one form, and
     * defaultHandleLayoutMultipleDefault reads the current default layouts of several forms.
     */
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    /**
     * Loads page layouts with their components, grouped by version id, for the PageBlock scan.
     */
    @Resource
    private PageLayoutService pageLayoutService;

    /**
     * Returns fd linkage sources together with their SQL definitions for the dataset conversion
     * step.
     */
    @Resource
    private FdLinkageSourceService fdLinkageSourceService;

    /**
     * Remote service that turns linkage SQL definitions into datasets. It returns a map from
     * linkage SQL row id to the new db_sql_id, and the install step writes that map back.
     */
    @RpcReference
    private OutSqlToolService outSqlToolService;

    /**
     * Post-install update of view relation config. It is called once per install, with only the
     * tenant key.
     */
    @Resource
    private FormViewRelateConfigDao formViewRelateConfigDao;

    /**
     * Post-install update of field permission details. It is called with the tenant key and at
     * most MAX_IN form ids per call.
     */
    @Resource
    private FieldPermissionDetailDao fieldPermissionDetailDao;

    /**
     * Imports indexes on install and builds the index JSON bytes on export.
     */
    @Resource
    private FormIndexManageService formIndexManageService;

    /**
     * Stores the exported index bytes as a form-custom file belonging to the packing task.
     */
    @Resource
    private PackingFormCustomUtils packingFormCustomUtils;

    /**
     * Reads back on install the form-custom file stored at export, keyed by task id, old export id
     * and service name.
     */
    @Resource
    private GeneralUtil generalUtil;

    /**
     * Remote ecode service, queried in one batch for the folder details of a form's ecode entries.
     */
    @RpcReference
    private EcodeService ecodeService;

    /**
     * Cleared for the whole tenant once the post-install index import has finished.
     */
    @Autowired
    private CacheUtil cacheUtil;

    /**
     * Resolves the module-specific handler by bean name and lets it judge the incoming tables for
     * the private-environment shared-table rule. If no bean can be found for the module,
     * getRealService fails before any check runs.
     */
    @Override
    public void checkPrivateEnvNotAllowedSharedTable(String module, Map<String, List<Map<String, Object>>> paramMap) {
        // Lookup happens on every call; nothing is cached between calls.
        FormInstallerHandleExtendService realService = getRealService(module, SERVICE_NAME, FormInstallerHandleExtendService.class);
        realService.checkPrivateEnvNotAllowedSharedTable(paramMap);
    }

    /**
     * Pre-install checks run in a fixed order: first the module-specific shared-table check, then
     * the switch-field version check, then the date physical-type check. The last two use the
     * directly injected handler, not the module one. An exception from an earlier check stops the
     * checks after it.
     */
    @Override
    public void installPreHandleVerification(String module, Map<String, List<Map<String, Object>>> paramMap) {
        FormInstallerHandleExtendService realService = getRealService(module, SERVICE_NAME, FormInstallerHandleExtendService.class);
        realService.checkPrivateEnvNotAllowedSharedTable(paramMap);
        // Both checks receive the same paramMap, keyed by table name with a list of row maps per
        // table.
        formInstallerHandleExtendService.checkSwitchFieldVersion(paramMap);
        formInstallerHandleExtendService.checkDateFieldPhysicalType(paramMap);
    }

    /**
     * Acts only when the context's server name equals the form service name, ignoring case; for
     * any other server it returns without doing anything.
     */
    @Override
    public void updateNeedRestDataFormEbuilder(String moduleName, PostProcessContext postProcessContext, SimpleEmployee employee) {
        // 判断serverName 是否匹配 表单的表单版本服务
        if ("weaver-ebuilder-form-service".equalsIgnoreCase(postProcessContext.getServerName())) {
            // The injected handler decides which form ids need handling. When the list is empty,
            // the reset check is skipped, but the ESB name update further down still runs for this
            // server.
            List<String> formIdList = formInstallerHandleExtendService.getFinalHandleFormId("weaver-ebuilder-form-service", postProcessContext, employee);
            if (CollectionUtils.isNotEmpty(formIdList)) {
                // The reset decision is always made by the ebuilder module's handler, whatever
                // moduleName was passed in.
                FormInstallerHandleExtendService realService = getRealService("ebuilder", SERVICE_NAME, FormInstallerHandleExtendService.class);
                boolean checkNeedSystem = realService
                        .checkNeedResetSystemFieldAndSystemLayout(formIdList, postProcessContext, employee);
                // The table-field and system-layout rewrite runs only when that handler reports
                // that a reset is needed.
                if (checkNeedSystem) {
                    formInstallerHandleExtendService.updateFormTableFieldAndSystemLayout("weaver-ebuilder-form-service", postProcessContext, employee);
                }
            }
            // 更新联动数据源esb名称
            formInstallerHandleExtendService.updateFdLinkageDataSourceEsbName("weaver-ebuilder-form-service", postProcessContext.getServerIdMap(), employee);
        }
    }

    @Override
    public List<IeLinkIdDTO> listIeLinkIdDto(String exportServiceName, EbPostPackingServiceContext ebPostPackingServiceContext,
                                             SimpleEmployee employee, Map<String, Object> params) {
        return formInstallApiService.listIeLinkIdDto(exportServiceName, ebPostPackingServiceContext, employee, params);
    }

    /**
     * Post-install pipeline. Recycle-bin sync, SQL-linkage conversion and view/permission fixups
     * each sit in their own try/catch, so a failure is logged and the next step still runs. Form
     * id parsing and the index import are not wrapped, so their exceptions leave this method. The
     * final cache clear is caught again.
     */
    @Override
    public void postHandleExtendHandle(EbPostInstallerServiceContext ebPostInstallerServiceContext, Map<String, Object> params) {
        //回收站数据同步
        try {
            // Writes recycle-bin rows for both the imported and the deleted forms (see
            // handleFormFieldTrash). It shares the context's export configs with the linkage step
            // below.
            handleFormFieldTrash(ebPostInstallerServiceContext);
        } catch (Exception e) {
            logger.error("postHandleExtendHandle--handleFormFieldTrash--{}", e.getMessage(), e);
        }
        try {
            // Converts SQL-type linkage definitions that have no db_sql_id into datasets, then
            // stores the returned ids on fd_linkage_source_sql.
            syncFdLinkageSourceSqlDataSet(ebPostInstallerServiceContext);
        } catch (Exception e) {
            logger.error("postHandleExtendHandle--syncFdLinkageSourceSqlDataSet-{}", e.getMessage(), e);
        }
        try {
            logger.info("handleFormViewRelateConfigData:开始");
            logger.info("handleFormViewRelateConfigData:tenantKey:" + ebPostInstallerServiceContext.getTenantKey());
            // Does nothing when the tenant key is empty. Its two sub-steps also catch their own
            // exceptions, so this outer catch mostly sees failures from reading the tenant key.
            handleFormViewRelateConfigData(ebPostInstallerServiceContext);
            logger.info("handleFormViewRelateConfigData:结束");
        } catch (Exception e) {
            logger.error("postHandleExtendHandle--formViewRelateConfig-{}", e.getMessage(), e);
        }
        logger.info("postHandleExtendHandle:installIndex:开始");
        String serviceName = ebPostInstallerServiceContext.getServiceName();
        //兼容工作流
        if ("weaver-workflow-core-service".equals(serviceName)){
            // When the context reports the workflow core service, the index file is fetched under
            // the workflow pathdef service name; any other service name is used as given.
            serviceName = "weaver-workflow-pathdef-service";
        }
        // Guarded so the JSON serialisation for these log lines happens only when info logging is
        // on; the same guard recurs throughout the class.
        if(logger.isInfoEnabled()){
            logger.info("postHandleExtendHandle:serviceName:" + JSON.toJSONString(serviceName));
            logger.info("postHandleExtendHandle:ebPostInstallerServiceContext.getOldExportId():" + JSON.toJSONString(ebPostInstallerServiceContext.getOldExportId()));
            logger.info("postHandleExtendHandle:ebPostInstallerServiceContext.getTaskId():" + JSON.toJSONString(ebPostInstallerServiceContext.getTaskId()));
        }
        //获取索引信息的JSON数据信息
        String indexInstallData = generalUtil.getFormCustomFile(String.valueOf(ebPostInstallerServiceContext.getTaskId()),
                ebPostInstallerServiceContext.getOldExportId(), serviceName);
        if (logger.isInfoEnabled()) {
            logger.info("postHandleExtendHandle:" + "indexInstallData:"
                    + JSON.toJSONString(indexInstallData));
        }
        //索引导入参数
        Map<String, Object> indexParams = new HashMap<>();
        // indexParams carries up to three entries: formIdList, only when forms were imported;
        // tableMap, always, even if the context holds none; and fieldIdMap, only when the id map
        // has a form_field entry.
        Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
        List<Map<String, Object>> formMapList = dataMap.get("form");
        if (CollectionUtils.isNotEmpty(formMapList)) {
            List<Long> formIdList = new ArrayList<>();
            for (Map<String, Object> formMap : formMapList) {
                // Every imported form row must carry an id whose string form parses as a long. A
                // missing or malformed id throws here, outside any catch.
                Long formId = Long.parseLong(formMap.get("id").toString());
                formIdList.add(formId);
            }
            indexParams.put("formIdList", formIdList);
        }
        indexParams.put("tableMap", ebPostInstallerServiceContext.getDynamicTableMap());
        if (logger.isInfoEnabled()) {
            logger.info("postHandleExtendHandle:" + "indexParams:"
                    + JSON.toJSONString(indexParams));
        }
        // A minimal employee holding only the id and tenant key is built from the context, because
        // the index import expects a SimpleEmployee.
        String tenantKey = ebPostInstallerServiceContext.getTenantKey();
        Long employeeId = ebPostInstallerServiceContext.getEmployeeId();
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(employeeId);
        employee.setTenantKey(tenantKey);
        logger.info("postHandleExtendHandle:" + "employeeId:" + employeeId);
        logger.info("postHandleExtendHandle:" + "tenantKey:" + tenantKey);
        // The id map is keyed by table name; each value maps old ids to new ids, both stored as
        // plain objects.
        Map<String, Map<Object, Object>> oldAndNewIdMap = ebPostInstallerServiceContext.getIdMap();
        if (oldAndNewIdMap != null) {
            //获取表单字段的新老id数据
            Map<Object, Object> formFieldIdMap = oldAndNewIdMap.get("form_field");
            Map<Long, Long> formFieldIdParamMap = new HashMap<>();
            if (formFieldIdMap != null) {
                for (Object key : formFieldIdMap.keySet()) {
                    // Keys and values are converted to Long through toString, and entries whose
                    // new id is null are dropped. Example: {11: 21, 12: null} becomes {11=21}.
                    Long oldFieldId = Long.parseLong(key.toString());
                    if (formFieldIdMap.get(key) != null) {
                        Long newFieldId = Long.parseLong(formFieldIdMap.get(key).toString());
                        formFieldIdParamMap.put(oldFieldId, newFieldId);
                    }
                }
                // fieldIdMap is added even when it ends up empty, as long as the form_field entry
                // exists in the id map.
                indexParams.put("fieldIdMap", formFieldIdParamMap);
            }
        }
        //导入索引
        formIndexManageService.importFormIndex(indexInstallData, indexParams, employee, ebPostInstallerServiceContext);
        // 清除全局缓存  迁入完成 清除 含自定义函数的单元格缓存
        try {
            // Clears the tenant's cache with both flags true once indexes are in place. A failure
            // is logged and not rethrown, so the method still ends normally.
            cacheUtil.removeCache(tenantKey, true,true);
        }catch (Exception e){
            logger.error(" postHandleExtendHandle 迁入清除自定义函数缓存 异常{}", e.getMessage(),e);
        }
        logger.info("postHandleExtendHandle:installIndex:结束");
    }

    /**
     * Collects the refId of every PageBlock component across all page layouts of every layout
     * version of one form. Duplicates are kept, order follows the map returned by the layout
     * service, and the result is an empty list, never null, when the form has no layouts, versions
     * or PageBlocks.
     */
    @Override
    public List<String> findPageBlocksPageIds(Long formId, SimpleEmployee employee, Map<String, Object> params) {
        List<String> pageIds = new ArrayList<>();
        FormLayoutMultipleSearchEntity searchEntity = new FormLayoutMultipleSearchEntity();
        searchEntity.setFormId(formId);
        List<FormLayoutMultiple> formLayoutMultipleList = formLayoutMultipleService.listFormLayoutMultipleByEntity(searchEntity, employee);
        //存储布局的页面id
        List<Long> versionIdList = new ArrayList<Long>();
        //获取所有的versionId
        if (CollectionUtils.isNotEmpty(formLayoutMultipleList)) {
            // Only layouts returned for this form id are scanned.
            for (FormLayoutMultiple formLayoutMultiple : formLayoutMultipleList) {
                if (formLayoutMultiple.getVersionId() != null) {
                    // Layouts without a version id are skipped; the rest are wrapped as Long for
                    // the page-layout lookup.
                    versionIdList.add(new Long(formLayoutMultiple.getVersionId()));
                }
            }
            if (CollectionUtils.isNotEmpty(versionIdList)) {
                // All versions are fetched in one call, scoped to the employee's tenant and id.
                Map<Long, List<PageLayoutEntity>> pageLayouts = pageLayoutService.listLayoutByPageIds(versionIdList, employee.getTenantKey(), employee.getId());
                if (pageLayouts != null && pageLayouts.size() > 0) {
                    for (Long versionId : pageLayouts.keySet()) {
                        List<PageLayoutEntity> pageLayoutEntities = pageLayouts.get(versionId);
                        if (CollectionUtils.isNotEmpty(pageLayoutEntities)) {
                            for (PageLayoutEntity pageLayout : pageLayoutEntities) {
                                if (CollectionUtils.isNotEmpty(pageLayout.getComps())) {
                                    List<LayoutComponentEntity> comps = pageLayout.getComps();
                                    // Matches only components whose type equals PageBlock exactly,
                                    // case-sensitive. Each match also needs a non-null configMap
                                    // holding a non-null refId.
                                    comps.stream().filter(entity -> "PageBlock".equals(entity.getType())).forEach(entity -> {
                                        if (entity.getConfigMap() != null && entity.getConfigMap().get("refId") != null) {
                                            // refId is converted with toString, and an empty
                                            // result is not added.
                                            String blockPageId = entity.getConfigMap().get("refId").toString();
                                            if (StringUtils.isNotEmpty(blockPageId)) {
                                                pageIds.add(blockPageId);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
        return pageIds;
    }

    /**
     * Export-side hook with two independent parts, each in its own try/catch: first the form index
     * file, then the form_ecode details. A failure in the first part is logged and the second part
     * still runs.
     */
    @Override
    public void exportIndexInfo(EbPostPackingServiceContext ebPostPackingServiceContext, String serviceName, SimpleEmployee employee, Map<String, Object> params) {
        //索引数据
        try {
            Map<String, List<Map<String, Object>>> dataMap = ebPostPackingServiceContext.getDataMap();
            if (dataMap != null) {
                List<Map<String, Object>> formMapList = dataMap.get("form");
                // The index part needs a non-null data map with at least one form row; otherwise
                // it writes nothing.
                if (formMapList != null && formMapList.size() > 0) {
                    List<Long> formIds = new ArrayList<>();
                    for (Map<String, Object> formMap : formMapList) {
                        // Every form row must carry an id; a bad one aborts only the index part,
                        // through the catch below.
                        Long formId = Long.parseLong(formMap.get("id").toString());
                        formIds.add(formId);
                    }
                    if (logger.isInfoEnabled()) {
                        logger.info("exportIndexInfo:" + "formIds:" + JSON.toJSONString(formIds));
                    }
                    if (CollectionUtils.isNotEmpty(formIds)) {
                        // Builds the index JSON bytes for these forms under the serviceName
                        // argument.
                        byte[] indexData = formIndexManageService.createJsonFileForIndex(formIds, serviceName, employee);
                        if (logger.isInfoEnabled()) {
                            logger.info("exportIndexInfo:" + "employeeId:" + JSON.toJSONString(employee.getId()));
                            logger.info("exportIndexInfo:" + "ebPostPackingServiceContext.getEmployeeId():" + JSON.toJSONString(ebPostPackingServiceContext.getEmployeeId()));
                        }
                        // Stores the bytes as a form-custom file for this task and export. The
                        // call passes both the context's service name and the serviceName
                        // argument, and the returned file id is only logged.
                        Long fileId = packingFormCustomUtils.getFormCustomFileId(String.valueOf(ebPostPackingServiceContext.getTaskId()),
                                ebPostPackingServiceContext.getExportId(), ebPostPackingServiceContext.getServiceName(),
                                indexData, serviceName, ebPostPackingServiceContext.getEmployeeId());
                        if (logger.isInfoEnabled()) {
                            logger.info("exportIndexInfo:" + "fileId:" + JSON.toJSONString(fileId));
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("迁出索引异常：" + e.getMessage(), e);
        }
        //表单维度ecode数据
        try {
            // The second part reuses the same data map and changes only the form_ecode rows.
            Map<String, List<Map<String, Object>>> formEcodeDataMap = ebPostPackingServiceContext.getDataMap();
            String tenantKey = ebPostPackingServiceContext.getTenantKey();
            String exportIeType = ebPostPackingServiceContext.getIetype();
            if (formEcodeDataMap != null) {
                List<Map<String, Object>> formEcodeMapList = formEcodeDataMap.get("form_ecode");
                //formEcode有数据时，将ecode详情JSON放到"ecode_install"字段（临时字段，非表字段）中一并迁出
                logger.info("exportEcode:迁出表单维度ecode数据:开始");
                // When there are no form_ecode rows, nothing is queried and the map is not written
                // back.
                if (formEcodeMapList != null && formEcodeMapList.size() > 0) {
                    logger.info("exportEcode:迁出表单维度ecode数据:formEcode有数据");
                    List<FolderDto> appList = new ArrayList<>();
                    for (Map<String, Object> formEcodeMap: formEcodeMapList) {
                        // Every form_ecode row must carry ecode_id. Each row becomes a FolderDto
                        // holding that id and the context's tenant key, and all of them go into
                        // one batch query.
                        Long ecodeId = Long.parseLong(formEcodeMap.get("ecode_id").toString());
                        FolderDto folderDto = new FolderDto();
                        folderDto.setId(ecodeId);
                        folderDto.setTenantKey(tenantKey);
                        appList.add(folderDto);
                    }
                    logger.info("exportEcode:迁出表单维度ecode数据:ecodeIds:size:" + appList.size());
                    if (logger.isInfoEnabled()) {
                        logger.info("exportEcode:迁出表单维度ecode数据:ecodeIds:" + JSON.toJSONString(appList));
                    }
                    if (CollectionUtils.isNotEmpty(appList)) {
                        // A single remote call fetches details for all ecode ids at once; the size
                        // is logged right after the call.
                        List<FolderDto> folderDtoList = ecodeService.querySimpleReactAppBatch(appList);
                        logger.info("exportEcode:迁出表单维度ecode数据:folderDtoList:size:" + folderDtoList.size());
                        if (CollectionUtils.isNotEmpty(folderDtoList)) {
                            // Details are keyed by the string form of each returned id and
                            // serialised to JSON. If the same id is returned twice, the last
                            // detail wins.
                            Map<String, String> ecodeIdAndEcodeDetailJsonMap = new HashMap<>();
                            for (FolderDto folderDto : folderDtoList) {
                                String ecodeId = folderDto.getId().toString();
                                String ecodeDetail = JSON.toJSONString(folderDto);
                                ecodeIdAndEcodeDetailJsonMap.put(ecodeId, ecodeDetail);
                            }
                            for (Map<String, Object> formEcodeMap: formEcodeMapList) {
                                String exportEcodeId = formEcodeMap.get("ecode_id").toString();
                                logger.info("exportEcode:迁出表单维度ecode数据:exportEcodeId:" + exportEcodeId);
                                logger.info("exportEcode:迁出表单维度ecode数据:ecodeIdAndEcodeDetailJsonMap.containsKey(exportEcodeId):" + ecodeIdAndEcodeDetailJsonMap.containsKey(exportEcodeId));
                                // Rows are matched by the string form of ecode_id, so a Long 42 in
                                // the row and a returned id 42 both give the key 42. Unmatched
                                // rows receive neither extra key.
                                if (ecodeIdAndEcodeDetailJsonMap.containsKey(exportEcodeId)) {
                                    String ecodeDetailExport = ecodeIdAndEcodeDetailJsonMap.get(exportEcodeId);
                                    // Both keys are added only to matched rows, and the row maps
                                    // are changed in place.
                                    formEcodeMap.put("ecode_install", ecodeDetailExport);
                                    formEcodeMap.put("export_ie_type", exportIeType);
                                }
                            }
                        }
                    }
                    // The rows were edited in place, so this puts the same list back and sets the
                    // same map on the context.
                    formEcodeDataMap.put("form_ecode", formEcodeMapList);
                    ebPostPackingServiceContext.setDataMap(formEcodeDataMap);
                }
            }
        } catch (Exception e) {
            logger.error("迁出表单维度ecode异常：" + e.getMessage(), e);
        }
    }

    /**
     * Syncs recycle-bin state after install. It gathers form ids from the deleted forms and then
     * the imported forms, asks the trash service which rows need syncing per table, and passes
     * each table's list to the matching handler. Table keys other than the six named below are
     * ignored.
     */
    private void handleFormFieldTrash(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        // Employee built from the context's tenant and id; the insert branches use them as
        // tenant_key and creator.
        String tenantKey = ebPostInstallerServiceContext.getTenantKey();
        Long employeeId = ebPostInstallerServiceContext.getEmployeeId();
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);
        Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
        EbuilderInstallerContext installerContext = ebPostInstallerServiceContext.getInstallerContext();
        List<ExportConfig> exportConfigList = ebPostInstallerServiceContext.getExportConfigs();
        // Export configs indexed by eId. The handlers look up form_field, form_field_trash,
        // form_trash, form and form_layout_trash here, and a missing entry is passed on as null. A
        // duplicate eId keeps the last config.
        Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);
        if (exportConfigList != null) {
            for (ExportConfig exportConfig: exportConfigList) {
                exportConfigMap.put(exportConfig.getEId(), exportConfig);
            }
        }
        // If the data map has no form list, nothing is synced, even when there are deleted forms.
        List<Map<String, Object>> mainFormMaps = dataMap.get("form");
        List<Long> formIds = new ArrayList<>();
        //删除的表单也一并处理
        Map<String, List<Map<String, Object>>> deleteDataMap = ebPostInstallerServiceContext.getDeleteMap();
        logger.info("handleFormFieldTrash 删除表单开始 ==:");
        // Deleted form ids are added first. Deleted rows without an id are skipped, whereas
        // imported rows below must have one.
        if (deleteDataMap != null && deleteDataMap.get("form") != null) {
            logger.info("handleFormFieldTrash 删除表单开始 =form不为空=:");
            List<Map<String, Object>> deleteFormMaps = deleteDataMap.get("form");
            if (deleteFormMaps.size() > 0) {
                logger.info("handleFormFieldTrash 删除表单开始 =deleteFormMaps不为空=:");
                for (Map<String, Object> deleteFormMap: deleteFormMaps) {
                    if (deleteFormMap.get("id") != null) {
                        Long formId = Long.parseLong(deleteFormMap.get("id").toString());
                        logger.info("handleFormFieldTrash 删除表单开始 =deleteFormMaps:=formId=:" + formId);
                        formIds.add(formId);
                    }
                }
            }
        }
        // The trash query runs only when at least one form was imported; deleted form ids alone
        // are not enough.
        if (mainFormMaps != null && mainFormMaps.size() > 0) {
            logger.info("handleFormFieldTrash ==:开始");
            for (Map<String, Object> formMap: mainFormMaps) {
                // Imported form ids are appended after the deleted ones; a form in both lists
                // appears twice.
                Long formId = Long.parseLong(formMap.get("id").toString());
                formIds.add(formId);
            }
            if (logger.isInfoEnabled()) {
                logger.info("handleFormFieldTrash ==:formIds:" + JSON.toJSONString(formIds));
            }
            if (CollectionUtils.isNotEmpty(formIds)) {
                Map<String, List<FieldTrashInstaller>> trashDataMap;

                // Returns rows keyed by table name; the branches below compare those keys ignoring
                // case.
                trashDataMap = formFieldTrashService.queryNeedSyncHistoryForInstaller(formIds, employee);

                if (trashDataMap != null && trashDataMap.size() > 0) {
                    // 循环 trashDataMap 的key
                    for (String tableName: trashDataMap.keySet()) {
                        // 根据key 判断是哪个表
                        if ("form_field".equalsIgnoreCase(tableName)) {
                            if (logger.isInfoEnabled()) {
                                logger.info("handleFormFieldTrash ==:form_field:结果集：" + JSON.toJSONString(trashDataMap.get("form_field")));
                            }
                            // form_field, complex_field and panel_field all use the same handler,
                            // which writes to form_field and form_field_trash.
                            handleFormFieldTrashData(trashDataMap.get("form_field"), installerContext, exportConfigMap, employee);
                        } else if ("complex_field".equalsIgnoreCase(tableName)) {
                            if (logger.isInfoEnabled()) {
                                logger.info("handleFormFieldTrash ==:complex_field:结果集：" + JSON.toJSONString(trashDataMap.get("complex_field")));
                            }
                            handleFormFieldTrashData(trashDataMap.get("complex_field"), installerContext, exportConfigMap, employee);
                        } else if ("panel_field".equalsIgnoreCase(tableName)) {
                            if (logger.isInfoEnabled()) {
                                logger.info("handleFormFieldTrash ==:panel_field:结果集：" + JSON.toJSONString(trashDataMap.get("panel_field")));
                            }
                            handleFormFieldTrashData(trashDataMap.get("panel_field"), installerContext, exportConfigMap, employee);
                        } else if ("sub_form".equalsIgnoreCase(tableName)) {
                            if (logger.isInfoEnabled()) {
                                logger.info("handleFormFieldTrash ==:sub_form:结果集：" + JSON.toJSONString(trashDataMap.get("sub_form")));
                            }
                            // sub_form rows write only to form_field_trash, following their own
                            // flag combinations.
                            handleSubFormTrashData(trashDataMap.get("sub_form"), installerContext, exportConfigMap, employee);
                        } else if ("form".equalsIgnoreCase(tableName)) {
                            if (logger.isInfoEnabled()) {
                                logger.info("handleFormFieldTrash ==:form:结果集：" + JSON.toJSONString(trashDataMap.get("form")));
                            }
                            // form rows write to form_trash, and in one virtual-table case to the
                            // form table itself.
                            handleFormTrashData(trashDataMap.get("form"), installerContext, exportConfigMap, employee);
                        } else if ("form_layout_multiple".equalsIgnoreCase(tableName)) {
                            if (logger.isInfoEnabled()) {
                                logger.info("handleFormFieldTrash ==:form_layout_multiple:结果集：" + JSON.toJSONString(trashDataMap.get("form_layout_multiple")));
                            }
                            // form_layout_multiple rows write to form_layout_trash, and only for
                            // virtual tables.
                            handleFormLayoutMultipleTrashData(trashDataMap.get("form_layout_multiple"), installerContext, exportConfigMap, employee);
                        }
                    }
                }
            }

        }
    }

    /**
     * form_field、complex_field、panel_field相关回收站数据处理
     *
     * @param formFieldTrashes     需要处理的回收站数据
     * @param installerContext
     * @param exportConfigMap      管理的表信息
     * @param employee
     */
    private void handleFormFieldTrashData(List<FieldTrashInstaller> formFieldTrashes,
                                              EbuilderInstallerContext installerContext,
                                              Map<String, ExportConfig> exportConfigMap,
                                              SimpleEmployee employee) {
        // Each row is classified first by physicalTable (1 or 0), then by the combination
        // tableNameDelete/physicalDeleteType/trashType and by whether trashId and id are set. The
        // first matching branch performs the writes; a row that matches no branch is skipped
        // silently.
        if (CollectionUtils.isNotEmpty(formFieldTrashes)) {
            if (logger.isInfoEnabled()) {
                logger.info("handleFormFieldTrashData==:formFieldTrashes:" + JSON.toJSONString(formFieldTrashes));
            }
            for (FieldTrashInstaller fieldTrashInstaller: formFieldTrashes ) {
                if (logger.isInfoEnabled()) {
                    logger.info("handleFormFieldTrashData==:fieldTrashInstaller:" + JSON.toJSONString(fieldTrashInstaller));
                }
                // Fresh case-insensitive row maps for each record; each write receives only the
                // keys put into its map.
                Map<String, Object> recordFormField = new CaseInsensitiveMap();
                Map<String, Object> recordFormFieldTrash = new CaseInsensitiveMap();
                //物理表存在回收站数据,先判断建表表单是否存在
                if (fieldTrashInstaller.getPhysicalTable().intValue() == 1) {
                    // Physical combination 2/1/2 with both id and trashId present. It makes two
                    // writes in order: first the form_field row, then the trash row.
                    if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 2)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 1)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getId() != null
                            && fieldTrashInstaller.getTrashId() != null) {
                        //2/1/2 || 212
                        recordFormField.put("id", fieldTrashInstaller.getId());
                        // The form_field row gets is_delete 1, delete_type 1 and a new
                        // update_time, keyed by the record's id.
                        recordFormField.put("is_delete", 1);
                        recordFormField.put("delete_type", 1);
                        recordFormField.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldData:212:物理表:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormField));
                        }
                        handleUpdateFormFieldData(recordFormField, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                        // The trash row, keyed by trashId, gets delete_type 0 and a new
                        // update_time.
                        recordFormFieldTrash.put("id", fieldTrashInstaller.getTrashId());
                        recordFormFieldTrash.put("delete_type", 0);
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:物理表:212:update:recordFormFieldTrash:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }  else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 2)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 1)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getId() != null) {
                        //2/1/0 || 210
                        recordFormField.put("id", fieldTrashInstaller.getId());
                        recordFormField.put("is_delete", 1);
                        recordFormField.put("delete_type", 1);
                        recordFormField.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldData:物理表:21空:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        // Combination 2/1/0 needs only id. form_field is marked exactly as in
                        // 2/1/2, but no trash row is written.
                        handleUpdateFormFieldData(recordFormField, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 0)
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1/0 || 10空
                        recordFormFieldTrash.put("id", IdGenerator.generate());
                        // Combination 1/0 with no trashId, whatever trashType is. A new
                        // form_field_trash row is inserted with a generated id, linking form id,
                        // field id (the record's id) and source form id, with the context employee
                        // as tenant and creator.
                        recordFormFieldTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordFormFieldTrash.put("field_id", fieldTrashInstaller.getId());
                        recordFormFieldTrash.put("source_form_id", fieldTrashInstaller.getSourceFormId());
                        recordFormFieldTrash.put("tenant_key", employee.getTenantKey());
                        recordFormFieldTrash.put("creator", employee.getId());
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:物理表:10空:insert:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        // An insert rather than an update, because there is no existing trash row
                        // to address.
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 0)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/0/0 || 000
                        recordFormFieldTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Physical 0/0/0 with trashId: the trash row's delete_type becomes 4.
                        recordFormFieldTrash.put("delete_type", 4);
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:物理表:000:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 0)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/0/2 || 102
                        recordFormFieldTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Physical 1/0/2 with trashId: delete_type goes back to 0. The 1/0 insert
                        // branch above takes only a null trashId, so the two branches never
                        // overlap.
                        recordFormFieldTrash.put("delete_type", 0);
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:物理表:102:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }

                } else if (fieldTrashInstaller.getPhysicalTable().intValue() == 0) {
                    //建表表单不存在  虚拟表
                    if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/null/0 || 0空0
                        recordFormFieldTrash.put("id", fieldTrashInstaller.getTrashId());
                        // In every virtual-table branch below, physicalDeleteType must be null.
                        // Combination 0/null/0 with trashId sets delete_type 4.
                        recordFormFieldTrash.put("delete_type", 4);
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:虚拟表:0空0:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 2)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //2/null/0 || 2空0
                        recordFormFieldTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Virtual 2/null/0 with trashId sets delete_type 2. Unlike the physical
                        // 2/1 cases, the form_field row itself is left untouched.
                        recordFormFieldTrash.put("delete_type", 2);
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:虚拟表:2空0:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && fieldTrashInstaller.getTrashType() == null
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1/null/null || 1空空
                        recordFormFieldTrash.put("tenant_key", employee.getTenantKey());
                        // Virtual 1/null/null with no trashId inserts a new trash row. Unlike the
                        // physical insert, trashType must also be null here.
                        recordFormFieldTrash.put("creator", employee.getId());
                        recordFormFieldTrash.put("id", IdGenerator.generate());
                        recordFormFieldTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordFormFieldTrash.put("field_id", fieldTrashInstaller.getId());
                        recordFormFieldTrash.put("source_form_id", fieldTrashInstaller.getSourceFormId());
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:虚拟表:1空空:insert:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/null/2 || 0空2
                        recordFormFieldTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Virtual 0/null/2 with trashId sets delete_type 4, the same value as
                        // 0/null/0.
                        recordFormFieldTrash.put("delete_type", 4);
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:虚拟表:0空2:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/null/2 || 1空2
                        recordFormFieldTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Virtual 1/null/2 with trashId sets delete_type 0.
                        recordFormFieldTrash.put("delete_type", 0);
                        recordFormFieldTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormFieldTrashData:" +"handleUpdateFormFieldTrashData:虚拟表:1空2:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormFieldTrash));
                        }
                        handleUpdateFormFieldTrashData(recordFormFieldTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }
                }
            }

        }
    }

    /**
     * 执行业务数据更新逻辑
     *  @param recordFormField        业务字段数据
     * @param installerContext
     * @param exportConfigMap
     * @param executeSqlType 类型 新增：insert 编辑：update
     */
    private void handleUpdateFormFieldData(Map<String, Object> recordFormField,
                                                   EbuilderInstallerContext installerContext,
                                                   Map<String, ExportConfig> exportConfigMap,
                                                   String executeSqlType) {
        // Looks up the form_field config and queries its column list on every call, so each record
        // costs one column query plus one write.
        ExportConfig exportConfigFormField = exportConfigMap.get("form_field");
        List<Map<String, String>> formFieldFields
                = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFormField);
        if (logger.isInfoEnabled()) {
            logger.info("handleUpdateFormFieldData:recordFormField:" + JSON.toJSONString(recordFormField));
        }
        logger.info("handleUpdateFormFieldData:recordFormField:executeType:" + executeSqlType);
        // executeSqlType is matched ignoring case; any value other than insert or update writes
        // nothing.
        if (EXECUTE_SQL_TYPE_INSERT.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeInsertSql(installerContext, exportConfigFormField,
                    formFieldFields, Collections.singletonList(recordFormField));
        } else if (EXECUTE_SQL_TYPE_UPDATE.equalsIgnoreCase(executeSqlType)) {
            // The single record is wrapped in a one-element list, and the last argument is passed
            // as null.
            executeSqlService.executeUpdateSql(installerContext, exportConfigFormField,
                    formFieldFields, Collections.singletonList(recordFormField), null);
        }
    }

    /**
     * 执行回收站更新逻辑
     *  @param recordFormFieldTrash
     * @param installerContext
     * @param exportConfigMap
     * @param executeSqlType 类型 新增：insert 编辑：update
     */
    private void handleUpdateFormFieldTrashData(Map<String, Object> recordFormFieldTrash,
                                                EbuilderInstallerContext installerContext,
                                                Map<String, ExportConfig> exportConfigMap,
                                                String executeSqlType) {
        // Same steps as handleUpdateFormFieldData, but against the form_field_trash config. The
        // field-level and sub_form handlers write all their trash rows through here.
        ExportConfig exportConfigFormFieldTrash = exportConfigMap.get("form_field_trash");
        List<Map<String, String>> formFieldTrashFields
                = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFormFieldTrash);
        if (logger.isInfoEnabled()) {
            logger.info("handleUpdateFormFieldData:recordFormFieldTrash:" + JSON.toJSONString(recordFormFieldTrash));
        }
        logger.info("handleUpdateFormFieldData:recordFormFieldTrash:executeType:" + executeSqlType);
        // Insert and update both send a one-row list, so each call writes exactly one record.
        if (EXECUTE_SQL_TYPE_INSERT.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeInsertSql(installerContext, exportConfigFormFieldTrash,
                    formFieldTrashFields, Collections.singletonList(recordFormFieldTrash));
        } else if (EXECUTE_SQL_TYPE_UPDATE.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeUpdateSql(installerContext, exportConfigFormFieldTrash,
                    formFieldTrashFields, Collections.singletonList(recordFormFieldTrash), null);
        }
    }

    /**
     * sub_form相关回收站数据处理
     * @param subFormTrashes
     * @param installerContext
     * @param exportConfigMap
     * @param employee
     */
    private void handleSubFormTrashData(List<FieldTrashInstaller> subFormTrashes,
                                        EbuilderInstallerContext installerContext,
                                        Map<String, ExportConfig> exportConfigMap,
                                        SimpleEmployee employee) {
        // Same classification as handleFormFieldTrashData, with sub_form's own combinations; every
        // branch writes only to form_field_trash.
        if (CollectionUtils.isNotEmpty(subFormTrashes)) {
            if (logger.isInfoEnabled()) {
                logger.info("handleSubFormTrashData==:subFormTrashes:" + JSON.toJSONString(subFormTrashes));
            }
            for (FieldTrashInstaller fieldTrashInstaller: subFormTrashes ) {
                if (logger.isInfoEnabled()) {
                    logger.info("handleSubFormTrashData==:fieldTrashInstaller:" + JSON.toJSONString(fieldTrashInstaller));
                }
                // One new case-insensitive map per record, used by whichever branch matches.
                Map<String, Object> recordSubFormTrash = new CaseInsensitiveMap();
                //物理表存在回收站数据,先判断建表表单是否存在
                if (fieldTrashInstaller.getPhysicalTable().intValue() == 1) {
                    // Physical 2/2/0 with trashId sets delete_type 2.
                    if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 2)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 2)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //2/2/0 || 220
                        recordSubFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        recordSubFormTrash.put("delete_type", 2);
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:物理表:220:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 0)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/0/0 || 000
                        recordSubFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Physical 0/0/0 with trashId sets delete_type 4.
                        recordSubFormTrash.put("delete_type", 4);
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:物理表:000:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 1)
                            && fieldTrashInstaller.getTrashType() == null
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1/1/null || 11空
                        recordSubFormTrash.put("id", IdGenerator.generate());
                        // Physical 1/1/null with no trashId inserts a trash row with a generated
                        // id; field_id is taken from the record's id.
                        recordSubFormTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordSubFormTrash.put("field_id", fieldTrashInstaller.getId());
                        recordSubFormTrash.put("source_form_id", fieldTrashInstaller.getSourceFormId());
                        recordSubFormTrash.put("tenant_key", employee.getTenantKey());
                        recordSubFormTrash.put("creator", employee.getId());
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:物理表:11空:insert:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 1)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/1/2 || 112
                        recordSubFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Physical 1/1/2 with trashId sets delete_type 0.
                        recordSubFormTrash.put("delete_type", 0);
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:物理表:112:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }
                } else if (fieldTrashInstaller.getPhysicalTable().intValue() == 0) {
                    //建表表单不存在  虚拟表
                    if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/null/0 || 0空0
                        recordSubFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Virtual 0/null/0 with trashId sets delete_type 4.
                        recordSubFormTrash.put("delete_type", 4);
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:共享表:0空0:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 2)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //2/null/0 || 2空0
                        recordSubFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Virtual 2/null/0 with trashId sets delete_type 2.
                        recordSubFormTrash.put("delete_type", 2);
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:共享表:2空0:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1/null  || 1空空
                        recordSubFormTrash.put("id", IdGenerator.generate());
                        // Virtual 1/null with no trashId inserts whatever trashType is. The
                        // field-level virtual insert, by contrast, requires a null trashType.
                        recordSubFormTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordSubFormTrash.put("field_id", fieldTrashInstaller.getId());
                        recordSubFormTrash.put("source_form_id", fieldTrashInstaller.getSourceFormId());
                        recordSubFormTrash.put("tenant_key", employee.getTenantKey());
                        recordSubFormTrash.put("creator", employee.getId());
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:共享表:1空空:insert:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/null/2 || 1空2
                        recordSubFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Virtual 1/null/2 with trashId sets delete_type 0. A 1/null row that has
                        // a trashId but a trashType other than 2 matches nothing.
                        recordSubFormTrash.put("delete_type", 0);
                        recordSubFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleSubFormTrashData:" +"handleUpdateFormFieldTrashData:共享表:1空2:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordSubFormTrash));
                        }
                        handleUpdateFormFieldTrashData(recordSubFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }
                }
            }

        }
    }

    /**
     * form相关回收站数据处理
     * @param formTrashes
     * @param installerContext
     * @param exportConfigMap
     * @param employee
     */
    private void handleFormTrashData(List<FieldTrashInstaller> formTrashes,
                                        EbuilderInstallerContext installerContext,
                                        Map<String, ExportConfig> exportConfigMap,
                                        SimpleEmployee employee) {
        // Form-level rows. Physical branches write to form_trash; virtual branches write to
        // form_trash, or to the form table itself in the 1/null/2 case.
        if (CollectionUtils.isNotEmpty(formTrashes)) {
            if (logger.isInfoEnabled()) {
                logger.info("handleSubFormTrashData==:formTrashes:" + JSON.toJSONString(formTrashes));
            }
            for (FieldTrashInstaller fieldTrashInstaller: formTrashes ) {
                if (logger.isInfoEnabled()) {
                    logger.info("handleFormTrashData==:fieldTrashInstaller:" + JSON.toJSONString(fieldTrashInstaller));
                }
                Map<String, Object> recordFormTrash = new CaseInsensitiveMap();
                //物理表存在回收站数据,先判断建表表单是否存在
                if (fieldTrashInstaller.getPhysicalTable().intValue() == 1) {
                    // Physical 0/0/0 with trashId sets delete_type 4.
                    if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 0)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/0/0 || 000
                        recordFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        recordFormTrash.put("delete_type", 4);
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:物理表:000:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 0)
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1/0 || 10空
                        recordFormTrash.put("id", IdGenerator.generate());
                        // Physical 1/0 with no trashId inserts a form_trash row holding a
                        // generated id and the form id; no field id is stored.
                        recordFormTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordFormTrash.put("tenant_key", employee.getTenantKey());
                        recordFormTrash.put("creator", employee.getId());
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:物理表:10空:insert:formId:"
                                    + fieldTrashInstaller.getFormId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 0)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/0/2 || 102
                        recordFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Physical 1/0/2 with trashId sets delete_type 0.
                        recordFormTrash.put("delete_type", 0);
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:物理表:102:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 1)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/1/2 || 112
                        recordFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Physical 1/1/2 and the following 1/1/1, both with trashId, each set
                        // delete_type 0.
                        recordFormTrash.put("delete_type", 0);
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:物理表:112:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 1)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 1)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/1/1 || 111
                        recordFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        recordFormTrash.put("delete_type", 0);
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:物理表:112:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getPhysicalDeleteType(), 1)
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1/1 || 11空
                        recordFormTrash.put("id", IdGenerator.generate());
                        // Physical 1/1 with no trashId inserts in the same way as the 1/0 insert.
                        // The null trashId keeps it apart from the two branches before it.
                        recordFormTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordFormTrash.put("tenant_key", employee.getTenantKey());
                        recordFormTrash.put("creator", employee.getId());
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:物理表:11空:insert:formId:"
                                    + fieldTrashInstaller.getFormId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    }
                } else if (fieldTrashInstaller.getPhysicalTable().intValue() == 0) {
                    //建表表单不存在  虚拟表
                    if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/null/0 || 0空0
                        recordFormTrash.put("id", fieldTrashInstaller.getTrashId());
                        // Virtual 0/null/0 with trashId sets delete_type 4.
                        recordFormTrash.put("delete_type", 4);
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:共享表:0空0:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }  else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1/null  || 1空空
                        recordFormTrash.put("id", IdGenerator.generate());
                        // Virtual 1/null with no trashId inserts a form_trash row, whatever
                        // trashType is.
                        recordFormTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordFormTrash.put("tenant_key", employee.getTenantKey());
                        recordFormTrash.put("creator", employee.getId());
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:共享表:1空空:insert:formId:"
                                    + fieldTrashInstaller.getFormId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        handleUpdateFormTrashData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && fieldTrashInstaller.getPhysicalDeleteType() == null
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)) {
                        //1/null/2
                        recordFormTrash.put("id", fieldTrashInstaller.getFormId());
                        // Reached only when trashId is set, because the insert branch above takes
                        // a null trashId. It updates the form row itself, keyed by the form id,
                        // setting is_delete 2 and delete_type 2.
                        recordFormTrash.put("is_delete", 2);
                        recordFormTrash.put("delete_type", 2);
                        recordFormTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormTrashData:" +"handleFormTrashData:共享表:1空2:update:"
                                    + fieldTrashInstaller.getFormId() + ":" + JSON.toJSONString(recordFormTrash));
                        }
                        // Goes through handleUpdateFormData, so the form table's config is used
                        // here, not form_trash.
                        handleUpdateFormData(recordFormTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }
                }
            }
        }
    }

    /**
     * form_layout_multiple 相关回收站数据处理
     * @param formLayoutMultipleTrashes
     * @param installerContext
     * @param exportConfigMap
     * @param employee
     */
    private void handleFormLayoutMultipleTrashData(List<FieldTrashInstaller> formLayoutMultipleTrashes,
                                        EbuilderInstallerContext installerContext,
                                        Map<String, ExportConfig> exportConfigMap,
                                        SimpleEmployee employee) {
        // Layout rows. Only physicalTable 0 is handled, physicalDeleteType is never checked, and
        // all writes go to form_layout_trash.
        if (CollectionUtils.isNotEmpty(formLayoutMultipleTrashes)) {
            if (logger.isInfoEnabled()) {
                logger.info("handleFormLayoutMultipleTrashData==:formLayoutMultipleTrashes:" + JSON.toJSONString(formLayoutMultipleTrashes));
            }
            for (FieldTrashInstaller fieldTrashInstaller: formLayoutMultipleTrashes ) {
                if (logger.isInfoEnabled()) {
                    logger.info("handleFormLayoutMultipleTrashData==:fieldTrashInstaller:" + JSON.toJSONString(fieldTrashInstaller));
                }
                Map<String, Object> recordFormLayoutMultipleTrash = new CaseInsensitiveMap();
                // form_layout_multiple 只处理虚拟表
                if (fieldTrashInstaller.getPhysicalTable().intValue() == 0) {
                    // tableNameDelete 0 and trashType 0 with trashId: delete_type becomes 4.
                    if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 0)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //0/0 || 00
                        recordFormLayoutMultipleTrash.put("id", fieldTrashInstaller.getTrashId());
                        recordFormLayoutMultipleTrash.put("delete_type", 4);
                        recordFormLayoutMultipleTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormLayoutMultipleTrashData:" +"00:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormLayoutMultipleTrash));
                        }
                        handleUpdateFormLayoutMultipleTrashData(recordFormLayoutMultipleTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 2)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 0)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //2/0 || 20
                        recordFormLayoutMultipleTrash.put("id", fieldTrashInstaller.getTrashId());
                        // tableNameDelete 2 and trashType 0 with trashId: delete_type becomes 2.
                        recordFormLayoutMultipleTrash.put("delete_type", 2);
                        recordFormLayoutMultipleTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormLayoutMultipleTrashData:" +"20:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormLayoutMultipleTrash));
                        }
                        handleUpdateFormLayoutMultipleTrashData(recordFormLayoutMultipleTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && fieldTrashInstaller.getTrashId() == null) {
                        //1 || 1空
                        recordFormLayoutMultipleTrash.put("id", IdGenerator.generate());
                        // tableNameDelete 1 with no trashId inserts a trash row linking form and
                        // layout, with the record's id as layout_id; trashType is not checked.
                        recordFormLayoutMultipleTrash.put("form_id", fieldTrashInstaller.getFormId());
                        recordFormLayoutMultipleTrash.put("layout_id", fieldTrashInstaller.getId());
                        recordFormLayoutMultipleTrash.put("tenant_key", employee.getTenantKey());
                        recordFormLayoutMultipleTrash.put("creator", employee.getId());
                        recordFormLayoutMultipleTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormLayoutMultipleTrashData:" +"1空:insert:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormLayoutMultipleTrash));
                        }
                        handleUpdateFormLayoutMultipleTrashData(recordFormLayoutMultipleTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_INSERT);
                    } else if (Objects.equals(fieldTrashInstaller.getTableNameDelete(), 1)
                            && Objects.equals(fieldTrashInstaller.getTrashType(), 2)
                            && fieldTrashInstaller.getTrashId() != null) {
                        //1/2 || 12
                        recordFormLayoutMultipleTrash.put("id", fieldTrashInstaller.getTrashId());
                        // tableNameDelete 1 and trashType 2 with trashId: delete_type goes back to
                        // 0.
                        recordFormLayoutMultipleTrash.put("delete_type", 0);
                        recordFormLayoutMultipleTrash.put("update_time", new Date());
                        if (logger.isInfoEnabled()) {
                            logger.info("handleFormLayoutMultipleTrashData:" +"12:update:"
                                    + fieldTrashInstaller.getId() + ":" + JSON.toJSONString(recordFormLayoutMultipleTrash));
                        }
                        handleUpdateFormLayoutMultipleTrashData(recordFormLayoutMultipleTrash, installerContext, exportConfigMap, EXECUTE_SQL_TYPE_UPDATE);
                    }
                }
            }
        }
    }

    /**
     * 执行业务数据更新逻辑
     *  @param recordFormTrash        回收站业务字段数据
     * @param installerContext
     * @param exportConfigMap
     * @param executeSqlType 类型 新增：insert 编辑：update
     */
    private void handleUpdateFormTrashData(Map<String, Object> recordFormTrash,
                                                     EbuilderInstallerContext installerContext,
                                                     Map<String, ExportConfig> exportConfigMap,
                                                     String executeSqlType) {
        // Writes through the form_trash config, querying its column list on every call.
        ExportConfig exportConfigFormTrash = exportConfigMap.get("form_trash");
        List<Map<String, String>> formTrashFields
                = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFormTrash);
        if (logger.isInfoEnabled()) {
            logger.info("handleUpdateFormTrashData:recordFormTrash:" + JSON.toJSONString(recordFormTrash));
        }
        logger.info("handleUpdateFormTrashData:recordFormTrash:executeType:" + executeSqlType);
        if (EXECUTE_SQL_TYPE_INSERT.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeInsertSql(installerContext, exportConfigFormTrash,
                    formTrashFields, Collections.singletonList(recordFormTrash));
        } else if (EXECUTE_SQL_TYPE_UPDATE.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeUpdateSql(installerContext, exportConfigFormTrash,
                    formTrashFields, Collections.singletonList(recordFormTrash), null);
        }
    }

    /**
     * 执行业务数据更新逻辑
     *  @param recordForm        虚拟表业务字段数据
     * @param installerContext
     * @param exportConfigMap
     * @param executeSqlType 类型 新增：insert 编辑：update
     */
    private void handleUpdateFormData(Map<String, Object> recordForm,
                                                     EbuilderInstallerContext installerContext,
                                                     Map<String, ExportConfig> exportConfigMap,
                                                     String executeSqlType) {
        // Writes through the form config; in this class it is called only from the virtual
        // 1/null/2 form case.
        ExportConfig exportConfigForm = exportConfigMap.get("form");
        List<Map<String, String>> formFields
                = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigForm);
        if (logger.isInfoEnabled()) {
            logger.info("handleUpdateFormData:recordForm:" + JSON.toJSONString(recordForm));
        }
        logger.info("handleUpdateFormData:recordForm:executeType:" + executeSqlType);
        if (EXECUTE_SQL_TYPE_INSERT.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeInsertSql(installerContext, exportConfigForm,
                    formFields, Collections.singletonList(recordForm));
        } else if (EXECUTE_SQL_TYPE_UPDATE.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeUpdateSql(installerContext, exportConfigForm,
                    formFields, Collections.singletonList(recordForm), null);
        }
    }

    /**
     * 执行业务数据更新逻辑
     *  @param recordFormLayoutTrash        回收站业务字段数据
     * @param installerContext
     * @param exportConfigMap
     * @param executeSqlType 类型 新增：insert 编辑：update
     */
    private void handleUpdateFormLayoutMultipleTrashData(Map<String, Object> recordFormLayoutTrash,
                                         EbuilderInstallerContext installerContext,
                                         Map<String, ExportConfig> exportConfigMap,
                                         String executeSqlType) {
        // Writes through the form_layout_trash config, querying its column list on every call.
        ExportConfig exportConfigFormLayoutTrash = exportConfigMap.get("form_layout_trash");
        List<Map<String, String>> formLayoutTrashFields
                = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFormLayoutTrash);
        if (logger.isInfoEnabled()) {
            logger.info("handleUpdateFormLayoutMultipleTrashData:recordFormLayoutTrash:" + JSON.toJSONString(recordFormLayoutTrash));
        }
        logger.info("handleUpdateFormLayoutMultipleTrashData:recordFormLayoutTrash:executeType:" + executeSqlType);
        if (EXECUTE_SQL_TYPE_INSERT.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeInsertSql(installerContext, exportConfigFormLayoutTrash,
                    formLayoutTrashFields, Collections.singletonList(recordFormLayoutTrash));
        } else if (EXECUTE_SQL_TYPE_UPDATE.equalsIgnoreCase(executeSqlType)) {
            executeSqlService.executeUpdateSql(installerContext, exportConfigFormLayoutTrash,
                    formLayoutTrashFields, Collections.singletonList(recordFormLayoutTrash), null);
        }
    }

    /**
     * 根据系统类型获取对应的集成服务
     * @param module
     * @param serviceName      服务名
     * @param tClass           服务类型
     * @return
     */
    public <T> T getRealService(String module, String serviceName, Class<T> tClass) {
        // Tries three bean names in turn: module_serviceName, moduleserviceName, then serviceName
        // with its first letter lower-cased. Example: module biaoge with
        // FormInstallerHandleExtendService tries formdatareport_FormInstallerHandleExtendService,
        // then formdatareportFormInstallerHandleExtendService, then
        // formInstallerHandleExtendService.
        try {
            // biaoge and formdatareport, in any case, both use the formdatareport prefix.
            if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                module = ModuleSource.formdatareport.name();
            }
            // Any BeansException here, including a bean of the wrong type, moves on to the next
            // name form.
            return SpringContext.getBean(module + "_" + serviceName, tClass);
        } catch (BeansException e) {
            try {
                if (ModuleSource.biaoge.name().equalsIgnoreCase(module) || ModuleSource.formdatareport.name().equalsIgnoreCase(module)) {
                    module = ModuleSource.formdatareport.name();
                }
                // If the first attempt already normalised module, this mapping leaves it
                // unchanged; the only difference is the missing underscore.
                return SpringContext.getBean(module + serviceName, tClass);
            } catch (BeansException e1) {
                // The last fallback needs a serviceName longer than one character. If that getBean
                // fails, its BeansException propagates instead of the RuntimeException below.
                if (serviceName != null && serviceName.length() > 1) {
                    String start = serviceName.substring(0, 1).toLowerCase(Locale.ROOT);
                    String end = serviceName.substring(1);
                    return SpringContext.getBean(start + end, tClass);
                }
                // The message, built from localised labels, names the missing service, the
                // interface to implement and the expected @Service name with the underscore form.
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299970L, "未找到名为") + serviceName + SystemEnv.getHtmlLabelName(299971L, "的实例对象, 请实现") + tClass.getName() + SystemEnv.getHtmlLabelName(299972L, "接口并添加") + "@Service(\"" + module + "_" + serviceName +  "\")" + SystemEnv.getHtmlLabelName(299973L, "注解"));
            }
        }
    }

    /**
     * Makes the imported default layouts the only defaults for their forms. It collects form ids
     * and layout ids from imported form_layout_multiple rows flagged as default, loads the current
     * defaults for those forms, and sets is_default to '0' on each one not imported. Example:
     * imported layout 7 is the default for form 1 and stored defaults are 5 and 7, so only 5 is
     * reset.
     */
    public void defaultHandleLayoutMultipleDefault(EbPostInstallerServiceContext ebPostInstallerServiceContext){
        Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
        // Reads only the data map; nothing runs without form_layout_multiple rows.
        List<Map<String, Object>> formLayoutMultipleMaps = dataMap.get("form_layout_multiple");
        if(formLayoutMultipleMaps != null && formLayoutMultipleMaps.size() > 0){
            List<Long> formIds = new ArrayList<>();
            List<Long> formLayoutMultipleIds = new ArrayList<>();
            for (Map<String, Object> formLayoutMultipleMap : formLayoutMultipleMaps) {
                // is_default counts as set when its string form is 1, true or t, ignoring case.
                // Any other value, including null, skips the row.
                if((formLayoutMultipleMap.get("is_default") != null) && (
                        "1".equalsIgnoreCase(formLayoutMultipleMap.get("is_default").toString())
                        || "true".equalsIgnoreCase(formLayoutMultipleMap.get("is_default").toString())
                        || "t".equalsIgnoreCase(formLayoutMultipleMap.get("is_default").toString()))){
                    // Form id and layout id are collected separately, so a row missing one still
                    // contributes the other.
                    if(formLayoutMultipleMap.get("form_id") != null){
                        Long formId = Long.parseLong(formLayoutMultipleMap.get("form_id").toString());
                        formIds.add(formId);
                    }
                    if(formLayoutMultipleMap.get("id") != null){
                        Long formLayoutMultipleId = Long.parseLong(formLayoutMultipleMap.get("id").toString());
                        formLayoutMultipleIds.add(formLayoutMultipleId);
                    }
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("defaultHandleLayoutMultipleDefault:formIds:" + JSON.toJSONString(formIds));
                logger.info("defaultHandleLayoutMultipleDefault:formLayoutMultipleIds:" + JSON.toJSONString(formLayoutMultipleIds));
            }
            // No reset happens without at least one default form id, even if layout ids were
            // collected.
            if (formIds.size() > 0) {
                String tenantKey = ebPostInstallerServiceContext.getTenantKey();
                Long employeeId = ebPostInstallerServiceContext.getEmployeeId();
                SimpleEmployee employee = new SimpleEmployee();
                employee.setTenantKey(tenantKey);
                employee.setId(employeeId);
                // Queries the current default layouts of all collected forms in one call.
                List<FormLayoutMultiple> formLayoutMultiples = formLayoutMultipleService.listDefaultByFormIds(formIds, employee);
                List<Long> needResetIds = new ArrayList<>();
                if(formLayoutMultiples != null && formLayoutMultiples.size() > 0){
                    for (FormLayoutMultiple formLayoutMultiple: formLayoutMultiples) {
                        Long layoutMultipleId = formLayoutMultiple.getId();
                        logger.info("defaultHandleLayoutMultipleDefault:layoutMultipleId:" + layoutMultipleId);
                        // Long values are compared with equals; any returned default not among the
                        // imported ids is queued for reset.
                        if(!formLayoutMultipleIds.contains(layoutMultipleId)){
                            needResetIds.add(layoutMultipleId);
                        }
                    }
                }
                if(needResetIds.size() > 0){
                    EbuilderInstallerContext installerContext = ebPostInstallerServiceContext.getInstallerContext();
                    List<ExportConfig> exportConfigList = ebPostInstallerServiceContext.getExportConfigs();
                    // Export configs indexed by eId, built only when there is something to reset.
                    Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);
                    if (exportConfigList != null) {
                        for (ExportConfig exportConfig: exportConfigList) {
                            exportConfigMap.put(exportConfig.getEId(), exportConfig);
                        }
                    }

                    List<Map<String, Object>> resetFormLayoutMultipleMapList = new ArrayList<>();
                    for (Long resetId: needResetIds) {
                        Map<String, Object> resetFormLayoutMultipleMap = new CaseInsensitiveMap();
                        resetFormLayoutMultipleMap.put("id", resetId);
                        // is_default is written as the char '0' together with a new update_time;
                        // all resets go out in a single update call.
                        resetFormLayoutMultipleMap.put("is_default", '0');
                        resetFormLayoutMultipleMap.put("update_time", new Date());
                        resetFormLayoutMultipleMapList.add(resetFormLayoutMultipleMap);
                    }
                    // The form_layout_multiple config drives both the column query and the update.
                    ExportConfig exportConfigFormLayoutTrash = exportConfigMap.get("form_layout_multiple");
                    List<Map<String, String>> formLayoutMultipleFields
                            = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFormLayoutTrash);
                    if (logger.isInfoEnabled()) {
                        logger.info("defaultHandleLayoutMultipleDefault:resetFormLayoutMultipleMapList:" +
                                JSON.toJSONString(resetFormLayoutMultipleMapList));
                    }
                    executeSqlService.executeUpdateSql(installerContext, exportConfigFormLayoutTrash,
                            formLayoutMultipleFields, resetFormLayoutMultipleMapList, null);
                }
            }
        }
    }

    /**
     * 将迁入的fd_linkage_source中sql类型的联动转换为数据集
     * @param ebPostInstallerServiceContext
     */
    private void syncFdLinkageSourceSqlDataSet(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        // Builds an employee from the context for the linkage query. ieType decides the module
        // name used in each dataset request.
        String tenantKey = ebPostInstallerServiceContext.getTenantKey();
        Long employeeId = ebPostInstallerServiceContext.getEmployeeId();
        String ieType = ebPostInstallerServiceContext.getIetype();
        SimpleEmployee employee = new SimpleEmployee();
        employee.setTenantKey(tenantKey);
        employee.setId(employeeId);

        Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
        // Nothing runs unless the import data contains fd_linkage_source rows.
        List<Map<String, Object>> fdLinkageSourceMap = dataMap.get("fd_linkage_source");
        if (fdLinkageSourceMap != null && fdLinkageSourceMap.size() > 0) {
            List<Long> fdLinkageSourceIds = new ArrayList<>();
            for (Map<String, Object> sourceMap : fdLinkageSourceMap) {
                // Only sources whose linkage_type is sql, in any case, are taken; each must carry
                // an id.
                if (sourceMap.get("linkage_type") != null
                        && "sql".equalsIgnoreCase(sourceMap.get("linkage_type").toString())) {
                    Long fdLinkageSourceId = Long.parseLong(sourceMap.get("id").toString());
                    fdLinkageSourceIds.add(fdLinkageSourceId);
                }
            }
            List<Long> fdLinkageSqlIdList = new ArrayList<>();
            List<Map<String, Object>> fdLinkageSourceSqlMap = dataMap.get("fd_linkage_source_sql");
            if (fdLinkageSourceSqlMap != null && fdLinkageSourceSqlMap.size() > 0) {
                for (Map<String, Object> sqlMap : fdLinkageSourceSqlMap) {
                    // A linkage SQL row qualifies when its entity_id is one of those sources and
                    // its db_sql_id is null or empty. Only qualifying row ids are converted below.
                    if (sqlMap.get("entity_id") != null
                            && fdLinkageSourceIds.contains(Long.parseLong(sqlMap.get("entity_id").toString()))
                            && (sqlMap.get("db_sql_id") == null || StringUtils.isEmpty(sqlMap.get("db_sql_id").toString()))) {
                        Long fdLinkageSqlId = Long.parseLong(sqlMap.get("id").toString());
                        fdLinkageSqlIdList.add(fdLinkageSqlId);
                    }
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("syncFdLinkageSourceSqlDataSet---fdLinkageSourceIds:" + JSON.toJSONString(fdLinkageSourceIds));
                logger.info("syncFdLinkageSourceSqlDataSet---fdLinkageSqlIdList:" + JSON.toJSONString(fdLinkageSqlIdList));
            }
            if (CollectionUtils.isNotEmpty(fdLinkageSourceIds)) {
                // Queries the stored sources with their SQL by source id; sources without a SQL
                // object are skipped in the loop.
                List<FdLinkageSource> fdLinkageSourceList = fdLinkageSourceService.queryLinkageSqlByEntityIds(fdLinkageSourceIds, employee);
                if (logger.isInfoEnabled()) {
                    logger.info("syncFdLinkageSourceSqlDataSet---fdLinkageSourceList:" + JSON.toJSONString(fdLinkageSourceIds));
                }
                if (CollectionUtils.isNotEmpty(fdLinkageSourceList)) {
                    List<FdLinkageSourceSqlDwV2> createDbSqlIdList = new ArrayList<>();
                    for(FdLinkageSource fdLinkageSource: fdLinkageSourceList) {
                        //对 sql 数据集请求参数对象转换
                        FdLinkageSourceSqlDwV2 fdLinkageSourceSqlDwV2 = new FdLinkageSourceSqlDwV2();
                        // The data source id is copied even if the source is skipped later.
                        Long dataSourceId = fdLinkageSource.getDataSourceId();
                        fdLinkageSourceSqlDwV2.setDataSourceId(dataSourceId);
                        FdLinkageSourceSql fdLinkageSourceSql = fdLinkageSource.getSourceSql();
                        if (fdLinkageSourceSql != null) {
                            fdLinkageSourceSqlDwV2.setDbSqlId(fdLinkageSourceSql.getDbSqlId());
                            fdLinkageSourceSqlDwV2.setSqlScript(fdLinkageSourceSql.getSqlScript());
                            fdLinkageSourceSqlDwV2.setCreator(employeeId);
                            fdLinkageSourceSqlDwV2.setTenantKey(tenantKey);
                            logger.info("syncFdLinkageSourceSqlDataSet---ietype:" + ieType);
                            // An ieType containing ebuilder takes precedence over workflow; any
                            // other type skips this source entirely.
                            if (ieType.contains("ebuilder")) {
                                fdLinkageSourceSqlDwV2.setModuleName(ServerNameEnum.ebuilderform.getServerName());
                            } else if (ieType.contains("workflow")) {
                                fdLinkageSourceSqlDwV2.setModuleName(ServerNameEnum.flow.getServerName());
                            } else {
                                continue;
                            }
                            logger.info("syncFdLinkageSourceSqlDataSet---setModuleName:" + fdLinkageSourceSqlDwV2.getModuleName());
                            logger.info("syncFdLinkageSourceSqlDataSet---fdLinkageSqlIdList.contains(fdLinkageSourceSql.getId()):"
                                    + !fdLinkageSqlIdList.contains(fdLinkageSourceSql.getId()));
                            // Sources whose SQL id is not in the qualifying list are skipped, so
                            // SQL rows that already had a db_sql_id in the import data are not
                            // sent again.
                            if (!fdLinkageSqlIdList.contains(fdLinkageSourceSql.getId())) {
                                continue;
                            }
                            // The request id is the linkage SQL row id, and the result map's keys
                            // are written back as fd_linkage_source_sql ids.
                            fdLinkageSourceSqlDwV2.setId(fdLinkageSourceSql.getId());
                            if (logger.isInfoEnabled()) {
                                logger.info("syncFdLinkageSourceSqlDataSet---FdLinkageSourceSqlDwV2:" + JSON.toJSONString(fdLinkageSourceSqlDwV2));
                            }
                            createDbSqlIdList.add(fdLinkageSourceSqlDwV2);
                        }
                    }
                    //执行sql转数据集
                    if (CollectionUtils.isNotEmpty(createDbSqlIdList)) {
                        // Example: a request for SQL row 100 that returns {100: 555} leads to an
                        // update of row 100 with db_sql_id 555.
                        Map<Long, Long> result = outSqlToolService.fdSourceSqlToDatasetV2(createDbSqlIdList);
                        if (logger.isInfoEnabled()) {
                            logger.info("syncFdLinkageSourceSqlDataSet---result:" + JSON.toJSONString(result));
                        }
                        if (result != null && result.size() > 0) {
                            EbuilderInstallerContext installerContext = ebPostInstallerServiceContext.getInstallerContext();
                            List<ExportConfig> exportConfigList = ebPostInstallerServiceContext.getExportConfigs();
                            // Export configs are indexed by eId only once the remote call has
                            // returned ids.
                            Map<String, ExportConfig> exportConfigMap = new HashMap<>(16);
                            if (exportConfigList != null) {
                                for (ExportConfig exportConfig: exportConfigList) {
                                    exportConfigMap.put(exportConfig.getEId(), exportConfig);
                                }
                            }

                            List<Map<String, Object>> updateFdLinkageSourceSqlMapList = new ArrayList<>();
                            for (Long fdLinkageSourceSqlId: result.keySet()) {
                                // Entries with a null key or a null value are left out of the
                                // update.
                                if (fdLinkageSourceSqlId != null && result.get(fdLinkageSourceSqlId) != null) {
                                    Map<String, Object> updateFdLinkageSourceSqlMap = new CaseInsensitiveMap();
                                    updateFdLinkageSourceSqlMap.put("id", fdLinkageSourceSqlId);
                                    updateFdLinkageSourceSqlMap.put("db_sql_id", result.get(fdLinkageSourceSqlId));
                                    updateFdLinkageSourceSqlMap.put("update_time", new Date());
                                    updateFdLinkageSourceSqlMapList.add(updateFdLinkageSourceSqlMap);
                                }
                            }
                            // The fd_linkage_source_sql config drives both the column query and
                            // the batch update below.
                            ExportConfig exportConfigFdLinkageSourceSql = exportConfigMap.get("fd_linkage_source_sql");
                            List<Map<String, String>> formLayoutMultipleFields
                                    = executeSqlService.executeQueryFieldsSql(installerContext, exportConfigFdLinkageSourceSql);
                            if (logger.isInfoEnabled()) {
                                logger.info("syncFdLinkageSourceSqlDataSet:updateFdLinkageSourceSqlMapList:" +
                                        JSON.toJSONString(updateFdLinkageSourceSqlMapList));
                            }
                            executeSqlService.executeUpdateSql(installerContext, exportConfigFdLinkageSourceSql,
                                    formLayoutMultipleFields, updateFdLinkageSourceSqlMapList, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理表单视图关联配置数据
     * @param ebPostInstallerServiceContext
     */
    public void handleFormViewRelateConfigData(EbPostInstallerServiceContext ebPostInstallerServiceContext) {
        // Both sub-steps need a non-empty tenant key; with an empty one nothing runs. Each
        // sub-step catches its own exception, so a failure in the view update does not stop the
        // permission update.
        String tenantKey = ebPostInstallerServiceContext.getTenantKey();
        if (StringUtils.isNotEmpty(tenantKey)) {
            //表单视图关联配置
            try {
                // View relation config is updated for the whole tenant in one call, not per form.
                formViewRelateConfigDao.updateInstallData(tenantKey);
            } catch (Exception e) {
                logger.error("handleFormViewRelateConfigData:formViewRelateConfig:" + e.getMessage(), e);
            }
            //字段权限
            try {
                Map<String, List<Map<String, Object>>> dataMap = ebPostInstallerServiceContext.getDataMap();
                List<Map<String, Object>> formMapList = dataMap.get("form");
                List<Long> formIdList = new ArrayList<>();
                // Every imported form row must carry an id. A missing form list or a bad id fails
                // inside this try and is logged.
                for (Map<String, Object> formMap : formMapList) {
                    Long formId = Long.parseLong(formMap.get("id").toString());
                    formIdList.add(formId);
                }
                // Permission updates go out in chunks of at most MAX_IN ids: 999 ids make one
                // call, and 1000 make two calls of 999 and 1.
                if (formIdList.size() > MAX_IN) {
                    List<List<Long>> formIdGroup = segmentMultiPleIds(formIdList);
                    if (CollectionUtils.isNotEmpty(formIdGroup)) {
                        for (List<Long> formIds : formIdGroup) {
                            if (CollectionUtils.isNotEmpty(formIds)) {
                                fieldPermissionDetailDao.updateInstallData(tenantKey, formIds);
                            }
                        }
                    }
                } else {
                    if (CollectionUtils.isNotEmpty(formIdList)) {
                        fieldPermissionDetailDao.updateInstallData(tenantKey, formIdList);
                    }
                }
            } catch (Exception e) {
                logger.error("handleFormViewRelateConfigData:fieldPermissionDetail:" + e.getMessage(), e);
            }
        }
    }

    /**
     * 列表数据分割获取
     */
    private List<List<Long>> segmentMultiPleIds(List<Long> ids) {
        // Splits ids into consecutive chunks of MAX_IN, keeping their order. Example: 2000 ids
        // give chunks of 999, 999 and 2; a null or empty list gives an empty result.
        List<List<Long>> segmentIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(ids)) {
            List<Long> idList = new ArrayList<>();
            for (Long id : ids) {
                idList.add(id);
                // Once a chunk is full it is stored and a new list is started, so no stored chunk
                // exceeds MAX_IN.
                if (idList.size() == MAX_IN) {
                    segmentIds.add(idList);
                    idList = new ArrayList<>();
                }
            }
            // The final partial chunk is added after the loop; when the count is an exact multiple
            // of MAX_IN, there is none.
            if (idList.size() > 0) {
                segmentIds.add(idList);
            }
        }
        return segmentIds;
    }
}
