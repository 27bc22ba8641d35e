/*
 * Holds the inputs for checking form data for repeats: the form id, the rows to check, whether and
 * which repeat-check settings to use, how to treat a repeat, the data ids to compare against and
 * three check flags. It is a plain holder with getters and setters and no logic. useSetting starts
 * true and every other field starts null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.setting.validate.enums.TreatmentMethodEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 表单查重逻辑的入参
 *
 */

public class FormDataRepeatCheckParam implements Serializable {
    /**
     * Changing this value breaks deserialization of earlier instances.
     */
    private static final long serialVersionUID = 6574894933097364475L;

    /**
     * 主表id
     */
    private Long formId;

    /**
     * 校验重复的数据行
     */
    private List<FormData> formDataList;

    /**
     * 是否使用查重设置去查询
     */
    private Boolean useSetting = true;

    /**
     * 查重设置的id
     */
    private List<Long> settingIds;

    /**
     * 查重的处理方式
     */
    private TreatmentMethodEnum checkMethod;

    /**
     * 进行比较的数据Id
     */
    private List<Long> compareDataId;

    /**
     * 是否处理formDataList
     */
    private Boolean isCheckFormDataList;

    /**
     * 是否校验表单唯一性字段
     */
    private Boolean isCheckUniqueField;

    /**
     * 是否对所有行进行唯一性校验
     */
    private Boolean isCheckAll;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }

    /**
     * Defaults to true; null can be set and must be handled by code that unboxes it.
     */
    public Boolean getUseSetting() {
        return useSetting;
    }

    public void setUseSetting(Boolean useSetting) {
        this.useSetting = useSetting;
    }

    public List<Long> getSettingIds() {
        return settingIds;
    }

    public void setSettingIds(List<Long> settingIds) {
        this.settingIds = settingIds;
    }

    /**
     * The field name is singular but it holds a list of ids.
     */
    public List<Long> getCompareDataId() {
        return compareDataId;
    }

    public void setCompareDataId(List<Long> compareDataId) {
        this.compareDataId = compareDataId;
    }

    /**
     * Named getIsCheck..., so JavaBeans derives the property name isCheckFormDataList from it
     * rather than checkFormDataList.
     */
    public Boolean getIsCheckFormDataList() {
        return isCheckFormDataList;
    }

    public void setIsCheckFormDataList(Boolean isCheckFormDataList) {
        this.isCheckFormDataList = isCheckFormDataList;
    }

    /**
     * Null unless set; nothing here picks a default treatment.
     */
    public TreatmentMethodEnum getCheckMethod() {
        return checkMethod;
    }

    public void setCheckMethod(TreatmentMethodEnum checkMethod) {
        this.checkMethod = checkMethod;
    }

    public Boolean getIsCheckUniqueField() {
        return isCheckUniqueField;
    }

    public void setIsCheckUniqueField(Boolean isCheckUniqueField) {
        this.isCheckUniqueField = isCheckUniqueField;
    }

    /**
     * Null until set, which is distinct from false.
     */
    public Boolean getIsCheckAll() {
        return isCheckAll;
    }

    public void setIsCheckAll(Boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
    }
}
