package com.zalmevel.common.form.data;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.RelateFunc;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.dto.FdRelateQueryDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.metadata.RelateDetail;
import java.util.stream.Collectors;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.metadata.RelateTypeForm;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.TextArea;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.SimpleField;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;
import cn.hutool.core.util.NumberUtil;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.RichText;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.util.ReflectionUtils;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.attend.entity.vo.AttendFilterVo;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.component.editable.AttendComponent;
import com.zalmevel.common.form.component.editable.Ebuilder;
import com.zalmevel.common.form.component.editable.RelateBrowser;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FreeformDateUtil;
import com.zalmevel.teams.domain.EntityType;
import java.util.Calendar;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.component.base.BrowserType;
import com.zalmevel.common.form.param.table.FormDataDetailParam;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.util.BusinessTool;

/**
 * Spring singleton whose only instance state is the injected collaborators and constants, so every
 * call builds its own working maps. Apart from the form data, component and config objects passed
 * in, calls share no mutable state.
 */
@Service
public class RelateServiceImpl implements RelateService {

    private static final String EMPTY_STRING = "";
    /**
     * Same key that transDetailsToRelateObjects reads from a business data's custom params to find
     * the form data id of a task-type form.
     */
    private static final String TYPE_FORM_DATA_ID = "typeFormDataId";
    /**
     * Relate configs whose key equals this text, ignoring case, are handled through their
     * task-type list instead of a single source field id.
     */
    private static final String TASK_TYPE = "tasktype";
    private static final String SUB_COMPANY = "subcompany";
    private static final String DEPT = "dept";
    private static final String EMPLOYEE = "employee";
    private static final String HRM = "hrm";
    private static final String HR = "hr";
    /**
     * Matches the -1 sentinel used where a data id string cannot be parsed as a long: the
     * deprecated Long-keyed queryRelateEntityMap and the attend id filter.
     */
    private static final long INVALID_DATA_ID = -1L;


    protected final static Logger logger = LoggerFactory.getLogger(RelateServiceImpl.class);

    /**
     * Remote form service used by getCrmReceiveRelateEntityMap to load field values of CRM pay,
     * receive and invoice records.
     */
    @RpcReference(group = "crm")
    protected FreeFormService remoteCrmFreeFormService;
    /**
     * Remote form service used for vacation relations to load the existing form data, so its
     * operator replaces the current user as the employee whose vacation is queried.
     */
    @RpcReference(group = "workflow")
    protected FreeFormService remoteFlowFreeFormService;
    @RpcReference(group = "formdatareport")
    protected FreeFormService remoteReportFreeFormService;
    @Resource
    private FormDataOptionService formDataOptionService;
    @Resource
    private FreeFormAssistService freeFormAssistService;
    @Resource
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;
    @Resource
    private BusinessService businessService;
    @Resource
    private FormService formService;
    @Resource
    private FormDataRelateConfigService formDataRelateConfigService;
    @Resource(name = "formLayoutVersionService")
    private FormLayoutVersionService formLayoutVersionService;
    @Resource
    private FormRestFactory formRestFactory;
    @Resource
    private FormFieldService formFieldService;
    @Autowired
    private FieldOptionService fieldOptionService;

    /**
     * Component types whose values are stored as FormDataOption lists. When a value is copied into
     * one of these, its options are re-mapped through formDataOptionService against the target's
     * own options instead of being copied raw.
     */
    public static final List<ComponentType> OPTION_COMPONENTS = Arrays.asList(ComponentType.CheckBox,
            ComponentType.RadioBox, ComponentType.Select, ComponentType.ImageCheckBox, ComponentType.ImageRadioBox,
            ComponentType.Cascader, ComponentType.SelectMultiple);

