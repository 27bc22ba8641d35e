package com.zalmevel.common.form.data;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.SimpleField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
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

/**
 * Spring service that copies values from related objects into form data details for one target
 * row, converting each value to the shape the target component expects.
 */
@Service
public class RelateServiceImpl implements RelateService {

    @Resource
    private FormDataOptionService formDataOptionService;

    /**
     * Component types whose values are carried as option lists rather than plain content. It is
     * checked with ComponentType.valueOf, so the key must be the exact constant name, not just a
     * case-insensitive match.
     */
    public static final List<ComponentType> OPTION_COMPONENTS = Arrays.asList(
            ComponentType.CheckBox,
            ComponentType.RadioBox,
            ComponentType.Select,
            ComponentType.ImageCheckBox,
            ComponentType.ImageRadioBox,
            ComponentType.Cascader,
            ComponentType.SelectMultiple
    );

    /**
     * 根据简单字段关联，生成表单数据项
     *
     * @param relateObject    关联对象
     * @param relateObjectMap 同级关联对象
     */
    private List<FormDataDetail> buildDataDetailsBySimpleFormField(RelateObject relateObject, LinkedHashMap<String, RelateObject> relateObjectMap, List<RelateField> relateFields, Map<String, SimpleFormField> simpleFormFieldMap, Map<String, List<SimpleFormField>> complexFieldMap, Map<String, List<Option>> fieldOptionDtoMap, FormDataDetail relateDetail, List<FormDataDetail> dataDetails) {
        // Side effect: details for the related fields on this row are removed from the caller's
        // dataDetails. The replacements are only returned, so the caller must add them back.
        List<FormDataDetail> newDetails = new ArrayList<>();
        //获取数据行序
        long dataIndex = relateDetail.getDataIndex() != null ? relateDetail.getDataIndex().longValue() : 1;

        // Keys are "fieldId_rowIndex", e.g. field 1001 on row 3 gives "1001_3". A complex field
        // with subIds registers each sub-field id instead of its own id, because its values are
        // written into those sub-fields.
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
                // Only details on this same row index are removed. Null entries are kept, and
                // non-null entries must have a form field.
                String key = formDataDetail.getFormField().getId() + "_" + (formDataDetail.getDataIndex() != null ? formDataDetail.getDataIndex().longValue() : 1);
                if (relateMap.containsKey(key)) {
                    it.remove();
                }
            }
        }

        Object relateEntity = relateObject.getRelateEntity();//关联实体
        Map<String, FormDataDetail> detailMap = buildDetailMap(relateObject.getDataDetails());
        List<Object> relateEntityList = new ArrayList<>();
        List<Map<String, FormDataDetail>> detailMapList = new ArrayList<>();
        // relateObjectMap keeps insertion order, so entities and detail maps stay index-aligned.
        // Multi-value output follows that order.
        for (Map.Entry<String, RelateObject> entry : relateObjectMap.entrySet()) {
            RelateObject relateObjectTemp = entry.getValue();
            relateEntityList.add(relateObjectTemp.getRelateEntity());
            detailMapList.add(buildDetailMap(relateObjectTemp.getDataDetails()));
        }

        for (RelateField relateField : relateFields) {
            Boolean isMultiple = relateField.getIsMultiple();
            SimpleFormField formField = simpleFormFieldMap.get(relateField.getId());
            String componentKeyName = formField != null ? formField.getComponentKey() : null;

            // Skip fields that are neither complex nor mapped to a simple form field, since there
            // is nowhere to write them.
            if (!(relateField.getIsComplex() || formField != null)) {
                continue;
            }
            // The first sub-field decides the complex component kind. DateComponent becomes
            // DateInterval, Select becomes ComboSelect, and anything else becomes MatrixComponent.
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
                if (relateField.getIsComplex() && CollectionUtils.isNotEmpty(relateField.getSubIds())&& complexFieldMap.get(relateField.getId()) != null) {
                    List<SimpleFormField> simpleFormFields = complexFieldMap.get(relateField.getId());
                    String componentKey = simpleFormFields.get(0).getComponentKey();
                    //下拉框二级联动控件
                    if (simpleFormFields != null && CollectionUtils.isNotEmpty(simpleFormFields) && ComponentConfig.isSelectComponent(componentKey)) {

                        // Holds the content of the last matched level. Each cascade level is
                        // resolved under it, and a level that fails to match leaves it unchanged.
                        String parent = null;
                        // Source sub ids and target sub-fields are paired by position. Entries
                        // beyond the shorter list are ignored.
                        int size = Math.min(relateField.getSubIds().size(), simpleFormFields.size());
                        for (int i = 0; i < size; i++) {
                            SimpleFormField simpleFormField = simpleFormFields.get(i);
                            String fieldId = simpleFormField.getId().toString();
                            FormDataDetail source = detailMap.get(relateField.getSubIds().get(i));
                            if (source != null && CollectionUtils.isNotEmpty(source.getDataOptions()) && fieldOptionDtoMap.containsKey(fieldId)) {
                                // Only the last selected option of each source level is used.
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

                        // A date interval expects at least two sub-fields and two subIds: start at
                        // index 0 and end at index 1.
                        SimpleFormField start = simpleFormFields.get(0);
                        SimpleFormField end = simpleFormFields.get(1);

                        // Start and end are written independently, so either one may be present
                        // without the other.
                        FormDataDetail source = detailMap.get(relateField.getSubIds().get(0));
                        if (source != null && source.getContent() != null && start != null) {
                            FormDataDetail targteDetail = new FormDataDetail();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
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
                            targteDetail.setContent(Validator.checkDateAndFormat(endSource.getContent(), end.getFormat()));
                            targteDetail.setFormField(new FormField(end.getId()));
                            targteDetail.getFormField().setComponentKey(end.getComponentKey());
                            targteDetail.setSubForm(relateDetail.getSubForm());

                            newDetails.add(targteDetail);
                        }
                    }
                } else if (EditableComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKeyName))) {
                    if (isMultiple) {//多值
                        FormDataDetail targteDetailTemp = bulidMultipleDataDetailsBySimpleFormField(relateDetail, detailMapList, relateField, formField, componentKeyName, fieldOptionDtoMap);
                        if (targteDetailTemp != null) {
                            newDetails.add(targteDetailTemp);
                        }
                    } else {
                        FormDataDetail source = null;
                        // The first task type, in list order, that has a source detail wins.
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

                        if (source != null && formField != null) {
                            // Works on a copy, so row, field and sub-form can be reassigned
                            // without changing the source detail.
                            FormDataDetail targteDetail = source.clone();
                            targteDetail.setRowId(relateDetail.getRowId());
                            targteDetail.setDataIndex(relateDetail.getDataIndex());
                            targteDetail.setFormField(new FormField(formField.getId()));
                            targteDetail.getFormField().setComponentKey(componentKeyName);
                            targteDetail.setSubForm(relateDetail.getSubForm());

                            // Options are mapped onto the target field's own options. If nothing
                            // maps, the field is not written at all, rather than written empty.
                            if (OPTION_COMPONENTS.contains(ComponentType.valueOf(componentKeyName)) && source.getDataOptions() != null) {
                                List<Option> options = fieldOptionDtoMap.get(formField.getId().toString());
                                List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, null, (formField.getDataTemplateId() != null ? formField.getDataTemplateId().toString() : null));
                                if (CollectionUtils.isNotEmpty(targetOpts)) {
                                    targteDetail.setDataOptions(targetOpts);
                                    newDetails.add(targteDetail);
                                }
                            } else if (ComponentType.Text.name().equals(componentKeyName)) {
                                // Adds the detail itself, and only when there is text to put in
                                // content.
                                transformationText(formField, targteDetail, newDetails);
                            } else if (ComponentConfig.isTextAreaComponent(componentKeyName)) {
                                transformationTextArea(targteDetail, newDetails);
                            } else {
                                // Formatting is applied only to non-empty content. The detail is
                                // added even when content is empty.
                                if (StringUtils.isNotEmpty(targteDetail.getContent())) {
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
                    // Multi-value attributes are read from every sibling entity, so the
                    // single-entity steps below are skipped.
                    if (isMultiple) {//多值
                        bulidFixedMultipleDataDetailsBySimpleFormField(relateDetail, newDetails, relateEntityList, relateField, formField, attrValueList);
                        continue;
                    }

                    //属性路径形如 a.b.c 时逐级取值
                    if (relateField.getKey().contains(".") && !(relateEntity instanceof BusinessData)) {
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

                    // A null attribute writes nothing.
                    if (attrValue != null && formField != null && EditableComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKeyName))) {
                        FormDataDetail targteDetail = new FormDataDetail();
                        targteDetail.setRowId(relateDetail.getRowId());
                        targteDetail.setDataIndex(relateDetail.getDataIndex());
                        targteDetail.setSubForm(relateDetail.getSubForm());
                        targteDetail.setFormField(new FormField(formField.getId()));
                        targteDetail.getFormField().setComponentKey(componentKeyName);

                        // Basic values become a single option id with no content. Lists and
                        // LIST-type BusinessValues give one option per element with content and
                        // id. FileComponent marks options as file type, but not in the fallback
                        // branch.
                        if (OptionComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKeyName))) {
                            List<FormDataOption> opts = new ArrayList<>();
                            if (isBasicObj(attrValue)) {
                                FormDataOption targetOpt = new FormDataOption();
                                targetOpt.setOptionId(attrValue + "");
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
                            // Plain and rich text are set to the same string.
                            FormDataText dataText = new FormDataText();
                            dataText.setContent(getContent(attrValue));
                            dataText.setRichContent(dataText.getContent());
                            targteDetail.setDataText(dataText);
                        } else if (ComponentType.DateComponent.name().equalsIgnoreCase(componentKeyName)) {
                            // A BusinessValue is unwrapped to its content first, so the type
                            // checks below see the raw value.
                            if (attrValue instanceof BusinessValue) {
                                attrValue = getContent(attrValue);
                            }
                            // The field's own format is used both to parse and to print.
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
                                    // An unparseable string is kept as given.
                                    targteDetail.setContent(attrValue.toString());
                                }
                            }
                        } else {
                            targteDetail.setContent(getContent(attrValue));
                        }

                        // Nothing was produced, e.g. a date value of an unhandled type, so no
                        // detail is added.
                        if (targteDetail.getContent() == null && targteDetail.getDataOptions() == null && targteDetail.getDataText() == null) {
                            continue;
                        }
                        if (StringUtils.isNotEmpty(targteDetail.getContent())) {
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
     * Moves the value into dataText, formatted by the component, and clears content so the value
     * lives only in dataText. It adds the detail only when there is text. An empty dataText
     * content is dropped.
     */
    private void transformationTextArea(EditableComponent editComponent, FormDataDetail targteDetail, List<FormDataDetail> newDetails) {
        FormDataText dataText = targteDetail.getDataText();
        // A non-null but empty content still takes this branch and yields an empty text.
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
     * Same as the overload above but without formatting. Content moves into dataText unchanged.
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
     * The reverse of the text-area case: the value ends up in content and dataText is cleared.
     * Non-empty content takes priority over dataText content.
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
     * Checks the value against the field's pattern and length limit through Validator.isText. A
     * null maxLen is passed as 0.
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

}
