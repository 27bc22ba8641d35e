package com.zalmevel.common.hrm.remote.browser;

import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrffParam;

import java.util.Map;

/**
 * Two overloads for the same filtering. The four-argument form also receives the resource obtained
 * before routing. Both take request parameters as a raw map.
 */
public interface HrmRemoteBrowserFormFilterService {
    /**
     * 处理即时通讯表单人员框的分组过滤
     *
     * @param tenantKey
     * @param targetEmployeeId
     * @param param            request的参数
     * @return
     */
    HrmBrowserResourceFormFilterDto processResourceFormFilter(String tenantKey, Long targetEmployeeId, Map<String, Object> param);

    /**
     * 处理即时通讯表单人员框的分组过滤
     *
     * @param tenantKey
     * @param targetEmployeeId
     * @param param
     * @param routeResource    路由前获取到的resource
     * @return
     */
    HrmBrowserResourceFormFilterDto processResourceFormFilter(String tenantKey, Long targetEmployeeId, Map<String, Object> param, HrmRemoteBrffParam routeResource);
}
