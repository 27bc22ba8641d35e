/*
 * Converts form data between three shapes. The first is the legacy flat list of FormDataDetail
 * cells. The second is the keyed SimpleFormDataDto of main cells plus per-subform rows. The third
 * is FormData's own mainData/tableDatas maps, which replace the detail list. Conversion toward
 * maps nests composite-field children under their parent through fold, and conversion back
 * flattens them again. Other helpers sort and renumber details, fill missing row ids, strip
 * layout/operator/time fields, and merge appended field values into existing data. The rest spell
 * amounts in Chinese capital numerals, estimate column sizes, and pull file ids out of rich text.
 * The only shared state is the static ignoreCheckRowAndPage flag and the precompiled
 * FILE_ID_PATTERN.
 */
package com.zalmevel.common.form.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.SimpleFormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.data.CellDataDto;
import com.zalmevel.common.form.dto.data.CellDataOptionDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.dto.data.SimpleFormDataDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.cglib.beans.BeanMap;

/**
 * 表单数据工具类
 */
public class FormDataUtils {

    private static final Logger logger = LoggerFactory.getLogger(FormDataUtils.class);
    /**
     * Public, mutable and process-wide: when set to true, getRowLen and getPageLen return 0 for
     * every column type, so one caller switching it affects all later callers.
     */
    public static boolean ignoreCheckRowAndPage = false;


    /**
     * 新版的formData 转 老版的
     * @param dto
     * @return
     */
    public static FormData simpleFormDataDtoToFormData(SimpleFormDataDto dto) {
        // Nested objects (form, layout, operator) are anonymous subclasses built with instance
        // initializers that carry only ids, so the result holds shallow references rather than
        // loaded entities. The same Form instance is shared by the FormData, its layout and every
        // FormField created below.
        FormData formData = new FormData();
        Form form = new Form();
        form.setId(dto.getFormId());
        formData.setForm(form);
        formData.setId(dto.getId());
        formData.setFormLayout(new FormLayoutVersion(){
            private static final long serialVersionUID = -1421570884933302701L;
            {
                setId(dto.getLayoutVersionId());
                // A missing multiple-layout id leaves the layout's multiple-layout id null.
                setMultipleLayoutId(dto.getMultipleLayoutId() != null ? dto.getMultipleLayoutId().toString() : null);
                setForm(form);
            }
        });
        // The multiple-layout id is stored twice: as a String on the layout and in its own type on
        // the FormData.
        formData.setMultipleLayoutId(dto.getMultipleLayoutId());
        formData.setRefId(dto.getRefId());
        formData.setModule(dto.getModule());
        formData.setOperator(new SimpleEmployee(){
            private static final long serialVersionUID = -899296137819766203L;
            {
                setId(dto.getOperatorId());
            }
        });
        formData.setClient(dto.getClient());
        formData.setUpdateTimeStamp(dto.getUpdateTimeStamp());
        formData.setSpentTime(dto.getSpentTime());
        formData.setDataStatus(dto.getDataStatus());
        formData.setType(dto.getType());
        formData.setDataDelRows(dto.getDataDelRows());
        // Every leaf cell becomes one FormDataDetail. Main cells use the DTO id as rowId with a
        // null row index and no subform. Table cells use their row's id, rowIndex and the subform
        // key.
        List<FormDataDetail> dataDetails = new ArrayList<>();
        Map<String, CellDataDto> mainData = dto.getMainData();
        Map<String,List<RowDataDto>> tableDatas = dto.getTableDatas();
        //将新格式的数据转为老格式的
        if(mainData != null && mainData.size() > 0){
            mainData.forEach((fieldId,data)->{
                Map<String, CellDataDto> subDataDetails = data.getSubDataDetails();
                if(subDataDetails != null && subDataDetails.size() > 0){
                    // Map keys are parsed with Long.parseLong, so a non-numeric field or subform
                    // key throws NumberFormatException out of this method; nothing here catches
                    // it.
                    subDataDetails.forEach((fId,subData)->dataDetails.add(cellDataDtoToFormDataDetail(subData,dto.getId(),null,dto.getId(), Long.valueOf(Long.parseLong(fId)),form,null)));
                }else{
                    dataDetails.add(cellDataDtoToFormDataDetail(data,dto.getId(),null,dto.getId(), Long.valueOf(Long.parseLong(fieldId)),form,null));
                }
            });
        }
        if(tableDatas != null && tableDatas.size() > 0){
            tableDatas.forEach((subFormId,rowDataDtos)->{
                rowDataDtos.forEach((rowData)->{
                    Map<String, CellDataDto> cellDatas = rowData.getCellDatas();
                    Long rowIndex = rowData.getRowIndex();
                    // Each row must carry a non-null cell map, since forEach is called on it
                    // directly. Details are appended in map iteration order, row by row.
                    cellDatas.forEach((fieldId,cellData)->{
                        Map<String, CellDataDto> subDataDetails = cellData.getSubDataDetails();
                        if(subDataDetails != null && subDataDetails.size() > 0){
                            subDataDetails.forEach((fId,subData)->dataDetails.add(cellDataDtoToFormDataDetail(subData,rowData.getId(),rowIndex,dto.getId(), Long.valueOf(Long.parseLong(fId)),form,Long.valueOf(subFormId))));
                        }else{
                            dataDetails.add(cellDataDtoToFormDataDetail(cellData,rowData.getId(),rowIndex,dto.getId(), Long.valueOf(Long.parseLong(fieldId)),form,Long.valueOf(subFormId)));
                        }
                    });
                });
            });
        }
        formData.setDataDetails(dataDetails);
        return formData;
    }
    /**
     * cellDataDto 转 formDataDetail
     * @param dto
     * @param rowId
     * @return
     */
    public static FormDataDetail cellDataDtoToFormDataDetail(CellDataDto dto,Long rowId,Long rowIndex,Long formDataId,Long fieldId,Form form,Long subFormId){
        // The detail's id and rowId both receive rowId, and the single content string is written
        // to four places: content, richContent, and the data text's content and richContent.
        // formDataDetailToCellDataDto reads them back with content first.
        FormDataDetail detail = new FormDataDetail();
        detail.setRowId(rowId);
        detail.setId(rowId);
        detail.setFormData(new FormData(){
            private static final long serialVersionUID = 132186270492331096L;
            {
                setId(formDataId);
            }
        });
        detail.setDataIndex(rowIndex);
        detail.setFormField(new FormField(){
            private static final long serialVersionUID = 2978504534320364061L;
            {
                setId(fieldId);
                setForm(form);
            }
        });
        // Coordinates arrive as strings and are parsed with Double.parseDouble, so "31.23" becomes
        // 31.23, while a non-numeric string throws NumberFormatException. A null coordinate stays
        // null.
        detail.setLatitude(dto.getLatitude() != null ? Double.parseDouble(dto.getLatitude()) : null);
        detail.setLongitude(dto.getLongitude() != null ? Double.parseDouble(dto.getLongitude()) : null);
        detail.setContent(dto.getContent());
        detail.setRichContent(dto.getContent());
        // Only table cells get a SubForm. A null subFormId marks a main-form detail, and later
        // grouping code keys on exactly that.
        detail.setSubForm(subFormId != null ? new SubForm(){
            private static final long serialVersionUID = -5542147559176283095L;
            {
                setId(subFormId);
            }
        } : null);
        detail.setDataText(new FormDataText(){
            private static final long serialVersionUID = 6955486829491351228L;
            {
                setContent(dto.getContent());
                setRichContent(dto.getContent());
            }
        });
        List<CellDataOptionDto> dataOptions = dto.getDataOptions();
        // Options are converted only when the list is non-empty; otherwise the detail's options
        // are left as FormDataDetail initialises them.
        if(CollectionUtils.isNotEmpty(dataOptions)){
            List<FormDataOption> options = new ArrayList<>();
            dataOptions.forEach(option ->options.add(formDataOptionDtoToFormDataOption(option)));
            detail.setDataOptions(options);
        }
        //处理 金额类型
        if(StringUtils.isNotBlank(dto.getMoneyType())){
            // The money type text must equal a FieldDescribeType constant name exactly, because
            // Enum.valueOf throws IllegalArgumentException for any other value. A blank value
            // skips the step.
            detail.setType(FieldDescribeType.valueOf(dto.getMoneyType()));
        }
        return detail;
    }

    /**
     * cellDataOptionDto 转 FormDataOption
     * @param dto
     * @return
     */
    public static FormDataOption formDataOptionDtoToFormDataOption(CellDataOptionDto dto){
        FormDataOption option = new FormDataOption();
        // Spring BeanUtils copies properties with matching names and assignable types, shallowly;
        // properties present on only one side are left untouched.
        BeanUtils.copyProperties(dto,option);
        return option;
    }

