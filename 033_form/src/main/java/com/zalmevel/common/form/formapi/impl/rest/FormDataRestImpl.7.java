package com.zalmevel.common.form.formapi.impl.rest;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.api.rest.data.FormDataRest;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.dto.enums.DataUpdatePolicy;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@AopClass
public abstract class FormDataRestImpl implements FormDataRest {
    private static final Logger logger = LoggerFactory.getLogger(FormDataRestImpl.class);

    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormDataDetailService formDataDetailService;

    /**
     * 根据匹配策略处理数据contentData
     *
     * @param subFormMapData  主键匹配的子表数据
     * @param newDataGroup    表单数据
     * @param noMatch         未匹配数据策略
     * @param matchMore       多条匹配策略
     * @param maxRows         最大行数
     * @param maxSubFormIndex 各子表当前最大行index
     * @param formId          表id
     * @param dataId          主表数据id
     * @param newForm         是否新表单
     */
    @SuppressWarnings("unchecked")
    private void dealData(Map<String, List<Map<String, Object>>> subFormMapData, Map<String, Map<String, List<FormDataDetailDto>>> newDataGroup,
                          DataUpdatePolicy noMatch, DataUpdatePolicy matchMore, Integer maxRows, List<Map<String, String>> maxSubFormIndex, Long formId, Long dataId, boolean newForm) {
        // There is nothing to fill, so subFormMapData is not looked at.
        if (newDataGroup.isEmpty()) {
            return;
        }
        // 不带id的按照顺序号生成数据行号
        subFormMapData.forEach((subFormId, mapDatas) -> {
            // The query returned no rows for this subform, so every input row under it is
            // unmatched and noMatch decides.
            if (CollectionUtils.isEmpty(mapDatas)) {
                switch (noMatch) {
                    case EXCEPTION:
                        // An exception thrown inside these forEach lambdas aborts the whole call.
                        // newDataGroup may already be partly changed by then.
                        throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                    case ADD: {
                        // 确认子表还有没有可用的数据行
                        Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                        // 重新梳理数据结构 以数据行index划分，再去填充rowId ，最大行index也得填充不然生成的行索引就不对了
                        stringListMap.forEach((dataIndex, listData) -> {
                            for (Map<String, String> mapData : maxSubFormIndex) {
                                // Entries are matched on subFormId ignoring case, and each must
                                // hold "subFormId". Only the first match is used. With no entry,
                                // rows keep their dataIndex and get no marker.
                                if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                    // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                    Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                    // maxIndex is written back before the cells are filled, so the
                                    // next input row of this subform gets the next number. A
                                    // stored "5" gives 6, then 7; with no "maxIndex" the first row
                                    // gets 2. All cells of one input row share one index.
                                    mapData.put("maxIndex", maxIndex.toString());
                                    listData.forEach(detailData -> {
                                        // 填充dataIndex 顺序填充即可
                                        Map<String, String> extendParams = detailData.getExtendParams();
                                        if (extendParams == null || extendParams.isEmpty()) {
                                            extendParams = new HashMap<>(3);
                                        }
                                        // The marker lets the later pass recognise rows that
                                        // already have an index.
                                        extendParams.put("addDataIndex", "true");
                                        detailData.setExtendParams(extendParams);
                                        detailData.setDataIndex(maxIndex);
                                    });
                                    break;
                                }
                            }
                        });
                        break;
                    }
                    case ZERO: {
                        Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                        if (stringListMap != null) {
                            // The emptied map stays in newDataGroup until the second pass drops it
                            // as an empty subform.
                            stringListMap.clear();
                        }
                        break;
                    }
                    default:
                        throw new FormDataException(SystemEnv.getHtmlLabelName(299901L, "未正确匹配策略，不能继续执行，进行操作回滚。"));
                }
            } else {
                // Groups the matched database rows by in_data_index, the key of the input row they
                // matched. Per key it keeps the hit count under "inDataIndex" and parallel lists
                // of row ids and data indexes in match order. in_data_index must not be null.
                Map<String, Map<String, Object>> dataIndexCount = new HashMap<>(3);
                mapDatas.forEach(mapRowIdData -> {
                    String inDataIndex = mapRowIdData.get("in_data_index").toString();
                    Map<String, Object> data = dataIndexCount.getOrDefault(inDataIndex, new HashMap<>(3));
                    // 命中行数
                    Integer inDataCount = (Integer) data.getOrDefault("inDataIndex", 0);
                    inDataCount++;
                    data.put("inDataIndex", inDataCount);
                    // rowID
                    List<Long> rowIdList = (List<Long>) data.getOrDefault("rowIdList", new ArrayList<>());
                    // dataIndexList
                    List<Long> dataIndexList = (List<Long>) data.getOrDefault("dataIndexList", new ArrayList<>());
                    // rowId为空时用dataIndex代替
                    Object rowId = mapRowIdData.get("row_id");
                    // data_index为空时取0
                    Object dataIndex = mapRowIdData.get("data_index") == null ? 0 : mapRowIdData.get("data_index");
                    // A data_index that arrives as a Double is narrowed so that toString yields
                    // "3" rather than "3.0", which Long.parseLong below would reject.
                    if (dataIndex instanceof Double) {
                        dataIndex = ((Double) dataIndex).longValue();
                    }
                    // Without row_id, the data_index stands in as row id. Such short values are
                    // cleared later by the under-15-digit rule.
                    rowIdList.add(rowId == null ? Long.valueOf(dataIndex.toString()) : Long.valueOf(rowId.toString()));
                    data.put("rowIdList", rowIdList);
                    // 子表顺序号
                    dataIndexList.add(Long.parseLong(dataIndex.toString()));
                    data.put("dataIndexList", dataIndexList);
                    dataIndexCount.put(inDataIndex, data);
                });
                dataIndexCount.forEach((k, map) -> {
                    Integer inDataCount = (Integer) map.getOrDefault("inDataIndex", -1);
                    List<Long> rowIdList = (List<Long>) map.getOrDefault("rowIdList", new ArrayList<>());
                    List<Long> dataIndexList = (List<Long>) map.getOrDefault("dataIndexList", new ArrayList<>());
                    // This is null when newDataGroup has no rows under key k. fillRowId then
                    // returns without change.
                    List<FormDataDetailDto> formDataDetailDtos = newDataGroup.get(subFormId).get(k);
                    // Several database rows matched one input row. ALL keeps every match, so
                    // fillRowId duplicates the cells once per row. FIRST and LAST keep one pair.
                    // MORE caps the row ids at maxRows while dataIndexList keeps its full length.
                    // ZERO drops the input row.
                    if (inDataCount > 1) {
                        switch (matchMore) {
                            case EXCEPTION:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299903L, "存在匹配多个的数据，不能继续执行，进行操作回滚。"));
                            case ZERO: {
                                Map<String, List<FormDataDetailDto>> stringListMap1 = newDataGroup.get(subFormId);
                                if (stringListMap1 != null) {
                                    // The list fetched above is no longer in the map, so fillRowId
                                    // below changes nothing that is kept.
                                    stringListMap1.remove(k);
                                }
                                break;
                            }
                            case ALL:
                                break;
                            case FIRST:
                                Long aLong = rowIdList.get(0);
                                rowIdList.clear();
                                rowIdList.add(aLong);
                                Long aLong1 = dataIndexList.get(0);
                                dataIndexList.clear();
                                dataIndexList.add(aLong1);
                                break;
                            case LAST:
                                Long aLongLast = rowIdList.get(rowIdList.size() - 1);
                                rowIdList.clear();
                                rowIdList.add(aLongLast);
                                Long aLongLast1 = dataIndexList.get(dataIndexList.size() - 1);
                                dataIndexList.clear();
                                dataIndexList.add(aLongLast1);
                                break;
                            case MORE:
                                if (rowIdList.size() > maxRows) {
                                    // subList is a view over the original list. maxRows must not
                                    // be null on this path.
                                    rowIdList = rowIdList.subList(0, maxRows);
                                }
                                break;
                            default:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299904L, "匹配多个的策略不正确，不能继续执行，进行操作回滚。"));
                        }
                    } else if (inDataCount <= 0) {
                        switch (noMatch) {
                            case EXCEPTION:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                            case ADD: {
                                for (Map<String, String> mapData : maxSubFormIndex) {
                                    if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                        // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                        Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                        // 填充dataIndex 填充计算得到的maxIndex
                                        formDataDetailDtos.forEach(detailData -> {
                                            Map<String, String> extendParams = detailData.getExtendParams();
                                            if (extendParams == null || extendParams.isEmpty()) {
                                                extendParams = new HashMap<>(3);
                                            }
                                            if (!extendParams.containsKey("addDataIndex")) {
                                                extendParams.put("addDataIndex", "true");
                                                detailData.setExtendParams(extendParams);
                                                detailData.setDataIndex(maxIndex);
                                                mapData.put("maxIndex", maxIndex.toString());
                                            }
                                        });
                                        break;
                                    }
                                }
                                break;
                            }
                            case ZERO:
                                newDataGroup.get(subFormId).remove(k);
                                break;
                            default:
                                throw new FormDataException(SystemEnv.getHtmlLabelName(299905L, "未匹配策略不正确，不能继续执行，进行操作回滚。"));
                        }
                    }
                    // 主表数据未匹配到行时使用dataId作为行id
                    if (subFormId.equals(formId.toString()) && dataId != null && rowIdList.isEmpty()) {
                        rowIdList.add(dataId);
                        dataIndexList.clear();
                        dataIndexList.add(0L);
                    }
                    // 更改主键ID之后，需要重新梳理数据结构，将对应的ID填充进去
                    fillRowId(formDataDetailDtos, rowIdList, dataIndexList);
                });
            }
        });
        // 处理缺失的行
        if (!newDataGroup.isEmpty()) {
            Set<String> subFormIdSet = new HashSet<>();
            newDataGroup.forEach((subFormId, map) -> {
                // The count is at most 1 because map keys are unique. A 0 means this subform was
                // never queried for matches.
                AtomicInteger i = new AtomicInteger(0);
                subFormMapData.forEach((subFormId1, list) -> {
                    if (subFormId.equals(subFormId1)) {
                        i.getAndIncrement();
                    }
                });
                if (i.get() == 0) {
                    switch (noMatch) {
                        case EXCEPTION:
                            throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                        case ADD: {
                            Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                            // 重新梳理数据结构 以数据行index划分，再去填充rowId ，最大行index也得填充不然生成的行索引就不对了
                            stringListMap.forEach((dataIndex, listData) -> {
                                for (Map<String, String> mapData : maxSubFormIndex) {
                                    if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                        // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                        Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                        listData.forEach(detailData -> {
                                            // 填充dataIndex 顺序填充即可
                                            Map<String, String> extendParams = detailData.getExtendParams();
                                            if (extendParams == null || extendParams.isEmpty()) {
                                                extendParams = new HashMap<>(3);
                                            }
                                            // Rows already carrying addDataIndex were numbered
                                            // earlier and are skipped, so maxIndex is not bumped
                                            // twice for them.
                                            if (!extendParams.containsKey("addDataIndex")) {
                                                extendParams.put("addDataIndex", "true");
                                                detailData.setExtendParams(extendParams);
                                                detailData.setDataIndex(maxIndex);
                                                mapData.put("maxIndex", maxIndex.toString());
                                            }
                                            // 主表数据使用dataId作为行id
                                            if (subFormId.equals(formId.toString()) && dataId != null) {
                                                detailData.setRowId(dataId);
                                            }
                                        });
                                        break;
                                    }
                                }
                                // 主表数据使用dataId作为行id
                                if (subFormId.equals(formId.toString()) && dataId != null) {
                                    listData.forEach(detailData -> detailData.setRowId(dataId));
                                }
                            });
                            break;
                        }
                        case ZERO:
                            subFormIdSet.add(subFormId);
                            break;
                        default:
                            throw new FormDataException(SystemEnv.getHtmlLabelName(299905L, "未匹配策略不正确，不能继续执行，进行操作回滚。"));
                    }
                } else {
                    Map<String, List<FormDataDetailDto>> stringListMap = newDataGroup.get(subFormId);
                    Set<String> removeDataIndex = new HashSet<>();
                    stringListMap.forEach((dataIndex, listData) -> {
                        // Only the first cell is checked because fillRowId gives every cell of one
                        // input row the same rowId. A null here means the row got no row id in the
                        // first pass.
                        if (CollectionUtils.isNotEmpty(listData) && listData.get(0).getRowId() == null) {
                            switch (noMatch) {
                                case EXCEPTION:
                                    throw new FormDataException(SystemEnv.getHtmlLabelName(299900L, "存在未匹配的数据，不能继续执行，进行操作回滚。"));
                                case ADD:
                                    // 确认子表还有没有可用的数据行
                                    for (Map<String, String> mapData : maxSubFormIndex) {
                                        if (mapData.get("subFormId").equalsIgnoreCase(subFormId)) {
                                            // 按照管理员添加行逻辑来，新增行index是当前子表中最大行index+1
                                            Long maxIndex = Long.parseLong(mapData.getOrDefault("maxIndex", "1")) + 1L;
                                            // 填充dataIndex 顺序填充即可
                                            listData.forEach(detailData -> {
                                                Map<String, String> extendParams = detailData.getExtendParams();
                                                if (extendParams == null || extendParams.isEmpty()) {
                                                    extendParams = new HashMap<>(3);
                                                }
                                                if (!extendParams.containsKey("addDataIndex")) {
                                                    extendParams.put("addDataIndex", "true");
                                                    detailData.setExtendParams(extendParams);
                                                    detailData.setDataIndex(maxIndex);
                                                    mapData.put("maxIndex", maxIndex.toString());
                                                }
                                            });
                                            break;
                                        }
                                    }
                                    // 主表数据使用dataId作为行id
                                    if (subFormId.equals(formId.toString()) && dataId != null) {
                                        listData.forEach(detailData -> detailData.setRowId(dataId));
                                    }
                                    break;
                                case ZERO:
                                    removeDataIndex.add(dataIndex);
                                    break;
                                default:
                                    throw new FormDataException(SystemEnv.getHtmlLabelName(299901L, "未正确匹配策略，不能继续执行，进行操作回滚。"));
                            }
                        }
                    });
                    // Keys are collected and removed after the forEach, since removing from a
                    // HashMap while iterating it throws ConcurrentModificationException.
                    removeDataIndex.forEach(stringListMap::remove);
                    // A subform whose input rows were all dropped is removed from newDataGroup as
                    // a whole.
                    if (stringListMap.isEmpty()) {
                        subFormIdSet.add(subFormId);
                    }
                }

            });
            // Removed after the loop over newDataGroup for the same reason.
            subFormIdSet.forEach(newDataGroup::remove);

            // 非新表单时清空全部rowId；新表单时rowId不足15位视为新增数据，清空rowId
            if (!newForm) {
                newDataGroup.forEach((subformId,rowDatas)->{
                    rowDatas.forEach((rowId,listDatas)->{
                        for (FormDataDetailDto listData : listDatas) {
                            if(listData.getRowId()!=null){
                                listData.setRowId(null);
                            }
                        }
                    });
                });
            }else {
                newDataGroup.forEach((subformId, rowDatas) -> {
                    rowDatas.forEach((rowId, listDatas) -> {
                        for (FormDataDetailDto listData : listDatas) {
                            // Ids of 15 or more digits are kept. A rowId of 3 taken from
                            // data_index at 131 is cleared here, so that row is saved as a new
                            // one.
                            if ((listData.getRowId() != null && listData.getRowId().toString().length() < 15)) {
                                listData.setRowId(null);
                            }
                        }
                    });
                });
            }
        }
    }

    /**
     * 按行id复制明细数据，并填充行id和dataIndex
     *
     * @param detailDtos    明细数据
     * @param rowIds        行id
     * @param dataIndexList 行顺序号
     */
    private void fillRowId(List<FormDataDetailDto> detailDtos, List<Long> rowIds, List<Long> dataIndexList) {
        // Does nothing when there are no row ids or no cells.
        if (CollectionUtils.isEmpty(rowIds) || CollectionUtils.isEmpty(detailDtos)) {
            return;
        }
        List<FormDataDetailDto> newDetails = new ArrayList<>();
        // Makes one copy of every cell per row id. For example, 2 row ids and 3 cells give 6
        // details, the first three carrying rowIds[0]. dataIndexList must be at least as long as
        // rowIds, and extra entries (as left by MORE) are ignored.
        for (int i = 0; i < rowIds.size(); i++) {
            int finalI = i;
            detailDtos.forEach(detail -> {
                FormDataDetailDto detailDto = new FormDataDetailDto();
                // copyProperties copies field references, so nested objects such as extendParams
                // are shared between the copies.
                BeanUtils.copyProperties(detail, detailDto);
                detailDto.setRowId(rowIds.get(finalI));
                // 顺序号为0时保留原dataIndex
                Long aLong = dataIndexList.get(finalI);
                // A 0 keeps the dto's own dataIndex. A null entry would throw on unboxing.
                if (aLong != 0) {
                    detailDto.setDataIndex(aLong);
                }
                newDetails.add(detailDto);
            });
        }
        // Contents are replaced in place rather than returning a new list, because this list
        // object is the one held inside newDataGroup and the caller only sees the copies through
        // it.
        detailDtos.clear();
        detailDtos.addAll(newDetails);
    }

    /**
     * 根据rowDatas 匹配，获取行id
     *
     * @param formId                表id
     * @param rowConditions         子表数据
     * @param oldDataQueryCondition 匹配规则
     * @param formDataId            数据id
     * @param employee              当前用户
     * @return 按子表id分组的匹配数据
     */
    private Map<String, List<Map<String, Object>>> catchRowId(Long formId, Map<String, Map<String, List<FormDataDetailDto>>> rowConditions, DataQueryCondition oldDataQueryCondition, Long formDataId, SimpleEmployee employee) {
        // Runs one query per subform, passing the cells of all its input rows flattened together
        // plus the list of their keys. Null or empty input yields an empty map, which dealData
        // treats as every subform being unmatched.
        Map<String, List<Map<String, Object>>> subFormMapData = new HashMap<>(3);
        if (rowConditions != null && !rowConditions.isEmpty()) {
            rowConditions.forEach((subFormId, rowData) -> {
                List<String> dataIndexs = new ArrayList<>();
                List<FormDataDetailDto> formDataDetailDtos = new ArrayList<>();
                rowData.forEach((dataIndex, value) -> {
                    dataIndexs.add(dataIndex);
                    formDataDetailDtos.addAll(value);
                });
                List<Map<String, Object>> maps = formDataDetailService.listMatchRowDataByContent(formId, formDataDetailDtos, dataIndexs, Long.valueOf(subFormId), formDataId, oldDataQueryCondition, employee);
                subFormMapData.put(subFormId, maps);
            });
            return subFormMapData;
        }
        return subFormMapData;
    }

    /**
     * 从fields中获取字段所属的子表id，不在子表中时返回表单id
     *
     * @param fields  字段列表
     * @param fieldId 字段id
     * @return 子表id或表单id，未找到时为null
     */
    private String getSubFormIdFromList(List<FormField> fields, Long fieldId) {
        for (FormField f : fields) {
            if (f.getId().equals(fieldId)) {
                // Returns the subform id, or the form id for main-form fields, as a string, which
                // is how dealData compares it against formId. Returns null when no field has
                // fieldId.
                Long formId = f.getSubForm() != null ? f.getSubForm().getId() : f.getForm().getId();
                return formId.toString();
            }
        }
        return null;
    }

    /**
     * 从fields中判断是否是Option组件
     *
     * @param fields  字段列表
     * @param fieldId 字段id
     * @return 是否是Option组件
     */
    private Boolean isOptionField(List<FormField> fields, Long fieldId) {
        for (FormField f : fields) {
            // Returns true only if the field with that id is an option component. A non-option
            // field with the same id does not stop the scan.
            if (f.getId().equals(fieldId) && ComponentConfig.isOptionComponent(f.getComponentKey())) {
                return true;
            }
        }
        return false;
    }

    @Transactional
    public List<FormDataDto> saveFieldDatas(FormDataDtoParam param, SimpleEmployee employee) {
        List<FormDataDto> formDataDtos = param.getFormDataDtos();
        Long formId = param.getFormId();
        // Null or empty input is returned unchanged. When validation leaves nothing, a new empty
        // list is returned instead.
        if (CollectionUtils.isEmpty(formDataDtos)) {
            return formDataDtos;
        }
        try {
            formDataDtos = formDataService.checkFormDataListValidate(param, formDataDtos, employee);
            if (CollectionUtils.isEmpty(formDataDtos)) {
                return new ArrayList<>();
            }
            List<FormData> formDataList = new ArrayList<>();
            // 获取布局信息
            getLayoutId(formDataDtos.get(0), formId, employee);
            FormContextParam formContextParam = FormContext.get(formId);
            // 保存前先覆盖子表或明细表的key
            formDataDtos = coverSubFormDataKeyToSubFormId(formId, param, employee);
            Map<String, Object> defaultFormDataDetailMap = new HashMap<>();
            if (BooleanUtils.isTrue(param.getNeedDefaultValue())) {
                // Defaults are loaded once for the whole batch, using the version from the form
                // context.
                defaultFormDataDetailMap = formDataService.getDefaultFormDataDetailMap(formId, formContextParam.getVersionId(), employee);
            }

            for (FormDataDto formDataDto : formDataDtos) {
                // 格式整理和默认值填充
                if (formDataDto.getFormId() != null && !formDataDto.getFormId().equals(formId)) {
                    throw new FormDataException(SystemEnv.getHtmlLabelName(271045L, "批量接口必须是同表数据"));
                }
                formDataDto.setFormId(formId);
                formDataDto.setModule(param.getModule());
                formDataDto.setExecIgnoreParam(param.getExecIgnoreParam());
                formDataDto.setClient(param.getClient());
                formDataDto.setNewLayout(param.isNewLayout());
                formDataDto.setLayoutMultiId(param.getLayoutMultiId());
                // The name is overwritten only when the param name is not blank.
                if (StringUtils.isNotBlank(param.getName()))
                    formDataDto.setName(param.getName());
                formDataDto.setOptionNoFindIgnore(param.getOptionNoFindIgnore());
                formDataDto.setDataKeyNoFindIgnore(param.getDataKeyNoFindIgnore());
                formDataDto.setGetOptionNewName(param.getGetOptionNewName());
                formDataDto.setMoneyTypeUseDefault(param.getMoneyTypeUseDefault());
                FormData formData = this.convertFormDataDtoByContent(formDataDto, null, employee);

                // 默认值进行增量处理
                if (BooleanUtils.isTrue(param.getNeedDefaultValue()) && MapUtils.isNotEmpty(defaultFormDataDetailMap)) {
                    // A new map is built per dto, so one dto's execIgnoreParamAndRemoveFieldIds
                    // does not carry over to the next. Because putAll runs after versionId is set,
                    // a "versionId" key in the defaults wins.
                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put("versionId", formContextParam.getVersionId());
                    customParams.putAll(defaultFormDataDetailMap);
                    if (formDataDto.getCustomParams() != null) {
                        customParams.put("execIgnoreParamAndRemoveFieldIds", formDataDto.getCustomParams().get("execIgnoreParamAndRemoveFieldIds"));
                    }
                    formDataService.appendDefaultData(formId, Collections.singletonList(formData), customParams, employee);
                }
                formDataList.add(formData);
            }
            // This is set on the context after all dtos are converted and before the batch save.
            formContextParam.setNeedUpdateDataUpdateTime(param.getNeedUpdateDataUpdateTime());
            // 业务保存，动作和验证
            formDataService.batchSaveFieldDatas(formDataList, param.getExecRelate(), param.getExecMonitor(), employee);
        } catch (Exception e) {
            if (logger.isInfoEnabled()) {
                // The input dtos are logged only when info is enabled.
                logger.info("saveFieldDatas formData ==> {}", JSONObject.toJSONString(formDataDtos));
            }
            logger.error(" saveFieldDatas 异常 {}", e.getMessage(), e);
            if (e instanceof FormException) {
                throw new FormException(e.getMessage());
            }
            throw new FormDataException(SystemEnv.getHtmlLabelName(257859L, "批量数据保存失败"));
        } finally {
            // Runs on every exit, including early returns and exceptions, so the context for
            // formId never outlives the call.
            FormContext.clean();
        }
        return formDataDtos;
    }

}