    /**
     * Collects the relate configs of the components behind relateFuncs, then delegates to
     * buildRelateDetails. A null funcIds admits every function; otherwise a function's field id
     * must parse as a long and be listed. The relate details it returns are built from the trigger
     * rows, and target values they replace are removed from formData's detail list along the way.
     */
    @Override
    public List<FormDataDetail> getRelateDetails(FormData formData, List<RelateFunc> relateFuncs,
                                                 Map<String, Component> componentMap, List<Long> funcIds, List<Long> dataIndexs, SimpleEmployee employee) {
        // Nothing is built when the form has no details or no relate functions, so an empty list
        // is returned then.
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        List<FormDataDetail> relateDetails = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dataDetails) && CollectionUtils.isNotEmpty(relateFuncs)) {
            List<RelateField> relateList = new ArrayList<>();
            List<RelateDataTable> relateTableList = new ArrayList<>();
            for (RelateFunc func : relateFuncs) {
                Component componentObj = func.getComponent();
                // 查询需要处理的联动配置
                if (componentObj != null && (funcIds == null || funcIds.contains(Long.parseLong(func.getFieldId())))) {
                    // A component carries at most one relate config into the lists: getRelateField
                    // wins over getFfRelateField when both are set.
                    if (componentObj instanceof EditableComponent) {
                        if (((EditableComponent) componentObj).getRelateField() != null) {
                            relateList.add(((EditableComponent) componentObj).getRelateField());
                        } else if (((EditableComponent) componentObj).getFfRelateField() != null) {
                            relateList.add(((EditableComponent) componentObj).getFfRelateField());
                        }
                    } else if (componentObj instanceof ComplexComponent) {
                        if (((ComplexComponent) componentObj).getRelateField() != null) {
                            relateList.add(((ComplexComponent) componentObj).getRelateField());
                        } else if (((ComplexComponent) componentObj).getFfRelateField() != null) {
                            relateList.add(((ComplexComponent) componentObj).getFfRelateField());

                        }
                    } else if (componentObj instanceof DataTable) {
                        // Data tables go to relateTableList, which fills whole sub-form rows
                        // instead of single fields.
                        if (((DataTable) componentObj).getRelateDataTable() != null) {
                            relateTableList.add(((DataTable) componentObj).getRelateDataTable());
                        } else if (((DataTable) componentObj).getFfRelateDataTable() != null) {
                            relateTableList.add(((DataTable) componentObj).getFfRelateDataTable());
                        }
                    }
                }
            }
            // dataIndexs narrows which rows act as triggers; when it is null or empty, every row
            // of a trigger field qualifies (see filterRelateDetail).
            relateDetails = buildRelateDetails(formData, componentMap, relateList, relateTableList, dataIndexs, employee);

        }
        if (CollectionUtils.isNotEmpty(relateDetails)) {
            // Row ids copied from the trigger details are cleared on every returned detail, so
            // callers never get back a source row id.
            relateDetails.forEach(m -> m.setRowId(null));
        }
        return relateDetails;
    }

    /**
     * Same selection of relate configs as getRelateDetails, but target fields are resolved from
     * SimpleFormField metadata instead of live components, and the work goes to
     * buildRelateDetailsBySimpleFormField.
     */
    @Override
    public List<FormDataDetail> getRelateDetailsBySimpleFormField(FormData formData, List<RelateFunc> relateFuncs, Map<String, SimpleFormField> simpleFormFieldMap, List<Long> funcIds, List<Long> dataIndexs, SimpleEmployee employee) {
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        List<FormDataDetail> relateDetails = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dataDetails) && CollectionUtils.isNotEmpty(relateFuncs)) {
            List<RelateField> relateList = new ArrayList<>();
            List<RelateDataTable> relateTableList = new ArrayList<>();
            for (RelateFunc func : relateFuncs) {
                Component componentObj = func.getComponent();
                // 查询需要处理的联动配置
                if (componentObj != null && (funcIds == null || funcIds.contains(Long.parseLong(func.getFieldId())))) {
                    if (componentObj instanceof EditableComponent) {
                        if (((EditableComponent) componentObj).getRelateField() != null) {
                            relateList.add(((EditableComponent) componentObj).getRelateField());
                        } else if (((EditableComponent) componentObj).getFfRelateField() != null) {
                            relateList.add(((EditableComponent) componentObj).getFfRelateField());
                        }
                    } else if (componentObj instanceof ComplexComponent) {
                        if (((ComplexComponent) componentObj).getRelateField() != null) {
                            relateList.add(((ComplexComponent) componentObj).getRelateField());
                        } else if (((ComplexComponent) componentObj).getFfRelateField() != null) {
                            relateList.add(((ComplexComponent) componentObj).getFfRelateField());

                        }
                    } else if (componentObj instanceof DataTable) {
                        if (((DataTable) componentObj).getRelateDataTable() != null) {
                            relateTableList.add(((DataTable) componentObj).getRelateDataTable());
                        } else if (((DataTable) componentObj).getFfRelateDataTable() != null) {
                            relateTableList.add(((DataTable) componentObj).getFfRelateDataTable());
                        }
                    }
                }
            }
            // simpleFormFieldMap must hold the trigger and target fields keyed by field id string,
            // because every lookup below uses that key.
            relateDetails = buildRelateDetailsBySimpleFormField(formData, simpleFormFieldMap, relateList, relateTableList, dataIndexs, employee);
        }
        if (CollectionUtils.isNotEmpty(relateDetails)) {
            // Row ids are cleared here for the same reason as in getRelateDetails.
            relateDetails.forEach(m -> m.setRowId(null));
        }
        return relateDetails;
    }

    @Override
    public FormData fillRelateValue(FormData formData, SimpleEmployee employee) {
        // formData and its form must be non-null, because getForm is dereferenced before any
        // check. When no layout version applies, the form data is returned untouched.
        Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), employee);
        if (versionId == null) {
            return formData;
        } else {
            // Only the version id is known at this point, so the layout is a bare
            // FormLayoutVersion carrying that id.
            formData.setFormLayout(new FormLayoutVersion(versionId));
        }
        // isNew is false on this path; the delegate resolves the layout version a second time
        // before loading components.
        return fillRelateValue(formData, false, employee);
    }

    @Override
    public FormData fillRelateValue(FormData formData, boolean isNew, SimpleEmployee employee) {
        // A null form data or one without details is returned as is, so relations never run on an
        // empty form.
        if (formData == null || formData.getDataDetails() == null || formData.getDataDetails().isEmpty()) {
            return formData;
        }
        Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), employee);
        if (versionId == null) {
            return formData;
        } else {
            formData.setFormLayout(new FormLayoutVersion(versionId));
        }
        //所有组件信息
        Map<String, Component> componentMap = formLayoutVersionService.buildAllComponentMap(formData.getForm().getId(), employee);
        return fillRelateValue(formData, componentMap, isNew, employee);
    }

    /**
     * 构建联动明细，支持字段联动与明细表联动
     *
     * @param formData      表单数据
     * @param componentMap  控件
     * @param relateList    联动关系组装
     * @param relateTableList 联动关系组装
     * @param dataIndexs    指定联动字段填充
     * @param employee      操作人
     * @return 联动生成的明细
     */
    private List<FormDataDetail> buildRelateDetails(FormData formData, Map<String, Component> componentMap,
                                                    List<RelateField> relateList, List<RelateDataTable> relateTableList,
                                                    List<Long> dataIndexs, SimpleEmployee employee) {
        // 记录多选联动字段，并按字段ID分组联动配置
        Map<String, Boolean> multipleMap = new HashMap<>(16);
        // Field relations grouped by trigger field id, keeping configuration order inside each
        // list.
        Map<String, List<RelateField>> relateMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateList)) {
            for (RelateField relate : relateList) {
                // Only true flags are stored, so an absent key means the trigger is single-valued.
                if (relate.getIsMultiple() != null && relate.getIsMultiple()) {
                    multipleMap.put(relate.getFieldId(), relate.getIsMultiple());
                }
                if (relateMap.containsKey(relate.getFieldId())) {
                    relateMap.get(relate.getFieldId()).add(relate);
                } else {
                    relateMap.put(relate.getFieldId(), FormUtils.newArrayList(relate));
                }
            }
        }

        // Sub-forms that table relations write into. Details inside them are filtered out of the
        // trigger groups, so rows generated for a table are not themselves treated as triggers.
        Set<String> relateSubFormIds = new HashSet<>();
        Map<String, List<RelateDataTable>> relateTableMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relate : relateTableList) {
                // Table relations store their flag whatever its value, keyed by the trigger field
                // id (getRelateId), unlike field relations above.
                multipleMap.put(relate.getRelateId(), relate.getIsMultiple());
                if (relate.getId() != null) {
                    relateSubFormIds.add(relate.getId());
                }
                // The key is the relate id as a string; a null relate id becomes the key "null".
                if (relateTableMap.containsKey(relate.getRelateId() + "")) {
                    relateTableMap.get(relate.getRelateId() + "").add(relate);
                } else {
                    List<RelateDataTable> relates = new ArrayList<>();
                    relates.add(relate);
                    relateTableMap.put(relate.getRelateId() + "", relates);
                }
            }
        }

        // 指定联动索引作为触发
        final Map<Long, Long> dataIndexMap = FormUtils.listObjToMapKey(dataIndexs, Long.class,
                index -> indexIdentity((Long) index));

        // 分类组装dataDetail
        HandlerObject<List<FormDataDetail>, Map<String, List<FormDataDetail>>> handlerDetail = items -> groupRelateDetails(relateSubFormIds,
                relateMap, relateTableMap, dataIndexMap, (List) items);

        // dataDetails is formData's own list; builders called below remove replaced values from
        // it.
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        // Groups the form's details by field id, keeping only trigger-field details that pass the
        // sub-form and row filters.
        Map<String, List<FormDataDetail>> dataDetailMap = handlerDetail.handler(dataDetails);

        //其中会有字段ID存在多行数据
        Map<String, List<FormDataDetail>> dataDetailOrderMap = new LinkedHashMap<>(16);
        // 按联动配置顺序排列，存在字段ID一样
        if (CollectionUtils.isNotEmpty(relateList)) {
            // Walks the configs in configuration order so triggers fire in that order. The
            // LinkedHashMap keeps that order and collapses repeated field ids into one entry.
            for (RelateField relateField : relateList) {
                if (dataDetailMap.containsKey(relateField.getFieldId())) {
                    dataDetailOrderMap.put(relateField.getFieldId(), dataDetailMap.get(relateField.getFieldId()));
                }
            }
        }
        // Table triggers follow the field triggers. A field that has both kinds keeps the earlier
        // position, and its value is the same group.
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relateDataTable : relateTableList) {
                if (dataDetailMap.containsKey(relateDataTable.getRelateId())) {
                    dataDetailOrderMap.put(relateDataTable.getRelateId(), dataDetailMap.get(relateDataTable.getRelateId()));
                }
            }
        }

        // Accumulates every generated detail across all triggers. It is also the source of
        // refreshed trigger values for later entries.
        List<FormDataDetail> relateDetails = new ArrayList<>();
        for (Map.Entry<String, List<FormDataDetail>> entry : dataDetailOrderMap.entrySet()) {
            //已生成的联动明细中若含当前字段，则以其为准刷新
            if (CollectionUtils.isNotEmpty(relateDetails)) {
                // When an earlier trigger already produced a value for this trigger field, that
                // value replaces the original group. For example, if field A fills B and B
                // triggers C, C's lookup uses the B value A just wrote, not the value B had
                // before.
                Map<String, List<FormDataDetail>> newDataDetailMap = handlerDetail.handler(relateDetails);
                if (newDataDetailMap.containsKey(entry.getKey())) {
                    entry.setValue(newDataDetailMap.get(entry.getKey()));
                }
            }
            List<FormDataDetail> details = entry.getValue();
            // One batched lookup per trigger field for all ids selected in this group, returned as
            // field id → (object id → related object).
            Map<String, LinkedHashMap<String, RelateObject>> fieldRelateObjectMap =
                    getStringRelateObjectLinkedHashMap(formData, componentMap, employee, multipleMap, relateMap, relateTableMap, details, false);
            for (FormDataDetail detail : details) {
                // Only details that carry options can trigger a relation; plain text or empty
                // details are skipped.
                if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                    try {
                        String fieldId = detail.getFormField().getId() + "";
                        LinkedHashMap<String, RelateObject> relateObjectMap = fieldRelateObjectMap.get(fieldId);
                        // No lookup result for the field means there is nothing to copy for this
                        // trigger.
                        if (relateObjectMap == null) {
                            continue;
                        }
                        Component relateComponent = componentMap.get(fieldId);
                        if (relateComponent != null) {
                            // 获取联动配置
                            List<RelateField> relateFields = relateMap.get(fieldId);
                            List<RelateDataTable> relateDataTables = relateTableMap.get(fieldId);
                            // 获取触发值选项内容  优先取最后一条
                            List<FormDataOption> dataOptions = detail.getDataOptions();
                            // The last option is the primary selection; a single-valued trigger
                            // uses only it.
                            FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                            String objectId = option.getOptionId();
                            // Non-browser option ids go through
                            // FreeFormUtil.parseStringBySplitLast, while RelateBrowser ids stay
                            // verbatim. This matches how getStringRelateObjectLinkedHashMap keyed
                            // the lookup, so the get below finds the same entries.
                            if (!ComponentType.RelateBrowser.toString().equals(relateComponent.getType())) {
                                objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                            }
                            // 获取触发值选项id,判断是否为多选
                            List<String> objectIds = new ArrayList<>();
                            // Multi-valued triggers use every selected option, in the order the
                            // options are stored.
                            if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
                                for (FormDataOption dataOption : dataOptions) {
                                    String optionId = dataOption.getOptionId();
                                    if (!ComponentType.RelateBrowser.toString().equals(relateComponent.getType())) {
                                        optionId = FreeFormUtil.parseStringBySplitLast(optionId);
                                    }
                                    objectIds.add(optionId);
                                }
                            } else {
                                objectIds.add(objectId);
                            }
                            // 触发值为空时不处理
                            if (objectIds.isEmpty()) {
                                continue;
                            }
                            // 获取联动表单内容
                            RelateObject relateObject = relateObjectMap.get(objectId);
                            // Keeps the selection order and may hold null values for ids the
                            // lookup did not return.
                            LinkedHashMap<String, RelateObject> detailRelateObjectMap = new LinkedHashMap<>();
                            for (String object : objectIds) {
                                detailRelateObjectMap.put(object, relateObjectMap.get(object));
                            }
                            // 开始填充内容
                            if (relateMap.containsKey(fieldId)) {
                                // buildDataDetails removes the current values of the target fields
                                // for this row from dataDetails, and only the replacements go into
                                // relateDetails.
                                List<FormDataDetail> newDetails = buildDataDetails(relateObject, detailRelateObjectMap,
                                        relateFields, componentMap, detail, dataDetails);
                                relateDetails.addAll(newDetails);
                            }
                            if (relateTableMap.containsKey(fieldId)) {
                                // buildTableDataDetails removes every detail of the target
                                // sub-forms from dataDetails before the new rows are generated.
                                List<FormDataDetail> newDetails = buildTableDataDetails(relateObject, detailRelateObjectMap,
                                        relateDataTables, componentMap, dataDetails);
                                relateDetails.addAll(newDetails);
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one trigger detail is logged, and the loop continues with
                        // the next detail.
                        logger.error("error", e);
                    }
                }
            }
        }
        return relateDetails;
    }

    /**
     * 设置字段的关联字段明细数据
     */
    private List<FormDataDetail> buildRelateDetailsBySimpleFormField(FormData formData, Map<String, SimpleFormField> simpleFormFieldMap, List<RelateField> relateList, List<RelateDataTable> relateTableList, List<Long> dataIndexs, SimpleEmployee employee) {
        // Same collection steps as buildRelateDetails, but it also gathers target field ids so
        // their option lists can be loaded in one call before any value is built.
        Map<String, Boolean> multipleMap = new HashMap<>(16);
        Map<String, List<RelateField>> relateMap = new HashMap<>(16);
        // Sub-fields grouped by the id of their complex parent field, in metadata order. Used to
        // expand ComboSelect and DateInterval targets into their parts.
        Map<String, List<SimpleFormField>> complexFieldMap = simpleFormFieldMap.values().stream().filter(field -> field.getComplexId() != null).collect(Collectors.groupingBy(field -> field.getComplexId().toString(), LinkedHashMap::new, Collectors.toList()));
        // Target fields whose option lists fieldOptionService must load; it is filled from both
        // field and table relations.
        List<Long> fieldIds = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(relateList)) {
            for (RelateField relate : relateList) {
                if (relate.getIsMultiple() != null && relate.getIsMultiple()) {
                    multipleMap.put(relate.getFieldId(), relate.getIsMultiple());
                }
                Map<String, Object> componentkeyMap = relate.getComponent();
                // The target's component key comes from the relate config's own component map, not
                // from simpleFormFieldMap.
                String componentKey = (componentkeyMap != null && componentkeyMap.get("key") != null) ? componentkeyMap.get("key").toString() : null;
                if (relateMap.containsKey(relate.getFieldId())) {
                    relateMap.get(relate.getFieldId()).add(relate);
                } else {
                    relateMap.put(relate.getFieldId(), FormUtils.newArrayList(relate));
                }
                // A complex select target adds all of its sub-field ids; a plain select target
                // adds its own id, which must then parse as a long.
                if (relate.getIsComplex() != null && relate.getIsComplex() && complexFieldMap.containsKey(relate.getId()) && ComponentConfig.isComPlexComponent(componentKey)) {
                    complexFieldMap.get(relate.getId()).forEach(field -> fieldIds.add(field.getId()));
                } else if (ComponentConfig.isSelectComponent(componentKey)) {
                    fieldIds.add(Long.parseLong(relate.getId()));
                }
            }
        }
        Set<String> relateSubFormIds = new HashSet<>();
        Map<String, List<RelateDataTable>> relateTableMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relate : relateTableList) {
                multipleMap.put(relate.getRelateId(), relate.getIsMultiple());
                if (relate.getId() != null) {
                    relateSubFormIds.add(relate.getId());
                }
                if (relateTableMap.containsKey(relate.getRelateId() + "")) {
                    relateTableMap.get(relate.getRelateId() + "").add(relate);
                } else {
                    List<RelateDataTable> relates = new ArrayList<>();
                    relates.add(relate);
                    relateTableMap.put(relate.getRelateId() + "", relates);
                }
                // For table relations, every numeric target id joins the option load; ids that are
                // not numeric are skipped rather than parsed.
                List<RelateDetail> relateDetails = relate.getRelateDetails();
                if (CollectionUtils.isNotEmpty(relateDetails)) {
                    for (RelateDetail relateDetail : relateDetails) {
                        String targetId = relateDetail.getTargetId();
                        if (StringUtils.isNumeric(targetId)) {
                            fieldIds.add(Long.parseLong(targetId));
                        }
                    }
                }
            }
        }
        // Trigger-row filter keyed by the row index itself; an empty map lets every row through.
        Map<Long, Long> dataIndexMap = FormUtils.listObjToMapKey(dataIndexs, Long.class, index -> simpleFormFieldIndexIdentity((Long) index));
        // groups details by the relate field or relate table they belong to
        HandlerObject<List<FormDataDetail>, Map<String, List<FormDataDetail>>> handlerDetail = details -> groupRelateDetailsBySimpleFormField(relateSubFormIds, relateMap, relateTableMap, dataIndexMap, details);
        List<FormDataDetail> dataDetails = formData.getDataDetails();
        Map<String, List<FormDataDetail>> dataDetailMap = handlerDetail.handler(dataDetails);
        Map<String, List<FormDataDetail>> dataDetailOrderMap = new LinkedHashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateList)) {
            for (RelateField relateField : relateList) {
                if (dataDetailMap.containsKey(relateField.getFieldId())) {
                    dataDetailOrderMap.put(relateField.getFieldId(), dataDetailMap.get(relateField.getFieldId()));
                }
            }
        }
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relateDataTable : relateTableList) {
                if (dataDetailMap.containsKey(relateDataTable.getRelateId())) {
                    dataDetailOrderMap.put(relateDataTable.getRelateId(), dataDetailMap.get(relateDataTable.getRelateId()));
                }
            }
        }
        // Times only the option loading, which is logged below.
        long startTime = System.currentTimeMillis();
        Map<String, List<Option>> fieldOptions = new LinkedHashMap<>();
        Long formId = (formData.getForm() != null) ? formData.getForm().getId() : null;
        if (CollectionUtils.isNotEmpty(fieldIds)) {
            // One call loads options for all collected fields. formId is null when the form data
            // has no form.
            Map<String, List<FieldOptionDto>> listFieldOptions = fieldOptionService.listFieldOptions(formId, fieldIds, employee);
            for (Map.Entry<String, List<FieldOptionDto>> entry : listFieldOptions.entrySet()) {
                List<FieldOptionDto> values = entry.getValue();
                List<Option> options = new ArrayList<>();
                // Maps selection id to option name. Selection ids must be unique within a field,
                // because Collectors.toMap throws on duplicate keys.
                Map<String, String> optionIdNameMap = values.stream().collect(Collectors.toMap(option -> option.getSelectionId().toString(), FieldOptionDto::getName));
                for (FieldOptionDto fieldOptionDto : values) {
                    Option option = fieldOptionDto.toOption();
                    if (option.getParent() != null) {
                        // Parent references are rewritten from selection id to name. For example,
                        // an option whose parent is "12", with 12 mapped to "Asia", gets parent
                        // "Asia"; a parent id missing from the field's options becomes null.
                        option.setParent(optionIdNameMap.get(option.getParent()));
                    }
                    options.add(option);
                }
                // Keyed by the field id string returned by the service; the builders look options
                // up by target field id.
                fieldOptions.put(entry.getKey(), options);
            }
        }
        logger.info("读取选项数据耗时：{}", System.currentTimeMillis() - startTime);
        List<FormDataDetail> relateDetails = new ArrayList<>();
        for (Map.Entry<String, List<FormDataDetail>> entry : dataDetailOrderMap.entrySet()) {
            if (CollectionUtils.isNotEmpty(relateDetails)) {
                // Same chaining rule as buildRelateDetails: a value generated earlier for this
                // trigger field replaces the original group.
                Map<String, List<FormDataDetail>> newDataDetailMap = handlerDetail.handler(relateDetails);
                if (newDataDetailMap.containsKey(entry.getKey())) {
                    entry.setValue(newDataDetailMap.get(entry.getKey()));
                }
            }
            List<FormDataDetail> details = entry.getValue();
            // Batched lookup per trigger field; targets are resolved through simpleFormFieldMap
            // here.
            Map<String, LinkedHashMap<String, RelateObject>> fieldRelateObjectMap = getStringRelateObjectLinked(formData, simpleFormFieldMap, employee, multipleMap, relateMap, relateTableMap, details, false);
            for (FormDataDetail detail : details) {
                if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                    try {
                        String fieldId = detail.getFormField().getId() + "";
                        LinkedHashMap<String, RelateObject> relateObjectMap = fieldRelateObjectMap.get(fieldId);
                        if (relateObjectMap == null) {
                            continue;
                        }
                        SimpleFormField relateComponent = simpleFormFieldMap.get(fieldId);
                        if (relateComponent != null) {
                            List<RelateField> relateFields = relateMap.get(fieldId);
                            List<RelateDataTable> relateDataTables = relateTableMap.get(fieldId);
                            List<FormDataOption> dataOptions = detail.getDataOptions();
                            FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                            String objectId = option.getOptionId();
                            // The component key is compared with the enum text exactly, while
                            // getStringRelateObjectLinked ignores case. Both normalize non-browser
                            // ids with parseStringBySplitLast.
                            if (!ComponentType.RelateBrowser.toString().equals(relateComponent.getComponentKey())) {
                                objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                            }
                            List<String> objectIds = new ArrayList<>();
                            if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
                                for (FormDataOption dataOption : dataOptions) {
                                    String optionId = dataOption.getOptionId();
                                    if (!ComponentType.RelateBrowser.toString().equals(relateComponent.getComponentKey())) {
                                        optionId = FreeFormUtil.parseStringBySplitLast(optionId);
                                    }
                                    objectIds.add(optionId);
                                }
                            } else {
                                objectIds.add(objectId);
                            }
                            // An empty id list skips the trigger, which has the same effect as the
                            // continue in buildRelateDetails.
                            if (!objectIds.isEmpty()) {
                                RelateObject relateObject = relateObjectMap.get(objectId);
                                LinkedHashMap<String, RelateObject> detailRelateObjectMap = new LinkedHashMap<>();
                                for (String object : objectIds) {
                                    detailRelateObjectMap.put(object, relateObjectMap.get(object));
                                }
                                if (relateMap.containsKey(fieldId)) {
                                    // Passes the preloaded complex sub-fields and options so no
                                    // per-target option query is needed.
                                    List<FormDataDetail> newDetails = buildDataDetailsBySimpleFormField(relateObject, detailRelateObjectMap, relateFields, simpleFormFieldMap, complexFieldMap, fieldOptions, detail, dataDetails);
                                    relateDetails.addAll(newDetails);
                                }
                                if (relateTableMap.containsKey(fieldId)) {
                                    // Table rows use the same preloaded option map when mapping
                                    // option values.
                                    List<FormDataDetail> newDetails = buildTableDataDetailsBySimpleFormField(relateObject, detailRelateObjectMap, relateDataTables, simpleFormFieldMap, fieldOptions, dataDetails);
                                    relateDetails.addAll(newDetails);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Per-trigger failures are logged and skipped, as in buildRelateDetails.
                        logger.error("error", e);
                    }
                }
            }
        }
        return relateDetails;
    }

    /**
     * Two passes: first it collects, per trigger field, the set of selected ids and all options
     * across the given details; then it runs one queryRelateEntityMap per field. Fields missing
     * from componentMap are skipped, so they get no entry in the result.
     */
    private Map<String, LinkedHashMap<String, RelateObject>> getStringRelateObjectLinkedHashMap(FormData formData, Map<String, Component> componentMap, SimpleEmployee employee, Map<String, Boolean> multipleMap, Map<String, List<RelateField>> relateMap, Map<String, List<RelateDataTable>> relateTableMap, List<FormDataDetail> details, boolean isNew) {
        Map<String, Set<String>> objectIdsMap = new HashMap<>();
        Map<String, List<FormDataOption>> dataOptionMap = new HashMap<>();
        Map<String, LinkedHashMap<String, RelateObject>> fieldIdLinkedHashMap = new HashMap<>();
        for (FormDataDetail detail : details) {
            if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                String fieldId = detail.getFormField().getId() + "";
                Component relateComponent = componentMap.get(fieldId);
                if (relateComponent != null) {
                    List<FormDataOption> dataOptions = detail.getDataOptions();
                    // The last option stands for a single-valued trigger, the same choice the
                    // callers make.
                    FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                    ComponentType componentKey = relateComponent.getComponentKey();
                    String objectId = option.getOptionId();
                    // Enum comparison here and string comparison in the callers both leave
                    // RelateBrowser ids unparsed, so keys line up.
                    if (!ComponentType.RelateBrowser.equals(componentKey)) {
                        objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                    }
                    // A HashSet merges ids repeated across rows. For example, rows selecting 5 and
                    // 5,7 produce one query for {5,7}. Query order is not selection order; callers
                    // restore order by looking up ids.
                    Set<String> objectIds = new HashSet<>();
                    if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
                        for (FormDataOption dataOption : dataOptions) {
                            String optionId = dataOption.getOptionId();
                            if (!ComponentType.RelateBrowser.equals(componentKey)) {
                                optionId = FreeFormUtil.parseStringBySplitLast(optionId);
                            }
                            objectIds.add(optionId);
                        }
                    } else {
                        objectIds.add(objectId);
                    }
                    if (CollectionUtils.isNotEmpty(objectIds)) {
                        // Ids from several rows of the same field merge into one set.
                        if (objectIdsMap.containsKey(fieldId)) {
                            objectIdsMap.get(fieldId).addAll(objectIds);
                        } else {
                            objectIdsMap.put(fieldId, objectIds);
                        }
                        if (dataOptionMap.containsKey(fieldId)) {
                            dataOptionMap.get(fieldId).addAll(dataOptions);
                        } else {
                            // The first row's options are copied, so the addAll calls for later
                            // rows never change that detail's own option list.
                            dataOptionMap.put(fieldId, new ArrayList<>(dataOptions));
                        }
                    }
                }
            }
        }
        if (!MapUtils.isEmpty(objectIdsMap)) {
            for (Map.Entry<String, Set<String>> objectIdEntry : objectIdsMap.entrySet()) {
                String fieldId = objectIdEntry.getKey();
                Component relateComponent = componentMap.get(fieldId);
                Set<String> objectIds = objectIdEntry.getValue();
                // Entity type decides which branch of queryRelateEntityMap serves the lookup.
                String entityType = getEntityTypeByComponent(relateComponent);
                // The dto carries everything the lookup branches may need; relateComponent and
                // relateComponentFieldId identify the trigger for browser and app-id handling.
                LinkedHashMap<String, RelateObject> relateObjectMap = queryRelateEntityMap(new FdRelateQueryDto.Builder().objectStrIds(new ArrayList<>(objectIds)).relateFields(relateMap.get(fieldId)).relateDataTables(relateTableMap.get(fieldId)).entityType(entityType).isNew(isNew).relateComponent(relateComponent).relateComponentFieldId(fieldId).formId(formData.getForm().getId()).dataOptions(dataOptionMap.get(fieldId)).build(), employee);
                fieldIdLinkedHashMap.put(fieldId, relateObjectMap);
            }
        }
        return fieldIdLinkedHashMap;
    }

    /**
     * Same two-pass batching as getStringRelateObjectLinkedHashMap, but based on SimpleFormField.
     * The component key is compared with the RelateBrowser name ignoring case.
     */
    private Map<String, LinkedHashMap<String, RelateObject>> getStringRelateObjectLinked(FormData formData, Map<String, SimpleFormField> simpleFormFieldMap, SimpleEmployee employee, Map<String, Boolean> multipleMap, Map<String, List<RelateField>> relateMap, Map<String, List<RelateDataTable>> relateTableMap, List<FormDataDetail> details, boolean isNew) {
        Map<String, Set<String>> objectIdsMap = new HashMap<>();
        Map<String, List<FormDataOption>> dataOptionMap = new HashMap<>();
        Map<String, LinkedHashMap<String, RelateObject>> fieldIdLinkedHashMap = new HashMap<>();
        for (FormDataDetail detail : details) {
            if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                String fieldId = detail.getFormField().getId() + "";
                SimpleFormField relateComponent = simpleFormFieldMap.get(fieldId);
                if (relateComponent != null) {
                    List<FormDataOption> dataOptions = detail.getDataOptions();
                    FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                    String componentKey = relateComponent.getComponentKey();
                    String objectId = option.getOptionId();
                    if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                        objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                    }
                    // A set merges repeated ids across rows, as in the component-based version.
                    Set<String> objectIds = new HashSet<>();
                    if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
                        for (FormDataOption dataOption : dataOptions) {
                            String optionId = dataOption.getOptionId();
                            if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                                optionId = FreeFormUtil.parseStringBySplitLast(optionId);
                            }
                            objectIds.add(optionId);
                        }
                    } else {
                        objectIds.add(objectId);
                    }
                    if (CollectionUtils.isNotEmpty(objectIds)) {
                        if (objectIdsMap.containsKey(fieldId)) {
                            objectIdsMap.get(fieldId).addAll(objectIds);
                        } else {
                            objectIdsMap.put(fieldId, objectIds);
                        }
                        if (dataOptionMap.containsKey(fieldId)) {
                            dataOptionMap.get(fieldId).addAll(dataOptions);
                        } else {
                            // Copied on first insert so later merges never change the detail's own
                            // list.
                            dataOptionMap.put(fieldId, new ArrayList<>(dataOptions));
                        }
                    }
                }
            }
        }
        if (!MapUtils.isEmpty(objectIdsMap)) {
            for (Map.Entry<String, Set<String>> objectIdEntry : objectIdsMap.entrySet()) {
                String fieldId = objectIdEntry.getKey();
                SimpleFormField relateComponent = simpleFormFieldMap.get(fieldId);
                Set<String> objectIds = objectIdEntry.getValue();
                // relateComponent is non-null here, because only fields found in
                // simpleFormFieldMap were added to objectIdsMap.
                String entityType = getEntityTypeByComponent(relateComponent, relateComponent.getComponentKey());
                // The field's metadata, not a Component, goes into the dto; the SimpleFormField
                // query path reads it from there.
                LinkedHashMap<String, RelateObject> relateObjectMap = queryRelateEntityMapBySimpleFormField(new FdRelateQueryDto.Builder().objectStrIds(new ArrayList<>(objectIds)).relateFields(relateMap.get(fieldId)).relateDataTables(relateTableMap.get(fieldId)).entityType(entityType).isNew(isNew).simpleFormField(relateComponent).relateComponentFieldId(fieldId).formId(formData.getForm().getId()).dataOptions(dataOptionMap.get(fieldId)).build(), employee);
                fieldIdLinkedHashMap.put(fieldId, relateObjectMap);
            }
        }
        return fieldIdLinkedHashMap;
    }

	/**
	 * 创建关联数据
	 */
	@Override
	public FormData fillRelateValue(FormData formData, Map<String, Component> componentMap, boolean isNew, SimpleEmployee employee) {
		// Empty form data is returned as is.
		if (formData == null || formData.getDataDetails() == null || formData.getDataDetails().isEmpty()) {
			return formData;
		}
		// Trigger fields whose relation is multi-valued; only true flags are stored, for both
		// fields and tables.
		Map<String, Boolean> multipleMap = new HashMap<>(16);
		List<RelateField> relateList = new ArrayList<>();
		List<RelateDataTable> relateTableList = new ArrayList<>();

		Long formId = null;
		if (formData.getForm() != null && formData.getForm().getId() != null) {
			formId = formData.getForm().getId();
		}

		// Stored relate configs apply only to new-style forms, and only when a form id is known.
		boolean newForm = formId != null && formService.checkNewForm(formId, employee);

		// 新表单：用关联配置覆盖控件上的关联设置
		if (newForm) {
			// A form data without a layout is passed as a null layout id.
			Long layoutId = formData.getFormLayout() != null ? formData.getFormLayout().getId() : null;
			List<FormDataRelateConfig> allRelateConfigList = formDataRelateConfigService.listConfigContainsFormAndLayout(formId, layoutId,
					0, employee);
			if (CollectionUtils.isNotEmpty(allRelateConfigList)) {
				// Stored configs overwrite the relate settings on the component objects in
				// componentMap, which are the caller's objects. A config with a layout version id
				// fills the primary setter; one without fills the Ff setter.
				allRelateConfigList.forEach(relateConfig -> {
					Long fieldId = relateConfig.getFieldId();
					// Configs for fields absent from the component map are ignored.
					if (fieldId != null && componentMap.containsKey(fieldId.toString())) {
						Component component = componentMap.get(fieldId.toString());
						// A field relation takes precedence; a table relation is applied only when
						// the config has no field relation and the component is a DataTable.
						if (relateConfig.getRelateField() != null) {
							if (component instanceof EditableComponent) {
								if (relateConfig.getLayoutVersionId() != null) {
									((EditableComponent) component).setRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								} else {
									((EditableComponent) component).setFfRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								}
							} else if (component instanceof ComplexComponent) {
								if (relateConfig.getLayoutVersionId() != null) {
									((ComplexComponent) component).setRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								} else {
									((ComplexComponent) component).setFfRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								}
							}
						} else if (relateConfig.getRelateDataTable() != null && component instanceof DataTable) {
							if (relateConfig.getLayoutVersionId() != null) {
								((DataTable) component).setRelateDataTable(JSON.parseObject(relateConfig.getRelateDataTable(), RelateDataTable.class));
							} else {
								((DataTable) component).setFfRelateDataTable(JSON.parseObject(relateConfig.getRelateDataTable(), RelateDataTable.class));
							}
						}
					}
				});
			}
		}

		// Collects the effective relate config of every component. A failing component is logged
		// and skipped, so the others are still processed.
		for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
			try {
				Component componentObj = entry.getValue();
				if (componentObj == null) {
					continue;
				}
				if (componentObj instanceof EditableComponent) {
					RelateField relateField = null;
					if (((EditableComponent) componentObj).getRelateField() != null) {
						relateField = ((EditableComponent) componentObj).getRelateField();
					} else if (((EditableComponent) componentObj).getFfRelateField() != null) {
						relateField = ((EditableComponent) componentObj).getFfRelateField();
					}
					if (relateField == null) {
						continue;
					}
					// The config's id is set to the component's field id, so builders can find the
					// target component with componentMap.get(relateField.getId()).
					relateField.setId(((EditableComponent) componentObj).getFieldId());
					relateList.add(relateField);
				} else if (componentObj instanceof ComplexComponent) {
					RelateField relateField = null;
					if (((ComplexComponent) componentObj).getRelateField() != null) {
						relateField = ((ComplexComponent) componentObj).getRelateField();
					} else if (((ComplexComponent) componentObj).getFfRelateField() != null) {
						relateField = ((ComplexComponent) componentObj).getFfRelateField();
					}
					if (relateField == null) {
						continue;
					}
					relateField.setId(((ComplexComponent) componentObj).getFieldId());
					relateList.add(relateField);
				} else if (componentObj instanceof DataTable) {
					RelateDataTable relateTable = null;
					if (((DataTable) componentObj).getRelateDataTable() != null) {
						relateTable = ((DataTable) componentObj).getRelateDataTable();
					} else if (((DataTable) componentObj).getFfRelateDataTable() != null) {
						relateTable = ((DataTable) componentObj).getFfRelateDataTable();
					}
					if (relateTable == null) {
						continue;
					}
					// The table config's id becomes the sub-form id. It identifies both the target
					// sub-form and the rows to delete later.
					relateTable.setId(((DataTable) componentObj).getSubFormId());
					relateTableList.add(relateTable);
				}
			} catch (Exception e) {
				logger.error("convert relatefield fail error", e);
			}
		}
		// Groups field relations by trigger field id, keeping configuration order within each
		// list.
		Map<String, List<RelateField>> relateMap = new HashMap<>();
		if (!relateList.isEmpty()) {
			for (RelateField relate : relateList) {
				if (relate.getIsMultiple() != null && relate.getIsMultiple()) {
					multipleMap.put(relate.getFieldId(), relate.getIsMultiple());
				}
				if (relateMap.containsKey(relate.getFieldId())) {
					relateMap.get(relate.getFieldId()).add(relate);
				} else {
					List<RelateField> relates = new ArrayList<>();
					relates.add(relate);
					relateMap.put(relate.getFieldId(), relates);
				}
			}
		}

		// Groups table relations by trigger field id and records target sub-forms, which the
		// grouping below excludes from triggers.
		Map<String, List<RelateDataTable>> relateTableMap = new HashMap<>();
		Set<String> relateSubFormIds = new HashSet<>();
		if (!relateTableList.isEmpty()) {
			for (RelateDataTable relate : relateTableList) {
				if (relate.getIsMultiple() != null && relate.getIsMultiple()) {
					multipleMap.put(relate.getRelateId(), relate.getIsMultiple());
				}
				if (relate.getId() != null) {
					relateSubFormIds.add(relate.getId());
				}
				if (relateTableMap.containsKey(relate.getRelateId() + "")) {
					relateTableMap.get(relate.getRelateId() + "").add(relate);
				} else {
					List<RelateDataTable> relates = new ArrayList<>();
					relates.add(relate);
					relateTableMap.put(relate.getRelateId() + "", relates);
				}
			}
		}
		// Grouping here has no row filter: every row of a trigger field outside target sub-forms
		// is a trigger.
		HandlerObject<List<FormDataDetail>, Map<String, List<FormDataDetail>>> handlerDetail = detailList -> groupRelateValueDetails(relateSubFormIds,
				relateMap, relateTableMap, detailList);
		List<FormDataDetail> dataDetails = formData.getDataDetails();
		Map<String, List<FormDataDetail>> dataDetailMap = handlerDetail.handler(dataDetails);

		Map<String, List<FormDataDetail>> dataDetailOrderMap = new LinkedHashMap<>(16);
		// Field triggers first, in configuration order; the LinkedHashMap collapses repeated field
		// ids.
		for (RelateField relateField : relateList) {
			if (dataDetailMap.containsKey(relateField.getFieldId())) {
				dataDetailOrderMap.put(relateField.getFieldId(), dataDetailMap.get(relateField.getFieldId()));
			}
		}
		// Table triggers follow; a field already present keeps its earlier slot.
		if (CollectionUtils.isNotEmpty(relateTableList)) {
			for (RelateDataTable relateDataTable : relateTableList) {
				if (dataDetailMap.containsKey(relateDataTable.getRelateId())) {
					dataDetailOrderMap.put(relateDataTable.getRelateId(), dataDetailMap.get(relateDataTable.getRelateId()));
				}
			}
		}

		for (Map.Entry<String, List<FormDataDetail>> entry : dataDetailOrderMap.entrySet()) {
			if (CollectionUtils.isNotEmpty(dataDetails)) {
				// The whole of dataDetails is regrouped before each trigger. It already holds
				// values added by earlier triggers and lacks the ones they removed, so chained
				// relations see current values.
				Map<String, List<FormDataDetail>> newDataDetailMap = handlerDetail.handler(dataDetails);
				if (newDataDetailMap.containsKey(entry.getKey())) {
					entry.setValue(newDataDetailMap.get(entry.getKey()));
				}
			}
			List<FormDataDetail> details = entry.getValue();
			// isNew is passed to the lookup, which forwards it to the business service for
			// mainline, orderform, saleChance and contract entities.
			Map<String, LinkedHashMap<String, RelateObject>> fieldRelateObjectMap = getStringRelateObjectLinkedHashMap(formData, componentMap, employee,
					multipleMap, relateMap, relateTableMap, details, isNew);

			for (FormDataDetail detail : details) {
				if (detail == null || CollectionUtils.isEmpty(detail.getDataOptions())) {
					continue;
				}
				try {
					// The trigger's component key comes from the detail's form field here, not
					// from componentMap.
					FormField formField = detail.getFormField();
					String fieldId = formField.getId() + "";
					LinkedHashMap<String, RelateObject> relateObjectMap = fieldRelateObjectMap.get(fieldId);
					if (relateObjectMap == null) {
						continue;
					}
					List<RelateField> relateFields = relateMap.get(fieldId);
					List<RelateDataTable> relateDataTables = relateTableMap.get(fieldId);
					List<FormDataOption> dataOptions = detail.getDataOptions();
					// 获取关联字段的值
					FormDataOption option = dataOptions.get(dataOptions.size() - 1);
					String objectId = option.getOptionId();
					// Ids are normalized the same way as in getStringRelateObjectLinkedHashMap, so
					// the lookups below hit.
					if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(formField.getComponentKey())) {
						objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
					}
					// A HashSet merges repeated selections, and its iteration order is what
					// detailRelateObjectMap receives.
					Set<String> objectIds = new HashSet<>();
					if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
						for (FormDataOption dataOption : dataOptions) {
							String optionId = dataOption.getOptionId();
							if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(formField.getComponentKey())) {
								optionId = FreeFormUtil.parseStringBySplitLast(optionId);
							}
							objectIds.add(optionId);
						}
					} else {
						objectIds.add(objectId);
					}
					if (objectIds.isEmpty()) {
						continue;
					}
					LinkedHashMap<String, RelateObject> detailRelateObjectMap = new LinkedHashMap<>();
					// Ids that the lookup did not return map to null.
					for (String id : objectIds) {
						detailRelateObjectMap.put(id, relateObjectMap.get(id));
					}
					// The primary object comes from the last option, even for multi-valued
					// triggers.
					RelateObject relateObject = relateObjectMap.get(objectId);
					if (relateMap.containsKey(fieldId)) {
						List<FormDataDetail> newDetails = buildDataDetails(relateObject, detailRelateObjectMap, relateFields, componentMap, detail,
								dataDetails);
						// Generated field details have their row ids cleared before they join the
						// form data.
						if (CollectionUtils.isNotEmpty(newDetails) && !relateList.isEmpty()) {
							newDetails.forEach(m -> {
								if (m != null) {
									m.setRowId(null); // 关联字段属性明细设置rowId为null
								}
							});
						}
						// Replacement values go straight into the form data's list;
						// buildDataDetails has already removed the old values of the same fields
						// and rows.
						dataDetails.addAll(newDetails);
					}
					if (relateTableMap.containsKey(fieldId)) {
						// Every existing detail of the target sub-forms is removed from
						// dataDetails by this call before the new rows are added.
						List<FormDataDetail> newDetails = buildTableDataDetails(relateObject, detailRelateObjectMap, relateDataTables, componentMap,
								dataDetails);
						if (CollectionUtils.isNotEmpty(newDetails)) {
							newDetails.forEach(m -> {
								if (m != null) {
									m.setRowId(null); // 关联字段属性明细设置rowId为null
								}
							});
						}
						dataDetails.addAll(newDetails);

						// Each target sub-form gets a FormDataDelDto that carries only its
						// sub-form id. Table configs without an id add nothing.
						List<FormDataDelDto> formDataDelDtoList = new ArrayList<>();
						for (RelateDataTable relateDataTable : relateDataTables) {
							if (relateDataTable.getId() != null) {
								FormDataDelDto formDataDelDto = new FormDataDelDto();
								formDataDelDto.setSubFormId(Long.parseLong(relateDataTable.getId()));
								formDataDelDtoList.add(formDataDelDto);
							}
						}
						List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
						// A missing delete-row list is replaced by a new one before appending, and
						// the list is set back on the form data.
						if (CollectionUtils.isEmpty(dataDelRows)) {
							dataDelRows = new ArrayList<>();
						}
						dataDelRows.addAll(formDataDelDtoList);
						formData.setDataDelRows(dataDelRows);
					}
				} catch (Exception e) {
					// A failing trigger detail is logged, and the loop continues.
					logger.error("error", e);
				}
			}
		}
		// 去重，保留每个明细最后一次出现的位置
		Collections.reverse(dataDetails);
		// Example: with details [a, b, a2], where a equals a2, reversing gives [a2, b, a], the set
		// keeps [a2, b], and reversing back gives [b, a2]. The later occurrence survives, at its
		// relative position. Equality is whatever FormDataDetail.equals defines.
		LinkedHashSet<FormDataDetail> link = new LinkedHashSet<>(dataDetails);
		dataDetails.clear();
		dataDetails.addAll(link);
		Collections.reverse(dataDetails);
		return formData;
	}

	/**
	 * Builds sub-form rows for each table relation of one trigger. It picks source rows, clears
	 * the target sub-form in dataDetails, chooses the column mapping, then clones each source cell
	 * into its target column. Rows keep their source row indexes.
	 */
	private List<FormDataDetail> buildTableDataDetails(RelateObject relateObject, LinkedHashMap<String, RelateObject> relateObjectMap,
			List<RelateDataTable> relateTableList, Map<String, Component> componentMap, List<FormDataDetail> dataDetails) {
		List<FormDataDetail> newDetails = new ArrayList<>();
		Map<String, Map<String, List<FormDataDetail>>> detailMapMultiples = new HashMap<>();
		for (RelateDataTable relateTable : relateTableList) {
			String subFormId = relateTable.getSubFormId();
			Boolean isMultiple = relateTable.getIsMultiple();
			Map<String, List<FormDataDetail>> detailMap;
			// Multi-valued tables merge the rows of every selected object. The map is cached per
			// sub-form id because bulidMultipleDetailsMap shifts the source details' row indexes
			// in place, and building it twice for the same sub-form would shift them again.
			if (Boolean.TRUE.equals(isMultiple)) {
				if (subFormId != null && detailMapMultiples.get(subFormId) != null && !detailMapMultiples.get(subFormId).isEmpty()) {
					detailMap = detailMapMultiples.get(subFormId);
				} else {
					detailMap = bulidMultipleDetailsMap(relateObjectMap, subFormId);
					detailMapMultiples.put(subFormId, detailMap);
				}
			} else {
				// Single-valued tables read the primary object's details, grouped by field id so
				// each column keeps all of its rows. relateObject must be non-null here; otherwise
				// the exception reaches the caller's catch, which logs it and skips the trigger.
				detailMap = buildDetailsMap(relateObject.getDataDetails());
			}
			// Old rows of the target sub-form are removed before new ones are generated, so the
			// table is replaced, not appended to.
			Iterator<FormDataDetail> it = dataDetails.iterator();
			while (it.hasNext()) {
				FormDataDetail formDataDetail = it.next();
				if (formDataDetail != null && (formDataDetail.getSubForm() != null) && (formDataDetail.getSubForm().getId() + "").equals(relateTable.getId())) {
					it.remove();
				}
			}
			List<RelateDetail> relateDetails = null;
			// An explicit mapping wins. Otherwise the mapping of the type form that matches the
			// related object's type form id is used, and the last matching entry wins because the
			// loop does not stop at a match.
			if (relateTable.getRelateDetails() != null && !relateTable.getRelateDetails().isEmpty()) {
				relateDetails = relateTable.getRelateDetails();
			} else if (relateTable.getRelateTypeForms() != null && !relateTable.getRelateTypeForms().isEmpty() && relateObject.getTypeFormId() != null) {
				for (RelateTypeForm relateTypeForm : relateTable.getRelateTypeForms()) {
					if (relateTypeForm.getFormId().equals(relateObject.getTypeFormId() + "")) {
						relateDetails = relateTypeForm.getRelateDetails();
					}
				}
			}
			if (relateDetails != null) {
				for (RelateDetail relate : relateDetails) {
					// Targets missing from the component map are skipped.
					EditableComponent component = (EditableComponent) componentMap.get(relate.getTargetId() + "");
					if (component == null) {
						continue;
					}
					// Source column looked up by source field id; every row of that column is
					// copied.
					List<FormDataDetail> sources = detailMap.get(relate.getSourceId() + "");
					if (ObjectUtil.isNotEmpty(sources)) {
						for (FormDataDetail source : sources) {
							// The clone keeps the source row index, so row 3 of the source becomes
							// row 3 of the target sub-form.
							FormDataDetail target = source.clone();
							target.setFormField(new FormField(Long.parseLong(relate.getTargetId())));
							target.getFormField().setComponentKey(component.getComponentKey() != null ? component.getComponentKey().name() : null);
							target.setSubForm(new SubForm(Long.parseLong(relateTable.getId())));
							if (StringUtils.isNotEmpty(target.getContent())) {
								// Text content is passed through the target component's own
								// formatter.
								target.setContent(component.formatValue(target.getContent()));
							}
							if (OPTION_COMPONENTS.contains(component.getComponentKey()) && source.getDataOptions() != null) {
								String parent = null;
								// For a cascaded select, the parent value comes from an already
								// generated detail of the parent field in the same row. Only
								// newDetails is searched, so the parent column must be mapped
								// before the child.
								if (component instanceof Select) {
									Select select = (Select) component;
									if (select.getParent() != null) {
										for (FormDataDetail detail : newDetails) {
											if ((detail.getFormField().getId() + "").equals(select.getParent()) && detail.getDataIndex().longValue() == target
													.getDataIndex().longValue()) {
												parent = detail.getDataOptions().get(0).getContent();
											}
										}
									}
								}
								// Target options are read by reflection through getOptions,
								// because EditableComponent does not expose them.
								List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
								List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, parent,
										component.getTemplateId());
								// The cell is dropped when none of the source options maps onto a
								// target option.
								if (CollectionUtils.isNotEmpty(targetOpts)) {
									target.setDataOptions(targetOpts);
									newDetails.add(target);
								}
								continue;
							}

							if (ComponentType.Text.equals(component.getComponentKey())) {
								// Text targets hold plain content; transformationText moves any
								// dataText into content.
								transformationText(component, target, newDetails);
								continue;
							}

							if (ComponentConfig.isTextAreaComponent(component.getComponentKey().name())) {
								// Text-area targets hold dataText; transformationTextArea moves
								// plain content into it.
								transformationTextArea(component, target, newDetails);
								continue;
							}
							newDetails.add(target);
						}
					}
				}
			}
		}
		return newDetails;
	}


    /**
     * Same as buildTableDataDetails, but targets come from SimpleFormField metadata, values are
     * checked with Validator, and option lists come from the preloaded map instead of reflection.
     */
    private List<FormDataDetail> buildTableDataDetailsBySimpleFormField(RelateObject relateObject,
                                                                        LinkedHashMap<String, RelateObject> relateObjectMap,
                                                                        List<RelateDataTable> relateTableList,
                                                                        Map<String, SimpleFormField> simpleFormFieldMap,
                                                                        Map<String,List<Option>> fieldOptionDtoMap,
                                                                        List<FormDataDetail> dataDetails) {
        List<FormDataDetail> newDetails = new ArrayList<>();
        Map<String, Map<String, List<FormDataDetail>>> detailMapMultiples = new HashMap<>();
        for (RelateDataTable relateTable : relateTableList) {
            String subFormId = relateTable.getSubFormId();
            Boolean isMultiple = relateTable.getIsMultiple();
            Map<String, List<FormDataDetail>> detailMap;
            // Rows of several selected objects are merged for multi-valued tables, with the same
            // per-sub-form cache that keeps indexes from shifting twice.
            if (isMultiple) {
                if (subFormId == null || detailMapMultiples.get(subFormId) == null || detailMapMultiples.get(subFormId).isEmpty()) {
                    detailMap = bulidMultipleDetailsMap(relateObjectMap, subFormId);
                    detailMapMultiples.put(subFormId, detailMap);
                } else {
                    detailMap = detailMapMultiples.get(subFormId);
                }

            } else {
                // Single-valued tables read the primary object's details, grouped by field id.
                detailMap = buildDetailsMap(relateObject.getDataDetails());
            }
            // Existing rows of the target sub-form are removed so the table is replaced.
            Iterator<FormDataDetail> it = dataDetails.iterator();
            while (it.hasNext()) {
                FormDataDetail formDataDetail = it.next();
                if (formDataDetail != null && formDataDetail.getSubForm() != null &&
                        (formDataDetail.getSubForm().getId() + "").equals(relateTable.getId())) {
                    it.remove();
                }
            }

            List<RelateDetail> relateDetails = null;
            // Explicit mapping first, then the mapping of the matching type form, where the last
            // match wins.
            if (relateTable.getRelateDetails() != null && !relateTable.getRelateDetails().isEmpty()) {
                relateDetails = relateTable.getRelateDetails();
            } else if (relateTable.getRelateTypeForms() != null && !relateTable.getRelateTypeForms().isEmpty()
                    && relateObject.getTypeFormId() != null) {
                for (RelateTypeForm relateTypeForm : relateTable.getRelateTypeForms()) {
                    if (relateTypeForm.getFormId().equals(relateObject.getTypeFormId() + "")) {
                        relateDetails = relateTypeForm.getRelateDetails();
                    }
                }
            }
            if (relateDetails != null) {
                for (RelateDetail relate : relateDetails) {
                    SimpleFormField simpleFormField = simpleFormFieldMap.get(relate.getTargetId() + "");
                    if (simpleFormField != null) {
                        String componentKey = simpleFormField.getComponentKey();
                        List<FormDataDetail> sources = detailMap.get(relate.getSourceId() + "");
                        if (ObjectUtil.isNotEmpty(sources)) {
                            for (FormDataDetail source : sources) {
                                // The clone keeps the source row index.
                                FormDataDetail target = (FormDataDetail) source.clone();
                                target.setFormField(new FormField(Long.parseLong(relate.getTargetId())));
                                target.getFormField().setComponentKey(componentKey);
                                target.setSubForm(new SubForm(Long.parseLong(relateTable.getId())));
                                if(StringUtils.isNotEmpty(target.getContent())){
                                    // Content is normalized with the target field's rules.
                                    target.setContent(Validator.formatValue(target.getContent(),simpleFormField));
                                }
                                // ComponentType.valueOf needs the exact enum name, and an unknown
                                // key throws, which the caller's catch logs. When no preloaded
                                // options exist for the target, an option field falls through to
                                // the later branches and its clone is added with the source
                                // options as they are.
                                if (OPTION_COMPONENTS.contains(ComponentType.valueOf(componentKey)) && source.getDataOptions() != null &&
                                        fieldOptionDtoMap.containsKey(relate.getTargetId() + "")) {
                                    String parent = null;
                                    // Cascaded selects take the parent value from an earlier
                                    // generated detail of the parent field in the same row.
                                    if (ComponentType.Select.name().equalsIgnoreCase(componentKey)) {
                                        if (simpleFormField.getParentId() != null) {

                                            for (FormDataDetail detail : newDetails) {
                                                if ((detail.getFormField().getId() + "").equals(simpleFormField.getParentId().toString()) && detail.getDataIndex().longValue() == target.getDataIndex().longValue()) {
                                                    parent = detail.getDataOptions().get(0).getContent();
                                                }
                                            }
                                        }
                                    }
                                    List<Option> options = fieldOptionDtoMap.get(relate.getTargetId() + "");
                                   // The data template id is passed as a string, or null when the
                                   // field has none.
                                   List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(),
                                            options, parent, simpleFormField.getDataTemplateId() != null? simpleFormField.getDataTemplateId().toString(): null);
                                    // The cell is dropped when no source option maps onto a target
                                    // option.
                                    if (CollectionUtils.isNotEmpty(targetOpts)) {
                                        target.setDataOptions(targetOpts);

                                        newDetails.add(target);
                                    }
                                }else if(ComponentType.Text.name().equalsIgnoreCase(componentKey)){
                                    // Text targets keep plain content, checked against the field's
                                    // pattern and maximum length.
                                    transformationText(simpleFormField,target,newDetails);
                                }else if(ComponentConfig.isTextAreaComponent(componentKey)){
                                    // Text-area targets get dataText without formatting.
                                    transformationTextArea(target,newDetails);
                                } else {
                                    newDetails.add(target);
                                }
                            }
                        }
                    }
                }
            }
        }
        return newDetails;
    }

    /**
     * Builds the target values of one trigger row for field relations. It first deletes the
     * current target values of that row from dataDetails, then, for each config, copies an entity
     * attribute, a complex field's sub-values, or a plain form field value into the target
     * component. Multi-valued configs are merged across all selected objects. Only new details are
     * returned.
     */
    private List<FormDataDetail> buildDataDetails(RelateObject relateObject,
                                                  LinkedHashMap<String, RelateObject> relateObjectMap,
                                                  List<RelateField> relateFields,
                                                  Map<String, Component> componentMap,
                                                  FormDataDetail relateDetail ,
                                                  List<FormDataDetail> dataDetails) {
        List<FormDataDetail> newDetails = new ArrayList<>();
        // Main-form details carry no row index, so 1 stands for them here and when matching below.
        long dataIndex = relateDetail.getDataIndex() != null?relateDetail.getDataIndex():1;
        Map<String,RelateField> relateMap = new HashMap<>();
        // Keys have the form "fieldId_row". For example, target 501 in row 3 gives "501_3".
        // Complex configs, which have sub-ids, expand to their part fields instead.
        for (RelateField relateField : relateFields) {
            if(CollectionUtils.isNotEmpty(relateField.getSubIds())){
                Component component = componentMap.get(relateField.getId());
                // A ComboSelect target contributes one key per select level.
                if (component instanceof ComboSelect) {
                    for (Select select : ((ComboSelect) component).getSelects()) {
                        relateMap.put(select.getFieldId() + "_" + dataIndex,relateField);
                    }
                }
                // A DateInterval target contributes its start and end field keys.
                if (component instanceof DateInterval) {
                    relateMap.put(((DateInterval) component).getStart().getFieldId() + "_" + dataIndex,relateField);
                    relateMap.put(((DateInterval) component).getEnd().getFieldId() + "_" + dataIndex,relateField);
                }
            } else{
                relateMap.put(relateField.getId() + "_" + dataIndex,relateField);
            }
        }
        //删除已有的字段数据
        Iterator<FormDataDetail> it = dataDetails.iterator();
        while (it.hasNext()) {
            FormDataDetail formDataDetail = it.next();
            if(formDataDetail!=null) {
                // The same key is built for every existing detail, with a null index treated as 1,
                // so old values of the targets in this row are removed from the caller's list.
                String key = formDataDetail.getFormField().getId() + "_" +
                        (formDataDetail.getDataIndex() != null ? formDataDetail.getDataIndex(): 1);
                if (relateMap.containsKey(key)) {
                    it.remove();
                }
            }
        }
        // Entity of the primary (last selected) object, used by single-valued attribute copies.
        Object relateEntity = relateObject.getRelateEntity();
        // Field id → detail for the primary object. When a field has several rows, the last one
        // wins.
        Map<String, FormDataDetail> detailMap = buildDetailMap(relateObject.getDataDetails());
        List<Object> relateEntityList = new ArrayList<>();
        List<Map<String,FormDataDetail>> detailMapList = new ArrayList<>();
        // Entities and detail maps of every selected object, in selection order, for multi-valued
        // merging.
        for(Map.Entry<String,RelateObject> entry : relateObjectMap.entrySet()){
            RelateObject relateObjectTemp = entry.getValue();
            relateEntityList.add(relateObjectTemp.getRelateEntity());
            detailMapList.add(buildDetailMap(relateObjectTemp.getDataDetails()));
        }
        for (RelateField relateField : relateFields) {
            Boolean isMultiple = relateField.getIsMultiple();
            // Configs whose target component is missing are skipped.
            Component component = componentMap.get(relateField.getId());
            if(component == null){
                continue;
            }
            // Attribute branch: the config is not a form field and not a task-type config with a
            // task list, so the value is read from the related entity by attribute key.
            if(!relateField.getIsField() && (!"tasktype".equalsIgnoreCase(relateField.getKey()) || relateField.getTaskTypes() == null)){
                if (relateEntity != null) {
                    Object attrValue = null;
                    List<Object> attrValueList = new ArrayList<>();
                    if(isMultiple){
                        // Multi-valued attribute configs merge values from all selected entities
                        // into one detail.
                        bulidFixedMultipleDataDetails(relateDetail,newDetails,relateEntityList,relateField,component,attrValueList);
                    }else {
                        //有"."说明包含"A.B"的属性获取方式，这种方式不适合业务值对象
                        if (relateField.getKey().contains(".") && !(relateEntity instanceof BusinessData)) {
                            // Example: key "dept.name" reads "dept" from the entity, then "name"
                            // from that value; a null along the path leaves attrValue null.
                            // BusinessData is excluded because its value map stores dotted keys as
                            // they are.
                            String[] attrNames = relateField.getKey().split("\\.");
                            Object relateObj = relateEntity;
                            for (int j = 0; j < attrNames.length; j++) {
                                if (j == (attrNames.length - 1)) {
                                    attrValue = getAttrValue(relateObj, attrNames[j]);
                                } else {
                                    relateObj = getAttrValue(relateObj, attrNames[j]);
                                    if (relateObj == null) {
                                        break;
                                    }
                                }
                            }

                        } else {
                            // Plain key, or any key on BusinessData: one lookup.
                            attrValue = getAttrValue(relateEntity, relateField.getKey());
                        }

                        // Only editable targets receive attribute values.
                        if (attrValue != null && component instanceof EditableComponent) {
                            EditableComponent editComponent = (EditableComponent) component;
                            // The new detail takes the trigger's row id, row index and sub-form,
                            // so it lands in the same row as the trigger.
                            FormDataDetail targteDetail = new FormDataDetail();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            targteDetail.setSubForm(relateDetail.getSubForm());
                            targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
                            targteDetail.getFormField().setComponentKey(editComponent.getComponentKey() != null ? editComponent.getComponentKey().name() : null);
                            if (component instanceof OptionComponent) {
                                List<FormDataOption> opts = new ArrayList<>();
                                // A scalar becomes an option id with no content; the option
                                // service or the client resolves the label.
                                if (isBasicObj(attrValue)) {
                                    FormDataOption targetOpt = new FormDataOption();
                                    targetOpt.setOptionId(attrValue + "");
                                    if (component.getComponentKey() != null) {
                                        // File targets mark their options as files so they are
                                        // treated as attachments.
                                        if ("FileComponent".equalsIgnoreCase(component.getComponentKey().toString())) {
                                            targetOpt.setType(ModuleSource.file);
                                        }
                                    }
                                    opts.add(targetOpt);
                                } else if (attrValue instanceof List) {
                                    List attrs = (List) attrValue;
                                    for (Object obj : attrs) {
                                        FormDataOption targetOpt = new FormDataOption();
                                        targetOpt.setContent(getContent(obj));
                                        targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                                        if (component.getComponentKey() != null) {
                                            if ("FileComponent".equalsIgnoreCase(component.getComponentKey().toString())) {
                                                targetOpt.setType(ModuleSource.file);
                                            }
                                        }
                                        opts.add(targetOpt);
                                    }
                                } else if (BusinessValue.equalsValueType(attrValue, BusinessValueTypeEnum.LIST)) {
                                    List<BusinessValue> attrs = ((BusinessValue) attrValue).getOptionValues();
                                    for (BusinessValue obj : attrs) {
                                        FormDataOption targetOpt = new FormDataOption();
                                        targetOpt.setContent(obj.getName());
                                        targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                                        if (component.getComponentKey() != null) {
                                            if ("FileComponent".equalsIgnoreCase(component.getComponentKey().toString())) {
                                                targetOpt.setType(ModuleSource.file);
                                            }
                                        }
                                        opts.add(targetOpt);
                                    }
                                } else {
                                    // Any other object becomes one option from its name and id.
                                    FormDataOption targetOpt = new FormDataOption();
                                    targetOpt.setContent(getContent(attrValue));
                                    targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(attrValue)));
                                    opts.add(targetOpt);
                                }
                                if (CollectionUtils.isNotEmpty(opts)) {
                                    targteDetail.setDataOptions(opts);
                                }
                            } else if (component instanceof TextArea) {
                                // Text areas store the value in dataText, with rich content equal
                                // to plain content.
                                FormDataText dataText = new FormDataText();
                                dataText.setContent(getContent(attrValue));
                                dataText.setRichContent(dataText.getContent());
                                targteDetail.setDataText(dataText);
                            } else if (component instanceof DateComponent) {
                                if (attrValue instanceof BusinessValue) {
                                    attrValue = getContent(attrValue);
                                }
                                // Dates are written with the component's pattern. Date and Long
                                // values are formatted directly, numeric strings are taken as
                                // epoch milliseconds, other strings are parsed with the same
                                // pattern and formatted again, and unparseable strings are kept as
                                // they are.
                                SimpleDateFormat format = new SimpleDateFormat(((DateComponent) component).getFormat());
                                if (attrValue instanceof Date) {
                                    targteDetail.setContent(format.format(attrValue));
                                } else if (attrValue instanceof Long) {
                                    targteDetail.setContent(format.format(new Date((Long) attrValue)));
                                } else if (attrValue instanceof String) {
                                    try {
                                        if (StringUtils.isNumeric(attrValue.toString())) {
                                            targteDetail.setContent(format.format(new Date(Long.parseLong(attrValue.toString()))));
                                        } else {
                                            targteDetail.setContent(format.format(format.parse(attrValue.toString())));
                                        }
                                    } catch (ParseException e) {
                                        targteDetail.setContent(attrValue.toString());
                                    }
                                }
                            } else {
                                targteDetail.setContent(getContent(attrValue));
                            }
                            // Nothing is added when no form of value was set, for example a date
                            // component given a value that is neither a date, a long nor a string.
                            if (targteDetail.getContent() == null && targteDetail.getDataOptions() == null &&
                                    targteDetail.getDataText() == null) {
                                continue;
                            }
                            if(StringUtils.isNotEmpty(targteDetail.getContent())){
                                // Final pass through the target's formatter for any plain content.
                                targteDetail.setContent(editComponent.formatValue(targteDetail.getContent()));
                            }

                            newDetails.add(targteDetail);
                        }
                    }
                }
            }else if(relateField.getIsComplex() && CollectionUtils.isNotEmpty(relateField.getSubIds())){
                if (component instanceof ComboSelect) {
                    ComboSelect comboselect = (ComboSelect) component;
                    List<Select> selects = comboselect.getSelects();
                    // Levels pair by position. For example, sub-ids [s1, s2] map to selects [p,
                    // c], and extra levels on either side are ignored.
                    int size = Math.min(relateField.getSubIds().size() , selects.size());
                    String parent = null;
                    for (int j = 0;j < size; j++) {
                        FormDataDetail source = detailMap.get(relateField.getSubIds().get(j));
                        Select select = selects.get(j);
                        if (source != null && CollectionUtils.isNotEmpty(source.getDataOptions())) {
                            String content = source.getDataOptions().get(source.getDataOptions().size()-1).getContent();
                            // Each level is matched by option content with the previous level's
                            // resolved content as parent. Example: s1 "Fruit" resolves p, then
                            // "Fruit" is the parent when matching s2's content among c's options.
                            // A level that does not resolve leaves the parent unchanged.
                            FormDataOption targetOpt = formDataOptionService.bulidFormDataOption(select.getOptions(), content, parent);
                            if (targetOpt != null) {
                                parent = targetOpt.getContent();
                                FormDataDetail targteDetail = new FormDataDetail();
                                targteDetail.setRowId(relateDetail.getRowId());
                                targteDetail.setDataIndex(relateDetail.getDataIndex());
                                targteDetail.setSubForm(relateDetail.getSubForm());
                                targteDetail.setFormField(new FormField(Long.parseLong(select.getFieldId())));
                                targteDetail.getFormField().setComponentKey(select.getComponentKey() != null ? select.getComponentKey().name() : null);
                                List<FormDataOption> opts = new ArrayList<>();
                                opts.add(targetOpt);
                                targteDetail.setDataOptions(opts);
                                newDetails.add(targteDetail);
                            }
                        }
                    }
                } else if (component instanceof DateInterval) {
                    DateInterval dateInterval = (DateInterval) component;
                    DateComponent start = dateInterval.getStart();
                    DateComponent end = dateInterval.getEnd();
                    // Sub-id 0 feeds the start date and sub-id 1 the end date, so the config needs
                    // at least two sub-ids.
                    FormDataDetail source = detailMap.get(relateField.getSubIds().get(0));
                    if (source != null && source.getContent() != null) {
                        FormDataDetail targteDetail = new FormDataDetail();
                        targteDetail.setRowId(relateDetail.getRowId());
                        targteDetail.setDataIndex(relateDetail.getDataIndex());
                        // Each part is formatted by its own date component.
                        targteDetail.setContent(start.formatValue(source.getContent()));
                        targteDetail.setFormField(new FormField(Long.parseLong(start.getFieldId())));
                        targteDetail.getFormField().setComponentKey(start.getComponentKey() != null ? start.getComponentKey().name() : null);
                        targteDetail.setSubForm(relateDetail.getSubForm());
                        newDetails.add(targteDetail);
                    }
                    FormDataDetail endSource = detailMap.get(relateField.getSubIds().get(1));
                    if (endSource != null && endSource.getContent() != null) {
                        FormDataDetail targteDetail = new FormDataDetail();
                        targteDetail.setRowId(relateDetail.getRowId());
                        targteDetail.setDataIndex(relateDetail.getDataIndex());
                        targteDetail.setContent(end.formatValue(endSource.getContent()));
                        targteDetail.setFormField(new FormField(Long.parseLong(end.getFieldId())));
                        targteDetail.getFormField().setComponentKey(end.getComponentKey() != null ? end.getComponentKey().name() : null);
                        targteDetail.setSubForm(relateDetail.getSubForm());
                        newDetails.add(targteDetail);
                    }
                }
            }else{
                if (component instanceof EditableComponent) {
                    EditableComponent editComponent = (EditableComponent) component;
                    if(isMultiple){
                        // Multi-valued form-field configs merge the source field of all selected
                        // objects into one detail; null means nothing to add.
                        FormDataDetail targteDetailTemp = bulidMultipleDataDetails(relateDetail,detailMapList,relateField,component,editComponent);
                        if(targteDetailTemp!=null) newDetails.add(targteDetailTemp);
                    }else {
                        FormDataDetail source = null;
                        //判断是否有任务类型字段
                        if ("tasktype".equalsIgnoreCase(relateField.getKey())) {
                            for (SimpleField taskType : relateField.getTaskTypes()) {
                                if (detailMap.containsKey(taskType.getId())) {
                                    source = detailMap.get(taskType.getId());
                                    break;
                                }
                            }
                        } else {
                            source = detailMap.get(relateField.getKey());
                        }
                        if (source != null) {
                            // The clone keeps the source's content, options and dataText; its row,
                            // field and sub-form are then replaced with the target's.
                            FormDataDetail targteDetail = (FormDataDetail) source.clone();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
                            targteDetail.getFormField().setComponentKey(editComponent.getComponentKey() != null ? editComponent.getComponentKey().name() : null);
                            targteDetail.setSubForm(relateDetail.getSubForm());
                            // Option values are re-mapped onto the target's options, and the value
                            // is dropped when nothing maps.
                            if (OPTION_COMPONENTS.contains(editComponent.getComponentKey()) &&
                                    source.getDataOptions() != null) {
                                List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
                                List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(),
                                        options, null, editComponent.getTemplateId());
                                if (CollectionUtils.isNotEmpty(targetOpts)) {
                                    targteDetail.setDataOptions(targetOpts);
                                    newDetails.add(targteDetail);
                                }
                            } else if(ComponentType.Text.equals(editComponent.getComponentKey())){
                                // Text targets keep plain content.
                                transformationText(editComponent,targteDetail,newDetails);
                            } else if(ComponentConfig.isTextAreaComponent(editComponent.getComponentKey().name())){
                                // Text-area targets keep dataText.
                                transformationTextArea(editComponent,targteDetail,newDetails);
                            } else {
                                if(StringUtils.isNotEmpty(targteDetail.getContent())){
                                // Other targets keep the cloned content, passed through the
                                // target's formatter.
                                targteDetail.setContent(editComponent.formatValue(targteDetail.getContent()));
                                }
                                newDetails.add(targteDetail);
                            }
                        }
                    }
                }
            }
        }
        return newDetails;
    }

    /**
     * 根据简单字段关联，生成表单数据项
     *
     * @param relateObject    关联对象
     * @param relateObjectMap 同级关联对象
     */
    private List<FormDataDetail> buildDataDetailsBySimpleFormField(RelateObject relateObject, LinkedHashMap<String, RelateObject> relateObjectMap, List<RelateField> relateFields, Map<String, SimpleFormField> simpleFormFieldMap, Map<String, List<SimpleFormField>> complexFieldMap, Map<String, List<Option>> fieldOptionDtoMap, FormDataDetail relateDetail, List<FormDataDetail> dataDetails) {
        List<FormDataDetail> newDetails = new ArrayList<>();
        //获取数据行序
        long dataIndex = relateDetail.getDataIndex() != null ? relateDetail.getDataIndex().longValue() : 1;

        // Keys have the form "fieldId_row". Complex configs expand to every sub-field of the
        // target complex field listed in complexFieldMap.
        Map<String, RelateField> relateMap = new HashMap<>();
        for (RelateField relateField : relateFields) {
            if (CollectionUtils.isNotEmpty(relateField.getSubIds())) {
                List<SimpleFormField> simpleFormFields = complexFieldMap.get(relateField.getId());
                if (CollectionUtils.isNotEmpty(simpleFormFields)) {
                    for (SimpleFormField simpleFormField : simpleFormFields) {
                        relateMap.put(simpleFormField.getId() + "_" + dataIndex, relateField);
                    }
                }
            } else {
                relateMap.put(relateField.getId() + "_" + dataIndex, relateField);
            }
        }

        //删除当前行中已存在的关联字段数据项
        for (Iterator<FormDataDetail> it = dataDetails.iterator(); it.hasNext(); ) {
            FormDataDetail formDataDetail = it.next();
            if (formDataDetail != null) {
                // A null row index counts as 1 on both sides, so main-form values match.
                String key = formDataDetail.getFormField().getId() + "_" + (formDataDetail.getDataIndex() != null ? formDataDetail.getDataIndex().longValue() : 1);
                if (relateMap.containsKey(key)) {
                    it.remove();
                }
            }
        }

        Object relateEntity = relateObject.getRelateEntity();//关联实体
        // Field id → detail of the primary object; with several rows, the last wins.
        Map<String, FormDataDetail> detailMap = buildDetailMap(relateObject.getDataDetails());
        List<Object> relateEntityList = new ArrayList<>();
        List<Map<String, FormDataDetail>> detailMapList = new ArrayList<>();
        // Per-object entities and detail maps in selection order, for merging multi-valued
        // configs.
        for (Map.Entry<String, RelateObject> entry : relateObjectMap.entrySet()) {
            RelateObject relateObjectTemp = entry.getValue();
            relateEntityList.add(relateObjectTemp.getRelateEntity());
            detailMapList.add(buildDetailMap(relateObjectTemp.getDataDetails()));
        }

        for (RelateField relateField : relateFields) {
            Boolean isMultiple = relateField.getIsMultiple();
            SimpleFormField formField = simpleFormFieldMap.get(relateField.getId());
            String componentKeyName = formField != null ? formField.getComponentKey() : null;

            // A config is kept when it is complex or its target field is known.
            if (!(relateField.getIsComplex() || formField != null)) {
                continue;
            }
            // The target's composite type is inferred from its first sub-field: date parts make a
            // DateInterval, select parts a ComboSelect, anything else a MatrixComponent.
            if (relateField.getIsComplex() && complexFieldMap.containsKey(relateField.getId())) {
                String componentKey = complexFieldMap.get(relateField.getId()).get(0).getComponentKey();
                if (ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)) {
                    componentKeyName = ComponentType.DateInterval.name();
                } else if (ComponentType.Select.name().equalsIgnoreCase(componentKey)) {
                    componentKeyName = ComponentType.ComboSelect.name();
                } else {
                    componentKeyName = ComponentType.MatrixComponent.name();
                }
            }

            //表单字段处理
            if (relateField.getIsField() || ("tasktype".equalsIgnoreCase(relateField.getKey()) && relateField.getTaskTypes() != null)) {
                // The complex path needs sub-ids and known sub-fields; other configs fall to the
                // editable-component check.
                if (relateField.getIsComplex() && CollectionUtils.isNotEmpty(relateField.getSubIds())&& complexFieldMap.get(relateField.getId()) != null) {
                    List<SimpleFormField> simpleFormFields = complexFieldMap.get(relateField.getId());
                    String componentKey = simpleFormFields.get(0).getComponentKey();
                    //下拉框二级联动控件
                    if (simpleFormFields != null && CollectionUtils.isNotEmpty(simpleFormFields) && ComponentConfig.isSelectComponent(componentKey)) {

                        String parent = null;
                        int size = Math.min(relateField.getSubIds().size(), simpleFormFields.size());
                        // Levels pair by position, and only levels with preloaded options and a
                        // source option are filled. Each resolved level becomes the parent for the
                        // next.
                        for (int i = 0; i < size; i++) {
                            SimpleFormField simpleFormField = simpleFormFields.get(i);
                            String fieldId = simpleFormField.getId().toString();
                            FormDataDetail source = detailMap.get(relateField.getSubIds().get(i));
                            if (source != null && CollectionUtils.isNotEmpty(source.getDataOptions()) && fieldOptionDtoMap.containsKey(fieldId)) {
                                String content = source.getDataOptions().get(source.getDataOptions().size() - 1).getContent();
                                List<Option> options = fieldOptionDtoMap.get(fieldId);
                                FormDataOption targetOpt = formDataOptionService.bulidFormDataOption(options, content, parent);
                                if (targetOpt != null) {
                                    parent = targetOpt.getContent();

                                    FormDataDetail targteDetail = new FormDataDetail();
                                    targteDetail.setRowId(relateDetail.getRowId());
                                    targteDetail.setDataIndex(relateDetail.getDataIndex());
                                    targteDetail.setSubForm(relateDetail.getSubForm());
                                    targteDetail.setFormField(new FormField(simpleFormField.getId()));
                                    targteDetail.getFormField().setComponentKey(simpleFormField.getComponentKey());

                                    List<FormDataOption> opts = new ArrayList<>();
                                    opts.add(targetOpt);
                                    targteDetail.setDataOptions(opts);

                                    newDetails.add(targteDetail);
                                }
                            }
                        }
                    } else if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKeyName)) {

                        // Sub-field 0 is the start and sub-field 1 the end of the interval.
                        SimpleFormField start = simpleFormFields.get(0);
                        SimpleFormField end = simpleFormFields.get(1);

                        FormDataDetail source = detailMap.get(relateField.getSubIds().get(0));
                        if (source != null && source.getContent() != null && start != null) {
                            FormDataDetail targteDetail = new FormDataDetail();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            // Source content is checked and reformatted with the start field's own
                            // date format.
                            targteDetail.setContent(Validator.checkDateAndFormat(source.getContent(), start.getFormat()));
                            targteDetail.setFormField(new FormField(start.getId()));
                            targteDetail.getFormField().setComponentKey(start.getComponentKey());
                            targteDetail.setSubForm(relateDetail.getSubForm());

                            newDetails.add(targteDetail);
                        }

                        FormDataDetail endSource = detailMap.get(relateField.getSubIds().get(1));
                        if (endSource != null && endSource.getContent() != null && end != null) {
                            FormDataDetail targteDetail = new FormDataDetail();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            // End content uses the end field's format.
                            targteDetail.setContent(Validator.checkDateAndFormat(endSource.getContent(), end.getFormat()));
                            targteDetail.setFormField(new FormField(end.getId()));
                            targteDetail.getFormField().setComponentKey(end.getComponentKey());
                            targteDetail.setSubForm(relateDetail.getSubForm());

                            newDetails.add(targteDetail);
                        }
                    }
                } else if (EditableComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKeyName))) {
                    if (isMultiple) {//多值
                        // Merges the source field across all selected objects; null means no
                        // object had a value.
                        FormDataDetail targteDetailTemp = bulidMultipleDataDetailsBySimpleFormField(relateDetail, detailMapList, relateField, formField, componentKeyName, fieldOptionDtoMap);
                        if (targteDetailTemp != null) {
                            newDetails.add(targteDetailTemp);
                        }
                    } else {
                        FormDataDetail source = null;
                        // Task-type configs use the first of their task fields found in the
                        // primary object.
                        if ("tasktype".equalsIgnoreCase(relateField.getKey())) {
                            for (SimpleField simpleField : relateField.getTaskTypes()) {
                                if (detailMap.containsKey(simpleField.getId())) {
                                    source = detailMap.get(simpleField.getId());
                                    break;
                                }
                            }
                        } else {
                            source = detailMap.get(relateField.getKey());
                        }

                        // A complex config without a known target field yields nothing here.
                        if (source != null && formField != null) {
                            FormDataDetail targteDetail = source.clone();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            targteDetail.setFormField(new FormField(formField.getId()));
                            targteDetail.getFormField().setComponentKey(componentKeyName);
                            targteDetail.setSubForm(relateDetail.getSubForm());

                            // valueOf needs the exact enum name. Options may be null when they
                            // were not preloaded, and they are then passed to the option service
                            // as null.
                            if (OPTION_COMPONENTS.contains(ComponentType.valueOf(componentKeyName)) && source.getDataOptions() != null) {
                                List<Option> options = fieldOptionDtoMap.get(formField.getId().toString());
                                List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, null, (formField.getDataTemplateId() != null ? formField.getDataTemplateId().toString() : null));
                                if (CollectionUtils.isNotEmpty(targetOpts)) {
                                    targteDetail.setDataOptions(targetOpts);
                                    newDetails.add(targteDetail);
                                }
                            } else if (ComponentType.Text.name().equals(componentKeyName)) {
                                // Text values are checked against the field's pattern and maximum
                                // length.
                                transformationText(formField, targteDetail, newDetails);
                            } else if (ComponentConfig.isTextAreaComponent(componentKeyName)) {
                                // Text areas move content into dataText without formatting.
                                transformationTextArea(targteDetail, newDetails);
                            } else {
                                if (StringUtils.isNotEmpty(targteDetail.getContent())) {
                                    // Other values are normalized with the field's rules.
                                    targteDetail.setContent(Validator.formatValue(targteDetail.getContent(), formField));
                                }
                                newDetails.add(targteDetail);
                            }
                        }
                    }
                }
            } else {
                //非表单字段处理：从关联实体中读取属性值
                if (relateEntity != null) {
                    Object attrValue = null;
                    List<Object> attrValueList = new ArrayList<>();
                    if (isMultiple) {//多值
                        // The merged attribute detail is added by the helper, so the loop moves
                        // on.
                        bulidFixedMultipleDataDetailsBySimpleFormField(relateDetail, newDetails, relateEntityList, relateField, formField, attrValueList);
                        continue;
                    }

                    //属性路径形如 a.b.c 时逐级取值
                    if (relateField.getKey().contains(".") && !(relateEntity instanceof BusinessData)) {
                        // Dotted keys are walked one level at a time, and a null in the middle
                        // stops the walk with attrValue null.
                        String[] attrNames = relateField.getKey().split("\\.");
                        Object relateObj = relateEntity;
                        for (int j = 0; j < attrNames.length; j++) {
                            if (j == attrNames.length - 1) {
                                attrValue = getAttrValue(relateObj, attrNames[j]);
                            } else {
                                relateObj = getAttrValue(relateObj, attrNames[j]);
                                if (relateObj == null) {
                                    break;
                                }
                            }
                        }
                    } else {
                        attrValue = getAttrValue(relateEntity, relateField.getKey());
                    }

                    // Attribute values are written only to known, editable targets.
                    if (attrValue != null && formField != null && EditableComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKeyName))) {
                        FormDataDetail targteDetail = new FormDataDetail();
                        targteDetail.setRowId(relateDetail.getRowId());
                        targteDetail.setDataIndex(relateDetail.getDataIndex());
                        targteDetail.setSubForm(relateDetail.getSubForm());
                        targteDetail.setFormField(new FormField(formField.getId()));
                        targteDetail.getFormField().setComponentKey(componentKeyName);

                        // The option type is decided by the class registered for the key, not by
                        // an instance check.
                        if (OptionComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKeyName))) {
                            List<FormDataOption> opts = new ArrayList<>();
                            if (isBasicObj(attrValue)) {
                                FormDataOption targetOpt = new FormDataOption();
                                targetOpt.setOptionId(attrValue + "");
                                // File targets mark scalar ids as file options.
                                if (componentKeyName != null && "FileComponent".equalsIgnoreCase(componentKeyName)) {
                                    targetOpt.setType(ModuleSource.file);
                                }
                                opts.add(targetOpt);
                            } else if (attrValue instanceof List) {
                                List<?> attrs = (List<?>) attrValue;
                                for (Object obj : attrs) {
                                    FormDataOption targetOpt = new FormDataOption();
                                    targetOpt.setContent(getContent(obj));
                                    targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                                    if (componentKeyName != null && "FileComponent".equalsIgnoreCase(componentKeyName)) {
                                        targetOpt.setType(ModuleSource.file);
                                    }
                                    opts.add(targetOpt);
                                }
                            } else if (BusinessValue.equalsValueType(attrValue, BusinessValueTypeEnum.LIST)) {
                                List<BusinessValue> attrs = ((BusinessValue) attrValue).getOptionValues();
                                for (BusinessValue obj : attrs) {
                                    FormDataOption targetOpt = new FormDataOption();
                                    targetOpt.setContent(obj.getName());
                                    targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                                    if (componentKeyName != null && "FileComponent".equalsIgnoreCase(componentKeyName)) {
                                        targetOpt.setType(ModuleSource.file);
                                    }
                                    opts.add(targetOpt);
                                }
                            } else {
                                FormDataOption targetOpt = new FormDataOption();
                                targetOpt.setContent(getContent(attrValue));
                                targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(attrValue)));
                                opts.add(targetOpt);
                            }
                            if (CollectionUtils.isNotEmpty(opts)) {
                                targteDetail.setDataOptions(opts);
                            }
                        } else if (ComponentType.TextArea.name().equalsIgnoreCase(componentKeyName)) {
                            FormDataText dataText = new FormDataText();
                            dataText.setContent(getContent(attrValue));
                            dataText.setRichContent(dataText.getContent());
                            targteDetail.setDataText(dataText);
                        } else if (ComponentType.DateComponent.name().equalsIgnoreCase(componentKeyName)) {
                            if (attrValue instanceof BusinessValue) {
                                attrValue = getContent(attrValue);
                            }
                            // Dates use the target field's own format, with the same accepted
                            // inputs as in buildDataDetails.
                            SimpleDateFormat format = new SimpleDateFormat(formField.getFormat());
                            if (attrValue instanceof Date) {
                                targteDetail.setContent(format.format(attrValue));
                            } else if (attrValue instanceof Long) {
                                targteDetail.setContent(format.format(new Date(((Long) attrValue).longValue())));
                            } else if (attrValue instanceof String) {
                                try {
                                    //纯数字视为时间戳
                                    if (StringUtils.isNumeric(attrValue.toString())) {
                                        targteDetail.setContent(format.format(new Date(Long.parseLong(attrValue.toString()))));
                                    } else {
                                        targteDetail.setContent(format.format(format.parse(attrValue.toString())));
                                    }
                                } catch (ParseException e) {
                                    targteDetail.setContent(attrValue.toString());
                                }
                            }
                        } else {
                            targteDetail.setContent(getContent(attrValue));
                        }

                        // Nothing is added when no value could be produced.
                        if (targteDetail.getContent() == null && targteDetail.getDataOptions() == null && targteDetail.getDataText() == null) {
                            continue;
                        }
                        if (StringUtils.isNotEmpty(targteDetail.getContent())) {
                            // Plain content is normalized with the field's rules.
                            targteDetail.setContent(Validator.formatValue(targteDetail.getContent(), formField));
                        }
                        newDetails.add(targteDetail);
                    }
                }
            }
        }
        return newDetails;
    }

    /**
     * Converts a cloned detail to the text-area shape and adds it. Plain content is moved into a
     * new dataText, with both parts formatted. An existing non-empty dataText is formatted in
     * place. Otherwise nothing is added, so an empty text area produces no value.
     */
    private void transformationTextArea(EditableComponent editComponent, FormDataDetail targteDetail, List<FormDataDetail> newDetails) {
        FormDataText dataText = targteDetail.getDataText();
        // Content-only source, for example "abc" from a text field, becomes dataText content "abc"
        // and rich content "abc", and content is cleared.
        if (dataText == null && targteDetail.getContent() != null) {
            String content = targteDetail.getContent();
            FormDataText dataTextTemp = new FormDataText();
            dataTextTemp.setContent(editComponent.formatValue(content));
            dataTextTemp.setRichContent(editComponent.formatValue(content));
            targteDetail.setDataText(dataTextTemp);
            targteDetail.setContent(null);
            newDetails.add(targteDetail);
        } else if (dataText != null && dataText.getContent() != null && !dataText.getContent().isEmpty()) {
            String content = dataText.getContent();
            dataText.setContent(editComponent.formatValue(content));
            dataText.setRichContent(editComponent.formatValue(dataText.getRichContent()));
            targteDetail.setDataText(dataText);
            targteDetail.setContent(null);
            newDetails.add(targteDetail);
        }
    }

    /**
     * Unformatted variant for SimpleFormField targets: the same reshaping, values unchanged.
     */
    private void transformationTextArea(FormDataDetail targteDetail, List<FormDataDetail> newDetails) {
        FormDataText dataText = targteDetail.getDataText();
        if (dataText == null && targteDetail.getContent() != null) {
            String content = targteDetail.getContent();
            FormDataText dataTextTemp = new FormDataText();
            dataTextTemp.setContent(content);
            dataTextTemp.setRichContent(content);
            targteDetail.setDataText(dataTextTemp);
            targteDetail.setContent(null);
            newDetails.add(targteDetail);
        } else if (dataText != null && dataText.getContent() != null && !dataText.getContent().isEmpty()) {
            String content = dataText.getContent();
            dataText.setContent(content);
            dataText.setRichContent(dataText.getRichContent());
            targteDetail.setDataText(dataText);
            targteDetail.setContent(null);
            newDetails.add(targteDetail);
        }
    }

    /**
     * Converts a cloned detail to plain text and adds it. Content is used first; failing that,
     * dataText content moves into content. A detail with neither is dropped.
     */
    private void transformationText(EditableComponent editComponent, FormDataDetail targteDetail, List<FormDataDetail> newDetails) {
        String content = targteDetail.getContent();
        if (content != null && !content.isEmpty()) {
            targteDetail.setContent(editComponent.formatValue(content));
            targteDetail.setDataText(null);
            newDetails.add(targteDetail);
        } else if (targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
            targteDetail.setContent(editComponent.formatValue(targteDetail.getDataText().getContent()));
            targteDetail.setDataText(null);
            newDetails.add(targteDetail);
        }
    }

    /**
     * SimpleFormField variant: values are checked with Validator.isText against the field's
     * pattern, and a null maximum length is passed as 0.
     */
    private void transformationText(SimpleFormField editComponent, FormDataDetail targteDetail, List<FormDataDetail> newDetails) {
        String content = targteDetail.getContent();
        if (content != null && !content.isEmpty()) {
            targteDetail.setContent(Validator.isText(content, editComponent.getRegular(), editComponent.getMaxLen() == null ? 0 : editComponent.getMaxLen().intValue()));
            targteDetail.setDataText(null);
            newDetails.add(targteDetail);
        } else if (targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
            targteDetail.setContent(Validator.isText(targteDetail.getDataText().getContent(), editComponent.getRegular(), editComponent.getMaxLen() == null ? 0 : editComponent.getMaxLen().intValue()));
            targteDetail.setDataText(null);
            newDetails.add(targteDetail);
        }
    }

    /**
     * Merges one form field across all selected objects, in selection order. Each object's source
     * value is cloned and combined with the value accumulated so far: options are unioned by
     * option id, text is joined with commas, numbers and money are summed. The last non-empty
     * combination is returned, or null when no object has the field.
     */
    private FormDataDetail bulidMultipleDataDetails(FormDataDetail relateDetail, List<Map<String, FormDataDetail>> detailMapList, RelateField relateField, Component component, EditableComponent editComponent) {
        FormDataDetail targteDetailTemp = null;
        for (Map<String, FormDataDetail> detailMapTemp:detailMapList) {
            FormDataDetail source = null;
            // Task-type configs use the first task field found in each object.
            if ("tasktype".equalsIgnoreCase(relateField.getKey())) {//流程字段特殊处理
                for (SimpleField simpleField : relateField.getTaskTypes()) {
                    if (detailMapTemp.containsKey(simpleField.getId())) {
                        source = detailMapTemp.get(simpleField.getId());
                        break;
                    }
                }
            } else {
                source = detailMapTemp.get(relateField.getKey());
            }
            if (source != null) {
                // Each clone gets the trigger's row and the target field.
                FormDataDetail targteDetail = source.clone();
                targteDetail.setRowId(relateDetail.getRowId());
                targteDetail.setDataIndex(relateDetail.getDataIndex());
                targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
                targteDetail.getFormField().setComponentKey(editComponent.getComponentKey()!=null?editComponent.getComponentKey().name():null);
                targteDetail.setSubForm(relateDetail.getSubForm());
                if (OPTION_COMPONENTS.contains(editComponent.getComponentKey()) && source.getDataOptions() != null) {//select多选框 遍历多条选项合并
                    List<Option> options = (List<Option>)ComponentConfig.invokeMethod(component, "getOptions");
                    List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, null, editComponent.getTemplateId());
                    if (CollectionUtils.isNotEmpty(targetOpts)) {
                        // Union by option id keeps the first occurrence. For example, [a, b] then
                        // [b, c] gives [a, b, c]. The accumulated list is extended in place and
                        // reused.
                        if (targteDetailTemp != null && CollectionUtils.isNotEmpty(targteDetailTemp.getDataOptions())) {
                            List<FormDataOption> targetOptsTemp = targteDetailTemp.getDataOptions();
                            for (FormDataOption targetOpt : targetOpts) {
                                boolean exitFlag = false;
                                for (FormDataOption targetOptTemp : targetOptsTemp) {
                                    if(targetOptTemp.getOptionId().equals(targetOpt.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    targetOptsTemp.add(targetOpt);
                                }
                            }
                            targteDetail.setDataOptions(targetOptsTemp);
                        }
                        else{
                            targteDetail.setDataOptions(targetOpts);
                        }
                    }
                } else if(targteDetailTemp != null){
                    List<FormDataOption> dataOptions = targteDetail.getDataOptions();
                    String content = targteDetail.getContent();
                    if (CollectionUtils.isNotEmpty(dataOptions)) { //附件 选择多条记录合并
                        // Attachments or other option-bearing values are unioned by id, and new
                        // ones are marked as files for file targets.
                        List<FormDataOption> dataOptionsTemp = targteDetailTemp.getDataOptions();
                        if(CollectionUtils.isNotEmpty(dataOptionsTemp)){
                            for (FormDataOption dataOption : dataOptions) {
                                boolean exitFlag = false;
                                for (FormDataOption dataOptionTemp : dataOptionsTemp) {
                                    if(dataOptionTemp.getOptionId().equals(dataOption.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    if (editComponent.getComponentKey()!=null&&"FileComponent".equalsIgnoreCase(editComponent.getComponentKey().toString())) {
                                        dataOption.setType(ModuleSource.file);
                                    }
                                    dataOptionsTemp.add(dataOption);
                                }
                            }
                            targteDetail.setDataOptions(dataOptionsTemp);
                        }
                    } else {
                        if (!(ComponentType.NumberComponent.equals(editComponent.getComponentKey()) || ComponentType.Money.equals(editComponent.getComponentKey()))) {
                            // Text is joined with a comma. For example, "A" then "B" gives "A,B",
                            // and an empty current value keeps the accumulated "A".
                            if(ComponentType.Text.equals(editComponent.getComponentKey())) { //单行字符串特殊处理
                                String contentTemp = targteDetailTemp.getContent();
                                boolean isTextArea = false;
                                // When the accumulated value sits in dataText, the joined result
                                // is written back into dataText, not into content.
                                if(targteDetailTemp.getDataText() != null && targteDetailTemp.getDataText().getContent() != null) {
                                    contentTemp = targteDetailTemp.getDataText().getContent();
                                    isTextArea = true;
                                }
                                if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                                    content = targteDetail.getDataText().getContent();
                                }
                                if (contentTemp != null && !contentTemp.isEmpty()) {
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(editComponent.formatValue(contentTemp+","+content));
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(editComponent.formatValue(contentTemp+","+content));
                                    }else {
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(editComponent.formatValue(contentTemp));
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(editComponent.formatValue(contentTemp));
                                    }
                                }
                            }
                            else if (ComponentConfig.isTextAreaComponent(editComponent.getComponentKey().name())) {//多行字符串特殊处理
                                // Text areas join both plain and rich content with commas.
                                FormDataText dataTextTemp = targteDetailTemp.getDataText();
                                if(null != dataTextTemp && null != dataTextTemp.getContent() && !dataTextTemp.getContent().isEmpty()) {
                                    String contentTemp = dataTextTemp.getContent();
                                    String richContentTemp = dataTextTemp.getRichContent();
                                    FormDataText dataText = targteDetail.getDataText();
                                    if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                                        content = dataText.getContent();
                                        String richContent = dataText.getRichContent();
                                        dataText.setContent(editComponent.formatValue(contentTemp + "," + content));
                                        dataText.setRichContent(editComponent.formatValue(richContentTemp + "," + richContent));
                                        targteDetail.setDataText(dataText);
                                    }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//当前数据仅有Content时，新建DataText合并
                                        dataText = new FormDataText();
                                        content = targteDetail.getContent();
                                        dataText.setContent(editComponent.formatValue(contentTemp + "," + content));
                                        dataText.setRichContent(editComponent.formatValue(richContentTemp + "," + content));
                                        targteDetail.setDataText(dataText);
                                    }else {
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }if(null == dataTextTemp && StringUtils.isNotEmpty(targteDetail.getContent())) {
                                    String contentTemp = targteDetailTemp.getContent();
                                    content = targteDetail.getContent();
                                    dataTextTemp = new FormDataText();
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        targteDetail.setContent(editComponent.formatValue(contentTemp+","+content));
                                        dataTextTemp.setContent(editComponent.formatValue(contentTemp+","+content));
                                        dataTextTemp.setRichContent(editComponent.formatValue(contentTemp+","+content));
                                        targteDetail.setDataText(dataTextTemp);
                                    }else {
                                        targteDetail.setContent(editComponent.formatValue(contentTemp));
                                        dataTextTemp.setContent(editComponent.formatValue(contentTemp));
                                        dataTextTemp.setRichContent(editComponent.formatValue(contentTemp));
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }
                            }
                        } else {
                            // Numbers are summed exactly with BigDecimal. Example: 10, then 2.5,
                            // then an empty value gives 10, then 12.5, then 12.5 again.
                            // Non-numeric content throws NumberFormatException to the caller.
                            String contentTemp = targteDetailTemp.getContent();
                            if (contentTemp != null && !contentTemp.isEmpty()) {
                                if (content != null && !content.isEmpty()) {//后面已有数据 数字求和
                                    BigDecimal numTemp = new BigDecimal(contentTemp);
                                    BigDecimal num = new BigDecimal(content);
                                    targteDetail.setContent(numTemp.add(num).toString());
                                }else {
                                    targteDetail.setContent(contentTemp);//后面无数据则取前面数据
                                }
                            }
                        }
                    }
                }else {
                    // First value for a text target: text held in dataText is copied into content,
                    // and both are formatted.
                    if(ComponentType.Text.equals(editComponent.getComponentKey())) { //单行字符串特殊处理
                        String content = targteDetail.getContent();
                        boolean isTextArea = false;
                        if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                            content = targteDetail.getDataText().getContent();
                            isTextArea = true;
                        }
                        if (content != null && !content.isEmpty()) {
                            // dataText不为空表示原数据为多行字符串，Text字段为编辑中字段
                            if(isTextArea) {
                                FormDataText dataText = targteDetail.getDataText();
                                dataText.setContent(editComponent.formatValue(content));
                                dataText.setRichContent(editComponent.formatValue(content));
                                targteDetail.setDataText(dataText);
                            }
                            targteDetail.setContent(editComponent.formatValue(content));
                        }
                    }
                    else if (ComponentConfig.isTextAreaComponent(editComponent.getComponentKey().name())) {//多行字符串特殊处理
                        // First value for a text-area target: content and dataText are aligned,
                        // and dataText is created when only content exists.
                        FormDataText dataText = targteDetail.getDataText();
                        if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                            String content = dataText.getContent();
                            dataText.setContent(editComponent.formatValue(content));
                            dataText.setRichContent(dataText.getRichContent());
                            targteDetail.setDataText(dataText);
                            targteDetail.setContent(editComponent.formatValue(content));
                        }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//仅有Content时，新建DataText
                            String content = targteDetail.getContent();
                            FormDataText dataTextTemp = new FormDataText();
                            dataTextTemp.setContent(editComponent.formatValue(content));
                            dataTextTemp.setRichContent(editComponent.formatValue(content));
                            targteDetail.setDataText(dataTextTemp);
                            targteDetail.setContent(editComponent.formatValue(content));
                        }
                    }
                }
                // Plain content passes through the target formatter once more before the
                // accumulator check.
                if(StringUtils.isNotEmpty(targteDetail.getContent()))
                    targteDetail.setContent(editComponent.formatValue(targteDetail.getContent()));
                // The accumulator is replaced only by a detail that holds some value.
                if(Objects.nonNull(targteDetail.getContent()) || CollectionUtils.isNotEmpty(targteDetail.getDataOptions()) || Optional.ofNullable(targteDetail.getDataText()).map(text -> Objects.nonNull(text.getContent())).orElse(false))
                    targteDetailTemp = targteDetail;
            }
        }
        return targteDetailTemp;
    }

    /**
     * 将多条关联数据合并为一条明细
     */
    private FormDataDetail bulidMultipleDataDetailsBySimpleFormField(FormDataDetail relateDetail, List<Map<String, FormDataDetail>> detailMapList, RelateField relateField,SimpleFormField simpleFormField,String targetComponentKey, Map<String, List<Option>> fieldOptionDtoMap) {
        FormDataDetail targteDetailTemp = null;
        for (Map<String, FormDataDetail> detailMapTemp:detailMapList) {
            FormDataDetail source = null;
            if ("tasktype".equalsIgnoreCase(relateField.getKey())) {//流程字段特殊处理
                for (SimpleField simpleField : relateField.getTaskTypes()) {
                    if (detailMapTemp.containsKey(simpleField.getId())) {
                        source = detailMapTemp.get(simpleField.getId());
                        break;
                    }
                }
            } else {
                source = detailMapTemp.get(relateField.getKey());
            }
            if (source != null) {
                String fieldId = simpleFormField.getId().toString();
                FormDataDetail targteDetail = source.clone();
                targteDetail.setRowId(relateDetail.getRowId());
                targteDetail.setDataIndex(relateDetail.getDataIndex());
                targteDetail.setFormField(new FormField(simpleFormField.getId()));
                targteDetail.getFormField().setComponentKey(targetComponentKey);
                targteDetail.setSubForm(relateDetail.getSubForm());
                // valueOf needs the exact enum name. Without preloaded options for the target, an
                // option field is merged through the non-option branches.
                if (OPTION_COMPONENTS.contains(ComponentType.valueOf(targetComponentKey)) && source.getDataOptions() != null && fieldOptionDtoMap.containsKey(fieldId)) {//select多选框 遍历多条选项合并
                    List<Option> options = fieldOptionDtoMap.get(fieldId);
                    List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, null, simpleFormField.getDataTemplateId() != null ? simpleFormField.getDataTemplateId().toString() : null);
                    if (CollectionUtils.isNotEmpty(targetOpts)) {
                        // Union by option id, extending the accumulated list in place.
                        if (targteDetailTemp != null && CollectionUtils.isNotEmpty(targteDetailTemp.getDataOptions())) {
                            List<FormDataOption> targetOptsTemp = targteDetailTemp.getDataOptions();
                            for (FormDataOption targetOpt : targetOpts) {
                                boolean exitFlag = false;
                                for (FormDataOption targetOptTemp : targetOptsTemp) {
                                    if(targetOptTemp.getOptionId().equals(targetOpt.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    targetOptsTemp.add(targetOpt);
                                }
                            }
                            targteDetail.setDataOptions(targetOptsTemp);
                        }
                        else{
                            targteDetail.setDataOptions(targetOpts);
                        }
                    }
                } else if(targteDetailTemp != null){
                    List<FormDataOption> dataOptions = targteDetail.getDataOptions();
                    String content = targteDetail.getContent();
                    if (CollectionUtils.isNotEmpty(dataOptions)) { //附件 选择多条记录合并
                        List<FormDataOption> dataOptionsTemp = targteDetailTemp.getDataOptions();
                        if(CollectionUtils.isNotEmpty(dataOptionsTemp)){
                            for (FormDataOption dataOption : dataOptions) {
                                boolean exitFlag = false;
                                for (FormDataOption dataOptionTemp : dataOptionsTemp) {
                                    if(dataOptionTemp.getOptionId().equals(dataOption.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if(!exitFlag) {
                                    if (targetComponentKey!=null&& "FileComponent".equalsIgnoreCase(targetComponentKey)) {
                                        dataOption.setType(ModuleSource.file);
                                    }
                                    dataOptionsTemp.add(dataOption);
                                }
                            }
                            targteDetail.setDataOptions(dataOptionsTemp);
                        }
                    } else {
                        // Non-numeric targets join text; numeric and money targets are summed
                        // below.
                        if (!(ComponentType.NumberComponent.name().equalsIgnoreCase(targetComponentKey) || ComponentType.Money.name().equalsIgnoreCase(targetComponentKey))) {
                            if(ComponentType.Text.name().equalsIgnoreCase(targetComponentKey)) { //单行字符串特殊处理
                                String contentTemp = targteDetailTemp.getContent();
                                boolean isTextArea = false;
                                if(targteDetailTemp.getDataText() != null && targteDetailTemp.getDataText().getContent() != null) {
                                    contentTemp = targteDetailTemp.getDataText().getContent();
                                    isTextArea = true;
                                }
                                if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                                    content = targteDetail.getDataText().getContent();
                                }
                                // Joined text is validated as a whole against the pattern and
                                // maximum length, for example "A" and "B" giving "A,B".
                                if (contentTemp != null && !contentTemp.isEmpty()) {
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(contentTemp+","+content);
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(Validator.isText(contentTemp+","+content, simpleFormField.getRegular(), simpleFormField.getMaxLen() == null ? 0 : simpleFormField.getMaxLen().intValue()));
                                    }else {
                                        if(isTextArea) {
                                            FormDataText dataText = targteDetail.getDataText();
                                            if(Objects.nonNull(dataText))
                                                dataText.setContent(contentTemp);
                                            targteDetail.setDataText(dataText);
                                        } else
                                            targteDetail.setContent(Validator.isText(contentTemp, simpleFormField.getRegular(), simpleFormField.getMaxLen() == null ? 0 : simpleFormField.getMaxLen().intValue()));
                                    }
                                }
                            }
                            else if (ComponentConfig.isTextAreaComponent(targetComponentKey)) {//多行字符串特殊处理
                                // Text areas join plain and rich content separately with commas.
                                FormDataText dataTextTemp = targteDetailTemp.getDataText();
                                if(null != dataTextTemp && null != dataTextTemp.getContent() && !dataTextTemp.getContent().isEmpty()) {
                                    String contentTemp = dataTextTemp.getContent();
                                    String richContentTemp = dataTextTemp.getRichContent();
                                    FormDataText dataText = targteDetail.getDataText();
                                    if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                                        content = dataText.getContent();
                                        String richContent = dataText.getRichContent();
                                        dataText.setContent(contentTemp + "," + content);
                                        dataText.setRichContent(richContentTemp + "," + richContent);
                                        targteDetail.setDataText(dataText);
                                    }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//当前数据仅有Content时，新建DataText合并
                                        dataText = new FormDataText();
                                        content = targteDetail.getContent();
                                        dataText.setContent(contentTemp + "," + content);
                                        dataText.setRichContent(richContentTemp + "," + content);
                                        targteDetail.setDataText(dataText);
                                    }else {
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }if(null == dataTextTemp && StringUtils.isNotEmpty(targteDetail.getContent())) {
                                    String contentTemp = targteDetailTemp.getContent();
                                    content = targteDetail.getContent();
                                    dataTextTemp = new FormDataText();
                                    if (content != null && !content.isEmpty()) {//编辑数据合并  为空时先同步已有数据
                                        targteDetail.setContent(contentTemp + "," + content);
                                        dataTextTemp.setContent(contentTemp + "," + content);
                                        dataTextTemp.setRichContent(contentTemp + "," + content);
                                        targteDetail.setDataText(dataTextTemp);
                                    }else {
                                        targteDetail.setContent(contentTemp);
                                        dataTextTemp.setContent(contentTemp);
                                        dataTextTemp.setRichContent(contentTemp);
                                        targteDetail.setDataText(dataTextTemp);
                                    }
                                }
                            }
                        } else {
                            // BigDecimal sum, for example "3" and "4.5" giving "7.5"; an empty
                            // current value keeps the accumulated number.
                            String contentTemp = targteDetailTemp.getContent();
                            if (contentTemp != null && !contentTemp.isEmpty()) {
                                if (content != null && !content.isEmpty()) {//后面已有数据 数字求和
                                    BigDecimal numTemp = new BigDecimal(contentTemp);
                                    BigDecimal num = new BigDecimal(content);
                                    targteDetail.setContent(numTemp.add(num).toString());
                                }else {
                                    targteDetail.setContent(contentTemp);//后面无数据则取前面数据
                                }
                            }
                        }
                    }
                }else {
                    // First value for a text target: text from dataText is mirrored into content.
                    if(ComponentType.Text.name().equalsIgnoreCase(targetComponentKey)) { //单行字符串特殊处理
                        String content = targteDetail.getContent();
                        boolean isTextArea = false;
                        if(targteDetail.getDataText() != null && targteDetail.getDataText().getContent() != null) {
                            content = targteDetail.getDataText().getContent();
                            isTextArea = true;
                        }
                        if (content != null && !content.isEmpty()) {
                            // dataText不为空表示原数据为多行字符串，Text字段为编辑中字段
                            if(isTextArea) {
                                FormDataText dataText = targteDetail.getDataText();
                                dataText.setContent(content);
                                dataText.setRichContent(content);
                                targteDetail.setDataText(dataText);
                            }
                            targteDetail.setContent(Validator.isText(content, simpleFormField.getRegular(), simpleFormField.getMaxLen() == null ? 0 : simpleFormField.getMaxLen().intValue()));
                        }
                    }
                    else if (ComponentConfig.isTextAreaComponent(targetComponentKey)) {//多行字符串特殊处理
                        FormDataText dataText = targteDetail.getDataText();
                        if(null != dataText && null != dataText.getContent() && !dataText.getContent().isEmpty()) {
                            String content = dataText.getContent();
                            dataText.setContent(content);
                            dataText.setRichContent(dataText.getRichContent());
                            targteDetail.setDataText(dataText);
                            targteDetail.setContent(content);
                        }else if(null == dataText && StringUtils.isNotEmpty(targteDetail.getContent())) {//仅有Content时，新建DataText
                            String content = targteDetail.getContent();
                            FormDataText dataTextTemp = new FormDataText();
                            dataTextTemp.setContent(content);
                            dataTextTemp.setRichContent(content);
                            targteDetail.setDataText(dataTextTemp);
                            targteDetail.setContent(content);
                        }
                    }
                }
                // Content is normalized once more with the field's rules.
                if(StringUtils.isNotEmpty(targteDetail.getContent()))
                    targteDetail.setContent(Validator.formatValue(targteDetail.getContent(), simpleFormField));
                // Only a detail with some value replaces the accumulator.
                if(Objects.nonNull(targteDetail.getContent()) || CollectionUtils.isNotEmpty(targteDetail.getDataOptions()) || Optional.ofNullable(targteDetail.getDataText()).map(text -> Objects.nonNull(text.getContent())).orElse(false))
                    targteDetailTemp = targteDetail;
            }
        }
        return targteDetailTemp;
    }

    /**
     * 固定字段(文本，数值，文本域，富文本，单选，多选，下拉，人员，人力资源，部门，分部，浏览按钮)构建FormDataDetail
     *
     * @param relateDetail
     * @param newDetails
     * @param relateEntityList
     * @param relateField
     * @param component
     * @param attrValueList
     */
    @SuppressWarnings("unchecked")
    private void bulidFixedMultipleDataDetails(FormDataDetail relateDetail, List<FormDataDetail> newDetails,
                                               List<Object> relateEntityList, RelateField relateField, Component component,
                                               List<Object> attrValueList) {
        // 收集关联实体的属性值(支持以"."分隔的多级属性)
        for (Object relateEntityTemp : relateEntityList) {
            // Each selected entity contributes one attribute value; null values are left out, so
            // entities without the attribute add nothing.
            Object attrValueTemp = null;
            // Dotted keys are walked level by level, except on BusinessData, whose value map holds
            // the whole key.
            if (relateField.getKey().contains(".") && !(relateEntityTemp instanceof BusinessData)) {
                String[] attrNames = relateField.getKey().split("\\.");
                Object relateObj = relateEntityTemp;
                for (int j = 0; j < attrNames.length; j++) {
                    if (j == attrNames.length - 1) {
                        attrValueTemp = getAttrValue(relateObj, attrNames[j]);
                    } else {
                        relateObj = getAttrValue(relateObj, attrNames[j]);
                        if (relateObj == null) {
                            break;
                        }
                    }
                }
            } else {
                attrValueTemp = getAttrValue(relateEntityTemp, relateField.getKey());
            }
            if (attrValueTemp != null) {
                attrValueList.add(attrValueTemp);
            }
        }
        // All values merge into one detail placed in the trigger's row. The target must be
        // editable for this cast to succeed.
        if (CollectionUtils.isNotEmpty(attrValueList)) {
            EditableComponent editComponent = (EditableComponent) component;
            FormDataDetail targteDetail = new FormDataDetail();
            targteDetail.setRowId(relateDetail.getRowId());
            targteDetail.setDataIndex(relateDetail.getDataIndex());
            targteDetail.setSubForm(relateDetail.getSubForm());
            targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
            targteDetail.getFormField().setComponentKey(editComponent.getComponentKey() != null
                    ? editComponent.getComponentKey().name() : null);
            for (Object attrValueTemp : attrValueList) {
                // Each value's options are unioned into the detail by option id, compared with
                // Objects.equals so null ids match each other.
                if (component instanceof OptionComponent) {
                    List<FormDataOption> opts = new ArrayList<>();
                    // 选项属性值
                    if (this.isBasicObj(attrValueTemp)) {
                        FormDataOption targetOpt = new FormDataOption();
                        targetOpt.setOptionId(attrValueTemp + "");
                        if (component.getComponentKey() != null
                                && "FileComponent".equalsIgnoreCase(component.getComponentKey().toString())) {
                            targetOpt.setType(ModuleSource.file);
                        }
                        opts.add(targetOpt);
                    } else if (attrValueTemp instanceof List) {
                        List<?> attrs = (List<?>) attrValueTemp;
                        for (Object obj : attrs) {
                            FormDataOption targetOpt = new FormDataOption();
                            targetOpt.setContent(getContent(obj));
                            targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                            if (component.getComponentKey() != null
                                    && "FileComponent".equalsIgnoreCase(component.getComponentKey().toString())) {
                                targetOpt.setType(ModuleSource.file);
                            }
                            opts.add(targetOpt);
                        }
                    } else if (BusinessValue.equalsValueType(attrValueTemp, BusinessValueTypeEnum.LIST)) {
                        List<BusinessValue> attrs = ((BusinessValue) attrValueTemp).getOptionValues();
                        for (BusinessValue obj : attrs) {
                            FormDataOption targetOpt = new FormDataOption();
                            targetOpt.setContent(obj.getName());
                            targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                            if (component.getComponentKey() != null
                                    && "FileComponent".equalsIgnoreCase(component.getComponentKey().toString())) {
                                targetOpt.setType(ModuleSource.file);
                            }
                            opts.add(targetOpt);
                        }
                    } else {
                        FormDataOption targetOpt = new FormDataOption();
                        targetOpt.setContent(getContent(attrValueTemp));
                        targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(attrValueTemp)));
                        opts.add(targetOpt);
                    }
                    if (!opts.isEmpty()) {
                        List<FormDataOption> dataOptionsTemp = targteDetail.getDataOptions();
                        if (CollectionUtils.isNotEmpty(dataOptionsTemp)) {
                            for (FormDataOption opt : opts) {
                                boolean exitFlag = false;
                                for (FormDataOption dataOptionTemp : dataOptionsTemp) {
                                    if (Objects.equals(dataOptionTemp.getOptionId(), opt.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if (!exitFlag) {
                                    dataOptionsTemp.add(opt);
                                }
                            }
                            targteDetail.setDataOptions(dataOptionsTemp);
                        } else {
                            targteDetail.setDataOptions(opts);
                        }
                    }
                } else if (component instanceof TextArea || component instanceof RichText) {
                    // 文本域与富文本属性值(需要同步填充dataText)
                    FormDataText dataTextTemp = targteDetail.getDataText();
                    FormDataText dataText = new FormDataText();
                    String content = this.getContent(attrValueTemp);
                    // Text areas join values with commas. Example: "a" then "b" gives content and
                    // dataText "a,b". The first value creates the dataText.
                    if (dataTextTemp != null && dataTextTemp.getContent() != null && !dataTextTemp.getContent().isEmpty()) {
                        String contentTemp = dataTextTemp.getContent();
                        targteDetail.setContent(contentTemp + "," + content);
                        if (content != null && !content.isEmpty()) {
                            dataTextTemp.setContent(contentTemp + "," + content);
                            dataTextTemp.setRichContent(contentTemp + "," + content);
                            targteDetail.setDataText(dataTextTemp);
                        }
                    } else {
                        targteDetail.setContent(content);
                        dataText.setContent(content);
                        dataText.setRichContent(content);
                        targteDetail.setDataText(dataText);
                    }
                } else {
                    // Text and number targets accumulate in content; other component kinds do not
                    // change the detail here.
                    String contentTemp = targteDetail.getContent();
                    String content = this.getContent(attrValueTemp);
                    // 处理文本属性值
                    if (component instanceof Text) {
                        // Text joins non-empty values with commas, for example "x" and "y" giving
                        // "x,y".
                        if (contentTemp != null && !contentTemp.isEmpty()) {
                            if (content != null && !content.isEmpty()) {
                                targteDetail.setContent(contentTemp + "," + content);
                            }
                        } else {
                            targteDetail.setContent(content);
                        }
                        // 处理数值属性值
                    } else if (component instanceof com.zalmevel.common.form.component.editable.Number
                            || component instanceof Money) {
                        // Numbers are summed only when both sides are numeric. Example: 3, then
                        // "x", then 4 gives "3", unchanged, then "7".
                        if (contentTemp != null && !contentTemp.isEmpty() && NumberUtil.isNumber(contentTemp)) {
                            if (content != null && !content.isEmpty() && NumberUtil.isNumber(content)) {
                                BigDecimal numTemp = new BigDecimal(contentTemp);
                                BigDecimal num = new BigDecimal(content);
                                targteDetail.setContent(numTemp.add(num).toString());
                            }
                        } else {
                            targteDetail.setContent(content);
                        }
                    }
                }
            }
            // The detail is added only when some value was set, after a final pass through the
            // component formatter.
            if (targteDetail.getContent() != null || targteDetail.getDataOptions() != null
                    || targteDetail.getDataText() != null) {
                if (StringUtils.isNotEmpty(targteDetail.getContent())) {
                    targteDetail.setContent(editComponent.formatValue(targteDetail.getContent()));
                }
                newDetails.add(targteDetail);
            }
        }
    }

    /**
     * 固定字段(文本，数值，文本域，富文本，单选，多选，下拉，人员，人力资源，部门，分部，浏览按钮)构建FormDataDetail
     *
     * @param relateDetail
     * @param newDetails
     * @param relateEntityList
     * @param relateField
     * @param simpleFormField
     * @param attrValueList
     */
    @SuppressWarnings("unchecked")
    private void bulidFixedMultipleDataDetailsBySimpleFormField(FormDataDetail relateDetail, List<FormDataDetail> newDetails,
                                                                List<Object> relateEntityList, RelateField relateField, SimpleFormField simpleFormField,
                                                                List<Object> attrValueList) {
        // 收集关联实体的属性值(支持以"."分隔的多级属性)
        for (Object relateEntityTemp : relateEntityList) {
            // Collects one attribute value per selected entity, leaving out nulls.
            Object attrValueTemp = null;
            if (relateField.getKey().contains(".") && !(relateEntityTemp instanceof BusinessData)) {
                String[] attrNames = relateField.getKey().split("\\.");
                Object relateObj = relateEntityTemp;
                for (int j = 0; j < attrNames.length; j++) {
                    if (j == attrNames.length - 1) {
                        attrValueTemp = getAttrValue(relateObj, attrNames[j]);
                    } else {
                        relateObj = getAttrValue(relateObj, attrNames[j]);
                        if (relateObj == null) {
                            break;
                        }
                    }
                }
            } else {
                attrValueTemp = getAttrValue(relateEntityTemp, relateField.getKey());
            }
            if (attrValueTemp != null) {
                attrValueList.add(attrValueTemp);
            }
        }
        // The target kind is decided from the component key string, since no component object
        // exists on this path.
        String componentKey = simpleFormField.getComponentKey();
        if (CollectionUtils.isNotEmpty(attrValueList)) {
            FormDataDetail targteDetail = new FormDataDetail();
            targteDetail.setRowId(relateDetail.getRowId());
            targteDetail.setDataIndex(relateDetail.getDataIndex());
            targteDetail.setSubForm(relateDetail.getSubForm());
            targteDetail.setFormField(new FormField(simpleFormField.getId()));
            targteDetail.getFormField().setComponentKey(componentKey);
            for (Object attrValueTemp : attrValueList) {
                // Option targets are recognized through the class registered for the key.
                if (OptionComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))) {
                    List<FormDataOption> opts = new ArrayList<>();
                    // 选项属性值
                    if (this.isBasicObj(attrValueTemp)) {
                        FormDataOption targetOpt = new FormDataOption();
                        targetOpt.setOptionId(attrValueTemp + "");
                        if (componentKey != null && "FileComponent".equalsIgnoreCase(componentKey)) {
                            targetOpt.setType(ModuleSource.file);
                        }
                        opts.add(targetOpt);
                    } else if (attrValueTemp instanceof List) {
                        List<?> attrs = (List<?>) attrValueTemp;
                        for (Object obj : attrs) {
                            FormDataOption targetOpt = new FormDataOption();
                            targetOpt.setContent(getContent(obj));
                            targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                            if (componentKey != null && "FileComponent".equalsIgnoreCase(componentKey)) {
                                targetOpt.setType(ModuleSource.file);
                            }
                            opts.add(targetOpt);
                        }
                    } else if (BusinessValue.equalsValueType(attrValueTemp, BusinessValueTypeEnum.LIST)) {
                        List<BusinessValue> attrs = ((BusinessValue) attrValueTemp).getOptionValues();
                        for (BusinessValue obj : attrs) {
                            FormDataOption targetOpt = new FormDataOption();
                            targetOpt.setContent(obj.getName());
                            targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(obj)));
                            if (componentKey != null && "FileComponent".equalsIgnoreCase(componentKey)) {
                                targetOpt.setType(ModuleSource.file);
                            }
                            opts.add(targetOpt);
                        }
                    } else {
                        FormDataOption targetOpt = new FormDataOption();
                        targetOpt.setContent(getContent(attrValueTemp));
                        targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(attrValueTemp)));
                        opts.add(targetOpt);
                    }
                    // Options are unioned by option id, null-safe, as in the component version.
                    if (!opts.isEmpty()) {
                        List<FormDataOption> dataOptionsTemp = targteDetail.getDataOptions();
                        if (CollectionUtils.isNotEmpty(dataOptionsTemp)) {
                            for (FormDataOption opt : opts) {
                                boolean exitFlag = false;
                                for (FormDataOption dataOptionTemp : dataOptionsTemp) {
                                    if (Objects.equals(dataOptionTemp.getOptionId(), opt.getOptionId())) {
                                        exitFlag = true;
                                        break;
                                    }
                                }
                                if (!exitFlag) {
                                    dataOptionsTemp.add(opt);
                                }
                            }
                            targteDetail.setDataOptions(dataOptionsTemp);
                        } else {
                            targteDetail.setDataOptions(opts);
                        }
                    }
                } else if (ComponentType.TextArea.name().equalsIgnoreCase(componentKey)
                        || ComponentType.RichText.name().equalsIgnoreCase(componentKey)) {
                    // 文本域与富文本属性值(需要同步填充dataText)
                    FormDataText dataTextTemp = targteDetail.getDataText();
                    FormDataText dataText = new FormDataText();
                    String content = this.getContent(attrValueTemp);
                    // Text areas and rich text join values with commas, for example "a" and "b"
                    // giving "a,b".
                    if (dataTextTemp != null && dataTextTemp.getContent() != null && !dataTextTemp.getContent().isEmpty()) {
                        String contentTemp = dataTextTemp.getContent();
                        targteDetail.setContent(contentTemp + "," + content);
                        if (content != null && !content.isEmpty()) {
                            dataTextTemp.setContent(contentTemp + "," + content);
                            dataTextTemp.setRichContent(contentTemp + "," + content);
                            targteDetail.setDataText(dataTextTemp);
                        }
                    } else {
                        targteDetail.setContent(content);
                        dataText.setContent(content);
                        dataText.setRichContent(content);
                        targteDetail.setDataText(dataText);
                    }
                } else {
                    String contentTemp = targteDetail.getContent();
                    String content = this.getContent(attrValueTemp);
                    // 处理文本属性值
                    if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                        if (contentTemp != null && !contentTemp.isEmpty()) {
                            if (content != null && !content.isEmpty()) {
                                targteDetail.setContent(contentTemp + "," + content);
                            }
                        } else {
                            targteDetail.setContent(content);
                        }
                        // 处理数值属性值
                    } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
                            || ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
                        // Number and money values are summed only when both sides are numeric.
                        if (contentTemp != null && !contentTemp.isEmpty() && NumberUtil.isNumber(contentTemp)) {
                            if (content != null && !content.isEmpty() && NumberUtil.isNumber(content)) {
                                BigDecimal numTemp = new BigDecimal(contentTemp);
                                BigDecimal num = new BigDecimal(content);
                                targteDetail.setContent(numTemp.add(num).toString());
                            }
                        } else {
                            targteDetail.setContent(content);
                        }
                    }
                }
            }
            // Added only when a value exists; content is normalized with the field's rules.
            if (targteDetail.getContent() != null || targteDetail.getDataOptions() != null
                    || targteDetail.getDataText() != null) {
                if (StringUtils.isNotEmpty(targteDetail.getContent())) {
                    targteDetail.setContent(Validator.formatValue(targteDetail.getContent(), simpleFormField));
                }
                newDetails.add(targteDetail);
            }
        }
    }

    /**
     * 获取属性值
     *
     * @param obj
     * @param key
     * @return
     */
    private Object getAttrValue(Object obj, String key) {
        // Maps are read by key. BusinessData is read from its value map, which yields
        // BusinessValue objects. Anything else goes through ReflectionUtils.getValueOfGet.
        if (obj instanceof Map) {
            return ((Map) obj).get(key);
        } else if (obj instanceof BusinessData) {
            return ((BusinessData) obj).getValueMap().get(key);
        } else {
            return ReflectionUtils.getValueOfGet(obj, key);
        }
    }

    /**
     * 根据对象获取内容字符串
     */
    private String getContent(Object obj) {
        // Maps use their "name" entry, and a missing name becomes the text "null". Lists use their
        // first element, so an empty list throws.
        String content = null;
        if (obj instanceof Map) {
            content = ((Map) obj).get("name") + "";
        } else if (obj instanceof List) {
            return getContent(((List<?>) obj).get(0));
        } else if (isBasicObj(obj)) {
            if (obj instanceof Short || obj instanceof Integer || obj instanceof Long
                    || obj instanceof Float || obj instanceof Double) {
                // Numbers lose trailing zeros and exponent form. For example, 2.50 becomes "2.5"
                // and 100.0 becomes "100".
                obj = new BigDecimal(obj.toString()).stripTrailingZeros().toPlainString();
            }
            content = obj + "";
        } else if (obj instanceof BusinessValue) {
            // Employees and business values show their display name; other objects use their
            // "name" attribute.
            content = ((BusinessValue) obj).getSimpleName();
        } else if (obj instanceof SimpleEmployee) {
            content = ((SimpleEmployee) obj).getUsername();
        } else if (obj instanceof HrmEmployee) {
            content = ((HrmEmployee) obj).getUsername();
        } else {
            content = getAttrValue(obj, "name") + "";
        }
        return content;
    }

    /**
     * 根据对象获取选项id字符串
     */
    private String getOptionId(Object obj) {
        // Maps use "id", scalars their own text, business values their simple value, employees
        // their id; other objects use their "id" attribute.
        String optionStr = null;
        if (obj instanceof Map) {
            optionStr = ((Map) obj).get("id") + "";
        } else if (this.isBasicObj(obj)) {
            optionStr = obj + "";
        } else if (obj instanceof BusinessValue) {
            optionStr = ((BusinessValue) obj).getSimpleValue();
        } else if (obj instanceof SimpleEmployee) {
            optionStr = ((SimpleEmployee) obj).getId() + "";
        } else {
            optionStr = getAttrValue(obj, "id") + "";
        }

        // A missing id becomes null instead of the text "null".
        if (optionStr == null || "null".equalsIgnoreCase(optionStr)) {
            optionStr = null;
        }
        return optionStr;
    }

    /**
     * 基本类型判断
     *
     * @param object
     * @return
     */
    private boolean isBasicObj(Object object) {
        // Wrapper types, String and Date count as basic; BigDecimal and other Number types do not,
        // so they go through the name and id branches.
        return (object instanceof Byte || object instanceof Character || object instanceof Boolean
                || object instanceof Short || object instanceof Integer || object instanceof Long
                || object instanceof Float || object instanceof Double || object instanceof String
                || object instanceof Date);
    }

    /**
     * 根据detail表明细集合构建表单字段-明细hashmap
     *
     * @param dataDetails
     */
    private Map<String, List<FormDataDetail>> buildDetailsMap(List<FormDataDetail> dataDetails) {
        // Groups all rows of each field, unlike buildDetailMap, so sub-form columns keep every
        // row.
        Map<String, List<FormDataDetail>> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            for (FormDataDetail detail : dataDetails) {
                String key = detail.getFormField().getId() + "";
                if (map.containsKey(key)) {
                    map.get(key).add(detail);
                } else {
                    List<FormDataDetail> details = new ArrayList<>();
                    details.add(detail);
                    map.put(key, details);
                }
            }
        }
        return map;
    }

    /**
     * 构建多个对象集合的details集，不支持混合子表
     *
     * @param relateObjectMap
     * @param subFormId
     * @return
     */
    private Map<String, List<FormDataDetail>> bulidMultipleDetailsMap(LinkedHashMap<String, RelateObject> relateObjectMap,
                                                                      String subFormId) {
        // 构建多个对象集合的details集
        Map<String, List<FormDataDetail>> map = new HashMap<>();
        // Appends the sub-form rows of several objects into one column map, shifting each object's
        // row indexes past the highest index seen so far. Example: object A rows 1,2 stay 1,2;
        // object B rows 1,2,3 become 3,4,5. The shift is written into the source details
        // themselves.
        long maxIndex = 0L;
        for (Map.Entry<String, RelateObject> entry : relateObjectMap.entrySet()) {
            Long dataIndex = maxIndex;// 标识索引
            RelateObject relateObjectTemp = entry.getValue();
            // When no sub-form id is given, the first object that has a type sub-form id supplies
            // it, and that id is then used for later objects too.
            if (Objects.isNull(subFormId) && Objects.nonNull(relateObjectTemp.getTypeSubFormId())) {
                subFormId = relateObjectTemp.getTypeSubFormId();
            }
            List<FormDataDetail> dataDetails = relateObjectTemp.getDataDetails();
            if (CollectionUtils.isNotEmpty(dataDetails)) {
                for (FormDataDetail detail : dataDetails) {
                    // Rows of other sub-forms and main-form details are ignored.
                    if (detail.getSubForm() != null && detail.getSubForm().getId() != null
                            && Objects.equals(subFormId, detail.getSubForm().getId().toString())) {
                        if (maxIndex < detail.getDataIndex() + dataIndex) {
                            maxIndex = detail.getDataIndex() + dataIndex;
                        }
                        detail.setDataIndex(detail.getDataIndex() + dataIndex);
                        String key = detail.getFormField().getId() + "";
                        if (map.containsKey(key)) {
                            map.get(key).add(detail);
                        } else {
                            List<FormDataDetail> details = new ArrayList<>();
                            details.add(detail);
                            map.put(key, details);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 根据detail表明细集合构建表单字段-明细hashmap
     *
     * @param dataDetails
     */
    private Map<String, FormDataDetail> buildDetailMap(List<FormDataDetail> dataDetails) {
        // One detail per field id; when a field has several rows, the last row overwrites earlier
        // ones.
        Map<String, FormDataDetail> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            for (FormDataDetail detail : dataDetails) {
                String key = detail.getFormField().getId() + "";
                map.put(key, detail);
            }
        }
        return map;
    }

    @Override
    public RelateObject queryRelateEntity(Long objectId, Long formDataId, List<RelateField> relateFields,
                                          List<RelateDataTable> relateDataTables, String entityType, SimpleEmployee employee,
                                          AttendFilterVo attendFilterVo) throws Exception {
        // Convenience overload with isNew set to false.
        return this.queryRelateEntity(objectId, formDataId, relateFields, relateDataTables, entityType, false, employee,
                attendFilterVo);
    }

    @Override
    public RelateObject queryRelateEntity(Long objectId, Long formDataId, List<RelateField> relateFields,
                                          List<RelateDataTable> relateDataTables, String entityType, boolean isNew, SimpleEmployee employee,
                                          AttendFilterVo attendFilterVo) throws Exception {
        List<Long> objectIds = new ArrayList<>();
        objectIds.add(objectId);
        // Single-id lookup through the map version; null is returned when the object is not found.
        LinkedHashMap<Long, RelateObject> relateObjectMap = this.queryRelateEntityMap(objectIds, formDataId, relateFields,
                relateDataTables, entityType, isNew, employee, attendFilterVo);
        return relateObjectMap.get(objectId);
    }

    @Override
    public LinkedHashMap<Long, RelateObject> queryRelateEntityMap(List<Long> objectIds, Long formDataId,
                                                                  List<RelateField> relateFields, List<RelateDataTable> relateDataTables,
                                                                  String entityType, SimpleEmployee employee, AttendFilterVo attendFilterVo) throws Exception {
        // Convenience overload with isNew set to false.
        return this.queryRelateEntityMap(objectIds, formDataId, relateFields, relateDataTables, entityType, false, employee,
                attendFilterVo);
    }

    @Override
    @Deprecated
    public LinkedHashMap<Long, RelateObject> queryRelateEntityMap(List<Long> objectIds, Long formDataId,
                                                                  List<RelateField> relateFields, List<RelateDataTable> relateDataTables,
                                                                  String entityType, boolean isNew, SimpleEmployee employee, AttendFilterVo attendFilterVo) throws Exception {
        // Delegates to the dto-based query with Long ids, then converts the string keys back to
        // Long.
        LinkedHashMap<String, RelateObject> hashMap = this.queryRelateEntityMap(new FdRelateQueryDto.Builder()
                .objectIds(objectIds).formDataId(formDataId)
                .relateFields(relateFields)
                .relateDataTables(relateDataTables).entityType(entityType)
                .isNew(isNew).attendFilterVo(attendFilterVo).build(), employee);
        // A key that does not parse maps to -1, and on a collision the first entry is kept. For
        // example, keys "12", "ab", "cd" give 12 and -1, where -1 holds the "ab" object.
        return hashMap.entrySet().stream().collect(Collectors.toMap(
                entry -> {
                    try {
                        return Long.valueOf(entry.getKey());
                    } catch (Exception e) {
                        return -1L;
                    }
                },
                Map.Entry::getValue,
                (value1, value2) -> value1,
                LinkedHashMap::new
        ));
    }
 
	/**
	 * 转换
	 */
	@Override
	public List<BusinessField> convertFormFieldToBusinessField(List<FormField> formFields) {
		// 过滤出字典
		FormUtils.listFilter(formFields, Boolean.TRUE, 
			(formField, flag) -> Boolean.FALSE.compareTo(formField.getIsInnerField() == null) == 0
				&& ((formField.getDictType() != null && formField.getDictType() > 0)
					|| ComponentType.toDict(formField.getComponentKey()))
		);
		
		// 转换成字典vo
		return FormUtils.listObjToList(formFields, BusinessField.class, 
			formField -> new BusinessField.Builder().buildDict(
				formField.getReportFieldId(), 
				FormValueUtils.buildEntityParam(formField.getComponentJsonContent())
			)
		);
	}

	/**
	 * 查询关联流程、文档
	 */
	private LinkedHashMap<String, RelateObject> queryRelateEntityMap(FdRelateQueryDto relateDto, SimpleEmployee employee){
		// Decides which fields of the related records to load and which backend serves the entity
		// type, then fills relateObjectMap keyed by object id string. Most failures are caught and
		// logged, and whatever was filled before the failure is returned.
		boolean isNew = relateDto.isNew();
		Long formDataId = relateDto.getFormDataId();
		String entityType = relateDto.getEntityType();
		List<String> objectIds = relateDto.getObjectStrIds();
		List<RelateField> relateFields = relateDto.getRelateFields();
		List<RelateDataTable> relateDataTables = relateDto.getRelateDataTables();
		Component relateComponent = relateDto.getRelateComponent();
		String relateComponentFieldId = relateDto.getRelateComponentFieldId();
		LinkedHashMap<String, RelateObject> relateObjectMap = new LinkedHashMap<>();
		// Nothing is queried without ids or without any relate config, so an empty map is
		// returned.
		if(CollectionUtils.isNotEmpty(objectIds) 
				&& (CollectionUtils.isNotEmpty(relateFields) || CollectionUtils.isNotEmpty(relateDataTables)) ) {
			List<FormDataDetail> dataDetails = new ArrayList<>();
			List<String> fieldIdList = new ArrayList<>();
			//从页面请求 的数据中取出字段id过滤
			boolean isFixed = false;
			boolean isTaskType = false;
			if(CollectionUtils.isNotEmpty(relateFields)) {
				// Form-field configs add their source field ids. Attribute configs only set flags:
				// isTaskType when they carry task types, isFixed otherwise.
				for(RelateField relateField : relateFields) {
					if(Boolean.TRUE.equals(relateField.getIsField())) {
						if(Boolean.TRUE.equals(relateField.getIsComplex()) && !"tasktype".equalsIgnoreCase(relateField.getKey())) {
							// 处理复合控件的情况
							String module = determineModule(entityType, relateField);
							try {
								List<FormField> formFields = freeFormAssistService.buildFreeFormService(module)
									.getByComplexId(Long.parseLong(relateField.getKey()), employee);
								// Complex sources are expanded into their sub-field ids. The
								// config's subIds are overwritten with them, and buildDataDetails
								// later pairs those ids with the target's parts.
								addSubIdsAndFieldIds(formFields, fieldIdList);
								relateField.setSubIds(extractSubIds(formFields));
							}catch(NumberFormatException e) { // 捕获NumberFormatException异常类型
								// A complex key that is not numeric is logged, and the config
								// keeps its previous sub-ids.
								logger.error("钻取复合型控件异常Invalid complex ID {}", e.getMessage(), e);
							}
						} else {
							fieldIdList.add(relateField.getKey());
						}
					} else {
						if(relateField.getTaskTypes() != null) {
							isTaskType = true;
						}else {
							isFixed = true;
						}
					}
				}
			}
			
			// Table configs add their mapped source columns; type-form tables set isTaskType so
			// type-form data is loaded per object.
			if(relateDataTables != null && !relateDataTables.isEmpty()) {
				for (RelateDataTable relateDataTable : relateDataTables) {
					if (relateDataTable.getRelateDetails() != null) {
						for (int j = 0; j < relateDataTable.getRelateDetails().size(); j++) {
							fieldIdList.add(relateDataTable.getRelateDetails().get(j).getSourceId());
						}
					}else if(relateDataTable.getRelateTypeForms() != null) {
						isTaskType = true;
					}
				}
			}
			 
			// All collected field ids must be numeric. This parse runs before the try block, so a
			// failure here reaches the caller.
			List<Long> fieldIds = FormUtils.listObjToList(fieldIdList, Long.class, objId -> Long.parseLong(objId));
			Long formId = relateDto.getFormId();
			try {
				Long appId = null;
				if(ComponentType.Ebuilder.toString().equalsIgnoreCase(relateComponent.getType())) {
					Ebuilder ebuilder = (Ebuilder) relateComponent;
					String fieldId = ebuilder.getFieldId();
					//处理关联选择器的权限，查出应用id
					appId = formFieldService.getAppIdByFieldId(formId,FormBaseUtils.getLongValue(fieldId), employee);
				}
				// 查询
				SearchRelateEntity entity = new SearchRelateEntity();
				// Fills the search entity's module and component key from the entity type; the
				// queries below use them.
				FreeFormUtil.getBusinessServiceByEntityType(entityType, entity);
				
				// 查询业务数据的参数设置
				List<String> valueKeys = relateDto.getFieldIdList();
				// A fresh dto for the business query; the original relateDto is kept for the
				// browser branch.
				FdRelateQueryDto queryDto = new FdRelateQueryDto.Builder()
						.module(entity.getModule())
						.componentKey(entity.getComponentKey())
						.objectStrIds(objectIds)
						.relateFields(relateFields)
						.relateDataTables(relateDataTables)
						.entityType(entityType)
						.taskType(isTaskType)
						.fixed(isFixed)
						.appId(appId) 
						.formDataId(formDataId)
						.relateComponent(relateComponent)
						.formId(formId)
						.build();
				
				Map<String, Object> businessCustomParam = new HashMap<>();
				// Every business query receives the trigger field id.
				businessCustomParam.put("relateComponentFieldId", relateComponentFieldId);
				// Contract matches here first, so it never reaches the larger entity list below.
				// These four types also get the isNew flag.
				if (EntityType.mainline.toString().equalsIgnoreCase(entityType) || EntityType.orderform.toString().equalsIgnoreCase(entityType)
						|| EntityType.saleChance.toString().equalsIgnoreCase(entityType)
						|| EntityType.contract.toString().equalsIgnoreCase(entityType) 
						) {
					businessCustomParam.put("isNew", isNew);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				}else if("vacation".equalsIgnoreCase(entityType) || "attend/web_vacationTypeBrowser".equalsIgnoreCase(entityType)) {
					// Vacation balances default to the current user. When the form data already
					// exists, its operator is used instead.
					Long employeeId = employee.getId();
					// 如果formDataId存在，就查找发起人
					if(formDataId != null) {
						FormData formData = remoteFlowFreeFormService.getFormdataById(formDataId,employee);
						if (formData != null && formData.getOperator() != null) {
							employeeId = formData.getOperator().getId();
						}
					}
					// Vacation relations always query the attend module's vacation component,
					// whatever the search entity resolved to.
					queryDto.setComponentkey("vacation");
					queryDto.setModule("attend");
					// The current calendar year is passed so the business service can scope
					// balances to it.
					businessCustomParam.put("year", Calendar.getInstance().get(Calendar.YEAR));
					businessCustomParam.put("employeeId", employeeId);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				} else {
					if ("attend".equalsIgnoreCase(entityType)) {
						AttendFilterVo attendFilterVo = new AttendFilterVo();
						if (relateComponent instanceof AttendComponent) {
							String attendDateType = ((AttendComponent)relateComponent).getAttendDateType();
							if (attendDateType != null) {
								// The attend window runs from the component's date type with
								// "begin" to the same type with "end".
								attendFilterVo.setBeginDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "begin"));
								attendFilterVo.setEndDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "end"));
							}
						}
						// Only numeric employee ids are kept. For example, ["5", "x", "7"] gives
						// [5, 7].
						List<Long> longDataIdList = objectIds.stream().mapToLong(str -> {
							try {
								return Long.parseLong(str);
							} catch (NumberFormatException e) {
								return -1;
							}
						}).boxed().filter(num -> num != -1L).collect(Collectors.toList());
						attendFilterVo.setOnlyEmpIds(longDataIdList); //已选人数列表id
						attendFilterVo.setQueryQuit(false); //离职人员是否显示
						businessCustomParam.put("attendFilterVo", attendFilterVo);
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					} else if (EntityType.workflow.toString().equalsIgnoreCase(entityType)
							|| EntityType.task.toString().equalsIgnoreCase(entityType)
							|| EntityType.document.toString().equalsIgnoreCase(entityType)
							|| EntityType.form.toString().equalsIgnoreCase(entityType)
							|| EntityType.formdatareport.toString().equalsIgnoreCase(entityType)
							|| EntityType.contact.toString().equalsIgnoreCase(entityType)
							|| EntityType.customer.toString().equalsIgnoreCase(entityType)|EntityType.production.toString().equalsIgnoreCase(entityType)
							|| EntityType.marketactivity.toString().equalsIgnoreCase(entityType)
							|| EntityType.competitor.toString().equalsIgnoreCase(entityType)
							|| EntityType.kpi.toString().equalsIgnoreCase(entityType)
							|| EntityType.contract.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilder.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilderform.toString().equalsIgnoreCase(entityType)
							|| EntityType.quote.toString().equalsIgnoreCase(entityType)
							|| EntityType.clue.toString().equalsIgnoreCase(entityType)
							|| "employee".equalsIgnoreCase(entityType)
							|| "einvoice".equalsIgnoreCase(entityType)
							|| "agenda".equalsIgnoreCase(entityType)
							|| "subcompany".equalsIgnoreCase(entityType)
							|| "dept".equalsIgnoreCase(entityType)) {
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					}else if("crm_pay".equalsIgnoreCase(entityType)) {	
						// CRM pay, receive and invoice records use their own form group and the
						// remote CRM form service.
						getCrmReceiveRelateEntityMap("crmPay", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_receive".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmReceive", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_invoice".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmInvoice", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if (ComponentType.City.toString().equals(entityType)) {	
						getCityRelateEntityMap(objectIds, employee, relateObjectMap, fieldIds, isFixed);
					} else if (relateComponent instanceof RelateBrowser) {
						//获取关联浏览框关联字段
						relateDto.setFieldIdList(fieldIdList);
						relateDto.setFixed(Boolean.TRUE.equals(isFixed));
						getRelateBrowserEntityMap(relateDto, employee, relateObjectMap);
					} 
				}
			}catch(Exception e) {
				// Any failure in the dispatch, including the empty-result exception from
				// transDetailsToRelateObjects, is logged; whatever was filled before it is
				// returned.
				logger.error("业务字段获取为空模块{}", e.getMessage(), e);
			}
		}
		return relateObjectMap;
	}
	
	/**
	 * 查询关联流程、文档
	 */
	private LinkedHashMap<String, RelateObject> queryRelateEntityMapBySimpleFormField(FdRelateQueryDto relateDto, SimpleEmployee employee){
		// Same dispatch as queryRelateEntityMap, but the trigger is a SimpleFormField, so the
		// component kind comes from its key string instead of instance checks.
		boolean isNew = relateDto.isNew();
		Long formDataId = relateDto.getFormDataId();
		String entityType = relateDto.getEntityType();
		List<String> objectIds = relateDto.getObjectStrIds();
		List<RelateField> relateFields = relateDto.getRelateFields();
		List<RelateDataTable> relateDataTables = relateDto.getRelateDataTables();
		SimpleFormField relateComponent = relateDto.getSimpleFormField();
		String relateComponentFieldId = relateDto.getRelateComponentFieldId();
		LinkedHashMap<String, RelateObject> relateObjectMap = new LinkedHashMap<>();
		if(CollectionUtils.isNotEmpty(objectIds) 
				&& (CollectionUtils.isNotEmpty(relateFields) || CollectionUtils.isNotEmpty(relateDataTables)) ) {
			List<FormDataDetail> dataDetails = new ArrayList<>();
			List<String> fieldIdList = new ArrayList<>();
			//从页面请求 的数据中取出字段id过滤
			boolean isFixed = false;
			boolean isTaskType = false;
			if(CollectionUtils.isNotEmpty(relateFields)) {
				for(RelateField relateField : relateFields) {
					if(Boolean.TRUE.equals(relateField.getIsField())) {
						// Complex sources are expanded and their sub-ids stored on the config, as
						// in queryRelateEntityMap.
						if(Boolean.TRUE.equals(relateField.getIsComplex()) && !"tasktype".equalsIgnoreCase(relateField.getKey())) {
							// 处理复合控件的情况
							String module = determineModule(entityType, relateField);
							try {
								List<FormField> formFields = freeFormAssistService.buildFreeFormService(module)
									.getByComplexId(Long.parseLong(relateField.getKey()), employee);
								addSubIdsAndFieldIds(formFields, fieldIdList);
								relateField.setSubIds(extractSubIds(formFields));
							}catch(NumberFormatException e) { // 捕获NumberFormatException异常类型
								logger.error("钻取复合型控件异常Invalid complex ID {}", e.getMessage(), e);
							}
						} else {
							fieldIdList.add(relateField.getKey());
						}
					} else {
						if(relateField.getTaskTypes() != null) {
							isTaskType = true;
						}else {
							isFixed = true;
						}
					}
				}
			}
			
			// Table configs add mapped source columns or set isTaskType for type-form tables.
			if(relateDataTables != null && !relateDataTables.isEmpty()) {
				for (RelateDataTable relateDataTable : relateDataTables) {
					if (relateDataTable.getRelateDetails() != null) {
						for (int j = 0; j < relateDataTable.getRelateDetails().size(); j++) {
							fieldIdList.add(relateDataTable.getRelateDetails().get(j).getSourceId());
						}
					}else if(relateDataTable.getRelateTypeForms() != null) {
						isTaskType = true;
					}
				}
			}
			 
			// Field ids must be numeric, and this parse runs outside the try.
			List<Long> fieldIds = FormUtils.listObjToList(fieldIdList, Long.class, objId -> Long.parseLong(objId));
			// relateComponent must be non-null, because its key is read before the try.
			String componentKey = relateComponent.getComponentKey();
			Long formId = relateDto.getFormId();
			try {
				Long appId = null;
				// For Ebuilder triggers the app id is looked up from the field's own id.
				if(ComponentType.Ebuilder.toString().equalsIgnoreCase(componentKey)) {
					//处理关联选择器的权限，查出应用id
					appId = formFieldService.getAppIdByFieldId(formId,relateComponent.getId(), employee);
				}
				// 查询
				SearchRelateEntity entity = new SearchRelateEntity();
				FreeFormUtil.getBusinessServiceByEntityType(entityType, entity);
				
				// 查询业务数据的参数设置
				List<String> valueKeys = relateDto.getFieldIdList();
				FdRelateQueryDto queryDto = new FdRelateQueryDto.Builder()
						.module(entity.getModule())
						.componentKey(entity.getComponentKey())
						.objectStrIds(objectIds)
						.relateFields(relateFields)
						.relateDataTables(relateDataTables)
						.entityType(entityType)
						.taskType(isTaskType)
						.fixed(isFixed)
						.appId(appId) 
						.formDataId(formDataId)
						.simpleFormField(relateComponent)
						.formId(formId)
						.build();
				
				// The trigger field id is always passed to the business query.
				Map<String, Object> businessCustomParam = new HashMap<>();
				businessCustomParam.put("relateComponentFieldId", relateComponentFieldId);
				if (EntityType.mainline.toString().equalsIgnoreCase(entityType) || EntityType.orderform.toString().equalsIgnoreCase(entityType)
						|| EntityType.saleChance.toString().equalsIgnoreCase(entityType)
						|| EntityType.contract.toString().equalsIgnoreCase(entityType) 
						) {
					businessCustomParam.put("isNew", isNew);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				}else if("vacation".equalsIgnoreCase(entityType) || "attend/web_vacationTypeBrowser".equalsIgnoreCase(entityType)) {
					Long employeeId = employee.getId();
					// 如果formDataId存在，就查找发起人
					if(formDataId != null) {
						FormData formData = remoteFlowFreeFormService.getFormdataById(formDataId,employee);
						if (formData != null && formData.getOperator() != null) {
							employeeId = formData.getOperator().getId();
						}
					}
					queryDto.setComponentkey("vacation");
					queryDto.setModule("attend");
					businessCustomParam.put("year", Calendar.getInstance().get(Calendar.YEAR));
					businessCustomParam.put("employeeId", employeeId);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				} else {
					if ("attend".equalsIgnoreCase(entityType)) {
						AttendFilterVo attendFilterVo = new AttendFilterVo();
						// The attend window applies only when the key maps to an AttendComponent
						// class.
						if (AttendComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))) {
							String attendDateType = relateComponent.getAttendDateType();
							if (attendDateType != null) {
								attendFilterVo.setBeginDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "begin"));
								attendFilterVo.setEndDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "end"));
							}
						}
						// Only numeric employee ids are kept.
						List<Long> longDataIdList = objectIds.stream().mapToLong(str -> {
							try {
								return Long.parseLong(str);
							} catch (NumberFormatException e) {
								return -1;
							}
						}).boxed().filter(num -> num != -1L).collect(Collectors.toList());
						attendFilterVo.setOnlyEmpIds(longDataIdList); //已选人数列表id
						attendFilterVo.setQueryQuit(false); //离职人员是否显示
						businessCustomParam.put("attendFilterVo", attendFilterVo);
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					} else if (EntityType.workflow.toString().equalsIgnoreCase(entityType)
							|| EntityType.task.toString().equalsIgnoreCase(entityType)
							|| EntityType.document.toString().equalsIgnoreCase(entityType)
							|| EntityType.form.toString().equalsIgnoreCase(entityType)
							|| EntityType.formdatareport.toString().equalsIgnoreCase(entityType)
							|| EntityType.contact.toString().equalsIgnoreCase(entityType)
							|| EntityType.customer.toString().equalsIgnoreCase(entityType)|EntityType.production.toString().equalsIgnoreCase(entityType)
							|| EntityType.marketactivity.toString().equalsIgnoreCase(entityType)
							|| EntityType.competitor.toString().equalsIgnoreCase(entityType)
							|| EntityType.kpi.toString().equalsIgnoreCase(entityType)
							|| EntityType.contract.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilder.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilderform.toString().equalsIgnoreCase(entityType)
							|| EntityType.quote.toString().equalsIgnoreCase(entityType)
							|| EntityType.clue.toString().equalsIgnoreCase(entityType)
							|| "employee".equalsIgnoreCase(entityType)
							|| "einvoice".equalsIgnoreCase(entityType)
							|| "agenda".equalsIgnoreCase(entityType)
							|| "subcompany".equalsIgnoreCase(entityType)
							|| "dept".equalsIgnoreCase(entityType)) {
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					}else if("crm_pay".equalsIgnoreCase(entityType)) {	
						getCrmReceiveRelateEntityMap("crmPay", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_receive".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmReceive", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_invoice".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmInvoice", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if (ComponentType.City.toString().equals(entityType)) {	
						getCityRelateEntityMap(objectIds, employee, relateObjectMap, fieldIds, isFixed);
					} else if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
						//获取关联浏览框关联字段
						relateDto.setFieldIdList(fieldIdList);
						relateDto.setFixed(Boolean.TRUE.equals(isFixed));
						getRelateBrowserEntityMap(relateDto, employee, relateObjectMap);
					} 
				}
			}catch(Exception e) {
				// Failures are logged, and whatever was filled before them is returned.
				logger.error("业务字段获取为空模块{}", e.getMessage(), e);
			}
		}
		return relateObjectMap;
	}

	private String determineModule(String entityType, RelateField relateField) {
		// Sub-company and department map to "hrm". Employee maps to "employee" for a null or hr
		// module and to "hrm" for an hrm module; any other module, and any other entity type,
		// passes through unchanged.
		if ("subcompany".equalsIgnoreCase(entityType) || "dept".equalsIgnoreCase(entityType)) {
			entityType = "hrm";
		} else if ("employee".equalsIgnoreCase(entityType)) {
			String fieldModule = relateField.getModule();
			if (Objects.isNull(fieldModule) || ModuleSource.hr.toString().equals(fieldModule)) {
				entityType = "employee";
			} else if (ModuleSource.hrm.toString().equals(fieldModule)) {
				entityType = "hrm";
			}
		}
		return entityType;
	}

	private void addSubIdsAndFieldIds(List<FormField> formFields, List<String> fieldIdList) {
		// Appends each sub-field id as a string to the list of source fields to load.
		for (FormField field : formFields) {
			fieldIdList.add(String.valueOf(field.getId()));
		}
	}

	private List<String> extractSubIds(List<FormField> formFields) {
		// Same ids as strings, in metadata order, because sub-ids are paired with target parts by
		// position.
		List<String> subIds = new ArrayList<>();
		for (FormField field : formFields) {
			subIds.add(field.getId() + "");
		}
		return subIds;
	}

	/**
	 * Loads related records for a RelateBrowser trigger through the business service. Browser type
	 * and module come from the component, or from the SimpleFormField's browser params on the
	 * metadata path.
	 */
	private void getRelateBrowserEntityMap(FdRelateQueryDto relateDto, SimpleEmployee employee, LinkedHashMap<String, RelateObject> relateObjectMap) {
		boolean isFixed = relateDto.isFixed();
		List<String> dataIdList = relateDto.getObjectStrIds();
		List<String> valueKeys = relateDto.getFieldIdList();
		Component relateComponent = relateDto.getRelateComponent();
		SimpleFormField simpleFormField = relateDto.getSimpleFormField();

		String browserType;
		String browserModule;
		if (relateComponent != null) {
            // A component on this path is used as a RelateBrowser.
            BrowserType browserParam = ((RelateBrowser)relateComponent).getBrowserType();
			browserType = browserParam.getType();
			browserModule = browserParam.getModule();
		} else {
			Map<String, Object> browserTypeParams = simpleFormField.getBrowserTypeParams();
			// Missing params become null, and the query below is then skipped.
			browserType = browserTypeParams.get("type") != null ? browserTypeParams.get("type").toString() : null;
			browserModule = browserTypeParams.get("module") != null ? browserTypeParams.get("module").toString() : null;
		}

		if (CollectionUtils.isNotEmpty(dataIdList) && StringUtils.isNotBlank(browserModule) && StringUtils.isNotBlank(browserModule)) {
			// Only the part before the first "/" names the module. For example, "crm/customer"
			// queries module "crm" with the full text kept in the browser param.
			String module = browserModule.contains("/") ? browserModule.split("/")[0] : browserModule;

			// The trigger's stored option objects are passed along so the business service can use
			// them.
			Map<String, Object> customParam = MapBuilder.create().put("BROWSER_DATA_OPTION_OBJ", FormListTool.listObjToList(relateDto.getDataOptions(), option -> option.getOptionObj())).builder();

			List<BusinessData> businessDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
					.module(module)
					.browserParam(BusinessBrowserParam.createBrowserParam(browserModule, browserType))
					.dataIds(dataIdList)
					.valueKeys(valueKeys)
					.employeeId(employee.getId())
					.tenantKey(employee.getTenantKey())
					.customParam(customParam)
					.build());

			if (CollectionUtils.isNotEmpty(businessDataList)) {
				for (BusinessData businessData : businessDataList) {
					RelateObject relateObject = new RelateObject();
					// The entity is kept only for attribute configs; business data is always
					// attached.
					if (isFixed) {
						relateObject.setRelateEntity(businessData);
					}
					relateObject.setBusinessData(businessData);
					// Keyed by the returned data id, which must match the selected option ids for
					// the builders to find it.
					relateObjectMap.put(businessData.getDataId(), relateObject);
				}
			}
		}
	}

	private void getCityRelateEntityMap(List<String> objectIds, SimpleEmployee employee, LinkedHashMap<String, RelateObject> relateObjectMap, List<Long> fieldIds, Boolean isFixed) {
		// Field ids become the value keys the city query returns.
		List<String> valueKeys = FormUtils.listObjToList(fieldIds, String.class, fieldId -> String.valueOf(fieldId));
		// one business data per city id
		List<BusinessData> businessDataList = FormUtils.listObjToList(objectIds, BusinessData.class, objectId -> {
			// One business query per city id, using only the first result for each.
			List<BusinessData> cityDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
					.module("city")
					.dataIds(Collections.singletonList((String) objectId))
					.valueKeys(valueKeys)
					.employeeId(employee.getId())
					.tenantKey(employee.getTenantKey())
					.build());
			return CollectionUtils.isNotEmpty(cityDataList) ? cityDataList.get(0) : null;
		});

		if (CollectionUtils.isNotEmpty(businessDataList)) {
			for (BusinessData businessData : businessDataList) {
				RelateObject relateObject = new RelateObject();
				// Cities carry no data details; only attribute configs receive the entity.
				if (isFixed) {
					relateObject.setRelateEntity(businessData);
				}
				relateObjectMap.put(businessData.getDataId(), relateObject);
			}
		}
	}

	private void getCrmReceiveRelateEntityMap(String formGroup, List<String> objectIds, SimpleEmployee employee, LinkedHashMap<String, RelateObject> relateObjectMap, List<FormDataDetail> dataDetails, List<Long> fieldIds, Boolean isFixed) {

		// Business data of the CRM form group for the selected ids.
		List<BusinessData> businessDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
				.module(formGroup)
				.dataIds(objectIds)
				.employeeId(employee.getId())
				.tenantKey(employee.getTenantKey())
				.build());
		// Form data ids must be numeric for Long.valueOf.
		List<Long> formDataIds = FormUtils.listObjToList(businessDataList, Long.class, businessData -> Long.valueOf(businessData.getFormDataId()));

		if (CollectionUtils.isNotEmpty(fieldIds) && !formDataIds.isEmpty()) {
			// Field values are fetched only when source fields and form data ids exist; otherwise
			// the caller's empty list is used.
			dataDetails = remoteCrmFreeFormService.getByFormDataIdsAndField(new HashSet<>(formDataIds), new HashSet<>(fieldIds), employee);
		}

		// Details are grouped by their form data id and attached below by each business record's
		// data id.
		Map<String, List<FormDataDetail>> dataDetailsMap = getRelateDataDetailsMap(dataDetails);

		if (CollectionUtils.isNotEmpty(businessDataList)) {
			for (BusinessData businessData : businessDataList) {
				String dataId = businessData.getDataId();
				RelateObject relateObject = new RelateObject();
				if (isFixed) {
					relateObject.setRelateEntity(businessData);
				}
				// A record without details gets null.
				relateObject.setDataDetails(dataDetailsMap.get(dataId));
				relateObjectMap.put(dataId, relateObject);
			}
		}
	}

	/**
	 * Shared business-data path: loads the selected records, their form field values and, for task
	 * types, their type-form values, and stores one RelateObject per found id in request order.
	 * Nothing happens when no browser config with a module exists for the component key.
	 */
	private void transDetailsToRelateObjects(FdRelateQueryDto queryDto, List<Long> fieldIds, List<String> valueKeys, Map<String, Object> businessCustomParam, LinkedHashMap<String, RelateObject> relateObjectMap, SimpleEmployee employee) {
		List<String> objectIds = queryDto.getObjectStrIds();
		String entityType = queryDto.getEntityType();
		BrowserFieldTypeConfig browserConfig = FreeFormUtil.findBrowserFieldTypeConfig(queryDto.getComponentkey());

		if (Objects.nonNull(browserConfig) && Objects.nonNull(browserConfig.getModule())) {
			Long employeeId = employee.getId();
			boolean isPartTime = Boolean.TRUE.equals(employee.getIsPartTime());

			Map<String, String> partTimeIdMap = new HashMap<>();
			// For a part-time user, their own id in an employee relation is swapped for the
			// current extra id. For example, user 100 with extra id 200: ids ["100", "300"] become
			// ["200", "300"], and the record found for 200 is stored under "100".
			if (isPartTime && "employee".equals(entityType)) {
				Long currentExtraId = employee.getCurrentExtraId();
				String currentExtraIdStr = String.valueOf(currentExtraId);
				if (objectIds.contains(employee.getId().toString())) {
					// The dto's id list itself is modified here.
					objectIds.replaceAll(element ->
							employee.getId().toString().equals(element) ? currentExtraIdStr : element);
					partTimeIdMap.put(String.valueOf(currentExtraId), employeeId.toString());
				}
			}

			List<BusinessData> businessDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
					.module(queryDto.getModule())
					.browserParam(BusinessBrowserParam.createBrowserParam(browserConfig.getModule(), browserConfig.getType()))
					.dataIds(objectIds)
					.appId(queryDto.getAppId())
					.valueKeys(valueKeys)
					.dataId(queryDto.getFormDataId() == null ? null : String.valueOf(queryDto.getFormDataId()))
					.customParam(businessCustomParam)
					.employeeId(employeeId)
					.tenantKey(employee.getTenantKey())
					.build());

			if (CollectionUtils.isEmpty(businessDataList)) {
				if (logger.isInfoEnabled()) {
					logger.info("业务字段获取为空模块{}", queryDto.getModule());
					logger.info("业务字段获取为空dataIds{}", JSON.toJSONString(objectIds));
				}
				// An empty result is raised as an exception, so the calling query logs it and
				// returns what it has.
				throw new RuntimeException();
			}

			// Field values for all records come from one fetch per module.
			List<FormDataDetail> dataDetails = fetchDataDetails(entityType, businessDataList, fieldIds, queryDto, employee);
			Map<String, List<FormDataDetail>> dataDetailsMap = getRelateDataDetailsMap(dataDetails);

			Map<String, BusinessData> businessDataMap = FormUtils.listObjToMapKey(businessDataList, String.class, businessData -> businessData.getDataId());

			// Iterating the requested ids keeps selection order in the LinkedHashMap; ids without
			// a record are skipped.
			for (String objectId : objectIds) {
				RelateObject relateObject = new RelateObject();
				BusinessData businessData = businessDataMap.get(objectId);
				if (businessData == null) {
					continue;
				}
				// The entity is attached only for attribute configs.
				if (queryDto.isFixed() != null && queryDto.isFixed()) {
					relateObject.setRelateEntity(businessData);
				}

				List<FormDataDetail> tempDetails = new ArrayList<>();
				String formDataId = businessData.getFormDataId();
				Map<String, Object> customParam = businessData.getCustomParam();

				// Employees gather details from both their hr and hrm form data, whose ids sit in
				// the record's custom params.
				if (ModuleSource.employee.toString().equalsIgnoreCase(entityType) && customParam != null) {
					for (ModuleSource module : Arrays.asList(ModuleSource.hr, ModuleSource.hrm)) {
						String moduleName = module.toString();
						if (customParam.containsKey(moduleName)) {
							String dataId = FormBaseUtils.null2String(customParam.get(moduleName));
							List<FormDataDetail> details = dataDetailsMap.getOrDefault(dataId, Collections.emptyList());
							tempDetails.addAll(details);
						}
					}
				} else if (Objects.nonNull(formDataId)) {
					// Other records use the details of their own form data id.
					List<FormDataDetail> details = dataDetailsMap.getOrDefault(formDataId, Collections.emptyList());
					tempDetails.addAll(details);
				}

				if (queryDto.getTaskType() && Objects.nonNull(customParam) && Objects.nonNull(customParam.get("typeFormDataId"))) {
					// Only a numeric type form data id loads type-form values; anything else is
					// ignored.
					Long typeFormDataId = StringUtils.isNumeric(String.valueOf(customParam.get("typeFormDataId"))) ?
							Long.valueOf(Long.parseLong(String.valueOf(customParam.get("typeFormDataId")))) : null;

					if (Objects.nonNull(typeFormDataId)) {
						// Type-form values are added to the object's details, and the object's
						// type form id is recorded for the table mapping choice.
						tempDetails.addAll(getTypeDataDetails(typeFormDataId, queryDto.getRelateFields(), queryDto.getRelateDataTables(), relateObject, queryDto.getEntityType(), employee));
					}
				}

				relateObject.setDataDetails(tempDetails);
				// The swapped part-time id is mapped back to the user's own id before storing.
				if (partTimeIdMap.get(objectId) != null) {
					objectId = partTimeIdMap.get(objectId);
				}
				relateObjectMap.put(objectId, relateObject);
			}
		}
	}

	/**
	 * Loads form field values for the found records. Employees read from hr and/or hrm, depending
	 * on what the configs need; other entities read from their module, except mainline, which
	 * reads from the project module.
	 */
	private List<FormDataDetail> fetchDataDetails(String entityType, List<BusinessData> businessDataList, List<Long> fieldIds, FdRelateQueryDto queryDto, SimpleEmployee employee) {

		Set<Long> hrDataId = new HashSet<>();
		Set<Long> hrmDataId = new HashSet<>();
		List<FormDataDetail> dataDetails = new ArrayList<>();

		if (ModuleSource.employee.toString().equalsIgnoreCase(entityType)) {
			// Collects the hr and hrm form data ids of every employee record.
			processEmployeeData(businessDataList, hrDataId, hrmDataId);

			List<RelateField> relateFields = queryDto.getRelateFields();
			List<RelateDataTable> relateDataTables = queryDto.getRelateDataTables();

			boolean hasHrModule = false, hasHrmModule = false;

			if (CollectionUtils.isNotEmpty(relateFields)) {
				for (RelateField relateField : relateFields) {
					String fieldModule = relateField.getModule();
					// Field configs with no module or "hr" count as hr, and "hrm" counts as hrm;
					// table configs compare "hrm" ignoring case.
					if (fieldModule != null && !fieldModule.equals("hr")) {
						if (fieldModule.equals("hrm")) {
							hasHrmModule = true;
						}
					} else {
						hasHrModule = true;
					}
					// The loop stops once both modules are needed.
					if (hasHrModule && hasHrmModule) {
						break;
					}
				}
			}

			if (CollectionUtils.isNotEmpty(relateDataTables)) {
				for (RelateDataTable table : relateDataTables) {
					String fieldModule = table.getModule();
					if (fieldModule != null && !fieldModule.equals("hr")) {
						if (fieldModule.equalsIgnoreCase("hrm")) {
							hasHrmModule = true;
						}
					} else {
						hasHrModule = true;
					}
					if (hasHrModule && hasHrmModule) {
						break;
					}
				}
			}

			if (hasHrModule) {
				fetchDataForModules(hrDataId, "hr", fieldIds, queryDto, employee, dataDetails);
			}
			if (hasHrmModule) {
				fetchDataForModules(hrmDataId, "hrm", fieldIds, queryDto, employee, dataDetails);
			}
		} else {
			// Every record's form data id must be numeric.
			List<Long> formDataIds = FormUtils.listObjToList(businessDataList, Long.class, businessData -> Long.valueOf(businessData.getFormDataId()));
			Set<Long> dataIds = new HashSet<>(formDataIds);
			String module = queryDto.getModule();
			if (EntityType.mainline.toString().equals(entityType)) {
				module = ModuleSource.project.toString();
			}
			fetchDataForModules(dataIds, module, fieldIds, queryDto, employee, dataDetails);
		}

		return dataDetails;
	}

	private void processEmployeeData(List<BusinessData> businessDataList, Set<Long> hrDataId, Set<Long> hrmDataId) {
		// A null or empty list leaves both id sets empty.
		if (businessDataList == null || businessDataList.isEmpty()) {
			return;
		}
		businessDataList.forEach(businessData -> {
			Map<String, Object> customParam = businessData.getCustomParam();
			if (customParam != null) {
				addDataIdIfValid(customParam, ModuleSource.hr.toString(), hrDataId);
				addDataIdIfValid(customParam, ModuleSource.hrm.toString(), hrmDataId);
			}
		});
	}

	private void addDataIdIfValid(Map<String, Object> customParam, String key, Set<Long> dataIdList) {
		if (customParam.containsKey(key)) {
			// Values that getLongValue returns as -1 are skipped.
			long dataId = FormBaseUtils.getLongValue(customParam.get(key));
			if (dataId != -1) {
				dataIdList.add(dataId);
			}
		}
	}

	private void fetchDataForModules(Set<Long> dataIds, String module, List<Long> fieldIds, FdRelateQueryDto queryDto, SimpleEmployee employee, List<FormDataDetail> dataDetails) {
		// No request is made without field ids or data ids.
		if (fieldIds != null && !fieldIds.isEmpty() && !dataIds.isEmpty()) {
			FormDataDetailParam param = new FormDataDetailParam();
			param.setDataIds(dataIds);
			param.setFieldIds(new HashSet<>(fieldIds));

			try {
				// The REST client is chosen by module and app id; a failure is logged, and that
				// module contributes no details.
				List<FormDataDetail> details = formRestFactory.getFormDataRest(module, FreeFormUtil.long4String(queryDto.getAppId()))
						.getFormDataDetailsByFormDataDetailParam(param, employee);
				if (CollectionUtils.isNotEmpty(details)) {
					dataDetails.addAll(details);
				}
			} catch (Exception e) {
				logger.error("获取钻取自定义信息异常 {}", e.getMessage(), e);
			}
		}
	}

	private Map<String, List<FormDataDetail>> getRelateDataDetailsMap(List<FormDataDetail> dataDetails) {
		Map<String, List<FormDataDetail>> dataDetailsMap = new HashMap<>();
		// dataDetails must be non-null. Details without form data or an id are left out.
		if (!dataDetails.isEmpty()) {
			for (FormDataDetail detail : dataDetails) {
				if (detail != null && detail.getFormData() != null && detail.getFormData().getId() != null) {
					String dataId = String.valueOf(detail.getFormData().getId());
					List<FormDataDetail> tempDetails = new ArrayList<>();
					// An existing list for the same form data is reused; otherwise a new one is
					// started.
					if (dataDetailsMap.get(dataId) != null && !dataDetailsMap.get(dataId).isEmpty()) {
						tempDetails = dataDetailsMap.get(dataId);
					}
					tempDetails.add(detail);
					dataDetailsMap.put(dataId, tempDetails);
				}
			}
		}
		return dataDetailsMap;
	}

	private List<FormDataDetail> getTypeDataDetails(Long typeFormDataId,
													List<RelateField> relateFields,
													List<RelateDataTable> relateDataTables,
													RelateObject relateObject,
													String entityType, SimpleEmployee employee) {
		// Loads the values of a task-type form instance. It finds which form the instance belongs
		// to, gathers the fields that task-type configs and type-form tables map from that form,
		// and fetches them.
		List<FormDataDetail> dataDetails = new ArrayList<>();
		List<Long> fieldIds = new ArrayList<>();

		// 获取流程类型表单
		Long formId = freeFormAssistService.buildFreeFormService(entityType).
				getFormdataById(typeFormDataId, employee).getForm().getId();
		// The type form id chooses the table mapping in buildTableDataDetails.
		relateObject.setTypeFormId(formId);

		// 根据流程类型表单，获取对应的字段
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(relateFields)) {
			for (RelateField relateField : relateFields) {
				if ("tasktype".equalsIgnoreCase(relateField.getKey()) && org.apache.commons.collections.CollectionUtils.isNotEmpty(relateField.getTaskTypes())) {
					for (SimpleField field : relateField.getTaskTypes()) {
						// Only the first task field belonging to the instance's form is used for
						// each config.
						if (field.getFormId().longValue() == formId.longValue()) {
							if (Boolean.TRUE.equals(relateField.getIsComplex())) {
								List<FormField> formFields = freeFormAssistService.
										buildFreeFormService(entityType).getByComplexId(Long.parseLong(field.getId()), employee);
								List<String> subIds = new ArrayList<>();
								for (FormField f : formFields) {
									subIds.add(f.getId() + "");
									fieldIds.add(f.getId());
								}
								relateField.setSubIds(subIds);
							} else {
								fieldIds.add(Long.parseLong(field.getId()));
							}
							break;
						}
					}
				}
			}
		}

		if (CollectionUtils.isNotEmpty(relateDataTables)) {
			for (RelateDataTable relateDataTable : relateDataTables) {
				List<RelateTypeForm> relateTypeForms = relateDataTable.getRelateTypeForms();
				if (org.apache.commons.collections.CollectionUtils.isNotEmpty(relateTypeForms)) {
					for (RelateTypeForm relateTypeForm : relateTypeForms) {
						// Type-form mappings for this form add their source columns and may set
						// the type sub-form id used when merging rows.
						if (relateTypeForm.getFormId().equals(formId + "")) {
							if (relateTypeForm.getRelateDetails() != null) {
								for (int i = 0; i < relateTypeForm.getRelateDetails().size(); i++) {
									if (StringUtils.isNotEmpty(((RelateDetail) relateTypeForm.getRelateDetails().get(i)).getSourceId())) {
										fieldIds.add(Long.parseLong(((RelateDetail) relateTypeForm.getRelateDetails().get(i)).getSourceId()));
									}

								}
							}
							if (relateTypeForm.getSubFormId() != null) {
								relateObject.setTypeSubFormId(relateTypeForm.getSubFormId());
							}
						}
					}
				}
			}
		}

		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(fieldIds)) {
			// Values are fetched only when some field is needed; otherwise an empty list is
			// returned.
			dataDetails = freeFormAssistService.buildFreeFormService(entityType).
					getByFormDataIdAndField(typeFormDataId, fieldIds, employee);
		}
		return dataDetails;
	}


	/**
	 * 根据组件获取实体类型
	 */
	public String getEntityTypeByComponent(Component component) {

		// Browser components map to "module_type". For example, module "m" with type "t" gives
		// "m_t".
		if (component instanceof RelateBrowser) {
            BrowserType browserType = ((RelateBrowser) component).getBrowserType();
			return browserType.getModule() + "_" + browserType.getType();

		} else {
			// Other components map to their module source name, falling back to the key text when
			// none exists.
			String key = FreeFormUtil.getModuleSourceStrByComponentKey(component.getComponentKey().toString());
			if (Objects.isNull(key)) {
				key = component.getComponentKey().toString();
			}

			return key;
		}

	}


    //====================数据处理 start=============================================================

    public String getEntityTypeByComponent(SimpleFormField simpleFormField, String componentKey) {
      String entityType = componentKey;
      // Browser fields build "module_type" from their params, and a missing part becomes empty.
      // For example, module "m" with no type gives "m_".
      if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
        Map<String, Object> browserType = simpleFormField.getBrowserTypeParams();
        final String module = browserType.get("module") != null ? browserType.get("module").toString() : "";
        final String type = browserType.get("type") != null ? browserType.get("type").toString() : "";
        entityType = module + "_" + type;
        return entityType;
      }

      // Other keys map to their module source name, or stay as they are.
      String key = FreeFormUtil.getModuleSourceStrByComponentKey(componentKey);
      if (Objects.isNull(key)) {
        entityType = componentKey;
      } else {
        entityType = key;
      }
      return entityType;
    }

  //====================数据处理 end=============================================================


  private static Long formDataIdToLongValue(final BusinessData businessData) {
    // Null when the form data id is empty; otherwise parsed with FormBaseUtils.getLongValue.
    return StringUtils.isNotEmpty(businessData.getFormDataId()) ? FormBaseUtils.getLongValue(businessData.getFormDataId()) : null;
  }

  private static String dataIdOrNull(final BusinessData item) {
    // Empty data ids become null.
    return StringUtils.isEmpty(item.getDataId()) ? null : item.getDataId();
  }



  private static Long formDataIdToLong(final BusinessData businessData) {
    // An empty form data id gives 0; a non-numeric one throws.
    return StringUtils.isNotEmpty(businessData.getFormDataId()) ? Long.parseLong(businessData.getFormDataId()) : 0L;
  }



  /**
   * 处理地区字段
   *
   * @param valueKeys    查询的字段
   * @param employee     用户信息
   * @param objectId     业务id
   * @return 组装值
   */
  private BusinessData buildCityRelateEntity(List valueKeys, final SimpleEmployee employee, String objectId) {
    // Queries the city browser in bcw for one id; the result list may hold several levels.
    final List<BusinessData> dataList = this.businessService.listBusinessDatas(new BusinessDataParam.Builder()
            .module(EntityType.bcw.toString())
            .browserParam(BusinessBrowserParam.createBrowserParam("bcw", "CITY"))
            .dataId(String.valueOf(objectId))
            .valueKeys(valueKeys)
            .employeeId(employee.getId())
            .tenantKey(employee.getTenantKey())
            .build());

    // Names and levels are joined with "/". For example, results "Province" and "City" give
    // "Province/City".
    String cityName = FormUtils.listJoinString(dataList, "/", item -> cityNameOf((BusinessData) item));
    String cityLevel = FormUtils.listJoinString(dataList, "/", item -> cityLevelOf((BusinessData) item));

    final Map<String, BusinessValue> valueMap = FormUtils.newHashMap()
            .put("name", BusinessValue.createBusinessValue("name", BusinessValueTypeEnum.TEXT, cityName))
            .put("cityLevel", BusinessValue.createBusinessValue("cityLevel", BusinessValueTypeEnum.TEXT, cityLevel))
            .builder();
    // The combined text values are returned as a new BusinessData keyed by the city id.
    return new BusinessData(objectId, valueMap);
  }

  private static String cityLevelOf(BusinessData item) {
    // Null when the record has no value map or no "cityLevel" entry.
    return Objects.nonNull(item.getValueMap()) && Objects.nonNull(item.getValueMap().get("cityLevel")) ? item.getValueMap().get("cityLevel").getSimpleName() : null;
  }

  private static String cityNameOf(BusinessData item) {
    // Null when the record has no value map or no "name" entry.
    return Objects.nonNull(item.getValueMap()) && Objects.nonNull(item.getValueMap().get("name")) ? item.getValueMap().get("name").getSimpleName() : null;
  }

  /**
   * 数字字符串转换为数字
   */
  private static Long parseNumericIdForSimpleField(final String objId) {
    // Only plain digit strings parse; "-5", "" and null give null. Digit strings too long for a
    // long throw.
    return StringUtils.isNumeric(objId) ? Long.valueOf(objId) : null;
  }

  /**
   * 数字字符串转换为数字
   */
  private static Long parseNumericId(final String objId) {
    // Same rule: digits only, otherwise null.
    return StringUtils.isNumeric(objId) ? Long.valueOf(objId) : null;
  }

  /**
   * formField组装为businessField
   */
  private static BusinessField toBusinessField(FormField formField) {
    // Describes a form field for the business service: view type, value type and the component
    // keys its values can relate to. Matrix fields are not described and give null.
    String componentKey = formField.getComponentKey();
    if (componentKey.equalsIgnoreCase(ComponentType.MatrixComponent.toString())) {
      return null;
    } else {
      String fieldId = String.valueOf(formField.getId());
      BusinessField businessField = new BusinessField();
      businessField.setName(formField.getTitle());
      businessField.setValueKey(fieldId);
      businessField.setDelete(formField.isDelete());
      businessField.setFormField(true);
      List<BusinessScenarioEnum> operationScenarioEnums = FormUtils.newArrayList(new BusinessScenarioEnum[]{BusinessScenarioEnum.BROWSER_DATA_RELATE});
      businessField.setScenarios(operationScenarioEnums);
      // Browser fields match other browser fields and carry their browser module and type.
      if (ComponentType.RelateBrowser.toString().equals(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.BROWSER);
        businessField.setValueType(BusinessValueTypeEnum.LIST);
        // 详细字段明细设置关键匹配字段
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.RelateBrowser.toString())
                // 存储关联对象的类型
                .scenarioBrowserParam(BusinessBrowserParam
                        .createBrowserParam(formField.getBrowserModule(), formField.getBrowserType()))
                .build()));
      } else if (ComponentConfig.isRelateComponent(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.OPTION);
        businessField.setValueType(BusinessValueTypeEnum.LIST);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(componentKey)
                .build()));
      } else if (ComponentConfig.isOptionComponent(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.OPTION);
        businessField.setValueType(BusinessValueTypeEnum.LIST);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(componentKey)
                .build()));
      } else if (ComponentConfig.isNumberComponent(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.NUMBER);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                        .valueKey(componentKey)
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.Text.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.TextArea.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.NumberComponent.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.RichText.toString())
                        .build()
        ));
      } else if (ComponentConfig.isTextAreaComponent(componentKey)) {
        businessField.setViewType(BusinessViewTypeEnum.TEXT);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts);
      } else if (componentKey.equalsIgnoreCase(ComponentType.DateComponent.toString())) {
        businessField.setViewType(BusinessViewTypeEnum.DATE);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.DateComponent.toString())
                .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.Text.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.TextArea.toString())
                        .build(),
                new BusinessField.Builder()
                        .valueKey(ComponentType.RichText.toString())
                        .build()
        ));
      } else if (componentKey.equalsIgnoreCase(ComponentType.DateInterval.toString())) {
        businessField.setViewType(BusinessViewTypeEnum.DATE);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.DateInterval.toString())
                .build()
        ));
      } else if (componentKey.equalsIgnoreCase(ComponentType.TimeComponent.toString())) {
        businessField.setViewType(BusinessViewTypeEnum.DATE);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                .valueKey(ComponentType.TimeComponent.toString())
                .build()
        ));
      } else {
        businessField.setViewType(BusinessViewTypeEnum.TEXT);
        businessField.setValueType(BusinessValueTypeEnum.TEXT);
        if (componentKey.equalsIgnoreCase(ComponentType.ComboSelect.toString())) {
          //下拉框特殊处理
          businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                  .valueKey(componentKey)
                  .build()));
        } else {
          businessField.setScenarioRelateMatchFields(FormUtils.newArrayList(new BusinessField.Builder()
                  .valueKey(componentKey)
                  .build(),
                  new BusinessField.Builder()
                          .valueKey(ComponentType.Text.toString())
                          .build(),
                  new BusinessField.Builder()
                          .valueKey(ComponentType.TextArea.toString())
                          .build(),
                  new BusinessField.Builder()
                          .valueKey(ComponentType.RichText.toString())
                          .build()
          ));
        }
      }
      return businessField;
    }
  }

  /**
   * 是否为基础字段
   */
  private static boolean isBaseFieldComponent(FormField formField, Boolean isDelete) {
    // True only for the base-field component key.
    return ComponentType.BaseField.toString().equals(formField.getComponentKey());
  }

  /**
   * 填充明细表逻辑数据
   */
  private static Map groupRelateValueDetails(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, List dataDetails) {
    // Groups the details of trigger fields by field id in encounter order, with
    // filterRelateValueDetail deciding which details act as triggers.
    return FormUtils.listObjToLinkedMapGroup(dataDetails, String.class,
            item -> relateValueGroupKey((FormDataDetail) item),
            item -> filterRelateValueDetail(relateSubFormIds, relateMap, relateTableMap, (FormDataDetail) item));
  }

  private static FormDataDetail filterRelateValueDetail(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, FormDataDetail detail) {
    // Details in a target sub-form give null, and so do details of fields that trigger nothing.
    if (Objects.nonNull(detail)) {
      if (Objects.nonNull(detail.getSubForm()) && Objects.nonNull(detail.getSubForm().getId()) && relateSubFormIds.contains(detail.getSubForm().getId() + "")) {
        return null;
      }
      String fieldId = Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() + "" : "";
      if (relateMap.containsKey(fieldId) || relateTableMap.containsKey(fieldId)) {
        return detail;
      }
    }
    return null;
  }

  private static String relateValueGroupKey(FormDataDetail detail) {
    // An empty key for details without a field.
    return Objects.nonNull(detail) && Objects.nonNull(detail.getFormField())
            ? detail.getFormField().getId() + ""
            : "";
  }

  private static Map groupRelateDetailsBySimpleFormField(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, List dataDetails) {
    // Groups trigger details by field id and applies the row filter when row indexes were given.
    return FormUtils.listObjToLinkedMapGroup(dataDetails, String.class,
            item -> simpleFormFieldGroupKey((FormDataDetail) item),
            item -> filterSimpleFormFieldDetail(relateSubFormIds, relateMap, relateTableMap, dataIndexMap, (FormDataDetail) item));
  }

  private static FormDataDetail filterSimpleFormFieldDetail(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, FormDataDetail detail) {
    if (Objects.nonNull(detail)) {
      if (Objects.nonNull(detail.getSubForm()) && Objects.nonNull(detail.getSubForm().getId()) && relateSubFormIds.contains(detail.getSubForm().getId() + "")) {
        return null;
      }
      String fieldId = Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() + "" : "";
      if (relateMap.containsKey(fieldId) || relateTableMap.containsKey(fieldId)) {
        // With a row filter, rows must be listed; details without a row index always pass.
        // Example: indexes [2] keep row 2, drop row 3 and keep a main-form detail.
        if (MapUtils.isNotEmpty(dataIndexMap) && Objects.nonNull(detail.getDataIndex())) {
          if (dataIndexMap.containsKey(detail.getDataIndex())) {
            return detail;
          }
        } else {
          return detail;
        }
      }
    }
    return null;
  }

  private static String simpleFormFieldGroupKey(FormDataDetail detail) {
    // An empty key for details without a field.
    return Objects.nonNull(detail) && Objects.nonNull(detail.getFormField())
            ? detail.getFormField().getId() + ""
            : "";
  }

  private static Long simpleFormFieldIndexIdentity(Long index) {
    // The key extractor for the row-index map is the index itself.
    return index;
  }

  //过滤数据顺序
  private  static  Map groupRelateDetails(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, List dataDetails) {
    // Used by buildRelateDetails; groups in encounter order after filterRelateDetail.
    return FormUtils.listObjToLinkedMapGroup(dataDetails, String.class,
            item -> relateDetailGroupKey((FormDataDetail) item),
            item -> filterRelateDetail(relateSubFormIds, relateMap, relateTableMap, dataIndexMap, (FormDataDetail) item));
  }

  private static FormDataDetail filterRelateDetail(final Set relateSubFormIds, final Map relateMap, final Map relateTableMap, final Map dataIndexMap, FormDataDetail detail) {
    // Rows inside target sub-forms never trigger. Trigger-field rows pass when no row filter is
    // set or their index is listed; details without an index always pass.
    if (Objects.nonNull(detail)) {
      if (Objects.nonNull(detail.getSubForm()) && Objects.nonNull(detail.getSubForm().getId()) && relateSubFormIds.contains(detail.getSubForm().getId() + "")) {
        return null;
      }
      String fieldId = Objects.nonNull(detail.getFormField()) ? detail.getFormField().getId() + "" : "";
      if (relateMap.containsKey(fieldId) || relateTableMap.containsKey(fieldId)) {
        if (MapUtils.isNotEmpty(dataIndexMap) && Objects.nonNull(detail.getDataIndex())) {
          if (dataIndexMap.containsKey(detail.getDataIndex())) {
            return detail;
          }
        } else {
          return detail;
        }
      }
    }
    return null;
  }

  private static String relateDetailGroupKey(FormDataDetail detail) {
    // Detail grouping key: the field id, or empty when there is none.
    return Objects.nonNull(detail) && Objects.nonNull(detail.getFormField())
            ? detail.getFormField().getId() + ""
            : "";
  }

  private static Long indexIdentity(Long index) {
    // The key extractor for the row-index map is the index itself.
    return index;
  }

}
