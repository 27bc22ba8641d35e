package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceCalcColumnMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalcColumn;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceCalcColumnService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * FdLinkageSourceCalcColumn服务接口实现类
 * </p>
 *
 */
@Service
public class FdLinkageSourceCalcColumnServiceImpl extends ServiceImpl<FdLinkageSourceCalcColumnMapper, FdLinkageSourceCalcColumn> implements FdLinkageSourceCalcColumnService {
}
