/*
 * Returns VariableBean entries for the given top and cfName strings.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.bean.VariableBean;

import java.util.List;

public interface VariableService {
    List<VariableBean> getVariables(String top, String cfName);
}
