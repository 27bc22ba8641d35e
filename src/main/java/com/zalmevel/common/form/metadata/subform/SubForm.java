/*
 * Describes one sub-form of a form: its title, related data table, data key, table name, sort
 * columns, display order, layout placement and default row count. The class only holds values. The
 * constructor that takes an id passes it to BaseEntity, while the no-argument constructor leaves
 * everything to the setters. Two delete markers are kept, the isDelete flag and the deleteType
 * code, and no method here keeps them in step.
 */
package com.zalmevel.common.form.metadata.subform;

import java.util.Date;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * A detail (sub) form of a form.
 */
public class SubForm extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Form form;
    private String title;
    private String describe;
    private RelateDataTable relateDataTable;
    /**
     * subFormId is a String and is separate from the Long id held through BaseEntity; nothing here
     * links the two.
     */
    private String subFormId;
    private String dataKey;
    private String otherProperties;
    /**
     * showOrder is a Double, so it is null when unset, and anything that sorts by it must handle
     * null.
     */
    private Double showOrder;
    private String sortColumns;
    private String tableName;
    /** Whether the sub form is deleted (as FormField's isDelete). */
    private boolean isDelete;

    /**
     * Leaves every field at its default: references are null and isDelete is false.
     */
    public SubForm() {
    }

    /**
     * Passes the id to the BaseEntity constructor; every field of this class stays at its default.
     */
    public SubForm(Long id) {
        super(id);
    }

    /**
     * The getter is named isDelete and the setter setDelete, so JavaBean introspection sees the
     * property as delete, not isDelete.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public RelateDataTable getRelateDataTable() {
        return relateDataTable;
    }

    public void setRelateDataTable(RelateDataTable relateDataTable) {
        this.relateDataTable = relateDataTable;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public String getSortColumns() {
        return sortColumns;
    }

    public void setSortColumns(String sortColumns) {
        this.sortColumns = sortColumns;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    private Date createTime;

    private String layoutComponentId;

    /**
     * defaultRows is a Long with no default and no range check, so null, zero or negative values
     * are stored as given.
     */
    private Long defaultRows;

    private String layoutDetail;

    private Integer deleteType;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLayoutComponentId() {
        return layoutComponentId;
    }

    public void setLayoutComponentId(String layoutComponentId) {
        this.layoutComponentId = layoutComponentId;
    }

    public Long getDefaultRows() {
        return defaultRows;
    }

    public void setDefaultRows(Long defaultRows) {
        this.defaultRows = defaultRows;
    }

    public String getLayoutDetail() {
        return layoutDetail;
    }

    public void setLayoutDetail(String layoutDetail) {
        this.layoutDetail = layoutDetail;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }
}
