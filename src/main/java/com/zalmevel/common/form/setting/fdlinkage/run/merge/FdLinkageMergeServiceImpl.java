/*
 * Merges the field values produced by form-field linkage runs into the values already held, and
 * returns the combined set. Each entry point first builds a map from field id to sub-table id, and
 * every later step uses it to tell sub-table fields from main-table fields. The linkage type, the
 * target field and the sub-table settings choose one of three removal rules for existing data:
 * drop exactly matching rows, drop matching main fields and whole sub-tables, or drop matching
 * main fields and shift new sub-table rows after the existing ones. mergeLinkageDataList folds
 * several runs into shared accumulator lists, which each mergeDataList call reads and rewrites in
 * place, so later runs see earlier results.
 */
package com.zalmevel.common.form.setting.fdlinkage.run.merge;

import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.field.BusinessFieldOption;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.common.form.setting.fdlinkage.param.FdLinkageDataMergeParam;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.common.form.setting.fdlinkage.run.utils.FdLinkageUtils;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 联动数据合并服务实现类
 */
@Service
public class FdLinkageMergeServiceImpl implements FdLinkageMergeService {

    /**
     * Runs are merged in list order, and the returned DTO carries the linkage of the last run
     * together with the two accumulators.
     */
    @Override
    public FdLinkageRunResultDto mergeLinkageDataList(FdLinkageParam linkageParam, List<FdLinkageRunParam> runParamList, SimpleEmployee employee) {
        // Returns null rather than an empty result when there is no parameter or no run to merge.
        if (Objects.isNull(linkageParam) || CollectionUtils.isEmpty(runParamList)) {
            return null;
        }
        // 定义合并后的存放数据
        List<FormDataDetail> mergeTargetDatas = new ArrayList<>();
        // Every mergeDataList call gets these two accumulators and rewrites them in place. They
        // start empty, so the first run has no earlier results to merge against.
        List<FdLinkageRunFieldDto> mergeTargetBusinessDataList = new ArrayList<>();

        Map<String, SimpleFormField> fieldMap = linkageParam.getFieldMap();

        // 专用于判断是否为子表数据
        Map<Long, Long> subFieldMap = FormListTool.listObjToMapKey(new ArrayList<>(fieldMap.values()),
                SimpleFormField::getId, SimpleFormField::getSubFormId);

        // 遍历所有联动执行数据，进行合并
        for (FdLinkageRunParam runParam : runParamList) {
            List<List<FormDataDetail>> listFormDataDetail = runParam.getListFormDataDetail();
            // The merge parameter bundles the run's result sets with the shared accumulators and
            // the field maps. Only the accumulators carry state from one run to the next.
            FdLinkageDataMergeParam mergeParam = new FdLinkageDataMergeParam(runParam.getTargetField(),
                    runParam.getDataIndex(), runParam.getFdLinkage(), listFormDataDetail,
                    mergeTargetDatas, fieldMap, subFieldMap, mergeTargetBusinessDataList);
            // 合并参数.
            mergeDataList(mergeParam, linkageParam);
        }
        // 获取结果的dto
        return new FdLinkageRunResultDto(runParamList.get(runParamList.size() - 1).getFdLinkage(),
                mergeTargetDatas, mergeTargetBusinessDataList);
    }

