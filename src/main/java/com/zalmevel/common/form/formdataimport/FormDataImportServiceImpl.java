/*
 * Supports importing form data and exporting import templates. batchLinkage runs field-change
 * linkage over imported details, and getDataDetails calls it after optionally filling related
 * values and recomputing monitored fields for one sub-form. buildExcelInfo lays out the template
 * metadata for one sheet, using the getSelectOptions helpers to flatten cascading selects.
 * subFormDataValidate turns configured and unique-field rules into per-row, per-field check
 * results. transHrmData rewrites employee, department and sub-company option contents in two
 * passes around one batch load of employees, departments and path names. getMapGeocode and
 * getLngAndLat turn an address into longitude and latitude through the configured map provider.
 */
package com.zalmevel.common.form.formdataimport;

import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.FormFunc;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.MonitorService;
import com.zalmevel.common.form.data.RelateService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.enums.DataQueryCondition;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.excel.ExcelUtil;
import com.zalmevel.common.form.excel.param.ImportExportDetailParam;
import com.zalmevel.common.form.excel.param.ImportExportParam;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.FormDataDefaultParam;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageRunService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageParam;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageRunData;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunActionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunResultDto;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventEnum;
import com.zalmevel.common.form.setting.fdlinkage.run.action.FdLinkageRunActionService;
import com.zalmevel.common.form.setting.validate.enums.TreatmentMethodEnum;
import com.zalmevel.common.form.setting.validate.mapper.FormDataValidateMapper;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.ImportExcelUtils;
import com.zalmevel.common.form.util.string.StringTool;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.util.browsercondition.HrmBrowserUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.component.map.api.BaseMap;
import com.zalmevel.component.map.biz.api.BaseMapSetting;
import com.zalmevel.component.map.context.MapApiContext;
import com.zalmevel.component.map.entity.MapApiParam;
import com.zalmevel.component.map.entity.MapApiResult;
import com.zalmevel.component.map.entity.MapEntity;
import com.zalmevel.component.map.entity.MapType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name formDataImportService. Its fields are only constants and injected
 * services, so every intermediate result lives in the collections passed into or built inside each
 * call.
 */
@Service("formDataImportService")
public class FormDataImportServiceImpl implements FormDataImportService {

    /**
     * Keys read from the defaultMap entry of the map configuration in getMapGeocode. The service
     * key is tried first, and MAP_KEY is the fallback when it is null or empty.
     */
    private static final String MAP_SERVICE_KEY = "mapServiceKey";

    private static final String MAP_KEY = "mapKey";

    /**
     * Holds the provider name, compared case-insensitively against MapType names in getMapGeocode
     * and getLngAndLat.
     */
    private static final String MAP_TYPE = "mapType";

    /**
     * Field names of the geocoding JSON responses read in getLngAndLat. In the first two provider
     * branches a status of "0" is required before coordinates are read.
     */
    private static final String STATUS = "status";

    private static final String RESULT = "result";

    private static final String LOCATION = "location";

    /**
     * LNG and LAT are also the keys of the map returned by getMapGeocode and getLngAndLat.
     */
    private static final String LNG = "lng";

    private static final String LAT = "lat";

    /**
     * Key in the inner map of a MapApiResult whose value is the request URL that getLngAndLat
     * fetches.
     */
    private static final String URL = "url";

    private static final Logger logger = LoggerFactory.getLogger(FormDataImportServiceImpl.class);

    /**
     * Resolves the cached linkage actions for a form. batchLinkage ends early when it yields none.
     */
    @Autowired
    private FdLinkageRunActionService fdLinkageRunActionService;

    /**
     * Runs the collected trigger data against the full value set and returns the recomputed
     * details.
     */
    @Autowired
    private FdLinkageRunService fdLinkageRunService;

    /**
     * Performs the uniqueness checks behind subFormDataValidate.
     */
    @Autowired
    private FormDataImportAPIService formDataImportAPIService;

    /**
     * Answers the duplicate-match queries for all three getDataIdByCondition variants.
     */
    @Autowired
    private FormDataDetailService formDataDetailService;

    /**
     * Supplies component maps, layout lookups and default detail rows.
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;

    /**
     * Fills related field values into a FormData in getDataDetails.
     */
    @Autowired
    private RelateService relateService;

    /**
     * Lists form function fields and recomputes monitored values in getDataDetails.
     */
    @Autowired
    private MonitorService monitorService;

    /**
     * Loads the configured validation rules of a form for subFormDataValidate.
     */
    @Autowired
    private FormDataValidateMapper formDataValidateMapper;

    /**
     * Gives the form's field metadata keyed by field id. transHrmData uses it to tell employee,
     * department and sub-company cells apart.
     */
    @Autowired
    private FormFieldService formFieldService;

    /**
     * Batch-loads employees by id for the employee formatting modes.
     */
    @Autowired
    private HrmCommonEmployeeService commonEmployeeService;

    /**
     * Cache from which departments are read by id in getLongHrmDepartmentComInfoMap.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    /**
     * Source of the form's configured level separator for full-path modes.
     */
    @Autowired
    private FormBaseSettingService formBaseSettingService;

    /**
     * Provides the map configuration whose defaultMap entry picks the geocoding provider and key.
     */
    @Autowired
    private BaseMapSetting baseMapSetting;

    /**
     * Runs field-change linkage over imported details and returns detailList with recomputed cells
     * in place of the originals. It gives all details sharing a dataIndex one rowId and builds run
     * data for each detail on a trigger field. It adds runDataList, calls the linkage runner, then
     * swaps in any result cell with the same fieldId_dataIndex key. It returns detailList
     * unchanged when no action, no run data or no runner result exists. Only the rowId pass
     * changes the input details in place.
     */
    @Override
    public List<FormDataDetail> batchLinkage(FormParam param, List<Long> subFieldIds, List<FdLinkageRunFieldDto> runDataList, List<FormDataDetail> detailList, List<FdLinkageRunFieldDto> moduleDataList,Integer importType, SimpleEmployee employee) {
        // 获取联动动作
        FdLinkageDto paramDto = new FdLinkageDto.Builder().formId(param.getFormId()).module(param.getModule().toString()).customParam(param.getCustomParam()).fdEffectValues(param.getEffectValues()).builder();
        // The lookup is scoped by form, module, custom parameters and effect values. An empty or
        // null action list returns before any rowId is assigned.
        List<FdLinkageRunActionDto> fdLinkageRunActions = fdLinkageRunActionService.listQueryRunActionByCache(paramDto,employee);
        // 验证是否存在可执行项
        if (CollectionUtils.isEmpty(fdLinkageRunActions)) {
            return detailList;
        }
        // 给明细设置相同的rowId
        Map<Long, List<FormDataDetail>> longListMap = FormUtils.listObjToMapGroup(detailList, Long.class, FormDataDetail::getDataIndex);
        // Groups are keyed by dataIndex, and details without a sub-form are skipped when the id is
        // chosen but still receive it. Example: dataIndex 3 holds a main field and two sub-form
        // cells with null rowId, so one generated id is set on all three. If the first sub-form
        // cell already had rowId 77, all three get 77.
        for (Map.Entry<Long, List<FormDataDetail>> entry : longListMap.entrySet()) {
            List<FormDataDetail> value = entry.getValue();
            if (value != null) {
                Long rowId = null;
                boolean shouldGenerateRowId = false;
                for (FormDataDetail formDataDetail : value) {
                    if (formDataDetail.getSubForm() == null) {
                        continue;
                    }
                    if (formDataDetail.getRowId() != null) {
                        rowId = formDataDetail.getRowId();
                        break;
                    }
                    if(formDataDetail.getRowId() == null){
                        shouldGenerateRowId = true;
                    }
                }
                // A group with no sub-form detail leaves both rowId and the flag unset, so its
                // details keep their own rowIds.
                if (rowId == null && shouldGenerateRowId) {
                    rowId = IdGenerator.generate();
                }
                if (rowId != null) {
                    for (FormDataDetail formDataDetail : value) {
                        formDataDetail.setRowId(rowId);
                    }
                }
            }
        }
        // Both lists are built only after the rowId pass, so the DTOs and the run data carry the
        // shared rowId.
        List<FdLinkageRunFieldDto> fdLinkageRunFieldDtoList = getFdLinkageRunFieldDtoList(detailList);
        // Empty when no action is a changeField action or when no detail sits on a trigger field.
        // In that case there is nothing to run.
        List<FdLinkageRunData> fdLinkageRunDataList = getFdLinkageRunData(detailList, fdLinkageRunActions);
        if (CollectionUtils.isEmpty(fdLinkageRunDataList)) {
            return detailList;
        }
        // runDataList carries the form's other current values, and the runner sees them next to
        // the imported cells. It is filtered in place, so the caller's list loses its sub-form
        // entries as well.
        if (CollectionUtils.isNotEmpty(runDataList)) {
            //覆盖导入时排除明细表数据
            if (importType != null && 1 == importType) {
                // getDataDetails passes importType 1 for overwrite imports and 2 otherwise, so
                // only overwrite drops the existing sub-form values.
                runDataList.removeIf(runData -> runData.getSubFormId() != null);
            }
            fdLinkageRunFieldDtoList.addAll(runDataList);
        }
        FdLinkageParam fdLinkageParam = new FdLinkageParam();
        fdLinkageParam.setRunDataList(fdLinkageRunDataList);
        fdLinkageParam.setDataList(fdLinkageRunFieldDtoList);
        fdLinkageParam.setFormId(param.getFormId());
        fdLinkageParam.setModule(param.getModule().toString());
        fdLinkageParam.setModuleDataList(moduleDataList);
        // The runner gets the trigger entries, the full value set and the module data. A null
        // result keeps detailList as it came in.
        FdLinkageRunResultDto resultDto = fdLinkageRunService.runByParams(fdLinkageParam, employee);
        if (resultDto == null) {
            return detailList;
        }
        // Keys join field id and dataIndex with an underscore, e.g. field 501 on row 2 gives
        // "501_2". A detail with no dataIndex gives a key ending in "_null".
        Map<String, FormDataDetail> linkageDetailsMap = FormUtils.listObjToMapKey(resultDto.getLinkageDataList(), String.class,
                item -> item.getFormField().getId() + "_" + item.getDataIndex(), item -> (FormDataDetail) item);
        //将linkageDataList中被修复的数据从detailList中去除
        FormUtils.listFilter(detailList, true, (item, param2) -> linkageDetailsMap.containsKey(item.getFormField().getId() + "_" + item.getDataIndex()));
        // The originals were filtered with the same key as linkageDetailsMap, so an original cell
        // and its recomputed copy are matched on fieldId_dataIndex.
        return FormUtils.listMerge(detailList, resultDto.getLinkageDataList());
    }

