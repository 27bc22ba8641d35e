/*
 * Exposes paging, batch save and delete of browser data-scope records over HTTP. Each handler is
 * reachable under three prefixes that differ only in how many module segments come before
 * browserDataScope. Every handler takes a JSON body and passes it straight to
 * BrowserDataScopeService without checks of its own.
 */
package com.zalmevel.common.component.browser.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.component.browser.service.BrowserDataScopeService;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  前端控制器
 * </p>
 */
@RestController
@RequestMapping({"/api/{module}/browserDataScope","/api/{module}/{childmodule}/browserDataScope","/api/{module}/{childmodule}/{thirdmodule}/browserDataScope"})
public class BrowserDataScopeController {

    @Resource
    private BrowserDataScopeService browserDataScopeService;

    // Returns the service's page unchanged; paging and filter values travel inside the
    // BrowserDataScope body.
    @RequestMapping("/selectPage")
    public WeaResult<IPage<BrowserDataScope>> queryByPage(@RequestBody BrowserDataScope customBrowserInfo){
        return WeaResult.success(browserDataScopeService.queryByPage(customBrowserInfo));
    }

    @RequestMapping("/batchSave")
    public WeaResult<String> batchSave(@RequestBody List<BrowserDataScope> browserDataScopes){
        browserDataScopeService.batchSave(browserDataScopes);
        // The fixed success label is sent once batchSave returns; an exception from the service
        // propagates instead of producing a fail result.
        return WeaResult.success(SystemEnv.getHtmlLabelName(16291L, "操作成功"));
    }

    @RequestMapping("/deleteAll")
    public WeaResult<String> deleteAll(@RequestBody BrowserDataScope browserDataScopes){
        browserDataScopeService.deleteAll(browserDataScopes);
        // Same pattern as batchSave: one body object goes to the service, and success is reported
        // whatever the service deleted.
        return WeaResult.success(SystemEnv.getHtmlLabelName(16291L, "操作成功"));
    }

}