    /**
     * 老版的formData 转 新版的
     * @param data
     * @return
     */
    public static SimpleFormDataDto formDataToSimpleFormDataDto(FormData data){
        // This is the reverse of simpleFormDataDtoToFormData. data.getForm() and its id must be
        // non-null because the id is dereferenced and used as the grouping key for main-form
        // details.
        SimpleFormDataDto dto = new SimpleFormDataDto();
        dto.setId(data.getId());// ID
        dto.setFormId(data.getForm().getId());//formid
        dto.setDataStatus(data.getDataStatus());//数据状态
        dto.setClient(data.getClient());
        dto.setDataDelRows(data.getDataDelRows());// 删除的rowidlist 多明细使用
        dto.setLayoutVersionId(data.getFormLayout() != null ? data.getFormLayout().getId() : null);//layoutVersionId
        dto.setModule(data.getModule());//module
        dto.setMultipleLayoutId(data.getMultipleLayoutId());// 多版本布局id
        dto.setRefId(data.getRefId());// refId
        dto.setType(data.getType());
        dto.setSpentTime(data.getSpentTime());// 耗时
        dto.setUpdateTimeStamp(data.getUpdateTimeStamp());// 最后更改时间戳
        String formId = dto.getFormId().toString();
        Map<String, List<RowDataDto>> tableDatas = formDataDetailToRowDataDtoByFormId(data.getDataDetails(),formId);
        // Main-form details are grouped under the form id, and get(0) takes the first row of that
        // group. When main details carry more than one rowId, cells of the other rows do not reach
        // mainData. Removing the form-id key afterwards leaves only subform groups in tableDatas.
        dto.setMainData(tableDatas.containsKey(formId) ? tableDatas.get(formId).get(0).getCellDatas() : new HashMap<>());
        tableDatas.remove(formId);
        dto.setTableDatas(tableDatas);
        return dto;
    }

    /**
     * formDataDetail列表 转 subformId为key的rowDataMap
     *
     * @return
     */
    public static Map<String, List<RowDataDto>> formDataDetailToRowDataDtoByFormId(List<FormDataDetail> details,String formId){
        // Null or empty input gives an empty map. Otherwise the result is keyed by the subform id
        // as a string, with main-form details keyed by the passed formId.
        if(CollectionUtils.isEmpty(details)){
            return new HashMap<>();
        }
        Map<String,List<RowDataDto>> tableDatas = new HashMap<>(16);
        Map<String,List<FormDataDetail>> subDatas = new HashMap<>(16);
        details.forEach(
                detail -> {
                    // A detail with a SubForm must have a non-null subform id, since toString is
                    // called on it. getOrDefault followed by put creates the list on the first
                    // sighting of each table id.
                    String tableId = detail.getSubForm() != null ? detail.getSubForm().getId().toString() : formId;
                    List<FormDataDetail> tableData = subDatas.getOrDefault(tableId, new ArrayList<>(16));
                    tableData.add(detail);
                    subDatas.put(tableId,tableData);
                }
        );
        if (subDatas.size() > 0) {
            //formDataDetail 转 rowDataDto 格式
            subDatas.forEach((tableId,dataDatils)->{
                // Each table's details are turned into rows independently. Row order inside a
                // table follows the HashMap used by formDataDetailToRowDataDto, not the order of
                // the input.
                List<RowDataDto> rowDataDtos = tableDatas.getOrDefault(tableId, new ArrayList<>(16));
                rowDataDtos.addAll(formDataDetailToRowDataDto(dataDatils));
                tableDatas.put(tableId, rowDataDtos);
            });
        }
        return tableDatas;
    }
    /**
     * formDataDetail 转 rowDataDto
     *
     * @return
     */
    public static List<RowDataDto> formDataDetailToRowDataDto(List<FormDataDetail> details){
        // Groups details by rowId into one RowDataDto per row. rowId must be non-null on every
        // detail. A row's index comes from the last detail seen for that row.
        if(CollectionUtils.isEmpty(details)){
            return new ArrayList<>();
        }
        Map<String,RowDataDto> cellDataDtoMap = new HashMap<>();
        details.forEach(
                detail -> {
                    String rowId = detail.getRowId().toString();
                    RowDataDto rowDataDto = cellDataDtoMap.getOrDefault(rowId, new RowDataDto());
                    rowDataDto.setId(detail.getRowId());
                    rowDataDto.setRowIndex(detail.getDataIndex());
                    Map<String, CellDataDto> cellDatas = rowDataDto.getCellDatas() == null ? new HashMap<>(16) : rowDataDto.getCellDatas();
                    //列Id
                    String fieldId = detail.getFormField().getId().toString();
                    String componentKey = detail.getFormField().getComponentKey();
                    // Composite children are nested under their complex field's id in
                    // subDataDetails. For example, fields 11 and 12 with complex field 20 give
                    // cell "20" holding sub-cells "11" and "12". A later detail for the same
                    // sub-field replaces the earlier one.
                    if (ComponentConfig.isComPlexComponent(componentKey)) {
                        //是否为复杂组件
                        String complexId = detail.getFormField().getComplexField().getId().toString();
                        CellDataDto cellDataDto = cellDatas.getOrDefault(complexId, new CellDataDto());
                        Map<String, CellDataDto> subCellDataDto = cellDataDto.getSubDataDetails() == null ? new HashMap<>(5) : cellDataDto.getSubDataDetails();
                        subCellDataDto.put(fieldId, formDataDetailToCellDataDto(detail));
                        cellDataDto.setSubDataDetails(subCellDataDto);
                        cellDatas.put(complexId, cellDataDto);
                    } else {
                        // For plain fields the first detail per field id in a row wins, and later
                        // duplicates are ignored. This is the opposite of the overwrite rule used
                        // for composite children above.
                        if (!cellDatas.containsKey(fieldId)) {
                            cellDatas.put(fieldId, formDataDetailToCellDataDto(detail));
                        }
                    }
                    rowDataDto.setCellDatas(cellDatas);
                    cellDataDtoMap.put(rowId, rowDataDto);
                }
        );
        // Rows come out in HashMap iteration order, so callers needing row order must sort by
        // rowIndex themselves.
        return new ArrayList<>(cellDataDtoMap.values());
    }

    /**
     * formDataDetail 转 cellDataDto
     * @return
     */
    public static CellDataDto formDataDetailToCellDataDto(FormDataDetail detail){
        // Content falls back in a fixed order: detail content, then the data text's richContent,
        // then the detail's richContent. The last is reached only when the data text is null. A
        // data text present with null richContent yields null content.
        CellDataDto dto = new CellDataDto();
        dto.setContent(detail.getContent() != null ?
                detail.getContent() :
                detail.getDataText() != null ?
                        detail.getDataText().getRichContent() :
                        detail.getRichContent());
        // Coordinates are written back as Double.toString text, for example 31.23 becomes "31.23".
        // The money type is the enum constant name, the inverse of the valueOf used on the way in.
        dto.setLatitude(detail.getLatitude() != null ? detail.getLatitude().toString() : null);
        dto.setLongitude(detail.getLongitude() != null ? detail.getLongitude().toString() : null);
        dto.setMoneyType(detail.getType() != null ? detail.getType().name() : null);
        List<FormDataOption> dataOptions = detail.getDataOptions();
        if(CollectionUtils.isNotEmpty(dataOptions)){
            List<CellDataOptionDto> cellDataOptionDtos = new ArrayList<>();
            dataOptions.forEach(option -> cellDataOptionDtos.add(formDataOptionToCellDataOptionDto(option)));
            dto.setDataOptions(cellDataOptionDtos);
        }
        return dto;
    }
    /**
     * FormDataOption 转 CellDataOptionDto
     * @param option
     * @return
     */
    public static CellDataOptionDto formDataOptionToCellDataOptionDto(FormDataOption option){
        CellDataOptionDto dto = new CellDataOptionDto();
        // The same shallow name-based copy as formDataOptionDtoToFormDataOption, in the opposite
        // direction.
        BeanUtils.copyProperties(option,dto);
        return dto;
    }

