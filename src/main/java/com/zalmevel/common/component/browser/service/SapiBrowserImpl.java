/*
 * Implements Browser with no working behaviour. The five required methods return null directly.
 * Each optional method delegates explicitly to the interface default through Browser.super, so
 * each returns null or 0, or does nothing. The module, type and params fields are declared but not
 * touched by any method here. A caller of this class therefore gets empty results for every
 * operation until the bodies are filled in.
 */
package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.rest.domain.BrowserQueryNameParam;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;

import java.util.List;
import java.util.Map;

public class SapiBrowserImpl implements Browser {

    private String module;

    private String type;

    /**
     * Holds String values only. The Object-valued method parameters of the same name shadow this
     * field inside every method, so this.params is needed to reach it there.
     */
    private Map<String, String> params;


    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Returns null, so any caller that uses the init result must check for null first.
        return null;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // Returns null rather than an empty map, so code that reads the browser data without a
        // null check will fail.
        return null;
    }

    @Override
    public Map<String, Object> addBrowserData(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Browser.super runs the interface's default body, which returns null; this stays true
        // until the override body is replaced.
        return Browser.super.browserAutoComplete(params);
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return Browser.super.saveBrowserHistoryData(params);
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Delegates to the default, so the total is always 0 whatever the parameters.
        return Browser.super.getTotal(params);
    }

    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return Browser.super.getPermissions(params);
    }

    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        return Browser.super.getBrowserLeftData(params);
    }

    @Override
    public void isMobile(boolean isMobile) {
        // Calls the default body, which is empty, so the flag is discarded.
        Browser.super.isMobile(isMobile);
    }

    @Override
    public Map<String, Object> getBrowserDetails(Map<String, Object> params) throws Exception {
        return Browser.super.getBrowserDetails(params);
    }

    @Override
    public List<BrowserEntity> getBrowserEntities(Map<String, Object> params) throws Exception {
        return Browser.super.getBrowserEntities(params);
    }

    @Override
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        return Browser.super.getAdvancedSearchLayoutSet(params);
    }

    @Override
    public Map<String, Object> getScopeDataSet(Map<String, Object> params) throws Exception {
        return Browser.super.getScopeDataSet(params);
    }

    @Override
    public Map<String, Object> getDisplaysTabSet(Map<String, Object> params) throws Exception {
        return Browser.super.getDisplaysTabSet(params);
    }

    @Override
    public Map<String, Object> associate(Map<String, Object> mergeParams) throws Exception {
        return Browser.super.associate(mergeParams);
    }

    @Override
    public List<BrowserEntity> queryBrowserDataIdsByName(BrowserQueryNameParam browserQueryNameParams) {
        return Browser.super.queryBrowserDataIdsByName(browserQueryNameParams);
    }
}
