package com.zalmevel.common.component.browser.service;

import java.util.List;
import java.util.Map;

/**
 * 浏览按钮定义(高级搜索、数据范围、tab 页配置)的扩展服务，供表单等业务按控件 id 查询与复制配置。
 */
public interface BrowserDataDefineService {

    /**
     * 控件 id 对应的三项配置状态(browserSetting、dataScopeSetting、tabSetting)
     */
    Map<String, Map<String, Boolean>> getSettingStatusByControlIds(List<String> controlIds, String businessId, String tenantKey);

    /**
     * 控件 id 对应的变量 key
     */
    Map<String, List<String>> getVariableKeys(List<String> controlIds, String businessId, String tenantKey);

    /**
     * 把一个控件的高级搜索配置复制到多个新控件
     */
    Map<String, Map<String, Boolean>> copyBrowserConfig(String oldBusinessId, String oldControlId, String newBusinessId, String newControlId, List<String> newControlIds, Long creator, String tenantKey);

    /**
     * 按旧控件 id 到新控件 id 的对应复制高级搜索、数据范围与 tab 页配置
     */
    Map<String, Map<String, Boolean>> copyBrowserConfig(String oldBusinessId, Map<String, String> controlIdMap, String newBusinessId, Long creator, String tenantKey);
}