    /**
     * Merges a single run's details into the values already on the form, which come from the
     * parameter's data list, and returns the combined values as run field DTOs.
     */
    @Override
    public List<FdLinkageRunFieldDto> newMergeDataList(FdLinkageParam linkageParam, FdLinkageRunParam runParam
            , List<FormDataDetail> detailList ) {
        if (Objects.isNull(linkageParam) && Objects.nonNull(detailList)) {
            return null;
        }
        Map<String, SimpleFormField> fieldMap = linkageParam.getFieldMap();
        // 专用于判断是否为子表数据
        Map<Long, Long> subFieldMap = FormListTool.listObjToMapKey(new ArrayList<>(fieldMap.values()),
                SimpleFormField::getId, SimpleFormField::getSubFormId);
        // 数据集数据
        List<FdLinkageRunFieldDto> dataList = linkageParam.getDataList();
        // The parameter's data list holds the values already on the form. They are rebuilt as
        // details so they can be filtered against the new results in detailList.
        List<FormDataDetail> mergeTargetDataList = transFdLinkageRunField(dataList);
        FdLinkage fdLinkage = runParam.getFdLinkage();
        // Excel linkage drops only the existing entries that the new results hit exactly: the same
        // main field, or the same sub-table field on the same row.
        if ("excel".equals(fdLinkage.getLinkageType())) {
            // excel模式会清空
            removeSubFormDetail(detailList, mergeTargetDataList, subFieldMap);
        } else {
            // When the target field is a numeric id that maps to a sub-table, it takes the same
            // exact-match path as excel linkage.
            if (isSubField(subFieldMap, runParam.getTargetField()) || "excel".equals(fdLinkage.getLinkageType())) {
                // 目标字段是子表 处理方式与excel模式一致
                removeSubFormDetail(detailList, mergeTargetDataList, subFieldMap);
            } else {
                List<FdLinkageSource> dataSources = fdLinkage.getDataSources();
                // The flag defaults to true when there is no custom parameter or no needClearTable
                // key. Any stored value other than Boolean.TRUE turns it off, such as false or the
                // string "true".
                boolean needClearTable = Optional.ofNullable(linkageParam.getCustomParam()).map(custom -> custom.get("needClearTable"))
                        .map(Boolean.TRUE::equals).orElse(true);
                // With clearing on, every numeric out-field id of every data source is mapped to
                // its sub-table id. This gives the sub-tables whose existing rows are removed.
                // Main fields and non-numeric ids map to null.
                List<Long> outTables = needClearTable ? FormListTool.listBasicRepeat(FormListTool.
                        listObjToListNest(dataSources, source -> {
                            return FormListTool.listObjToList(source.getOutFields()
                                    , out -> Objects.nonNull(out.getId())&&StringUtils.isNumeric(out.getId()) ?
                                            subFieldMap.get(Long.valueOf(out.getId())) : null);
                        })) : null;
                // Either an "override" sub-table add type or an "updSubForm" sub-table like type
                // selects update mode, which replaces whole sub-tables. Otherwise new sub-table
                // rows are appended after the existing ones.
                if (isSubOverride(fdLinkage) || isSubUpdSubForm(fdLinkage)) {
                    buildUpdateSubForm(detailList,mergeTargetDataList, subFieldMap, outTables);
                } else {
                    buildNewSubFormInfo(detailList, mergeTargetDataList, subFieldMap, outTables);
                }
            }
        }
        // The surviving existing entries and the new results are combined, then converted back
        // into run field DTOs for the caller.
        FormUtils.listMerge(mergeTargetDataList, detailList);
        //获取dto
        return FdLinkageUtils.getFdLinkageRunFieldDtoList(mergeTargetDataList);
    }

    private void removeSubFormDetail(List<FormDataDetail> detailList, List<FormDataDetail> mergeTargetDatas, Map<Long, Long> subFieldMap) {
        // Sub-table fields are keyed by field id and row index, e.g. "5_2", and main fields by
        // field id alone, e.g. "7". So a sub-table row is removed only when that very row is
        // rewritten.
        Map<String, FormDataDetail> removeMap = FormUtils.listObjToMapKey(
                detailList, String.class, (k) -> isSubField(subFieldMap, k.getFormField()) ?
                k.getFormField().getId() + "_" + k.getDataIndex() : String.valueOf(k.getFormField().getId()));
        // Example: the new results hold field 5 row 2 and field 7. The existing field 5 row 2 and
        // every field 7 entry are dropped, while field 5 row 3 stays.
        FormUtils.listFilter(mergeTargetDatas, Boolean.TRUE, (detail, flag) -> {
            FormField formField = detail.getFormField();
            return isSubField(subFieldMap, formField)
                    ? removeMap.containsKey(detail.getFormField().getId() + "_" + detail.getDataIndex())
                    : removeMap.containsKey(String.valueOf(detail.getFormField().getId()));
        });
    }

