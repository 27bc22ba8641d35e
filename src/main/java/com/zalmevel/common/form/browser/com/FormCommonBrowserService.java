package com.zalmevel.common.form.browser.com;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @description: 公共浏览框服务
 */
public interface FormCommonBrowserService {

    /**
     * 通过参数动态加载服务
     */
    Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams, SimpleEmployee simpleEmployee);
}
