package com.zalmevel.common.form.data;
import cn.hutool.core.util.ObjectUtil;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.editable.DateComponent;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.TextArea;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateDetail;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.RelateTypeForm;
import com.zalmevel.common.form.metadata.SimpleField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.util.FreeFormUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class RelateServiceImpl implements RelateService {


    @Resource
    private FormDataOptionService formDataOptionService;

    /**
     * Component types whose values are option lists. Their options are mapped onto the target
     * field's options instead of being copied as content.
     */
    public static final List<ComponentType> OPTION_COMPONENTS = Arrays.asList(
            ComponentType.CheckBox,
            ComponentType.RadioBox,
            ComponentType.Select,
            ComponentType.ImageCheckBox,
            ComponentType.ImageRadioBox,
            ComponentType.Cascader,
            ComponentType.SelectMultiple);


    /**
     * Copies rows from the related object into the mapped target sub-forms. Old rows of those
     * sub-forms are removed from dataDetails in place, and the replacements are returned rather
     * than added to dataDetails.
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
            // getIsMultiple() is unboxed, so it must be set on every table.
            if (isMultiple) {
                // Detail maps for multiple tables are cached per sub form id and reused across
                // tables that share it. A null id or an empty cached map is rebuilt every time.
                if (subFormId == null || detailMapMultiples.get(subFormId) == null || detailMapMultiples.get(subFormId).isEmpty()) {
                    detailMap = bulidMultipleDetailsMap(relateObjectMap, subFormId);
                    detailMapMultiples.put(subFormId, detailMap);
                } else {
                    detailMap = detailMapMultiples.get(subFormId);
                }

            } else {
                detailMap = buildDetailsMap(relateObject.getDataDetails());
            }
            // Every detail already in the target sub-form is removed before any mapping is looked
            // up. The sub-form is therefore emptied even when no relate details apply to this
            // object.
            Iterator<FormDataDetail> it = dataDetails.iterator();
            while (it.hasNext()) {
                FormDataDetail formDataDetail = it.next();
                if (formDataDetail != null && formDataDetail.getSubForm() != null &&
                        (formDataDetail.getSubForm().getId() + "").equals(relateTable.getId())) {
                    it.remove();
                }
            }

            List<RelateDetail> relateDetails = null;
            if (relateTable.getRelateDetails() != null && !relateTable.getRelateDetails().isEmpty()) {
                relateDetails = relateTable.getRelateDetails();
            } else if (relateTable.getRelateTypeForms() != null && !relateTable.getRelateTypeForms().isEmpty()
                    && relateObject.getTypeFormId() != null) {
                // The loop does not stop at the first match, so when several type forms match the
                // object's typeFormId the last one is used. Table-level relate details take
                // precedence over type-form ones.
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
                                // The source is cloned so the related object's details keep their
                                // own field and sub-form.
                                FormDataDetail target = (FormDataDetail) source.clone();
                                // Target and table ids are kept as strings but must parse as longs
                                // here.
                                target.setFormField(new FormField(Long.parseLong(relate.getTargetId())));
                                target.getFormField().setComponentKey(componentKey);
                                target.setSubForm(new SubForm(Long.parseLong(relateTable.getId())));
                                if(StringUtils.isNotEmpty(target.getContent())){
                                    target.setContent(Validator.formatValue(target.getContent(),simpleFormField));
                                }
                                // valueOf is case-sensitive, so componentKey must be the exact
                                // name of a ComponentType constant. The later checks use
                                // equalsIgnoreCase.
                                if (OPTION_COMPONENTS.contains(ComponentType.valueOf(componentKey)) && source.getDataOptions() != null &&
                                        fieldOptionDtoMap.containsKey(relate.getTargetId() + "")) {
                                    String parent = null;
                                    if (ComponentType.Select.name().equalsIgnoreCase(componentKey)) {
                                        if (simpleFormField.getParentId() != null) {

                                            // A cascading Select takes its parent value from a
                                            // detail already built in this call, for the parent
                                            // field at the same data index. The parent field must
                                            // therefore appear earlier in relateDetails. If
                                            // several match, the last one wins.
                                            for (FormDataDetail detail : newDetails) {
                                                if ((detail.getFormField().getId() + "").equals(simpleFormField.getParentId().toString()) && detail.getDataIndex().longValue() == target.getDataIndex().longValue()) {
                                                    parent = detail.getDataOptions().get(0).getContent();
                                                }
                                            }
                                        }
                                    }
                                    List<Option> options = fieldOptionDtoMap.get(relate.getTargetId() + "");
                                   List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(),
                                            options, parent, simpleFormField.getDataTemplateId() != null? simpleFormField.getDataTemplateId().toString(): null);
                                    // An option field whose source options map to nothing in the
                                    // target is dropped, not added empty.
                                    if (CollectionUtils.isNotEmpty(targetOpts)) {
                                        target.setDataOptions(targetOpts);

                                        newDetails.add(target);
                                    }
                                }else if(ComponentType.Text.name().equalsIgnoreCase(componentKey)){
                                    transformationText(simpleFormField,target,newDetails);
                                }else if(ComponentConfig.isTextAreaComponent(componentKey)){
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
     * Builds the details for one row, identified by relateDetail's row id, data index and
     * sub-form, from a related object. Values come from entity attributes, from complex sub
     * fields, or from plain form fields. Old values of the affected fields in that row are removed
     * from dataDetails in place.
     */
    private List<FormDataDetail> buildDataDetails(RelateObject relateObject,
                                                  LinkedHashMap<String, RelateObject> relateObjectMap,
                                                  List<RelateField> relateFields,
                                                  Map<String, Component> componentMap,
                                                  FormDataDetail relateDetail ,
                                                  List<FormDataDetail> dataDetails) {
        List<FormDataDetail> newDetails = new ArrayList<>();
        // A missing data index is treated as row 1. The removal key below uses the same default so
        // the keys line up.
        long dataIndex = relateDetail.getDataIndex() != null?relateDetail.getDataIndex():1;
        Map<String,RelateField> relateMap = new HashMap<>();
        for (RelateField relateField : relateFields) {
            // For ComboSelect and DateInterval the keys use the ids of their inner fields, because
            // those are the ids stored in the details. Other components with sub ids add no key.
            if(CollectionUtils.isNotEmpty(relateField.getSubIds())){
                Component component = componentMap.get(relateField.getId());
                if (component instanceof ComboSelect) {
                    for (Select select : ((ComboSelect) component).getSelects()) {
                        relateMap.put(select.getFieldId() + "_" + dataIndex,relateField);
                    }
                }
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
                // Rows with a null data index count as index 1, the same default used for
                // dataIndex above, so a key such as "101_2" only removes field 101 in row 2. Other
                // rows of the same field stay.
                String key = formDataDetail.getFormField().getId() + "_" +
                        (formDataDetail.getDataIndex() != null ? formDataDetail.getDataIndex(): 1);
                if (relateMap.containsKey(key)) {
                    it.remove();
                }
            }
        }
        Object relateEntity = relateObject.getRelateEntity();
        Map<String, FormDataDetail> detailMap = buildDetailMap(relateObject.getDataDetails());
        List<Object> relateEntityList = new ArrayList<>();
        List<Map<String,FormDataDetail>> detailMapList = new ArrayList<>();
        // The list order follows relateObjectMap's insertion order and is used when a field takes
        // values from several related objects.
        for(Map.Entry<String,RelateObject> entry : relateObjectMap.entrySet()){
            RelateObject relateObjectTemp = entry.getValue();
            relateEntityList.add(relateObjectTemp.getRelateEntity());
            detailMapList.add(buildDetailMap(relateObjectTemp.getDataDetails()));
        }
        for (RelateField relateField : relateFields) {
            Boolean isMultiple = relateField.getIsMultiple();
            Component component = componentMap.get(relateField.getId());
            // Fields without a component in componentMap are skipped.
            if(component == null){
                continue;
            }
            // Non-field keys are read as entity attributes. The exception is a tasktype key that
            // carries task types, which is resolved from form data further down.
            if(!relateField.getIsField() && (!"tasktype".equalsIgnoreCase(relateField.getKey()) || relateField.getTaskTypes() == null)){
                if (relateEntity != null) {
                    Object attrValue = null;
                    List<Object> attrValueList = new ArrayList<>();
                    if(isMultiple){
                        bulidFixedMultipleDataDetails(relateDetail,newDetails,relateEntityList,relateField,component,attrValueList);
                    }else {
                        //有"."说明包含"A.B"的属性获取方式，这种方式不适合业务值对象
                        if (relateField.getKey().contains(".") && !(relateEntity instanceof BusinessData)) {
                            // For example, the key "owner.name" reads owner and then name on it. A
                            // null in the middle of the path leaves attrValue null, so nothing is
                            // added.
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
                            attrValue = getAttrValue(relateEntity, relateField.getKey());
                        }

                        // Null values and non-editable components produce no detail.
                        if (attrValue != null && component instanceof EditableComponent) {
                            EditableComponent editComponent = (EditableComponent) component;
                            FormDataDetail targteDetail = new FormDataDetail();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            targteDetail.setSubForm(relateDetail.getSubForm());
                            targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
                            targteDetail.getFormField().setComponentKey(editComponent.getComponentKey() != null ? editComponent.getComponentKey().name() : null);
                            if (component instanceof OptionComponent) {
                                List<FormDataOption> opts = new ArrayList<>();
                                // A basic value becomes a single option with only an id set. A
                                // list or a LIST business value becomes one option per element.
                                if (isBasicObj(attrValue)) {
                                    FormDataOption targetOpt = new FormDataOption();
                                    targetOpt.setOptionId(attrValue + "");
                                    if (component.getComponentKey() != null) {
                                        // File components tag each option with the file module
                                        // source.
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
                                    FormDataOption targetOpt = new FormDataOption();
                                    targetOpt.setContent(getContent(attrValue));
                                    targetOpt.setOptionId(FreeFormUtil.parseString(getOptionId(attrValue)));
                                    opts.add(targetOpt);
                                }
                                if (CollectionUtils.isNotEmpty(opts)) {
                                    targteDetail.setDataOptions(opts);
                                }
                            } else if (component instanceof TextArea) {
                                FormDataText dataText = new FormDataText();
                                dataText.setContent(getContent(attrValue));
                                // Rich content mirrors the plain content.
                                dataText.setRichContent(dataText.getContent());
                                targteDetail.setDataText(dataText);
                            } else if (component instanceof DateComponent) {
                                if (attrValue instanceof BusinessValue) {
                                    attrValue = getContent(attrValue);
                                }
                                // A new formatter is built on each call because SimpleDateFormat
                                // is not thread-safe and this service is shared.
                                SimpleDateFormat format = new SimpleDateFormat(((DateComponent) component).getFormat());
                                // A Long or an all-digit string is taken as epoch milliseconds.
                                // Other strings are parsed with the component's own format and
                                // re-formatted, and a string that fails to parse is kept as it is.
                                // Any other type leaves the content null.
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
                            // Skips fields that produced no content, options or text. This
                            // continue moves on to the next relate field.
                            if (targteDetail.getContent() == null && targteDetail.getDataOptions() == null &&
                                    targteDetail.getDataText() == null) {
                                continue;
                            }
                            // formatValue is only applied to plain content. Options and text are
                            // left as built.
                            if(StringUtils.isNotEmpty(targteDetail.getContent())){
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
                    // Sub ids and selects are paired by position. Extra entries on either side are
                    // ignored.
                    int size = Math.min(relateField.getSubIds().size() , selects.size());
                    String parent = null;
                    // Each level's matched option content becomes the parent for the next select.
                    // A level that finds no match leaves parent unchanged, so the next level is
                    // still tried against the earlier parent.
                    for (int j = 0;j < size; j++) {
                        FormDataDetail source = detailMap.get(relateField.getSubIds().get(j));
                        Select select = selects.get(j);
                        if (source != null && CollectionUtils.isNotEmpty(source.getDataOptions())) {
                            // Only the last option of the source is used.
                            String content = source.getDataOptions().get(source.getDataOptions().size()-1).getContent();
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
                    // Sub id 0 feeds the start date and sub id 1 feeds the end date, so at least
                    // two sub ids are expected.
                    FormDataDetail source = detailMap.get(relateField.getSubIds().get(0));
                    if (source != null && source.getContent() != null) {
                        FormDataDetail targteDetail = new FormDataDetail();
                        targteDetail.setRowId(relateDetail.getRowId());
                        targteDetail.setDataIndex(relateDetail.getDataIndex());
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
                        // The helper combines values from the details of all related objects.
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
                            FormDataDetail targteDetail = (FormDataDetail) source.clone();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
                            targteDetail.getFormField().setComponentKey(editComponent.getComponentKey() != null ? editComponent.getComponentKey().name() : null);
                            targteDetail.setSubForm(relateDetail.getSubForm());
                            // Options are remapped onto the target component's own options,
                            // fetched by method name. If no option matches, the field is dropped.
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
                                transformationText(editComponent,targteDetail,newDetails);
                            } else if(ComponentConfig.isTextAreaComponent(editComponent.getComponentKey().name())){
                                transformationTextArea(editComponent,targteDetail,newDetails);
                            } else {
                                if(StringUtils.isNotEmpty(targteDetail.getContent())){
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



}
