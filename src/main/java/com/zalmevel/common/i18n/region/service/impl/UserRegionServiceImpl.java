/*
 * Spring service that passes each UserRegionService call unchanged to the injected UserRegionDao
 * and returns its result.
 */
package com.zalmevel.common.i18n.region.service.impl;

import com.zalmevel.common.i18n.region.dao.UserRegionDao;
import com.zalmevel.common.i18n.region.entity.I18nUserRegionSettings;
import com.zalmevel.common.i18n.region.service.UserRegionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserRegionServiceImpl implements UserRegionService {

    @Autowired
    UserRegionDao userRegionManageDao;

    @Override
    public I18nUserRegionSettings getUserRegionSettings(String employeeid) {
        return userRegionManageDao.getUserRegionSettings(employeeid);
    }

    /**
     * This lookup is keyed by tenant, not by employee, unlike the other two lookups in this class.
     */
    @Override
    public I18nUserRegionSettings getUserRegionTime(String tenantKey) {
        return userRegionManageDao.getUserRegionTime(tenantKey);
    }

    /**
     * Takes the employee id as a long, while getUserRegionSettings takes it as a String, so
     * callers convert the id to match.
     */
    @Override
    public I18nUserRegionSettings getUserWeekStartDay(long employeeid) {
        return userRegionManageDao.getUserWeekStartDay(employeeid);
    }
}