    /**
     * 获取联动的数据
     *
     * @param detailList         明细数据
     * @param fdLinkageRunActions 联动动作
     * @return 联动的数据
     */
    private List<FdLinkageRunData> getFdLinkageRunData(List<FormDataDetail> detailList, List<FdLinkageRunActionDto> fdLinkageRunActions) {
        // Builds one run entry for each pair of changeField action and detail on that action's
        // trigger field. An action whose trigger field is not numeric gets a null id and matches
        // no detail whose field id is non-null.
        List<FdLinkageRunData> fdLinkageRunDataList = new ArrayList<>();
        for (FdLinkageRunActionDto fdLinkageRunAction : fdLinkageRunActions) {
            if (fdLinkageRunAction.getActionType().equals(FdLinkageEventEnum.changeField.toString())) {
                // 获取联动触发字段id
                Long targetField = NumberUtil.isNumber(fdLinkageRunAction.getTargetField()) ? Long.valueOf(fdLinkageRunAction.getTargetField()) : null;
                // 获取联动目标字段id
                List<String> idList = fdLinkageRunAction.getIdList();
                // The target id strings are parsed with Long.valueOf, so a non-numeric id throws
                // NumberFormatException.
                List<Long> linkageIds = FormUtils.listObjToList(idList, Long.class, item -> Long.valueOf(item));
                // Each detail is checked against the trigger, so a trigger field imported on five
                // sub-form rows yields five run entries that differ only in dataIndex and rowId.
                for (FormDataDetail formDataDetail : detailList) {
                    // 以联动触发字段为标准遍历创建运行时对象
                    if (formDataDetail.getFormField().getId().equals(targetField)) {
                        FdLinkageRunData fdLinkageRunData = new FdLinkageRunData();
                        fdLinkageRunData.setActionType(FdLinkageEventEnum.changeField.toString());
                        // dataIndex is narrowed to int. rowId is carried as a string here, while
                        // the run-field DTOs keep it as a Long.
                        if (formDataDetail.getDataIndex() != null) {
                            fdLinkageRunData.setDataIndex(formDataDetail.getDataIndex().intValue());
                        }
                        if (formDataDetail.getRowId() != null) {
                            fdLinkageRunData.setRowId(formDataDetail.getRowId().toString());
                        }
                        fdLinkageRunData.setTargetField(String.valueOf(targetField));
                        fdLinkageRunData.setLinkageIds(linkageIds);
                        fdLinkageRunData.setDeduceDescMap(fdLinkageRunAction.getDeduceDescMap());
                        fdLinkageRunDataList.add(fdLinkageRunData);
                    }
                }
            }
        }
        return fdLinkageRunDataList;
    }

    /**
     * 映射明细数据
     */
    private List<FdLinkageRunFieldDto> getFdLinkageRunFieldDtoList(List<FormDataDetail> detailList) {
        // The field type follows the first value present. Options make a LIST field with id and
        // content pairs, then text-object content and then plain content make a TEXT field. A
        // detail with none of these gets no type or content. Sub-form id, field id, component key,
        // dataIndex and rowId are copied when present.
        return FormUtils.listObjToList(detailList, FdLinkageRunFieldDto.class, formDataDetail -> {
            FdLinkageRunFieldDto fdLinkageRunField = new FdLinkageRunFieldDto();
            // 检查是否存在选项
            if (formDataDetail.getDataOptions() != null) {
                List<FdLinkageFieldOptionDto> optionDtoList = FormUtils.listObjToList(formDataDetail.getDataOptions(), FdLinkageFieldOptionDto.class, option -> new FdLinkageFieldOptionDto(option.getOptionId(), option.getContent()));
                fdLinkageRunField.setOptionList(optionDtoList);
                fdLinkageRunField.setFieldType(BusinessValueTypeEnum.LIST.toString());
            } else if (formDataDetail.getDataText() != null) {
                fdLinkageRunField.setFieldType(BusinessValueTypeEnum.TEXT.toString());
                fdLinkageRunField.setContent(formDataDetail.getDataText().getContent());
            } else if (formDataDetail.getContent() != null) {
                fdLinkageRunField.setFieldType(BusinessValueTypeEnum.TEXT.toString());
                fdLinkageRunField.setContent(formDataDetail.getContent());
            }
            if (formDataDetail.getSubForm() != null) {
                fdLinkageRunField.setSubFormId(String.valueOf(formDataDetail.getSubForm().getId()));
            }
            fdLinkageRunField.setFieldId(String.valueOf(formDataDetail.getFormField().getId()));
            fdLinkageRunField.setComponentKey(formDataDetail.getFormField().getComponentKey());
            if (formDataDetail.getDataIndex() != null) {
                fdLinkageRunField.setDataIndex(formDataDetail.getDataIndex().intValue());
            }
            if (formDataDetail.getRowId() != null) {
                fdLinkageRunField.setRowId(formDataDetail.getRowId());
            }
            return fdLinkageRunField;
        });
    }

    /**
     * 可单独成函数插件替换
     *
     * @param formId        表单id
     * @param dataMaps      专有数据库
     * @param customFieldIds 自定义字段
     * @param fixFieldIds    字段固定数据库
     * @param fieldMap      字段map
     */
    @Override
    public List<Map<String, Object>> getDataIdByConditionCustom(Long formId, Map<Long, List<FormDataDetailDto>> dataMaps, List<Long> customFieldIds, List<String> fixFieldIds, Map<Long, FormField> fieldMap,SimpleEmployee employee) {
        // Only formId, dataMaps and employee reach the query, and the match joins all field
        // conditions with AND. customFieldIds, fixFieldIds and fieldMap do not affect the result
        // here.
        return formDataDetailService.listMatchDataIdByContent(formId, dataMaps, DataQueryCondition.AND, employee);
    }

