package com.zalmevel.common.component.browser.rest;

import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.base.common.web.domain.AdministrativeAreaTree;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程地区浏览按钮调用接口
 *
 */
public interface RemoteAreaBrowserService {

    /**
     * 根据dataId获取地区的级联信息
     *
     * @param dataId    地区的dataId
     * @param tenantKey 租户信息
     * @return 地区信息列表, 按照省、市、区的顺序返回, 例如 北京市-北京市-东城区
     */
    default List<AdministrativeArea> getCascadeAreaName(Long dataId, String tenantKey) {
        // Default for implementations that do not override: a new mutable empty list, meaning no
        // cascade is known, rather than an error.
        return new ArrayList<>();
    }

    /**
     * 获取所有的地区信息
     *
     * @param tenantKey 租户信息
     * @return 地区树状图
     */
    default List<AdministrativeAreaTree> getAreaByTree(String tenantKey) {
        // Same default: a new mutable empty list means no area tree.
        return new ArrayList<>();
    }


}
