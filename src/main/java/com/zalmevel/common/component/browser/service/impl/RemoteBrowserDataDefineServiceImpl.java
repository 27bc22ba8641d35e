/*
 * Writes browser button definitions for a new control: a search page, its condition items, data
 * scopes and tab configs, each through its own DAO or service. Most save methods pass data
 * straight through. The data scope copy instead reads the live scopes of the old control and
 * writes them again under the new business and control ids. Null or empty lists give a zero result
 * without touching storage.
 */
package com.zalmevel.common.component.browser.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.handler.variablekey.VariableKeyCacheManager;
import com.zalmevel.common.component.browser.remote.RemoteBrowserDataDefineService;
import com.zalmevel.common.component.browser.search.BrowserDataScope;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;
import com.zalmevel.common.component.browser.service.BrowserDataScopeService;
import com.zalmevel.common.component.browser.service.BrowserTabConfigService;
import com.zalmevel.common.component.dao.browser.BrowserConditionItemDao;
import com.zalmevel.common.component.dao.browser.BrowserConditionPageDao;
import com.zalmevel.common.distribution.genid.IdGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 浏览按钮定义的存储(高级搜索页、条件项、数据范围、tab 页配置)，供复制浏览按钮配置时写入新控件。
 */
@Service
public class RemoteBrowserDataDefineServiceImpl implements RemoteBrowserDataDefineService {

    @Autowired
    private BrowserConditionPageDao pageDao;

    @Autowired
    private BrowserConditionItemDao itemDao;

    @Lazy
    @Autowired
    private BrowserDataScopeService scopeService;

    @Lazy
    @Autowired
    private BrowserTabConfigService tabConfigService;

    @Override
    public int saveConfigPage(WeaBrowserSearchConditionEntity page) {
        return pageDao.saveConfigPage(page);
    }

    @Override
    public int saveAllItems(List<WeaBrowserSearchConditionItemEntity> items, String controlId, String businessId) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return itemDao.saveAllItems(items, controlId, businessId);
    }

    @Override
    public void saveBrowserDataScopeWithHrm(String oldBusinessId, String newBusinessId, Long creator, String tenantKey, String oldControlId, Map<String, String> idMap) {
        // With no entry for the old control in idMap, the method returns after the query and
        // copies nothing. Example: idMap {c1 -> c9} and two live scopes under c1 give two new rows
        // under c9.
        String newControlId = idMap.get(oldControlId);
        List<BrowserDataScope> scopes = scopeService.list(new LambdaQueryWrapper<BrowserDataScope>()
                .eq(BrowserDataScope::getBusinessId, oldBusinessId)
                .eq(BrowserDataScope::getControlId, oldControlId)
                .eq(BrowserDataScope::getTenantKey, tenantKey)
                .eq(BrowserDataScope::getDeleteType, 0));
        if (newControlId == null || scopes.isEmpty()) {
            return;
        }
        Date now = new Date();
        List<BrowserDataScope> copies = new ArrayList<>();
        // Each loaded scope is reused as its own copy. A fresh id makes saveBatch insert it as a
        // new row, every copy shares one timestamp, and its other settings carry over unchanged.
        for (BrowserDataScope scope : scopes) {
            scope.setId(IdGenerator.generate());
            scope.setBusinessId(newBusinessId);
            scope.setControlId(newControlId);
            scope.setCreator(creator);
            scope.setTenantKey(tenantKey);
            scope.setCreateTime(now);
            scope.setUpdateTime(now);
            copies.add(scope);
        }
        scopeService.saveBatch(copies);
        // Runs after the save and drops any cached variable keys held for the new control.
        VariableKeyCacheManager.removeCache(newBusinessId, newControlId);
    }

    @Override
    public int saveBrowserTabConfig(List<BrowserTabConfig> tabConfigs) {
        if (tabConfigs == null || tabConfigs.isEmpty()) {
            return 0;
        }
        // Reports all or nothing: the list size when the batch save returns true, else 0.
        return tabConfigService.saveBatch(tabConfigs) ? tabConfigs.size() : 0;
    }
}