    @Override
    @Deprecated
    public List<FdLinkageRunFieldDto> newMergeDataList(List<FormDataDetail> detailList, FdLinkageParam linkageParam
            , FdLinkage fdLinkage) {
        // This overload never applies the excel or sub-table-target handling and passes no tables
        // to clear, so only the sub-table mode settings decide the result.
        List<FdLinkageRunFieldDto> dataList = linkageParam.getDataList();
        // 合并以联动的转换
        List<FormDataDetail> mergeTargetDataList = transFdLinkageRunField(dataList);
        Map<String, SimpleFormField> fieldMap = linkageParam.getFieldMap();

        // Only fields with a non-null sub-table id are added, so containsKey in isSubField is true
        // exactly for sub-table fields.
        Map<Long, Long> subFieldMap = new HashMap<>();
        for (Map.Entry<String, SimpleFormField> entry : fieldMap.entrySet()) {
            SimpleFormField value = entry.getValue();
            Long subFormId = value.getSubFormId();
            if (subFormId != null) {
                subFieldMap.put(value.getId(), subFormId);
            }
        }
        if (isSubOverride(fdLinkage) || isSubUpdSubForm(fdLinkage)) {
            buildUpdateSubForm(detailList, mergeTargetDataList, subFieldMap, null);
        } else {
            buildNewSubFormInfo(detailList, mergeTargetDataList, subFieldMap, null);
        }
        FormUtils.listMerge(mergeTargetDataList, detailList);
        //获取dto
        return FdLinkageUtils.getFdLinkageRunFieldDtoList(mergeTargetDataList);
    }

    /**
     * 新增模式：移除被覆盖的主表字段及需清空的子表，子表行号顺延到已有数据之后
     */
    private void buildNewSubFormInfo(List<FormDataDetail> detailList, List<FormDataDetail> mergeTargetDataList, Map<Long, Long> subFieldMap, List<Long> outTables) {
        // Every new sub-table entry maps to key 0, so new sub-table rows never remove existing
        // ones. Only matching main field ids remove entries, plus the sub-tables listed in
        // outTables.
        Map<Long, Long> removeMap = FormUtils.listObjToMapKey(detailList, Long.class
                , k -> isSubField(subFieldMap, k.getFormField()) ? 0L : k.getFormField().getId(), v -> 1L);
        // Each outTables entry is a sub-table id mapped to itself, so the existing rows of those
        // sub-tables are removed as a whole.
        removeMap.putAll(FormListTool.listObjToMapKey(outTables, e -> e));
        FormUtils.listFilter(mergeTargetDataList, Boolean.TRUE, (detail, flag) -> isSubField(subFieldMap, detail.getFormField())
                ? removeMap.containsKey(getSubFieldId(subFieldMap, detail.getFormField()))
                : removeMap.containsKey(detail.getFormField().getId()));
        // The maximum row index is taken after filtering. A sub-table cleared through outTables
        // therefore gets no offset, and its new rows keep their own indexes.
        Map<Long, Integer> dataIndexMap = getSubMaxIndex(subFieldMap, mergeTargetDataList);

        // Example: the existing rows of sub-table 9 reach index 3, so a new row with index 1
        // becomes 4. Sub-tables with no existing rows are left untouched.
        for (FormDataDetail dataDetail : detailList) {
            FormField formField = dataDetail.getFormField();
            if (isSubField(subFieldMap, formField)) {
                Long subId = getSubFieldId(subFieldMap, formField);
                if (dataIndexMap.containsKey(subId)) {
                    dataDetail.setDataIndex(dataDetail.getDataIndex() + dataIndexMap.get(subId));
                }
            }
        }
    }

    /**
     * 更新模式：移除与结果数据同一主表字段或同一子表的已有数据
     */
    private void buildUpdateSubForm(List<FormDataDetail> detailList,List<FormDataDetail> mergeTargetDataList, Map<Long, Long> subFieldMap,List<Long> outTables){
        // Here a new sub-table entry is keyed by its sub-table id, so any new row in a sub-table
        // removes all existing rows of that sub-table. Main fields still match by field id.
        Map<Long, Long> removeMap = FormUtils.listObjToMapKey(detailList, Long.class
                , k -> isSubField(subFieldMap, k.getFormField()) ? getSubFieldId(subFieldMap, k.getFormField()) : k.getFormField().getId(), v -> 1L);
        // outTables adds further sub-tables to clear, even ones for which the new results contain
        // no rows.
        removeMap.putAll(FormListTool.listObjToMapKey(outTables, e -> e));
        FormUtils.listFilter(mergeTargetDataList, Boolean.TRUE, (detail, flag) -> {
            FormField formField = detail.getFormField();
            return isSubField(subFieldMap, formField)
                    ? removeMap.containsKey(getSubFieldId(subFieldMap, detail.getFormField()))
                    : removeMap.containsKey(detail.getFormField().getId());
        });
    }

