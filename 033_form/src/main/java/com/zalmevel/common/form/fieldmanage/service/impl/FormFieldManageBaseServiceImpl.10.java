package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.CheckBoxFieldDto;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.MultiTypeFieldDto;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.dto.field.SelectMultipleFieldDto;
import com.zalmevel.common.form.dto.field.TextFieldDto;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.formsystemconfig.SystemTypeConfig;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {
    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private PanelFieldService panelFieldService;

    /**
     * This saves one panel field per form field. Ids already stored for the form are updated, and
     * all others are inserted. Only inserted rows take the systemField flag from the config,
     * default false. Updated rows keep the form field's own flag and are appended to
     * updatePanelFields for the caller.
     */
    protected void savePanelFields(Long formId, List<FormField> formFields, SystemTypeConfig systemTypeConfig, List<PanelField> updatePanelFields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }

        //保存表单与布局自定义配置信息
        List<PanelField> panelFields = new ArrayList<>();
        List<Long> fieldIds = new ArrayList<>();
        for (FormField formField : formFields) {
            PanelField panelField = new PanelField();
            panelField.setId(formField.getId());
            panelField.setForm(formField.getForm());
            panelField.setTitle(formField.getTitle());
            panelField.setDescribe(formField.getDescribe());
            panelField.setShowOrder(formField.getShowOrder());
            panelField.setComponentKey(formField.getComponentKey());
            panelField.setLayoutComponentId(formField.getLayoutComponentId());
            panelField.setOtherProperties(formField.getOtherProperties());
            panelField.setTenantKey(formField.getTenantKey());
            //布局自定义系统字段
            panelField.setSystemField(formField.getSystemField());
            panelField.setDataKey(formField.getDataKey());
            panelField.setGroup(new FormFieldGroup() {
                private static final long serialVersionUID = -8103077440817777543L;

                {
                    // Every form field must have a group here, or this throws.
                    setId(formField.getGroup().getId());
                }
            });
            panelFields.add(panelField);

            // Fields without an id are left out of the lookup, so they are always inserted.
            if (formField.getId() != null) {
                fieldIds.add(formField.getId());
            }
        }

        FormFieldSearchEntity entity = new FormFieldSearchEntity();
        entity.setFormId(formId);
        entity.setFieldIdList(fieldIds);
        List<PanelField> panelFieldList = panelFieldService.listByFormFieldSearchEntity(entity, employee);
        Boolean sysField = false;
        if (systemTypeConfig != null && systemTypeConfig.getSysField() != null) {
            sysField = systemTypeConfig.getSysField();
        }
        // If nothing is stored yet, every field is inserted.
        if (CollectionUtils.isEmpty(panelFieldList)) {
            for (PanelField panelField : panelFields) {
                panelField.setSystemField(sysField);
            }
            panelFieldService.batchInsert(panelFields, employee);
        } else {
            List<PanelField> updateList = new ArrayList<PanelField>();
            for (PanelField panelField : panelFields) {
                for (PanelField field : panelFieldList) {
                    // Matching is by id only. A stored id that appears more than once would add
                    // the same panel field twice.
                    if (field.getId().equals(panelField.getId())) {
                        updateList.add(panelField);
                    }
                }
            }
            if (!updateList.isEmpty()) {
                updatePanelFields.addAll(updateList);
            }
            panelFieldService.batchUpdate(updateList, employee);
            // The matched fields are removed, so only fields not yet stored remain for insertion.
            panelFields.removeAll(updateList);
            if (!panelFields.isEmpty()) {
                for (PanelField panelField : panelFields) {
                    panelField.setSystemField(sysField);
                }
                panelFieldService.batchInsert(panelFields, employee);
            }
        }
    }

    /**
     *
     * @param employee 操作人employee
     */
    private void packageFormTableField(FormTableField field, FormFieldDto fieldDto, SimpleEmployee employee, boolean isCopy, Map<String,Object> params,String fieldJsonObj){
        FormField formField = new FormField();
        formField.setTitle(fieldDto.getTitle());
        formField.setDescribe(fieldDto.getDescribe());
        boolean getDefaultDataKey = false;

        if(StringUtils.isNotEmpty(fieldDto.getType())){
            formField.setType(fieldDto.getType());
        }

        // componentKey falls back to the type here. It is replaced below when the DTO carries its
        // own component key.
        if(StringUtils.isEmpty(formField.getComponentKey())){
            formField.setComponentKey(formField.getType());
        }

        if(StringUtils.isEmpty(formField.getType())){
            String fieldComponentType = ComponentConfig.getComponentType(formField.getComponentKey());
            if(StringUtils.isNotEmpty(fieldComponentType)){
                formField.setType(fieldComponentType);
            }
        }

        // If the data key is blank, it is built from the title and the component key, or the type
        // when there is no component key. The flag enables the later truncation. A given key is
        // lowercased with Locale.ROOT, so the result does not depend on the server locale.
        if (StringUtils.isBlank(fieldDto.getDataKey())) {
            String title = fieldDto.getTitle();
            String fieldType;
            if (fieldDto.getComponentKey() != null) {
                fieldType = fieldDto.getComponentKey().toString();
            } else {
                fieldType = fieldDto.getType();
            }
            // 根据标题和组件类型生成默认数据标识
            String dataKey = buildDefaultDataKey(title, fieldType, employee);
            fieldDto.setDataKey(dataKey);
            getDefaultDataKey = true;
        } else {
            // 全部转换为小写
            fieldDto.setDataKey(fieldDto.getDataKey().toLowerCase(Locale.ROOT));
        }
        formField.setDataKey(fieldDto.getDataKey());

        if(fieldDto.getShowOrder() != null){
            formField.setShowOrder(fieldDto.getShowOrder());
        }

        if(fieldDto.getFormId() != null){
            Form form = new Form();
            form.setId(fieldDto.getFormId());
            formField.setForm(form);
        }

        if(fieldDto.getSubFormId() != null){
            SubForm subForm = new SubForm();
            subForm.setId(fieldDto.getSubFormId());
            formField.setSubForm(subForm);
        }

        if(fieldDto.getComponentKey() != null){
            formField.setComponentKey(fieldDto.getComponentKey().toString());
        }

        if(isCopy){ //复制时候，重新生成一个新的id
            formField.setId(IdGenerator.generate());
        }else{
            formField.setId(fieldDto.getFieldId());
        }

        formField.setTenantKey(employee.getTenantKey());
        formField.setOperator(employee);
        formField.setCreateTime(new Date());
        FormFieldGroup formFieldGroup = new FormFieldGroup();
        if(fieldDto.getGroupId() != null){
            formFieldGroup.setId(fieldDto.getGroupId());
            formField.setGroup(formFieldGroup);
        }else{
            // A missing group becomes -1 and is also written back to the DTO, so the serialized
            // JSON carries it.
            formFieldGroup.setId(-1L);
            formField.setGroup(formFieldGroup);
            fieldDto.setGroupId(-1L);
        }

        if(fieldDto.getOtherProperties() != null){
            formField.setOtherProperties(fieldDto.getOtherProperties());
            // The raw otherProperties are merged back in further down. There, the DTO JSON takes
            // priority over them.
            fieldDto.setOtherProperties(null);//处理完之后置null，以使下面转json时不直接转other的json属性
        }

        if(CollectionUtils.isNotEmpty(fieldDto.getParentId())) {
            List<String> parentId = fieldDto.getParentId();
            // Only the last element of the parent path is used, and it must be numeric.
            formField.setParentId(Long.parseLong(parentId.get(parentId.size() - 1)));
        }

        // A blank column name, or the literal text "null", counts as not set.
        if (StringUtils.isNotBlank(fieldDto.getColumnName()) && !fieldDto.getColumnName().trim().isEmpty() && !"null".equalsIgnoreCase(fieldDto.getColumnName())) {
            field.setColumnName(fieldDto.getColumnName());
        }

        // 未指定字段名称时使用数据标识
        if (field.getColumnName() == null && fieldDto.getDataKey() != null && !fieldDto.getDataKey().trim().isEmpty() && !"null".equalsIgnoreCase(fieldDto.getDataKey())) {
            field.setColumnName(fieldDto.getDataKey());
            fieldDto.setColumnName(fieldDto.getDataKey());
        }
        if (MapUtils.isNotEmpty(params) && params.containsKey("columnNamePrefix") && params.get("columnNamePrefix") != null) {
            Map<Long, FormField> oldFieldMap = params.containsKey("oldFieldMap") ? (Map<Long, FormField>) params.get("oldFieldMap") : new HashMap<>();
            // 当前布局中没有该明细的字段，是新增的，加前缀，当前布局中有的老明细同步才不加前缀
            if (!oldFieldMap.containsKey(fieldDto.getFieldId())) {
                String prefix = params.get("columnNamePrefix").toString();
                String columnName = fieldDto.getColumnName();
                // A system-generated key is shortened so that prefix plus key is at most 20
                // characters. For example, with a 5-character prefix and an 18-character key, the
                // total is 23, so the substring starts at 23 - 19 = 4. That keeps the last 14
                // characters, and "f" + 14 + 5 gives exactly 20. User-supplied keys are never
                // shortened.
                if (getDefaultDataKey && columnName.length() + prefix.length() > 20) { // 截取系统生成的标识
                    columnName = "f" + columnName.substring(columnName.length() + prefix.length() - 19);
                }
                fieldDto.setColumnName(prefix + columnName);
                field.setColumnName(fieldDto.getColumnName());
                if (params.containsKey("prefixSyn") && "1".equals(params.get("prefixSyn").toString())) {
                    String dataKey = fieldDto.getDataKey();
                    // This applies the same 20-character limit as for the column name. It runs
                    // only when prefixSyn is "1", so that the data key also gets the prefix.
                    if (getDefaultDataKey && dataKey.length() + prefix.length() > 20) { // 截取系统生成的标识
                        dataKey = "f" + dataKey.substring(dataKey.length() + prefix.length() - 19);
                    }
                    fieldDto.setDataKey(prefix + dataKey);
                    formField.setDataKey(fieldDto.getDataKey());
                }
            }

        }

        // A read-only component gets no database column. Its data key is kept in otherProperties
        // further down.
        if (fieldDto.getComponentKey() != null && ComponentConfig.isFieldManagerReadOnlyComponent(fieldDto.getComponentKey().toString())) {
            // 只读组件不设置数据库字段名
            fieldDto.setColumnName(null);
        }

        // The DTO is serialized at this point. Later changes to the DTO do not reach this JSON on
        // their own, which is why optionLayout is also put into or removed from jsonObject
        // directly. otherProperties and a read-only columnName were cleared above, so they are
        // left out of the JSON.
        JSONObject jsonObject = JSONObject.parseObject(fieldDto.toJsonString());
        try {
            // For a select-type field already in oldFieldMap, optionLayout is taken from its
            // stored otherProperties. New fields, or old ones without the key, end up with no
            // optionLayout. A failure here is only logged, and the rest of the packaging still
            // runs.
            if (fieldDto.getComponentKey() != null && ComponentConfig.isSelectComponent(fieldDto.getComponentKey().name()) && MapUtils.isNotEmpty(params) && params.containsKey("oldFieldMap")) {
                Map<Long, FormField> oldFieldMap = (Map<Long, FormField>) params.get("oldFieldMap");
                if (oldFieldMap.containsKey(fieldDto.getFieldId())) {
                    String otherProperties = oldFieldMap.get(fieldDto.getFieldId()).getOtherProperties();
                    if (otherProperties != null && otherProperties.contains("\"optionLayout\":")) {                                          //有旧数据
                        JSONObject jsonObjectOld = JSONObject.parseObject(otherProperties);
                        String optionLayout = jsonObjectOld.getString("optionLayout");
                        jsonObject.put("optionLayout", jsonObjectOld.getString("optionLayout"));
                        if (fieldDto instanceof SelectFieldDto){
                            ((SelectFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }else if (fieldDto instanceof CheckBoxFieldDto){
                            ((CheckBoxFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }else if (fieldDto instanceof SelectMultipleFieldDto){
                            ((SelectMultipleFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }else if (fieldDto instanceof MultiTypeFieldDto){
                            ((MultiTypeFieldDto) fieldDto).setOptionLayout(optionLayout);
                        }
                    } else {
                        if (fieldDto instanceof SelectFieldDto){
                            ((SelectFieldDto) fieldDto).setOptionLayout(null);
                        }else if (fieldDto instanceof CheckBoxFieldDto){
                            ((CheckBoxFieldDto) fieldDto).setOptionLayout(null);
                        }else if (fieldDto instanceof SelectMultipleFieldDto){
                            ((SelectMultipleFieldDto) fieldDto).setOptionLayout(null);
                        }else if (fieldDto instanceof MultiTypeFieldDto){
                            ((MultiTypeFieldDto) fieldDto).setOptionLayout(null);
                        }
                        jsonObject.remove("optionLayout");
                    }
                } else {  // 新数据赋值 null
                    if (fieldDto instanceof SelectFieldDto){
                        ((SelectFieldDto) fieldDto).setOptionLayout(null);
                    }else if (fieldDto instanceof CheckBoxFieldDto){
                        ((CheckBoxFieldDto) fieldDto).setOptionLayout(null);
                    }else if (fieldDto instanceof SelectMultipleFieldDto){
                        ((SelectMultipleFieldDto) fieldDto).setOptionLayout(null);
                    }else if (fieldDto instanceof MultiTypeFieldDto){
                        ((MultiTypeFieldDto) fieldDto).setOptionLayout(null);
                    }
                    jsonObject.remove("optionLayout");
                }
            }
        } catch (Exception e) {
            logger.error(" 处理optionLayout老数据 异常{}  ", e.getMessage(), e);
        }

        // 用于系统内组件属性复用
        if (params.get("componentProperties") != null && fieldJsonObj != null) {
            Map<String,List<String>> propertiesMap = (Map<String, List<String>>) params.get("componentProperties");
            if (propertiesMap.containsKey(fieldDto.getType())) {
                List<String> propertyKeys = propertiesMap.get(fieldDto.getType());
                if (CollectionUtils.isNotEmpty(propertyKeys) && StringUtils.isNotEmpty(fieldJsonObj)) {
                    JSONObject fieldJsonObject = JSONObject.parseObject(fieldJsonObj);
                    for (String propertyKey : propertyKeys) {
                        Object propertyValue = fieldJsonObject.get(propertyKey);
                        if (propertyValue != null) {
                            jsonObject.put(propertyKey,propertyValue);
                        }
                    }
                }
            }
        }

        // Every label id found on the field and on its options is recorded in the shared params
        // map as id -> -1, so the caller can read them after this returns. Each value must parse
        // as a long, or the parse throws.
        if (fieldJsonObj != null && fieldJsonObj.contains("copyLabelObjTemp")) {
            JSONObject fieldJsonObject = JSONObject.parseObject(fieldJsonObj);
            if (fieldJsonObject.containsKey("labelObj")) {
                Map<String, String> labelObj = (Map<String, String>) fieldJsonObject.get("labelObj");
                if (labelObj != null) {
                    List<String> values = new ArrayList<>(labelObj.values());
                    Map<Long, Long> replaceLabelIds = (Map<Long, Long>) params.getOrDefault("replaceLabelIds",new HashMap<>());
                    for (String labelId : values) {
                        replaceLabelIds.put(Long.parseLong(labelId), -1L);
                    }
                    params.put("replaceLabelIds",replaceLabelIds);
                }
            }
            if (fieldJsonObject.containsKey("options")) {
                JSONArray options = fieldJsonObject.getJSONArray("options");
                options.forEach(option -> {
                    JSONObject optionObj = (JSONObject) option;
                    if (optionObj.containsKey("labelObj")) {
                        Map<String, String> labelObj = (Map<String, String>) optionObj.get("labelObj");
                        if (labelObj != null) {
                            List<String> values = new ArrayList<>(labelObj.values());
                            Map<Long, Long> replaceLabelIds = (Map<Long, Long>) params.getOrDefault("replaceLabelIds",new HashMap<>());
                            for (String labelId : values) {
                                replaceLabelIds.put(Long.parseLong(labelId), -1L);
                            }
                            params.put("replaceLabelIds",replaceLabelIds);
                        }
                    }
                });
            }
        }

        if (params.containsKey("componentCategory")) {

            Map<String,String> categoryMap = (Map<String, String>) params.get("componentCategory");
            if(formField.getType() != null && categoryMap != null && categoryMap.containsKey(formField.getType())) {
                //根据组件对应的类型：文本，数字等等判断列类型及长度精度等信息
                FormComponentCategory formComponentCategory = FormComponentCategory.valueOf(categoryMap.get(formField.getType()));
                //设置字段的类型长度精度等数据库范围
                field.setColumnType(formComponentCategory.getDataType());
                field.setTypeLen(formComponentCategory.getDataTypeLen());

                // A missing scale becomes 0. dynamic then holds the data format instead of the
                // scale text.
                field.setScale(formComponentCategory.getDataScale() != null ? formComponentCategory.getDataScale().intValue() : 0);
                field.setDynamic(formComponentCategory.getDataScale() == null ? formComponentCategory.getDataFormat() : String.valueOf(formComponentCategory.getDataScale()));
            }
        }

        // The stored otherProperties form the base, and every DTO key overwrites a key with the
        // same name. typeLen and dataKey are added after the merge, so they win over both.
        JSONObject oth = formField.getOtherProperties() == null
                ? new JSONObject()
                : JSONObject.parseObject(formField.getOtherProperties());

        oth.putAll(jsonObject);

        if (fieldDto.getFormTableId() != null) {
            //设置formTableId
            field.setFormTableId(fieldDto.getFormTableId());
        }
        // 只读组件的dataKey写入其他属性
        if (fieldDto.getComponentKey() != null && ComponentConfig.isFieldManagerReadOnlyComponent(fieldDto.getComponentKey().toString())) {
            if (StringUtils.isNotEmpty(fieldDto.getDataKey())) {
                oth.put("dataKey", fieldDto.getDataKey());
            }
        }

        formField.setColumnTypeSwitch(fieldDto.getColumnTypeSwitch());
        if(fieldDto.getColumnTypeSwitch()) {
            // If no column type is given, isSingle picks varchar. Otherwise text is used on mysql,
            // sqlserver and postgresql, and clob on other databases.
            if (StringUtils.isBlank(fieldDto.getColumnType()) && oth.containsKey("isSingle")) {
                if ((Boolean) oth.get("isSingle")) {
                    fieldDto.setColumnType("varchar");
                } else {
                    if ("mysql".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype)
                            || "sqlserver".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype)
                            || "postgresql".equalsIgnoreCase(WeaDatabaseIdProvider.Mockdbtype)) {
                        fieldDto.setColumnType("text");
                    } else {
                        fieldDto.setColumnType("clob");
                    }
                }
            }
            field.setColumnType(fieldDto.getColumnType().toUpperCase());
        }
        // Default lengths apply: varchar keeps a given length or gets 64, bigint is forced to 20,
        // and text to 0. Other types keep the DTO value.
        if(fieldDto.getColumnTypeSwitch()) {
            if ("varchar".equalsIgnoreCase(fieldDto.getColumnType())) {
                if (fieldDto.getTypeLen() == null) {
                    fieldDto.setTypeLen(64);
                }
            } else if ("bigint".equalsIgnoreCase(fieldDto.getColumnType())) {
                fieldDto.setTypeLen(20);
            } else if ("text".equalsIgnoreCase(fieldDto.getColumnType())) {
                fieldDto.setTypeLen(0);
            }
            field.setTypeLen(fieldDto.getTypeLen());
            oth.put("typeLen",fieldDto.getTypeLen());
            if ("varchar".equalsIgnoreCase(field.getColumnType())) {
                // A varchar length outside 20..4000 rejects the field with FormFieldException. The
                // default of 64 passes.
                if (field.getTypeLen() < 20 || field.getTypeLen() > 4000) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(255959L, "关联组件长度范围是20~4000！"));
                }
            }
        } else {
            // With the switch off, only a Text component takes its length from maxLen. Any other
            // type keeps the length set from the component category.
            if ((Object) fieldDto instanceof TextFieldDto && ComponentType.Text.equals(fieldDto.getComponentKey())) {
                field.setTypeLen(((TextFieldDto) (Object) fieldDto).getMaxLen());
            }
        }

        // This is written last so that the typeLen and read-only dataKey added to oth are
        // included.
        formField.setOtherProperties(oth.toJSONString());
        field.setFormField(formField);

    }
}
