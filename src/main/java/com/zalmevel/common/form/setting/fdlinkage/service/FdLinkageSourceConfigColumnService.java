package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfigColumn;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageSourceConfigColumnService extends IService<FdLinkageSourceConfigColumn> {
}