    /**
     * 初始值有新老版本 需要处理掉老版本的部分定义 减少传参处理的数据
     *
     * @param data 表单初始值
     * @return 脱敏后的初始值
     */
    public static Map<String, Object> dealDefaultData(FormData data) {
        // The details of data are modified in place, because clearDetail nulls their layout, time
        // and operator fields. The result maps each plain field id to its FormDataDetail and each
        // complex field id to a folded SimpleFormDataDetail. A later plain detail with the same
        // field id overwrites the earlier one. formField must be non-null on every detail.
        List<FormDataDetail> dataDetails = data.getDataDetails();
        Map<String,Object> defaultData = new HashMap<>();
        if(CollectionUtils.isNotEmpty(dataDetails)){
            //老数据处理 组合字段合并 字段合并成map
            dataDetails.forEach(
                    detail ->{
                        FormField formField = detail.getFormField();
                        clearDetail(detail);//脱敏
                        if(formField.getComplexField() != null){
                            //复杂字段 复合
                            Long complexId = formField.getComplexField().getId();
                            Object complexData = defaultData.getOrDefault(complexId.toString(), null);
                            complexData = fold((SimpleFormDataDetail)complexData, detail);
                            defaultData.put(complexId.toString(), complexData);
                        }else{
                            defaultData.put(formField.getId().toString(), detail);
                        }
                    }
            );
        }
        // clearData on a Map removes the keys maxSubFormIndexs, updateTime, createTime and
        // operator, if any are present.
        clearData(defaultData);
        return defaultData;
    }

    /**
     * 对详细数据进行脱敏解析
     *
     * @param detail
     */
    public static void clearDetail(Object detail){
        // Null input is ignored. A FormDataDetail has four properties nulled, a Map loses the keys
        // of the same names, and any object of another type is returned unchanged.
        if (detail == null) {
            return;
        }
        if(detail instanceof FormDataDetail){
            ((FormDataDetail)detail).setFormLayout(null);
            ((FormDataDetail)detail).setLayoutDetail(null);
            ((FormDataDetail)detail).setCreateTime(null);
            ((FormDataDetail)detail).setOperator(null);
        }else if(detail instanceof Map) {
            ((Map) detail).remove("formLayout");
            ((Map) detail).remove("layoutDetail");
            ((Map) detail).remove("createTime");
            ((Map) detail).remove("operator");
        }
    }

    /**
     * 对数据进行脱敏解析
     *
     * @param detail
     */
    public static void clearData(Object detail){
        // Same pattern as clearDetail, but for the FormData-level fields; the Map branch serves
        // callers that hold data as a key/value map.
        if (detail == null) {
            return;
        }
        if(detail instanceof FormData){
            ((FormData)detail).setMaxSubFormIndexs(null);
            ((FormData)detail).setUpdateTime(null);
            ((FormData)detail).setCreateTime(null);
            ((FormData)detail).setOperator(null);
        }else if(detail instanceof Map) {
            ((Map) detail).remove("maxSubFormIndexs");
            ((Map) detail).remove("updateTime");
            ((Map) detail).remove("createTime");
            ((Map) detail).remove("operator");
        }
    }

    /**
     * 数据的旧版转新版逻辑
     *
     * @param data 表单数据
     */
    public static FormData formDataToNewFormData(FormData data) {
        // Converts data in place and returns the same object; a null or empty detail list returns
        // it untouched. Main details go to mainData keyed by field id, or by complex field id when
        // folded. Subform details go to tableDatas as a list of row maps per subform, each with an
        // "id" entry plus one entry per field.
        if (CollectionUtils.isEmpty(data.getDataDetails())) {
            return data;
        }
        try{
            clearData(data);
            List<FormDataDetail> dataDetails = data.getDataDetails();
            Map<String, SimpleFormDataDetail> mainData = new HashMap<>();
            Map<String, List<Map<String, Object>>> tableDatas = new HashMap<>();
            dataDetails.forEach(detail -> {
                FormField formField = detail.getFormField();
                SubForm subForm = detail.getSubForm();
                // When rowId is missing the row key falls back to the dataIndex as text, and a
                // missing dataIndex counts as 1. So a detail with dataIndex 3 and no rowId lands
                // in row "3", and all details lacking both share row "1".
                long dataIndex = detail.getDataIndex() == null ? 1 : detail.getDataIndex();
                String rowId = detail.getRowId() == null ? Long.toString(dataIndex) : detail.getRowId().toString();
                clearDetail(detail);//脱敏
                SimpleFormDataDetail simpleFormDataDetail = FormDataDetail.toSimpleFormDataDetail(detail);
                // Main-form details return early here, so everything below handles subform cells
                // only.
                if(subForm == null){
                    if(formField.getComplexField() != null){
                        //复杂字段 复合
                        Long complexId = formField.getComplexField().getId();
                        Object complexData = mainData.getOrDefault(complexId.toString(), null);
                        complexData = fold((SimpleFormDataDetail)complexData,detail);
                        mainData.put(complexId.toString(), (SimpleFormDataDetail) complexData);
                    }else{
                        mainData.put(formField.getId().toString(), simpleFormDataDetail);
                    }
                    return;
                }
                // Rows keep the order in which their row ids first appear. Each detail is matched
                // against existing rows by a linear scan over the row maps, comparing the "id"
                // entry as text.
                String subFormId = subForm.getId().toString();
                List<Map<String,Object>> rowDatas = tableDatas.getOrDefault(subFormId, new ArrayList<>());
                if(CollectionUtils.isEmpty(rowDatas)){
                    Map<String,Object> rowData = new HashMap<>();
                    rowData.put("id",rowId);
                    complexFieldFold(formField,rowData,detail);
                    rowDatas.add(rowData);
                }else{
                    // The counter is an AtomicInteger only because a lambda cannot change a local
                    // variable. A zero count after the scan means no row has this id yet, so a new
                    // row map is appended.
                    AtomicInteger i = new AtomicInteger(0);
                    rowDatas.forEach(
                            rowData ->{
                                String id = rowData.get("id").toString();
                                if(id.equals(rowId)){
                                    complexFieldFold(formField,rowData,detail);
                                    i.getAndIncrement();
                                }
                            }
                    );
                    if(i.get() == 0){
                        Map<String,Object> rowData = new HashMap<>();
                        rowData.put("id",rowId);
                        complexFieldFold(formField,rowData,detail);
                        rowDatas.add(rowData);
                    }
                }
                tableDatas.put(subFormId,rowDatas);
            });
            // If anything above throws, the catch logs it and returns data with its original
            // detail list still set but already stripped by clearData and clearDetail. Callers can
            // therefore receive either shape.
            data.setDataDetails(null);//必须为null
            data.setMainData(mainData);
            data.setTableDatas(tableDatas);
        }catch (Exception e){
            //发生异常时不抛出异常
            //如果不符合新的格式 则以老版数据的方式返回前端数据 不阻断业务
            logger.error("formData数据格式转化异常：{}",e.getMessage(), e);
        }

        return data;
    }

    /**
     * 复杂字段合并到行数据
     *
     * @param formField 字段属性
     * @param cellDataDtoMap 行数据
     * @param detail 明细数据
     */
    public static void complexFieldFold(FormField formField, Map<String, Object> cellDataDtoMap, FormDataDetail detail) {
        // Complex children are folded into one SimpleFormDataDetail stored under the complex id.
        // Plain fields are converted to SimpleFormDataDetail here, unlike dealDefaultData, which
        // stores the FormDataDetail itself.
        if (formField.getComplexField() != null) {
            //复杂字段 复合
            Long complexId = formField.getComplexField().getId();
            Object complexData = cellDataDtoMap.getOrDefault(complexId.toString(), null);
            complexData = fold((SimpleFormDataDetail) complexData, detail);
            cellDataDtoMap.put(complexId.toString(), complexData);
        } else {
            cellDataDtoMap.put(formField.getId().toString(), FormDataDetail.toSimpleFormDataDetail(detail));
        }
    }

    /**
     *数据合并
     *
     * @param complexData 复杂的参数
     * @param detail 详细的参数数据
     * @return 合并后的数据
     */
    private static SimpleFormDataDetail fold(SimpleFormDataDetail complexData, FormDataDetail detail) {
        // The first child creates the container, which takes its dataIndex from that child and
        // holds the child in otherDatas under its field id. Later children are added only if their
        // field id is not already present, so the first value per sub-field wins. For example,
        // details for fields 11, 12 and again 11 give otherDatas containing "11" (the first) and
        // "12".
        SimpleFormDataDetail simpleFormDataDetail = FormDataDetail.toSimpleFormDataDetail(detail);
        Long fieldId = detail.getFormField().getId();
        if (complexData == null) {
            complexData = new SimpleFormDataDetail();
            Map<String, SimpleFormDataDetail> childDatas = new HashMap<>();
            childDatas.put(fieldId.toString(), simpleFormDataDetail);
            complexData.setDataIndex(detail.getDataIndex());
            complexData.setOtherDatas(childDatas);
        } else {
            Map<String, SimpleFormDataDetail> childDatas = complexData.getOtherDatas();
            if (childDatas == null) {
                childDatas = new HashMap<>();
            }
            if (!childDatas.containsKey(fieldId.toString())) {
                childDatas.put(fieldId.toString(), simpleFormDataDetail);
            }
            complexData.setOtherDatas(childDatas);
        }
        // The container goes through clearDetail like other details; for an object that is neither
        // FormDataDetail nor Map this changes nothing.
        clearDetail(complexData);
        return complexData;
    }

