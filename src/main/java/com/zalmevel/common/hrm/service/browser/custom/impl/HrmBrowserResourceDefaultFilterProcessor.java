/*
 * Default filter processor registered as a Spring component; it applies no filtering of its own.
 */
package com.zalmevel.common.hrm.service.browser.custom.impl;

import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorParam;
import com.zalmevel.common.hrm.dto.browser.custom.HrmBrFilterProcessorResult;
import com.zalmevel.common.hrm.service.browser.custom.HrmBrowserResourceFilterProcessor;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 默认定制浏览框人员过滤实现
 */
@Component
public class HrmBrowserResourceDefaultFilterProcessor implements HrmBrowserResourceFilterProcessor {
    @Override
    public HrmBrFilterProcessorResult doFilter(String tenantKey, SimpleEmployee curUser, Map<String, Object> param, HrmBrFilterProcessorParam processorParam) {
        // Always returns null, so a caller that uses this bean gets no filter result object and
        // must handle null.
        return null;
    }
}
