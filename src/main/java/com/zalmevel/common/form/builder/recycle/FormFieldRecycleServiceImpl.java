/*
 * Collects a form's sub-tables and its fields and complex fields of status 1, and turns them into
 * designer component entries split into a main-table group and a detail sub-table group.
 * listRecycleFormFields first folds consecutive members of one complex field into a single
 * wrapper, recording every id and component type it meets. It then sorts entries into main-table
 * and per-sub-table lists, fetches each id's stored property JSON and the component definitions
 * for the collected types, and emits one entry per field whose type has a definition.
 * getFieldConfig turns an entry's id, name, type, package and stored JSON into the one-element
 * JSON array used as both PC and mobile config.
 */
package com.zalmevel.common.form.builder.recycle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.builder.entity.FormFieldComponentEntity;
import com.zalmevel.common.form.builder.entity.FormFieldExistChilds;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.builder.entity.SubFormExist;
import com.zalmevel.common.form.builder.existfield.FormFieldExistUtil;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormBuilderParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.coms.api.rest.ComponentRest;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 回收站
 *
 */
@Service
public class FormFieldRecycleServiceImpl implements FormFieldRecycleService {
    protected final static Logger logger = LoggerFactory.getLogger(FormFieldRecycleServiceImpl.class);
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private PanelFieldService panelFieldService;
    @Autowired
    private SubFormService subFormService;
    /**
     * Remote client, called once per request to fetch component definitions for the collected
     * types.
     */
    @RpcReference
    private ComponentRest componentRest;
    @Autowired
    private LayoutComponentService layoutComponentService;
    @Autowired
    private FormFieldManageService formFieldManageService;

