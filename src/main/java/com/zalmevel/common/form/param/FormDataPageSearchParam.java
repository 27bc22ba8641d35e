/*
 * Holds paging and filter inputs for searching form data. It extends FormParam and overrides the
 * accessors for data id, form id, field ids, module and employee id, backing each with a field of
 * its own. Paging starts at page 1 with 10 rows and autoCount true, so these values are not null
 * unless a setter passes null.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.util.List;

public class FormDataPageSearchParam extends FormParam {


    /**
     * Fixed at 1L, so the serialized form does not change when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private Long dataId;

    private Long formId;

    private Long subFormId;

    private List<Long> fieldIds;

    /**
     * Defaults to 1; the setter takes any value, including null, zero or a negative number,
     * without checking it.
     */
    private Integer pageNo = 1;

    /**
     * Defaults to 10 rows, with no upper bound enforced here.
     */
    private Integer pageSize = 10;

    /**
     * Boxed Boolean that defaults to true; setting null makes unboxing it throw a
     * NullPointerException.
     */
    private Boolean autoCount = true;

    private ModuleSource module;

    private Long employeeId;

    /**
     * Each override reads and writes this class's own field, not anything held by FormParam.
     */
    @Override
    public Long getDataId() {
        return dataId;
    }

    @Override
    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    @Override
    public Long getFormId() {
        return formId;
    }

    @Override
    public void setFormId(Long formId) {
        this.formId = formId;
    }

    @Override
    public List<Long> getFieldIds() {
        return fieldIds;
    }

    @Override
    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getAutoCount() {
        return autoCount;
    }

    public void setAutoCount(Boolean autoCount) {
        this.autoCount = autoCount;
    }

    @Override
    public ModuleSource getModule() {
        return module;
    }

    @Override
    public void setModule(ModuleSource module) {
        this.module = module;
    }

    @Override
    public Long getEmployeeId() {
        return employeeId;
    }

    @Override
    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }
}
