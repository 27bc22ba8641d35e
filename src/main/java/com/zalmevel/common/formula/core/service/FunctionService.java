/*
 * Looks up FunctionEntity records, either as a filtered list or as one entry by class path and id.
 */
package com.zalmevel.common.formula.core.service;

import com.zalmevel.common.formula.core.entity.FunctionEntity;

import java.util.List;

public interface FunctionService {
    List<FunctionEntity> getFunctionList(String  top, Long categoryId, String keyword);

    FunctionEntity getFunctionBean(String classPath, Long id);
}
