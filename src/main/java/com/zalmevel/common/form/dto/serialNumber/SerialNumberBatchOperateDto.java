/*
 * Bundles what one batch serial-number operation needs: the form data to number, layout details,
 * two mode flags and the acting user. Accessors only store and return fields with no checks, so
 * unset object fields are null.
 */
package com.zalmevel.common.form.dto.serialNumber;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 批量操作流水号dto
 */
public class SerialNumberBatchOperateDto implements Serializable {
    private static final long serialVersionUID = 1661513778452634062L;
    /**
     * 表单数据列表
     */
    private List<FormData> formDataList;

    /**
     * 布局详情map  key=表单id+ terminalType
     */
    private Map<String, JSONObject> layoutDetailMap;

    /**
     * true=访问的方法有指定数据source
     */
    private boolean physicalTable;

    /**
     * true=是删除可重用 直接使用前面流水号的值 false=直接抛出流水号不允许编辑的异常 默认是false
     */
    private boolean insert;

    /**
     * 操作流水号的人员
     */
    private SimpleEmployee user;

    public void setUser(SimpleEmployee user) {
        this.user = user;
    }

    public SimpleEmployee getUser() {
        return user;
    }
    /**
     * Both flags are primitive booleans, so an instance whose setters are never called reads false
     * for each.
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

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen through
     * the getter.
     */
    public void setFormDataList(List<FormData> formDataList) {
        this.formDataList = formDataList;
    }

    /**
     * As with the list, the map reference is kept as passed, and null is accepted.
     */
    public void setLayoutDetailMap(Map<String, JSONObject> layoutDetailMap) {
        this.layoutDetailMap = layoutDetailMap;
    }

    public List<FormData> getFormDataList() {
        return formDataList;
    }

    public Map<String, JSONObject> getLayoutDetailMap() {
        return layoutDetailMap;
    }

}
