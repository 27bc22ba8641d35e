package com.zalmevel.common.form.data;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.config.FormBaseConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.designer.service.FormDesignerService;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.cache.MemcacheClient;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

    @Autowired
    private FormDataDetailService formDataDetailService;
    @Autowired
    private FormTableDataService formTableDataService;
    @Autowired
    private FormDataLogService formDataLogService;
    @Autowired
    private FormService formService;
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private MonitorService monitorService;
    @Autowired
    private RelateService relateService;
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormFieldEncryptService formFieldEncryptService;

    /**
     * 多数据双写开关
     */
    @Value("${form.data.physical.double.write:false}")
    private boolean doubleWrite;

    @Autowired
    private FormCommonService formCommonService;

    @Autowired
    private FormDesignerService formDesignerService;

    @Resource
    private FormDataSerialService formDataSerialService;

    @Autowired
    private FormBaseConfig formBaseConfig;

    @Resource
    private MemcacheClient<List<FormDataDetail>> memcacheClient;

    /**
     * Saves a form record. A null id inserts the record and all its details. Otherwise it updates
     * the record and replaces the details of the layout's fields, then sends a SAVE log with the
     * old values. Each step's time is recorded in the form's FormContext cost map.
     */
    private void saveFormDataCommon(final FormData entity, final List<Long> mustCheckFieldIDList, final SimpleEmployee user) {
        final StopWatch stopWatch = new StopWatch();
        Long formId = null;
        try {
            Form form = this.formService.getById(entity.getForm().getId());
            formId = form.getId();
            Map<String, String> costTime = FormContext.get(formId).getCostTime();
            if (entity.getId() == null) {
                stopWatch.start();
                // The insert comes first so the entity has an id before the details, files and
                // serial number are written.
                this.save(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [save] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                // 处理附件分块逻辑
                dealMobileInteractData(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [dealMobileInteractData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [checkFormDataDetail] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                // Relate values are always filled for the "datarule" client. For other clients
                // they are filled only when execRelate is TRUE; a null flag counts as false.
                if ("datarule".equalsIgnoreCase(entity.getClient()) || (entity.getExecRelate() != null && entity.getExecRelate()))
                    this.relateService.fillRelateValue(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [ExecRelate] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                // Monitor values are always applied for "import" and "datarule" clients. For
                // others they are applied only when execMonitor is TRUE.
                if ("import".equalsIgnoreCase(entity.getClient())
                        || ("datarule".equalsIgnoreCase(entity.getClient())) || (entity.getExecMonitor() != null && entity.getExecMonitor()))
                    this.monitorService.changeMonitorValue(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [ExecMonitor] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();

                formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                    this.formDataDetailService.saveFormDataDetails(entity, user, true);

                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [saveFormDataDetails] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();

                    return null;
                }, () -> {
                    //2.1文件处理
                    formCommonService.processFileObj(entity, user);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [processFileObj] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    //2.2 往物理表中插数据
                    this.formTableDataService.saveData(this.formCommonService.formDataToFormTableData(entity, true, user, null, false), user, false);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [saveData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    //2.3 处理流水号
                    this.formDataDetailService.saveFormSerialNumber(entity, true, true, user);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [saveFormSerialNumber] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    return null;
                }, user);
                this.formFieldEncryptService.decrypt(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [decrypt] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();

                List<FormData> dataList = new ArrayList<>();
                dataList.add(entity);
                this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, null, null, null, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [sendFormDataLogMessage] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
            } else {
                stopWatch.start();
                // 处理附件分块逻辑
                dealMobileInteractData(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [dealMobileInteractData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [checkFormDataDetail] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                this.update(entity, user);
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [update] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                stopWatch.start();
                Set<Long> fieldIds = new HashSet<>();
                // A layout id of -1 marks a system form. Its field set comes from the form's field
                // config (second argument 0) instead of the page layout.
                if ("-1".equalsIgnoreCase(entity.getFormLayout().getId().toString())) {//系统表单
                    Map<Long, String> fieldConfigMap = this.formLayoutService.buildFieldConfigMap(entity.getForm().getId(), 0, user);
                    if (fieldConfigMap != null && !fieldConfigMap.isEmpty())
                        fieldIds.addAll(fieldConfigMap.keySet());
                } else {
                    Map<String, String> fieldDetailMap = this.formLayoutService.buildNewFieldConfigMapByPageLayouts(entity.getFormLayout().getId(), false, user);
                    if (fieldDetailMap != null && !fieldDetailMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : fieldDetailMap.entrySet())
                            fieldIds.add(new Long(entry.getKey()));
                    }

                    //在特定的tenantkey中特殊处理
                    if (formBaseConfig.getCrossLayoutTenantKeys().contains(user.getTenantKey().toLowerCase())) {
                        List<FormDataDetail> dataDetails = entity.getDataDetails();
                        for (FormDataDetail dataDetail : dataDetails) {
                            fieldIds.add(dataDetail.getFormField().getId());
                        }
                    }

                }
                stopWatch.stop();
                costTime.put(" [saveFormDataCommon] [fieldConfigMap] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                // With no field ids, the update path stops after the record update. No details are
                // replaced and no log is sent.
                if (!CollectionUtils.isEmpty(fieldIds)) {
                    stopWatch.start();
                    // 记录是否包含子表筛选的参数
                    Map<Long, Object> hasSubFilterConditionMap = new HashMap<>(16);
                    List<Long> subFilterCondition = formDesignerService.isSubFilterCondition(entity.getFormLayout().getId(), user);
                    if (CollectionUtils.isNotEmpty(subFilterCondition)) {
                        for (Long aLong : subFilterCondition) {
                            hasSubFilterConditionMap.put(aLong, aLong);
                        }
                    }
                    List<Long> dataRowIds = new ArrayList<>();
                    List<FormDataDetail> dataDetails1 = entity.getDataDetails();
                    for (FormDataDetail detail : dataDetails1) {
                        if (detail.getRowId() != null) {
                            dataRowIds.add(detail.getRowId());
                        }
                    }
                    if(dataRowIds.size()>0) {
                        dataRowIds.add(entity.getId());
                    }

                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [subFilterCondition] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                    // This snapshot of current values must be read before the deletes inside the
                    // route call below, because it is both cached and logged as the old values.
                    List<FormDataDetail> rowDetails = this.getFormDataDetails(entity, new ArrayList<>(fieldIds),null, user);
                    // 将rowDetails放到缓存中，30秒有效
                    memcacheClient.add("rule_dataDetail_" + entity.getId() + "_" + user.getId(), rowDetails, 30);

                    // 多数据双写模式下，清理多行组件的content
                    if (form.isPhysicalTable() && doubleWrite) {
                        entity.getDataDetails().forEach(m -> {
                            if (m.getContent() != null && ComponentConfig.isMultiRowsComponent(m.getFormField().getComponentKey())) {
                                m.setContent(null);
                            }
                        });
                    }

                    // 表单字段有子表筛选条件，且触发更新的子表为空
                    if (CollectionUtils.isNotEmpty(subFilterCondition)) {
                        List<FormDataDetail> dataDetails2 = entity.getDataDetails();
                        // 保存有子表数据的子表id
                        List<Long> hasDataSubFormId = new ArrayList<>();
                        for (FormDataDetail detail : dataDetails2) {
                            if (detail.getSubForm() != null && detail.getSubForm().getId() != null && !hasDataSubFormId.contains(detail.getSubForm().getId()))
                                hasDataSubFormId.add(detail.getSubForm().getId());
                        }
                        // 触发更新的子表数据为空，则查询子表数据时需要过滤掉该子表
                        List<Long> empSubFormId = new ArrayList<>();
                        for (Long filterSubFormId : subFilterCondition) {
                            if (!hasDataSubFormId.contains(filterSubFormId))
                                empSubFormId.add(filterSubFormId);
                        }
                        // 过滤掉页面没有数据的子表的明细
                        rowDetails.removeIf(detail -> (detail.getSubForm() != null && detail.getSubForm().getId() != null && empSubFormId.contains(detail.getSubForm().getId())));
                    }
                    List<Long> dataDelRowIds = new ArrayList<>();
                    List<FormDataDetail> delDataDetails = new ArrayList<>();
                    // Rows marked for deletion are fetched across all fields (fieldIds null), so
                    // the log records their full old content.
                    if (entity.getDataDelRows() != null) {
                        List<FormDataDelDto> dataDelRows = entity.getDataDelRows();
                        if (CollectionUtils.isNotEmpty(dataDelRows)) {
                            for (FormDataDelDto dataDelRow : dataDelRows) {
                                dataDelRowIds.add(dataDelRow.getRowId());
                            }
                            delDataDetails = this.getFormDataDetails(entity,null,dataDelRowIds,user);
                        }
                    }
                    // The old-value set is the field snapshot plus the rows being deleted. It is
                    // used for the change log below.
                    List<FormDataDetail> dataDetails = FormUtils.listMerge(rowDetails, delDataDetails);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [getFormDataDetails] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();

                    // The deletion scope depends on getDataDelRows being non-null, not on it being
                    // non-empty. An empty list still takes the by-row-ids branch, with null row
                    // ids and the layout's field ids.
                    formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                        if (entity.getDataDelRows() != null) {
                            // Row ids are passed as null, so the deletion is limited by field ids.
                            this.formDataDetailService.deleteDataDetailByRowIds(entity.getId(), null, new ArrayList<>(fieldIds), user);
                        } else {
                            this.formDataDetailService.deleteDataDetail(entity.getId(), null,
                                    null, new ArrayList<>(fieldIds), user);
                        }
                        this.formDataDetailService.saveFormDataDetails(entity, user, false);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [saveFormDataDetails] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        return null;
                    }, () -> {
                        this.formCommonService.processFileObj(entity, user);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [processFileObj] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        FormDataPhysical formDataPhysical = this.formCommonService.formDataToFormTableData(entity, true, user, null, false);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [formDataToFormTableData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        this.formTableDataService.fillCompleteData(formDataPhysical, null, new ArrayList<>(fieldIds), user, hasSubFilterConditionMap);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [fillCompleteData] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        // 数据为空情况的物理表保存
                        if (CollectionUtils.isEmpty(formDataPhysical.getDataDetailPhysical())) {
                            this.formTableDataService.batchSaveNullDataInPhysicalTable(FormUtils.newArrayList(entity), user);
                        } else {
                            this.formTableDataService.batchSaveRowsDataInPhysicalTable(FormUtils.newArrayList(formDataPhysical), user);
                        }
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [batchSaveRowsDataInPhysicalTable] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        this.formDataDetailService.saveFormSerialNumber(entity, true, false, user);
                        stopWatch.stop();
                        costTime.put(" [saveFormDataCommon] [saveFormSerialNumber] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                        stopWatch.start();
                        // 非明细表，rowId设置空
                        if (!form.isMulti()) {
                            entity.getDataDetails().forEach(detail -> detail.setRowId(null));
                            if (CollectionUtils.isNotEmpty(dataDetails)) {
                                dataDetails.forEach(detail -> detail.setRowId(null));
                            }
                        }
                        return null;
                    }, user);

                    // Decryption runs after every write, so the log message below sees the
                    // decrypted entity.
                    this.formFieldEncryptService.decrypt(entity, user);
                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [decrypt] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();

                    List<FormData> dataList = new ArrayList<>();
                    dataList.add(entity);
                    Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
                    oldDataDetailMap.put(entity.getId(), dataDetails);
                    this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);

                    stopWatch.stop();
                    costTime.put(" [saveFormDataCommon] [sendFormDataLogMessage] cost ", String.format("(%s)ms", stopWatch.getLastTaskTimeMillis()));
                    stopWatch.start();
                }
            }
        } finally {
            // Runs on success and on failure. formId is still null if the form lookup itself
            // failed, and cleanLock then receives null.
            formDataSerialService.cleanLock(formId);
        }
    }


    /**
     * Reads stored details of this record, without option content. A null fieldIds or rowIds is
     * passed through to the search unchanged.
     */
    private List<FormDataDetail> getFormDataDetails(FormData entity, List<Long> fieldIds,List<Long> rowIds, SimpleEmployee user) {
        FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
        formDataSearchEntity.setFormId(entity.getForm().getId());
        formDataSearchEntity.setDataId(entity.getId());
        formDataSearchEntity.setRowIds(rowIds);
        formDataSearchEntity.setContainsOptionContent(false);
        formDataSearchEntity.setFieldIds(fieldIds);
        return this.formDataDetailService.getDetailsByRowIds(formDataSearchEntity, user);
    }


    /**
     * A row-scoped variant of saveFormDataCommon with no timing. When supportOneField is TRUE,
     * only the fields in mustCheckFieldIDList are replaced, and a null list then fails in addAll.
     * Null counts as false.
     */
    private void saveFormDataCommonByRowId(FormData entity, List<Long> mustCheckFieldIDList, List<Long> rowIds, SimpleEmployee user, Boolean supportOneField) {
        Long formId = null;
        try {
            if (entity.getId() == null) {
                this.save(entity, user);
                this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                if ("datarule".equalsIgnoreCase(entity.getClient()) || (entity.getExecRelate() != null && entity.getExecRelate()))
                    this.relateService.fillRelateValue(entity, user);
                if ("import".equalsIgnoreCase(entity.getClient())
                        || ("datarule".equalsIgnoreCase(entity.getClient())) || (entity.getExecMonitor() != null && entity.getExecMonitor()))
                    this.monitorService.changeMonitorValue(entity, user);

                // The form is looked up only after the insert and checks, so a failure before this
                // point leaves formId null for cleanLock.
                Form form = this.formService.getById(entity.getForm().getId());
                formId = form.getId();
                formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                    this.formDataDetailService.saveFormDataDetailsByRowIds(entity, user, true);
                    return null;
                }, () -> {
                    //2.1文件处理
                    formCommonService.processFileObj(entity, user);
                    //2.2 往物理表中插数据
                    this.formTableDataService.saveData(this.formCommonService.formDataToFormTableData(entity, true, user), user, false);
                    //2.3 处理流水号
                    this.formDataDetailService.saveFormSerialNumber(entity, true, true, user);
                    return null;
                }, user);
                this.formFieldEncryptService.decrypt(entity, user);

                List<FormData> dataList = new ArrayList<>();
                dataList.add(entity);
                this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, null, null, null, user);
            } else {
                this.update(entity, user);
                List<Long> fieldIds = new ArrayList<>();
                if(supportOneField != null && supportOneField){
                    fieldIds.addAll(mustCheckFieldIDList);
                }else{
                    Map<String, String> fieldDetailMap = this.formLayoutService.buildNewFieldConfigMapByPageLayouts(entity.getFormLayout().getId(), false, user);
                    if (fieldDetailMap != null && !fieldDetailMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : fieldDetailMap.entrySet())
                            fieldIds.add(new Long(entry.getKey()));
                    }
                }
                // 删除之前，先获取明细
                Form form = this.formService.getById(entity.getForm().getId());
                formId = form.getId();
                FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
                formDataSearchEntity.setFormId(entity.getForm().getId());
                formDataSearchEntity.setDataId(entity.getId());
                formDataSearchEntity.setRowIds(rowIds);
                formDataSearchEntity.setContainsOptionContent(false);
                formDataSearchEntity.setFieldIds(fieldIds);
                // The old values are limited to the given rowIds and the chosen fields.
                List<FormDataDetail> dataDetails = this.formDataDetailService.getDetailsByRowIds(formDataSearchEntity, user);

                if (entity.getDataDelRows() != null) {
                    List<Long> dataDelRowIds = new ArrayList<>();
                    List<FormDataDelDto> dataDelRows = entity.getDataDelRows();
                    if (CollectionUtils.isNotEmpty(dataDelRows)) {
                        for (FormDataDelDto dataDelRow : dataDelRows) {
                            dataDelRowIds.add(dataDelRow.getRowId());
                        }
                       List<FormDataDetail> delDataDetails = this.getFormDataDetails(entity,null,dataDelRowIds,user);
                       // Deleted rows are appended to the returned list in place, so the cached
                       // and logged snapshot includes them.
                       dataDetails.addAll(delDataDetails);
                    }
                }

                // 将明细放到缓存中，30秒有效
                memcacheClient.add("rule_dataDetail_" + entity.getId() + "_" + user.getId(), dataDetails, 30);
                formTableDynamicService.routePhysicalSupportDoubleWrite(form.isPhysicalTable(), () -> {
                    if (entity.getDataDelRows() != null) {
                        // 删除相关子表明细
                        List<Long> delRowIds = new ArrayList<>();
                        entity.getDataDelRows().forEach(m -> {
                            delRowIds.add(m.getRowId());
                        });
                        // Only the rows listed in dataDelRows are deleted here, unlike
                        // saveFormDataCommon, which passes null row ids.
                        this.formDataDetailService.deleteDataDetailByRowIds(entity.getId(), delRowIds,fieldIds, user);
                    } else {
                        this.formDataDetailService.deleteDataDetail(entity.getId(), null,
                                null, fieldIds, user);
                    }
                    // In this path the check runs after the old details are deleted and before the
                    // new ones are saved.
                    this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                    this.formDataDetailService.saveFormDataDetailsByRowIds(entity, user, false);
                    return null;
                }, () -> {
                    this.formCommonService.processFileObj(entity, user);
                    FormDataPhysical formDataPhysical = this.formCommonService.formDataToFormTableData(entity, true, user);
                    this.formDataDetailService.checkFormDataDetail(entity, mustCheckFieldIDList, user);
                    // 有删除行时不补全数据
                    if (entity.getDataDelRows() == null) {
                        this.formTableDataService.fillCompleteData(formDataPhysical, null, fieldIds, user);
                    }
                    // The true flag separates this update write from the insert path's
                    // saveData(..., false).
                    this.formTableDataService.saveData(formDataPhysical, user, true);
                    this.formDataDetailService.saveFormSerialNumber(entity, true, false, user);
                    return null;
                }, user);

                this.formFieldEncryptService.decrypt(entity, user);

                List<FormData> dataList = new ArrayList<>();
                dataList.add(entity);
                Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
                oldDataDetailMap.put(entity.getId(), dataDetails);
                this.formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);
            }
        } finally {
            // The same lock cleanup runs on every exit. formId may still be null here.
            formDataSerialService.cleanLock(formId);
        }
    }

}
