package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.dto.data.serial.SerialNumberBatchOperateDto;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.cache.redis.RedisCacheManager;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>数据分条存储 的 核心实现类</p>
 */
@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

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
    private ComplexFieldService complexFieldService;
    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormFieldEncryptService formFieldEncryptService;
    @Autowired
    private FormCommonService formCommonService;
    @Autowired
    private FormDataImportAPIService formDataImportApiService;

    @Resource
    private FormDataSerialService formDataSerialService;
    @Autowired
    private RedisCacheManager redisCacheManager;


    /**
     * 批量更新
     *
     * @param formDatas 表单实例数据集合
     * @param needRelate 是否需要联动
     * @param needMonitor 是否需要监控
     * @param employee 人员
     * @return 保存后的表单实例数据集合
     */
    @Override
    @Transactional
    public List<FormData> batchSaveFieldDatas(List<FormData> formDatas, boolean needRelate, boolean needMonitor, SimpleEmployee employee) {
        if (formDatas == null || formDatas.size() <= 0) {
            return formDatas;
        }
        Long formId = formDatas.get(0).getForm().getId();
        FormLayoutVersion formLayout = formDatas.get(0).getFormLayout();
        Map<String,Component> componentMap = new HashMap<>(16);
        if (formLayout != null) {
            componentMap = formLayoutService.buildComponentMap(formLayout.getId());
        }
        // 是否是面向用户的物理表
        FormContextParam formContextParam = FormContext.get(formId);
        // Takes the physical-table flag from the form context when it is set, and only otherwise
        // asks the table service with the form id.
        final boolean isPhysical = formContextParam.getIsPhysical() != null ? formContextParam.getIsPhysical() :
                formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
            private static final long serialVersionUID = -4235587676861720504L;
            {
                put("formId", formId);
            }},employee);
        Set<Long> fieldIds = new HashSet<>();
        // 使用导入字段的方法来执行联动和监控
        FormDataImportEntity entity = new FormDataImportEntity();
        entity.setMonitor(needMonitor);
        entity.setRelateField(needRelate);
        // Linkage and monitoring run before validation and encryption, so the checks below see the
        // values they produce. The returned list replaces the caller's list.
        formDatas = formDataImportApiService.saveFieldExecuteRelateAndMonitor(formDatas, entity, componentMap, employee);
        Map<Long, FormField> fieldMap = formContextParam.getFieldMap() != null &&
                formContextParam.getFieldMap().size() > 0 ?
                formContextParam.getFieldMap() :
                formFieldService.getFieldMapByFormId(formId, employee);
        Map<String, JSONObject> layoutDetailMap = new HashMap<>();
        if (formContextParam.getFieldConfigMap() != null && formContextParam.getFieldConfigMap().size() > 0) {
            layoutDetailMap = formContextParam.getFieldConfigMap();
        } else if(formLayout != null) {
            layoutDetailMap = formLayoutService.buildFieldConfigMapJSONObject(formId, formLayout.getId(), false, employee);
        }
        List<Long> dataIds = new ArrayList<>();
        // Partial save only updates. An instance without an id fails even when it has no details,
        // because this check comes before the empty check.
        for (FormData formData : formDatas) {
            if (formData.getId() == null) {
                throw new FormException(" 局部数据保存 仅限修改 不能新增。");
            }

            List<FormDataDetail> dataDetails = formData.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails)) {
                continue;
            }
            // 单个实例数据校验
            dataIds.add(formData.getId());
            formDataDetailService.checkFormDataDetail(formData,layoutDetailMap, fieldMap, true, employee);

            formCommonService.processFileObj(formData, employee);
            // 字段加密
            FormData encrypt = formFieldEncryptService.encrypt(formData, employee);
            formData.setDataDetails(encrypt.getDataDetails());
            for (FormDataDetail dataDetail : dataDetails) {
                fieldIds.add(dataDetail.getFormField().getId());
            }
        }

        List<FormDataDetail> oldDatas = new ArrayList<>();
        // History is read only when at least one instance has details, so an all-empty batch
        // deletes nothing here.
        if (dataIds.size() > 0 && fieldIds.size() > 0) {
            // 找出历史数据
            Boolean needNewName = FormContext.get(formId).getNeedNewName();
            FormContext.get(formId).setNeedNewName(false);
            List<FormDataDetail> oldFormDataDetails = formDataDetailService.
                    getByFormDataIdsAndField(new HashSet<>(dataIds), fieldIds, employee);
            FormContext.get(formId).setNeedNewName(needNewName);
            // 只保留本次提交中涉及的字段(及序号)的历史数据
            for (FormData formData : formDatas) {
                Set<String> fieldKeys = new HashSet<>();
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                for (FormDataDetail dataDetail : dataDetails) {
                    Long fieldId = dataDetail.getFormField().getId();
                    String dataIndex = dataDetail.getDataIndex() == null ? "" : dataDetail.getDataIndex().toString();
                    fieldKeys.add(fieldId + "_" + dataIndex);
                }

                for (Iterator<FormDataDetail> iterator = oldFormDataDetails.iterator(); iterator.hasNext(); ) {
                    FormDataDetail detail = iterator.next();
                    Long dataId = detail.getFormData().getId();
                    if (dataId == null || dataId.equals(formData.getId())) {
                        Long fieldId = detail.getFormField().getId();
                        String dataIndex = detail.getDataIndex() == null ? "" : detail.getDataIndex().toString();
                        String key = fieldId + "_" + dataIndex;
                        if (!fieldKeys.contains(key)) {
                            iterator.remove();
                        }
                    }
                }
            }
            // oldDatas holds the pre-save state of every touched detail and feeds the log message,
            // whether or not the rows are deleted below.
            oldDatas.addAll(oldFormDataDetails);

            boolean newForm = formService.checkNewForm(formId, employee);
            // 删除历史数据
            if (!newForm && !isPhysical) {
                List<Long> detailIds = new ArrayList<>();
                for (FormDataDetail oldData : oldDatas) {
                    Long detailId = oldData.getId();
                    detailIds.add(detailId);
                }
                formDataDetailService.deleteByIds(detailIds, employee);
            }
        }
        // Details of rows marked for deletion are added to the history before the delete runs
        // further down, so the log still sees their old values. Row ids win over sub-form ids when
        // both are given.
        for (FormData formData : formDatas) {
            if (formData.getDataDelRows() != null ) {
                List<Long> rowIds = new ArrayList<>();
                Set<Long> subFormIds = new HashSet<>();
                Long formDataId = formData.getId();
                formData.getDataDelRows().forEach(delDto -> {
                    if (delDto.getRowId() != null) {
                        rowIds.add(delDto.getRowId());
                    }
                    if (delDto.getSubFormId() != null) {
                        subFormIds.add(delDto.getSubFormId());
                    }
                });
                if (rowIds.size() > 0) {
                    oldDatas.addAll(formDataDetailService.findFormDetails(formDataId, rowIds, null, employee));
                } else if (subFormIds.size() > 0) {
                    oldDatas.addAll(formDataDetailService.getByFormDataIdAndSub(formDataId, new ArrayList<>(subFormIds), null, employee));
                }
            }
        }
        if (isPhysical) {
            // 面向用户的
            Map<String, Object> params = new HashMap<>(16);
            // Returning here skips the serial-number step, the log message, the cache removal and
            // the lock cleanup below.
            if (fieldIds.size() == 0) {
                return new ArrayList<>();
            }
            Map<Long, FormTableField> fieldIdList = formCommonService.getFieldIds(null,
                    new ArrayList<>(fieldIds), employee);
            if (fieldIdList == null || fieldIdList.size() == 0) {
                return new ArrayList<>();
            }
            params.put("fieldIds", fieldIdList);
            List<FormDataPhysical> list = new ArrayList<>();
            // 批量
            formDatas.forEach(m -> {
                FormDataPhysical formDataPhysical = formCommonService.formDataToFormTableData(m, false,
                        employee, params, true);
                list.add(formDataPhysical);
            });
            // 批量保存值
            formTableDataService.batchSaveRowsDataInPhysicalTable(list, employee);
        } else {
            // Deleted rows are removed before the remaining details are saved. Row ids take
            // priority and sub-form ids are used only when no row id was given.
            for (FormData formData : formDatas) {
                if (formData.getDataDelRows() != null ) {
                    List<Long> rowIds = new ArrayList<>();
                    Set<Long> subFormIds = new HashSet<>();
                    formData.getDataDelRows().forEach(delDto -> {
                        if (delDto.getRowId() != null) {
                            rowIds.add(delDto.getRowId());
                        }
                        if (delDto.getSubFormId() != null) {
                            subFormIds.add(delDto.getSubFormId());
                        }
                    });
                    if (rowIds.size() > 0) {
                        formDataDetailService.deleteDataDetailByRowIds(formData.getId(),
                                rowIds,null, employee);
                    } else if (subFormIds.size() > 0) {
                        formDataDetailService.deleteDataDetailByRowIds(formData.getId(),
                                null,null, new ArrayList(subFormIds), employee);
                    }
                }
            }
            // 保存更改数据
            formDataDetailService.saveFormDatasDetails(formDatas, employee);
        }
        // 判断该表单里面是否有编号字段
        List<FormField> serialNumbers = formFieldService.queryFieldsByComponentKeys(formId,
                new ArrayList<String>() {
                    private static final long serialVersionUID = -8041396421102164938L;
                    {
                        add(ComponentType.SerialNumber.name());
                    }
                }, employee);
        // The finally block runs cleanLock for this form on every path through the block,
        // including forms without a serial-number field and failed serial operations.
        try {
            if (CollectionUtils.isNotEmpty(serialNumbers)) {
                // 处理流水号类型字段参数实体 批量上锁或者失败事务之后的解锁并更新使用状态操作的参数
                SerialNumberBatchOperateDto dto = new SerialNumberBatchOperateDto();
                dto.setPhysicalTable(isPhysical);
                dto.setInsert(false);
                dto.setFormDataList(formDatas);
                dto.setLayoutDetailMap(layoutDetailMap);
                dto.setFormId(formId);
                long start = System.currentTimeMillis();
                logger.info("=====进入编号批量操作方法=====，参数为{}", JSON.toJSONString(dto));
                formDataSerialService.batchOperateSerialNumber(dto, employee);
                logger.info("=====编号批量操作方法执行完毕，耗时{},数据条数为{}", System.currentTimeMillis() - start, formDatas.size());
            }

            // 按表单数据分组历史明细
            Map<Long, List<FormDataDetail>> longListMap = FormUtils.listObjToLinkedMapGroup(oldDatas,
                    Long.class, detail -> ((FormDataDetail) detail).getFormData().getId());
            formDataLogService.sendFormDataLogMessage(OperationType.FORM_IMPORT, formDatas,
                    longListMap, null, null, employee);

            // Drops the cached entry for this form, for example "1001:freeform" for form 1001.
            redisCacheManager.del(formId + ":" + "freeform");
        } finally {
            // 不管成功与否都清除锁
            formDataSerialService.cleanLock(formId);
        }
        return formDatas;
    }

    /**
     * Appends to the caller's lists, so duplicates are kept. Details without a row id, field or
     * field id add nothing to that list.
     */
    private void getFieldIdsAndRowIdsFormData(List<Long> fieldIds, List<Long> rowIds, List<FormDataDetail> details) {
        if (CollectionUtils.isEmpty(details)) {
            return;
        }
        for (FormDataDetail detail : details) {
            if (detail.getRowId() != null) {
                rowIds.add(detail.getRowId());
            }
            if (detail.getFormField() != null && detail.getFormField().getId() != null) {
                fieldIds.add(detail.getFormField().getId());
            }

        }
    }

    /**
     * 处理前端传来的字段，检索出复合字段的子字段，并去除复合字段id
     * @param fieldIds  需要转换的字段id集合
     * @return 返回转换后的id集合
     */
    private List<Long> transFormField(List<Long> fieldIds, SimpleEmployee employee) {
        // Changes the given list in place and returns the same list. A complex field id is
        // replaced by the ids of its child fields. A complex field with no children keeps its own
        // id.
        if (fieldIds != null && fieldIds.size() > 0) {
            // 移除传来的复合字段ID  然后获取该复合字段下面的所有子字段，往字段id里面传
            List<ComplexField> complexFields = complexFieldService.queryByIds(fieldIds);
            if (complexFields != null && complexFields.size() > 0) {
                for (ComplexField complexField : complexFields) {
                    List<FormField> fields = formFieldService.getByComplexId(complexField.getId(), employee);
                    for (FormField formField : fields) {
                        fieldIds.remove(complexField.getId());
                        fieldIds.add(formField.getId());
                    }
                }
            }
        }
        return fieldIds;
    }

    /**
     * Fills in details for the fields that permission returns, using their default values, before
     * the submitted details.
     */
    private void setDefaultValueForReadOnlyField(Long formId, Long permissionId, FormData formData, FormLayoutVersion formLayout, SimpleEmployee employee) {
        List<FormField> formFields = formApiService.listWriteFormFieldByFormIdAndPermissionId(formId, permissionId, 0, employee);

        logger.info("setDefaultValueForReadOnlyField_fieldList " + JSONObject.toJSONString(formFields));
        // 用这些字段的默认值补全数据明细
        List<FormDataDetail> defaultDetails = createDataDetail(formLayout, null, formFields, true, employee);
        logger.info("defaultDetails" + JSONObject.toJSONString(defaultDetails));
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        logger.info("dataDetails" + JSONObject.toJSONString(dataDetails));
        // Defaults come first, and distinct keeps the first of equal elements. When no defaults
        // exist, the instance is left unchanged.
        if (CollectionUtils.isNotEmpty(defaultDetails)) {
            defaultDetails.addAll(dataDetails);
            List<FormDataDetail> allDataDetails = defaultDetails.stream().distinct().collect(Collectors.toList());
            formData.setDataDetails(allDataDetails);
        }
    }

    /**
     * Prepares an instance to be saved as new. The id is cleared, and creation and update time
     * share one timestamp. The latest layout of the form is attached, and the form id is returned.
     */
    private Long buildFormDataInfo(FormData formData, SimpleEmployee employee) {
        Date date = new Date();
        formData.setId(null);
        formData.setCreateTime(date);
        formData.setUpdateTime(date);
        formData.setOperator(employee);
        Long formId = formData.getForm().getId();
        FormLayoutVersion formLayout = formApiService.getLatestFormLayoutByFormId(formId, employee);
        formData.setFormLayout(formLayout);
        return formId;
    }

    /**
     * Replaces the instance's details with copies from instance dataId, leaving out fields in
     * fieldIds. If nothing qualifies, the instance gets an empty list.
     */
    private void getNewFormDataDetail(FormData formData, Long dataId, List<Long> fieldIds, FormLayoutVersion formLayout, Long permissionId,
                                      boolean readOnlyValue, SimpleEmployee employee) {
        Date date = new Date();
        Long formId = formData.getForm().getId();
        List<FormDataDetail> newDataDetails = new ArrayList<>();
        //readOnlyValue: 只读字段值是否取默认值
        List<FormDataDetail> dataDetails = getFormDataCopyDetails(dataId, fieldIds, formId, formLayout, permissionId, readOnlyValue, employee);
        if (dataDetails != null && dataDetails.size() > 0) {
            Map<Long, FormField> fieldMap = formFieldService.getFieldMapByFormId(formId, employee);
            for (FormDataDetail dataDetail: dataDetails) {
                Long fieldId = dataDetail.getFormField().getId();
                // 编号字段不复制
                if (fieldId != null && fieldMap.get(fieldId) != null &&
                        ComponentType.SerialNumber.toString().equals(fieldMap.get(fieldId).getComponentKey())) {
                    continue;
                }
                // Clears ids and back references on the detail, its text and its options so each
                // is stored as a new record, not tied to the source.
                dataDetail.setId(null);
                dataDetail.setRowId(null);
                dataDetail.setCreateTime(date);
                dataDetail.setOperator(employee);
                if (dataDetail.getDataText() !=null) {
                    dataDetail.getDataText().setDataDetails(null);
                    dataDetail.getDataText().setId(null);
                }
                if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                    for (FormDataOption opt: dataDetail.getDataOptions()) {
                        opt.setDataDetails(null);
                        opt.setId(null);
                    }
                }
                newDataDetails.add(dataDetail);
            }
        }
        formData.setDataDetails(newDataDetails);
    }

    /**
     * A null permission id or -1 loads every detail of the instance. Otherwise only fields granted
     * by the permission are loaded, and none when it grants no field.
     */
    private List<FormDataDetail> getFormDataDetails(Long dataId, Long permissionId, Integer type, Long formId, SimpleEmployee employee) {
        List<FormDataDetail> dataDetails = new ArrayList<>();
        if (permissionId != null && permissionId.longValue() != -1L) {
            List<FormField> fieldList = getPermissionField(permissionId, type, formId, employee);
            if (fieldList.size() > 0) {
                List<Long> fieldIds = new ArrayList<>();
                for (FormField field: fieldList) {
                    fieldIds.add(field.getId());
                }
                dataDetails = formDataDetailService.getByFormDataIdAndField(dataId, fieldIds, employee);
            }
        } else {
            dataDetails = formDataDetailService.getByFormData(dataId, employee);
        }
        return dataDetails;
    }


    /**
     * Candidate fields are the form's fields that are not deleted, excluding complex and panel
     * fields and minus unwantedFieldList.
     */
    private List<FormDataDetail> getFormDataCopyDetails(Long dataId, List<Long> unwantedFieldList, Long formId, FormLayoutVersion formLayout, Long permissionId, boolean readOnlyValue, SimpleEmployee employee) {
        List<FormDataDetail> dataDetails = new ArrayList<>();
        FormFieldSearchEntity fieldEntity = new FormFieldSearchEntity();
        fieldEntity.setFormId(formId);
        fieldEntity.setIsDelete(0);
        fieldEntity.setContainsComplexAndPanel(false);
        List<FormField> fieldList = formFieldService.listBySearchEntity(fieldEntity, employee);
        logger.info("getFormDataCopyDetails_fieldList " + JSONObject.toJSONString(fieldList));
        if (fieldList.size() > 0) {
            List<Long> fieldIds = new ArrayList<>();
            for (FormField field: fieldList) {
                fieldIds.add(field.getId());
            }
            if (CollectionUtils.isNotEmpty(unwantedFieldList)) {
                fieldIds.removeAll(unwantedFieldList);
            }
            // 只复制有编辑权限且非只读的字段
            if (!readOnlyValue) {
                List<Long> writeFieldIds = new ArrayList<>();
                List<Long> permissionIds = new ArrayList<>();
                permissionIds.add(permissionId);
                Map<String, List<FormField>> fieldMapByPermission
                        = formFieldService.listFormFieldByFormIdAndPermissionId(permissionIds,
                        false, fieldList, true, employee);
                List<FormField> writeFields= fieldMapByPermission.get("write");
                for (FormField field: writeFields) {
                    writeFieldIds.add(field.getId());
                }
                if (CollectionUtils.isNotEmpty(writeFieldIds)) {
                    fieldIds.retainAll(writeFieldIds);
                    logger.info("编辑权限字段" + JSONObject.toJSONString(fieldIds));
                } else {
                    fieldIds = null;
                }

                if (CollectionUtils.isNotEmpty(fieldIds)) {
                    List<Long> readonlyFieldId = formLayoutService.getReadonlyFieldId(formLayout, employee);
                    logger.info("编辑权限只读字段1" + JSONObject.toJSONString(readonlyFieldId));
                    fieldIds.removeAll(readonlyFieldId);
                    logger.info("编辑权限字段2" + JSONObject.toJSONString(fieldIds));
                }
            }
            // Returns an empty list without querying when every candidate field was filtered out.
            if (CollectionUtils.isEmpty(fieldIds)) {
                return dataDetails;
            }
            dataDetails = formDataDetailService.getByFormDataIdAndField(dataId, fieldIds, employee);
        }
        return dataDetails;
    }

    private List<FormField> getPermissionField(Long permissionId, Integer type, Long formId, SimpleEmployee employee) {
        List<Long> permissionIds = new ArrayList<>();
        permissionIds.add(permissionId);
        Map<String, List<FormField>> formFieldMap = formFieldService
            .listFormFieldByFormIdAndPermissionIdContainsChild(formId, permissionIds, 0, employee);

        // Type 0 selects the "write" group; any other value selects "read".
        if (type == 0) {
            return formFieldMap.get("write");
        }
        return formFieldMap.get("read");
    }

    /**
     * Never returns null. Without a current user an empty SimpleEmployee is returned.
     */
    private SimpleEmployee getEmployee() {
        SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
        if (employee == null) {
            return new SimpleEmployee();
        }
        return employee;
    }


}
