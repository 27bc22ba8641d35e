/*
 * Holds the inputs for one execute call: the form data and its module, the funcIds and dataIndexs
 * lists, a local switch, the employee id and a simplify switch. It is a plain mutable bean with no
 * validation.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.util.List;

public class ExecuteParam {

    private FormData formData;

    private ModuleSource module;

    private List<Long> funcIds;

    private List<Long> dataIndexs;

    /**
     * Primitive, so it reads false until set and can never be null.
     */
    private boolean local;

    private Long employeeId;

    /**
     * Boxed, so unlike local it starts null; callers that unbox getSimplify() must handle null
     * first.
     */
    private Boolean simplify;

    public Boolean getSimplify() {
        return simplify;
    }

    public void setSimplify(Boolean simplify) {
        this.simplify = simplify;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public List<Long> getFuncIds() {
        return funcIds;
    }

    public void setFuncIds(List<Long> funcIds) {
        this.funcIds = funcIds;
    }

    public List<Long> getDataIndexs() {
        return dataIndexs;
    }

    public void setDataIndexs(List<Long> dataIndexs) {
        this.dataIndexs = dataIndexs;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }
}
