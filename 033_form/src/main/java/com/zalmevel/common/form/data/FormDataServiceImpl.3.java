package com.zalmevel.common.form.data;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevance;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.redis.RedisCacheEvict;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormDataLogService formDataLogService;
    @Autowired
    private FormService formService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    @Autowired
    private FormFieldEncryptService formFieldEncryptService;
    @Autowired
    private FormCommonService formCommonService;
    @Resource
    private FormDataSerialService formDataSerialService;

    /**
     * 处理移动交互数据
     *
     * @param formData
     * @param employee
     */
    private void dealMobileInteractData(FormData formData, SimpleEmployee employee) {
        // This runs only when a module and a layout version id are set. getFormLayout() is
        // dereferenced without a check, so callers must set a layout.
        if (formData.getModule() != null && formData.getFormLayout().getId() != null) {
            Map<Long, Object> longObjectMap = formCommonService.listMobileInteractionData(formData, FormUser.createFormUser(employee));
            String module = formData.getModule().name();
            logger.info("移动交互数据保存module={} versionId={}", module, formData.getFormLayout().getId());
            MobileInteractService mobileInteractService = getRealService(module, "MobileInteractService", MobileInteractService.class);
            mobileInteractService.addMobileInteractData(formData.getModule(), formData.getFormLayout().getId(), longObjectMap, formData.getId(), formData.getCustomDatas(), employee);
        }
    }

    /**
     * 保存单条数据时关联布局
     *
     * @param layoutId
     * @param formDataId
     * @param user
     */
    private void addFormDataLayoutRelevance(Long layoutId, Long formDataId, SimpleEmployee user) {
        // A layout id of -1 skips the version lookup, and the relevance is then stored with
        // multiple layout id -1.
        String multipleLayoutId = "-1";
        if (!"-1".equals(layoutId.toString())) {
            FormLayoutVersion formLayout = formLayoutService.getById(layoutId);
            // The multiple layout id is a string parsed with new Long, so a non-numeric value
            // throws NumberFormatException.
            multipleLayoutId = formLayout.getMultipleLayoutId();
        }
        // At most one relevance is kept per data id and multiple layout id. An existing one only
        // has its version id changed.
        FormDataLayoutRelevance formDataLayoutRelevance = formDataLayoutRelevanceService.getByFormDataAndLayoutMulti(formDataId, new Long(multipleLayoutId), user);
        //check一下不存在再保存
        if (formDataLayoutRelevance == null) {
            formDataLayoutRelevance = new FormDataLayoutRelevance();
            formDataLayoutRelevance.setFormDataId(formDataId);
            formDataLayoutRelevance.setMultipleLayoutId(new Long(multipleLayoutId));
            formDataLayoutRelevance.setVersionId(layoutId);
            formDataLayoutRelevance.setTenantKey(user.getTenantKey());
            formDataLayoutRelevanceService.create(formDataLayoutRelevance);
        } else {
            //判断如果layout不相等，更新之
            if (!layoutId.equals(formDataLayoutRelevance.getVersionId())) {
                formDataLayoutRelevance.setVersionId(layoutId);
                formDataLayoutRelevanceService.updateVersionId(formDataLayoutRelevance, user);
            }
        }
    }

    /**
     * 批量保存数据与布局的关联
     *
     * @param dataList
     * @param user
     */
    private void addFormDataLayoutRels(List<FormData> dataList, SimpleEmployee user) {
        //提前按版本分类
        Map<Long, List<Long>> layoutIdAndDataIds = new HashMap<>(16);
        // Grouping by layout id means each version is looked up once. For example, 100 records
        // across 2 versions need 2 getById calls.
        for (FormData formData : dataList) {
            List<Long> dataIdsOrDefault = layoutIdAndDataIds.getOrDefault(formData.getFormLayout().getId(), new ArrayList<>());
            dataIdsOrDefault.add(formData.getId());
            layoutIdAndDataIds.put(formData.getFormLayout().getId(), dataIdsOrDefault);
        }
        List<FormDataLayoutRelevance> dataLayoutRelevances = new ArrayList<>();
        layoutIdAndDataIds.forEach((layoutId, dataIds) -> {
            String multipleLayoutId = "-1";
            if (!"-1".equals(layoutId.toString())) {
                FormLayoutVersion formLayout = formLayoutService.getById(layoutId);
                multipleLayoutId = formLayout.getMultipleLayoutId();
            }
            // Unlike the single-record method, no existing relevance is checked here, and every
            // data id gets a new row.
            for (Long dataId : dataIds) {
                FormDataLayoutRelevance formDataLayoutRelevance = new FormDataLayoutRelevance();
                formDataLayoutRelevance.setFormDataId(dataId);
                formDataLayoutRelevance.setMultipleLayoutId(new Long(multipleLayoutId));
                formDataLayoutRelevance.setVersionId(layoutId);
                formDataLayoutRelevance.setTenantKey(user.getTenantKey());
                dataLayoutRelevances.add(formDataLayoutRelevance);
            }
        });
        // An empty list skips the batch insert.
        if (CollectionUtils.isNotEmpty(dataLayoutRelevances)) {
            formDataLayoutRelevanceService.batchInsert(dataLayoutRelevances, user);
        }
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public void createFormData(FormData formData, SimpleEmployee employee) {
        // An existing id means the record is rebuilt under a known key. Its old details are
        // deleted first so the save does not duplicate them, and the delete is inside the same
        // transaction.
        if (formData != null && formData.getId() != null) {
            // 创建的formData id不为空，表示根据已有的formData key外部新建，
            // 则先删除原有的明细数据
            formDataDetailService.deleteDataDetail(formData.getId(), null, null, null, employee);
        }
        //保存
        if (formData != null) {
            Form form = formService.getById(formData.getForm().getId());
            Long formId = form.getId();
            // The finally block always releases the form's serial lock, even when create,
            // validation or saving throws.
            try {
                //新建表单数据
                create(formData, employee);
                // 校验表单明细数据
                formDataDetailService.checkFormDataDetail(formData, null, employee);
                if (form.isPhysicalTable()) {
                    // File objects are processed before the data is converted to physical table
                    // data, and the serial number is saved after the physical row exists.
                    formCommonService.processFileObj(formData, employee);
                    //物理表单保存
                    formTableDataService.saveData(formCommonService.formDataToFormTableData(formData, true, employee), employee, false);
                    formDataDetailService.saveFormSerialNumber(formData, true, true, employee);
                } else {
                    //普通表单保存
                    formDataDetailService.saveFormDataDetails(formData, employee, true);
                }
            } finally {
                formDataSerialService.cleanLock(formId);
            }
        }
    }

    /**
     * Returns a map of source id to an unsaved copy, or null for null or empty input. Nothing is
     * persisted here.
     */
    @Override
    @Transactional
    public Map<Long, FormData> copyFormDatas(List<Long> dataIds, String ip, SimpleEmployee employee) {
        if (dataIds != null && dataIds.size() > 0) {
            Map<Long, FormData> dataMap = new HashMap<>(16);
            // The LinkedHashSet drops duplicate ids and keeps the input order.
            Set<Long> formDataIds = new LinkedHashSet<>(dataIds);

            List<FormData> formDatas = formDataDao.getFormDatasByIds(formDataIds, employee);
            Map<String, Object> param = new HashMap<>(16);
            // The physical/virtual decision is made from the first id only, so all ids are
            // expected to belong to the same form.
            param.put("formDataId", dataIds.get(0));
            boolean isPhysicalForm = formTableDynamicService.isPhysicalTable(param, employee);
            List<FormDataDetail> dataDetails = null;
            // The physical branch replaces the DAO result with rows read from the physical table,
            // and dataDetails stays null, so dataDetailMap stays empty.
            if (isPhysicalForm) {
                //物理表
                formDatas = formTableDataService.findAllFormDataList(dataIds, employee);
            } else {
                //虚拟表
                dataDetails = formDataDetailService.getByFormDataIdsAndField(formDataIds, null, employee);
            }
            if (formDatas != null) {
                Map<Long, List<FormDataDetail>> dataDetailMap = new HashMap<>(16);
                if (dataDetails != null && dataDetails.size() > 0) {
                    for (FormDataDetail detail : dataDetails) {
                        Long dataId = detail.getFormData().getId();
                        if (dataDetailMap.containsKey(dataId)) {
                            dataDetailMap.get(dataId).add(detail);
                        } else {
                            List<FormDataDetail> details = new ArrayList<FormDataDetail>();
                            details.add(detail);
                            dataDetailMap.put(dataId, details);
                        }
                    }
                }
                for (FormData data : formDatas) {
                    Long dataId = data.getId();
                    Date now = new Date();
                    // The ids are cleared so each copy is persisted as a new record. The old id is
                    // kept in dataId to key the result map and to find its details.
                    data.setId(null);
                    data.setIp(ip);
                    data.setCreateTime(now);
                    data.setUpdateTime(now);
                    data.setOperator(employee);

                    List<FormDataDetail> details = dataDetailMap.get(dataId);
                    if (details != null && details.size() > 0) {
                        for (FormDataDetail dataDetail : details) {
                            // Detail, row, text and option ids and back-references are cleared so
                            // the copies get new rows rather than overwriting the source rows.
                            dataDetail.setId(null);
                            dataDetail.setRowId(null);
                            dataDetail.setCreateTime(now);
                            dataDetail.setOperator(employee);
                            if (dataDetail.getDataText() != null) {
                                dataDetail.getDataText().setDataDetails(null);
                                dataDetail.getDataText().setId(null);
                            }
                            if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                                for (FormDataOption opt : dataDetail.getDataOptions()) {
                                    opt.setDataDetails(null);
                                    opt.setId(null);
                                }
                            }
                        }
                    }
                    data.setDataDetails(details);
                    dataMap.put(dataId, data);
                }
            }
            return dataMap;
        }
        return null;
    }

    @Override
    @Transactional
    public Long copyFormData(Long dataId, String ip, SimpleEmployee employee) {
        // Details are fetched separately with the source id before saveFormData assigns the new
        // id, which is then returned.
        FormData data = getById(dataId, employee);
        Date now = new Date();
        data.setId(null);
        data.setIp(ip);
        data.setCreateTime(now);
        data.setUpdateTime(now);
        data.setOperator(employee);
        List<FormDataDetail> dataDetails = formDataDetailService.getByFormData(dataId, employee);
        if (dataDetails != null && dataDetails.size() > 0) {
            for (FormDataDetail dataDetail : dataDetails) {
                dataDetail.setId(null);
                dataDetail.setRowId(null);
                dataDetail.setCreateTime(now);
                dataDetail.setOperator(employee);
                if (dataDetail.getDataText() != null) {
                    dataDetail.getDataText().setDataDetails(null);
                    dataDetail.getDataText().setId(null);
                }
                if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                    for (FormDataOption opt : dataDetail.getDataOptions()) {
                        opt.setDataDetails(null);
                        opt.setId(null);
                    }
                }
            }
        }
        data.setDataDetails(dataDetails);
        saveFormData(data, false, employee);
        return data.getId();
    }

    /**
     * Returns null and saves nothing if the data, its id, its details or subFormId is missing.
     */
    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveSubFormData(FormData formData, Long subFormId, SimpleEmployee user) {
        if (formData == null || formData.getId() == null || formData.getDataDetails() == null
                || subFormId == null) {
            return null;
        }
        logger.info("死锁排查saveSubFormData" + formData.getId());
        Long formId = formData.getForm().getId();
        //分离出主表单数据，formData中只留当前子表单数据
        List<FormDataDetail> mainDataDetail = new ArrayList<>();
        // This loop mutates the caller's list. Afterwards formData.getDataDetails() holds only
        // details of subFormId, and every other detail, including those with no sub form, moves to
        // mainDataDetail.
        Iterator<FormDataDetail> it = formData.getDataDetails().iterator();
        while (it.hasNext()) {
            FormDataDetail formDataDetail = it.next();
            if (formDataDetail.getSubForm() == null || formDataDetail.getSubForm().getId().longValue() != subFormId.longValue()) {
                //非当前子表单数据为主表单数据
                mainDataDetail.add(formDataDetail);
                it.remove();
            }
        }
        // Only rows that already have a row id are collected, so newly added rows are not looked
        // up as old data.
        List<Long> dataRowIds = new ArrayList<>();
        List<Long> allFieldIds = new ArrayList<>();
        List<FormDataDetail> allDataDetails = formData.getDataDetails();
        for (FormDataDetail detail : allDataDetails) {
            allFieldIds.add(detail.getFormField().getId());
            if (detail.getRowId() != null) {
                dataRowIds.add(detail.getRowId());
            }
        }

        Long formDataId = formData.getId();
        Map<String, Object> param = new HashMap<>(16);
        param.put("formDataId", formDataId);
        boolean isPhysical = formTableDynamicService.isPhysicalTable(param, user);
        List<FormDataDetail> finalDataDetailsForVirtualTable = new ArrayList<>();
        List<FormDataDetail> finalDataDetailsForPhysical = new ArrayList<>();


        //待删除行数据
        if (formData.getDataDelRows() != null) {
            List<Long> rowIds = new ArrayList<>();
            formData.getDataDelRows().forEach(m -> {
                if (m.getRowId() != null) {
                    rowIds.add(m.getRowId());
                }
            });
            if (CollectionUtils.isNotEmpty(rowIds)) {
                if (isPhysical) {
                    finalDataDetailsForPhysical.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                } else {
                    finalDataDetailsForVirtualTable.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, user));
                }

            }
        }

        //主表单数据保存
        if (mainDataDetail.size() > 0) {
            FormData mainData = new FormData(formData.getId());
            mainData.setTenantKey(formData.getTenantKey());
            mainData.setOperator(user);
            mainData.setForm(formData.getForm());
            mainData.setFormLayout(formData.getFormLayout());
            mainData.setDataDetails(mainDataDetail);
            mainData.setModule(formData.getModule());
            saveFieldData(mainData, user);
        }
        try {

            // The first supplier collects the old virtual-table details and the second the old
            // physical-table details. Both only read.
            formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical,
                    () -> {        //查询虚拟表中原有的子表单数据
                        finalDataDetailsForVirtualTable.addAll(formDataDetailService.findFormDetails(formDataId, dataRowIds, subFormId, allFieldIds, null, user));
                        return null;
                    },
                    () -> {        //查询物理表中原有的子表单数据
                        List<FormField> formFields = formFieldService.getBySubFormId(subFormId, user);
                        List<Long> fieldIds = new ArrayList<>();
                        formFields.forEach(formField -> {
                            fieldIds.add(formField.getId());
                        });
                        // The needNewName flag is switched off only for this physical read and set
                        // back to its prior value right after, so later steps see the caller's
                        // setting.
                        Boolean needNewName = FormContext.get(formId).getNeedNewName();
                        FormContext.get(formId).setNeedNewName(false);
                        List<FormDataDetail> physicalDetails = formTableDataService.findFormData(formData.getId(), user, true, fieldIds, dataRowIds).getDataDetails();
                        FormContext.get(formId).setNeedNewName(needNewName);
                        formDataDetailService.resetFormDataDetails(physicalDetails, user);
                        finalDataDetailsForPhysical.addAll(physicalDetails);
                        List<FormDataDetail> submittedDetails = formData.getDataDetails();
                        // Old physical details whose dataIndex matches a submitted detail are
                        // appended, with null matching null. For example, a submitted row with
                        // index 3 pulls in every old detail with index 3.
                        if (submittedDetails.size() > 0 && physicalDetails.size() > 0) {
                            for (FormDataDetail dataDetail : submittedDetails) {
                                Long dataIndex = dataDetail.getDataIndex();
                                for (FormDataDetail oldDataDetail : physicalDetails) {
                                    if ((dataIndex != null && dataIndex.equals(oldDataDetail.getDataIndex()))
                                            || (null == dataIndex && oldDataDetail.getDataIndex() == null)) {
                                        finalDataDetailsForPhysical.add(oldDataDetail);
                                    }
                                }
                            }
                        }
                        return null;
                    }, user);
            formDataDetailService.checkFormDataDetail(formData, null, user);
            List<FormDataDetail> dataDetailsForLogs;
            if (isPhysical) {
                dataDetailsForLogs = finalDataDetailsForPhysical;
            } else {
                dataDetailsForLogs = finalDataDetailsForVirtualTable;
            }

            // This copy is effectively final so the lambda below can use it.
            List<FormDataDetail> finalDataDetailsForLogs = dataDetailsForLogs;

            formTableDynamicService.routePhysicalSupportDoubleWrite(isPhysical,
                    () -> {
                        //虚拟表保存
                        if (CollectionUtils.isNotEmpty(formData.getDataDelRows())) {
                            List<Long> delRowIds = new ArrayList<>();
                            formData.getDataDelRows().forEach(m -> delRowIds.add(m.getRowId()));
                            formDataDetailService.deleteDataDetailByRowIds(formData.getId(), delRowIds, null, user);
                        } else {
                            formDataDetailService.deleteDataDetail(finalDataDetailsForVirtualTable, user);
                        }
                        //保存表单明细数据
                        formDataDetailService.saveFormDataDetails(formData, user, false);
                        return null;
                    },
                    () -> {
                        //物理表保存
                        FormDataPhysical physical = formCommonService.formDataToFormTableData(formData, true, user);
                        List<Long> ids = new ArrayList<>();
                        finalDataDetailsForPhysical.forEach(m -> ids.add(m.getId()));
                        // The ids of the old physical details are passed as row ids for deletion
                        // within subFormId, before the new field data is written.
                        formTableDataService.deleteDataByRowIds(ids, subFormId, user, true);
                        formTableDataService.saveFieldData(physical, user, false);
                        formDataDetailService.saveFormSerialNumber(formData, true, false, user);
                        // For forms where checkNewForm is false, row ids on both the submitted and
                        // the logged details are cleared after the physical save.
                        if (formData.getForm() != null && formData.getForm().getId() != null && !formService.checkNewForm(formData.getForm().getId(), user)) {
                            formData.getDataDetails().forEach(detail -> detail.setRowId(null));
                            if (CollectionUtils.isNotEmpty(finalDataDetailsForLogs)) {
                                finalDataDetailsForLogs.forEach(detail -> detail.setRowId(null));
                            }
                        }
                        return null;
                    }, user);

            // Decryption runs before the log message is built, so the log receives the decrypted
            // formData.
            formFieldEncryptService.decrypt(formData, user);
            //发送日志
            List<FormData> dataList = new ArrayList<>();
            dataList.add(formData);
            Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
            // Old details are keyed by data id so the log can compare them with the saved values.
            oldDataDetailMap.put(formData.getId(), dataDetailsForLogs);
            formDataLogService.sendFormDataLogMessage(OperationType.SAVE, dataList, oldDataDetailMap, null, null, user);

            // The layout relevance is recorded only after the data is saved and logged.
            addFormDataLayoutRelevance(formData.getFormLayout().getId(), formData.getId(), user);

        } finally {
            // The serial lock is released in every case, using the form id of the passed data.
            formDataSerialService.cleanLock(formData.getForm().getId());
        }

        return formData;
    }

    @Override
    @Transactional
    @RedisCacheEvict(attrName = "formData.form.id")
    public FormData saveFieldData(FormData formData, List<Long> fieldIds, String sources, Long sourceId, boolean isRelate, SimpleEmployee user) {
        formData.setExecRelate(isRelate);
        formData.setExecMonitor(true);
        // The HashSet removes duplicate field ids before delegating. Relation execution follows
        // isRelate, and monitoring is always turned on.
        Set<Long> fieldSet = new HashSet<>(fieldIds);
        return saveFieldData(formData, fieldSet, sources, sourceId, user);
    }

}
