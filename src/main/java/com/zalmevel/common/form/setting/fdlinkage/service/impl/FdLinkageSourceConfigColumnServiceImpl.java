package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceConfigColumnMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigColumn;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceConfigColumnService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * FdLinkageSourceConfigColumn服务接口实现类
 * </p>
 *
 */
@Service
public class FdLinkageSourceConfigColumnServiceImpl extends ServiceImpl<FdLinkageSourceConfigColumnMapper, FdLinkageSourceConfigColumn> implements FdLinkageSourceConfigColumnService {
}
