/*
 * Supplies a Spring bean for both overloads of the form filter contract. Each overload returns
 * null without reading tenantKey, targetEmployeeId, param or routeResource, so callers get no
 * filter DTO and must handle null.
 */
package com.zalmevel.common.hrm.remote.browser;

import com.zalmevel.common.hrm.dto.browser.HrmBrowserResourceFormFilterDto;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrffParam;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class HrmRemoteBrowserFormFilterServiceImpl implements HrmRemoteBrowserFormFilterService {
    /**
     * 处理即时通讯表单人员框的分组过滤
     *
     * @param tenantKey
     * @param targetEmployeeId
     * @param param
     * @return
     */
    @Override
    public HrmBrowserResourceFormFilterDto processResourceFormFilter(String tenantKey, Long targetEmployeeId, Map<String, Object> param) {
        return null;
    }

    /**
     * 处理即时通讯表单人员框的分组过滤
     *
     * @param tenantKey
     * @param targetEmployeeId
     * @param param
     * @param routeResource 路由前获取到的resource
     * @return
     */
    @Override
    public HrmBrowserResourceFormFilterDto processResourceFormFilter(String tenantKey, Long targetEmployeeId, Map<String, Object> param, HrmRemoteBrffParam routeResource) {
        return null;
    }
}
