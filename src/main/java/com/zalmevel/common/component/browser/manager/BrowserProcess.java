package com.zalmevel.common.component.browser.manager;

import java.util.Map;

/**
 * 浏览按钮前后处理类
 * <p>
 *     拿到请求参数后数据检查处理
 *     调用数据源后数据组装/数据检查处理
 * </p>
 */
public interface BrowserProcess {

    /**
     * 前置处理方法
     * <p>
     *     拿到请求参数后数据检查处理
     * </p>
     *
     * @param param
     * @return
     */
    Map<String, Object> before(Map<String, Object> param);

    /**
     * 后置处理方法
     * <p>
     *     调用数据源后数据组装/数据检查处理
     * </p>
     *
     * @param param
     * @param result
     * @return
     */
    Map<String, Object> after(Map<String, Object> param, Map<String, Object> result);

}
