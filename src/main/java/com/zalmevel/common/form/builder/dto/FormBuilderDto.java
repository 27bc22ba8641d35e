/*
 * Carries the form designer's response data as a plain serializable bean: the form, its layout
 * versions, module style, view relate configs, item permissions, related tables, base settings,
 * permission id, field list, config and extra data. The static convertToMap flattens one instance
 * into a String-keyed map that holds the same values under the field names. Two fields get special
 * handling there: costTime is copied only when cost is TRUE, and permissionId becomes its decimal
 * String. No getter or setter checks, copies or defaults its value, except that costTime starts as
 * an empty HashMap.
 */
package com.zalmevel.common.form.builder.dto;

import com.zalmevel.common.form.dto.auth.FormAuthenticationDto;
import com.zalmevel.common.form.dto.field.simple.FormFieldSimpleDto;
import com.zalmevel.common.form.dto.form.FormConfigDto;
import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc: 表单设计器Dto
 */
public class FormBuilderDto implements Serializable {

    /**
     * Shared by all instances and used only by convertToMap, to log how long filling the map took.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormBuilderDto.class);

    private static final long serialVersionUID = -8595060154715752219L;

    /**
     * 流程表单ENTITY
     */
    private FormDto form;

    /**
     * 表单多版本设计数据
     */
    private FormLayoutMultipleDto formLayoutMultiple;

    /**
     * 表单布局版本ENTITY
     * 类型：设计器显示布局
     */
    private FormLayoutVersionDto formLayout;

    /**
     * 表单控件风格
     */
    private FormModuleStyleDto formModuleStyle;

    /**
     * 表格相关配置
     */
    private List<FormViewRelateConfigDto> viewRelateConfig;

    /**
     * 表单控件权限
     */
    private Map<String, FormItemPermissionConfig> itemPermissionConfig;

    /**
     * 是否开启分权模式
     */
    private Boolean isSubcompany;

    /**
     * 跟主表形成关联的从表
     */
    private List<FormTableDto> formTableList;

    /**
     * 是否记录接口调用耗时
     */
    private Boolean cost;

    /**
     * 存放消耗时间的集合（string,string）：(接口，接口耗时)
     */
    private Map<String, String> costTime = new HashMap<>();

    /**
     * 基础设置
     */
    private FormBaseSettingDto formBaseSetting;

    /**
     * 前端返回表单权限id
     */
    private Long permissionId;

    /**
     * 第一个入口
     */
    private Boolean firstEntry;

    /**
     * 表单权限
     */
    private FormAuthenticationDto authentication;

    /**
     * 表单字段集合
     */
    private List<FormFieldSimpleDto> fieldList;

    /**
     * 基本参数
     */
    private FormConfigDto formConfig;

    /**
     * 附加数据
     */
    private Map<String, Object> extraData;

    public FormConfigDto getFormConfig() {
        return formConfig;
    }

    public void setFormConfig(FormConfigDto formConfig) {
        this.formConfig = formConfig;
    }

    public FormDto getForm() {
        return form;
    }

    public void setForm(FormDto form) {
        this.form = form;
    }

