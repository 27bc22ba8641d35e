package com.zalmevel.common.form.formapi.impl.rest;

import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.SubFormMatchDto;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormDataMatchRowDatasParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Classname FormDataRestImpl
 * @Description 通用表单数据增删改查接口实现
 */
@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);
    @Autowired
    private FormDataDetailService formDataDetailService;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    /**
     * Acts only when refType is "empty", and works in place on data: details may be removed, their
     * rowId cleared, and coverMap updated. rowMaps maps a sub form id, as a string, to the row ids
     * that exist for it. data.getDataDetails() must not be null.
     */
    private void cleanWrongSubFormRowIds(FormDataDtoParam param, FormDataDto data, Map<Long, SubFormMatchDto> subFormMatchFields, Long formDataId, Map<String, Set<Long>> rowMaps, SimpleEmployee employee) {
        List<FormDataDetailDto> dataDetails = data.getDataDetails();
        if (dataDetails.isEmpty() || subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            return;
        }
        String refType = param.getRefType();
        DataUpdatePolicy noMatch = param.getNoMatch();
        if (StringUtils.isEmpty(refType) || !refType.equalsIgnoreCase("empty")) {
            return;
        }
        FormContextParam formContextParam = FormContext.get(param.getFormId());
        Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
        if (MapUtils.isEmpty(fieldMap)) {
            fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(param.getFormId(), null, employee);
        }
        Map<Long, Map<String, SimpleFormField>> dataKeyMap = new HashMap<>(3);
        Map<String, SimpleFormField> finalFieldMap = fieldMap;
        if (!fieldMap.isEmpty()) {
            fieldMap.forEach((fieldId, formField) -> {
                // Main form fields are grouped under the form id itself.
                Long subId = formField.getSubFormId() != null ? formField.getSubFormId() : param.getFormId();
                Map<String, SimpleFormField> subFormDataKeyMaps = dataKeyMap.getOrDefault(subId, new HashMap<>(3));
                if (formField.getDataKey() != null) {
                    // Data keys are lowercased with Locale.ROOT, so the keys do not depend on the
                    // server's default locale.
                    subFormDataKeyMaps.put(formField.getDataKey().toLowerCase(Locale.ROOT), formField);
                    dataKeyMap.put(subId, subFormDataKeyMaps);
                }
            });
        }
        if (MapUtils.isEmpty(rowMaps)) {
            // With no known rows, every sub form rowId other than the main data id counts as
            // unmatched.
            rowMaps = new HashMap<>();
        }
        Iterator<FormDataDetailDto> iterator = dataDetails.iterator();
        while (iterator.hasNext()) {
            FormDataDetailDto dataDetail = iterator.next();
            SimpleFormField formField;
            Long fieldId = dataDetail.getFieldId();
            String dataKey = dataDetail.getDataKey();
            Long sfId = dataDetail.getSubFormId();
            if (dataKey != null && sfId != null) {
                Map<String, SimpleFormField> stringFormFieldMap = dataKeyMap.get(sfId);
                formField = stringFormFieldMap != null ? stringFormFieldMap.get(dataKey) : null;
            } else {
                formField = finalFieldMap.get(fieldId.toString());
            }
            // Only sub form details are checked. Unknown fields and main form fields pass through
            // unchanged.
            if (formField == null || formField.getSubFormId() == null) {
                continue;
            }
            Long subFormId = formField.getSubFormId();
            SubFormMatchDto subFormMatchDto = subFormMatchFields.get(subFormId);
            // A sub form's own no-match policy replaces the request-level one. Because noMatch is
            // not reset, the replacement also applies to details handled later in this loop.
            if (subFormMatchDto != null && subFormMatchDto.getSubFormNoMatch() != null) {
                noMatch = subFormMatchDto.getSubFormNoMatch();
            }
            // A rowId equal to the main data id is not checked. Any other rowId is valid only if
            // rowMaps lists it under its sub form.
            if (dataDetail.getRowId() != null && !dataDetail.getRowId().equals(formDataId)) {
                Set<Long> rowIds = rowMaps.getOrDefault(subFormId.toString(), new HashSet<>());
                // getOrDefault still returns null when a sub form key is mapped to null.
                if (rowIds == null || !rowIds.contains(dataDetail.getRowId())) {
                    if (noMatch == null) {
                        dataDetail.setRowId(null);
                        continue;
                    }
                    switch (noMatch) {
                        case ZERO:
                            // ZERO drops the detail from data's own detail list, and EXCEPTION
                            // rejects the whole request.
                            iterator.remove();
                            break;
                        case EXCEPTION:
                            throw new FormDataException("rowId not exists!");
                        default:
                            // Clearing the rowId makes the detail a new row, and the sub form is
                            // marked as not covered.
                            dataDetail.setRowId(null);
                            Map<Long, Boolean> coverMap = data.getCoverMap();
                            if (coverMap == null) {
                                coverMap = new HashMap<>(3);
                            } else if (subFormMatchDto != null && CollectionUtils.isEmpty(subFormMatchDto.getSubFieldIds()) && !subFormMatchDto.getSubFormDataUpdatePolicy().equals(DataUpdatePolicy.DELETE) && coverMap.get(subFormId) != null && coverMap.get(subFormId)) {
                                continue;
                            }
                            coverMap.put(subFormId, false);
                            data.setCoverMap(coverMap);
                            break;
                    }

                }
            }
            // A new row, one with no rowId but with a dataIndex, is also subject to the no-match
            // policy. Other policies keep it.
            if (dataDetail.getRowId() == null && dataDetail.getDataIndex() != null) {
                if (noMatch == null) {
                    dataDetail.setRowId(null);
                    continue;
                }
                switch (noMatch) {
                    case ZERO:
                        iterator.remove();
                        break;
                    case EXCEPTION:
                        throw new FormDataException("rowId not exists!");
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 处理删除子表行id
     *
     * @param data
     * @param subFormMatchFields
     */
    private void dealDelSubFormRowIds(FormDataDto data, Map<Long, SubFormMatchDto> subFormMatchFields) {
        List<FormDataDelDto> dataDelDtos = new ArrayList<>();

        if (subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            data.setDelRowIds(null);
            return;
        }
        // Collects the sub forms whose existing rows are to be deleted. A null cover flag neither
        // adds nor records anything.
        Set<Long> subFormIds = new HashSet<>();
        subFormMatchFields.forEach((subFormId, subDto) -> {
            //如果子表策略覆盖法
            if (subDto.getCover() != null && subDto.getCover()) {
                subFormIds.add(subFormId);
            } else if (subDto.getCover() != null && !subDto.getCover()) {
                Map<Long, Boolean> coverMap = data.getCoverMap();
                if (coverMap == null) {
                    coverMap = new HashMap<>(3);
                }
                if (!coverMap.containsKey(subFormId)) {
                    coverMap.put(subFormId, false);
                    data.setCoverMap(coverMap);
                }
            }
        });

        Map<Long, Boolean> coverMap = data.getCoverMap();
        if (coverMap == null) {
            coverMap = new HashMap<>(3);
        }
        // Entries already in coverMap win over the cover flag from the match config. True adds the
        // sub form and false removes it, so a false entry recorded earlier keeps that sub form's
        // rows.
        coverMap.forEach((subFormId, cover) -> {
            if (cover != null && cover) {
                subFormIds.add(subFormId);
            } else if (cover != null) {
                subFormIds.remove(subFormId);
            }
        });
        // With nothing to delete, delRowIds is left as it was, not cleared.
        if (subFormIds.isEmpty()) {
            return;
        }
        for (Long subFormId : subFormIds) {
            FormDataDelDto dataDelDto = new FormDataDelDto();
            dataDelDto.setSubFormId(subFormId);
            dataDelDtos.add(dataDelDto);
        }

        if (dataDelDtos.isEmpty()) {
            data.setDelRowIds(null);
            return;
        }
        data.setDelRowIds(dataDelDtos);
    }


    /**
     * 通过fieldId获取子表对应的详情
     *
     * @param param
     * @param formDataList
     */
    protected void getRowIdByFieldIds(FormDataDtoParam param, List<FormDataDto> formDataList, SimpleEmployee employee) {
        Map<Long, SubFormMatchDto> subFormMatchFields = param.getSubFormMatchFields();
        if (MapUtils.isEmpty(subFormMatchFields)) {
            return;
        }
        Boolean dataKeyNoFindIgnore = param.getDataKeyNoFindIgnore();
        Long formId = param.getFormId();
        // [subformId, [dataId, [row_1, [detail1, detail2]]]
        Map<String, Map<String, Map<String, Object>>> subRowDatas = new HashMap<>(3);
        Map<String, SimpleFormField> fieldMap = FormContext.get(formId).getSimpleFormFieldMap();
        Collection<SimpleFormField> formFields = fieldMap.values();
        // Keys are "subFormId_dataKey" for sub form fields and the bare dataKey for main form
        // fields. For example, sub form 55 with dataKey "qty" gives "55_qty". On a duplicate key
        // the later field wins instead of throwing.
        Map<String, SimpleFormField> fieldDataKeyMap = formFields.stream().collect(Collectors.toMap(field -> (field.getSubFormId() != null) ? (field.getSubFormId()) + "_" + (field.getDataKey()) : (field.getDataKey()), formField -> formField, (first, second) -> second));

        Boolean newForm = FormContext.get(formId).getNewForm();
        for (FormDataDto formData : formDataList) {
            List<FormDataDetailDto> dataDetails = formData.getDataDetails();

            if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                continue;
            }
            Long dataId = formData.getDataId();
            if (dataId == null) {
                continue;
            }
            for (FormDataDetailDto dataDetail : dataDetails) {
                SimpleFormField field = null;
                if (dataDetail.getFieldId() != null) {
                    field = fieldMap.get(dataDetail.getFieldId().toString());
                } else if (StringUtils.isNotEmpty(dataDetail.getDataKey())) {
                    Long subFormId = dataDetail.getSubFormId();
                    field = fieldDataKeyMap.get(subFormId == null ? dataDetail.getDataKey() : (subFormId)+"_"+(dataDetail.getDataKey()));
                }
                if (field == null) {
                    logger.info(" getRowIdByFieldIds  没找到fieldId对应的字段 fieldId={}", dataDetail.getFieldId());
                    // An unknown field is only logged and skipped when dataKeyNoFindIgnore is
                    // TRUE. Otherwise the request is rejected.
                    if (!Boolean.TRUE.equals(dataKeyNoFindIgnore)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(257860L, "没找到fieldId对应的字段,fieldId=") + dataDetail.getFieldId());
                    }
                    continue;
                }
                // Details without a fieldId, and main form fields, never take part in row
                // matching, because grouping below looks fields up by fieldId. On a new form, a
                // missing rowId is filled with the main data id.
                if (dataDetail.getFieldId() == null || field.getSubFormId() == null) {
                    if (dataDetail.getRowId() == null && newForm != null && newForm) {
                        dataDetail.setRowId(dataId);
                    }
                    continue;
                }
                Long subFormId = field.getSubFormId();
                //子表id
                dataDetail.setSubFormId(subFormId);
                //行id
                Long rowId = dataDetail.getDataIndex();
                //字段id
                Long fieldId = dataDetail.getFieldId();
                if (!subFormMatchFields.containsKey(subFormId)) {
                    continue;
                }
                SubFormMatchDto subFormMatchDto = subFormMatchFields.get(subFormId);
                if (subFormMatchDto == null) {
                    continue;
                }
                DataUpdatePolicy subFormDataUpdatePolicy = subFormMatchDto.getSubFormDataUpdatePolicy();

                List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                // Only fields listed as match fields of a sub form whose policy is not DELETE are
                // used as match keys. Such a detail needs a non-null dataIndex, since that index
                // names its row.
                if (CollectionUtils.isEmpty(subFieldIds) || subFormDataUpdatePolicy.equals(DataUpdatePolicy.DELETE) || !subFieldIds.contains(fieldId)) {
                    continue;
                }
                Map<String, Map<String, Object>> subRowData = subRowDatas.getOrDefault(subFormId.toString(), new LinkedHashMap<>(3));
                Map<String, Object> dataMap = subRowData.getOrDefault(dataId.toString(), new LinkedHashMap<>(5));
                List<FormDataDetailDto> rowData = (List<FormDataDetailDto>) dataMap.getOrDefault(rowId.toString(), new ArrayList<>());
                rowData.add(dataDetail);
                dataMap.put(rowId.toString(), rowData);
                subRowData.put(dataId.toString(), dataMap);
                subRowDatas.put(subFormId.toString(), subRowData);
            }
        }
        if (subRowDatas.isEmpty()) {
            return;
        }
        Map<String, List<Map<String, Object>>> subFormMapData = new LinkedHashMap<>(5);
        List<FormDataMatchRowDatasParam> paramList = new ArrayList<>();
        subRowDatas.forEach((subFormKey,subFormMap)->{
            for (Map.Entry<String, Map<String, Object>> subFormEntry : subFormMap.entrySet()) {
                FormDataMatchRowDatasParam datasParam = new FormDataMatchRowDatasParam();
                datasParam.setSubFormId(Long.parseLong(subFormKey));
                // There is one query per sub form and main data id pair, and with AND every match
                // field in a row has to match.
                datasParam.setCondition(DataQueryCondition.AND.name());
                String dataId1 = subFormEntry.getKey();
                Map<String, Object> rowData1 = subFormEntry.getValue();
                datasParam.setDataId(Long.parseLong(dataId1));
                // 格式转换
                Map<String, List<FormDataDetailDto>> dataIndexKeyDataMap = new LinkedHashMap<>(5);
                rowData1.forEach((rowKey, val) ->{
                    if (val instanceof List) {
                        List<FormDataDetailDto> details = (List<FormDataDetailDto>) val;

                        for (FormDataDetailDto detail : details) {
                            SimpleFormField formField = fieldMap.get(detail.getFieldId().toString());
                            String componentKey = formField.getComponentKey();
                            Long dataIndex = detail.getDataIndex();
                            // The key joins data id, sub form id and row index. For example, data
                            // 1001, sub form 55 and row 2 give "1001_55_2".
                            String key1 = dataId1+"_"+subFormKey+"_"+dataIndex;
                            List<FormDataDetailDto> dataDetailDtoList = dataIndexKeyDataMap.getOrDefault(key1, new ArrayList<>());
                            if (ComponentConfig.isOptionComponent(componentKey) || ComponentConfig.isRelateComponent(componentKey)) {
                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                // Copies are sent with dataIndex cleared, so the caller's details
                                // keep their index. Option and relate fields also get their
                                // dataOptions built.
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                dataDetailDto.setDataIndex(null);
                                dataDetailDto.setDataOptions(packageDataOptions(detail, componentKey));
                                dataDetailDtoList.add(dataDetailDto);
                            } else {

                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                dataDetailDto.setDataIndex(null);
                                dataDetailDtoList.add(dataDetailDto);
                            }
                            dataIndexKeyDataMap.put(key1, dataDetailDtoList);
                        }
                    }
                });

                datasParam.setDetailDtos(dataIndexKeyDataMap);
                paramList.add(datasParam);
            }
        });


        List<Map<String, Object>> maps = formDataDetailService.listMatchRowDatasByContent(formId, paramList, employee);
        if(!maps.isEmpty()){
            for (Map<String, Object> rowData : maps) {
                // Returned rows are grouped by their in_data_index value before they are matched
                // back onto formDataList.
                String key = rowData.get("in_data_index").toString();
                List<Map<String, Object>> mapList = subFormMapData.getOrDefault(key, new ArrayList<>());
                mapList.add(rowData);
                subFormMapData.put(key, mapList);
            }
        }

        // A null newForm counts as false.
        this.dealSubFormDatasMatchRowId(subFormMatchFields,formDataList,subFormMapData,Boolean.TRUE.equals(newForm));
    }
}
