/*
 * Remote contract for relevance browser information. Its default methods return empty lists unless
 * an implementation overrides them.
 */
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.rest.domain.RelevanceBrowserParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 远程关联浏览按钮调用接口
 *
 */
public interface RemoteRelevanceBrowserService {

    /**
     * 获取所有的关联浏览按钮信息
     *
     * @param tenantKey 租户信息
     * @return 关联浏览按钮信息
     */
    default List<Map<String, String>> getAllRelevanceBrowser(String tenantKey) {
        // A new mutable list, so callers may add to the default result.
        return new ArrayList<>();
    }

    /**
     * 获取带有确定人的关联浏览按钮信息
     *
     * @param param 关联浏览按钮参数
     * @return 关联浏览按钮信息
     */
    default List<Map<String, String>> getRelevanceBrowser(RelevanceBrowserParam param) {
        return new ArrayList<>();
    }
}