    public FormLayoutMultipleDto getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultipleDto formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    public FormLayoutVersionDto getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersionDto formLayout) {
        this.formLayout = formLayout;
    }

    public FormModuleStyleDto getFormModuleStyle() {
        return formModuleStyle;
    }

    public void setFormModuleStyle(FormModuleStyleDto formModuleStyle) {
        this.formModuleStyle = formModuleStyle;
    }

    public List<FormViewRelateConfigDto> getViewRelateConfig() {
        return viewRelateConfig;
    }

    public void setViewRelateConfig(List<FormViewRelateConfigDto> viewRelateConfig) {
        this.viewRelateConfig = viewRelateConfig;
    }

    public Map<String, FormItemPermissionConfig> getItemPermissionConfig() {
        return itemPermissionConfig;
    }

    public void setItemPermissionConfig(Map<String, FormItemPermissionConfig> itemPermissionConfig) {
        this.itemPermissionConfig = itemPermissionConfig;
    }

    public Boolean getIsSubcompany() {
        return isSubcompany;
    }

    public void setIsSubcompany(Boolean isSubcompany) {
        this.isSubcompany = isSubcompany;
    }

    public List<FormTableDto> getFormTableList() {
        return formTableList;
    }

    public void setFormTableList(List<FormTableDto> formTableList) {
        this.formTableList = formTableList;
    }

    /**
     * Boxed, so it may be null; convertToMap treats null the same as FALSE and leaves costTime
     * out.
     */
    public Boolean getCost() {
        return cost;
    }

    public void setCost(Boolean cost) {
        this.cost = cost;
    }

    /**
     * Returns the field itself, so callers can add timing entries straight into it; it is non-null
     * unless setCostTime was given null.
     */
    public Map<String, String> getCostTime() {
        return costTime;
    }

    /**
     * Replaces the default empty map; passing null makes getCostTime return null, and that null is
     * what convertToMap then copies when cost is TRUE.
     */
    public void setCostTime(Map<String, String> costTime) {
        this.costTime = costTime;
    }

    public FormBaseSettingDto getFormBaseSetting() {
        return formBaseSetting;
    }

    public void setFormBaseSetting(FormBaseSettingDto formBaseSetting) {
        this.formBaseSetting = formBaseSetting;
    }

    /**
     * May be null; convertToMap stores it as text rather than as a Long.
     */
    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public Boolean getFirstEntry() {
        return firstEntry;
    }

    public void setFirstEntry(Boolean firstEntry) {
        this.firstEntry = firstEntry;
    }

    public FormAuthenticationDto getAuthentication() {
        return authentication;
    }

    public void setAuthentication(FormAuthenticationDto authentication) {
        this.authentication = authentication;
    }

    public List<FormFieldSimpleDto> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<FormFieldSimpleDto> fieldList) {
        this.fieldList = fieldList;
    }

    /**
     * Has no default, so it is null until set, and convertToMap then stores a null value under
     * extraData.
     */
    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    /**
     * Builds a fresh HashMap on each call. A null argument gives an empty map rather than an
     * exception. Otherwise every key except costTime is always present, even when its value is
     * null, since HashMap accepts null values. The values are the same references the getters
     * return, so a change to a nested object shows through both the DTO and the map.
     */
    public static Map<String, Object> convertToMap(FormBuilderDto builderDto) {
        // 初始化 Map
        Map<String, Object> map = new HashMap<>(6);

        if (builderDto != null) {

            // Starts the timing that the log line reports; only the copying into the map is
            // measured, not the allocation before it.
            long startTime = System.currentTimeMillis();

            // 设置基础字段
            map.put("form", builderDto.getForm());
            map.put("formLayoutMultiple", builderDto.getFormLayoutMultiple());
            map.put("formLayout", builderDto.getFormLayout());
            map.put("formModuleStyle", builderDto.getFormModuleStyle());
            map.put("viewRelateConfig", builderDto.getViewRelateConfig());
            map.put("itemPermissionConfig", builderDto.getItemPermissionConfig());
            map.put("isSubcompany", builderDto.getIsSubcompany());
            map.put("formTableList", builderDto.getFormTableList());

            // 根据 cost 状态设置 costTime
            if (BooleanUtils.isTrue(builderDto.getCost())) {
                // Reached only when cost is Boolean.TRUE. For null or FALSE, BooleanUtils.isTrue
                // returns false and the costTime key is not added at all, so a reader of the map
                // sees a missing key, not an empty map.
                map.put("costTime", builderDto.getCostTime());
            }

            // After the base settings, permissionId is added as text: 1024L becomes "1024", while
            // null stays a null value under the key instead of dropping the key.
            map.put("formBaseSetting", builderDto.getFormBaseSetting());
            // 将 Long 类型的 permissionId 转换为 String
            map.put("permissionId", builderDto.getPermissionId() == null ? null : builderDto.getPermissionId().toString());

            map.put("firstEntry", builderDto.getFirstEntry());
            map.put("authentication", builderDto.getAuthentication());
            map.put("fieldList", builderDto.getFieldList());
            map.put("formConfig", builderDto.getFormConfig());
            map.put("extraData", builderDto.getExtraData());

            // 记录最终耗时
            logger.info(" [FormBuilderLocalDto]  convertToMap（{}）ms", System.currentTimeMillis() - startTime);
        }

        // With costTime included the map holds sixteen keys, otherwise fifteen; nothing here keeps
        // a reference to it, so the caller owns it.
        return map;
    }

}
