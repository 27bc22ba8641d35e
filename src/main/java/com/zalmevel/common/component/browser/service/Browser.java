/*
 * Contract a browser data service fulfils. Five methods have no default and must be implemented:
 * init, getBrowserData, addBrowserData, getMultBrowserDestData and getBrowserConditionInfo. Every
 * other operation has a default that returns null or 0, or does nothing. Most methods take a loose
 * parameter map and may throw any checked exception, so callers must handle both exceptions and
 * null results. queryBrowserDataIdsByName and isMobile declare no exceptions.
 */
package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;

import java.util.List;
import java.util.Map;

/**
 * 浏览按钮数据服务接口.
 **/
public interface Browser {
    /**
     * Interface fields are implicitly public static final, so every implementation and caller
     * shares this one value of 30.
     */
    int PAGE_NUM = 30;

    WeaBrowserBaseBean init(Map<String, Object> params) throws Exception;

    Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception;

    Map<String, Object> addBrowserData(Map<String, Object> params) throws Exception;

    Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception;

    WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception;

    /**
     * 浏览框联想词模糊查询
     */
    default Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // This and the other object-returning defaults yield null, so an implementation that does
        // not override them hands callers a null to check.
        return null;
    }

    /**
     * 保存历史记录
     */
    default Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 得到记录总数
     */
    default int getTotal(Map<String, Object> params) throws Exception {
        // The default count is 0, which callers cannot tell apart from a real empty result.
        return 0;
    }

    /**
     * 浏览框权限判断
     */
    default Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 组织树形结构数据（左侧树形）
     */
    default Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 设置是否移动端
     */
    @Deprecated
    default void isMobile(boolean isMobile) {
    }


    /**
     * 获取浏览按钮的弹框中结构化数据
     */
    default Map<String, Object> getBrowserDetails(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 获取浏览按钮的回显实体数据
     */
    default List<BrowserEntity> getBrowserEntities(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 获取浏览按钮的高级设置，结构化列设定与查询条件设定
     */
    default WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 获取浏览按钮的可见范围设定的数据信息
     */
    default Map<String, Object> getScopeDataSet(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 获取浏览按钮的展示tab设定信息
     */
    default Map<String, Object> getDisplaysTabSet(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 浏览按钮的单条联想数据的查询
     */
    default Map<String, Object> associate(Map<String, Object> mergeParams) throws Exception {
        return null;
    }

    /**
     * 根据浏览按钮的名称模糊匹配相关id
     */
    default List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam browserQueryNameParams) {
        // Unlike the other methods, this one declares no checked exception, so an override cannot
        // throw one.
        return null;
    }

}
