/*
 * MyBatis-Plus IService for FormulaDetailTableEntity records, adding no methods of its own.
 */
package com.zalmevel.common.formula.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.formula.core.entity.FormulaDetailTableEntity;

public interface FormulaDetailService extends IService<FormulaDetailTableEntity> {
}
