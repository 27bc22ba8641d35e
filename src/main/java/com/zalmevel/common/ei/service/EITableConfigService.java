package com.zalmevel.common.ei.service;

/**
 * EI 表结构配置服务类
 */
public interface EITableConfigService {
    /**
     * 检查表结构配置
     */
    void checkTableConfig();

}
