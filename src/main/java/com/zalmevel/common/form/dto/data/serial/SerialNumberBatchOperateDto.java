/*
 * Bundles the inputs for one batch serial-number run: the FormData list, a String-keyed map of
 * fastjson JSONObject layout details, a form id and three flags. Nothing here validates or copies
 * the list or map; the setters keep the caller's references.
 */
package com.zalmevel.common.form.dto.data.serial;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.data.FormData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * @description: 编号批量操作Dto
 */
public class SerialNumberBatchOperateDto implements Serializable {
    private static final long serialVersionUID = 1661513778452634062L;
    /**
     * 参与编号计算的formdata
     */
    private List<FormData> formDataList;
    /**
     * 表单字段布局详情
     */
    private Map<String, JSONObject> layoutDetailMap;
    /**
     * 物理表操作还是表操作
     */
    private boolean physicalTable;
    /**
     * 是否为插入
     */
    private boolean insert;

    /**
     * Boxed Long, so it stays null until set.
     */
    private Long formId;

    /**
     * 是否为新表单
     */
    private boolean newForm;

    /**
     * The three flags are primitive booleans, so unset they read false rather than null, unlike
     * the Boolean fields in the other DTOs.
     */
    public boolean isPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public boolean isInsert() {
        return insert;
    }

    public void setInsert(boolean insert) {
        this.insert = insert;
    }

    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }

    public void setLayoutDetailMap(Map<String, JSONObject> layoutDetailMap) {
        this.layoutDetailMap = layoutDetailMap;
    }

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public Map<String, JSONObject> getLayoutDetailMap() {
        return layoutDetailMap;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public boolean isNewForm() {
        return newForm;
    }

    public void setNewForm(boolean newForm) {
        this.newForm = newForm;
    }
}
