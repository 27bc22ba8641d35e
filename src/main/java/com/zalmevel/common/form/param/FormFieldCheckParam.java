/*
 * Bundles the inputs for checking form fields into one serializable bean whose getters and setters
 * only store and return values. Field data comes in new and old pairs, once as FormTableField
 * lists and once as fastjson JSONObject lists, and checkEnumList holds the FormFieldCheckEnum
 * checks to run. Every flag is a boxed Boolean that is null until set, except needSubFormList,
 * which starts as true.
 */
package com.zalmevel.common.form.param;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.physical.entity.FormTableField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *@Description 表单字段校验参数
 */
public class FormFieldCheckParam implements Serializable {

    private static final long serialVersionUID = 970185045327339521L;

    // 是否检查所有规则
    private Boolean needCheckAllRule;

    /**
     * The getter returns this list reference itself, so it is null until set and shared with
     * whoever set it.
     */
    private List<FormFieldCheckEnum> checkEnumList;

    // 新字段数据
    private List<FormTableField> newDataList;

    // 原字段数据
    private List<FormTableField> oldDataList;

    // 表单id
    private Long formId;

    // 是否物理表
    private Boolean isPhysical;

    private String module;//表单模块

    // 需要校验表索引情况
    private Boolean needCheckTableIndex;

    // 移除数据key最大字符串校验
    private Boolean needIgnoreDataKeyMaxLenCheck;

    /**
     * JSONObject counterpart to newDataList; nothing in this class keeps the two lists in step, so
     * callers fill whichever form they need.
     */
    private List<JSONObject> newDataObjList;

    /**
     * Old-data counterpart to newDataObjList, also null until set and also independent of
     * oldDataList.
     */
    private List<JSONObject> oldDataObjList;

    /**
     * The only field with an initializer, so a freshly built instance reports true here while
     * every other Boolean reads null.
     */
    private Boolean needSubFormList = true;

    /**
     * Open map for extra values; it has no initializer, so getExtendParams returns null until
     * setExtendParams is called.
     */
    private Map<String,Object> extendParams;

    public Boolean getNeedCheckAllRule() {
        return needCheckAllRule;
    }

    public void setNeedCheckAllRule(Boolean needCheckAllRule) {
        this.needCheckAllRule = needCheckAllRule;
    }

    public List<FormFieldCheckEnum> getCheckEnumList() {
        return checkEnumList;
    }

    public void setCheckEnumList(List<FormFieldCheckEnum> checkEnumList) {
        this.checkEnumList = checkEnumList;
    }

    public List<FormTableField> getNewDataList() {
        return newDataList;
    }

    public void setNewDataList(List<FormTableField> newDataList) {
        this.newDataList = newDataList;
    }

    public List<FormTableField> getOldDataList() {
        return oldDataList;
    }

    public void setOldDataList(List<FormTableField> oldDataList) {
        this.oldDataList = oldDataList;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Returns the boxed value as stored, so an unset flag comes back as null rather than false.
     */
    public Boolean getIsPhysical() {
        return isPhysical;
    }

    public void setIsPhysical(Boolean physical) {
        isPhysical = physical;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getNeedCheckTableIndex() {
        return needCheckTableIndex;
    }

    public void setNeedCheckTableIndex(Boolean needCheckTableIndex) {
        this.needCheckTableIndex = needCheckTableIndex;
    }

    public Boolean getNeedIgnoreDataKeyMaxLenCheck() {
        return needIgnoreDataKeyMaxLenCheck;
    }

    public void setNeedIgnoreDataKeyMaxLenCheck(Boolean needIgnoreDataKeyMaxLenCheck) {
        this.needIgnoreDataKeyMaxLenCheck = needIgnoreDataKeyMaxLenCheck;
    }

    public List<JSONObject> getNewDataObjList() {
        return newDataObjList;
    }

    public void setNewDataObjList(List<JSONObject> newDataObjList) {
        this.newDataObjList = newDataObjList;
    }

    public List<JSONObject> getOldDataObjList() {
        return oldDataObjList;
    }

    public void setOldDataObjList(List<JSONObject> oldDataObjList) {
        this.oldDataObjList = oldDataObjList;
    }

    public Boolean getNeedSubFormList() {
        return needSubFormList;
    }

    public void setNeedSubFormList(Boolean needSubFormList) {
        this.needSubFormList = needSubFormList;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }
}
