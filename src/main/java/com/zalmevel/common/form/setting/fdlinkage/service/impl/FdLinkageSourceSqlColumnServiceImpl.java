package com.zalmevel.common.form.setting.fdlinkage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.form.setting.fdlinkage.mapper.FdLinkageSourceSqlVariableMapper;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSqlColumn;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageSourceSqlVariableService;

import org.springframework.stereotype.Service;

/**
 * 数据源自定义数据sql变量
 */

@Service
public class FdLinkageSourceSqlColumnServiceImpl extends ServiceImpl<FdLinkageSourceSqlVariableMapper, FdLinkageSourceSqlColumn>  implements FdLinkageSourceSqlVariableService{
}
