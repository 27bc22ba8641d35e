package com.zalmevel.common.form.data;

import cn.hutool.core.util.NumberUtil;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.component.editable.Money;
import com.zalmevel.common.form.component.editable.RichText;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.component.editable.TextArea;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.dto.FdRelateQueryDto;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.ReflectionUtils;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.attend.entity.vo.AttendFilterVo;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class RelateServiceImpl implements RelateService {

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
            Object attrValueTemp = null;
            // Dotted keys such as "dept.name" walk the object graph one level per segment.
            // BusinessData entities skip the walk and look up the whole dotted key in their value
            // map.
            if (relateField.getKey().contains(".") && !(relateEntityTemp instanceof BusinessData)) {
                String[] attrNames = relateField.getKey().split("\\.");
                Object relateObj = relateEntityTemp;
                for (int j = 0; j < attrNames.length; j++) {
                    if (j == attrNames.length - 1) {
                        attrValueTemp = getAttrValue(relateObj, attrNames[j]);
                    } else {
                        relateObj = getAttrValue(relateObj, attrNames[j]);
                        // A null link ends the walk with attrValueTemp still null, so this entity
                        // adds nothing to attrValueList.
                        if (relateObj == null) {
                            break;
                        }
                    }
                }
            } else {
                attrValueTemp = getAttrValue(relateEntityTemp, relateField.getKey());
            }
            // Only non-null values are collected. attrValueList is owned by the caller and
            // appended to, so the caller also sees the collected values.
            if (attrValueTemp != null) {
                attrValueList.add(attrValueTemp);
            }
        }
        // If no entity yielded a value, no detail is built and newDetails is left unchanged.
        if (CollectionUtils.isNotEmpty(attrValueList)) {
            // The component must be an EditableComponent, or the cast throws ClassCastException.
            EditableComponent editComponent = (EditableComponent) component;
            FormDataDetail targteDetail = new FormDataDetail();
            targteDetail.setRowId(relateDetail.getRowId());
            targteDetail.setDataIndex(relateDetail.getDataIndex());
            targteDetail.setSubForm(relateDetail.getSubForm());
            // The field id must be a numeric string, or Long.parseLong throws
            // NumberFormatException.
            targteDetail.setFormField(new FormField(Long.parseLong(editComponent.getFieldId())));
            targteDetail.getFormField().setComponentKey(editComponent.getComponentKey() != null
                    ? editComponent.getComponentKey().name() : null);
            // All collected values are merged into this single detail, one value per pass.
            for (Object attrValueTemp : attrValueList) {
                if (component instanceof OptionComponent) {
                    List<FormDataOption> opts = new ArrayList<>();
                    // 选项属性值
                    if (this.isBasicObj(attrValueTemp)) {
                        FormDataOption targetOpt = new FormDataOption();
                        targetOpt.setOptionId(attrValueTemp + "");
                        // Options from a FileComponent are tagged with the file module source, so
                        // they resolve as files rather than plain options.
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
                    // Options are merged by optionId and the first occurrence wins. Because
                    // Objects.equals treats two null ids as equal, only the first option with a
                    // null id is kept.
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
                    // Once text exists, each new value is appended after a comma. Example: "a"
                    // then "b" gives "a,b". The plain content and the dataText content are kept in
                    // step.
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
                    if (component instanceof Text) {
                        // Text values are joined with commas, and empty later values are skipped.
                        // Example: "x", "", "y" gives "x,y".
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
                        // Numeric values are summed with BigDecimal, so no precision is lost.
                        // Example: "1.5" then "2" gives "3.5".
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
            // Nothing is emitted unless at least one branch set content, options or text.
            if (targteDetail.getContent() != null || targteDetail.getDataOptions() != null
                    || targteDetail.getDataText() != null) {
                // Formatting is applied once, after all values are merged, not to each value.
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
            Object attrValueTemp = null;
            // Same dotted-key walk as above, except that the component is described by
            // SimpleFormField rather than a Component instance.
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
        // The component type is resolved only from this key string, so the key must match a name
        // known to ComponentConfig and ComponentType.
        String componentKey = simpleFormField.getComponentKey();
        if (CollectionUtils.isNotEmpty(attrValueList)) {
            FormDataDetail targteDetail = new FormDataDetail();
            targteDetail.setRowId(relateDetail.getRowId());
            targteDetail.setDataIndex(relateDetail.getDataIndex());
            targteDetail.setSubForm(relateDetail.getSubForm());
            // Unlike the Component-based variant, the field id here comes from simpleFormField as
            // a Long, so no parsing step is needed.
            targteDetail.setFormField(new FormField(simpleFormField.getId()));
            targteDetail.getFormField().setComponentKey(componentKey);
            for (Object attrValueTemp : attrValueList) {
                // The component class is looked up from the key to decide whether option handling
                // applies.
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
                    // Options are merged by optionId, keeping the first occurrence, the same as in
                    // the Component-based variant.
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
                        // Numeric values are summed with BigDecimal. Example: "10" then "0.25"
                        // gives "10.25".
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
            if (targteDetail.getContent() != null || targteDetail.getDataOptions() != null
                    || targteDetail.getDataText() != null) {
                if (StringUtils.isNotEmpty(targteDetail.getContent())) {
                    // Formatting is applied once, after merging, using the field's own settings.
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
        // Map keys and BusinessData value-map keys are matched exactly. Any other object is read
        // through its getter for the key.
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
        String content = null;
        if (obj instanceof Map) {
            // For a map, the display text is its "name" entry. A missing entry becomes the string
            // "null" through concatenation.
            content = ((Map) obj).get("name") + "";
        } else if (obj instanceof List) {
            // For a list, only the first element supplies the content.
            return getContent(((List<?>) obj).get(0));
        } else if (isBasicObj(obj)) {
            // Numbers are normalized so that trailing zeros do not show. Example: 2.50 gives
            // "2.5", 1.0 gives "1", and 100L stays "100" because of toPlainString.
            if (obj instanceof Short || obj instanceof Integer || obj instanceof Long
                    || obj instanceof Float || obj instanceof Double) {
                obj = new BigDecimal(obj.toString()).stripTrailingZeros().toPlainString();
            }
            content = obj + "";
        } else if (obj instanceof BusinessValue) {
            content = ((BusinessValue) obj).getSimpleName();
        } else if (obj instanceof SimpleEmployee) {
            content = ((SimpleEmployee) obj).getUsername();
        } else if (obj instanceof HrmEmployee) {
            content = ((HrmEmployee) obj).getUsername();
        } else {
            // Any other type falls back to its "name" property.
            content = getAttrValue(obj, "name") + "";
        }
        return content;
    }

    /**
     * 根据对象获取选项id字符串
     */
    private String getOptionId(Object obj) {
        String optionStr = null;
        // For a map, the id is its "id" entry. A missing entry yields "null", which is cleared
        // below.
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

        // String concatenation turns a null id into the text "null", so that text is mapped back
        // to null here. A value that really is the string "null" is cleared the same way.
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
        // Values of these types are used directly as option ids and content instead of being read
        // for id or name properties.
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
        Map<String, List<FormDataDetail>> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            for (FormDataDetail detail : dataDetails) {
                // Details are grouped by form field id and keep their list order within each
                // group.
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
        // maxIndex carries the highest data index reached so far. Each object's detail indices are
        // offset by that value, so rows from later objects come after earlier ones. Example: the
        // first object has indices 1 and 2, so maxIndex becomes 2; the second object's index 1
        // then becomes 3.
        long maxIndex = 0L;
        for (Map.Entry<String, RelateObject> entry : relateObjectMap.entrySet()) {
            Long dataIndex = maxIndex;// 标识索引
            RelateObject relateObjectTemp = entry.getValue();
            // When no sub-form is given, the first object that has a typeSubFormId sets the
            // sub-form for all objects that follow.
            if (Objects.isNull(subFormId) && Objects.nonNull(relateObjectTemp.getTypeSubFormId())) {
                subFormId = relateObjectTemp.getTypeSubFormId();
            }
            List<FormDataDetail> dataDetails = relateObjectTemp.getDataDetails();
            if (CollectionUtils.isNotEmpty(dataDetails)) {
                for (FormDataDetail detail : dataDetails) {
                    // Only details of the chosen sub-form are kept, and details of any other
                    // sub-form are dropped.
                    if (detail.getSubForm() != null && detail.getSubForm().getId() != null
                            && Objects.equals(subFormId, detail.getSubForm().getId().toString())) {
                        if (maxIndex < detail.getDataIndex() + dataIndex) {
                            maxIndex = detail.getDataIndex() + dataIndex;
                        }
                        // The offset is written back into the detail itself, so the RelateObject's
                        // details are changed in place.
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
        Map<String, FormDataDetail> map = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            for (FormDataDetail detail : dataDetails) {
                String key = detail.getFormField().getId() + "";
                // If several details share a field id, the last one replaces the earlier ones.
                map.put(key, detail);
            }
        }
        return map;
    }

    @Override
    public RelateObject queryRelateEntity(Long objectId, Long formDataId, List<RelateField> relateFields,
                                          List<RelateDataTable> relateDataTables, String entityType, SimpleEmployee employee,
                                          AttendFilterVo attendFilterVo) throws Exception {
        // The same query with isNew set to false.
        return this.queryRelateEntity(objectId, formDataId, relateFields, relateDataTables, entityType, false, employee,
                attendFilterVo);
    }

    @Override
    public RelateObject queryRelateEntity(Long objectId, Long formDataId, List<RelateField> relateFields,
                                          List<RelateDataTable> relateDataTables, String entityType, boolean isNew, SimpleEmployee employee,
                                          AttendFilterVo attendFilterVo) throws Exception {
        // The single id is wrapped in a list and reuses the batch query. The result is null if
        // that id has no entry in the map.
        List<Long> objectIds = new ArrayList<>();
        objectIds.add(objectId);
        LinkedHashMap<Long, RelateObject> relateObjectMap = this.queryRelateEntityMap(objectIds, formDataId, relateFields,
                relateDataTables, entityType, isNew, employee, attendFilterVo);
        return relateObjectMap.get(objectId);
    }

    @Override
    public LinkedHashMap<Long, RelateObject> queryRelateEntityMap(List<Long> objectIds, Long formDataId,
                                                                  List<RelateField> relateFields, List<RelateDataTable> relateDataTables,
                                                                  String entityType, SimpleEmployee employee, AttendFilterVo attendFilterVo) throws Exception {
        // The same batch query with isNew set to false.
        return this.queryRelateEntityMap(objectIds, formDataId, relateFields, relateDataTables, entityType, false, employee,
                attendFilterVo);
    }

    @Override
    @Deprecated
    public LinkedHashMap<Long, RelateObject> queryRelateEntityMap(List<Long> objectIds, Long formDataId,
                                                                  List<RelateField> relateFields, List<RelateDataTable> relateDataTables,
                                                                  String entityType, boolean isNew, SimpleEmployee employee, AttendFilterVo attendFilterVo) throws Exception {
        LinkedHashMap<String, RelateObject> hashMap = this.queryRelateEntityMap(new FdRelateQueryDto.Builder()
                .objectIds(objectIds).formDataId(formDataId)
                .relateFields(relateFields)
                .relateDataTables(relateDataTables).entityType(entityType)
                .isNew(isNew).attendFilterVo(attendFilterVo).build(), employee);
        // String keys are converted back to Long, and any key that cannot be parsed becomes -1. On
        // duplicate keys the first entry is kept, so several unparsable keys collapse into one.
        // LinkedHashMap keeps the original order.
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

}