    /**
     * Merges each result set of one run into the shared accumulators, one set after another. Each
     * set sees what the previous sets and runs left there.
     */
    private void mergeDataList(FdLinkageDataMergeParam mergeParam, FdLinkageParam linkageParam) {

        // resultDataList holds one list of details per data source. Index i below also picks the
        // matching data source when deciding which tables to clear.
        FdLinkage fdLinkage = mergeParam.getFdLinkage();
        Map<Long, Long> subFieldMap = mergeParam.getSubFieldMap();
        List<List<FormDataDetail>> resultDataList = mergeParam.getResultDatas();
        List<FormDataDetail> mergeTargetDatas = mergeParam.getMergeTargetDatas();
        List<FdLinkageRunFieldDto> mergeTargetBusinessDataList = mergeParam.getMergeTargetBusinessDataList();

        for (int i = 0; i < resultDataList.size(); i++) {
            List<FormDataDetail> allDetailList = resultDataList.get(i);

            // 分类处理系统字段的联动
            Map<String, List<FormDataDetail>> dataDetailMap = FormUtils.listObjToMapGroup(
                    allDetailList, String.class, k -> {
                        // Details whose component key is the BaseField type are system fields and
                        // go to the business-field track. All others are grouped under "form".
                        if (ComponentType.BaseField.toString().equals(k.getFormField().getComponentKey())) {
                            return ComponentType.BaseField.toString();
                        }
                        return "form";
                    });

            // A result set with no form fields still gets an empty list, so the removal and merge
            // steps below run for it too.
            List<FormDataDetail> detailList = Optional.ofNullable(dataDetailMap.get("form")).orElse(new ArrayList<>());
            List<FormDataDetail> sysDataDetail = dataDetailMap.get(ComponentType.BaseField.toString());
            List<FdLinkageRunFieldDto> businessFields = FdLinkageRunFieldDto.transBusinessField(sysDataDetail);
            // 是否需要使用当前表单上一次的值
            boolean needUseLastValue = Optional.ofNullable(linkageParam.getCustomParam()).map(custom -> custom.get("needUseLastValue"))
                    .map(Boolean.TRUE::equals).orElse(true);
            // The flag defaults to true when the custom parameter or its key is missing. Otherwise
            // only a stored Boolean.TRUE keeps it on.
            if (needUseLastValue) {
                // The earlier values are the parameter's full linkage data plus whatever earlier
                // result sets or runs have already merged into the accumulator.
                List<FormDataDetail> allLinkageDataList = FormListTool.listMerges(new ArrayList<>()
                        , linkageParam.getAllLinkageDataList(), mergeTargetDatas);
                List<FdLinkageRunFieldDto> allBusinessFields = FormListTool.listMerges(new ArrayList<>()
                        , linkageParam.getAllBusinessFields(), mergeTargetBusinessDataList);
                if (CollectionUtils.isNotEmpty(detailList) && CollectionUtils.isNotEmpty(allLinkageDataList)) {
                    // Each key joins the field id with the row id, falling back to the data index,
                    // e.g. "7_0". The value records whether that earlier entry had content,
                    // options or text.
                    Map<String, Boolean> targetDataMapByBol = FormListTool.listObjToMapKey(allLinkageDataList
                            , data -> Optional.ofNullable(data.getFormField()).map(IdEntity::getId).orElse(null)
                                    + "_" + Optional.ofNullable(data.getRowId()).orElse(data.getDataIndex())
                            , this::isNotEmptyByDetail);
                    // Drops a new detail that is empty when the earlier value under the same key
                    // was filled, so an empty result does not blank out a filled value. New
                    // details with content are kept.
                    FormUtils.listFilter(detailList, Boolean.TRUE, (data, flag) -> {
                        String checkKey = Optional.ofNullable(data.getFormField()).map(IdEntity::getId).orElse(null)
                                + "_" + Optional.ofNullable(data.getRowId()).orElse(data.getDataIndex());
                        // 检查当前值
                        return !isNotEmptyByDetail(data) && Boolean.TRUE.equals(targetDataMapByBol.get(checkKey));
                    });
                }
                // Business fields get the same empty-over-filled check, keyed by field id and by
                // row id or data index.
                if (CollectionUtils.isNotEmpty(businessFields) && CollectionUtils.isNotEmpty(allBusinessFields)) {
                    // 检查当前值
                    Map<String, Boolean> busTargetDataMapByBol = FormListTool.listObjToMapKey(allBusinessFields
                            , data -> data.getFieldId() + "_"
                                    + (Objects.nonNull(data.getRowId()) ? data.getRowId() : String.valueOf(data.getDataIndex()))
                            , this::isNotEmptyByBus);
                    FormUtils.listFilter(businessFields, Boolean.TRUE, (data, flag) -> {
                        String checkKey = data.getFieldId() + "_"
                                + (Objects.nonNull(data.getRowId()) ? data.getRowId() : String.valueOf(data.getDataIndex()));
                        return !isNotEmptyByBus(data) && Boolean.TRUE.equals(busTargetDataMapByBol.get(checkKey));
                    });
                }
            }
            if (sysDataDetail != null) {
                // New business fields are placed first, and distinct then removes duplicates.
                // distinct relies on the DTO's equals and keeps the first occurrence.
                businessFields.addAll(mergeTargetBusinessDataList);
                mergeTargetBusinessDataList.clear();
                mergeTargetBusinessDataList.addAll(businessFields.stream().distinct().collect(Collectors.toList()));
            }
            // The mode choice mirrors newMergeDataList, but entries are removed from the shared
            // accumulator instead of from a one-off list.
            if ("excel".equals(fdLinkage.getLinkageType())) {
                // excel模式会清空
                removeSubFormDetail(detailList, mergeTargetDatas, subFieldMap);
            } else {
                if (isSubField(subFieldMap, mergeParam.getTargetField())) {
                    // 目标字段是子表 处理方式与excel模式一致
                    removeSubFormDetail(detailList, mergeTargetDatas, subFieldMap);
                } else {
                    List<FdLinkageSource> dataSources = fdLinkage.getDataSources();
                    boolean needClearTable = Optional.ofNullable(linkageParam.getCustomParam()).map(custom -> custom.get("needClearTable"))
                            .map(Boolean.TRUE::equals).orElse(true);
                    // Only the i-th data source's out fields decide which sub-tables to clear.
                    // When there are more result sets than data sources, no data source is looked
                    // up for the extra sets.
                    List<Long> outTables = needClearTable ? FormListTool.listBasicRepeat(FormListTool.listObjToList(
                            Optional.ofNullable(i < dataSources.size() ? dataSources.get(i) : null).map(FdLinkageSource::getOutFields).orElse(null), out -> {
                                return Objects.nonNull(out.getId()) && StringUtils.isNumeric(out.getId()) ?
                                        subFieldMap.get(Long.valueOf(out.getId())) : null;
                            })) : null;
                    if (isSubOverride(fdLinkage) || isSubUpdSubForm(fdLinkage)) {
                        buildUpdateSubForm(detailList,mergeTargetDatas, subFieldMap, outTables);

                    } else {
                        buildNewSubFormInfo(detailList, mergeTargetDatas, subFieldMap, outTables);
                    }
                }
            }
            if (detailList != null) {
                // New details come first, followed by the surviving accumulated ones. The
                // accumulator is then refilled from this list in place, so the caller's reference
                // sees the merge.
                detailList.addAll(mergeTargetDatas);
                mergeTargetDatas.clear();
                mergeTargetDatas.addAll(detailList);
            }
        }
    }

