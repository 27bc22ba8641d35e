/*
 * MyBatis-Plus IService for FormulaMainEntity records, adding no methods.
 */
package com.zalmevel.common.formula.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.formula.core.entity.FormulaMainEntity;

public interface FormulaMainService extends IService<FormulaMainEntity> {
}
