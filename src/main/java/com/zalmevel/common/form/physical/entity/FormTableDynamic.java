/*
 * Holds one dynamic row of form data: its FormData, field and column-value lists, redundancy
 * entries, a FormTable and a FormTableRel. It also carries audit times, two delete markers, a
 * tenant key and a temporary id. The parent link goes through FormTableDataRel, whose parent and
 * formTable are themselves FormTableDynamic rows, so rows chain through those links. There is no
 * logic besides accessors and clone, which logs the error and yields null if cloning is refused,
 * so callers of clone must check for null.
 */
package com.zalmevel.common.form.physical.entity;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormTableDynamic extends BaseEntity implements Cloneable{
    private static final Logger logger = LoggerFactory.getLogger(FormTableDynamic.class);
    private static final long serialVersionUID = 5838226818574335687L;
    /**
     * Reaches the parent row through a FormTableDataRel rather than pointing at another
     * FormTableDynamic directly.
     */
    private FormTableDataRel parent;
    private FormData formData;
    private List<FormTableField> fieldResList;
    private Date createTime;
    private Date updateTime;
    private List<FormTableColumnData> columnDataList;
    private FormTableRel formTableRel;
    /**
     * Two delete markers exist side by side: this primitive int starting at 0, and the Integer
     * deleteType below, which starts as null.
     */
    private int delete;

    private Integer deleteType;
    private double dataIndex;
    private List<FormTableDataRedundancy> reddRes;

    private String tenantKey;

    private Long tempId;

    private FormTable table;

    public FormTableDynamic() {
    }

    /**
     * Assigns the inherited id field directly rather than through setId.
     */
    public FormTableDynamic(long id) {
        this.id = id;
    }

    public List<FormTableColumnData> getColumnDataList() {
        return columnDataList;
    }

    public void setColumnDataList(List<FormTableColumnData> columnDataList) {
        this.columnDataList = columnDataList;
    }

    public Long getTempId() {
        return tempId;
    }

    public void setTempId(Long tempId) {
        this.tempId = tempId;
    }

    public String getTenantKey() {
        return tenantKey;
    }
    /**
     * Overrides the inherited setter and stores the key in this class's own tenantKey field, which
     * is what getTenantKey returns.
     */
    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public double getDataIndex() {
        return dataIndex;
    }

    public List<FormTableDataRedundancy> getReddRes() {
        return reddRes;
    }

    public void setReddRes(List<FormTableDataRedundancy> reddRes) {
        this.reddRes = reddRes;
    }

    public void setDataIndex(double dataIndex) {
        this.dataIndex = dataIndex;
    }

    public FormTableDataRel getParent() {
        return parent;
    }

    public void setParent(FormTableDataRel parent) {
        this.parent = parent;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public List<FormTableField> getFieldResList() {
        return fieldResList;
    }

    public void setFieldResList(List<FormTableField> fieldResList) {
        this.fieldResList = fieldResList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The relation is exposed under the property name formTableRes, although the field is
     * formTableRel.
     */
    public FormTableRel getFormTableRes() {
        return formTableRel;
    }

    public void setFormTableRes(FormTableRel formTableRel) {
        this.formTableRel = formTableRel;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public FormTable getTable() {
        return table;
    }

    public void setTable(FormTable table) {
        this.table = table;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    @Override
    public FormTableDynamic clone() {
        FormTableDynamic dynamic = null;
        try {
            dynamic = (FormTableDynamic)super.clone();
        }
        catch (CloneNotSupportedException e) {
            logger.error("error", e);
        }
        return dynamic;
    }

}