    /**
     * 新格式转老格式方便老代码使用 (慎重使用 主要用来迭代逻辑使用，应该主要接收参数是新格式，逻辑使用老格式)
     * @param newData
     * @return
     */
    public static FormData newFormDataToOldFormData(FormData newData){
        // Defaults: row indexes are numbered from list position, and no field metadata is attached
        // to the rebuilt details.
        return newFormDataToOldFormData(newData,true,null);
    }

    /**
     * 新格式转老格式方便老代码使用 (慎重使用 主要用来迭代逻辑使用，应该主要接收参数是新格式，逻辑使用老格式)
     * @param newData
     * @return
     */
    public static FormData newFormDataToOldFormData(FormData newData,boolean needDataIndex,Map<String,FormField> formFields){
        // A null field map is replaced by an empty one, so every lookup yields null and details
        // are built without FormField metadata.
        if(formFields == null){
            formFields = new HashMap<>();
        }
        // With no mainData and no tableDatas, the data is taken to be in the detail-list shape
        // already. Only negative rowIds, which mark rows added on the client, are reset to null
        // before returning.
        if((newData.getMainData() == null || newData.getMainData().size() == 0)
                && (newData.getTableDatas() == null || newData.getTableDatas().size() == 0)){
            List<FormDataDetail> dataDetails = newData.getDataDetails();
            if(CollectionUtils.isNotEmpty(dataDetails)){
                // 多明细新增的时候id可能是负数，需要变回空
                dataDetails.forEach(
                        detail ->{
                            if(detail.getRowId() != null && detail.getRowId() < 0 ){
                                detail.setRowId(null);
                            }
                        }
                );
            }
            return newData;
        }
        try {
            // Main data is rebuilt with rowId equal to the form data id. Each subform row gets its
            // rowId from its "id" entry through getRowIdFormString, so a negative or missing id
            // becomes null. The rebuilt list replaces any existing details, and both maps are
            // cleared afterwards.
            Long formDataId = newData.getId();
            List<Map<String,String>> maxSubFormIndexs = newData.getMaxSubFormIndexs();
            List<FormDataDetail> dataDetails = new ArrayList<>();
            Map<String, SimpleFormDataDetail> mainData = newData.getMainData();
            //明细数据 key subFormId
            Map<String,List<Map<String,Object>>> tableDatas = newData.getTableDatas();
            if(mainData != null && mainData.size() > 0){
                dataDetails.addAll(complexFieldUnfold(mainData,formDataId,formFields));
            }
            if(tableDatas != null && tableDatas.size() > 0){
                Map<String, FormField> finalFormFields = formFields;
                tableDatas.forEach(
                        (subFormId,rowDatas)->{
                            // Position counter per subform, starting at 1 for the first row of the
                            // list. With needDataIndex true it becomes the dataIndex of every cell
                            // in that row.
                            AtomicLong rowIndex = new AtomicLong();
                            rowDatas.forEach(
                                    rowData->{
                                        rowIndex.getAndIncrement();
                                        Long rowId = getRowIdFormString(rowData.get("id"));
                                        Long newRowDataIndex = null;
                                        // With needDataIndex false, a row without a usable id
                                        // takes the subform's maxIndex plus one, and the new value
                                        // is written back into maxSubFormIndexs on newData. For
                                        // example, maxIndex "7" and two new rows give 8 and then
                                        // 9. Rows with a real id, or subforms with no matching
                                        // entry, get a null dataIndex. maxIndex must parse as a
                                        // long.
                                        if(!needDataIndex && rowId == null && CollectionUtils.isNotEmpty(maxSubFormIndexs)){
                                            // 新增行 dataIndex 自增
                                            for (Map<String, String> maxSubFormIndex : maxSubFormIndexs) {
                                                if (maxSubFormIndex.get("subFormId") != null
                                                        && maxSubFormIndex.get("subFormId").equalsIgnoreCase(subFormId)) {
                                                    long maxDataIndex = Long.parseLong(maxSubFormIndex.get("maxIndex"));
                                                    newRowDataIndex = maxDataIndex + 1;
                                                    maxSubFormIndex.put("maxIndex", newRowDataIndex.toString());
                                                    break;
                                                }
                                            }
                                        }
                                        Long finalNewRowDataIndex = newRowDataIndex;
                                        // The row's "id" entry is iterated too; its value is
                                        // skipped unless it is one of the three handled types.
                                        // Field keys and the subform key are parsed as longs, and
                                        // a parse failure ends in the RuntimeException below.
                                        rowData.forEach((fieldId,fieldData)->{
                                            Long dataIndex = needDataIndex ? Long.valueOf(rowIndex.get()) : finalNewRowDataIndex;
                                            if(fieldData instanceof SimpleFormDataDetail){
                                                SimpleFormDataDetail simpleFormDataDetail = (SimpleFormDataDetail) fieldData;
                                                // A cell with non-empty otherDatas is emitted only
                                                // as its children, each under its own sub-field id.
                                                // The parent detail built here is added only when
                                                // there are no children. The same rule applies in
                                                // the two branches below.
                                                FormDataDetail detail = SimpleFormDataDetail.toFormDataDetail(simpleFormDataDetail, dataIndex, formDataId, null, rowId, Long.parseLong(fieldId), Long.parseLong(subFormId), finalFormFields.get(fieldId));
                                                detail.setRowId(rowId);
                                                if(simpleFormDataDetail.getOtherDatas() != null && simpleFormDataDetail.getOtherDatas().size() > 0){
                                                    Map<String, SimpleFormDataDetail> childDatas = simpleFormDataDetail.getOtherDatas();
                                                    childDatas.forEach(
                                                            (subFieldId,child) ->
                                                                    dataDetails.add(SimpleFormDataDetail.toFormDataDetail(child, dataIndex, formDataId, null, rowId, Long.valueOf(Long.parseLong(subFieldId)), Long.valueOf(Long.parseLong(subFormId)), finalFormFields.get(subFieldId)))
                                                    );
                                                }else{
                                                    dataDetails.add(detail);
                                                }
                                            }else if(fieldData instanceof FormDataDetail){
                                                // 兼容性处理
                                                SimpleFormDataDetail simpleFormDataDetail = FormDataDetail.toSimpleFormDataDetail((FormDataDetail)fieldData);
                                                // A full FormDataDetail is first reduced to its
                                                // simple form so that it follows exactly the same
                                                // rebuild path as the branch above.
                                                FormDataDetail detail = SimpleFormDataDetail.toFormDataDetail(simpleFormDataDetail, dataIndex, formDataId, null, rowId, Long.parseLong(fieldId), Long.parseLong(subFormId), finalFormFields.get(fieldId));
                                                detail.setRowId(rowId);
                                                if(simpleFormDataDetail.getOtherDatas() != null && simpleFormDataDetail.getOtherDatas().size() > 0){
                                                    Map<String, SimpleFormDataDetail> childDatas = simpleFormDataDetail.getOtherDatas();
                                                    childDatas.forEach(
                                                            (subFieldId,child) ->
                                                                    dataDetails.add(SimpleFormDataDetail.toFormDataDetail(child, dataIndex, formDataId, null, rowId, Long.valueOf(Long.parseLong(subFieldId)), Long.valueOf(Long.parseLong(subFormId)), finalFormFields.get(subFieldId)))
                                                    );
                                                }else{
                                                    dataDetails.add(detail);
                                                }
                                            }else if(fieldData instanceof Map){
                                                //map到bean
                                                String jsonString = JSONObject.toJSONString(fieldData);
                                                // A plain map, such as JSON parsed without a target
                                                // type, is bound to SimpleFormDataDetail by writing
                                                // it out as JSON text and parsing that text back
                                                // with fastjson. Map keys must match the bean's JSON
                                                // property names; other keys are ignored.
                                                SimpleFormDataDetail simpleFormDataDetail = JSONObject.parseObject(jsonString,SimpleFormDataDetail.class);
                                                FormDataDetail detail = SimpleFormDataDetail.toFormDataDetail(simpleFormDataDetail, dataIndex, formDataId, null, rowId, Long.parseLong(fieldId), Long.parseLong(subFormId), finalFormFields.get(fieldId));
                                                detail.setRowId(rowId);
                                                if(simpleFormDataDetail.getOtherDatas() != null && simpleFormDataDetail.getOtherDatas().size() > 0){
                                                    Map<String, SimpleFormDataDetail> childDatas = simpleFormDataDetail.getOtherDatas();
                                                    childDatas.forEach(
                                                            (subFieldId,child) ->
                                                                    dataDetails.add(SimpleFormDataDetail.toFormDataDetail(child, dataIndex, formDataId, null, rowId, Long.valueOf(Long.parseLong(subFieldId)), Long.valueOf(Long.parseLong(subFormId)), finalFormFields.get(subFieldId)))
                                                    );
                                                }else{
                                                    dataDetails.add(detail);
                                                }
                                            }
                                        });
                                    }
                            );
                        });
            }
            // Detail order is main data first, then each subform in map iteration order, and rows
            // in list order within each subform.
            newData.setDataDetails(dataDetails);
            newData.setMainData(null);
            newData.setTableDatas(null);
        } catch (Exception e) {
            logger.error(" formData数据格式转化异常1：{}",e.getMessage(),e);
            // Unlike formDataToNewFormData, a failure here is not swallowed: it is logged and
            // rethrown as a RuntimeException with a localized label message, which aborts the
            // caller's save.
            throw new RuntimeException("formData"+SystemEnv.getHtmlLabelName(299968L, "数据格式转化异常,保存失败"));
        }
        return newData;
    }

