/*
 * Carries one column's binding rules as plain strings: a column name, a handling rule with its
 * parameter, a filter type with its filter values, a cross-module service name and where the rule
 * applies. Every field is a separate nullable string set through its own setter, with no checks or
 * defaults.
 */
package com.zalmevel.common.ei.bean.binding.table.column;

public class EiBindingColumnConfig {
    // 自定义字段名
    private String columnName;
    // 每个字段处理规则
    private String simpleHandleRule;
    // 每个字段的处理规则参数
    private String simpleHandleValue;
    // 每个字段过滤规则(放行或过滤)
    private String simpleHandleConstraintsType;
    // 每个字段过滤规则具体值
    private String simpleHandleConstraints;


    // 跨模块过滤服务名，需要配合simpleHandleConstraints字段使用
    private String crossModuleServiceName;
    // 规则生效位置(移动端、固定端、外部明细)
    private String columnRuleEffectType;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * The rule and its parameter are stored independently, so either may be set without the other.
     */
    public String getSimpleHandleRule() {
        return simpleHandleRule;
    }

    public void setSimpleHandleRule(String simpleHandleRule) {
        this.simpleHandleRule = simpleHandleRule;
    }

    public String getSimpleHandleValue() {
        return simpleHandleValue;
    }

    public void setSimpleHandleValue(String simpleHandleValue) {
        this.simpleHandleValue = simpleHandleValue;
    }

    /**
     * Filter values are read together with the filter type from getSimpleHandleConstraintsType;
     * neither is checked against the other here.
     */
    public String getSimpleHandleConstraints() {
        return simpleHandleConstraints;
    }

    public void setSimpleHandleConstraints(String simpleHandleConstraints) {
        this.simpleHandleConstraints = simpleHandleConstraints;
    }

    public String getSimpleHandleConstraintsType() {
        return simpleHandleConstraintsType;
    }

    public void setSimpleHandleConstraintsType(String simpleHandleConstraintsType) {
        this.simpleHandleConstraintsType = simpleHandleConstraintsType;
    }

    public String getCrossModuleServiceName() {
        return crossModuleServiceName;
    }

    public void setCrossModuleServiceName(String crossModuleServiceName) {
        this.crossModuleServiceName = crossModuleServiceName;
    }

    /**
     * Returned as stored; no default is applied when unset.
     */
    public String getColumnRuleEffectType() {
        return columnRuleEffectType;
    }

    public void setColumnRuleEffectType(String columnRuleEffectType) {
        this.columnRuleEffectType = columnRuleEffectType;
    }
}
