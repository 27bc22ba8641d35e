package com.zalmevel.common.form.formapi.impl.rest;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Helpers that re-index, merge and convert form data details.
 */
@AopClass
public abstract class FormDataRestImpl implements FormDataRest {

    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);

    @Autowired
    private FormDataDetailService formDataDetailService;
    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * Renumbers incoming sub-form details against the stored ones for dataId, then merges the
     * stored details back into formDataDetails. Does nothing without a dataId.
     */
    private void compareAndSetDataIndex(List<FormDataDetail> formDataDetails, Long dataId, List<Long> subFormIds,
        Map<Long, Boolean> coverMap, boolean addNotNeedOldData, boolean needAddOldData,
        List<String> removeFieldIds, boolean newForm, List<FormDataDetail> oldDataDetails,
        SimpleEmployee employee) {
        if (dataId == null) {
            return;
        }
        // Caller-supplied old details are reused only for a new form; otherwise they are reloaded.
        // When reused, that same list is pruned below by iterator.remove and removeIf, so the
        // caller sees it shrink.
        List<FormDataDetail> oldFormData = !CollectionUtils.isEmpty(oldDataDetails) && newForm ? oldDataDetails : formDataDetailService.getByFormDataIdAndSub(dataId, subFormIds, null, employee);
        if (oldFormData != null && !oldFormData.isEmpty()) {
            Map<Long, Long> maxSubDataIndex = new HashMap<>(3);
            oldFormData.forEach(oldDataDetail -> {
                // A null dataIndex counts as 1 here and in every key below. Stored main-form
                // details take no part in the maximum.
                Long dataIndex = oldDataDetail.getDataIndex() == null ? 1L : oldDataDetail.getDataIndex();
                if (oldDataDetail.getSubForm() != null && !maxSubDataIndex.containsKey(oldDataDetail.getSubForm().getId())) {
                    maxSubDataIndex.put(oldDataDetail.getSubForm().getId(), dataIndex);
                } else if (oldDataDetail.getSubForm() != null && maxSubDataIndex.containsKey(oldDataDetail.getSubForm().getId()) && maxSubDataIndex.get(oldDataDetail.getSubForm().getId()) < dataIndex) {
                    maxSubDataIndex.put(oldDataDetail.getSubForm().getId(), dataIndex);
                }
            });
            Map<String, Long> newDataDetailDataIndexMap = new HashMap<>();
            Map<String, List<Long>> oldFormRemove = new HashMap<>();
            for (FormDataDetail newDataDetail : formDataDetails) {
                if (newDataDetail.getSubForm() == null) {
                    continue;
                }
                Boolean cover = coverMap.get(newDataDetail.getSubForm().getId());
                // Only sub forms explicitly marked not to cover are renumbered; a missing entry
                // behaves like true. Main-form details are skipped.
                if (cover != null && !cover) {
                    // Sub forms with no stored rows keep their incoming index.
                    if (maxSubDataIndex.containsKey(newDataDetail.getSubForm().getId()) && newDataDetail.getRowId() == null)  {
                        Long dataIndex = newDataDetail.getDataIndex() == null ? 1L : newDataDetail.getDataIndex();
                        Long subFormId = newDataDetail.getSubForm().getId();
                        if (newDataDetailDataIndexMap.containsKey(subFormId + "_" + dataIndex)) {
                            newDataDetail.setDataIndex(newDataDetailDataIndexMap.get(subFormId + "_" + dataIndex));
                            continue;
                        }
                        // Unmatched rows go after the highest stored index of their sub form.
                        // Example: stored max 3 and incoming rows 1 and 2 become 4 and 5. The
                        // "subFormId_oldIndex" map puts every field of one incoming row on the
                        // same new index.
                        newDataDetail.setDataIndex(1L + maxSubDataIndex.get(newDataDetail.getSubForm().getId()));
                        maxSubDataIndex.put(newDataDetail.getSubForm().getId(), newDataDetail.getDataIndex());
                        newDataDetailDataIndexMap.put(subFormId + "_" + dataIndex, newDataDetail.getDataIndex());
                    } else if (maxSubDataIndex.containsKey(newDataDetail.getSubForm().getId()) && newDataDetail.getRowId() != null) {
                        Iterator<FormDataDetail> iterator = oldFormData.iterator();
                        int i = 0;
                        while (iterator.hasNext()) {
                            FormDataDetail m = iterator.next();
                            // New form: an old detail matches by sub form and rowId. Every
                            // matching field copies the row's dataIndex; only the same field also
                            // takes the old id and ends the scan.
                            if (m.getSubForm() != null && m.getSubForm().getId() != null && m.getSubForm().getId().equals(newDataDetail.getSubForm().getId()) && newForm && m.getRowId().equals(newDataDetail.getRowId())) {
                                newDataDetail.setDataIndex(m.getDataIndex());
                                i += 1;
                                if (m.getFormField().getId().equals(newDataDetail.getFormField().getId())) {
                                    newDataDetail.setId(m.getId());
                                    List<Long> fieldIds = oldFormRemove.getOrDefault(newDataDetail.getRowId().toString(), new ArrayList<>());
                                    fieldIds.add(m.getFormField().getId());
                                    oldFormRemove.put(newDataDetail.getRowId().toString(), fieldIds);
                                    break;
                                }
                            }
                            // Existing form: an old detail matches by sub form and equal dataIndex
                            // instead of rowId, so the incoming dataIndex must be non-null here.
                            if (m.getSubForm() != null && m.getSubForm().getId() != null && m.getSubForm().getId().equals(newDataDetail.getSubForm().getId()) && newDataDetail.getRowId() != null && !newForm && newDataDetail.getDataIndex().equals(m.getDataIndex())) {
                                Long dataIndex = newDataDetail.getDataIndex() == null ? 1L : newDataDetail.getDataIndex();
                                Long subFormId = newDataDetail.getSubForm().getId();
                                newDataDetail.setDataIndex(m.getDataIndex());
                                String key = subFormId + "_" + dataIndex;
                                i += 1;
                                if (m.getFormField().getId().equals(newDataDetail.getFormField().getId())) {
                                    newDataDetail.setId(m.getId());
                                    List<Long> fieldIds = oldFormRemove.getOrDefault(key, new ArrayList<>());
                                    fieldIds.add(m.getFormField().getId());
                                    oldFormRemove.put(key, fieldIds);
                                    break;
                                }
                            }
                        }

                        //当前表单新增数据 前台传递rowId无效 传递为null !newForm
                        if (!newForm && newDataDetail.getRowId() != null) {
                            newDataDetail.setRowId(null);
                        }

                        // No stored row matched, so the detail is numbered as a new row, the same
                        // way as the rowId-less branch.
                        if (i == 0) {
                            Long dataIndex =
                                newDataDetail.getDataIndex() == null ? 1L : newDataDetail.getDataIndex();
                            Long subFormId = newDataDetail.getSubForm().getId();
                            if (newDataDetailDataIndexMap.containsKey(subFormId + "_" + dataIndex)) {
                                newDataDetail
                                    .setDataIndex(newDataDetailDataIndexMap.get(subFormId + "_" + dataIndex));
                                continue;
                            }
                            newDataDetail.setDataIndex(
                                1L + maxSubDataIndex.get(newDataDetail.getSubForm().getId()));
                            maxSubDataIndex.put(newDataDetail.getSubForm().getId(),
                                newDataDetail.getDataIndex());
                            newDataDetailDataIndexMap
                                .put(subFormId + "_" + dataIndex, newDataDetail.getDataIndex());
                        }


                    }
                }

            }

            // Drops stored details that matched field-for-field above and gave their id to a new
            // detail, so the append below does not add them twice. Keys are the rowId text for a
            // new form and "subFormId_dataIndex" otherwise, as they were recorded.
            if (!oldFormData.isEmpty() && !oldFormRemove.isEmpty()) {
                Iterator<FormDataDetail> iterator = oldFormData.iterator();
                while (iterator.hasNext()) {
                    FormDataDetail oldFormDatum = iterator.next();
                    if (oldFormDatum.getSubForm() != null) {
                        Long fieldId = oldFormDatum.getFormField().getId();
                        Long dataIndex = oldFormDatum.getDataIndex() == null ? 1L : oldFormDatum.getDataIndex();
                        Long subFormId = oldFormDatum.getSubForm().getId();
                        Long rowId = oldFormDatum.getRowId();
                        String key = subFormId + "_" + dataIndex;
                        if (!newForm && oldFormRemove.containsKey(key)) {
                            List<Long> list = oldFormRemove.get(key);
                            if (list.contains(fieldId)) {
                                iterator.remove();
                            }
                        } else if (newForm && rowId != null && oldFormRemove.containsKey(rowId.toString())) {
                            List<Long> list = oldFormRemove.get(rowId.toString());
                            if (list.contains(fieldId)) {
                                iterator.remove();
                            }
                        }
                    } 
                }
            }

            if (!oldFormData.isEmpty()) {
                if (addNotNeedOldData) {
                    // removeFieldIds holds field ids as strings.
                    oldFormData.removeIf(next -> next != null && next.getFormField() != null && next.getFormField().getId() != null && removeFieldIds.contains(next.getFormField().getId().toString()));
                }

                // Stored details left after pruning are appended whatever the cover setting. On a
                // new form they are appended only when needAddOldData is set.
                if (!newForm || needAddOldData) {
                    formDataDetails.addAll(oldFormData);
                }
            }
        }

    }

    /**
     * Aligns rowId and dataIndex of incoming sub-form details with the stored rows. Needs a dataId
     * and at least one sub-form id.
     */
    private void compareAndSetRowId(Long formId, List<FormDataDetail> formDataDetails, Long dataId,
        List<Long> subFormIds, List<FormDataDetail> oldDataDetails, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(subFormIds) || dataId == null) {
            return;
        }
        FormContextParam formContextParam = FormContext.get(formId);
        Boolean needNewName = formContextParam.getNeedNewName();
        // needNewName is off only for this reload and is put back right after, so later work in
        // the same form context sees the caller's value.
        formContextParam.setNeedNewName(false);
        // Unlike compareAndSetDataIndex, supplied old details are used whenever they are
        // non-empty, whatever the form type.
        List<FormDataDetail> oldFormData = CollectionUtils.isEmpty(oldDataDetails) ? formDataDetailService.getByFormDataIdAndSub(dataId, subFormIds, null, employee) : oldDataDetails;
        formContextParam.setNeedNewName(needNewName);
        if (CollectionUtils.isNotEmpty(oldFormData)) {
            // 存放上次流程的明细表关联的rowId
            Map<Long, Map<String, Long>> subFormRowIds = new HashMap<>(3);
            // 存放上次流程的明细表数据排序
            Map<Long, Map<Long, Long>> subFormDataIndexList = new HashMap<>(3);
            // Builds two maps per sub form from stored details: dataIndex to rowId and rowId to
            // dataIndex. Stored dataIndex must be non-null. Fields of one row overwrite each other
            // with the same pair.
            oldFormData.forEach(oldFormDatum -> {
                if (oldFormDatum.getSubForm() != null && oldFormDatum.getSubForm().getId() != null) {
                    Long subFormId = oldFormDatum.getSubForm().getId();
                    Map<String, Long> rowIdDataIndex = subFormRowIds.getOrDefault(subFormId, new HashMap<>(3));
                    rowIdDataIndex.put(oldFormDatum.getDataIndex().toString(), oldFormDatum.getRowId());
                    subFormRowIds.put(subFormId, rowIdDataIndex);
                    Map<Long, Long> dataIndexRowIdMap = subFormDataIndexList.getOrDefault(subFormId, new HashMap<>(3));
                    dataIndexRowIdMap.put(oldFormDatum.getRowId(), oldFormDatum.getDataIndex());
                    subFormDataIndexList.put(subFormId, dataIndexRowIdMap);
                }
            });
            for (FormDataDetail newDataDetail : formDataDetails) {
                //设置上次流程 rowId 相同的排序
                if (newDataDetail.getSubForm() != null && newDataDetail.getSubForm().getId() != null) {
                    Long subFormId = newDataDetail.getSubForm().getId();
                    Map<String, Long> rowIdDataIndex = subFormRowIds.get(subFormId);
                    // A detail without a rowId adopts the rowId stored at the same dataIndex; its
                    // own dataIndex must then be non-null.
                    if (MapUtils.isNotEmpty(rowIdDataIndex) && newDataDetail.getRowId() == null && rowIdDataIndex.containsKey(newDataDetail.getDataIndex().toString())) {
                        Long rowId = rowIdDataIndex.get(newDataDetail.getDataIndex().toString());
                        if (rowId != null) {
                            newDataDetail.setRowId(rowId);
                        }
                    } else {
                        // A detail with a known rowId is moved back to that row's stored
                        // dataIndex.
                        Map<Long, Long> dataIndexRowIdMap = subFormDataIndexList.get(subFormId);
                        Long rowId = newDataDetail.getRowId();
                        if (MapUtils.isNotEmpty(dataIndexRowIdMap) && rowId != null && dataIndexRowIdMap.containsKey(rowId)) {
                            newDataDetail.setDataIndex(dataIndexRowIdMap.get(rowId));
                        }
                    }
                }
            }
        }
    }

    /**
     * For details flagged "+" or "-", replaces the submitted value with the stored value combined
     * with it. Numbers are added or subtracted; multi-select options are merged or removed.
     */
    private void operateDetailDto(Long dataId, List<FormDataDetail> formDataDetails,
        SimpleEmployee employee) {
        if (dataId == null) {
            return;
        }
        if (formDataDetails != null && !formDataDetails.isEmpty()) {
            List<FormDataDetail> sourceNumDetails = new ArrayList<>();
            List<FormDataDetail> sourceOptionDetails = new ArrayList<>();
            List<Long> sourceIds = new ArrayList<>();
            List<Long> numFieldIds = new ArrayList<>();
            List<Long> optionFieldIds = new ArrayList<>();
            Map<String, Object> componentParamMap = formComponentPropertyService.getComponentPropertyAndCategory();
            for (FormDataDetail dto : formDataDetails) {
                // Details without one of these flags pass through untouched.
                if (dto.getStatDescribe() != null && (dto.getStatDescribe().equalsIgnoreCase("-") || dto.getStatDescribe().equalsIgnoreCase("+"))) {
                    FormField field = dto.getFormField();
                    // Number fields always qualify. Option fields qualify only when checkIsSingle
                    // returns FALSE; a null result excludes them.
                    if (field != null && (ComponentConfig.isNumberComponent(field.getComponentKey()) || (ComponentConfig.isOptionComponent(field.getComponentKey()) && Boolean.FALSE.equals(CommonUtils.checkIsSingle(field, componentParamMap))))) {
                        if (ComponentConfig.isNumberComponent(field.getComponentKey())) {
                            sourceNumDetails.add(dto);
                            numFieldIds.add(field.getId());
                        }
                        if (ComponentConfig.isOptionComponent(field.getComponentKey())) {
                            sourceOptionDetails.add(dto);
                            optionFieldIds.add(field.getId());
                        }

                        sourceIds.add(field.getId());
                    }
                }
            }
            if (!sourceIds.isEmpty()) {

                List<FormDataDetail> targetDetails = formDataDetailService.getByFormDataIdAndField(dataId,
                    sourceIds, employee);
                Map<String, String> numFieldValueMap = new HashMap<>(16);
                Map<String, List<FormDataOption>> optionFieldValueMap = new HashMap<>(16);
                if (targetDetails != null && !targetDetails.isEmpty()) {
                    for (FormDataDetail detail : targetDetails) {
                        // A null rowId becomes -1 on both sides, so stored and submitted
                        // "rowId_fieldId_dataIndex" keys line up. Empty stored numbers are not
                        // kept and later count as 0.
                        Long rowId = detail.getRowId() == null ? -1L : detail.getRowId();
                        Long fieldId = detail.getFormField().getId();
                        if (numFieldIds.contains(fieldId) && StringUtils.isNotEmpty(detail.getContent())) {
                            numFieldValueMap.put(rowId + "_" + fieldId + "_" + detail.getDataIndex(), detail.getContent());
                        } else if (optionFieldIds.contains(fieldId)) {
                            optionFieldValueMap.put(rowId + "_" + fieldId + "_" + detail.getDataIndex(), detail.getDataOptions());
                        }
                    }
                }
                for (FormDataDetail source : sourceNumDetails) {
                    //原单据数据
                    Long rowId = source.getRowId() == null ? -1L : source.getRowId();
                    // Non-numeric content makes BigDecimal throw. Example: stored 10 and submitted
                    // 3 give "7" for "-" and "13" for "+". With nothing stored, "-" gives "-3".
                    BigDecimal sourceValue = StringUtils.isNotEmpty(source.getContent()) ? new BigDecimal(source.getContent()) : new BigDecimal(0);
                    //目标单据数据
                    BigDecimal targetValue = numFieldValueMap.containsKey(rowId + "_" + source.getFormField().getId() + "_" + source.getDataIndex()) ? new BigDecimal(numFieldValueMap.get(rowId + "_" + source.getFormField().getId() + "_" + source.getDataIndex())) : new BigDecimal(0);
                    switch (source.getStatDescribe()) {
                        case "-":
                            source.setContent(targetValue.subtract(sourceValue).toString());
                            break;
                        case "+":
                            source.setContent(targetValue.add(sourceValue).toString());
                            break;
                        default: break;
                    }
                }
                for (FormDataDetail source : sourceOptionDetails) {
                    Long rowId = source.getRowId() == null ? -1L : source.getRowId();
                    List<FormDataOption> dataOptions = source.getDataOptions();
                    if (dataOptions ==null) {
                        dataOptions = new ArrayList<>();
                    }
                    List<FormDataOption> options = optionFieldValueMap.get(rowId + "_" + source.getFormField().getId() + "_" + source.getDataIndex());
                    switch (source.getStatDescribe()) {
                        case "-":
                            // Removing from nothing stored leaves an empty selection.
                            if (CollectionUtils.isEmpty(options)) {
                                options = new ArrayList<>();
                                break;
                            }
                            Set<String> removeOptionIds = new HashSet<>();
                            for (FormDataOption dataOption : dataOptions) {
                                removeOptionIds.add(dataOption.getOptionId());
                            }
                            // Removes by optionId, editing the stored list in place.
                            options.removeIf(option -> removeOptionIds.contains(option.getOptionId()));
                            break;
                        case "+":
                            if (CollectionUtils.isEmpty(options)) {
                                options = new ArrayList<>();
                            }
                            options.addAll(dataOptions);
                            break;
                        default: break;
                    }

                    // Dedupes by optionId and keeps the first occurrence, so with "+" a stored
                    // option wins over a submitted one with the same id.
                    Set<String> existingOptionIds = new LinkedHashSet<>();
                    List<FormDataOption> newOptionList = options.stream()
                            .filter(option -> existingOptionIds.add(option.getOptionId()))
                            .collect(Collectors.toList());
                    source.setDataOptions(newOptionList);
                }
            }
        }
    }

    private FormDataText convertTextAreaDetailDto(SimpleFormField field, String content,
        boolean crossLayout, boolean newForm, SimpleEmployee employee) {
        if (field != null) {
            FormDataText dataText = new FormDataText();
            // 富文本处理
            boolean richEditor = false;
            if (field.getRichEditor() != null) {
                richEditor = field.getRichEditor();
            }
            // Rich content always keeps the raw text. Plain content is stripped of HTML only for a
            // rich-editor field on an existing form.
            dataText.setRichContent(content);
            if (richEditor) {
                if (newForm) {
                    dataText.setContent(content);
                } else {
                    Document doc = Jsoup.parse(content);
                    dataText.setContent(doc.text());
                }
            } else {
                dataText.setContent(content);
            }
            return dataText;
        } else if (crossLayout) {
            FormDataText dataText = new FormDataText();
            Document doc = Jsoup.parse(content);
            dataText.setContent(doc.text());
            return dataText;
        }
        // With neither a field nor cross layout, an error message is passed to packageErrorMsg and
        // null is returned.
        packageErrorMsg("%s " + SystemEnv.getHtmlLabelName(300808L, "未找到布局配置！"), null,
            employee);
        return null;
    }

    private void convertPositionDetailDto(FormDataDetailDto dto, FormDataDetail detail,
        String content, SimpleEmployee employee) {
        // 支持直接传经纬度参数
        Map<String, String> extendParams = dto.getExtendParams();
        // Explicit coordinates take precedence over geocoding only when both are non-empty. A
        // parse failure here is not caught.
        if (extendParams != null && extendParams.containsKey("latitude") && StringUtils.isNotEmpty(extendParams.get("latitude"))
                && extendParams.containsKey("longitude") && StringUtils.isNotEmpty(extendParams.get("longitude"))) {
            logger.info("传入经纬度 extendParams ==》 {}", extendParams);
            detail.setLatitude(Double.parseDouble(extendParams.get("latitude")));
            detail.setLongitude(Double.parseDouble(extendParams.get("longitude")));
        } else {
            // Geocoding failures, including a null result, are only logged and leave the
            // coordinates unset.
            try {
                Map<String, Double> lngAndLatMap = getMapGeocode(content, employee);
                detail.setLongitude(lngAndLatMap.get("lng"));
                detail.setLatitude(lngAndLatMap.get("lat"));
            } catch (Exception e) {
                logger.info("convertPositionDetailDto " + e.getMessage(), e);
            }
        }
    }

    
}
