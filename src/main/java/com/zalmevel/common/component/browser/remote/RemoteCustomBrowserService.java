package com.zalmevel.common.component.browser.remote;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface RemoteCustomBrowserService {

    /**
     * 获取自定义浏览按钮数据源信息
     *
     * @param browserId  宏控件主键id
     * @param tenantKey 租户id
     */
    List<Map<String, Object>> getEbuilderSourceInfo(List<String> browserId, String tenantKey);

    /**
     * 获取自定义浏览按钮树列表调用协议
     *
     * @param browserId 控件id
     * @param tenantKey 租户id
     */
    @ApiOperation("返回值为自定义浏览按钮类型,list为列表式,tree为树形,后续可能扩展")
    Map<String, String> getBrowserType(List<String> browserId, String tenantKey);

    /**
     * 根据browserType获取自定义浏览按钮信息
     *
     * @param browserType 浏览按钮类型
     * @param tenantKey 租户id
     */
    @ApiOperation("返回值为自定义浏览按钮信息")
    default Map<String, Object> getBrowserInfo(String browserType, String tenantKey) {
        // Implementations that do not override this return an empty mutable map, never null, so
        // callers can read it without a null check.
        return new HashMap<>();
    }

    /**
     * 根据browserId获取自定义浏览按钮信息
     *
     * @param browserId 控件id
     * @param tenantKey 租户id
     */
    @ApiOperation("返回值为自定义浏览按钮信息")
    default Map<String, Map<String, Object>> getBrowserInfoById(List<String> browserId, String tenantKey) {
        // Same default as getBrowserInfo: an empty map rather than null, so the per-id lookup is
        // simply empty.
        return new HashMap<>();
    }

}
