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

/**
 * Builds the details that form relations (linkage) produce from the trigger values in submitted
 * form data, for single fields and for data tables.
 */
@Service
public class RelateServiceImpl implements RelateService {

    private static final String EMPTY_STRING = "";
    private static final String TYPE_FORM_DATA_ID = "typeFormDataId";
    private static final String TASK_TYPE = "tasktype";
    private static final String SUB_COMPANY = "subcompany";
    private static final String DEPT = "dept";
    private static final String EMPLOYEE = "employee";
    private static final String HRM = "hrm";
    private static final String HR = "hr";
    private static final long INVALID_DATA_ID = -1L;


    protected final static Logger logger = LoggerFactory.getLogger(RelateServiceImpl.class);

    @RpcReference(group = "crm")
    protected FreeFormService remoteCrmFreeFormService;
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
     * Arrays.asList gives a fixed-size list, so add or remove on this shared constant throws
     * UnsupportedOperationException.
     */
    public static final List<ComponentType> OPTION_COMPONENTS = Arrays.asList(ComponentType.CheckBox,
            ComponentType.RadioBox, ComponentType.Select, ComponentType.ImageCheckBox, ComponentType.ImageRadioBox,
            ComponentType.Cascader, ComponentType.SelectMultiple);

    /**
     * Returns an empty list, never null, when the form data has no details or no relation
     * functions are given.
     */
    @Override
    public List<FormDataDetail> getRelateDetails(FormData formData, List<RelateFunc> relateFuncs,
                                                 Map<String, Component> componentMap, List<Long> funcIds, List<Long> dataIndexs, SimpleEmployee employee) {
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
                        // The primary relate config wins over the ff variant, so a component
                        // contributes at most one config.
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
            relateDetails = buildRelateDetails(formData, componentMap, relateList, relateTableList, dataIndexs, employee);

        }
        if (CollectionUtils.isNotEmpty(relateDetails)) {
            // Every returned detail has its row id cleared, whatever buildRelateDetails set.
            relateDetails.forEach(m -> m.setRowId(null));
        }
        return relateDetails;
    }

    /**
     * Same selection of relations as getRelateDetails, but field metadata comes from
     * SimpleFormField instead of layout components.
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
            relateDetails = buildRelateDetailsBySimpleFormField(formData, simpleFormFieldMap, relateList, relateTableList, dataIndexs, employee);
        }
        if (CollectionUtils.isNotEmpty(relateDetails)) {
            relateDetails.forEach(m -> m.setRowId(null));
        }
        return relateDetails;
    }

    @Override
    public FormData fillRelateValue(FormData formData, SimpleEmployee employee) {
        // Without a layout version the form data is returned untouched and no layout is set.
        Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(), formData.getMultipleLayoutId(), formData.isNewLayout(), employee);
        if (versionId == null) {
            return formData;
        } else {
            formData.setFormLayout(new FormLayoutVersion(versionId));
        }
        // This overload always treats the data as not new.
        return fillRelateValue(formData, false, employee);
    }

    @Override
    public FormData fillRelateValue(FormData formData, boolean isNew, SimpleEmployee employee) {
        // Null form data, or data without details, is returned as it came in, with no lookup.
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
        Map<String, List<RelateField>> relateMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateList)) {
            for (RelateField relate : relateList) {
                // A null isMultiple counts as single-select; only true values are recorded.
                if (relate.getIsMultiple() != null && relate.getIsMultiple()) {
                    multipleMap.put(relate.getFieldId(), relate.getIsMultiple());
                }
                // Several configs on the same field id are kept together in config order.
                if (relateMap.containsKey(relate.getFieldId())) {
                    relateMap.get(relate.getFieldId()).add(relate);
                } else {
                    relateMap.put(relate.getFieldId(), FormUtils.newArrayList(relate));
                }
            }
        }

        Set<String> relateSubFormIds = new HashSet<>();
        Map<String, List<RelateDataTable>> relateTableMap = new HashMap<>(16);
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relate : relateTableList) {
                // Table relations are recorded even when the flag is false, and after the field
                // relations, so a table relation on the same id overrides the field's multiple
                // flag.
                multipleMap.put(relate.getRelateId(), relate.getIsMultiple());
                // Tables without an id drive relations but are not collected as sub-form ids.
                if (relate.getId() != null) {
                    relateSubFormIds.add(relate.getId());
                }
                // Keys are string forms of the relate id, matching the field-id keys used later.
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
                index -> _lambda$buildRelateDetails$2((Long) index));

        // 分类组装dataDetail
        HandlerObject<List<FormDataDetail>, Map<String, List<FormDataDetail>>> handlerDetail = items -> _lambda$buildRelateDetails$5(relateSubFormIds,
                relateMap, relateTableMap, dataIndexMap, (List) items);

        List<FormDataDetail> dataDetails = formData.getDataDetails();
        Map<String, List<FormDataDetail>> dataDetailMap = handlerDetail.handler(dataDetails);

        //其中会有字段ID存在多行数据
        Map<String, List<FormDataDetail>> dataDetailOrderMap = new LinkedHashMap<>(16);
        // 按联动配置顺序排列，存在字段ID一样
        if (CollectionUtils.isNotEmpty(relateList)) {
            for (RelateField relateField : relateList) {
                if (dataDetailMap.containsKey(relateField.getFieldId())) {
                    dataDetailOrderMap.put(relateField.getFieldId(), dataDetailMap.get(relateField.getFieldId()));
                }
            }
        }
        if (CollectionUtils.isNotEmpty(relateTableList)) {
            for (RelateDataTable relateDataTable : relateTableList) {
                // A table whose relate id equals an already ordered field id does not change that
                // field's position.
                if (dataDetailMap.containsKey(relateDataTable.getRelateId())) {
                    dataDetailOrderMap.put(relateDataTable.getRelateId(), dataDetailMap.get(relateDataTable.getRelateId()));
                }
            }
        }

        List<FormDataDetail> relateDetails = new ArrayList<>();
        for (Map.Entry<String, List<FormDataDetail>> entry : dataDetailOrderMap.entrySet()) {
            //已生成的联动明细中若含当前字段，则以其为准刷新
            if (CollectionUtils.isNotEmpty(relateDetails)) {
                Map<String, List<FormDataDetail>> newDataDetailMap = handlerDetail.handler(relateDetails);
                if (newDataDetailMap.containsKey(entry.getKey())) {
                    entry.setValue(newDataDetailMap.get(entry.getKey()));
                }
            }
            List<FormDataDetail> details = entry.getValue();
            Map<String, LinkedHashMap<String, RelateObject>> fieldRelateObjectMap =
                    getStringRelateObjectLinkedHashMap(formData, componentMap, employee, multipleMap, relateMap, relateTableMap, details, false);
            // Details without options have no trigger value and are skipped.
            for (FormDataDetail detail : details) {
                if (detail != null && CollectionUtils.isNotEmpty(detail.getDataOptions())) {
                    try {
                        String fieldId = detail.getFormField().getId() + "";
                        // Fields with no resolved relate objects are skipped, not treated as
                        // errors.
                        LinkedHashMap<String, RelateObject> relateObjectMap = fieldRelateObjectMap.get(fieldId);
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
                            // The last option is the trigger value. For a single-select field it
                            // is the only value used; for multi-select it still chooses which
                            // relate object fills the single-valued targets.
                            FormDataOption option = dataOptions.get(dataOptions.size() - 1);
                            String objectId = option.getOptionId();
                            // Option ids of non-RelateBrowser components are reduced with
                            // parseStringBySplitLast before lookup; RelateBrowser ids are used as
                            // stored.
                            if (!ComponentType.RelateBrowser.toString().equals(relateComponent.getType())) {
                                objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
                            }
                            // 获取触发值选项id,判断是否为多选
                            List<String> objectIds = new ArrayList<>();
                            // For multi-select triggers every selected option is collected in
                            // option order. Otherwise only the last one is kept.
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
                            LinkedHashMap<String, RelateObject> detailRelateObjectMap = new LinkedHashMap<>();
                            for (String object : objectIds) {
                                detailRelateObjectMap.put(object, relateObjectMap.get(object));
                            }
                            // 开始填充内容
                            if (relateMap.containsKey(fieldId)) {
                                List<FormDataDetail> newDetails = buildDataDetails(relateObject, detailRelateObjectMap,
                                        relateFields, componentMap, detail, dataDetails);
                                relateDetails.addAll(newDetails);
                            }
                            if (relateTableMap.containsKey(fieldId)) {
                                List<FormDataDetail> newDetails = buildTableDataDetails(relateObject, detailRelateObjectMap,
                                        relateDataTables, componentMap, dataDetails);
                                relateDetails.addAll(newDetails);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("error", e);
                    }
                }
            }
        }
        return relateDetails;
    }

}
