/*
 * Declares read-only lookups for per-tenant region settings and for the shared timezone and date
 * format lists; the Spring implementation passes each call on to RegionDao.
 */
package com.zalmevel.common.i18n.region.service;

import com.zalmevel.common.i18n.region.entity.I18nDateformatBase;
import com.zalmevel.common.i18n.region.entity.I18nRegionSettings;
import com.zalmevel.common.i18n.region.entity.I18nTimezoneBase;

import java.util.List;

public interface RegionService {

    public I18nRegionSettings getRegionSettings(String tenantKey);

    public List<I18nTimezoneBase> getI18nTimezongBase();

    public I18nRegionSettings getRegionTime(String tenantKey);

    public List<I18nDateformatBase> getI18nDateformatBase();

    public I18nRegionSettings getWeekStartDay(String tenantKey);

    /**
     * Two keys reach one timezone record: a long id here and an int timeId in the next method.
     */
    public I18nTimezoneBase getById(long id);

    public I18nTimezoneBase getByTimeId(int timeId);
}
