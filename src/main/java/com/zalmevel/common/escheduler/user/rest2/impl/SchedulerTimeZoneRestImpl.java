/*
 * Spring service implementing SchedulerTimeZoneRest, where syncByTenantKey returns at once and
 * reads neither the tenant key nor the time ids.
 */
package com.zalmevel.common.escheduler.user.rest2.impl;

import com.zalmevel.common.escheduler.user.rest2.SchedulerTimeZoneRest;

import java.util.List;
import org.springframework.stereotype.Service;

@Service
public class SchedulerTimeZoneRestImpl implements SchedulerTimeZoneRest {

    @Override
    public void syncByTenantKey(String tenantKey, List<Integer> timeIds) {

    }
}
