/*
 * Extension point for custom filtering of people in the person browser: given the tenant, the
 * current user, the raw parameter map and a processor parameter, it returns a filter result.
 */
package com.zalmevel.common.hrm.service.browser.custom;

import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/**
 * 定制浏览框人员过滤拓展接口
 */
public interface HrmBrowserResourceFilterProcessor {

    HrmBrFilterProcessorResult doFilter(String tenantKey, SimpleEmployee curUser, Map<String, Object> param, HrmBrFilterProcessorParam processorParam);

}
