/*
 * Runs ESB action flows for form field linkage and converts values between form fields and ESB
 * parameters and results. executeEsbFlow picks one of two paths. The simple path sends a JSON
 * event of form data, field descriptors and module data through fieldLinkageTrigger. The advanced
 * path builds custom parameters with buildFormDataToEsbData, calls customTriggerEsbFlow and maps
 * the output through the configured out-parameter description. Both paths store the mapped result
 * on the shared FormEsbApiParam, and buildEsbDataToFormData then turns it into FormDataDetail
 * entries, converting each value by its component type. The simple path also records row-to-index
 * maps on that same parameter object for later use by buildSubDetail, and the remaining methods
 * copy, delete and inspect ESB flows through the remote services.
 */
package com.zalmevel.common.form.esb;

import cn.hutool.core.util.NumberUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.browser.data.FormBrowserDataDto;
import com.zalmevel.common.form.browser.data.FormBrowserEntityDto;
import com.zalmevel.common.form.browser.data.FormOptionDataDto;
import com.zalmevel.common.form.browser.data.FormOptionDto;
import com.zalmevel.common.form.browser.service.api.FormBrowserApiService;
import com.zalmevel.common.form.browser.service.data.FormBrowserDataService;
import com.zalmevel.common.form.browser.util.FormBrowserUtil;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.editable.Raty;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.datasource.dto.FormSourceFieldDto;
import com.zalmevel.common.form.entity.esb.dto.FormEsbApiDto;
import com.zalmevel.common.form.entity.esb.param.FormEsbApiParam;
import com.zalmevel.common.form.entity.esb.param.FormEsbCopyParam;
import com.zalmevel.common.form.entity.esb.util.DataSourceUtils;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContextDetail;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageFieldOptionDto;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageESBConfigType;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageESBOperationType;
import com.zalmevel.common.form.setting.fdlinkage.enums.FdLinkageParamTypeEnum;
import com.zalmevel.common.form.util.FormCostTimeUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.dto.EsbCopyActionFlowDTO;
import com.zalmevel.esb.api.dto.FieldLoadingDTO;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.esb.api.service.EsbActionFlow;
import com.zalmevel.esb.base.enums.ContextKeyEnum;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.formCalculation.FormatDataUtil;
import com.zalmevel.esb.common.sdk.formCalculation.formData.CustFormData;
import com.zalmevel.esb.common.sdk.formCalculation.formData.DetailFormData;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton with no mutable fields of its own; all per-call state travels in the
 * FormEsbApiParam passed in, so concurrent calls share nothing here except the injected services.
 */
@Service
public class FormEsbApiServiceImpl implements FormEsbApiService {
    protected static final Logger logger = LoggerFactory.getLogger(FormEsbApiServiceImpl.class);

    /**
     * Status code treated as success both for ESB trigger responses (resultCode) and for the
     * remote copy call (WeaResult code); any other value is handled as a failure.
     */
    private static final int EXECUTION_SUCCESS = 200;

    /**
     * Local ESB service used to trigger flows (simple and advanced) and to load a flow's request
     * and output field lists in queryEsbFieldParams.
     */
    @Autowired
    private EsbActionFlow esbActionFlow;

    /**
     * Resolves option ids to option records for option components in buildOptionComponent.
     */
    @Autowired
    private FormBrowserDataService formBrowserDataService;

    /**
     * Resolves browser data ids to entities for browser and file components in
     * buildRelateComponent.
     */
    @Autowired
    private FormBrowserApiService formBrowserApiService;

    /**
     * Remote ESB endpoint used only for copying and batch deleting action flows.
     */
    @RpcReference
    private EsbActionFlowRest esbActionFlowRest;

    /**
     * Only an exact match on the SIMPLE enum name selects the simple path; every other config
     * type, including null, falls through to the advanced path.
     */
    @Override
    public FormEsbApiDto executeEsbFlow(FormEsbApiParam apiParam, FormUser formUser) {

        // 简单配置
        if (Objects.equals(FdLinkageESBConfigType.SIMPLE.name(), apiParam.getConfigType())) {
            return this.executeEsbFlowSimple(apiParam, formUser);
        }
        // 高级配置
        return this.executeEsbFlowAdvanced(apiParam, formUser);
    }

