package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameResult;

import java.util.List;
import java.util.Map;

/**
 * 根据浏览按钮的名称查询dataId接口
 *
 * @see RemoteBrowserService
 */
public interface RemoteBrowserQueryByNameService {

    /**
     * 通过浏览按钮名称获取dataId
     * @param param 参数
     */
    Map<String, List<BrowserQueryNameResult>> queryBrowserDataIdsByName(List<BrowserQueryNameParam> param);

}