    /**
     * Returns an empty map for empty input. Main fields are skipped, so only sub-table ids appear
     * as keys.
     */
    private Map<Long, Integer> getSubMaxIndex(Map<Long, Long> subFieldMap, List<FormDataDetail> mergeTargetDatas) {
        // 计算出每个子表的最大行号
        if (CollectionUtils.isNotEmpty(mergeTargetDatas)) {
            Map<Long, Integer> dataIndexMap = new HashMap<>(16);
            for (FormDataDetail detail : mergeTargetDatas) {
                FormField formField = detail.getFormField();
                // 子表字段转换为对应的子表id，再比较最大行号
                if (isSubField(subFieldMap, formField)) {
                    Long subId = getSubFieldId(subFieldMap, formField);
                    if (dataIndexMap.containsKey(subId)) {
                        Integer index = dataIndexMap.get(subId);
                        if (detail.getDataIndex() > index) {
                            // The long row index is narrowed to int when stored.
                            dataIndexMap.put(subId, detail.getDataIndex().intValue());
                        }
                    } else {
                        dataIndexMap.put(subId, detail.getDataIndex().intValue());
                    }
                }
            }
            return dataIndexMap;
        } else {
            return new HashMap<>(0);
        }
    }

    /**
     * Returns null both for a null field and for a main-table field.
     */
    private Long getSubFieldId(Map<Long, Long> subFieldMap, FormField formField) {
        if (Objects.nonNull(formField) && subFieldMap.containsKey(formField.getId())) {
            return subFieldMap.get(formField.getId());
        }
        return null;
    }