    /**
     * 预留方法扩展注入字段自定义参数
     *
     * @param formId        表单id
     * @param dataMaps      专有数据库
     * @param customFieldIds 自定义字段
     * @param fixFieldIds    字段固定数据库
     * @param fieldMap      字段map
     * @param customMap    自定义参数
     */
    @Override
    public List<Map<String, Object>> getDataIdByConditionCustom(Long formId, Map<Long, List<FormDataDetailDto>> dataMaps, List<Long> customFieldIds, List<String> fixFieldIds, Map<Long, FormField> fieldMap,Map<String, Object> customMap, SimpleEmployee employee) {
        // Runs the same query as the six-argument overload; customMap is not passed on.
        return formDataDetailService.listMatchDataIdByContent(formId, dataMaps, DataQueryCondition.AND, employee);
    }

    /**
     * Same AND match as the overloads above, but customMap is passed to the detail service. The
     * field metadata in fieldMap is not consulted.
     */
    @Override
    public List<Map<String, Object>> getDataIdByConditionCustomAndSimpleFormField(Long formId, Map<Long, List<FormDataDetailDto>> dataMaps, List<Long> customFieldIds, List<String> fixFieldIds, Map<String, SimpleFormField> fieldMap, Map<String, Object> customMap, SimpleEmployee employee) {
        return formDataDetailService.listMatchDataIdByContent(formId, dataMaps, DataQueryCondition.AND,customMap, employee);
    }

