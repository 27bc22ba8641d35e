package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceMapping;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageSourceMappingService extends IService<FdLinkageSourceMapping> {
}
