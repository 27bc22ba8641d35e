package com.zalmevel.common.component.browser.area.service;

import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.component.browser.area.entity.DeafultAreaType;

import java.util.Map;

/**
 * Results map each area id to that area with its parent areas; an empty map means the setting
 * yields no area.
 */
public interface CommonAreaService {


    /**
     * 根据行政区域设置项，批量查询区域及其上级区域
     *
     * @param queryType 设置项
     * @return 查询结果
     */
    Map<Long, Map<String, AdministrativeArea>> batchQueryAreaBySetting(DeafultAreaType queryType);


    /**
     * 根据行政区域设置项，批量查询区域及其上级区域
     *
     * @param queryType 设置项
     * @param tenantKey 租户
     * @param empId 人员id
     * @return 查询结果
     */
    Map<Long, Map<String, AdministrativeArea>> batchQueryAreaBySetting(DeafultAreaType queryType,String tenantKey,Long empId);

}
