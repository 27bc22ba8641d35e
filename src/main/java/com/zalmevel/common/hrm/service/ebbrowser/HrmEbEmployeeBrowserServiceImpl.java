/*
 * Adapts the e-builder employee browser's queries to HrmCommonResourceBrowserNewService and keeps
 * no state between calls. The list query builds the current user from an id and a tenant key,
 * while the recent and auto-complete queries pass on the caller's employee. The recent query wraps
 * the returned list into the caller's page.
 */
package com.zalmevel.common.hrm.service.ebbrowser;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserRecentParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.HrmCommonResourceBrowserNewService;
import com.zalmevel.common.hrm.util.HrmContextUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The e-builder's employee browser: the queries of the employee browser (list, recently viewed,
 * auto-complete) for the e-builder's pickers.
 */
@Service
public class HrmEbEmployeeBrowserServiceImpl implements HrmEbEmployeeBrowserService {

    @Autowired
    private HrmCommonResourceBrowserNewService resourceBrowserNewService;

    @Override
    public HrmResourceBrowserQueryNewResult doQuery(String tenantKey, Long currentEmployeeId, HrmResourceBrowserQueryParam hrmResourceBrowserQueryParam,
                                                    HrmQueryParam hrmQueryParam, Page<SimpleEmployee> page) {
        // Only the employee id and tenant key are known here, so HrmContextUtil.build makes the
        // SimpleEmployee that the browser service expects.
        SimpleEmployee currentUser = HrmContextUtil.build(currentEmployeeId, tenantKey);
        return resourceBrowserNewService.doQuery(tenantKey, currentUser, hrmResourceBrowserQueryParam, hrmQueryParam, page);
    }

    @Override
    public HrmResourceBrowserQueryNewResult recentEbQuery(String tenantKey, SimpleEmployee employee, HrmQueryParam hrmQueryParam,
                                                          HrmResourceBrowserQueryParam hrmResourceBrowserQueryParam, Page<SimpleEmployee> page) {
        // A fresh HrmResourceBrowserRecentParam is passed, so this query runs with default recent
        // settings.
        List<SimpleEmployee> recent = resourceBrowserNewService.recentQuery(tenantKey, employee, hrmQueryParam, new HrmResourceBrowserRecentParam(), page);
        // The caller's page object is filled in place: its records are replaced with the recent
        // list.
        page.setRecords(recent);
        // The count is the size of the returned list, so it covers only these records and is not a
        // total across pages.
        return new HrmResourceBrowserQueryNewResult().setEmployeePage(page).setEmployeeCount(recent.size());
    }

    @Override
    public List<SimpleEmployee> autoCompleteQuery(String tenantKey, SimpleEmployee employee, HrmQueryParam hrmQueryParam,
                                                  HrmResourceBrowserAutoCompleteParam autoCompleteParam) {
        return resourceBrowserNewService.autoCompleteQuery(tenantKey, employee, hrmQueryParam, autoCompleteParam);
    }
}
