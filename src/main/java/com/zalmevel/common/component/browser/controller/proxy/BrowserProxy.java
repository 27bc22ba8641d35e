/*
 * Wraps a Browser service together with one request-parameter map, so that each forwarded call
 * first runs a list of registered pre-processing hooks against the proxy. Callers chain
 * beforeHandler registrations and then invoke one of the delegate methods. Each delegate runs
 * every hook in registration order, then passes the current params map to the matching Browser
 * method. Hooks may read or replace the map through getParams and setParams. init and
 * getBrowserConditionInfo wrap their output in a BrowserResult that keeps a reference back to this
 * proxy for post-processing.
 */
package com.zalmevel.common.component.browser.controller.proxy;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.browser.service.Browser;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.component.utils.base.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.validation.constraints.NotNull;

/**
 * @Description: 浏览框代理类
 **/

public class BrowserProxy {

    private Browser browser;
    private Map<String, Object> params;
    /**
     * Hooks are kept in insertion order and never removed, so they run again on every delegate
     * call, not once per proxy.
     */
    private List<Consumer<BrowserProxy>> beforeHandlers;

    public BrowserProxy(Browser browser, Map<String, Object> params) {
        this.beforeHandlers = new ArrayList<>();
        this.browser = browser;
        // The map is held by reference, so hooks that mutate it in place also change the caller's
        // map.
        this.params = params;
    }

    /**
     * get methods前置钩子,前置订阅参数处理器增加
     *
     * @param beforeHandler 前置处理器
     * @return
     */
    public BrowserProxy beforeHandler(@NotNull Consumer<BrowserProxy> beforeHandler) {
        // Returns this proxy so registrations can be chained before the delegate call; a handler
        // added after a call only affects later calls.
        this.beforeHandlers.add(beforeHandler);
        return this;
    }

    /**
     * 执行所有前置处理器
     */
    private void before() {
        if (CollectionUtil.isNotEmpty(beforeHandlers)) {
            for (Consumer<BrowserProxy> beforeHandler : beforeHandlers) {
                // Each hook sees the state left by the previous one; a hook that calls setParams
                // changes the map that later hooks and the delegate receive.
                beforeHandler.accept(this);
            }
        }
    }


    /**
     * @see Browser#init
     */
    public BrowserResult<WeaBrowserBaseBean> init() throws Exception {
        before();
        // Wrapping the bean rather than returning it lets callers attach after-handlers that can
        // reach the same params through the proxy.
        return BrowserResult.of(this, this.browser.init(this.params));
    }


    /**
     * @see Browser#getBrowserData
     */
    public Map<String, Object> getBrowserData() throws Exception {
        before();
        return this.browser.getBrowserData(this.params);
    }


    /**
     * @see Browser#addBrowserData
     */
    public Map<String, Object> addBrowserData() throws Exception {
        before();
        return this.browser.addBrowserData(this.params);
    }


    /**
     * @see Browser#getMultBrowserDestData
     */
    public Map<String, Object> getMultBrowserDestData() throws Exception {
        before();
        return this.browser.getMultBrowserDestData(this.params);
    }


    /**
     * @see Browser#getBrowserConditionInfo
     */
    public BrowserResult<WeaSearchCondition> getBrowserConditionInfo() throws Exception {
        before();
        return BrowserResult.of(this, this.browser.getBrowserConditionInfo(this.params));
    }


    /**
     * @see Browser#browserAutoComplete
     */
    public Map<String, Object> browserAutoComplete() throws Exception {
        before();
        return this.browser.browserAutoComplete(this.params);
    }


    /**
     * @see Browser#saveBrowserHistoryData
     */
    public Map<String, Object> saveBrowserHistoryData() throws Exception {
        before();
        return this.browser.saveBrowserHistoryData(this.params);
    }


    /**
     * @see Browser#getTotal
     */
    public int getTotal() throws Exception {
        before();
        return this.browser.getTotal(this.params);
    }


    /**
     * @see Browser#getPermissions
     */
    public Map<String, Object> getPermissions() throws Exception {
        before();
        return this.browser.getPermissions(this.params);
    }


    /**
     * @see Browser#getBrowserLeftData
     */
    public Map<String, Object> getBrowserLeftData() throws Exception {
        before();
        return this.browser.getBrowserLeftData(this.params);
    }


    /**
     * @see Browser#isMobile
     */
    public void isMobile(boolean isMobile) {
        // Hooks run here too, although the flag is passed straight through and this call does not
        // use the params map.
        before();
        this.browser.isMobile(isMobile);
    }


    /**
     * @see Browser#getBrowserDetails
     */
    public Map<String, Object> getBrowserDetails() throws Exception {
        before();
        return this.browser.getBrowserDetails(this.params);
    }


    /**
     * @see Browser#getBrowserEntities
     */
    public List<BrowserEntity> getBrowserEntities() throws Exception {
        before();
        return this.browser.getBrowserEntities(this.params);
    }


    /**
     * @see Browser#getAdvancedSearchLayoutSet
     */
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet() throws Exception {
        before();
        return this.browser.getAdvancedSearchLayoutSet(this.params);
    }


    /**
     * @see Browser#getScopeDataSet
     */
    public Map<String, Object> getScopeDataSet() throws Exception {
        before();
        return this.browser.getScopeDataSet(this.params);
    }


    /**
     * @see Browser#getDisplaysTabSet
     */
    public Map<String, Object> getDisplaysTabSet() throws Exception {
        before();
        return this.browser.getDisplaysTabSet(this.params);
    }


    /**
     * @see Browser#associate
     */
    public Map<String, Object> associate() throws Exception {
        before();
        return this.browser.associate(this.params);
    }

    public Browser getBrowser() {
        return browser;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        // Replaces the map wholesale; hooks use this to swap in a transformed map, and every later
        // delegate call and getter reads the new one.
        this.params = params;
    }

    public String getBrowserType() {
        // These three getters read from whichever map is current at call time, so their values can
        // change after a before-hook replaces params.
        return Utils.null2String(params.get("browserType"));
    }

    public String getBrowserModule() {
        return Utils.null2String(params.get("browserModule"));
    }

    public String getBrowserRoute() {
        return Utils.null2String(params.get("browserRoute"));
    }
}
