/*
 * Contract for loading a TypesBrowser by type name and parameters, plus a no-op default isMobile.
 */
package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.browser.combination.TypesBrowser;

import java.util.Map;

/**
 * 组合类型（浏览、自定义数据）类型加载支持
 **/
public interface Types{
    TypesBrowser getTypesBrowser(String type, Map<String, Object> param);

    default void isMobile(boolean isMobile) {
    }

}
