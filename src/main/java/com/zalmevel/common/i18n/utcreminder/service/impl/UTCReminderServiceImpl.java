/*
 * Delegates the reminder-setting lookup straight to the mapper, with no defaulting or conversion.
 * Null or blank results therefore reach the caller, and UTCReminderCache is where they become "0".
 */
package com.zalmevel.common.i18n.utcreminder.service.impl;

import com.zalmevel.common.i18n.utcreminder.dao.UTCReminderDao;
import com.zalmevel.common.i18n.utcreminder.service.UTCReminderService;

import java.text.SimpleDateFormat;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UTCReminderServiceImpl implements UTCReminderService {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Resource
    UTCReminderDao utcReminderDao;

    @Override
    public String selectSettingInfo(String tenantKey) {
        return utcReminderDao.selectSettingInfo(tenantKey);
    }
}
