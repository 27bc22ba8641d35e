/*
 * Spring service that answers every RegionService call by passing the same arguments to the
 * injected RegionDao and returning its result. It adds no caching, validation or conversion, so
 * results and null handling are whatever the DAO gives.
 */
package com.zalmevel.common.i18n.region.service.impl;

import com.zalmevel.common.i18n.region.dao.RegionDao;
import com.zalmevel.common.i18n.region.entity.I18nDateformatBase;
import com.zalmevel.common.i18n.region.entity.I18nRegionSettings;
import com.zalmevel.common.i18n.region.entity.I18nTimezoneBase;
import com.zalmevel.common.i18n.region.service.RegionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RegionServiceImpl implements RegionService {

    /**
     * Spring injects this field, and every method below calls it, so the bean cannot answer any
     * call until injection is done.
     */
    @Autowired
    RegionDao regionManageDao;

    @Override
    public I18nRegionSettings getRegionSettings(String tenantKey) {
        return regionManageDao.getRegionSettings(tenantKey);
    }

    @Override
    public List<I18nTimezoneBase> getI18nTimezongBase() {
        return regionManageDao.getI18nTimezongBase();
    }

    @Override
    public I18nRegionSettings getRegionTime(String tenantKey) {
        return regionManageDao.getRegionTime(tenantKey);
    }

    @Override
    public List<I18nDateformatBase> getI18nDateformatBase() {
        return regionManageDao.getI18nDateformatBase();
    }

    /**
     * Returns the whole tenant settings entity, not a day value, so callers read the week start
     * from that entity.
     */
    @Override
    public I18nRegionSettings getWeekStartDay(String tenantKey) {
        return regionManageDao.getWeekStartDay(tenantKey);
    }

    @Override
    public I18nTimezoneBase getById(long id) {
        return regionManageDao.getById(id);
    }

    @Override
    public I18nTimezoneBase getByTimeId(int timeId) {
        return regionManageDao.getByTimeId(timeId);
    }
}
