/*
 * Narrows the person-browser page query for agent-enabled tenants by appending a condition to
 * queryDto's SQL list. Unless the request's containsDls parameter is "true", people with a
 * security level below zero are left out.
 */
package com.zalmevel.common.hrm.service.browser.custom.impl;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceQueryProcessor;
import com.zalmevel.common.hrm.service.impl.HrmCommonResourceBrowserNewServiceImpl;
import com.zalmevel.common.hrm.util.HrmDlsUtil;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HrmBrowserResourceFwQueryProcessor implements HrmBrowserResourceQueryProcessor {

    @Autowired
    private ComInfoCache comInfoCache;

    @Override
    public void process(String tenantKey, Long employeeId, HrmCommonResourceBrowserNewServiceImpl.BuildQueryDtoParam param, HrmQueryParam queryParam, HrmResourceBrowserPageQueryDto queryDto) {
        //检查tenantKey是否支持代理商功能
        if (!HrmDlsUtil.dlsTenantKeyList.contains(tenantKey.toLowerCase())) {
            return ;
        }
        // Autocomplete requests are never narrowed, so they still return people whose security
        // level is below zero.
        if ("autoComplete".equals(param.getSource())) {
            return;
        }
        //当前人员安全级别小于0时，不做任何过滤
        HrmEmployeeComInfo curEmp = comInfoCache.getCacheById(HrmEmployeeComInfo.class, employeeId);
        // A current user with negative sec_level sees everyone; an uncached user (null) still gets
        // the filter.
        if (curEmp != null && curEmp.getSec_level() < 0) {
            return ;
        }

        //未要求包含代理商时，过滤掉安全级别小于0的人员
        boolean containsDls = "true".equalsIgnoreCase(Objects.toString(queryParam.getParams().get("containsDls"), ""));
        if (!containsDls) {
            // The condition uses the alias E, so the query it is added to must alias the employee
            // table as E.
            queryDto.getSqlList().add("E.SEC_LEVEL >= 0");
        }
    }

}
