package com.zalmevel.common.component.browser.rest;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;

import java.util.List;
import java.util.Map;

/**
 * 远程浏览按钮调用接口
 *
 */
public interface RemoteBrowserService {

    /**
     * 根据传递参数获取浏览按钮的名称
     * @param param 参数
     * @return 结果
     */
    Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> param);

}