    /**
     * 复杂字段解析
     * @param mainData
     * @param formDataId
     * @param fieldMap
     * @return
     */
    public static List<FormDataDetail> complexFieldUnfold(Map<String, SimpleFormDataDetail> mainData, Long formDataId,Map<String, FormField> fieldMap) {
        // Each main entry becomes one detail with dataIndex null, no subform, and rowId equal to
        // formDataId. Composite entries instead emit one detail per child.
        if (org.apache.commons.collections.CollectionUtils.isEmpty(mainData.values())) {
            return new ArrayList<>();
        }
        List<FormDataDetail> dataDetailList = new ArrayList<>();
        mainData.forEach((fieldId, detail) -> {
            // The input map is changed: a composite entry's otherDatas is set to null after its
            // children are emitted, so calling this twice on the same map emits the parent instead
            // of its children.
            if(detail.getOtherDatas() != null && detail.getOtherDatas().size() > 0){
                Map<String,SimpleFormDataDetail> childDatas = detail.getOtherDatas();
                childDatas.forEach(
                        (subFieldId,childData) ->
                            dataDetailList.add(SimpleFormDataDetail.toFormDataDetail(childData,null,formDataId,null,formDataId,Long.valueOf(Long.parseLong(subFieldId)),null, fieldMap.get(subFieldId))));
                detail.setOtherDatas(null);
            }else{
                //处理明细
                dataDetailList.add(SimpleFormDataDetail.toFormDataDetail(detail,null,formDataId,null,formDataId, Long.valueOf(Long.parseLong(fieldId)),null, fieldMap.get(fieldId)));
            }
        });
        return dataDetailList;
    }

    /**
     * Map<String,Object> 转 bean
     * @return
     */
    public static <T> T mapToBean(Map<String, Object> map, T t){
        // cglib BeanMap writes each map entry to the bean property of the same name. The passed
        // object itself is filled and returned, and no new instance is made.
        BeanMap beanMap = BeanMap.create(t);
        beanMap.putAll(map);
        return t;
    }

    /**
     * rowid 可以是负数 处理成数据库可以接收的数据
     * @param data
     * @return
     */
    public static Long getRowIdFormString(Object data){
        // Client-side new rows carry negative ids. Any value whose text starts with "-" maps to
        // null, so "-3" gives null, while "12" gives 12. Text that is not a plain integer, such as
        // "12.0", throws NumberFormatException.
        if(data == null){
            return null;
        }
        String rowId = data.toString();
        if(rowId.startsWith("-")){
            return null;
        }
        return Long.parseLong(rowId);
    }

    /**
     * 返回移动端交互数据
     *
     * @param data                   表单数据
     * @param mobileInteractionFields 移动端交互字段
     * @return 移动端交互数据
     */
    public static Map<Long,Object> listMobileInteractionData(FormData data, Map<String, FormField> mobileInteractionFields) {
        // Keeps only details whose field id, as text, is a key in mobileInteractionFields. The map
        // must be non-null when details exist. A field that repeats across subform rows keeps only
        // its last detail.
        Map<Long,Object> map = new HashMap<>();
        if (data == null || CollectionUtils.isEmpty(data.getDataDetails())) {
            return map;
        }
        List<FormDataDetail> dataDetails = data.getDataDetails();
        for (FormDataDetail dataDetail : dataDetails) {
            Long fieldId = dataDetail.getFormField().getId();

            if (fieldId != null && mobileInteractionFields.containsKey(fieldId.toString())) {
                map.put(fieldId, dataDetail);
            }
        }
        return map;
    }

    /**
     * Sorts the FormData's own detail list in place; null data or an empty list is a no-op.
     */
    public static void sortDataDetails(FormData data) {
        if (data == null || org.apache.commons.collections.CollectionUtils.isEmpty(data.getDataDetails())) {
            return;
        }
        List<FormDataDetail> dataDetails = data.getDataDetails();
        sortDataDetails(dataDetails);
    }

    public static void sortDataDetails(List<FormDataDetail> dataDetails) {
        if (org.apache.commons.collections.CollectionUtils.isEmpty(dataDetails)) {
            return;
        }
        // Details with a null dataIndex, which are typically main-form cells, sort first. The
        // ordering then goes by subform id, when both sides have a subform, then by dataIndex,
        // then by createTime, and finally by rowId, with a null rowId first.
        dataDetails.sort((o1, o2) -> {
            if(o1.getDataIndex() == null && o2.getDataIndex() != null){
                return -1;
            }
            if(o2.getDataIndex() == null && o1.getDataIndex() != null){
                return 1;
            }
            if(o1.getDataIndex() == null && o2.getDataIndex() == null){
                return 0;
            }
            //都不为空 先按明细表排序
            SubForm o1SubForm = o1.getSubForm();
            SubForm o2SubForm = o2.getSubForm();
            // The subform comparison applies only when both sides have a subform. For example,
            // (subform 2, index 1) sorts after (subform 1, index 3). When only one side has a
            // subform, the dataIndex alone decides.
            if(o1SubForm != null && o2.getSubForm() != null){
                int subCom = o1SubForm.getId().compareTo(o2SubForm.getId());
                if (subCom != 0) {
                    return subCom;
                }
            }
            Long o1DataIndex = o1.getDataIndex() == null ? 1 : o1.getDataIndex();
            Long o2DataIndex = o2.getDataIndex() == null ? 1 : o2.getDataIndex();
            if(o1DataIndex - o2DataIndex == 0){
                Date o1CreateTime = o1.getCreateTime();
                Date o2CreateTime = o2.getCreateTime();
                if (o1CreateTime != null && o2CreateTime != null) {
                    int date = o1CreateTime.compareTo(o2CreateTime);
                    if (date != 0) {
                        return date;
                    }
                }
                Long o1RowId = o1.getRowId();
                Long o2RowId = o2.getRowId();
                if (o1RowId != null && o2RowId != null) {
                    return o1RowId.compareTo(o2RowId);
                }
                if (o1RowId == null && o2RowId == null) {
                    return 0;
                }
                return o1RowId == null ? -1 : 1;
            }else{
                return o1DataIndex.compareTo(o2DataIndex);
            }
        });
    }


    /**
     * 按照顺序重新赋值 dataIndex
     *
     * @param dataDetails
     */
    public static void sortDataDetailsAndSetDataIndex(List<FormDataDetail> dataDetails) {
        if (org.apache.commons.collections.CollectionUtils.isEmpty(dataDetails)) {
            return;
        }
        // After sorting, subform details are renumbered per subform from 1. The index advances
        // whenever the rowId differs from the previous detail's rowId in the same subform. For
        // example, rowIds 40, 40, 41, 43 in subform 5 become indexes 1, 1, 2 and 3.
        sortDataDetails(dataDetails);
        Map<Long, Long> subFormDataIndexMap = new HashMap<>();
        Map<Long,Long> subFormRowIdMap = new HashMap<>();
        for (FormDataDetail dataDetail : dataDetails) {
            if (dataDetail.getSubForm() == null || dataDetail.getSubForm().getId() ==  null) {
                continue;
            }
            Long subFormId = dataDetail.getSubForm().getId();
            Long dataIndex = subFormDataIndexMap.getOrDefault(subFormId, 0L);
            Long lastRowId = subFormRowIdMap.getOrDefault(subFormId, -1L);

            Long rowId = dataDetail.getRowId();
            // The renumbering counts a row only once because the sort puts details that share a
            // dataIndex, and so a row, next to each other. A run of details with null rowIds
            // shares one index.
            if(!Objects.equals(rowId,lastRowId)){
                lastRowId = rowId;
                dataIndex++;
            }

            dataDetail.setDataIndex(dataIndex);
            subFormDataIndexMap.put(subFormId, dataIndex);
            subFormRowIdMap.put(subFormId,lastRowId);
        }
    }

