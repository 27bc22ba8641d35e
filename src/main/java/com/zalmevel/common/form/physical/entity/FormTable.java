/*
 * Describes a physical table behind a form. It holds the linked Form, a lowercase table name, the
 * table type, two display names, audit times and operator, a row count and deletion markers. An
 * instance can be copied with clone, assembled by the nested Builder, or filled from a
 * FormTableDto. Table names are lowercased on every set and every read, so equality sees one case
 * only. The name and formName getters fill each other in lazily, so reading one can change the
 * value stored in its own field.
 */
package com.zalmevel.common.form.physical.entity;

import cn.hutool.core.util.ObjectUtil;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.physical.enums.FormTableType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormTable extends BaseEntity implements Cloneable{
    private static final Logger logger = LoggerFactory.getLogger(FormTable.class);
    private static final long serialVersionUID = 990980876493102076L;
    private Form form;
    private String tableName;
    private Date createTime;
    private Date updateTime;
    private SimpleEmployee operator;
    private FormTableType tableType;
    private String formName;
    private String name;
    private String otherProperties;
    private Integer dataCount;
    private boolean isSubForm;
    private boolean systemTable;

    /**
     * Starts as false rather than null. Its accessors are deprecated; deleteState is the Integer
     * marker kept alongside it, and the DTO conversion copies both.
     */
    private Boolean deleteType = false;
    private Integer deleteState;

    /**
     * Jackson's ToStringSerializer writes this id to JSON as a string, so JavaScript clients keep
     * every digit of large ids.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    public FormTable() {
    }

    public FormTable(String tableName) {
        this.setTableName(tableName);
    }

    /**
     * Sets only the inherited id; every other field keeps its default.
     */
    public FormTable(Long Id) {
        this.setId(Id);
    }
    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    /**
     * Falls back to formName when name is null or empty, as judged by Hutool's isEmpty, and stores
     * that fallback. After that, name stays filled even if formName later changes. Example: with
     * name null and formName "Orders", this returns "Orders" and name becomes "Orders".
     */
    public String getName() {
        if (ObjectUtil.isEmpty(name))
            name = formName;
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystemTable() {
        return systemTable;
    }

    public void setSystemTable(boolean systemTable) {
        this.systemTable = systemTable;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    /**
     * Lowercases again on read. The setter already stores lowercase, so a value set as "T_Order"
     * comes back as "t_order", and null stays null.
     */
    public String getTableName() {
        // 表名转小写
        if (tableName != null) {
            return tableName.toLowerCase();
        }
        return null;
    }

    /**
     * Stores the name lowercased, which also makes equals treat tables set as "ABC" and "abc" as
     * the same.
     */
    public void setTableName(String tableName) {
        // 表名转小写
        if (tableName != null) {
            this.tableName = tableName.toLowerCase();
        } else {
            this.tableName = null;
        }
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

    public FormTableType getTableType() {
        return tableType;
    }

    public void setTableType(FormTableType tableType) {
        this.tableType = tableType;
    }

    /**
     * Mirror of getName: an empty formName is replaced by name and kept. If both are empty, the
     * result is whatever name holds, either null or an empty string.
     */
    public String getFormName() {
        if (ObjectUtil.isEmpty(formName))
            formName = name;
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public Integer getDataCount() {
        return dataCount;
    }

    public void setDataCount(Integer dataCount) {
        this.dataCount = dataCount;
    }

    public boolean isSubForm() {
        return isSubForm;
    }

    /**
     * The flag is read through isSubForm and written through setIsSubForm, so the two accessors do
     * not share a name stem.
     */
    public void setIsSubForm(boolean subForm) {
        this.isSubForm = subForm;
    }

    @Deprecated
    public Boolean getDeleteType() {
        return deleteType;
    }

    @Deprecated
    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }

    public Integer getDeleteState() {
        return deleteState;
    }

    public void setDeleteState(Integer deleteState) {
        this.deleteState = deleteState;
    }

    /**
     * Equality needs the same concrete class and equal inherited state. It then compares form,
     * tableName, both times, operator, tableType, formName and otherProperties; name, dataCount,
     * the boolean flags, the delete markers and formTableId play no part. The formName field is
     * read directly, and getFormName may fill it from name, so calling that getter can change the
     * result of equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        FormTable other = (FormTable) o;
        return Objects.equals(this.form, other.form) && Objects.equals(this.tableName, other.tableName)
            && Objects.equals(this.createTime, other.createTime) && Objects.equals(this.updateTime, other.updateTime)
            && Objects.equals(this.operator, other.operator) && Objects.equals(this.tableType, other.tableType)
            && Objects.equals(this.formName, other.formName)
            && Objects.equals(this.otherProperties, other.otherProperties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.form, this.tableName, this.createTime, this.updateTime, this.operator,
            this.tableType, this.tableName, this.otherProperties);
    }

    /**
     * Copies through the inherited clone. If cloning is refused, the error is logged and null is
     * returned instead of an exception, so callers must check for null.
     */
    @Override
    public FormTable clone() {
        FormTable table = null;
        try {
            table = (FormTable)super.clone();
        }
        catch (CloneNotSupportedException e) {
            logger.error("error", e);
        }
        return table;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects seven values and applies them in build through the normal setters, so the table
     * name is lowercased and unset values stay null. Times, operator, count, flags and delete
     * markers are left at their defaults.
     */
    public final static class Builder {
        private Long id;
        private Form form;
        private String tableName;
        private FormTableType tableType;
        private String name;
        private String formName;
        private String otherProperties;

        private Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder form(Form form) {
            this.form = form;
            return this;
        }

        public Builder tableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builder tableType(FormTableType tableType) {
            this.tableType = tableType;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder formName(String formName) {
            this.formName = formName;
            return this;
        }

        public Builder otherProperties(String otherProperties) {
            this.otherProperties = otherProperties;
            return this;
        }

        /**
         * Each call creates a new FormTable, so one Builder can produce several separate instances
         * holding the same values.
         */
        public FormTable build() {
            FormTable formTable = new FormTable();
            formTable.setId(id);
            formTable.setForm(form);
            formTable.setTableName(tableName);
            formTable.setTableType(tableType);
            formTable.setName(name);
            formTable.setFormName(formName);
            formTable.setOtherProperties(otherProperties);
            return formTable;
        }
    }

    /**
     * Copies a DTO field by field and fails with NullPointerException on a null DTO, because getId
     * is called on it first. Operator, createTime and updateTime are not copied.
     */
    public static FormTable convertToFormTable(FormTableDto formTableDto) {
        FormTable formTable = new FormTable();
        formTable.setId(formTableDto.getId());
        formTable.setFormName(formTableDto.getFormName());
        formTable.setSystemTable(formTableDto.isSystemTable());
        formTable.setTableType(formTableDto.getTableType());
        formTable.setForm(formTableDto.getForm());
        formTable.setDataCount(formTableDto.getDataCount());
        formTable.setDeleteState(formTableDto.getDeleteState());
        // Name is not read from the DTO: it comes from formName through the getName fallback, so
        // this must run after setFormName. A DTO formName of "Orders" gives name "Orders"; a null
        // formName leaves name null.
        formTable.setName(formTable.getName());
        formTable.setTableName(formTableDto.getTableName());
        formTable.setFormTableId(formTableDto.getFormTableId());
        formTable.setOtherProperties(formTableDto.getOtherProperties());
        formTable.setDeleteType(formTableDto.getDeleteType());
        return formTable;
    }

}