    /**
     * Simple path: filters the incoming field values down to the flow's declared IN fields, shapes
     * them into main and table structures keyed by the form id, adds field descriptors and module
     * data, triggers the flow, then converts the flat ESB output into form details. It also writes
     * tableByRowIndex and esbResultData onto apiParam as side effects.
     */
    public FormEsbApiDto executeEsbFlowSimple(FormEsbApiParam apiParam, FormUser formUser) {
        // Only RuntimeException is caught; it is logged and rewrapped with a localized prefix, so
        // an inner rewrapped message can appear twice in the chain.
        try {
            // --- data prepare ---
            Long userId = formUser.getId();
            // formId becomes the top-level string key of both the form data map and the field
            // descriptor map sent to ESB.
            Long formId = apiParam.getFormId();
            // A single flow id is looked up, so the field map below holds at most this one entry.
            Long esbFlowId = apiParam.getEsbFlowId();
            // Source field metadata supplies component type, single flag and sub-form id for every
            // conversion in this method; the map below indexes it by fieldId.
            List<FormSourceFieldDto> formSourceFieldDtoList = apiParam.getSourceFieldDtoList();
            // key: fieldId
            Map<String, FormSourceFieldDto> formSourceFieldDtoMap = FormUtils.listObjToMapKey(formSourceFieldDtoList, String.class, FormSourceFieldDto::getFieldId);

            // --- ESB参数 ---
            long startTime = System.currentTimeMillis();
            // key: esbFlowId，val(key: IN\OUT，val：fieldIds)
            Map<Long, Map<String, List<String>>> esbFieldMap = queryEsbFieldParams(ListBuilder.newArrayList(esbFlowId), formUser.getTenantKey());
            // Each step of the Optional chain yields null when the flow, or its IN list, is
            // missing, leaving inFields null.
            List<String> inFields = Optional.ofNullable(esbFieldMap).map(map -> map.get(esbFlowId)).map(map -> map.get(FdLinkageParamTypeEnum.IN.name())).orElse(null);
            // Map from IN field id to itself, used purely as a lookup set so that only declared
            // input fields of the flow are sent.
            Map<String, String> inParamMap = FormListTool.listObjToMapKey(inFields, inField -> inField);
            // esb参数日志
            Map<Object, Object> esbConfigMap = MapBuilder.create().put("cost", String.valueOf(System.currentTimeMillis() - startTime)).builder();
            // Only the presence of the needSqlResult key matters, not its value; the whole field
            // map is then copied into the diagnostic map with the flow id turned into a string
            // key. The cost entry measures only the field-parameter lookup.
            if (Objects.nonNull(apiParam.getCustomParam()) && apiParam.getCustomParam().containsKey("needSqlResult")) {
                esbConfigMap.put("esbFieldMap", Objects.nonNull(esbFieldMap) ? FormListTool.listObjToMapKey(new ArrayList<>(esbFieldMap.entrySet()),
                        entry -> String.valueOf(((Entry) entry).getKey()), Entry::getValue) : null);
            }


            // --- 主、明细表数据，组件特殊转化 ---
            List<FdLinkageRunFieldDto> filterDataDetailList = FormListTool.listObjToList(apiParam.getDataList(),
                    field -> inParamMap.containsKey(field.getFieldId()) ? field : null);
            // 基础类型
            List<FdLinkageRunFieldDto> filterModuleDataList = apiParam.getModuleDataList();

            // kv: mainFieldId, mainFieldVal
            Map<String, Object> mainDatas = FormListTool.listObjToMapKey(filterDataDetailList,
                    field -> field.getFieldId(), field -> !Objects.nonNull(field.getSubFormId()) ? getDetailValue(field, formSourceFieldDtoMap.get(field.getFieldId())) : null);

            // key: subFormId, val: List: 表格字段数据
            Map<String, List<FdLinkageRunFieldDto>> tableGroup = FormListTool.listObjToMapGroup(filterDataDetailList, FdLinkageRunFieldDto::getSubFormId,
                    field -> Objects.nonNull(field.getSubFormId()) ? field : null);
            // map key:subFormId,val:Map：key:rowKey:val:List：表格fieldId,fieldValue
            Map<String, Object> tableDatas = FormListTool.listObjToMapKey(new ArrayList<>(tableGroup.entrySet()),
                    Entry::getKey,
                    entry -> {
                        // rowKey:val:List：表格fieldId,fieldValue
                        Map<String, List<FdLinkageRunFieldDto>> rowDatas = FormListTool.listObjToCustomMapGroup(new LinkedHashMap<>(), entry.getValue(),
                                row -> Objects.nonNull(row.getRowId()) ? String.valueOf(row.getRowId()) :
                                        (Objects.nonNull(row.getDataIndex()) ? String.valueOf(row.getDataIndex()) : null),
                                row -> (Objects.nonNull(row.getRowId()) || Objects.nonNull(row.getDataIndex())) ? row : null);
                        // rowValue:map：key：表格fieldId,值：表格fieldId,fieldValue
                        return FormListTool.listObjToList(new ArrayList<>(rowDatas.entrySet()), rowEntry ->
                                FormListTool.listObjToCustomMapKey(MapBuilder.create().put("rowId", rowEntry.getKey()).builder(), rowEntry.getValue(),
                                        FdLinkageRunFieldDto::getFieldId, detail -> getDetailValue(detail, formSourceFieldDtoMap.get(detail.getFieldId())))
                        );
                    }
            );
            // key: subFormId, val(key: rowId, val: dataIndex)
            @SuppressWarnings("unchecked")
            Map<String, Map<Long, Long>> tableByRowIndex = FormListTool.listObjToMapKey(new ArrayList<>(tableGroup.entrySet()),
                    Entry::getKey,
                    entry -> FormListTool.listObjToMapKey(entry.getValue(),
                            dto -> Optional.ofNullable(dto.getRowId()).orElse(Objects.nonNull(dto.getDataIndex()) ? Long.valueOf(dto.getDataIndex()) : null),
                            dto -> Objects.nonNull(dto.getDataIndex()) ? Long.valueOf(dto.getDataIndex()) : null));
            // Stored on apiParam because buildSubDetail reads it later to map returned rows back
            // to their data index. Example: a sub-form "s1" row with rowId 101 and dataIndex 3
            // gives {"s1": {101: 3}}; a new row with no rowId but dataIndex 2 is keyed by its
            // index, giving {2: 2}.
            apiParam.setTableByRowIndex(tableByRowIndex);

            // Main values and per-sub-form row lists are merged under the form id, e.g. {"123":
            // {"f1": "abc", "s1": [{"rowId": "101", "f2": "x"}]}}; each row map carries its rowId
            // (or dataIndex) as the "rowId" entry.
            Map<Object, Object> formDataMap = MapBuilder.create().put(formId + "", FormUtils.mapMerge(mainDatas, tableDatas)).builder();

            // --- 模块/基础信息数据，不需要特殊格式化 ---
            Map<String, Object> moduleDatas = FormListTool.listObjToMapKey(filterModuleDataList, FdLinkageRunFieldDto::getFieldId,
                    field -> {
                        // Module values need no source metadata: OBJECT joins option ids into one
                        // comma string and LIST keeps them as a list. Example: option ids a and b
                        // give "a,b" for OBJECT and ["a","b"] for LIST. Any other type sends its
                        // content, with null replaced by "".
                        if (BusinessValueTypeEnum.LIST.toString().equals(field.getFieldType()) || BusinessValueTypeEnum.OBJECT.toString().equals(field.getFieldType())) {
                            return BusinessValueTypeEnum.OBJECT.toString().equals(field.getFieldType()) ?
                                    FormUtils.listJoinString(field.getOptionList(), ",", FdLinkageFieldOptionDto::getId) :
                                    FormUtils.listObjToList(field.getOptionList(), String.class, FdLinkageFieldOptionDto::getId);
                        } else {
                            return field.getContent() == null ? "" : field.getContent();
                        }
                    }
            );

            // Module values are nested under the "entry" key inside the ModuleField context entry.
            Map<Object, Object> moduleDataEntity = MapBuilder.create().put("entry", moduleDatas).builder();

            // --- 表单字段数据 ---
            Map<String, Object> mainFieldObj = FormListTool.listObjToMapKey(formSourceFieldDtoList, FormSourceFieldDto::getFieldId,
                    (field) -> !Objects.nonNull(field.getSubFormId()) ? MapBuilder.create().put("Flag", field.getFieldId())
                            .put("Name", field.getFieldName()).put("Type", field.getComponentKey()).builder() : null);

            // Only metadata entries that have both a field id and a sub-form id are grouped, so
            // each group lists the columns of one table.
            Map<String, List<FormSourceFieldDto>> tableFieldGroup = FormListTool.listObjToMapGroup(formSourceFieldDtoList, FormSourceFieldDto::getSubFormId,
                    field -> (Objects.nonNull(field.getFieldId()) && Objects.nonNull(field.getSubFormId())) ? field : null);

            // key:subFormId, val:Map：key:fieldId,val:interfaceParam
            Map<String, Object> tableFieldObj = FormListTool.listObjToMapKey(new ArrayList<>(tableFieldGroup.entrySet()), Entry::getKey,
                    entry -> FormListTool.listObjToMapKey(entry.getValue(), FormSourceFieldDto::getFieldId,
                            fieldDto -> MapBuilder.create().put("Flag", fieldDto.getFieldId())
                                    .put("Name", fieldDto.getFieldName()).put("Type", fieldDto.getComponentKey()).builder()));

            // Field descriptors mirror the data layout: main fields map to Flag/Name/Type maps,
            // and each sub-form id maps to its own fieldId-to-descriptor map, all under the form
            // id.
            Map<String, Object> fieldMap = MapBuilder.<String, Object>create().put(formId + "",
                    FormUtils.mapMerge(mainFieldObj, tableFieldObj)).builder();

            // Three context entries, keyed by the ESB context key values, carry form data, field
            // descriptors and module data; the whole map is serialized to one JSON string below.
            Map<String, Object> eventParams = MapBuilder.<String, Object>create().put(ContextKeyEnum.FormData.getValue(), formDataMap).put(ContextKeyEnum.FormField.getValue(), fieldMap)
                    .put(ContextKeyEnum.ModuleField.getValue(), moduleDataEntity).builder();

            // --- ESB执行 ---
            EventParams params = new EventParams();
            // Fixed event type for this trigger; the module from apiParam is reported as the event
            // source.
            params.setEventType("FieldLinkage");
            params.setSource(apiParam.getModule());
            params.setEmployeeId(userId + "");
            params.setEsbFlowId(esbFlowId);
            // Event parameters travel as a JSON string, not as an object, so every value above
            // must be serializable by fastjson.
            params.setEventParams(JSON.toJSONString(eventParams));

            // Timer is reset here so the cost records cover only the ESB call; the log detail
            // below also uses this reset value as its start time.
            startTime = System.currentTimeMillis();
            // Synchronous trigger scoped by tenant; a null response fails later at getResultCode
            // with a NullPointerException, which the catch block rewraps.
            EsbResponseEntity<?> entity = esbActionFlow.fieldLinkageTrigger(params, formUser.getTenantKey());
            FormCostTimeUtil.addCostTime(apiParam.getFormId(), "      " + String.format("(%s)ms", System.currentTimeMillis() - startTime)
                    + ": [LINKAGE][SOURCE][ESB] executeEsb customTriggerEsbFlow: param:{esbId: " + esbFlowId + "} ");
            // Elapsed time is computed again after the cost record, so this log value can be
            // slightly larger than the recorded cost.
            logger.info("[LINKAGE][ESB]:" + esbFlowId + ":" + String.format("(%s)ms", System.currentTimeMillis() - startTime));

            // --- esb日志 ---
            if (Objects.nonNull(apiParam.getCustomParam()) && Objects.nonNull(apiParam.getCustomParam().get("LOG_DETAIL_FD_LINKAGE"))) {
                // Log detail object is supplied by the caller inside customParam and mutated in
                // place; a value of another type raises ClassCastException, which the catch block
                // rewraps.
                FdLinkageLogContextDetail logContextDetail = (FdLinkageLogContextDetail) apiParam.getCustomParam().get("LOG_DETAIL_FD_LINKAGE");
                logContextDetail.setStartTime(startTime);
                logContextDetail.setEndTime(System.currentTimeMillis());
                // Response data is recorded before the result code is checked, so failed calls are
                // still logged; it is replaced below with a fuller map when needSqlResult is
                // present.
                logContextDetail.setResponseDataMap(MapBuilder.create().put("result", entity).put("esbParamMap", esbConfigMap).put("esbId", params.getEsbFlowId()).builder());

                if (Objects.nonNull(apiParam.getCustomParam()) && apiParam.getCustomParam().containsKey("needSqlResult")) {
                    // needEsbResult additionally records the raw form and module input lists;
                    // without it those entries are null.
                    boolean needEsbResult = apiParam.getCustomParam().containsKey("needEsbResult");
                    logContextDetail.setRequestDataMap(MapBuilder.create().put("params", params).put("formDataList", needEsbResult ? apiParam.getDataList() : null)
                            .put("moduleDataList", needEsbResult ? apiParam.getModuleDataList() : null).builder());
                    logContextDetail.setResponseDataMap(MapBuilder.create().put("result", entity).put("esbParamMap", esbConfigMap).put("esbId", params.getEsbFlowId())
                            .put("esbResultData", FormatDataUtil.outLinkData(entity)).builder());
                }
            }

            // Success check runs only after logging; any code other than 200 aborts with the
            // serialized response appended to the message.
            int resultCode = entity.getResultCode();
            if (resultCode != EXECUTION_SUCCESS) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299954, "执行ESB接口失败EsbResponseEntity：") + JSON.toJSONString(entity));
            }
            // esb结果转换为拉取字段结果
            apiParam.setEsbResultData(FormatDataUtil.outLinkData(entity));
            // Converts the stored ESB output into form details, reading both esbResultData and
            // tableByRowIndex from apiParam.
            return this.buildEsbDataToFormData(apiParam, formUser);
        } catch (RuntimeException e) {
            logger.error("执行ESB失败", e);
            // Original exception is chained as the cause and its message appended after the
            // localized prefix.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299953, "执行ESB失败") + e.getMessage(), e);
        }
    }

    /**
     * Advanced path: the in- and out-parameter configurations arrive as JSON on apiParam. Form
     * values become custom parameters, the flow is triggered, and the output is mapped through the
     * out configuration before being converted into form details.
     */
    public FormEsbApiDto executeEsbFlowAdvanced(FormEsbApiParam apiParam, FormUser formUser) {
        EventParams params = new EventParams();
        params.setEsbFlowId(apiParam.getEsbFlowId());
        params.setSource(apiParam.getModule());
        params.setEmployeeId(String.valueOf(formUser.getId()));

        // outParamData describes how the ESB response maps back into form fields.
        String outParamData = apiParam.getOutParamData();
        long startTime = System.currentTimeMillis();
        // startDate keeps the method's start for the log detail, while startTime is reset before
        // each timed step.
        long startDate = startTime;
        // Parsing happens outside the try block, so a parse failure surfaces with its own
        // localized message rather than the "执行ESB失败" wrapper.
        OutFormDto outFormDto = FormUtils.fastJsonParseObject(outParamData, OutFormDto.class, SystemEnv.getHtmlLabelName(299948, "ESB参数转换异常"));

        // Builds the custom parameters from form and module values; this call is also outside the
        // try block, so its exception is not rewrapped.
        FormEsbApiDto formEsbApiDto = this.buildFormDataToEsbData(apiParam, formUser);
        params.setCustomParams(formEsbApiDto.getCustomParam());

        // Records the time spent parsing the out configuration and building the parameters.
        FormCostTimeUtil.addCostTime(apiParam.getFormId(), "      " + String.format("(%s)ms", System.currentTimeMillis() - startTime)
                + ": [LINKAGE][SOURCE][ESB] build_param: param:{esbId: " + apiParam.getEsbFlowId() + "} ");
        // Catches every Exception here, unlike the simple path, so checked exceptions from the ESB
        // client are wrapped too.
        try {
            startTime = System.currentTimeMillis();
            // Custom trigger takes the prepared custom parameters instead of a JSON event string.
            EsbResponseEntity<?> entity = esbActionFlow.customTriggerEsbFlow(params, formUser.getTenantKey());
            FormCostTimeUtil.addCostTime(apiParam.getFormId(), "      " + String.format("(%s)ms", System.currentTimeMillis() - startTime)
                    + ": [LINKAGE][SOURCE][ESB] executeEsb customTriggerEsbFlow: param:{esbId: " + apiParam.getEsbFlowId() + "} ");
            logger.info("[LINKAGE][ESB]:" + params.getEsbFlowId() + ":" + String.format("(%s)ms", System.currentTimeMillis() - startTime));

            // esb日志
            if (Objects.nonNull(apiParam.getCustomParam()) && Objects.nonNull(apiParam.getCustomParam().get("LOG_DETAIL_FD_LINKAGE"))) {
                FdLinkageLogContextDetail logContextDetail = (FdLinkageLogContextDetail) apiParam.getCustomParam().get("LOG_DETAIL_FD_LINKAGE");
                // Unlike the simple path, the log start time is the method start, so it includes
                // parameter building.
                logContextDetail.setStartTime(startDate);
                logContextDetail.setEndTime(System.currentTimeMillis());
                logContextDetail.setResponseDataMap(MapBuilder.create().put("result", entity).put("esbId", params.getEsbFlowId()).builder());

                if (Objects.nonNull(apiParam.getCustomParam()) && apiParam.getCustomParam().containsKey("needSqlResult")) {
                    boolean needEsbResult = apiParam.getCustomParam().containsKey("needEsbResult");
                    // With needEsbResult the request log also carries the raw input lists, the
                    // mapped ESB output and a form-detail conversion; each of these is computed
                    // only when the flag is present.
                    logContextDetail.setRequestDataMap(MapBuilder.create().put("params", params).put("formDataList", needEsbResult ? apiParam.getDataList() : null)
                            .put("moduleDataList", needEsbResult ? apiParam.getModuleDataList() : null)
                            .put("outTriggerData", needEsbResult ? FormatDataUtil.outTriggerData(outFormDto, entity) : null)
                            .put("esbDataToFormData", needEsbResult ? this.buildEsbDataToFormData(apiParam, formUser): null)
                            .builder());
                }
            }

            // Result code is checked after logging, as in the simple path.
            int resultCode = entity.getResultCode();
            if (resultCode != EXECUTION_SUCCESS) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299954, "执行ESB接口失败EsbResponseEntity：") + JSON.toJSONString(entity));
            }
            // Out configuration decides which response values land in the mainTable map consumed
            // by buildEsbDataToFormData.
            Map<String, Object> outCustomParams = FormatDataUtil.outTriggerData(outFormDto, entity);
            // esb结果转换为拉取字段结果
            apiParam.setEsbResultData(outCustomParams);

            startTime = System.currentTimeMillis();
            // Converts the mapped output into form details and records that conversion's cost
            // separately.
            FormEsbApiDto resultApiDto = this.buildEsbDataToFormData(apiParam, formUser);
            FormCostTimeUtil.addCostTime(apiParam.getFormId(), "      " + String.format("(%s)ms", System.currentTimeMillis() - startTime)
                    + ": [LINKAGE][SOURCE][ESB] build_result buildEsbDataToFormData: param:{esbId: " + apiParam.getEsbFlowId() + "} ");
            return resultApiDto;
        } catch (Exception e) {
            logger.error("执行ESB失败", e);
            // Any failure inside the try block is rewrapped with the localized prefix and chained.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299953, "执行ESB失败") + e.getMessage(), e);
        }
    }

    /**
     * 表单值转换为ESB接口值
     */
    @Override
    public FormEsbApiDto buildFormDataToEsbData(FormEsbApiParam apiParam, FormUser formUser) {
        // Builds the ESB custom parameters from form and module values. Main values are keyed by
        // fieldId, table rows are grouped per sub-form, and the in-parameter JSON configuration
        // then tells FormatDataUtil how to lay them out.
        FormEsbApiDto formEsbApiDto = new FormEsbApiDto();
        String inParamData = apiParam.getInParamData();
        List<FdLinkageRunFieldDto> dataDetailList = apiParam.getDataList();
        List<FdLinkageRunFieldDto> moduleDataList = apiParam.getModuleDataList();
        List<FormSourceFieldDto> formSourceFieldDtoList = apiParam.getSourceFieldDtoList();
        // Indexes source metadata by fieldId so getDetailValue can check each field's single flag.
        Map<String, FormSourceFieldDto> formSourceFieldDtoMap = FormUtils.listObjToMapKey(formSourceFieldDtoList, String.class, FormSourceFieldDto::getFieldId);

        // Concatenates form data and module data starting from a fresh list, so both kinds feed
        // the same main and table mapping.
        List<FdLinkageRunFieldDto> allDataDetailList = FormUtils.listMerge(FormUtils.listMerge(new ArrayList<>(), dataDetailList), moduleDataList);

        // 客制化参数格式化
        // 主表业务字段
        Map<String, FdLinkageRunFieldDto> mainFormMap = FormUtils.listObjToMapKey(allDataDetailList, String.class, FdLinkageRunFieldDto::getFieldId);

        Map<String, Object> mainData = new HashMap<>();
        for (Entry<String, FdLinkageRunFieldDto> mainForm : mainFormMap.entrySet()) {
            FdLinkageRunFieldDto value = mainForm.getValue();
            // A field without matching source metadata is treated as not single, so its option ids
            // stay a list.
            mainData.put(mainForm.getKey(), getDetailValue(value, formSourceFieldDtoMap.get(mainForm.getKey())));
        }

        // 明细表业务字段
        List<DetailFormData> detailForms = getDetailFormData(allDataDetailList, formSourceFieldDtoMap);

        try {
            // Parsed inside the try block, so malformed in-parameter JSON is reported with the
            // localized conversion message.
            OutFormDto inFormDto = JSON.parseObject(inParamData, OutFormDto.class);

            CustFormData custFormData = new CustFormData();
            custFormData.setMainData(mainData);
            custFormData.setDetailForms(detailForms);
            // triggerData applies the in-parameter configuration to the collected main and table
            // data and returns the map sent as the custom parameters.
            Map<String, Object> customParams = FormatDataUtil.triggerData(inFormDto, custFormData);
            formEsbApiDto.setCustomParam(customParams);
        } catch (Exception e) {
            // Only the message of the original exception is kept; it is not attached as the cause.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299974, "执行") + SystemEnv.getHtmlLabelName(299948, "ESB参数转换异常") + e.getMessage());
        }
        return formEsbApiDto;
    }

    /**
     * Groups entries by sub-form id, then by row (rowId first, dataIndex as fallback), in
     * encounter order. Each row becomes a map whose "rowId" entry is that key. Example: two fields
     * of row 101 in sub-form 7 give DetailFormData formId "7" with datas [{"rowId": "101", "f2":
     * ..., "f3": ...}].
     */
    private List<DetailFormData> getDetailFormData(List<FdLinkageRunFieldDto> dataDetailList, Map<String, FormSourceFieldDto> formSourceFieldDtoMap) {
        // 明细表业务字段
        Map<String, List<FdLinkageRunFieldDto>> subFormMap = FormUtils.listObjToLinkedMapGroup(dataDetailList, String.class, formDataDetail -> {
            if (formDataDetail.getSubFormId() != null) {
                return String.valueOf(formDataDetail.getSubFormId());
            }
            return null;
        });
        List<DetailFormData> detailForms = new ArrayList<>();
        for (Entry<String, List<FdLinkageRunFieldDto>> subForm : subFormMap.entrySet()) {
            DetailFormData detailFormData = new DetailFormData();
            detailFormData.setFormId(subForm.getKey());
            // Linked grouping keeps the rows in their incoming order, which becomes the order of
            // datas.
            Map<String, List<FdLinkageRunFieldDto>> subFormRowMap = FormUtils.listObjToLinkedMapGroup(subForm.getValue(), String.class, formDataDetail -> {
                if (formDataDetail.getRowId() != null) {
                    return String.valueOf(formDataDetail.getRowId());
                }
                if (formDataDetail.getDataIndex() != null) {
                    return String.valueOf(formDataDetail.getDataIndex());
                }
                return null;
            });
            List<Map<String, Object>> data = new ArrayList<>();
            for (Entry<String, List<FdLinkageRunFieldDto>> subFormRow : subFormRowMap.entrySet()) {
                // The row map is seeded with "rowId" before the field values are added, so a field
                // whose id is "rowId" would overwrite it.
                data.add(
                        FormListTool.listObjToCustomMapKey(MapBuilder.<String, Object>create().put("rowId", subFormRow.getKey()).builder(), subFormRow.getValue(),
                                dataDetail -> String.valueOf(dataDetail.getFieldId()),
                                dataDetail -> getDetailValue(dataDetail, formSourceFieldDtoMap.get(dataDetail.getFieldId()))
                        )
                );
            }
            // datas holds one map per row.
            detailFormData.setDatas(data);
            detailForms.add(detailFormData);
        }
        return detailForms;
    }

    /**
     * ESB值转换为表单值
     */
    @Override
    public FormEsbApiDto buildEsbDataToFormData(FormEsbApiParam apiParam, FormUser formUser) {
        // Converts ESB output into form details. It reads the "mainTable" map: a list value is
        // treated as table rows, and any other value as a single main or business field. A null
        // esbResultData returns a DTO with no detail list set.
        FormEsbApiDto formEsbApiDto = new FormEsbApiDto();
        List<FormSourceFieldDto> formSourceFieldDtoList = apiParam.getSourceFieldDtoList();
        Map<String, FormSourceFieldDto> formSourceFieldDtoMap = FormUtils.listObjToMapKey(formSourceFieldDtoList, String.class, FormSourceFieldDto::getFieldId);
        Map<String, Object> inParam = apiParam.getEsbResultData();

        if (inParam != null) {
            // Unchecked cast: "mainTable" must hold a Map when present, otherwise a
            // ClassCastException is thrown.
            Map<String, Object> mainTables = inParam.containsKey("mainTable") ? (Map<String, Object>) inParam.get("mainTable") : null;
            List<FormDataDetail> dataDetailDtoList = new ArrayList<>();
            if (mainTables != null) {
                for (Entry<String, Object> mainTable : mainTables.entrySet()) {
                    String key = mainTable.getKey();
                    Object value = mainTable.getValue();
                    // List values are treated as table rows; an empty list adds nothing.
                    if (value instanceof List) {
                        List<?> list = (List<?>) value;
                        if (!CollectionUtils.isEmpty(list)) {
                            // When both a table id and a row id are set, the call targets one row,
                            // so only the first returned row is used.
                            boolean isRow = Objects.nonNull(apiParam.getTableId()) && Objects.nonNull(apiParam.getRowId());
                            List<FormDataDetail> subDetail = this.buildSubDetail(apiParam, isRow ? Collections.singletonList(list.get(0)) : list, formSourceFieldDtoMap, formUser);

                            dataDetailDtoList.addAll(subDetail);
                        }
                    } else {
                        // Scalars are stringified; a null value stays null.
                        String content = Objects.nonNull(value) ? String.valueOf(value) : null;
                        FormSourceFieldDto formSourceFieldDto = formSourceFieldDtoMap.get(key);
                        // Known form fields with content go through component conversion;
                        // everything else, including known fields whose value is null, is treated
                        // as a business field.
                        if (formSourceFieldDto != null && content != null) {
                            FormDataDetail formDataDetail = this.buildMainDetail(apiParam, content, formSourceFieldDto, formUser);
                            dataDetailDtoList.add(formDataDetail);
                        } else {
                            List<BusinessField> businessFields = apiParam.getBusinessFields();
                            // Business fields are indexed by valueKey; this index is rebuilt for
                            // each such entry.
                            Map<String, BusinessField> businessFieldMap = FormUtils.listObjToMapKey(businessFields, String.class, BusinessField::getValueKey);
                            // The static helper decides what to add to dataDetailDtoList for this
                            // key; the BusinessField lookup may be null.
                            FdLinkageRunFieldDto.buildBusinessDataDetails(dataDetailDtoList, key, content, businessFieldMap.get(key));
                        }
                    }
                }
            }
            // Details are added in mainTable iteration order, with table rows expanded in place.
            formEsbApiDto.setDataDetailList(dataDetailDtoList);
        }
        return formEsbApiDto;
    }

    /**
     * Each element of value must be a Map of fieldId to value, or a ClassCastException is thrown.
     * Keys without source metadata are skipped, so each row yields one detail per known field.
     */
    private List<FormDataDetail> buildSubDetail(FormEsbApiParam apiParam, Object value, Map<String, FormSourceFieldDto> formSourceFieldDtoMap, FormUser user) {
        List<FormDataDetail> dataDetails = new ArrayList<>();
        for (int i = 0; i < ((List<?>) value).size(); i++) {
            Object m = ((List<?>) value).get(i);
            // 明细表dataIndex从1开始
            Long dataIndex = i + 1L;
            // Unchecked cast: each returned row is expected to be a map keyed by field id.
            Map<String, Object> sM = (Map<String, Object>) m;
            Map<String, Map<Long, Long>> tableByRowIndex = apiParam.getTableByRowIndex();
            // A returned rowId is honored only for RUN_TABLE operations that are not aimed at one
            // row, and only when it is all digits; otherwise itemRowId is null.
            Long itemRowId = Objects.equals(FdLinkageESBOperationType.RUN_TABLE.name(), apiParam.getOperationType()) && Objects.isNull(apiParam.getRowId()) ?
                    Optional.ofNullable(sM.get("rowId")).map(String::valueOf).map(id -> StringUtils.isNumeric(id) ? Long.valueOf(id) : null).orElse(null) : null;

            for (Entry<String, Object> subDetail : sM.entrySet()) {
                FormDataDetail detail = new FormDataDetail();
                String subKey = subDetail.getKey();
                String subValue = Objects.nonNull(subDetail.getValue()) ? String.valueOf(subDetail.getValue()) : null;
                FormSourceFieldDto formSourceFieldDto = formSourceFieldDtoMap.get(subKey);
                if (formSourceFieldDto != null) {
                    // fieldId must parse as a Long, or a NumberFormatException ends the
                    // conversion.
                    FormField formField = new FormField(Long.valueOf(formSourceFieldDto.getFieldId()),
                            formSourceFieldDto.getComponentKey(), formSourceFieldDto.getFieldName());
                    detail.setFormField(formField);
                    // Every table detail carries its sub-form id, or 0 when it is not numeric.
                    detail.setSubForm(buildSimpleSubForm(formSourceFieldDto));
                    convertMainContent(apiParam, detail, subValue, formSourceFieldDto, user);
                    Map<Long, Long> rowByIndexMap = Optional.ofNullable(tableByRowIndex).map(map -> map.get(formSourceFieldDto.getSubFormId())).orElse(null);
                    // The returned rowId is mapped back to its original dataIndex when known;
                    // otherwise the 1-based position is used. Example: map {101: 3} and itemRowId
                    // 101 give dataIndex 3; an unknown id 205 in the second row gives 2.
                    detail.setDataIndex(Objects.nonNull(itemRowId) && Objects.nonNull(rowByIndexMap) ? rowByIndexMap.getOrDefault(itemRowId, dataIndex) : dataIndex);
                    // rowId is kept only when it differs from the chosen dataIndex. Example: 101
                    // vs 3 keeps 101; a row keyed only by index (2 to 2) gives rowId null, marking
                    // it as an index-addressed row.
                    detail.setRowId(!Objects.equals(detail.getDataIndex(), itemRowId) ? itemRowId : null);
                    dataDetails.add(detail);
                }
            }
        }
        return dataDetails;
    }


    /**
     * Main fields have no sub-form id, so they also fall back to 0 here.
     */
    private SubForm buildSimpleSubForm(FormSourceFieldDto formSourceFieldDto) {
        SubForm subForm = new SubForm();
        subForm.setId(NumberUtil.isNumber(formSourceFieldDto.getSubFormId()) ? Long.parseLong(formSourceFieldDto.getSubFormId()) : 0);
        return subForm;
    }

    /**
     * Content is converted before the FormField is attached, so a conversion failure leaves no
     * half-built detail.
     */
    private FormDataDetail buildMainDetail(FormEsbApiParam apiParam, String value, FormSourceFieldDto formSourceFieldDto, FormUser formUser) {
        FormDataDetail formDataDetail = new FormDataDetail();
        this.convertMainContent(apiParam, formDataDetail, value, formSourceFieldDto, formUser);
        // fieldId must be numeric for Long.valueOf.
        FormField formField = new FormField(Long.valueOf(formSourceFieldDto.getFieldId()),
                formSourceFieldDto.getComponentKey(),
                formSourceFieldDto.getFieldName());
        formDataDetail.setFormField(formField);
        return formDataDetail;
    }

    /**
     * Fills detail from a raw ESB string according to componentKey, and the branch order matters.
     * The SOURCE_IN_FD_LINKAGE flag keeps browser, file and option values as bare ids with no
     * lookup. Otherwise browser and file values, then options, are resolved through services, and
     * text area, money, rating and switch have their own rules. Any other component, including
     * date and number, becomes plain content.
     */
    private void convertMainContent(FormEsbApiParam apiParam, FormDataDetail detail, String value, FormSourceFieldDto formSourceFieldDto, FormUser formUser) {
        String componentKey = formSourceFieldDto.getComponentKey();
        Map<String, String> configMap = formSourceFieldDto.getConfigMap();
        Map<String, Object> customParam = apiParam.getCustomParam();
        // Only the presence of the key matters; with it, no service lookup happens for these
        // component types.
        if (Objects.nonNull(customParam) && customParam.containsKey("SOURCE_IN_FD_LINKAGE") && (FormBrowserUtil.isBrowserFile(componentKey) || FormBrowserUtil.isBrowserBasic(componentKey) || ComponentConfig.isOptionComponent(componentKey))) {
            buildSimpleOptComponent(detail, value, componentKey);
        } else if (FormBrowserUtil.isBrowserFile(componentKey) || FormBrowserUtil.isBrowserBasic(componentKey)) {
            buildRelateComponent(detail, value, formSourceFieldDto, formUser, componentKey);
        } else if (ComponentConfig.isOptionComponent(componentKey)) {
            buildOptionComponent(detail, value, formSourceFieldDto, formUser);
        } else if (ComponentConfig.isTextAreaComponent(componentKey)) {
            detail.setDataText(convertTextAreaDetailDto(formSourceFieldDto, value));
        } else if (ComponentConfig.isMoneyComponent(componentKey)) {
            convertMoneyDetailDto(detail, formSourceFieldDto, configMap, value);
        } else if (componentKey.equalsIgnoreCase(ComponentType.Raty.toString())) {
            // Any maxStar other than "10", including a missing one, gives a 5-star maximum.
            String maxStar = configMap.getOrDefault("maxStar", null);
            float max = 5.0f;
            if ("10".equals(maxStar)) {
                max = 10.0f;
            }
            // An invalid or out-of-range rating leaves content unset instead of storing the bad
            // value.
            if (Validator.isFloat(value) && Raty.checkValue(value, max).isSuccess()) {
                detail.setContent(value);
            }
        } else if (componentKey.equalsIgnoreCase(ComponentType.Switch.toString())) {
            // Only the exact string "1" turns the switch on; any other value, including null,
            // becomes "0".
            detail.setContent("1".equals(value) ? "1" : "0");
        } else {
            // Date values are reformatted when the field has a date format; on failure the raw
            // value is kept.
            if (ComponentConfig.isDateTimeComponent(formSourceFieldDto.getComponentKey())) {
                value = this.getDateTimeContent(value, formSourceFieldDto);
            } else if (ComponentConfig.isNumberComponent(formSourceFieldDto.getComponentKey())) {
                // Only the plain number component is rounded: pointSize decimals when configured,
                // otherwise 2. Other number components are only checked for being numeric.
                if (componentKey.equalsIgnoreCase(ComponentType.NumberComponent.toString())) {
                    String pointSize = configMap.getOrDefault("pointSize", null);
                    // "sel" and the empty string count as no precision set; any other pointSize
                    // must be an integer, or parseInt throws.
                    boolean pointSizeFlag = pointSize != null && !"".equals(pointSize) && !"sel".equals(pointSize);
                    if (pointSizeFlag) {
                        value = Validator.formatNum(value, Integer.parseInt(pointSize), true, false);
                    } else {
                        value = Validator.formatNum(value, 2, true, false);
                    }
                }
                // A value that is not a number after formatting is stored as null content.
                value = NumberUtil.isNumber(value) ? value : null;
            }
            detail.setContent(value);
        }
    }

    /**
     * Splits the value on commas, filters out empty pieces such as the middle one in "a,,b",
     * resolves the remaining ids to option records, and stores their id and content. Nothing is
     * set when there are no ids or no matches.
     */
    private void buildOptionComponent(FormDataDetail detail, String value, FormSourceFieldDto formSourceFieldDto, FormUser formUser) {
        String[] opts = StringUtils.isEmpty(value) ? new String[0] : value.split(",");
        List<String> list = Arrays.asList(opts);
        List<String> optsList = new ArrayList<>(list);
        FormUtils.listFilter(optsList, Boolean.TRUE, (content, flag) -> StringUtils.isEmpty(content));

        if (!CollectionUtils.isEmpty(optsList)) {
            FormOptionDataDto condition = new FormOptionDataDto();
            condition.setFormId(formSourceFieldDto.getFormId());
            condition.setOptionIdList(optsList);
            condition.setTemplateId(formSourceFieldDto.getTemplateId());
            condition.setFieldId(formSourceFieldDto.getFieldId());
            condition.setComponentKey(formSourceFieldDto.getComponentKey());
            condition.setLocalOptionDtoList(formSourceFieldDto.getOptionDtoList());
            // Lookup is scoped to the field's form, template and component, and includes the
            // field's local option list.
            List<FormOptionDto> formOptionDtos = formBrowserDataService.listOptionData(condition, formUser.toEmployee());

            if (!CollectionUtils.isEmpty(formOptionDtos)) {
                List<FormDataOption> options = new ArrayList<>();
                for (FormOptionDto formOptionDto : formOptionDtos) {
                    FormDataOption option = new FormDataOption();
                    String optionContent = formOptionDto.getContent();
                    option.setOptionId(formOptionDto.getId());
                    option.setContent(optionContent);
                    options.add(option);
                }
                // Options follow the order returned by the service, not the order of the incoming
                // ids.
                detail.setDataOptions(options);
            }
        }
    }

    /**
     * Same splitting as for options, but the ids are resolved through the browser service using
     * the field's browser parameters. Each resulting option also carries the entity's raw data.
     */
    private void buildRelateComponent(FormDataDetail detail, String value, FormSourceFieldDto formSourceFieldDto, FormUser formUser, String componentKey) {
        String[] opts = StringUtils.isEmpty(value) ? new String[0] : value.split(",");
        List<String> list = Arrays.asList(opts);
        List<String> optsList = new ArrayList<>(list);
        FormUtils.listFilter(optsList, Boolean.TRUE, (content, flag) -> StringUtils.isEmpty(content));

        if (!CollectionUtils.isEmpty(optsList)) {
            // A field without browser parameters sends null module, custom parameter and type.
            FormBrowserParam browserParam = formSourceFieldDto.getBrowserParam();
            FormBrowserDataDto formBrowserDataDto = new FormBrowserDataDto.Builder()
                    .module(formSourceFieldDto.getModule())
                    .browserModule(browserParam == null ? null : browserParam.getBrowserModule())
                    .browserCustomParam(browserParam == null ? null : browserParam.getBrowserCustomParam())
                    .browserDataIds(optsList)
                    .componentKey(componentKey)
                    .dataTypeEnum(FormBrowserUtil.getDataTypeEnum(componentKey))
                    .browserType(browserParam == null ? null : browserParam.getBrowserType())
                    .fieldId(formSourceFieldDto.getFieldId()).build();
            List<FormBrowserEntityDto> formBrowserEntityDtos =
                    formBrowserApiService.listBrowserDataByDto(formBrowserDataDto, formUser.toEmployee());

            if (!CollectionUtils.isEmpty(formBrowserEntityDtos)) {
                List<FormDataOption> options = new ArrayList<>();
                for (FormBrowserEntityDto browserEntity : formBrowserEntityDtos) {
                    FormDataOption option = new FormDataOption();
                    String optionContent = browserEntity.getContent();
                    option.setOptionId(browserEntity.getId());
                    option.setContent(optionContent);
                    // optionObj keeps the full browser entity data alongside its id and display
                    // text.
                    option.setOptionObj(browserEntity.getData());
                    options.add(option);
                }
                detail.setDataOptions(options);
            }
        }
    }

    /**
     * Stores ids only, with no content lookup. Cascader and government-area components split on
     * ";" (Country excepted), and all others split on ",". Example: a Cascader value "a;b" gives
     * ids a and b.
     */
    private void buildSimpleOptComponent(FormDataDetail detail, String value, String componentKey) {
        if (StringUtils.isNotEmpty(value)) {
            String[] opts = !componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) && (!ComponentConfig.isGovComponent(componentKey) || ComponentType.Country.name().equalsIgnoreCase(componentKey)) ? value.split(",") :
                    value.split(";");
            // Empty pieces are filtered out before building the options.
            List<String> optIds = FormUtils.listFilter(FormUtils.newArrayList(opts), Boolean.TRUE, (content, flag) -> StringUtils.isEmpty(content));
            detail.setDataOptions(FormUtils.listObjToList(optIds, FormDataOption.class, (optId) -> {
                FormDataOption option = new FormDataOption();
                option.setOptionId(optId);
                return option;
            }));
        }
    }

    /**
     * Without a date format the value is returned unchanged. An all-digit value of at least 10
     * characters is treated as an epoch number, and any other value is reformatted as a time
     * string. Exceptions are logged and the incoming value is returned.
     */
    private String getDateTimeContent(String value, FormSourceFieldDto formSourceFieldDto) {
        boolean numeric = StringUtils.isNumeric(value);
        try {
            if (!StringUtils.isEmpty(formSourceFieldDto.getDateFormat())) {
                if (numeric && value.length() >= 10) {
                    value = DataSourceUtils.getLongToDate(Long.parseLong(value), formSourceFieldDto.getDateFormat());
                } else {
                    value = DataSourceUtils.getFormatTime(value, formSourceFieldDto.getDateFormat());
                }
            }
        } catch (Exception e) {
            logger.error("格式化时间到时间戳 出现异常：time=" + value + " msg=" + e.getMessage(), e);
        }
        return value;
    }

    /**
     * Returns the value sent to ESB for one field. LIST and OBJECT types give option ids, joined
     * with commas when the source field is single and as a list otherwise. Other types give the
     * content, with null replaced by "". A null field gives null.
     */
    public Object getDetailValue(FdLinkageRunFieldDto fdLinkageRunFieldDto, FormSourceFieldDto formSourceFieldDto) {
        if (fdLinkageRunFieldDto != null) {
            if (BusinessValueTypeEnum.LIST.toString().equals(fdLinkageRunFieldDto.getFieldType()) || BusinessValueTypeEnum.OBJECT.toString().equals(fdLinkageRunFieldDto.getFieldType())) {
                return formSourceFieldDto != null && formSourceFieldDto.isSingle() ?
                        FormUtils.listJoinString(fdLinkageRunFieldDto.getOptionList(), ",", FdLinkageFieldOptionDto::getId) :
                        FormUtils.listObjToList(fdLinkageRunFieldDto.getOptionList(), String.class, FdLinkageFieldOptionDto::getId);
            } else {
                return fdLinkageRunFieldDto.getContent() == null ? "" : fdLinkageRunFieldDto.getContent();
            }
        }
        return null;
    }

    /**
     * Plain and rich content both receive the same raw string, with no HTML conversion.
     */
    private static FormDataText convertTextAreaDetailDto(FormSourceFieldDto formSourceFieldDto, String content) {
        // -- set data text
        FormDataText dataText = new FormDataText();
        dataText.setRichContent(content);
        dataText.setContent(content);
        return dataText;
    }

    /**
     * Sets the statistic type when typeShort is present, then formats the amount: with pointSize
     * decimals when configured, otherwise with 2 and different formatting flags.
     */
    private void convertMoneyDetailDto(FormDataDetail detail, FormSourceFieldDto formSourceFieldDto, Map<String, String> configMap, String value) {
        // -- set type
        String typeShort = formSourceFieldDto.getTypeShort();
        if (StringUtils.isNotBlank(typeShort)) {
            // typeShort must name a FieldDescribeType constant, or valueOf throws
            // IllegalArgumentException.
            detail.setType(FieldDescribeType.valueOf(typeShort));
            detail.setStatDescribe(detail.getType().getDescription());
        }
        // -- set money value
        String pointSize = configMap.getOrDefault("pointSize", null);
        boolean pointSizeFlag = pointSize != null && !"".equals(pointSize) && !"sel".equals(pointSize);
        if (pointSizeFlag) {
            // A pointSize that is not an integer makes parseInt throw.
            value = Validator.formatNum(value, Integer.parseInt(pointSize), true, true);
        } else {
            value = Validator.formatNum(value, 2, false, true);
        }
        detail.setContent(value);
    }

    /**
     * Same separator rule as buildSimpleOptComponent; an empty or null value gives an empty array.
     */
    private String[] splitOptionText(String value, String componentKey) {
        if (StringUtils.isNotEmpty(value)) {
            return !componentKey.equalsIgnoreCase(ComponentType.Cascader.toString()) && (!ComponentConfig.isGovComponent(componentKey) || ComponentType.Country.name().equalsIgnoreCase(componentKey)) ?
                    value.split(",") : value.split(";");
        }
        return new String[0];
    }

    /**
     * 根据esbId，查询esb输入输出参数字段
     */
    @Override
    public Map<Long, Map<String, List<String>>> queryEsbFieldParams(List<Long> esbIds, String tenantKey) {
        // One ESB lookup per id. Each id maps to IN (request fields) and OUT (output fields), or
        // to null when the flow has no loading data. A null or empty id list gives an empty map.
        if (CollectionUtils.isNotEmpty(esbIds)) {
            return FormListTool.listObjToMapKey(esbIds, esbId -> esbId, esbId -> {
                FieldLoadingDTO loadingDTO = esbActionFlow.getFieldLoadingDTO(String.valueOf(esbId), tenantKey);
                if (Objects.nonNull(loadingDTO)) {
                    return MapBuilder.<String, List<String>>create()
                            .put(FdLinkageParamTypeEnum.IN.name(), loadingDTO.getRequestFields())
                            .put(FdLinkageParamTypeEnum.OUT.name(), loadingDTO.getOutputFields())
                            .builder();
                }
                return null;
            });
        }
        return new HashMap<>();
    }

    /**
     * 复制esb动作流
     */
    @Override
    public Map<String, String> copyEsbFlow(FormEsbCopyParam param, SimpleEmployee employee) {
        // Copies the given action flows for this form through the remote endpoint; the returned
        // map comes from the remote data. formId, at least one id and a non-empty relate map are
        // required; otherwise null is returned without a call.
        Long formId = param.getFormId();
        List<String> esbIds = param.getEsbIds();
        Map<Long, String> esbIdByNameMap = param.getEsbIdByNameMap();
        Map<String, Map<Object, Object>> mapMap = param.getRelateMap();
        if (Objects.nonNull(formId) && CollectionUtils.isNotEmpty(esbIds) && MapUtils.isNotEmpty(mapMap)) {
            EsbCopyActionFlowDTO actionFlowDTO = new EsbCopyActionFlowDTO();
            actionFlowDTO.setTenantKey(employee.getTenantKey());
            actionFlowDTO.setEsbFlowIdNameMap(esbIdByNameMap);
            // Copies are filed under the field-linkage workflow module, with the form id as the
            // workflow id.
            actionFlowDTO.setWorkflowModule("FIELD_LINKAGE");
            actionFlowDTO.setCreator(employee.getId());
            actionFlowDTO.setOtherModuleIdMap(mapMap);
            actionFlowDTO.setWorkflowId(formId);
            actionFlowDTO.setExportIds(esbIds);
            WeaResult<?> weaResult = esbActionFlowRest.copyActionFlow(actionFlowDTO);
            // Success needs code 200 and a non-null data payload; an empty map is treated as
            // failure.
            if (Objects.nonNull(weaResult) && EXECUTION_SUCCESS == weaResult.getCode() && Objects.nonNull(weaResult.getData())) {
                // Unchecked cast: the remote data must be a String-to-String map.
                Map<String, String> data = (Map<String, String>) weaResult.getData();
                if (MapUtils.isNotEmpty(data)) {
                    return data;
                }
            }
            // The trailing Exception in the argument array is treated by SLF4J as the throwable,
            // so a stack trace with the localized message is logged. Afterwards null is returned.
            logger.error("copyEsbFlow error: result:{}, params:{}", new Object[]{Objects.nonNull(weaResult) ? JSON.toJSONString(weaResult) : "null",
                    JSON.toJSONString(MapBuilder.create().put("esbFlowIds", esbIds).put("formId", String.valueOf(formId)).put("otherModuleIdMap", mapMap).builder()), new Exception(SystemEnv.getHtmlLabelName(299957, "复制动作流失败，参数如上"))});
        }
        return null;
    }

    /**
     * 删除esb动作流
     */
    @Override
    public void deleteEsbByIds(List<Long> esbIds, SimpleEmployee employee) {
        // Deletes through the remote endpoint without an access-right check on the given ids; the
        // list is passed as given, with no empty check here.
        esbActionFlowRest.deleteUnCheckRightBatch(esbIds, employee.getTenantKey(), employee.getId());
    }

    @Override
    public Map<String, String> copyEsbFlow(Long formId, List<String> esbIds, Map<String, Map<Object, Object>> mapMap, SimpleEmployee employee) {
        return null;
    }
}
