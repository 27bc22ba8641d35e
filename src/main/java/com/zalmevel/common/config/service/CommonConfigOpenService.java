/*
 * Declares a hook that fills a given list with tenant "customColumn" configs for a module.
 */
package com.zalmevel.common.config.service;

import com.zalmevel.common.config.entity.CommonConfig;

import java.util.List;

/**
 * 公共配置扩展接口
 */
public interface CommonConfigOpenService {

    void processTenantConfigs4CustomColumn(String tenantKey, String module, List<CommonConfig> configList);
}
