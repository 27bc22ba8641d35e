/*
 * Base for RemoteBrowserService implementations that answers every query with an empty map unless
 * a subclass overrides queryBrowserByParam.
 */
package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 远程浏览按钮调用接口
 */
public abstract class AbstractRemoteBrowserService implements RemoteBrowserService {

    /**
     * 根据传递参数获取浏览按钮的名称
     *
     * @param param 参数
     * @return 结果
     */
    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> param) {
        // Collections.emptyMap is immutable, so adding to the returned map throws.
        return Collections.emptyMap();
    }
}
