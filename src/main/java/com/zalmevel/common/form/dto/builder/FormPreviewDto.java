/*
 * Bundles what a form preview needs into one serializable object: the form metadata, its layout
 * version and multi-version layout, module style, view relation settings, sub-table list and
 * per-item permission settings, plus a map of custom parameters. It holds no logic; a builder
 * fills it through setters and a consumer reads the parts it needs. Only customParams has a
 * starting value, so every other reference is null until set and the subCompany flag starts false.
 */
package com.zalmevel.common.form.dto.builder;

import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormPreviewDto implements Serializable {
    private static final long serialVersionUID = -4745006867984054893L;

    /**
     * form
     */
    private Form form;

    /**
     * form Layout
     */
    private FormLayoutVersion formLayout;

    /**
     * form Layout Multiple
     */
    private FormLayoutMultiple formLayoutMultiple;

    /**
     * form模块的样式设置
     */
    private FormModuleStyleDto formModuleStyle;

    /**
     * 自定义参数
     */
    private Map<String, Object> customParams = new HashMap<>();

    /**
     * 视图关联设置
     */
    private List<FormViewRelateConfigDto> viewRelateConfig;

    /**
     * 是否分部
     */
    boolean subCompany;

    /**
     * 从表列表数据
     */
    private List<FormTableDto> formTableDtoList;

    /**
     * 字段权限配置
     */
    private Map<String, FormItemPermissionConfig> itemPermissionConfig;

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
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

    /**
     * The field is package-private and this getter uses the get prefix on a primitive boolean;
     * bean-based serializers still expose it as the property subCompany.
     */
    public boolean getSubCompany() {
        return subCompany;
    }

    public void setSubCompany(boolean subCompany) {
        this.subCompany = subCompany;
    }

    public FormLayoutMultiple getFormLayoutMultiple() {
        return formLayoutMultiple;
    }

    public void setFormLayoutMultiple(FormLayoutMultiple formLayoutMultiple) {
        this.formLayoutMultiple = formLayoutMultiple;
    }

    /**
     * Starts as an empty HashMap, so callers can put entries without a null check unless
     * setCustomParams was given null.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /**
     * Replaces the map instance, so entries added earlier through getCustomParams are not carried
     * over, and a null argument is stored as is.
     */
    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public List<FormTableDto> getFormTableDtoList() {
        return formTableDtoList;
    }

    public void setFormTableDtoList(List<FormTableDto> formTableDtoList) {
        this.formTableDtoList = formTableDtoList;
    }

    /**
     * Null until set; holds one FormItemPermissionConfig per string key, and the stored map is
     * returned itself, not a copy.
     */
    public Map<String, FormItemPermissionConfig> getItemPermissionConfig() {
        return itemPermissionConfig;
    }

    public void setItemPermissionConfig(Map<String, FormItemPermissionConfig> itemPermissionConfig) {
        this.itemPermissionConfig = itemPermissionConfig;
    }
}
