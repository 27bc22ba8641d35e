package com.zalmevel.common.form.formapi.impl.rest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.dto.data.ReplaceDataDto;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract base for form data REST calls. Each public save method prepares the FormContext for the
 * form before converting and storing data.
 */
@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormDataDetailService formDataDetailService;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    @Autowired
    private FormService formService;

    /**
     *
     * @param formDataDto FormDataDto对象
     * @param formId Long类型
     * @param employee SimpleEmployee类型
     */
    private void getLayoutId(FormDataDto formDataDto, Long formId, SimpleEmployee employee) {
        // The layout version id is resolved first and stored on the context, because getData loads
        // the field map for exactly that version.
        FormContextParam formContextParam = FormContext.get(formId);
        Long layoutVersionId = formDataLayoutRelevanceService.getVersionId(formId, formDataDto.getDataId(), formDataDto.getLayoutMultiId(), formDataDto.isNewLayout(), employee);
        formContextParam.setVersionId(layoutVersionId);
        getData(formId, employee, layoutVersionId);
    }

    /**
     *
     * @param formId Long类型
     * @param employee SimpleEmployee类型
     * @param layoutVersionId Long类型
     */
    private void getData(Long formId, SimpleEmployee employee, Long layoutVersionId) {
        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, SimpleFormField> fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, layoutVersionId, employee);
        formContextParam.setSimpleFormFieldMap(fieldMap);
        FormLocalDto form = formService.getByIdCache(formId, employee);
        // The context's newForm flag is taken from form.isMulti().
        formContextParam.setNewForm(form.isMulti());
        formContextParam.setIsPhysical(form.isPhysicalTable());
        formContextParam.setModule(form.getModule().name());
    }


    /**
     * 根据formdatadto 明细id 存储数据
     * @param formDataDto FormDataDto对象
     * @param employee SimpleEmployee对象
     * @return
     */
    @Transactional
    public FormDataDto saveFormDataByRowIds(FormDataDto formDataDto, SimpleEmployee employee) {
        // The finally block clears FormContext on every exit, including the early return for
        // updateOnly and any exception. Context state set below therefore never outlives this
        // call.
        try {

            List<FormDataDetailDto> formDataDetails = formDataDto.getDataDetails();
            Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
            // A null coverMap becomes an empty map and is written back at the end, so the dto
            // always leaves with a non-null coverMap.
            if (coverMap == null) {
                coverMap = new HashMap<>(3);
            }
            FormContextParam formContextParam = FormContext.get(formDataDto.getFormId());
            formContextParam.setNeedUpdateDataUpdateTime(formDataDto.getNeedUpdateDataUpdateTime());
            if (CollectionUtils.isNotEmpty(formDataDetails)) {
                Set<Long> fieldIds = new HashSet<>();
                for (FormDataDetailDto detail : formDataDetails) {
                    // Only details without a dataIndex mark their subform for coverage.
                    if (detail.getDataIndex() == null) {
                        fieldIds.add(detail.getFieldId());
                    }
                }
                if (!fieldIds.isEmpty()) {
                    List<FormField> formFields = formFieldService.getFieldByIds(new ArrayList<>(fieldIds), 0, employee);
                    if (CollectionUtils.isNotEmpty(formFields)) {
                        for (FormDataDetailDto detail : formDataDetails) {
                            if (detail.getDataIndex() == null) {
                                for (FormField formField : formFields) {
                                    // An entry the caller already put in coverMap is never
                                    // overwritten. New entries get false, and the inner loop stops
                                    // at the first matching field.
                                    if (formField.getId().equals(detail.getFieldId()) && formField.getSubForm() != null
                                            && formField.getSubForm().getId() != null
                                            && !coverMap.containsKey(formField.getSubForm().getId())) {
                                        coverMap.put(formField.getSubForm().getId(), false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            formDataDto.setCoverMap(coverMap);

            FormData formData = convertFormDataDto(formDataDto, employee);

            Map<String, Object> customParams = formDataDto.getCustomParams();
            if (customParams != null && customParams.containsKey("updateOnly")) {
                // updateOnly must be a Boolean when present; any other type fails the cast.
                if (customParams.get("updateOnly") != null && (Boolean) customParams.get("updateOnly")) {
                    List<FormDataDetail> dataDetails = formData.getDataDetails();

                    Set<Long> rowIds = new HashSet<>();
                    Set<Long> fieldIds = new HashSet<>();
                    for (FormDataDetail dataDetail : dataDetails) {
                        if (dataDetail.getRowId() != null) {
                            rowIds.add(dataDetail.getRowId());
                            // Only details that carry a rowId are used to look up stored rows.
                            fieldIds.add(dataDetail.getFormField().getId());
                        }
                    }

                    FormDataSearchEntity formDataSearchEntity = new FormDataSearchEntity();
                    formDataSearchEntity.setDataId(formData.getId());
                    formDataSearchEntity.setFieldIds(new ArrayList<>(fieldIds));
                    formDataSearchEntity.setRowIds( new ArrayList<>(rowIds));
                    formDataSearchEntity.setFormId(formData.getForm().getId());


                    List<FormDataDetail> detailsByRowIds = formDataDetailService.getDetailsByRowIds(formDataSearchEntity,employee);

                    // If none of the requested rows exist, nothing is saved, and the dto is
                    // returned without a dataId being set.
                    if (CollectionUtils.isEmpty(detailsByRowIds)) {
                        return formDataDto;
                    }
                    Set<Long> existsRowIds = new HashSet<>();
                    detailsByRowIds.forEach(detail -> existsRowIds.add(detail.getRowId()));
                    // Details whose rowId is not among the stored rows are dropped, including
                    // details with a null rowId. Updates therefore never create new rows.
                    dataDetails.removeIf(dataDetail -> !existsRowIds.contains(dataDetail.getRowId()));
                }
            }
            // When no delete rows are given, a one-entry list with rowId and subFormId -9999 is
            // set instead of leaving it null. Line 302 does the same.
            if (formData.getDataDelRows() == null) {
                List<FormDataDelDto> delRowIds = new ArrayList<>();
                FormDataDelDto formDataDelDto = new FormDataDelDto();
                formDataDelDto.setRowId(-9999L);
                formDataDelDto.setSubFormId(-9999L);
                delRowIds.add(formDataDelDto);
                formData.setDataDelRows(delRowIds);
            }
            formDataService.saveFieldDataByRowIds(formData, true, employee);
            formDataDto.setDataId(formData.getId());
            return formDataDto;
        }finally {
            FormContext.clean();
        }
    }


    /**
     * 根据formDataDto里面的内容新增数据
     * @param dto FormDataDto对象
     * @param employee SimpleEmployee对象
     * @return
     */
    @Transactional
    public FormDataDto saveFormDataByContent(FormDataDto dto, SimpleEmployee employee) {
        // A null dto gives null. An empty replace list, or a form with no fields, returns the dto
        // unchanged. The coverMap here is never written back to the dto.
        if (dto == null) {
            return null;
        }

        List<ReplaceDataDto> replaceDataDtos = dto.getReplaceDataDtos();
        Map<Long, Boolean> coverMap = dto.getCoverMap() != null ? dto.getCoverMap() : new HashMap<>(3);
        if (CollectionUtils.isEmpty(replaceDataDtos)) {
            return dto;
        }
        List<FormField> allFormFields = formFieldService.findFieldByFormId(dto.getFormId(), employee);
        if (CollectionUtils.isEmpty(allFormFields)) {
            return dto;
        }
        // dto.getDataId() is read anew for each entry. A dataId set by an earlier entry's save is
        // therefore passed on to the later entries.
        replaceDataDtos.forEach(replaceDataDto -> dealReplaceDataDto(replaceDataDto, allFormFields, dto.getDataId(), employee, coverMap, dto));
        return dto;
    }

    /**
     * Groups old rows (match conditions) and new rows by subform id, then by row index. Each
     * subform is handled either as covered or as matched.
     */
    private void dealReplaceDataDto(ReplaceDataDto replaceDataDto, List<FormField> allFormFields, Long dataId, SimpleEmployee employee, Map<Long, Boolean> coverMap, FormDataDto dto){
        List<FormDataDetailDto> oldRowData = replaceDataDto.getOldRowData();
        List<FormDataDetailDto> newRowData = replaceDataDto.getNewRowData();
        if (CollectionUtils.isEmpty(newRowData)) {
            return;
        }

        Long formId = dto.getFormId();
        boolean newForm = formService.checkNewForm(formId, employee);
        // K -- 子表id,  V -- Map<key="明细标识", val="属于该行的所有字段集合">
        Map<String, Map<String, List<FormDataDetailDto>>> rowConditions = new HashMap<>(3);
        // 非全覆盖
        Map<String, Map<String, List<FormDataDetailDto>>> newDataGroup = new HashMap<>(3);
        // 全覆盖
        Map<String, Map<String, List<FormDataDetailDto>>> newDataConverMap = new HashMap<>(3);
        DataQueryCondition oldDataQueryCondition = replaceDataDto.getOldDataQueryCondition();
        if (CollectionUtils.isNotEmpty(oldRowData)) {
            oldRowData.forEach(oldRowD -> {
                // A missing dataIndex counts as row 0. Index keys are decimal strings, so index 3
                // is keyed "3".
                long dataIndex = oldRowD.getDataIndex() == null ? 0 : oldRowD.getDataIndex();
                Long fieldId = oldRowD.getFieldId();
                String subFormId = getSubFormIdFromList(allFormFields, fieldId);
                // Details for which no subform id is found are skipped.
                if (subFormId == null) {
                    return;
                }
                // Subforms that have any coverMap entry, even false, are not used as match
                // conditions. The subform id must parse as a long.
                if (coverMap.get(Long.parseLong(subFormId)) != null) {
                    return ;
                }
                // For an option field sent without options, the comma-separated content becomes
                // option ids. For example, "5,7" gives the ids "5" and "7".
                if (CollectionUtils.isEmpty(oldRowD.getDataOptions()) && StringUtils.isNotBlank(oldRowD.getContent()) && isOptionField(allFormFields, fieldId)) {
                    List<FormDataOptionDto> optionDtos = new ArrayList<>();
                    String[] opts = oldRowD.getContent().split(",");
                    for (String opt : opts) {
                        FormDataOptionDto optionDto = new FormDataOptionDto();
                        optionDto.setOptionId(opt);
                        optionDtos.add(optionDto);
                    }
                    oldRowD.setDataOptions(optionDtos);
                }
                Map<String, List<FormDataDetailDto>> orDefault = rowConditions.getOrDefault(subFormId, new HashMap<>(3));

                // 此子表 对应 的对应行的info
                List<FormDataDetailDto> oldRowList = orDefault.getOrDefault(Long.toString(dataIndex), new ArrayList<>());
                oldRowList.add(oldRowD);
                orDefault.put(Long.toString(dataIndex), oldRowList);
                rowConditions.put(subFormId, orDefault);
            });
        }
        newRowData.forEach(newRowD -> {
            long dataIndex = newRowD.getDataIndex() == null ? 0 : newRowD.getDataIndex();
            Long fieldId = newRowD.getFieldId();
            String subFormId = getSubFormIdFromList(allFormFields, fieldId);
            if (subFormId == null) {
                return ;
            }
            // When checkNewForm is true, a row-0 detail with no rowId takes dataId as its rowId.
            if (dataIndex == 0 && dataId != null && newRowD.getRowId() == null && newForm) {
                newRowD.setRowId(dataId);
            }
            // A subform with any coverMap entry goes to newDataConverMap. All others go to
            // newDataGroup, which dealData may change.
            if (coverMap.get(Long.parseLong(subFormId)) != null) {
                Map<String, List<FormDataDetailDto>> orDefault = newDataConverMap.getOrDefault(subFormId, new HashMap<>(3));
                List<FormDataDetailDto> oldRowList = orDefault.getOrDefault(Long.toString(dataIndex), new ArrayList<>());
                oldRowList.add(newRowD);
                orDefault.put(Long.toString(dataIndex), oldRowList);
                newDataConverMap.put(subFormId, orDefault);
            } else {
                Map<String, List<FormDataDetailDto>> orDefault = newDataGroup.getOrDefault(subFormId, new HashMap<>(3));
                List<FormDataDetailDto> oldRowList = orDefault.getOrDefault(Long.toString(dataIndex), new ArrayList<>());
                oldRowList.add(newRowD);
                orDefault.put(Long.toString(dataIndex), oldRowList);
                newDataGroup.put(subFormId, orDefault);
            }
        });
        int maxRows = replaceDataDto.getMaxRows();
        Map<String, List<Map<String, Object>>> subFormMapData = catchRowId(formId, rowConditions, oldDataQueryCondition, dto.getDataId(), employee);
        List<Map<String, String>> maxSubFormIndex = new ArrayList<>();
        // Stored max subform indexes are only fetched for existing data. A null dataId gives an
        // empty list.
        if (dataId != null) {
            maxSubFormIndex.addAll(formDataDetailService.getMaxSubFormIndex(dataId, employee));
        }
        // If no detail belongs to a subform, newRowData is cleared and nothing is saved.
        if (newDataGroup.isEmpty() && newDataConverMap.isEmpty()) {
            replaceDataDto.setNewRowData(new ArrayList<>());
            return;
        }
        // dealData only receives newDataGroup and may empty it, so the emptiness check is repeated
        // afterwards.
        dealData(subFormMapData, newDataGroup, replaceDataDto.getNoMatch(), replaceDataDto.getMatchMore(), maxRows, maxSubFormIndex, formId, dataId, newForm);
        if (newDataGroup.isEmpty() && newDataConverMap.isEmpty()) {
            replaceDataDto.setNewRowData(new ArrayList<>());
            return;
        }
        List<FormDataDetailDto> detailDtos = new ArrayList<>();
        newDataGroup.forEach((subFormId, rowData) -> {
            if (rowData.isEmpty()) {
                return ;
            }
            rowData.forEach((k, v) -> {
                detailDtos.addAll(v);
            });
        });
        FormDataDto dataDto = new FormDataDto();
        BeanUtils.copyProperties(dto, dataDto);
        // The copy's coverMap is cleared, so only the second save below runs without cover
        // settings.
        dataDto.setCoverMap(null);
        dataDto.setDataDetails(detailDtos);
        if (CollectionUtils.isEmpty(dataDto.getDelRowIds())) {
            List<FormDataDelDto> delRowIds = new ArrayList<>();
            FormDataDelDto formDataDelDto = new FormDataDelDto();
            formDataDelDto.setRowId(-9999L);
            formDataDelDto.setSubFormId(-9999L);
            delRowIds.add(formDataDelDto);
            dataDto.setDelRowIds(delRowIds);
        }
        FormData formData = convertFormDataDto(dataDto, employee);

        List<FormDataDetailDto> detailDtos1 = new ArrayList<>();
        if (!newDataConverMap.isEmpty()) {
            newDataConverMap.forEach((subFormId, rowData) -> {
                rowData.forEach((k, v) -> {
                    if (v.isEmpty()) {
                        return;
                    }
                    detailDtos1.addAll(v);
                });
            });
            FormDataDto dataDto1 = new FormDataDto();
            BeanUtils.copyProperties(dto, dataDto1);
            dataDto1.setDataDetails(detailDtos1);
            FormData formData1 = convertFormDataDto(dataDto1, employee);
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            // Details with no subform are removed from the non-cover save. They are written only
            // once, by the cover save of formData1.
            dataDetails.removeIf(detail -> detail.getSubForm() == null);
            setDelDataRows(formData1, employee);
            // The cover save runs first. Its id is copied into formData, so the later save targets
            // the same record.
            formDataService.saveFieldDataRelateAndMonitor(formData1, employee);
            dto.setDataId(formData1.getId());
            dto.setRecordId(formData1.getRecordId());
            formData.setId(formData1.getId());
        }
        // When nothing is left for the second save, it is skipped. newRowData still reports the
        // non-cover details followed by the cover details.
        if (CollectionUtils.isEmpty(formData.getDataDetails())) {
            detailDtos.addAll(detailDtos1);
            replaceDataDto.setNewRowData(detailDtos);
            return ;
        }
        formDataService.saveFieldDataRelateAndMonitor(formData, employee);
        dto.setDataId(formData.getId());
        dto.setRecordId(formData.getRecordId());
        // newRowData lists the non-cover details first, then the cover details.
        detailDtos.addAll(detailDtos1);
        replaceDataDto.setNewRowData(detailDtos);
    }
}