    /**
     * 用于外部读取数据 不符合规范时补全 rowId
     *
     * @param data
     */
    public static void checkDataIndexAndRowId(FormData data){
        // Two passes over the details. The first records the rowId seen for each subform and
        // dataIndex pair, where a later detail with the same pair overwrites. The second gives
        // that rowId to details of the same pair that lack one. Main-form details are never
        // changed.
        if(data == null || org.apache.commons.collections.CollectionUtils.isEmpty(data.getDataDetails())){
            return;
        }
        List<FormDataDetail> dataDetails = data.getDataDetails();
        // Keys join the subform id and data index with "_". For example, subform 7 at index 2 with
        // rowId 55 gives key "7_2" with value 55, and a rowless detail at subform 7, index 2 then
        // receives 55.
        Map<String,Long> dataIndexRowIdMap = new LinkedHashMap<>();
        for (FormDataDetail dataDetail : dataDetails) {
            Long dataIndex = dataDetail.getDataIndex();
            Long rowId = dataDetail.getRowId();
            Long subFormId = dataDetail.getSubForm() != null ? dataDetail.getSubForm().getId() : null;
            if(dataIndex != null && rowId != null && subFormId != null){
                dataIndexRowIdMap.put(subFormId+"_"+dataIndex,rowId);
            }
        }
        for (FormDataDetail dataDetail : dataDetails) {
            Long dataIndex = dataDetail.getDataIndex();
            Long rowId = dataDetail.getRowId();
            Long subFormId = dataDetail.getSubForm() != null ? dataDetail.getSubForm().getId() : null;
            if(dataIndex != null && rowId == null && subFormId != null){
                //没rowid 但是有 dataindex
                Long rId = dataIndexRowIdMap.get(subFormId + "_" + dataIndex);
                if(rId != null){
                    dataDetail.setRowId(rId);
                }
            }
        }
    }

    /**
     * Groups raw column maps first by form_data_id and then by a "rowId_dataIndex" key, and builds
     * one RowDataDto per group through RowDataDto.toRowData. form_data_id must be present on every
     * map. Both levels use HashMaps, so row order is unspecified.
     */
    public static Map<Long, List<RowDataDto>> packageFormDataRowDatas(List<Map<String, Object>> datas, List<FormFieldDto> fieldDtos) {
        if (CollectionUtils.isEmpty(datas) || CollectionUtils.isEmpty(fieldDtos)) {
            return new HashMap<>();
        }
        Map<Long,List<RowDataDto>> dataMap = new HashMap<>();
        Map<Long,Map<String,List<Map<String,Object>>>> dataMapList = new HashMap<>();
        for (Map<String, Object> data : datas) {
            Long dataId = Long.parseLong(data.get("form_data_id").toString());
            // data_index is read through Double and truncated, so "3.0" and 3 both give 3; a
            // missing value gives 0.
            long dataIndex = data.get("data_index") == null ? 0 : Double.valueOf(data.getOrDefault("data_index", "0").toString()).intValue();
            // The row id is taken from row_id when present. Without row_id or id, the row counts
            // as old-style and reuses the data index. Otherwise the id column is used. For
            // example, {form_data_id: 9, data_index: 2, id: 77} is grouped under key "77_2".
            boolean isOldForm = (!data.containsKey("row_id") || data.get("row_id") == null) && (!data.containsKey("id") || data.get("id") == null);
            Long rowId = data.containsKey("row_id") && data.get("row_id") != null ?
                    Long.parseLong(data.getOrDefault("row_id", "-1").toString()) : isOldForm ? dataIndex :
                    Long.parseLong(data.get("id") != null ? data.get("id").toString() : "0");
            Map<String,List<Map<String,Object>>> rowDataDtos = dataMapList.getOrDefault(dataId, new HashMap<>());
            List<Map<String, Object>> rowMapList = rowDataDtos.getOrDefault(rowId +"_" +dataIndex, new ArrayList<>());
            rowMapList.add(data);
            rowDataDtos.put(rowId +"_" +dataIndex,rowMapList);
            dataMapList.put(dataId,rowDataDtos);
        }
        for (Map.Entry<Long, Map<String,List<Map<String, Object>>>> mapEntry : dataMapList.entrySet()) {
            Long dataId = mapEntry.getKey();
            Map<String, List<Map<String, Object>>> rowData = mapEntry.getValue();
            List<RowDataDto> rowDataList = dataMap.getOrDefault(dataId, new ArrayList<>());
            for (Map.Entry<String, List<Map<String, Object>>> entry : rowData.entrySet()) {
                String rowIdStr = entry.getKey();
                // Splitting on "_" is unambiguous because both parts are decimal longs, and a
                // leading minus sign does not contain "_".
                String[] split = rowIdStr.split("_");
                Long rowId = Long.parseLong(split[0]);
                Long dataIndex = Long.parseLong(split[1]);
                List<Map<String, Object>> dataList = entry.getValue();
                rowDataList.add(RowDataDto.toRowData(rowId,dataIndex,dataList,fieldDtos));
            }
            dataMap.put(dataId,rowDataList);
        }

        return dataMap;
    }

