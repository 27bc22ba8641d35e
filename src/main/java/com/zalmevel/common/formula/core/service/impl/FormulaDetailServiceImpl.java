package com.zalmevel.common.formula.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.formula.core.dao.FormulaDetailDao;
import com.zalmevel.common.formula.core.entity.FormulaDetailTableEntity;
import com.zalmevel.common.formula.core.service.FormulaDetailService;

import org.springframework.stereotype.Service;

/**
 *
 * <p>
 * 通用函数元素连接线表 服务实现类
 * </p>
 *
 */
@Service
public class FormulaDetailServiceImpl extends ServiceImpl<FormulaDetailDao, FormulaDetailTableEntity> implements FormulaDetailService {

}
