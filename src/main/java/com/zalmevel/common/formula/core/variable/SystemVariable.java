/*
 * Contract for system variables: each computes its current value as a string, given appId, comId
 * and routeId.
 */
package com.zalmevel.common.formula.core.variable;

public interface SystemVariable {
    /**
     * 执行，返回最终值
     */
    String execute(Long appId, Long comId, Long routeId);
}
