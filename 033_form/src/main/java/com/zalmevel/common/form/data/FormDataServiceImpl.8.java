package com.zalmevel.common.form.data;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.util.BigDecimalUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private FormDataDao formDataDao;
    @Autowired
    private FormDataDetailService formDataDetailService;
    @Autowired
    private FormTableDataService formTableDataService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormLayoutVersionService formLayoutService;
    @Autowired
    private MonitorService monitorService;
    @Autowired
    private RelateService relateService;
    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;
    @Autowired
    private FormFieldEncryptService formFieldEncryptService;
    @Autowired
    private FdBrowserDataService fdBrowserDataService;

    @Override
    public Map<Long, Long> getCountByLayoutIds(List<Long> layoutIds, SimpleEmployee user) {
        Map<Long, Long> result = new HashMap<>();

        List<FormBaseCount> fieldCount = formDataDao.getFieldCountByLayoutIds(layoutIds, user);
        Map<Long, Long> fieldResultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(fieldCount)) {
            fieldCount.forEach(formBaseCount -> fieldResultMap.put(formBaseCount.getId(),formBaseCount.getCount() ));
        }
        List<FormBaseCount> dataCount = formDataLayoutRelevanceService.getCountByVersionIds(layoutIds, user);
        Map<Long, Long> dataResultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dataCount)) {
            dataCount.forEach(formBaseCount -> dataResultMap.put(formBaseCount.getId(),formBaseCount.getCount() ));
        }
        // Every requested id gets an entry, and an id missing from both queries counts as 0. For
        // example, 3 from the field count plus 5 from the data count gives 8.
        for (Long layoutId:layoutIds) {
            long count = BigDecimalUtil.add(new BigDecimal(fieldResultMap.get(layoutId) == null ? 0 : fieldResultMap.get(layoutId)),
                    new BigDecimal(dataResultMap.get(layoutId) == null ? 0L : dataResultMap.get(layoutId))).longValue();
            result.put(layoutId,count);
        }
        return result;
    }

    @Override
    public FormData getById(Long dataId, SimpleEmployee user) {
        return formDataDao.getById(dataId, user);
    }

    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee employee) {
        // A null id returns null before any storage lookup.
        if (formDataId == null) {
            return null;
        }
        // Double-brace initialisation creates an anonymous HashMap subclass, and the
        // serialVersionUID is there because HashMap is Serializable.
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = 8454082650921874485L;

            {put("formDataId", formDataId);}}, employee);
        Long formId = null;
        if (isPhysical) {
            FormData formData = formTableDataService.findFormDataNewFormat(formDataId, employee);
            formData.setDataDetails(formDataDetailService.resetFormDataDetails(formData.getDataDetails(),employee));
            return formData;
        } else {
            FormData formData = this.getById(formDataId, employee);
            if (formData != null) {
                formData.setDataDetails(formDataDetailService.getByFormData(formDataId, employee));
                if (formData.getForm() != null) {
                    formId = formData.getForm().getId();
                }
            }
            // Browser data is attached only when the record and its form id are both known.
            // Otherwise the record comes back with its plain details.
            if (formData != null && formId != null) {
                fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), formData.getDataDetails(), employee);
                return formData;
            }
            return formData;
        }
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds) {
        return this.findAllFormDataFields(formDataId, fieldIds, null);
    }

    @Override
    public FormData findAllFormDataFields(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4200730433540486554L;

            {put("formDataId", formDataId);}}, employee);
        if (isPhysical) {
            // For physical tables, only the listed fields are loaded, and sign-contract parameters
            // are added to those details.
            FormData formData = formTableDataService.findFormData(formDataId, employee, false,fieldIds);
            formDataDetailService.buildSignContractParams(formData.getDataDetails(), employee);
            return formData;
        } else {
            FormData formData = this.getById(formDataId, employee);
            if (formData != null) {
                List<FormDataDetail> dataDetails = formDataDetailService.queryAllDetailAndSubByFormDataAndFieldId(formDataId, fieldIds, employee);
                formDataDetailService.buildSignContractParams(dataDetails, employee);
                formData.setDataDetails(dataDetails);
            }
            return formData;
        }
    }

    /**
     * 获取必填字段id的set集合
     *
     * @param layoutId
     * @return Set<Long>
     */
    @Override
    public HashSet<Long> getRequiredField(Long layoutId) {
        Map<String, JSONObject> formFieldMap = formLayoutService.buildLayoutDetailMap(layoutId);
        HashSet<Long> fieldIds = new HashSet<>();
        for (Map.Entry<String, JSONObject> entry : formFieldMap.entrySet()) {
            JSONObject obj = entry.getValue();
            try {
                // Only unconditionally required fields count: ComboSelect and DateInterval
                // components are left out, as is any field whose "condition" is present and not
                // blank.
                if (obj != null && obj.containsKey("required") && !"ComboSelect".equalsIgnoreCase(obj.getString("componentKey"))
                        && !"DateInterval".equalsIgnoreCase(obj.getString("componentKey")) && obj.getBoolean("required")
                        && (!obj.containsKey("condition") || obj.get("condition").toString().trim().length() == 0)) {
                    // Map keys are field ids. A non-numeric key, or a null "required" value
                    // failing on unboxing, throws into the catch below; that entry is logged and
                    // skipped, and the rest are still read.
                    fieldIds.add(Long.parseLong(entry.getKey()));
                }
            } catch (Exception e) {
                logger.error("error", e);
            }
        }
        return fieldIds;
    }

    /**
     * 筛选出有字段未填写的主表formDataId
     *
     * @param formDataIds
     * @param layoutId
     * @param employee
     * @return List<Long>
     */
    @Override
    public List<Long> checkFormDatas(List<Long> formDataIds, Long layoutId, SimpleEmployee employee) {
        return this.checkFormDatas(formDataIds, new ArrayList<>(), layoutId, employee);
    }

    /**
     * 筛选出有字段未填写的主表formDataId
     *
     * @param formDataIds
     * @param fieldIds
     * @param layoutId
     * @param employee
     * @return List<Long>
     */
    @Override
    public List<Long> checkFormDatas(List<Long> formDataIds, List<Long> fieldIds, Long layoutId, SimpleEmployee employee) {
        List<Long> newFormDataIds = new ArrayList<>();
        if (formDataIds != null && !formDataIds.isEmpty() && layoutId != null) {
            HashSet<Long> requiredIds = this.getRequiredField(layoutId);
            // fieldIds must not be null. An empty list applies no filter and checks every required
            // field; a non-empty list keeps only the required fields that are also in it.
            HashSet<Long> fieldSet = new HashSet<>(fieldIds);
            if (fieldSet.size() > 0) {
                requiredIds.retainAll(fieldSet);
            }
            Map<String, FormDataDetail> dataDetailMap = new HashMap<>(1);
            Map<String, Object> param = new HashMap<>(1);
            // Only the first id decides between physical table and detail storage, so every id in
            // formDataIds is read from that same storage.
            param.put("formDataId", formDataIds.get(0));
            boolean isPhysical = formTableDynamicService.isPhysicalTable(param, employee);
            List<FormDataDetail> dataDetails = new ArrayList<>();
            if (isPhysical) {
                List<FormData> allFormDataList = formTableDataService.findAllFormDataList(formDataIds, employee, new ArrayList<>(requiredIds));
                allFormDataList.forEach(m -> dataDetails.addAll(m.getDataDetails()));
            } else {
                List<FormDataDetail> dataDetailList = formDataDetailService.getByFormDataIdsAndField(new LinkedHashSet<>(formDataIds), requiredIds, employee);
                dataDetails.addAll(dataDetailList);
            }
            for (FormDataDetail detail : dataDetails) {
                // Details are keyed as "formDataId_fieldId", e.g. data 12 with field 7 gives
                // "12_7", so the loop below can test each required field per record.
                dataDetailMap.put(detail.getFormData().getId() + "_" + detail.getFormField().getId(), detail);
            }

            // A record is returned when at least one required field has no detail row; despite its
            // name, hasContent means "something is missing". If requiredIds is empty, no record is
            // returned.
            for (Long formdataId : formDataIds) {
                boolean hasContent = false;
                for (Long fieldId : requiredIds) {
                    if (!dataDetailMap.containsKey(formdataId + "_" + fieldId)) {
                        hasContent = true;
                        break;
                    }
                }
                if (hasContent) {
                    newFormDataIds.add(formdataId);
                }
            }
        }
        return newFormDataIds;
    }

    /**
     * 查询具有字段授权的自定义表单数据总数
     */
    @Override
    public int queryFieldAuthCountById(Form form) {
        return formDataDao.queryFieldAuthCountById(form);
    }

    /**
     * 查询自定义表单下提交人为登录用户的表单数据数量
     */
    @Override
    public int querySelfSubmitCountById(Form form) {
        return formDataDao.querySelfSubmitCountById(form);
    }

    /**
     * 查询自定义表单数据总数
     */
    @Override
    public int queryFormDataCountById(Form form) {
        return formDataDao.queryFormDataCountById(form);
    }

    /**
     * 查询多个自定义表单的具有字段授权的表单数据数量
     */
    @Override
    public List<Form> queryFieldAuthCount(Form form) {
        return formDataDao.queryFieldAuthCount(form);
    }

    /**
     * 查询多个自定义表单下提交人为登录用户的表单数据数量
     */
    @Override
    public List<Form> querySelfSubmitCount(Form form) {
        return formDataDao.querySelfSubmitCount(form);
    }

    /**
     * 查询多个自定义表单的表单数据总数
     */
    @Override
    public List<Form> queryFormDataCount(Form form) {
        return formDataDao.queryFormDataCount(form);
    }

    @Override
    public List<FormData> queryAllSubmitorDatas(ModuleSource module, Long formId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate,
                                                String endDate, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result = formTableDataService.queryAllSubmitorDatas(module, formId, textId, userIds, startFieldId, endFieldId, startDate,
                    endDate, currentUser);
        } else {
            result = formDataDao.queryAllSubmitorDatas(module.toString(), formId, textId, userIds, startFieldId, endFieldId, startDate, endDate,currentUser.getTenantKey(), currentUser.getId());
        }
        // For any textId except 1, names are treated as encrypted with that field and decrypted in
        // place. Null names are left untouched.
        if (textId != null && 1L != textId) {
            result.forEach(formData -> {
                if (formData.getName() == null) {
                    return;
                }
                String decryptValue = formFieldEncryptService.decrypt(textId, formData.getName(), currentUser);
                formData.setName(decryptValue);
            });
        }
        return result;
    }

    @Override
    public List<FormData> queryEmployeeComponentDatas(ModuleSource module, Long formId, Long employeeId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result = formTableDataService.queryEmployeeComponentDatas(module, formId, employeeId, textId, userIds, startFieldId, endFieldId, startDate,
                    endDate, currentUser);
        } else {
            result = formDataDao.queryEmployeeComponentDatas(module.toString(), formId, employeeId, textId, userIds, startFieldId, endFieldId, startDate, endDate,currentUser.getTenantKey(), currentUser.getId());
        }
        // Same decrypt rule as in queryAllSubmitorDatas: any textId except 1 has its non-null
        // names decrypted in place.
        if (textId != null && 1L != textId) {
            result.forEach(formData -> {
                if (formData.getName() == null) {
                    return;
                }
                String decryptValue = formFieldEncryptService.decrypt(textId, formData.getName(), currentUser);
                formData.setName(decryptValue);
            });
        }
        return result;
    }

    /**
     * 对表单数据的填充公式及监控值的设置
     *
     * @param formData
     * @param employee
     */
    @Override
    public FormData processFormData(FormData formData, SimpleEmployee employee) {
        if (formData != null) {
            FormLayoutVersion formLayout = formLayoutService.getByFormId(formData.getForm().getId());
            // The layout is replaced by an object holding only the id of the form's current
            // layout.
            formData.setFormLayout(new FormLayoutVersion(formLayout.getId()));
            // Related values must be in place before monitor values are recomputed.
            relateService.fillRelateValue(formData, employee);
            monitorService.changeMonitorValue(formData, true, employee);
        }
        return formData;
    }

    /**
     * All tenants are cleaned in one transaction, so a runtime exception on any tenant rolls back
     * every tenant.
     */
    @Override
    @Transactional
    public void cleanData(List<String> tenantKeys) {
        for (String key : tenantKeys) {
            // Each tenant is cleaned under an employee built from its key alone.
            SimpleEmployee emp = new SimpleEmployee(key);
            formDataDao.cleanData(key, emp);
        }
    }

    @Override
    public FormData copyFormDataByIdAndPermissionId(Long dataId, Long permissionId, Integer type, SimpleEmployee employee) {
        Map<String, Object> param = new HashMap<>(1);
        param.put("formDataId", dataId);
        boolean isPhysical = formTableDynamicService.isPhysicalTable(param, employee);
        FormData formData;
        if (isPhysical) {
            formData = formTableDataService.findFormData(dataId, employee);
        } else {
            formData = this.getById(dataId, employee);
        }
        if (formData != null) {
            Date date = new Date();
            // A null id and fresh timestamps make the copy save as a new record and not overwrite
            // the source.
            formData.setId(null);
            formData.setCreateTime(date);
            formData.setUpdateTime(date);
            formData.setOperator(employee);
            List<FormDataDetail> newDataDetails = new ArrayList<>();
            Long formId = formData.getForm().getId();
            // Copied details come from the permission-aware lookup, not from the loaded record, so
            // only what permissionId and type allow is carried over.
            List<FormDataDetail> dataDetails = this.getFormDataDetails(dataId, permissionId, type, formId, employee);
            if (dataDetails != null && dataDetails.size() > 0) {
                Map<Long, FormField> fieldMap = formFieldService.getFieldMapByFormId(formId, employee);
                for (FormDataDetail dataDetail : dataDetails) {
                    Long fieldId = dataDetail.getFormField().getId();
                    // Serial number fields are dropped from the copy.
                    if (fieldId != null && fieldMap.get(fieldId) != null && ComponentType.SerialNumber.toString().equals(fieldMap.get(fieldId).getComponentKey())) {
                        continue;
                    }
                    dataDetail.setId(null);
                    dataDetail.setRowId(null);
                    dataDetail.setCreateTime(date);
                    dataDetail.setOperator(employee);
                    if (dataDetail.getDataText() != null) {
                        // Back-references and ids on text and option children are cleared so they
                        // are stored as new rows that belong to the copy.
                        dataDetail.getDataText().setDataDetails(null);
                        dataDetail.getDataText().setId(null);
                    }
                    if (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0) {
                        for (FormDataOption opt : dataDetail.getDataOptions()) {
                            opt.setDataDetails(null);
                            opt.setId(null);
                        }
                    }
                    newDataDetails.add(dataDetail);
                }
            }
            formData.setDataDetails(newDataDetails);

            FormLayoutVersion formLayout = formApiService.getLatestFormLayoutByFormId(formId, employee);
            formData.setFormLayout(formLayout);
            relateService.fillRelateValue(formData, employee);
            monitorService.changeMonitorValue(formData, true, employee);
            // Browser data is built only for non-physical storage.
            if (!isPhysical) {
                fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), formData.getDataDetails(), employee);
            }
        }
        return formData;
    }

    @Override
    public FormData copyFormDataByIdFilterLayoutAndField(FormDataCopyDto formDataCopyDto, SimpleEmployee employee) {
        Long dataId = formDataCopyDto.getDataId();
        Long permissionId = formDataCopyDto.getPermissionId();
        Long multiLayoutId = formDataCopyDto.getMultiLayoutId();
        boolean newLayout = formDataCopyDto.isNewLayout();
        boolean relate = formDataCopyDto.isRelate();
        boolean readOnlyValue = formDataCopyDto.isReadOnlyValue();
        boolean defaultValue = formDataCopyDto.getDefaultValue();
        OperationType type = formDataCopyDto.getType();
        String refId = formDataCopyDto.getRefId();

        // Incoming field ids are translated before any details are loaded, and the result is used
        // for both filtering and defaults.
        List<Long> fieldIds = this.transFormField(formDataCopyDto.getFieldIds(), employee);
        FormData formData = this.getById(dataId, employee);
        if (formData != null) {
            formData.setType(type);
            formData.setRefId(refId);
            // 获取基本的FormDataInfo
            Long formId = this.buildFormDataInfo(formData, employee);
            // 获取布局
            FormLayoutVersion formLayout = formApiService.getFormLayoutVersionByFormIdAndFormDataId(formId, dataId, multiLayoutId, newLayout, employee);
            formData.setFormLayout(formLayout);
            // 获取已有的dataDetail值
            this.getNewFormDataDetail(formData, dataId, fieldIds, formLayout, permissionId, readOnlyValue, employee);

            // When readOnlyValue is false, read-only fields get their default values.
            if (!readOnlyValue) {
                // The defaults for read-only fields are set after the stored details are loaded.
                this.setDefaultValueForReadOnlyField(formId, permissionId, formData, formLayout, employee);
            }
            if (CollectionUtils.isNotEmpty(fieldIds) && defaultValue) {
                List<FormDataDetail> defaultDetails = this.createDataDetail(formLayout, fieldIds, null, false, employee);
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isNotEmpty(defaultDetails)) {
                    // Default details go first, so distinct() keeps the default when it compares
                    // equal to a loaded detail.
                    defaultDetails.addAll(dataDetails);
                    List<FormDataDetail> allDataDetails = defaultDetails.stream().distinct().collect(Collectors.toList());
                    formData.setDataDetails(allDataDetails);
                }
            }
            // Related values are filled before monitor values are recomputed, the same order used
            // in processFormData and in the copy by permission.
            if (relate) {
                relateService.fillRelateValue(formData, employee);
                monitorService.changeMonitorValue(formData, true, employee);
                fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).build(), formData.getDataDetails(), employee);
            }
        }
        return formData;
    }

    @Override
    public List<Long> listFormFieldHasData(@NotNull Long formId, List<Long> fieldIds, boolean isDel, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("formId", formId);}}, employee);
        if (isPhysical) {
            return formTableDataService.listFormFieldHasData(formId, fieldIds, false, employee);
        } else {
            List<Long> list = formDataDao.listFormFieldHasData(formId, fieldIds, false, employee);
            // Null entries from the detail-storage query are removed.
            list.removeIf(Objects::isNull);
            return list;
        }
    }

    @Override
    public Long getFormDataCount(Long formId, Long subFormId, Integer limit, List<Integer> deleteTypes, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("formId", formId);}}, employee);
        // The physical table count runs only when subFormId is given. Every other case uses the
        // detail-storage count, including a physical form with no subFormId.
        if (isPhysical && subFormId != null) {
            return formTableDataService.getFormDataCountByDeleteType(subFormId, limit, deleteTypes, employee);
        } else {
            return formDataDao.getFormDataCount(formId, subFormId, limit, deleteTypes, employee);
        }
    }

    @Override
    @Transactional
    public FormData saveFieldDataByRowIds(FormData formData, SimpleEmployee user) {
        // This call goes through this and not the proxy, so the transaction opened by this method
        // is the one that applies.
        return saveFieldDataByRowIds(formData, false, user);
    }

    @Override
    @Transactional
    public FormData saveFieldDataByRowIds(FormData formData, Boolean supportOneField, SimpleEmployee user) {
        List<Long> fieldIds = new ArrayList<>();
        List<Long> rowIds = new ArrayList<>();
        getFieldIdsAndRowIdsFormData(fieldIds, rowIds, formData.getDataDetails());

        // If the details yield no field ids, nothing is saved and the input is returned as is.
        if (CollectionUtils.isEmpty(fieldIds)) {
            return formData;
        }
        saveFormDataCommonByRowId(formData, fieldIds, rowIds, user, supportOneField);
        return formData;
    }

    @Override
    public Map<String, Object> getDataFunData(String functionName, Long fieldId, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("fieldId", fieldId);}}, employee);
        if (isPhysical) {
            return formTableDataService.getDataFunVal(functionName, fieldId, employee);
        } else {
            return formDataDao.getDataFunVal(functionName, fieldId, employee);
        }
    }

    @Override
    public Map<String, Object> getOptionDataFunData(String functionName, Long fieldId, SimpleEmployee employee) {
        boolean isPhysical = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1){
            private static final long serialVersionUID = -4235587676861720504L;

            {put("fieldId", fieldId);}}, employee);
        if (isPhysical) {
            return formTableDataService.getOptionDataFunVal(functionName, fieldId, employee);
        } else {
            return formDataDao.getOptionDataFunVal(functionName, fieldId, employee);
        }
    }

    @Override
    public List<FormData> listFormDataByFieldsForWorkFlow(Long formId, List<Long> fieldIds, SimpleEmployee employee, Map<String, Object> customParams) {
        // A null formId or an empty fieldIds returns null and not an empty list.
        if (formId != null && fieldIds != null && fieldIds.size() > 0) {
            List<Long> formDataIds = formDataDao.listFormDataIdsByFormId(formId, employee);
            return this.getFullFormDatasByIds(formDataIds, fieldIds, employee);
        } else {
            return null;
        }
    }
}
