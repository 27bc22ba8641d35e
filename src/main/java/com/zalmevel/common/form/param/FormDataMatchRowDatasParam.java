/*
 * Carries the inputs for matching rows of a detail table: the detail rows grouped by table name,
 * the sub form id, the main record's data id, a condition string and a sub-table name. It only
 * stores these values through plain getters and setters and does no checking, so every field stays
 * null until a caller sets it.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.dto.data.FormDataDetailDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 传入的参数对象
 *
 */
public class FormDataMatchRowDatasParam implements Serializable {
    /**
     * FormDataParam and FormDataShowContentParam use this same value; changing it makes earlier
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2815286386625823838L;


    /**
     * 明细表的数据
     * key: 为明细表的表名
     * value: 为该明细表的行数据
     */
    private Map<String, List<FormDataDetailDto>> detailDtos;

    /**
     * 查询的明细表的id
     */
    private Long subFormId;

    /**
     * 主表的dataid
     */
    private Long dataId;

    /**
     * 匹配条件
     */
    private String condition;

    /**
     * Nothing here checks that this name appears as a key of detailDtos.
     */
    private String subTableName;

    /**
     * Returns the stored map itself, so a caller's changes to it show up in this object.
     */
    public Map<String, List<FormDataDetailDto>> getDetailDtos() {
        return detailDtos;
    }

    public void setDetailDtos(Map<String, List<FormDataDetailDto>> detailDtos) {
        this.detailDtos = detailDtos;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getSubTableName() {
        return subTableName;
    }

    public void setSubTableName(String subTableName) {
        this.subTableName = subTableName;
    }
}