    /**
     * 获取回收站栏位
     */
    @Override
    public List<FormFieldExistComps> listRecycleFormFields(FormBuilderParam params, SimpleEmployee user) {
        // params and user must both be non-null, since getFormId here and user.getId() further
        // down dereference them.
        Long formId = params.getFormId();
        //栏位的构件类型集合
        Set<String> typeSet = new HashSet<>();
        //key:控件Key，value：构件类型
        Map<String, String> componentKeyAndType = FormFieldExistUtil.getBrowserEnumMap();

        List<SubForm> subFormList = subFormService.getByFormIdForCopy(formId);
        //栏位id集合
        List<Long> formFieldIdList = new ArrayList<>(8);
        //栏位子表信息
        Map<Long, SubFormExist> subFormMap = new HashMap<>(8);
        // Each sub-table becomes a SubFormExist keyed by its id, its id joins the config lookup
        // list, and DetailTable joins the type set so its definition is fetched even when no field
        // needs it.
        if (subFormList != null && subFormList.size() > 0) {
            for (SubForm subForm : subFormList) {
                SubFormExist subFormExist = new SubFormExist();
                subFormExist.setSubFormId(subForm.getId());
                subFormExist.setSubFormName(subForm.getTitle());
                subFormExist.setConfigId(subForm.getLayoutComponentId());
                subFormMap.put(subForm.getId(), subFormExist);
                typeSet.add("DetailTable");
                formFieldIdList.add(subForm.getId());
            }
        }
        //存在高级控件的栏位(栏位+明细表数据)
        List<FormField> transFormFieldList = new ArrayList<>();
        //主表数据
        List<FormField> mainFormFieldList = new ArrayList<>();
        //所有栏位，含主表+明细表
        List<FormField> fieldList = formFieldService.getFieldByStatus(formId, 1, user);
        // This list is searched linearly for each new wrapper below, so the cost grows with fields
        // times complex fields.
        List<ComplexField> complexFieldList = complexFieldService.getByFormId(formId, 1);
        //高级字段 ID
        Long complexFieldExistId = 0L;
        // Members of a complex field are folded into one wrapper only while they arrive back to
        // back: complexFieldExistId holds the id of the wrapper last appended, and a plain field
        // resets it to 0. Example: fields A(c7), B(c7), X(plain), C(c7) give wrapper c7[A,B], then
        // X, then a second wrapper c7[C].
        if (fieldList != null && fieldList.size() > 0) {
            for (FormField formField : fieldList) {
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                    // A different complex id starts a new wrapper; if no complex field of that id
                    // is found, nothing is added and the sentinel stays as it was, so every later
                    // member of that id is dropped the same way.
                    if (complexFieldExistId.longValue() != formField.getComplexField().getId().longValue()) {
                        if (complexFieldList != null && complexFieldList.size() > 0) {
                            for (ComplexField complexField : complexFieldList) {
                                if (complexField.getId().longValue() == formField.getComplexField().getId().longValue()) {
                                    // The wrapper copies the complex field's id, title, key and
                                    // layout component id but takes its sub-table from the first
                                    // member, so its placement below follows that member.
                                    FormField newFormField = new FormField();
                                    newFormField.setComponentKey(complexField.getComponentKey());
                                    newFormField.setDelete(complexField.isDelete());
                                    newFormField.setForm(complexField.getForm());
                                    newFormField.setId(complexField.getId());
                                    newFormField.setTitle(complexField.getTitle());
                                    newFormField.setSubForm(formField.getSubForm());
                                    newFormField.setLayoutComponentId(complexField.getLayoutComponentId());
                                    // The complex field's id, not the member's, is queried for
                                    // stored properties, and its component key supplies the type.
                                    formFieldIdList.add(complexField.getId());
                                    if (componentKeyAndType.containsKey(complexField.getComponentKey())) {
                                        typeSet.add(componentKeyAndType.get(complexField.getComponentKey()));
                                    } else {
                                        typeSet.add(complexField.getComponentKey());
                                    }
                                    // The member list starts with this field; later consecutive
                                    // members are appended in the else branch.
                                    List<FormField> fields = new ArrayList<>();
                                    fields.add(formField);
                                    newFormField.setFields(fields);
                                    transFormFieldList.add(newFormField);
                                    complexFieldExistId = complexField.getId();
                                    break;
                                }
                            }
                        }
                    } else {
                        // Same id as the last wrapper, so the field joins that wrapper's member
                        // list. A complex id of 0 also lands here while the sentinel is still 0;
                        // if nothing has been appended yet, or the last entry's member list is
                        // null, the call throws, the error is logged and the field is left out.
                        try {
                            transFormFieldList.get(transFormFieldList.size() - 1).getFields().add(formField);
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                    }
                } else {
                    // A plain field is kept as is and contributes its own id and type.
                    transFormFieldList.add(formField);
                    complexFieldExistId = 0L;
                    formFieldIdList.add(formField.getId());
                    if (componentKeyAndType.containsKey(formField.getComponentKey())) {
                        typeSet.add(componentKeyAndType.get(formField.getComponentKey()));
                    } else {
                        typeSet.add(formField.getComponentKey());
                    }
                }
            }
        }

        // Entries with a sub-table go to that sub-table's field list, and those whose sub-table id
        // was not loaded above are discarded; entries without one form the main table.
        for (FormField transFormField : transFormFieldList) {
            if (transFormField.getSubForm() != null) {
                if (subFormMap.containsKey(transFormField.getSubForm().getId())) {
                    SubFormExist subFormExistNew = subFormMap.get(transFormField.getSubForm().getId());
                    subFormExistNew.getFieldList().add(transFormField);
                    subFormMap.put(transFormField.getSubForm().getId(), subFormExistNew);
                }
            } else {
                mainFormFieldList.add(transFormField);
            }
        }
        //查询字段的配置信息
        List<FormTableField> formTableFields = formFieldManageService.getAllFormFieldJsonByFieldIds(formId,formFieldIdList,false,true,true,user);
        // Maps each returned field id to its otherProperties string, later passed to
        // getFieldConfig as stored JSON; entries without a field or id are skipped, and a repeated
        // id keeps the last one.
        Map<Long,String> formFieldConfigMap = new HashMap<>(8);
        if (formTableFields != null && formTableFields.size() > 0){
            for (FormTableField formTableField : formTableFields) {
                FormField formFieldConfig = formTableField.getFormField();
                if (formFieldConfig != null && formFieldConfig.getId() != null){
                    formFieldConfigMap.put(formFieldConfig.getId(), formFieldConfig.getOtherProperties());
                }
            }
        }
        //主表及明细表下构件数据
        WeaResult<List<ComponentEntity>> listComps = componentRest.listByType(typeSet, user.getId());
        // Definitions keyed by type, where a later one with the same type replaces an earlier one.
        // If the call returns null or no data the map stays empty and no components are produced,
        // though both groups are still returned.
        Map<String, ComponentEntity> compsMap = new HashMap<>(8);
        if (listComps != null) {
            List<ComponentEntity> componentEntityList = listComps.getData();
            if (componentEntityList != null && componentEntityList.size() > 0) {
                for (ComponentEntity componentEntity : componentEntityList) {
                    compsMap.put(componentEntity.getType(), componentEntity);
                }
            }
        }

        // The result always holds exactly two groups, main table first with id 1, then detail
        // sub-tables with id 2, even when either has no entries.
        List<FormFieldExistComps> result = new ArrayList<>();
        //主表名
        FormFieldExistComps mainFormComps = new FormFieldExistComps(1L, SystemEnv.getHtmlLabelName(120391L, "主表"));
        List<FormFieldComponentEntity> mainCompsList = new ArrayList<>();
        //主表
        for (FormField mainFormField : mainFormFieldList) {
            String fieldType = mainFormField.getComponentKey();
            if (componentKeyAndType.containsKey(fieldType)) {
                fieldType = componentKeyAndType.get(fieldType);
            }
            // A field whose type has no fetched definition is left out of the result without
            // notice.
            if (compsMap.containsKey(fieldType)) {
                ComponentEntity componentEntity = compsMap.get(fieldType);
                FormFieldComponentEntity componentMain = new FormFieldComponentEntity();
                //栏位id
                componentMain.setId(mainFormField.getId().toString());
                //构件type
                componentMain.setType(fieldType);
                //构件分类 1 主表 2 子表
                componentMain.setCategory("1");

                componentMain.setIcon(componentEntity.getIcon());
                componentMain.setTerminalScopes(componentEntity.getTerminalScopes());
                componentMain.setCompPackage(componentEntity.getCompPackage());
                componentMain.setName(mainFormField.getTitle());
                componentMain.setConfigId(mainFormField.getLayoutComponentId());
                //上级id 1主表 2 子表
                componentMain.setHigherLevelId(1L);
                componentMain.setModuleScope(componentEntity.getModuleScope());
                componentMain.setLayoutScope(componentEntity.getLayoutScope());
                // Stored JSON is looked up by the entry id, which for a wrapper is the complex
                // field id; the same string serves as both PC and mobile config.
                String configInfo = getFieldConfig(mainFormField.getId(),mainFormField.getTitle(),fieldType,componentEntity.getCompPackage(),formFieldConfigMap.get(mainFormField.getId()));
                componentMain.setConfigPC(configInfo);
                componentMain.setConfigMobile(configInfo);
                mainCompsList.add(componentMain);
            }
        }
        mainFormComps.setComps(mainCompsList);
        result.add(mainFormComps);

        FormFieldExistComps subFormComps = new FormFieldExistComps(2L, SystemEnv.getHtmlLabelName(21366L, "明细子表"));
        List<FormFieldExistChilds> subFormChildsList = new ArrayList<>();
        List<FormFieldComponentEntity> subFormComponentList = new ArrayList<>();
        //子表数据
        for (Map.Entry<Long, SubFormExist> entry : subFormMap.entrySet()) {
            SubFormExist subFormExistEntry = entry.getValue();
            Long subFormId = entry.getKey();
            // One child entry per sub-table, parented to group 2; iterating the HashMap gives no
            // fixed order of sub-tables.
            FormFieldExistChilds subChilds = new FormFieldExistChilds(subFormExistEntry.getSubFormId(), subFormExistEntry.getSubFormName(), 2L);

            String fieldTypeSubFormChild = "DetailTable";
            // The child's own config uses the DetailTable package when that definition exists,
            // otherwise a null package, and always the default name keys since no stored JSON is
            // passed.
            ComponentEntity componentEntryChild = compsMap.get(fieldTypeSubFormChild);
            String compPackageChild = componentEntryChild != null ? componentEntryChild.getCompPackage() : null;
            String subChildConfigInfo = getFieldConfig(subFormExistEntry.getSubFormId(),subFormExistEntry.getSubFormName(),fieldTypeSubFormChild,compPackageChild,null);
            subChilds.setConfigPC(subChildConfigInfo);
            subChilds.setConfigMobile(subChildConfigInfo);

            List<FormFieldComponentEntity> subCompsList = new ArrayList<>();
            List<FormField> subFieldList = subFormExistEntry.getFieldList();
            // A sub-table with at least one field is listed as a child holding its field
            // components; one with no fields becomes a single DetailTable component in the group's
            // own list instead, and its child entry is not added.
            if (subFieldList != null && subFieldList.size() > 0) {
                for (FormField subFormField : subFieldList) {
                    String fieldTypeSub = subFormField.getComponentKey();
                    if (componentKeyAndType.containsKey(fieldTypeSub)) {
                        fieldTypeSub = componentKeyAndType.get(fieldTypeSub);
                    }
                    if (compsMap.containsKey(fieldTypeSub)) {
                        ComponentEntity componentEntrySub = compsMap.get(fieldTypeSub);
                        FormFieldComponentEntity componentSub = new FormFieldComponentEntity();
                        componentSub.setId(subFormField.getId().toString());
                        componentSub.setType(fieldTypeSub);
                        // Category is the sub-table id as text, where main-table entries use 1.
                        componentSub.setCategory(subFormExistEntry.getSubFormId().toString());
                        componentSub.setIcon(componentEntrySub.getIcon());
                        componentSub.setTerminalScopes(componentEntrySub.getTerminalScopes());
                        componentSub.setCompPackage(componentEntrySub.getCompPackage());
                        // An empty title falls back to the localized detail sub-table label, and
                        // that resolved name also goes into the config.
                        if (StringUtils.isNotEmpty(subFormField.getTitle())){
                            componentSub.setName(subFormField.getTitle());
                        }else {
                            componentSub.setName(SystemEnv.getHtmlLabelName(21366L, "明细子表"));
                        }
                        componentSub.setConfigId(subFormField.getLayoutComponentId());
                        // Parent is the sub-table id, linking the component to its child entry.
                        componentSub.setHigherLevelId(subFormId);
                        componentSub.setModuleScope(componentEntrySub.getModuleScope());
                        componentSub.setLayoutScope(componentEntrySub.getLayoutScope());

                        String configInfo = getFieldConfig(subFormField.getId(), componentSub.getName(), fieldTypeSub, componentEntrySub.getCompPackage(), formFieldConfigMap.get(subFormField.getId()));
                        componentSub.setConfigPC(configInfo);
                        componentSub.setConfigMobile(configInfo);

                        subCompsList.add(componentSub);
                    }
                }
                // The child is added even if none of its fields had a definition, leaving an empty
                // component list.
                subChilds.setComps(subCompsList);
                subFormChildsList.add(subChilds);
            } else {
                String fieldTypeSubForm = "DetailTable";
                // Without a DetailTable definition an empty sub-table is absent from the result.
                if (compsMap.containsKey(fieldTypeSubForm)) {
                    ComponentEntity componentEntrySubForm = compsMap.get(fieldTypeSubForm);
                    FormFieldComponentEntity componentSubForm = new FormFieldComponentEntity();
                    componentSubForm.setId(subFormExistEntry.getSubFormId().toString());
                    if (StringUtils.isNotEmpty(subFormExistEntry.getSubFormName())){
                        componentSubForm.setName(subFormExistEntry.getSubFormName());
                    }else {
                        componentSubForm.setName(SystemEnv.getHtmlLabelName(21366L, "明细子表"));
                    }
                    componentSubForm.setType(fieldTypeSubForm);
                    // This fallback entry uses category 2 and parent 1, unlike field entries,
                    // which take the sub-table id.
                    componentSubForm.setCategory("2");
                    componentSubForm.setIcon(componentEntrySubForm.getIcon());
                    componentSubForm.setTerminalScopes(componentEntrySubForm.getTerminalScopes());
                    componentSubForm.setCompPackage(componentEntrySubForm.getCompPackage());
                    componentSubForm.setConfigId(subFormExistEntry.getConfigId());
                    componentSubForm.setHigherLevelId(1L);
                    componentSubForm.setModuleScope(componentEntrySubForm.getModuleScope());
                    componentSubForm.setLayoutScope(componentEntrySubForm.getLayoutScope());

                    // Stored properties are looked up by sub-table id, which was added to the id
                    // list at the start.
                    String configInfo = getFieldConfig(subFormExistEntry.getSubFormId(),componentSubForm.getName(),fieldTypeSubForm,componentEntrySubForm.getCompPackage(),formFieldConfigMap.get(subFormExistEntry.getSubFormId()));
                    componentSubForm.setConfigPC(configInfo);
                    componentSubForm.setConfigMobile(configInfo);
                    subFormComponentList.add(componentSubForm);
                }

            }
        }
        // childs carries sub-tables that have fields, comps carries empty sub-tables as
        // DetailTable components.
        subFormComps.setChilds(subFormChildsList);
        subFormComps.setComps(subFormComponentList);
        result.add(subFormComps);
        return result;


    }

