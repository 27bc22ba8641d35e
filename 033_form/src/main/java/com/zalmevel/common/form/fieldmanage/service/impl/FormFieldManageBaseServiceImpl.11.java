package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogPrimaryBean;
import com.zalmevel.common.elog.annotation.ElogUpdate;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    protected FormService formService;

    /**
     * 封装字段选项
     */
    private FieldOption packageFieldOption(FieldOptionDto optionDto, String fieldTitle, String componentKey, SimpleEmployee employee, boolean isCopy) {

        FieldOption option = new FieldOption();
        // A copy gets a new id so it does not collide with the source option. Otherwise the option
        // keeps its selectionId.
        if (isCopy) {
            option.setId(IdGenerator.generate());
        } else {
            option.setId(optionDto.getSelectionId());
        }

        // The FormField is a reference holding only id, title and componentKey. It is not loaded
        // from storage.
        FormField formField = new FormField();
        formField.setId(optionDto.getFieldId());
        formField.setTitle(fieldTitle);
        formField.setComponentKey(componentKey);
        option.setFormField(formField);

        // A null order becomes 0.
        option.setOrder(optionDto.getOrder() != null ? optionDto.getOrder().longValue() : 0L);
        option.setArchive(optionDto.getArchive());

        if (optionDto.getParent() != null) {
            // The parent is linked by id only.
            FieldOption parent = new FieldOption();
            parent.setId(optionDto.getParent());
            option.setParent(parent);
        }

        option.setOther(optionDto.getOther());
        option.setUid(optionDto.getUid());
        option.setStyleConfig(optionDto.getStyleConfig().toJSONString());
        // A null score becomes 0, and a score that is not numeric throws NumberFormatException.
        option.setScore(optionDto.getScore() != null ? Double.parseDouble(optionDto.getScore()) : 0.00);
        option.setName(optionDto.getName());
        // The full option DTO is kept as JSON in extra.
        option.setExtra(JSONObject.toJSONString(optionDto));
        option.setTenantKey(employee.getTenantKey());
        option.setOperator(employee);
        option.setCreateTime(new Date());
        option.setDefOption(optionDto.getDefOption());
        option.setValueKey(optionDto.getValueKey());

        return option;
    }


    /**
     * 封装表单表信息
     */
    protected void packageFormTable(FormTable table, SubFormDto subFormDto, SimpleEmployee employee, boolean isCopy, Map<String, Object> params) {
        //子表主表对象
        Form form = new Form();
        form.setName(subFormDto.getTitle());
        form.setDescribe(subFormDto.getDescribe());
        form.setOrder(String.valueOf(subFormDto.getOrder()));
        // The whole sub-form DTO is serialized into keyword.
        form.setKeyword(JSONObject.toJSONString(subFormDto));
        form.setDetailName(subFormDto.getOrderConfig() != null ? JSONObject.toJSONString(subFormDto.getOrderConfig()) : null);
        //子表中存储的表名称是使用数据标识
        form.setTableName(subFormDto.getDataKey());
        // A copy gets a new id so it does not collide with the source sub-form.
        if (!isCopy) {
            form.setId(subFormDto.getSubFormId());
        } else {
            form.setId(IdGenerator.generate());
        }
        form.setOperator(employee);

        table.setForm(form);
        // The table id is the parent formId, while the nested Form carries the sub-form id.
        table.setId(subFormDto.getFormId());
        // A blank tableName falls back to the data key.
        table.setTableName(StringUtils.isBlank(subFormDto.getTableName()) ? subFormDto.getDataKey() : subFormDto.getTableName());
        //传入表名前缀时，为尚未存在的子表加上前缀
        if (MapUtils.isNotEmpty(params) && params.containsKey("tableNamePrefix") && params.get("tableNamePrefix") != null) {
            // The prefix is added only for sub-forms whose form id is not a key of oldFieldMap. On
            // copy the form id is newly generated, so it is prefixed as well.
            Map<Long, FormField> oldFieldMap = params.containsKey("oldFieldMap") ? (Map<Long, FormField>) params.get("oldFieldMap") : new HashMap<>();
            if (!oldFieldMap.containsKey(form.getId())) {
                table.setTableName(params.get("tableNamePrefix").toString() + table.getTableName());
                //主表表名、表标识都需要替换。
                subFormDto.setTableName(table.getTableName());
                //如果需要同时修改表标识，把标识名也修改一下。
                if (params.containsKey("prefixSyn") && "1".equals(params.get("prefixSyn").toString())) {
                    // With prefixSyn "1" the data key is prefixed too, and form.tableName follows
                    // it. Otherwise form.tableName keeps the unprefixed data key.
                    subFormDto.setDataKey(params.get("tableNamePrefix").toString() + subFormDto.getDataKey());
                    form.setTableName(subFormDto.getDataKey());
                }
            }
        }
    }


    @Override
    @Transactional
    @ElogUpdate(module = "form", function = "fieldmanage", infoMethod = "getLogDetails")
    public void updateFormField(@ElogPrimaryBean FormTableField field, @ElogPrimaryBean SimpleEmployee employee) {
        FormField formField = field.getFormField();
        if (formField == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240922L, "字段保存异常，字段信息不存在。"));
        }

        // Both the field's form and its form id must be present before saving.
        if (formField.getForm() == null || formField.getForm().getId() == null) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240898L, "字段保存异常，formId不存在。"));
        }
        saveFormField(field, null, employee);
    }

    @Override
    @Transactional
    public void saveFieldEncryptedProperties(Map<String, Object> properties, SimpleEmployee user) {
        if (!properties.containsKey("fieldId")
                || StringUtils.isBlank(properties.get("fieldId").toString())) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(250878L, "字段ID 不能为空"));
        }
        // At least one of isEncrypted or isDesensitized is required. A map with only privacyField
        // is rejected, although privacyField is still applied below when sent with one of them.
        if (!properties.containsKey("isEncrypted")
                && !properties.containsKey("isDesensitized")) {
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240892L, "字段不存在需要保存的加密、脱敏属性"));
        }
        // A fieldId that is not numeric throws NumberFormatException here.
        Long fieldId = Long.parseLong(properties.get("fieldId").toString());
        FormField formField = (FormField) formFieldService.getById(fieldId, user);
        JSONObject jsonObject = new JSONObject();
        // Start from the existing other properties so keys not named in the request are kept.
        if (formField.getOtherProperties() != null) {
            jsonObject.putAll(JSONObject.parseObject(formField.getOtherProperties()));
        }
        Long formId = formField.getForm().getId();
        FormFieldDto newDto = new FormFieldDto();//记录新属性
        newDto.setFieldId(fieldId);
        FormFieldDto oldDto = new FormFieldDto();//记录旧属性
        oldDto.setFieldId(fieldId);
        //开启了加密 按照文本组件的属性设置加密长度
        if (properties.containsKey("isEncrypted")) {
            boolean isEncrypted = (boolean) properties.getOrDefault("isEncrypted", false);
            // The old value is read before jsonObject is changed. An absent key counts as false,
            // which matches the removal at 180.
            oldDto.setIsEncrypted((boolean) jsonObject.getOrDefault("isEncrypted", false));
            if (isEncrypted) {
                jsonObject.put("isEncrypted", true);
                if (ComponentType.Text.name().equalsIgnoreCase(formField.getComponentKey())) {
                    Integer maxLen = jsonObject.getInteger("maxLen");
                    // Encrypting a Text field raises maxLen to at least 20. For example, 10
                    // becomes 20 and 50 stays 50.
                    if (maxLen < 20) jsonObject.put("maxLen", 20);
                }
            } else {
                // Switching off removes the key instead of storing false, so a missing key always
                // means "off".
                jsonObject.remove("isEncrypted");
            }
            newDto.setIsEncrypted(isEncrypted);
        }

        //标记脱敏开关
        if(properties.containsKey("isDesensitized")){
            boolean isDesensitized = (boolean) properties.getOrDefault("isDesensitized", false);
            oldDto.setIsDesensitized((boolean) jsonObject.getOrDefault("isDesensitized", false));
            if (isDesensitized) {
                jsonObject.put("isDesensitized", true);
            }else {
                jsonObject.remove("isDesensitized");
            }
            newDto.setIsDesensitized(isDesensitized);
        }

        if(properties.containsKey("privacyField")){
            boolean isPrivate = (boolean) properties.getOrDefault("privacyField", false);
            oldDto.setPrivacyField((boolean) jsonObject.getOrDefault("privacyField", false));
            if (isPrivate) {
                jsonObject.put("privacyField", true);
            }else {
                jsonObject.remove("privacyField");
            }
            newDto.setPrivacyField(isPrivate);
        }

        formField.setOtherProperties(jsonObject.toJSONString());
        formFieldService.save(formField);
        // Logging errors are caught and only logged, so a logging failure does not roll back the
        // saved field properties.
        try {
            addLogDetails(formField.getId().toString(), formField.getTitle(),
                    formField.getForm() != null && formField.getForm().getId() != null ? formField.getForm().getId().toString() : "-1",
                    "update", "更新", user, "saveFieldEncryptedProperties", newDto, oldDto, properties.toString());
        } catch (Exception e) {
            logger.error("saveFieldEncryptedProperties 添加日志异常{}", e.getMessage(), e);
        } finally {
            // Runs in finally, so the form cache is evicted even when building the log fails. The
            // formId used here was read before the save.
            formService.deleteFormCache(formId, user);
        }
    }

    @Override
    @Transactional
    public void batchDeleteFormField(List<Long> fieldIds, SimpleEmployee employee) {
        // These overloads fill in deleteType 1, deleteBaseField false and null for the omitted
        // argument.
        batchDeleteFormField(fieldIds, 1, employee);
    }

    @Override
    @Transactional
    public void batchDeleteFormField(List<Long> fieldIds, boolean isSingleEdit, SimpleEmployee employee) {
        batchDeleteFormField(fieldIds, 1, false, isSingleEdit, employee);
    }
    /**
     * 批量删除表单字段
     *
     * @param fieldIds   字段id列表
     * @param deleteType 删除类型
     * @param employee   当前员工
     */
    protected void batchDeleteFormField(List<Long> fieldIds, int deleteType, SimpleEmployee employee) {
        batchDeleteFormField(fieldIds, deleteType, false, employee);
    }

    /**
     * 批量删除表单字段
     *
     * @param fieldIds        字段id列表
     * @param deleteType      删除类型
     * @param deleteBaseField 是否可以删除基础字段
     * @param employee        当前员工
     */
    protected void batchDeleteFormField(List<Long> fieldIds, int deleteType, boolean deleteBaseField, SimpleEmployee employee) {
        batchDeleteFormField(fieldIds, deleteType, deleteBaseField, null, employee);
    }
}
