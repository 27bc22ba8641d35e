package com.zalmevel.common.form.formapi.impl.rest;

import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.data.SubFormMatchDto;
import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

@AopClass
public abstract class FormDataRestImpl implements FormDataRest {
    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);
    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;

    @Resource
    private SubFormService subFormService;

    /**
     * 处理dataDetails 存在一对多的匹配rowId的处理逻辑
     *
     * @param newForm          是否新建流程
     */
    protected void dealMatchMore(DataUpdatePolicy subFormMatchMore, List<FormDataDetailDto> details, List<Map<String, Object>> rowIds, boolean newForm) {
        // 更新策略
        switch (subFormMatchMore) {
            case ZERO: {
                // 清空明细
                details.clear();
                break;
            }
            case FIRST: {

                // FIRST copies the first matched row onto every detail; an empty rowIds list
                // throws IndexOutOfBoundsException, so callers must pass at least one match.
                Object rowIdFirst = rowIds.get(0).get("row_id");
                Object dataIndexFirst = rowIds.get(0).get("data_index");
                details.forEach((detail) -> {
                    // A null row_id leaves the detail's rowId null, but data_index must be present
                    // or toString throws NullPointerException.
                    detail.setRowId(rowIdFirst == null ? null : Long.parseLong(rowIdFirst.toString()));
                    // data_index is parsed as a double and truncated, so "3", "3.0" and 3.7 all
                    // give dataIndex 3.
                    double dataIndexValue = Double.parseDouble(dataIndexFirst.toString());
                    detail.setDataIndex((long) dataIndexValue);
                });
                break;
            }
            case LAST: {
                Object rowId = rowIds.get(rowIds.size() - 1).get("row_id");
                Object dataIndex = rowIds.get(rowIds.size() - 1).get("data_index");
                details.forEach((detail) -> {
                    detail.setRowId(rowId == null ? null : Long.parseLong(rowId.toString()));
                    double dataIndexValue = Double.parseDouble(dataIndex.toString());
                    detail.setDataIndex((long) dataIndexValue);
                });
                break;
            }
            // ALL writes every detail once per matched row: 2 details and 3 rows give 6 entries,
            // grouped by row. Each entry is a property copy of the detail with rowId and dataIndex
            // replaced.
            case ALL: {

                List<FormDataDetailDto> dataDetailList = new ArrayList<>();
                for (Map<String, Object> rowId : rowIds) {
                    details.forEach(detail -> {
                        FormDataDetailDto dataDetailDto = new FormDataDetailDto();
                        BeanUtils.copyProperties(detail, dataDetailDto);
                        Object rowIdValue = rowId.get("row_id");
                        dataDetailDto.setRowId(rowIdValue == null ? null : Long.parseLong(rowIdValue.toString()));
                        double dataIndexValue = Double.parseDouble(rowId.get("data_index").toString());
                        dataDetailDto.setDataIndex((long) dataIndexValue);
                        dataDetailList.add(dataDetailDto);
                    });
                }

                // The list is cleared and refilled instead of replaced, so the caller's list
                // reference sees the result.
                details.clear();
                details.addAll(dataDetailList);
                break;
            }
            // This policy throws whenever it is chosen; the method does not count the matches
            // itself.
            case EXCEPTION:
                throw new FormDataException(SystemEnv.getHtmlLabelName(299912, "存在匹配到多个rowId"));
        }
        // 非新建时将 rowId 标记为 -99
        for (FormDataDetailDto detail : details) {
            // This runs after every case, so in an existing form each remaining detail ends with
            // rowId -99, including ones just given a matched rowId; only a new form keeps the
            // matched rowIds.
            if (!newForm) {
                detail.setRowId(-99L);
            }
        }
    }

    /**
     * 获取表单数据对应明细的所有数据行
     * key为表单数据id，value为子表id对应的rowId集合
     */
    private Map<String, Map<String, Set<Long>>> getOldDataDetail(Map<Long, List<FormDataDetail>> dataDetailsMap) {
        // The result maps formDataId as a string to subFormId as a string to its set of rowIds;
        // repeated rowIds collapse in the set, and a detail without a subform throws
        // NullPointerException.
        Map<String, Map<String, Set<Long>>> dataMaps = new HashMap<>();

        //组装数据 以form data id 为key
        for (Map.Entry<Long, List<FormDataDetail>> entry : dataDetailsMap.entrySet()) {
            Long formDataId = entry.getKey();
            List<FormDataDetail> formDataDetails = entry.getValue();
            Map<String, Set<Long>> rowMaps = new HashMap<>();
            for (FormDataDetail formDataDetail : formDataDetails) {
                Long subFormId = formDataDetail.getSubForm().getId();
                Set<Long> rowIds = rowMaps.getOrDefault(subFormId.toString(), new HashSet<>());
                rowIds.add(formDataDetail.getRowId());
                rowMaps.put(subFormId.toString(), rowIds);
            }
            dataMaps.put(String.valueOf(formDataId), rowMaps);
        }
        return dataMaps;
    }

    /**
     * 删除明细数据
     */
    private void dealDeleteRowIdByMap(Map<Long, List<FormDataDelDto>> delRowIdMap, FormDataDto formDataDto, Long formId, SimpleEmployee employee) {
        // A null or empty map returns without calling the service.
        if (MapUtils.isEmpty(delRowIdMap)) {
            return;
        }
        List<FormData> formDataList = new ArrayList<>();
        for (Map.Entry<Long, List<FormDataDelDto>> entry : delRowIdMap.entrySet()) {
            Long dataId = entry.getKey();
            List<FormDataDelDto> dataDelDtos = entry.getValue();
            // One FormData per data id is built from the same dto, then its id, form and rows to
            // delete are overwritten; all are sent in a single cleanup call.
            FormData data = convertFormData(formDataDto, employee);
            data.setId(dataId);
            data.setForm(new Form(formId));
            data.setDataDelRows(dataDelDtos);
            formDataList.add(data);
        }
        formDataService.cleanSubformDatas(formId, formDataList, employee);
    }

    /**
     * 处理创建数据流程时新生成的新数据
     * 由接口调用时传入的 createDataDetails 字段与DataDetail比较后得到的结果
     */
    private void needReplaceNewDataDetailWhenCreateData(FormDataDto formData){
        // Runs only when needCreateData is true and createDataDetails has entries.
        if(BooleanUtils.isTrue(formData.getNeedCreateData()) && MapUtils.isNotEmpty(formData.getCreateDataDetails())){

            // Any failure below is logged and swallowed, so dataDetails can be left partly
            // replaced while the caller goes on.
            try{
                if(formData.getDataDetails() == null){
                    formData.setDataDetails(new ArrayList<>());
                }
                // Index key is fieldId_dataIndex, e.g. field 101 at index 2 gives "101_2"; on
                // duplicate keys the first detail wins. The index is built before any change, so
                // it only points at the original entries.
                Map<String, FormDataDetailDto> oldDataDetailIndex = formData.getDataDetails().stream().collect(Collectors.toMap(t -> t.getFieldId().toString() + "_" + t.getDataIndex(), Function.identity(), (k1, k2) -> k1));
                formData.getCreateDataDetails().forEach((fieldId, dataDetails) -> {
                    if(CollectionUtils.isEmpty(dataDetails)){
                        //新建明细为空时 先删除该字段的数据
                        formData.getDataDetails().removeIf(t -> t.getFieldId().equals(fieldId));
                    }else{
                        for (FormDataDetailDto dataDetail : dataDetails) {
                            // The new detail is added first, then the old detail with the same
                            // field and index is removed from the list.
                            formData.getDataDetails().add(dataDetail);
                            FormDataDetailDto formDataDetailDto = oldDataDetailIndex.get(dataDetail.getFieldId().toString() + "_" + dataDetail.getDataIndex());
                            if(formDataDetailDto != null){
                                //旧明细与新建明细的 fieldId 和 dataIndex 相同时 以新建数据为准 删除旧数据
                                formData.getDataDetails().remove(formDataDetailDto);
                            }
                        }
                    }
                });
            }catch (Exception e){
                logger.error(" needReplaceNewDataDetailWhenCreateData-Exception--error--",e);
            }
        }
    }

    /**
     * 处理创建数据流程时新生成的新数据 子表字段使用
     * 由接口调用时传入的 createDataDetails 字段与DataDetail比较后得到的结果
     */
    private void needReplaceSubFormNewDataDetailWhenCreateData(Long formId, List<FormDataDto> formDataList, SimpleEmployee employee) {

        if (CollectionUtils.isEmpty(formDataList)) {
            return;
        }
        try {
            // The field map comes from the form context and falls back to the layout service when
            // the context has none.
            FormContextParam formContextParam = FormContext.get(formId);
            Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
            if (MapUtils.isEmpty(fieldMap)) {
                fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
            }
            for (FormDataDto formDataDto : formDataList) {

                if (MapUtils.isEmpty(formDataDto.getCreateDataDetails())) {
                    continue;
                }
                if (formDataDto.getDataDetails() == null) {
                    formDataDto.setDataDetails(new ArrayList<>());
                }
                Map<String, SimpleFormField> finalFieldMap = fieldMap;
                // peek sets subFormId on every existing detail as a side effect of the stream.
                // Only subform details with no rowId are indexed, grouped by subFormId_dataIndex,
                // then keyed by fieldId_dataIndex: subform 7, field 101, index 2 gives "7_2" and
                // "101_2". A duplicate inner key makes toMap throw, which the catch below logs.
                Map<String, Map<String, FormDataDetailDto>> oldDataDetailIndex = formDataDto.getDataDetails().stream().peek(dataDetail -> {
                    // 给明细数据的字段设置主子表信息
                    SimpleFormField formField = finalFieldMap.get(dataDetail.getFieldId().toString());
                    if (formField != null && formField.getSubFormId() != null) {
                        dataDetail.setSubFormId(formField.getSubFormId());
                    }
                }).filter(t -> t.getSubFormId() != null && t.getRowId() == null).collect(Collectors.groupingBy(t -> t.getSubFormId() + "_" + t.getDataIndex(), Collectors.toMap(t -> t.getFieldId() + "_" + t.getDataIndex(), Function.identity())));
                List<FormDataDetailDto> removeOldDataDetailList = new ArrayList<>();
                List<FormDataDetailDto> allNewDataDetailList = new ArrayList<>();
                formDataDto.getCreateDataDetails().forEach((fieldId, dataDetails) -> {
                    SimpleFormField formField = finalFieldMap.get(fieldId.toString());
                    // 仅处理子表字段的新数据
                    if (formField != null && formField.getSubFormId() != null) {
                        if (CollectionUtils.isEmpty(dataDetails)) {
                            //新建明细为空时 先删除该字段的数据
                            formDataDto.getDataDetails().removeIf(t -> t.getFieldId().equals(fieldId));
                            return;
                        }
                        for (FormDataDetailDto dataDetail : dataDetails) {
                            dataDetail.setSubFormId(formField.getSubFormId());
                            // A new detail replaces any old entry with the same field and index.
                            // Otherwise it is added only under its own subform and index, so if
                            // the old data has no unsaved row there, it is not added.
                            oldDataDetailIndex.forEach((key, value) -> {
                                FormDataDetailDto formDataDetailDto = value.get(dataDetail.getFieldId() + "_" + dataDetail.getDataIndex());
                                if (formDataDetailDto == null) {
                                    // 旧数据中没有该字段时 仅加入到同一子表同一 dataIndex 的行
                                    if (key.equals(formField.getSubFormId() + "_" + dataDetail.getDataIndex())) {
                                        allNewDataDetailList.add(dataDetail);
                                    }
                                } else {
                                    removeOldDataDetailList.add(formDataDetailDto);
                                    allNewDataDetailList.add(dataDetail);
                                }
                            });
                        }
                    }
                });
                // Removals and additions are applied after the loop, removals first, so the old
                // entries go before the new ones are appended.
                formDataDto.getDataDetails().removeAll(removeOldDataDetailList);
                formDataDto.getDataDetails().addAll(allNewDataDetailList);
            }
        } catch (Exception e) {
            logger.error(formId + " needReplaceSubFormNewDataDetailWhenCreateData-Exception--error--", e);
        }
    }

    /**
     * 将明细中的 dataKey 和子表 dataKey 转换为字段id和子表id
     */
    private List<FormDataDto> coverSubFormDataKeyToSubFormId(Long formId, FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        List<String> fixFieldIds = param.getFixFieldIds();
        // A null list becomes empty so the contains checks below work.
        if (CollectionUtils.isEmpty(fixFieldIds)) {
            fixFieldIds = new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return formDataDtos;
        }

        FormContextParam formContextParam = FormContext.get(formId);
        Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();
        if (MapUtils.isEmpty(fieldMap)) {
            fieldMap = formLayoutVersionService.listSimpleFieldByLayoutId(formId, null, employee);
        }
        if (MapUtils.isEmpty(fieldMap)) {
            return formDataDtos;
        }
        // The resolved map is stored back in the context; checkIds reads the field map from the
        // context without loading it.
        formContextParam.setSimpleFormFieldMap(fieldMap);

        // Maps a subform id, or formId for main-table fields, to lower-cased dataKey to field id.
        // A table whose fields have no dataKey gets no entry.
        Map<Long, Map<String, Long>> dataKeyMap = new HashMap<>(3);
        fieldMap.forEach((fieldId, field) -> {
            Long subId = field.getSubFormId() != null ? field.getSubFormId() : formId;
            Map<String, Long> subFormDataKeyMaps = dataKeyMap.getOrDefault(subId, new HashMap<>(3));
            if (StringUtils.isNotBlank(field.getDataKey())) {
                subFormDataKeyMaps.put(field.getDataKey().toLowerCase(Locale.ROOT), field.getId());
                dataKeyMap.put(subId, subFormDataKeyMaps);
            }
        });


        List<SubForm> subFormListByFormId = subFormService.getSubFormListbyFormId(formId, 0, employee);
        // Subform dataKeys are lower-cased; two keys equal after lower-casing make toMap throw
        // IllegalStateException.
        Map<String, Long> subFormMap = subFormListByFormId.stream().filter(t -> StringUtils.isNotBlank(t.getDataKey())).collect(Collectors.toMap(t -> t.getDataKey().toLowerCase(Locale.ROOT), IdEntity::getId));
        List<Long> subFormIds = new ArrayList<>(subFormMap.values());
        if (MapUtils.isNotEmpty(param.getSubFormDataKeyMatchFields())) {
            // Entries already given by subform id win over ones given by dataKey. Incoming keys
            // are looked up as given, so only lower-case keys match.
            Map<Long, SubFormMatchDto> subFormMatchFields = Optional.ofNullable(param.getSubFormMatchFields()).orElse(new HashMap<>(3));
            param.getSubFormDataKeyMatchFields().forEach((subFormDataKey, subFormMatchDto) -> {
                if(subFormMap.get(subFormDataKey) != null && !subFormMatchFields.containsKey(subFormMap.get(subFormDataKey))){
                    subFormMatchFields.put(subFormMap.get(subFormDataKey), subFormMatchDto);
                }
            });
            // Ids that are not subforms of this form with a non-blank dataKey are dropped,
            // including ones passed directly by id.
            subFormMatchFields.keySet().removeIf(t -> !subFormIds.contains(t));
            param.setSubFormMatchFields(subFormMatchFields);
        }
        for (FormDataDto formDataDto : formDataDtos) {
            if (MapUtils.isNotEmpty(formDataDto.getCoverMapByDataKey())) {
                //对 dataKey 形式的Key转换成 subFormId形式
                Map<Long, Boolean> coverMap = Optional.ofNullable(formDataDto.getCoverMap()).orElse(new HashMap<>(3));
                formDataDto.getCoverMapByDataKey().forEach((subFormDataKey, subFormType) -> {
                    //子表存在dataKey
                    if(subFormMap.get(subFormDataKey) != null && !coverMap.containsKey(subFormMap.get(subFormDataKey))){
                        coverMap.put(subFormMap.get(subFormDataKey), subFormType);
                    }
                });
                coverMap.keySet().removeIf(t -> !subFormIds.contains(t));
                formDataDto.setCoverMap(coverMap);
            }
            if (CollectionUtils.isEmpty(formDataDto.getDataDetails())) {
                continue;
            }
            for (FormDataDetailDto dataDetail : formDataDto.getDataDetails()) {
                if (StringUtils.isNotBlank(dataDetail.getSubFormDataKey())) {
                    String dataKey = dataDetail.getSubFormDataKey().toLowerCase(Locale.ROOT);
                    // An unknown subform key throws unless dataKeyNoFindIgnore is true or the
                    // lower-cased key is listed in fixFieldIds.
                    if (subFormMap.get(dataKey) != null) {
                        dataDetail.setSubFormId(subFormMap.get(dataKey));
                    } else if (!BooleanUtils.isTrue(formDataDto.getDataKeyNoFindIgnore()) && !fixFieldIds.contains(dataKey)) {
                        throw new FormException(SystemEnv.getHtmlLabelName(257856, "没找到dataKey对应的字段id,dataKey=") + dataKey);
                    }
                }
                if (StringUtils.isNotBlank(dataDetail.getDataKey())) {
                    String dataKey = dataDetail.getDataKey().toLowerCase(Locale.ROOT);
                    // The throw inside this try is caught below, logged, and thrown again under
                    // the same condition, so the caller sees one error log plus the exception.
                    try {
                        Map<String, Long> stringFormFieldIdMap;
                        // The field dataKey is resolved within the detail's subform, or the main
                        // table when it has none, so the same key in two tables does not collide.
                        if (dataDetail.getSubFormId() != null) {
                            stringFormFieldIdMap = dataKeyMap.get(dataDetail.getSubFormId());
                        } else {
                            stringFormFieldIdMap = dataKeyMap.get(formId);
                        }
                        if (stringFormFieldIdMap != null && stringFormFieldIdMap.get(dataKey) != null) {
                            dataDetail.setFieldId(stringFormFieldIdMap.get(dataKey));
                        } else if (!BooleanUtils.isTrue(formDataDto.getDataKeyNoFindIgnore()) && !fixFieldIds.contains(dataKey)) {
                            throw new FormException(SystemEnv.getHtmlLabelName(257856, "没找到dataKey对应的字段id,dataKey=") + dataKey);
                        }
                    } catch (Exception e) {
                        logger.error(" dealDataDtailDto  没找到dataKey对应的字段id {} dataKey={}", e.getMessage(), dataKey, e);
                        if (!BooleanUtils.isTrue(formDataDto.getDataKeyNoFindIgnore()) && !fixFieldIds.contains(dataKey)) {
                            throw new FormException(SystemEnv.getHtmlLabelName(257856, "没找到dataKey对应的字段id,dataKey=") + dataKey);
                        }
                    }
                }
                // Details left without a field id, unresolved but ignored, are skipped.
                if (dataDetail.getFieldId() == null) {
                    continue;
                }
                // The subform taken from the field definition overrides one set from
                // subFormDataKey.
                SimpleFormField formField = fieldMap.get(dataDetail.getFieldId().toString());
                if (formField != null && formField.getSubFormId() != null) {
                    dataDetail.setSubFormId(formField.getSubFormId());
                }
            }
        }
        return formDataDtos;

    }

    /**
     * 校验字段id和数据id，错误信息写入 checkResult
     */
    private void checkIds(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        if (formDataDtos == null || formDataDtos.isEmpty()) {
            return;
        }

        // Errors are collected rather than thrown; checkResult is set only when something failed,
        // so it stays unset on success.
        List<Map<String, Object>> checkResult = new ArrayList<>();
        Long formId = param.getFormId();
        FormContextParam formContextParam = FormContext.get(formId);

        List<Long> fieldIds = new ArrayList<>();
        List<Long> dataIds = new ArrayList<>();
        // 获取所有字段Id和数据Id
        for (int i = 0; i < formDataDtos.size(); i++) {
            FormDataDto formDataDto = formDataDtos.get(i);
            List<FormDataDetailDto> dataDetailDtos = formDataDto.getDataDetails();
            if (dataDetailDtos == null || dataDetailDtos.isEmpty()) {
                continue;
            }
            Long dataId = formDataDto.getDataId();
            if (dataId != null) {
                dataIds.add(dataId);
            }

            for (FormDataDetailDto dto : dataDetailDtos) {
                // A null dataIndex is reported as 0.
                Long dataIndex = dto.getDataIndex() == null ? 0L : dto.getDataIndex();
                if (dto.getFieldId() == null) {
                    Map<String, Object> errObj = new HashMap<>();

                    // The position is dataMark when given, otherwise the 1-based place in the
                    // list. This pass uses the key "reqIndex", while the later errors use
                    // "dataMark".
                    errObj.put("reqIndex", formDataDto.getDataMark() != null ? formDataDto.getDataMark().intValue() : (i + 1));
                    errObj.put("dataIndex", dataIndex);
                    errObj.put("message", SystemEnv.getHtmlLabelName(282309, "字段ID为空"));
                    errObj.put("data", dto);
                    checkResult.add(errObj);
                    continue;
                }

                if (!fieldIds.contains(dto.getFieldId())) {
                    fieldIds.add(dto.getFieldId());
                }
            }
        }

        // The map is not loaded here when missing; if the context holds none, the lookup below
        // throws NullPointerException.
        Map<String, SimpleFormField> fieldMap = formContextParam.getSimpleFormFieldMap();

        // A single query covers all data ids. A dto with details but no dataId never finds a match
        // and gets the data id error.
        List<FormData> formDatas = formDataService.getFormDatasByIds(new HashSet<>(dataIds), employee);
        // 验证FieldIds和dataIds
        for (int i = 0; i < formDataDtos.size(); i++) {
            FormDataDto formDataDto = formDataDtos.get(i);
            List<FormDataDetailDto> dataDetailDtos = formDataDto.getDataDetails();
            if (dataDetailDtos == null || dataDetailDtos.isEmpty()) {
                continue;
            }

            FormData formData = formDatas.stream().filter(savedData -> savedData.getId().equals(formDataDto.getDataId())).findAny().orElse(null);
            if (formData == null) {
                Map<String, Object> errObj = new HashMap<>();

                errObj.put("dataMark", formDataDto.getDataMark() != null ? formDataDto.getDataMark().intValue() : (i + 1));
                errObj.put("dataId", formDataDto.getDataId());
                errObj.put("message", SystemEnv.getHtmlLabelName(282310, "数据ID有误"));
                checkResult.add(errObj);
            }

            for (FormDataDetailDto dto : dataDetailDtos) {
                Long dataIndex = dto.getDataIndex() == null ? 0L : dto.getDataIndex();
                // 字段ID为空的已在上面记录
                if (dto.getFieldId() == null) {
                    continue;
                }
                SimpleFormField field = fieldMap.get(dto.getFieldId().toString());
                if (field == null) {
                    Map<String, Object> errObj = new HashMap<>();

                    errObj.put("dataMark", formDataDto.getDataMark() != null ? formDataDto.getDataMark().intValue() : (i + 1));
                    errObj.put("dataIndex", dataIndex);
                    errObj.put("message", SystemEnv.getHtmlLabelName(282311, "字段ID有误"));
                    checkResult.add(errObj);
                }
            }
        }


        if (!checkResult.isEmpty()) {
            param.setCheckResult(checkResult);
        }
    }
}
