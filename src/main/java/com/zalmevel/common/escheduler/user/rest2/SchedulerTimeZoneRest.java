/*
 * Declares one operation that syncs a list of integer time ids for a tenant key and returns
 * nothing.
 */
package com.zalmevel.common.escheduler.user.rest2;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api("时区相关接口")
public interface SchedulerTimeZoneRest {

    @ApiOperation("同步时区")
    void syncByTenantKey(String tenantKey, List<Integer> timeIds);
}
