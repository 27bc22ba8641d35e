/*
 * Declares the two lookups a browser-box service offers: a paged entity query driven by a
 * parameter object, and a batch query whose result lists are keyed by browser code.
 */
package com.zalmevel.common.form.browser.base;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * T is the page's entity type and K the query parameter type, both fixed by each implementation.
 */
public interface FormWeaBrowserService<T,K> {

    /**
     * 通过参数页面查询对象数据
     */
    Page<T> pageEntityByParam(K k, SimpleEmployee simpleEmployee);

    /**
     * 通过多个浏览框参数查询到指定浏览框范围
     * 浏览框编码--浏览框内容范围
     */
    Map<String,List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParamList,SimpleEmployee loginEmployee);

}