    /**
     * Returns the text of a one-element JSON array holding one entry's component config. Stored
     * JSON, when present and parseable, is the base; otherwise a fresh object gets fieldId, name
     * and title.
     */
    private String getFieldConfig(Long fieldId,String name,String type,String packageInfo,String configJson){
        //组件配置信息
        JSONArray configArray = new JSONArray();
        //组件配置信息 各级项
        JSONObject dataObject = new JSONObject();
        if (StringUtils.isNotEmpty(configJson)){
            try {
                // On a parse failure dataObject is still the empty object created above, so the
                // defaults fill it as for empty input; a successful parse keeps the stored
                // fieldId, name and title instead of these arguments.
                dataObject = JSONObject.parseObject(configJson);
            }catch (Exception e){
                dataObject.put("fieldId", fieldId);
                dataObject.put("name", name);
                dataObject.put("title", name);
            }
        }else {
            dataObject.put("fieldId", fieldId);
            dataObject.put("name", name);
            dataObject.put("title", name);
        }
        // id, type and package always overwrite stored values, and config below replaces any
        // stored config. Example: stored {"id":9,"title":"A"} with fieldId 5, type Input and name
        // B gives
        // [{"id":5,"title":"A","type":"Input","package":packageInfo,"config":{"name":"B","layout":{},"flow":{}}}].
        dataObject.put("id", fieldId);
        dataObject.put("type", type);
        dataObject.put("package", packageInfo);
        //二级数据
        JSONObject configObject = new JSONObject();
        JSONObject layoutObject = new JSONObject();
        JSONObject flowObject = new JSONObject();
        // The nested config always carries the name argument with empty layout and flow objects.
        configObject.put("name", name);
        configObject.put("layout", layoutObject);
        configObject.put("flow", flowObject);
        dataObject.put("config", configObject);
        configArray.add(dataObject);
        return configArray.toJSONString();
    }


}