    /**
     * 处理明细数据
     * <p>
     * 1、将关联的字段都计算出值
     * 2、将导入的数据和关联的数据都处理为一条表单数据进行联动计算
     * 3、将联动计算后的数据，再一条一条处理出差异数据后，返回给前端
     */
    @Override
    public List<FormDataDetail> getDataDetails(ImportExportParam exportParam, Integer importRow, List<FormDataDetail> detailList, List<Long> fieldIds, Long layoutId, Long subFormId, SimpleEmployee employee) {
        // Step one, only with relate fields enabled: the imported details are wrapped in a
        // submitted FormData for the given layout. relateService then fills related values,
        // limited to components of the target sub-form.
        if (!detailList.isEmpty() && exportParam.isRelateField()) {
            FormData data = new FormData();
            data.setCreateTime(new Date());
            data.setClient("import");
            data.setModule(exportParam.getModule());
            data.setOperator(employee);
            data.setDataStatus(FormDataStatus.submit);
            data.setDataDetails(detailList);
            data.setForm(new Form(exportParam.getFormId()));
            data.setFormLayout(new FormLayoutVersion(layoutId));

            Map<String, Component> subComponentMap = new HashMap<>();
            // A null component map skips relate filling entirely and leaves detailList as given.
            Map<String, Component> componentMap = formLayoutService.buildAllComponentMap(exportParam.getFormId(), employee);
            if (componentMap != null) {
                for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
                    Component component = entry.getValue();
                    // Components that are neither editable nor complex keep an empty sub-form id
                    // and never match the target sub-form.
                    String componentSubFormId = "";
                    if (component instanceof EditableComponent) {
                        componentSubFormId = ((EditableComponent) component).getSubFormId();
                    } else if (component instanceof ComplexComponent) {
                        componentSubFormId = ((ComplexComponent) component).getSubFormId();
                    }
                    if (subFormId.toString().equals(componentSubFormId)) {
                        subComponentMap.put(entry.getKey(), component);
                    }
                }
                // The returned data's details replace detailList, so the monitor and linkage steps
                // see the filled values.
                data = relateService.fillRelateValue(data, subComponentMap, false, employee);
                detailList = data.getDataDetails();
            }
        }
        // Step two, when monitoring is on: the imported rows are combined with the form's existing
        // values from the data list and monitored fields are recomputed. Rows that must not be
        // returned are then dropped.
        if ( exportParam.getExecMonitor() && CollectionUtils.isNotEmpty(detailList)) {
            String importType = exportParam.getImportType();
            List<FdLinkageRunFieldDto> dataList = exportParam.getDataList();
            List<FormDataDetail> dataDetails = FdLinkageRunFieldDto.transFdLinkageRunFieldDtoToFormDataDetail(dataList);
            // Collects the dataIndex values that existing data already uses in the target
            // sub-form. Example: existing rows 0 and 1 in sub-form 88 give {"0","1"}, and append
            // mode later treats rows at these indices as pre-existing.
            Set<String> sourceDataIndex = new HashSet<>();
            for (FdLinkageRunFieldDto runFieldDto : dataList) {
                if (runFieldDto.getDataIndex() != null && subFormId != null && Objects.equals(runFieldDto.getSubFormId(), subFormId.toString())) {
                    sourceDataIndex.add(runFieldDto.getDataIndex().toString());
                }
            }
            //覆盖模式
            if ("overwrite".equals(importType)) {
                //删除子表数据
                dataDetails.removeIf(formDataDetail -> formDataDetail.getSubForm() != null );
            }
            // Each imported field id is added to the caller's fieldIds. The same list is handed to
            // batchLinkage later. In overwrite mode the existing sub-form rows were already
            // removed from dataDetails above.
            for (FormDataDetail dataDetail : detailList) {
                fieldIds.add(dataDetail.getFormField().getId());
            }
            FormUtils.listMerge(detailList, dataDetails);
            FormData data = new FormData();
            data.setCreateTime(new Date());
            data.setClient("import");
            data.setModule(exportParam.getModule());
            data.setOperator(employee);
            data.setForm(new Form(exportParam.getFormId()));
            data.setFormLayout(new FormLayoutVersion(layoutId));
            data.setDataStatus(FormDataStatus.submit);
            data.setDataDetails(detailList);
            // A distinct copy is taken before function-driven fields are removed, so recomputation
            // still gets every imported field id.
            List<Long> fieldIdList = fieldIds.stream().distinct().collect(Collectors.toList());
            List<String> removeFieldIds = new ArrayList<>();
            // Fields computed by a form function are collected here. Their imported cells are
            // removed before changeMonitorValue runs, so the values for those fields come from
            // recomputation.
            List<FormFunc> formFuncs = monitorService.buildFormFuncs(exportParam.getFormId(), layoutId, employee);
            if (CollectionUtils.isNotEmpty(formFuncs)) {
                for (FormFunc formFunc : formFuncs) {
                    String fieldId = formFunc.getFieldId();
                    removeFieldIds.add(fieldId);
                }
            }
            // Field ids are compared as strings, matching the string form that FormFunc.getFieldId
            // returns.
            detailList.removeIf(formDataDetail -> removeFieldIds.contains((formDataDetail.getFormField().getId() + "")));
            // The recomputed data's details become detailList. Anything the recomputation added or
            // changed is what the following filters see.
            data = monitorService.changeMonitorValue(data, fieldIdList, true, true, employee);

            detailList = data.getDataDetails();
            // Details marked with deleteType 1 are dropped. In append mode a sub-form detail with
            // a dataIndex is then removed when it belongs to another sub-form or sits at an index
            // already in sourceDataIndex. Example: existing rows {"0","1"} in sub-form 88 and
            // imported rows 2 and 3 leave rows 2 and 3 of sub-form 88, and main-form details stay.
            detailList.removeIf(formDataDetail -> formDataDetail.getDeleteType() != null && formDataDetail.getDeleteType() == 1);
            //追加模式
            if ("append".equals(importType)) {
                //仅保留导入的数据部分
                detailList.removeIf(formDataDetail -> formDataDetail.getDataIndex() != null && formDataDetail.getSubForm() != null && ((sourceDataIndex.contains(formDataDetail.getDataIndex().toString()) && formDataDetail.getSubForm().getId().equals(subFormId)) || !formDataDetail.getSubForm().getId().equals(subFormId)));
            }
        }     // 执行数据联动
        // Step three: linkage runs on whatever the earlier steps left. Any exception is logged and
        // the details from before linkage are returned, because detailList is reassigned only when
        // batchLinkage succeeds.
        if (!detailList.isEmpty() && exportParam.getDataLinkage()) {
            try {
                FormParam param = new FormParam();
                param.setFormId(exportParam.getFormId());
                param.setModule(exportParam.getModule());
                param.setLayoutId(layoutId);
                param.setCustomParam(exportParam.getCustomParam());
                param.setRefId(exportParam.getRefId());
                FormLayoutVersion formLayoutVersion = (FormLayoutVersion)formLayoutService.getById(layoutId, employee);
                // Effect values are the caller's values plus the form id and, when the layout is
                // found, its multiple-layout id. They reach the linkage action lookup in
                // batchLinkage.
                List<String> effectValues = FormUtils.listAppends(exportParam.getEffectValues(),new String[]{String.valueOf(exportParam.getFormId())});
                if (formLayoutVersion != null) {
                    effectValues.add(String.valueOf(formLayoutVersion.getMultipleLayoutId()));
                }
                param.setEffectValues(effectValues);
                // Overwrite maps to 1 and any other or null import type maps to 2.
                Integer importType = "overwrite".equals(exportParam.getImportType()) ? 1 : 2;
                detailList = batchLinkage(param, fieldIds, exportParam.getDataList(), detailList, exportParam.getModuleDataList(),importType , employee);
            } catch (Exception e) {
                logger.error("明细表数据导入：导入触发字段联动异常，{}", e.getMessage(), e);
            }
        }
        return detailList;
    }

    /**
     * 构建excel表头
     *
     * @param components       组件
     * @param subFormName      子表名
     * @param i                索引值
     * @param listHeadList     列表头单
     * @param listHeads        列表头
     * @param sheetNameList    sheet名称列表
     * @param mapOptionsList   映射选项列表
     * @param mapFerNameList   映射关联名称列表
     * @param mapNamesList     映射名称列表
     * @param mapNamesMaps     映射名称地
     * @param mapStrData       映射字符串数据
     * @param mapComboIndexList 素引列表
     * @param mapRowsNum       映射行数编号
     * @param mapItemsList     项目列表
     * @param mapHeadList      映射标题列表
     */
    @Override
    public void buildExcelInfo(List<EditableComponent> components, int rowsNum,String subFormName, int i, List<List<Map<String, String>>> listHeadList, List<List<String>> listHeads, List<String> sheetNameList
            , Map<String, List<List<String>>> mapOptionsList, Map<String, List<String>> mapFerNameList, Map<String, List<List<String>>> mapNamesList, Map<String, Map<String, Map<String, List<String>>>> mapNamesMaps
            , Map<String, List<String>> mapStrData, Map<String, List<Integer>> mapComboIndexList, Map<String, Integer> mapRowsNum, Map<String, List<Integer>> mapItemsList, Map<String, List<String>> mapHeadList) throws Exception {
        // A null or empty component list returns without adding anything, so the per-sheet maps
        // get no entry for index i.
        if (CollectionUtils.isEmpty(components)) {
            return;
        }
        // All per-column lists grow together: each component adds one header, one empty strData
        // cell and one options list. itemsList and comboIndexList get one entry for a plain column
        // and selectNum entries for a select whose comboIndex is 1. A select with any other
        // non-null comboIndex adds none.
        try {
            List<String> strData = new ArrayList<>();
            List<Map<String, String>> headerList = new ArrayList<>();
            List<String> headers = new ArrayList<>();
            List<List<String>> optionsList = new ArrayList<>();
            List<String> ferNameList = new ArrayList<>();
            List<List<String>> namesList = new ArrayList<>();
            Map<String, Map<String, List<String>>> namesMaps = new HashMap<>(16);
            List<Integer> comboIndexList = new ArrayList<>();
            List<Integer> itemsList = new ArrayList<>();
            // Counter appended to the first-level cascade name. getSelectOptions returns it raised
            // by one for each cascade it registers, so names stay distinct within this sheet.
            int identityName = 1;
            for (EditableComponent component : components) {
                StringBuilder title = new StringBuilder();
                title.append(component.getTitle());
                // A required column's title gets "**" followed by a localized label.
                if (component.isRequired()) {
                    title.append("**").append(SystemEnv.getHtmlLabelName(31329L, "必填"));
                }
                if (ComponentType.Select ==
                        component.getComponentKey() && ((Select) component).getComboIndex() != null) {
                    // The select cast is guarded by the component-key check. getSelectOptions may
                    // also set componentLevel 1 on a required component that has none.
                    identityName = getSelectOptions(component, identityName, namesList, ferNameList, namesMaps, itemsList, comboIndexList);
                } else {
                    itemsList.add(0);
                    comboIndexList.add(null);
                }
                // Each header entry maps the field id to the title shown in the sheet, so columns
                // can be tied back to fields.
                Map<String, String> stringStringPair = new HashMap<>();
                stringStringPair.put(component.getFieldId(), title.toString());
                headerList.add(stringStringPair);
                headers.add(title.toString());
                strData.add("");
                List<String> options = ImportExcelUtils.getOptions(component);
                optionsList.add(options);
            }
            listHeadList.add(headerList);
            listHeads.add(headers);
            // The display name goes through ExcelUtil.validateSheetName, while the map keys use
            // "Sheet" plus i, e.g. i = 2 gives "Sheet2". Reusing an i overwrites the entries of
            // the earlier sheet in every map.
            sheetNameList.add(ExcelUtil.validateSheetName(subFormName));
            String sheetName = "Sheet" + i;
            mapOptionsList.put(sheetName, optionsList);
            mapFerNameList.put(sheetName, ferNameList);
            mapNamesList.put(sheetName, namesList);
            mapNamesMaps.put(sheetName, namesMaps);
            mapStrData.put(sheetName, strData);
            mapComboIndexList.put(sheetName, comboIndexList);
            mapRowsNum.put(sheetName, rowsNum);
            mapItemsList.put(sheetName, itemsList);
            mapHeadList.put(sheetName, headers);
        } catch (Exception e) {
            logger.error("导出模版失败{}", e.getMessage(), e);
            throw new Exception(SystemEnv.getHtmlLabelName(50465L, "导出模版失败") + "," + SystemEnv.getHtmlLabelName(14621L, "请稍后再试"));
        }
    }

    /**
     * 子表单验证
     *
     * @param validate        验证
     * @param formId          表单id
     * @param rowDataList     行数据列表
     * @param components      组件
     * @return {@link Map}<{@link Integer}, {@link Map}<{@link String}, {@link FormDataImportCheckEntity}>>
     */
    @Override
    public Map<Integer, Map<String, FormDataImportCheckEntity>> subFormDataValidate(boolean validate, Long formId, List<List<Map<String, String>>> rowDataList, List<EditableComponent> components,SimpleEmployee employee) {
        // Returns an empty map when validation is off. Otherwise the outer key is the row index
        // and the inner key is the field id string.
        Map<Integer, Map<String, FormDataImportCheckEntity>> validateMsgMap = new HashMap<>();
        if (!validate) {
            return validateMsgMap;
        }
        // The form's configured rules are loaded first. Each component marked unique then appends
        // one more rule that checks only its own field with the no-submission treatment. The
        // loaded list is extended in place.
        List<FormDataValidate> formDataValidates = formDataValidateMapper.listConfigsByFormId(formId,employee);
        components.forEach(editableComponent -> {
            if (editableComponent.getUnique()) {
                FormDataValidate formDataValidate = new FormDataValidate();
                formDataValidate.setTreatmentMethod(TreatmentMethodEnum.NOSUBMISSION);
                List<ValidationField> checkFields = new ArrayList<>();
                ValidationField field = new ValidationField();
                // The component's field id must be numeric; anything else throws
                // NumberFormatException here.
                field.setFieldId(Long.parseLong(editableComponent.getFieldId()));
                checkFields.add(field);
                formDataValidate.setCheckFields(checkFields);
                formDataValidates.add(formDataValidate);
            }
        });
        List<Integer> errorIndexList = new ArrayList<>();
        FormImportCheckValidateEntity validateEntity = new FormImportCheckValidateEntity();
        validateEntity.setFormDataValidates(formDataValidates);
        validateEntity.setComponents(components);
        validateEntity.setGroupRowDataList(rowDataList);
        validateEntity.setErrorIndexList(errorIndexList);
        // errorIndexList starts empty and reaches the checker inside the validate entity together
        // with the rules, components and grouped rows.
        List<FormDataImportCheckEntity> checkEntities = formDataImportAPIService.checkImportDataUnique(validateEntity);
        // Results are grouped by row index and keyed by field id within a row. Example: failures
        // on row 4 for fields 10 and 11 give {4: {"10": …, "11": …}}.
        Map<Integer, List<FormDataImportCheckEntity>> integerListMap = FormUtils.listObjToMapGroup(checkEntities, Integer.class, item -> item.getIndex());
        for (Map.Entry<Integer, List<FormDataImportCheckEntity>> entry : integerListMap.entrySet()) {
            Integer key = entry.getKey();
            List<FormDataImportCheckEntity> value = entry.getValue();

            Map<String, FormDataImportCheckEntity> longFormDataImportCheckEntityMap = FormUtils.listObjToMapKey(value, String.class, item->String.valueOf(item.getFieldId()));
            validateMsgMap.put(key, longFormDataImportCheckEntityMap);
        }
        return validateMsgMap;
    }

    /**
     * 添加默认数据
     *
     * @param defaultDetail 要添加默认明细
     * @param layoutId      布局id
     * @param form          形成
     * @param detailList    明细列表
     * @param subFormId     子表id
     * @param realRows      真正的行
     */
    @Override
    public void addDefaultData(boolean defaultDetail, Long layoutId, Form form, List<FormDataDetail> detailList, Long subFormId,int realRows,SimpleEmployee employee) {
        // Nothing is added unless defaults are requested and realRows is at least 2.
        if (!defaultDetail) {
            return;
        }
        // 数据不足等于两行
        if (realRows - 2 < 0) {
            return;
        }
        // 初始一个表单数据，方便后面得到参数
        FormLayoutVersion formLayoutVersion = new FormLayoutVersion(layoutId);
        formLayoutVersion.setForm(form);
        formLayoutVersion.setOperator(form.getOperator());
        Map<String, Long> subFormMaxIndexMap = new HashMap<>();
        // The sub-form's max index passed to createDataDetail is realRows - 2, e.g. realRows 5
        // gives 3. The builder is asked for sub-form details with data indices.
        subFormMaxIndexMap.put(subFormId.toString(), Long.parseLong((realRows - 2) + ""));
        List<FormDataDetail> defaultDataList = formLayoutService.createDataDetail(new FormDataDefaultParam.FormDataDefaultParamBuilder().withLayout(formLayoutVersion).withNoSubForm(false).withNeedDataIndex(true).withSubFormMaxIndexMap(subFormMaxIndexMap).build(), employee);
        // 处理当前明细默认字段，如果detaillist没有就加上去
        Map<String, String> dataDetailFieldIds = FormUtils.listObjToMapKey(detailList, String.class
                ,item -> item.getFormField().getId().toString() + item.getDataIndex()
                ,item -> (item.getFormField().getId().toString() + item.getDataIndex()));
        // The key is the field id followed directly by dataIndex, e.g. field 12 on row 3 gives
        // "123". A default detail is added as a clone only when no existing detail has the same
        // key, so imported values are never replaced by defaults.
        for (FormDataDetail defaultFieldId : defaultDataList) {
            String fieldId = defaultFieldId.getFormField().getId().toString() + defaultFieldId.getDataIndex();
            if (!dataDetailFieldIds.containsKey(fieldId)) {
                FormDataDetail cloneFormDataDetail = defaultFieldId.clone();
                detailList.add(cloneFormDataDetail);
            }
        }
    }

    /**
     * First pass over a department or sub-company cell. In the lookup modes its option ids are
     * added to orgIds for batch loading. In the id-only modes each option's content becomes "##"
     * plus its id, e.g. option 305 becomes "##305". Any other mode, or a null one, leaves the cell
     * unchanged.
     */
    private void transHrmOrgData(Set<Long> orgIds, FormDataDetail dataDetail,FormDataImportRepeatRetryType retryType) {
        List<FormDataOption> dataOptions = dataDetail.getDataOptions();
        if (CollectionUtils.isEmpty(dataOptions)) {
            return;
        }
        if (FormDataImportRepeatRetryType.departmentNum.equals(retryType)
                || FormDataImportRepeatRetryType.NameDepartmentNum.equals(retryType)
                || FormDataImportRepeatRetryType.departmentName.equals(retryType)
                || FormDataImportRepeatRetryType.subCompanyName.equals(retryType)
                || FormDataImportRepeatRetryType.allPathDepartment.equals(retryType)
                || FormDataImportRepeatRetryType.allPathSubCompany.equals(retryType)
                || FormDataImportRepeatRetryType.departmentIdAndName.equals(retryType)
                || FormDataImportRepeatRetryType.subCompanyNameAndId.equals(retryType)) {
            orgIds.addAll(FormUtils.listObjToList(dataOptions, Long.class, item-> FormBaseUtils.getLongValue(item.getOptionId())));
        }else if(FormDataImportRepeatRetryType.departmentId.equals(retryType) || FormDataImportRepeatRetryType.subCompanyId.equals(retryType)){
            dataOptions.forEach( formDataOption -> {
                String s = new StringBuilder("##").append(formDataOption.getOptionId()).toString();
                formDataOption.setContent(s);
            });
        }
    }

    /**
     * First pass over an employee cell. In the lookup modes its option ids are added to
     * employeeIds for batch loading. In the employeeId mode each option's content becomes "##"
     * plus its id straight away. Any other or null mode leaves the cell unchanged.
     */
    private void transHrmEmployeeData(Set<Long> employeeIds,FormDataDetail dataDetail,FormDataImportRepeatRetryType retryType) {
        List<FormDataOption> dataOptions = dataDetail.getDataOptions();
        if (CollectionUtils.isEmpty(dataOptions)) {
            return;
        }
        if (FormDataImportRepeatRetryType.jobNumEmployee.equals(retryType)
                ||FormDataImportRepeatRetryType.nameAndJobNumEmployee.equals(retryType)
                ||FormDataImportRepeatRetryType.allPathEmployee.equals(retryType)
                ||FormDataImportRepeatRetryType.employeeNameAndId.equals(retryType)
                ||FormDataImportRepeatRetryType.employeeName.equals(retryType)
                || FormDataImportRepeatRetryType.nameDepartmentAndState.equals(retryType)) {
            employeeIds.addAll(FormUtils.listObjToList(dataOptions, Long.class, item-> FormBaseUtils.getLongValue(item.getOptionId())));
        }else if(FormDataImportRepeatRetryType.employeeId.equals(retryType)) {
            dataOptions.forEach( formDataOption -> {
                String s = new StringBuilder("##").append(formDataOption.getOptionId()).toString();
                formDataOption.setContent(s);
            });
        }
    }

    /**
     * Rewrites option contents of employee, department and sub-company cells into the text form of
     * each component type's matching mode. A first pass collects ids or applies id-only forms.
     * Employees, departments and full paths are then loaded once, and a second pass formats each
     * option from those maps. Empty field metadata or empty params return with no change, and
     * details whose field is not in the form are skipped.
     */
    @Override
    public void transHrmData(Long formId,String module, List<ImportExportDetailParam> params, List<FormDataImportRepeatRetryType> importRepeatRetryTypes, SimpleEmployee employee) {
        Map<Long, FormField> formFieldMap = formFieldService.getFieldMapByFormId(formId, employee);
        if (MapUtils.isEmpty(formFieldMap)) {
            return;
        }
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        // One matching mode per component type. A type missing from the map yields a null mode,
        // and cells of that type are left as they are in both passes.
        Map<ComponentType, FormDataImportRepeatRetryType> repeatRetryTypeMap = FormDataImportRepeatRetryType.initRepeatRetryType(importRepeatRetryTypes);
        Set<Long> employeeIds = new HashSet<>();
        Set<Long> orgIds = new HashSet<>();
        params.forEach( param -> {
            List<FormDataDetail> dataDetails = param.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails)) {
                return;
            }
            dataDetails.forEach( dataDetail -> {
                Long formFieldId = dataDetail.getFormField().getId();
                FormField formField = formFieldMap.get(formFieldId);
                if (formField == null) {
                    return;
                }
                if (ComponentType.Employee.name().equals(formField.getComponentKey())) {
                   FormDataImportRepeatRetryType retryType = repeatRetryTypeMap.get(ComponentType.Employee);
                    transHrmEmployeeData(employeeIds, dataDetail, retryType);
                }else if (ComponentType.Department.name().equals(formField.getComponentKey())) {
                    FormDataImportRepeatRetryType retryType = repeatRetryTypeMap.get(ComponentType.Department);
                    transHrmOrgData(orgIds, dataDetail, retryType);
                }else if (ComponentType.Subcompany.name().equals(formField.getComponentKey())) {
                    FormDataImportRepeatRetryType retryType = repeatRetryTypeMap.get(ComponentType.Subcompany);
                    transHrmOrgData(orgIds, dataDetail, retryType);
                }
            } );
        } );
        // The order matters. Employees must be loaded first so their department ids can be added
        // to orgIds when departments are loaded. Full paths are built last from that extended
        // orgIds set.
        List<HrmEmployee> hrmEmployees = getHrmEmployees(importRepeatRetryTypes, employee, employeeIds);
        Map<String, HrmEmployee> longHrmEmployeeMap = FormUtils.listObjToMapKey(hrmEmployees, String.class, item -> String.valueOf(item.getId()));
        List<Long> employeeDepartmentId = FormUtils.listObjToList(hrmEmployees, Long.class, item-> item.getDepartment());
        Map<Long, HrmDepartmentComInfo> longHrmDepartmentMap = getLongHrmDepartmentComInfoMap(importRepeatRetryTypes, orgIds, employeeDepartmentId);
        String allPathLevelSeparator = getAllPathLevelSeparator(formId, module, importRepeatRetryTypes, employee);
        Map<Long, String> allPathMap = getAllPathMap(allPathLevelSeparator, importRepeatRetryTypes, employee, orgIds);
        for (ImportExportDetailParam param : params) {
            List<FormDataDetail> dataDetails = param.getDataDetails();
            if (CollectionUtils.isEmpty(dataDetails)) {
                continue;
            }
            for (FormDataDetail dataDetail : dataDetails) {
                Long formFieldId = dataDetail.getFormField().getId();
                FormField formField = formFieldMap.get(formFieldId);
                if (formField == null) {
                    continue;
                }
                if (ComponentType.Employee.name().equals(formField.getComponentKey())) {
                    FormDataImportRepeatRetryType retryType = repeatRetryTypeMap.get(ComponentType.Employee);
                    // Employee formatting also needs the department map for the full-path and
                    // name-department-state modes, and the separator for the full-path mode.
                    transHrmEmployee(dataDetail, longHrmEmployeeMap, longHrmDepartmentMap, allPathMap, retryType, allPathLevelSeparator);
                    continue;
                }
                if (ComponentType.Department.name().equals(formField.getComponentKey())) {
                    FormDataImportRepeatRetryType retryType = repeatRetryTypeMap.get(ComponentType.Department);
                    // Department and sub-company cells share one formatter, and both look their
                    // option ids up in the department map.
                    transHrmOrg(dataDetail, longHrmDepartmentMap, allPathMap,retryType);
                    continue;
                }
                if (ComponentType.Subcompany.name().equals(formField.getComponentKey())) {
                    FormDataImportRepeatRetryType retryType = repeatRetryTypeMap.get(ComponentType.Subcompany);
                    transHrmOrg(dataDetail, longHrmDepartmentMap, allPathMap,retryType);
                }
            };
        };
    }

    /**
     * Geocodes an address with the provider named in the default map configuration. It picks a
     * key, asks that provider's context for a geocode result and takes the request URL from it.
     * getLngAndLat then fetches and parses the response. Any exception is logged and the map built
     * so far is returned, which is empty.
     */
    @Override
    public Map<String, Double> getMapGeocode(String address ){
        Map<String,Double> lngAndLatMap = new HashMap<>();
        try {
            Map<String, Object> mapConfig = baseMapSetting.getMapConfig();
            Object defaultData = mapConfig.get("defaultMap");
            JSONObject defaultObject = JSONObject.parseObject(JSON.toJSONString(defaultData));
            // The service key wins; the plain key is used only when the service key is null or
            // empty.
            String mapKey = defaultObject.getString(MAP_SERVICE_KEY);
            if(StringUtils.isEmpty(mapKey)){
                mapKey = defaultObject.getString(MAP_KEY);
            }
            String mapType = defaultObject.getString(MAP_TYPE);
            MapApiResult result = new MapApiResult();
            if(MapType.BAIDU.name().equalsIgnoreCase(mapType)){
                MapEntity addressParam = MapApiParam.build(MapType.BAIDU).setAddress(address);
                BaseMap baiDuMap = MapApiContext.getBaiduContext(mapKey);
                result = baiDuMap.geoCode(addressParam).getResult(MapType.BAIDU);
            }else if(MapType.TENCENT.name().equalsIgnoreCase(mapType)){
                MapEntity addressParam = MapApiParam.build(MapType.TENCENT).setAddress(address);
                BaseMap tencentContext = MapApiContext.getTencentContext(mapKey);
                result = tencentContext.geoCode(addressParam).getResult(MapType.TENCENT);
            }else if(MapType.GAODE.name().equalsIgnoreCase(mapType)){
                MapEntity addressParam = MapApiParam.build(MapType.GAODE).setAddress(address);
                BaseMap gaodeContext = MapApiContext.getGaodeContext(mapKey);
                result = gaodeContext.geoCode(addressParam).getResult(MapType.BAIDU);
            }else if(MapType.GOOGLE.name().equalsIgnoreCase(mapType)){
                MapEntity addressParam = MapApiParam.build(MapType.GOOGLE).setAddress(address);
                BaseMap googleContext = MapApiContext.getGoogleContext(mapKey);
                result = googleContext.geoCode(addressParam).getResult(MapType.BAIDU);
            }
            // Only the URL is taken from the result; the coordinates come from fetching that URL.
            Map<String, Object> urlMap = result.getInnerMap();
            String url = (String)urlMap.get(URL);
            lngAndLatMap = getLngAndLat(url,mapType);
        }catch (Exception e){
            logger.error("获取地理位置经纬度异常{}",e.getMessage(),e);
        }
        return lngAndLatMap;
    }

    /**
     * Fetches the URL with FreeFormUtil.loadJson and parses the body with json-lib. Longitude and
     * latitude are read from the response shape of the named provider into a map keyed "lng" and
     * "lat". The first two providers leave the map empty when status is not "0". The other two
     * read a JSON path directly, and an unrecognized mapType returns an empty map.
     */
    public static Map<String, Double> getLngAndLat(String url,String mapType) {
        Map<String, Double> lngAndLatResult = new HashMap<>();
        String json = FreeFormUtil.loadJson(url);
        net.sf.json.JSONObject obj = net.sf.json.JSONObject.fromObject(json);
        if(MapType.BAIDU.name().equalsIgnoreCase(mapType)){
            if ("0".equals(obj.get(STATUS).toString())) {
                // 效果  {"status":"0","result":{"location":{"lng":120.39813939881666,"lat":36.06212043124446},"precise":0,"confidence":20,"level":"UNKNOWEN"}}
                double lng = obj.getJSONObject(RESULT).getJSONObject(LOCATION).getDouble(LNG); // 经度
                double lat = obj.getJSONObject(RESULT).getJSONObject(LOCATION).getDouble(LAT);// 纬度
                lngAndLatResult.put(LNG, lng);
                lngAndLatResult.put(LAT, lat);
            }
        }else if(MapType.TENCENT.name().equalsIgnoreCase(mapType)){
            if ("0".equals(obj.get(STATUS).toString())) {
                // For this provider the coordinates are read from a result object nested inside
                // result, not from a location object.
                double lng = obj.getJSONObject(RESULT).getJSONObject(RESULT).getDouble(LNG);// 经度
                double lat = obj.getJSONObject(RESULT).getJSONObject(RESULT).getDouble(LAT);// 维度
                lngAndLatResult.put(LNG, lng);
                lngAndLatResult.put(LAT, lat);
            }
        }else if(MapType.GAODE.name().equalsIgnoreCase(mapType)){
            // The location is one comma-separated string with longitude first, e.g. "116.48,39.99"
            // gives lng 116.48 and lat 39.99. A missing location makes split throw, which
            // getMapGeocode catches and logs.
            String location = (String)JSONPath.read(json,"$.geocodes[0].location",String.class);
            String[] locationArr = location.split(",");
            // 经度
            lngAndLatResult.put(LNG,Double.parseDouble(locationArr[0]));
            // 维度
            lngAndLatResult.put(LAT,Double.parseDouble(locationArr[1]));
        }else if(MapType.GOOGLE.name().equalsIgnoreCase(mapType)){
            JSONObject jsonObject = (JSONObject)JSONPath.read(json,"$.results[1].geometry.location",JSONObject.class);
            lngAndLatResult.put(LNG,jsonObject.getDouble(LNG));
            lngAndLatResult.put(LAT,jsonObject.getDouble(LAT));
        }
        return lngAndLatResult;
    }

    /**
     * Loads employees only when a chosen mode formats from employee data and ids were collected;
     * otherwise it returns an empty list. The query is limited to the caller's tenant and returns
     * full beans.
     */
    private List<HrmEmployee> getHrmEmployees(List<FormDataImportRepeatRetryType> importRepeatRetryTypes, SimpleEmployee employee, Set<Long> employeeIds) {
        if (!importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.jobNumEmployee)
                && !importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.nameAndJobNumEmployee)
                && !importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathEmployee)
                && !importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.employeeNameAndId)
                && !importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.nameDepartmentAndState)
                && !importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.employeeName)) {
            return new ArrayList<>();
        }
        return CollectionUtils.isNotEmpty(employeeIds) ? commonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition().setIds(new ArrayList<>(employeeIds)).setTenantKey(employee.getTenantKey()), HrmConditionResultType.BEAN.name()) : new ArrayList<>();
    }

    /**
     * Builds full organization path names for the collected org ids in descending path order,
     * joined by the given separator. This happens only for the three full-path modes; otherwise,
     * or with no ids, it returns an empty map.
     */
    private Map<Long, String> getAllPathMap(String levelSeparator, List<FormDataImportRepeatRetryType> importRepeatRetryTypes, SimpleEmployee employee, Set<Long> orgIds) {
        Map<Long, String> allPathMap = new HashMap<>();
        if (CollectionUtils.isEmpty(orgIds)) {
            return allPathMap;
        }
        if (importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathEmployee)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathDepartment)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathSubCompany)) {
            allPathMap = HrmBrowserUtil.buildOrgPathName(new ArrayList<>(orgIds), employee.getTenantKey(), new HrmOrgBrowserLevelConfig()
                    .setLevelType(HrmOrgBrowserLevelType.allorganizationPath).setLevelSeparator(levelSeparator).setOrderType(FullPathOrderTypeEnum.DESC));
        }
        return allPathMap;
    }

    /**
     * The default separator is "/". For full-path modes the form's base setting may supply
     * another, e.g. a setting of "-" gives paths joined by "-". An empty setting falls back to
     * "/". The same separator joins an employee's path and username.
     */
    private String getAllPathLevelSeparator(Long formId, String module, List<FormDataImportRepeatRetryType> importRepeatRetryTypes, SimpleEmployee employee) {
        String levelSeparator = "/";
        if (importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathEmployee)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathDepartment)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathSubCompany)) {
            FormBaseSettingDto formBaseSettingDto = formBaseSettingService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
            if (formBaseSettingDto != null) {
                return com.zalmevel.common.form.util.StringUtils.isEmpty(formBaseSettingDto.getLevelSeparator()) ? levelSeparator : formBaseSettingDto.getLevelSeparator();
            }
        }
        return levelSeparator;
    }


    /**
     * Loads departments from the cache for the modes that format with department data, keyed by
     * department id. It first adds the employees' department ids to orgIds in place, which is how
     * employee departments get full paths in getAllPathMap.
     */
    private Map<Long, HrmDepartmentComInfo> getLongHrmDepartmentComInfoMap(List<FormDataImportRepeatRetryType> importRepeatRetryTypes, Set<Long> orgIds, List<Long> employeeDepartmentId) {
        Map<Long, HrmDepartmentComInfo> longHrmDepartmentMap = new HashMap<>();
        if (importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.departmentNum)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.departmentName)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.subCompanyName)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.NameDepartmentNum)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.nameDepartmentAndState)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.departmentIdAndName)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.subCompanyNameAndId)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathEmployee)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathDepartment)
                || importRepeatRetryTypes.contains(FormDataImportRepeatRetryType.allPathSubCompany)) {
            if (CollectionUtils.isNotEmpty(employeeDepartmentId)) {
                orgIds.addAll(employeeDepartmentId);
            }
            List<HrmDepartmentComInfo> departments = CollectionUtils.isNotEmpty(orgIds) ? comInfoCache.getCacheList(HrmDepartmentComInfo.class, new ArrayList<>(orgIds)) : new ArrayList<>();
            longHrmDepartmentMap = FormUtils.listObjToMapKey(departments, Long.class, item -> item.getId());
        }
        return longHrmDepartmentMap;
    }

    /**
     * Second pass over an employee cell. Each option id is looked up in the employee map, keyed by
     * the id's string form, and its content is rewritten according to the mode. Options without a
     * loaded employee keep their content. Examples for username u1, job number E7 and option 42:
     * employeeName gives "u1", jobNumEmployee "workcode_E7", employeeNameAndId "u1##42" and
     * nameAndJobNumEmployee "u1workcode_E7".
     */
    private void transHrmEmployee(FormDataDetail dataDetail, Map<String, HrmEmployee> longHrmEmployeeMap, Map<Long, HrmDepartmentComInfo> longHrmDepartmentComInfoMap, Map<Long, String> allPathEmployeeMap, FormDataImportRepeatRetryType retryType, String allPathLevelSeparator) {
        List<FormDataOption> dataOptions = dataDetail.getDataOptions();
        if (CollectionUtils.isEmpty(dataOptions)) {
            return;
        }
        dataOptions.forEach(formDataOption -> {
            HrmEmployee hrmEmployee = longHrmEmployeeMap.get(formDataOption.getOptionId());
            if (hrmEmployee == null) {
                return;
            }
            if (FormDataImportRepeatRetryType.employeeName.equals(retryType)) {
                formDataOption.setContent(hrmEmployee.getUsername());
            } else if (FormDataImportRepeatRetryType.jobNumEmployee.equals(retryType)) {
                StringBuilder sb = new StringBuilder();
                // StringTool.appendIfNotNull skips null parts, so a missing job number leaves only
                // the "workcode_" prefix.
                StringTool.appendIfNotNull(sb,"workcode_");
                StringTool.appendIfNotNull(sb,hrmEmployee.getJobNum());
                formDataOption.setContent(sb.toString());
            } else if (FormDataImportRepeatRetryType.employeeNameAndId.equals(retryType)) {
                StringBuilder sb = new StringBuilder();
                StringTool.appendIfNotNull(sb, hrmEmployee.getUsername());
                StringTool.appendIfNotNull(sb, "##");
                StringTool.appendIfNotNull(sb, formDataOption.getOptionId());
                formDataOption.setContent(sb.toString());
            } else if (FormDataImportRepeatRetryType.nameAndJobNumEmployee.equals(retryType)){
                StringBuilder sb = new StringBuilder();
                StringTool.appendIfNotNull(sb, hrmEmployee.getUsername());
                StringTool.appendIfNotNull(sb, "workcode_");
                StringTool.appendIfNotNull(sb, hrmEmployee.getJobNum());
                formDataOption.setContent(sb.toString());
            }else if (FormDataImportRepeatRetryType.allPathEmployee.equals(retryType)){
                // The content is the department's full path, the separator and the username, e.g.
                // "HQ/Sales" + "/" + "u1" gives "HQ/Sales/u1". An employee whose department was
                // not loaded keeps the old content, and a department without a path contributes
                // nothing before the separator.
                HrmDepartmentComInfo departmentComInfo = longHrmDepartmentComInfoMap.get(hrmEmployee.getDepartment());
                if (departmentComInfo != null) {
                    Long departmentId = departmentComInfo.getId();
                    StringBuilder sb = new StringBuilder();
                    StringTool.appendIfNotNull(sb, allPathEmployeeMap.get(departmentId));
                    StringTool.appendIfNotNull(sb, allPathLevelSeparator);
                    StringTool.appendIfNotNull(sb, hrmEmployee.getUsername());
                    formDataOption.setContent(sb.toString());
                }
            }else if (FormDataImportRepeatRetryType.nameDepartmentAndState.equals(retryType)){
                // The content is username, department name and a localized status joined by "|".
                // Status "normal" and "unavailable" each have their own label, and any other
                // status gets a third one. The option is skipped when the employee's department
                // was not loaded.
                if (longHrmDepartmentComInfoMap.get(hrmEmployee.getDepartment()) == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                StringTool.appendIfNotNull(sb, hrmEmployee.getUsername());
                StringTool.appendIfNotNull(sb, "|");
                StringTool.appendIfNotNull(sb,longHrmDepartmentComInfoMap.get(hrmEmployee.getDepartment()).getName());
                StringTool.appendIfNotNull(sb, "|");
                String status;
                if ("normal".equals(hrmEmployee.getStatus())) {
                    status = SystemEnv.getHtmlLabelName(181236L, "在职");
                } else if ("unavailable".equals(hrmEmployee.getStatus())) {
                    status = SystemEnv.getHtmlLabelName(36574L, "离职");
                } else {
                    status = SystemEnv.getHtmlLabelName(15046L, "未激活");
                }
                StringTool.appendIfNotNull(sb,status);
                formDataOption.setContent(sb.toString());
            }
        });
    }

    /**
     * Second pass over a department or sub-company cell. Each option whose id has a loaded
     * department is rewritten according to the mode. Example for name Sales, code D1 and option 9:
     * departmentName gives "Sales", departmentNum "deptcode_D1", departmentIdAndName "Sales##9"
     * and NameDepartmentNum "Salesdeptcode_D1". Sub-company options are looked up in the same
     * department map.
     */
    private void transHrmOrg(FormDataDetail dataDetail, Map<Long, HrmDepartmentComInfo> longHrmDepartmentComInfoMap, Map<Long, String> allPathEmployeeMap, FormDataImportRepeatRetryType retryType) {
        List<FormDataOption> dataOptions = dataDetail.getDataOptions();
        if (CollectionUtils.isEmpty(dataOptions)) {
            return;
        }
        dataOptions.forEach(formDataOption -> {
            long optionId = FormBaseUtils.getLongValue(formDataOption.getOptionId());
            HrmDepartmentComInfo department = longHrmDepartmentComInfoMap.get(optionId);
            if (department == null) {
                return;
            }
            if (FormDataImportRepeatRetryType.departmentName.equals(retryType)) {
                formDataOption.setContent(department.getName());
            } else if (FormDataImportRepeatRetryType.subCompanyName.equals(retryType)) {
                formDataOption.setContent(department.getName());
            } else if (FormDataImportRepeatRetryType.departmentNum.equals(retryType)) {
                StringBuilder sb = new StringBuilder();
                StringTool.appendIfNotNull(sb,"deptcode_");
                StringTool.appendIfNotNull(sb,department.getCode());
                formDataOption.setContent(sb.toString());
            } else if(FormDataImportRepeatRetryType.departmentIdAndName.equals(retryType)) {
                StringBuilder sb = new StringBuilder();
                StringTool.appendIfNotNull(sb, department.getName());
                StringTool.appendIfNotNull(sb, "##");
                StringTool.appendIfNotNull(sb, formDataOption.getOptionId());
                formDataOption.setContent(sb.toString());
            }else if (FormDataImportRepeatRetryType.NameDepartmentNum.equals(retryType)) {
                StringBuilder sb = new StringBuilder();
                StringTool.appendIfNotNull(sb,department.getName());
                StringTool.appendIfNotNull(sb,"deptcode_");
                StringTool.appendIfNotNull(sb,department.getCode());
                formDataOption.setContent(sb.toString());
            }else if (FormDataImportRepeatRetryType.allPathDepartment.equals(retryType)) {
                // Full-path modes set the content from the path map by option id, which is null
                // when no path was built for that id.
                long longValue = FormBaseUtils.getLongValue(formDataOption.getOptionId());
                formDataOption.setContent(allPathEmployeeMap.get(longValue));
            }else if (FormDataImportRepeatRetryType.allPathSubCompany.equals(retryType)) {
                long longValue = FormBaseUtils.getLongValue(formDataOption.getOptionId());
                formDataOption.setContent(allPathEmployeeMap.get(longValue));
            }else if (FormDataImportRepeatRetryType.subCompanyNameAndId.equals(retryType)) {
                StringBuilder sb = new StringBuilder();
                StringTool.appendIfNotNull(sb, department.getName());
                StringTool.appendIfNotNull(sb, "##");
                StringTool.appendIfNotNull(sb, formDataOption.getOptionId());
                formDataOption.setContent(sb.toString());
            }
        });
    }

    /**
     * For a select with comboIndex 1, works out the depth selectNum and tries to register a
     * first-level name. On success it adds the flattened names, the name itself, the
     * parent-to-children map, and one item 1 with combo index 1 to selectNum per level. A clashing
     * or invalid name list still records the levels, with item 2. It returns identityName, raised
     * only on registration.
     */
    private int getSelectOptions(EditableComponent component, int identityName, List<List<String>> namesList, List<String> ferNameList, Map<String, Map<String, List<String>>> namesMaps, List<Integer> itemsList, List<Integer> comboIndexList) {
        Select select = (Select) component;
        Integer selectNum = 0;
        // Depth follows the first option at each level, e.g. A with child A1 that has child A1a
        // gives 3. An empty option list falls back to parentLeave when that is positive.
        selectNum = getCilNum(select.getOptions(), selectNum);
        //更新层级
        if (selectNum == 0 && select.getParentLeave() > 0) {
            selectNum = select.getParentLeave();
        }
        // This changes the component itself: a required component with no level is set to level 1.
        if (null == component.getComponentLevel() && component.isRequired()) {
            component.setComponentLevel(1);
        }

        //处理联动
        if (select.getComboIndex() != null && select.getComboIndex() == 1) {
            List<String> tempList = getSelectKey(select, selectNum, SystemEnv.getHtmlLabelName(50461L, "一级名称") + identityName);
            if (ImportExcelUtils.checkDoubleName(namesList, tempList) && ImportExcelUtils.validateName(tempList)) {
                //处理一、二级名称重复问题
                namesList.add(getSelectKey(select, selectNum, SystemEnv.getHtmlLabelName(50461L, "一级名称") + identityName));
                ferNameList.add(SystemEnv.getHtmlLabelName(50461L, "一级名称") + identityName);
                Map<String, List<String>> optionNameMaps = getSelectMaps(select, selectNum, SystemEnv.getHtmlLabelName(50461L, "一级名称") + identityName);
                namesMaps.put(SystemEnv.getHtmlLabelName(50461L, "一级名称") + identityName, optionNameMaps);
                // Example: selectNum 3 adds items 1, 1, 1 and combo indices 1, 2, 3, one per
                // cascade level column.
                for (int k = 0; k < selectNum; k++) {
                    itemsList.add(1);
                    comboIndexList.add(k + 1);
                }
                identityName++;
            } else {
                for (int m = 0; m < selectNum; m++) {
                    itemsList.add(2);
                    comboIndexList.add(m + 1);
                }
            }
        }
        return identityName;
    }

    /**
     * Counts depth recursively through the first option's children, adding one for each non-empty
     * level to the incoming count. getCilNum(null, 0) and getCilNum(empty, 0) both return 0.
     */
    private Integer getCilNum(List<Option> optionList, Integer selectNum) {
        if (null != optionList && !optionList.isEmpty()) {
            selectNum = selectNum + 1;
            selectNum = getCilNum(optionList.get(0).getChildren(), selectNum);
            return selectNum;
        } else {
            return selectNum;
        }
    }

    /**
     * The list starts with the first-level name, followed by option names in depth-first order as
     * buildSelectKey collects them.
     */
    private List<String> getSelectKey(Select select, Integer selectNum, String oneName) {
        List<String> lists = new ArrayList<>();
        lists.add(oneName);
        List<Option> optionList = select.getOptions();
        buildSelectKey(optionList, selectNum, lists);
        return lists;
    }

    /**
     * Adds each option name not marked other and recurses into its children while selectNum is
     * above 2, so the deepest level is not listed. With selectNum 3, names from levels one and two
     * are added. With selectNum 2 or 1, only level one is added. Children of options marked other
     * are never visited.
     */
    private void buildSelectKey(List<Option> optionList, Integer selectNum, List<String> lists) {
        if (CollectionUtils.isNotEmpty(optionList)) {
            for (Option opt : optionList) {
                if (!opt.getOther()) {
                    lists.add(opt.getName());
                    if (selectNum > 2) {
                        buildSelectKey(opt.getChildren(), selectNum - 1, lists);
                    }
                }
            }
        }
    }

    /**
     * Maps each parent name to the names of its children that are not marked other, recursing
     * while selectNum is above 1. Example at selectNum 2, with first-level name N, options A and
     * B, and A having A1 and A2: the result is N→[A,B] and A→[A1,A2]. B gets an entry only if it
     * has children.
     */
    private void buildSelectMaps(List<Option> optionList, String parent, Integer selectNum, Map<String, List<String>> maps) {
        if (CollectionUtils.isNotEmpty(optionList)) {
            List<String> optionStrs = new ArrayList<>();
            for (Option opt : optionList) {
                if (!opt.getOther()) {
                    optionStrs.add(opt.getName());
                    if (selectNum > 1) {
                        buildSelectMaps(opt.getChildren(), opt.getName(), selectNum - 1, maps);
                    }
                }
            }
            //处理不显示联动没有选项
            maps.put(parent, optionStrs);
        }
    }


    /**
     * The first-level name is the parent key for the top-level options, so the map always starts
     * from the name registered in namesMaps.
     */
    private Map<String, List<String>> getSelectMaps(Select select, Integer selectNum, String oneName) {
        Map<String, List<String>> maps = new HashMap<>(16);
        List<Option> optionList = select.getOptions();
        buildSelectMaps(optionList, oneName, selectNum, maps);
        return maps;
    }
}
