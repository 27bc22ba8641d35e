/*
 * Bundles a form with its base setting, layouts, fields, options, tables and the relation,
 * linkage, validation, attachment and style configuration lists that belong with it, plus a
 * FormDataCopyDto, an employee and three id collections, into one serializable object. It has no
 * logic. Each field starts null and changes only through its setter, and nothing is validated or
 * defaulted. Each getter hands back the stored reference, so a collection taken from one getter
 * and then modified changes what every later caller of the same object sees. Callers must
 * null-check any part that the filling code left unset.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.setting.FormDataCopyDto;
import com.zalmevel.common.form.ecode.FormEcode;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.layout.FormLayoutMultiple;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Java serialization of an instance works only if every non-null field value is itself
 * serializable, including each element of the lists and the map. A field holding a
 * non-serializable object makes writeObject throw NotSerializableException.
 */
public class FormCopySourceDataEntity implements Serializable{

    /**
     * Fixed so that instances written by one build can be read by another. Changing it makes Java
     * serialization reject previously written instances with InvalidClassException.
     */
    private static final long serialVersionUID = -7220284719136971689L;

    private Form form;

    private FormBaseSetting baseSetting;

    private List<FormLayoutMultiple> formLayoutMultipleList;

    private List<FormLayoutVersion> layoutVersionList;

    private List<SubForm> subFormList;

    private List<FormField> fieldList;

    private List<ComplexField> complexFieldList;

    private List<PanelField> panelFieldList;

    private List<FormTableField> formTableFieldList;

    /**
     * Holds FormTableDto objects, a different type from the FormTableField entries in
     * formTableFieldList. The two lists are set independently and nothing here ties their entries
     * together.
     */
    private List<FormTableDto> formTableList;

    private List<FieldOption> fieldOptionList;

    /**
     * Maps a Long key to a list of page layouts. It is independent of pageLayoutList, so setting
     * one leaves the other unchanged, and a caller that fills only one must read from that one.
     */
    private Map<Long, List<PageLayoutEntity>> pageLayoutMap;

    private List<FormDataRelateConfig> dataConfigList;

    private List<FormViewRelateConfig> viewConfigList;

    private List<SubFormConfig> subFormConfigList;

    private List<FormDisplayFormatConfig> displayFormatConfigList;

    private List<FormEcode> formEcodeList;

    private List<FormFieldGroup> fieldGroupList;

    private List<FdLinkage> fdLinkageList;

    private List<FormViewLinkage> formViewLinkageList;

    private List<FormAttachmentConfig> formAttachmentConfigList;

    private List<FormDataValidate> formDataValidates;

    private List<FormStyle> formStyleList;

    private List<FieldLayout> fieldLayoutList;

    private List<PageLayoutEntity> pageLayoutList;

    private FormDataCopyDto formDataCopyDto;

    private SimpleEmployee sourceEmployee;

    /**
     * Declared as a Set despite its name, so repeated ids collapse to one entry. No order is kept
     * unless the caller supplies an ordered Set implementation.
     */
    private Set<Long> layoutFieldIdList;

    /**
     * Unlike layoutFieldIdList this is a List, so it keeps insertion order and may hold the same
     * id more than once.
     */
    private List<Long> sourceFieldIdList;

    /**
     * Holds ids as String rather than Long, so matching them against sourceFieldIdList or
     * layoutFieldIdList needs one side converted. For example, "15" equals Long 15 only after
     * Long.parseLong or String.valueOf.
     */
    private List<String> deleteFieldIdList;

    /**
     * Returns the stored reference, which is null until setForm has been called.
     */
    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public List<FormTableDto> getFormTableList() {
        return formTableList;
    }

    public void setFormTableList(List<FormTableDto> formTableList) {
        this.formTableList = formTableList;
    }

    public FormBaseSetting getBaseSetting() {
        return baseSetting;
    }

    public void setBaseSetting(FormBaseSetting baseSetting) {
        this.baseSetting = baseSetting;
    }

    public List<FormLayoutMultiple> getFormLayoutMultipleList() {
        return formLayoutMultipleList;
    }

    public void setFormLayoutMultipleList(List<FormLayoutMultiple> formLayoutMultipleList) {
        this.formLayoutMultipleList = formLayoutMultipleList;
    }

    public List<FormLayoutVersion> getLayoutVersionList() {
        return layoutVersionList;
    }

    public void setLayoutVersionList(List<FormLayoutVersion> layoutVersionList) {
        this.layoutVersionList = layoutVersionList;
    }

    public List<SubForm> getSubFormList() {
        return subFormList;
    }

    public void setSubFormList(List<SubForm> subFormList) {
        this.subFormList = subFormList;
    }

    /**
     * Returns the list itself rather than a copy, so adding to or removing from the result changes
     * this object's fieldList for every other holder.
     */
    public List<FormField> getFieldList() {
        return fieldList;
    }

    /**
     * Stores the caller's list without copying it. Later changes the caller makes to that list
     * show through getFieldList, and passing null clears the field.
     */
    public void setFieldList(List<FormField> fieldList) {
        this.fieldList = fieldList;
    }

    public List<ComplexField> getComplexFieldList() {
        return complexFieldList;
    }

    public void setComplexFieldList(List<ComplexField> complexFieldList) {
        this.complexFieldList = complexFieldList;
    }

    public List<PanelField> getPanelFieldList() {
        return panelFieldList;
    }

    public void setPanelFieldList(List<PanelField> panelFieldList) {
        this.panelFieldList = panelFieldList;
    }

