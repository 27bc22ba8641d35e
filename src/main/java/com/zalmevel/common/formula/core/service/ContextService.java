/*
 * Supplies two lists of ContextFieldBean, one from each getter, with no inputs.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.bean.ContextFieldBean;

import java.util.List;

public interface ContextService {
    List<ContextFieldBean> getOperatorData();
    List<ContextFieldBean> getRequestData();
}
