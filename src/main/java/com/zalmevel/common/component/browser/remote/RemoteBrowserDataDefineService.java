package com.zalmevel.common.component.browser.remote;

import com.zalmevel.common.component.browser.entity.BrowserTabConfig;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionEntity;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchConditionItemEntity;

import java.util.List;
import java.util.Map;

/**
 * The common component service's store of browser definitions: it saves copied advanced-search
 * pages, their items, data scopes and tab configurations. The int results are the rows saved.
 */
public interface RemoteBrowserDataDefineService {

    int saveConfigPage(WeaBrowserSearchConditionEntity page);

    int saveAllItems(List<WeaBrowserSearchConditionItemEntity> items, String controlId, String businessId);

    /**
     * Copies the data scopes of the old control to the new control that idMap gives for it.
     */
    void saveBrowserDataScopeWithHrm(String oldBusinessId, String newBusinessId, Long creator, String tenantKey, String oldControlId, Map<String, String> idMap);

    int saveBrowserTabConfig(List<BrowserTabConfig> tabConfigs);
}