    /**
     * True when the sub-table like type is "updSubForm". This is one of the two settings that
     * select update mode.
     */
    private boolean isSubUpdSubForm(FdLinkage fdLinkage) {
        FdLinkageExt fdLinkageExt = fdLinkage.getLinkageExt();
        return "updSubForm".equals(fdLinkageExt.getSubFormLikeType());
    }

    /**
     * True when the sub-table add type is "override". This is the other setting that selects
     * update mode.
     */
    private boolean isSubOverride(FdLinkage fdLinkage) {
        FdLinkageExt fdLinkageExt = fdLinkage.getLinkageExt();
        return "override".equals(fdLinkageExt.getSubFormAddType());
    }

    private boolean isSubField(Map<Long, Long> subFieldMap, FormField resultField) {
        if (Objects.nonNull(resultField)) {
            return subFieldMap.containsKey(resultField.getId());
        }
        return false;
    }

    /**
     * Target fields arrive as strings. Non-numeric ids are never treated as sub-table fields.
     */
    private boolean isSubField(Map<Long, Long> subFieldMap, String field) {
        if (StringUtils.isNumeric(field)) {
            return subFieldMap.containsKey(Long.valueOf(field));
        }
        return false;
    }

    /**
     * A detail counts as filled when it has text content, at least one option, or a text object
     * with content.
     */
    private Boolean isNotEmptyByDetail(FormDataDetail data) {
        return StringUtils.isNotEmpty(data.getContent()) || CollectionUtils.isNotEmpty(data.getDataOptions())
                || (Objects.nonNull(data.getDataText()) && StringUtils.isNotEmpty(data.getDataText().getContent()));
    }

    /**
     * A business field counts as filled when it has at least one option or non-empty content.
     */
    private Boolean isNotEmptyByBus(FdLinkageRunFieldDto data) {
        return CollectionUtils.isNotEmpty(data.getOptionList()) || StringUtils.isNotEmpty(data.getContent());
    }

    /**
     * Null input yields an empty list. Each DTO becomes a detail whose field carries only its
     * component key and id.
     */
    private List<FormDataDetail> transFdLinkageRunField(List<FdLinkageRunFieldDto> runFieldDtoList) {
        List<FormDataDetail> formDataDetails = new ArrayList<>();
        if (runFieldDtoList != null) {
            for (FdLinkageRunFieldDto runFieldDto : runFieldDtoList) {
                FormDataDetail formDataDetail = new FormDataDetail();
                FormField formField = new FormField();
                formField.setComponentKey(runFieldDto.getComponentKey());
                formField.setId(FormBaseUtils.getLongValue(runFieldDto.getFieldId()));
                String subFormId = runFieldDto.getSubFormId();
                if (subFormId != null) {
                    SubForm subForm = new SubForm();
                    subForm.setId(FormBaseUtils.getLongValue(subFormId));
                    formDataDetail.setSubForm(subForm);
                }
                formDataDetail.setFormField(formField);
                if (runFieldDto.getDataIndex() != null) {
                    // The index is narrowed through int before it is stored as a long.
                    formDataDetail.setDataIndex((long) runFieldDto.getDataIndex().intValue());
                }
                if (runFieldDto.getRowId() != null) {
                    formDataDetail.setRowId(runFieldDto.getRowId());
                }
                // LIST fields carry their value only as options, with the option name becoming the
                // content. Other types carry plain content, so a LIST field without options ends
                // up with neither.
                if (BusinessValueTypeEnum.LIST.toString().equals(runFieldDto.getFieldType())) {
                    List<FdLinkageFieldOptionDto> optionList = runFieldDto.getOptionList();
                    if (CollectionUtils.isNotEmpty(optionList)) {
                        List<FormDataOption> detailOptionList = new ArrayList<>();
                        for (FdLinkageFieldOptionDto optionDto : optionList) {
                            FormDataOption formDataOption = new FormDataOption();
                            String id = optionDto.getId();
                            formDataOption.setOptionId(id);
                            formDataOption.setContent(optionDto.getName());
                            detailOptionList.add(formDataOption);
                        }
                        formDataDetail.setDataOptions(detailOptionList);
                    }
                } else {
                    formDataDetail.setContent(runFieldDto.getContent());
                }
                formDataDetails.add(formDataDetail);
            }
        }
        return formDataDetails;
    }
}
