/*
 * Mirrors a form's identity and storage flags in a flat, serializable object and converts between
 * it and the Form metadata type in both directions. The operator is kept only as an employee id.
 * Jackson writes both Long ids as JSON strings, so 42 becomes "42".
 */
package com.zalmevel.common.form.dto.form;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

/**
 * 对应 com.zalmevel.common.form.metadata.Form 的 dto
 */
public class FormLocalDto implements Serializable {

    private static final long serialVersionUID = 97676251901590323L;

    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 操作人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operator;

    /**
     * 模块来源
     */
    private ModuleSource module;

    /**
     * 是否为物理表
     */
    private boolean physicalTable;

    /**
     * 是否为多版本
     */
    private boolean isMulti;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public boolean isPhysicalTable() {
        return physicalTable;
    }

    public void setPhysicalTable(boolean physicalTable) {
        this.physicalTable = physicalTable;
    }

    public boolean isMulti() {
        return isMulti;
    }

    /**
     * Named setMulti and isMulti, so JavaBeans tools and Jackson see this property as multi.
     */
    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    /**
     * Returns null for a null form. Otherwise it copies six values, reducing the operator employee
     * to its id and leaving the id null when the form has no operator.
     */
    public static FormLocalDto convertToDto(Form form) {
        if (form != null) {
            FormLocalDto formLocalDto = new FormLocalDto();
            formLocalDto.setId(form.getId());
            formLocalDto.setMulti(form.isMulti());
            formLocalDto.setModule(form.getModule());
            formLocalDto.setOperator(form.getOperator() != null ? form.getOperator().getId() : null);
            formLocalDto.setPhysicalTable(form.isPhysicalTable());
            formLocalDto.setTenantKey(form.getTenantKey());
            return formLocalDto;
        }
        return null;
    }

    /**
     * Returns null for a null DTO. Otherwise it copies the same six values back onto a new Form.
     */
    public static Form convertToForm(FormLocalDto formLocalDto) {
        if (formLocalDto != null) {
            Form form = new Form();
            form.setId(formLocalDto.getId());
            form.setMulti(formLocalDto.isMulti());
            form.setModule(formLocalDto.getModule());
            // An employee is always built here, so a DTO whose operator is null yields a Form
            // whose operator is an employee with a null id, not a null operator; a round trip
            // through convertToDto then gives back the null id.
            SimpleEmployee employee = new SimpleEmployee();
            employee.setId(formLocalDto.getOperator());
            form.setOperator(employee);
            form.setPhysicalTable(formLocalDto.isPhysicalTable());
            form.setTenantKey(formLocalDto.getTenantKey());
            return form;
        }
        return null;
    }
}
