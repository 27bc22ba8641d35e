/*
 * Pairs a flat, string-based view of a form with conversions to and from the Form metadata object.
 * toSimpleFormDto reads a Form into strings and boxed flags. mergeForm writes a DTO back onto an
 * existing Form, or onto a new one when none is given, filling absent DTO values from the existing
 * form or from creation defaults.
 */
package com.zalmevel.common.form.dto.form;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;

/**
 * 表单项对象数据传输
 *
 */
public class SimpleFormDto implements Serializable {

    private static final long serialVersionUID = 7055487396207346665L;

    /**
     * Jackson writes the id as a JSON string, keeping 64-bit values exact for JavaScript clients.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long id;

    private String name;

    /**
     * 表单状态
     */
    private String status;

    /**
     * 是否逻辑删除
     */
    private Boolean isDelete;

    /**
     * 表单描述
     */
    private String describe;

    /**
     * 是否物理表
     */
    private Boolean physicalTable;

    /**
     * 所属模块
     */
    private String module;

    /**
     * 产品来源
     */
    private String ownership;

    /**
     * 是否主子表
     */
    private Boolean isMulti;

    /**
     * dataKey
     */
    private String dataKey;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Boolean getPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(Boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public Boolean getIsMulti() {
        return isMulti;
    }

    public void setIsMulti(Boolean isMulti) {
        this.isMulti = isMulti;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    //--------------------------------------- public methods ----------------------- //

    public static SimpleFormDto toSimpleFormDto(Form form) {
        // Requires a non-null form whose module, status and ownership are non-null, since each is
        // dereferenced; dataKey is not set here and stays null.
        SimpleFormDto simpleFormDto = new SimpleFormDto();
        simpleFormDto.setId(form.getId());
        simpleFormDto.setName(form.getName());
        // Stores the enum constant name, which is the text ModuleSource.valueOf accepts in
        // mergeForm.
        simpleFormDto.setModule(form.getModule().name());
        // Stores the status description text rather than the enum name; ownership below is stored
        // the same way.
        simpleFormDto.setStatus(form.getStatus().getDescription());
        simpleFormDto.setIsMulti(form.isMulti());
        simpleFormDto.setDelete(form.isDelete());
        simpleFormDto.setDescribe(form.getDescribe());
        simpleFormDto.setPhysicalTable(form.isPhysicalTable());
        simpleFormDto.setOwnership(form.getOwnership().getDescription());
        return simpleFormDto;
    }

    /**
     * Mutates and returns the given form, or a new Form when form is null. Name, table name and
     * module are always overwritten; every other field takes the DTO value when it is non-null,
     * otherwise the form's current value, or a creation default for a new form.
     */
    public static Form mergeForm(SimpleFormDto simpleFormDto, Form form) {
        boolean oldIdIsNull = false;
        // 未传入表单时新建，空值字段取新建默认值
        if (form == null) {
            // Tells the ternaries below to use creation defaults instead of the form's own values,
            // which a freshly made Form does not yet have.
            oldIdIsNull = true;
            form = new Form();
        }
        // The DTO's dataKey becomes the table name, and it is written even when null, clearing any
        // previous value.
        form.setTableName(simpleFormDto.getDataKey());
        form.setName(simpleFormDto.getName());
        // The module name formdatareport has no direct mapping here and is stored as
        // ModuleSource.biaoge.
        if (ModuleSource.formdatareport.name().equals(simpleFormDto.getModule())) {
            form.setModule(ModuleSource.biaoge);
        } else {
            // Enum.valueOf throws IllegalArgumentException for a name that matches no constant and
            // NullPointerException when the module is null.
            form.setModule(ModuleSource.valueOf(simpleFormDto.getModule()));
        }
        // Nested ternary: DTO id if present, else null for a new form, else the form's current id.
        // Example: new form and null DTO id gives null; existing form with id 5 and null DTO id
        // keeps 5.
        form.setId(simpleFormDto.getId() == null ? oldIdIsNull ? null : form.getId() : simpleFormDto.getId());
        // A non-null status must be an exact FormStatus constant name for valueOf to succeed.
        // Example: new form with null status gets FormStatus.enable; existing form keeps its own
        // status.
        form.setStatus(simpleFormDto.getStatus() == null ? oldIdIsNull ? FormStatus.enable : form.getStatus() : FormStatus.valueOf(simpleFormDto.getStatus()));
        // New forms default to multi true, delete false, an empty description and physicalTable
        // true when the DTO leaves these null.
        form.setMulti(simpleFormDto.getIsMulti() == null ? oldIdIsNull ? true : form.isMulti() : simpleFormDto.getIsMulti());
        form.setDelete(simpleFormDto.getDelete() == null ? oldIdIsNull ? false : form.isDelete() : simpleFormDto.getDelete());
        form.setDescribe(simpleFormDto.getDescribe() == null ? oldIdIsNull ? "" : form.getDescribe() : simpleFormDto.getDescribe());
        form.setPhysicalTable(simpleFormDto.getPhysicalTable() == null ? oldIdIsNull ? true : form.isPhysicalTable() : simpleFormDto.getPhysicalTable());
        // A non-null ownership must match a FormType constant name; a new form without one gets
        // FormType.company.
        form.setOwnership(simpleFormDto.getOwnership() == null ? oldIdIsNull ? FormType.company : form.getOwnership() : FormType.valueOf(simpleFormDto.getOwnership()));
        return form;
    }


}
