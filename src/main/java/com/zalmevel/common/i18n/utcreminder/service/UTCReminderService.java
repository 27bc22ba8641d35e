/*
 * Contract for reading a tenant's stored reminder setting as a string.
 */
package com.zalmevel.common.i18n.utcreminder.service;

public interface UTCReminderService {
    String selectSettingInfo(String tenantKey);
}
