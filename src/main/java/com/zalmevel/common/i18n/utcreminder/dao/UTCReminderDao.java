/*
 * MyBatis mapper that returns a tenant's reminder setting as a raw string, which can be null.
 */
package com.zalmevel.common.i18n.utcreminder.dao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UTCReminderDao {
    String selectSettingInfo(String tenantKey);
}
