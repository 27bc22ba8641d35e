/*
 * Declares the employee browser lookups: a paged list query, a paged query of recently viewed
 * employees, and an autocomplete returning a plain list. Each takes the tenant key, the current
 * user as an id or a SimpleEmployee, and an HrmQueryParam. The two paged ones also take a
 * Page<SimpleEmployee> and return HrmResourceBrowserQueryNewResult. Their parameter orders differ,
 * so callers must match each signature.
 */
package com.zalmevel.common.hrm.service.ebbrowser;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserAutoCompleteParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmResourceBrowserQueryParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmResourceBrowserQueryNewResult;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface HrmEbEmployeeBrowserService {

    /**
     * 人员列表数据查询
     */
    HrmResourceBrowserQueryNewResult doQuery(String tenantKey, Long currentEmployeeId, HrmResourceBrowserQueryParam hrmResourceBrowserQueryParam, HrmQueryParam hrmQueryParam, Page<SimpleEmployee> page);

    /**
     * 最近查看人员列表数据查询
     */
    HrmResourceBrowserQueryNewResult recentEbQuery(String tenantKey, SimpleEmployee employee, HrmQueryParam hrmQueryParam,
                    HrmResourceBrowserQueryParam hrmResourceBrowserQueryParam, Page<SimpleEmployee> page);


    /**
     * 人员ebBrowser自动查询接口
     */
    List<SimpleEmployee> autoCompleteQuery(String tenantKey, SimpleEmployee employee, HrmQueryParam hrmQueryParam,
                                           HrmResourceBrowserAutoCompleteParam autoCompleteParam);
}
