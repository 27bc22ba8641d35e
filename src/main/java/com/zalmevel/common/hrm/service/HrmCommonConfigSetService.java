package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

/**
 * <p>
 * 配置中心 服务类
 * </p>
 *
 */
public interface HrmCommonConfigSetService extends IService<HrmConfigSet> {

    /**
     * 获取配置中心数据
     *
     * @param tenantKey       租户KEY
     * @param configType 取数类型
     * @return 类型对应的配置
     */
    HrmConfigSet selectData(String tenantKey, HrmConfigType configType);

}
