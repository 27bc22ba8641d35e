/*
 * Extension point that lets custom code adjust a person-browser page query by mutating the passed
 * HrmResourceBrowserPageQueryDto, using the build parameters and query parameters.
 */
package com.zalmevel.common.hrm.service.browser.custom;

import com.zalmevel.common.hrm.dto.browser.HrmResourceBrowserPageQueryDto;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.common.hrm.service.impl.HrmCommonResourceBrowserNewServiceImpl;

/**
 * 定制浏览框人员查询拓展接口
 */
public interface HrmBrowserResourceQueryProcessor {

    void process(String tenantKey, Long employeeId, HrmCommonResourceBrowserNewServiceImpl.BuildQueryDtoParam param, HrmQueryParam queryParam, HrmResourceBrowserPageQueryDto queryDto);

}
