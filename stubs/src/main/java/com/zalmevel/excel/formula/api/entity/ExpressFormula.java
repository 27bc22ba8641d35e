// Stands in for the suite's Excel formula engine's formula to run (the engine is outside code), as plain data.
package com.zalmevel.excel.formula.api.entity;

import java.io.Serializable;
import java.util.List;

public class ExpressFormula implements Serializable {

    private String formula;
    private String referenceType;
    private String returnType;
    private Integer isDelete;
    private String parameter;
    private String module;
    private String name;
    private String description;

    public String getFormula() { return formula; }
    public void setFormula(String formula) { this.formula = formula; }
    public String getReferenceType() { return referenceType; }
    public void setReferenceType(String referenceType) { this.referenceType = referenceType; }
    public String getReturnType() { return returnType; }
    public void setReturnType(String returnType) { this.returnType = returnType; }
    public Integer getIsDelete() { return isDelete; }
    public void setIsDelete(Integer isDelete) { this.isDelete = isDelete; }
    public String getParameter() { return parameter; }
    public void setParameter(String parameter) { this.parameter = parameter; }
    public String getModule() { return module; }
    public void setModule(String module) { this.module = module; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    private Long id;

    private List<FormulaVar> parameters;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<FormulaVar> getParameters() {
        return parameters;
    }

    public void setParameters(List<FormulaVar> parameters) {
        this.parameters = parameters;
    }
}
