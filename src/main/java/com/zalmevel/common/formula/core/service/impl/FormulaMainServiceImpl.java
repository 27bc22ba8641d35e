package com.zalmevel.common.formula.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.formula.core.dao.FormulaMainDao;
import com.zalmevel.common.formula.core.entity.FormulaMainEntity;
import com.zalmevel.common.formula.core.service.FormulaMainService;

import org.springframework.stereotype.Service;

/**
 *
 * <p>
 * 函数主表 服务实现类
 * </p>
 *
 */
@Service
public class FormulaMainServiceImpl extends ServiceImpl<FormulaMainDao, FormulaMainEntity> implements FormulaMainService {

}