    /**
     * Capital Chinese numerals indexed by digit value, 0 to 9. Index 0 also serves as the whole
     * text for a zero amount.
     */
    public static String[] ChineseNum = new String[]{"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    /**
     * An empty precision behaves like "yuan": an amount with no fractional part ends in "整".
     */
    public static String NumToChinese(String value) throws Exception{
        double num;
        try {
            num = Double.parseDouble(value);
        } catch (Exception e) {
            throw new Exception(SystemEnv.getHtmlLabelName(41379L, "参数值解析异常！"));
        }
        return NumToChinese(num, "");
    }

    public static String NumToChinese(String value, String capitalPrecision) throws Exception {
        double num;
        try {
            num = Double.parseDouble(value);
        } catch (Exception e) {
            throw new Exception(SystemEnv.getHtmlLabelName(41379L, "参数值解析异常！"));
        }

        return NumToChinese(num, capitalPrecision);
    }

    /**
     * The amount is rounded to two decimals, split into the tenths digit (numJiao), the hundredths
     * digit (numFen) and the integer part, and the integer part is cut into four-digit groups from
     * the lowest. For example, 1234.56 gives temp 123456, numFen 6, numJiao 5 and one group, 1234.
     * Values outside about ±1e14 throw IllegalArgumentException.
     */
    public static String NumToChinese(double num, String capitalPrecision) {
        if (num > 9.999999999999998E13D || num < -9.999999999999998E13D) {
            throw new IllegalArgumentException(SystemEnv.getHtmlLabelName(52009L, "参数值超出允许范围 (-99999999999999.99 ～ 99999999999999.99)！"));
        } else {
            boolean negative = false;
            if (num < 0.0D) {
                negative = true;
                num *= -1.0D;
            }

            long temp = Math.round(num * 100.0D);
            int numFen = (int) (temp % 10L);
            temp /= 10L;
            int numJiao = (int) (temp % 10L);
            temp /= 10L;
            // At most four groups can occur within the allowed range. Index 0 holds the ones
            // group, index 1 takes "万", index 2 takes "亿", and index 3 takes "万" again ahead of
            // the "亿" already placed.
            int[] parts = new int[20];
            int numParts = 0;
            int i = 0;

            boolean beforeWanIsZero;
            String partChinese;
            // 按每四位拆分
            for (beforeWanIsZero = true; temp != 0L; ++i) {
                int part = (int) (temp % 10000L);
                parts[i] = part;
                temp /= 10000L;
                ++numParts;
            }

            StringBuilder chineseStr = new StringBuilder();
            // Text is built right to left: each group's text, and the unit between groups, is
            // inserted at the front.
            for (int partIndex = 0; partIndex < numParts; ++partIndex) {
                partChinese = partConvert(parts[partIndex]);
                if (partIndex % 2 == 0) {
                    beforeWanIsZero = partChinese.isEmpty();
                }

                // A "零" is inserted when the lower group is between 1 and 999, because its leading
                // digit is missing. For example, 10005 has groups [5, 1] and becomes "壹万零伍".
                if (partIndex != 0) {
                    if (partIndex % 2 == 0) {
                        if (parts[partIndex - 1] < 1000 && parts[partIndex - 1] > 0) {
                            chineseStr.insert(0, "零");
                        }

                        chineseStr.insert(0, "亿");
                    } else if (partChinese.isEmpty() && !beforeWanIsZero) {
                        chineseStr.insert(0, "零");
                    } else if (StringUtils.isNotEmpty(partChinese)) {
                        if (parts[partIndex - 1] < 1000 && parts[partIndex - 1] > 0) {
                            chineseStr.insert(0, "零");
                        }

                        chineseStr.insert(0, "万");
                    }
                }

                chineseStr.insert(0, partChinese);
            }

            // With no integer part but a non-zero fraction, "元" is left out and a negative sign
            // still goes first, so -0.5 gives "负伍角". An amount of zero gives "零元整".
            if (chineseStr.length() <= 0 && (numFen != 0 || numJiao != 0)) {
                if (negative && isEmpty(chineseStr.toString())) {
                    chineseStr.insert(0, "负");
                }
            } else {
                if (chineseStr.toString().isEmpty()) {
                    chineseStr = new StringBuilder(ChineseNum[0]);
                } else if (negative) {
                    chineseStr.insert(0, "负");
                }

                chineseStr.append("元");
            }

            // Precision decides the "整" suffix. Empty or "yuan" adds it only when both fractional
            // digits are zero, and "cent" adds it whenever the hundredths digit is zero. Any other
            // value adds no "整" for a whole amount, so 3.00 gives "叁元".
            if (numFen == 0 && numJiao == 0 && (StringUtils.isEmpty(capitalPrecision)
                    || capitalPrecision.equalsIgnoreCase("yuan"))) {
                chineseStr.append("整");
            } else if (numFen == 0) {
                if (numJiao != 0) {
                    partChinese = ChineseNum[numJiao];
                    chineseStr.append(partChinese).append("角");
                }

                if (StringUtils.isNotEmpty(capitalPrecision) && capitalPrecision.equalsIgnoreCase("cent")) {
                    chineseStr.append("整");
                }
            } else if (numJiao == 0) {
                // A zero tenths digit between yuan and a non-zero hundredths digit is spoken as
                // "零". For example, 3.05 gives "叁元零伍分", while 3.56 gives "叁元伍角陆分".
                chineseStr.append("零").append(ChineseNum[numFen]).append("分");
            } else {
                chineseStr.append(ChineseNum[numJiao]).append("角").append(ChineseNum[numFen]).append("分");
            }

            return chineseStr.toString();
        }
    }

    public static String partConvert(int partNum) {
        // Digits are read from the lowest and prepended as digit plus unit. A zero emits "零" only
        // if a non-zero lower digit was already written, so trailing zeros vanish and runs of
        // zeros collapse to one. For example, 1010 gives "壹仟零壹拾", and 0 gives an empty string.
        if (partNum >= 0 && partNum <= 10000) {
            String[] units = new String[]{"", "拾", "佰", "仟"};
            String partResult = Integer.toString(partNum);
            int partResultLength = partResult.length();
            boolean lastIsZero = true;
            StringBuilder chineseStr = new StringBuilder();

            // The loop stops as soon as the remaining value is 0, so high zero digits are never
            // visited.
            for (int i = 0; i < partResultLength; ++i) {
                if (partNum == 0) {
                    break;
                }

                int digit = partNum % 10;
                if (digit == 0) {
                    if (!lastIsZero) {
                        chineseStr.insert(0, "零");
                    }

                    lastIsZero = true;
                } else {
                    chineseStr.insert(0, ChineseNum[digit] + units[i]);
                    lastIsZero = false;
                }

                partNum /= 10;
            }

            return chineseStr.toString();
        } else {
            throw new IllegalArgumentException(SystemEnv.getHtmlLabelName(41631L, "参数必须是大于等于0或小于10000的整数"));
        }
    }

    /**
     * Null-or-zero-length check; whitespace counts as content.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 解析选项、文本、html 字段
     * @return
     */
    public static String getDetailContent(FormDataDetail dataDetail){
        // Null detail gives "". Options win when present and are joined with commas, the trailing
        // comma being cut off, so two options "a" and "b" give "a,b". Without options, a data
        // text, when present, replaces the detail content even if the text's content is null,
        // which then gives "".
        StringBuilder content = new StringBuilder();
        if(dataDetail != null){
            List<FormDataOption> optDetails = dataDetail.getDataOptions();
            if(optDetails != null && !optDetails.isEmpty()){
                for(FormDataOption formDataOption : optDetails){
                    // StringBuilder.append writes a null option content as the text "null".
                    content.append(formDataOption.getContent()).append(",");
                }
                content = new StringBuilder(content.substring(0, content.length()-1));
            }else{
                //文本，html中对应的字段会存值
                content = new StringBuilder(dataDetail.getContent() == null ? "" : dataDetail.getContent());
                FormDataText formDataText = dataDetail.getDataText();
                if(formDataText != null){
                    content = new StringBuilder(formDataText.getContent() == null ? "" : formDataText.getContent());
                }
            }
        }
        return content.toString();
    }

    /**
     * 获取表单层级细则 行宽
     *
     * @param columnType 字段类型
     * @param typeLen    表字段定义的长度
     * @return 行宽
     */
    public static int getRowLen(String columnType, int typeLen) {
        // Estimated row width of one column by type, case-insensitive. Numeric types and unknown
        // types use typeLen. Text types count a flat 13. VARCHAR, TIME and DATETIME count three
        // times typeLen, so VARCHAR(100) gives 300. An empty type, or the global flag, gives 0.
        int rowLen;
        if (StringUtils.isEmpty(columnType) || ignoreCheckRowAndPage) {
            return 0;
        }
        switch (columnType.toUpperCase()) {
            case "BIGINT":
            case "DOUBLE":
            case "DECIMAL":
                rowLen = typeLen;
                break;
            case "TEXT":
            case "LONGTEXT":
            case "MEDIUMTEXT":
                rowLen = (1 + 12);
                break;
            case "VARCHAR":
            case "TIME":
            case "DATETIME":
                rowLen = typeLen * 3;
                break;
            default:
                rowLen = typeLen;
        }
        return rowLen;
    }

    /**
     * 获取表单层级细则 页长
     *
     * @param columnType 字段类型
     * @param typeLen    表字段定义的长度
     * @return 页长
     */
    public static double getPageLen(String columnType, int typeLen) {
        // Estimated page length by type: integer and double types 9, date and time types 8, string
        // and text types 42, DECIMAL 0.4 times its length (so 20 gives 8.0), and any other type
        // its length.
        if (StringUtils.isEmpty(columnType) || ignoreCheckRowAndPage) {
            return 0;
        }
        double pageLen;
        switch (columnType.toUpperCase()) {
            case "INT":
            case "TINYINT":
            case "BIGINT":
            case "DOUBLE":
                pageLen = 9;
                break;
            case "DATETIME":
            case "DATE":
            case "TIME":
                pageLen = 8;
                break;
            case "VARCHAR":
            case "TEXT":
            case "MEDIUMTEXT":
            case "LONGTEXT":
                pageLen = 42;
                break;
            case "DECIMAL":
                pageLen = typeLen * 0.4;
                break;
            default:
                pageLen = typeLen;
        }
        return pageLen;
    }

    /**
     * Matches an img tag whose src contains fileId=digits, either inside plain double quotes
     * (group 1) or inside backslash-escaped quotes as found in JSON-escaped HTML (group 2).
     * Matching is case-insensitive. For example, <img src="/f?fileId=123"> yields 123.
     */
    private static final Pattern FILE_ID_PATTERN = Pattern.compile("<img\\s+[^>]*src\\s*=\\s*(?:\"[^\"]*?fileId=(\\d+)[^\"]*\"|\\\\\"[^\\\\\"]*?fileId=(\\d+)[^\\\\\"]*\\\\\")[^>]*/?>", Pattern.CASE_INSENSITIVE);

    /**
     * 获取富文本中的fileId
     *
     * @param richText
     * @return
     */
    public static List<Long> getFileIdFromRichText(String richText) {
        try {
            // Any failure is logged and gives an empty list, including a null input or a digit run
            // too long for a long, so ids found before the failure are dropped.
            Matcher matcher = FILE_ID_PATTERN.matcher(richText);
            List<Long> fileIds = new ArrayList<>();
            while (matcher.find()) {
                // Only one of the two alternatives can match, so the other group is null.
                String fileId = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                if (fileId != null) {
                    fileIds.add(Long.parseLong(fileId));
                }
            }
            return fileIds;
        }catch (Exception e){
            logger.error("getFileIdFromRichText 解析fileId异常 {}",e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 获取表单数据文本内容中的fileId列表
     *
     * @return
     */
    public static List<String> listDataTextFileId(List<FormData> formDataList) {
        // Unlike getFileIdFromRichText, any "fileId=digits" in a detail's text content counts, not
        // only inside img tags. Ids come back as strings without duplicates, in HashSet order.
        // Details with no text content are skipped.
        long start = System.currentTimeMillis();
        if(CollectionUtils.isEmpty(formDataList)){
            return new ArrayList<>();
        }
        List<String> formDataDetailContents = new ArrayList<>();
        for (FormData formData : formDataList) {
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            if(CollectionUtils.isEmpty(dataDetails)){
                continue;
            }
            for (FormDataDetail dataDetail : dataDetails) {
                if(dataDetail.getDataText() == null || !org.apache.commons.lang3.StringUtils.isNotEmpty(dataDetail.getDataText().getContent())){
                    continue;
                }
                formDataDetailContents.add(dataDetail.getDataText().getContent());
            }
        }
        if (CollectionUtils.isEmpty(formDataDetailContents)) {
            return new ArrayList<>();
        }
        // The pattern is compiled on each call; the elapsed time is logged only when some content
        // was found.
        String regex = "fileId=(\\d+)";
        Pattern pattern = Pattern.compile(regex);
        Set<String> fieldIds = new HashSet<>();
        for (String formDataDetailContent : formDataDetailContents) {
            if(org.apache.commons.lang3.StringUtils.isEmpty(formDataDetailContent)){
                continue;
            }
            Matcher matcher = pattern.matcher(formDataDetailContent);
            try {
                while (matcher.find()) {
                    String group = matcher.group(1);
                    fieldIds.add(group);
                }
            } catch (Exception e) {
                logger.error("listDataTextFileId error:{}", e.getMessage(), e);
            }
        }
        logger.info("listDataTextFileId cost time:{}", System.currentTimeMillis() - start);
        return new ArrayList<>(fieldIds);
    }

    /**
     * 支持节点前附加操作
     * @param appendData  前附加字段值
     * @param formData 流程数据
     */
    public static void appendDataToFormData(List<SimpleFormDataDetail> appendData,FormData formData) {
        // Appended values replace existing ones by field id, and on duplicate field ids in
        // appendData the first wins. Every existing detail of such a field is removed, in all
        // rows. Main fields are then added once, and subform fields once per data index already
        // present in that subform. A subform with no rows receives nothing. Errors are logged and
        // swallowed, possibly after the removals have been made.
        if (org.apache.commons.collections.CollectionUtils.isEmpty(appendData) || formData == null
                || org.apache.commons.collections.CollectionUtils.isEmpty(formData.getDataDetails())) {
            return;
        }
        try {
            // 字段值转换
            Map<Long, SimpleFormDataDetail> appendDetailMap = appendData.stream().collect(Collectors.toMap(SimpleFormDataDetail::getFieldId, detail -> detail, (k1, k2) -> k1));
            // 所有明细
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            // 明细表id -> dataIndex
            Map<Long, Set<Long>> subRowIdMap = new HashMap<>();
            // 已填值字段
            List<FormDataDetail> removeDetails = new ArrayList<>();
            // Data indexes are collected before the removal, so a row whose only details are being
            // replaced still receives the appended value. LinkedHashSet keeps each index once, in
            // first-seen order.
            for (FormDataDetail detail : dataDetails) {
                Long fieldId = detail.getFormField().getId();
                Long subFormId = detail.getSubForm() != null && detail.getSubForm().getId() != null ? detail.getSubForm().getId() : null;
                if (subFormId != null && detail.getDataIndex() != null) {
                    // 按dataIndex是否存在判断处理明细行数据
                    subRowIdMap.computeIfAbsent(subFormId, k -> new LinkedHashSet<>()).add(detail.getDataIndex());
                }
                if (appendDetailMap.containsKey(fieldId)) {
                    removeDetails.add(detail);
                }
            }
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(removeDetails)) {
                // 1、已填值的删除
                dataDetails.removeAll(removeDetails);
            }
            Long dataId = formData.getId();
            // New details reference a FormData that carries only the id, not the passed object.
            FormData newFormData = new FormData(dataId);
            // 2、非已填 新增
            List<FormDataDetail> appendDetails = new ArrayList<>();
            for (Map.Entry<Long, SimpleFormDataDetail> entry : appendDetailMap.entrySet()) {
                FormField formField = new FormField(entry.getKey());
                SimpleFormDataDetail detail = entry.getValue();
                Long subFormId = detail.getSubFormId();
                if (subFormId != null) {
                    SubForm subForm = new SubForm(subFormId);
                    // For example, subform 3 with rows at indexes 1 and 2 and an appended value
                    // for field 50 gives two new details for field 50, at indexes 1 and 2.
                    Set<Long> dataIndexList = subRowIdMap.get(subFormId);
                    if(org.apache.commons.collections.CollectionUtils.isNotEmpty(dataIndexList)){
                        for (Long dataIndex : dataIndexList) {
                            appendDetails.add(SimpleFormDataDetail.convertToDetail(detail, dataId, dataIndex, newFormData, subForm, formField));
                        }
                    }
                } else {
                    appendDetails.add(SimpleFormDataDetail.convertToDetail(detail, dataId, null, newFormData, null, formField));
                }
            }

            // 追加
            dataDetails.addAll(appendDetails);
            // 重新赋值
            formData.setDataDetails(dataDetails);
        } catch (Exception e) {
            logger.error("  流程老版 流程导入 支持节点前附加操作异常 {} ", e.getMessage(), e);
        }
    }

    /**
     * 支持节点前附加操作
     * @param appendData  前附加字段值
     * @param defaultDetails 流程数据
     */
    public static void appendDataToFormData(List<FormDataDetailDto> appendData,List<FormDataDetailDto> defaultDetails) {
        // Same algorithm as the FormData variant, applied to a list of DTOs that is changed in
        // place, so it must be mutable. Each inserted entry is a fresh shallow copy, so rows never
        // share one appended instance.
        if (org.apache.commons.collections.CollectionUtils.isEmpty(appendData) || defaultDetails == null
                || org.apache.commons.collections.CollectionUtils.isEmpty(defaultDetails)) {
            return;
        }
        try {
            // 字段值转换
            Map<Long, FormDataDetailDto> appendDetailMap = appendData.stream().collect(Collectors.toMap(FormDataDetailDto::getFieldId, detail -> detail, (k1, k2) -> k1));
            // 明细表id -> dataIndex
            Map<Long, Set<Long>> subRowIdMap = new HashMap<>();
            // 已填值字段
            List<FormDataDetailDto> removeDetails = new ArrayList<>();
            for (FormDataDetailDto detail : defaultDetails) {
                Long fieldId = detail.getFieldId();
                Long subFormId = detail.getSubFormId();
                if (subFormId != null && detail.getDataIndex() != null) {
                    // 按dataIndex是否存在判断处理明细行数据
                    subRowIdMap.computeIfAbsent(subFormId, k -> new LinkedHashSet<>()).add(detail.getDataIndex());
                }
                if (appendDetailMap.containsKey(fieldId)) {
                    removeDetails.add(detail);
                }
            }
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(removeDetails)) {
                // 1、已填值的删除
                defaultDetails.removeAll(removeDetails);
            }
            // 2、非已填 新增
            List<FormDataDetailDto> appendDetails = new ArrayList<>();
            for (Map.Entry<Long, FormDataDetailDto> entry : appendDetailMap.entrySet()) {
                FormDataDetailDto detail = entry.getValue();
                Long subFormId = detail.getSubFormId();
                if (subFormId != null) {
                    Set<Long> dataIndexList = subRowIdMap.get(subFormId);
                    if(org.apache.commons.collections.CollectionUtils.isNotEmpty(dataIndexList)){
                        for (Long dataIndex : dataIndexList) {
                            // The copy keeps every property of the appended DTO and only sets the
                            // target row's dataIndex.
                            FormDataDetailDto detailNew = new FormDataDetailDto();
                            BeanUtils.copyProperties(detail, detailNew);
                            detailNew.setDataIndex(dataIndex);
                            appendDetails.add(detailNew);
                        }
                    }
                } else {
                    FormDataDetailDto detailNew = new FormDataDetailDto();
                    BeanUtils.copyProperties(detail, detailNew);
                    appendDetails.add(detailNew);
                }
            }
            // 追加
            defaultDetails.addAll(appendDetails);
        } catch (Exception e) {
            logger.error("  流程老版 流程导入 支持节点前附加操作异常 {} ", e.getMessage(), e);
        }
    }
}
