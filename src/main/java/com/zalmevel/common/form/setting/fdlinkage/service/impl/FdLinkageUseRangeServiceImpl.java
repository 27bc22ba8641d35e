package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageUseRangeMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageUseRange;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageUseRangeService;

import org.springframework.stereotype.Service;

/**
 * <p>Description: 联动中引用权限计算 ServiceImpl </p>
 */
@Service
public class FdLinkageUseRangeServiceImpl extends ServiceImpl<FdLinkageUseRangeMapper, FdLinkageUseRange> implements FdLinkageUseRangeService {
}
