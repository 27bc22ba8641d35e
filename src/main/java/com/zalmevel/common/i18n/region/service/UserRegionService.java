/*
 * Declares lookups of per-user region settings; the employee key is a String in one method and a
 * long in another.
 */
package com.zalmevel.common.i18n.region.service;

import com.zalmevel.common.i18n.region.entity.I18nUserRegionSettings;

public interface UserRegionService {
    public I18nUserRegionSettings getUserRegionSettings(String employeeid);

    public I18nUserRegionSettings getUserRegionTime(String tenantKey);

    public I18nUserRegionSettings getUserWeekStartDay(long employeeid);
}
