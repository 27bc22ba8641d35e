/*
 * Service for the per-tenant tabs of the custom browser, built on MyBatis-Plus IService. It seeds
 * a tenant's tabs, pages through enabled tabs, switches tabs on or off and counts enabled tabs.
 */
package com.zalmevel.common.hrm.service.browser.custom;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.hrm.entity.browser.custom.HrmBrowserTab;

import java.util.List;

public interface HrmBrowserTabService extends IService<HrmBrowserTab> {

    List<HrmBrowserTab> initBrowserTab(String tenantKey);

    Page<HrmBrowserTab> pageBrowserTabs(String tenantKey, Page<HrmBrowserTab> page);

    Boolean enableOrCloseTabs(String tenantKey, List<Long> ids, Boolean enable);

    Integer countEnableTabs(String tenantKey);

}
