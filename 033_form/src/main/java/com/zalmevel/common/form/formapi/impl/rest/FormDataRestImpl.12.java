package com.zalmevel.common.form.formapi.impl.rest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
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
import java.util.LinkedHashSet;
import java.util.List;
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
 * Base for form data REST endpoints. Holds the shared logic that matches submitted sub-form rows
 * against stored rows by the values of chosen match fields.
 */
@AopClass
public abstract class FormDataRestImpl implements FormDataRest {
    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);


    @Autowired
    private FormDataDetailService formDataDetailService;

    /**
     * Only runs for new forms whose sub-forms have match settings. It changes dataList in place.
     * For sub-forms with the DELETE policy, it looks up stored rows whose match-field values equal
     * the submitted ones and adds their row ids to delRowIds. It then strips that sub-form's
     * submitted details from the payload and hands every collected delete id to
     * dealDeleteRowIdByMap.
     */
    protected void getDeleteRowIdsByFieldIds(FormDataDtoParam dataParam, List<FormDataDto> dataList, SimpleEmployee employee) {
        Map<Long, SubFormMatchDto> subFormMatchFields = dataParam.getSubFormMatchFields();
        if (MapUtils.isEmpty(subFormMatchFields)) {
            return;
        }
        Boolean dataKeyNoFindIgnore = dataParam.getDataKeyNoFindIgnore();

        Long formId = dataParam.getFormId();
        // A null newForm flag counts as not new, so nothing is changed.
        Boolean newForm = FormContext.get(formId).getNewForm();
        if (!Boolean.TRUE.equals(newForm)) {
            //非新建不需要进行数据设置
            return;
        }
        //按子表id -> 主表数据id -> dataIndex 归集需要匹配删除的明细数据
        Map<String, Map<String, Map<String, Object>>> subRowDatas = new HashMap<>(3);
        //获取需要进行数据行设置的字段
        Map<String, SimpleFormField> fieldMap = FormContext.get(formId).getSimpleFormFieldMap();
        Collection<SimpleFormField> formFields = fieldMap.values();
        // Sub-form fields are keyed as subFormId_dataKey and main-table fields by dataKey alone,
        // e.g. sub-form 12 with dataKey "name" gives "12_name". When two fields share a key, the
        // later one wins.
        Map<String, SimpleFormField> fieldDataKeyMap = formFields.stream().collect(Collectors.toMap(field1 -> {
            return field1.getSubFormId() != null ?
                    field1.getSubFormId() + "_" + field1.getDataKey() : field1.getDataKey();
        }, formField -> formField, (t1, t2) -> t2));
        Map<Long, List<FormDataDetailDto>> removeDatas = new HashMap<>();
        Map<Long, List<FormDataDelDto>> dataDelRowIdMap = new HashMap<>();
        for (FormDataDto formData : dataList) {
            List<FormDataDetailDto> dataDetails = formData.getDataDetails();
            Long dataId = formData.getDataId();
            if (dataId == null) {
                continue;
            }
            List<FormDataDelDto> delRowIds = formData.getDelRowIds();
            if (CollectionUtils.isNotEmpty(delRowIds)) {
                // If the same dataId appears twice, the later delRowIds list replaces the earlier
                // one here.
                dataDelRowIdMap.put(dataId, delRowIds);
            }
            // Reuses the list already collected for a repeated dataId, so its details accumulate.
            List<FormDataDetailDto> dataDelDtos = removeDatas.get(dataId);
            if (CollectionUtils.isEmpty(dataDelDtos)) {
                dataDelDtos = new ArrayList<>();
            }
            for (FormDataDetailDto dataDetail : dataDetails) {
                SimpleFormField field = null;
                if (dataDetail.getFieldId() != null) {
                    field = fieldMap.get(dataDetail.getFieldId().toString());
                } else if (StringUtils.isNotEmpty(dataDetail.getDataKey())) {
                    Long subFormId = dataDetail.getSubFormId();
                    field = fieldDataKeyMap.get(subFormId == null ? dataDetail.getDataKey() : subFormId + "_" + dataDetail.getDataKey());
                }
                if (field == null) {
                    logger.info(" getDeleteRowIdsByFieldIds  没找到fieldId对应的字段 fieldId={}", dataDetail.getFieldId());
                    // Only an explicit TRUE lets an unknown field be skipped. Null or false aborts
                    // the whole call.
                    if (!Boolean.TRUE.equals(dataKeyNoFindIgnore)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(257860L, "没找到fieldId对应的字段" + ",fieldId=") + dataDetail.getFieldId());
                    }
                    continue;
                }
                // This branch needs a fieldId. Details resolved only by dataKey take the else
                // branch, even when they belong to a sub-form.
                if (dataDetail.getFieldId() != null && field.getSubFormId() != null) {
                    Long subFormId = field.getSubFormId();
                    // Writes the sub-form id back onto the detail. The match and delete steps
                    // below group details by getSubFormId, and a detail sent with only a fieldId
                    // would otherwise be skipped there.
                    dataDetail.setSubFormId(subFormId);
                    Long rowId = dataDetail.getDataIndex();
                    Long fieldId = dataDetail.getFieldId();

                    if (!subFormMatchFields.containsKey(subFormId)) {
                        continue;
                    }
                    SubFormMatchDto subFormMatchDto = subFormMatchFields.get(subFormId);
                    if (subFormMatchDto == null) {
                        continue;
                    }
                    DataUpdatePolicy subFormDataUpdatePolicy = subFormMatchDto.getSubFormDataUpdatePolicy();
                    // Only sub-forms set to DELETE are collected. Other policies leave the detail
                    // in the payload.
                    if (!subFormDataUpdatePolicy.equals(DataUpdatePolicy.DELETE)) {
                        continue;
                    }
                    // Every detail of a DELETE sub-form is queued for removal from the payload,
                    // not only match fields. Only the match fields below go into the lookup.
                    dataDelDtos.add(dataDetail);
                    List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                    if (CollectionUtils.isEmpty(subFieldIds)) {
                        continue;
                    }
                    if (!subFieldIds.contains(fieldId)) {
                        continue;
                    }
                    Map<String, Map<String, Object>> subRowData = subRowDatas.getOrDefault(subFormId.toString(), new LinkedHashMap<>(3));
                    Map<String, Object> dataMap = subRowData.getOrDefault(dataId.toString(), new LinkedHashMap<>(5));
                    List<FormDataDetailDto> rowData = (List<FormDataDetailDto>) dataMap.getOrDefault(rowId.toString(), new ArrayList<>());
                    rowData.add(dataDetail);
                    dataMap.put(rowId.toString(), rowData);
                    subRowData.put(dataId.toString(), dataMap);
                    subRowDatas.put(subFormId.toString(), subRowData);
                } else {
                    // Main-table details get their dataId as rowId when none was sent.
                    if (dataDetail.getRowId() == null) {
                        //设置主表默认的rowId为dataId
                        dataDetail.setRowId(dataId);
                    }
                }
            }
            removeDatas.put(dataId, dataDelDtos);

        }
        // No match fields were collected, so no lookup is made. Only the delRowIds sent with the
        // data are passed on. dataList is non-empty here because the map has an entry.
        if (subRowDatas.isEmpty()) {
            if (MapUtils.isNotEmpty(dataDelRowIdMap)) {
                this.dealDeleteRowIdByMap(dataDelRowIdMap, dataList.get(0), formId, employee);
            }
            return;
        }

        Map<String, List<Map<String, Object>>> subFormMapData = new LinkedHashMap<>(5);
        List<FormDataMatchRowDatasParam> paramList = new ArrayList<>();
        subRowDatas.forEach((subFormId, subFormMap) -> {
            for (Map.Entry<String, Map<String, Object>> subFormEntry : subFormMap.entrySet()) {
                FormDataMatchRowDatasParam datasParam = new FormDataMatchRowDatasParam();
                datasParam.setSubFormId(Long.parseLong(subFormId));
                datasParam.setCondition(DataQueryCondition.AND.name());
                String dataId = subFormEntry.getKey();
                Map<String, Object> rowData = subFormEntry.getValue();
                datasParam.setDataId(Long.parseLong(dataId));
                Map<String, List<FormDataDetailDto>> dataIndexKeyDataMap = new LinkedHashMap<>(5);
                rowData.forEach((rowId, val) -> {
                    if (val instanceof List) {
                        List<FormDataDetailDto> details = (List<FormDataDetailDto>) val;
                        for (FormDataDetailDto detail : details) {
                            SimpleFormField formField = fieldMap.get(detail.getFieldId().toString());
                            String componentKey = formField.getComponentKey();
                            Long dataIndex = detail.getDataIndex();
                            // Key format is dataId_subFormId_dataIndex, e.g. "100_12_3". Results
                            // are grouped by in_data_index below and looked up with this same
                            // format. So each stored row lands under the submitted row that
                            // matched it.
                            String key = dataId + "_" + subFormId + "_" + dataIndex;
                            List<FormDataDetailDto> dataDetailDtoList = dataIndexKeyDataMap.getOrDefault(key, new ArrayList<>());
                            //选项组件和关联组件需要额外填充选项数据,匹配时过滤dataIndex
                            if (ComponentConfig.isOptionComponent(componentKey) || ComponentConfig.isRelateComponent(componentKey)) {
                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                // The copy has no dataIndex, so the submitted row position does
                                // not take part in the value match. The original detail keeps its
                                // dataIndex for building keys later.
                                dataDetailDto.setDataIndex(null);
                                dataDetailDto.setDataOptions(packageDataOptions(detail, componentKey));
                                dataDetailDtoList.add(dataDetailDto);
                            } else {
                                FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                                BeanUtils.copyProperties(detail, dataDetailDto);
                                dataDetailDto.setDataIndex(null);
                                dataDetailDtoList.add(dataDetailDto);
                            }
                            dataIndexKeyDataMap.put(key, dataDetailDtoList);
                        }
                    }
                });
                datasParam.setDetailDtos(dataIndexKeyDataMap);
                paramList.add(datasParam);
            }
        });
        // Each result row carries in_data_index, which is the key built above, plus the stored
        // row_id.
        List<Map<String, Object>> maps = formDataDetailService.listMatchRowDatasByContent(formId, paramList, employee);
        if (!maps.isEmpty()) {
            for (Map<String, Object> rowData : maps) {
                String key = rowData.get("in_data_index").toString();
                List<Map<String, Object>> mapList = subFormMapData.getOrDefault(key, new ArrayList<>());
                mapList.add(rowData);
                subFormMapData.put(key, mapList);
            }
        }
        // Must run before the removal below. It builds its keys from the sub-form details that
        // removeAll then drops.
        this.dealSubFormDatasMatchDeleteRowIds(subFormMatchFields, dataList, subFormMapData);
        for (FormDataDto formData : dataList) {
            Long dataId = formData.getDataId();
            List<FormDataDetailDto> formDataDetailDtos = removeDatas.get(dataId);
            if (!CollectionUtils.isEmpty(formDataDetailDtos)) {
                formData.getDataDetails().removeAll(formDataDetailDtos);
            }
            List<FormDataDelDto> delRowIds = formData.getDelRowIds();
            if (!CollectionUtils.isEmpty(delRowIds)) {
                if (dataId == null) {
                    continue;
                }
                // Re-reads delRowIds, which now also holds the matched stored row ids, and
                // replaces the entry taken in the first pass.
                dataDelRowIdMap.put(dataId, delRowIds);
            }
        }
        if (MapUtils.isNotEmpty(dataDelRowIdMap)) {
            this.dealDeleteRowIdByMap(dataDelRowIdMap, dataList.get(0), formId, employee);
        }
    }

    /**
     * Assigns stored row ids to submitted sub-form rows, using lookup results keyed by
     * dataId_subFormId_dataIndex. A single hit sets rowId and dataIndex. Several hits go to
     * dealMatchMore. No hit goes to dealNoMatch. Details are rewritten on copies, and those copies
     * then replace the originals in dataList.
     */
    protected void dealSubFormDatasMatchRowId(Map<Long, SubFormMatchDto> subFormMatchFields, List<FormDataDto> dataList,
                                              Map<String, List<Map<String, Object>>> subFormMapData, boolean newForm) {
        if (subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            return;
        }
        // Nothing matched at all. The no-match policy is applied once per dataId for each sub-form
        // it sends. A null index covers every row of that sub-form.
        if (subFormMapData.isEmpty()) {
            Map<Long, Set<Long>> dataIdAndSubFormIdMap = new LinkedHashMap<>(16);
            for (FormDataDto formDataDto : dataList) {
                if (formDataDto.getDataId() == null) {
                    continue;
                }
                List<FormDataDetailDto> dataDetails = formDataDto.getDataDetails();
                Set<Long> subFormIds = new HashSet<>();
                for (FormDataDetailDto dataDetail : dataDetails) {
                    if (dataDetail.getSubFormId() != null) {
                        subFormIds.add(dataDetail.getSubFormId());
                    }
                }
                dataIdAndSubFormIdMap.put(formDataDto.getDataId(), subFormIds);
            }
            for (Map.Entry<Long, Set<Long>> entry : dataIdAndSubFormIdMap.entrySet()) {
                Long dataId = entry.getKey();
                Set<Long> subFormIds = entry.getValue();
                subFormMatchFields.forEach((subFormId, subFormMatchDto) -> {
                    if (subFormIds.contains(subFormId)) {
                        DataUpdatePolicy subFormNoMatch = subFormMatchDto.getSubFormNoMatch();
                        List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                        this.dealNoMatch(subFieldIds, subFormNoMatch, dataList, subFormId, dataId, null);
                    }
                });
            }
        } else {
            Map<String, List<FormDataDetailDto>> dataDetailMaps = new LinkedHashMap<>(16);
            for (FormDataDto formData : dataList) {
                List<FormDataDetailDto> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                    continue;
                }
                Long dataId = formData.getDataId();
                if (dataId == null) {
                    continue;
                }
                for (FormDataDetailDto dataDetail : dataDetails) {
                    if (dataDetail.getSubFormId() == null) {
                        continue;
                    }
                    Long subFormId = dataDetail.getSubFormId();
                    // Every sub-form detail must carry a dataIndex. Otherwise the key holds "null"
                    // and parseLong below fails.
                    String key = dataId + "_" + subFormId + "_" + dataDetail.getDataIndex();
                    List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                    FormDataDetailDto dataDetailNew = new FormDataDetailDto();
                    // Work is done on copies, so the originals are still there for dealNoMatch to
                    // find and remove.
                    BeanUtils.copyProperties(dataDetail, dataDetailNew);
                    details.add(dataDetailNew);
                    dataDetailMaps.put(key, details);
                }
            }

            dataDetailMaps.forEach((key, datas) -> {
                String[] subFormIds = key.split("_");
                long subFormId = Long.parseLong(subFormIds[1]);
                long dataId = Long.parseLong(subFormIds[0]);
                long dataIndex = Long.parseLong(subFormIds[2]);

                SubFormMatchDto subFormMatchDto = subFormMatchFields.get(Long.parseLong(subFormIds[1]));
                if (subFormMatchDto == null) {
                    return;
                }
                DataUpdatePolicy subFormNoMatch = subFormMatchDto.getSubFormNoMatch();
                DataUpdatePolicy subFormMatchMore = subFormMatchDto.getSubFormMatchMore();
                List<Long> subFieldIds = subFormMatchDto.getSubFieldIds();
                if (CollectionUtils.isEmpty(subFieldIds)) {
                    return;
                }
                if (subFormMapData.containsKey(key)) {
                    List<Map<String, Object>> data = subFormMapData.get(key);
                    if (data != null && data.size() > 1) {
                        this.dealMatchMore(subFormMatchMore, datas, data, newForm);
                    } else if (data != null && !data.isEmpty()) {
                        // Exactly one stored row matched. Its row_id and data_index are written to
                        // every field of the submitted row.
                        Map<String, Object> stringObjectMap = data.get(0);
                        Object rowId = stringObjectMap.get("row_id");
                        Object oldDataIndex = stringObjectMap.get("data_index");
                        datas.forEach((detail) -> {
                            if (rowId == null) {
                                //未查到rowId时,非新建表单给一个负数rowId
                                if (!newForm) {
                                    // On a new form a missing rowId is left as it is. Any other
                                    // form gets -99 so the row is not taken for an existing one.
                                    detail.setRowId(-99L);
                                }
                            } else {
                                detail.setRowId(Long.parseLong(rowId.toString()));
                            }
                            // data_index may come back as a decimal string. It is parsed as a
                            // double and truncated, e.g. "3.0" gives 3.
                            detail.setDataIndex((long) Double.parseDouble(oldDataIndex.toString()));
                        });
                    } else {
                        this.dealNoMatch(subFieldIds, subFormNoMatch, dataList, subFormId, dataId, dataIndex);
                    }
                } else {
                    //当前条数据在数据库中没找到数据
                    this.dealNoMatch(subFieldIds, subFormNoMatch, dataList, subFormId, dataId, dataIndex);
                }

            });

            // Rebuild pass. Every sub-form detail is removed, and the copies for each key whose
            // originals survived dealNoMatch are appended once. Main-table details keep their
            // place and sub-form rows follow them.
            Iterator<FormDataDto> dataIterator = dataList.iterator();
            while (dataIterator.hasNext()) {
                FormDataDto formData = dataIterator.next();
                List<FormDataDetailDto> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                    continue;
                }
                Long dataId = formData.getDataId();
                if (dataId == null) {
                    continue;
                }
                Iterator<FormDataDetailDto> iterator = dataDetails.iterator();
                Set<String> keys = new LinkedHashSet<>();
                while (iterator.hasNext()) {
                    FormDataDetailDto dataDetail = iterator.next();
                    if (dataDetail.getSubFormId() == null) {
                        continue;
                    }
                    Long subFormId = dataDetail.getSubFormId();
                    String key = dataId + "_" + subFormId + "_" + dataDetail.getDataIndex();
                    List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                    // getOrDefault never returns null, so every sub-form detail is removed here.
                    if (details != null) {
                        if (!details.isEmpty()) {
                            keys.add(key);
                        }
                        iterator.remove();
                    }
                }
                if (!keys.isEmpty()) {
                    for (String key : keys) {
                        List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                        dataDetails.addAll(details);
                    }
                }
                // An entry left with no details is dropped from dataList.
                if (dataDetails.isEmpty()) {
                    dataIterator.remove();
                }
            }

        }

    }

    /**
     * For each submitted sub-form row that matched stored rows, adds the stored row ids to that
     * entry's delRowIds. This appends to any list already present.
     */
    protected void dealSubFormDatasMatchDeleteRowIds(Map<Long, SubFormMatchDto> subFormMatchFields, List<FormDataDto> dataList,
                                                     Map<String, List<Map<String, Object>>> subFormMapData) {
        if (subFormMatchFields == null || subFormMatchFields.isEmpty()) {
            return;
        }
        if (subFormMapData.isEmpty()) {
            return;
        }
        Map<String, List<FormDataDetailDto>> dataDetailMaps = new LinkedHashMap<>(16);
        // With a repeated dataId, the last entry receives the delete ids.
        Map<Long, FormDataDto> dataMap = new HashMap<>();
        for (FormDataDto formData : dataList) {
            List<FormDataDetailDto> dataDetails = formData.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails) || formData.getDataId() == null) {
                continue;
            }
            Long dataId = formData.getDataId();
            if (dataId == null) {
                continue;
            }
            for (FormDataDetailDto dataDetail : dataDetails) {
                if (dataDetail.getSubFormId() == null) {
                    continue;
                }
                Long subFormId = dataDetail.getSubFormId();
                String key = dataId + "_" + subFormId + "_" + dataDetail.getDataIndex();
                List<FormDataDetailDto> details = dataDetailMaps.getOrDefault(key, new ArrayList<>());
                FormDataDetailDto dataDetailNew = new FormDataDetailDto();
                BeanUtils.copyProperties(dataDetail, dataDetailNew);
                details.add(dataDetailNew);
                dataDetailMaps.put(key, details);
            }
            dataMap.put(dataId, formData);
        }

        dataDetailMaps.forEach((key, datas) -> {
            String[] subFormIds = key.split("_");
            long subFormId = Long.parseLong(subFormIds[1]);
            long dataId = Long.parseLong(subFormIds[0]);

            SubFormMatchDto subFormMatchDto = subFormMatchFields.get(Long.parseLong(subFormIds[1]));
            if (subFormMatchDto == null) {
                return;
            }
            if (subFormMapData.containsKey(key)) {
                List<Map<String, Object>> dataRowIds = subFormMapData.get(key);
                FormDataDto formDataDto = dataMap.get(dataId);
                Set<FormDataDelDto> dataDelDtos = new HashSet<>();
                for (Map<String, Object> dataRowId : dataRowIds) {
                    // Result rows without a row_id are skipped.
                    if (dataRowId.containsKey("row_id")) {
                        FormDataDelDto formDataDelDto = new FormDataDelDto();
                        formDataDelDto.setSubFormId(subFormId);
                        formDataDelDto.setRowId(Long.parseLong(dataRowId.get("row_id").toString()));
                        dataDelDtos.add(formDataDelDto);
                    }
                }
                if (!dataDelDtos.isEmpty()) {
                    List<FormDataDelDto> delRowIds = formDataDto.getDelRowIds();
                    if (delRowIds == null) {
                        delRowIds = new ArrayList<>();
                    }
                    delRowIds.addAll(dataDelDtos);
                    formDataDto.setDelRowIds(delRowIds);
                }
            }
        });
    }


    /**
     * Applies the sub-form's no-match policy. EXCEPTION aborts. ZERO drops that sub-form's details
     * (only row index when given, all data when dataId is null) and removes entries left empty.
     * ADD marks the sub-form as not covered. A null policy throws NullPointerException at the
     * switch.
     */
    protected void dealNoMatch(List<Long> subMatchFieldIds, DataUpdatePolicy subFormNoMatch, List<FormDataDto> dataList,
                               Long subFormId, Long dataId, Long index) {
        switch (subFormNoMatch) {
            case EXCEPTION:
                throw new FormDataException(SystemEnv.getHtmlLabelName(299911L, "存在明细表数据匹配不到对应的rowId"));
            case ZERO:
                Iterator<FormDataDto> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    FormDataDto data = iterator.next();
                    if (dataId != null && !dataId.equals(data.getDataId())) {
                        continue;
                    }

                    List<FormDataDetailDto> dataDetails = data.getDataDetails();
                    Iterator<FormDataDetailDto> formDataDetailIterator = dataDetails.iterator();
                    while (formDataDetailIterator.hasNext()) {
                        FormDataDetailDto formDataDetail = formDataDetailIterator.next();
                        if (formDataDetail.getSubFormId() != null && formDataDetail.getSubFormId().equals(subFormId)) {
                            if (index != null && !index.equals(formDataDetail.getDataIndex())) {
                                continue;
                            }
                            formDataDetailIterator.remove();
                        }
                    }
                    if (CollectionUtils.isEmpty(dataDetails)) {
                        iterator.remove();
                    }
                }
                break;
            case ADD:
                for (FormDataDto formDataDto : dataList) {
                    if (formDataDto.getDataId() != null && formDataDto.getDataId().equals(dataId)) {
                        Map<Long, Boolean> coverMap = formDataDto.getCoverMap();
                        if (coverMap == null) {
                            coverMap = new HashMap<>(3);
                        } else {
                            if (CollectionUtils.isEmpty(subMatchFieldIds)) {
                                if (coverMap.get(subFormId) != null && coverMap.get(subFormId)) {
                                    // With no match fields, a sub-form already marked covered
                                    // stays covered. This break leaves the loop, not the switch.
                                    break;
                                }
                            }
                        }
                        // Only the first entry with this dataId is marked.
                        coverMap.put(subFormId, false);
                        formDataDto.setCoverMap(coverMap);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
}
