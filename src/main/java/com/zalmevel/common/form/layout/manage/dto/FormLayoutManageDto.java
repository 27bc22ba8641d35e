/*
 * Carries the result of the layout management calls: the form, one layout, a page of layouts,
 * per-layout permission settings and a timing map. Callers fill only the parts their call needs
 * and leave the rest null. The static convertToMap turns an instance into a plain map keyed by the
 * field names.
 */
package com.zalmevel.common.form.layout.manage.dto;

import com.zalmevel.common.form.dto.form.FormDto;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 多布局管理 dto
 *
 */
public class FormLayoutManageDto implements Serializable {
    private static final long serialVersionUID = -3776739177638688193L;
    /**
     * 表单信息
     */
    private FormDto form;
    /**
     * 布局信息
     */
    private FormLayoutMultipleDto formLayoutMultiple;
    /**
     * 布局列表
     */
    private Page<FormLayoutMultipleDto> formLayoutMultiplePage;
    /**
     * 获取耗时
     */
    private Map<String, String> costTime;

    /**
     * 字段权限信息
     */
    private Map<String, FormItemPermissionConfig> itemPermissionConfig;

    /**
     * Only costTime is set up front, as an empty map, so getCostTime is non-null unless a caller
     * passes null to setCostTime; every other field starts null.
     */
    public FormLayoutManageDto() {
        this.costTime = new HashMap<>();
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

    public Page<FormLayoutMultipleDto> getFormLayoutMultiplePage() {
        return formLayoutMultiplePage;
    }

    public void setFormLayoutMultiplePage(Page<FormLayoutMultipleDto> formLayoutMultiplePage) {
        this.formLayoutMultiplePage = formLayoutMultiplePage;
    }

    public Map<String, String> getCostTime() {
        return costTime;
    }

    public void setCostTime(Map<String, String> costTime) {
        this.costTime = costTime;
    }

    public Map<String, FormItemPermissionConfig> getItemPermissionConfig() {
        return itemPermissionConfig;
    }

    public void setItemPermissionConfig(Map<String, FormItemPermissionConfig> itemPermissionConfig) {
        this.itemPermissionConfig = itemPermissionConfig;
    }

    /**
     * A null argument yields an empty map; otherwise all five keys are always present, even when
     * their values are null, and each key equals the name of the field it reads.
     */
    public static Map<String, Object> convertToMap(FormLayoutManageDto formLayoutManageDto) {
        Map<String, Object> formLayoutManageDtoMap = new HashMap<>(2);
        if (formLayoutManageDto != null) {
            formLayoutManageDtoMap.put("form", formLayoutManageDto.getForm());
            formLayoutManageDtoMap.put("formLayoutMultiple", formLayoutManageDto.getFormLayoutMultiple());
            formLayoutManageDtoMap.put("formLayoutMultiplePage", formLayoutManageDto.getFormLayoutMultiplePage());
            formLayoutManageDtoMap.put("costTime", formLayoutManageDto.getCostTime());
            formLayoutManageDtoMap.put("itemPermissionConfig", formLayoutManageDto.getItemPermissionConfig());
        }
        return formLayoutManageDtoMap;
    }
}
