package com.zalmevel.common.component.browser.manager;

import java.util.Map;

/**
 * 浏览按钮前后处理类
 * <p>
 *     拿到请求参数后数据检查处理
 *     调用数据源后数据组装/数据检查处理
 * </p>
 */
public class AbstractBrowserProcess implements BrowserProcess {

    /**
     * 前置处理方法
     * <p>
     *     拿到请求参数后数据检查处理
     * </p>
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> before(Map<String, Object> params) {
        // Default passes the request through unchanged. Subclasses override only the hook they
        // need.
        return params;
    }

    /**
     * 后置处理方法
     * <p>
     *     调用数据源后数据组装/数据检查处理
     * </p>
     *
     * @param params
     * @param result
     * @return
     */
    @Override
    public Map<String, Object> after(Map<String, Object> params, Map<String, Object> result) {
        // Returns the data source result untouched, ignoring params.
        return result;
    }

}