    public List<FormTableField> getFormTableFieldList() {
        return formTableFieldList;
    }

    public void setFormTableFieldList(List<FormTableField> formTableFieldList) {
        this.formTableFieldList = formTableFieldList;
    }

    public List<FieldOption> getFieldOptionList() {
        return fieldOptionList;
    }

    public void setFieldOptionList(List<FieldOption> fieldOptionList) {
        this.fieldOptionList = fieldOptionList;
    }

    /**
     * Returns the live map. A key absent from it yields null from get, not an empty list, so
     * callers iterating layouts by key need a null check or getOrDefault.
     */
    public Map<Long, List<PageLayoutEntity>> getPageLayoutMap() {
        return pageLayoutMap;
    }

    public void setPageLayoutMap(Map<Long, List<PageLayoutEntity>> pageLayoutMap) {
        this.pageLayoutMap = pageLayoutMap;
    }

    public List<FormDataRelateConfig> getDataConfigList() {
        return dataConfigList;
    }

    public void setDataConfigList(List<FormDataRelateConfig> dataConfigList) {
        this.dataConfigList = dataConfigList;
    }

    public List<FormViewRelateConfig> getViewConfigList() {
        return viewConfigList;
    }

    public void setViewConfigList(List<FormViewRelateConfig> viewConfigList) {
        this.viewConfigList = viewConfigList;
    }

    public List<SubFormConfig> getSubFormConfigList() {
        return subFormConfigList;
    }

    public void setSubFormConfigList(List<SubFormConfig> subFormConfigList) {
        this.subFormConfigList = subFormConfigList;
    }

    public List<FormDisplayFormatConfig> getDisplayFormatConfigList() {
        return displayFormatConfigList;
    }

    public void setDisplayFormatConfigList(List<FormDisplayFormatConfig> displayFormatConfigList) {
        this.displayFormatConfigList = displayFormatConfigList;
    }

    public List<FormEcode> getFormEcodeList() {
        return formEcodeList;
    }

    public void setFormEcodeList(List<FormEcode> formEcodeList) {
        this.formEcodeList = formEcodeList;
    }

    public List<FormFieldGroup> getFieldGroupList() {
        return fieldGroupList;
    }

    public void setFieldGroupList(List<FormFieldGroup> fieldGroupList) {
        this.fieldGroupList = fieldGroupList;
    }

    public List<FdLinkage> getFdLinkageList() {
        return fdLinkageList;
    }

    public void setFdLinkageList(List<FdLinkage> fdLinkageList) {
        this.fdLinkageList = fdLinkageList;
    }

    public List<FormViewLinkage> getFormViewLinkageList() {
        return formViewLinkageList;
    }

    public void setFormViewLinkageList(List<FormViewLinkage> formViewLinkageList) {
        this.formViewLinkageList = formViewLinkageList;
    }

    public List<FormAttachmentConfig> getFormAttachmentConfigList() {
        return formAttachmentConfigList;
    }

    public void setFormAttachmentConfigList(List<FormAttachmentConfig> formAttachmentConfigList) {
        this.formAttachmentConfigList = formAttachmentConfigList;
    }

    public List<FormDataValidate> getFormDataValidates() {
        return formDataValidates;
    }

    public void setFormDataValidates(List<FormDataValidate> formDataValidates) {
        this.formDataValidates = formDataValidates;
    }

    public List<FormStyle> getFormStyleList() {
        return formStyleList;
    }

    public void setFormStyleList(List<FormStyle> formStyleList) {
        this.formStyleList = formStyleList;
    }

    public List<FieldLayout> getFieldLayoutList() {
        return fieldLayoutList;
    }

    public void setFieldLayoutList(List<FieldLayout> fieldLayoutList) {
        this.fieldLayoutList = fieldLayoutList;
    }

    public List<PageLayoutEntity> getPageLayoutList() {
        return pageLayoutList;
    }

    public void setPageLayoutList(List<PageLayoutEntity> pageLayoutList) {
        this.pageLayoutList = pageLayoutList;
    }

    /**
     * Returns whatever copy parameters were set. Nothing in this class reads them, so they take
     * effect only where other code consults them.
     */
    public FormDataCopyDto getFormDataCopyDto() {
        return formDataCopyDto;
    }

    public void setFormDataCopyDto(FormDataCopyDto formDataCopyDto) {
        this.formDataCopyDto = formDataCopyDto;
    }

    public SimpleEmployee getSourceEmployee() {
        return sourceEmployee;
    }

    public void setSourceEmployee(SimpleEmployee sourceEmployee) {
        this.sourceEmployee = sourceEmployee;
    }

    /**
     * Returns a Set from a getter named like a list. Callers needing indexed access must copy it
     * into a List first.
     */
    public Set<Long> getLayoutFieldIdList() {
        return layoutFieldIdList;
    }

    public void setLayoutFieldIdList(Set<Long> layoutFieldIdList) {
        this.layoutFieldIdList = layoutFieldIdList;
    }

    public List<Long> getSourceFieldIdList() {
        return sourceFieldIdList;
    }

    public void setSourceFieldIdList(List<Long> sourceFieldIdList) {
        this.sourceFieldIdList = sourceFieldIdList;
    }

    public List<String> getDeleteFieldIdList() {
        return deleteFieldIdList;
    }

    /**
     * Stores the string ids exactly as given, with no trimming, parsing or duplicate check.
     */
    public void setDeleteFieldIdList(List<String> deleteFieldIdList) {
        this.deleteFieldIdList = deleteFieldIdList;
    }
}
