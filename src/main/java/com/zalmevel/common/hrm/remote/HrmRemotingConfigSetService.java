package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

/**
 * 功能：
 * 配置设置
 */
public interface HrmRemotingConfigSetService {
    /**
     * 配置设置接口
     * @param tenantKey
     * @param configType
     * @return
     */
    HrmConfigSet selectData(String tenantKey , HrmConfigType configType);
}
